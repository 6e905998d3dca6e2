/*
 * Runs phone-number sign-up. The user picks a city and then a school through two child pickers,
 * requests an SMS code, and submits the phone, code, password, optional invite code and the picked
 * IDs. Clicks go through OnViewClick to requestAuthCode or register, which validate the fields and
 * call execApi. Replies come back in onResponsed, which starts the resend countdown or stores the
 * new session. An SMS receiver registered on creation fills the code field, and onDestroy
 * unregisters it after cancelling the countdown.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.db.DbTools;
import com.melvebex.gaoxiao.home.activity.UniversityListActivity;
import com.melvebex.gaoxiao.home.bean.UniversityResult;
import com.melvebex.gaoxiao.myself.bean.AuthCodeResult;
import com.melvebex.my.citylist.CityListActivity;
import com.melvebex.my.citylist.CityResult;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.receiver.SMSBroadcastReceiver;
import com.melvebex.util.EncryptUtil;
import com.melvebex.util.RegexUtil;

public class RegisterActivity extends BaseActivity {

	private Context mContext;

	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	/**
	 * Broadcast action the SMS receiver is registered for in initData.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private EditText et_phone, et_password, et_auth_code,et_recommend_code;
	private TextView tv_get_auth_code,et_city,et_school;
	private ToggleButton tb_password_type;

	/**
	 * Re-read from the fields on each request. password is kept so onResponsed can store its MD5
	 * after registration succeeds.
	 */
	private String phone, authCode, password;
	/**
	 * Set only in onActivityResult. The city is also passed to the school picker, and both supply
	 * the IDs that register sends.
	 */
	private CityResult.City city;
	private UniversityResult.University university;
	/**
	 * Countdown started once a code is sent; kept so onDestroy can cancel it.
	 */
	private CountDownTimer timer;
	@Override
	public int getLayout() {
		return R.layout.myself_register_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("注册");
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tb_password_type = (ToggleButton) findViewById(R.id.tb_password_type);
		
		tv_get_auth_code = (TextView) findViewById(R.id.tv_get_auth_code);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		et_recommend_code = (EditText) findViewById(R.id.et_recommend_code);
		et_city = (TextView) findViewById(R.id.et_city);
		et_school = (TextView) findViewById(R.id.et_school);
		
		setViewClick(R.id.tv_get_auth_code);
		setViewClick(R.id.rl_protocol);
		setViewClick(R.id.tv_register);
		setViewClick(R.id.et_city);
		setViewClick(R.id.et_school);
		
		tb_password_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text and unchecked masks it again. Each
				// branch replaces the whole input type rather than adding flags.
				if (isChecked) {//选中
					// 显示密码
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 隐藏密码
					et_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	
	private void initData() {
		// The listener writes whatever code the receiver hands back straight into the code field,
		// so the user need not type it.
		mSMSBroadcastReceiver = new SMSBroadcastReceiver(
				new SMSBroadcastReceiver.SMSMessageListener() {
					@Override
					public void onReceived(String authCode) {
						et_auth_code.setText(authCode);
					}
				});
		
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Highest priority, so among receivers of an ordered broadcast for this action this one is
		// placed first.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
	}

	@Override
	public void OnViewClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Request code 100 marks the city picker; onActivityResult reads the chosen city under
		// that code.
		case R.id.et_city:
			intent = new Intent(this, CityListActivity.class);
			intent.putExtra("type",0);
			intent.putExtra("select_type",1);
			startActivityForResult(intent, 100);
			break;
		case R.id.et_school:
			// The school picker needs a city, so it is blocked until onActivityResult has filled
			// the city field.
			if(TextUtils.isEmpty(et_city.getText())){
				Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(mContext, UniversityListActivity.class);
			intent.putExtra("city", city);
			intent.putExtra("sendUniversity", true);
			startActivityForResult(intent, 101);
			break;
		case R.id.tv_get_auth_code:// 获取验证码
			requestAuthCode();
			break;
		case R.id.rl_protocol:// 查看服务协议
			intent = new Intent(mContext,
					ServiceProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:// 注册
			register();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick/onFinish calls on the views, and unregistering pairs
		// with the registerReceiver call in initData.
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(mSMSBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 请求验证码
	 * */
	private void requestAuthCode() {
		phone = et_phone.getText().toString();
		if (!TextUtils.isEmpty(phone) && RegexUtil.isMobile(phone)) {
			RequestParams params = new RequestParams(this);
			params.put("telephone", phone);
			params.put("type", 1);// 1为注册；2为找回密码
			showProgressDialog("正在获取验证码...");
			execApi(ApiType.GET_AUTH_CODE, params);
		} else {
			showToast("请输入正确格式的手机号！");
		}
	}

	/**
	 * 注册
	 * */
	private void register() {
		phone = et_phone.getText().toString();
		authCode = et_auth_code.getText().toString();
		password = et_password.getText().toString();
		// Checks run in order: phone, code, password, city, school. The first failure shows one
		// toast and stops, so each tap shows at most one message.
		if (!TextUtils.isEmpty(phone) && RegexUtil.isMobile(phone)) {
			if (TextUtils.isEmpty(authCode)) {
				showToast("验证码不能为空！");
				et_auth_code.requestFocus();
			} else if (TextUtils.isEmpty(password)
					|| !RegexUtil.isPwd(password)) {
				showToast("密码由6-18位的字母、数字、下划线组成，请重新输入！");
				et_password.requestFocus();
			} else if(TextUtils.isEmpty(et_city.getText())){
				showToast("城市不能为空");
			} else if(TextUtils.isEmpty(et_school.getText())){
				showToast("学校不能为空");
			} else {
				RequestParams params = new RequestParams(this);
				params.put("telephone", phone);
				params.put("password", EncryptUtil.md5(password));// 需加密
				params.put("smscode", authCode);
				// Optional; sent as typed, possibly empty.
				params.put("invite_code", et_recommend_code.getText().toString());
				params.put("city_id", city.city_id);
				params.put("unt_id", university.university_id);
				showProgressDialog("正在注册...");
				execApi(ApiType.REGISTER, params);
			}
		} else {
			showToast("请输入正确格式的手机号！");
			et_phone.requestFocus();
		}
	}

	/**
	 * 倒计时计数器
	 * */
	class TimerCountDown extends CountDownTimer{

		/**
		 * 
		 * @param millisInFuture The number of millis in the future from the call
		 *   to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *   is called.
		 * @param countDownInterval The interval along the way to receive
		 *   {@link #onTick(long)} callbacks.
		 */
		public TimerCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_auth_code.setText("重新获取");
			tv_get_auth_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The code link stays disabled for the whole countdown and is re-enabled only in
			// onFinish.
			tv_get_auth_code.setClickable(false);
			// Integer division truncates, e.g. 59,500 ms left shows 59.
			tv_get_auth_code.setText(millisUntilFinished/1000+"秒后可重试");
		}
		
	}
	
	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.GET_AUTH_CODE) {// 验证码
			AuthCodeResult authCodeResult = (AuthCodeResult) req.getData();
			// Only code 1000 counts as success. A success with no result object shows nothing and
			// starts no countdown.
			if ("1000".equals(authCodeResult.getCode())) {
				AuthCodeResult.AuthCode authCode = authCodeResult.result;
				if (authCode != null) {
					showToast("验证码已发送，请注意查收");
					// 60,000 ms in steps of 1,000 gives about one tick per second for a minute.
					// The returned timer is stored for onDestroy.
					timer = new TimerCountDown(60000, 1000).start();
				}
			} else {
				showToast(authCodeResult.getMessage());
			}

		} else if (req.getApi() == ApiType.REGISTER) {// 注册
			UserInfoResult userInfoResult = (UserInfoResult) req.getData();
			if ("1000".equals(userInfoResult.getCode())) {
				UserInfoResult.UserInfo userInfo = userInfoResult.result;
				if (userInfo != null) {
					// Writes the session under these keys. The phone number serves as both
					// username and phone, and the saved password is the MD5 of the field read in
					// register.
					pu.putString("userid", userInfo.customer_id);
					pu.putString("username", userInfo.telephone);
					pu.putString("phone", userInfo.telephone);
					pu.putString("password", EncryptUtil.md5(password));
					pu.putString("token", userInfo.token);
					pu.putInt("shopcartCount", userInfo.totalcart);
					NetRequest.requestSyncLoaclData(this);
					// Sets the app-wide current user. It then calls clearTempActivityList on the
					// same list RetrievePasswordActivity adds itself to, before leaving this
					// screen.
					App.getApp().user = userInfoResult.result;
					App.getApp().clearTempActivityList();
					onBackPressed();
					hideInputMethod();
					showToast(userInfoResult.getMessage());
				}
			} else {
				showToast(userInfoResult.getMessage());
			}

		} else if(req.getApi() == ApiType.UPDATE_SHOPCART_RESULT){
			SystemResult sysResult = (SystemResult) req.getData();
			if("1000".equals(sysResult.getCode())){
				// 成功后清空数据库记录
				DbTools.deleteShopCartInfo(this);
			}
		}
		// Reached on every path, including other APIs, so the progress dialog from either request
		// gets closed.
		disMissDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is applied only when the picker returned RESULT_OK. A cancelled picker leaves
		// the earlier choice in place.
		if(100 == requestCode && RESULT_OK == resultCode){
			city = (CityResult.City) data.getSerializableExtra("city");
			et_city.setText(city.name);
		}else if(101 == requestCode && RESULT_OK == resultCode){
			university = (UniversityResult.University) data.getSerializableExtra("university");
			et_school.setText(university.name);
		}
	}
	
}
