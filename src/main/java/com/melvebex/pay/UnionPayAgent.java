/*
 * Starts a UnionPay payment for one transaction number, which the caller gets from the server
 * beforehand.
 */
package com.melvebex.pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付代理：结果回到activity的onActivityResult，requestCode为10，extra "pay_result"为success/fail/cancel
 */
public class UnionPayAgent {
	/** "00"正式环境，"01"测试环境 */
	private static final String MODE = "00";

	private Activity activity;
	private String tn;

	public UnionPayAgent(Activity activity, String tn) {
		this.activity = activity;
		this.tn = tn;
	}

	public void pay() {
		// Uses the transaction number and the MODE constant.
		UPPayAssistEx.startPay(activity, null, null, tn, MODE);
	}
}
