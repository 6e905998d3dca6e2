/*
 * Top-level category screen: it requests the category list, shows each category with its image,
 * its name and its children's names, and opens SonCategoryActivity for the tapped category. On
 * create categoryList is still null, so initData sends the request. The adapter is attached in
 * onResponsed once a successful reply has set categoryList. CategoryAdapter reads categoryList
 * directly, so it is only built while that list is non-null.
 */
package com.melvebex.gaoxiao.category.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.category.bean.CategorysResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class CategoryActivity extends BaseActivity {

	private Context mContext;
	private ListView lv_category_list;
	
	/**
	 * Set only from a successful reply, and also stored in App.getApp().categoryList.
	 */
	private List<CategorysResult.Category> categoryList;
	private CategoryAdapter categoryAdapter;
	
	@Override
	public int getLayout() {
		return R.layout.category_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext=this;
		setTitle("分类");
		hideTitleLeftBackImg();
		initView();
		initData();
	}
	private void initView() {
		lv_category_list = (ListView) findViewById(R.id.lv_category_list);
		lv_category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps index categoryList directly; rows exist only after the adapter is set, so
				// the list is non-null here.
				CategorysResult.Category category= categoryList.get(position);
				List<CategorysResult.Category.OneLevelCategory> sonCategoryList = category.data;
				if (sonCategoryList != null && sonCategoryList.size() != 0) {
					Intent intent = new Intent(mContext, SonCategoryActivity.class);
					// The children go out as a Serializable extra, so the runtime list type must
					// implement Serializable; SonCategoryActivity reads it back under the same
					// key.
					intent.putExtra("oneLevelCategoryList", (Serializable) sonCategoryList);
					intent.putExtra("title", category.name);
					startActivity(intent);
				} else {
					// A null or empty child list opens nothing and only shows a toast.
					showToast("没有子分类");
				}
				
			}
		});
	}

	private void initData() {
		if (categoryList == null) {
			requestCategoryList();
		}else {
			categoryAdapter = new CategoryAdapter();
			lv_category_list.setAdapter(categoryAdapter);
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		
		}
	}

	/**
	 * 功能描述：请求分类列表
	 */
	private void requestCategoryList() {
		RequestParams params = new RequestParams(mContext);
		// Uses the stored unt_id, falling back to RndApplication.currentUnt_id when none is
		// stored.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		showProgressDialog();
		execApi(ApiType.CATEGROYS_RESULT, params);
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.CATEGROYS_RESULT) {
			CategorysResult result = (CategorysResult) req.getData();
			// Any code other than "1000" shows the server message, while a "1000" reply with a
			// null list leaves the screen empty.
			if ("1000".equals(result.getCode())){
				categoryList = result.result;
				if (categoryList != null) {
					App.getApp().categoryList = categoryList;
					categoryAdapter = new CategoryAdapter();
					lv_category_list.setAdapter(categoryAdapter);
				}
			} else {
				showToast(result.getMessage());
			}
		}
		// Dismisses the dialog shown by requestCategoryList, whatever the reply.
		disMissDialog();
	}
	
	/**
	 * Scratch field that each getView call overwrites; it holds the children of the last row
	 * drawn.
	 */
	private List<CategorysResult.Category.OneLevelCategory> oneLevelCategoryList;
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategorysResult.Category category = categoryList.get(position);
			ViewHolder holder;
			// New rows cache their child views in a ViewHolder tag, and recycled rows reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_category_list, null);
				holder.iv_image = (CircleImageView) convertView.findViewById(R.id.iv_image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_description=(TextView) convertView.findViewById(R.id.tv_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			ImageLoader.getInstance().displayImage(category.image, holder.iv_image);
			holder.tv_name.setText(category.name);
			// Joins child names, each followed by a space: children "Tea" and "Milk" give "Tea
			// Milk ", and no children give an empty line.
			String description="";
			oneLevelCategoryList = category.data;
			if (oneLevelCategoryList!=null) {
				for (CategorysResult.Category.OneLevelCategory oneLevelCategory : oneLevelCategoryList) {
					description+=oneLevelCategory.name+" ";
				}
			}
			holder.tv_description.setText(description);
			return convertView;
		}

		class ViewHolder {
			CircleImageView iv_image;
			TextView tv_name;
			TextView tv_description;
		}

	}
}
