/*
 * Describes a category tree three levels deep, with each level's children in its data field. Every
 * node carries an id and a name, and only top-level nodes also carry an image.
 */
package com.melvebex.gaoxiao.category.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 分类树：顶级分类 → 一级分类 → 二级分类
 */
public class CategorysResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public List<Category> result;

	public static class Category implements Serializable {
		private static final long serialVersionUID = 1L;
		public String category_id;
		public String name;
		public String image;
		/**
		 * The first-level children of this top-level category, each holding its own data list of
		 * second-level children.
		 */
		public List<OneLevelCategory> data;

		public static class OneLevelCategory implements Serializable {
			private static final long serialVersionUID = 1L;
			public String category_id;
			public String name;
			public List<TwoLevelCategory> data;

			public static class TwoLevelCategory implements Serializable {
				private static final long serialVersionUID = 1L;
				public String category_id;
				/**
				 * The leaf level of the tree, with no data list below it.
				 */
				public String name;
			}
		}
	}
}
