/*
 * Shows the current user's total points from App.getApp().user and shows them again in each
 * onResume. The title-bar text opens the points record, and a tap on the current-points row opens
 * the exchange screen.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.net.util.App;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.bean.UserInfoResult;

/**
 * 我的积分
 * 
 * @ClassName MyIntegral.java
 */
public class MyIntegral extends BaseActivity {

	private TextView tv_integral;
	private Context mContext;
	private UserInfoResult.UserInfo user;

	@Override
	public int getLayout() {
		return R.layout.myself_my_integral;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("我的积分");
		showTitleRightText("积分记录");
		setTitleRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(IntegralRecordActivity.class);
			}
		});
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		// Registers the row so that its clicks reach OnViewClick.
		setViewClick(R.id.rl_current_integral);
	}

	private void initData() {
		// onResume reads user again each time the screen returns, as a login refresh may have
		// replaced it.
		user = App.getApp().user;
		// String.valueOf turns the number into text; setText given an int would look it up as a
		// resource id.
		tv_integral.setText(String.valueOf(user.totalpoints));
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = App.getApp().user;
		tv_integral.setText(String.valueOf(user.totalpoints));
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_current_integral:
			Intent intent = new Intent(mContext, IntegralExchangeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * This screen sends no requests, so there is nothing to handle.
	 */
	@Override
	public void onResponsed(Request req) {

	}
}
