/*
 * Signs the user in with a phone number and password. login checks the fields and sends a LOGIN
 * request with the hashed password. onResponsed stores the returned user data in pu and App,
 * starts a local data sync, clears the activities registered as temporary, and leaves the screen.
 * Other screens read the pu keys written here, such as userid, token and username, when they build
 * requests.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.db.DbTools;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.util.EncryptUtil;
import com.melvebex.util.RegexUtil;

public class LoginActivity extends BaseActivity {
	private Context mContext;
	private EditText et_phone;
	private EditText et_password;
	
	private String phone;
	private String password;
	
	@Override
	public int getLayout() {
		return R.layout.myself_login_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		// Registered so that a successful login can close it together with the other temporary
		// activities through clearTempActivityList.
		App.getApp().tempActivityList.add(this);
		initView();
		initData();
	}
	
	private void initView(){
		setTitle("登录");
		showTitleRightText("注册");
		setTitleRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		setViewClick(R.id.tv_login);
		setViewClick(R.id.tv_forget_password);
	}
	
	private void initData(){
		
	}

	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_forget_password:
			Intent intent = new Intent(mContext, RetrievePasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void login(){
		phone = et_phone.getText().toString();
		password = et_password.getText().toString();
		// An empty or non-mobile number stops the request and moves focus back to the phone field.
		// The password is checked only after the phone number passes.
		if(TextUtils.isEmpty(phone) || !RegexUtil.isMobile(phone)){
			showToast("请输入正确格式的手机号！");
			et_phone.requestFocus();
		} else if(TextUtils.isEmpty(password)){
			showToast("密码不能为空");
			et_password.requestFocus();
		}else{
			RequestParams params = new RequestParams(LoginActivity.this);
			params.put("telephone", phone);
			// Only EncryptUtil.md5 of the password is sent. The raw text stays in the password
			// field until the reply, where it is hashed again for storage.
			params.put("password", EncryptUtil.md5(password));
			showProgressDialog("正在登录...");
			execApi(ApiType.LOGIN, params);
		}
	}
	
	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.LOGIN){
			UserInfoResult result = (UserInfoResult) req.getData();
			if("1000".equals(result.getCode())){
				UserInfoResult.UserInfo user = result.result;
				if(user != null){
					pu.putString("userid", user.customer_id);
					pu.putString("username", user.customer_name);
					pu.putString("phone", user.telephone);
					pu.putString("password", EncryptUtil.md5(password));
					pu.putString("token", user.token);
					// Stored as an int, unlike the string values above it.
					pu.putInt("shopcartCount", user.totalcart);
					
					NetRequest.requestSyncLoaclData(this);
					
					App.getApp().user = user;
					// After the temporary activities are cleared, this screen goes back and hides
					// the keyboard; the toast is shown last.
					App.getApp().clearTempActivityList();
					onBackPressed();
					hideInputMethod();					
					showToast(result.getMessage());
					
					// When launched with isFromShopCard set to true, finish is also called.
					if(getIntent().getBooleanExtra("isFromShopCard", false)){
						finish();
					}
				}else{
					showToast("用户数据为空");
				}
			}else{
				showToast(result.getMessage());
			}
		}else if(req.getApi() == ApiType.UPDATE_SHOPCART_RESULT){
			SystemResult result = (SystemResult) req.getData();
			if("1000".equals(result.getCode())){
				DbTools.deleteShopCartInfo(this);
			}
		}
		disMissDialog();
	}
}
