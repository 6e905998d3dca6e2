/*
 * Pays for a crowd-funding order by one of four methods picked through checkbox rows: payWay 1
 * drives AliPayAgent, 2 UnionPayAgent, 3 WXPayAgent and 4 the wallet behind a password dialog. For
 * methods 1 to 3, confirming first asks the server for payment parameters, and onResponsed builds
 * the agents from them before pay starts the SDK. The SDK result comes back through mHandler or
 * onActivityResult, and on success the activity reports the payment with an ADD_PAYMENT request
 * and opens the result page. The wallet path sends the hashed password directly in an ADD_PAYMENT
 * request. orderId, bus_id, money and payWay survive recreation through the saved state bundle.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.activity.PartTimeJobResultActivity;
import com.melvebex.gaoxiao.myself.activity.PayPasswordManagerActivity;
import com.melvebex.gaoxiao.myself.bean.RechargeParamsResult;
import com.melvebex.net.util.App;
import com.melvebex.pay.AliPayAgent;
import com.melvebex.pay.UnionPayAgent;
import com.melvebex.pay.WXPayAgent;
import com.melvebex.pay.alipay.PayResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.util.EncryptUtil;
import com.melvebex.widget.CustomDialog;

/**
 * 购物车---支付
 */
public class CrowdFundingPayConfirmActivity extends BaseActivity {

	private CheckBox cb_zhifubao,cb_yinlian,cb_weixin,cb_wodeqianbao;
	/**
	 * Holds the one checked box so that a new choice can uncheck the previous one.
	 */
	private CheckBox selectedCheckBox;//选中的那个Button
	private WXPayAgent wxPayAgent;
	/**
	 * Set only from a recharge-params response and read by case 2 of pay.
	 */
	private String tn;// 银联支付TN字段
	private CustomDialog dialog,payDialog;
	private String bus_id;
	private String orderId;
	private Context mContext;
	private int payWay;//支付方式 1：支付宝 ，2：银联  3：微信  4：我的钱包
	private String money;

	@Override
	public int getLayout() {
		return R.layout.activity_crowd_funding_pay_confirm;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		App.getApp().tempActivityList.add(this);
		initView();
		initDialog();
		// On first launch payWay defaults to 1, but this branch calls setChecked on no box.
		if (savedInstanceState == null) {
			orderId = getIntent().getStringExtra("orderId");
			bus_id = getIntent().getStringExtra("busId");
			money = getIntent().getStringExtra("money");
			payWay = 1;//默认支付方式是支付宝
			selectedCheckBox = cb_zhifubao;
		}else{
			orderId = savedInstanceState.getString("orderId");
			bus_id = savedInstanceState.getString("busId");
			money = savedInstanceState.getString("money");
			payWay = savedInstanceState.getInt("payWay");
			// On recreation every box is cleared and only the saved method's box is checked again.
			// A payWay outside 1 to 4 leaves selectedCheckBox null, which OnViewClick tolerates.
			cb_zhifubao.setChecked(false);
			cb_yinlian.setChecked(false);
			cb_weixin.setChecked(false);
			cb_wodeqianbao.setChecked(false);
			if (payWay == 1) {
				cb_zhifubao.setChecked(true);
				selectedCheckBox = cb_zhifubao;
			}else if (payWay == 2) {
				cb_yinlian.setChecked(true);
				selectedCheckBox = cb_yinlian;
			}else if (payWay == 3) {
				cb_weixin.setChecked(true);
				selectedCheckBox = cb_weixin;
			}else if (payWay == 4) {
				cb_wodeqianbao.setChecked(true);
				selectedCheckBox = cb_wodeqianbao;
			}
		}
		Log.d("pb", "orderId : "+orderId);
		Log.d("pb", "bus_id :  "+bus_id);
		
	}

	private void initView() {
		setTitle("支付");
		cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
		cb_wodeqianbao = (CheckBox) findViewById(R.id.cb_wodeqianbao);
		setViewClick(R.id.rl_zhifubao);
		setViewClick(R.id.rl_yinlian);
		setViewClick(R.id.rl_weixin);
		setViewClick(R.id.rl_wodeqianbao);
		setViewClick(R.id.tv_confirm_pay);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys match those read in OnActCreate. tn and the agents are not saved, so a recreated
		// activity needs a new server round trip before it can pay by method 2 or 3.
		outState.putString("orderId", orderId);
		outState.putString("busId", bus_id);
		outState.putString("money", money);
		outState.putInt("payWay", payWay);
		super.onSaveInstanceState(outState);
	}

	private void initDialog() {
		// The first dialog sends the user to set a pay password. The second collects the password
		// and then starts the wallet request.
		dialog = new CustomDialog(this, new CustomDialog.DialogListener() {
			@Override
			public void onConfirmClick() {
				Intent intent = new Intent(mContext,PayPasswordManagerActivity.class);
				startActivity(intent);
				dialog.dismissDialog();
			}

			@Override
			public void onCancleClick() {
				dialog.dismissDialog();
			}
		});
		payDialog = new CustomDialog(this, new CustomDialog.PayDialogListener() {
			@Override
			public void onConfirmClick(String paypass) {
				payDialog.dismissDialog();
				requestWalletPay(paypass);
			}
			@Override
			public void onCancleClick() {
				payDialog.dismissDialog();
			}
		});
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		/** 支付宝按钮组 */
		case R.id.rl_zhifubao:
			if (selectedCheckBox != null)
				selectedCheckBox.setChecked(false);
			cb_zhifubao.setChecked(true);
			selectedCheckBox = cb_zhifubao;
			payWay = 1;
			break;
		/** 银联按钮组 */
		case R.id.rl_yinlian:
			if (selectedCheckBox != null)
				selectedCheckBox.setChecked(false);
			cb_yinlian.setChecked(true);
			selectedCheckBox = cb_yinlian;
			payWay = 2;
			break;
		/** 微信按钮组 */
		case R.id.rl_weixin:
			if (selectedCheckBox != null)
				selectedCheckBox.setChecked(false);
			cb_weixin.setChecked(true);
			selectedCheckBox = cb_weixin;
			payWay = 3;
			break;
		/** 我的钱包按钮组 */
		case R.id.rl_wodeqianbao:
			// A user with ispaypass 0 gets the setup prompt, and the previous selection stays.
			if (App.getApp().user.ispaypass == 0) {
				dialog.createDoubleButtonDialog("温馨提示", "您还未设置支付密码", "去设置", "取消");
			}else{
				if (selectedCheckBox != null)
					selectedCheckBox.setChecked(false);
				cb_wodeqianbao.setChecked(true);
				selectedCheckBox = cb_wodeqianbao;
				payWay = 4;
			}
			break;
		/** 确认支付 */
		case R.id.tv_confirm_pay:
			// For methods 1 to 3 the parameter request is sent and the order is stored in pu. The
			// wallet only shows the password dialog, whose confirm button sends the request.
			if (payWay != 4) {
				requestServerPay();
				saveOrderInfo();
			}else{
				payDialog.createPayDialog("请输入您的支付密码","确认支付","取消");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("pb", "================onActivityResult=======================");
		Intent intent = new Intent(mContext, PayResultActivity.class);
		// Only request code 10 is handled, and a null data opens nothing. A pay_result other than
		// the three strings below opens PayResultActivity without a result extra.
		switch (requestCode) {
		case 10:
			if (data == null) {	//银联插件未返回结果就被关闭
				break;
			}
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				//支付成功的话说明是待收货待评价的状态，当前待付款要减一，待收货要加一
				App.getApp().user.daifu--;
				App.getApp().user.daishou++;
				// A success shows the crowd-funding result page, as Alipay and wallet do here.
				intent = new Intent(mContext, PartTimeJobResultActivity.class);
				intent.putExtra("title", "支付结果");
				intent.putExtra("isPartTimeJob", false);
				// Reports the success to the server as payment type 2.
				requestAddPayment(2);
			} else if (payResult.equalsIgnoreCase("fail")) {
				intent.putExtra("result", "fail");
			} else if (payResult.equalsIgnoreCase("cancel")) {
				intent.putExtra("result", "cancel");
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void saveOrderInfo() {
		// Stores the target, amount, method as text (payWay 2 becomes "2") and order id in pu.
		pu.putString("payTarget", "crowdfunding");
		pu.putString("money", money);
		pu.putString("paytype", payWay+"");
		pu.putString("order_id", orderId);
	}
	
	//向服务器请求支付--获取充值参数
	private void requestServerPay() {
		// payWay goes out as payment_method, and the reply arrives in onResponsed under
		// RECHARGE_PARAMS_RESULT.
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid",""));
		params.put("token", pu.getString("token",""));
		params.put("payment_method", payWay);
		params.put("money", money);
		showProgressDialog("正在请求支付...");
		execApi(ApiType.RECHARGE_PARAMS_RESULT, params);
	}
	
	//钱包支付
	private void requestWalletPay(String paypass) {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid",""));
		params.put("token", pu.getString("token",""));
		params.put("id", orderId);
		params.put("price", money);
		params.put("payment_type", 4);
		// The password is sent as its EncryptUtil.md5 hash, and payment_type 4 marks a wallet
		// payment.
		params.put("paypass", EncryptUtil.md5(paypass));
		showProgressDialog("正在使用钱包支付...");
		execApi(ApiType.ADD_PAYMENT, params);
	}

	/**
	 * Sends the same ADD_PAYMENT request without a password or progress dialog, after an SDK
	 * success: type 1 from mHandler, type 2 from onActivityResult.
	 */
	private void requestAddPayment(int payment_type) {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid",""));
		params.put("token", pu.getString("token",""));
		params.put("id", orderId);
		params.put("price", money);
		params.put("payment_type", payment_type);
		execApi(ApiType.ADD_PAYMENT, params);
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AliPayAgent.SDK_PAY_FLAG://支付宝支付回调
				PayResult result = new PayResult((String) msg.obj);
				String resultStatus = result.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent(CrowdFundingPayConfirmActivity.this, PartTimeJobResultActivity.class);
					intent.putExtra("title", "支付结果");
					intent.putExtra("isPartTimeJob", false);
					startActivity(intent);
					requestAddPayment(1);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Intent intent = new Intent(mContext, PayResultActivity.class);
					intent.putExtra("result", "cancel");
					startActivity(intent);
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Intent intent = new Intent(mContext, PayResultActivity.class);
					intent.putExtra("result", "fail");
					startActivity(intent);
				}
				break;
			}
		};
	};

	/**
	 * 根据支付选择去支付
	 */
	private void pay(Object data) {
		switch (payWay) {
		case 1:
			// data is the zfb block of the server reply and is cast only in this case; the other
			// cases ignore it.
			RechargeParamsResult.RechargeParam.ZFBPayParam param = (RechargeParamsResult.RechargeParam.ZFBPayParam)data;
			AliPayAgent mAliPayAgent = new AliPayAgent(this, "订单编号"+param.charge_no, "订单描述", money, param.charge_no, "http://pay.example/callalipay.html", mHandler);
			mAliPayAgent.pay();
			break;
		case 2:
			// tn and wxPayAgent are assigned in onResponsed just before pay is called.
			new UnionPayAgent(this, tn).pay();
			break;
		case 3:
			wxPayAgent.pay();
			break;
		case 4:
			payDialog.createPayDialog("请输入您的支付密码","确认支付","取消");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi()==ApiType.RECHARGE_PARAMS_RESULT) {//请求充值参数
			RechargeParamsResult result = (RechargeParamsResult) req.getData();
			// Both replies treat code "1000" as success and otherwise show the server message.
			if ("1000".equals(result.getCode())) {
				RechargeParamsResult.RechargeParam payParam = result.result;
				if (payParam!=null) {
					RechargeParamsResult.RechargeParam.WXPayParam wx = payParam.wx;
					if (wx!=null) {
						wxPayAgent = new WXPayAgent(this, wx.partnerid, wx.prepayid, wx.noncestr, wx.timestamp, wx.sign);
					}
					if (payParam.up != null) {
						tn = payParam.up.tn;
					}
					// pay is called for every payWay, always with the zfb block.
					pay(payParam.zfb);
				}
			}else{
				showToast(result.getMessage());
			}
		}else if (req.getApi()==ApiType.ADD_PAYMENT) {//生成订单结果
			SystemResult result = (SystemResult) req.getData();
			if ("1000".equals(result.getCode())) {
				Log.d("pb", "提交成功");
				// For methods 1 and 2 the result page was already opened from the SDK callback, so
				// only the wallet path opens it here.
				if (payWay == 4) {
					Intent intent = new Intent(this, PartTimeJobResultActivity.class);
					intent.putExtra("title", "支付结果");
					intent.putExtra("isPartTimeJob", false);
					startActivity(intent);
				}
			}else{
				showToast(result.getMessage());
			}
		}
		// Closes the progress dialog after either reply, including failures.
		disMissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
