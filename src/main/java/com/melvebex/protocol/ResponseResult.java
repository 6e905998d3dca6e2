/*
 * Holds the fields shared by all replies. Gson fills code and message by field name, and Request
 * sets them directly for local errors.
 */
package com.melvebex.protocol;

import java.io.Serializable;

/**
 * 接口应答的公共部分：{"code":"1000","message":"...","result":...}
 */
public class ResponseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	String code;
	String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
