/*
 * Lists a product's reviews in a pull-to-refresh XListView. Each refresh or load-more call
 * requests a page through NetRequest. Replies come back in onResponsed, where refreshData merges
 * them into one adapter-backed list.
 */
package com.melvebex.gaoxiao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.adapter.ProductEvaluationAdapter;
import com.melvebex.gaoxiao.bean.ProductCsmReview;
import com.melvebex.my.xview.XListView;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表界面
 * 
 */
public class ProductEvaluationListActivity extends BaseActivity implements XListView.IXListViewListener{

	private Handler handler;
	private List<ProductCsmReview.ReView> reViews;
	private ProductEvaluationAdapter adapter;
	private XListView lv_evaluation_list;
	private BaseActivity mContext;
	private String product_id;
	/**
	 * Starts at 1 and rises with each load-more. A refresh asks for page 1 but leaves this counter
	 * as it is.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.evaluation_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		setTitle("用户评价");

		handler = new Handler();
		
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});

		lv_evaluation_list = (XListView) findViewById(R.id.lv_evaluation_list);
		lv_evaluation_list.setPullRefreshEnable(true);
		lv_evaluation_list.setPullLoadEnable(true);
		lv_evaluation_list.setXListViewListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		product_id =getIntent().getStringExtra("product_id");
		loadData(1);
	}
	
	/**
	 * 加载服务器数据
	 */
	private void loadData(int page){
		NetRequest.requestProductCommentList(mContext, product_id, page);
	}
	
	/**
	 * 刷新数据加载数据
	 * @param list
	 */
	private void refreshData(List<ProductCsmReview.ReView> list) {
		// The first reply creates the list and the adapter. Later replies append only reviews that
		// contains() does not already find, so a refresh of page 1 does not duplicate rows.
		if (adapter != null) {
			List<ProductCsmReview.ReView> curlist = new ArrayList<ProductCsmReview.ReView>();
			for (ProductCsmReview.ReView reView : list) {
				if (!reViews.contains(reView)) {
					curlist.add(reView);
				}
			}
			reViews.addAll(curlist);
			adapter.notifyDataSetChanged(); 
		} else {
			reViews = new ArrayList<ProductCsmReview.ReView>();
			reViews.addAll(list);
			adapter = new ProductEvaluationAdapter(mContext, reViews);
			lv_evaluation_list.setAdapter(adapter);
		}
	}


	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void onRefresh() {
		loadData(1);
		// The refresh indicator stops after a fixed 1000 ms, whether or not the reply has arrived.
		handler.postDelayed(new Runnable() {
			public void run() {
				lv_evaluation_list.stopRefresh();
			}
		},1000);
	}

	@Override
	public void onLoadMore() {
		page ++;
		loadData(page);
		handler.postDelayed(new Runnable() {
			public void run() {
				lv_evaluation_list.stopLoadMore();
			}
		},1000);
		
	}
	
	@Override
	public void onResponsed(Request req) {
		if (ApiType.PRODUCTCSMREVIEW_RESULT == req.getApi()) {
			if ("1000".equals(req.getData().getCode())) {
				if (req.getData() instanceof ProductCsmReview) {
					ProductCsmReview csmReviews = (ProductCsmReview) req.getData();
					if(csmReviews != null){
						// An empty page shows a toast and turns load-more off; nothing shown here
						// turns it back on.
						if(csmReviews.result!= null &&!csmReviews.result.isEmpty()){
							refreshData(csmReviews.result);
						}else{
							showToast("没有更多数据了");
							lv_evaluation_list.setPullLoadEnable(false);
						}
					}
				}
			}
		}
		disMissDialog();
	}

}
