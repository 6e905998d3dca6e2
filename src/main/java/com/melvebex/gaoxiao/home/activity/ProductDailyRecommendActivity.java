/*
 * Shows the daily discount products in a pull-to-refresh grid that loads in both directions, plus
 * a cart badge. NetRequest.requestDailyRec fetches one page, and refreshData merges each reply
 * into products, appending only items not already present. Tapping a product opens
 * ProductDetailActivity by product_id, and tapping the cart area opens ShopCartActivity. A
 * successful add-to-cart reply increments the count kept in preferences, updates the badge and
 * animates the cart area in; each response ends with disMissDialog.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.gaoxiao.home.adapter.ProductDailyRecommendAdapter;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日优惠
 */
public class ProductDailyRecommendActivity extends BaseActivity {
	private PullToRefreshGridView gv_daily_recommendation_list;
	private BaseActivity mContext;
	private List<ProductsResult.Product> products;
	private ProductDailyRecommendAdapter adapter;
	// 购物车
	private RelativeLayout rl_shopcartfly_layout;
	private TextSwitcher ts_shopcartfly_count;
	/**
	 * Last page requested by pull-up; it starts at 1 because the first load asks for page 1.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.product_daily_recommendation_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		setTitle("每日优惠");
		initView();
		// The dialog opened here is closed by disMissDialog at the end of onResponsed.
		showProgressDialog();
		initData();
	}

	private void initView() {

		gv_daily_recommendation_list = (PullToRefreshGridView) findViewById(R.id.gv_daily_recommendation_list);
		gv_daily_recommendation_list.setMode(PullToRefreshBase.Mode.BOTH);
		gv_daily_recommendation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() { // 下拉刷新，上拉加载

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) { // 下拉刷新
						// Pull-down asks for page 1 again without resetting page; the reply is
						// merged, so only products not already shown are added.
						loadData(1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) { // 上拉加载
						// Pre-increment: the first pull-up requests page 2, the next page 3, and
						// so on.
						loadData(++page);
					}

				});
		gv_daily_recommendation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 列表点击事件监听

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								ProductDetailActivity.class);
						intent.putExtra("product_id", ((ProductsResult.Product) parent
								.getItemAtPosition(position)).product_id);
						startActivity(intent);
					}

				});
		gv_daily_recommendation_list.getRefreshableView().setSelector(
				R.drawable.selector_view_while_and_pressed_bg);

		initShopCarCount();
	}

	private void initShopCarCount() {// 购物车监听

		// 购物车显示商品数量
		rl_shopcartfly_layout = (RelativeLayout) findViewById(R.id.rl_shopcartfly_layout);
		// Routes taps on the cart area to OnViewClick.
		setViewClick(R.id.rl_shopcartfly_layout);
		ts_shopcartfly_count = (TextSwitcher) findViewById(R.id.ts_shopcartfly_count);
		// Each child view the switcher creates is a 20 by 20 dp white-on-yellow circle with 12sp
		// text, used as the count badge.
		ts_shopcartfly_count.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView view = new TextView(mContext);
				view.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				view.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(
						mContext, 20), Tools.dip2px(mContext, 20)));
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.shape_solid_circle_yellow_bg);
				view.setTextSize(12);
				return view;
			}
		});
		// 设置Text更换动画
		Animation in = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_out);
		ts_shopcartfly_count.setInAnimation(in);
		ts_shopcartfly_count.setOutAnimation(out);
	}

	private void initData() {
		NetRequest.requestDailyRec(mContext, 1);
	}

	/**
	 * 加载数据
	 * 
	 * @param page
	 */
	private void loadData(int page) {
		NetRequest.requestDailyRec(mContext, page);
	}

	/**
	 * 刷新页面
	 * 
	 * @param curProducts
	 */
	private void refreshData(List<ProductsResult.Product> curProducts) {
		List<ProductsResult.Product> tempProducts;
		// A null adapter means no page has been shown yet, so the first non-empty reply creates
		// products and the adapter; later replies only append.
		if (adapter != null) {
			tempProducts = new ArrayList<ProductsResult.Product>();
			for (ProductsResult.Product product : curProducts) {
				// Duplicates are judged by Product's equals through contains; for example, if
				// products holds A and B and a reply brings B and C, only C is appended, giving A,
				// B, C.
				if (!products.contains(product)) {
					tempProducts.add(product);
				}
			}
			products.addAll(tempProducts);
			adapter.notifyDataSetChanged();
		} else {
			products = new ArrayList<ProductsResult.Product>();
			products.addAll(curProducts);
			adapter = new ProductDailyRecommendAdapter(mContext, products);
			gv_daily_recommendation_list.setAdapter(adapter);
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shopcartfly_layout: // 跳转到购物车
			Intent intent = new Intent(mContext, ShopCartActivity.class);
			intent.putExtra("isJump", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// 每日优惠
		if (ApiType.PRODUCTDAILYREC_RESULT == req.getApi()
				&& req.getData() instanceof ProductsResult) {
			if (req.getData() != null) {
				ProductsResult productsResult = (ProductsResult) req.getData();
				if (productsResult != null && productsResult.result != null
						&& (!productsResult.result.isEmpty())) {
					// An empty or missing result leaves the list unchanged and reports that there
					// is no more data.
					refreshData(productsResult.result);
				} else {
					showToast("没有更多数据了");
				}
			}
			gv_daily_recommendation_list.onRefreshComplete();
		}
		// 加入购物车
		if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) {
			ResponseResult result = req.getData();
			if ("1000".equals(result.getCode())) {
				// 更新购物车数量
				int totalCount = pu.getInt("shopcartCount", 0);
				totalCount++;
				pu.putInt("shopcartCount", totalCount);
				ts_shopcartfly_count.setText(String.valueOf(totalCount));
				// 加入购物车成功，播放动画
				Animation anim = AnimationUtils.loadAnimation(
						mContext,
						R.anim.trans_in_from_right);
				rl_shopcartfly_layout.startAnimation(anim);
				rl_shopcartfly_layout.setVisibility(View.VISIBLE);

				showToast(result.getMessage());
			} else {
				showToast(result.getMessage());
			}
		}
		// Runs for every response type, so the dialog shown at creation closes after the first
		// reply of any kind.
		disMissDialog();
	}
}
