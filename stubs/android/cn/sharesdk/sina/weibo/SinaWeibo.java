// Stand-in for the ShareSDK 2.x SDK, which no registry serves: the SinaWeibo platform; sharing goes through Platform.share.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}
}
