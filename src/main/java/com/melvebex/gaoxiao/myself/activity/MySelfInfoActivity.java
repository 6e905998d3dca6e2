/*
 * Shows the signed-in user's profile: avatar, name, sex, phone, city, school, recommend code and
 * pay-password state. user is taken from App.getApp().user once, in initData, and onResume writes
 * that same object's fields into the views on every return. Edits made on other screens appear
 * here only if they change that object. The title-bar "编辑" opens ModifyInfoActivity, and two rows
 * open the login-password and pay-password screens.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.net.util.App;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.widget.CircleImageView;

/**
 * 我的资料
 * 
 * @ClassName MySelfInfoActivity.java
 */
public class MySelfInfoActivity extends BaseActivity {

	private CircleImageView iv_user_head;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_phone;
	private TextView tv_city;
	private TextView tv_school;
	private TextView tv_recommend_code;
	private TextView tv_pay_password_manager;
	private Context mContext;
	private UserInfoResult.UserInfo user;

	@Override
	public int getLayout() {
		return R.layout.myself_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("我的资料");
		showTitleRightText("编辑");
		setTitleRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModifyInfoActivity.class);
				startActivity(intent);
			}
		});
		iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_recommend_code = (TextView) findViewById(R.id.tv_recommend_code);
		tv_pay_password_manager = (TextView) findViewById(R.id.tv_pay_password_manager);
		setViewClick(R.id.rl_modify_password);
		setViewClick(R.id.rl_pay_password_manager);
	}

	private void initData() {
		// onResume dereferences user with no null check, so this assignment must have run before
		// it.
		user = App.getApp().user;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With an empty or null image URL the view keeps the image it already shows.
		if (!TextUtils.isEmpty(user.img)) {
			ImageLoader.getInstance().displayImage(user.img, iv_user_head);
		}
		tv_name.setText(user.customer_name);
		// "0" shows 男 and "1" shows 女; any other value, null included, leaves the text as it was.
		if ("0".equals(user.sex)) {
			tv_sex.setText("男");
		} else if ("1".equals(user.sex)) {
			tv_sex.setText("女");
		}
		tv_phone.setText(user.telephone);
		tv_city.setText(user.city);
		tv_school.setText(user.university);
		// ispaypass 0 means no pay password is set yet, so the label offers to set one; any other
		// value offers to change it. Both open PayPasswordManagerActivity.
		if (user.ispaypass == 0) {
			tv_pay_password_manager.setText("设置支付密码");
		} else {
			tv_pay_password_manager.setText("修改支付密码");
		}
		// Joining with "" turns code into text whatever its type, so setText never treats it as a
		// resource id.
		tv_recommend_code.setText("" + user.code);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_modify_password:
			Intent modifyPasswordIntent = new Intent(mContext, ModifyPasswordActivity.class);
			startActivity(modifyPasswordIntent);
			break;
		case R.id.rl_pay_password_manager:
			Intent payPasswordIntent = new Intent(mContext, PayPasswordManagerActivity.class);
			startActivity(payPasswordIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {

	}
}
