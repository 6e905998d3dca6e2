/*
 * Shows the user's account balance from App.getApp().user, read when the screen opens and again in
 * each onResume. It also has buttons to recharge and to view the bill history.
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
 * 我的钱包
 * 
 * @ClassName MyWalletActivity.java
 */
public class MyWalletActivity extends BaseActivity {

	private Context mContext;
	private TextView tv_balance;
	private UserInfoResult.UserInfo user;

	@Override
	public int getLayout() {
		return R.layout.myself_my_wallet;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("我的钱包");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		setViewClick(R.id.tv_recharge);
		setViewClick(R.id.tv_history_record);
	}

	private void initData() {
		user = App.getApp().user;
		// The balance is added to "￥" as it is, without the two-decimal formatting the red-packet
		// screen uses.
		tv_balance.setText(String.valueOf("￥" + user.totalaccount));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the balance again when coming back, for example from recharge. The user is read
		// again, as a login refresh may have replaced it since initData.
		user = App.getApp().user;
		tv_balance.setText(String.valueOf("￥" + user.totalaccount));
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_history_record:
			// The history button leads to bills here, while the red-packet screen's button with
			// the same id leads to red-packet records.
			Intent recordIntent = new Intent(mContext, BillRecordActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.tv_recharge:
			Intent rechargeIntent = new Intent(mContext, ReChargeActivity.class);
			startActivity(rechargeIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * This screen sends no requests, so responses are ignored.
	 */
	@Override
	public void onResponsed(Request req) {

	}
}
