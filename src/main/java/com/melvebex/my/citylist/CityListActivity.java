/*
 * Loads the city list from the server and shows it sorted by abbr. A header shows the current city
 * and the hot cities, a letter side bar jumps through the list, and a text box filters it.
 * OnActCreate builds the views, then initData reads select_type and the current city and calls
 * requestCityList. onResponsed fills hotCityList, sorts cityList and installs a new adapter, and
 * showList tracks whatever the adapter shows so that click positions map back to cities. Picking a
 * city opens UniversityListActivity for a result when select_type is 0, otherwise it returns the
 * city to the caller.
 */
package com.melvebex.my.citylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.home.activity.UniversityListActivity;
import com.melvebex.my.citylist.CityResult.City;
import com.melvebex.my.citylist.SideBar.OnTouchingLetterChangedListener;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.WidgetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表
 */
public class CityListActivity extends BaseActivity implements OnClickListener {
	private TextView dialog;
	private SideBar sideBar;
	private CityAdapter cityAdapter;
	private ClearEditText mClearEditText;
	private PinyinComparator pinyinComparator;
	private ListView lv_city_list;
	private ListView lv_hot_city_list;
	private HotCityAdapter hotCityAdapter;
	/**
	 * Full list from the server; onResponsed replaces it with the response list, and filterData
	 * and OnViewClick search it.
	 */
	private List<City> cityList = new ArrayList<City>();
	// 当前列表中显示的城市
	private List<City> showList;
	/**
	 * Cities whose ishot is "1", kept in server order because getHotCity runs before the sort; the
	 * hot list's click position indexes it directly.
	 */
	private List<City> hotCityList;
	private LinearLayout ll_hot_city_country_list;
	private LinearLayout ll_current_location;
	private View headerView;
	private Context mContext;
	private TextView tv_current_location;
	/**
	 * 0, the default when the extra is absent, opens UniversityListActivity on a pick; any other
	 * value returns the pick as this activity's result.
	 */
	private int select_type;
	/**
	 * Text of the current-location row; OnViewClick matches it against City.name to find the city
	 * to pick.
	 */
	private String currentCityName;

	@Override
	public int getLayout() {
		return R.layout.indexlistview_entity_fragment;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		setTitle("城市列表");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		// The header holds the current-location row and the hot-city list, and it is added as row
		// 0 of lv_city_list so that it scrolls with the cities.
		headerView = getLayoutInflater().inflate(
				R.layout.indexlistview_entity_header_view, null);
		ll_current_location = (LinearLayout) headerView
				.findViewById(R.id.ll_current_location);
		ll_hot_city_country_list = (LinearLayout) headerView
				.findViewById(R.id.ll_hot_entity_list);
		tv_current_location = (TextView) headerView
				.findViewById(R.id.tv_current_location);
		headerView.findViewById(R.id.tv_current_location)
				.setOnClickListener(this);
		lv_hot_city_list = (ListView) headerView
				.findViewById(R.id.lv_hot_entity_list);
		lv_city_list = (ListView) findViewById(R.id.lv_entity_list);
		lv_city_list.addHeaderView(headerView);
		// Empty until the city list arrives, so the filter box and the location tap find no city before it.
		cityAdapter = new CityAdapter(this, cityList, 1);
		lv_city_list.setAdapter(cityAdapter);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				try {
					// A result of -1 is treated as no city for that letter; otherwise 1 is added
					// to skip the header row, so index 5 in the data selects list row 6.
					int position = cityAdapter.getPositionForSection(s
							.charAt(0));
					if (position != -1) {
						lv_city_list.setSelection(position + 1);
					}
				} catch (Exception e) {
					// Any exception, such as charAt(0) on an empty letter string, is printed and
					// the touch is ignored.
					e.printStackTrace();
				}

			}
		});

		lv_hot_city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The hot list has no header of its own, so its position indexes hotCityList
				// directly.
				City city = hotCityList.get(position);
				//点击城市不同跳转方式
				if (select_type == 0) {
					Intent intent = new Intent(mContext, UniversityListActivity.class);
					intent.putExtra("city", city);
					// onActivityResult checks request code 2 to forward the child's result.
					startActivityForResult(intent, 2);

				} else {
					// City is Serializable, so the caller can read it back from the result intent
					// under "city".
					Intent data1 = new Intent();
					data1.putExtra("city", city);
					setResult(RESULT_OK, data1);
					finish();
				}

			}
		});


		lv_city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header view is row 0 and holds no city, so a list position is one ahead of
				// its index in showList.
				if (position == 0) {
					return;
				}
				// showList is the list last handed to the adapter, so a filtered view maps rows to
				// the filtered cities.
				City city = showList.get(position - 1);
				//点击城市不同跳转方式
				if (select_type == 0) {
					Intent intent = new Intent(mContext, UniversityListActivity.class);
					intent.putExtra("city", city);
					startActivityForResult(intent, 2);

				} else {
					Intent data1 = new Intent();
					data1.putExtra("city", city);
					setResult(RESULT_OK, data1);
					finish();
				}
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Only a RESULT_OK under request code 2 is forwarded: the child's data intent becomes this
	 * activity's result, so the original caller receives it. If the child is cancelled, this list
	 * stays open.
	 */
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		if (requestCode == 2 && responseCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void initData() {
		// TextUtils.isEmpty treats null and "" alike, so an unset currentCity falls back to
		// defaultCity.
		select_type = getIntent().getIntExtra("select_type", 0);
		if (TextUtils.isEmpty(RndApplication.currentCity)) {
			currentCityName = RndApplication.defaultCity;
		} else {
			currentCityName = RndApplication.currentCity;
		}
		tv_current_location.setText(currentCityName);
		// 实例化拼音比较器
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);
		// This must come after pinyinComparator is created, because onResponsed sorts with it.
		requestCityList();
	}


	/**
	 * 从城市列表中取出热门城市并显示
	 */
	public void getHotCity() {
		// Builds a fresh list on each call, and ishot must be exactly the string "1". The
		// WidgetUtil helper then sizes the list view, which sits inside the header of
		// lv_city_list.
		hotCityList = new ArrayList<City>();
		for (City city : cityList) {
			if ("1".equals(city.ishot)) {
				hotCityList.add(city);
			}
		}
		hotCityAdapter = new HotCityAdapter(this, hotCityList);
		lv_hot_city_list.setAdapter(hotCityAdapter);
		WidgetUtil.setListViewHeightBasedOnChildren(lv_hot_city_list);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();
		// An empty filter shows the header again and reuses cityList itself, so the sort below
		// reorders the shared full list. Otherwise the header is hidden and a city matches when
		// its name contains the text, case-sensitively, or when its abbr equals the text ignoring
		// case. For example, "b" matches abbr "B" but only names that contain a lowercase "b".
		if (TextUtils.isEmpty(filterStr)) {
			headerViewShow();
			filterDateList = cityList;
		} else {
			headerViewDismiss();
			filterDateList.clear();
			for (City sortModel : cityList) {
				String name = sortModel.name;
				if (name.indexOf(filterStr.toString()) != -1
						|| sortModel.abbr.equalsIgnoreCase(filterStr
								.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// showList must change together with the adapter data so that item clicks resolve to the
		// cities shown.
		showList = filterDateList;
		cityAdapter.updateListView(filterDateList);
	}

	/**
	 * Searches cityList for the city whose name equals currentCityName; if none matches, for
	 * example before the list arrives, the tap does nothing.
	 */
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_current_location:
			Intent intent = new Intent(mContext, UniversityListActivity.class);
			for (City city : cityList) {
				if (city.name.equals(currentCityName)) {
					//点击城市不同跳转方式
					if (select_type == 0) {
						intent = new Intent(mContext, UniversityListActivity.class);
						intent.putExtra("city", city);
						startActivityForResult(intent, 2);

					} else {
						Intent data = new Intent();
						data.putExtra("city", city);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only the two sections inside the header are hidden; the header view stays as row 0, so the
	 * click offset of 1 still holds while filtering.
	 */
	private void headerViewDismiss() {
		ll_hot_city_country_list.setVisibility(View.GONE);
		ll_current_location.setVisibility(View.GONE);
	}

	private void headerViewShow() {
		ll_hot_city_country_list.setVisibility(View.VISIBLE);
		ll_current_location.setVisibility(View.VISIBLE);
	}

	// --------------------------------网络交互------------------------------------------
	/**
	 * 请求城市列表
	 */
	private void requestCityList() {
		// The progress dialog shown here is dismissed in onResponsed, where the reply arrives
		// tagged ApiType.CITY_RESULT.
		RequestParams p = new RequestParams(mContext);
		showProgressDialog();
		execApi(ApiType.CITY_RESULT, p);
	}

	@Override
	public void onResponsed(Request req) {
		// Only the code "1000" counts as success; any other code shows the server's message. The
		// dialog is dismissed after any response.
		if (req.getApi() == ApiType.CITY_RESULT) {
			CityResult cityResult = (CityResult) req.getData();
			if ("1000".equals(cityResult.getCode())) {
				cityList = cityResult.result;
				if (cityList != null) {
					// 取出热门城市
					getHotCity();
					// 根据a-z进行排序源数据
					Collections.sort(cityList, pinyinComparator);
					sideBar.setVisibility(View.VISIBLE);
					// The old adapter still holds the earlier empty list, so a new one is built on
					// the loaded, sorted list, and showList starts as that full list.
					cityAdapter = new CityAdapter(this, cityList, 1);
					lv_city_list.setAdapter(cityAdapter);
					showList = cityList;
				}
			} else {
				showToast(cityResult.getMessage());
			}
		}
		disMissDialog();
	}
}
