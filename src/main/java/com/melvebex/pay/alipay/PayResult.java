/*
 * Reads the status code out of a raw Alipay result string and ignores every other field.
 */
package com.melvebex.pay.alipay;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		// On a null or empty input, resultStatus stays null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				// Strips the "resultStatus={" prefix and the closing brace, so
				// "resultStatus={9000}" gives "9000". If several items match, the last one wins.
				resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
	}

	/** 9000成功，6001用户取消，4000支付失败 */
	public String getResultStatus() {
		return resultStatus;
	}
}
