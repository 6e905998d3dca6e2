/*
 * Checks the app shell and its base classes against a fresh stub server. It covers automatic login
 * from a phone and an md5 password saved in the "config" preferences, tab switching, quitting on a
 * second back press, the title bar's quick menu that jumps to a tab, and the error page's reload.
 * It also covers the base helpers for switching fragments, picking a cache directory and letting
 * go of listeners and the main instance on destroy.
 */
package com.melvebex.gaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.gaoxiao.home.activity.NoticeListActivity;
import com.melvebex.gaoxiao.myself.activity.ContactUsActivity;
import com.melvebex.net.util.App;
import com.melvebex.net.util.MsgCenter;
import com.melvebex.protocol.Request;
import com.melvebex.util.EncryptUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1 to 3: the tab shell with its automatic login, the quick menu and the error page ("1004" opening login: MyselfAccountTest). */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Before
	public void setUp() {
		Host.freshServer();
	}

	/**
	 * Writes key/value string pairs to the "config" file the app reads. An odd count would fail at
	 * index i + 1. commit writes synchronously, so the values exist before an activity is built.
	 */
	private static void putConfig(String... keysAndValues) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			editor.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		editor.commit();
	}

	@Test
	public void shellLogsInSwitchesTabsAndQuitsOnTheSecondBack() {
		// The password is saved as its md5 digest, the form the automatic login sends.
		putConfig("phone", "13800000000", "password", EncryptUtil.md5("123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> App.getApp().user != null));
		assertEquals("13800000000", App.getApp().user.telephone);

		Activity home = Host.openCurrentTab(MainActivity.mTabHost);
		main.findViewById(R.id.ll_myself).performClick();
		// The myself entry selects tab 4, and its label turns to 0xFFFF3C3C.
		assertEquals(4, MainActivity.mTabHost.getCurrentTab());
		assertEquals(0xFFFF3C3C, ((TextView) main.findViewById(R.id.tv_myself)).getCurrentTextColor());

		// The first back press only shows the toast; the second finishes the home tab's activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void quickMenuOpensTheChosenTab() {
		ContactUsActivity page = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		page.findViewById(R.id.ll_title_right_img).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The shop-cart menu item finishes the page and starts MainActivity; building MainActivity
		// from that intent selects tab 3.
		menu.getContentView().findViewById(R.id.ll_menu_shopcart).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(page.isFinishing());
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		assertEquals(3, MainActivity.mTabHost.getCurrentTab());
	}

	@Test
	public void errorPageReloadsOnceTheServerIsBack() {
		// With the server down, the notice request fails and shows the reload view. Host.server
		// brings the server back before the reload press.
		Host.stopServer();
		NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> notices.findViewById(R.id.tv_reLoad) != null
				&& notices.findViewById(R.id.tv_reLoad).isShown()));
		Host.server();
		notices.findViewById(R.id.tv_reLoad).performClick();
		assertTrue(Host.waitFor(() -> !notices.findViewById(R.id.tv_reLoad).isShown()));
		assertTrue(Host.texts(notices.getWindow().getDecorView()).contains("国庆假期配送安排"));
	}

	/** A blank fragment for the base classes' fragment helpers. */
	public static class PlainFragment extends BaseFragment {
		public int getLayout() {
			return 0;
		}
		public void OnActCreate(Bundle savedInstanceState) {
		}
		public void OnViewClick(View view) {
		}
		public void onResponsed(Request req) {
		}
	}

	/**
	 * A second class, so the factory holds a separate fragment apart from PlainFragment's.
	 */
	public static class OtherFragment extends PlainFragment {
	}

	@Test
	public void baseClassesSwitchFragmentsAndLetGoOfWhatTheyHold() {
		ActivityController<ContactUsActivity> controller = Robolectric.buildActivity(ContactUsActivity.class).setup();
		ContactUsActivity page = controller.get();
		FragmentFactory factory = FragmentFactory.getInstance();
		// FragmentFactory is a singleton, so fragments cached by earlier tests are dropped first.
		factory.clear();
		Bundle first = new Bundle(), second = new Bundle();
		BaseFragment plain = factory.getFragment(PlainFragment.class, first);
		BaseFragment other = factory.getFragment(OtherFragment.class, null);
		// A repeat request for PlainFragment returns a fragment carrying the new bundle as its
		// arguments.
		assertSame(second, factory.getFragment(PlainFragment.class, second).getArguments());
		page.switchFragment(android.R.id.content, plain, false);
		// Runs the pending fragment transaction before the next switch. Switching hides the
		// previous fragment rather than removing it.
		shadowOf(Looper.getMainLooper()).idle();
		page.switchFragment(android.R.id.content, other, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plain.isHidden() && other.isAdded() && !other.isHidden());
		boolean[] heard = {false};
		// Destroying the host activity must drop this listener, so the later fire is not heard.
		other.addMsgListener((sender, msg, args) -> heard[0] = true, "i23.test");
		// With external storage unmounted, getCachePath must still give a writable directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		File cache = new File(page.getCachePath());
		assertTrue(cache.isDirectory() && cache.canWrite());
		controller.pause().stop().destroy();
		MsgCenter.fireNull("i23.test");
		assertFalse(heard[0]);

		// Destroying MainActivity must clear its static instance.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		assertNull(MainActivity.getInstance());
	}
}
