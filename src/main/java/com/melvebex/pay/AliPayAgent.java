/*
 * Builds an Alipay order string from the values given to the constructor and starts payment
 * through the Alipay SDK. pay() calls getOrderInfo() first, then runs the SDK call on a new
 * thread, because PayTask.pay blocks until the payment ends. The raw result string is sent to the
 * caller's handler, which can read its status with PayResult.
 */
package com.melvebex.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付代理：在子线程调用支付宝SDK，结果以what=1、obj=结果字符串发给handler
 */
public class AliPayAgent {
	/**
	 * Used as Message.what so the handler can tell this result from its other messages.
	 */
	public static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private String subject;
	private String body;
	private String totalFee;
	private String outTradeNo;
	private String notifyUrl;
	private Handler handler;

	public AliPayAgent(Activity activity, String subject, String body, String totalFee,
			String outTradeNo, String notifyUrl, Handler handler) {
		this.activity = activity;
		this.subject = subject;
		this.body = body;
		this.totalFee = totalFee;
		this.outTradeNo = outTradeNo;
		this.notifyUrl = notifyUrl;
		this.handler = handler;
	}

	public void pay() {
		final String orderInfo = getOrderInfo();
		new Thread() {
			@Override
			public void run() {
				// Blocks this worker thread until the payment ends, then returns the raw result
				// string.
				String result = new PayTask(activity).pay(orderInfo, true);
				// Sent through the handler, so the result is handled on the handler's looper
				// thread rather than on this worker thread.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private String getOrderInfo() {
		// Every value is put inside double quotes and joined with '&', in this fixed key order.
		return "out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + totalFee + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}
