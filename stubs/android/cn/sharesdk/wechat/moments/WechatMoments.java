// Stand-in for the ShareSDK 2.x SDK, which no registry serves: the WechatMoments platform; sharing goes through Platform.share.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
