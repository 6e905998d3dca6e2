/*
 * Shows one type of points records in a list whose pulling and auto-loading are switched off.
 * onActivityCreated reads the type from the arguments and requests at once if the fragment is
 * visible. Otherwise setUserVisibleHint sends the request on first visibility, and isFirstLoad
 * prevents repeats. onResponsed turns a successful reply into an IntegralAdapter and always hides
 * the progress bar.
 */
package com.melvebex.gaoxiao.myself.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.melvebex.gaoxiao.BaseFragment;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.IntegralAdapter;
import com.melvebex.gaoxiao.myself.bean.IntegralsResult;
import com.melvebex.my.xview.XListView;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

import java.util.List;

public class IntegralRecordFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView lv_record_list;
	private ProgressBar progressBar;

	private IntegralAdapter adapter;
	
	private Integer type;
	private List<IntegralsResult.Integral> integralList;
	
	/**
	 * True until the one request has been sent; both entry points clear it so only one of them
	 * fires.
	 */
	private boolean isFirstLoad = true;

	@Override
	public int getLayout() {
		return R.layout.myself_integral_record_fragment;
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// type is still null when visibility is reported before onActivityCreated; that case is
		// then picked up by the getUserVisibleHint check there.
		if(isVisibleToUser && isFirstLoad && type != null) {
			requestIntegralList(type);
			isFirstLoad = false;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be created with an Integer under "type", or the request cannot be
		// built.
		type = (Integer) getArguments().get("type");
		if(getUserVisibleHint()) {
			requestIntegralList(type);
			isFirstLoad = false;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	/**请求积分记录列表*/
	private void requestIntegralList(int type) {
		RequestParams params = new RequestParams(mContext);
		// Empty strings are sent when pu holds no user id or token.
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("type", type);
		
		execApi(ApiType.INTEGRALS_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		/**获取积分记录列表*/
		if(req.getApi() == ApiType.INTEGRALS_RESULT) {
			IntegralsResult result = (IntegralsResult) req.getData();
			// Only code "1000" is treated as success; otherwise the server message is shown as a
			// toast.
			if("1000".equals(result.getCode())) {
				integralList = result.result;
				// When the reply has no list, no adapter is set and the view keeps whatever it
				// showed.
				if(integralList != null) {
					adapter = new IntegralAdapter(mContext, integralList);
					lv_record_list.setAdapter(adapter);
				}
				
			}else{
				showToast(result.getMessage());
			}
		}
		// Runs for every reply handled here, so the spinner stops even after a failed code.
		progressBar.setVisibility(View.GONE);
	}
}
