/*
 * Shows the user's saved products in a pull-to-refresh list whose rows can be swiped to reveal a
 * delete button, with a footer badge that shows the cart count. Every network reply comes back
 * through onResponsed. A first load or pull-down replaces the list and its adapter, a pull-up
 * appends the next page to the same list, and a swipe delete removes the row stored in
 * currentRemoveCollect. The isLoadMore flag, set just before each list request, tells onResponsed
 * whether to append or replace, so list requests must not overlap. Touch scrolling hides or shows
 * the footer, and the badge follows the stored shopcartCount value.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.myself.adapter.CollectAdapter;
import com.melvebex.gaoxiao.myself.bean.CollectsResult;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.my.swipemenulistview.SwipeMenu;
import com.melvebex.my.swipemenulistview.SwipeMenuCreator;
import com.melvebex.my.swipemenulistview.SwipeMenuItem;
import com.melvebex.my.swipemenulistview.SwipeMenuListView;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;
import com.melvebex.widget.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

// 我的收藏
public class MyCollectActivity extends BaseActivity {

	private Context mContext;
	private PullToRefreshSwipeMenuListView lv_collect_list;
	private SwipeMenuListView lv_collect_swipe_menu_List;
	private List<CollectsResult.Collect> collectList;
	private CollectAdapter adapter;
	/**
	 * Set by refreshCollectList and requestLoadMore just before they send; onResponsed reads it to
	 * choose between appending and replacing. The first load does not set it, so on a new screen
	 * it is still false.
	 */
	private boolean isLoadMore;
	/**
	 * The row picked in the swipe menu, kept until the removal reply arrives so that exactly this
	 * object can be taken out of collectList.
	 */
	private CollectsResult.Collect currentRemoveCollect;
	private RelativeLayout rl_footer;
	private TextSwitcher ts_shopcart_count;
	private RelativeLayout rl_shopcart;
	/**
	 * True only while a finger drags the list; flinging and idle states clear it, so the footer
	 * reacts only to touch scrolling.
	 */
	private boolean scrollFlag;
	/**
	 * First visible row at the previous touch-scroll step, compared with the next one to tell
	 * which way the list is moving.
	 */
	private int lastVisibleItemPosition;

	@Override
	public int getLayout() {
		return R.layout.myself_my_collect_list;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}

	@Override
	public void OnViewClick(View v) {
	}

	private void initView() {
		setTitle("我的收藏");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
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
				// This second call replaces the wrap-content params set just above, so the badge
				// is a fixed 20dp square.
				t.setLayoutParams(new FrameLayout.LayoutParams(dp2px(20),
						dp2px(20)));
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
				t.setTextSize(12);
				return t;
			}
		});
		Animation in = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_out);
		ts_shopcart_count.setInAnimation(in);
		ts_shopcart_count.setOutAnimation(out);
		// The badge starts from the stored shopcartCount, or 0 if none is stored.
		ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));

		rl_shopcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopCartActivity.class);
				intent.putExtra("isJump", true);
				startActivity(intent);
			}
		});
		lv_collect_list = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_collect_list);
		// BOTH allows pull-down refresh at the top and pull-up paging at the bottom.
		lv_collect_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_collect_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<SwipeMenuListView> refreshView) {
						refreshCollectList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<SwipeMenuListView> refreshView) {
						requestLoadMore();
					}
				});

		lv_collect_swipe_menu_List = lv_collect_list.getRefreshableView();
		lv_collect_swipe_menu_List
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

					@Override
					public void onSwipeStart(int position) {
						// Pulling is turned off while a row is being swiped; onSwipeEnd turns it
						// back on only when the position it gets is -1.
						lv_collect_list.setMode(PullToRefreshBase.Mode.DISABLED);
					}

					@Override
					public void onSwipeEnd(int position) {
						// 当不是侧滑的时候，恢复刷新模式
						if(position == -1){
							lv_collect_list.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				});
		lv_collect_swipe_menu_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing collectList, so
				// position 1 opens collectList.get(0).
				CollectsResult.Collect collect = collectList.get(position - 1);
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("product_id", collect.product_id);
				startActivity(intent);
			}
		});
		lv_collect_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {
					// A growing first row (for example 3 to 5) hides the footer, and a shrinking
					// one shows it; an unchanged row returns early and leaves
					// lastVisibleItemPosition as it was.
					if (firstVisibleItem > lastVisibleItemPosition) {
						rl_footer.setVisibility(View.GONE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {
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
		// The first page request goes out before the swipe menu is set up; its reply is handled
		// later in onResponsed.
		requestCollectList();
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// This one delete item is the only menu entry, so index 0 in onMenuItemClick
				// refers to it.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63,
						37)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete_white);
				menu.addMenuItem(deleteItem);
			}
		};
		lv_collect_swipe_menu_List.setMenuCreator(creator);
		lv_collect_swipe_menu_List
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// Unlike the item click handler, the menu position indexes collectList
							// directly, with no offset.
							currentRemoveCollect = collectList.get(position);
							requestRemoveCollect(currentRemoveCollect.product_id);
							break;
						}
						return false;
					}
				});
	}

	private int dp2px(int dp) {
		// Converts dp to pixels for the current screen density and truncates the result; for
		// example, 90dp at density 2.0 gives 180px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// 请求我的收藏列表
	private void requestCollectList() {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		// The first load and refresh both ask for page 1 with 20 items; only this first load opens
		// a progress dialog, and refreshCollectList does not.
		params.put("page", 1);
		params.put("pagesize", 20);
		showProgressDialog();
		execApi(ApiType.COLLECTS_RESULT, params);
	}

	// 刷新我的收藏列表
	private void refreshCollectList() {
		// Cleared so that the reply replaces the whole list instead of appending to it.
		isLoadMore = false;
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("page", 1);
		params.put("pagesize", 20);
		execApi(ApiType.COLLECTS_RESULT, params);
	}

	// 加载更多
	private void requestLoadMore() {
		isLoadMore = true;
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		// The page number comes from Tools.getRecordNextPageIndex, worked out from the current
		// collectList and a page size of 20.
		params.put("page", Tools.getRecordNextPageIndex(collectList, 20));
		params.put("pagesize", 20);
		execApi(ApiType.COLLECTS_RESULT, params);
	}

	// 取消收藏
	private void requestRemoveCollect(String product_id) {
		RequestParams params = new RequestParams(this);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("product_id", product_id);
		showProgressDialog();
		execApi(ApiType.PRODUCTREMOVECOLLECT_RESULT, params);
	}

	/**
	 * Called through the adapter's addToCart callback. It shows the footer so the badge can be
	 * seen, then sends the request; when NetRequest returns false, the badge is set back to the
	 * stored shopcartCount.
	 */
	private void requestAddToCart(String product_id, int quantity) {
		// 先让购物车可见
		rl_footer.setVisibility(View.VISIBLE);

		// 添加到购物车
		boolean success = NetRequest.requestProductAddCart(this, product_id,
				quantity);
		if (!success) {
			// 请求失败，更新ui显示为当前购物车商品数量
			ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount",
					0)));
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.COLLECTS_RESULT) {
			CollectsResult result = (CollectsResult) req.getData();
			if ("1000".equals(result.getCode())) {
				// On load-more, a null page means there are no more items; otherwise the items are
				// appended and the existing adapter is refreshed.
				if (isLoadMore) {
					List<CollectsResult.Collect> moreCollectList = result.result;
					if (moreCollectList != null) {
						collectList.addAll(moreCollectList);
						adapter.notifyDataSetChanged();
					} else {
						showToast("没有更多数据了");
					}
				} else {
					// On a first load or refresh, the list is replaced and a new adapter is set
					// whose callback sends cart adds to requestAddToCart. A null result becomes an
					// empty list, so old rows disappear and later appends still have a list to add
					// to.
					collectList = result.result;
					if (collectList == null) {
						// 没有数据时换成空列表，旧的条目不再显示
						collectList = new ArrayList<CollectsResult.Collect>();
						showToast("暂时没有数据");
					}
					adapter = new CollectAdapter(mContext, collectList,
							new CollectAdapter.CollectItemClickListener() {

								@Override
								public void addToCart(String product_id,
										int quantity) {
									requestAddToCart(product_id, quantity);
								}
							});
					lv_collect_swipe_menu_List.setAdapter(adapter);
				}
			} else {
				// 请求失败
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.PRODUCTREMOVECOLLECT_RESULT) {
			ResponseResult result = req.getData();
			if ("1000".equals(result.getCode())) {
				// Removes the object stored at swipe time, then lowers the user's totalwish count
				// by one.
				collectList.remove(currentRemoveCollect);
				adapter.notifyDataSetChanged();
				App.getApp().user.totalwish -- ;
				showToast(result.getMessage());
			} else {
				// 请求失败
				showToast(result.getMessage());
			}
		} else if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) {
			ResponseResult result = req.getData();
			if ("1000".equals(result.getCode())) {
				// Raises the stored shopcartCount by one and shows the new value on the badge, so
				// 4 becomes 5.
				int totalCount = pu.getInt("shopcartCount", 0);
				pu.putInt("shopcartCount", ++totalCount);
				ts_shopcart_count.setText(String.valueOf(totalCount));
				showToast(result.getMessage());
			} else {
				// 请求失败
				showToast(result.getMessage());
			}
		}
		// Runs after every response, so both the pull indicator and the progress dialog close
		// whatever the API or result.
		lv_collect_list.onRefreshComplete();
		disMissDialog();
	}
	
}
