/*
 * Group-purchase listing: result holds a time string and a product list. Each product mixes string
 * fields with three int counters and one countdown text that starts with a preset value.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 拼团商品实体类
 */
public class ProductGroupPurchasesResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public ProductGroupPurchaseResult result;
	
	public static class ProductGroupPurchaseResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String time;
		public List<GroupPurchaseProduct> productlist;
	    
	    public static class GroupPurchaseProduct implements Serializable{
	        private static final long serialVersionUID = 1L;
			
	    	public String image;
			public String product_id;
			public String quantity;
			public String name;
			public String price;
			public String market_price;
			public String location;
			public String end_time;
			public String csm_review_total;
			
			/**
			 * Unlike the string fields, these int counters read as 0 when never set, so 0 cannot
			 * be told apart from a missing value.
			 */
			public int tuangou_total_num; 
			public int tuangou_apply_num; 
	    	public int is_apply; //1;0   是否报名  1表示报名,0是没有报名
	    	
	    	/**
	    	 * The only string with a non-null default: every new instance starts at "loading" and
	    	 * keeps it until some caller assigns a value.
	    	 */
	    	public String countDownTime = "loading"; //这个商品的倒计时
	    }
	}
}
