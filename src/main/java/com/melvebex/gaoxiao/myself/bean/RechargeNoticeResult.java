/*
 * Response type whose result is a plain string rather than a nested object.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

public class RechargeNoticeResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	/**充值成功后会返回充值后金额*/
	public String result;

}
