/*
 * Loads the red package records of one type and shows them in a list, sending the request only
 * once the fragment is visible. onActivityCreated reads the "type" argument and requests at once
 * if the fragment is already visible; otherwise setUserVisibleHint sends the request the first
 * time it becomes visible. Both paths clear isFirstLoad afterwards. onResponsed fills the list on
 * success and hides the progress bar for any response.
 */
package com.melvebex.gaoxiao.myself.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.melvebex.gaoxiao.BaseFragment;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.RedPackageRecordAdapter;
import com.melvebex.gaoxiao.myself.bean.RedPackageRecordsResult;
import com.melvebex.my.xview.XListView;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

import java.util.List;

public class RedPackageRecordFragment extends BaseFragment implements XListView.IXListViewListener{
	
	private XListView lv_record_list;
	private ProgressBar progressBar;
	private List<RedPackageRecordsResult.RedPackageRecord> redPackageRecordList;
	private RedPackageRecordAdapter adapter;
	/**
	 * Stays null until onActivityCreated reads it from the arguments, so a visibility hint that
	 * arrives earlier sends no request.
	 */
	private Integer type;
	/**
	 * Cleared after the first request so that later visibility changes do not load the records
	 * again.
	 */
	private boolean isFirstLoad =  true;

	@Override
	public int getLayout() {
		return R.layout.myself_red_package_record_fragment;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}
	
	private void initView() {
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);
		
		lv_record_list = (XListView) view.findViewById(R.id.lv_record_list);
		// Pulling to refresh and to load more is switched off, because all records come from the
		// single request.
		lv_record_list.setPullRefreshEnable(false);
		lv_record_list.setPullLoadEnable(false);
		lv_record_list.setAutoLoadEnable(false);
		lv_record_list.setXListViewListener(this);
		lv_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - 1;
			}
		});
	}

	private void initData() {
}
	
	/**
	 * 做懒加载，当前页面对用户可见时去请求数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requests only on the first visible hint after type is known.
		if(isVisibleToUser&&isFirstLoad&&type!=null) {
			requestRedPackageRecordList(type);
			isFirstLoad = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		type = (Integer) super.getArguments().get("type");
		// Covers a fragment that is already visible when created, whose earlier hint was skipped
		// because type was still null.
		if(getUserVisibleHint()) {
			requestRedPackageRecordList(type);
			isFirstLoad = false;
		}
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

	private void requestRedPackageRecordList(int type) {
		RequestParams params = new RequestParams(mContext);
		// The values are read from pu under "userid" and "token", with an empty string when
		// absent.
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("type", type);
		execApi(ApiType.RED_PACKAGE_RECORDS_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.RED_PACKAGE_RECORDS_RESULT) {
			RedPackageRecordsResult result = (RedPackageRecordsResult) req.getData();
			// Only the code "1000" counts as success. Any other code shows the server's message,
			// and the list stays as it was.
			if ("1000".equals(result.getCode())) {
				redPackageRecordList = result.result;
				if (redPackageRecordList != null) {
					// A new adapter is built on each success. A null result leaves the list
					// unchanged.
					adapter = new RedPackageRecordAdapter(mContext, redPackageRecordList);
					lv_record_list.setAdapter(adapter);
				}
			} else {
				showToast(result.getMessage());
			}
		}
		// Hidden whatever the API or outcome, so the spinner stops even after a failed request.
		progressBar.setVisibility(View.GONE);
	}
	
}
