/*
 * Gson target for the PAY_REQUEST reply. Each payment channel has its own nested object, and a
 * channel with no data is left null.
 */
package com.melvebex.pay.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

/**
 * PAY_REQUEST的返回：微信支付参数wx和银联交易流水号up，没有的渠道为null
 */
public class PayParamsResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by Gson from the "result" member of the reply.
	 */
	public PayParam result;

	public static class PayParam implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * WeChat fields, which match the arguments of WXPayAgent's constructor.
		 */
		public WXPayResult wx;
		/**
		 * Holds the UnionPay transaction number that UnionPayAgent needs.
		 */
		public UPPayResult up;

		public static class WXPayResult implements Serializable {
			private static final long serialVersionUID = 1L;
			public String partnerid;
			public String prepayid;
			public String noncestr;
			public String timestamp;
			public String sign;
		}

		public static class UPPayResult implements Serializable {
			private static final long serialVersionUID = 1L;
			/**交易流水号*/
			public String tn;
		}
	}
}
