/*
 * Response body for product detail. result holds a ProductDetail with prices, flags, counts, start
 * and end times, and nested lists of attributes, special attributes and images, plus the newest
 * review. Every nested type implements Serializable, so the whole detail graph can go through Java
 * serialization.
 */
package com.melvebex.gaoxiao.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：商品详情
 */

public class ProductInfoResult extends ResponseResult {

	private static final long serialVersionUID = 1L;

	public ProductDetail result;

	public static class ProductDetail implements Serializable {

		private static final long serialVersionUID = 1L;
		public String name;
		public double price;
		public double market_price;
		public int is_wish;				//是否收藏
		public int is_buying;
		public int is_apply;
		public int current_num;
		public int quantity;			//商品数量
		
		public String start_time;		//开始时间
		public String end_time;			//结束时间
		public int kt_num;
		
		public int csm_review_total;
		public List<Attributes> attributes;
		public List<ImageUrl> images;
		/**
		 * Reuses the Attributes name/text pairs, the same type that AttributAdapter and
		 * ProductImgText use.
		 */
		public List<Attributes> special;
		public Review best_new_review;
		
		 
	}

	public static class Review implements Serializable {

		private static final long serialVersionUID = 1L;
		public String date_added;
		public String text;
		public String img;
		public String rating;
		public String customer_name;

	}

	public static class ImageUrl implements Serializable {

		private static final long serialVersionUID = 1L;
		public String imageurl;

	}

	public static class Attributes implements Serializable {

		private static final long serialVersionUID = 1L;
		public String name;
		public String text;

	}

}
