/*
 * Response wrapper holding the cart's product list; each ShopCartProduct adds isSelected, a
 * client-side flag that the cart adapter writes on checkbox changes and reads when it redraws
 * rows.
 */
package com.melvebex.gaoxiao.shopcart.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ShopCartResult extends ResponseResult{

	private static final long serialVersionUID = 1L;
	public List<ShopCartProduct> result;

	public static class ShopCartProduct implements Serializable {

		private static final long serialVersionUID = 1L;
		public String product_id;// 产品id
		public String product_image;// 产品图片
		public String product_name;// 产品名称
		public double product_price;// 产品单价
		public int product_num;// 商品数量
		public int product_quantity;// 商品库存
		public boolean isSelected;// 默认没有被点击选中
	}

}
