/*
 * Exercises the settings screen, the address book and the push-message inbox end to end under
 * Robolectric, with each test starting from a stub server reset in freshServer. The settings test
 * walks one SettingActivity through push toggling, cache clearing, the update check, five web
 * pages and feedback, then reads the results back from the server's store. The address tests log
 * in and drive the list, add, edit and delete screens, resuming the kept list controller so it
 * reloads before each count check. The push test broadcasts messages to the home screen and checks
 * its badge, the DbHelper counts and the message list as rows are read and deleted. Shared helpers
 * such as click, text, type and submitEach come from MyselfAccountTest.
 */
package com.melvebex.gaoxiao;

import static com.melvebex.gaoxiao.MyselfAccountTest.PHONE;
import static com.melvebex.gaoxiao.MyselfAccountTest.click;
import static com.melvebex.gaoxiao.MyselfAccountTest.pref;
import static com.melvebex.gaoxiao.MyselfAccountTest.submitEach;
import static com.melvebex.gaoxiao.MyselfAccountTest.text;
import static com.melvebex.gaoxiao.MyselfAccountTest.toastIs;
import static com.melvebex.gaoxiao.MyselfAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.home.activity.HomeActivity;
import com.melvebex.gaoxiao.myself.activity.AddressListActivity;
import com.melvebex.gaoxiao.myself.activity.MessageListActivity;
import com.melvebex.gaoxiao.myself.activity.MyselfActivity;
import com.melvebex.gaoxiao.myself.activity.SettingActivity;
import com.melvebex.gaoxiao.shopcart.activity.OrderConfirmActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.stub.Store;
import com.melvebex.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 25-27: settings and their pages, addresses, push messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyselfSettingsTest {

	@Before
	public void freshServer() {
		// Runs before every test so each one sees the store's starting data, such as version 1.0
		// and the one address the address tests expect first.
		Host.freshServer();
	}

	@Test
	public void settingsPushCacheUpdateVersionAndTheirPages() throws Exception {
		// setup() drives the activity through create, start and resume, so its views exist before
		// the first assertion.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		assertEquals("V1.0", text(setting, R.id.tv_version));
		// No one is logged in during this test, so the log-out row is hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.tv_login_out).getVisibility());

		// The toggle is clicked twice: the first click stops push and writes false under
		// isAcceptMessagePush in the "config" preferences, and the second restarts push.
		setting.findViewById(R.id.tb_push_set).performClick();
		assertTrue(JPushInterface.isPushStopped(setting));
		PreferenceUtil pu = new PreferenceUtil();
		pu.init(setting, "config");
		// The default of true makes the assertion fail if the key was never written, not only if
		// it holds true.
		assertFalse(pu.getBool("isAcceptMessagePush", true));
		setting.findViewById(R.id.tb_push_set).performClick();
		assertFalse(JPushInterface.isPushStopped(setting));

		// the device has a card holding the picture cache and the user's own files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Three files are made: one under the image-cache folder on external storage, one
		// elsewhere on the card and one in the app's internal cache. Clean-cache must remove the
		// first and third and keep the user's own file.
		File root = Environment.getExternalStorageDirectory();
		File cached = new File(root, "gaoxiao/.imagecache/12345");
		File own = new File(root, "notes.txt");
		File internal = new File(setting.getCacheDir(), "page.tmp");
		cached.getParentFile().mkdirs();
		// Chaining with && makes the assertion fail if any file already existed, because
		// createNewFile returns false then.
		assertTrue(cached.createNewFile() && own.createNewFile() && internal.createNewFile());
		click(setting, R.id.rl_clean_cache);
		assertTrue(toastIs("清除成功"));
		assertFalse(cached.exists() || internal.exists());
		assertTrue(own.exists());

		click(setting, R.id.rl_check_update);
		assertTrue(toastIs("已是最新版本"));
		// Raising the stored version_no above the shown V1.0 makes the second check find an
		// update. The first check ran against the unchanged store.
		Host.server().store.version.put("version_no", "1.1");
		click(setting, R.id.rl_check_update);
		// The dialog title carries the new number, so matching it also proves that the newer reply
		// was read.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本 1.1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null));
		// The positive button starts an activity. Only the tail of its data string is compared, so
		// the stub server's host part does not matter.
		assertTrue(shadowOf(setting).getNextStartedActivity().getDataString().endsWith("/apk/gaoxiao-1.0.apk"));

		// The three arrays run in parallel. Index i pairs a settings row, the WebView on the page
		// that row opens and that page's title, and it matches page type i + 1 on the server.
		int[] rows = {R.id.rl_about_us, R.id.rl_about_software, R.id.rl_contact_us, R.id.rl_help, R.id.rl_service_protocol};
		int[] views = {R.id.wv_about_us, R.id.wv_about_software, R.id.wv_contact_us, R.id.wv_help, R.id.wv_service_protocol};
		String[] titles = {"关于我们", "关于软件", "联系客服", "用户帮助", "服务协议"};
		for (String type : new String[] {"1", "2", "3", "4", "5"}) { // an entity the page shows as text stays one
			// merge with String::concat appends the snippet to whatever text the store already
			// holds for each type. The &lt; entity must reach the WebView unchanged, so the check
			// below compares against the full stored string.
			Host.server().store.pages.merge(type, "<p>订单金额 &lt; 19.9元收1元运费</p>", String::concat);
		}
		for (int i = 0; i < rows.length; i++) {
			click(setting, rows[i]);
			Activity page = Host.openNext(setting);
			WebView web = page.findViewById(views[i]);
			assertEquals(titles[i], text(page, R.id.title_name_text));
			assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
			// The page type is i + 1 as a string; for example, the third row (i = 2) must load the
			// text stored under "3".
			assertEquals(Host.server().store.pages.get(String.valueOf(i + 1)), shadowOf(web).getLastLoadDataWithBaseURL().data);
		}

		click(setting, R.id.rl_feedback);
		Activity feedback = Host.openNext(setting);
		// Each case holds content, contact and the expected toast. Empty content is rejected
		// first, then "138" as a malformed contact, and only the third case reaches the server.
		String[][] cases = {{"", "13800000000", "反馈内容不能为空！"}, {"希望多上水果", "138", "联系方式格式不正确！"}, {"希望多上水果", "xb@example.com", "感谢您的反馈"}};
		submitEach(feedback, R.id.tv_send, cases, R.id.et_feedback_content, R.id.et_contact);
		// Only the accepted case is stored, so the first feedback entry holds its content at index
		// 0 and its contact at index 1.
		assertEquals("希望多上水果|xb@example.com", String.join("|", Host.server().store.feedbacks.get(0)[0], Host.server().store.feedbacks.get(0)[1]));
		assertTrue(feedback.isFinishing());
	}

	/**
	 * Reads the live address list of the PHONE customer from the stub store, so assertions see
	 * what the server holds rather than what the screen shows.
	 */
	static List<Store.Address> addresses() {
		return MyselfAccountTest.customer(PHONE).addresses;
	}

	@Test
	public void addressesListAddEditDelete() {
		Host.logIn(PHONE, "123456");
		Activity mine = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		click(mine, R.id.rl_my_address);
		// The intent MyselfActivity started is replayed into a controller the test keeps, so later
		// pause().resume() cycles can make the same list reload.
		Intent open = shadowOf(mine).getNextStartedActivity();
		ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, open).setup();
		AddressListActivity list = controller.get();
		ListView rows = list.findViewById(R.id.lv_address_list);
		assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("张三|13800000000", text(first, R.id.tv_name) + "|" + text(first, R.id.tv_phone));
		// When the list is opened from the account page, the row's edit area is hidden; compare
		// pickAnAddressForTheOrder, where it shows.
		assertEquals(View.GONE, first.findViewById(R.id.ll_edit).getVisibility());

		click(list, R.id.ll_title_right_img);
		Activity add = Host.openNext(list);
		// Each case holds name, phone, address and the expected toast, checked in order: empty
		// name, four-digit phone, empty address, then a valid entry.
		String[][] cases = {{"", "13800000001", "x", "收货人姓名不能为空！"}, {"李四", "1380", "x", "请输入正确格式的手机号"},
				{"李四", "13800000001", "", "收货地址不能为空!"}, {"李四", "13800000001", "燕京理工学院 2号楼101", "地址添加成功"}};
		submitEach(add, R.id.ll_title_right_text, cases, R.id.et_name, R.id.et_phone, R.id.et_address);
		assertTrue(add.isFinishing());
		// The list reloads on resume, and the new count is awaited rather than read at once
		// because the reply comes from the server.
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2));
		// The new address is appended, so it sits at index 1 behind the seeded one.
		assertEquals("燕京理工学院 2号楼101", addresses().get(1).address_1);

		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Activity edit = Host.openNext(list);
		assertEquals("李四|13800000001|燕京理工学院 2号楼101", String.join("|", text(edit, R.id.et_name), text(edit, R.id.et_phone), text(edit, R.id.et_address)));
		type(edit, R.id.et_address, "燕京理工学院 3号楼202");
		click(edit, R.id.ll_title_right_text);
		assertTrue(toastIs("地址修改成功"));
		assertEquals("燕京理工学院 3号楼202", addresses().get(1).address_1);

		controller.pause().resume();
		// The wait is on the row's text rather than the count, because an edit leaves the count at
		// 2.
		assertTrue(Host.waitFor(() -> "燕京理工学院 3号楼202".equals(text(rows.getAdapter().getView(1, null, rows), R.id.tv_address))));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Activity delete = Host.openNext(list);
		click(delete, R.id.tv_delete);
		// Delete asks for confirmation in a custom dialog, and only its tv_confirm click goes on
		// to remove the address.
		assertEquals("确定要删除该地址？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
		// performClick returns true only when a click listener is set, so this also checks that
		// the confirm button is wired.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick());
		assertTrue(toastIs("地址删除成功"));
		assertEquals(1, addresses().size());
		controller.pause().resume();
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 1));
	}

	@Test
	public void pickAnAddressForTheOrder() {
		Host.logIn(PHONE, "123456");
		ShopCartResult.ShopCartProduct product = new ShopCartResult.ShopCartProduct();
		product.product_id = "3";
		product.product_num = 1;
		List<ShopCartResult.ShopCartProduct> order = new ArrayList<>();
		order.add(product);
		// The cart line list is cast to Serializable so putExtra stores it as one serializable
		// extra under "order".
		Intent confirmIntent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("totalPrice", 25.0)
				.putExtra("productCount", 1).putExtra("order", (java.io.Serializable) order);
		Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
		click(confirm, R.id.rl_address_info);
		// The request intent is kept so the list's result can be handed back to the confirm screen
		// by hand below.
		Intent pick = shadowOf(confirm).peekNextStartedActivityForResult().intent;
		Activity list = Host.openNext(confirm);
		ListView rows = list.findViewById(R.id.lv_address_list);
		assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		View row = rows.getAdapter().getView(0, null, rows);
		// When the list is opened to pick an address for an order, the edit area shows, unlike the
		// account-page path.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_edit).getVisibility());
		rows.performItemClick(row, 0, 0);
		assertTrue(list.isFinishing());
		// receiveResult passes the list's result code and intent to the confirm activity, as
		// onActivityResult would.
		shadowOf(confirm).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("张三|13800000000|燕京理工学院 6号宿舍楼302", String.join("|", text(confirm, R.id.tv_name), text(confirm, R.id.tv_phone), text(confirm, R.id.tv_address)));
	}

	/**
	 * Builds a push-SDK message-received broadcast limited to the app's package and category. The
	 * title and message extras are what the list and detail pages show.
	 */
	static Intent push(String title, String message) {
		return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.melvebex.gaoxiao").setPackage("com.melvebex.gaoxiao")
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message);
	}

	/**
	 * Fakes a leftward swipe on a row: a down near the right edge, a move 50 px left and an up 10
	 * px from the left edge, 50 ms apart, all at the row's vertical centre. On a 480-wide list the
	 * x values are 470, 420 and 10.
	 */
	static void swipeLeft(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		float[] xs = {list.getWidth() - 10, list.getWidth() - 60, 10};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			// Obtained events come from a shared pool, so each is recycled after dispatch.
			e.recycle();
		}
	}

	@Test
	public void pushMessagesAreStoredCountedListedReadAndDeleted() {
		// The home screen is built before the broadcasts so its badge can react to them.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.tv_message_count).getVisibility());
		RuntimeEnvironment.getApplication().sendBroadcast(push("中秋配送通知", "中秋节当天下午照常配送。"));
		RuntimeEnvironment.getApplication().sendBroadcast(push("新品上架", "本周水果八折。"));
		assertTrue(Host.waitFor(() -> "2".equals(text(home, R.id.tv_message_count))));
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		assertEquals(2, db.getUnReadMessageCount());

		click(home, R.id.ll_mail);
		Activity messages = Host.openNext(home);
		ListView list = messages.findViewById(R.id.lv_message_list);
		assertEquals(2, list.getAdapter().getCount());
		// The list is measured and laid out at 480x800 by hand so its rows exist as children;
		// without layout, getChildAt would have nothing to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		ViewGroup newest = (ViewGroup) list.getChildAt(0);
		// The newest message comes first: the second broadcast sits at row 0 with its unread dot
		// shown.
		assertEquals("新品上架", text(newest, R.id.tv_title));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_dot).getVisibility());

		list.performItemClick(newest, 0, 0);
		// Opening a message marks it read in the database at once, leaving only the older one
		// unread.
		assertEquals(1, db.getUnReadMessageCount());
		Activity detail = Host.openNext(messages);
		assertEquals("新品上架|本周水果八折。", text(detail, R.id.tv_title) + "|" + text(detail, R.id.tv_content));
		assertTrue(text(detail, R.id.tv_time).length() > 0);
		click(detail, R.id.ll_title_right_img);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick());
		assertEquals("com.melvebex.share.ShareActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Row 1 holds the older, still unread message. After the swipe, the row's second child is
		// its menu, whose first child deletes the message.
		swipeLeft(list, list.getChildAt(1));
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		assertTrue(menu.getChildAt(0).performClick());
		assertTrue(toastIs("删除成功"));
		assertEquals(1, db.getMessageList().size());
		// Deleting the only unread message drops the unread count to 0 while one read message
		// remains.
		assertEquals(0, db.getUnReadMessageCount());

		// The still-open list picks up the new broadcast and grows from 1 to 2 rows, and the badge
		// shows the one unread message.
		RuntimeEnvironment.getApplication().sendBroadcast(push("订单已发货", "您的订单已发货。"));
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("1", text(home, R.id.tv_message_count));
		// This list is created and destroyed before the next broadcast. Its adapter stays at 2
		// rows while the live list reaches 3, so a destroyed list takes no more broadcasts.
		Activity closed = Robolectric.buildActivity(MessageListActivity.class).setup().destroy().get();
		RuntimeEnvironment.getApplication().sendBroadcast(push("售后服务", "退换货请联系客服。"));
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals(2, ((ListView) closed.findViewById(R.id.lv_message_list)).getAdapter().getCount());
		db.close();
	}
}
