/*
 * Logs in against a fresh stub server, then drives the order screens reached from the mine tab. It
 * checks each tab's list and the detail screen each order state opens, then paging, paying,
 * cancelling, confirming receipt, evaluating and group orders, on both the screens and the stub
 * Store. Each test opens a screen by clicking a row on the MyselfActivity built in login. It then
 * finds the loaded order list with orderList, which searches the view pager for a ListView that
 * has an adapter. order fetches a seeded Store order by status, so tests can change it and assert
 * on the server-side record directly.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melvebex.gaoxiao.activity.ProductEvaluationListActivity;
import com.melvebex.gaoxiao.home.activity.ProductGroupPurchaseDetailActivity;
import com.melvebex.gaoxiao.myself.activity.EvaluationActivity;
import com.melvebex.gaoxiao.myself.activity.MyselfActivity;
import com.melvebex.gaoxiao.myself.activity.OrderClosedDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderConfirmedDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderListActivity;
import com.melvebex.gaoxiao.myself.activity.OrderUnConfirmDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderUnPayDetailActivity;
import com.melvebex.gaoxiao.myself.activity.RefundActivity;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.gaoxiao.myself.bean.OrdersResult;
import com.melvebex.gaoxiao.shopcart.activity.PayConfirmActivity;
import com.melvebex.net.util.App;
import com.melvebex.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 31-33: my orders by tab and their detail by state, cancel, confirm, evaluate, refund, group orders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox, so that one Host (and server on the port) serves both
public class MyOrdersTest {
	/**
	 * The stub server's data, replaced before every test; tests seed orders into it and assert the
	 * states the screens leave in it.
	 */
	private Store store;
	private MyselfActivity me;

	@Before
	public void login() {
		// The new server has to exist before logIn so that the session is made on this test's
		// store.
		store = Host.freshServer().store;
		Host.logIn("13800000000", "123456");
		// Every open call clicks a row on this activity, so it is built once the user is logged
		// in.
		me = Robolectric.buildActivity(MyselfActivity.class).setup().get();
	}

	@Test
	public void eachTabListsItsOrdersAndEachOrderOpensTheDetailOfItsState() {
		Activity list = open(R.id.ll_all_order);
		ListView all = orderList(list, null);
		Class<?>[] screens = {OrderUnPayDetailActivity.class, OrderUnConfirmDetailActivity.class, OrderConfirmedDetailActivity.class,
				OrderClosedDetailActivity.class};
		String[] states = {"待付款", "待收货", "待评价", "已关闭"};
		// The list has one extra row before and one after the orders, so orders sit at positions 1
		// to count-2; four seeded orders give a count of 6.
		assertEquals(4, all.getCount() - 2);
		for (int i = 0; i < 4; i++) {
			// Rows are expected in the same order as the states and screens arrays.
			OrdersResult.Order o = (OrdersResult.Order) all.getItemAtPosition(i + 1);
			assertEquals(states[i], o.order_status);
			all.performItemClick(null, i + 1, 0);
			Activity detail = Host.openNext(list);
			assertEquals(screens[i], detail.getClass());
			// The order's status string equals its Store status, so order() finds the record whose
			// total the detail must show after the ￥ sign.
			assertTrue(Host.waitFor(() -> text(detail).contains(o.order_no) && text(detail).contains("￥" + order(o.order_status).total)));
		}
		((ViewGroup) list.findViewById(R.id.ll_column_content)).getChildAt(1).performClick();
		ListView toReceive = orderList(list, all);
		assertEquals(1, toReceive.getCount() - 2);
		assertEquals("待收货", ((OrdersResult.Order) toReceive.getItemAtPosition(1)).order_status);
	}

	@Test
	public void aLongListLoadsItsNextPageOnce() throws Exception {
		// The seed order lends its product lines so the added orders render like the seeded ones.
		Store.Order seed = order("待付款");
		// 21 added unpaid orders plus the seeded one make 22, more than the first page of 20
		// checked below.
		for (int i = 0; i < 21; i++) {
			Store.Order o = new Store.Order();
			o.order_id = String.valueOf(5000 + i);
			o.order_no = "P" + i;
			o.customer_id = "1";
			o.status = "待付款";
			// Minutes 10 to 30 give each added order its own time.
			o.date_added = "2015-09-01 10:" + (10 + i) + ":00";
			o.lines = seed.lines;
			store.orders.add(o);
		}
		Activity list = open(R.id.ll_wait_pay);
		ListView unpaid = orderList(list, null);
		assertEquals(20, unpaid.getCount() - 2);
		// pulled down to refresh while page 2 is on its way: page 2 is added, not shown alone; then page 1 replaces all
		unpaid.getAdapter().getView(unpaid.getCount() - 1, null, unpaid).performClick();
		Host.awaitReplies();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			// A down, move and up at x 100, going from y 0 to 400, all stamped with time t: a
			// downward drag that starts the pull-to-refresh.
			unpaid.onTouchEvent(MotionEvent.obtain(t, t, new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}[i], 100, i == 0 ? 0 : 400, 0));
		}
		// Runs main-looper tasks one at a time and stops once the count leaves 20 or the queue is
		// empty, so the state between the two replies can be checked.
		while (unpaid.getCount() - 2 == 20 && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The count never drops below 20 here: page 2 is appended to page 1, not shown on its own.
		assertTrue(unpaid.getCount() - 2 >= 20);
		Host.awaitReplies();
		// After the refresh reply, page 1 replaces the list, so the count is back to 20.
		assertTrue(Host.waitFor(() -> unpaid.getCount() - 2 == 20));
		unpaid.getAdapter().getView(unpaid.getCount() - 1, null, unpaid).performClick();
		// Loading the next page again gives 20 + 2 = 22, all the unpaid orders.
		assertTrue(Host.waitFor(() -> unpaid.getCount() - 2 == 22));
		HashSet<String> ids = new HashSet<>();
		for (int i = 1; i <= 22; i++) {
			ids.add(((OrdersResult.Order) unpaid.getItemAtPosition(i)).order_id);
		}
		// 22 distinct ids over 22 rows show that no order was listed twice across the pages.
		assertEquals(22, ids.size());
		// With every order loaded the footer is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.footer_layout).getVisibility());
	}

	@Test
	public void anUnpaidOrderGoesToPayOrCancelsGivingBackStockAndRedPacket() {
		// An order id the store does not hold; the detail screen reports it with a toast.
		Activity missing = Robolectric.buildActivity(OrderUnPayDetailActivity.class, new Intent().putExtra("order_id", "9999")).setup().get();
		assertTrue(Host.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
		missing.findViewById(R.id.tv_cancle_order).performClick();
		missing.findViewById(R.id.tv_to_pay).performClick();
		// Neither button on the empty detail starts another screen.
		assertNull(shadowOf(missing).getNextStartedActivity());
		Store.Order o = order("待付款");
		o.hongbao = 3; // the seeded red packet movement "订单使用红包" -3.00
		// Stock of product 1 before cancelling; the cancel must give back the order's 2 units.
		int stock = store.products.get("1").quantity;
		Activity list = open(R.id.ll_wait_pay);
		orderList(list, null).performItemClick(null, 1, 0);
		Activity detail = Host.openNext(list);
		// The red packet set above shows on the detail as ￥3.00.
		assertTrue(Host.waitFor(() -> text(detail).contains("￥3.00")));
		detail.findViewById(R.id.tv_to_pay).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(PayConfirmActivity.class.getName(), pay.getComponent().getClassName());
		// The detail hands its loaded order to the pay screen as the serializable "order" extra.
		assertEquals(o.order_no, ((OrderDetailResult.OrderDetail) pay.getSerializableExtra("order")).order_no);
		detail.findViewById(R.id.tv_cancle_order).performClick();
		assertTrue(Host.waitFor(() -> detail.isFinishing()));
		assertEquals("已关闭", o.status);
		assertEquals(stock + 2, store.products.get("1").quantity);
		// The 3.00 red packet returns to the customer, whose movements then total 15.
		assertEquals(15.0, store.customers.get("1").totalHongbao(), 0.001);
		// The logged-in user's unpaid counter drops to zero once its only unpaid order is closed.
		assertEquals(0, App.getApp().user.daifu);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		// After the cancel the order list reopens at tab index 0.
		assertEquals(0, next.getIntExtra("index", -1));
	}

	@Test
	public void confirmingReceiptMovesTheOrderToEvaluateAndRefundOffersTheHotline() {
		Store.Order o = order("待收货");
		Activity list = open(R.id.ll_wait_receive);
		orderList(list, null).performItemClick(null, 1, 0);
		Activity detail = Host.openNext(list);
		assertTrue(Host.waitFor(() -> text(detail).contains(o.order_no)));
		// The refund screen is opened from the to-receive detail before receipt is confirmed.
		detail.findViewById(R.id.tv_refund).performClick();
		Activity refund = Host.openNext(detail);
		assertEquals(RefundActivity.class, refund.getClass());
		refund.findViewById(R.id.tv_one_key_call).performClick();
		Intent dial = shadowOf(refund).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10000000000", dial.getDataString());

		detail.findViewById(R.id.tv_confirm_receive).performClick();
		assertTrue(Host.waitFor(() -> detail.isFinishing()));
		assertEquals("待评价", o.status);
		assertEquals(0, App.getApp().user.daishou);
		// Confirming moves the order to be evaluated, so that counter rises to 2 and the
		// to-receive counter falls to 0.
		assertEquals(2, App.getApp().user.daiping);
		// The list reopens at tab index 2.
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("index", -1));
	}

	@Test
	public void evaluatingEachProductStoresItsReviewAndClosesTheOrdersEvaluation() {
		Store.Order o = order("待评价");
		Activity list = open(R.id.ll_wait_evaluation);
		orderList(list, null).performItemClick(null, 1, 0);
		Activity detail = Host.openNext(list);
		ListView products = (ListView) detail.findViewById(R.id.lv_order_product_confirmed_list);
		// The order being evaluated has two product rows.
		assertTrue(Host.waitFor(() -> products.getChildCount() == 2));

		// the screen's own 评价 button takes the first product not yet evaluated
		detail.findViewById(R.id.tv_evaluation).performClick();
		Activity eval = evaluate(detail, "很好用，推荐", 4);
		assertTrue(text(eval).contains(o.lines.get(0).name));
		// Line status 1 marks the first product as evaluated; the order keeps 待评价 until every line
		// is.
		assertEquals(1, o.lines.get(0).status);
		assertEquals("待评价", o.status);
		assertTrue(Host.waitFor(() -> text(products).contains("已评")));

		// The second row's own evaluate button starts the evaluation of the second product.
		products.getChildAt(1).findViewById(R.id.ll_evaluate).performClick();
		// Empty content with five stars; the last assertion shows it is stored as 好评.
		evaluate(detail, "", 5);
		assertEquals("已评价", o.status);
		assertEquals(0, App.getApp().user.daiping);

		Intent reviews = new Intent(App.getApp(), ProductEvaluationListActivity.class).putExtra("product_id", o.lines.get(0).product_id);
		Activity shown = Robolectric.buildActivity(ProductEvaluationListActivity.class, reviews).setup().get();
		assertTrue(Host.waitFor(() -> text(shown).contains("很好用，推荐")));
		// The newest stored review is the one from the empty content.
		assertEquals("好评", store.reviews.get(store.reviews.size() - 1).text);
	}

	@Test
	public void groupOrdersCountDownAndOpenTheGroupDetail() {
		// Adding customer "1" to every group makes each of them one of the user's group orders.
		for (Store.Group g : store.group_buy) {
			g.members.add("1");
		}
		Activity groups = open(R.id.rl_my_group_order);
		// The pattern matches a countdown such as 2天3时4分 anywhere on the screen; (?s) lets the dot
		// cross line breaks.
		assertTrue(Host.waitFor(() -> text(groups).contains("参团人数3/5人") && text(groups).matches("(?s).*\\d+天\\d+时\\d+分.*")));
		assertTrue(text(groups).contains("拼单中") && text(groups).contains("拼单成功"));
		ListView lv = (ListView) groups.findViewById(R.id.lv_my_group_order_list);
		assertEquals(View.GONE, groups.findViewById(R.id.footer_layout).getVisibility());
		lv.performItemClick(null, 1, 0);
		Intent next = shadowOf(groups).getNextStartedActivity();
		assertEquals(ProductGroupPurchaseDetailActivity.class.getName(), next.getComponent().getClassName());
		// The first group row opens the group detail of product 24.
		assertEquals("24", next.getStringExtra("product_id"));
	}

	/** Rates the product on the evaluation screen just started for a result, commits and hands the result back. */
	private Activity evaluate(Activity detail, String content, int stars) {
		// The intent the detail started for a result; the evaluation screen is built from it
		// because no screen is launched for real.
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		Activity eval = Robolectric.buildActivity(EvaluationActivity.class, started.intent).setup().get();
		eval.findViewById(R.id.tv_commit).performClick();
		// A commit with no rating only shows this toast.
		assertEquals("请对该商品进行评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) eval.findViewById(R.id.rb_order_product_score)).setRating(stars);
		((EditText) eval.findViewById(R.id.et_evaluation_content)).setText(content);
		eval.findViewById(R.id.tv_commit).performClick();
		assertTrue(Host.waitFor(() -> eval.isFinishing()));
		// Hands the evaluation's result code and intent back to the detail by hand so it refreshes
		// its product rows.
		shadowOf(detail).receiveResult(started.intent, shadowOf(eval).getResultCode(), shadowOf(eval).getResultIntent());
		return eval;
	}

	private Activity open(int id) {
		me.findViewById(id).performClick();
		return Host.openNext(me);
	}

	/** Waits for an order tab other than the given one to show its list. */
	private static ListView orderList(Activity list, ListView other) {
		// Refilled on every poll, so a list from an earlier poll is never kept.
		List<ListView> found = new ArrayList<>();
		assertTrue(Host.waitFor(() -> {
			found.clear();
			collectLoaded(list.findViewById(R.id.vp_order_layout), found);
			// Drops the list given by the caller, so a tab that loaded earlier is not returned
			// again.
			found.remove(other);
			return !found.isEmpty();
		}));
		return found.get(0);
	}

	private static void collectLoaded(View v, List<ListView> found) {
		// Only a ListView with an adapter counts as loaded; other view groups are searched through
		// their children, depth first.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			found.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectLoaded(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	private Store.Order order(String status) {
		for (Store.Order o : store.orders) {
			if (o.status.equals(status)) {
				return o;
			}
		}
		// Fails the test naming the status when no seeded order has it.
		throw new AssertionError(status);
	}

	private static String text(Activity a) {
		// The decor view covers the whole window, titles included.
		return Host.texts(a.getWindow().getDecorView());
	}

	private static String text(View v) {
		return Host.texts(v);
	}
}
