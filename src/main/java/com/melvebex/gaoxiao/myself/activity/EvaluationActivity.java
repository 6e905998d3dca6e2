/*
 * Lets the user rate and comment on one product of an order. The order and the product arrive as
 * serializable Intent extras and fill the header views in initData. Tapping commit checks the
 * rating and sends an evaluation request, whose reply comes back through onResponsed. On success
 * the product is marked evaluated in the order object, the user's daiping counter may drop by one,
 * and the updated order goes back to the caller with RESULT_OK before the screen closes. A size
 * listener on the root layout scrolls to the bottom when the keyboard shrinks the window.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.net.util.App;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.protocol.bean.SystemResult;
import com.melvebex.widget.MyRelativeLayout;

public class EvaluationActivity extends BaseActivity {
	private Context mContext;
	private TextView tv_order_num;
	private TextView tv_order_time;
	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_count;
	private RatingBar rb_order_product_score;
	private EditText et_evaluation_content;
	
	private ScrollView sc_scrollview;
	private MyRelativeLayout rl_activity_screen;
	/**
	 * Stays true unless the response loop finds a product whose status is still 0; the user's
	 * daiping counter is decremented only while it is true.
	 */
	private boolean isOrderEvaluated = true;
	@Override
	public int getLayout() {
		return R.layout.myself_evaluation;
	}
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		initData();
	}
	private void initView(){
		setTitle("评价");
		showTitleRightImage(R.drawable.ic_menu);
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
		
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		rb_order_product_score = (RatingBar) findViewById(R.id.rb_order_product_score);
		et_evaluation_content = (EditText) findViewById(R.id.et_evaluation_content);
		
		sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
		rl_activity_screen = (MyRelativeLayout) findViewById(R.id.rl_activity_screen);
		
		setViewClick(R.id.tv_commit);
		
		// When the layout shrinks (soft keyboard shown), scroll to the bottom
		rl_activity_screen.setOnSizeChangedListener(new MyRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// A height drop of more than 100 px, for example 1200 to 700 when the keyboard
				// opens, takes the else branch; smaller changes do nothing.
				if(h-oldh>100){
					
				}else if(oldh-h > 100){
					// Posting to the handler runs the scroll on a later turn of the main message
					// loop, not inside the size callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							sc_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
	}

	/**
	 * Both are read from the Intent in initData and must be non-null before any view is filled or
	 * a request is built.
	 */
	private OrderDetailResult.OrderDetail orderDetail;
	private OrderDetailResult.OrderDetail.OrderDetailProduct product;
	private void initData(){
		Intent intent = getIntent();
		orderDetail = (OrderDetailResult.OrderDetail) intent.getSerializableExtra("orderDetail");
		product = (OrderDetailResult.OrderDetail.OrderDetailProduct) intent.getSerializableExtra("product");
		
		tv_order_num.setText(orderDetail.order_no);
		tv_order_time.setText(orderDetail.date_added);
		ImageLoader.getInstance().displayImage(product.image, iv_image);
		tv_name.setText(product.name);
		tv_price.setText(product.price);
		tv_count.setText("数量: " + product.quantity);
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			commitFeedback();
			break;
		}
	}
	private void commitFeedback(){
		// A RatingBar with no stars returns 0, which is rejected, so every submitted evaluation
		// carries a positive rating.
		float rating = rb_order_product_score.getRating();
		String content = et_evaluation_content.getText().toString();
		if(rating <= 0){
			showToast("请对该商品进行评分");
		}else{
			RequestParams params = new RequestParams(mContext);
			params.put("customer_id", pu.getString("userid", ""));
			params.put("token", pu.getString("token", ""));
			params.put("order_id", orderDetail.order_id);
			params.put("product_id", product.product_id);
			params.put("rating", rating);
			if(TextUtils.isEmpty(content)){
				// An empty comment is replaced with a fixed default text instead of being sent
				// blank.
				content = "好评";
			}
			params.put("content", content);
			params.put("author", pu.getString("username", ""));
			showProgressDialog("正在提交评价信息...");
			execApi(ApiType.ORDER_PRODUCT_EVALUATE_RESULT, params);
		}
	}
	
	/**
	 * Its handleMessage does nothing; the handler is used only to post the scroll Runnable.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
		}
	};

	@Override
	public void onResponsed(Request req) {
		if(req.getApi() == ApiType.ORDER_PRODUCT_EVALUATE_RESULT){
			SystemResult result = (SystemResult) req.getData();
			if("1000".equals(result.getCode())){
				// Walks every product of the order. The one just rated gets status 1, and any
				// product still at 0 clears isOrderEvaluated, so the counter below drops only when
				// all products are rated.
				for(OrderDetailResult.OrderDetail.OrderDetailProduct orderDetailProduct : orderDetail.product_info){
					if(orderDetailProduct.product_id.equals(product.product_id)){
						orderDetailProduct.status = 1;
					}
					if(orderDetailProduct.status == 0){
						isOrderEvaluated = false;
					}
				}
				if(isOrderEvaluated){
					App.getApp().user.daiping--;
				}
				// The caller gets the same orderDetail, now with the updated statuses, under the
				// extra name it was sent in.
				Intent intent = getIntent();
				intent.putExtra("orderDetail", orderDetail);
				setResult(RESULT_OK, intent);
				super.onBackPressed();
			}
			// Shown on both success and failure; the dialog below is dismissed for any response.
			showToast(result.getMessage());
		}
		disMissDialog();
	}

}
