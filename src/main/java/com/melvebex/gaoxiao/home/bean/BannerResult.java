/*
 * Wraps a list of banner entries in a ResponseResult subclass. Each entry is a flat Serializable
 * record of public strings, so ids, status and sort order are all kept as text. The entry fields
 * match HomeResult.HomeBean.CarouselDiagram one for one, but the two types are separate, so a
 * change to one is not carried over to the other.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图实体类
 */
public class BannerResult extends ResponseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Has no default, so it stays null until assigned; check it before iterating.
	 */
	public List<BannerBean> result;

	/**
	 * Declared static so an entry can be serialized without an enclosing BannerResult instance.
	 */
	public static class BannerBean  implements Serializable{
		
		private static final long serialVersionUID = 5014548754553079001L;

		
		public String banner_id ; //"1",    BannerId     
		public String image ;    //"'./image/goods/kompasprw.png'",                                                                                         
		public String status ;    //"'1'"                                                                                                           
		public String name ; 			//"'A Product is a product'",                                                                                         
		public String link ;
		public String product_id ; 			//"46",	                                                                                                   
		/**
		 * sort_order is text, so sorting on it compares strings unless it is parsed first: "10"
		 * sorts before "2".
		 */
		public String sort_order ; 				//"'1'",		                                                                                                         
		public String banner_image_id ; 		//"1",	                                                                                                   
		public String huodong_url ; 		//"null"		                                                                                                 

	}
}
