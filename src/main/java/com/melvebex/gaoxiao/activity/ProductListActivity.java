/*
 * Shows a category's products in a pull-to-refresh, load-more list with four sort tabs, a search
 * box that hands off to the search screen, and a cart button whose badge counts items added. Setup
 * runs initView, then initData, which reads category_id and is_all from the launching intent,
 * marks the hot-sale tab selected and fetches page one. Tab clicks update the shared selection and
 * sort fields and then rebuild the request; list requests go through execApi with 20 items per
 * page. onResponsed matches each reply to listParams or moreParams by identity, replacing or
 * extending productList. Cart additions from list rows reply into the same onResponsed, which
 * keeps the running count under shopcartCount.
 */
package com.melvebex.gaoxiao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.adapter.ProductAdapter;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.gaoxiao.search.activity.SearchActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.my.xview.XListView;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * （全部分类|二级分类）商品列表页面
 */
public class ProductListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private RelativeLayout rl_hot_sale, rl_sale_count, rl_price, rl_new_product,rl_shopcart,rl_footer;
	/**
	 * The four currentSelected fields describe the highlighted tab together; currentSelectedIV is
	 * null for the hot-sale and new-product tabs, which have no arrow.
	 */
	private RelativeLayout currentSelectedRL;
	private TextView tv_hot_sale, tv_sale_count, tv_price, tv_new_product;
	private TextView currentSelectedTV;
	private ImageView iv_sale_count, iv_price;
	private ImageView currentSelectedIV;
	private View v_hot_sale, v_sale_count, v_price, v_new_product;
	private View currentSelectedV;
	private XListView lv_product_list;
	private ProductAdapter adapter;
	private String category_id;
	private List<ProductsResult.Product> productList;
	private Context mContext;
	private boolean isLoadMore;
	private RequestParams listParams, moreParams;// 最近一次整页请求、加载更多请求的参数
	private LinearLayout ll_menu, ll_product_list_layout;
	private EditText et_keyword;

	private TextSwitcher ts_shopcart_count;

	/**
	 * Holds the opposite of the sales order last sent: a sales-tab click flips it and the request
	 * sends its reverse, so from DESC the first click shows a red down arrow, stores ASC and
	 * requests DESC.
	 */
	private String sale_sort = "DESC";
	/**
	 * Same scheme for price; starting from ASC, the first price-tab click shows a red up arrow,
	 * stores DESC and requests ASC.
	 */
	private String price_sort = "ASC";
	/**
	 * Sort mode sent as type: 1 hot sale, 2 sales count, 3 price, 4 new products; only 2 and 3
	 * also send an order.
	 */
	private int type = 1;
	/**
	 * Read from the intent and forwarded to the server only when it equals "1".
	 */
	private String is_all;
	private boolean scrollFlag;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	@Override
	public int getLayout() {
		return R.layout.product_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		// initView must run first because initData selects tab views and attaches the item
		// listener to the list view it finds.
		initView();
		initData();
	}

	private void initView() {

		ll_product_list_layout = (LinearLayout) findViewById(R.id.ll_product_list_layout);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		setViewClick(R.id.ll_menu);
		setViewClick(R.id.ll_title_left_back);
		lv_product_list = (XListView) findViewById(R.id.lv_product_list);
		// Load-more starts enabled and is switched off once a reply returns fewer than 20 products
		// or none.
		lv_product_list.setPullRefreshEnable(true);
		lv_product_list.setPullLoadEnable(true);
		lv_product_list.setXListViewListener(this);

		tv_hot_sale = (TextView) findViewById(R.id.tv_hot_sale);
		v_hot_sale = findViewById(R.id.v_hot_sale);

		tv_sale_count = (TextView) findViewById(R.id.tv_sale_count);
		iv_sale_count = (ImageView) findViewById(R.id.iv_sale_count);
		v_sale_count = findViewById(R.id.v_sale_count);

		tv_price = (TextView) findViewById(R.id.tv_price);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		v_price = findViewById(R.id.v_price);

		tv_new_product = (TextView) findViewById(R.id.tv_new_product);
		v_new_product = findViewById(R.id.v_new_product);
		
		rl_hot_sale = (RelativeLayout) findViewById(R.id.rl_hot_sale);
		rl_sale_count = (RelativeLayout) findViewById(R.id.rl_sale_count);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_new_product = (RelativeLayout) findViewById(R.id.rl_new_product);

		rl_hot_sale.setOnClickListener(this);
		rl_sale_count.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_new_product.setOnClickListener(this);

		// Focusing the box opens the search screen instead of taking input here; moving focus away
		// afterwards lets the next tap fire a new focus change, since this listener only runs on a
		// change.
		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Intent intent = new Intent(ProductListActivity.this, SearchActivity.class);
					intent.putExtra("isJump", true);
					startActivity(intent);
					ll_product_list_layout.requestFocus();//取消ET焦点
				}
			}
		});
		
		rl_footer = (RelativeLayout) findViewById(R.id.rl_footer);
		rl_shopcart = (RelativeLayout) findViewById(R.id.rl_shopcart);
		ts_shopcart_count = (TextSwitcher) findViewById(R.id.ts_shopcart_count);
		
		ts_shopcart_count.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(mContext);
				t.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				// This second call replaces the wrap-content params above, so each badge view is a
				// 20dp square with centred white text on a red circle.
				t.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(mContext,20), Tools.dip2px(mContext,20)));
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
				t.setTextSize(12);
				return t;
			}
			});
		
		// With these set, each setText fades the old count out and the new one in.
		Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
		
		ts_shopcart_count.setInAnimation(in);
		ts_shopcart_count.setOutAnimation(out);
		
		// The badge starts from the count stored under shopcartCount, or 0 if none has been saved.
		ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
		
		rl_shopcart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopCartActivity.class);
				intent.putExtra("isJump", true);
				startActivity(intent);
			}
		});

		lv_product_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only finger-driven scrolling moves the footer; flings and idle states clear the
				// flag, so onScroll ignores them and lastVisibleItemPosition is not updated.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem为当前ListView 划到的第一个item id
				if (scrollFlag) {
					// Example: last position 3 and first visible 5 hides the footer and records 5;
					// dragging back to 4 shows it and records 4.
					if (firstVisibleItem > lastVisibleItemPosition) {
						// 上划隐藏底栏
						rl_footer.setVisibility(View.GONE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						// 下滑显示底栏
						rl_footer.setVisibility(View.VISIBLE);
					} else if (firstVisibleItem == lastVisibleItemPosition) {
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// category_id is sent with every list request built later.
		category_id = intent.getStringExtra("category_id");
		is_all = intent.getStringExtra("is_all");

		lv_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of productList indices here, so position 1 opens
				// the first product.
				ProductsResult.Product product = productList.get(position - 1);
				Intent intent = new Intent(ProductListActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("product_id", product.product_id);
				startActivity(intent);
			}
		});
		// Seeds the selection with the hot-sale tab so the first tab switch has views to reset;
		// type keeps its initial value 1.
		this.currentSelectedRL = rl_hot_sale;
		this.currentSelectedTV = tv_hot_sale;
		this.currentSelectedIV = null;
		this.currentSelectedV = v_hot_sale;
		requestProductList();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_hot_sale:
			if (currentSelectedRL != null) {
				// Re-clicking hot sale does nothing, since that tab has no order to change.
				if (currentSelectedRL == rl_hot_sale) {
					break;
				}
				currentSelectedTV.setTextColor(getResources().getColor(R.color.black));
				currentSelectedV.setVisibility(View.INVISIBLE);
				// Leaving an arrow tab flips its field back and greys the arrow in the last order
				// shown, so returning resumes that order: after sales showed DESC, sale_sort is
				// ASC, flipping gives DESC with a grey down arrow, and the next sales click again
				// requests DESC.
				if (currentSelectedIV == iv_sale_count) {
					if ("ASC".equals(sale_sort)) {
						sale_sort = "DESC";
						iv_sale_count.setImageResource(R.drawable.ic_down_gray_arrow);
					} else if ("DESC".equals(sale_sort)) {
						sale_sort = "ASC";
						iv_sale_count.setImageResource(R.drawable.ic_up_gray_arrow);
					}
				} else if (currentSelectedIV == iv_price) {
					if ("ASC".equals(price_sort)) {
						price_sort = "DESC";
						iv_price.setImageResource(R.drawable.ic_down_gray_arrow);
					} else if ("DESC".equals(price_sort)) {
						price_sort = "ASC";
						iv_price.setImageResource(R.drawable.ic_up_gray_arrow);
					}
				}
			}

			tv_hot_sale.setTextColor(getResources().getColor(R.color.red));
			v_hot_sale.setVisibility(View.VISIBLE);

			this.currentSelectedRL = rl_hot_sale;
			this.currentSelectedTV = tv_hot_sale;
			this.currentSelectedIV = null;
			this.currentSelectedV = v_hot_sale;
			type = 1;
			requestProductList();
			break;
		case R.id.rl_sale_count:
			// Unlike the plain tabs, re-clicking the active sales tab still reaches the toggle
			// below and reverses the order.
			if (currentSelectedRL != rl_sale_count) {
				currentSelectedTV.setTextColor(getResources().getColor(R.color.black));
				currentSelectedV.setVisibility(View.INVISIBLE);
				if (currentSelectedIV == iv_price) {
					if ("ASC".equals(price_sort)) {
						price_sort = "DESC";
						iv_price.setImageResource(R.drawable.ic_down_gray_arrow);
					} else if ("DESC".equals(price_sort)) {
						price_sort = "ASC";
						iv_price.setImageResource(R.drawable.ic_up_gray_arrow);
					}
				}
				tv_sale_count.setTextColor(getResources().getColor(R.color.red));
				v_sale_count.setVisibility(View.VISIBLE);
			}
			// Arrow and field move in opposite directions; requestProductList reverses the field
			// again, so the red arrow matches the order sent.
			if ("ASC".equals(sale_sort)) {
				iv_sale_count.setImageResource(R.drawable.ic_up_red_arrow);
				sale_sort = "DESC";
			} else if ("DESC".equals(sale_sort)) {
				iv_sale_count.setImageResource(R.drawable.ic_down_red_arrow);
				sale_sort = "ASC";
			}

			currentSelectedRL = rl_sale_count;
			currentSelectedTV = tv_sale_count;
			currentSelectedIV = iv_sale_count;
			currentSelectedV = v_sale_count;
			type = 2;
			requestProductList();
			break;
		case R.id.rl_price:
			// Switching from sales to price resets the sales arrow the same way the hot-sale
			// branch does.
			if (currentSelectedRL != rl_price) {
				currentSelectedTV.setTextColor(getResources().getColor(R.color.black));
				currentSelectedV.setVisibility(View.INVISIBLE);
				if (currentSelectedIV == iv_sale_count) {
					if ("ASC".equals(sale_sort)) {
						sale_sort = "DESC";
						iv_sale_count.setImageResource(R.drawable.ic_down_gray_arrow);
					} else if ("DESC".equals(sale_sort)) {
						sale_sort = "ASC";
						iv_sale_count.setImageResource(R.drawable.ic_up_gray_arrow);
					}
				}
				tv_price.setTextColor(getResources().getColor(R.color.red));
				v_price.setVisibility(View.VISIBLE);
			}
			if ("ASC".equals(price_sort)) {
				iv_price.setImageResource(R.drawable.ic_up_red_arrow);
				price_sort = "DESC";
			} else if ("DESC".equals(price_sort)) {
				iv_price.setImageResource(R.drawable.ic_down_red_arrow);
				price_sort = "ASC";
			}

			currentSelectedRL = rl_price;
			currentSelectedTV = tv_price;
			currentSelectedIV = iv_price;
			currentSelectedV = v_price;
			type = 3;
			requestProductList();
			break;
		case R.id.rl_new_product:
			// Re-clicking new products does nothing; this tests currentSelectedTV where hot sale
			// tests currentSelectedRL, but all four selection fields are set together.
			if (currentSelectedTV != null) {
				if (currentSelectedRL == rl_new_product) {
					break;
				}
				currentSelectedTV.setTextColor(getResources().getColor(R.color.black));
				currentSelectedV.setVisibility(View.INVISIBLE);
				if (currentSelectedIV == iv_sale_count) {
					if ("ASC".equals(sale_sort)) {
						sale_sort = "DESC";
						iv_sale_count.setImageResource(R.drawable.ic_down_gray_arrow);
					} else if ("DESC".equals(sale_sort)) {
						sale_sort = "ASC";
						iv_sale_count.setImageResource(R.drawable.ic_up_gray_arrow);
					}
				} else if (currentSelectedIV == iv_price) {
					if ("ASC".equals(price_sort)) {
						price_sort = "DESC";
						iv_price.setImageResource(R.drawable.ic_down_gray_arrow);
					} else if ("DESC".equals(price_sort)) {
						price_sort = "ASC";
						iv_price.setImageResource(R.drawable.ic_up_gray_arrow);
					}
				}
			}
			tv_new_product.setTextColor(getResources().getColor(R.color.red));
			v_new_product.setVisibility(View.VISIBLE);

			currentSelectedRL = rl_new_product;
			currentSelectedTV = tv_new_product;
			currentSelectedIV = null;
			currentSelectedV = v_new_product;
			type = 4;
			requestProductList();
			break;
		case R.id.ll_title_left_back:
			this.finish();
			break;
		case R.id.ll_menu:
			showMenu(ll_menu);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh rebuilds page one without the progress dialog; clearing isLoadMore makes any
		// load-more reply still pending be dropped.
		isLoadMore = false;
		refreshProductList();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		requestLoadMore();
	}

	/**
	 * Builds page one for the current tab and sort and records it in listParams, so only this
	 * request's reply can replace the list; the dialog shown here is closed in onResponsed.
	 */
	private void requestProductList() {
		isLoadMore = false;
		RequestParams params = new RequestParams(mContext);
		params.put("category_id", category_id);
		params.put("page", 1);
		params.put("pagesize", 20);
		params.put("type", type);
		params.put("unt_id",pu.getString("unt_id",RndApplication.currentUnt_id));
		if (type == 2) {// sale_count asc|desc 升序|降序
			params.put("order", sale_sort.equals("ASC") ? "DESC" : "ASC");
		} else if (type == 3) {// price asc|desc 升序|降序
			params.put("order", price_sort.equals("ASC") ? "DESC" : "ASC");
		}
		if ("1".equals(is_all)){
			params.put("is_all", is_all);
		}
		listParams = params;
		showProgressDialog();
		execApi(ApiType.PRODUCT_LIST_RESULT, params);
	}

	/**
	 * Same request as requestProductList minus the progress dialog, used by pull-to-refresh.
	 */
	private void refreshProductList() {
		isLoadMore = false;
		RequestParams params = new RequestParams(mContext);
		params.put("category_id", category_id);
		params.put("page", 1);
		params.put("pagesize", 20);
		params.put("type", type);
		params.put("unt_id",pu.getString("unt_id",RndApplication.currentUnt_id));
		if (type == 2) {// sale_count asc|desc 升序|降序
			params.put("order", sale_sort.equals("ASC") ? "DESC" : "ASC");
		} else if (type == 3) {// price asc|desc 升序|降序
			params.put("order", price_sort.equals("ASC") ? "DESC" : "ASC");
		}
		if ("1".equals(is_all)){
			params.put("is_all", is_all);
		}
		listParams = params;
		execApi(ApiType.PRODUCT_LIST_RESULT, params);
	}

	private void requestLoadMore() {
		RequestParams params = new RequestParams(mContext);
		params.put("category_id", category_id);
		// The page number is derived from the products already loaded and the page size of 20.
		params.put("page", Tools.getRecordNextPageIndex(productList, 20));
		params.put("pagesize", 20);
		params.put("type", type);
		params.put("unt_id",pu.getString("unt_id",RndApplication.currentUnt_id));
		if (type == 2) {// sale_count asc|desc 升序|降序
			params.put("order", sale_sort.equals("ASC") ? "DESC" : "ASC");
		} else if (type == 3) {// price asc|desc 升序|降序
			params.put("order", price_sort.equals("ASC") ? "DESC" : "ASC");
		}
		if ("1".equals(is_all)){
			params.put("is_all", is_all);
		}
		// Recording the params lets onResponsed append only the reply to the latest load-more.
		moreParams = params;
		execApi(ApiType.PRODUCT_LIST_RESULT, params);
	}
	
	/**
	 * Shows the footer so the badge is visible; when the request call returns false the badge is
	 * reset to the stored count, and on success the count only rises when the add-to-cart reply
	 * arrives.
	 */
	private void requestAddToCart(String id , int num){
		rl_footer.setVisibility(View.VISIBLE);
		boolean success = NetRequest.requestProductAddCart(this, id, num);
		if (!success) {
			ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
		} 
	}

	@Override
	public void onResponsed(Request req) {
		if (ApiType.PRODUCT_LIST_RESULT == req.getApi()) {
			ProductsResult result = (ProductsResult) req.getData();
			// "1000" marks success for both reply types; any other code only shows the server
			// message.
			if ("1000".equals(result.getCode())) {
				// Each reply is matched to its request: the latest load-more, unless a first page was
				// requested after it, is appended; the latest first page replaces the list; others
				// are dropped.
				if (isLoadMore && req.getParams() == moreParams) {
					List<ProductsResult.Product> moreProductList = result.result;
					if (moreProductList != null) {
						productList.addAll(moreProductList);
						adapter.notifyDataSetChanged();
						// A page shorter than 20 ends paging; a full page keeps load-more on, and
						// a later null page shows the no-more-data toast and disables it.
						if (moreProductList.size() < 20) {
							lv_product_list.setPullLoadEnable(false);
						}
					} else {
						showToast("没有更多数据了");
						lv_product_list.setPullLoadEnable(false);
					}
				} else if (req.getParams() == listParams) {
					// The reply's list becomes productList and a new adapter wraps it, so later
					// appends and the item click listener read the same list.
					productList = result.result;
					if (productList != null) {
						adapter = new ProductAdapter(mContext, productList, new ProductAdapter.ItemClickListener() {
							
							@Override
							public void addToCart(String id , int num) {
								requestAddToCart(id, num);
							}
						});
						lv_product_list.setAdapter(adapter);
						if (productList.size() < 20) {
							lv_product_list.setPullLoadEnable(false);
						} else {
							lv_product_list.setPullLoadEnable(true);
						}
					} else {
						// An empty first page clears the rows shown and leaves productList null.
						showToast("暂时没有数据");
						if (adapter != null) {
							adapter.setList(new ArrayList<ProductsResult.Product>());
							adapter.notifyDataSetChanged();
						}
						lv_product_list.setPullLoadEnable(false);
					}
				}
			} else {
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) {
			ResponseResult result = req.getData();
			if ("1000".equals(result.getCode())) {
				// Adds one per successful reply, e.g. a stored 3 becomes 4, then saves it and
				// updates the badge.
				int totalCount = pu.getInt("shopcartCount", 0) + 1;
				pu.putInt("shopcartCount", totalCount);
				ts_shopcart_count.setText(String.valueOf(totalCount));
				showToast(result.getMessage());
			} else {
				showToast(result.getMessage());
			}
		}
		// These run after every reply, including error codes and dropped stale replies, so the
		// list's refresh and load-more indicators and the dialog are ended each time.
		lv_product_list.stopRefresh();
		lv_product_list.stopLoadMore();
		disMissDialog();
	}
}
