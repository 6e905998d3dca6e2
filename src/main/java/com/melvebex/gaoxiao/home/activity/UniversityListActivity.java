/*
 * Lists the universities of a city given by the caller and lets the user pick one. The city
 * arrives as the serializable extra "city": if it is null only a toast appears, otherwise its
 * city_id is sent with api UNIVERSITY_RESULT. A response with code "1000" and a non-null list
 * installs UniversityAdapter over universityList. Tapping a row stores city, city_id, university
 * and unt_id, then returns RESULT_OK with gotuniversity set. The University object is added only
 * when sendUniversity asked for it, and the screen then finishes.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.UniversityResult;
import com.melvebex.gaoxiao.home.bean.UniversityResult.University;
import com.melvebex.my.citylist.CityResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

import java.util.List;

/**
 * 大学列表
 */
public class UniversityListActivity extends BaseActivity {


	private ListView lv_university_list;
	private CityResult.City city;
	private UniversityAdapter adapter;
	private List<University> universityList;
	private Context mContext;
	/**
	 * Read from the extra of the same name, false by default. Decides whether the chosen
	 * University goes into the result intent.
	 */
	private boolean sendUniversity;

	@Override
	public int getLayout() {
		return R.layout.home_university_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
		mContext = this;
		
		setTitle("选择大学");
		initView();
		
		initData();
	}

	private void initView() {
		
		lv_university_list = (ListView) findViewById(R.id.lv_university_list);
	}

	private void initData() {
		Intent intent = getIntent();
		city = (CityResult.City) intent.getSerializableExtra("city");
		sendUniversity = intent.getBooleanExtra("sendUniversity", false);
		if(city == null) {
			showToast("该城市没有数据");
		}else {
			requestUniversityList();
		}
		
	}
	
	/*
	 * 请求大学列表
	 */
	private void requestUniversityList() {
		
		RequestParams params = new RequestParams(mContext);
		params.put("city_id", city.city_id);
		showProgressDialog();
		execApi(ApiType.UNIVERSITY_RESULT,params);
	}
	
	@Override
	public void OnViewClick(View v) {
		
	}
	
	
	@Override
    public void onResponsed(Request req) {
        
        if (req.getApi() == ApiType.UNIVERSITY_RESULT) {

            UniversityResult result = (UniversityResult) req.getData();
            if ("1000".equals(result.getCode())) {
            	
            	universityList = result.result;
            	
            	// An empty list still gets an adapter and simply shows no rows; only null leads to
            	// the toast.
            	if(universityList != null) {//刷新适配器
            		adapter = new UniversityAdapter();
            		lv_university_list.setAdapter(adapter);
            	}else {
            		showToast("该城市暂无大学记录");
            	}
            	
            } else {
                showToast(result.getMessage());
            }
        }
        disMissDialog();
    }
	
	
	/**
	 * Reads universityList directly, so it is set as the adapter only once that list is non-null,
	 * as onResponsed does.
	 */
	class UniversityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return universityList.size();
		}

		@Override
		public Object getItem(int position) {
			return universityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final University university = universityList.get(position);
			
			// Rows are reused, but their child views are looked up again on every bind.
			if(null == convertView) {
				convertView = View.inflate(mContext, R.layout.item_home_university_list, null);
			}
			
			RelativeLayout rl_university = (RelativeLayout)convertView.findViewById(R.id.rl_university);
			TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			final ImageView iv_checked_icon = (ImageView)convertView.findViewById(R.id.iv_checked_icon);
			
			tv_name.setText(university.name);
			
			// The listener is replaced on every bind, so a reused row acts on the university it
			// now shows. City is non-null here because the list is requested only when it was.
			rl_university.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iv_checked_icon.setVisibility(View.VISIBLE);
					
					pu.putString("city",city.name );
					pu.putString("city_id", city.city_id);
					pu.putString("university", university.name);
					// unt_id is the key the sale list screen reads when building its requests.
					pu.putString("unt_id", university.university_id);
					
					//回到主页面，传递是否选择大学的值
					Intent intent = new Intent();
					intent.putExtra("gotuniversity", true);
					if(sendUniversity) {
						intent.putExtra("university", university);//传递大学对象
					}
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			
			
			return convertView;
		}

	}
}
