/*
 * Shows one group-purchase product: product_id comes from the launching Intent, the detail is
 * requested on every onResume, and onResponsed fills the banner, prices, group counts, attributes
 * and latest review when it arrives. Clicks registered through setViewClick all come back through
 * OnViewClick, which changes the quantity in et_count, opens related screens, starts an order,
 * adds to the cart or joins the group. The responses set product, is_apply and is_buying, and
 * these decide what the share, buy and join taps do. add_num carries the quantity from the
 * cart-add request to its response, where it is added to the stored cart count shown by the badge.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.MainActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductEvaluationListActivity;
import com.melvebex.gaoxiao.activity.ProductImgTextDetailActivity;
import com.melvebex.gaoxiao.activity.ProductSimilarRecommendActivity;
import com.melvebex.gaoxiao.adapter.AttributAdapter;
import com.melvebex.gaoxiao.bean.ProductInfoResult;
import com.melvebex.gaoxiao.shopcart.activity.OrderConfirmActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.net.util.XLog;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;
import com.melvebex.util.touchimage.TouchImageActivity;
import com.melvebex.widget.BaseViewUtils;
import com.melvebex.widget.SimpleRollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//<!-- 参团商品详情 -->
public class ProductGroupPurchaseDetailActivity extends BaseActivity{

	private BaseActivity mContext;
	private LinearLayout ll_banner_container;
	private TextView tv_name;
	private TextView tv_joinToGroup;
	private TextView tv_price;
	private TextView tv_market_price;
	private TextView tv_open_group_count;
	private TextView tv_current_join_group_count;
	private TextView tv_group_purchase_end_time;
	private GridView gridView;
	private RelativeLayout rl_evaluation;
	private RelativeLayout rr_review;
	private TextView tv_evaluation_count;
	private ImageView iv_user_head;
	private TextView tv_user_name;
	private TextView tv_evaluation_time;
	private RatingBar rb_recommend_score;
	private TextView tv_evaluation_content;
	private EditText et_count;
	private String product_id;
	private List<ProductInfoResult.Attributes> attributes;
	private RelativeLayout rl_shopcartfly_layout;
	private TextSwitcher ts_shopcartfly_count;
	/**
	 * Null until a detail response with code "1000" carries a result, so share and buy taps are
	 * ignored before that.
	 */
	private ProductInfoResult.ProductDetail product;
	/**
	 * is_apply and is_buying keep their default 0 until a detail response copies them from the
	 * product, and together they choose the join button's action in OnViewClick.
	 */
	private int is_apply;
	private int is_buying;
	private int add_num;   // 加入购物车请求发送的数量

	@Override
	public int getLayout() {
		return R.layout.product_group_purchase_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		
		// initView runs before initData, so the views and the cart badge exist before any request
		// can answer.
		initView();
		initData();
	}
	
	private void initView() {
		setTitle("商品详情");
		showTitleRightImage(R.drawable.ic_share_detail);
		setTitleRightImageListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is shared until the detail has loaded.
				if(product!=null){
					showShareDialog(product.name, 
							(product.images!=null && product.images.size()!=0)?product.images.get(0).imageurl:null, 
							null);
				}
			}
		});
		ll_banner_container = (LinearLayout) findViewById(R.id.ll_banner_container);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_joinToGroup = (TextView) findViewById(R.id.tv_joinToGroup);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_market_price = (TextView) findViewById(R.id.tv_market_price);
		tv_open_group_count = (TextView) findViewById(R.id.tv_open_group_count);
		tv_current_join_group_count = (TextView) findViewById(R.id.tv_current_join_group_count);
		tv_group_purchase_end_time = (TextView) findViewById(R.id.tv_group_purchase_end_time);
		gridView = (GridView) findViewById(R.id.gridview_product);
		rl_evaluation = (RelativeLayout) findViewById(R.id.rl_evaluation);
		rr_review = (RelativeLayout) findViewById(R.id.rr_review);
		tv_evaluation_count = (TextView) findViewById(R.id.tv_evaluation_count);
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_evaluation_time = (TextView) findViewById(R.id.tv_evaluation_time);
		rb_recommend_score = (RatingBar) findViewById(R.id.rb_recommend_score);
		tv_evaluation_content = (TextView) findViewById(R.id.tv_evaluation_content);
		et_count = (EditText) findViewById(R.id.et_count);
		
		// Clamps a typed quantity to 1..200 as it changes. For example, typing 0 shows a toast and
		// resets the field to "1", and 250 resets it to "200". The reset text is in range, so the
		// watcher firing again on it changes nothing. An empty field is skipped, so the user can
		// clear it before typing.
		et_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					String numStr = et_count.getText().toString();
					int num = Integer.parseInt(numStr);
					if(num<=0){
						Toast.makeText(mContext, "购买数量必须大于0", Toast.LENGTH_LONG).show();
						et_count.setText("1");
					}else if(num>200){
						Toast.makeText(mContext, "购买数量最多为200", Toast.LENGTH_LONG).show();
						et_count.setText("200");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets up ts_shopcartfly_count, which requestAddToCart and the cart-add response later
		// write to.
		initShopCarCount();
		setViewClick(R.id.tv_add_cartshop);
		setViewClick(R.id.tv_buy);
		setViewClick(R.id.iv_substract);
		setViewClick(R.id.iv_plus);
		setViewClick(R.id.rl_img_text_detail);
		setViewClick(R.id.rl_evaluation);
		setViewClick(R.id.rl_similar_remmendation);
		setViewClick(R.id.tv_joinToGroup);
		setViewClick(R.id.rl_after_service_call);
		setViewClick(R.id.rl_shopcart_layout);

		setViewClick(R.id.rl_shopcartfly_layout);
	}
	
	//设置购物车总数动画
	private void initShopCarCount() {
		rl_shopcartfly_layout = (RelativeLayout) findViewById(R.id.rl_shopcartfly_layout);
		ts_shopcartfly_count = (TextSwitcher) findViewById(R.id.ts_shopcartfly_count);

		// The factory builds each child the switcher swaps between: a white centred number on a
		// circular background.
		ts_shopcartfly_count.setFactory(new ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(mContext);
				t.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				t.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(mContext, 20), Tools.dip2px(mContext, 20)));
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setBackgroundResource(R.drawable.shape_solid_circle_yellow_bg);
				t.setTextSize(12);
				return t;
			}
		});
		// Fade in and fade out make each new count cross-fade over the old one.
		Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
		ts_shopcartfly_count.setInAnimation(in);
		ts_shopcartfly_count.setOutAnimation(out);
		
		// The badge starts from the count stored under "shopcartCount" by pu, or 0 when none is
		// stored.
		ts_shopcartfly_count.setText(String.valueOf(pu.getInt("shopcartCount", 0))); 
	}
	
	
	private void initData() {
		// product_id is passed unchanged to every request and to every screen opened from here.
		product_id = getIntent().getStringExtra("product_id");
		// The dialog shown here is dismissed at the end of onResponsed, whichever response
		// arrives.
		showProgressDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on each resume reloads prices, counts and join state after the user returns
		// from another screen.
		NetRequest.requestProductDetail(mContext, product_id,2);
	}

	@Override
	public void OnViewClick(View v) {
		int product_num;
		switch (v.getId()) {
		case R.id.iv_substract:      //减少
			// The minus and plus buttons keep the same 1..200 range as the text watcher. An empty
			// field counts as 0, so plus puts 1 back.
			int count1 = Tools.getCount(et_count);
			if(count1>1){
				et_count.setText(count1-1+"");
			}
			break;
		case R.id.iv_plus:           //添加
			int count2 = Tools.getCount(et_count);
			if(count2<200){
				et_count.setText(count2+1+"");
			}
			break;
		case R.id.rl_img_text_detail:  //图文详情
			Intent intent = new Intent(mContext,ProductImgTextDetailActivity.class);
			intent.putExtra("product_id", product_id);
			startActivity(intent);
			break;
		case R.id.rl_evaluation:         // 评价详情
			Intent intent2 = new Intent(mContext,ProductEvaluationListActivity.class);
			intent2.putExtra("product_id", product_id);
			startActivity(intent2);
			break;
		case R.id.rl_similar_remmendation:   //相似推荐
			Intent intent3 = new Intent(mContext,ProductSimilarRecommendActivity.class);
			intent3.putExtra("product_id", product_id);
			startActivity(intent3);
			break;
			
		case R.id.rl_after_service_call:   //售后电话
			Intent intentTel = new Intent(Intent.ACTION_DIAL,
			        Uri.parse("tel:"+"00000000000"));
			startActivity(intentTel);
			break;
			
		// isJump is set to true for the cart screen opened from the flying badge.
		case R.id.rl_shopcartfly_layout:  // 进购物车
			Intent intent5 = new Intent(mContext,ShopCartActivity.class);
			intent5.putExtra("isJump", true);
			startActivity(intent5);
			break;
			
		case R.id.tv_buy:				//购买
			// OrderConfirmActivity receives this product as a one-item list, the same shape the
			// cart passes. Before the detail has loaded the tap does nothing.
			if(isBeforeLogined() && product!=null){
				Intent intent4 = new Intent(mContext,OrderConfirmActivity.class);
				ShopCartResult.ShopCartProduct shopCartProduct = new ShopCartResult.ShopCartProduct();
				shopCartProduct.product_id = product_id;
				shopCartProduct.product_name = product.name;
				if(product.images!=null && !product.images.isEmpty()){
					shopCartProduct.product_image = product.images.get(0).imageurl;
				}
				shopCartProduct.product_price = product.price;
				shopCartProduct.product_quantity = product.quantity;  //库存量
				product_num = Tools.getCount(et_count);
				if(product_num==0){
					showToast("购买商品数量不能为0");
					break;
				}else{
					shopCartProduct.product_num = product_num;
				}
				List<ShopCartResult.ShopCartProduct> list = new ArrayList<ShopCartResult.ShopCartProduct>();
				list.add(shopCartProduct);
				intent4.putExtra("order", (Serializable)list);
				// totalPrice is the unit price times the chosen quantity. For example, a price of
				// 15 with 3 chosen sends 45.
				intent4.putExtra("totalPrice", product.price*product_num);
				startActivity(intent4);
			}
			break;
			
		// Unlike buying, this does not wait for the detail to load, because only product_id and
		// the quantity are sent.
		case R.id.tv_add_cartshop:          //添加购物车
			product_num = Tools.getCount(et_count);
			if(product_num==0){
				showToast("购买商品数量不能为0");
				break;
			}else{
				requestAddToCart(product_id, product_num);
			}
			break;
		case R.id.rl_shopcart_layout:     //查看购物车
			Intent intent7 = new Intent(mContext,MainActivity.class);
			// index 3 is passed to MainActivity as the tab to show.
			intent7.putExtra("index", 3);
			startActivity(intent7);
			App.getApp().finishCacheView();
			break;
			
		// Only when isBeforeLogined() returns true. is_apply 0 sends a join request. Joined with
		// is_buying 2 acts like adding to the cart. Any other pair does nothing.
		case R.id.tv_joinToGroup:			//立即参团
			if(isBeforeLogined()){
				if(is_apply==0){  
					NetRequest.requestJoinToGroup(mContext, product_id);  //立即参团 
				}else if(is_apply==1 && is_buying==2){    //已参团且可购买
					product_num = Tools.getCount(et_count);
					if(product_num==0){
						showToast("购买商品数量不能为0");
					}else{
						requestAddToCart(product_id, product_num);   //已参团,点击  加入到购物车
					}
				}
			}
			break;
		}
	}
	/**
	 * add_num is saved before the request so the success response adds the same quantity. If
	 * requestProductAddCart returns false, the badge is reset to the stored count.
	 */
	private void requestAddToCart(String id,int num) {
		add_num = num;
		boolean success = NetRequest.requestProductAddCart(this, id, num);
		if (!success) {
			ts_shopcartfly_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
		}
	}
	
	
	
	@Override
	public void onResponsed(Request req) {
		// The detail and cart-add branches are exclusive. The join check is a separate if, and
		// disMissDialog runs after every response.
		if(ApiType.PRODUCTINFO_RESULT == req.getApi() ){
			ProductInfoResult productInfo = (ProductInfoResult) req.getData();
			if ("1000".equals(req.getData().getCode())) {
				product = productInfo.result;
				if(product!=null){
				// Old banner views are removed first, so a detail reloaded on resume or after
				// joining replaces the banner instead of stacking a second one.
				ll_banner_container.removeAllViews();
				SimpleRollViewPager simpleRollViewPager = new SimpleRollViewPager(mContext,product.images,
						new SimpleRollViewPager.OnRollViewPagerItemClickListener() {
							@Override
							public void click(ProductInfoResult.ImageUrl carouselDiagram, int mPosition) {
								// Tapping the banner opens a full-screen viewer with every
								// non-null image URL, starting at the tapped position. With no
								// images the tap is ignored.
								if (product.images == null || product.images.isEmpty()) {
									return;
								}
								try {
									Intent intent = new Intent(mContext, TouchImageActivity.class);
									ArrayList<String> mImageList = new ArrayList<String>();
									for (int i = 0; i < product.images.size(); i++) {
										if (product.images.get(i).imageurl != null) {
											mImageList.add(product.images.get(i).imageurl);
										}
									}
									intent.putExtra("images", mImageList);
									intent.putExtra("mPosition", mPosition);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				ll_banner_container.addView(simpleRollViewPager.getViewByWidthWeight(3, 5));
				
				tv_name.setText(product.name);
				is_apply = product.is_apply;
				XLog.i("is_apply="+is_apply);
				// Once joined, the button reads "已参团" in the highlight colour and is not
				// clickable. If buying is also open (is_buying 2), the next check changes only the
				// label to "加入购物车" and makes it clickable again, keeping the colour and selected
				// state.
				if(is_apply==1){
					tv_joinToGroup.setText("已参团");
					tv_joinToGroup.setTextColor(Color.parseColor("#FA9F00"));
					tv_joinToGroup.setSelected(true);
					tv_joinToGroup.setClickable(false);
				}
				is_buying = product.is_buying;
				if(is_apply==1 && is_buying==2){
					tv_joinToGroup.setText("加入购物车");
					tv_joinToGroup.setClickable(true);
				}
				
				tv_open_group_count.setText(product.kt_num+"");
				tv_current_join_group_count.setText(product.current_num+"");
				tv_group_purchase_end_time.setText(product.end_time);
				
				tv_price.setText("￥"+product.price);
				tv_market_price.setText("￥"+product.market_price);
				// The strike-through marks the market price as the crossed-out original. A market
				// price of 0 hides it.
				tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 添加中划线
				if(product.market_price==0){
					tv_market_price.setVisibility(View.GONE);
				}
				attributes = product.attributes;
				// The grid adapter is set only when there are attributes. The grid's height is
				// then set from its children.
				if(attributes!=null && !attributes.isEmpty()){
					gridView.setAdapter(new AttributAdapter(mContext, attributes));
					BaseViewUtils.setGridViewHeightBasedOnChildren(mContext, gridView);
				}
				tv_evaluation_count.setText("("+product.csm_review_total+")");
				final ProductInfoResult.Review best_new_review = product.best_new_review;
				// With zero reviews, the review block is hidden and the evaluation row stops
				// opening the list. With reviews but no best_new_review, only the block is hidden.
				// Otherwise the newest review fills it, and the avatar loads only when its URL is
				// not empty.
				if(product.csm_review_total==0){
					rr_review.setVisibility(View.GONE);
					rl_evaluation.setClickable(false);
				}else if (best_new_review != null) {
					if(!TextUtils.isEmpty(best_new_review.img)){
						ImageLoader.getInstance().displayImage(best_new_review.img, iv_user_head);
					}
					tv_user_name.setText(best_new_review.customer_name);
					tv_evaluation_time.setText(best_new_review.date_added);
					// The rating arrives as a string and is parsed to the float the RatingBar
					// takes.
					rb_recommend_score.setRating(Float.parseFloat(best_new_review.rating));
					tv_evaluation_content.setText(best_new_review.text);
				} else {
					rr_review.setVisibility(View.GONE);
				}
				}
			}else{
				showToast(req.getData().getMessage());
			}
		}else if(req.getApi() == ApiType.PRODUCTREADDCART_RESULT){
			ResponseResult result =req.getData();
			if("1000".equals(result.getCode())){
				// Adds the quantity sent with the request to the stored total. For example, a
				// stored 4 plus 2 sent saves and shows 6.
				int totalCount = pu.getInt("shopcartCount", 0);
				totalCount += add_num;
				pu.putInt("shopcartCount", totalCount);
				ts_shopcartfly_count.setText(String.valueOf(totalCount));
				showToast(result.getMessage());
				// After a successful add, the cart badge slides in from the right and stays
				// visible.
				Animation am = AnimationUtils.loadAnimation(mContext, R.anim.trans_in_from_right);
				rl_shopcartfly_layout.startAnimation(am);
				rl_shopcartfly_layout.setVisibility(View.VISIBLE);
			}
			else{
				showToast(result.getMessage());		
			}
		}
		
		// The message is shown whether joining succeeded or not. On success the button is disabled
		// at once. The detail is requested again in both cases so is_apply and is_buying reload
		// from the server.
		if(req.getApi() == ApiType.JOIN_GROUP_RESULT){
			showToast(req.getData().getMessage());
			if("1000".equals(req.getData().getCode())){
				tv_joinToGroup.setText("已参团");
				tv_joinToGroup.setSelected(true);
				tv_joinToGroup.setTextColor(Color.parseColor("#FA9F00"));
				tv_joinToGroup.setClickable(false);
			}
			NetRequest.requestProductDetail(mContext, product_id,2);
		}
		
		disMissDialog();
		
	}
	
}
