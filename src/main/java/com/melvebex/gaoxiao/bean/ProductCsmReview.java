/*
 * Holds a page of product reviews as a response result list. Each review is identified by its
 * review_id, so collections can recognise the same review arriving twice.
 */
package com.melvebex.gaoxiao.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价列表
 */
public class ProductCsmReview extends ResponseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Review entries in the order the response lists them.
	 */
	public List<ReView> result;

	public static class ReView implements Serializable {
		private static final long serialVersionUID = 1L;
		public String review_id;
		public String customer_name;
		public String img;				//用户头像
		public String date_added;
		public String rating;			//评分，如"4.5"
		public String text;

		/**
		 * Reviews are equal by id, so reloading a page appends no duplicates.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ReView)) {
				return false;
			}
			// A null id equals only the same instance, so reviews without ids are never merged
			// with each other.
			return review_id != null && review_id.equals(((ReView) o).review_id);
		}

		@Override
		public int hashCode() {
			// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
			return review_id == null ? 0 : review_id.hashCode();
		}
	}
}
