/*
 * Response type read by BillRecordFragment: result holds bill rows, each with description, amount
 * and date_added kept as strings, which the fragment hands to BillAdapter.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class BillsResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public List<Bill> result;
	
	public static class Bill implements Serializable{
		private static final long serialVersionUID = 1L;
		public String description;
		public String amount;
		public String date_added;
	}
}
