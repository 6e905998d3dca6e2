/*
 * Holds a list of products as a response result. Each product is identified by product_id, so
 * repeated entries of one product compare equal.
 */
package com.melvebex.gaoxiao.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表（分类商品、搜索结果、同类推荐、每日特惠）
 */
public class ProductsResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public List<Product> result;

	public static class Product implements Serializable {
		private static final long serialVersionUID = 1L;
		public String product_id;
		public String name;
		public String image;
		public String price;
		public String market_price;
		public String location;			//产地
		/**
		 * An int rather than text, so it is concatenated directly into display strings.
		 */
		public int csm_review_total;	//评论数

		/**
		 * Two entries of the same product are equal, so list screens can drop repeats.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Product)) {
				return false;
			}
			// Example: two entries with product_id "12" are equal even if their names or prices
			// differ; an entry with a null id equals only itself.
			return product_id != null && product_id.equals(((Product) o).product_id);
		}

		@Override
		public int hashCode() {
			// Equal ids give equal hashes, so hash-based sets and lookups treat repeated entries
			// as one product.
			return product_id == null ? 0 : product_id.hashCode();
		}
	}
}
