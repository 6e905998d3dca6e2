/*
 * Response wrapper whose result holds two amounts from the server, a total and an allowed total,
 * both kept as strings.
 */
package com.melvebex.gaoxiao.shopcart.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class HongbaoAmountResult extends ResponseResult{

	private static final long serialVersionUID = 1L;
	public HongbaoAmount result;
	
	public static class HongbaoAmount implements Serializable {

		private static final long serialVersionUID = 1L;
		public String total;// 总数
		public String allow_total;// 可用数量
	}
}
