/*
 * Shows one type of bill records in a list with pull-to-refresh, load-more and auto-load all
 * switched off, so the list is fetched once. The type is read from the fragment arguments in
 * onActivityCreated. The single request is sent there if the fragment is already visible, or from
 * setUserVisibleHint the first time it becomes visible, and isFirstLoad keeps it to one request.
 * onResponsed builds a BillAdapter from a successful reply and hides the progress bar.
 */
package com.melvebex.gaoxiao.myself.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.melvebex.gaoxiao.BaseFragment;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.BillAdapter;
import com.melvebex.gaoxiao.myself.bean.BillsResult;
import com.melvebex.my.xview.XListView;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

import java.util.List;

public class BillRecordFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView lv_record_list;
	private ProgressBar progressBar;

	private BillAdapter adapter;
	
	private Integer type;
	private List<BillsResult.Bill> billList;
	
	/**
	 * Cleared after the first request, so later visibility changes never refetch.
	 */
	private boolean isFirstLoad = true;

	@Override
	public int getLayout() {
		return R.layout.myself_bill_record_fragment;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// If visibility arrives before onActivityCreated has read type, this is skipped and
		// onActivityCreated sends the request instead, since getUserVisibleHint is then already
		// true.
		if(isVisibleToUser && isFirstLoad && type != null) {
			requestBillList(type);
			isFirstLoad = false;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Requires arguments carrying an Integer under "type"; this value is reused for every
		// request.
		type = (Integer) getArguments().get("type");
		if(getUserVisibleHint()) {
			requestBillList(type);
			isFirstLoad = false;
		}
	}

	private void initView() {
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);
		lv_record_list = (XListView) view.findViewById(R.id.lv_record_list);
		lv_record_list.setPullRefreshEnable(false);	// 是否可以下拉刷新
		lv_record_list.setPullLoadEnable(false);	// 是否可以上拉加载
		lv_record_list.setAutoLoadEnable(false);	// 是否自动加载
		lv_record_list.setXListViewListener(this);
		lv_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - 1;
			}
		});
	}

	private void initData() {
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	/**请求账单记录列表*/
	private void requestBillList(int type) {
		RequestParams params = new RequestParams(mContext);
		// Sends the stored user id and token, or empty strings when pu has no value.
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("type", type);
		
		execApi(ApiType.BILLS_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		/**获取账单记录列表*/
		if(req.getApi() == ApiType.BILLS_RESULT) {
			BillsResult result = (BillsResult) req.getData();
			// Only code "1000" counts as success; any other code shows the server's message
			// instead.
			if("1000".equals(result.getCode())) {
				billList = result.result;
				// A null list leaves the list view's current adapter untouched.
				if(billList != null) {
					adapter = new BillAdapter(mContext, billList);
					lv_record_list.setAdapter(adapter);
				}
				
			}else{
				showToast(result.getMessage());
			}
		}
		// Hidden for every reply reaching this method, success or failure, so the spinner never
		// outlives the one request.
		progressBar.setVisibility(View.GONE);
	}
}
