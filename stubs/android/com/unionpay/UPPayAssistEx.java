// Stand-in for the UnionPay payment plugin SDK, which no registry serves: no plugin is started.
// startPay answers as the plugin would after the user cancelled: the activity gets
// onActivityResult(10, RESULT_OK, {"pay_result": "cancel"}) on the main thread. Only a test's
// setTestPaid(true) makes it answer "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	private static volatile boolean testPaid;

	/** mode "00" is production, "01" the test environment. */
	public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", testPaid ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Test hook: whether the next payments answer "success" (false by default). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}
}
