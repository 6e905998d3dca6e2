/*
 * Flash-sale payload: result holds a time string and two lists, today_product and
 * tomorrow_product, of the same SecondKillProduct type. Every product field is a string, so
 * quantity and review total need parsing before use as numbers.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 首页秒杀结果实体类
 */
public class ProductSecondKillsResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public ProductSecondKillResult result;
	
	public static class ProductSecondKillResult implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String time;
	    public List<SecondKillProduct> today_product;
	    /**
	     * Both lists share one element type, so a product can move between them without
	     * conversion; either list is null until assigned.
	     */
	    public List<SecondKillProduct> tomorrow_product;
	    
	    public static class SecondKillProduct implements Serializable{
	        private static final long serialVersionUID = 1L;
			public String product_id;
	    	public String image;
			public String name;
			public String price;
			public String market_price;
			public String location;
			public String quantity;
			public String csm_review_total;
	    }
	}
}
