/*
 * Lets the user trade points for red-packet value in five fixed tiers from 50 to 400 points. On
 * start it shows the current points of the app's user and requests the exchange rate, which
 * relabels each tier. A tier tap checks the balance and sends an exchange request. Both replies
 * arrive in onResponsed, which on success updates the user's points and red-packet total locally.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.IntegralRateResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.protocol.bean.UserInfoResult;

public class IntegralExchangeActivity extends BaseActivity {
	private TextView tv_integral;
	private TextView tv_50yuan;
	private TextView tv_100yuan;
	private TextView tv_200yuan;
	private TextView tv_300yuan;
	private TextView tv_400yuan;
	
	/**
	 * Holds the same object as App.getApp().user, so balance changes made here are seen wherever
	 * that user is read.
	 */
	private UserInfoResult.UserInfo user;
	/**
	 * The tier of the last tap; it is read only when an exchange reply succeeds, to adjust the
	 * local totals.
	 */
	private int cost;
	/**
	 * The yuan value of one point, in percent. It stays 100, one yuan per point, if the rate
	 * request fails or returns no result.
	 */
	private int rate = 100;
	@Override
	public int getLayout() {
		return R.layout.myself_integral_exchange;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView(){
		setTitle("积分兑换");
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_50yuan = (TextView) findViewById(R.id.tv_50yuan);
		tv_100yuan = (TextView) findViewById(R.id.tv_100yuan);
		tv_200yuan = (TextView) findViewById(R.id.tv_200yuan);
		tv_300yuan = (TextView) findViewById(R.id.tv_300yuan);
		tv_400yuan = (TextView) findViewById(R.id.tv_400yuan);
		setViewClick(R.id.tv_exchange50);
		setViewClick(R.id.tv_exchange100);
		setViewClick(R.id.tv_exchange200);
		setViewClick(R.id.tv_exchange300);
		setViewClick(R.id.tv_exchange400);
	}
	private void initData(){
		user = App.getApp().user;
		tv_integral.setText(user.totalpoints+"");
		requestIntegralExchangeRate();
	}

	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
		case R.id.tv_exchange50:
			// cost is assigned after the request call, before this click handler returns. It is
			// set even when the balance check refuses the tier.
			requestIntegralExchange(50);
			cost = 50;
			break;
		case R.id.tv_exchange100:
			requestIntegralExchange(100);
			cost = 100;
			break;
		case R.id.tv_exchange200:
			requestIntegralExchange(200);
			cost = 200;
			break;
		case R.id.tv_exchange300:
			requestIntegralExchange(300);
			cost = 300;
			break;
		case R.id.tv_exchange400:
			requestIntegralExchange(400);
			cost = 400;
			break;
		}
	}
	
	private void requestIntegralExchangeRate(){
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		showProgressDialog("正在请求积分兑换信息...");
		execApi(ApiType.INTEGRAL_EXCHANGE_RATE_RESULT, params);
	}
	
	private void requestIntegralExchange(int integral){
		// The balance is checked locally against totalpoints. With 120 points, the 200 tier only
		// shows a toast and no request is sent.
		if(user.totalpoints < integral){
			showToast("积分不足！");
		}else{
			RequestParams params = new RequestParams(this);
			params.put("customer_id", pu.getString("userid", ""));
			params.put("token", pu.getString("token", ""));
			params.put("point",integral);
			showProgressDialog();
			execApi(ApiType.INTEGRAL_EXCHANGE_RESULT, params);
		}
	}

	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.INTEGRAL_EXCHANGE_RATE_RESULT){
			IntegralRateResult result = (IntegralRateResult) req.getData();
			if("1000".equals(result.getCode())){
				IntegralRateResult.IntegralRate integralRate = result.result;
				if(integralRate != null){
					rate = integralRate.rate;
					// Integer arithmetic truncates: with rate 75, the 50 tier shows 75*50/100 =
					// 3750/100 = 37 yuan.
					tv_50yuan.setText("50积分可兑换"+rate*50/100+"元红包");
					tv_100yuan.setText("100积分可兑换"+rate*100/100+"元红包");
					tv_200yuan.setText("200积分可兑换"+rate*200/100+"元红包");
					tv_300yuan.setText("300积分可兑换"+rate*300/100+"元红包");
					tv_400yuan.setText("400积分可兑换"+rate*400/100+"元红包");
				}
			}else{
				showToast(result.getMessage());
			}
		}else if(req.getApi() == ApiType.INTEGRAL_EXCHANGE_RESULT){
			SystemResult result = (SystemResult) req.getData();
			if("1000".equals(result.getCode())){
				showToast(result.getMessage());
				// Updates the local totals on success. With cost 200 and rate 100, points drop by
				// 200 and totalhongbao rises by 200*100/100 = 200, the same formula the labels
				// use.
				user.totalpoints = user.totalpoints - cost;
				tv_integral.setText(user.totalpoints+"");
				user.totalhongbao = user.totalhongbao + cost*rate/100;
			}else{
				showToast(result.getMessage());
			}
		}
		disMissDialog();
	}
}
