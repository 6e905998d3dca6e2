// Stand-in for the ShareSDK 2.x SDK, which no registry serves: the TencentWeibo platform; sharing goes through Platform.share.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME);
	}
}
