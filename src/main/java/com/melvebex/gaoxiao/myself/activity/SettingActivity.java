/*
 * Builds the settings screen: taps on its rows open sub-screens, check for a new version, clear
 * caches or log out, and a toggle stores the push preference and starts or stops JPush.
 * OnActCreate runs initView before initData, so the views are found and listeners attached before
 * initData sets their state. Because the toggle listener is already attached when initData calls
 * setChecked, a change of state there writes the saved value back and calls JPush again. A version
 * check started here returns through onResponsed, which may launch an ApkUpdater.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.bean.CheckVersionResult;
import com.melvebex.util.ApkUpdater;
import com.melvebex.util.DataCleanManager;

/**
 * 类说明：设置界面
 */
public class SettingActivity extends BaseActivity {
	
	/**
	 * Shows and changes the push preference stored under "isAcceptMessagePush".
	 */
	private ToggleButton tb_push_set;
	/**
	 * Logout entry; initData hides it when App holds no user.
	 */
	private TextView tv_login_out;
	private TextView tv_version;
	
	@Override
	public int getLayout() {
		return R.layout.myself_setting;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	/**
	 * Finds the views and registers each tappable row with setViewClick so that taps reach
	 * OnViewClick.
	 */
	private void initView(){
		setTitle("设置");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		tb_push_set = (ToggleButton) findViewById(R.id.tb_push_set);
		tv_login_out = (TextView) findViewById(R.id.tv_login_out);
		tv_version = (TextView) findViewById(R.id.tv_version);
		
		setViewClick(R.id.rl_about_us);
		setViewClick(R.id.rl_about_software);
		setViewClick(R.id.rl_feedback);
		setViewClick(R.id.rl_contact_us);
		setViewClick(R.id.rl_help);
		setViewClick(R.id.rl_service_protocol);
		setViewClick(R.id.rl_check_update);
		setViewClick(R.id.rl_clean_cache);
		setViewClick(R.id.tv_login_out);
		
		// Stores the new state first and then calls JPush: resumePush when checked, stopPush when
		// unchecked. This keeps the saved flag and the push service in step.
		tb_push_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pu.putBool("isAcceptMessagePush", true);
					JPushInterface.resumePush(getApplicationContext());
				}else{
					pu.putBool("isAcceptMessagePush", false);
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}
	
	private void initData(){
		if(App.getApp().user == null){
			tv_login_out.setVisibility(View.GONE);
		}
		// A missing key defaults to true, so push counts as on until the user turns it off.
		if(pu.getBool("isAcceptMessagePush", true)){
			tb_push_set.setChecked(true);
		}else{
			tb_push_set.setChecked(false);
		}
		// Prefixes the version with "V", so a getVersion of "1.2" shows as "V1.2".
		tv_version.setText("V" + App.getApp().getVersion());
	}
	
	@SuppressLint("SdCardPath") @Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.rl_about_us:
				startActivity(AboutUsActivity.class);
				break;
			case R.id.rl_about_software:
				startActivity(AboutSoftwareActivity.class);
				break;
			case R.id.rl_feedback:
				startActivity(FeedbackActivity.class);
				break;
			case R.id.rl_contact_us:
				startActivity(ContactUsActivity.class);
				break;
			case R.id.rl_help:
				startActivity(HelpActivity.class);
				break;
			case R.id.rl_service_protocol:
				startActivity(ServiceProtocolActivity.class);
				break;
			case R.id.rl_check_update:
				// The reply arrives later in onResponsed under ApiType.VERSION_UPDATE.
				NetRequest.checkVersion(this, true);
				break;
			case R.id.rl_clean_cache:
				// Clears the internal cache, the files directory, the external cache, the image
				// cache folder under getCachePath and the app_webview folder. It then reports
				// success without checking any result.
				DataCleanManager.cleanInternalCache(this);
				DataCleanManager.cleanFiles(this);
				DataCleanManager.cleanExternalCache(this);
				DataCleanManager.cleanCustomCache(getCachePath() + "/gaoxiao/.imagecache");
				DataCleanManager.cleanCustomCache("/data/data/" + getPackageName()+"/app_webview");
				showToast("清除成功");
				break;
			case R.id.tv_login_out:
				// Logging out nulls the in-memory user and blanks each saved credential and the
				// cart count, so the next initData hides the logout row. onBackPressed then leaves
				// this screen.
				App.getApp().user = null;
				pu.putString("userid", "");
				pu.putString("username", "");
				pu.putString("phone", "");
				pu.putString("password", "");
				pu.putString("token", "");
				pu.putInt("shopcartCount", 0);
				showToast("退出登录成功");
				onBackPressed();
				break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Only version replies are handled. A code of "1000" starts an ApkUpdater built from the
		// returned version number, description and apk URL; any other code is ignored.
		if(req.getApi() == ApiType.VERSION_UPDATE){
			CheckVersionResult result = (CheckVersionResult) req.getData();
			if("1000".equals(result.getCode())){
				CheckVersionResult.VersionInfo versionInfo = result.result;
				ApkUpdater apkUpdate = new ApkUpdater(this, versionInfo.version_no, versionInfo.description, versionInfo.apk_url, true);
				apkUpdate.start();
			}
		}
		// Runs for every reply, including other APIs and codes other than "1000", so any progress
		// dialog is always closed.
		disMissDialog();
	}
}
