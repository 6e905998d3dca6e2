/*
 * Shows the tiers of one crowdfunding project, received as the "data" extra, and lets the user
 * pick one and turn it into an order. The project's content goes into a list header, and
 * requestData loads the tiers for its bus_id and bus_type. Tapping a row records selectBean, shows
 * its price and marks it in the adapter. The settlement button sends ADD_TO_ORDER when
 * isBeforeLogined passes and a tier is selected. A successful order opens
 * CrowdFundingPayConfirmActivity with the returned order id and the tier's bus_id and price.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.adapter.HbCrowdFundingAdapter;
import com.melvebex.gaoxiao.home.bean.AddToOrderResult;
import com.melvebex.gaoxiao.home.bean.CrowdFundingBean;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingBean;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingResult;
import com.melvebex.gaoxiao.shopcart.activity.CrowdFundingPayConfirmActivity;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

public class HbCrowdFundingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView hb_list;
	private HbCrowdFundingAdapter mAdapter;
	private CrowdFundingBean crowdFundingBean;
	private TextView total_price_tv;
	private Button settlement_btn;
	private HbCrowdFundingBean selectBean;

	@Override
	public int getLayout() {
		return R.layout.activity_hb_crowd_funding;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView reads the title and the header text from this bean, so it must be loaded before
		// initView runs.
		crowdFundingBean = (CrowdFundingBean) getIntent().getSerializableExtra("data");
		initView();
		requestData();
	}

	private void initView() {
		setTitle(crowdFundingBean.getBus_title());
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});

		LayoutInflater inflater = LayoutInflater.from(this);

		hb_list = (ListView) findViewById(R.id.hb_list);
		// Inflating against the list without attaching keeps the header's layout params; once
		// added, the header takes position 0 and every tier is shifted down by one.
		View header = inflater.inflate(R.layout.hb_crowd_funding_header, hb_list, false);
		TextView headerTv = (TextView) header.findViewById(R.id.header_tv);
		headerTv.setText(crowdFundingBean.getBus_content());
		hb_list.addHeaderView(header);
		hb_list.setOnItemClickListener(this);

		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		
		settlement_btn = (Button) findViewById(R.id.settlement_btn);
		settlement_btn.setOnClickListener(this);
		
		
	}

	private void requestData() {
		RequestParams params = new RequestParams(this);
		params.put("bus_id", crowdFundingBean.getBus_id());
		params.put("bus_type", crowdFundingBean.getBus_type());
		execApi(ApiType.HB_CROWD_FUNDING, params);
	}

	private void addToOrder(){
		RequestParams params = new RequestParams(this);
		// The tier supplies bus_id, bui_id and price, while bus_type comes from the project; the
		// user id and token come from preferences with empty strings as defaults.
		params.put("bus_id", selectBean.getBus_id());
		params.put("bus_type", crowdFundingBean.getBus_type());
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("bui_id", selectBean.getBui_id());
		params.put("price", selectBean.getPrice());
		execApi(ApiType.ADD_TO_ORDER, params);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.settlement_btn:
			if (isBeforeLogined()) {
				// Without a selected tier the tap does nothing.
				if (selectBean != null) {
					addToOrder();
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.HB_CROWD_FUNDING) {
			HbCrowdFundingResult result = (HbCrowdFundingResult) req.getData();
			if ("1000".equals(result.getCode())) {
				mAdapter = new HbCrowdFundingAdapter(this, result.getResult());
				hb_list.setAdapter(mAdapter);
			} else {
				showToast(result.getMessage());
			}
		}else if (req.getApi() == ApiType.ADD_TO_ORDER) {
			AddToOrderResult result = (AddToOrderResult) req.getData();
			if ("1000".equals(result.getCode())) {
				// The numeric order id is sent as a string extra, while busId and money come from
				// whichever tier is selected when the response arrives.
				long orderId = result.getResult();
				
				Intent intent = new Intent(this, CrowdFundingPayConfirmActivity.class);
				intent.putExtra("orderId" , orderId+"");
				intent.putExtra("busId" , selectBean.getBus_id());
				intent.putExtra("money" , selectBean.getPrice());
				
				startActivity(intent);
			}else {
				showToast(result.getMessage());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position >= 1) {
			Log.d("pb", "position : " + position);
			// ListView positions include the header, so position - 1 is the adapter index: tapping
			// the first tier gives position 1 and index 0.
			selectBean = (HbCrowdFundingBean) mAdapter.getItem(position - 1);
			total_price_tv.setText(selectBean.getPrice());
			// The adapter stores the chosen index, and the refresh redraws the rows so the
			// selected tier can be marked.
			mAdapter.setSelectPosition(position - 1);
			mAdapter.notifyDataSetChanged();
		}
	}

}
