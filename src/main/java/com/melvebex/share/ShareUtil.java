/*
 * Shows a dialog of six share-platform buttons and, on a tap, opens ShareActivity with the chosen
 * platform name plus the content, image address and link given to the constructor. showShare must
 * run before any tap or dismissDialog, since it creates the dialog and binds this object as the
 * click listener of every button. The static helpers size or position any dialog window and do not
 * depend on instance state.
 */
package com.melvebex.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melvebex.gaoxiao.R;
import com.melvebex.util.Tools;

public class ShareUtil implements View.OnClickListener {

	private Context mContext;
	private Dialog dialog;
	private LinearLayout ll_share_sinaweibo;
	private LinearLayout ll_share_tencentweibo;
	private LinearLayout ll_share_qzone;
	private LinearLayout ll_share_wechat;
	private LinearLayout ll_share_wechatmoments;
	private LinearLayout ll_share_qq;

	private String content;
	private String imageUrl;
	private String contentLink;

	public ShareUtil(Context context, String content, String imageUrl, String contentLink) {
		mContext = context;
		this.content = content;
		this.imageUrl = imageUrl;
		this.contentLink = contentLink;
	}

	/**
	 * Builds a new dialog on each call; the dialog field then refers only to the newest one.
	 */
	public void showShare() {
		dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = View.inflate(mContext, R.layout.view_share, null);
		ll_share_sinaweibo = (LinearLayout) view.findViewById(R.id.ll_share_sinaweibo);
		ll_share_tencentweibo = (LinearLayout) view.findViewById(R.id.ll_share_tencentweibo);
		ll_share_qzone = (LinearLayout) view.findViewById(R.id.ll_share_qzone);
		ll_share_wechat = (LinearLayout) view.findViewById(R.id.ll_share_wechat);
		ll_share_wechatmoments = (LinearLayout) view.findViewById(R.id.ll_share_wechatmoments);
		ll_share_qq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
		ll_share_sinaweibo.setOnClickListener(this);
		ll_share_tencentweibo.setOnClickListener(this);
		ll_share_qzone.setOnClickListener(this);
		ll_share_wechat.setOnClickListener(this);
		ll_share_wechatmoments.setOnClickListener(this);
		ll_share_qq.setOnClickListener(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		// Width is applied after show(), leaving a 25 dp margin on each side.
		setDialogWidth(dialog, mContext, 25);
	}

	/**
	 * Sets the window width to the screen width minus marginValues dp on each side: on a 1080 px
	 * screen at density 3, a margin of 25 gives 1080 - 150 = 930 px. Height wraps the content.
	 * Nothing changes when context is null.
	 */
	public static void setDialogWidth(Dialog dialog, Context context, int marginValues) {
		Window dialogWindow = dialog.getWindow();
		if (null != context) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width - Tools.dip2px(context, marginValues * 2);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * Sets the window gravity from location, a transparent background and the window animation
	 * style given by animation.
	 */
	public static void setDialogLocation(Dialog dialog, int location, int animation) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = location;
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		dialogWindow.setWindowAnimations(animation);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Requires showShare to have run first, since dialog is null until then.
	 */
	public void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// For an id outside the switch the platname extra stays unset, while the other three
		// extras are always added.
		Intent intent = new Intent(mContext, ShareActivity.class);
		switch (v.getId()) {
		case R.id.ll_share_sinaweibo:
			intent.putExtra("platname", ShareAgent.SINA_WEIBO);
			break;
		case R.id.ll_share_tencentweibo:
			intent.putExtra("platname", ShareAgent.TENCENT_WEIBO);
			break;
		case R.id.ll_share_qzone:
			intent.putExtra("platname", ShareAgent.QZONE);
			break;
		case R.id.ll_share_wechat:
			intent.putExtra("platname", ShareAgent.WECHAT);
			break;
		case R.id.ll_share_wechatmoments:
			intent.putExtra("platname", ShareAgent.WECHAT_MOMENTS);
			break;
		case R.id.ll_share_qq:
			intent.putExtra("platname", ShareAgent.QQ_);
			break;
		default:
			break;
		}
		intent.putExtra("content",content);
		intent.putExtra("imageUrl",imageUrl);
		intent.putExtra("contentLink",contentLink);
		// The dialog closes after ShareActivity starts, so sharing again needs another showShare.
		mContext.startActivity(intent);
		dismissDialog();
	}

}
