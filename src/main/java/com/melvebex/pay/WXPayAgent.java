/*
 * Sends one WeChat Pay request from values the caller already has. pay() creates the API object,
 * registers the app id, fills a PayReq and sends it. The call returns without waiting for the
 * payment to finish.
 */
package com.melvebex.pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付代理：结果由微信交给wxapi.WXPayEntryActivity
 */
public class WXPayAgent {
	/** 与WXPayEntryActivity中createWXAPI的app id一致 */
	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	private Context context;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public WXPayAgent(Context context, String partnerId, String prepayId, String nonceStr,
			String timeStamp, String sign) {
		this.context = context;
		this.partnerId = partnerId;
		this.prepayId = prepayId;
		this.nonceStr = nonceStr;
		this.timeStamp = timeStamp;
		this.sign = sign;
	}

	public void pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		// Registers the app id before sendReq, so the request goes out under APP_ID.
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		// Fixed package value; unlike the other fields, it does not come from the caller.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		// Only sends the request; this method does not wait for or read the payment result.
		api.sendReq(req);
	}
}
