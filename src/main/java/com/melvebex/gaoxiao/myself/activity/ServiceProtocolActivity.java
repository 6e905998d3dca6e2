/*
 * Shows the service agreement. On creation it requests settings entry type 5, and onResponsed
 * unescapes the returned HTML description and renders it in a WebView with JavaScript disabled.
 * The title-bar menu icon opens the menu anchored to that icon.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.SettingsResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

public class ServiceProtocolActivity extends BaseActivity {

	private WebView wv_service_protocol;
	
	@Override
	public int getLayout() {
		return R.layout.myself_setting_service_protocol;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setTitle("服务协议");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		
		wv_service_protocol = (WebView) findViewById(R.id.wv_service_protocol);
		
		wv_service_protocol.getSettings().setJavaScriptEnabled(false);
		wv_service_protocol.getSettings().setSupportZoom(true);// 可以缩放
		wv_service_protocol.getSettings().setBuiltInZoomControls(false);// 不显示放大缩小的按钮
		// Single-column layout makes the content fit the view width.
		wv_service_protocol.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// （单列显示）
		wv_service_protocol.getSettings().setDefaultFontSize(16);// 文字大小
	}

	private void initData() {
		requestData();
	}

	@Override
	public void OnViewClick(View v) {

	}

	/**
	 * 请求服务协议
	 * */
	private void requestData(){
		RequestParams params = new RequestParams(this);
		// Type 5 selects which settings entry comes back; onResponsed reads its description as
		// HTML.
		params.put("type", 5);
		showProgressDialog();
		execApi(ApiType.SETTING_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.SETTING_RESULT){
			SettingsResult settingResult = (SettingsResult) req.getData();
			if("1000".equals(settingResult.getCode())){
				SettingsResult.SettingResult serviceProtocolInfo = settingResult.result;
				// When the result object is missing despite code 1000, nothing is loaded and only
				// the dialog is closed.
				if (serviceProtocolInfo != null) {
					String service_protocol = serviceProtocolInfo.description;
					// &amp; is unescaped last, so text like &amp;lt; ends as &lt; rather than
					// being turned into < twice. replaceAll takes a regex, but none of these
					// patterns contain special characters.
					service_protocol = service_protocol.replaceAll("&quot;", "\"");
					service_protocol = service_protocol.replaceAll("&lt;", "<");
					service_protocol = service_protocol.replaceAll("&gt;", ">");
					service_protocol = service_protocol.replaceAll("&amp;", "&");
					// Loaded as UTF-8 HTML with an empty base URL and an empty history URL.
					wv_service_protocol.loadDataWithBaseURL("", service_protocol, "text/html", "utf-8", "");
				}
			}else{
				showToast(settingResult.getMessage());
			}
		}
		// Closes the dialog opened by requestData on every path.
		disMissDialog();
	}
	
}
