/*
 * Response type read by OrderFragment: result is one page of Order summaries, and the fragment
 * matches order_status against fixed status strings to choose a detail screen, passing order_id
 * on.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class OrdersResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public List<Order> result;
	
	public static class Order implements Serializable{
		private static final long serialVersionUID = 1L;
		public String order_no;
		public String order_id;
		public String date_added;
		public String order_status;
		public String image;
	}
}
