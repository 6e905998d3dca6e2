/*
 * Shows one type of orders in a paged list with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped order. As in the record fragments, type is read in onActivityCreated and the
 * first page is requested once, when the fragment is or becomes visible. Refresh and the first
 * load ask for page 1 and replace orderList. Load-more asks for the next page of 20 and records
 * its params in loadMoreParams, so onResponsed can tell the replies apart and append. Each reply
 * also decides whether load-more stays enabled.
 */
package com.melvebex.gaoxiao.myself.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.melvebex.gaoxiao.BaseFragment;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.myself.activity.OrderClosedDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderConfirmedDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderUnConfirmDetailActivity;
import com.melvebex.gaoxiao.myself.activity.OrderUnPayDetailActivity;
import com.melvebex.gaoxiao.myself.adapter.OrderAdapter;
import com.melvebex.gaoxiao.myself.bean.OrdersResult;
import com.melvebex.my.xview.XListView;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView lv_order_list;
	private ProgressBar progressBar;

	private OrderAdapter adapter;
	
	private Integer type;
	/**
	 * Null until a successful full reply; replaced by each full reply and extended by each
	 * load-more reply.
	 */
	private List<OrdersResult.Order> orderList;
	
	private boolean isFirstLoad = true;
	/**
	 * The params of the latest load-more request. Both requests use the same API, so onResponsed
	 * appends only the reply to this request and lets any other reply replace the whole list.
	 */
	private RequestParams loadMoreParams;

	@Override
	public int getLayout() {
		return R.layout.myself_my_order_fragment;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);
		lv_order_list = (XListView) view.findViewById(R.id.lv_order_list);
		lv_order_list.setPullRefreshEnable(true);	// 是否可以下拉刷新
		lv_order_list.setPullLoadEnable(true);	// 是否可以上拉加载
		lv_order_list.setXListViewListener(this);
		lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占一个位置
				OrdersResult.Order order = orderList.get(position-1);
				Intent it = null;
				// Types 1, 2 and 3 map straight to a detail screen; type 4 picks one from the
				// order's status text; any other type opens nothing.
				switch(type) {
				case 1:
					it = new Intent(mContext, OrderUnPayDetailActivity.class);
					break;
				case 2:
					it = new Intent(mContext, OrderUnConfirmDetailActivity.class);
					break;
				case 3:
					it = new Intent(mContext, OrderConfirmedDetailActivity.class);
					break;
				case 4:
					// 待付款、待发货、已发货、待收货、已收货、待评价、已评价、已关闭
					if("待付款".equals(order.order_status)){
						it = new Intent(mContext, OrderUnPayDetailActivity.class);
					}else if("待发货".equals(order.order_status) || "已发货".equals(order.order_status) || "待收货".equals(order.order_status)){
						it = new Intent(mContext, OrderUnConfirmDetailActivity.class);
					}else if("已收货".equals(order.order_status) || "待评价".equals(order.order_status) || "已评价".equals(order.order_status)){
						it = new Intent(mContext, OrderConfirmedDetailActivity.class);
					}else if("已关闭".equals(order.order_status)){
						it = new Intent(mContext, OrderClosedDetailActivity.class);
					}
					break;
				default:
					break;
				}
				// Reached for an unknown type or an unmatched status.
				if(it == null) {
					return;
				}
				// The detail screen receives only the order id, under the key "order_id".
				it.putExtra("order_id", order.order_id);
				getActivity().startActivity(it);
			}
		});
	}

	private void initData() {
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && isFirstLoad && type != null) {
			requestOrderList(type);
			isFirstLoad = false;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		type = (Integer) getArguments().get("type");
		if(getUserVisibleHint()) {
			requestOrderList(type);
			isFirstLoad = false;
		}
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onRefresh() {
		requestOrderList(type);
	}

	@Override
	public void onLoadMore() {
		requestLoadMore(type);
	}
	
	private void requestLoadMore(int type) {
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("type", type);
		// Tools.getRecordNextPageIndex derives the page from orderList and the page size 20, which
		// must match pagesize and the < 20 checks in onResponsed.
		params.put("page", Tools.getRecordNextPageIndex(orderList, 20));
		params.put("pagesize", 20);
		// Falls back to RndApplication.currentUnt_id when pu has no unt_id.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		
		// Stored before execApi; onResponsed compares req.getParams() with this reference using
		// ==. A newer load-more replaces it, so only the reply to the newest load-more is
		// appended.
		loadMoreParams = params;
		execApi(ApiType.ORDERS_RESULT, params);
	}
	
	/**请求订单列表*/
	private void requestOrderList(int type) {
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("type", type);
		// Always page 1, so a refresh restarts the list rather than continuing it.
		params.put("page", 1);
		params.put("pagesize", 20);
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		
		execApi(ApiType.ORDERS_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		/**获取订单列表*/
		if(req.getApi() == ApiType.ORDERS_RESULT) {
			OrdersResult result = (OrdersResult) req.getData();
			if("1000".equals(result.getCode())) {
				// The request a reply answers, not the pull made last, decides append versus
				// replace.
				if(req.getParams() == loadMoreParams) {
					List<OrdersResult.Order> moreOrderList = result.result;
					if(moreOrderList != null) {
						orderList.addAll(moreOrderList);
						adapter.notifyDataSetChanged();
						if(moreOrderList.size() < 20) {
							lv_order_list.setPullLoadEnable(false);
						}
					}else{
						// A null page is taken as the end of the list.
						showToast("没有更多数据了");
						lv_order_list.setPullLoadEnable(false);
					}
					
				}else{
					orderList = result.result;
					if(orderList != null) {
						adapter = new OrderAdapter(mContext, orderList);
						lv_order_list.setAdapter(adapter);
						
						// A short first page means nothing more to load. A full page re-enables
						// load-more in case an earlier short or empty reply disabled it.
						if(orderList.size() < 20) {
							lv_order_list.setPullLoadEnable(false);
						}else{
							lv_order_list.setPullLoadEnable(true);
						}
					}else{
						// An empty reply clears rows left from an earlier load by giving the
						// existing adapter a new empty list, while orderList itself stays null.
						showToast("暂时没有数据");
						if(adapter != null) {
							adapter.setOrderList(new ArrayList<OrdersResult.Order>());
							adapter.notifyDataSetChanged();
						}
						lv_order_list.setPullLoadEnable(false);
					}
				}
				
			}else{
				// On a failed code the list and the load-more setting are left as they were.
				showToast(result.getMessage());
			}
		}
		// Both indicators are stopped whichever request this reply answers, since either pull may
		// be in progress.
		lv_order_list.stopRefresh();
		lv_order_list.stopLoadMore();
		progressBar.setVisibility(View.GONE);
	}
}
