/*
 * Response type for one order's detail: result is a single OrderDetail with order identifiers,
 * status, total, hongbao, shipping name, address and telephone, plus product_info listing the
 * order's products. Every field is a String except each product's int status, so total, price and
 * quantity need parsing before arithmetic.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class OrderDetailResult extends ResponseResult {	
	private static final long serialVersionUID = 1L;
	public OrderDetail result;
	
	public static class OrderDetail implements Serializable{
		private static final long serialVersionUID = 1L;
		public String order_id;
		public String order_no;
		public String customer_id;
		public String date_added;
		public String order_status;
		public String total;
		public String hongbao;
		public String shipping_name;
		public String shipping_address_1;
		public String shipping_telephone;
		public List<OrderDetailProduct> product_info;
		
		public static class OrderDetailProduct implements Serializable{
			private static final long serialVersionUID = 1L;
			public String product_id;
			public String name;
			public String image;
			public String price;
			public String quantity;
			public int status;
		}
	}
}
