/*
 * Lets the user either set a first payment password or change an existing one, choosing the mode
 * from the ispaypass flag of the app's shared user object. Creation first looks up the views and
 * click handlers. It then registers a receiver for incoming SMS that writes any code it extracts
 * into the verification field; onDestroy unregisters it and cancels the countdown. Clicks route to
 * one of three requests, each checked locally and sent through execApi, and onResponsed dispatches
 * each reply by ApiType, closing the progress dialog at the end.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.AuthCodeResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.receiver.SMSBroadcastReceiver;
import com.melvebex.util.EncryptUtil;
import com.melvebex.util.RegexUtil;

/**
 * 支付密码管理界面
 */
public class PayPasswordManagerActivity extends BaseActivity
{
	private Context mContext;
	/**
	 * Same object as App.getApp().user, so setting ispaypass here after a successful set changes
	 * the flag seen elsewhere in the app.
	 */
	private UserInfoResult.UserInfo user;
	private EditText et_old_pay_password; // 原支付密码
	private EditText et_new_pay_password; // 新支付密码
	private EditText et_new_pay_password_confirm; // 新支付密码（确认）
	private EditText et_auth_code; // 验证码
	private RelativeLayout rl_auth_code; // 验证码区域
	private TextView tv_get_auth_code; // 获取验证码
	private String oldPayPassword; // 原支付密码
	private String newPayPassword; // 新支付密码
	private String newPayPassword_confirm; // 新支付密码(确认)
	private String authCode; // 验证码
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	/**
	 * Holds the countdown started after a code is sent; it is null until then, which onDestroy
	 * checks before cancelling.
	 */
	private CountDownTimer timer; // 验证码倒计时
	/**
	 * System SMS broadcast action that the receiver's filter listens for.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public int getLayout()
	{
		return R.layout.myself_pay_password_manager;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState)
	{
		mContext = this;
		// initView must run before initData, because initData hides views and the SMS callback
		// writes into et_auth_code.
		initView();
		initData();
	}

	private void initView()
	{
		et_old_pay_password = (EditText) findViewById(R.id.et_old_pay_password);
		et_new_pay_password = (EditText) findViewById(R.id.et_new_pay_password);
		et_new_pay_password_confirm = (EditText) findViewById(R.id.et_new_pay_password_confirm);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		rl_auth_code = (RelativeLayout) findViewById(R.id.rl_auth_code);
		tv_get_auth_code = (TextView) findViewById(R.id.tv_get_auth_code);
		setViewClick(R.id.tv_get_auth_code);
		setViewClick(R.id.tv_modify_pay_password);
	}

	private void initData()
	{
		user = App.getApp().user;
		// In set mode only the new password pair stays visible, matching requestSetPayPassword,
		// which reads neither the old password nor the code.
		if (user.ispaypass == 0)
		{ // 尚未设置支付密码
			et_old_pay_password.setVisibility(View.GONE);
			rl_auth_code.setVisibility(View.GONE);
			setTitle("设置支付密码");
		}
		else
		{ // 修改支付密码
			setTitle("修改支付密码");
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver(new SMSBroadcastReceiver.SMSMessageListener()
		{
			@Override
			public void onReceived(String authCode)
			{ // 收到短信验证码
				et_auth_code.setText(authCode);
			}
		});
		// 动态注册广播接收器
		// 1.建立意图过滤器
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Integer.MAX_VALUE asks for this receiver to be among the first to get the SMS broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE); // 设置优先级
		// 2.注册接收器
		this.registerReceiver(mSMSBroadcastReceiver, intentFilter);
	}

	@Override
	public void OnViewClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_get_auth_code: // 获取验证码
				requestAuthCode();
				break;
			case R.id.tv_modify_pay_password: // 修改支付密码
				// Branches on the flag's value at click time, not on the mode chosen at creation.
				if (user.ispaypass == 0)
				{ // 尚未设置支付密码
					requestSetPayPassword();
				}
				else
				{ // 修改支付密码
					requestModifyPayPassword();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 倒计时
	 */
	class TimerCountDown extends CountDownTimer
	{
		public TimerCountDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			tv_get_auth_code.setText("重新获取");
			tv_get_auth_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Disabling on every tick keeps another code from being requested while the countdown
			// runs.
			tv_get_auth_code.setClickable(false);
			// Integer division truncates: with 59,400 ms left the label shows 59.
			tv_get_auth_code.setText(millisUntilFinished / 1000 + "秒后可重试");
		}
	}

	@Override
	protected void onDestroy()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		this.unregisterReceiver(mSMSBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 请求设置支付密码
	 */
	private void requestSetPayPassword()
	{
		newPayPassword = et_new_pay_password.getText().toString();
		newPayPassword_confirm = et_new_pay_password_confirm.getText().toString();
		// Empty input fails before the pattern check; the actual rule is RegexUtil.isPwd, and the
		// toast only describes it.
		if (TextUtils.isEmpty(newPayPassword) || !RegexUtil.isPwd(newPayPassword))
		{
			showToast("支付密码由6-18位的字母、数字、下划线组成，请重新输入！");
			et_new_pay_password.requestFocus();
			return;
		}
		// The confirmation must equal the new password exactly, case included.
		if (TextUtils.isEmpty(newPayPassword_confirm) || !newPayPassword.equals(newPayPassword_confirm))
		{
			showToast("两次支付密码不一致，请重新输入！");
			et_new_pay_password_confirm.requestFocus();
			return;
		}
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		// Only the EncryptUtil.md5 digest of the password is put in the request, not the typed
		// text.
		params.put("paypass", EncryptUtil.md5(newPayPassword));
		showProgressDialog("正在设置支付密码...");
		execApi(ApiType.SET_PAY_PWD, params);
	}

	/**
	 * 请求修改支付密码
	 */
	private void requestModifyPayPassword()
	{
		oldPayPassword = et_old_pay_password.getText().toString();
		newPayPassword = et_new_pay_password.getText().toString();
		newPayPassword_confirm = et_new_pay_password_confirm.getText().toString();
		authCode = et_auth_code.getText().toString();
		// Checks run in on-screen field order and stop at the first failure, focusing that field
		// so the user sees which one to fix.
		if (TextUtils.isEmpty(oldPayPassword))
		{
			showToast("原支付密码不能为空");
			et_old_pay_password.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(newPayPassword) || !RegexUtil.isPwd(newPayPassword))
		{
			showToast("支付密码由6-18位的字母、数字、下划线组成，请重新输入！");
			et_new_pay_password.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(newPayPassword_confirm) || !newPayPassword.equals(newPayPassword_confirm))
		{
			showToast("两次支付密码不一致，请重新输入！");
			et_new_pay_password_confirm.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(authCode))
		{
			showToast("验证码不能为空！");
			et_auth_code.requestFocus();
			return;
		}
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("oldpaypass", EncryptUtil.md5(oldPayPassword));
		params.put("newpaypass", EncryptUtil.md5(newPayPassword));
		// The SMS code is sent as typed, without hashing, alongside the stored phone number.
		params.put("smscode", authCode);
		params.put("telephone", pu.getString("phone", ""));
		showProgressDialog("正在修改支付密码...");
		execApi(ApiType.MODIFY_PAY_PWD, params);
	}

	/**
	 * 请求验证码
	 */
	private void requestAuthCode()
	{
		RequestParams params = new RequestParams(this);
		params.put("telephone", pu.getString("phone", ""));
		int type = 2; // 验证码类型
		params.put("type", type);
		showProgressDialog("正在获取验证码...");
		// The countdown does not start here; it starts only in onResponsed after a successful
		// reply.
		execApi(ApiType.GET_AUTH_CODE, params);
	}

	@Override
	public void onResponsed(Request req)
	{
		if (req.getApi() == ApiType.GET_AUTH_CODE)
		{ // 请求验证码回调
			AuthCodeResult result = (AuthCodeResult) req.getData();
			// A code other than "1000" shows the server's message; a "1000" reply with a null
			// result neither shows a toast nor starts the timer.
			if ("1000".equals(result.getCode()))
			{
				AuthCodeResult.AuthCode authCode = result.result;
				if (authCode != null)
				{
					showToast("验证码已发送，请注意查收");
					// 60 * 1000 ms with 1000 ms ticks gives about 60 labelled ticks before
					// onFinish re-enables the button.
					timer = new TimerCountDown(60 * 1000, 1000).start(); // 倒计时
				}
			}
			else
			{
				showToast(result.getMessage());
			}
		}
		else if (req.getApi() == ApiType.SET_PAY_PWD)
		{ // 设置支付密码
			SystemResult result = (SystemResult) req.getData();
			if ("1000".equals(result.getCode()))
			{ // success
				// Updating the shared flag means the screen opens in modify mode the next time.
				user.ispaypass = 1;
				// Leaves the screen on success, then shows the server's message.
				onBackPressed();
				showToast(result.getMessage());
			}
			else
			{ // fail
				showToast(result.getMessage());
			}
		}
		else if (req.getApi() == ApiType.MODIFY_PAY_PWD)
		{ // 修改支付密码
			SystemResult result = (SystemResult) req.getData();
			if ("1000".equals(result.getCode()))
			{ // success
				onBackPressed();
				showToast(result.getMessage());
			}
			else
			{ // fail
				showToast(result.getMessage());
			}
		}
		// Runs after every branch, failures included, so the dialog opened by each request is
		// closed whichever reply arrives.
		disMissDialog();
	}

}
