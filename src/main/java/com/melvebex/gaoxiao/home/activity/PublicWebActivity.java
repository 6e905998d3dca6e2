package com.melvebex.gaoxiao.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.Request;

/**
 * A web page with a title bar (extras "title" and "url"), e.g. a banner's activity page. Links open in the same
 * view.
 */
public class PublicWebActivity extends BaseActivity {
	private WebView webView;

	@Override
	public int getLayout() {
		return R.layout.act_web;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		setTitle(TextUtils.isEmpty(title) ? "活动详情" : title);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The server sends the text "null" for a banner without a page.
		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			showToast("暂无活动详情");
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onResponsed(Request req) {
	}
}
