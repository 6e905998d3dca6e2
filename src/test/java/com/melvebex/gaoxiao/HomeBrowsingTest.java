/*
 * Drives the home tab and the screens it reaches as a user would, under Robolectric. Each test
 * builds activities, then runs the main looper with Host.waitFor until the stub server's replies
 * show up. It taps views found by their text and checks the started intents, the screen texts and
 * the store. Robolectric records started activities but launches none, so tests read the next
 * started intent and build the target themselves. Results of screens started for a result are
 * handed back with returnResult. Each test begins from the seed data, so any edit a test makes to
 * the store stays within that test.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.activity.ProductListActivity;
import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.db.MessageBean;
import com.melvebex.gaoxiao.home.activity.HomeActivity;
import com.melvebex.gaoxiao.home.activity.PublicWebActivity;
import com.melvebex.gaoxiao.home.activity.UniversityListActivity;
import com.melvebex.gaoxiao.myself.activity.ContactUsActivity;
import com.melvebex.my.citylist.CityListActivity;
import com.melvebex.my.citylist.CityResult;
import com.melvebex.my.citylist.PinyinComparator;
import com.melvebex.share.ShareActivity;
import com.melvebex.stub.Store;
import com.melvebex.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 4, 5, 6, 12 and 13: the home tab, city and university, notices, daily offers and sharing.
 * Native graphics as in StartTest: the same Robolectric sandbox, so one Host and one server on its port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeBrowsingTest {
	/**
	 * The stub server's data for this test; tests change it directly so that the next reply
	 * differs from the seed.
	 */
	private Store store;

	@Before
	public void freshStore() {
		// Replaced before every test, so the names and counts asserted below hold whatever order
		// the tests run in.
		store = Host.freshServer().store;
	}

	@Test
	public void homeTabShowsTheUniversitysShopAndItsEntries() {
		// The version reply set here is the one the update dialog is expected to name further
		// down.
		store.version.put("version_no", "1.1");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The tab host only records the home tab's intent, so the tab is built by hand from that
		// same intent.
		Intent tab = shadowOf(shadowOf(MainActivity.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, tab).setup();
		HomeActivity home = controller.get();
		View root = home.getWindow().getDecorView();
		// Waits until the server's reply has filled the page, then checks that the location,
		// notice, categories and products all appear.
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("斯伯丁篮球 7号")));
		String texts = Host.texts(root);
		for (String s : new String[] {"廊坊", "燕京理工学院", "国庆假期配送安排", "食品饮料", "文体用品", "全部分类", "休闲零食", "手机配件",
				"奥利奥夹心饼干 原味 388g", "三只松鼠每日坚果 750g", "可折叠收纳箱 大号"}) {
			assertTrue(s, texts.contains(s));
		}
		// Seconds left by the app's own countdown, compared with the seconds made from the shown
		// hour, minute and second fields.
		long left = Tools.getNextCountDown(null) / 1000;
		long shown = 3600 * Integer.parseInt(text(home, R.id.tv_hour)) + 60 * Integer.parseInt(text(home, R.id.tv_minute))
				+ Integer.parseInt(text(home, R.id.tv_second));
		// The difference is taken modulo twelve hours and from either side, so a wrap near the
		// boundary still passes. For example, left 43190 and shown 5 give off 43185, and 43200 -
		// 43185 = 15 is under the one-minute tolerance.
		long off = Math.abs(left - shown) % (12 * 3600);
		assertTrue(shown + " ~ " + left, Math.min(off, 12 * 3600 - off) < 60);
		// The version check started when MainActivity was set up shows its dialog with the version
		// put in the store.
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The first image of the banner's first page opens the web screen with the banner's title
		// and a link on the stub server's port.
		ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_banner_container)).getChildAt(0);
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(PublicWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("开学季 宿舍好物低至7折", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1:" + Host.PORT + "/huodong/1", web.getStringExtra("url"));

		// Each check reads the next started intent, which also removes it, so each check sees only
		// the intent its own tap started.
		tap(root, "食品饮料");
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("category_id"));
		assertEquals("1", list.getStringExtra("is_all"));
		tap(root, "斯伯丁篮球 7号");
		assertEquals("19", shadowOf(home).getNextStartedActivity().getStringExtra("product_id"));
		tap(root, "查看更多 >");
		assertEquals("11", shadowOf(home).getNextStartedActivity().getStringExtra("category_id"));
		// Focusing the search box alone is expected to start the search screen, flagged by the
		// isJump extra.
		home.findViewById(R.id.et_keyword).requestFocus();
		assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("isJump", false));

		// An unread message is written straight to the local database; the badge reads it only on
		// resume, hence the pause and resume below.
		MessageBean message = new MessageBean();
		message.setTitle("新到货");
		message.setContent("牛奶到货了");
		message.setIsHasRead("0");
		DbHelper db = new DbHelper(home);
		db.saveMessage(message);
		db.close();
		controller.pause().resume();
		assertEquals("1", text(home, R.id.tv_message_count));

		// Renames a product in the store, then pulls the scroll view down; the new name showing
		// proves the page was fetched again rather than kept.
		store.products.get("19").name = "斯伯丁篮球 7号 新款";
		View scroll = home.findViewById(R.id.sc_home_layout);
		drag(scroll, 300);
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("斯伯丁篮球 7号 新款")));
	}

	@Test
	public void choosingACityAndUniversityReloadsTheHomeTabForIt() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View root = home.getWindow().getDecorView();
		// Waits for the first school's products before the notices are trimmed, so the first load
		// still shows its notice.
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("可折叠收纳箱 大号")));
		synchronized (store) {
			store.notices.removeIf(n -> !"44".equals(n.unt_id)); // the school chosen below has none
		}
		// Tapping the school name starts the city list for a result; the intent is kept so the
		// result can be handed back later.
		tap(root, "燕京理工学院");
		Intent toCities = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity cities = Robolectric.buildActivity(CityListActivity.class, toCities).setup().get();
		View cityRoot = cities.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(cityRoot).contains("天津")));
		// The current location shows the city of the school chosen before.
		assertEquals("廊坊", text(cities, R.id.tv_current_location));
		View sideBar = cities.findViewById(R.id.sidrbar);
		// A touch at 19.5/26 of the side bar's height lands in the middle of slot 19 when the bar
		// is split into 26 equal slots, and the letter dialog is expected to read T.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 19.5f / 26, 0));
		assertEquals("T", text(cities, R.id.dialog));
		((EditText) cities.findViewById(R.id.filter_edit)).setText("北");
		// Filtering takes effect only after the looper runs, so the test waits for a city to drop
		// out before checking the city that is kept.
		assertTrue(Host.waitFor(() -> !Host.texts(cityRoot).contains("天津")));
		assertTrue(Host.texts(cityRoot).contains("北京"));

		// The city screen in turn starts the university list for a result, which lists only the
		// chosen city's schools.
		tap(cityRoot, "北京");
		Intent toUniversities = shadowOf(cities).getNextStartedActivityForResult().intent;
		Activity universities = Robolectric.buildActivity(UniversityListActivity.class, toUniversities).setup().get();
		View uniRoot = universities.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(uniRoot).contains("中国传媒大学")));
		assertFalse(Host.texts(uniRoot).contains("燕京理工学院"));
		tap(uniRoot, "中国传媒大学");
		// Results go back innermost first, as the screens would close: from the university list to
		// the city list, then from the city list to home.
		returnResult(cities, toUniversities, universities);
		returnResult(home, toCities, cities);
		assertEquals("北京", text(home, R.id.tv_city));
		assertEquals("中国传媒大学", text(home, R.id.tv_college));
		// Home reloads for the new school: its products appear and the previous school's are gone.
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("海飞丝去屑洗发露 400ml")));
		assertFalse(Host.texts(root).contains("可折叠收纳箱 大号"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the old notices' rotation is stopped
		TextSwitcher notice = home.findViewById(R.id.tv_notice); // Robolectric's ViewAnimator: the text set on either view
		assertTrue((((TextView) notice.getChildAt(0)).getText() + "|" + ((TextView) notice.getChildAt(1)).getText()).contains("暂无公告"));
		// The choice is saved in the config preferences under unt_id.
		assertEquals("48", home.getSharedPreferences("config", 0).getString("unt_id", null));
	}

	@Test
	public void noticesListTheUniversitysNoticesAndOpenOne() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View root = home.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("国庆假期配送安排")));
		// Added after home has loaded, so it can show on the notice list only if that screen
		// fetches from the server itself.
		Store.Notice added = new Store.Notice();
		added.unt_id = "44";
		added.title = "图书馆旁新开自提点";
		added.description = "下单时可选图书馆自提。";
		added.time = "2015-10-08 08:00:00";
		store.notices.add(added);
		// The notice label opens the current school's notice list; a notice of another school must
		// not appear there.
		tap(root, "公告：");
		Activity notices = Host.openNext(home);
		View list = notices.getWindow().getDecorView();
		assertTrue(Host.texts(list).contains("满19.9元免运费"));
		assertTrue(Host.waitFor(() -> Host.texts(list).contains("图书馆旁新开自提点")));
		assertFalse(Host.texts(list).contains("北华航天校园店开业"));
		// Opening a notice passes its title, time and content to the detail screen.
		tap(list, "满19.9元免运费");
		Activity detail = Host.openNext(notices);
		assertEquals("满19.9元免运费", text(detail, R.id.tv_title));
		assertEquals("2015-09-02 08:00:00", text(detail, R.id.tv_time));
		assertEquals("订单商品满19.9元免运费，不满收取1元运费。", text(detail, R.id.tv_content));
	}

	@Test
	public void dailyOffersPageAndAddToTheCart() {
		// Adding to the cart needs a logged-in user, so the login screen is run first.
		Host.logIn("13800000000", "123456");
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains("每日优惠")));
		tap(home.getWindow().getDecorView(), "每日优惠");
		Activity daily = Host.openNext(home);
		PullToRefreshGridView grid = (PullToRefreshGridView) daily.findViewById(R.id.gv_daily_recommendation_list);
		GridView cells = grid.getRefreshableView();
		// The first page holds 20 products; more come only when the user pulls up from the end.
		assertTrue(Host.waitFor(() -> cells.getCount() == 20));
		// the biggest discount first: 9.9 instead of 39.0
		assertTrue(Host.texts(cells).contains("【秒杀】入耳式线控耳机"));
		// Scrolls to the last cell so that the upward drag starts at the end of the grid; the
		// wait's result is not asserted, because the count after the drag is what is checked.
		cells.setSelection(19);
		Host.waitFor(() -> cells.getLastVisiblePosition() == 19);
		drag(grid, -300);
		assertTrue(Host.waitFor(() -> cells.getCount() == 24)); // the 24 products of this university

		cells.setSelection(0);
		Host.waitFor(() -> cells.getFirstVisiblePosition() == 0);
		// The first cell's cart button is expected to raise the saved cart count to 4 and leave
		// one of product 23 in the store's cart.
		cells.getChildAt(0).findViewById(R.id.iv_add_shopcart).performClick();
		assertTrue(Host.waitFor(() -> daily.getSharedPreferences("config", 0).getInt("shopcartCount", 0) == 4));
		assertEquals(1, (int) store.customers.get("1").cart.get("23"));
		assertEquals(View.VISIBLE, daily.findViewById(R.id.rl_shopcartfly_layout).getVisibility());
		tap(cells, "【秒杀】入耳式线控耳机");
		assertEquals("23", shadowOf(daily).getNextStartedActivity().getStringExtra("product_id"));
	}

	@Test
	public void sharingAProductReportsTheResult() {
		// The detail screen is opened straight from an intent carrying the product id, without
		// going through the home tab.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", "3");
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
		assertTrue(Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("三只松鼠每日坚果 750g")));
		// Share opens a dialog of targets; picking one starts the share screen with the product's
		// text already filled in.
		detail.findViewById(R.id.ll_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick();
		Activity share = Host.openNext(detail);
		assertEquals("我在@大学帮 发现了一个不错的商品 \n三只松鼠每日坚果 750g  \n大学帮客户端下载地址：www.shareapp.example", text(share, R.id.tv_text));
		((EditText) share.findViewById(R.id.et_share_content)).setText("好吃");
		// The remaining-character count shown after two characters are typed.
		assertEquals("61", text(share, R.id.tv_text_limit));
		// Sending finishes the screen at once, with the share done in the background, so the
		// success toast has to be waited for.
		share.findViewById(R.id.ll_title_right_text).performClick();
		assertTrue(share.isFinishing());
		assertTrue(ShadowToast.showedToast("分享操作正在后台执行..."));
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("分享成功")));
		// The shared text joins the typed words and the prefilled text with " | ".
		assertEquals("好吃 | " + text(share, R.id.tv_text), Platform.getLastShared().getText());
	}

	@Test
	public void cityListTakesTypingAndHeaderTapsWithOrWithoutItsCities() {
		// With the server stopped the city request fails, so the reload button is expected to
		// appear; the taps and typing before it act on an empty list.
		Host.stopServer();
		Activity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		View root = cities.getWindow().getDecorView();
		cities.findViewById(R.id.tv_current_location).performClick();
		((EditText) cities.findViewById(R.id.filter_edit)).setText("北");
		((EditText) cities.findViewById(R.id.filter_edit)).setText("");
		assertTrue(Host.waitFor(() -> cities.findViewById(R.id.tv_reLoad) != null && cities.findViewById(R.id.tv_reLoad).isShown()));
		// Starts a server again on the same port so that the reload can fetch the cities.
		Host.server();
		cities.findViewById(R.id.tv_reLoad).performClick();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("天津")));
		// The header row for all cities is not a city, so tapping it starts nothing.
		tap(root, "全部城市");
		assertNull(shadowOf(cities).getNextStartedActivity());
		// A city whose abbr is "#" compared with itself must give 0.
		CityResult.City other = new CityResult.City();
		other.abbr = "#";
		assertEquals(0, new PinyinComparator().compare(other, other));
	}

	@Test
	public void aShareCarriesItsOwnLinkAndItsResultIsToldOnce() {
		// Any screen with showShareDialog can start a share; here the second argument is null and
		// an explicit link is passed.
		ContactUsActivity page = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		page.showShareDialog("新到货", null, "http://127.0.0.1/p/3");
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
		Intent open = shadowOf(page).getNextStartedActivity();
		// A first share screen is opened and destroyed without sending, so it must report nothing.
		Robolectric.buildActivity(ShareActivity.class, open).setup().pause().stop().destroy(); // left without sharing
		Activity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		share.findViewById(R.id.ll_title_right_text).performClick();
		int told = ShadowToast.shownToastCount();
		// Waits for a toast beyond the count taken before sending, and for no thread still running
		// share-package code; the looper is then drained so that exactly one more toast shows the
		// result was told once.
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > told && !Host.running("com.melvebex.share.")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(told + 1, ShadowToast.shownToastCount());
		// The link given to showShareDialog is the one that was shared.
		assertEquals("http://127.0.0.1/p/3", Platform.getLastShared().getUrl());
	}

	@Test
	public void aReloadedHomeTabKeepsNothingOfTheCellsBefore() {
		// Edits the seeded home data at index 1 in place; the reloads below are expected to
		// reflect each edit.
		Store.Home home44 = store.home.get(1);
		home44.best_select = List.of("3", "7", "11", "12"); // two blank cells end the boutique grid
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View root = home.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("可折叠收纳箱 大号")));
		// The reload has fewer categories than before and more boutique items, so cells are both
		// removed and filled.
		home44.index_category = List.of("1", "2");
		home44.recommend = List.of("11", "122"); // milk has one product
		home44.best_select = List.of("3", "7", "11", "12", "14", "19");
		// A pull down at the top of the scroll view reloads the home data.
		drag(home.findViewById(R.id.sc_home_layout), 300);
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("牛奶乳品")));
		// Two boutique products follow each other with their current and old prices, so cells that
		// were blank before are now filled.
		assertTrue(Host.texts(root).contains("小米移动电源 10000mAh\n￥79.00\n￥99.00\n斯伯丁篮球 7号\n￥129.00\n￥168.00\n"));
		ViewGroup categories = home.findViewById(R.id.gv_home_category_list);
		// With two categories, the cell at index 2 must hold no drawable left over from an earlier
		// bind.
		assertNull(((ImageView) categories.getChildAt(2).findViewById(R.id.iv_image)).getDrawable());
		// The second row of the product list is the milk category, holding its one product and no
		// rows kept from before.
		View milk = ((ViewGroup) home.findViewById(R.id.lv_home_product_list)).getChildAt(1);
		assertEquals("牛奶乳品\n查看更多 >\n伊利纯牛奶 250ml×16盒\n￥45.90\n", Host.texts(milk));
		// Going back to four categories rebinds the cell at index 2, which must then carry no
		// background from the two-category load.
		home44.index_category = List.of("1", "2", "3", "4");
		drag(home.findViewById(R.id.sc_home_layout), 300);
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("文体用品")));
		assertNull(categories.getChildAt(2).findViewById(R.id.iv_image).getBackground()); // the icon of all categories
	}

	// ---- helpers: what a user does on the screen ----

	static String text(Activity a, int id) {
		// Throws if the id is missing from the activity or does not name a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the shown view with this text: the nearest clickable view around it, or its list row. */
	static void tap(View root, String text) {
		// Fails with the text as the message when no shown view carries it.
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs to the first ancestor that has a click listener; a row inside an AdapterView is
		// clicked as an item instead, because the list handles its rows through item clicks.
		while (!v.hasOnClickListeners()) {
			ViewParent parent = v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// The position is looked up from the row view, and the id from the adapter at that
				// position.
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) parent;
		}
		v.performClick();
	}

	static View find(View view, String text) {
		// The search is depth-first in child order and returns the first exact match; a view that
		// is invisible or gone hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares the characters of any CharSequence, so styled or built text still
		// matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger drag down (dy > 0) or up over the view. */
	static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px from the top for a downward drag and 10 px from the bottom for
		// an upward one. With height 800 and dy -300 it goes from 790 to 490.
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each a tenth of dy further, then the lift at 120 ms.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The child screen closed: its result goes back to the screen that started it for a result. */
	static void returnResult(Activity caller, Intent request, Activity child) {
		// The child must already have called finish; Robolectric does not pass results back by
		// itself, so the child's code and data are handed to the caller here.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

}
