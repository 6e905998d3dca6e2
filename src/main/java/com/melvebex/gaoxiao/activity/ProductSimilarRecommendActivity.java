/*
 * Shows products similar to one product and lets the user open them or add them to the cart. The
 * product id arrives as the "product_id" extra, and initData sends the similar-products request.
 * onResponsed fills the list when the PRODUCTSIMILAR_RESULT reply arrives. Add-to-cart taps coming
 * from ProductAdapter send a second request, and its reply raises the stored cart count and
 * animates the cart badge. Both replies go through onResponsed, which ends every call by stopping
 * the list's loading states and dismissing the dialog.
 */
package com.melvebex.gaoxiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.MainActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.adapter.ProductAdapter;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.my.xview.XListView;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;

/**
 * 功能描述：商品同类推荐
 */

public class ProductSimilarRecommendActivity extends BaseActivity implements XListView.IXListViewListener {

	private BaseActivity mContext;
	private XListView lv_product_similar_recommendation_list;
	private String product_id;
	private ProductAdapter adapter;
	private RelativeLayout rl_shopcartfly_layout;
	private TextSwitcher ts_shopcartfly_count;

	@Override
	public int getLayout() {
		return R.layout.product_similar_recommendation_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("同类推荐");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		
		// Runs before initData sends any request, so ts_shopcartfly_count and
		// rl_shopcartfly_layout are already set by the time onResponsed uses them.
		initShopCarCount();
		lv_product_similar_recommendation_list = (XListView) findViewById(R.id.lv_product_similar_recommendation_list);
		// Both pull gestures are turned off, but the listener is still registered, and onRefresh
		// and onLoadMore do nothing.
		lv_product_similar_recommendation_list.setPullRefreshEnable(false);
		lv_product_similar_recommendation_list.setPullLoadEnable(false);
		lv_product_similar_recommendation_list.setXListViewListener(this);
	}

	private void initData() {
		product_id = getIntent().getStringExtra("product_id");
		// The reply is handled in onResponsed, and the list stays empty until it arrives.
		NetRequest.requestProductSimilar(mContext, product_id);
		
		lv_product_similar_recommendation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(mContext, ProductDetailActivity.class);
				// The row item is cast to ProductsResult.Product, and its product_id is passed on
				// to ProductDetailActivity.
				intent.putExtra("product_id", ((ProductsResult.Product) parent.getItemAtPosition(position)).product_id);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 功能描述：初始化购物车数量显示控件
	 */
	private void initShopCarCount() {
		rl_shopcartfly_layout = (RelativeLayout) findViewById(R.id.rl_shopcartfly_layout);
		setViewClick(R.id.rl_shopcartfly_layout);
		ts_shopcartfly_count = (TextSwitcher) findViewById(R.id.ts_shopcartfly_count);
		ts_shopcartfly_count.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(mContext);
				tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				// Only this second layout params call takes effect, so the badge text view is a
				// fixed 20dp by 20dp box with centered 12sp white text.
				tv.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(mContext, 20),
						Tools.dip2px(mContext, 20)));
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.shape_solid_circle_yellow_bg);
				tv.setTextSize(12f);
				return tv;
			}
		});
		Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
		ts_shopcartfly_count.setInAnimation(in);
		ts_shopcartfly_count.setOutAnimation(out);
		
		// The badge starts from the count stored under "shopcartCount", or 0 when nothing is
		// stored.
		ts_shopcartfly_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shopcartfly_layout:
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("index", 3);
			startActivity(intent);
			    App.getApp().finishCacheView();
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResponsed(Request req) {
		if (ApiType.PRODUCTSIMILAR_RESULT == req.getApi()) {
			// "1000" is the code these handlers treat as success, and it is checked before the
			// instanceof test on the data.
			if ("1000".equals(req.getData().getCode())) {
				if (req.getData() instanceof ProductsResult) {
					ProductsResult results = (ProductsResult) req.getData();
					// A null or empty result list shows the server message instead of filling the
					// list.
					if (results.result != null && !results.result.isEmpty()) {
						adapter = new ProductAdapter(mContext, results.result, new ProductAdapter.ItemClickListener() {

							@Override
							public void addToCart(String product_id, int count) {
								// Each tap passes the row's product id and count straight to the
								// add-to-cart request, and its reply comes back here as
								// PRODUCTREADDCART_RESULT.
								NetRequest.requestProductAddCart(mContext, product_id, count);
							}
						});
						lv_product_similar_recommendation_list.setAdapter(adapter);
					} else {
						showToast(req.getData().getMessage());
					}
				}
			}
		} else if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) {
			ResponseResult result = req.getData();
			if ("1000".equals(result.getCode())) {
				// The stored count goes up by one per successful reply, whatever count was sent: a
				// stored 3 becomes 4, and the switcher fades from "3" to "4".
				int totalCount = pu.getInt("shopcartCount", 0);
				totalCount++;
				pu.putInt("shopcartCount", totalCount);

				ts_shopcartfly_count.setText(String.valueOf(totalCount));
				Animation am = AnimationUtils.loadAnimation(mContext, R.anim.trans_in_from_right);
				// The badge slides in and is made visible after each successful add.
				rl_shopcartfly_layout.startAnimation(am);
				rl_shopcartfly_layout.setVisibility(View.VISIBLE);

				showToast(result.getMessage());
			} else {
				showToast(result.getMessage());
			}
		}
		
		// Runs after either reply, and after any other API reply, so the loading states are
		// cleared whatever the outcome.
		lv_product_similar_recommendation_list.stopRefresh();
		lv_product_similar_recommendation_list.stopLoadMore();
		disMissDialog();
	}

}
