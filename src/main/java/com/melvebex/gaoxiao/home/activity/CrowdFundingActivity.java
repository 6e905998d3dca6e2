/*
 * Shows the crowdfunding project list. On creation it sets the title and a menu button that opens
 * the menu anchored on the title's right image, then requests CROWD_FUNDING_LIST with the unit id.
 * onResponsed treats code "1000" as success and binds a CrowdFundingAdapter over the result list;
 * any other code shows the server message.
 */
package com.melvebex.gaoxiao.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.home.adapter.CrowdFundingAdapter;
import com.melvebex.gaoxiao.home.bean.CrowdFundingResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

public class CrowdFundingActivity extends BaseActivity {
	private ListView lv_crowd_funding;
	private CrowdFundingAdapter mAdapter;
	private long orderId;

	@Override
	public int getLayout() {
		return R.layout.activity_crowd_funding_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setTitle("众筹创业");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});

		lv_crowd_funding = (ListView) findViewById(R.id.lv_crowd_funding);
	}

	private void initData() {
		requestData();
	}

	private void requestData() {
		RequestParams params = new RequestParams(this);
		// The stored "unt_id" is read with RndApplication.currentUnt_id as the default, as on the
		// category screen.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		execApi(ApiType.CROWD_FUNDING_LIST, params);
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onResponsed(Request req) {
		// The response is cast without checking its API type; this screen issues only the one list
		// request.
		CrowdFundingResult result = (CrowdFundingResult) req.getData(); 
		if ("1000".equals(result.getCode())) {
			mAdapter = new CrowdFundingAdapter(this,result.getResult());
			lv_crowd_funding.setAdapter(mAdapter);
		}else {
			showToast(result.getMessage());
		}
	}

}
