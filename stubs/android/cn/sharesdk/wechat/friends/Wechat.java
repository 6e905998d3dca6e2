// Stand-in for the ShareSDK 2.x SDK, which no registry serves: the Wechat platform; sharing goes through Platform.share.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
