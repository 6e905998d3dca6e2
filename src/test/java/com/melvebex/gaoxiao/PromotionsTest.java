/*
 * Drives the flash-sale, group-buy, crowd-funding and part-time-job screens end to end against a
 * local stub server, and reads its Store back to check what each tap did on the server. Each test
 * logs in as a seeded customer, opens a screen, waits for server-fed text and clicks rows and
 * buttons. It then asserts on the UI (texts, toasts, started intents) and on the Store's carts,
 * group members, fund orders and balances. The waitText and row helpers poll through Host.waitFor
 * because responses arrive asynchronously. Each test gets a new Store in setUp, and the server is
 * stopped in tearDown.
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvebex.gaoxiao.home.activity.CrowdFundingActivity;
import com.melvebex.gaoxiao.home.activity.HomeActivity;
import com.melvebex.gaoxiao.home.activity.ProductGroupPurchaseDetailActivity;
import com.melvebex.gaoxiao.home.activity.ProductGroupPurchaseListActivity;
import com.melvebex.gaoxiao.home.activity.ProductSecondKillDetailActivity;
import com.melvebex.gaoxiao.home.activity.ProductSecondKillListActivity;
import com.melvebex.gaoxiao.shopcart.activity.OrderConfirmActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.stub.Store;
import com.melvebex.util.Tools;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 14–17: flash sale, group buying (entered from the home tab), crowd funding and part-time jobs.
 * Host's server lives in a Robolectric sandbox: sharing StartTest's (native graphics) lets freshServer
 * free the port StartTest's server holds, and each test frees it again for other sandboxes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionsTest {
	/**
	 * The live Store behind the server. Tests read it to check server-side effects and sometimes
	 * edit it first, as when product 25's images are cleared.
	 */
	private Store store;

	@Before
	public void setUp() {
		// A fresh server per test means seeded values start over, so counts such as group 24's 3
		// of 5 members hold in every test.
		store = Host.freshServer().store;
	}

	@After
	public void tearDown() {
		// @After runs even when a test fails, so a server never outlives its test.
		Host.stopServer();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void flashSaleListCountdownRefreshDetailCartAndBuy() {
		Host.logIn("13800000000", "123456");
		Activity list = open(ProductSecondKillListActivity.class);
		String today = store.products.get("21").name, tomorrow = store.products.get("23").name;
		waitText(list, today);
		waitText(list, tomorrow);
		waitText(list, "剩余");
		PullToRefreshScrollView pull = list.findViewById(R.id.sc_second_kill_product_layout);
		pull.setRefreshing(true);
		// Setting refreshing only starts the refresh; the wait passes once it has completed and
		// cleared the state.
		assertTrue(Host.waitFor(() -> !pull.isRefreshing()));
		// Moves main-looper time forward 12 s so delayed work posted by the refresh has run before
		// the add. The footer check below then reflects the add, not something left over from the
		// refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		row(list, R.id.lv_product_second_kill_list, store.products.get("22").name).findViewById(R.id.ll_add_shopcart).performClick();
		// Product 22 is absent from customer "1"'s cart beforehand, so exactly 1 means one add
		// request reached the server.
		assertTrue(Host.waitFor(() -> store.customers.get("1").cart.getOrDefault("22", 0) == 1));
		// Another 4 s of virtual time; the add's footer must still be showing after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("the add's footer outlasts the refresh's hide", View.VISIBLE, list.findViewById(R.id.rl_footer).getVisibility());

		ListView rows = list.findViewById(R.id.lv_product_second_kill_list);
		View first = row(list, R.id.lv_product_second_kill_list, today);
		// Goes through the list's item-click listener using the row's adapter position; a plain
		// view click would not open the detail.
		rows.performItemClick(first, rows.getPositionForView(first), 0);
		Activity detail = Host.openNext(list);
		waitText(detail, "￥" + store.products.get("21").price);
		// A single plus press; both the cart check and the buy intent below expect quantity 2 from
		// it.
		detail.findViewById(R.id.iv_plus).performClick();
		detail.findViewById(R.id.tv_add_cartshop).performClick();
		assertTrue(Host.waitFor(() -> store.customers.get("1").cart.getOrDefault("21", 0) == 2));
		detail.findViewById(R.id.tv_buy).performClick();
		// Buying starts OrderConfirmActivity with no server round trip, so the intent is read at
		// once without waiting.
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
		// The "order" extra is a serializable list of cart lines; buying from a detail screen
		// fills only its first entry.
		ShopCartResult.ShopCartProduct line = ((List<ShopCartResult.ShopCartProduct>) buy.getSerializableExtra("order")).get(0);
		assertEquals("21", line.product_id);
		assertEquals(2, line.product_num);
		// The total is the unit price times 2, compared with a 0.001 tolerance because it is a
		// double.
		assertEquals(store.products.get("21").price * 2, buy.getDoubleExtra("totalPrice", 0), 0.001);
	}

	@Test
	public void groupBuyEntryListJoinAndDetailJoinThenCart() {
		Host.logIn("13800000000", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_group_buy).performClick();
		Activity list = Host.openNext(home);
		String open = store.products.get("24").name, full = store.products.get("25").name;
		waitText(list, "参团人数3/5人");
		// The regex accepts any day count followed by two-digit hours and minutes, the format
		// Tools.getInterval gives, such as "1天00时01分".
		assertTrue(Host.waitFor(() -> Host.texts(list.getWindow().getDecorView()).matches("(?s).*\\d+天\\d\\d时\\d\\d分.*")));
		row(list, R.id.lv_product_group_purchase_list, open).findViewById(R.id.ll_join_group).performClick();
		waitText(list, "参团人数4/5人");
		assertTrue(Host.texts(row(list, R.id.lv_product_group_purchase_list, open)).contains("已参"));
		// Group 0 belongs to product 24; customer "1" must be its only recorded member after the
		// join.
		assertEquals(List.of("1"), store.group_buy.get(0).members);

		ListView rows = list.findViewById(R.id.lv_product_group_purchase_list);
		View fullRow = row(list, R.id.lv_product_group_purchase_list, full);
		rows.performItemClick(fullRow, rows.getPositionForView(fullRow), 0);
		Activity detail = Host.openNext(list);
		waitText(detail, full);
		TextView join = detail.findViewById(R.id.tv_joinToGroup);
		join.performClick();
		// After joining, the same button shows the add-to-cart text, so the second press at 123
		// adds product 25 to the cart instead of joining again.
		assertTrue(Host.waitFor(() -> "加入购物车".equals(join.getText().toString())));
		assertEquals(4, store.group_buy.get(1).current_num);
		join.performClick();
		assertTrue(Host.waitFor(() -> store.customers.get("1").cart.getOrDefault("25", 0) == 1));
	}

	@Test
	public void joiningAGroupTwiceIsRefusedAndCountsOnce() {
		Host.logIn("13800000000", "123456");
		Activity first = open(ProductGroupPurchaseListActivity.class), stale = open(ProductGroupPurchaseListActivity.class);
		String open = store.products.get("24").name;
		waitText(first, "参团人数3/5人");
		waitText(stale, "参团人数3/5人");
		row(first, R.id.lv_product_group_purchase_list, open).findViewById(R.id.ll_join_group).performClick();
		waitText(first, "参团人数4/5人");
		row(stale, R.id.lv_product_group_purchase_list, open).findViewById(R.id.ll_join_group).performClick();
		assertTrue(Host.waitFor(() -> "您已参加该拼团".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(4, store.group_buy.get(0).current_num);
	}

	@Test
	public void crowdFundingTierOrderPaidFromTheWallet() {
		Host.logIn("13800000000", "123456");
		Activity pay = orderTier(1);
		// The pay screen receives the amount as a two-decimal string.
		assertEquals("50.00", pay.getIntent().getStringExtra("money"));
		walletPay(pay, "654321");
		assertTrue(Host.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		waitText(Host.openNext(pay), "非常感谢您对我们的大力支持");
		Store.FundOrder order = store.fund_orders.get(0);
		assertTrue(order.paid);
		assertEquals(4, order.payment_type);
		assertEquals(150.0, store.customers.get("1").account(), 0.001);
		assertEquals(6, store.projects.get(0).tiers.get(1).countpeople_number);
	}

	@Test
	public void crowdFundingWrongPayPasswordAndUnpaidChannelsLeaveTheOrderOpen() {
		Host.logIn("13800000000", "123456");
		Activity pay = orderTier(0);
		// The test expects 654321 to be the customer's pay password, so 111111 must be rejected
		// with no money taken.
		walletPay(pay, "111111");
		assertTrue(Host.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(200.0, store.customers.get("1").account(), 0.001);
		// None of the three external channels reports success here, so each one ends on the
		// cancelled-payment screen and the order stays unpaid.
		for (int channel : new int[] {R.id.rl_yinlian, R.id.rl_zhifubao, R.id.rl_weixin}) {
			pay.findViewById(channel).performClick();
			pay.findViewById(R.id.tv_confirm_pay).performClick();
			assertTrue(Host.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
			waitText(Host.openNext(pay), "亲，您中途取消了付款");
		}
		assertFalse(store.fund_orders.get(0).paid);

		// Makes the UnionPay class report success. It is static state, so the finally block turns
		// it back off for later tests.
		UPPayAssistEx.setTestPaid(true);
		try {
			pay.findViewById(R.id.rl_yinlian).performClick();
			pay.findViewById(R.id.tv_confirm_pay).performClick();
			assertTrue(Host.waitFor(() -> store.fund_orders.get(0).paid));
			// UnionPay is recorded as payment type 2, against 4 for the wallet.
			assertEquals(2, store.fund_orders.get(0).payment_type);
			waitText(Host.openNext(pay), "非常感谢您对我们的大力支持");
		} finally {
			UPPayAssistEx.setTestPaid(false);
		}
	}

	@Test
	public void crowdFundingUnionPayClosedWithoutAnAnswerStaysOnThePayScreen() {
		Host.logIn("13800000000", "123456");
		Activity pay = orderTier(0);
		// Delivers a cancelled result with no data for request code 10. The pay screen must
		// neither move on nor mark the order paid.
		shadowOf(pay).callOnActivityResult(10, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertFalse(store.fund_orders.get(0).paid);
	}

	@Test
	public void partTimeJobApplicationShowsItsResult() {
		Host.logIn("13800000000", "123456");
		Activity list = open(CrowdFundingActivity.class);
		row(list, R.id.lv_crowd_funding, "校园兼职").findViewById(R.id.join_btn).performClick();
		Activity jobs = Host.openNext(list);
		row(jobs, R.id.lv_part_time_job, "快递代收点值班").findViewById(R.id.join_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(jobs).peekNextStartedActivity() != null));
		Activity result = Host.openNext(jobs);
		waitText(result, "快递代收点值班");
		waitText(result, "你的申请已提交");
		// The applicant list of the third project's second job must hold only customer "1".
		assertEquals(List.of("1"), store.projects.get(2).jobs.get(1).applicants);
	}

	@Test
	public void countdownTextsAtAndAfterTheEnd() {
		// With the end at 22:00, end − 86,460,000 ms is one day and 60 s earlier, which gives
		// "1天00时01分". The end itself gives all zeros, and one second past it gives the ended text.
		long end = Tools.getDateTime("2015-06-01 22:00:00");
		assertEquals("1天00时01分", Tools.getInterval(end - 86460000L, "2015-06-01 22:00:00"));
		assertEquals("0天00时00分", Tools.getInterval(end, "2015-06-01 22:00:00"));
		assertEquals("活动已结束", Tools.getInterval(end + 1000, "2015-06-01 22:00:00"));
		// At 11:59:59 the next countdown is 1000 ms away; exactly at 12:00:00 it is 12 hours away.
		assertEquals(1000L, Tools.getNextCountDown("2015-06-01 11:59:59"));
		assertEquals(12 * 3600000L, Tools.getNextCountDown("2015-06-01 12:00:00"));
	}

	@Test
	public void promotionDetailsUnloadedWithAnEmptyCountAndAFirstCartAdd() {
		// Customer "2" starts without product 21 in the cart, so the final cart check sees only
		// this test's add.
		Host.logIn("13900000001", "123456");
		for (Class<? extends Activity> screen : List.of(ProductSecondKillDetailActivity.class, ProductGroupPurchaseDetailActivity.class)) {
			ShadowToast.reset();
			// Product "99" is not in the Store. Each detail screen shows the not-found toast, and
			// its title button and buy button then start nothing.
			Activity gone = detail(screen, "99");
			assertTrue(Host.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
			gone.findViewById(R.id.ll_title_right_img).performClick();
			gone.findViewById(R.id.tv_buy).performClick();
			assertNull(shadowOf(gone).getNextStartedActivity());
		}
		// With no images, product 25's order line must carry a null image while product 21's does
		// not.
		store.products.get("25").images.clear();
		int cart = 0;
		for (String id : new String[] {"21", "25"}) {
			Activity detail = detail(id.equals("21") ? ProductSecondKillDetailActivity.class : ProductGroupPurchaseDetailActivity.class, id);
			waitText(detail, store.products.get(id).name);
			EditText count = detail.findViewById(R.id.et_count);
			count.setText("");
			ShadowToast.reset();
			// With the count empty, subtract, buy and add run first. Only buy and add toast,
			// giving the two toasts counted. Two pluses then take the count to 2, and the final
			// buy orders 2.
			for (int button : new int[] {R.id.iv_substract, R.id.tv_buy, R.id.tv_add_cartshop, R.id.iv_plus, R.id.iv_plus, R.id.tv_buy}) {
				detail.findViewById(button).performClick();
			}
			assertEquals("购买商品数量不能为0", ShadowToast.getTextOfLatestToast());
			assertEquals(2, ShadowToast.shownToastCount());
			@SuppressWarnings("unchecked")
			ShopCartResult.ShopCartProduct line = ((List<ShopCartResult.ShopCartProduct>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("order")).get(0);
			assertEquals(2, line.product_num);
			assertEquals(id.equals("25"), line.product_image == null);
			detail.findViewById(R.id.tv_add_cartshop).performClick();
			// Changing the count to 5 right after the click does not change what is sent: the add
			// uses the count read at click time, so 2 reaches the cart.
			count.setText("5");
			assertTrue(Host.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
			// The "shopcartCount" preference totals units across both screens: 2 after product 21
			// and 4 after product 25.
			assertEquals(cart += 2, detail.getSharedPreferences("config", 0).getInt("shopcartCount", 0));
			// The two detail screens use different badge views for the cart count.
			assertEquals(View.VISIBLE, detail.findViewById(id.equals("21") ? R.id.ts_shopcart_count : R.id.ts_shopcartfly_count).getVisibility());
		}
		assertEquals(2, (int) store.customers.get("2").cart.get("21"));
	}

	private static Activity open(Class<? extends Activity> screen) {
		// setup creates, starts and resumes the activity, so its first request is already on its
		// way.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static Activity detail(Class<? extends Activity> screen, String productId) {
		// Detail screens read the product to load from the "product_id" extra.
		return Robolectric.buildActivity(screen, new Intent().putExtra("product_id", productId)).setup().get();
	}

	/** Crowd-funding list → first project's tiers → the tier at index → settle: the pay screen. */
	private Activity orderTier(int index) {
		Activity list = open(CrowdFundingActivity.class);
		row(list, R.id.lv_crowd_funding, store.projects.get(0).bus_title).findViewById(R.id.join_btn).performClick();
		Activity tiers = Host.openNext(list);
		Store.Tier chosen = store.projects.get(0).tiers.get(index);
		ListView rows = tiers.findViewById(R.id.hb_list);
		// Tier rows are matched by their ruturnway text; clicking one makes its price appear, and
		// the test waits for that before settling.
		View tier = row(tiers, R.id.hb_list, chosen.ruturnway);
		rows.performItemClick(tier, rows.getPositionForView(tier), 0);
		waitText(tiers, chosen.price);
		tiers.findViewById(R.id.settlement_btn).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(tiers).peekNextStartedActivity() != null));
		// Settling must create exactly one fund order whose price, formatted to two decimals,
		// equals the tier's price string, such as "50.00".
		assertEquals(1, store.fund_orders.size());
		assertEquals(chosen.price, String.format("%.2f", store.fund_orders.get(0).price));
		return Host.openNext(tiers);
	}

	private static void walletPay(Activity pay, String password) {
		pay.findViewById(R.id.rl_wodeqianbao).performClick();
		pay.findViewById(R.id.tv_confirm_pay).performClick();
		// The password dialog is read right after the confirm click, so it must open without
		// waiting for the server.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
		dialog.findViewById(R.id.tv_confirm).performClick();
	}

	private static void waitText(Activity activity, String text) {
		// The text doubles as the assertion message, so a failure names the text that never
		// appeared.
		assertTrue(text, Host.waitFor(() -> Host.texts(activity.getWindow().getDecorView()).contains(text)));
	}

	/** The shown row of the list whose texts contain the text. */
	private static View row(Activity activity, int listId, String text) {
		ListView list = activity.findViewById(listId);
		// Single-element arrays let the waitFor lambdas write results, since lambdas capture only
		// effectively final locals.
		int[] at = {-1};
		assertTrue(text, Host.waitFor(() -> {
			for (int p = 0; list.getAdapter() != null && p < list.getCount() && at[0] < 0; p++) {
				// Builds each row from the adapter rather than reading children, because the match
				// may be off screen. The loop stops at the first match.
				at[0] = Host.texts(list.getAdapter().getView(p, null, list)).contains(text) ? p : -1;
			}
			return at[0] >= 0;
		}));
		// Scrolls the match into view. Its child index is then its position minus the first
		// visible position; for example, position 5 with row 3 first visible is child 2. The code
		// retries until layout places the row there.
		list.setSelection(at[0]);
		View[] row = new View[1];
		assertTrue(Host.waitFor(() -> (row[0] = list.getChildAt(at[0] - list.getFirstVisiblePosition())) != null && Host.texts(row[0]).contains(text)));
		return row[0];
	}
}
