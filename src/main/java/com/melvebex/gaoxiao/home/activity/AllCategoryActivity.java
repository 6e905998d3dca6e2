/*
 * Loads a two-level category tree from the server and shows each parent category as a list row
 * with its name, image and a grid of child categories. requestAllCategory sends the unit id and
 * shows a progress dialog. onResponsed takes code "1000" as success, flags each parent with more
 * than eight children as collapsed, and binds FatherCategoryAdapter. Each parent row builds a
 * fresh SonCategoryAdapter from the parent's current isNeedHide flag. The arrow cells flip that
 * flag on the shared FatherCategory object and refresh the outer adapter, which rebuilds the grid.
 * Tapping a child opens ProductListActivity with its category_id.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.activity.ProductListActivity;
import com.melvebex.gaoxiao.home.bean.HomeAllCategoryResult;
import com.melvebex.gaoxiao.home.bean.HomeAllCategoryResult.FatherCategory;
import com.melvebex.gaoxiao.home.bean.HomeAllCategoryResult.FatherCategory.SonCategory;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.CircleImageView;
import com.melvebex.widget.ExpandedGridView;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

/**
 * 全部分类
 *
 */
public class AllCategoryActivity extends BaseActivity {

	private ExpandedListView lv_category_list;
	/**
	 * Assigned from a successful response before FatherCategoryAdapter is created; that adapter's
	 * getCount and getView read it directly.
	 */
	private List<FatherCategory> fatherCategoryList;
	private Context mContext;
	private FatherCategoryAdapter fatherCategoryAdapter;
	
	@Override
	public int getLayout() {
		return R.layout.home_all_category_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext=this;
		setTitle("全部分类");
		initView();
		initData();
	}
	private void initView() {
		lv_category_list =(ExpandedListView) findViewById(R.id.lv_category_list);
	}

	private void initData() {
		requestAllCategory();
	}

	@Override
	public void OnViewClick(View v) {
	}
	
	/**
	 * 
	 * 全部分类
	 * 
	 */
	private void requestAllCategory() {
		RequestParams params = new RequestParams(mContext);
		// The stored "unt_id" is read with RndApplication.currentUnt_id passed as the default
		// value.
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		// onResponsed closes this dialog for this API on both the success path and the
		// error-message path.
		showProgressDialog();
		execApi(ApiType.HOME_ALL_CATEGORY_RESULT,params);
	}
	
	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.HOME_ALL_CATEGORY_RESULT) {
			HomeAllCategoryResult result = (HomeAllCategoryResult) req.getData(); 
			if ("1000".equals(result.getCode())) {
				fatherCategoryList = result.result;
				if (fatherCategoryList != null) {
					for (FatherCategory fatherCategory : fatherCategoryList) {
						if (fatherCategory != null) {
							List<SonCategory> data = fatherCategory.data;
							// Only lists longer than eight start collapsed: with exactly eight
							// children every child fits in the grid and no arrow cell is added.
							if (data != null && data.size() > 8) {
								fatherCategory.isNeedHide = true;
							}
						}
					}
					// The adapter is recreated on each successful response, so it reads the newly
					// assigned fatherCategoryList.
					fatherCategoryAdapter = new FatherCategoryAdapter();
					lv_category_list.setAdapter(fatherCategoryAdapter);
				}
			}else {
				showToast(result.getMessage());
			}
			disMissDialog();
		}
	}

	class FatherCategoryAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return fatherCategoryList.size();
		}
		@Override
		public Object getItem(int position) {
			return fatherCategoryList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FatherCategory fatherCategory = fatherCategoryList.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=View.inflate(mContext, R.layout.item_home_all_category, null);
				
				holder.iv_image =(CircleImageView) convertView.findViewById(R.id.iv_image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.gv_category_list = (ExpandedGridView) convertView.findViewById(R.id.gv_category_list);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(fatherCategory.name);
			
			ImageLoader.getInstance().displayImage(fatherCategory.image, holder.iv_image);
			
			final List<SonCategory> sonCategoryList = fatherCategory.data;
			// An empty or null son list empties the grid, which a recycled row may still fill.
			if (sonCategoryList != null && sonCategoryList.size() > 0) {
				// A new child adapter on every bind picks up the parent's isNeedHide as it is at
				// that moment, which is how a toggle by an arrow cell takes effect after
				// notifyDataSetChanged.
				SonCategoryAdapter sonCategoryAdapter = new SonCategoryAdapter(fatherCategory,sonCategoryList,fatherCategory.isNeedHide);
				holder.gv_category_list.setAdapter(sonCategoryAdapter);
			} else {
				holder.gv_category_list.setAdapter(null);
			}
			return convertView;
		}
		
		class ViewHolder{
			
			CircleImageView iv_image;
			TextView tv_name;
			ExpandedGridView gv_category_list;
		}
	}
	
	class SonCategoryAdapter extends BaseAdapter{

		private List<SonCategory> sonCategoryList;
		private boolean isNeedHide;
		private FatherCategory fatherCategory;
		/**
		 * isNeedHide is copied here, so later changes to fatherCategory.isNeedHide do not affect
		 * this adapter, only the one built at the next outer refresh.
		 */
		public SonCategoryAdapter(FatherCategory fatherCategory, List<SonCategory> sonCategoryList, boolean isNeedHide){
			this.sonCategoryList = sonCategoryList;
			this.isNeedHide = isNeedHide;
			this.fatherCategory = fatherCategory;
		}
		
		@Override
		public int getCount() {
			// collapsed: 7 items plus an expand arrow; expanded with more than 8: all items plus a collapse arrow
			return !isNeedHide ? (sonCategoryList.size() > 8 ? sonCategoryList.size() +1 : sonCategoryList.size()) : 8;
		}

		@Override
		public Object getItem(int position) {
			return sonCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With 12 children collapsed, getCount is 8: cells 0 to 6 show child names and cell 7,
			// still below the size, is turned into the expand arrow by the check below.
			if (position < sonCategoryList.size()) {
				final SonCategory sonCategory = sonCategoryList.get(position);
				if (convertView == null) {
					convertView=View.inflate(mContext, R.layout.item_home_all_category_gv, null);
				}
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				ImageView iv_image =(ImageView) convertView.findViewById(R.id.iv_image);
				LinearLayout ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
				
				// Both branches set the visibility of the name and of the arrow container, because
				// a recycled cell may have been the other kind.
				if (position == 7 && isNeedHide) {
					tv_name.setVisibility(View.GONE);
					ll_image.setVisibility(View.VISIBLE);
					iv_image.setImageResource(R.drawable.ic_down_gray_arrow);
					ll_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Expanding clears the flag, and the outer refresh rebuilds this grid
							// with size + 1 cells.
							fatherCategory.isNeedHide = false;
							fatherCategoryAdapter.notifyDataSetChanged();
						}
					});
				}else {
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText(sonCategory.name);
					ll_image.setVisibility(View.GONE);
					tv_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The child's category_id is the only extra this screen passes to
							// ProductListActivity.
							Intent intent = new Intent(mContext,ProductListActivity.class);
							intent.putExtra("category_id", sonCategory.category_id);
							startActivity(intent);
						}
					});
				}
				
			}else if (position == sonCategoryList.size() && !isNeedHide) {
				// This branch is reached only when expanded with more than eight children, since
				// only then does getCount add the extra cell; with 12 children the up arrow sits
				// at position 12.
				if (convertView == null) {
					convertView=View.inflate(mContext, R.layout.item_home_all_category_gv, null);
				}
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				ImageView iv_image =(ImageView) convertView.findViewById(R.id.iv_image);
				LinearLayout ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
				tv_name.setVisibility(View.GONE);
				ll_image.setVisibility(View.VISIBLE);
				iv_image.setImageResource(R.drawable.ic_up_gray_arrow);
				ll_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting the flag again brings back the eight-cell view on the next outer
						// refresh.
						fatherCategory.isNeedHide = true;
						fatherCategoryAdapter.notifyDataSetChanged();
					}
				});
			}
			
			
			return convertView;
		}
		
	}
}
