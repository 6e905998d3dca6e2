/*
 * Static helpers that build RequestParams for product, favorite, cart, version and
 * GET_HONGBAO_AMOUNT calls, then send them through the given BaseActivity's execApi so that the
 * reply reaches that activity. Most of them first call getUserInfo, which reloads the user id,
 * token and unt_id from the "config" preferences into static fields shared by every call. Several
 * helpers show a progress dialog first; the cart sync, daily recommendation and GET_HONGBAO_AMOUNT
 * calls show none, and checkVersion shows one only on request.
 */
package com.melvebex.net.util;

import android.content.Intent;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.db.DbTools;
import com.melvebex.gaoxiao.db.ShopCartBean;
import com.melvebex.gaoxiao.myself.activity.LoginActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.RequestParams;
import com.melvebex.util.PreferenceUtil;

import java.util.List;

/**
 * 网络请求
 */
public class NetRequest {
	/**
	 * A single shared PreferenceUtil that getUserInfo points at the "config" file on each call.
	 */
	private static PreferenceUtil pu = new PreferenceUtil();

	/**
	 * These fields are reloaded by getUserInfo before the requests that read them, so the next
	 * call sees a new login or logout; they are null when nothing is saved.
	 */
	private static String userid;
	private static String token;
	private static String currentUnt_id;
	
	//初始化
	private static void getUserInfo(BaseActivity context) {
		pu.init(context, "config");
		userid = pu.getString("userid", null);
		token = pu.getString("token", null);
		// unt_id falls back to RndApplication.currentUnt_id when the preference has none.
		currentUnt_id = pu.getString("unt_id", RndApplication.currentUnt_id);
	}


	// --------------------------------元子详情-----------------------------------------
	public static void requestProductDetail(BaseActivity context, String product_id) {
		// Type 0 sends no type parameter.
		requestProductDetail(context, product_id, 0);
	}

	public static void requestProductDetail(BaseActivity context, String product_id, int type) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("customer_id", userid);
		p.put("product_id", product_id);
		p.put("unt_id", currentUnt_id);
		// Only types 1 and 2 add "type"; any other value sends the plain detail request.
		if (type == 1 || type == 2) {
			p.put("type", type);
		}
		context.showProgressDialog();
		context.execApi(ApiType.PRODUCTINFO_RESULT, p);
	}

	// --------------------------------元子图文详情-----------------------------------------
	public static void requestProductImgAndText(BaseActivity context, String product_id) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("product_id", product_id);
		context.showProgressDialog();
		context.execApi(ApiType.PRODUCTIMGTEXT_RESULT, p);
	}

	// --------------------------------元子评论列表-----------------------------------------
	/**
	 * @param product_id
	 * @param page
	 *            当前要获取第几页
	 */
	public static void requestProductCommentList(BaseActivity context,
			String product_id, int page) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("product_id", product_id);
		// The page number is sent exactly as given.
		p.put("page", page);
		context.showProgressDialog();
		context.execApi(ApiType.PRODUCTCSMREVIEW_RESULT, p);
	}

	// --------------------------------获取相似商品列表-----------------------------------------
	public static void requestProductSimilar(BaseActivity context,String productId) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("product_id", productId);
		p.put("unt_id", currentUnt_id);
		context.showProgressDialog();
		context.execApi(ApiType.PRODUCTSIMILAR_RESULT, p);
	}
	
	// --------------------------------加入收藏-----------------------------------------
	public static void requestProductCollect(BaseActivity context,String productId) {
		getUserInfo(context);
		// Sends nothing when isBeforeLogined returns false.
		if (!context.isBeforeLogined()) {
			return;
		}
		RequestParams p = new RequestParams();
		p.put("customer_id", userid);
		p.put("product_id", productId);
		p.put("token", token);
		context.showProgressDialog("正在加入收藏...");
		context.execApi(ApiType.PRODUCTCOLLECT_RESULT, p);
	}

	// --------------------------------移除收藏-----------------------------------------
	public static void requestProductRemoveCollect(BaseActivity context,String productId) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("customer_id", userid);
		p.put("product_id", productId);
		p.put("token", token);
		context.showProgressDialog("正在移除收藏...");
		context.execApi(ApiType.PRODUCTREMOVECOLLECT_RESULT, p);
	}

	
	// --------------------------------加入购物车-----------------------------------------
	/**
	 * @param context
	 * @param product_id 产品id
	 * @param product_num 产品数量
	 * @return
	 */
	public static boolean requestProductAddCart(BaseActivity context,String product_id,int product_num) {
		// Returns false and opens LoginActivity, flagged isFromShopCard, when no login info is
		// stored. Returns true once the call is sent, not once it succeeds.
		getUserInfo(context);
		if (!context.isHasLoginInfo()) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isFromShopCard", true);
			context.startActivity(intent);
			return false;
		} else {
			RequestParams p = new RequestParams();
			p.put("customer_id", userid);
			p.put("token", token);
			p.put("product_id", product_id);
			p.put("product_num", product_num);
			context.showProgressDialog("正在加入购物车...");
			context.execApi(ApiType.PRODUCTREADDCART_RESULT, p);
			return true;
		}
	}


	// --------------------------------本地购物车信息同步到服务器-----------------------------------------
	public static void requestSyncLoaclData(BaseActivity context) {
		// Encodes each local cart row as id,num followed by "+". For example, rows (12,2) and
		// (7,1) become "12,2+7,1+", and cutting the last character gives "12,2+7,1". A null or
		// empty cart sends nothing, which also keeps the cut from running on an empty buffer.
		getUserInfo(context);
		StringBuffer sb = new StringBuffer();
		List<ShopCartBean> shopCartBeans = DbTools.getShopCartInfo(context);
		if (shopCartBeans == null || shopCartBeans.size() == 0) {
			return;
		} else {
			for (ShopCartBean bean : shopCartBeans) {
				sb.append(bean.getProductId() + "," + bean.getProductNum()
						+ "+");
			}
			StringBuffer result = new StringBuffer(sb.substring(0,
					sb.length() - 1));
			RequestParams p = new RequestParams();
			p.put("customer_id", userid);
			p.put("token", token);
			p.put("cart_contents", result.toString());
			context.execApi(ApiType.UPDATE_SHOPCART_RESULT, p);
		}
	}

	// --------------------------------元子每日推荐-----------------------------------------
	public static void requestDailyRec(BaseActivity context,int page) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("page", page);
		// The page size is fixed at 20.
		p.put("pagesize", 20);
		p.put("unt_id", currentUnt_id);
		context.execApi(ApiType.PRODUCTDAILYREC_RESULT, p);
	}

	// --------------------------------元子参团-----------------------------------------
	public static void requestJoinToGroup(BaseActivity context, String productId) {
		getUserInfo(context);
		RequestParams p = new RequestParams();
		p.put("customer_id", userid);
		p.put("token", token);
		p.put("product_id", productId);
		context.showProgressDialog("正在参团...");
		context.execApi(ApiType.JOIN_GROUP_RESULT, p);
	}
	
	/**
	 * Sends no user fields, so getUserInfo is not called.
	 */
	public static void checkVersion(BaseActivity context,boolean isShowProgress) {
		RequestParams p = new RequestParams();
		if (isShowProgress) {
			context.showProgressDialog("正在检查...");			
		}
		context.execApi(ApiType.VERSION_UPDATE, p);
	}
	
	/**
	 * Builds products the same way as the cart sync, so two items become "5,1+9,3". orderList must
	 * hold at least one product: on an empty list, length()-1 is -1 and subSequence throws.
	 */
	public static void requestHongbaoAmount(BaseActivity context,List<ShopCartResult.ShopCartProduct> orderList) {
		getUserInfo(context);
		StringBuffer productInfo = new StringBuffer();
		for (ShopCartResult.ShopCartProduct product : orderList) {
			productInfo.append(product.product_id+","+product.product_num+"+");
		}
		StringBuffer result = new StringBuffer(productInfo.subSequence(0,productInfo.length()-1));
		RequestParams p = new RequestParams();
		p.put("customer_id", userid);
		p.put("products", result.toString());
		context.execApi(ApiType.GET_HONGBAO_AMOUNT, p);
	}
}
