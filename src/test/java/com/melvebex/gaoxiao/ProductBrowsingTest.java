/*
 * Drives the browsing screens against a stub store reset before each test: the all-categories
 * page, the category tab, product lists with sorting and paging, search with its hot keywords and
 * history, and the product detail with its cart, collect and sub-pages. Each test first seeds or
 * alters the store, then opens a screen through open or a tab and waits with Host.waitFor for
 * server replies to show. Results are read both from views and from the store's customers and
 * products. The helpers at the end read product names out of whichever list a screen holds, check
 * sort order against store prices or sales, and reach the list footer and the cart badge.
 */
package com.melvebex.gaoxiao;

import static com.melvebex.gaoxiao.HomeBrowsingTest.drag;
import static com.melvebex.gaoxiao.HomeBrowsingTest.tap;
import static com.melvebex.gaoxiao.HomeBrowsingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.activity.ProductImgTextDetailActivity;
import com.melvebex.gaoxiao.activity.ProductListActivity;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.home.activity.HomeActivity;
import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.gaoxiao.search.activity.SearchActivity;
import com.melvebex.gaoxiao.shopcart.activity.OrderConfirmActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.net.util.App;
import com.melvebex.stub.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 to 11: all categories, the category tab, product lists, search and the product detail.
 * Native graphics as in StartTest: the same Robolectric sandbox, so one Host and one server on its port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductBrowsingTest {
	/**
	 * This is the store of the current stub server, replaced before each test, so one test's edits
	 * never reach the next.
	 */
	private Store store;

	@Before
	public void freshStore() {
		store = Host.freshServer().store;
	}

	@Test
	public void allCategoriesLeadToASubCategorysProducts() {
		// Adds a childless category under parent 4, so the all-categories page must lay out one
		// row with no sub-category grid.
		Store.Category instruments = new Store.Category();
		instruments.category_id = "43";
		instruments.parent_id = "4";
		instruments.name = "乐器"; // no sub-categories
		store.categories.add(instruments);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains("全部分类")));
		tap(home.getWindow().getDecorView(), "全部分类");
		Activity all = Host.openNext(home);
		View root = all.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("运动户外")));
		for (String name : new String[] {"休闲零食", "饼干糕点", "方便速食", "饮料冲调", "牛奶乳品", "健身器材"}) {
			assertTrue(name, Host.texts(root).contains(name));
		}
		ViewGroup rows = all.findViewById(R.id.lv_category_list); // measured with no stale grid in its row
		// The last row's bottom equals the list height only if each row was measured to its own
		// content, so a grid left over in a reused row would show up as a mismatch.
		assertEquals(rows.getChildAt(rows.getChildCount() - 1).getBottom(), rows.getHeight());
		tap(root, "牛奶乳品");
		Activity list = Host.openNext(all);
		// Tapping a sub-category passes its id as a string extra, and "122" is the id the store
		// gives that name.
		assertEquals("122", list.getIntent().getStringExtra("category_id"));
		assertTrue(Host.waitFor(() -> names(list).equals(List.of("伊利纯牛奶 250ml×16盒"))));
	}

	@Test
	public void categoryTabLeadsThroughSubCategoriesToProducts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_category).performClick();
		// The category tab runs inside MainActivity's static TabHost, so its activity is taken
		// from there rather than from a started intent.
		Activity tab = Host.openCurrentTab(MainActivity.mTabHost);
		View root = tab.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("文体用品")));
		// The first category's sub-categories show as one text, each name followed by a space.
		assertTrue(Host.texts(root).contains("休闲零食 饮料冲调 "));
		tap(root, "食品饮料");
		Activity sub = Host.openNext(tab);
		View subRoot = sub.getWindow().getDecorView();
		assertEquals("食品饮料", text(sub, R.id.title_name_text));
		assertTrue(Host.texts(subRoot).contains("坚果炒货"));
		tap(subRoot, "饮料冲调");
		// Choosing another first-level entry on the sub page replaces its second-level list, so
		// the earlier entry disappears.
		assertTrue(Host.waitFor(() -> Host.texts(subRoot).contains("咖啡茶饮")));
		assertFalse(Host.texts(subRoot).contains("坚果炒货"));
		tap(subRoot, "咖啡茶饮");
		Activity coffee = Host.openNext(sub);
		assertTrue(Host.waitFor(() -> names(coffee).equals(List.of("雀巢咖啡1+2原味 15条装"))));
		// The "all" entry lists the whole second-level category, three products here against one
		// in the coffee sub-category.
		sub.findViewById(R.id.ll_all_two_category).performClick();
		Activity drinks = Host.openNext(sub);
		assertTrue(Host.waitFor(() -> names(drinks).size() == 3));
	}

	@Test
	public void productListAddsARowToTheCart() {
		Host.logIn("13800000000", "123456");
		// With is_all "1", category 1 lists nine products, and the seeded customer's cart already
		// totals 3 items, as the badge shows.
		Activity list = open(ProductListActivity.class, "category_id", "1", "is_all", "1");
		assertTrue(Host.waitFor(() -> names(list).size() == 9));
		assertEquals("3", badge(list, R.id.ts_shopcart_count));
		ListView rows = list.findViewById(R.id.lv_product_list);
		// row() maps list position 1 to its shown child. Its add button raises product 1's cart
		// quantity on the server to 3 and the badge from 3 to 4.
		row(rows, 1).findViewById(R.id.ll_add_shopcart).performClick();
		assertTrue(Host.waitFor(() -> store.customers.get("1").cart.get("1") == 3));
		assertTrue(Host.waitFor(() -> "4".equals(badge(list, R.id.ts_shopcart_count))));
		// The new total is also written to the "config" preferences under shopcartCount, which the
		// search test later relies on from a fresh screen.
		assertEquals(4, list.getSharedPreferences("config", 0).getInt("shopcartCount", 0));
		tap(rows, "奥利奥夹心饼干 原味 388g");
		assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("product_id"));
	}

	@Test
	public void productListSortsBySalesAndPriceAndPagesOnTheFooter() {
		addBiscuits();
		Activity list = open(ProductListActivity.class, "category_id", "111");
		// One page holds 20 rows: with the 20 added biscuits, category 111 has 23 products, so
		// three wait behind the footer.
		assertTrue(Host.waitFor(() -> names(list).size() == 20));
		assertEquals("奥利奥夹心饼干 原味 388g", names(list).get(0));
		list.findViewById(R.id.rl_sale_count).performClick();
		// Sales sort runs descending on the first click and ascending on the second. Price starts
		// ascending and turns descending, which puts "测试饼干 20" first at 20 yuan.
		assertTrue(Host.waitFor(() -> sorted(list, true, true)));
		list.findViewById(R.id.rl_sale_count).performClick();
		assertTrue(Host.waitFor(() -> sorted(list, true, false)));
		list.findViewById(R.id.rl_price).performClick();
		assertTrue(Host.waitFor(() -> sorted(list, false, false)));
		list.findViewById(R.id.rl_price).performClick();
		assertTrue(Host.waitFor(() -> sorted(list, false, true) && names(list).get(0).equals("测试饼干 20")));
		assertEquals(20, names(list).size());
		// The footer loads the next page in the current sort, so all 23 rows must stay in
		// descending price order, and the footer hides once nothing is left.
		footer(list.findViewById(R.id.lv_product_list)).performClick();
		assertTrue(Host.waitFor(() -> names(list).size() == 23));
		assertTrue(sorted(list, false, true));
		assertEquals(View.GONE, list.findViewById(R.id.footer_layout).getVisibility());
	}

	@Test
	public void aSortTabsPageIsNotTakenForTheNextPage() throws Exception {
		addBiscuits();
		Activity list = open(ProductListActivity.class, "category_id", "111");
		assertTrue(Host.waitFor(() -> names(list).size() == 20));
		list.findViewById(R.id.rl_price).performClick();
		Host.awaitReplies();
		footer(list.findViewById(R.id.lv_product_list)).performClick(); // before the price page is shown
		assertTrue(Host.waitFor(() -> names(list).size() == 23 && sorted(list, false, false)));
	}

	@Test
	public void searchTabShowsHotKeywordsAndPagesTheResults() {
		addBiscuits();
		Host.logIn("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_search).performClick();
		Activity search = Host.openCurrentTab(MainActivity.mTabHost);
		View root = search.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("篮球")));
		// The expected text fixes the first two hot keywords in rank order, each with its rank
		// number and a trailing arrow glyph.
		assertTrue(Host.texts(root).contains("热门搜索\n1\n饼干\n↖\n2\n牛奶\n"));
		tap(root, "饼干");
		Activity results = Host.openNext(search);
		assertEquals("饼干", results.getIntent().getStringExtra("key"));
		// The keyword matches 21 products: one page of 20 and one more behind the footer.
		assertTrue(Host.waitFor(() -> names(results).size() == 20));
		footer(results.findViewById(R.id.lv_product_search_result_list)).performClick();
		assertTrue(Host.waitFor(() -> names(results).size() == 21));
		assertTrue(names(results).contains("奥利奥夹心饼干 原味 388g"));
		row(results.findViewById(R.id.lv_product_search_result_list), 1).findViewById(R.id.ll_add_shopcart).performClick();
		// Adding from a search row raises the stored shopcartCount from 3 to 4 and product 1's
		// server quantity to 3.
		assertTrue(Host.waitFor(() -> results.getSharedPreferences("config", 0).getInt("shopcartCount", 0) == 4));
		assertEquals(3, (int) store.customers.get("1").cart.get("1"));
		tap(root, "饼干"); // a second search starts its badge from the stored count
		assertEquals("4", badge(Host.openNext(search), R.id.ts_shopcart_count));
	}

	@Test
	public void searchHistoryKeepsEachKeywordOnceFiltersAndClears() {
		// The search screen opens standalone with isJump true, and its heading reads as search
		// history before any keyword is typed.
		Intent jump = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("isJump", true);
		Activity search = Robolectric.buildActivity(SearchActivity.class, jump).setup().get();
		EditText box = search.findViewById(R.id.et_keyword);
		assertEquals("搜索历史", text(search, R.id.tv_description));
		// "坚果" is searched twice, and the history keeps one entry for it, moved ahead of "饼干".
		for (String key : new String[] {"坚果", "饼干", "坚果"}) {
			box.requestFocus();
			box.setText(key);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Idling the main looper runs posted work, so the started activity is recorded before
			// it is read.
			shadowOf(Looper.getMainLooper()).idle();
				assertEquals(key, shadowOf(search).getNextStartedActivity().getStringExtra("key"));
		}
		box.requestFocus();
		box.setText("牛奶");
		// The action button starts a search just as the keyboard's search key does.
		search.findViewById(R.id.ll_action).performClick();
		assertEquals("牛奶", shadowOf(search).getNextStartedActivity().getStringExtra("key"));
		box.setText("");
		// History is newest first with no duplicate: 牛奶, then the repeated 坚果, then 饼干.
		assertEquals(List.of("牛奶", "坚果", "饼干"), history(search));
		// Typing narrows the history to matching keywords, so "坚" leaves only 坚果.
		box.setText("坚");
		assertEquals(List.of("坚果"), history(search));
		search.findViewById(R.id.tv_clean_search_history).performClick();
		assertEquals(List.of(), history(search));
		// Clearing empties the database table as well, checked through a new helper.
		DbHelper db = new DbHelper(search);
		assertTrue(db.getSearchHistoryList().isEmpty());
		db.close();
	}

	@Test
	public void productDetailShowsTheProductAndLeadsToItsPages() {
		// Ten reviews of product 1 are inserted at the front of the list. Their day cycles through
		// n % 9 + 1; for example, n = 9 gives day 1 and n = 10 gives day 2.
		for (int n = 1; n <= 10; n++) {
			Store.Review r = new Store.Review();
			r.review_id = "r" + n;
			r.product_id = "1";
			r.customer_name = "同学" + n;
			r.rating = "4.0";
			r.text = "第" + n + "条评价";
			r.date_added = "2015-10-0" + (n % 9 + 1) + " 10:00:00";
			store.reviews.add(0, r);
		}
		// A styled snippet with a percent sign is appended to the description, and both web pages
		// below must end with it verbatim.
		store.products.get("1").description += "<p style=\"color:#c00\">满2件9.5折，即95%</p>";
		Host.logIn("13800000000", "123456");
		Activity detail = open(ProductDetailActivity.class, "product_id", "1");
		View root = detail.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.texts(root).contains("奥利奥夹心饼干 原味 388g")));
		// "(12)" matches the review total of ten added plus two already stored, which the review
		// list below confirms.
		for (String s : new String[] {"￥9.9", "￥12.5", "满19.9元免运费", "品牌:", "奥利奥", "(12)", "阿杰", "日期新鲜，包装完好。"}) {
			assertTrue(s, Host.texts(root).contains(s));
		}
		// The banner's pager is the first child of its container, and clicking the second child of
		// its first page opens the zoom viewer.
		ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.ll_banner_container)).getChildAt(0);
		((ViewGroup) pager.getChildAt(0)).getChildAt(1).performClick();
		ViewPager zoom = Host.openNext(detail).findViewById(R.id.viewPager);
		// The viewer holds two images and opens on item 1.
		assertEquals(List.of(2, 1), List.of(zoom.getAdapter().getCount(), zoom.getCurrentItem()));

		detail.findViewById(R.id.rl_after_service_call).performClick();
		// The after-service row dials through a tel: URI.
		assertEquals("tel:13800000000", shadowOf(detail).getNextStartedActivity().getDataString());
		// Plus raises the count from 1 to 2, so adding to the cart adds 2. The server quantity
		// goes from 2 to 4 and the stored total from 3 to 5.
		detail.findViewById(R.id.iv_plus).performClick();
		assertEquals("2", text(detail, R.id.et_count));
		detail.findViewById(R.id.tv_add_cartshop).performClick();
		assertTrue(Host.waitFor(() -> detail.getSharedPreferences("config", 0).getInt("shopcartCount", 0) == 5));
		assertEquals(4, (int) store.customers.get("1").cart.get("1"));
		detail.findViewById(R.id.tv_buy).performClick();
		// Buy now skips the cart: the order extra holds one line with the chosen count, and the
		// total is 9.9 × 2 = 19.8.
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
		ShopCartResult.ShopCartProduct line = (ShopCartResult.ShopCartProduct) ((List<?>) buy.getSerializableExtra("order")).get(0);
		assertEquals(List.of("1", "奥利奥夹心饼干 原味 388g", 2), List.of(line.product_id, line.product_name, line.product_num));
		assertEquals(19.8, buy.getDoubleExtra("totalPrice", 0), 0.001);

		ViewGroup second = detail.findViewById(R.id.second);
		// The first page's ScrollView lies two levels inside R.id.first. It is scrolled to its end
		// before the upward 300 px drag that brings in the second page.
		ScrollView page = (ScrollView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.first)).getChildAt(0)).getChildAt(0);
		page.scrollTo(0, page.getChildAt(0).getHeight());
		drag(detail.findViewById(R.id.draglayout), -300);
		WebView web = second.findViewById(R.id.web_view);
		assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("经典黑白夹心饼干"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<p style=\"color:#c00\">满2件9.5折，即95%</p>"));
		// The separate image-text screen loads the same description and must keep the appended
		// snippet too.
		WebView imgText = open(ProductImgTextDetailActivity.class, "product_id", "1").findViewById(R.id.wv_img_text_detail);
		assertTrue(Host.waitFor(() -> shadowOf(imgText).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(imgText).getLastLoadDataWithBaseURL().data.endsWith("<p style=\"color:#c00\">满2件9.5折，即95%</p>"));
		assertEquals(3, ((GridView) second.findViewById(R.id.gridview_product)).getAdapter().getCount());

		detail.findViewById(R.id.rl_evaluation).performClick();
		Activity reviews = Host.openNext(detail);
		ListView reviewList = reviews.findViewById(R.id.lv_evaluation_list);
		assertTrue(Host.waitFor(() -> Host.texts(reviewList).contains("第1条评价")));
		// The adapter counts two rows besides the reviews: the first page shows 10 reviews, and
		// the footer fetches the remaining 2.
		assertEquals(10 + 2, reviewList.getAdapter().getCount());
		footer(reviewList).performClick();
		assertTrue(Host.waitFor(() -> reviewList.getAdapter().getCount() == 12 + 2));

		detail.findViewById(R.id.rl_similar_remmendation).performClick();
		Activity similar = Host.openNext(detail);
		// Similar products are listed in store order, and tapping the second passes its id, 21, to
		// the next screen.
		assertTrue(Host.waitFor(() -> names(similar).equals(List.of("好丽友派 巧克力味 12枚", "【秒杀】旺旺雪饼 520g"))));
		tap(similar.getWindow().getDecorView(), "【秒杀】旺旺雪饼 520g");
		assertEquals("21", shadowOf(similar).getNextStartedActivity().getStringExtra("product_id"));
	}

	@Test
	public void detailButtonsBearAnEmptyCountAndAProductNotLoaded() {
		Activity detail = open(ProductDetailActivity.class, "product_id", "1");
		assertTrue(Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("奥利奥夹心饼干 原味 388g")));
		((EditText) detail.findViewById(R.id.et_count)).setText("");
		detail.findViewById(R.id.iv_substract).performClick();
		detail.findViewById(R.id.iv_plus).performClick();
		assertEquals("1", text(detail, R.id.et_count));
		// Product 999 is not in the store, so the reply only shows a toast, and the share click
		// below must not throw with no product loaded.
		Activity missing = open(ProductDetailActivity.class, "product_id", "999");
		assertTrue(Host.waitFor(() -> ShadowToast.showedToast("商品不存在")));
		missing.findViewById(R.id.ll_share).performClick(); // nothing to share
	}

	@Test
	public void collectTogglesWithTheServerAndNeedsALogin() {
		Activity guest = open(ProductDetailActivity.class, "product_id", "3");
		assertTrue(Host.waitFor(() -> Host.texts(guest.getWindow().getDecorView()).contains("三只松鼠每日坚果 750g")));
		// As a guest, collect opens the login screen instead of calling the server.
		guest.findViewById(R.id.ll_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Host.logIn("13800000000", "123456");
		List<String> collects = store.customers.get("1").collects;
		Activity detail = open(ProductDetailActivity.class, "product_id", "3");
		// Product 3 starts in the customer's collects, so the heart loads red. Each click toggles
		// both the store list and user.totalwish, between 2 and 1.
		assertTrue(Host.waitFor(() -> heart(detail) == R.drawable.ic_collect_red));
		detail.findViewById(R.id.ll_collect).performClick();
		assertTrue(Host.waitFor(() -> heart(detail) == R.drawable.ic_collect));
		assertFalse(collects.contains("3"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, App.getApp().user.totalwish);
		detail.findViewById(R.id.ll_collect).performClick();
		assertTrue(Host.waitFor(() -> heart(detail) == R.drawable.ic_collect_red));
		assertTrue(collects.contains("3"));
		assertEquals(2, App.getApp().user.totalwish);

		// A stale token makes the next collect fail: the app user is cleared and login opens,
		// while the store entry and the red heart stay unchanged.
		detail.getSharedPreferences("config", 0).edit().putString("token", "stale").commit();
		detail.findViewById(R.id.ll_collect).performClick();
		assertTrue(Host.waitFor(() -> App.getApp().user == null));
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(collects.contains("3"));
		assertEquals(R.drawable.ic_collect_red, heart(detail));
	}

	// ---- helpers ----

	static Activity open(Class<? extends Activity> screen, String... extras) {
		// Extras come in name/value pairs, for example ("product_id", "1"), each put as a string
		// extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The names of the products the screen's list holds, in order. */
	static List<String> names(Activity screen) {
		List<String> names = new ArrayList<>();
		// The three product list ids are tried in turn, and adapter items that are not Product,
		// such as a footer row, are skipped. A null adapter gives an empty list.
		ListView list = screen.findViewById(R.id.lv_product_list);
		list = list != null ? list : screen.findViewById(R.id.lv_product_search_result_list);
		list = list != null ? list : screen.findViewById(R.id.lv_product_similar_recommendation_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ProductsResult.Product) {
				names.add(((ProductsResult.Product) adapter.getItem(i)).name);
			}
		}
		return names;
	}

	private boolean sorted(Activity list, boolean bySales, boolean descending) {
		// Each shown name is mapped to every store product with that name, and its sales or price
		// is collected. Equal neighbours pass in either direction; for example, prices 1, 2, 2, 5
		// pass ascending and fail descending.
		List<Double> values = new ArrayList<>();
		for (String name : names(list)) {
			for (Store.Product p : store.products.values()) {
				if (p.name.equals(name)) {
					values.add(bySales ? p.sales : p.price);
				}
			}
		}
		for (int i = 1; i < values.size(); i++) {
			if (descending ? values.get(i) > values.get(i - 1) : values.get(i) < values.get(i - 1)) {
				return false;
			}
		}
		// Fewer than two values return false, so an empty or one-row list never counts as sorted.
		return values.size() > 1;
	}

	/** More biscuits in category 111: "测试饼干 n" at n yuan, the cheaper the more sold. */
	private void addBiscuits() {
		// Ids run from 101 to 120, with price n, market price n + 1 and sales (21 - n) * 10.
		// Biscuit 1 costs 1 and sells 200; biscuit 20 costs 20 and sells 10.
		for (int n = 1; n <= 20; n++) {
			Store.Product p = new Store.Product();
			p.product_id = String.valueOf(100 + n);
			p.category_id = "111";
			p.name = "测试饼干 " + n;
			p.price = n;
			p.market_price = n + 1;
			p.sales = (21 - n) * 10;
			p.date_added = "2015-09-01 10:00:00";
			store.products.put(p.product_id, p);
		}
	}

	/** Waits, the main looper standing, until no request is in flight: its reply is then queued. */
	/** The keywords the history list shows. */
	private static List<String> history(Activity search) {
		// Idling first lets a filter or clear finish before the rows are read. Only laid-out
		// children are read, not the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = search.findViewById(R.id.lv_search_history_list);
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			keys.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_keyword)).getText().toString());
		}
		return keys;
	}

	private static int heart(Activity detail) {
		// The heart is identified by the resource id its drawable was created from, which is
		// compared against R.drawable values.
		return shadowOf(((ImageView) detail.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId();
	}

	/** The shown row of this list position. */
	static View row(ListView list, int position) {
		// getChildAt indexes shown rows, so the first visible position is subtracted; with nothing
		// scrolled, position 1 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The XListView's load-more footer, the last row of its list. */
	static View footer(ListView list) {
		// The footer is the adapter's last item, built afresh by getView, so it need not be on
		// screen.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The number a TextSwitcher badge was last given (Robolectric's ViewAnimator keeps the text in its second view). */
	static String badge(Activity screen, int id) {
		return ((TextView) ((ViewGroup) screen.findViewById(id)).getChildAt(1)).getText().toString();
	}
}
