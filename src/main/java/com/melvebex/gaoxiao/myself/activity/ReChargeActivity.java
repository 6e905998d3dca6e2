/*
 * Runs the account top-up screen: the user picks a preset amount or types a custom one, picks a
 * payment channel, and pays. On create it binds views, sets defaults of 30 and channel 1, then
 * asks the server for a rate that fills each preset's bonus label. Tapping pay sends the amount
 * and channel to the server and saves order details to preferences. The reply builds an agent for
 * each channel it contains, stores the expected bonus in App, and calls pay(). Results come back
 * through mHandler for Alipay or onActivityResult for code 10. On success, the bonus is added to
 * the cached user's totalaccount, requestSuccess reports the payment, and PayResultActivity opens.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.RechargeParamsResult;
import com.melvebex.gaoxiao.myself.bean.RechargeRateResult;
import com.melvebex.gaoxiao.shopcart.activity.PayResultActivity;
import com.melvebex.net.util.App;
import com.melvebex.pay.AliPayAgent;
import com.melvebex.pay.UnionPayAgent;
import com.melvebex.pay.WXPayAgent;
import com.melvebex.pay.alipay.PayResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.MyRelativeLayout;

import java.util.Locale;

public class ReChargeActivity extends BaseActivity{

	private ScrollView sc_scrollview;
	private MyRelativeLayout rl_activity_screen;
	private TextView tv_recharge_money;
	private RelativeLayout rl_30yuan;
	private RelativeLayout rl_50yuan;
	private RelativeLayout rl_100yuan;
	private RelativeLayout rl_200yuan;
	private RelativeLayout rl_300yuan;
	private RelativeLayout rl_other;
	private ImageView iv_30yuan;
	private ImageView iv_50yuan;
	private ImageView iv_100yuan;
	private ImageView iv_200yuan;
	private ImageView iv_300yuan;
	private ImageView iv_other;
	/**
	 * Marker of the chosen amount option, compared by reference; typed text drives rechargeMoney
	 * only while this equals iv_other.
	 */
	private ImageView currentSelected;
	private EditText et_recharge_money;
	private RadioGroup rg_pay_way;
	/**
	 * Whole-yuan amount sent to the server and the payment agents: a preset value (30, 50, 100,
	 * 200, 300), the parsed custom entry, or 0 when the custom box is empty.
	 */
	private int rechargeMoney;
	/**
	 * Percentage from the rate response; it stays 0.0 until a successful reply, so a payment
	 * started earlier records a zero bonus.
	 */
	private double rate;
	private Context mContext;
	private AliPayAgent mAliPayAgent;
	private WXPayAgent wxPayAgent;
	/**
	 * UnionPay transaction number from the params reply, passed to a new UnionPayAgent when payWay
	 * is 2.
	 */
	private String tn;
	//1支付宝,2银联,3微信
	private int payWay;
	private TextView tv_30yuan;
	private TextView tv_50yuan;
	private TextView tv_100yuan;
	private TextView tv_200yuan;
	private TextView tv_300yuan;

	@Override
	public int getLayout() {
		return R.layout.myself_recharge;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}
	
	private void initView() {
		setTitle("我要充值");
		sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
		rl_activity_screen = (MyRelativeLayout) findViewById(R.id.rl_activity_screen);
		tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
		rl_30yuan = (RelativeLayout) findViewById(R.id.rl_30yuan);
		rl_50yuan = (RelativeLayout) findViewById(R.id.rl_50yuan);
		rl_100yuan = (RelativeLayout) findViewById(R.id.rl_100yuan);
		rl_200yuan = (RelativeLayout) findViewById(R.id.rl_200yuan);
		rl_300yuan = (RelativeLayout) findViewById(R.id.rl_300yuan);
		rl_other = (RelativeLayout) findViewById(R.id.rl_other);
		iv_30yuan = (ImageView) findViewById(R.id.iv_30yuan);
		iv_50yuan = (ImageView) findViewById(R.id.iv_50yuan);
		iv_100yuan = (ImageView) findViewById(R.id.iv_100yuan);
		iv_200yuan = (ImageView) findViewById(R.id.iv_200yuan);
		iv_300yuan = (ImageView) findViewById(R.id.iv_300yuan);
		iv_other = (ImageView) findViewById(R.id.iv_other);
		tv_30yuan = (TextView) findViewById(R.id.tv_30yuan);
		tv_50yuan = (TextView) findViewById(R.id.tv_50yuan);
		tv_100yuan = (TextView) findViewById(R.id.tv_100yuan);
		tv_200yuan = (TextView) findViewById(R.id.tv_200yuan);
		tv_300yuan = (TextView) findViewById(R.id.tv_300yuan);
		et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
		rg_pay_way = (RadioGroup) findViewById(R.id.rg_pay_way);
		rl_30yuan.setOnClickListener(this);
		rl_50yuan.setOnClickListener(this);
		rl_100yuan.setOnClickListener(this);
		rl_200yuan.setOnClickListener(this);
		rl_300yuan.setOnClickListener(this);
		rl_other.setOnClickListener(this);
		setViewClick(R.id.tv_go_pay);
		
		rl_activity_screen.setOnSizeChangedListener(new MyRelativeLayout.OnSizeChangedListener() {
			
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Scrolls only when the root layout's height shrinks by more than 100 pixels. For
				// example, oldh 1600 to h 1200 gives oldh-h = 400. The scroll is posted so it runs
				// after this callback returns.
				if(h-oldh<=100 && oldh-h>100){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							sc_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
		
		et_recharge_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A preset tap calls setText("") before it moves currentSelected, so this can run
				// while the marker is still iv_other. That briefly sets the amount to 0, which the
				// tap then overwrites.
				if(currentSelected==iv_other){
					String money = et_recharge_money.getText().toString();
					if(!TextUtils.isEmpty(money)){
						// The label appends ".0" to the integer, so an input of 75 shows ￥75.0.
						rechargeMoney = Integer.parseInt(money);
						tv_recharge_money.setText("￥"+rechargeMoney+".0");
					}else{
						tv_recharge_money.setText("￥0.0");
						rechargeMoney = 0;
					}
				}
			}
		});
		
		rg_pay_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves payWay unchanged.
				switch (checkedId) {
					case R.id.rb_zhifubao:
						payWay=1;
						break;
					case R.id.rb_yinlian:
						payWay=2;
						break;
					case R.id.rb_weixin:
						payWay=3;
						break;

				}
			}
		});
	}
	
	private void initData() {
		currentSelected = iv_30yuan;
		tv_recharge_money.setText("￥30.0");
		rechargeMoney = 30;
		payWay = 1;
		// Defaults are set before the rate request, so paying without any tap uses 30 and channel
		// 1.
		requestRechargeRate();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.tv_go_pay:
				// The params request is asynchronous, so saveOrderInfo stores the current amount
				// and channel before the server replies. Payment itself starts later from
				// onResponsed.
				requestServerPay();
				//保存订单信息
				saveOrderInfo();
				break;
			case R.id.rl_30yuan:
				// Each preset branch runs only when the option actually changes. It clears the
				// custom box, swaps the normal and pressed drawables between the old and new
				// markers, then sets the label and the amount.
				if(currentSelected!=iv_30yuan){
					et_recharge_money.setText("");
					currentSelected.setBackgroundResource(R.drawable.ic_pay_select_normal);
					iv_30yuan.setBackgroundResource(R.drawable.ic_pay_select_press);
					currentSelected = iv_30yuan;
					tv_recharge_money.setText("￥30.0");
					rechargeMoney = 30;
				}
				break;
			case R.id.rl_50yuan:
				if(currentSelected!=iv_50yuan){
					et_recharge_money.setText("");
					currentSelected.setBackgroundResource(R.drawable.ic_pay_select_normal);
					iv_50yuan.setBackgroundResource(R.drawable.ic_pay_select_press);
					currentSelected = iv_50yuan;
					tv_recharge_money.setText("￥50.0");
					rechargeMoney = 50;
				}
				break;
			case R.id.rl_100yuan:
				if(currentSelected!=iv_100yuan){
					et_recharge_money.setText("");
					currentSelected.setBackgroundResource(R.drawable.ic_pay_select_normal);
					iv_100yuan.setBackgroundResource(R.drawable.ic_pay_select_press);
					currentSelected = iv_100yuan;
					tv_recharge_money.setText("￥100.0");
					rechargeMoney = 100;
				}
				break;
			case R.id.rl_200yuan:
				if(currentSelected!=iv_200yuan){
					et_recharge_money.setText("");
					currentSelected.setBackgroundResource(R.drawable.ic_pay_select_normal);
					iv_200yuan.setBackgroundResource(R.drawable.ic_pay_select_press);
					currentSelected = iv_200yuan;
					tv_recharge_money.setText("￥200.0");
					rechargeMoney = 200;
				}
				break;
			case R.id.rl_300yuan:
				if(currentSelected!=iv_300yuan){
					et_recharge_money.setText("");
					currentSelected.setBackgroundResource(R.drawable.ic_pay_select_normal);
					iv_300yuan.setBackgroundResource(R.drawable.ic_pay_select_press);
					currentSelected = iv_300yuan;
					tv_recharge_money.setText("￥300.0");
					rechargeMoney = 300;
				}
				break;
			case R.id.rl_other:
				// Choosing the custom option keeps the box text and reads it at once, so a
				// previously typed 80 becomes the amount immediately.
				if(currentSelected!=iv_other){
					currentSelected.setBackgroundResource(R.drawable.ic_pay_select_normal);
					iv_other.setBackgroundResource(R.drawable.ic_pay_select_press);
					currentSelected = iv_other;
					String money = et_recharge_money.getText().toString();
					if(!TextUtils.isEmpty(money)){
						rechargeMoney = Integer.parseInt(money);
						tv_recharge_money.setText("￥"+rechargeMoney+".0");
					}else{
						tv_recharge_money.setText("￥0.0");
						rechargeMoney = 0;
					}
				}
				break;
		}
	}
	/**
	 * Picks the agent for payWay. The Alipay and WeChat agents come from onResponsed, while the
	 * UnionPay one is built here from tn. A payWay outside 1 to 3 does nothing.
	 */
	private void pay(){
		switch (payWay){
			case 1:
				mAliPayAgent.pay();
				break;
			case 2:
				UnionPayAgent unionPayAgent = new UnionPayAgent(this, tn);
				unionPayAgent.pay();
				break;

			case 3:
				wxPayAgent.pay();
				break;

		}

	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(mContext, PayResultActivity.class);
			switch (msg.what) {
			case AliPayAgent.SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					//支付宝返回支付成功，本地记录
					App.getApp().user.totalaccount = App.getApp().user.totalaccount+App.getApp().rechargeDeserveMoney;
					intent.putExtra("result", "success");
					//给红包和积分
					requestSuccess();
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						intent.putExtra("result", "cancel");
					} else {
						if (TextUtils.equals(resultStatus, "4000")) {
							intent.putExtra("result", "fail");
						}
					}
				}
				startActivity(intent);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("pb", "-------------------------onActivityResult--------------------------");
		Intent intent = new Intent(mContext, PayResultActivity.class);
		switch(requestCode){
			case 10:
				if (data == null) {	//银联插件未返回结果就被关闭
					break;
				}
				String str = data.getExtras().getString("pay_result");
				if(str.equalsIgnoreCase("success")){
					//银联返回支付结果成功，本地记录
					App.getApp().user.totalaccount = App.getApp().user.totalaccount+App.getApp().rechargeDeserveMoney;
					intent.putExtra("result", "success");
					Log.d("pb", "-------------------------支付成功---------------------------");
					//给红包和积分
					requestSuccess();
				}else if(str.equalsIgnoreCase("fail")){
					intent.putExtra("result", "fail");
				}else if(str.equalsIgnoreCase("cancel")){
					intent.putExtra("result", "cancel");
				}
				startActivity(intent);
				break;
		}

	}
	
	/**
	 * The reply is handled under RECHARGE_RATE_RESULT in onResponsed, which fills the five bonus
	 * labels.
	 */
	private void requestRechargeRate(){
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		showProgressDialog("正在获取充值信息...");
		execApi(ApiType.RECHARGE_RATE_RESULT,params);
	}

	/**
	 * 保存订单信息
	 */
	private void saveOrderInfo() {
		// Values are stored as strings under fixed keys. For example, 100 via channel 3 saves
		// money "100" and paytype "3"; type is always "1".
		pu.putString("payTarget", "recharge");
		pu.putString("money", String.valueOf(rechargeMoney));
		pu.putString("paytype", payWay+"");
		pu.putString("type","1");
	}
	
	/**
	 * The reply under RECHARGE_PARAMS_RESULT builds the channel agents and calls pay().
	 */
	private void requestServerPay(){
		App.getApp().payTarget = "recharge";
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("money", rechargeMoney);
		params.put("payment_method", payWay);
		showProgressDialog("正在请求支付...");
		execApi(ApiType.RECHARGE_PARAMS_RESULT,params);
	}

	/**
	 * Called from both success paths. It sends rechargeMoney as it stands when the result arrives.
	 */
	private void requestSuccess(){
		App.getApp().payTarget = "recharge";
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("money", rechargeMoney);
		params.put("type","1");
		execApi(ApiType.GIVE_RED_POINTS_BALANCE,params);
	}

	@Override
	public void onResponsed(Request req) {
		// Both handled replies treat code "1000" as success; any other code shows the server's
		// message.
		if(req.getApi() == ApiType.RECHARGE_RATE_RESULT){
			RechargeRateResult result = (RechargeRateResult) req.getData();
			if("1000".equals(result.getCode())){
				RechargeRateResult.RechargeRate rachargteRate = result.result;
				if(rachargteRate!=null){
					rate = rachargteRate.rate;
					// Each label shows preset*rate/100 to two decimals. For example, rate 2.5
					// gives 30*2.5/100 = 0.75.
					tv_30yuan.setText("你可获得"+ String.format("%.2f",30*rate/100)+"元");
					tv_50yuan.setText("你可获得"+ String.format("%.2f",50*rate/100)+"元");
					tv_100yuan.setText("你可获得"+ String.format("%.2f",100*rate/100)+"元");
					tv_200yuan.setText("你可获得"+ String.format("%.2f",200*rate/100)+"元");
					tv_300yuan.setText("你可获得"+ String.format("%.2f",300*rate/100)+"元");
				}
			}else{
				showToast(result.getMessage());
			}
		}else if(req.getApi() == ApiType.RECHARGE_PARAMS_RESULT){
			RechargeParamsResult result = (RechargeParamsResult) req.getData();
			if("1000".equals(result.getCode())){
				// Locale.US keeps '.' as the decimal mark so parseDouble can read the text back.
				// For example, 200 at rate 3 gives "6.00", which becomes 6.0.
				App.getApp().rechargeDeserveMoney = Double.parseDouble(String.format(Locale.US, "%.2f",rechargeMoney*rate/100));
				RechargeParamsResult.RechargeParam rechargeParam = result.result;
				if(rechargeParam != null){
					// Only the channels present in the reply are set up; pay() then picks one by
					// payWay.
					if (rechargeParam.zfb != null)
					{
						// typeName,body,totalfee,outTradeNo,notifyUrl,mHandler
						mAliPayAgent = new AliPayAgent(this, "账户充值", "使用支付宝进行账户充值", String.valueOf(rechargeMoney), rechargeParam.zfb.charge_no, "http://pay.example/callalipayaccount.html", mHandler);
					}
					if(rechargeParam.up != null)
					{
						tn=rechargeParam.up.tn;
					}
					if(rechargeParam.wx!=null){
						wxPayAgent = new WXPayAgent(this, rechargeParam.wx.partnerid, rechargeParam.wx.prepayid, rechargeParam.wx.noncestr,rechargeParam.wx.timestamp, rechargeParam.wx.sign);
					}
					pay();
				}
			}else{
				showToast(result.getMessage());
			}
		}
		// Runs after every reply, including GIVE_RED_POINTS_BALANCE, which has no branch here.
		disMissDialog();
	}


}
