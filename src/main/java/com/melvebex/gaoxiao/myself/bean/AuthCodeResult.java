/*
 * Response type whose result wraps a single authCode string; result stays null unless the reply
 * supplies it.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class AuthCodeResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public AuthCode result;
	
	public static class AuthCode implements Serializable{
		private static final long serialVersionUID = 1L;
		public String authCode;
	}
}
