/*
 * Carries a user-profile response: a nested UserInfo with profile strings, order and cart
 * counters, points and balances, returned under result alongside the inherited response fields.
 */
package com.melvebex.protocol.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

/**
 * 个人信息
 *
 */
public class UserInfoResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public UserInfo result;
	
	public static class UserInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public String img;
		public String telephone;
		public String token;
		public String city;
		public String university;
		public String customer_name;
		public String code;
		public String customer_id;
		public String level;
		public String sex;
		public int issign;
		public int ispaypass;
		public int daifu; 	// 待付款	
		public int daiping; // 待评价	
		public int daishou; // 待收货	
		public int all; 	// 所有订单	
		public int totalcart; 	//	购物车商品总数 
		public int totalwish; 	// 心愿商品总数    
		public int totalpoints; //积分
		public double totalhongbao; //红包
		public double totalaccount; //钱包

		/**
		 * Caps the cart count for display, so 120 gives 99 and 5 gives 5; negative values pass
		 * through unchanged.
		 */
		public int getTotalCart() {
			return totalcart <= 99 ? totalcart : 99;
		}
	}
}
