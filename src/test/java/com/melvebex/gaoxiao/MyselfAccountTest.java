/*
 * Exercises the account screens against a fresh stub server before each test: the mine tab, login
 * and logout, registration, password retrieval, profile editing and both passwords. Helpers type
 * into fields, click, wait for toasts and read the "config" preferences. customer reads the
 * server-side record by phone, so tests can check what the screens saved. Text codes are read from
 * the Store's private authCodes map by reflection. They are sent back as an SMS_RECEIVED
 * broadcast, which the screens use to fill their code field. Results of screens started for a
 * result are handed back by hand with receiveResult.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.gaoxiao.db.DbTools;
import com.melvebex.gaoxiao.db.ShopCartBean;
import com.melvebex.gaoxiao.myself.activity.AddressListActivity;
import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.gaoxiao.myself.activity.MySelfInfoActivity;
import com.melvebex.gaoxiao.myself.activity.PayPasswordManagerActivity;
import com.melvebex.gaoxiao.myself.activity.MyselfActivity;
import com.melvebex.gaoxiao.myself.activity.RegisterActivity;
import com.melvebex.gaoxiao.myself.activity.RetrievePasswordActivity;
import com.melvebex.gaoxiao.myself.activity.SettingActivity;
import com.melvebex.gaoxiao.home.activity.UniversityListActivity;
import com.melvebex.gaoxiao.home.bean.UniversityResult;
import com.melvebex.my.citylist.CityResult;
import com.melvebex.net.util.App;
import com.melvebex.stub.Store;
import com.melvebex.util.EncryptUtil;
import com.melvebex.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** Jobs 18-24: the mine tab, login and logout, register, retrieve password, profile, password and pay password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyselfAccountTest {
	/**
	 * Two seeded accounts; OTHER starts with no pay password and no sign-in, as its tests show.
	 */
	static final String PHONE = "13800000000", OTHER = "13900000001";

	@Before
	public void freshServer() {
		// A new store for every test, so accounts, codes and points changed by one test do not
		// reach the next.
		Host.freshServer();
	}

	static Store.Customer customer(String phone) {
		// Scans every customer; null when no customer has the phone, which the registration tests
		// use to show nothing was created.
		for (Store.Customer c : Host.server().store.customers.values()) {
			if (c.telephone.equals(phone)) {
				return c;
			}
		}
		return null;
	}

	static boolean toastIs(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text would pass;
		// tests call ShadowToast.reset before they expect a repeated message.
		return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	static String text(View v) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) v).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Each case's values typed into the fields in turn, then the button clicked; the case's last value is the toast. */
	static void submitEach(Activity a, int button, String[][] cases, int... fields) {
		// Each row holds one value per field and then the expected toast; with three fields the
		// toast is c[3].
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(a, fields[i], c[i]);
			}
			click(a, button);
			// The expected text is the failure message, so a failing case names itself.
			assertTrue(c[fields.length], toastIs(c[fields.length]));
		}
	}

	static void click(Activity a, int id) {
		// performClick returns true only when the view has a click listener, so a view with no
		// handler fails here.
		assertTrue(a.findViewById(id).performClick());
	}

	static String pref(String key) {
		// Reads the app's "config" preferences; a missing key gives "".
		PreferenceUtil pu = new PreferenceUtil();
		pu.init(RuntimeEnvironment.getApplication(), "config");
		return pu.getString(key, "");
	}


	/** The code the server texted to the phone (the SMS gateway's part). */
	@SuppressWarnings("unchecked")
	static String[] issued(String phone, int type) throws Exception {
		// authCodes is private, hence reflection; its key is the phone, "/" and the code type (1
		// for registering, 2 elsewhere). Index 0 of the value is the code, and the register test
		// writes "0" into index 1 to make it stale.
		Field f = Store.class.getDeclaredField("authCodes");
		f.setAccessible(true);
		return ((Map<String, String[]>) f.get(Host.server().store)).get(phone + "/" + type);
	}

	/** The device's part: an incoming SMS as the SMS_RECEIVED broadcast with one GSM deliver PDU (UCS-2 text). */
	static void receiveSms(String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// UTF-16BE gives the two-byte-per-character text that follows the header bytes.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.writeBytes(new byte[] {0, 0x04, 11, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, (byte) 0xF0, 0, 0x08, 0x51, 0x10, 0x10, 0, 0, 0, 0x23, (byte) ud.length});
		pdu.writeBytes(ud);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
		// The "3gpp" format tells the platform's parser which PDU type the bytes are.
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		Host.waitFor(() -> true);
	}

	/** Asks for the code on the screen, then the SMS with it arrives and fills the code field. */
	static void getCodeBySms(Activity a, int button, int field, String phone, int type) throws Exception {
		click(a, button);
		assertTrue(toastIs("验证码已发送，请注意查收"));
		// Once a code is requested, the button's label becomes a countdown.
		assertTrue(text(a, button).endsWith("秒后可重试"));
		String code = issued(phone, type)[0];
		receiveSms("【大学帮】您的验证码是" + code + "，10分钟内有效。");
		// The screen read the code out of the broadcast SMS and filled the field with it.
		assertEquals(code, text(a, field));
	}

	static void clickRow(ListView list, int position) {
		// Builds the row view itself and passes the position as both position and id, since rows
		// may not be laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void mineTabShowsGuestThenTheUsersCountersAndSignsInOncePerDay() {
		ActivityController<MyselfActivity> tab = Robolectric.buildActivity(MyselfActivity.class).setup();
		MyselfActivity mine = tab.get();
		// With no user the visitor block shows and the user block is hidden.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_visitor_info).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_user_info).getVisibility());
		assertEquals("0", text(mine, R.id.tv_my_score_value));
		click(mine, R.id.rl_my_address);
		// The address row needs an account, so a guest is sent to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		click(mine, R.id.tv_login_in);
		// For a guest tv_login_in opens registration, while tv_login_on opens login.
		assertEquals(RegisterActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		click(mine, R.id.tv_login_on);
		Activity login = Host.openNext(mine);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		assertTrue(Host.waitFor(login::isFinishing));
		Host.resumeUntilLoginRefreshed(tab);
		assertEquals("小帮", text(mine, R.id.tv_name));
		assertEquals(View.GONE, mine.findViewById(R.id.ll_visitor_info).getVisibility());
		// Joined into one string so a single assertion covers grade, collects, score, money, red
		// packets and the three order counters.
		assertEquals("普通会员|2|125|￥200.00|￥12.00|1|1|1", String.join("|", text(mine, R.id.tv_grade), text(mine, R.id.tv_my_collect_value),
				text(mine, R.id.tv_my_score_value), text(mine, R.id.tv_my_money_value), text(mine, R.id.tv_my_red_package_value),
				text(mine, R.id.tv_wait_pay_count), text(mine, R.id.tv_wait_receive_count), text(mine, R.id.tv_wait_evaluation_count)));

		click(mine, R.id.tv_sign_in);
		assertTrue(toastIs("签到成功，获得5积分"));
		assertEquals("已签到", text(mine, R.id.tv_sign_in));
		assertFalse(mine.findViewById(R.id.tv_sign_in).isEnabled());
		// The seeded 125 points plus the 5 for signing in give 130, on screen and on the server.
		assertEquals("130", text(mine, R.id.tv_my_score_value));
		assertEquals(130, customer(PHONE).totalPoints());
		// the next login of the day still shows it signed
		MyselfActivity again = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> !again.findViewById(R.id.tv_sign_in).isEnabled()));
		assertEquals("130", text(again, R.id.tv_my_score_value));

		// another user who has not signed today may sign on the same tab
		click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_login_out);
		// Pausing and resuming makes the tab reread the now empty user.
		tab.pause().resume();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_visitor_info).getVisibility());
		Host.logIn(OTHER, "123456");
		Host.resumeUntilLoginRefreshed(tab);
		// OTHER has no name, so its phone stands in as the name.
		assertEquals(OTHER, text(mine, R.id.tv_name));
		assertTrue(mine.findViewById(R.id.tv_sign_in).isEnabled());
		click(mine, R.id.tv_sign_in);
		assertTrue(toastIs("签到成功，获得5积分"));
		// OTHER starts from zero points, so one sign-in leaves exactly 5.
		assertEquals(5, customer(OTHER).totalPoints());
	}

	@Test
	public void loginSyncsTheLocalCartAndLogoutForgetsTheAccount() {
		ShopCartBean bean = new ShopCartBean();
		bean.setProductId("3");
		bean.setProductNum("2");
		// A guest's cart in the local database, sent to the server by the login.
		DbTools.modifyShopCartInfo(RuntimeEnvironment.getApplication(), Collections.singletonList(bean));
		Host.logIn(PHONE, "123456");
		assertTrue(toastIs("登录成功"));
		assertEquals("1", pref("userid"));
		// The password is kept as its MD5 hash.
		assertEquals(EncryptUtil.md5("123456"), pref("password"));
		// Once synced, the local cart is emptied and the server cart holds 2 of product 3.
		assertTrue(Host.waitFor(() -> DbTools.getShopCartInfo(RuntimeEnvironment.getApplication()).isEmpty()));
		assertEquals(Integer.valueOf(2), customer(PHONE).cart.get("3"));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.tv_login_out);
		assertTrue(toastIs("退出登录成功"));
		assertNull(App.getApp().user);
		// The joined string is empty only if all three keys were cleared.
		assertEquals("", pref("token") + pref("phone") + pref("password"));
		assertTrue(setting.isFinishing());
		MyselfActivity mine = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_visitor_info).getVisibility());
	}

	@Test
	public void loginRulesAndAStaleTokenOpensTheLoginScreen() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds the phone, the password and the toast expected for it; no user may be set
		// after any of them.
		String[][] cases = {{"1380000", "123456", "请输入正确格式的手机号！"}, {PHONE, "", "密码不能为空"},
				{PHONE, "654321", "密码错误"}, {"13700000009", "123456", "该手机号未注册"}};
		for (String[] c : cases) {
			type(login, R.id.et_phone, c[0]);
			type(login, R.id.et_password, c[1]);
			click(login, R.id.tv_login);
			assertTrue(c[2], toastIs(c[2]));
			assertNull(App.getApp().user);
		}
		Host.logIn(PHONE, "123456");
		// a token the server does not hold (as after the password was reset on another phone)
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("token", "f00d").commit();
		// Loading addresses with that token drops the user, shows a toast and opens login.
		Activity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		assertTrue(toastIs("请先登录"));
		assertNull(App.getApp().user);
		assertEquals(LoginActivity.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithTheTextedCodeCityAndSchool() throws Exception {
		Activity mine = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		click(mine, R.id.tv_login_in);
		Activity register = Host.openNext(mine);
		type(register, R.id.et_phone, "13712345678");
		// Type 1 is the code kind issued for registering.
		getCodeBySms(register, R.id.tv_get_auth_code, R.id.et_auth_code, "13712345678", 1);
		type(register, R.id.et_password, "abc_123");

		click(register, R.id.et_city);
		Activity cities = Host.openNext(register);
		ListView cityList = cities.findViewById(R.id.lv_entity_list);
		// More than one row is needed because the city list has a header.
		assertTrue(Host.waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() > 1));
		clickRow(cityList, position(cityList, "北京"));
		shadowOf(register).receiveResult(shadowOf(register).peekNextStartedActivityForResult().intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("北京", text(register, R.id.et_city));
		click(register, R.id.et_school);
		Activity schools = Host.openNext(register);
		ListView schoolList = schools.findViewById(R.id.lv_university_list);
		assertTrue(Host.waitFor(() -> schoolList.getAdapter() != null));
		assertEquals(2, schoolList.getAdapter().getCount());
		// The row's rl_university view carries the click that picks the school.
		schoolList.getAdapter().getView(0, null, schoolList).findViewById(R.id.rl_university).performClick();
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
		assertEquals("中国传媒大学", text(register, R.id.et_school));

		click(register, R.id.rl_protocol);
		Activity protocol = Host.openNext(register);
		// Waits until the protocol page loads its HTML into the WebView.
		assertTrue(Host.waitFor(() -> shadowOf((android.webkit.WebView) protocol.findViewById(R.id.wv_service_protocol)).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf((android.webkit.WebView) protocol.findViewById(R.id.wv_service_protocol)).getLastLoadDataWithBaseURL().data.contains("<h3>大学帮服务协议</h3>"));

		click(register, R.id.tv_register);
		assertTrue(toastIs("注册成功"));
		Store.Customer created = customer("13712345678");
		// City, school and the MD5 of the password as the server stored them.
		assertEquals("北京|中国传媒大学|" + EncryptUtil.md5("abc_123"), created.city + "|" + created.university + "|" + created.password);
		assertEquals(created.customer_id, App.getApp().user.customer_id);
		assertEquals(created.customer_id, pref("userid"));
		assertTrue(register.isFinishing());
	}

	@Test
	public void registerRulesAndWrongOrStaleCodes() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, PHONE);
		click(register, R.id.tv_get_auth_code);
		// A code is refused for a phone that is already registered.
		assertTrue(toastIs("该手机号已注册"));
		String[][] cases = {{"137123", "1", "abc123", "请输入正确格式的手机号！"}, {"13712345678", "", "abc123", "验证码不能为空！"},
				{"13712345678", "1", "abc", "密码由6-18位的字母、数字、下划线组成，请重新输入！"}, {"13712345678", "1", "abc123", "城市不能为空"}};
		submitEach(register, R.id.tv_register, cases, R.id.et_phone, R.id.et_auth_code, R.id.et_password);
		CityResult.City city = new CityResult.City();
		city.city_id = "75";
		city.name = "廊坊";
		UniversityResult.University school = new UniversityResult.University();
		school.university_id = "45";
		school.name = "北华航天工业学院";
		click(register, R.id.et_city);
		// A hand-made city comes back with RESULT_OK, skipping the list screens.
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("city", city));
		click(register, R.id.et_school);
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("university", school));

		getCodeBySms(register, R.id.tv_get_auth_code, R.id.et_auth_code, "13712345678", 1);
		String code = text(register, R.id.et_auth_code);
		// Types a code that surely differs from the real one.
		type(register, R.id.et_auth_code, code.equals("000000") ? "000001" : "000000");
		click(register, R.id.tv_register);
		assertTrue(toastIs("验证码错误"));
		// Writing "0" into index 1 of the issued entry makes the real code stale.
		issued("13712345678", 1)[1] = "0";
		type(register, R.id.et_auth_code, code);
		click(register, R.id.tv_register);
		assertTrue(toastIs("验证码已过期，请重新获取"));
		// Neither failure creates an account or logs anyone in.
		assertNull(customer("13712345678"));
		assertNull(App.getApp().user);
	}

	@Test
	public void retrievePasswordWithTheTextedCodeThenLogIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget_password);
		Activity retrieve = Host.openNext(login);
		type(retrieve, R.id.et_phone, PHONE);
		// Type 2 is the code kind used for retrieval.
		getCodeBySms(retrieve, R.id.tv_get_validatecode, R.id.et_validatecode, PHONE, 2);
		type(retrieve, R.id.et_password, "new_pw1");
		type(retrieve, R.id.et_password_confirm, "new_pw2");
		click(retrieve, R.id.tv_commit_retrieve);
		assertTrue(toastIs("两次密码不一致，请重新输入！"));
		type(retrieve, R.id.et_password_confirm, "new_pw1");
		click(retrieve, R.id.tv_commit_retrieve);
		assertTrue(toastIs("密码已重置，请重新登录"));
		assertEquals(EncryptUtil.md5("new_pw1"), customer(PHONE).password);

		// After the reset a login screen opens from the retrieve screen.
		Activity again = Host.openNext(retrieve);
		type(again, R.id.et_phone, PHONE);
		type(again, R.id.et_password, "new_pw1");
		click(again, R.id.tv_login);
		assertTrue(Host.waitFor(() -> App.getApp().user != null));
		// Logging in finishes the new login, the retrieve screen and the first login screen.
		assertTrue(retrieve.isFinishing() && login.isFinishing() && again.isFinishing());
	}

	@Test
	public void profileShowsTheUserAndEditSavesNameSexCampusAndHeadPicture() throws Exception {
		// The server record's city and school differ from the home tab's campus picked below.
		customer(PHONE).city = "保定";
		customer(PHONE).university = "河北大学";
		CityResult.City shijiazhuang = new CityResult.City(); // the home tab's campus, picked as CityListActivity opens the schools
		shijiazhuang.city_id = "77";
		shijiazhuang.name = "石家庄";
		Activity schools = Robolectric.buildActivity(UniversityListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UniversityListActivity.class).putExtra("city", shijiazhuang)).setup().get();
		ListView schoolList = schools.findViewById(R.id.lv_university_list);
		assertTrue(Host.waitFor(() -> schoolList.getAdapter() != null));
		// Picking the school sets the home tab's campus, which the profile edit uses when a school
		// is picked alone.
		assertTrue(schoolList.getAdapter().getView(0, null, schoolList).findViewById(R.id.rl_university).performClick());
		Host.logIn(PHONE, "123456");
		ActivityController<MySelfInfoActivity> infoController = Robolectric.buildActivity(MySelfInfoActivity.class).setup();
		Activity info = infoController.get();
		assertEquals("小帮|男|13800000000|保定|河北大学|GX10001|修改支付密码", String.join("|", text(info, R.id.tv_name), text(info, R.id.tv_sex),
				text(info, R.id.tv_phone), text(info, R.id.tv_city), text(info, R.id.tv_school), text(info, R.id.tv_recommend_code),
				text(info, R.id.tv_pay_password_manager)));
		click(info, R.id.ll_title_right_text);
		Activity edit = Host.openNext(info);

		// the head picture (the device has a card): the camera or the album gives a picture, the crop screen returns it cut
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int source : new int[] {R.id.tv_camera, R.id.tv_album}) {
			click(edit, R.id.iv_user_head);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.findViewById(source).performClick());
			Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
			Uri picture;
			if (source == R.id.tv_camera) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
				picture = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				// Creates the file at the camera's output URI so that the crop step has a picture.
				new java.io.File(picture.getPath()).createNewFile();
				shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, null);
			} else {
				assertEquals(Intent.ACTION_PICK, asked.getAction());
				// The album answers with a media content URI as the result data.
				picture = Uri.parse("content://media/external/images/media/7");
				shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
			}
			Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(picture, crop.getData());
			String before = customer(PHONE).img;
			// The crop screen's result carries the cut picture as a bitmap in "data".
			shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
			assertTrue(toastIs("用户头像修改成功"));
			// Cleared so the next source must raise its own success toast.
			ShadowToast.reset();
			// Each upload gives a new server path, so the value changes on both passes.
			assertTrue(customer(PHONE).img.startsWith("/img/head-1-") && !customer(PHONE).img.equals(before));
			assertTrue(App.getApp().user.img.endsWith(customer(PHONE).img));
		}

		// a school alone lists the home tab's city's schools and saves that city with it
		assertEquals("保定", text(edit, R.id.et_city));
		click(edit, R.id.et_school);
		// The school popup lists the home city's single school, not the profile city's.
		assertTrue(Host.waitFor(() -> popupList() != null && popupList().getAdapter().getCount() == 1));
		clickPopupRow("河北师范大学");
		// Picking it sets the city to the home city and stores the school name and id 52 in the
		// preferences.
		assertEquals("石家庄|河北师范大学|河北师范大学|52", String.join("|", text(edit, R.id.et_city), text(edit, R.id.et_school),
				pref("university"), pref("unt_id")));
		click(edit, R.id.ll_title_right_text);
		assertTrue(toastIs("用户信息修改成功"));
		assertEquals("石家庄|河北师范大学", customer(PHONE).city + "|" + customer(PHONE).university);
		ShadowToast.reset();
		// Pausing and resuming makes the info screen reload before it is edited again.
		infoController.pause().resume();
		click(info, R.id.ll_title_right_text);
		edit = Host.openNext(info);

		type(edit, R.id.et_name, "小帮帮");
		edit.findViewById(R.id.rb_woman).performClick();
		click(edit, R.id.et_city);
		// Picking a city first lists 5 cities, then that city's 2 schools in the same popup.
		assertTrue(Host.waitFor(() -> popupList() != null && popupList().getAdapter().getCount() == 5));
		clickPopupRow("北京");
		assertTrue(Host.waitFor(() -> popupList().getAdapter().getCount() == 2));
		clickPopupRow("中国传媒大学");
		// Picking the school closes the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("北京|中国传媒大学", text(edit, R.id.et_city) + "|" + text(edit, R.id.et_school));
		click(edit, R.id.ll_title_right_text);
		assertTrue(toastIs("用户信息修改成功"));
		Store.Customer c = customer(PHONE);
		// The server stores the woman choice as sex "1".
		assertEquals("小帮帮|1|北京|中国传媒大学", String.join("|", c.customer_name, c.sex, c.city, c.university));
		assertTrue(edit.isFinishing());
		infoController.pause().resume();
		assertEquals("小帮帮|女|北京", String.join("|", text(info, R.id.tv_name), text(info, R.id.tv_sex), text(info, R.id.tv_city)));
	}

	static ListView popupList() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// null when no popup has been shown yet, which the waits above rely on.
		return popup == null ? null : popup.getContentView().findViewById(R.id.lv_university_list);
	}

	static void clickPopupRow(String name) {
		ListView list = popupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				assertTrue(row.findViewById(R.id.rl_university).performClick());
				return;
			}
		}
		// Fails naming the school when no row shows it.
		throw new AssertionError(name);
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		Host.logIn(PHONE, "123456");
		Activity info = Robolectric.buildActivity(MySelfInfoActivity.class).setup().get();
		click(info, R.id.rl_modify_password);
		Activity modify = Host.openNext(info);
		// Rows hold the old password, the new one and its confirmation, then the toast; only the
		// last row succeeds.
		String[][] cases = {{"", "abc123", "abc123", "原密码不能为空"}, {"123456", "abc", "abc", "密码由6-18位的字母、数字、下划线组成，请重新输入！"},
				{"123456", "abc123", "abc124", "两次密码不一致，请重新输入！"}, {"654321", "abc123", "abc123", "原密码错误"},
				{"123456", "abc123", "abc123", "密码修改成功"}};
		submitEach(modify, R.id.tv_modify_password, cases, R.id.et_oldpassword, R.id.et_newpassword, R.id.et_newpassword_confirm);
		assertEquals(EncryptUtil.md5("abc123"), customer(PHONE).password);
		// The stored login password is updated to the new hash as well.
		assertEquals(EncryptUtil.md5("abc123"), pref("password"));
		assertTrue(modify.isFinishing());
	}

	@Test
	public void setThePayPasswordThenChangeItWithTheTextedCode() throws Exception {
		Host.logIn(OTHER, "123456");
		ActivityController<MySelfInfoActivity> infoController = Robolectric.buildActivity(MySelfInfoActivity.class).setup();
		Activity info = infoController.get();
		assertEquals("设置支付密码", text(info, R.id.tv_pay_password_manager));
		click(info, R.id.rl_pay_password_manager);
		Activity set = Host.openNext(info);
		assertEquals("设置支付密码", text(set, R.id.title_name_text));
		// Setting a first pay password hides the old-password field and the code row.
		assertEquals(View.GONE, set.findViewById(R.id.et_old_pay_password).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.rl_auth_code).getVisibility());
		type(set, R.id.et_new_pay_password, "pay_123");
		type(set, R.id.et_new_pay_password_confirm, "pay_123");
		click(set, R.id.tv_modify_pay_password);
		assertTrue(toastIs("支付密码设置成功"));
		assertEquals(EncryptUtil.md5("pay_123"), customer(OTHER).paypass);
		assertTrue(set.isFinishing());

		infoController.pause().resume();
		assertEquals("修改支付密码", text(info, R.id.tv_pay_password_manager));
		click(info, R.id.rl_pay_password_manager);
		Activity change = Host.openNext(info);
		assertEquals("修改支付密码", text(change, R.id.title_name_text));
		type(change, R.id.et_old_pay_password, "pay_000");
		type(change, R.id.et_new_pay_password, "pay_456");
		type(change, R.id.et_new_pay_password_confirm, "pay_456");
		getCodeBySms(change, R.id.tv_get_auth_code, R.id.et_auth_code, OTHER, 2);
		click(change, R.id.tv_modify_pay_password);
		// A wrong old pay password is refused even with a valid texted code.
		assertTrue(toastIs("支付密码错误"));
		type(change, R.id.et_old_pay_password, "pay_123");
		click(change, R.id.tv_modify_pay_password);
		assertTrue(toastIs("支付密码修改成功"));
		assertEquals(EncryptUtil.md5("pay_456"), customer(OTHER).paypass);
		assertTrue(change.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void codeCountdownsStopWithTheirScreen() {
		Host.logIn(PHONE, "123456");
		// Each row holds the screen, its code button and a phone to type, or null where none is
		// typed.
		Object[][] screens = {{RegisterActivity.class, R.id.tv_get_auth_code, "13712345678"},
				{RetrievePasswordActivity.class, R.id.tv_get_validatecode, PHONE}, {PayPasswordManagerActivity.class, R.id.tv_get_auth_code, null}};
		for (Object[] s : screens) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
			if (s[2] != null) {
				type(screen.get(), R.id.et_phone, (String) s[2]);
			}
			// Cleared so the success toast below comes from this screen's request.
			ShadowToast.reset();
			click(screen.get(), (int) s[1]);
			assertTrue(toastIs("验证码已发送，请注意查收"));
			screen.pause().stop().destroy();
			// Destroys the screen, then runs the main looper 61 seconds ahead.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			// The label still reads as a countdown, so the timer stopped with its screen and never
			// reset it.
			assertTrue(text(screen.get(), (int) s[1]).endsWith("秒后可重试"));
		}
	}

	/** The list position of the city row with the name (the list has a header). */
	static int position(ListView list, String name) {
		// Only City items match, so the header row is skipped; -1 when no city has the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CityResult.City && name.equals(((CityResult.City) item).name)) {
				return i;
			}
		}
		return -1;
	}
}
