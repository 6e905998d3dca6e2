/*
 * Response type whose result carries a single int rate; as a primitive it reads 0 if never set,
 * not null.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class IntegralRateResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public IntegralRate result;
	
	public static class IntegralRate implements Serializable{
		private static final long serialVersionUID = 1L;
		public int rate;
	}
}
