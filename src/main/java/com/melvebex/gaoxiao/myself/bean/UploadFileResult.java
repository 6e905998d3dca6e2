/*
 * Response type for an upload reply: result wraps a Head whose single img field is a string.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class UploadFileResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public Head result;
	
	public static class Head implements Serializable{
		private static final long serialVersionUID = 1L;
		public String img;           /**头像*/
	}
}
