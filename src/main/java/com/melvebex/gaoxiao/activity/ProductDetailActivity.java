/*
 * Shows one product, whose id comes from the intent. It requests the product detail and stacks two
 * fragments in a DragLayout: the detail page on top and the image/text page below. The image/text
 * page loads only when the user drags down to it. Buy builds a one-item order and opens order
 * confirmation. Add to cart sends a request; on a success response the stored shopcartCount grows
 * and the TextSwitcher badge updates.
 */
package com.melvebex.gaoxiao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.bean.ProductInfoResult;
import com.melvebex.gaoxiao.home.fragment.ProductDetailFragment;
import com.melvebex.gaoxiao.home.fragment.ProductImgTextDetailFragment;
import com.melvebex.gaoxiao.shopcart.activity.OrderConfirmActivity;
import com.melvebex.gaoxiao.shopcart.activity.ShopCartActivity;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.ResponseResult;
import com.melvebex.util.Tools;
import com.melvebex.widget.DragLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 * 
 */
public class ProductDetailActivity extends BaseActivity {

	private ProductDetailFragment productDetailFragment;
	private ProductImgTextDetailFragment productImgTextDetailFragment;

	private String product_id;
	private DragLayout dragLayout;
	private ProductInfoResult.ProductDetail product;
	private BaseActivity mContext;
	private TextSwitcher ts_shopcart_count;

	
	@Override
	public int getLayout() {
		return R.layout.product_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initData runs first so product_id is set before initView passes it to both fragments.
		mContext = this;
		initData();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setTitle("商品详情");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});

		productDetailFragment = new ProductDetailFragment();
		Bundle args = new Bundle();
		args.putString("product_id", product_id);
		productDetailFragment.setArguments(args);

		productImgTextDetailFragment = new ProductImgTextDetailFragment();
		Bundle arg = new Bundle();
		arg.putString("product_id", product_id);
		productImgTextDetailFragment.setArguments(arg);

		dragLayout = (DragLayout) findViewById(R.id.draglayout);
		// The detail fragment goes into R.id.first and the image/text fragment into R.id.second.
		getSupportFragmentManager().beginTransaction().add(R.id.first, productDetailFragment).add(R.id.second, productImgTextDetailFragment).commit();

		DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
			@Override
			public void onDragNext() {
				// The lower page fetches its data only when the user drags to it.
				productImgTextDetailFragment.initData();
			}
		};

		dragLayout = (DragLayout) findViewById(R.id.draglayout);
		dragLayout.setNextPageListener(nextIntf);
		
		ts_shopcart_count = (TextSwitcher) findViewById(R.id.ts_shopcart_count);
		
		ts_shopcart_count.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				TextView t = new TextView(mContext);
                t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
                // This second setLayoutParams replaces the wrap-content one above, so each badge
                // view is a fixed 20dp square drawn with a red circle.
                t.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(mContext, 20), Tools.dip2px(mContext, 20)));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.WHITE);
                t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
                t.setTextSize(12);
                
                return t;
				
			}
		});
		
		Animation in = AnimationUtils.loadAnimation(mContext,android.R.anim.fade_in);   
	    Animation out = AnimationUtils.loadAnimation(mContext,android.R.anim.fade_out);          
		 
		ts_shopcart_count.setInAnimation(in);
		ts_shopcart_count.setOutAnimation(out);
		
		// A stored count of 0 hides the badge; a successful add in onResponsed makes it visible
		// again.
		if(pu.getInt("shopcartCount", 0) == 0){
			ts_shopcart_count.setVisibility(View.GONE);
		}else{
			ts_shopcart_count.setText(pu.getInt("shopcartCount", 0) +"");
		}
		
		setViewClick(R.id.tv_add_cartshop);
		setViewClick(R.id.tv_buy);
		setViewClick(R.id.rl_shopcart_layout);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		product_id = getIntent().getStringExtra("product_id");
		NetRequest.requestProductDetail(mContext,product_id);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.tv_buy:
				// Buying needs a logged-in user; otherwise nothing further happens here.
				if(isBeforeLogined()){
					ProductInfoResult.ProductDetail product = productDetailFragment.getProduct();
					
					// The product is null until the detail fragment has loaded it, and then the
					// click does nothing.
					if(product!=null){
						Intent intent = new Intent(mContext, OrderConfirmActivity.class);
						
						ShopCartResult.ShopCartProduct shopCartProduct = new ShopCartResult.ShopCartProduct();
						shopCartProduct.product_id = product_id;
						shopCartProduct.product_name = product.name;
						if(product.images!= null &&!product.images.isEmpty()){
							shopCartProduct.product_image = product.images.get(0).imageurl;
						}
						
						shopCartProduct.product_price = product.price;
						shopCartProduct.product_quantity = product.quantity;
						
						int product_num = productDetailFragment.getProduct_num();
						// A zero quantity is rejected before any intent is started.
						if(product_num == 0){
							showToast("购买商品数量不能为0");
							break;
						}
						shopCartProduct.product_num = product_num;
						
						List<ShopCartResult.ShopCartProduct> list = new ArrayList<ShopCartResult.ShopCartProduct>();
						list.add(shopCartProduct);
						intent.putExtra("order", (Serializable) list);
						// Total is price times quantity; for example, 12.5 and 3 give 37.5.
						intent.putExtra("totalPrice", product.price * product_num);
						startActivity(intent);
					}
				}
				break;
			case R.id.tv_add_cartshop:
				int product_num = productDetailFragment.getProduct_num();
				if(product_num == 0){
					showToast("购买商品数量不能为0");
					break;
				}
				requestAddToCart(product_id, product_num);
				break;
			case R.id.rl_shopcart_layout:
				Intent intent = new Intent(mContext, ShopCartActivity.class);
				// Tells ShopCartActivity it was opened from here through the "isJump" extra.
				intent.putExtra("isJump", true);
				startActivity(intent);
				break;
		}
	}
	
	private void requestAddToCart(String id,int num){
		boolean success = NetRequest.requestProductAddCart(this,id, num);
		// When the request call reports failure, the badge is reset to the stored count; success
		// is handled in onResponsed.
		if(!success){
			ts_shopcart_count.setText(String.valueOf(pu.getInt("shopcartCount", 0)));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.PRODUCTREADDCART_RESULT) { // 加入购物车
			ResponseResult result = req.getData();
			// "1000" marks success. The count grows by the fragment's quantity when the response
			// arrives, so a stored 2 plus a quantity of 3 saves 5.
			if ("1000".equals(result.getCode())) { // 成功加入购物车
				int totalCount = pu.getInt("shopcartCount", 0);
				
				totalCount += productDetailFragment.getProduct_num();
				pu.putInt("shopcartCount", totalCount);
				
				ts_shopcart_count.setText(String.valueOf(totalCount));
				showToast(result.getMessage());
				ts_shopcart_count.setVisibility(View.VISIBLE);
			} else { // 加入购物车错误
				showToast(result.getMessage());
			}
		}
		// The dialog is dismissed for every response, whatever its API type.
		disMissDialog();
	}

}
