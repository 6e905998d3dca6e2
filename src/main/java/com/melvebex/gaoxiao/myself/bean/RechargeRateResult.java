/*
 * Response type whose result carries a single rate as a double, so a fractional fee rate arrives
 * without string parsing.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class RechargeRateResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public RechargeRate result;
	
	public static class RechargeRate implements Serializable{
		private static final long serialVersionUID = 1L;
		/**服务费率*/
		public double rate;
	}
}
