/*
 * Holds the home screen payload as one nested tree. result holds a single HomeBean whose five
 * lists carry carousel entries, category tiles, featured products, recommended categories with
 * their products, and notices, next to a servicetime string. Every type is a static nested
 * Serializable class with public fields and no logic, so each list and field stays null until
 * assigned. NoticesResult reuses the Notice type, and CarouselDiagram repeats
 * BannerResult.BannerBean field for field, so any shape that must stay alike has to be edited in
 * both places.
 */
package com.melvebex.gaoxiao.home.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 首页结果实体类
 */
public class HomeResult extends ResponseResult{

	private static final long serialVersionUID = 1L;
	/**
	 * A single object, not a list; when it is null, none of the nested lists can be reached.
	 */
	public HomeBean result;
	
	public static class HomeBean implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Plain text; any time arithmetic needs the caller to parse it first.
		 */
		public String servicetime;  	                                                
		public List<CarouselDiagram> ads;
    	public List<HomeCategory> index_category;
    	/**
    	 * best_select and recoment both lead to products but use different element types.
    	 * BoutiqueProduct has name and market_price, while HomeRecommedProduct has pname and
    	 * sort_order.
    	 */
    	public List<BoutiqueProduct> best_select;
    	public List<HomeRecommendCategory> recoment;	
    	/**
    	 * Uses the same Notice type as NoticesResult.NoticeResult, so changing Notice changes both
    	 * payloads.
    	 */
    	public List<Notice> noticeList;
		
		
		public static class CarouselDiagram implements Serializable{
			private static final long serialVersionUID = 1L;
			public String banner_id ; //"1",    BannerId     
			public String image ;    //"'./image/goods/kompasprw.png'",                                                                                         
			public String status ;    //"'1'"                                                                                                           
			public String name ; 			//"'A Product is a product'",                                                                                         
			public String link ;
			public String product_id ; 			//"46",	                                                                                                   
			public String sort_order ; 				//"'1'",		                                                                                                         
			public String banner_image_id ; 		//"1",	                                                                                                   
			public String huodong_url ; 		//"null"		                                                                                                 
		}
	
		public static class HomeCategory implements Serializable{
			private static final long serialVersionUID = 1L;
			public String category_id ;  //"y",                                                                                                   
			public String image ; 	 //"image/goods/yaopin.png",                                                         
			public String name ; 	//"药品"   	                                                                           
		}
	
		public static class BoutiqueProduct implements Serializable{
			private static final long serialVersionUID = 1L;
			public String product_id ;    			//"30",                                                                                                                 
			public String image ;  				  //"image/goods/zfx.jpg",                                                                                                
			public String name ;   			     //"我的产品6",                                                                                     
			/**
			 * Both prices are strings, and the existing sample shows a currency sign before the
			 * digits, so strip it before parsing to a number.
			 */
			public String price ;   				//"￥324.0000",                                                               
			public String market_price ;    //"￥0.0000" 	                                                                                                        
		}
	
		//推荐的小分类
		public static class HomeRecommendCategory implements Serializable{
			private static final long serialVersionUID = 1L;
			public String name; 
			public String parent_id ; 
			public String category_id ;
			
			/**
			 * Products under this recommended category; it has no default and stays null until
			 * assigned.
			 */
			public List<HomeRecommedProduct> data ;
			
			public static class HomeRecommedProduct implements Serializable{
				private static final long serialVersionUID = 1L;
				public String product_id; 
				public String image; 
				/**
				 * The product name here is pname, not name as in BoutiqueProduct, so code that
				 * reads either kind must use the matching field.
				 */
				public String pname;
				public String price;
				public String sort_order;
			}
		}
		
		public static class Notice implements Serializable{
			private static final long serialVersionUID = 1L;
			public String announcement_id;
			public String title; 
			public String description; 
			public String announcement_img; 
			/**
			 * A raw string with no declared format.
			 */
			public String time;
		}
	}
}
