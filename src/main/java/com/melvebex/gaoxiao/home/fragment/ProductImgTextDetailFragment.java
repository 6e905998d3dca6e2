/*
 * Shows a product's picture-and-text description. initData is guarded by isFirst; it reads the
 * product id from the arguments and sends one request. onResponsed then fills the attribute grid
 * and loads the description HTML into the WebView. OnActCreate only finds the views, so nothing
 * loads until initData is called.
 */
package com.melvebex.gaoxiao.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.BaseFragment;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.adapter.AttributAdapter;
import com.melvebex.gaoxiao.bean.ProductImgText;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

/**
 * @描述: 图文详情
 */
public class ProductImgTextDetailFragment extends BaseFragment {
	
	private WebView web_view;// 图文详情的webview
	/**
	 * Cleared before the first request is sent, so later initData calls send nothing even if that
	 * request fails.
	 */
	private boolean isFirst=true; //判断是否第一次请求数据
	private GridView gridview_product;// 图文详情的数据，用gridView表示
	private String product_id;// 获取传递过来的id

	@Override
	public int getLayout() {
		return R.layout.fragment_product_img_text_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	// 查找各个控件
	@SuppressLint("NewApi")
	public void initView() {
		web_view = (WebView) view.findViewById(R.id.web_view);
		gridview_product = (GridView) view.findViewById(R.id.gridview_product);
	}

	// 获取商品id
	public void initData() {
		//只在第一次调用时进行数据的网络请求
		if(isFirst){
			isFirst=false;
			product_id=getArguments().getString("product_id");
			requestProductImgAndText();
		}
	}
	
	// 请求图文详情的数据
	public void requestProductImgAndText() {
		RequestParams params = new RequestParams();
		params.put("product_id", product_id);
		showProgressDialog();
		execApi(ApiType.PRODUCTIMGTEXT_RESULT, params);
	}

	@Override
	public void OnViewClick(View v) {

	}
	
	// 网络请求后,得到结果json数据进行解析
	@Override
	public void onResponsed(Request req) {
		if (ApiType.PRODUCTIMGTEXT_RESULT == req.getApi()) {
			if ("1000".equals(req.getData().getCode())) {
				// The code is checked before the type, so a code-1000 reply of any other data type
				// leaves the views untouched.
				if (req.getData() instanceof ProductImgText) {
					ProductImgText result = (ProductImgText) req.getData();
					if (result != null && result.getResult() != null && result.getResult().getAttributes() != null) {
						gridview_product.setAdapter(new AttributAdapter((BaseActivity) getActivity(), result.getResult().getAttributes()));
					}
					if (result != null && result.getResult() != null && result.getResult().getDescription() != null) {
						String html = result.getResult().getDescription();
						// Both style rules end up ahead of the description, so images are
						// stretched to the page width while keeping their aspect ratio.
						html = "<style>img{max-width:100%;height:auto;}</style>" + html;
						html = "<style>img{width:100%;height:auto;}</style>" + html;
						// Loaded as text, not as a data URL, so '#' and '%' stay as written; the UTF-8
						// description text renders correctly.
						web_view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					}
				}
			}
		}
		// Closes the progress dialog after every reply, whatever its code or type.
		disMissDialog();
	}
}
