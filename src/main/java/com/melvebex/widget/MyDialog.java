/*
 * A progress-style dialog that shows the progress_dialog layout with a message TextView. Three
 * constructors fill that view with a default or given message, and setMessage replaces it later.
 * The four-argument constructor only sets the given layout and leaves textTv unset, so setMessage
 * applies only to dialogs built by the other constructors.
 */
package com.melvebex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;

public class MyDialog extends Dialog {
	Context context;
	TextView textTv;

	public MyDialog(Context context) {
		super(context, R.style.hpush_MyDialog);
		this.context = context;
		setContentView(R.layout.progress_dialog);
		textTv = (TextView) findViewById(R.id.message);
		textTv.setText("加载中...");
	}

	// 自定义的progressdialog
	public MyDialog(Context context, String message) {
		// default theme
		super(context, R.style.hpush_MyDialog);
		this.context = context;
		setContentView(R.layout.progress_dialog);
		textTv = (TextView) findViewById(R.id.message);
		textTv.setText(message);
	}

	/**
	 * This uses the caller's theme in place of hpush_MyDialog and does not store the context.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_dialog);
		textTv = (TextView) findViewById(R.id.message);
		textTv.setText("加载中...");
	}

	public MyDialog(Context context, int contentLayoutId, int theme,
			String message) {
		super(context, theme);
		setContentView(contentLayoutId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 若是自定义progressdialog可以用该方法赋值
	public void setMessage(String msg) {
		textTv.setText(msg);
	}
}
