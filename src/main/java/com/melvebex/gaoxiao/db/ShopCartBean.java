/*
 * Pairs a product id with its quantity for the local cart, keeping the quantity as text as the
 * table column stores it.
 */
package com.melvebex.gaoxiao.db;

/**
 * 未登录时本地购物车中的一条商品
 */
public class ShopCartBean {
	private String productId;
	private String productNum;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
}
