// Stand-in for the ShareSDK 2.x SDK, which no registry serves: the QQ platform; sharing goes through Platform.share.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}
}
