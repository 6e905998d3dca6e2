/*
 * Response whose payload is a single string held in result.
 */
package com.melvebex.protocol.bean;

import com.melvebex.protocol.ResponseResult;

public class SystemResult extends ResponseResult {
	private final static long serialVersionUID = 1L;
	public String result;
	
}
