package com.melvebex.gaoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.net.util.App;
import com.melvebex.protocol.Request;
import com.melvebex.stub.ShopServer;
import com.melvebex.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the Android host and the shop server do around the app in a test: the server, replies, tabs, the screen. */
public final class Host {
	public static final int PORT = Integer.parseInt(Constants.SERVER_URL.replaceAll(".*:(\\d+)/?$", "$1"));
	private static ShopServer server;

	private Host() {
	}

	/** Starts the stub server once per JVM; its store persists between tests. */
	public static synchronized ShopServer server() {
		if (server == null) {
			try {
				server = ShopServer.start(PORT);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/**
	 * A server with a fresh store from its seed data, for a test class that changes what it holds. Requests an earlier
	 * test left in flight are waited for first and their replies dropped, so they reach no screen of this test.
	 */
	public static synchronized ShopServer freshServer() {
		long end = System.currentTimeMillis() + 10000;
		while (running(Request.class.getName()) && System.currentTimeMillis() < end) {
			pause();
		}
		((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
		stopServer();
		return server();
	}

	/** Whether a thread runs code of the classes whose names start so, e.g. a request in flight. */
	static boolean running(String classPrefix) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(classPrefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits, without running the main looper, until every request sent has queued its reply there. */
	static void awaitReplies() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(200);
		} while (System.currentTimeMillis() < end && running(Request.class.getName()));
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Logs in through the real login screen. */
	public static void logIn(String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		if (!waitFor(() -> App.getApp().user != null)) {
			throw new AssertionError("login of " + phone + " failed");
		}
	}

	/** The mine tab logs in again on resume; its reply replaces the app's user before the next tap, as a user's would. */
	public static void resumeUntilLoginRefreshed(ActivityController<?> mine) {
		Object before = App.getApp().user;
		mine.pause().resume();
		if (!waitFor(() -> App.getApp().user != before)) {
			throw new AssertionError("the login refresh did not land");
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			pause();
		}
		return false;
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Robolectric's TabHost records the tab Intents but starts no tab activity: start the current one, as the host would. */
	public static Activity openCurrentTab(TabHost tabHost) {
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	/** The next Activity the given one started, launched. */
	public static Activity openNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of every shown TextView under the view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Lays the window out at a phone's size and writes it as a PNG. */
	public static void screenshot(View root, File file) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
