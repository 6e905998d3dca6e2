// Stand-in for the shop's HTTP API, which can't be had: account paths (login with a token per
// login, SMS codes, register, passwords, pay passwords, profile and head picture, daily sign-in,
// setting pages, feedback, version, addresses, wallet/points/red-packet records and exchange).
package com.melvebex.stub;

import static com.melvebex.stub.ShopServer.map;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.melvebex.stub.ShopServer.Call;
import com.melvebex.stub.ShopServer.Fail;
import com.melvebex.stub.Store.Address;
import com.melvebex.stub.Store.Customer;

class AccountApi {
	static final int TOKENS_KEPT = 20;
	static final SecureRandom RANDOM = new SecureRandom();

	static void register(ShopServer s) {
		s.route("login", AccountApi::login);
		s.route("register", AccountApi::registerCustomer);
		s.route("get_auth_code", AccountApi::authCode);
		s.route("retrieve_pwd", AccountApi::retrievePassword);
		s.route("modify_pwd", AccountApi::modifyPassword);
		s.route("set_pay_pwd", AccountApi::setPayPassword);
		s.route("modify_pay_pwd", AccountApi::modifyPayPassword);
		s.route("modity_userinfo", AccountApi::modifyInfo);
		s.route("upload_user_head", AccountApi::uploadHead);
		s.route("sign", AccountApi::sign);
		s.route("setting_result", AccountApi::settingPage);
		s.route("feedback_result", AccountApi::feedback);
		s.route("version_update", c -> map("version_no", c.store.version.get("version_no"), "apk_url", c.store.img(c.store.version.get("apk_url")),
				"description", c.store.version.get("description")));
		s.route("addresses_result", c -> c.customer().addresses);
		s.route("add_address_result", AccountApi::addAddress);
		s.route("edit_address_result", AccountApi::editAddress);
		s.route("delete_address_result", AccountApi::deleteAddress);
		s.route("bills_result", c -> records(c.customer().bills, c.num("type", 1), true));
		s.route("integrals_result", c -> records(c.customer().points, c.num("type", 1), false));
		s.route("red_package_records_result", c -> records(c.customer().hongbao, c.num("type", 1), true));
		s.route("integral_exchange_rate_result", c -> {
			c.customer();
			return map("rate", c.store.rules.integral_rate);
		});
		s.route("integral_exchange_result", AccountApi::exchangePoints);
		s.route("recharge_rate_result", c -> {
			c.customer();
			return map("rate", c.store.rules.recharge_rate);
		});
	}

	static Customer byPhone(Store s, String phone) {
		for (Customer c : s.customers.values()) {
			if (c.telephone.equals(phone)) {
				return c;
			}
		}
		return null;
	}

	static String issueToken(Customer c) {
		String token = UUID.randomUUID().toString().replace("-", "");
		c.tokens.addLast(token);
		while (c.tokens.size() > TOKENS_KEPT) {
			c.tokens.removeFirst();
		}
		return token;
	}

	static Object login(Call c) throws Fail {
		Customer who = byPhone(c.store, c.need("telephone"));
		if (who == null) {
			throw new Fail("该手机号未注册");
		}
		if (!who.password.equalsIgnoreCase(c.need("password"))) {
			throw new Fail("密码错误");
		}
		c.message = "登录成功";
		return c.store.userInfo(who, issueToken(who));
	}

	/** Type 1 registers a new phone, type 2 (password, pay password) needs a registered one. */
	static Object authCode(Call c) throws Fail {
		String phone = c.need("telephone");
		int type = c.num("type", 1);
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		if (type == 1 && byPhone(c.store, phone) != null) {
			throw new Fail("该手机号已注册");
		}
		if (type != 1 && byPhone(c.store, phone) == null) {
			throw new Fail("该手机号未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		c.store.authCodes.put(phone + "/" + type, new String[] {code, String.valueOf(System.currentTimeMillis() + c.store.rules.auth_code_minutes * 60000L)});
		c.message = "验证码已发送";
		return map("authCode", code);
	}

	/** The last code issued for this phone and purpose, unexpired; it is used up on success. */
	static void checkCode(Call c, String phone, int type, String code) throws Fail {
		String[] issued = c.store.authCodes.get(phone + "/" + type);
		if (issued == null || !issued[0].equals(code)) {
			throw new Fail("验证码错误");
		}
		if (System.currentTimeMillis() > Long.parseLong(issued[1])) {
			c.store.authCodes.remove(phone + "/" + type);
			throw new Fail("验证码已过期，请重新获取");
		}
		c.store.authCodes.remove(phone + "/" + type);
	}

	static String name(List<Map<String, String>> list, String idKey, String id) {
		for (Map<String, String> m : list) {
			if (m.get(idKey).equals(id)) {
				return m.get("name");
			}
		}
		return "";
	}

	static Object registerCustomer(Call c) throws Fail {
		Store s = c.store;
		String phone = c.need("telephone");
		String password = c.need("password");
		if (byPhone(s, phone) != null) {
			throw new Fail("该手机号已注册");
		}
		checkCode(c, phone, 1, c.need("smscode"));
		Customer who = new Customer();
		who.customer_id = s.nextId();
		who.telephone = phone;
		who.password = password;
		who.customer_name = "";
		who.sex = "0";
		who.img = "";
		who.level = "普通会员";
		who.code = "GX" + who.customer_id;
		who.city = name(s.cities, "city_id", c.str("city_id"));
		who.university = name(s.universities, "university_id", c.untId());
		for (Customer other : s.customers.values()) {
			if (other.code.equalsIgnoreCase(c.params.getOrDefault("invite_code", "").trim())) {
				who.invited_by = other.customer_id;
			}
		}
		s.customers.put(who.customer_id, who);
		c.message = "注册成功";
		return s.userInfo(who, issueToken(who));
	}

	static Object retrievePassword(Call c) throws Fail {
		String phone = c.need("telephone");
		Customer who = byPhone(c.store, phone);
		if (who == null) {
			throw new Fail("该手机号未注册");
		}
		String password = c.need("password");
		checkCode(c, phone, 2, c.need("smscode"));
		who.password = password;
		who.tokens.clear();
		c.message = "密码已重置，请重新登录";
		return null;
	}

	/** Other sessions end; the one that changed the password stays. */
	static Object modifyPassword(Call c) throws Fail {
		Customer who = c.customer();
		if (!who.password.equalsIgnoreCase(c.need("oldpass"))) {
			throw new Fail("原密码错误");
		}
		who.password = c.need("newpass");
		who.tokens.retainAll(List.of(c.str("token")));
		c.message = "密码修改成功";
		return null;
	}

	static Object setPayPassword(Call c) throws Fail {
		Customer who = c.customer();
		if (who.paypass != null) {
			throw new Fail("支付密码已设置，请通过修改支付密码更改");
		}
		who.paypass = c.need("paypass");
		c.message = "支付密码设置成功";
		return null;
	}

	static void checkPayPassword(Customer who, String paypass) throws Fail {
		if (who.paypass == null) {
			throw new Fail("请先设置支付密码");
		}
		if (!who.paypass.equalsIgnoreCase(paypass)) {
			throw new Fail("支付密码错误");
		}
	}

	static Object modifyPayPassword(Call c) throws Fail {
		Customer who = c.customer();
		checkPayPassword(who, c.need("oldpaypass"));
		String newPass = c.need("newpaypass");
		checkCode(c, who.telephone, 2, c.need("smscode"));
		who.paypass = newPass;
		c.message = "支付密码修改成功";
		return null;
	}

	static Object modifyInfo(Call c) throws Fail {
		Customer who = c.customer();
		if (c.params.containsKey("customer_name")) {
			who.customer_name = c.params.get("customer_name").trim();
		}
		who.sex = c.str("sex") == null ? who.sex : c.str("sex");
		who.city = c.str("city") == null ? who.city : c.str("city");
		who.university = c.str("university") == null ? who.university : c.str("university");
		c.message = "用户信息修改成功";
		return null;
	}

	/** The picture is kept and served back under /img/. */
	static Object uploadHead(Call c) throws Fail {
		Customer who = c.customer();
		byte[] pic = c.files.get("pic");
		if (pic == null || pic.length == 0) {
			throw new Fail(ShopServer.BAD_PARAM, "请选择头像图片");
		}
		String name = "head-" + who.customer_id + "-" + c.store.nextId() + ".png";
		c.store.uploads.put(name, pic);
		who.img = "/img/" + name;
		c.message = "用户头像修改成功";
		return map("img", c.store.img(who.img));
	}

	static Object sign(Call c) throws Fail {
		Customer who = c.customer();
		if (c.store.today().equals(who.signed_on)) {
			throw new Fail("今天已经签到过了");
		}
		who.signed_on = c.store.today();
		c.store.move(who.points, "每日签到", c.store.rules.sign_points);
		c.message = "签到成功";
		return map("points", c.store.rules.sign_points);
	}

	/** The page HTML, sent with its markup as entities (the screens turn them back). */
	static Object settingPage(Call c) throws Fail {
		String html = c.store.pages.get(String.valueOf(c.num("type", 0)));
		if (html == null) {
			throw new Fail("页面不存在");
		}
		return map("description", html.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"));
	}

	static Object feedback(Call c) throws Fail {
		String content = c.str("content");
		if (content == null) {
			throw new Fail(ShopServer.BAD_PARAM, "请填写反馈内容");
		}
		c.store.feedbacks.add(new String[] {content, c.need("telephone"), c.store.now()});
		c.message = "感谢您的反馈";
		return null;
	}

	static Address fillAddress(Call c, Address a) throws Fail {
		a.name = c.need("name");
		a.telephone = c.need("telephone");
		a.address_1 = c.need("address");
		return a;
	}

	static Address ownAddress(Call c, Customer who) throws Fail {
		Address a = c.store.address(who, c.need("address_id"));
		if (a == null) {
			throw new Fail("地址不存在");
		}
		return a;
	}

	static Object addAddress(Call c) throws Fail {
		Customer who = c.customer();
		Address a = fillAddress(c, new Address());
		a.address_id = c.store.nextId();
		a.postcode = "";
		who.addresses.add(a);
		c.message = "地址添加成功";
		return a.address_id;
	}

	static Object editAddress(Call c) throws Fail {
		fillAddress(c, ownAddress(c, c.customer()));
		c.message = "地址修改成功";
		return null;
	}

	static Object deleteAddress(Call c) throws Fail {
		Customer who = c.customer();
		who.addresses.remove(ownAddress(c, who));
		c.message = "地址删除成功";
		return null;
	}

	/** Type 1 the incoming movements, type 2 the outgoing ones; newest first. */
	static List<Map<String, Object>> records(List<Store.Move> moves, int type, boolean money) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = moves.size() - 1; i >= 0; i--) {
			Store.Move m = moves.get(i);
			if ((type == 1) == (m.amount > 0)) {
				String amount = money ? Store.text(m.amount) : String.valueOf(Math.round(m.amount));
				list.add(map("description", m.description, money ? "amount" : "points", (m.amount > 0 ? "+" : "") + amount, "date_added", m.date_added));
			}
		}
		return list;
	}

	/** Points become red packets at rate/100 yuan per point, in whole yuan as the screen counts. */
	static Object exchangePoints(Call c) throws Fail {
		Customer who = c.customer();
		int point = c.num("point", 0);
		if (point <= 0) {
			throw new Fail(ShopServer.BAD_PARAM, "兑换积分数不正确");
		}
		if (point > who.totalPoints()) {
			throw new Fail("积分不足！");
		}
		int yuan = point * c.store.rules.integral_rate / 100;
		if (yuan <= 0) {
			throw new Fail("积分太少，不够兑换红包");
		}
		c.store.move(who.points, "兑换红包", -point);
		c.store.move(who.hongbao, "积分兑换", yuan);
		c.message = "兑换成功";
		return Store.text(yuan);
	}
}
