// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;

	public abstract int getType();
}
