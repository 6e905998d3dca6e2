/*
 * Exercises the cart tab, order confirmation and payment screens through Robolectric against the
 * in-process server from Host, checking both the on-screen text and the server's Store records:
 * cart maps, orders, wallet balance and red packets. Most tests change the store's data first,
 * then log in, then open the cart. The screens are chained by taking the intent each activity
 * started and building the next activity from it. Pick screens such as the address list and the
 * pay way screen return their answer through receiveResult. The static paid flags on the three
 * payment classes are cleared after every test so none leaks into the next.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvebex.gaoxiao.myself.activity.AddressListActivity;
import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.gaoxiao.myself.activity.PayPasswordManagerActivity;
import com.melvebex.gaoxiao.shopcart.activity.PayWayActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShipInstructionActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.gaoxiao.wxapi.WXPayEntryActivity;
import com.melvebex.net.util.App;
import com.melvebex.pay.WXPayAgent;
import com.melvebex.stub.Store;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 28–30: the cart tab, confirming an order and paying it, against the stub server. Same sandbox
 * as StartTest (native graphics), so both share Host's one server on the port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopCartPayTest {
	/**
	 * Reset from Host.freshServer for each test; tests change it before logIn so the app loads the
	 * changed data.
	 */
	private Store store;
	/**
	 * Customer "1" is the account 13800000000 logs into, so its cart, wallet and red packets show
	 * what the app sent to the server.
	 */
	private Store.Customer xiaobang;

	@Before
	public void setUp() {
		// Each test changes stock, carts and orders, so it begins from the store that freshServer
		// returns.
		store = Host.freshServer().store;
		xiaobang = store.customers.get("1");
	}

	/**
	 * The paid flags are static and persist in the JVM, so a test that sets one true would
	 * otherwise make later payments succeed.
	 */
	@After
	public void resetStandIns() {
		PayTask.setTestPaid(false);
		WXAPIFactory.setTestPaid(false);
		UPPayAssistEx.setTestPaid(false);
	}

	@Test
	public void cartTabSelectsEditsDeletesAndShowsTheShippingNotice() {
		Host.logIn("13800000000", "123456");
		Activity cart = cartTab().get();
		ListView rows = waitRows(cart);
		assertShows(cart, "奥利奥夹心饼干 原味 388g\n￥9.9\n数量:2\n伊利纯牛奶 250ml×16盒\n￥45.9\n数量:1");
		// 2 × 9.9 = 19.8 is under 19.9: ￥1.0 postage; with the milk, 65.7 ships free
		rows.getChildAt(0).findViewById(R.id.ll_select_product).performClick();
		// Only the Oreo row is selected: 2 × 9.9 = 19.8 plus ￥1.0 postage shows as ￥20.80, so the
		// total includes postage.
		assertEquals("结算(2) ￥20.80 ￥1.0", bar(cart));
		cart.findViewById(R.id.ll_settle_accounts).performClick();
		// Settle-all selects every row: 19.8 + 45.9 = 65.70, which is over the line, so postage is
		// 0.0.
		assertEquals("结算(3) ￥65.70 ￥0.0", bar(cart));

		// Enters edit mode: the settle button becomes the delete button, and each row swaps its
		// count for the plus/minus editor.
		cart.findViewById(R.id.ll_title_right_text).performClick();
		assertEquals("删除", text(cart, R.id.tv_settlement));
		assertTrue(Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.ll_edit_layout).isShown()));
		rows.getChildAt(0).findViewById(R.id.ll_plus).performClick();
		// Tapping the title again saves the edited count to the server and leaves edit mode; the
		// cart map shows Oreo at 3.
		cart.findViewById(R.id.ll_title_right_text).performClick();
		assertTrue(Host.waitFor(() -> texts(cart).contains("数量:3")));
		assertEquals("{1=3, 7=1}", xiaobang.cart.toString());
		// 3 × 9.9 + 45.9 = 75.60 for 4 items, with both rows still selected.
		assertEquals("结算(4) ￥75.60 ￥0.0", bar(cart));

		// Deselecting the Oreo row leaves only the milk selected, so the delete in edit mode
		// removes only the milk.
		rows.getChildAt(0).findViewById(R.id.ll_select_product).performClick();
		cart.findViewById(R.id.ll_title_right_text).performClick();
		cart.findViewById(R.id.tv_settlement).performClick();
		assertTrue(Host.waitFor(() -> !texts(cart).contains("伊利")));
		assertEquals("{1=3}", xiaobang.cart.toString());
		assertEquals("编辑", text(cart, R.id.tv_title_right_text));

		cart.findViewById(R.id.ll_prompt).performClick();
		Activity notice = Host.openNext(cart);
		assertTrue(notice instanceof ShipInstructionActivity);
		assertShows(notice, "运费说明\n1. 订单商品金额超过19.9元免运费。");
	}

	@Test
	public void cartEditKeepsCountsThroughSelectAllAndFailedSaves() {
		store.products.get("1").quantity = 2; // 奥利奥: 2 in the cart, 2 in stock
		Host.logIn("13800000000", "123456");
		ActivityController<ShopCartActivity> tab = cartTab();
		Activity cart = tab.get();
		ListView rows = waitRows(cart);
		cart.findViewById(R.id.ll_title_right_text).performClick();
		assertTrue(Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.ll_edit_layout).isShown()));
		EditText count = rows.getChildAt(0).findViewById(R.id.et_count);
		// An empty count is refused by the plus button with a format toast before anything is
		// sent.
		count.setText("");
		rows.getChildAt(0).findViewById(R.id.ll_plus).performClick();
		assertEquals("请输入正确格式的商品数", ShadowToast.getTextOfLatestToast());
		count.setText("2");
		// Raises the count to 3 against a stock of 2, so the later save is refused.
		rows.getChildAt(0).findViewById(R.id.ll_plus).performClick();
		// Select-all is pressed while still in edit mode; the wait checks that it ticks the second
		// row.
		cart.findViewById(R.id.ll_settle_accounts).performClick();
		assertTrue(Host.waitFor(() -> ((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_select_product)).isChecked()));
		for (int attempt = 0; attempt < 2; attempt++) { // the refused 3 is sent again, not taken as saved
			ShadowToast.reset();
			cart.findViewById(R.id.ll_title_right_text).performClick();
			assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("库存不足")));
			assertEquals("完成", text(cart, R.id.tv_title_right_text));
		}
		// Pause and resume reload the cart from the server.
		tab.pause().resume(); // back from another screen: the reloaded cart is out of edit mode
		assertTrue(Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.tv_count).isShown()));
		rows.getChildAt(0).findViewById(R.id.ll_select_product).performClick();
		// After the reload only the Oreo row is selected and the bar shows 2 items, so the refused
		// 3 was not kept and the earlier select-all did not survive.
		assertEquals("结算(2) ￥20.80 ￥1.0", bar(cart));
		// The normal totals bar is back and the edit-mode select-all label is hidden.
		assertTrue(cart.findViewById(R.id.rl_statistics).isShown() && !cart.findViewById(R.id.tv_all_select).isShown());
	}

	@Test
	public void guestCartLeadsToLogin() {
		Activity cart = cartTab().get();
		assertShows(cart, "购物车无商品，可能是您尚未登录\n登录\n去逛逛");
		cart.findViewById(R.id.tv_action).performClick();
		// The guest's login button only starts LoginActivity; the test checks the intent without
		// launching it.
		assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void confirmOrderWithAddressRedPacketAndRemark() {
		Host.logIn("13800000000", "123456");
		ActivityController<ShopCartActivity> tab = cartTab();
		Activity cart = tab.get();
		waitRows(cart);
		cart.findViewById(R.id.ll_settle_accounts).performClick();
		cart.findViewById(R.id.tv_settlement).performClick();
		Activity confirm = confirmScreen(cart);
		// The confirm screen shows both lines, online payment as the default way and a red-packet
		// balance of ￥12.0.
		assertShows(confirm, "数量: 2\n伊利纯牛奶 250ml×16盒\n￥45.9\n数量: 1\n支付方式\n在线支付\n使用红包（余额￥\n12.0\n");
		assertEquals("￥65.70", text(confirm, R.id.tv_cost));
		confirm.findViewById(R.id.tb_use_hongbao).performClick();
		// Turning the red packet on takes the whole 12.0 balance off: 65.70 − 12.0 = 53.70.
		assertEquals("￥53.70", text(confirm, R.id.tv_cost));
		pickAddress(confirm);
		assertShows(confirm, "张三\n13800000000\n燕京理工学院 6号宿舍楼302");
		((EditText) confirm.findViewById(R.id.et_remark)).setText("放宿舍门口");
		confirm.findViewById(R.id.tv_commit_order).performClick();
		App.getApp().user = null; // cleared while the order is on its way (e.g. a 1004 elsewhere)
		// The done screen must still come up with the user cleared, since the order request is
		// already underway.
		Activity done = next(confirm);

		Store.Order order = lastOrder();
		assertShows(done, order.order_no + "\n订单金额：\n￥53.70\n红包抵扣：\n￥12.00\n订单状态：\n待付款\n去支付");
		assertEquals(53.70, order.total, 0.001);
		// The remark is stored, the ordered items leave the cart, and the red-packet balance drops
		// to 0.0 once it is used.
		assertEquals("放宿舍门口 待付款 {} 0.0", order.comment + " " + order.status + " " + xiaobang.cart + " " + xiaobang.totalHongbao());
		// back on the cart: everything was ordered
		tab.pause().resume();
		assertTrue(Host.waitFor(() -> texts(cart).contains("购物车暂无商品\n我的收藏")));
		assertFalse(texts(cart).contains("奥利奥"));
	}

	@Test
	public void postageThresholdCashOnDeliveryAndMissingAddress() {
		xiaobang.cart.put("8", 1); // 雀巢咖啡 at 19.90, right on the free-postage line
		Host.logIn("13800000000", "123456");
		ActivityController<ShopCartActivity> tab = cartTab();
		Activity cart = tab.get();
		ListView rows = waitRows(cart);
		rows.getChildAt(0).findViewById(R.id.ll_select_product).performClick();
		cart.findViewById(R.id.tv_settlement).performClick();
		Activity confirm = confirmScreen(cart);
		// Oreo alone (19.8) is under the free-postage line, so ￥1.0 postage is added to give
		// ￥20.80.
		assertEquals("￥1.0 ￥20.80", text(confirm, R.id.tv_transport_cost) + " " + text(confirm, R.id.tv_cost));
		confirm.findViewById(R.id.tv_commit_order).performClick();
		// Committing with no address picked gives a toast and starts no screen; the commit is
		// repeated after pickAddress.
		assertEquals("请选择收货信息", ShadowToast.getTextOfLatestToast());
		pickAddress(confirm);
		confirm.findViewById(R.id.tv_commit_order).performClick();
		next(confirm);
		assertEquals(20.80, lastOrder().total, 0.001);
		assertEquals(1.0, lastOrder().postage, 0.001);

		tab.pause().resume();
		// After the Oreo order, the milk and the coffee remain, and row 1 is the coffee.
		assertTrue(Host.waitFor(() -> !texts(cart).contains("奥利奥") && rows.getChildCount() == 2));
		rows.getChildAt(1).findViewById(R.id.ll_select_product).performClick();
		cart.findViewById(R.id.tv_settlement).performClick();
		Activity confirm2 = confirmScreen(cart);
		// The coffee alone is 19.90 and ships free, so the rule in practice is 19.9 or more, even
		// though the notice says over 19.9.
		assertEquals("￥0.0 ￥19.90", text(confirm2, R.id.tv_transport_cost) + " " + text(confirm2, R.id.tv_cost));
		confirm2.findViewById(R.id.rl_pay_way).performClick();
		Intent way = shadowOf(confirm2).getNextStartedActivity();
		// The pay way screen is built from the intent the confirm screen started, and its result
		// intent is handed back as an OK result.
		Activity payWay = Robolectric.buildActivity(PayWayActivity.class, way).setup().get();
		payWay.findViewById(R.id.ll_pay_downline).performClick();
		shadowOf(confirm2).receiveResult(way, Activity.RESULT_OK, shadowOf(payWay).getResultIntent());
		assertEquals("货到付款", text(confirm2, R.id.tv_pay_way));
		// With cash on delivery the red-packet toggle is disabled.
		assertFalse(confirm2.findViewById(R.id.tb_use_hongbao).isEnabled());
		pickAddress(confirm2);
		confirm2.findViewById(R.id.tv_commit_order).performClick();
		Activity done = next(confirm2);
		// A cash-on-delivery order goes straight to 待收货 with pay_method 2, so the done screen
		// hides the go-to-pay button.
		assertFalse(done.findViewById(R.id.ll_to_pay).isShown());
		assertShows(done, "￥19.90\n红包抵扣：\n￥0.00\n订单状态：\n待收货");
		assertEquals("19.9 2 待收货", lastOrder().total + " " + lastOrder().pay_method + " " + lastOrder().status);
	}

	@Test
	public void billingStandInsAnswerUnpaidAndTheOrderStaysToPay() {
		Host.logIn("13800000000", "123456");
		Activity pay = payScreen(orderAll());
		assertShows(pay, lastOrder().order_no + "\n下单时间：\n" + lastOrder().date_added + "\n应付金额：\n￥65.70");
		// The paid flags are false here, so Alipay, UnionPay and WeChat each lead to the failure
		// screen. Only WeChat's result comes through WXPayEntryActivity.
		for (int way : new int[] {R.id.rl_zhifubao, R.id.rl_yinlian, R.id.rl_weixin}) {
			pay.findViewById(way).performClick();
			pay.findViewById(R.id.tv_confirm_pay).performClick();
			Activity result = next(pay);
			assertEquals(way == R.id.rl_weixin, result instanceof WXPayEntryActivity);
			assertShows(result, "支付失败\n亲，您中途取消了付款\n重新支付");
			assertEquals("待付款", lastOrder().status);
		}
		// Request code 10 is the one this test treats as the UnionPay answer; a cancel with no
		// data must start no result screen.
		shadowOf(pay).callOnActivityResult(10, Activity.RESULT_CANCELED, null); // UnionPay closed without an answer
		assertEquals(null, shadowOf(pay).peekNextStartedActivity());
		// WeChat's paid answer forged by another app, for no request that the stand-in issued
		Intent forged = new Intent(pay, WXPayEntryActivity.class).putExtra("_wxapi_appid", WXPayAgent.APP_ID)
				.putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
		// A paid response that arrives straight at WXPayEntryActivity, with no request made
		// through the app, still shows as failed, and the order stays unpaid.
		assertShows(Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup().get(), "支付失败\n亲，您中途取消了付款");
		assertEquals("待付款", lastOrder().status);
	}

	@Test
	public void walletPaysWithThePayPassword() {
		Host.logIn("13800000000", "123456");
		Activity done = orderAll();
		Activity pay = payScreen(done);
		pay.findViewById(R.id.rl_wodeqianbao).performClick();
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_wodeqianbao)).isChecked());
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_pay_password)).setText("111111");
		dialog.findViewById(R.id.tv_confirm).performClick();
		// A wrong pay password leaves the order unpaid and the wallet at 200.0.
		assertTrue(Host.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("待付款 200.0", lastOrder().status + " " + xiaobang.account());

		((EditText) dialog.findViewById(R.id.et_pay_password)).setText("654321");
		dialog.findViewById(R.id.tv_confirm).performClick();
		Activity result = next(pay);
		assertShows(result, "支付成功\n订单编号：\n" + lastOrder().order_no + "\n支付金额：\n￥65.70");
		// The right password pays from the wallet: 200.0 − 65.70 = 134.3, and the order moves to
		// 待收货.
		assertEquals("待收货 134.3", lastOrder().status + " " + xiaobang.account());
		// On success both the pay screen and the order done screen close.
		assertTrue(pay.isFinishing() && done.isFinishing());
	}

	@Test
	public void walletAsksToSetAPayPassword() {
		// With no pay password on the account, picking the wallet opens a prompt instead of
		// ticking it; its confirm button leads to the pay password screen.
		xiaobang.paypass = null;
		Host.logIn("13800000000", "123456");
		Activity pay = payScreen(orderAll());
		pay.findViewById(R.id.rl_wodeqianbao).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("温馨提示\n您还未设置支付密码"));
		assertFalse(((CheckBox) pay.findViewById(R.id.cb_wodeqianbao)).isChecked());
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertEquals(PayPasswordManagerActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void walletSaysTheBalanceIsShort() {
		xiaobang.cart.put("19", 2); // two basketballs: 323.70 against a wallet of 200.00
		Host.logIn("13800000000", "123456");
		Activity pay = payScreen(orderAll());
		pay.findViewById(R.id.rl_wodeqianbao).performClick();
		// The wallet is refused on selection, before any password is asked for, and nothing is
		// charged.
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) pay.findViewById(R.id.cb_wodeqianbao)).isChecked());
		assertEquals("待付款 200.0", lastOrder().status + " " + xiaobang.account());
	}

	@Test
	public void paidAlipayWeChatAndUnionPayMarkTheOrderPaid() {
		xiaobang.cart.put("8", 1);
		Host.logIn("13800000000", "123456");
		ActivityController<ShopCartActivity> tab = cartTab();
		Activity cart = tab.get();
		// With no way picked, confirming pays by Alipay, the way this test expects by default.
		PayTask.setTestPaid(true);
		// Row 0 is ordered each time; after each reload, the previously paid item is gone, so row
		// 0 becomes the milk and then the coffee.
		Activity pay = payScreen(order(cart, 0));
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		Activity result = next(pay);
		assertShows(result, "支付成功\n订单编号：\n" + lastOrder().order_no + "\n支付金额：\n￥20.80");
		assertTrue(Host.waitFor(() -> "待收货".equals(lastOrder().status)));

		tab.pause().resume();
		assertTrue(Host.waitFor(() -> !texts(cart).contains("奥利奥")));
		// The Alipay flag stays true as well; only the way picked on the pay screen decides which
		// flag is consulted.
		WXAPIFactory.setTestPaid(true);
		pay = payScreen(order(cart, 0));
		pay.findViewById(R.id.rl_weixin).performClick();
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		Activity wx = next(pay);
		assertShows(wx, "支付成功\n订单编号：\n" + lastOrder().order_no + "\n支付金额：\n￥45.90");
		assertTrue(Host.waitFor(() -> "待收货".equals(lastOrder().status)));

		tab.pause().resume();
		assertTrue(Host.waitFor(() -> !texts(cart).contains("伊利")));
		UPPayAssistEx.setTestPaid(true);
		pay = payScreen(order(cart, 0));
		pay.findViewById(R.id.rl_yinlian).performClick();
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		assertShows(next(pay), "支付成功\n订单编号：\n" + lastOrder().order_no);
		assertTrue(Host.waitFor(() -> "待收货".equals(lastOrder().status)));
	}


	/** MainActivity on tab 3, its content started as the host would (kept to resume it later). */
	private static ActivityController<ShopCartActivity> cartTab() {
		// The tab index 3 extra opens MainActivity on the cart tab; its tab host is read through
		// the static MainActivity.mTabHost.
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3)).setup();
		Intent intent = shadowOf(shadowOf(MainActivity.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		// The controller is returned rather than the activity so tests can call pause and resume
		// to make the cart reload.
		return Robolectric.buildActivity(ShopCartActivity.class, intent).setup();
	}

	private static ListView waitRows(Activity cart) {
		ListView rows = cart.findViewById(R.id.lv_shopcart_product_list);
		// Rows fill only after the cart request answers, so this waits for the first child.
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 0));
		return rows;
	}

	/** Select a row (or all, -1), settle, pick the address, commit: the order done screen. */
	private static Activity order(Activity cart, int row) {
		ListView rows = waitRows(cart);
		(row < 0 ? cart.findViewById(R.id.ll_settle_accounts) : rows.getChildAt(row).findViewById(R.id.ll_select_product)).performClick();
		cart.findViewById(R.id.tv_settlement).performClick();
		Activity confirm = confirmScreen(cart);
		pickAddress(confirm);
		confirm.findViewById(R.id.tv_commit_order).performClick();
		return next(confirm);
	}

	private static Activity orderAll() {
		return order(cartTab().get(), -1);
	}

	private static Activity confirmScreen(Activity cart) {
		Activity confirm = next(cart);
		// The red-packet toggle becomes clickable only once the confirm screen has loaded its
		// data, so the totals are ready after this wait.
		assertTrue(Host.waitFor(() -> confirm.findViewById(R.id.tb_use_hongbao).isClickable()));
		return confirm;
	}

	private static Activity payScreen(Activity done) {
		done.findViewById(R.id.tv_to_pay).performClick();
		return Host.openNext(done);
	}

	/** AddressListActivity in pick mode: the first address, handed back. */
	private static void pickAddress(Activity confirm) {
		confirm.findViewById(R.id.rl_address_info).performClick();
		Intent pick = shadowOf(confirm).getNextStartedActivity();
		// The list is built from the exact intent the confirm screen started, so it runs in the
		// mode the confirm screen asked for.
		Activity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
		ListView rows = list.findViewById(R.id.lv_address_list);
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 0));
		// Tapping the first row sets the list's result; it is then fed back to the confirm screen
		// as an OK result.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	/** The screen it starts next, launched; the tests take every start, so a peeked one is new. */
	private static Activity next(Activity from) {
		// Activities may start their next screen only after a server answer, so this waits until
		// one is queued before opening it.
		assertTrue(Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return Host.openNext(from);
	}

	private Store.Order lastOrder() {
		// Orders are appended to the list, so the last one is the newest; this fails if no order
		// has been placed.
		return store.orders.get(store.orders.size() - 1);
	}

	private static String bar(Activity cart) {
		// Settle label, total price and postage joined with spaces, as in "结算(2) ￥20.80 ￥1.0".
		return text(cart, R.id.tv_settlement) + " " + text(cart, R.id.tv_total_price) + " " + text(cart, R.id.tv_postage);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertShows(Activity a, String text) {
		// The full screen text is the failure message, so a failed match shows what the screen did
		// show.
		assertTrue(texts(a), texts(a).contains(text));
	}

	private static String texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}
}
