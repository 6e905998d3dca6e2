// Stand-in for the Alipay SDK, which no registry serves: no Alipay app or page is reached. pay()
// answers as Alipay would after the user cancelled (resultStatus 6001); only a test's
// setTestPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean testPaid;

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call, so run it off the main thread; returns the raw result text. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (testPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** Test hook: whether the next payments answer paid (false by default). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}
}
