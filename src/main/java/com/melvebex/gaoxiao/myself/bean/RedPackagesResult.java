/*
 * Response type listing RedPackage rows that carry only amount and date_added, both strings;
 * result is null until the reply fills it.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class RedPackagesResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public List<RedPackage> result;
	
	public static class RedPackage implements Serializable{
		private static final long serialVersionUID = 1L;
		public String amount;
		public String date_added;
	}
}
