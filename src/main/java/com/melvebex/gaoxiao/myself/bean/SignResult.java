/*
 * Response type whose result wraps one int points value, which reads 0 if never set.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class SignResult extends ResponseResult {

	private static final long serialVersionUID = 1L;
	
	public Sign result;
	
	public static class Sign implements Serializable{
		private static final long serialVersionUID = 1L;
		public int points;
	}

}
