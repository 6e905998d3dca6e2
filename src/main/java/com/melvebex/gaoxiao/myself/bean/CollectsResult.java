/*
 * Response type holding a list of Collect rows; every field, including price, market_price and
 * reviews, is a String, so any arithmetic or sorting needs explicit parsing first.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CollectsResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public List<Collect> result;
	
	public static class Collect implements Serializable{
		private static final long serialVersionUID = 1L;
		public String name;
		public String image;
		public String location;
		public String price;
		public String reviews;
		public String product_id;
		public String market_price;
	}
}
