// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the payment answer.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;

	@Override
	public int getType() {
		return PayReq.COMMAND_PAY_BY_WX;
	}
}
