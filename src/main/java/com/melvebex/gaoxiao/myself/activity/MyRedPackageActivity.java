/*
 * Shows a red-packet total handed in by the caller through the intent, with buttons to the
 * exchange screen and the red-packet history.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.Request;

/**
 * 我的红包
 * 
 * @ClassName MyRedPackageActivity.java
 */
public class MyRedPackageActivity extends BaseActivity {

	private Context mContext;
	private TextView tv_red_package_count;

	@Override
	public int getLayout() {
		return R.layout.myself_my_red_package;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("我的红包");
		tv_red_package_count = (TextView) findViewById(R.id.tv_red_package_count);
		setViewClick(R.id.tv_exchange);
		setViewClick(R.id.tv_history_record);
	}

	private void initData() {

		// The amount comes only from the "totalhongbao" extra; without it the default 0 shows as
		// "￥0.00".
		double totalhongbao = getIntent().getDoubleExtra("totalhongbao", 0);
		// %.2f always prints two decimals, so 12.5 shows as "￥12.50"; String.format uses the
		// device's default locale, so the decimal separator follows it.
		tv_red_package_count.setText("￥" + String.format("%.2f", totalhongbao));
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exchange:
			// Opens the same exchange screen as the current-points row in MyIntegral.
			Intent exchangeIntent = new Intent(mContext, IntegralExchangeActivity.class);
			startActivity(exchangeIntent);
			break;
		case R.id.tv_history_record:
			Intent recordIntent = new Intent(mContext, RedPackageRecordActivity.class);
			startActivity(recordIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {

	}
}
