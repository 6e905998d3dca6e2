/*
 * Shows the shopping cart, loading it from the server when a login is present and otherwise from
 * product ids kept in the local database, and lets the user select items, edit quantities, delete
 * items and go on to order confirmation. onResume starts a load each time the screen returns, and
 * onResponsed receives the API replies, rebuilds the adapter over productList and switches between
 * the item list and the empty-cart panel. Edit mode is carried both by isEditMode and by the texts
 * of the title-right button and the settlement button, and that text decides what a click does.
 * calculateShopcartInfo recomputes count, price and postage from the selected items after each
 * change. The stored "shopcartCount" preference is rewritten after loads, quantity saves and
 * deletes.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.MainActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.db.DbTools;
import com.melvebex.gaoxiao.db.ShopCartBean;
import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.gaoxiao.myself.activity.MyCollectActivity;
import com.melvebex.gaoxiao.shopcart.adapter.ShopCartProductAdapter;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.widget.ExpandedListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopCartActivity extends BaseActivity{
	private LinearLayout ll_login_notice;
	private LinearLayout ll_noshopcart_layout;
	private TextView tv_noshopcart_notice;
	private TextView tv_action;
	private LinearLayout ll_prompt;
	private RelativeLayout rl_shopcart_bottom;
	private RelativeLayout rl_statistics;
	private CheckBox cb_settle_accounts;
	private TextView tv_settlement;
	private TextView tv_all_select;
	private TextView tv_total_price;
	private TextView tv_postage;
	private ExpandedListView lv_shopcart_product_list;
	/**
	 * Units (sum of product_num) over the selected items, as last computed by
	 * calculateShopcartInfo; passed on to order confirmation.
	 */
	private int productCount;
	/**
	 * Sum of price times quantity over the selected items, without postage; set by
	 * calculateShopcartInfo and read by settlement.
	 */
	private BigDecimal totalPrice;
	/**
	 * True while the list shows edit controls; it keeps calculateShopcartInfo from overwriting the
	 * "删除" label on the settlement button.
	 */
	private boolean isEditMode;
	private boolean isEdit;	//用来记录数量是否有尚未保存的改变，保存成功或重新加载后才清除
 	/**
 	 * Comma-joined ids of the items chosen for deletion. It is kept in a field because the server
 	 * reply handled in onResponsed needs them to remove the same items from productList.
 	 */
 	private StringBuffer deletedProductIds;
	private ShopCartProductAdapter adapter;
	/**
	 * Items of the latest successful load, shared by the adapter, the selection and total
	 * calculations, and the edit and delete paths; null until the first load returns with data.
	 */
	private List<ShopCartResult.ShopCartProduct> productList;
	private Context mContext;
	/**
	 * Local cart rows read in onResume when not logged in. onResponsed later reads them to copy
	 * local quantities onto the returned products, so they must be loaded before that request is
	 * sent.
	 */
	private List<ShopCartBean> ShopCartBeanList;
	private int willDeleteShopCartCount;		//要删除的购物车中商品数
	private int willModifyShopCartCount;		//要修改的购物车中商品数
	
	@Override
	public int getLayout() {
		return R.layout.shopcart_layout;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}
	
	private void initView() {
		setTitle("购物车");
		ll_login_notice = (LinearLayout) findViewById(R.id.ll_login_notice);
		ll_noshopcart_layout = (LinearLayout) findViewById(R.id.ll_noshopcart_layout);
		tv_noshopcart_notice = (TextView) findViewById(R.id.tv_noshopcart_notice);
		tv_action = (TextView) findViewById(R.id.tv_action);
		ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
		rl_shopcart_bottom = (RelativeLayout) findViewById(R.id.rl_shopcart_bottom);
		cb_settle_accounts = (CheckBox) findViewById(R.id.cb_settle_accounts);
		rl_statistics = (RelativeLayout) findViewById(R.id.rl_statistics);
		tv_settlement = (TextView) findViewById(R.id.tv_settlement);
		tv_all_select = (TextView) findViewById(R.id.tv_all_select);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_postage = (TextView) findViewById(R.id.tv_postage);
		lv_shopcart_product_list = (ExpandedListView) findViewById(R.id.lv_shopcart_product_list);
		
		// Marks every item with the select-all box state, then recomputes totals. Before the first
		// load the adapter is null and the change only affects the box itself.
		cb_settle_accounts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (adapter != null) {
					for (ShopCartResult.ShopCartProduct product : productList) {
						product.isSelected = isChecked;
					}
					adapter.notifyDataSetChanged();
					calculateShopcartInfo();
				}
			}
		});
		
		setViewClick(R.id.tv_login_notice);
		setViewClick(R.id.tv_action);
		setViewClick(R.id.tv_stroll);
		setViewClick(R.id.ll_settle_accounts);
		setViewClick(R.id.tv_settlement);
		setViewClick(R.id.ll_prompt);
		
	}
	//购物车中有商品时初始化一些控件
	private void setViewEnable() {
		
		// Called when a load returns at least one item: it resets to non-edit mode with the "编辑"
		// title action and the totals bar, whatever mode was active before.
		if (isHasLoginInfo()) {
			ll_login_notice.setVisibility(View.GONE);
		}else {
			ll_login_notice.setVisibility(View.VISIBLE);
		}
		//隐藏“购物车无商品”界面，显示底部结算栏
		ll_noshopcart_layout.setVisibility(View.GONE);
		rl_shopcart_bottom.setVisibility(View.VISIBLE);
		
		ll_title_right_text.setVisibility(View.VISIBLE);
		showTitleRightText("编辑");
		isEditMode = false;
		isEdit = false;
		rl_statistics.setVisibility(View.VISIBLE);
		tv_all_select.setVisibility(View.GONE);
		// The listener reads the title text rather than a flag. "编辑" enters edit mode and turns
		// the settlement button into "删除"; "完成" hands off to requestUpdateShopcartInfo, which
		// leaves edit mode only after quantities are saved or found unchanged.
		setTitleRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String command=tv_title_right_text.getText().toString();
				if ("编辑".equals(command)) {
					isEditMode=true;
					adapter.setEditMode(isEditMode);
					adapter.notifyDataSetChanged();
					tv_title_right_text.setText("完成");
					rl_statistics.setVisibility(View.INVISIBLE);
					tv_all_select.setVisibility(View.VISIBLE);
					tv_settlement.setText("删除");
				} else if ("完成".equals(command)) {
					requestUpdateShopcartInfo();
				}
			}
		});
		tv_settlement.setEnabled(true);
	}
	//不是跳转进来时隐藏返回按钮
	private void initData() {
		
		// The back arrow is kept only when the launching intent sets "isJump" to true; a missing
		// extra counts as false.
		boolean isJump = getIntent().getBooleanExtra("isJump", false);
		if (!isJump) {
			hideTitleLeftBackImg();
		} 
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the settlement label and unchecks select-all before reloading; unchecking fires
		// the select-all listener, which clears the selection of any items still held.
		tv_settlement.setText("结算(0)");
		cb_settle_accounts.setChecked(false);
		if (isHasLoginInfo()) {
			requestShopcartList();
		} else {
			ShopCartBeanList = DbTools.getShopCartInfo(this);
			// An empty local cart is handled here without a request, since requestShopcartListByDb
			// cuts a trailing comma and needs at least one id.
			if (ShopCartBeanList.size() <= 0) {			//购物车中无商品
				ll_noshopcart_layout.setVisibility(View.VISIBLE);
				rl_shopcart_bottom.setVisibility(View.GONE);
				tv_noshopcart_notice.setText("购物车无商品，可能是您尚未登录");
				tv_action.setText("登录");
				
				// Clears items left from an earlier load so the old adapter shows an empty list.
				if (productList != null) {
					productList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				requestShopcartListByDb(ShopCartBeanList);	//遍历list集合，取出商品id，请求网络，获得数据
			}
		}
	}
	
	//点击事件
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.tv_action:
				// The button text, set by the empty-cart branches, picks the target: "登录" opens
				// login and "我的收藏" opens the collection. Any other text does nothing.
				String action = tv_action.getText().toString();
				if ("登录".equals(action)) {
					//登录
					Intent intent=new Intent(this,LoginActivity.class);
					startActivity(intent);
				} else if ("我的收藏".equals(action)) {
					//我的收藏
					Intent intent2=new Intent(this,MyCollectActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.tv_stroll:
				//去逛逛，跳到首页
				Intent intent3=new Intent(this,MainActivity.class);
				intent3.putExtra("index", 0);
				startActivity(intent3);
				App.getApp().finishCacheView();
				break;
			case R.id.ll_settle_accounts:
				cb_settle_accounts.toggle();
				break;
			case R.id.tv_settlement:
				// "删除" is present only in edit mode, so the same button deletes selected items
				// there. Otherwise it checks out, sending a user with no login to the login screen
				// first.
				String command=tv_settlement.getText().toString();
				if ("删除".equals(command)) {
					//删除选中的商品
					requestDeleteProduct();
				} else {
					//结算
					if(isHasLoginInfo()){
						settlement();
					}else {
						Intent intent=new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.tv_login_notice:
				Intent intent4=new Intent(this,LoginActivity.class);
				startActivity(intent4);
				break;
			case R.id.ll_prompt:
				Intent intent=new Intent(mContext,ShipInstructionActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	//计算购物车信息，修改界面显示
	private int calculateShopcartInfo() {
		// Sums selected items only. Postage is free when the goods total is strictly above 19.9;
		// otherwise ￥1.0 is shown and added only when something is selected. For example, one item
		// at 9.9 with quantity 2 gives 19.8, which is not above 19.9, so ￥20.80 is shown; at 10.0
		// times 2 it is ￥20.00 with ￥0.0 postage. With nothing selected the total shows ￥0.00.
		// Returns the unit count for callers that put it in the settlement label.
		productCount = 0;
		totalPrice = new BigDecimal(0);
		for (ShopCartResult.ShopCartProduct product : productList) {
			if (product.isSelected) {
				productCount += product.product_num;
				totalPrice = totalPrice.add(BigDecimal.valueOf(product.product_price).multiply(BigDecimal.valueOf(product.product_num)));
			}
		}
		BigDecimal totalPostPrice = totalPrice;
		if (totalPrice.compareTo(BigDecimal.valueOf(19.9)) > 0) {
			tv_postage.setText("￥0.0");
		}else {
			tv_postage.setText("￥1.0");
			if (productCount > 0) {
				totalPostPrice = totalPrice.add(BigDecimal.valueOf(1.0));
			}
		}
		// The shown total includes postage, while the totalPrice field does not.
		tv_total_price.setText("￥" + totalPostPrice.setScale(2));
		if (!isEditMode) {
			tv_settlement.setText("结算(" + productCount + ")");
		}
		return productCount;
		
	}
	
	//*******************************************以下代码全是用来查找删改商品的代码
	//请求购物车中的商品信息
	private void requestShopcartList() {
		// Logged-in load; the reply arrives in onResponsed as SHOPCART_RESULT.
		RequestParams params=new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		showProgressDialog();
		execApi(ApiType.SHOPCART_RESULT, params);
	}
	
	private void requestShopcartListByDb(List<ShopCartBean> list){
		// Builds "id1,id2," and drops the last comma, so ids 12 and 15 become "12,15". Quantities
		// are not sent; they are restored from the local rows when the reply arrives.
		StringBuffer sb=new StringBuffer();
		for (ShopCartBean bean : list) {
			sb.append(bean.getProductId()+",");
		}
		RequestParams params=new RequestParams(mContext);
		params.put("product_ids", sb.substring(0, sb.length()-1));
		showProgressDialog();
		execApi(ApiType.MOBILE_SHOPCART_RESULT, params);
	}
	
	// 获取编辑过的购物车中的商品，然后请求网络
	private void requestUpdateShopcartInfo() {
		// Reads each row's quantity field through the list view's children, taking child i as
		// product i. willModifyShopCartCount becomes the total of all entered quantities and is
		// used as the new cart count once the save succeeds.
		willModifyShopCartCount = 0;
		for (int i = 0; i < productList.size();i++) {
			EditText et_count = (EditText) lv_shopcart_product_list.getChildAt(i).findViewById(R.id.et_count);
			String str = et_count.getText().toString().trim();
			// An empty field stops the save with a toast, and the screen stays in edit mode.
			if (TextUtils.isEmpty(str)) {
				showToast("请输入正确格式的商品数");
				return ;
			}
			int count = Integer.parseInt(str);
			willModifyShopCartCount += count;
			// Only a changed quantity sets isEdit. It stays set until a save succeeds, so a later
			// "完成" after a failed save still sends the request.
			if (count != productList.get(i).product_num) {
				isEdit = true;
				productList.get(i).product_num = Integer.parseInt(et_count.getText().toString());
			}
		}
		if (isEdit) {
			if (isHasLoginInfo()) {
				modifyShopcartInfo();
			} else {
				modifyShopcartInfoByDb();
			}
		} else {
			// Nothing changed, so edit mode is left locally without a request.
			isEditMode = false;
			adapter.setEditMode(isEditMode);
			adapter.notifyDataSetChanged();
			tv_title_right_text.setText("编辑");
			rl_statistics.setVisibility(View.VISIBLE);
			tv_all_select.setVisibility(View.GONE);
			tv_settlement.setText("结算(" + calculateShopcartInfo() + ")");
		}
	}
	
	// 修改、更新后台数据
	private void modifyShopcartInfo() {
		// Encodes every item, changed or not, as "id,num" joined by "+". Items 12 with 2 units and
		// 15 with 1 unit give "12,2+15,1" once the trailing "+" is cut.
		StringBuffer ids = new StringBuffer();
		for (ShopCartResult.ShopCartProduct product : productList) {
			ids.append(product.product_id + "," + product.product_num + "+");
		}
		StringBuffer ids1 = new StringBuffer(ids.subSequence(0, ids.length() - 1));
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("cart_contents",ids1.toString());
		showProgressDialog();
		execApi(ApiType.MODIFY_SHOPCART_RESULT, params);
	}
	
	private void modifyShopcartInfoByDb(){
		// Writes every item's id and quantity to the local store. On success, edit mode is left
		// the same way as after a server save.
		List<ShopCartBean> list=new ArrayList<ShopCartBean>();
		for (ShopCartResult.ShopCartProduct product : productList) {
			ShopCartBean bean=new ShopCartBean();
			bean.setProductId(product.product_id);
			bean.setProductNum(String.valueOf(product.product_num));
			list.add(bean);
		}
		if (DbTools.modifyShopCartInfo(this, list)) {
			isEditMode=false;
			isEdit = false;
			adapter.setEditMode(isEditMode);
			adapter.notifyDataSetChanged();
			tv_title_right_text.setText("编辑");
			rl_statistics.setVisibility(View.VISIBLE);
			tv_all_select.setVisibility(View.GONE);
			tv_settlement.setText("结算(" + calculateShopcartInfo() + ")");
			pu.putInt("shopcartCount", willModifyShopCartCount);
			showToast("购物车更新成功");
		} else {
			showToast("购物车更新失败");
		}
	}
	
	//删除商品信息，获取选中的商品的id，并且发送网络请求，然后在网络请求结束后会自动更新列表显示界面
	private void requestDeleteProduct() {
		//获取选中的商品，主要是其id和商品数量
		willDeleteShopCartCount = 0;
		// Collects the selected ids and their unit total; with no selection the buffer stays empty
		// and only a toast is shown.
		deletedProductIds = new StringBuffer();
		for (ShopCartResult.ShopCartProduct product : productList) {
			if (product.isSelected) {
				deletedProductIds.append(product.product_id + ",");
				willDeleteShopCartCount += product.product_num;
			}
		}
		if (TextUtils.isEmpty(deletedProductIds)) {
			showToast("请至少选择一个商品");
		} else {
			// Drops the trailing comma, so "12,15," becomes "12,15". That string is the server
			// parameter, and split on commas it gives the ids for the local delete.
			deletedProductIds = new StringBuffer(deletedProductIds.substring(0,deletedProductIds.length() - 1));
			String[] ids = deletedProductIds.toString().split(",");
			if (isHasLoginInfo()) {
				deleteShopcartInfo();
			} else {
				deleteShopcartInfoByDb(ids);
			}
		}
	}

	// 请求网络，删除商品信息
	private void deleteShopcartInfo() {
		RequestParams params = new RequestParams(mContext);
		params.put("customer_id", pu.getString("userid", ""));
		params.put("token", pu.getString("token", ""));
		params.put("product_ids", deletedProductIds.toString());
		showProgressDialog("正在删除...");
		execApi(ApiType.DELETE_PRODUCT_RESULT, params);
	}
	
	/**
	 * Removes matching items from productList only after DbTools reports success. It then
	 * refreshes the list and totals, and shows the empty-cart panel with the login prompt if
	 * nothing is left. The stored cart count drops by the deleted units, for example 5 minus 2
	 * gives 3.
	 */
	private void deleteShopcartInfoByDb(String[] ids){
		if (DbTools.deleteShopCartInfo(this, ids)) {
			for (Iterator<ShopCartResult.ShopCartProduct> iterator = productList.iterator(); iterator.hasNext();) {
				ShopCartResult.ShopCartProduct product = iterator.next();
				for (String i : ids) {
					if (product.product_id.equals(i)) {
						iterator.remove();
					}
				}
			}
			isEditMode = false;
			adapter.setEditMode(isEditMode);
			adapter.notifyDataSetChanged();
			tv_title_right_text.setText("编辑");
			rl_statistics.setVisibility(View.VISIBLE);
			tv_all_select.setVisibility(View.GONE);
			tv_settlement.setText("结算(" + calculateShopcartInfo() + ")");
			if (productList.size() == 0) {
				// 所有商品都被删掉了，也就是说购物车无商品
				ll_title_right_text.setVisibility(View.GONE);
				ll_noshopcart_layout.setVisibility(View.VISIBLE);
				rl_shopcart_bottom.setVisibility(View.GONE);
				tv_noshopcart_notice.setText("购物车无商品，可能是您尚未登录");
				tv_action.setText("登录");
			}
			int totalCount = pu.getInt("shopcartCount", 0);
			pu.putInt("shopcartCount", totalCount - willDeleteShopCartCount);
			showToast("删除成功");
		}else {
			showToast("删除失败");
		}
	}
	
	// 获取已选择的购物车商品，带入订单确认界面
	private void settlement() {
		// Passes only the selected items, together with the postage-free totalPrice and the
		// productCount from the last calculateShopcartInfo run. ArrayList is Serializable, but its
		// elements must be serializable too for the intent extra to be written.
		List<ShopCartResult.ShopCartProduct> list = new ArrayList<ShopCartResult.ShopCartProduct>();
		for (ShopCartResult.ShopCartProduct product : productList) {
			if (product.isSelected) {
				list.add(product);
			}
		}
		if (list.size() == 0) {
			showToast("请至少选择一个商品");
		} else {
			Intent intent = new Intent(mContext, OrderConfirmActivity.class);
			intent.putExtra("order", (Serializable) list);	//此处强转
			intent.putExtra("totalPrice", totalPrice.setScale(2).doubleValue());
			intent.putExtra("productCount", productCount);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResponsed(Request req) {
		// Both load paths share this branch. Code "1000" marks success; any other code only shows
		// the server message.
		if (req.getApi()==ApiType.SHOPCART_RESULT||req.getApi() == ApiType.MOBILE_SHOPCART_RESULT) {
			ShopCartResult result=(ShopCartResult) req.getData();
			if ("1000".equals(result.getCode())) {
				productList = result.result;
				if (productList != null && productList.size() > 0) {
					setViewEnable();
					// A new adapter is built on every successful load. Its checkbox callback
					// recomputes totals, and a row click opens the product detail.
					adapter = new ShopCartProductAdapter(this,productList,false,new ShopCartProductAdapter.ShopCartProductListItemListener() {
						
						@Override
						public void onClick(String productId) {
							Intent intent = new Intent(mContext, ProductDetailActivity.class);
							intent.putExtra("product_id", productId);
							startActivity(intent);
						}
						
						@Override
						public void onItemCheckedChangeListener() {
							calculateShopcartInfo();
						}
					});
					// Without a login the request carries no quantities, so each returned product
					// takes the quantity of the local row with the same id. This happens before
					// the list is attached to the view.
					if (!isHasLoginInfo()) {				//没登录时，需要比对listView中的item与本地数据库中的数据，统一数据
						for (ShopCartResult.ShopCartProduct product : productList) {
							for (ShopCartBean bean : ShopCartBeanList) {	//此处bean不能命名为product，否则变量重复定义
								if (product.product_id.equals(bean.getProductId())) {
									product.product_num=Integer.parseInt(bean.getProductNum());
								}
							}
						}
					}
					lv_shopcart_product_list.setAdapter(adapter);
					//显示服务须知
					ll_prompt.setVisibility(View.VISIBLE);
					//计算购物车中商品总数
					int totalCount=0;
					// After a load, the stored count is the sum of all quantities, selected or
					// not.
					for(ShopCartResult.ShopCartProduct product:productList){
						totalCount+=product.product_num;
					}
					pu.putInt("shopcartCount", totalCount);
				}else {	//购物车无商品
					// An empty result clears the list view and shows the empty panel, whose action
					// text depends on the login state.
					pu.putInt("shopcartCount", 0);
					lv_shopcart_product_list.setAdapter(null);
					ll_prompt.setVisibility(View.GONE);
					ll_title_right_text.setVisibility(View.GONE);
					ll_noshopcart_layout.setVisibility(View.VISIBLE);
					rl_shopcart_bottom.setVisibility(View.GONE);
					if (isHasLoginInfo()) {
						tv_noshopcart_notice.setText("购物车暂无商品");
						tv_action.setText("我的收藏");
					} else {
						tv_noshopcart_notice.setText("购物车无商品，可能是您尚未登录");
						tv_action.setText("登录");
					}
				}
			}else {
				showToast(result.getMessage());
			}
		}else if (req.getApi() == ApiType.MODIFY_SHOPCART_RESULT) {
			SystemResult result = (SystemResult) req.getData();
			// On success, the quantities already written into productList become the saved state.
			// On failure, isEdit stays set and edit mode continues. The server message is shown
			// either way.
			if ("1000".equals(result.getCode())) {
				isEditMode = false;
				isEdit = false;
				adapter.setEditMode(isEditMode);
				adapter.notifyDataSetChanged();
				tv_title_right_text.setText("编辑");
				rl_statistics.setVisibility(View.VISIBLE);
				tv_all_select.setVisibility(View.GONE);
				tv_settlement.setText("结算(" + calculateShopcartInfo() + ")");
				pu.putInt("shopcartCount", willModifyShopCartCount);
			}
			showToast(result.getMessage());
		}else if (req.getApi() == ApiType.DELETE_PRODUCT_RESULT) {
			SystemResult result = (SystemResult) req.getData();
			if ("1000".equals(result.getCode())) {
				// Uses the ids kept from requestDeleteProduct to remove the same items locally,
				// then updates totals and the stored count as the local delete does.
				String[] ids = deletedProductIds.toString().split(",");
				for (Iterator<ShopCartResult.ShopCartProduct> iterator = productList.iterator(); iterator.hasNext();) {
					ShopCartResult.ShopCartProduct product = iterator.next();
					for (String i : ids) {
						if (product.product_id.equals(i)) {
							iterator.remove();
							break;
						}
					}
				}
				isEditMode = false;
				adapter.setEditMode(isEditMode);
				adapter.notifyDataSetChanged();
				tv_title_right_text.setText("编辑");
				rl_statistics.setVisibility(View.VISIBLE);
				tv_all_select.setVisibility(View.GONE);
				tv_settlement.setText("结算(" + calculateShopcartInfo() + ")");
				if (productList.size() == 0) {
					// 所有商品都被删掉了，也就是说购物车无商品
					ll_prompt.setVisibility(View.GONE);
					ll_title_right_text.setVisibility(View.GONE);
					ll_noshopcart_layout.setVisibility(View.VISIBLE);
					rl_shopcart_bottom.setVisibility(View.GONE);
					tv_noshopcart_notice.setText("购物车暂无商品");
					tv_action.setText("我的收藏");
				}
				int totalCount = pu.getInt("shopcartCount", 0);
				pu.putInt("shopcartCount", totalCount - willDeleteShopCartCount);
			}
			showToast(result.getMessage());
		}
		// Runs after every reply, closing the progress dialog that each request opened.
		disMissDialog();
		
	}

	

}
