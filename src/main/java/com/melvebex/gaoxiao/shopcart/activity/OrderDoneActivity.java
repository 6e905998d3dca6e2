/*
 * Shows a just-submitted order passed in by OrderConfirmActivity: its number, total, welfare-fund
 * amount and status, all read from the Serializable "order" extra. pay_method from the same Intent
 * (1 online, 2 cash on delivery, default 1) hides the pay panel for cash on delivery and picks
 * which order-detail screen "see order" opens. The activity adds itself to the app-wide
 * tempActivityList on creation and clears that whole list when it is destroyed.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.activity.OrderUnConfirmDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderUnPayDetailActivity;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.Request;

/**
 * @Description 已提交订单
 */
public class OrderDoneActivity extends BaseActivity {

	private TextView tv_order_num;
	private TextView tv_order_cost;
	private OrderDetailResult.OrderDetail order;
	private LinearLayout ll_to_pay;
	private Context mContext;
	private TextView tv_hongbao_cost;
	private TextView tv_order_status;
	private int pay_method;

	@Override
	public int getLayout() {
		return R.layout.shopcart_order_done;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		// Registered so that other code holding tempActivityList can reach this screen.
		App.getApp().tempActivityList.add(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle("提交订单");
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
		tv_hongbao_cost = (TextView) findViewById(R.id.tv_hongbao_cost);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		ll_to_pay = (LinearLayout) findViewById(R.id.ll_to_pay);
		setViewClick(R.id.tv_see_order);
		setViewClick(R.id.tv_to_pay);
	}

	private void initData() {
		Intent intent = getIntent();
		order = (OrderDetailResult.OrderDetail) intent.getSerializableExtra("order");
		pay_method = intent.getIntExtra("pay_method", 1);
		tv_order_num.setText(order.order_no);
		tv_order_cost.setText("￥" + order.total);
		tv_hongbao_cost.setText("￥" + order.hongbao);
		tv_order_status.setText(order.order_status);
		// Cash-on-delivery orders need no payment step, so the pay panel is hidden.
		if (pay_method == 2) {
			ll_to_pay.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_pay:
			// The whole order object is forwarded to PayConfirmActivity.
			Intent intent = new Intent(mContext, PayConfirmActivity.class);
			intent.putExtra("order", order);
			startActivity(intent);
			break;
		case R.id.tv_see_order:
			Intent intent2;
			// Cash-on-delivery orders open the unconfirmed-order view; other orders open the
			// unpaid-order view.
			if (pay_method == 2) {
				intent2 = new Intent(mContext, OrderUnConfirmDetailActivity.class);
			} else {
				intent2 = new Intent(mContext, OrderUnPayDetailActivity.class);
			}
			intent2.putExtra("order_id", order.order_id);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every entry in the list, not only this activity.
		App.getApp().tempActivityList.clear();
	}

}
