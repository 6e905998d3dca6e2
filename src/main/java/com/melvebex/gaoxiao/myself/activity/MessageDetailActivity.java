/*
 * Shows one message handed over by the caller. The message is read from the intent extra "message"
 * as a MessageBean, and its title, time and content are copied into three text views. OnActCreate
 * binds the views before filling them because initData writes into the fields that initView sets.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.db.MessageBean;
import com.melvebex.protocol.Request;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;

	@Override
	public int getLayout() {
		return R.layout.myself_message_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setTitle("消息详情");
		showTitleRightImage(R.drawable.ic_share_detail);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog(null, null, null);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	private void initData() {
		// If the extra is absent, the cast yields null and the views keep the layout's own text.
		MessageBean message = (MessageBean) getIntent().getSerializableExtra("message");
		if (message != null) {
			tv_title.setText(message.getTitle());
			tv_time.setText(message.getTime());
			tv_content.setText(message.getContent());
		}
	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void OnViewClick(View v) {

	}

}
