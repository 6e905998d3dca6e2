/*
 * Shows the detail page of a flash-sale product and lets the user buy it at once or add it to the
 * cart. OnActCreate binds the views, then initData requests the detail for the product_id extra;
 * onResponsed later takes both that reply and the add-to-cart reply, told apart by ApiType, fills
 * the page and keeps the loaded product in a field that the share and buy actions check for null.
 * Taps go to OnViewClick, which reads the quantity field that a text watcher and the plus and
 * minus buttons hold between 1 and 200. The cart badge shows the count stored under the key
 * shopcartCount, which is read at start and raised by the sent quantity when the server confirms
 * an add.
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
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.activity.ProductEvaluationListActivity;
import com.melvebex.gaoxiao.activity.ProductImgTextDetailActivity;
import com.melvebex.gaoxiao.activity.ProductSimilarRecommendActivity;
import com.melvebex.gaoxiao.adapter.AttributAdapter;
import com.melvebex.gaoxiao.bean.ProductInfoResult;
import com.melvebex.gaoxiao.shopcart.activity.OrderConfirmActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.net.util.NetRequest;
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

/**
 * 秒杀活动商品详情
 */
public class ProductSecondKillDetailActivity extends BaseActivity{
	
	/**
	 * Holds this activity so the anonymous listeners below can use it as their Context.
	 */
	private BaseActivity mContext;
	/**-------定义控件属性-------**/
	private LinearLayout ll_banner_container;
	private TextView tv_number_remainding;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_market_price;
	private TextView tv_second_kill_time_quantum;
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
	private TextSwitcher ts_shopcart_count;
	
	/**
	 * Taken from the loaded product and fed to the grid adapter; stays null until a successful
	 * detail reply.
	 */
	private List<ProductInfoResult.Attributes> attributes;
	/**
	 * Read from the launching intent, then passed to the detail request, the cart request and
	 * every child screen opened from here.
	 */
	private String product_id;
	/**
	 * Null until a detail reply with code 1000 arrives, so the share and buy taps check it before
	 * use.
	 */
	private ProductInfoResult.ProductDetail product;
	/**
	 * Kept so that onResponsed can add the sent quantity to the badge when the success reply
	 * arrives.
	 */
	private int add_num;  // 加入购物车请求发送的数量
	@Override
	public int getLayout() {
		return R.layout.product_second_kill_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		this.mContext = this;
		
		// initView runs first so that the fields the response handler writes to are already bound.
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setTitle("商品详情");
		showTitleRightImage(R.drawable.ic_share_detail);
		setTitleRightImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is shared until the detail has loaded.
				if(product!=null){
					// Shares the first image URL, or null when the product has no images.
					showShareDialog(product.name, product.images!=null&&product.images.size()!=0?product.images.get(0).imageurl:null, null);
				}
			}
		});
		//布局
		ll_banner_container = (LinearLayout) findViewById(R.id.ll_banner_container);
		tv_number_remainding = (TextView) findViewById(R.id.number_remainding);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_market_price = (TextView) findViewById(R.id.tv_market_price);
		tv_second_kill_time_quantum = (TextView) findViewById(R.id.tv_second_kill_time_quantum);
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
		et_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field is skipped so the user can clear it while typing. Out-of-range
				// numbers are reset, so "0" becomes 1 and "250" becomes 200, each with a toast;
				// the reset setText fires this watcher again, but the new value is in range, so it
				// stops there.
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		ts_shopcart_count = (TextSwitcher) findViewById(R.id.ts_shopcart_count);
		ts_shopcart_count.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				// Each view the switcher creates is a 20dp circular red badge with centred white
				// 12sp text.
				TextView t = new TextView(mContext);  
		        t.setLayoutParams(new FrameLayout.LayoutParams(  
		                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));  
		        t.setLayoutParams(new FrameLayout.LayoutParams(  
		                Tools.dip2px(mContext, 20), Tools.dip2px(mContext, 20)));  
		        t.setGravity(Gravity.CENTER);  
		        t.setTextColor(Color.WHITE);  
		        t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);  
		        t.setTextSize(12);  
		        return t; 
			}
		});
		// The fade animations cross-fade the old and new counts on each setText.
		Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);  
        Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out); 
        ts_shopcart_count.setInAnimation(in);
		ts_shopcart_count.setOutAnimation(out);
		// With a stored count of 0 the badge starts hidden and stays hidden until a successful add
		// shows it again.
		if(pu.getInt("shopcartCount", 0)==0){
			ts_shopcart_count.setVisibility(View.GONE);
		}else{
			ts_shopcart_count.setText(pu.getInt("shopcartCount", 0)+"");
		}
		
		//事件
		setViewClick(R.id.tv_add_cartshop);
		setViewClick(R.id.tv_buy);
		setViewClick(R.id.iv_substract);
		setViewClick(R.id.iv_plus);
		setViewClick(R.id.rl_img_text_detail);
		setViewClick(R.id.rl_evaluation);
		setViewClick(R.id.rl_similar_remmendation);
		setViewClick(R.id.rl_after_service_call);
		setViewClick(R.id.rl_shopcart_layout);
		
	}

	/**
	 * 请求网络数据
	 */
	private void initData() {
		//接收商品id
		product_id = getIntent().getStringExtra("product_id");
		// The reply arrives in onResponsed under ApiType.PRODUCTINFO_RESULT.
		NetRequest.requestProductDetail(mContext, product_id,1);
	}

	@Override
	public void OnViewClick(View v) {
		// Shared by the buy and add-to-cart branches, which both read it from the quantity field.
		int product_num = 0;
		switch (v.getId()) {
			case R.id.iv_substract:  //减
				int count1 = Tools.getCount(et_count);
				// The minus button never goes below 1, matching the lower bound in the text
				// watcher. An empty field counts as 0 here and for plus, buy and add to cart.
				if(count1>1){
					et_count.setText(String.valueOf(count1 - 1));
				}
				break;
			case R.id.iv_plus:  //加
				int count2 = Tools.getCount(et_count);
				// Plus stops at the watcher's upper bound, so 199 becomes 200 and a further tap
				// changes nothing.
				if(count2<200){
					et_count.setText(String.valueOf(count2 + 1));
				}
				break;
			case R.id.rl_img_text_detail:  //查看图文详情
				//跳到查看图文详情页
				Intent intent = new Intent(mContext,ProductImgTextDetailActivity.class);
				// Each child screen receives only the product id and loads its own data from it.
				intent.putExtra("product_id", product_id);
				startActivity(intent);
				break;
			case R.id.rl_evaluation:  //查看商品的评论
				//跳到查看商品评论列表页
				Intent intent_evaluation = new Intent(mContext,ProductEvaluationListActivity.class);
				intent_evaluation.putExtra("product_id", product_id);
				startActivity(intent_evaluation);
				break;
			case R.id.rl_similar_remmendation:  //同类相似推荐
				//跳到同类相似推荐列表页
				Intent intent_similar = new Intent(mContext,ProductSimilarRecommendActivity.class);
				intent_similar.putExtra("product_id", product_id);
				startActivity(intent_similar);
				break;
			case R.id.rl_after_service_call:  //售后专员
				//打电话
				Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:13800000000"));
				startActivity(phoneIntent);
				break;
			case R.id.tv_buy:  //立即购买
				// Before the detail has loaded the tap does nothing.
				if(isBeforeLogined() && product!=null){
					//跳到支付页面
					Intent intent2 = new Intent(mContext,OrderConfirmActivity.class);
					// Wraps the product as a one-element list of cart products, the form passed to
					// the order screen under the extra "order".
					ShopCartResult.ShopCartProduct cartProduct = new ShopCartResult.ShopCartProduct();
					cartProduct.product_id = product_id;
					cartProduct.product_name = product.name;
					if(product.images!=null&&!product.images.isEmpty()){
						cartProduct.product_image = product.images.get(0).imageurl;
					}
					cartProduct.product_price = product.price;
					// Gets the value shown as remaining stock; the chosen count goes into
					// product_num below.
					cartProduct.product_quantity = product.quantity;
					product_num = Tools.getCount(et_count);
					if(product_num == 0){
						showToast("购买商品数量不能为0");
						return;
					}
					cartProduct.product_num = product_num;
					List<ShopCartResult.ShopCartProduct> datas = new ArrayList<ShopCartResult.ShopCartProduct>();
					datas.add(cartProduct);
					intent2.putExtra("order", (Serializable) datas);
					// The total is the unit price times the chosen count, so a price of 10 with a
					// count of 3 sends 30.
					intent2.putExtra("totalPrice", product.price*product_num);
					startActivity(intent2);
				}
				break;
			case R.id.tv_add_cartshop:  //加入购物车
				product_num = Tools.getCount(et_count);
				if(product_num == 0){
					showToast("购买商品数量不能为0");
					return;
				}
				// The badge is not changed here; it only goes up when the success reply reaches
				// onResponsed.
				requestAddToCart(product_id, product_num);
				break;
			case R.id.rl_shopcart_layout:  //购物车
				//跳到购物车页面
				Intent intent3 = new Intent(mContext,ShopCartActivity.class);
				intent3.putExtra("isJump", true);
				startActivity(intent3);
				break;
		}
		
	}

	/**
	 * 请求添加商品到购物车
	 * @param product_id
	 * @param product_num  购买数量
	 */
	private void requestAddToCart(String product_id,int product_num) {
		add_num = product_num;
		// When the call returns false, the badge is rewritten with the stored count, which is
		// still unchanged because only a success reply raises it.
		boolean reuslt = NetRequest.requestProductAddCart(this, product_id,product_num);
		if(!reuslt){
			ts_shopcart_count.setText(pu.getInt("shopcartCount", 0)+"");
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Replies are dispatched by API type, and every path ends in disMissDialog below.
		if(ApiType.PRODUCTINFO_RESULT == req.getApi()){
			ProductInfoResult productInfo = (ProductInfoResult) req.getData();
			// Code "1000" means success; any other code shows the server's message instead.
			if("1000".equals(req.getData().getCode())){
				product = productInfo.result;
				if(product!=null){
					//轮播图
					ll_banner_container.removeAllViews();
					SimpleRollViewPager simpleRollViewPager = new SimpleRollViewPager(mContext, product.images, new SimpleRollViewPager.OnRollViewPagerItemClickListener() {
						@Override
						public void click(ProductInfoResult.ImageUrl carouselDiagram, int mPosition) {
							// A tap opens the full-screen viewer with every non-null image URL and
							// the tapped position.
							if(product.images!=null&&!product.images.isEmpty()){
								try {
									Intent intent = new Intent(mContext,TouchImageActivity.class);
									ArrayList<String> mImageList = new ArrayList<String>();
									for(int i=0;i<product.images.size();i++){
										if(product.images.get(i).imageurl!=null){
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
						}
					});
					ll_banner_container.addView(simpleRollViewPager.getViewByWidthWeight(3, 5));
					//简介
					tv_name.setText(product.name);
					tv_number_remainding.setText(product.quantity+"");
					tv_price.setText("￥"+product.price);
					tv_market_price.setText("￥"+product.market_price);
					// The market price is struck through to mark it as the old price and is hidden
					// when it is exactly 0.0.
					tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					if(product.market_price == 0.0){
						tv_market_price.setVisibility(View.GONE);
					}
					tv_second_kill_time_quantum.setText(product.start_time+"-"+product.end_time);
					//商品详情
					attributes = product.attributes;
					// The grid is only set up when there are attributes, and its height is then
					// fitted to its rows.
					if(attributes!=null&&!attributes.isEmpty()){
						AttributAdapter adapter = new AttributAdapter(mContext, attributes);
						gridView.setAdapter(adapter);
						BaseViewUtils.setGridViewHeightBasedOnChildren(mContext, gridView);
					}
					//评论
					tv_evaluation_count.setText("("+product.csm_review_total+")");
					ProductInfoResult.Review best_new_review = product.best_new_review;
					// With zero reviews the preview is hidden and the row no longer opens the
					// list. With reviews but no best review, only the preview is hidden and the
					// row stays tappable.
					if(product.csm_review_total==0){
						rr_review.setVisibility(View.GONE);
						rl_evaluation.setClickable(false);
					}else{
						if(best_new_review!=null){
							if(!TextUtils.isEmpty(best_new_review.img)){
								ImageLoader.getInstance().displayImage(best_new_review.img,iv_user_head);
							}
							tv_user_name.setText(best_new_review.customer_name);
							tv_evaluation_time.setText(best_new_review.date_added);
							// The rating arrives as a string and is parsed to a float for the
							// rating bar.
							rb_recommend_score.setRating(Float.parseFloat(best_new_review.rating));
							tv_evaluation_content.setText(best_new_review.text);
						}else{
							rr_review.setVisibility(View.GONE);
						}
					}
					
				}
			}else{
				showToast(req.getData().getMessage());
			}
		}else if(req.getApi()==ApiType.PRODUCTREADDCART_RESULT){
			ResponseResult result = req.getData();
			if("1000".equals(result.getCode())){
				//加入购物车成功
				int totalCount = pu.getInt("shopcartCount", 0);
				// Adds the count that was sent with the request. The compound assignment also
				// updates totalCount for the badge below, which shows even if it was hidden for an
				// empty cart.
				pu.putInt("shopcartCount", totalCount += add_num);
				// The badge shows the new total, so a stored 2 plus an add of 3 shows 5.
				ts_shopcart_count.setText(totalCount+"");
				ts_shopcart_count.setVisibility(View.VISIBLE);
				showToast(result.getMessage());
			}else{
				showToast(result.getMessage());
			}
		}
		// Runs for every reply, including API types neither branch handles, so the loading dialog
		// always closes.
		disMissDialog();
	}

	
}
