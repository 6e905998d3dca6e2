/*
 * Response type listing RedPackageRecord rows, each with description, amount and date_added as
 * strings; same shape as BillsResult.Bill but a separate type.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class RedPackageRecordsResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public List<RedPackageRecord> result;
	
	public static class RedPackageRecord implements Serializable{
		private static final long serialVersionUID = 1L;
		public String description;
		public String amount;
		public String date_added;
	}
}
