// Stand-in for the shop's HTTP API, which can't be had: cart, order and payment paths (carts,
// red packets on an order, commit with the postage rule, pay parameters, wallet payments, rewards
// after payment, order states, reviews, recharge, crowd-funding orders and their payment).
package com.melvebex.stub;

import static com.melvebex.stub.ShopServer.map;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.melvebex.stub.ShopServer.Call;
import com.melvebex.stub.ShopServer.Fail;
import com.melvebex.stub.Store.Customer;
import com.melvebex.stub.Store.Line;
import com.melvebex.stub.Store.Order;
import com.melvebex.stub.Store.Orders;
import com.melvebex.stub.Store.Product;

class OrderApi {
	static void register(ShopServer s) {
		s.route("shopcart_result", OrderApi::cart);
		s.route("mobile_shopcart_result", OrderApi::guestCart);
		s.route("modify_shopcart_result", OrderApi::modifyCart);
		s.route("delete_product_result", OrderApi::deleteFromCart);
		s.route("update_shopcart_result", OrderApi::mergeCart);
		s.route("productreaddcart_result", OrderApi::addToCart);
		s.route("get_hongbao_amount", OrderApi::hongbaoAmount);
		s.route("commit_order_result", OrderApi::commitOrder);
		s.route("pay_request", OrderApi::payRequest);
		s.route("account_pay_request", OrderApi::walletPay);
		s.route("give_red_points_balance", OrderApi::paid);
		s.route("recharge_params_result", OrderApi::rechargeParams);
		s.route("orders_result", OrderApi::orders);
		s.route("order_detail_result", c -> detail(c.store, own(c, c.customer())));
		s.route("cancel_order_result", OrderApi::cancel);
		s.route("confirm_receive_result", OrderApi::confirmReceipt);
		s.route("order_product_evaluate_result", OrderApi::evaluate);
		s.route("add_to_order", OrderApi::addToOrder);
		s.route("add_payment", OrderApi::addPayment);
	}

	static Map<String, Object> cartLine(Store s, Product p, int num) {
		return map("product_id", p.product_id, "product_image", s.firstImage(p), "product_name", p.name, "product_price", p.price, "product_num", num,
				"product_quantity", p.quantity);
	}

	static Object cart(Call c) throws Fail {
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Map.Entry<String, Integer> e : c.customer().cart.entrySet()) {
			lines.add(cartLine(c.store, c.store.products.get(e.getKey()), e.getValue()));
		}
		return lines;
	}

	/** Product data for the ids of a guest's local cart. */
	static Object guestCart(Call c) throws Fail {
		List<Map<String, Object>> lines = new ArrayList<>();
		for (String id : c.need("product_ids").split(",")) {
			Product p = c.store.products.get(id.trim());
			if (p != null) {
				lines.add(cartLine(c.store, p, 1));
			}
		}
		return lines;
	}

	/** "id,num+id,num" (a "+" that arrived as a space too), checked against the stock. */
	static Map<Product, Integer> contents(Call c, String key) throws Fail {
		Map<Product, Integer> m = new LinkedHashMap<>();
		for (String item : c.need(key).split("[+\\s]+")) {
			String[] f = item.split(",");
			Product p = c.store.products.get(f[0].trim());
			if (p == null) {
				throw new Fail("商品不存在");
			}
			int num;
			try {
				num = f.length < 2 ? 0 : Integer.parseInt(f[1].trim());
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (num < 1) {
				throw new Fail(ShopServer.BAD_PARAM, "商品数量不正确");
			}
			m.merge(p, num, Integer::sum);
		}
		return m;
	}

	static void checkStock(Product p, int num) throws Fail {
		if (num > p.quantity) {
			throw new Fail(p.name + " 库存不足，仅剩" + p.quantity + "件");
		}
	}

	static Object modifyCart(Call c) throws Fail {
		Customer who = c.customer();
		Map<Product, Integer> m = contents(c, "cart_contents");
		for (Map.Entry<Product, Integer> e : m.entrySet()) {
			checkStock(e.getKey(), e.getValue());
		}
		for (Map.Entry<Product, Integer> e : m.entrySet()) {
			who.cart.put(e.getKey().product_id, e.getValue());
		}
		c.message = "修改成功";
		return null;
	}

	static Object deleteFromCart(Call c) throws Fail {
		Customer who = c.customer();
		for (String id : c.need("product_ids").split(",")) {
			who.cart.remove(id.trim());
		}
		c.message = "删除成功";
		return null;
	}

	/** A local cart after login: its quantities are added, up to the stock. */
	static Object mergeCart(Call c) throws Fail {
		Customer who = c.customer();
		for (Map.Entry<Product, Integer> e : contents(c, "cart_contents").entrySet()) {
			Product p = e.getKey();
			who.cart.put(p.product_id, Math.min(p.quantity, who.cart.getOrDefault(p.product_id, 0) + e.getValue()));
		}
		c.message = "购物车同步成功";
		return null;
	}

	static Object addToCart(Call c) throws Fail {
		Customer who = c.customer();
		Product p = c.product("product_id");
		int num = c.num("product_num", 1);
		if (num < 1) {
			throw new Fail(ShopServer.BAD_PARAM, "商品数量不正确");
		}
		checkStock(p, who.cart.getOrDefault(p.product_id, 0) + num);
		who.cart.merge(p.product_id, num, Integer::sum);
		c.message = "加入购物车成功";
		return null;
	}

	static double goods(Map<Product, Integer> m) {
		double sum = 0;
		for (Map.Entry<Product, Integer> e : m.entrySet()) {
			sum += e.getKey().price * e.getValue();
		}
		return Store.money(sum);
	}

	/** The balance, and the part of it usable on these products (no token is sent). */
	static Object hongbaoAmount(Call c) throws Fail {
		Customer who = c.known();
		if (who == null) {
			throw new Fail(ShopServer.NOT_LOGGED_IN, "请先登录");
		}
		return map("total", Store.text(who.totalHongbao()), "allow_total", Store.text(c.store.hongbaoAllowed(who, goods(contents(c, "products")))));
	}

	static Map<String, Object> detail(Store s, Order o) {
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Line l : o.lines) {
			lines.add(map("product_id", l.product_id, "name", l.name, "image", l.image, "price", Store.text(l.price), "quantity", String.valueOf(l.quantity),
					"status", l.status));
		}
		return map("order_id", o.order_id, "order_no", o.order_no, "customer_id", o.customer_id, "date_added", o.date_added, "order_status", o.status,
				"total", Store.text(o.total), "hongbao", Store.text(o.hongbao), "shipping_name", o.shipping_name, "shipping_address_1", o.shipping_address_1,
				"shipping_telephone", o.shipping_telephone, "product_info", lines);
	}

	/**
	 * An order from the lines at the products' prices, postage by the order screen's rule, the red
	 * packet used taken from the balance; the ordered quantities leave the cart and the stock.
	 */
	static Object commitOrder(Call c) throws Fail {
		Store s = c.store;
		Customer who = c.customer();
		Store.Address a = s.address(who, c.str("address_id"));
		if (a == null) {
			throw new Fail("请选择收货地址");
		}
		Map<Product, Integer> m = contents(c, "products");
		for (Map.Entry<Product, Integer> e : m.entrySet()) {
			checkStock(e.getKey(), e.getValue());
		}
		int payMethod = c.num("pay_method", 1);
		if (payMethod != 1 && payMethod != 2) {
			throw new Fail(ShopServer.BAD_PARAM, "支付方式不正确");
		}
		double hongbao = c.str("hongbao") == null ? 0 : Store.money(c.amount("hongbao"));
		if (hongbao < 0 || hongbao > s.hongbaoAllowed(who, goods(m))) {
			throw new Fail("红包金额超出可用额度");
		}
		if (hongbao > 0 && payMethod == 2) {
			throw new Fail("货到付款订单不能使用红包");
		}
		Order o = new Order();
		o.order_id = s.nextId();
		o.address_id = a.address_id;
		o.pay_method = payMethod;
		o.comment = c.str("comment");
		o.hongbao = hongbao;
		o.status = payMethod == 2 ? Orders.TO_RECEIVE : Orders.UNPAID;
		for (Map.Entry<Product, Integer> e : m.entrySet()) {
			Product p = e.getKey();
			Line l = new Line();
			l.product_id = p.product_id;
			l.quantity = e.getValue();
			o.lines.add(l);
			p.quantity -= l.quantity;
			p.sales += l.quantity;
			int left = who.cart.getOrDefault(p.product_id, 0) - l.quantity;
			if (left > 0) {
				who.cart.put(p.product_id, left);
			} else {
				who.cart.remove(p.product_id);
			}
		}
		s.fillOrder(o, who, a, s.now());
		if (hongbao > 0) {
			s.move(who.hongbao, "订单" + o.order_no + "使用红包", -hongbao);
		}
		s.orders.add(o);
		c.message = "订单提交成功";
		return detail(s, o);
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the pay agents need: 1 Alipay charge_no, 2 UnionPay tn, 3 WeChat prepay; 4 (wallet) nothing. */
	static Map<String, Object> payParams(Store s, int method, String ref) throws Fail {
		if (method < 1 || method > 4) {
			throw new Fail(ShopServer.BAD_PARAM, "支付方式不正确");
		}
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		if (method == 1) {
			return map("zfb", map("charge_no", ref));
		} else if (method == 2) {
			return map("up", map("tn", stamp + ref.replaceAll("\\D", "")));
		} else if (method == 3) {
			String nonce = md5(ref + stamp).substring(0, 16);
			String prepay = "wx" + stamp + md5(ref).substring(0, 12);
			String sign = md5("appid=wxstubappid&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + stamp).toUpperCase();
			return map("wx", map("appid", "wxstubappid", "partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", stamp, "sign", sign));
		}
		return map();
	}

	static Order unpaid(Order o) throws Fail {
		if (!Orders.UNPAID.equals(o.status)) {
			throw new Fail("订单已支付或已关闭");
		}
		return o;
	}

	/** No customer is sent, only the order. */
	static Object payRequest(Call c) throws Fail {
		Order o = c.store.order(c.need("order_id"));
		if (o == null) {
			throw new Fail("订单不存在");
		}
		unpaid(o);
		c.message = "请求支付成功";
		return payParams(c.store, c.num("payment_method", 1), o.order_no);
	}

	/** The order becomes to receive; the customer earns points and a red packet by the rules. */
	static void markPaid(Store s, Customer who, Order o) {
		o.status = Orders.TO_RECEIVE;
		int points = (int) Math.floor(o.total * s.rules.order_points_per_yuan);
		if (points > 0) {
			s.move(who.points, "订单" + o.order_no + "奖励", points);
		}
		double hongbao = Math.floor(o.total * s.rules.order_hongbao_percent) / 100;
		if (hongbao > 0) {
			s.move(who.hongbao, "订单" + o.order_no + "奖励红包", hongbao);
		}
	}

	static Object walletPay(Call c) throws Fail {
		Customer who = c.customer();
		Order o = unpaid(own(c, who));
		AccountApi.checkPayPassword(who, c.need("paypass"));
		if (who.account() < o.total) {
			throw new Fail("账户余额不足");
		}
		c.store.move(who.bills, "订单" + o.order_no + "钱包支付", -o.total);
		markPaid(c.store, who, o);
		c.message = "支付成功";
		return null;
	}

	/** Sent after a paid order (type 2) or recharge (type 1) through an outside channel. */
	static Object paid(Call c) throws Fail {
		Store s = c.store;
		Customer who = c.customer();
		if ("1".equals(c.str("type"))) {
			s.move(who.bills, "在线充值", c.amount("money") * s.rules.recharge_rate / 100);
			c.message = "充值成功";
		} else {
			Order o = own(c, who);
			if (Orders.UNPAID.equals(o.status)) {
				markPaid(s, who, o);
			}
			c.message = "支付成功";
		}
		return null;
	}

	static Object rechargeParams(Call c) throws Fail {
		c.customer();
		if (c.amount("money") <= 0) {
			throw new Fail("充值金额必须大于0");
		}
		int method = c.num("payment_method", 1);
		if (method == 4) {
			throw new Fail(ShopServer.BAD_PARAM, "支付方式不正确");
		}
		c.message = "请求支付成功";
		return payParams(c.store, method, "CZ" + c.store.now().replaceAll("\\D", "") + c.store.nextId());
	}

	static Order own(Call c, Customer who) throws Fail {
		Order o = c.store.order(c.need("order_id"));
		if (o == null || !o.customer_id.equals(who.customer_id)) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** Tab 1 to pay, 2 to receive, 3 to evaluate, 4 all; newest first. */
	static Object orders(Call c) throws Fail {
		Customer who = c.customer();
		int type = c.num("type", 4);
		String status = type == 1 ? Orders.UNPAID : type == 2 ? Orders.TO_RECEIVE : type == 3 ? Orders.TO_EVALUATE : null;
		List<Order> list = new ArrayList<>();
		for (Order o : c.store.orders) {
			if (o.customer_id.equals(who.customer_id) && (status == null || status.equals(o.status))) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((Order o) -> o.date_added).thenComparing(o -> Long.parseLong(o.order_id)).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Order o : CatalogApi.page(list, c.num("page", 1), c.num("pagesize", 20))) {
			rows.add(map("order_id", o.order_id, "order_no", o.order_no, "date_added", o.date_added, "order_status", o.status, "image", o.lines.get(0).image));
		}
		return rows;
	}

	/** An unpaid order closes; its stock and red packet come back. */
	static Object cancel(Call c) throws Fail {
		Store s = c.store;
		Customer who = c.customer();
		Order o = own(c, who);
		if (!Orders.UNPAID.equals(o.status)) {
			throw new Fail("只有待付款的订单可以取消");
		}
		o.status = Orders.CLOSED;
		for (Line l : o.lines) {
			Product p = s.products.get(l.product_id);
			p.quantity += l.quantity;
			p.sales -= l.quantity;
		}
		if (o.hongbao > 0) {
			s.move(who.hongbao, "订单" + o.order_no + "取消退回红包", o.hongbao);
		}
		c.message = "订单已取消";
		return null;
	}

	static Object confirmReceipt(Call c) throws Fail {
		Order o = own(c, c.customer());
		if (!Orders.TO_RECEIVE.equals(o.status)) {
			throw new Fail("该订单不是待收货状态");
		}
		o.status = Orders.TO_EVALUATE;
		c.message = "已确认收货";
		return null;
	}

	/** Stored as the product's review; the order is evaluated once every line is. */
	static Object evaluate(Call c) throws Fail {
		Store s = c.store;
		Customer who = c.customer();
		Order o = own(c, who);
		if (!Orders.TO_EVALUATE.equals(o.status)) {
			throw new Fail("该订单现在不能评价");
		}
		String productId = c.need("product_id");
		Line line = null;
		for (Line l : o.lines) {
			if (l.product_id.equals(productId)) {
				line = l;
			}
		}
		if (line == null) {
			throw new Fail("订单中没有该商品");
		}
		if (line.status == 1) {
			throw new Fail("该商品已评价");
		}
		float rating;
		try {
			rating = Float.parseFloat(c.need("rating"));
		} catch (NumberFormatException e) {
			rating = 0;
		}
		if (rating <= 0 || rating > 5) {
			throw new Fail(ShopServer.BAD_PARAM, "请对该商品进行评分");
		}
		Store.Review r = new Store.Review();
		r.review_id = s.nextId();
		r.product_id = productId;
		r.customer_name = c.str("author") != null ? c.str("author")
				: !who.customer_name.isEmpty() ? who.customer_name : who.telephone.substring(0, 3) + "****" + who.telephone.substring(7);
		r.img = s.img(who.img);
		r.rating = String.valueOf(rating);
		r.text = c.str("content") == null ? "好评" : c.str("content");
		r.date_added = s.now();
		s.reviews.add(r);
		line.status = 1;
		boolean all = true;
		for (Line l : o.lines) {
			all &= l.status == 1;
		}
		if (all) {
			o.status = Orders.EVALUATED;
		}
		c.message = "评价成功";
		return null;
	}

	/** A support of a crowd-funding tier (to be paid) or a part-time application; answers its id. */
	static Object addToOrder(Call c) throws Fail {
		Store s = c.store;
		Customer who = c.customer();
		Store.Project p = CatalogApi.project(c);
		Store.FundOrder f = new Store.FundOrder();
		f.customer_id = who.customer_id;
		f.bus_id = p.bus_id;
		f.date_added = s.now();
		String jobId = c.str("bue_id");
		if (jobId != null) {
			Store.Job job = null;
			for (Store.Job j : p.jobs) {
				job = j.bue_id.equals(jobId) ? j : job;
			}
			if (job == null) {
				throw new Fail("兼职岗位不存在");
			}
			if (job.applicants.contains(who.customer_id)) {
				throw new Fail("您已报名该兼职");
			}
			job.applicants.add(who.customer_id);
			f.bue_id = jobId;
			f.paid = true;
			c.message = "报名成功";
		} else {
			Store.Tier tier = tier(p, c.need("bui_id"));
			f.bui_id = tier.bui_id;
			f.price = Double.parseDouble(tier.price);
			c.message = "下单成功";
		}
		f.id = Long.parseLong(s.nextId());
		s.fund_orders.add(f);
		return f.id;
	}

	static Store.Tier tier(Store.Project p, String id) throws Fail {
		for (Store.Tier t : p.tiers) {
			if (t.bui_id.equals(id)) {
				return t;
			}
		}
		throw new Fail("众筹档位不存在");
	}

	/** Pays a crowd-funding order; type 4 is the wallet, with the pay password. */
	static Object addPayment(Call c) throws Fail {
		Store s = c.store;
		Customer who = c.customer();
		String id = c.need("id");
		Store.FundOrder f = null;
		for (Store.FundOrder o : s.fund_orders) {
			f = String.valueOf(o.id).equals(id) && o.customer_id.equals(who.customer_id) && o.bui_id != null ? o : f;
		}
		if (f == null) {
			throw new Fail("订单不存在");
		}
		if (f.paid) {
			throw new Fail("订单已支付");
		}
		if (c.str("price") != null && Math.abs(c.amount("price") - f.price) > 0.001) {
			throw new Fail("支付金额与订单不符");
		}
		int type = c.num("payment_type", 1);
		if (type == 4) {
			AccountApi.checkPayPassword(who, c.need("paypass"));
			if (who.account() < f.price) {
				throw new Fail("账户余额不足");
			}
			s.move(who.bills, "众筹支持" + f.id + "钱包支付", -f.price);
		}
		f.paid = true;
		f.payment_type = type;
		for (Store.Project p : s.projects) {
			if (p.bus_id.equals(f.bus_id)) {
				tier(p, f.bui_id).countpeople_number++;
			}
		}
		c.message = "支付成功";
		return null;
	}
}
