/*
 * Screen for changing the password: it takes the old password, a new one and its confirmation, and
 * checks them on the device in a fixed order. It sends a MODIFY_PWD request only when every check
 * passes. OnActCreate wires up the views and the submit button, and OnViewClick sends a tap on
 * that button to requestModifyPassword. The reply arrives later in onResponsed, which reads the
 * newpassword field captured when the request was sent, so that field links the two steps.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.util.EncryptUtil;
import com.melvebex.util.RegexUtil;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText et_oldpassword;
	private EditText et_newpassword;
	private EditText et_newpassword_confirm;
	private Context mContext;
	private String oldpassword;
	private String newpassword;
	private String newpassword_confirm;

	@Override
	public int getLayout() {
		return R.layout.myself_modify_password;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		setTitle("修改密码");
		initView();
		initData();
	}

	private void initView() {
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_newpassword_confirm = (EditText) findViewById(R.id.et_newpassword_confirm);
		setViewClick(R.id.tv_modify_password);
	}

	private void initData() {
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// 修改密码
		case R.id.tv_modify_password:
			requestModifyPassword();
			break;
		}
	}

	// 请求修改密码
	private void requestModifyPassword() {
		// All three values are read fresh on every tap and kept in fields, because onResponsed
		// needs newpassword after this method has returned.
		oldpassword = et_oldpassword.getText().toString();
		newpassword = et_newpassword.getText().toString();
		newpassword_confirm = et_newpassword_confirm.getText().toString();
		// The checks run in order and stop at the first failure, which shows its own toast and
		// moves focus to that field; for example, an empty old password is reported even when the
		// new passwords also differ.
		if (TextUtils.isEmpty(oldpassword)) {
			showToast("原密码不能为空");
			et_oldpassword.requestFocus();
		} else if (TextUtils.isEmpty(newpassword)
				|| !RegexUtil.isPwd(newpassword)) {
			showToast("密码由6-18位的字母、数字、下划线组成，请重新输入！");
			et_newpassword.requestFocus();
		} else if (TextUtils.isEmpty(newpassword_confirm)
				|| !newpassword.equals(newpassword_confirm)) {
			showToast("两次密码不一致，请重新输入！");
			et_newpassword_confirm.requestFocus();
		} else {
			RequestParams params = new RequestParams(mContext);
			params.put("customer_id", pu.getString("userid", ""));
			params.put("token", pu.getString("token", ""));
			// Neither password is sent as typed; both are passed through EncryptUtil.md5 first.
			params.put("oldpass", EncryptUtil.md5(oldpassword));
			params.put("newpass", EncryptUtil.md5(newpassword));
			showProgressDialog("正在修改密码...");
			execApi(ApiType.MODIFY_PWD, params);
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.MODIFY_PWD) {
			SystemResult result = (SystemResult) req.getData();
			// On code "1000" the stored password is replaced with the same digest that was sent,
			// the screen is closed, and then the server message is shown; any other code only
			// shows the message.
			if ("1000".equals(result.getCode())) {
				// 修改密码成功后，保存新密码
				pu.putString("password", EncryptUtil.md5(newpassword));
				onBackPressed();
				showToast(result.getMessage());
			} else {
				showToast(result.getMessage());
			}
		}
		// This runs for every response, not just MODIFY_PWD, so the progress dialog opened before
		// execApi is dismissed whatever comes back.
		disMissDialog();
	}
	
}
