/*
 * Lists each server endpoint as a constant. Every constant fixes its URL path and the
 * ResponseResult subclass that Gson fills from its reply. Request.load reads getPath, getMethod
 * and getResultClass to build the call and parse the answer. Request.error also creates the result
 * class by reflection when a call fails, so a caller can cast getData() to the listed class
 * whether the call succeeded or not.
 */
package com.melvebex.protocol;

import com.melvebex.gaoxiao.bean.ProductCsmReview;
import com.melvebex.gaoxiao.bean.ProductImgText;
import com.melvebex.gaoxiao.bean.ProductInfoResult;
import com.melvebex.gaoxiao.bean.ProductsResult;
import com.melvebex.gaoxiao.category.bean.CategorysResult;
import com.melvebex.gaoxiao.home.bean.AddToOrderResult;
import com.melvebex.gaoxiao.home.bean.BannerResult;
import com.melvebex.gaoxiao.home.bean.CrowdFundingResult;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingResult;
import com.melvebex.gaoxiao.home.bean.HomeAllCategoryResult;
import com.melvebex.gaoxiao.home.bean.HomeResult;
import com.melvebex.gaoxiao.home.bean.NoticesResult;
import com.melvebex.gaoxiao.home.bean.ProductGroupPurchasesResult;
import com.melvebex.gaoxiao.home.bean.ProductSecondKillsResult;
import com.melvebex.gaoxiao.home.bean.UniversityResult;
import com.melvebex.gaoxiao.myself.bean.AddressesResult;
import com.melvebex.gaoxiao.myself.bean.AuthCodeResult;
import com.melvebex.gaoxiao.myself.bean.BillsResult;
import com.melvebex.gaoxiao.myself.bean.CollectsResult;
import com.melvebex.gaoxiao.myself.bean.GroupOrdersResult;
import com.melvebex.gaoxiao.myself.bean.IntegralRateResult;
import com.melvebex.gaoxiao.myself.bean.IntegralsResult;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.gaoxiao.myself.bean.OrdersResult;
import com.melvebex.gaoxiao.myself.bean.RechargeParamsResult;
import com.melvebex.gaoxiao.myself.bean.RechargeRateResult;
import com.melvebex.gaoxiao.myself.bean.RedPackageRecordsResult;
import com.melvebex.gaoxiao.myself.bean.SettingsResult;
import com.melvebex.gaoxiao.myself.bean.SignResult;
import com.melvebex.gaoxiao.myself.bean.UploadFileResult;
import com.melvebex.gaoxiao.search.bean.HotSearchResult;
import com.melvebex.gaoxiao.shopcart.bean.HongbaoAmountResult;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.my.citylist.CityResult;
import com.melvebex.pay.bean.PayParamsResult;
import com.melvebex.protocol.bean.CheckVersionResult;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.protocol.bean.UserInfoResult;

import java.util.Locale;

/**
 * 接口列表：每个接口的路径为 "api/" + 小写的常量名，应答解析为对应的 Result 类
 */
public enum ApiType {
	/**
	 * The constant's name is the path itself. Renaming a constant, even to fix its spelling,
	 * changes the URL it calls.
	 */
	ACCOUNT_PAY_REQUEST(SystemResult.class),
	ADDRESSES_RESULT(AddressesResult.class),
	ADD_ADDRESS_RESULT(SystemResult.class),
	ADD_PAYMENT(SystemResult.class),
	ADD_TO_ORDER(AddToOrderResult.class),
	BANNER_RESULT(BannerResult.class),
	BILLS_RESULT(BillsResult.class),
	CANCEL_ORDER_RESULT(SystemResult.class),
	CATEGROYS_RESULT(CategorysResult.class),
	CITY_RESULT(CityResult.class),
	COLLECTS_RESULT(CollectsResult.class),
	COMMIT_ORDER_RESULT(OrderDetailResult.class),
	CONFIRM_RECEIVE_RESULT(SystemResult.class),
	CROWD_FUNDING_LIST(CrowdFundingResult.class),
	DELETE_ADDRESS_RESULT(SystemResult.class),
	DELETE_PRODUCT_RESULT(SystemResult.class),
	EDIT_ADDRESS_RESULT(SystemResult.class),
	FEEDBACK_RESULT(SystemResult.class),
	GET_AUTH_CODE(AuthCodeResult.class),
	GET_HONGBAO_AMOUNT(HongbaoAmountResult.class),
	GIVE_RED_POINTS_BALANCE(SystemResult.class),
	GROUP_ORDERS_RESULT(GroupOrdersResult.class),
	HB_CROWD_FUNDING(HbCrowdFundingResult.class),
	HOME_ALL_CATEGORY_RESULT(HomeAllCategoryResult.class),
	HOME_RESULT(HomeResult.class),
	HOT_SEARCH_RESULT(HotSearchResult.class),
	INTEGRALS_RESULT(IntegralsResult.class),
	INTEGRAL_EXCHANGE_RATE_RESULT(IntegralRateResult.class),
	INTEGRAL_EXCHANGE_RESULT(SystemResult.class),
	JOIN_GROUP_RESULT(SystemResult.class),
	LOGIN(UserInfoResult.class),
	MOBILE_SHOPCART_RESULT(ShopCartResult.class),
	MODIFY_PAY_PWD(SystemResult.class),
	MODIFY_PWD(SystemResult.class),
	MODIFY_SHOPCART_RESULT(SystemResult.class),
	MODITY_USERINFO(SystemResult.class),
	NOTICES_RESULT(NoticesResult.class),
	ORDERS_RESULT(OrdersResult.class),
	ORDER_DETAIL_RESULT(OrderDetailResult.class),
	ORDER_PRODUCT_EVALUATE_RESULT(SystemResult.class),
	/**
	 * Its reply carries the WeChat and UnionPay parameters that the pay agents use.
	 */
	PAY_REQUEST(PayParamsResult.class),
	PRODUCTCOLLECT_RESULT(SystemResult.class),
	PRODUCTCSMREVIEW_RESULT(ProductCsmReview.class),
	PRODUCTDAILYREC_RESULT(ProductsResult.class),
	PRODUCTIMGTEXT_RESULT(ProductImgText.class),
	PRODUCTINFO_RESULT(ProductInfoResult.class),
	PRODUCTREADDCART_RESULT(SystemResult.class),
	PRODUCTREMOVECOLLECT_RESULT(SystemResult.class),
	PRODUCTSIMILAR_RESULT(ProductsResult.class),
	PRODUCT_GROUP_PURCHASE_RESULT(ProductGroupPurchasesResult.class),
	PRODUCT_LIST_RESULT(ProductsResult.class),
	PRODUCT_SECOND_KILL_RESULT(ProductSecondKillsResult.class),
	RECHARGE_PARAMS_RESULT(RechargeParamsResult.class),
	RECHARGE_RATE_RESULT(RechargeRateResult.class),
	RED_PACKAGE_RECORDS_RESULT(RedPackageRecordsResult.class),
	REGISTER(UserInfoResult.class),
	RETRIEVE_PWD(SystemResult.class),
	SEARCH_RPODUCTS_RESULT(ProductsResult.class),
	SETTING_RESULT(SettingsResult.class),
	SET_PAY_PWD(SystemResult.class),
	SHOPCART_RESULT(ShopCartResult.class),
	SIGN(SignResult.class),
	UNIVERSITY_RESULT(UniversityResult.class),
	UPDATE_SHOPCART_RESULT(SystemResult.class),
	UPLOAD_USER_HEAD(UploadFileResult.class),
	/**
	 * Each listed class needs a public no-arg constructor, because Request.error creates it by
	 * reflection.
	 */
	VERSION_UPDATE(CheckVersionResult.class);

	/**
	 * GET sends the parameters as a query string, POST sends a urlencoded body, and FILE sends a
	 * multipart body that includes RequestParams.files.
	 */
	public enum RequestMethod {
		GET, POST, FILE
	}

	private final String path;
	private final Class<? extends ResponseResult> resultClass;
	/**
	 * Not final and defaults to POST. An enum constant is shared by the whole process, so a change
	 * here applies to every later request for that constant.
	 */
	private RequestMethod method = RequestMethod.POST;

	ApiType(Class<? extends ResponseResult> resultClass) {
		// Locale.US keeps the lowercasing the same on every device locale. For example,
		// PAY_REQUEST becomes "api/pay_request".
		this.path = "api/" + name().toLowerCase(Locale.US);
		this.resultClass = resultClass;
	}

	/**
	 * Returns this so it can be chained. The change persists for the rest of the process.
	 */
	public ApiType setMethod(RequestMethod method) {
		this.method = method;
		return this;
	}

	public String getPath() {
		return path;
	}

	public Class<? extends ResponseResult> getResultClass() {
		return resultClass;
	}

	public RequestMethod getMethod() {
		return method;
	}
}
