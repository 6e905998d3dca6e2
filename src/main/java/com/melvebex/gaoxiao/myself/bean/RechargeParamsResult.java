/*
 * Response type bundling parameters for three payment channels in one RechargeParam. wx holds
 * appid, partnerid, prepayid, noncestr, timestamp and sign; zfb holds only charge_no; up holds
 * only tn. Every field is a String, and each channel object stays null unless the reply fills it,
 * so callers should check the one they use.
 */
package com.melvebex.gaoxiao.myself.bean;

import com.melvebex.protocol.ResponseResult;

import java.io.Serializable;

public class RechargeParamsResult extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public RechargeParam result;
	
	public static class RechargeParam implements Serializable{
		private static final long serialVersionUID = 1L;
		public WXPayParam wx;
		public ZFBPayParam zfb;
		public UPPayParam up;
		
		public static class WXPayParam implements Serializable{
			private static final long serialVersionUID = 1L;
			public String appid;
			public String partnerid;
			public String prepayid;
			public String noncestr;
			public String timestamp;
			public String sign;
		}
		public static class ZFBPayParam implements Serializable{
			private static final long serialVersionUID = 1L;
			public String charge_no;
		}
		public static class UPPayParam implements Serializable{
			private static final long serialVersionUID = 1L;
			/**交易流水号*/
			public String tn;
		}
	}
}
