/*
 * Adds one public boolean, result, to what ResponseResult already carries.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

public class AddPaymentResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public boolean result;
}
