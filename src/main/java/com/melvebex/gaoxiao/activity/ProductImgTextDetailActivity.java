/*
 * Shows a product's attributes in a grid and its HTML description in a WebView. It requests both
 * with the product_id from the intent and fills them in onResponsed.
 */
package com.melvebex.gaoxiao.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.adapter.AttributAdapter;
import com.melvebex.gaoxiao.bean.ProductImgText;
import com.melvebex.net.util.NetRequest;
import com.melvebex.net.util.XLog;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;

/**
 * 商品图文详情
 * 
 */
public class ProductImgTextDetailActivity extends BaseActivity {

	private GridView gridview_product;
	private WebView wv_img_text_detail;
	private BaseActivity mContext;

	@Override
	public int getLayout() {
		return R.layout.product_img_text_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		setTitle("图文详情");
		initView();
		initData();
	}

	@SuppressLint("NewApi")
	private void initView() {
		gridview_product = (GridView) findViewById(R.id.gridview_product);
		wv_img_text_detail = (WebView) findViewById(R.id.wv_img_text_detail);
		// JavaScript stays off; zoom is supported through the built-in controls.
		wv_img_text_detail.getSettings().setJavaScriptEnabled(false);
		wv_img_text_detail.getSettings().setSupportZoom(true);          //支持缩放
		wv_img_text_detail.getSettings().setBuiltInZoomControls(true);  //出现缩放工具
		
		XLog.i("当前手机的API"+Build.VERSION.SDK_INT);
	
		// setDisplayZoomControls exists from Honeycomb on; it hides the on-screen zoom buttons
		// while pinch zoom keeps working.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
				wv_img_text_detail.getSettings().setDisplayZoomControls(false); 
		} 
		
		// Single-column layout fits the content to the screen width, with a 13 default font size.
		wv_img_text_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_img_text_detail.getSettings().setDefaultFontSize(13);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		NetRequest.requestProductImgAndText(mContext,getIntent().getStringExtra("product_id"));
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request req) {
		if (ApiType.PRODUCTIMGTEXT_RESULT == req.getApi()) {
			if ("1000".equals(req.getData().getCode())) {
				if (req.getData() instanceof ProductImgText) {
					ProductImgText result = (ProductImgText) req.getData();
					// The attribute grid is filled only when the result and its attribute list are
					// both non-null.
					if(result!= null && result.getResult()!= null && result.getResult().getAttributes() != null){
						gridview_product.setAdapter(new AttributAdapter(mContext, result.getResult().getAttributes()));
					}
					
					if(result != null && result.getResult() != null && result.getResult().getDescription() != null){
						String html = result.getResult().getDescription();
						// The prepended style caps each image at the view width and keeps its
						// aspect ratio.
						html = "<style>img{max-width:100%;height:auto;}</style>"+html;
						// Loaded as text, not as a data URL, so '#' and '%' stay as written; the text
						// decodes as UTF-8.
						wv_img_text_detail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					}
				}
			}
		}
		// The dialog is dismissed for every response, including non-success codes.
		disMissDialog();
	}

	
}
