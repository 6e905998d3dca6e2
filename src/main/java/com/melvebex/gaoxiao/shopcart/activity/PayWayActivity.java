/*
 * Lets the user choose between "在线支付" and "货到付款" and returns the choice to the screen that started
 * it. initData highlights the option named in the incoming "payWay" extra, and a missing or
 * unknown value leaves both icons as laid out. A click writes the chosen label back under the same
 * key with RESULT_OK and finishes.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.Request;

/**
 * 支付方式选择界面
 *
 */
public class PayWayActivity extends BaseActivity {
	
	private ImageView iv_pay_online;
	private ImageView iv_pay_downline;

	@Override
	public int getLayout() {
		return R.layout.shopcart_pay_way_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
		initView();
		initData();
	}

	private void initView() {
		setTitle("支付方式");
		
		iv_pay_online = (ImageView)findViewById(R.id.iv_pay_online);
		iv_pay_downline = (ImageView)findViewById(R.id.iv_pay_downline);
		
		setViewClick(R.id.ll_pay_online);
		setViewClick(R.id.ll_pay_downline);
		
	}

	private void initData() {
		String payWay = getIntent().getStringExtra("payWay");
		if("在线支付".equals(payWay)){
			iv_pay_online.setBackgroundResource(R.drawable.ic_pay_select_press);
			iv_pay_downline.setBackgroundResource(R.drawable.ic_pay_select_normal);
		}else if("货到付款".equals(payWay)){
			iv_pay_downline.setBackgroundResource(R.drawable.ic_pay_select_press);
			iv_pay_online.setBackgroundResource(R.drawable.ic_pay_select_normal);
		}
	}

	@Override
	public void OnViewClick(View v) {
		// Reuses the incoming intent, so any extras the caller passed are returned along with the
		// new payWay.
		Intent intent = getIntent();
		switch (v.getId()) {
			case R.id.ll_pay_online:
				// 在线支付
				intent.putExtra("payWay", "在线支付");
				setResult(RESULT_OK, intent);
				finish();
				break;

			case R.id.ll_pay_downline:
				// 货到付款
				intent.putExtra("payWay", "货到付款");
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		
	}

}
