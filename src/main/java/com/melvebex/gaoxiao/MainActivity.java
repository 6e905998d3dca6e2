/*
 * Main screen hosting five tabs in a TabHost, each tab running an activity whose class and tag
 * come from the TabhostUtils.ConValue arrays. A row of five LinearLayouts acts as the tab bar.
 * onClick resets the previously checked item with refreshView, highlights the new one and switches
 * the TabHost by tag, while currentCheckedLinearLayout remembers the checked item. On start it
 * also logs in with the phone and password stored in the "config" preferences and keeps the
 * returned user and token. Two back presses within two seconds fire EXIT and quit the app.
 */
package com.melvebex.gaoxiao;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.net.util.App;
import com.melvebex.net.util.MsgCenter;
import com.melvebex.net.util.XLog;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.OnApiDataReceivedCallback;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.UserInfoResult;
import com.melvebex.util.PreferenceUtil;

/**
 * 主界面
 * 
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener, OnApiDataReceivedCallback{

	/**
	 * Public and static, shared beyond this activity; onDestroy clears it only in the instance
	 * that still owns it.
	 */
	public static TabHost mTabHost = null;
	private LinearLayout ll_home, ll_search, ll_category, ll_shopcart, ll_myself,currentCheckedLinearLayout;// tabs
	private ImageView iv_home,iv_search,iv_category,iv_shopcart,iv_myself;// tab图片
	private TextView tv_home,tv_search,tv_category,tv_shopcart,tv_myself;// tab文字

	/**
	 * Most recently created instance, exposed through getInstance; null after that instance is
	 * destroyed.
	 */
	private static  MainActivity mainActivity;
	
	
	public PreferenceUtil pu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before anything else, so getInstance already returns this activity while the tabs
		// are being created.
		mainActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pu = new PreferenceUtil();
		pu.init(this, "config");
		// initView must run before initData, because switchTab in initData uses the tab views it
		// finds.
		initView();
		initData();
		
		// Runs after the tabs are set up; it only sends a request, and onResponse handles the
		// answer.
		autoLogin();
	}

	public static  MainActivity getInstance(){
		return mainActivity;
	}
	
	/***
	 * 初始化布局视图
	 */
	private void initView() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		ll_shopcart = (LinearLayout) findViewById(R.id.ll_shopcart);
		ll_myself = (LinearLayout) findViewById(R.id.ll_myself);

		iv_home = (ImageView) findViewById(R.id.iv_home);
		tv_home = (TextView) findViewById(R.id.tv_home);
		
		iv_search = (ImageView)findViewById(R.id.iv_search);
		tv_search = (TextView)findViewById(R.id.tv_search);
		
		iv_category = (ImageView) findViewById(R.id.iv_category);
		tv_category = (TextView)findViewById(R.id.tv_category);
		
		iv_shopcart = (ImageView)findViewById(R.id.iv_shopcart);
		tv_shopcart = (TextView)findViewById(R.id.tv_shopcart);
		
		iv_myself = (ImageView)findViewById(R.id.iv_myself);
		tv_myself = (TextView)findViewById(R.id.tv_myself);

		ll_home.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		ll_shopcart.setOnClickListener(this);
		ll_myself.setOnClickListener(this);

	}

	/***
	 * 初始化数据
	 */
	private void initData() {
		// Setup with the local activity manager must come before tabs whose content is an Intent
		// can be added.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this.getLocalActivityManager());
		// The text array sets the tab count; mHomeTabClassArray must have at least as many
		// entries, since getTabItemIntent indexes it with the same i.
		int count = TabhostUtils.ConValue.mHomeTextviewArray.length;
		for (int i = 0; i < count; i++) {
			// Each tab uses its text both as tag and as indicator, so switchTab and onClick can
			// select it by that text.
			TabHost.TabSpec tabSpec = mTabHost
					.newTabSpec(TabhostUtils.ConValue.mHomeTextviewArray[i])
					.setIndicator(TabhostUtils.ConValue.mHomeTextviewArray[i])
					.setContent(getTabItemIntent(i));
			// 将选项卡添加到TabHost中
			mTabHost.addTab(tabSpec);
		}
		// The starting tab comes from the "index" extra, 0 when absent; for example, index 3
		// selects the shop cart tab and highlights ll_shopcart.
		int index= getIntent().getIntExtra("index", 0);
		mTabHost.setCurrentTab(index);
		switchTab(index);
	}
	
	/** 
	 * 切换到指定tab并高亮
	 * 
	 * @param index
	 */
	public void switchTab(int index){
		// Highlights the item for index 0 to 4 and records it as checked; any other index changes
		// nothing. Unlike onClick, it does not reset the item checked before, so that highlight
		// stays unless refreshView is called for it.
		switch (index) {
		case 0:
			iv_home.setBackgroundResource(R.drawable.ic_home_press);
			tv_home.setTextColor(Color.parseColor("#FF3C3C"));
			currentCheckedLinearLayout = ll_home;
			mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[0]);
			currentCheckedLinearLayout = ll_home;
			break;
		case 1:
			iv_search.setBackgroundResource(R.drawable.ic_home_search_press);
			tv_search.setTextColor(Color.parseColor("#FF3C3C"));
			currentCheckedLinearLayout = ll_search;
			mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[1]);
			currentCheckedLinearLayout = ll_search;
			break;
		case 2:
			iv_category.setBackgroundResource(R.drawable.ic_home_category_press);
			tv_category.setTextColor(Color.parseColor("#FF3C3C"));
			currentCheckedLinearLayout = ll_category;
			mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[2]);
			currentCheckedLinearLayout = ll_category;
			break;
		case 3:
			iv_shopcart.setBackgroundResource(R.drawable.ic_home_shopcart_press);
			tv_shopcart.setTextColor(Color.parseColor("#FF3C3C"));
			currentCheckedLinearLayout = ll_shopcart;
			mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[3]);
			currentCheckedLinearLayout = ll_shopcart;
			break;
		case 4:
			iv_myself.setBackgroundResource(R.drawable.ic_home_myself_press);
			tv_myself.setTextColor(Color.parseColor("#FF3C3C"));
			currentCheckedLinearLayout = ll_myself;
			mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[4]);
			currentCheckedLinearLayout = ll_myself;
			break;

		default:
			break;
		}
	}
	
	/***
	 * 设置tab
	 * 
	 * @param position
	 * @return
	 * 
	 */
	private Intent getTabItemIntent(int position) {
		Intent intent = new Intent(this,
				TabhostUtils.ConValue.mHomeTabClassArray[position]);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 until the first one.
	 */
	long backPressTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts; auto-repeats from holding the key are
		// ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			long now = System.currentTimeMillis();
			// Example: a first press at 10,000 ms shows the hint and stores that time. A second
			// press at 11,500 ms is 1,500 ms later, not over 2,000, so EXIT is fired and the app
			// quits. With backPressTime at 0, the first press always shows the hint.
			if (now - backPressTime > 2000) {
				backPressTime = now;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			} else {
				XLog.i("Exiting...");
				MsgCenter.fireNull(MsgID.EXIT);
				App.getApp().quit();
			}
			// The back press is consumed in both branches, so the default back handling does not
			// run for it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
			// Relies on switchTab having set currentCheckedLinearLayout at startup. Clicking the
			// item already checked does nothing; otherwise refreshView resets the old item before
			// the new one is highlighted.
			if (currentCheckedLinearLayout.getId() != R.id.ll_home) {
				refreshView(currentCheckedLinearLayout.getId());
				iv_home.setBackgroundResource(R.drawable.ic_home_press);
				tv_home.setTextColor(Color.parseColor("#FF3C3C"));
				currentCheckedLinearLayout = ll_home;
				mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[0]);
			}
			break;
		case R.id.ll_search:
			if (currentCheckedLinearLayout.getId() != R.id.ll_search) {
				refreshView(currentCheckedLinearLayout.getId());
				iv_search.setBackgroundResource(R.drawable.ic_home_search_press);
				tv_search.setTextColor(Color.parseColor("#FF3C3C"));
				currentCheckedLinearLayout = ll_search;
				mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[1]);
			}
			break;
		case R.id.ll_category:
			if (currentCheckedLinearLayout.getId() != R.id.ll_category) {
				refreshView(currentCheckedLinearLayout.getId());
				iv_category.setBackgroundResource(R.drawable.ic_home_category_press);
				tv_category.setTextColor(Color.parseColor("#FF3C3C"));
				currentCheckedLinearLayout = ll_category;
				mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[2]);
			}
			break;
		case R.id.ll_shopcart:
			if (currentCheckedLinearLayout.getId() != R.id.ll_shopcart) {
				refreshView(currentCheckedLinearLayout.getId());
				iv_shopcart.setBackgroundResource(R.drawable.ic_home_shopcart_press);
				tv_shopcart.setTextColor(Color.parseColor("#FF3C3C"));
				currentCheckedLinearLayout = ll_shopcart;
				mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[3]);
			}
			break;
		case R.id.ll_myself:
			if (currentCheckedLinearLayout.getId() != R.id.ll_myself) {
				refreshView(currentCheckedLinearLayout.getId());
				iv_myself.setBackgroundResource(R.drawable.ic_home_myself_press);
				tv_myself.setTextColor(Color.parseColor("#FF3C3C"));
				currentCheckedLinearLayout = ll_myself;
				mTabHost.setCurrentTabByTag(TabhostUtils.ConValue.mHomeTextviewArray[4]);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Puts the item with the given layout id back to its normal icon and dark text; unknown ids
	 * are ignored.
	 */
	public void refreshView(int id) {
		switch (id) {
		case R.id.ll_home:
			iv_home.setBackgroundResource(R.drawable.ic_home_normal);
			tv_home.setTextColor(Color.parseColor("#29292B"));
			break;
		case R.id.ll_search:
			iv_search.setBackgroundResource(R.drawable.ic_home_search_normal);
			tv_search.setTextColor(Color.parseColor("#29292B"));			
			break;
		case R.id.ll_category:
			iv_category.setBackgroundResource(R.drawable.ic_home_category_normal);
			tv_category.setTextColor(Color.parseColor("#29292B"));
			break;
		case R.id.ll_shopcart:
			iv_shopcart.setBackgroundResource(R.drawable.ic_home_shopcart_normal);
			tv_shopcart.setTextColor(Color.parseColor("#29292B"));
			break;
		case R.id.ll_myself:
			iv_myself.setBackgroundResource(R.drawable.ic_home_myself_normal);
			tv_myself.setTextColor(Color.parseColor("#29292B"));
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the image loader's in-memory cache when the main screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		// A newer instance may already have taken the static fields; only this one's are cleared.
		if (mainActivity == this) {
			mainActivity = null;
			mTabHost = null;
		}
	}
	
	//自动登录
	private void autoLogin() {
		// Login is attempted only when both phone and password are stored; otherwise nothing is
		// sent.
		String phone = pu.getString("phone", "");
		String password = pu.getString("password", "");
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			RequestParams params = new RequestParams(this);
			params.put("telephone", phone);
			params.put("password", password);
			execApi(ApiType.LOGIN, params);
		}
	}
	public void execApi(ApiType api, RequestParams params) {
		// Adds unt_id from config, or RndApplication.currentUnt_id when none is stored, and passes
		// this activity as the callback so the answer arrives in onResponse.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}
	
	@Override
	public void onResponse(Request req) {
		// Only login answers are handled, with the data cast to UserInfoResult. On code "1000"
		// with a user present, the token is saved in config and the user becomes the app's current
		// user; any other answer is ignored.
		if (req.getApi() == ApiType.LOGIN) {
			UserInfoResult result = (UserInfoResult) req.getData();
			if ("1000".equals(result.getCode())) {
				UserInfoResult.UserInfo user = result.result;
				if (user != null) {
					pu.putString("token", result.result.token);
					App.getApp().user = result.result;
				}
			}
		}
	}

}
