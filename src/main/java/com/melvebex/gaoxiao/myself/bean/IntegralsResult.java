/*
 * Response type read by IntegralRecordFragment: result lists Integral rows, each with description,
 * points and date_added as strings, which the fragment passes to IntegralAdapter.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class IntegralsResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public List<Integral> result;
	
	public static class Integral implements Serializable{
		private static final long serialVersionUID = 1L;
		public String description;
		public String points;
		public String date_added;
	}
}
