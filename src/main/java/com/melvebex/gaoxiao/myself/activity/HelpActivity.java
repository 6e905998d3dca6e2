/*
 * Shows help text fetched from the server in a WebView. initView sets up the WebView, and initData
 * requests the settings entry of type 4. onResponsed unescapes the returned description and loads
 * it as HTML; a code other than 1000 only shows the server message.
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

public class HelpActivity extends BaseActivity {
	private WebView wv_help;
	
	@Override
	public int getLayout() {
		return R.layout.myself_setting_help;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView(){
		setTitle("用户帮助");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		
		wv_help = (WebView) findViewById(R.id.wv_help);
		// Scripts stay off. Zoom is supported without the built-in controls, text uses a
		// single-column layout, and the default font size is 16.
		wv_help.getSettings().setJavaScriptEnabled(false);
		wv_help.getSettings().setSupportZoom(true);
		wv_help.getSettings().setBuiltInZoomControls(false);
		wv_help.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_help.getSettings().setDefaultFontSize(16);
	}
	
	private void initData(){
		requestData();
	}
	@Override
	public void OnViewClick(View v) {
	}
	private void requestData(){
		RequestParams params = new RequestParams(HelpActivity.this);
		params.put("type", 4);
		showProgressDialog();
		execApi(ApiType.SETTING_RESULT, params);
	}
	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.SETTING_RESULT){
			SettingsResult result = (SettingsResult) req.getData();
			if("1000".equals(result.getCode())){
				SettingsResult.SettingResult settingResult = result.result;
				if(settingResult != null){
					// The server sends HTML-escaped markup; unescape it before rendering
					String description = settingResult.description;
					// &amp; is replaced last, so only one level of escaping is removed. For
					// example, "&amp;lt;" passes the &lt; step unchanged and ends as "&lt;", not
					// "<".
					description = description.replaceAll("&quot;", "\"");
					description = description.replaceAll("&lt;", "<");
					description = description.replaceAll("&gt;", ">");
					description = description.replaceAll("&amp;", "&");
					// Passes an empty base URL and an empty history URL, and declares the text as
					// UTF-8 HTML.
					wv_help.loadDataWithBaseURL("", description, "text/html", "utf-8", "");
				}
			}else{
				showToast(result.getMessage());
			}
		}
		disMissDialog();
	}
}
