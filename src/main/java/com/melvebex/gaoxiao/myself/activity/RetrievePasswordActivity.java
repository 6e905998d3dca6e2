/*
 * Resets a forgotten password by SMS code. The user requests a code for the phone number, then
 * submits it with a new password typed twice. validatePhone and retrievePassword check the input
 * and call execApi, and onResponsed handles both replies: it starts a one-minute resend countdown
 * or opens the login screen. On creation the screen joins the app's temporary activity list and
 * registers an SMS receiver that fills the code field; onDestroy cancels the countdown and
 * unregisters the receiver.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.AuthCodeResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.receiver.SMSBroadcastReceiver;
import com.melvebex.util.EncryptUtil;
import com.melvebex.util.RegexUtil;

public class RetrievePasswordActivity extends BaseActivity {

	private Context mContext;

	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private EditText et_phone, et_password, et_password_confirm,
			et_validatecode;
	private TextView tv_get_validatecode;

	private String phone, authCode, password, passwordConfirm;
	private CountDownTimer timer;

	@Override
	public int getLayout() {
		return R.layout.myself_retrieve_password;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		// Joins the app-wide list on which RegisterActivity calls clearTempActivityList after a
		// successful sign-up.
		App.getApp().tempActivityList.add(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle("找回密码");

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_validatecode = (EditText) findViewById(R.id.et_validatecode);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);

		tv_get_validatecode = (TextView) findViewById(R.id.tv_get_validatecode);
		// Registered with this activity as its listener directly, unlike the views set up through
		// setViewClick.
		tv_get_validatecode.setOnClickListener(this);

		setViewClick(R.id.activity_screen);
		setViewClick(R.id.tv_commit_retrieve);
	}

	private void initData() {
		mSMSBroadcastReceiver = new SMSBroadcastReceiver(
				new SMSBroadcastReceiver.SMSMessageListener() {
					@Override
					public void onReceived(String authCode) {
						et_validatecode.setText(authCode);
					}
				});
		
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Highest priority, matching RegisterActivity's receiver setup.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
	}

	@Override
	public void OnViewClick(View v) {
		// Read here as well, but each handler re-reads the field itself before using it.
		phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.tv_get_validatecode:// 获取验证码
			validatePhone();
			break;
		case R.id.tv_commit_retrieve:// 提交信息
			retrievePassword();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(mSMSBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 验证手机号码
	 * */
	private void validatePhone() {
		phone = et_phone.getText().toString();
		if (!TextUtils.isEmpty(phone) && RegexUtil.isMobile(phone)) {
			RequestParams params = new RequestParams(this);
			params.put("telephone", phone);
			params.put("type", 2);// 1为注册；2为找回密码
			showProgressDialog("正在获取验证码...");
			execApi(ApiType.GET_AUTH_CODE, params);
		} else {
			showToast("请输入正确格式的手机号！");
		}
	}

	/**
	 * 找回密码
	 * */
	public void retrievePassword() {
		phone = et_phone.getText().toString();
		authCode = et_validatecode.getText().toString();
		password = et_password.getText().toString();
		passwordConfirm = et_password_confirm.getText().toString();
		// The first failing check shows its toast and moves focus to that field. The request is
		// sent only when all checks pass.
		if (!TextUtils.isEmpty(phone) && RegexUtil.isMobile(phone)) {
			if (TextUtils.isEmpty(authCode)) {
				showToast("验证码不能为空！");
				et_validatecode.requestFocus();
			} else if (TextUtils.isEmpty(password)
					|| !RegexUtil.isPwd(password)) {
				showToast("密码由6-18位的字母、数字、下划线组成，请重新输入！");
				et_password.requestFocus();
			} else if (TextUtils.isEmpty(passwordConfirm)
					|| !password.equals(passwordConfirm)) {
				showToast("两次密码不一致，请重新输入！");
				et_password_confirm.requestFocus();
			} else {
				RequestParams params = new RequestParams(mContext);
				params.put("telephone", phone);
				// Hashed with MD5 before sending, the same as in registration.
				params.put("password", EncryptUtil.md5(password));
				params.put("smscode", authCode);
				showProgressDialog("正在找回密码...");
				execApi(ApiType.RETRIEVE_PWD, params);
			}
		} else {
			showToast("手机号码格式不正确！");
			et_phone.requestFocus();
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.GET_AUTH_CODE) {
			AuthCodeResult authCodeResult = (AuthCodeResult) req.getData();
			if ("1000".equals(authCodeResult.getCode())) {
				AuthCodeResult.AuthCode authCode = authCodeResult.result;
				if (authCode != null) {
					showToast("验证码已发送，请注意查收");
					// The same one-minute countdown in one-second steps as registration; stored so
					// onDestroy can cancel it.
					timer = new TimerCountDown(60000, 1000).start();
				}
			} else {
				showToast(authCodeResult.getMessage());
			}

		} else if (req.getApi() == ApiType.RETRIEVE_PWD) {
			SystemResult systemResult = (SystemResult) req.getData();
			// On success the login screen is started on top; this screen does not finish itself
			// here.
			if ("1000".equals(systemResult.getCode())) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				showToast(systemResult.getMessage());
			} else {
				showToast(systemResult.getMessage());
			}

		}
		// Closes the progress dialog on every path.
		disMissDialog();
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
			tv_get_validatecode.setText("重新获取");
			tv_get_validatecode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clicks stay disabled until onFinish. Seconds come from integer division, e.g. 30,999
			// ms shows 30.
			tv_get_validatecode.setClickable(false);
			tv_get_validatecode.setText(millisUntilFinished/1000+"秒后可重试");
		}
		
	}

}
