package com.melvebex.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.net.util.MsgCenter;
import com.melvebex.net.util.MsgListener;
import com.melvebex.protocol.Request;
import com.melvebex.util.Tools;

import java.io.File;

/**
 * Edit page for one share: shows a preview, lets the user add text, then hands everything to
 * ShareAgent and closes.
 */
public class ShareActivity extends BaseActivity {

	private EditText et_share_content;
	private ImageView iv_image;
	private TextView tv_text;
	private TextView tv_text_limit;
	private Bitmap bitmap;

	private String platname;
	private String content;
	private String imageUrl;
	private String contentLink;
	private MsgListener shareListener;
	private boolean isShared;

	@Override
	public int getLayout() {
		return R.layout.view_share_editpage;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();

		// ShareAgent.Listener fires "sharesdk" with 1 for success, 2 for cancel and 3 for error;
		// anything other than 1 or 2 is reported as failure. The listener outlives the page, which
		// closes on sharing, and removes itself on the result; onDestroy removes it when nothing
		// was shared.
		shareListener = new MsgListener() {
			@Override
			public void onMsg(Object sender, String msg, final Object... args) {
				MsgCenter.remove(this);
				// The message can arrive on a ShareSDK callback thread, so the toast is shown on
				// the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (1 == (Integer) args[0]) {
							showToast("分享成功");
						} else if (2 == (Integer) args[0]) {
							showToast("取消分享");
						} else {
							showToast("分享失败");
						}
					}
				});
			}
		};
		MsgCenter.addListener(shareListener, "sharesdk");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isShared) {
			MsgCenter.remove(shareListener);
		}
	}

	private void initView() {
		// TitleBar
		setTitle("分享");
		showTitleRightText("分享");
		setTitleRightTextListener(this);
		// Content
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);
		// Only a counter is updated here; the text length itself is not limited.
		et_share_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining characters out of 63, e.g. 10 typed shows 53; past 63 the number goes
				// below zero.
				tv_text_limit.setText(String.valueOf(63 - s.length()));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	private void initData() {
		// 取出intent数据
		Intent intent = getIntent();
		platname = intent.getStringExtra("platname");
		content = intent.getStringExtra("content");
		imageUrl = intent.getStringExtra("imageUrl");
		contentLink = intent.getStringExtra("contentLink");
		
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		
		// 填充内容
		if(TextUtils.isEmpty(imageUrl)){
			// No image given, so the launcher icon is saved to a file to share.
			File shareImageFile = Tools.saveBitmap(bitmap, "share.png");
			// The "file" prefix marks a local path that ShareAgent.buildParams strips again, e.g.
			// "/x/share.png" becomes "file/x/share.png".
			imageUrl = "file" + shareImageFile.toString();
			ImageLoader.getInstance().displayImage("drawable://2130837559", iv_image);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, iv_image);
			// Loaded off the main thread. On success the downloaded image replaces the icon and is
			// saved locally; until then, or if it fails, imageUrl stays the remote address and the
			// icon is shared as bitmap.
			ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bit) {
					if(bit != null){
						bitmap = bit;
						File shareImageFile = Tools.saveBitmap(bit, "share.png");
						imageUrl = "file" + shareImageFile.toString();
					}
				}
			});
		}
		
		if(TextUtils.isEmpty(content)){
			tv_text.setText("大学帮，您身边的好帮手！");
		} else {
			tv_text.setText("我在@大学帮 发现了一个不错的商品 \n" + content);
		}
		
		// 加入大学帮客户端下载地址
		if(!TextUtils.isEmpty(contentLink)){
			// The download link is appended after the preview text, so it ends up in the shared
			// text too.
			tv_text.setText(tv_text.getText().toString() + "  \n大学帮客户端下载地址："+contentLink);
		}

	}
	

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right_text:
			// Shared text is the user's own text, then " | ", then the preview, e.g. "nice |
			// 大学帮，您身边的好帮手！".
			content = et_share_content.getText().toString() + " | " + tv_text.getText().toString();
			ShareAgent.share(content, imageUrl, contentLink, platname, bitmap);
			isShared = true;
			// The page closes at once; the outcome arrives later as a "sharesdk" message.
			super.onBackPressed();
			hideInputMethod();
			showToast("分享操作正在后台执行...");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
	}

}
