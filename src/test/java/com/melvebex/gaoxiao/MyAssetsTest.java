/*
 * Exercises the mine tab's asset screens as a logged-in user against the stub server: the
 * collection, the wallet with recharge and bills, points with records and exchange, and red
 * packets with records. Before each test the store is fresh with one extra wallet payment, the
 * user logs in through the login screen, and the mine screen is opened. The test then waits for
 * mine's login refresh, so that it does not overwrite the user after a later step. Screens are
 * opened by clicking mine's rows and building the activity they start, and changes are checked
 * both on screen and in the store's customer.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.myself.activity.IntegralExchangeActivity;
import com.melvebex.gaoxiao.myself.activity.MyIntegral;
import com.melvebex.gaoxiao.myself.activity.MyWalletActivity;
import com.melvebex.gaoxiao.myself.activity.MyselfActivity;
import com.melvebex.gaoxiao.myself.activity.ReChargeActivity;
import com.melvebex.gaoxiao.shopcart.activity.PayResultActivity;
import com.melvebex.gaoxiao.wxapi.WXPayEntryActivity;
import com.melvebex.net.util.App;
import com.melvebex.stub.Store;
import com.melvebex.widget.PullToRefreshSwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Jobs 34-37: my collection, wallet with recharge and bills, points with records and exchange, red packets with records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox, so that one Host (and server on the port) serves both
public class MyAssetsTest {
	/**
	 * The fresh store of this test; customer 1 is the account whose cart and collects change after
	 * the logged-in user's actions.
	 */
	private Store store;
	private Store.Customer customer;
	/**
	 * Kept as a controller so that tests can pause and resume mine to trigger its login refresh.
	 */
	private ActivityController<MyselfActivity> mine;
	private MyselfActivity me;

	@Before
	public void login() {
		store = Host.freshServer().store;
		customer = store.customers.get("1");
		// Its negative amount makes it spending, so the bills' income tab must not list it.
		Store.Move spent = new Store.Move(); // a wallet payment, for the bills' spending tab
		spent.description = "订单钱包支付";
		spent.amount = -20;
		spent.date_added = "2015-09-06 10:00:00";
		customer.bills.add(spent);
		Host.logIn("13800000000", "123456");
		Object loggedIn = App.getApp().user;
		mine = Robolectric.buildActivity(MyselfActivity.class).setup();
		me = mine.get();
		assertTrue(Host.waitFor(() -> App.getApp().user != loggedIn)); // the mine tab's login refresh
	}

	@Test
	public void collectionAddsToCartOpensTheDetailRemovesBySwipeAndPagesOnce() {
		Activity collect = open(R.id.rl_my_collect);
		PullToRefreshSwipeMenuListView pull = (PullToRefreshSwipeMenuListView) collect.findViewById(R.id.lv_collect_list);
		ListView list = pull.getRefreshableView();
		// Three children: one extra row besides the two products; later counts subtract that row.
		assertTrue(Host.waitFor(() -> list.getChildCount() == 3 && text(collect).contains("小米移动电源 10000mAh")));
		assertTrue(text(collect).contains("产地:北京") && text(collect).contains("1条评论"));

		TextSwitcher badge = (TextSwitcher) collect.findViewById(R.id.ts_shopcart_count);
		// Adds the product in row 1, product 14, to the cart; the badge is expected to read 4.
		list.getChildAt(1).findViewById(R.id.ll_add_shopcart).performClick();
		// Robolectric's ViewAnimator shadow keeps its own shown child: read the text set on either view
		assertTrue(Host.waitFor(() -> ((TextView) badge.getChildAt(0)).getText().toString().equals("4")
				|| ((TextView) badge.getChildAt(1)).getText().toString().equals("4")));
		assertEquals(Integer.valueOf(1), customer.cart.get("14"));

		// Position 1 with id 0 opens that product's detail screen.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(collect).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("14", detail.getStringExtra("product_id"));

		// a short first page: pulling up asks the page after it and adds nothing twice
		drag(pull, pull.getHeight() - 5, -200);
		// The drag starts 5 px above the bottom and moves up 200 px, which starts loading the next
		// page. Refreshing begins at once, and the next page adds no row, leaving two products.
		assertTrue(pull.isRefreshing());
		assertTrue(Host.waitFor(() -> !pull.isRefreshing()));
		assertEquals(2, list.getAdapter().getCount() - 1);

		View row = list.getChildAt(1);
		// With dy 0 this is a left swipe on the row, which opens its swipe menu; the pull mode is
		// disabled while the menu is open.
		drag(list, row.getTop() + row.getHeight() / 2, 0);
		assertEquals(PullToRefreshSwipeMenuListView.Mode.DISABLED, pull.getMode());
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		// The menu's first button removes the collect on the server; the row leaves the adapter
		// and the pull mode returns to both directions.
		assertTrue(Host.waitFor(() -> !customer.collects.contains("14") && list.getAdapter().getCount() == 2));
		assertFalse(text(collect).contains("小米移动电源"));
		assertEquals(PullToRefreshSwipeMenuListView.Mode.BOTH, pull.getMode());
		// The user's wish count falls to the one product left.
		assertEquals(1, App.getApp().user.totalwish);
	}

	@Test
	public void rechargeShowsTheRatePaysThroughTheStandInsAndBillsShowIt() {
		// Only the intent is taken here, so the wallet can be built as a controller and resumed
		// later.
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class, opened(R.id.rl_my_wallet)).setup();
		assertTrue(text(wallet.get()).contains("￥180.0"));
		Host.resumeUntilLoginRefreshed(mine); // lands while the wallet is open
		wallet.get().findViewById(R.id.tv_recharge).performClick();
		Activity recharge = Host.openNext(wallet.get());
		// Both bonus texts come from the server's rate reply.
		assertTrue(Host.waitFor(() -> text(recharge).contains("你可获得30.00元") && text(recharge).contains("你可获得300.00元")));
		recharge.findViewById(R.id.rl_50yuan).performClick();
		assertTrue(text(recharge).contains("￥50.0"));

		// The default pay method yields cancel, and so does the second method picked below.
		assertEquals("cancel", payResult(recharge));
		recharge.findViewById(R.id.rb_yinlian).performClick();
		assertEquals("cancel", payResult(recharge));
		recharge.findViewById(R.id.rb_weixin).performClick();
		// The third method opens its own entry screen, which reports a cancelled payment, and the
		// balance stays at 180.
		recharge.findViewById(R.id.tv_go_pay).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null));
		Activity wx = Host.openNext(recharge);
		assertEquals(WXPayEntryActivity.class, wx.getClass());
		assertTrue(text(wx).contains("亲，您中途取消了付款"));
		assertEquals(180.0, account(), 0.001);
		recharge.findViewById(R.id.rb_zhifubao).performClick();
		// Set to report a paid result, and reset in finally so that later tests still see cancels.
		PayTask.setTestPaid(true);
		try {
			assertEquals("success", payResult(recharge));
		} finally {
			PayTask.setTestPaid(false);
		}
		// 180 plus the 50 paid gives 230, both in the store and in the app's user; the wallet
		// shows the new total after resume.
		assertTrue(Host.waitFor(() -> account() == 230.0));
		assertEquals(230.0, App.getApp().user.totalaccount, 0.001);
		wallet.pause().resume();
		assertTrue(text(wallet.get()).contains("￥230.0"));

		wallet.get().findViewById(R.id.tv_history_record).performClick();
		Activity bills = Host.openNext(wallet.get());
		// The income tab lists the new 50 and an existing 200; the -20 payment added before the
		// test belongs to the spending tab.
		assertTrue(Host.waitFor(() -> text(bills).contains("在线充值") && text(bills).contains("+50.00") && text(bills).contains("+200.00")));
		assertFalse(text(bills).contains("-20.00"));
		tab(bills, 1);
		assertTrue(Host.waitFor(() -> text(bills).contains("订单钱包支付") && text(bills).contains("-20.00")));
	}

	@Test
	public void rechargeAsksToPayWhereTheDecimalSeparatorIsAComma() {
		// Restored in finally so that the German locale, whose decimal separator is a comma,
		// reaches no other test.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
			// The rate is formatted for the locale, so 30.00 shows as 30,00.
			assertTrue(Host.waitFor(() -> text(recharge).contains("你可获得30,00元")));
			assertEquals("cancel", payResult(recharge));
			shadowOf(recharge).callOnActivityResult(10, Activity.RESULT_CANCELED, null); // UnionPay closed without an answer
			// No further screen is started after the cancelled result.
			assertEquals(null, shadowOf(recharge).peekNextStartedActivity());
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void pointsShowTheirRecordsAndExchangeForRedPacketsWhileTheyCover() {
		ActivityController<MyIntegral> points = Robolectric.buildActivity(MyIntegral.class, opened(R.id.rl_my_score)).setup();
		// The seeded points balance.
		assertTrue(text(points.get()).contains("125"));
		Host.resumeUntilLoginRefreshed(mine); // lands while the points screen is open
		points.get().findViewById(R.id.ll_title_right_text).performClick();
		Activity records = Host.openNext(points.get());
		assertTrue(Host.waitFor(() -> text(records).contains("注册赠送") && text(records).contains("+75")));
		assertFalse(text(records).contains("-50"));
		tab(records, 1);
		assertTrue(Host.waitFor(() -> text(records).contains("积分兑换红包") && text(records).contains("-50")));

		// At the shown rate of 50 points for 5 yuan, 100 points give 10 yuan. That leaves 125 -
		// 100 = 25 points and raises the red packets from 12 to 22.
		points.get().findViewById(R.id.rl_current_integral).performClick();
		Activity exchange = Host.openNext(points.get());
		assertTrue(Host.waitFor(() -> text(exchange).contains("50积分可兑换5元红包") && text(exchange).contains("400积分可兑换40元红包")));
		exchange.findViewById(R.id.tv_exchange100).performClick();
		TextView left = (TextView) exchange.findViewById(R.id.tv_integral);
		assertTrue(Host.waitFor(() -> "25".equals(left.getText().toString())));
		assertEquals(25, customer.totalPoints());
		assertEquals(22.0, customer.totalHongbao(), 0.001);
		assertEquals(22.0, App.getApp().user.totalhongbao, 0.001);

		// With 25 points left, the 50-point exchange is refused with a toast and the store stays
		// unchanged.
		exchange.findViewById(R.id.tv_exchange50).performClick();
		assertEquals("积分不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(25, customer.totalPoints());
		// After resume the points screen shows the new total.
		points.pause().resume();
		assertEquals("25", ((TextView) points.get().findViewById(R.id.tv_integral)).getText().toString());
	}

	@Test
	public void redPacketsShowTheBalanceAndTheirRecords() {
		Activity red = open(R.id.ll_my_red_package_value);
		// The seeded red packet balance.
		assertTrue(text(red).contains("￥12.00"));
		red.findViewById(R.id.tv_exchange).performClick();
		assertEquals(IntegralExchangeActivity.class.getName(), shadowOf(red).getNextStartedActivity().getComponent().getClassName());
		red.findViewById(R.id.tv_history_record).performClick();
		Activity records = Host.openNext(red);
		// The income tab lists both gains; the -3.00 use belongs to the spending tab.
		assertTrue(Host.waitFor(() -> text(records).contains("注册红包") && text(records).contains("+10.00") && text(records).contains("+5.00")));
		assertFalse(text(records).contains("-3.00"));
		tab(records, 1);
		assertTrue(Host.waitFor(() -> text(records).contains("订单使用红包") && text(records).contains("-3.00")));
	}

	/** The wallet's balance in the store, read under the lock its server thread holds. */
	private double account() {
		synchronized (store) {
			return customer.account();
		}
	}

	/** Goes to pay and gives the result the pay-result screen is started with. */
	private static String payResult(Activity recharge) {
		recharge.findViewById(R.id.tv_go_pay).performClick();
		// A one-element array lets the lambda keep the intent it polls for, because a captured
		// local cannot be assigned.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent, so it is read once and kept.
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(recharge).getNextStartedActivity()) != null));
		assertEquals(PayResultActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0].getStringExtra("result");
	}

	/** A finger put down near the right edge at y, moved by dy in steps (by dy 0: to the left edge), then lifted. */
	private static void drag(View v, int y, int dy) {
		// For dy 0, dx = 20 - x moves the finger to x 20: on a 480 px wide view it goes from 470
		// to 20.
		int x = v.getWidth() - 10;
		int dx = dy == 0 ? 20 - x : 0;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Clicks a tab of a record screen's SlidingTabLayout. */
	private static void tab(Activity a, int index) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.id_tab)).getChildAt(0)).getChildAt(index).performClick();
	}

	/**
	 * Returns the started intent without launching it, for tests that need a controller they can
	 * resume.
	 */
	private Intent opened(int id) {
		me.findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}

	/**
	 * Clicks the row and launches the screen it started.
	 */
	private Activity open(int id) {
		me.findViewById(id).performClick();
		return Host.openNext(me);
	}

	private static String text(Activity a) {
		// All shown texts of the window, one per line, for substring checks.
		return Host.texts(a.getWindow().getDecorView());
	}
}
