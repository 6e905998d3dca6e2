/*
 * Builds a two-level category tree inside a ResponseResult: result lists the parent categories,
 * and each parent's data lists its child categories. Ids and levels are all kept as strings. No
 * code here checks that a child's parent_id matches its parent's category_id.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 首页全部分类实体类<br>
 * 包含全部的分类及其下面的子分类
 */
public class HomeAllCategoryResult extends ResponseResult {

	private static final long serialVersionUID = 1L;
	public List<FatherCategory> result;

	public static class FatherCategory implements Serializable{
		private static final long serialVersionUID = 1L;
		public String name;  //"母婴用品",                                                                                            
		public String category_id;  //"361",                                                                                       
		public String parent_id ;  //"39",                                                                                        
		public String level ;  //"2",                                                                                             
		public String path_id ; 
		/**
		 * Has no default and stays null until assigned, so a parent without children may carry
		 * null rather than an empty list.
		 */
		public List<SonCategory> data ;  
		public String image ;  
		/**
		 * The only field with a default. It starts false on each parent, nothing in this class
		 * sets it, and callers can toggle it freely.
		 */
		public boolean isNeedHide = false;

		public static class SonCategory implements Serializable{
			private static final long serialVersionUID = 1L;
			public String name ;  //"奶瓶/水壶/吸管",                                                                                            
			public String category_id ;  //"362",                                                                                       
			public String parent_id ;  //"361",                                                                                        
			public String image ;  
		}
	}
}
