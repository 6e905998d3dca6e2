/*
 * Two-pane subcategory screen: the left list shows the first-level categories passed in by
 * CategoryActivity, and the right list shows the second-level categories of the selected one.
 * selectedPosition and twoLevelCategoryList are shared state: a left tap updates both and notifies
 * both adapters, which read those fields when drawing. A right tap opens ProductListActivity for
 * that second-level category. The "all" row opens it for the selected first-level category.
 */
package com.melvebex.gaoxiao.category.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductListActivity;
import com.melvebex.gaoxiao.category.bean.CategorysResult;
import com.melvebex.protocol.Request;
import com.melvebex.widget.ExpandedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：二级分类列表
 */

public class SonCategoryActivity extends BaseActivity {
	private Context mContext;
	private ListView lv_one_grade_category_list;
	private ExpandedListView lv_two_grade_category_list;

	private List<CategorysResult.Category.OneLevelCategory> oneLevelCategoryList;
	private List<CategorysResult.Category.OneLevelCategory.TwoLevelCategory> twoLevelCategoryList;
	private OneLevelCategoryAdapter oneLevelCategoryAdapter;
	private TwoLevelCategoryAdapter twoLevelCategoryAdapter;
	/**
	 * Index into oneLevelCategoryList of the highlighted left row. It starts at 0, so the first
	 * category is selected when the screen opens.
	 */
	private int selectedPosition;
	private String category_id;

	@Override
	public int getLayout() {
		return R.layout.category_two_level_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		showTitleRightImage(R.drawable.ic_menu);

		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		lv_one_grade_category_list = (ListView) findViewById(R.id.lv_one_grade_category_list);
		lv_two_grade_category_list = (ExpandedListView) findViewById(R.id.lv_two_grade_category_list);
		setViewClick(R.id.ll_all_two_category);
	}

	private void initData() {
		// Unchecked cast of the extra that CategoryActivity writes under the same key.
		oneLevelCategoryList = (List<CategorysResult.Category.OneLevelCategory>) getIntent().getSerializableExtra("oneLevelCategoryList");

		oneLevelCategoryAdapter = new OneLevelCategoryAdapter();
		lv_one_grade_category_list.setAdapter(oneLevelCategoryAdapter);

		// Reads index 0 before any tap, so the extra must be a non-empty list; CategoryActivity
		// only starts this screen with a non-empty list.
		twoLevelCategoryList = oneLevelCategoryList.get(selectedPosition).data;
		twoLevelCategoryAdapter = new TwoLevelCategoryAdapter();
		lv_two_grade_category_list.setAdapter(twoLevelCategoryAdapter);

		lv_one_grade_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				twoLevelCategoryList = oneLevelCategoryList.get(position).data;
				// Both adapters are notified: the left one to move the highlight, and the right
				// one to show the children list just placed in the field.
				oneLevelCategoryAdapter.notifyDataSetChanged();
				twoLevelCategoryAdapter.notifyDataSetChanged();
			}
		});

		lv_two_grade_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ProductListActivity.class);
				// twoLevelCategoryList is the current selection's list, the same one the right
				// adapter drew, so position maps to the tapped row.
				intent.putExtra("category_id", twoLevelCategoryList.get(position).category_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all_two_category:
			Intent intent = new Intent(mContext, ProductListActivity.class);
			// Uses the highlighted first-level category: after a tap on the third left row, the
			// category_id of oneLevelCategoryList.get(2) is sent.
			intent.putExtra("category_id", oneLevelCategoryList.get(selectedPosition).category_id);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponsed(Request req) {

	}

	class OneLevelCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is replaced by an empty one, so the adapter reports zero rows instead of
			// failing.
			if (oneLevelCategoryList == null) {
				oneLevelCategoryList = new ArrayList<CategorysResult.Category.OneLevelCategory>();
			}
			return oneLevelCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return oneLevelCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategorysResult.Category.OneLevelCategory oneLevelCategory = oneLevelCategoryList.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_category_one_level_list, null);
			}
			LinearLayout ll_one_level_category_item = (LinearLayout) convertView
					.findViewById(R.id.ll_one_level_category_item);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			tv_name.setText(oneLevelCategory.name);
			// Both branches set a background because rows are recycled; otherwise a reused row
			// would keep its previous highlight.
			if (selectedPosition == position) {
				ll_one_level_category_item.setBackgroundResource(R.color.white);
			} else {
				ll_one_level_category_item.setBackgroundResource(R.color.default_act_bg);
			}
			return convertView;
		}

	}

	class TwoLevelCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A first-level category whose data is null gets an empty list here, so the right pane
			// shows no rows.
			if (twoLevelCategoryList == null) {
				twoLevelCategoryList = new ArrayList<CategorysResult.Category.OneLevelCategory.TwoLevelCategory>();
			}
			return twoLevelCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return twoLevelCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategorysResult.Category.OneLevelCategory.TwoLevelCategory twoLevelCategory = twoLevelCategoryList.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_category_two_level_list, null);
			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(twoLevelCategory.name);
			// Overwritten for every row drawn, so after a redraw it holds the id of whichever row
			// was drawn last.
			category_id = twoLevelCategory.category_id;
			return convertView;
		}
	}

}
