/*
 * Shows product search results for the "key" extra in pages of 20. Refresh reloads page 1, and
 * load-more asks for the next page. isLoadMore is set before each request, so onResponsed knows
 * whether to replace productList or append to it. A cart badge shows the "shopcartCount" stored in
 * pu and adds one after each successful add-to-cart response. A footer bar hides while a finger
 * scrolls the list down and returns when it scrolls up. Every response stops the list's refresh
 * and load indicators and dismisses the progress dialog.
 */
package com.melvebex.gaoxiao.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.adapter.ProductAdapter;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.my.xview.XListView;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;

import java.util.List;

public class SearchResultListActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView lv_product_search_result_list;
	private List<ProductsResult.Product> productList;
	private ProductAdapter adapter;
	private Context mContext;
	private String key;
	/**
	 * Set by onRefresh and onLoadMore just before their requests. It starts false, so the first
	 * request from initData replaces the list.
	 */
	private boolean isLoadMore;
	private RelativeLayout rl_footer,rl_shopcart;
	private TextSwitcher ts_shopcart_count;
	/**
	 * Holds the first visible row seen at the last direction change; onScroll compares against it.
	 */
	private int lastVisibleItemPosition = 0;
	/**
	 * True only while a finger drags the list.
	 */
	private boolean scrollFlag = false;


	@Override
	public int getLayout() {
		return R.layout.product_search_result_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("搜索结果");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});

		lv_product_search_result_list = (XListView) findViewById(R.id.lv_product_search_result_list);
		lv_product_search_result_list.setPullRefreshEnable(true);
		lv_product_search_result_list.setPullLoadEnable(true);
		lv_product_search_result_list.setXListViewListener(this);
		
		rl_footer = (RelativeLayout) findViewById(R.id.rl_footer);
		rl_shopcart = (RelativeLayout) findViewById(R.id.rl_shopcart);
		ts_shopcart_count = (TextSwitcher) findViewById(R.id.ts_shopcart_count);
		ts_shopcart_count.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				TextView t = new TextView(mContext);
				t.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				// Replaces the wrap-content params set just above, so each badge view ends up 20
				// by 20 dip as converted by Tools.dip2px.
				t.setLayoutParams(new FrameLayout.LayoutParams(
						Tools.dip2px(mContext, 20),
						Tools.dip2px(mContext, 20)));
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
				t.setTextSize(12);
				return t;
			}
		});
		Animation in = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_out);
		// Changing the count with setText fades the old number out and the new one in.
		ts_shopcart_count.setInAnimation(in);
		ts_shopcart_count.setOutAnimation(out);
		// Shows the stored count, or 0 when none is stored.
		ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
		
		rl_shopcart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopCartActivity.class);
				intent.putExtra("isJump", true);
				startActivity(intent);
			}
		});
		
		lv_product_search_result_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Flinging and idle both clear the flag, so only finger-driven scrolling moves the
				// footer.
				if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
					scrollFlag = true;
				}else{
					scrollFlag = false;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(scrollFlag){
					// 当前视图操作开始位置大于上一次的开始位置
					if (firstVisibleItem > lastVisibleItemPosition) { 
						rl_footer.setVisibility(View.GONE);
						// 当前视图操作开始位置小于上一次的开始位置 
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						rl_footer.setVisibility(View.VISIBLE);
						// 两者相等，什么都不做 
					} else if (firstVisibleItem == lastVisibleItemPosition) {
						// An unchanged position returns early, leaving the footer and stored
						// position as they are.
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
	}

	private void initData() {
		key = getIntent().getStringExtra("key");
		
		lv_product_search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of productList indices, so the row at position 1 is
				// product index 0.
				ProductsResult.Product product = productList.get(position-1);
				
				Intent intent = new Intent(SearchResultListActivity.this, ProductDetailActivity.class);
				intent.putExtra("product_id", product.product_id);
				startActivity(intent);
			}
		});
		
		// The first page is requested as soon as the page opens.
		requestSearchResultList();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		default:

			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh switches back to replace mode before reloading page 1.
		isLoadMore = false;
		requestSearchResultList();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		requestLoadMore();
	}

	private void requestSearchResultList() {
		RequestParams params = new RequestParams(this);
		params.put("product_name", key);
		params.put("page", 1);
		params.put("pagesize", 20);
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		showProgressDialog();
		execApi(ApiType.SEARCH_RPODUCTS_RESULT, params);
	}

	private void requestLoadMore() {
		RequestParams params = new RequestParams(this);
		params.put("product_name", key);
		// Tools.getRecordNextPageIndex derives the next page from the loaded productList and the
		// page size of 20.
		params.put("page", Tools.getRecordNextPageIndex(productList, 20));
		params.put("pagesize", 20);
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		showProgressDialog();
		execApi(ApiType.SEARCH_RPODUCTS_RESULT, params);
	}
	
	private void requestAddToCart(String id, int num) {
		// The footer is forced visible so the badge shows. If NetRequest reports failure, the
		// badge is reset to the stored count. A successful add updates the count in onResponsed
		// under PRODUCTREADDCART_RESULT.
		rl_footer.setVisibility(View.VISIBLE);
		boolean success = NetRequest.requestProductAddCart(this, id, num);
		if(!success){
			ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (ApiType.SEARCH_RPODUCTS_RESULT == req.getApi()) {
			ProductsResult result = (ProductsResult) req.getData();
			if ("1000".equals(result.getCode())) {
				// Appends to productList, the list the adapter was built from, and redraws it.
				if (isLoadMore) {
					List<ProductsResult.Product> moreProductList = result.result;
					if (moreProductList != null) {
						productList.addAll(moreProductList);
						adapter.notifyDataSetChanged();
						// A short page marks the end. For example, 13 items stop further loading.
						if(moreProductList.size() < 20){
							lv_product_search_result_list.setPullLoadEnable(false);
						}
					} else {
						showToast("没有更多数据了");
						lv_product_search_result_list.setPullLoadEnable(false);
					}
				} else {
					// Replace mode builds a new adapter. Load-more is enabled only after a full
					// page of 20, so a refresh after reaching the end can turn it back on.
					productList = result.result;
					if (productList != null) {
						adapter = new ProductAdapter(this, productList, new ProductAdapter.ItemClickListener(){

							@Override
							public void addToCart(String id, int num) {
								requestAddToCart(id, num);
							}});
						lv_product_search_result_list.setAdapter(adapter);
						if (productList.size() < 20) {
							lv_product_search_result_list.setPullLoadEnable(false);
						} else {
							lv_product_search_result_list.setPullLoadEnable(true);
						}
					} else {
						showToast("暂时没有数据");
						lv_product_search_result_list.setPullLoadEnable(false);
					}
				}
			} else {
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) {
			ResponseResult result = req.getData();
			if ("1000".equals(result.getCode())) {
				int totalCount = pu.getInt("shopcartCount", 0);
				// Adds one per successful response, whatever num was passed. Example: stored 4
				// becomes 5, which is saved and shown.
				pu.putInt("shopcartCount", ++totalCount);
				ts_shopcart_count.setText(String.valueOf(totalCount));
				showToast(result.getMessage());
			} else {
				showToast(result.getMessage());
			}
		}
		// Runs after every response, including failures and other APIs, so neither indicator nor
		// the dialog is left showing.
		lv_product_search_result_list.stopRefresh();
		lv_product_search_result_list.stopLoadMore();
		disMissDialog();
	}

}
