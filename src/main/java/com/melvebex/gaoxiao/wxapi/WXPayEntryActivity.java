/*
 * Shows the result of a WeChat payment that the WeChat SDK delivers through the launching intent.
 * onCreate builds the views, fills in the order number and cost from App's current order, and
 * passes the intent to IWXAPI, which reports back through onResp. onResp picks a result panel from
 * errCode and, on success, from the "payTarget" preference. It then updates in-memory user figures
 * and sends one report request built from values that an earlier screen stored in the "config"
 * preferences. A broadcast with ACTION_CLOSE lets other screens finish this activity.
 */
package com.melvebex.gaoxiao.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.MainActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.myself.activity.OrderListActivity;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.OnApiDataReceivedCallback;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.util.PreferenceUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener,OnApiDataReceivedCallback {
	
	private LinearLayout ll_title_left_back;
	private TextView title_name_text;
	
	private RelativeLayout rl_pay_success;
	private LinearLayout hb_layout;
	private RelativeLayout rl_pay_fail;
	private RelativeLayout rl_recharge_success;
	private TextView tv_reason;
	private TextView tv_retry;
	private TextView tv_wait_receive;
	private TextView tv_home;
	private TextView tv_order_num;
	private TextView tv_order_cost;
	
    private IWXAPI api;

    public static final String ACTION_WX_PAY="wx_pay";
    public static final String ACTION_CLOSE="close_wxpayentryactivity";
    public PreferenceUtil pu;
    private WxReceiver wxReceiver;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// pu is set up before handleIntent because onResp and every request builder read from it.
		pu = new PreferenceUtil();
		pu.init(this, "config");
		initView();
		initData();
		
    	api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER"); 
    	// The views and pu are ready before this call, so a result delivered during it can update
    	// the panels.
    	api.handleIntent(getIntent(), this);
    	
    	wxReceiver = new WxReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(ACTION_CLOSE);
    	// Unregistered in onDestroy.
    	this.registerReceiver(wxReceiver, filter);
	}
	private void initView(){
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		title_name_text = (TextView) findViewById(R.id.title_name_text);
		rl_pay_success = (RelativeLayout) findViewById(R.id.rl_pay_success);
		hb_layout = (LinearLayout) findViewById(R.id.hb_layout);
		rl_pay_fail = (RelativeLayout) findViewById(R.id.rl_pay_fail);
		rl_recharge_success = (RelativeLayout) findViewById(R.id.rl_recharge_success);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_retry = (TextView) findViewById(R.id.tv_retry);
		tv_wait_receive = (TextView) findViewById(R.id.tv_wait_receive);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
		ll_title_left_back.setOnClickListener(this);
		tv_retry.setOnClickListener(this);
		tv_wait_receive.setOnClickListener(this);
		tv_home.setOnClickListener(this);
	}
	private void initData(){
		title_name_text.setText("支付结果");
		OrderDetailResult.OrderDetail orderDetail = App.getApp().currentPayOrderDetail;
		if(orderDetail!=null){
			tv_order_num.setText(orderDetail.order_no);
			tv_order_cost.setText("￥"+orderDetail.total);
		}
	}
	/**
	 * setIntent makes getIntent return the newest intent, and a later payment result reaching this
	 * same instance goes through onResp again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的回调类型
		if(resp.getType() == 5){
			// All four panels are hidden first so only the matching one becomes visible.
			rl_pay_success.setVisibility(View.GONE);
			rl_recharge_success.setVisibility(View.GONE);
			hb_layout.setVisibility(View.GONE);
			rl_pay_fail.setVisibility(View.GONE);
			Log.d("pb", "---------------onResp----------------------");
			if(resp.errCode == 0){
				// payTarget defaults to "", so a success with a missing or unknown target leaves
				// all four panels hidden and sends no request.
				String payTarget = pu.getString("payTarget", "");
				if("order".equals(payTarget)){
					// Moves one order from one user counter to the other in the in-memory user
					// object.
					App.getApp().user.daifu--;
					App.getApp().user.daishou++;
					rl_pay_success.setVisibility(View.VISIBLE);
					App.getApp().clearTempActivityList();
					requestProductSuccess();
				}else if("recharge".equals(payTarget)){
					// Adds the recharge amount held in App to the in-memory balance.
					App.getApp().user.totalaccount+=App.getApp().rechargeDeserveMoney;
					rl_recharge_success.setVisibility(View.VISIBLE);
					requestRechargeSuccess();
				}else if("crowdfunding".equals(payTarget)){
					hb_layout.setVisibility(View.VISIBLE);
					requestAddPayment();
				}
				
			}else if(resp.errCode == -2){
				// errCode -2 shows the text saying the user cancelled midway.
				tv_reason.setText("亲，您中途取消了付款");
				rl_pay_fail.setVisibility(View.VISIBLE);
				rl_pay_success.setVisibility(View.GONE);
				rl_recharge_success.setVisibility(View.GONE);
			}else{
				// Any other non-zero code shows the network-problem text.
				tv_reason.setText("亲，由于网络出现问题");
				rl_pay_fail.setVisibility(View.VISIBLE);
				rl_pay_success.setVisibility(View.GONE);
				rl_recharge_success.setVisibility(View.GONE);
			}
		}
	}
	
	/**订单支付成功以后提交会员id、金额、类型、支付方式和订单id
	 */
	private void requestProductSuccess(){
		// Every value is read from preferences and defaults to "" if it was never stored.
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("money", pu.getString("money", ""));
		params.put("type", pu.getString("type", ""));
		params.put("paytype", pu.getString("paytype", ""));
		params.put("order_id", pu.getString("order_id", ""));
		execApi(ApiType.GIVE_RED_POINTS_BALANCE,params);
	}
	/**充值成功以后提交会员id、充值金额和类型
	 */
	private void requestRechargeSuccess(){
		Log.d("pb", "---------------requestRechargeSuccess----------------------");
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("money", pu.getString("money", ""));
		params.put("type", pu.getString("type", ""));
		execApi(ApiType.GIVE_RED_POINTS_BALANCE,params);
	}
	
	/**提交订单的付款方式和付款金额
	 */
	private void requestAddPayment(){
		Log.d("pb", "---------------requestAddPayment----------------------");
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("id", pu.getString("order_id", ""));
		params.put("price", pu.getString("money", ""));
		params.put("payment_type", pu.getString("paytype", ""));
		execApi(ApiType.ADD_PAYMENT,params);
	}
	/**
	 * Adds unt_id to every request, using the stored value and falling back to
	 * RndApplication.currentUnt_id. The reply goes to onResponse of this activity, which ignores
	 * it.
	 */
	public void execApi(ApiType api, RequestParams params) {
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}
	
	@Override
	public void onResponse(Request req) {}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			onBackPressed();
			break;
		// Retry does the same as the title back button.
		case R.id.tv_retry:
			onBackPressed();
			break;
		case R.id.tv_wait_receive:
			// Opens the order list with index 1 and closes this screen.
			intent = new Intent(this,OrderListActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_home:
			// Opens the main screen with index 0 and clears App's cached views and temporary
			// activity list.
			intent = new Intent(this,MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			App.getApp().finishCacheView();
			App.getApp().tempActivityList.clear();
			break;
		default:
			break;
		}
	}
	/**
	 * Finishes the activity on ACTION_CLOSE, so other screens can close it by broadcast.
	 */
	private class WxReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			WXPayEntryActivity.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that stopped before the receiver was created.
		if (wxReceiver!=null) {
			unregisterReceiver(wxReceiver);
		}
	}
	
}
