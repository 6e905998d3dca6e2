/*
 * Response type for group-buy orders: unlike the list results, result is a single GroupOrderResult
 * holding a time string plus productlist. Each productlist entry mixes int counters (status,
 * tuangou_total_num, tuangou_apply_num) with string prices and date_end. Each entry also carries
 * countDownTime, a client-side field preset to "loading" that the reply does not supply.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class GroupOrdersResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public GroupOrderResult result;
	
	/**团购订单字段由两部分组成：1、订单的当前状态值，外层属性status；2、子项信息，内层属性tuangou_total_num和tuangou_apply_num*/
	public static class GroupOrderResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String time;
		/**
		 * Null unless the reply includes products.
		 */
		public List<GroupOrderProduct> productlist;
		
		public static class GroupOrderProduct implements Serializable{
			private static final long serialVersionUID = 1L;
			public String product_id;
			/**订单当前状态值*/
			public int status;
			public String name;
			public String image;
			/**子项总数*/
			public int    tuangou_total_num;
			/**子项当前数量*/
			public int    tuangou_apply_num;
			public String price;
			public String market_price;
			public String date_end;
			/**本地设置，后台没有提供*/
			public String countDownTime = "loading";
		}
	}
}
