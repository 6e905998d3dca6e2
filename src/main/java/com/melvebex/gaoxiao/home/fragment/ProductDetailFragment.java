/*
 * Shows one product's detail screen. The product id from the fragment arguments drives a detail
 * request, and onResponsed fills the image banner, prices, promotions, attributes, latest review
 * and wish-list heart from the reply. is_wish is set from that reply and decides whether a tap on
 * the heart sends an add request or a remove request; the add and remove replies then flip it
 * between 1 and 2. A text watcher keeps the quantity box between 1 and 200 and mirrors it into
 * product_num, which the minus and plus buttons and outside callers read. initView must run before
 * initData because the response handler writes into the views that initView finds.
 */
package com.melvebex.gaoxiao.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.BaseFragment;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.activity.ProductEvaluationListActivity;
import com.melvebex.gaoxiao.activity.ProductSimilarRecommendActivity;
import com.melvebex.gaoxiao.adapter.AttributAdapter;
import com.melvebex.gaoxiao.bean.ProductInfoResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.util.touchimage.TouchImageActivity;
import com.melvebex.widget.BaseViewUtils;
import com.melvebex.widget.SimpleRollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 商品详情
 */
public class ProductDetailFragment extends BaseFragment {

	private LinearLayout ll_banner_container;// 商品图片
	private ListView lv_salesPromotion;// 销售促销
	private GridView gridView;// 商品详情
	private ImageView img_collect;//收藏图标
	private TextView tv_name;// 商品名字
	private TextView tv_price;// 商品售价
	private TextView tv_market_price;// 商品原价
	/**
	 * Stays 0 until the detail reply arrives, and neither 1 nor 2 matches 0, so taps on the heart
	 * before then send nothing.
	 */
	private int is_wish;//判断是否收藏，1为未收藏，2为已收藏
	private RelativeLayout rl_evaluation;//评价入口
	private RelativeLayout rr_review;//评价内容布局
	private TextView tv_evaluation_count;//评价的总个数
	private ImageView iv_user_head;//评价用户头像
	private TextView tv_user_name;//评价用户昵称
	private TextView tv_evaluation_time;//评价时间
	private RatingBar rb_recommend_score;//评分
	private TextView tv_evaluation_content;//评价内容
	private TextView tv_phone;//当前专属电话
	private EditText et_count;// 购买数量
	private LinearLayout ll_promotions;//销售促销的布局
	private ProductInfoResult.ProductDetail product;//商品详情实体类
	private String product_id;//获取传递过来的id
	private List<ProductInfoResult.Attributes> attributes;//商品详情

	/**
	 * Returns the quantity the watcher last recorded: 1 to 200 after a number is typed, and 0
	 * while the box is empty.
	 */
	public int getProduct_num() {
		return product_num;
	}

	private int product_num = 1;

	/**
	 * Null until a detail reply with code 1000 carries a result, and replaced by each later such
	 * reply.
	 */
	public ProductInfoResult.ProductDetail getProduct() {
		return product;
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_product_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		// 查找各个控件
		ll_banner_container = (LinearLayout) view.findViewById(R.id.ll_banner_container);
		lv_salesPromotion = (ListView) view.findViewById(R.id.lv_salesPromotion);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		ll_promotions = (LinearLayout) view.findViewById(R.id.ll_promotions);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);
		img_collect = (ImageView) view.findViewById(R.id.img_collect);
		gridView = (GridView) view.findViewById(R.id.gridview_product);
		rl_evaluation = (RelativeLayout) view.findViewById(R.id.rl_evaluation);
		rr_review = (RelativeLayout) view.findViewById(R.id.rr_review);
		tv_evaluation_count = (TextView) view.findViewById(R.id.tv_evaluation_count);
		iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_evaluation_time = (TextView) view.findViewById(R.id.tv_evaluation_time);
		rb_recommend_score = (RatingBar) view.findViewById(R.id.rb_recommend_score);
		tv_evaluation_content = (TextView) view.findViewById(R.id.tv_evaluation_content);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		et_count = (EditText) view.findViewById(R.id.et_count);
		et_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including the setText calls below. Typing 0 shows a toast
				// and rewrites the box to 1, which comes back here as 1 and passes. Typing 250 is
				// rewritten to 200 the same way, so product_num ends at the clamped value.
				if (s.length() > 0) {
					String numStr = et_count.getText().toString();
					int num = Integer.parseInt(numStr);
					product_num = num;
					if (num <= 0) {
						Toast.makeText(mContext, "购买数量必须大于0", Toast.LENGTH_LONG).show();
						product_num = 1;
						et_count.setText("1");
					} else if (num > 200) {
						Toast.makeText(mContext, "购买数量最多为200", Toast.LENGTH_LONG).show();
						product_num = 200;
						et_count.setText("200");
					}
				} else {
					// An empty box records 0 and leaves the text alone, so minus then does nothing
					// and plus writes 1.
					product_num = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 设置点击事件
		setViewClick(R.id.ll_share);
		setViewClick(R.id.ll_collect);
		setViewClick(R.id.iv_substract);
		setViewClick(R.id.iv_plus);
		setViewClick(R.id.rl_img_text_detail);
		setViewClick(R.id.rl_evaluation);
		setViewClick(R.id.rl_similar_remmendation);
		setViewClick(R.id.rl_after_service_call);
	}

	// 获取传过来的商品id,然后请求商品详情的数据
	private void initData() {
		// Requires a "product_id" string in the arguments. The same id is reused by the collect
		// requests and passed to the evaluation and similar-product screens.
		product_id = getArguments().getString("product_id");
		requestProductDetail();
	}
	
	// 请求网络数据,获取商品详情
	private void requestProductDetail() {
		RequestParams params = new RequestParams();
		// A user who is not logged in sends an empty customer_id, so the detail still loads.
		// unt_id falls back to the application-wide current unit when none is stored.
		params.put("customer_id", pu.getString("userid", ""));
		params.put("product_id", product_id);
		//根据单位id来请求网络数据
		params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
		showProgressDialog();
		execApi(ApiType.PRODUCTINFO_RESULT, params);
	}

	/**
	 * 添加到商品收藏列表
	 */
	public void requestProductCollect() {
		// Sends only when the login check passes. is_wish is not changed here; onResponsed changes
		// it once the server confirms.
		if (isBeforeLogined()) {
			RequestParams params = new RequestParams();
			params.put("customer_id", pu.getString("userid", null));
			params.put("product_id", product_id);
			params.put("token", pu.getString("token", null));
			showProgressDialog("正在加入收藏...");
			execApi(ApiType.PRODUCTCOLLECT_RESULT, params);
		}
	}

	/**
	 * 从收藏列表移除商品
	 */
	public void requestProductRemoveCollect() {
		// Has no login check of its own; the heart click in OnViewClick makes that check before
		// calling here.
		RequestParams params = new RequestParams();
		params.put("customer_id", pu.getString("userid", null));
		params.put("product_id", product_id);
		params.put("token", pu.getString("token", null));
		showProgressDialog("正在移除收藏...");
		execApi(ApiType.PRODUCTREMOVECOLLECT_RESULT, params);
	}
	
	// 实现单击事件的接口
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.ll_share:// 点击分享
				// Nothing to share until the detail has arrived.
				if (product == null) {
					break;
				}
				// The share dialog gets the first image's url, or null when the product has no
				// images.
				String imgUrl1 = null;
				if (product.images != null && product.images.size() != 0) {
					imgUrl1 = product.images.get(0).imageurl;
				}
				// 弹出分享的窗口
				((BaseActivity) getActivity()).showShareDialog(product.name, imgUrl1, null);
				break;
	
			case R.id.ll_collect:// 点击添加或者移除收藏
				if (isBeforeLogined()) {
					// Two separate checks on is_wish: 1 adds, 2 removes, and any other value sends
					// nothing.
					if (is_wish == 1) {
						requestProductCollect();
					}
					if (is_wish == 2) {
						requestProductRemoveCollect();
					}
				}
				break;
			case R.id.iv_substract:// 点击减少商品数量
				// Minus and plus stop at 1 and 200, the same bounds the watcher enforces. They count
				// from product_num, which the watcher keeps, so an empty field counts as 0.
				int count1 = product_num;
				if (count1 > 1) {
					et_count.setText(String.valueOf(count1 - 1));
				}
				break;
			case R.id.iv_plus:// 点击增加商品数量
				int count2 = product_num;
				if (count2 < 200) {
					et_count.setText(String.valueOf(count2 + 1));
				}
				break;
			case R.id.rl_evaluation:// 点击跳到商品评价的页面
				Intent intent = new Intent(mContext, ProductEvaluationListActivity.class);
				intent.putExtra("product_id",product_id);
				startActivity(intent);
				break;
			case R.id.rl_similar_remmendation:// 点击跳到同类型推荐的页面
				intent = new Intent(mContext, ProductSimilarRecommendActivity.class);
				intent.putExtra("product_id",product_id);
				startActivity(intent);
				break;
			case R.id.rl_after_service_call:// 拨打售后电话
				// ACTION_DIAL only opens the dialer with the number filled in, so the user still
				// places the call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000000"));
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	// 网络请求后,得到结果json数据进行解析
	@SuppressLint("NewApi")
	@Override
	public void onResponsed(Request req) {
		if (ApiType.PRODUCTINFO_RESULT == req.getApi()) {
			ProductInfoResult productInfo = (ProductInfoResult) req.getData();
			// 1000 is the success code for all three replies. Any other code shows the server's
			// message and leaves the screen unchanged.
			if ("1000".equals(req.getData().getCode())) {
				product = productInfo.result;
				if (product != null) {
					//先移除容器中所有的view，防止重复添加
					ll_banner_container.removeAllViews();
					//定义view_pager
					SimpleRollViewPager simpleRollViewPager = new SimpleRollViewPager(mContext, product.images,
							new SimpleRollViewPager.OnRollViewPagerItemClickListener() {
								@Override
								public void click(ProductInfoResult.ImageUrl carouselDiagram, int mPosition) {
									// 点击图片跳转到大图浏览页面
									if (product.images != null && !product.images.isEmpty()) {
										try {
											Intent intent = new Intent(mContext, TouchImageActivity.class);
											ArrayList<String> mImageList = new ArrayList<String>();
											// Collects the non-null image urls in order and passes
											// them, with the tapped position, to the full-screen
											// viewer.
											for (int i = 0; i < product.images
													.size(); i++) {
												if (product.images.get(i).imageurl != null) {
													mImageList.add(product.images
															.get(i).imageurl);
												}
											}
											intent.putExtra("images", mImageList);
											intent.putExtra("mPosition", mPosition);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
					// Each detail reply builds a new pager, so the banner always shows the latest
					// image list.
					ll_banner_container.addView(simpleRollViewPager.getViewByWidthWeight(3,5));

					//根据请求过来的数据，设置商品名字、价格、收藏按钮的颜色、属性适配器、促销活动适配器、评论个数
					tv_name.setText(product.name);
					tv_price.setText("￥"+product.price);
					tv_market_price.setText("￥"+product.market_price);
					// Strikes through the original price, and hides it entirely when it is 0.
					tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					if(product.market_price==0.00){
						tv_market_price.setVisibility(View.GONE);
					}
					// Refreshed from each reply so the heart and the next tap match the server.
					// Here only is_wish 2 changes the icon, to the red heart.
					is_wish=product.is_wish;
					attributes = product.attributes;
					if (product.special != null && !product.special.isEmpty()) {
						lv_salesPromotion.setAdapter(new AttributAdapter((BaseActivity) getActivity(), product.special, 1));
						BaseViewUtils.setListViewHeightOnScrollView(lv_salesPromotion);
					}
					if (attributes != null && !attributes.isEmpty()) {
						gridView.setAdapter(new AttributAdapter((BaseActivity) getActivity(), attributes));
						BaseViewUtils.setGridViewHeightBasedOnChildren(mContext, gridView);
					}
					if(is_wish==2){
						img_collect.setImageResource(R.drawable.ic_collect_red);
					}
					if(product.special!=null && product.special.size()!=0){
						ll_promotions.setVisibility(View.VISIBLE);
					}else{
						ll_promotions.setVisibility(View.GONE);
					}
					// Shows the total in brackets, for example 12 reviews as "(12)".
					tv_evaluation_count.setText("(" + product.csm_review_total + ")");
					ProductInfoResult.Review best_new_review=product.best_new_review;
					//当评论为0的时候，布局不可点击，同时布局设为不可见,有评论的时候，则显示评论
					if (product.csm_review_total==0) {
						rr_review.setVisibility(View.GONE);
						rl_evaluation.setClickable(false);
					} else if (best_new_review != null) {
						if (!TextUtils.isEmpty(best_new_review.img)) {
							ImageLoader.getInstance().displayImage(best_new_review.img, iv_user_head);
						}
						tv_user_name.setText(best_new_review.customer_name);
						tv_evaluation_time.setText(best_new_review.date_added);
						// The rating arrives as text and is parsed into the star value, so "4.5"
						// gives four and a half stars.
						rb_recommend_score.setRating(Float.parseFloat(best_new_review.rating));
						tv_evaluation_content.setText(best_new_review.text);
					} else {
						rr_review.setVisibility(View.GONE);
					}
				}
			} else {
				showToast(req.getData().getMessage());
			}
		}else if(ApiType.PRODUCTCOLLECT_RESULT==req.getApi()){  //商品收藏的接口，更改红心颜色
			// On success the heart turns red, is_wish becomes 2 and the shared user's wish total
			// goes up by one, so the next tap removes the item.
			if ("1000".equals(req.getData().getCode())) {
				img_collect.setImageResource(R.drawable.ic_collect_red);
				is_wish=2;
				if(App.getApp().user != null){
					App.getApp().user.totalwish++;
				}
				showToast(req.getData().getMessage());
			}else{
				showToast(req.getData().getMessage());
			}
		}else if(ApiType.PRODUCTREMOVECOLLECT_RESULT==req.getApi()){
			if ("1000".equals(req.getData().getCode())) {
				// On success the heart goes back to its plain icon, is_wish becomes 1 and the wish
				// total drops by one, so the next tap adds the item again.
				img_collect.setImageResource(R.drawable.ic_collect);
				is_wish=1;
				if(App.getApp().user != null){
					App.getApp().user.totalwish--;
				}
				showToast(req.getData().getMessage());
			}else{
				showToast(req.getData().getMessage());
			}
		}
		// Runs for every reply type, success or not, and closes the dialog opened by whichever
		// request produced the reply.
		disMissDialog();
	}
}
