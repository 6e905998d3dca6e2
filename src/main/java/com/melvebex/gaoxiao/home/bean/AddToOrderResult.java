/*
 * Carries a single long as the response result, readable through getResult; it is 0 until set.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

/**
 * 众筹、兼职下单结果，result 为订单号
 */
public class AddToOrderResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	private long result;

	public long getResult() {
		return result;
	}
}
