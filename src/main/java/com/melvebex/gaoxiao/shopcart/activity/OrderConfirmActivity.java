/*
 * Confirms a shopping-cart order before it is sent to the server. initData reads the goods total,
 * item count and product list from the launching Intent, works out the payable amount with
 * postage, and asks the server for the welfare-fund (hongbao) amounts. The delivery address and
 * the payment way are chosen in other screens started for a result, and their replies fill the
 * fields that are read at submission. requestCommitOrder builds the COMMIT_ORDER_RESULT request
 * from that state. onResponsed handles both server replies: the hongbao amounts unlock the
 * welfare-fund toggle, and a successful commit updates local counters and hands the order to
 * OrderDoneActivity.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.activity.ProductDetailActivity;
import com.melvebex.gaoxiao.myself.activity.AddressListActivity;
import com.melvebex.gaoxiao.myself.bean.AddressesResult;
import com.melvebex.gaoxiao.myself.bean.OrderDetailResult;
import com.melvebex.gaoxiao.shopcart.adapter.OrderProductAdapter;
import com.melvebex.gaoxiao.shopcart.bean.HongbaoAmountResult;
import com.melvebex.gaoxiao.shopcart.bean.ShopCartResult;
import com.melvebex.net.util.App;
import com.melvebex.net.util.NetRequest;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.ExpandedListView;
import com.melvebex.widget.MyRelativeLayout;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description 确认订单
 */
public class OrderConfirmActivity extends BaseActivity {

	private RelativeLayout rl_address;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private ExpandedListView lv_order_product_list;
	private EditText et_remark;
	private List<ShopCartResult.ShopCartProduct> productList; // 商品列表
	private OrderProductAdapter adapter;
	private TextView tv_pay_way;
	private AddressesResult.Address address;
	private TextView tv_transport_cost;
	/**
	 * Amount shown as payable without welfare funds: the goods total cut to two decimals, plus 1.0
	 * postage when the total is below 19.9. The toggle subtracts allow_total from it for display
	 * only.
	 */
	private BigDecimal settlementPrice;
	private TextView tv_cost;
	private double totalPrice;
	private TextView tv_select_address;
	private ScrollView sc_scrollview;
	private MyRelativeLayout rl_activity_screen;
	private ToggleButton tb_use_hongbao;
	private RelativeLayout rl_pay_hongbao_option;
	private TextView tv_hongbao_amount; // 福利金总额
	private TextView tv_hongbao_use_money; // 可用福利金
	private BigDecimal total; // 福利金总额
	private BigDecimal allow_total; // 可用福利金
	private Context mContext;
	private int productCount; // 商品总数量

	@Override
	public int getLayout() {
		return R.layout.shopcart_order_confirm;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		// Views must be bound before initData writes prices and the adapter into them.
		initView();
		initData();
	}

	private void initView() {
		setTitle("确认订单");
		tv_transport_cost = (TextView) findViewById(R.id.tv_transport_cost);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_select_address = (TextView) findViewById(R.id.tv_select_address);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		lv_order_product_list = (ExpandedListView) findViewById(R.id.lv_order_product_list);
		tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
		sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
		rl_activity_screen = (MyRelativeLayout) findViewById(R.id.rl_activity_screen);
		et_remark = (EditText) findViewById(R.id.et_remark);
		setViewClick(R.id.rl_address_info);
		setViewClick(R.id.rl_pay_way);
		setViewClick(R.id.tv_commit_order);
		rl_activity_screen.setOnSizeChangedListener(new MyRelativeLayout.OnSizeChangedListener() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				int change = h - oldh;
				// layout shrank noticeably (e.g. soft keyboard shown)
				if (change < -100) {
					handler.post(new Runnable() {
						public void run() {

						}
					});
				}

			}
		});
		lv_order_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into productList, the same list the
				// adapter was built from.
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				intent.putExtra("product_id",
						productList.get(position).product_id);
				startActivity(intent);
			}
		});
		rl_pay_hongbao_option = (RelativeLayout) findViewById(R.id.rl_pay_hongbao_option);
		tb_use_hongbao = (ToggleButton) findViewById(R.id.tb_use_hongbao);
		tb_use_hongbao
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the display changes here. For example, with settlementPrice 16.67
						// and allow_total 5.0 the cost reads ￥11.67; unchecking restores ￥16.67.
						if (isChecked) {
							rl_pay_hongbao_option.setVisibility(View.VISIBLE);
							tv_cost.setText("￥"
									+ settlementPrice.subtract(allow_total));
						} else {
							rl_pay_hongbao_option.setVisibility(View.GONE);
							tv_cost.setText("￥" + settlementPrice);
						}
					}
				});
		// allow_total is set only by the GET_HONGBAO_AMOUNT reply, and the checked branch above
		// subtracts it, so the toggle stays unclickable until that reply arrives.
		tb_use_hongbao.setClickable(false);
		tv_hongbao_amount = (TextView) findViewById(R.id.tv_hongbao_amount);
		tv_hongbao_use_money = (TextView) findViewById(R.id.et_hongbao_use_money);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0, which is below 19.9, so postage is then added.
		totalPrice = intent.getDoubleExtra("totalPrice", 0);
		productCount = intent.getIntExtra("productCount", 0);
		// ROUND_DOWN truncates the total: 15.678 becomes 15.67, and because that is under 19.9 the
		// result is 16.67.
		settlementPrice = BigDecimal.valueOf(totalPrice)
				.setScale(2, BigDecimal.ROUND_DOWN);
		// This 19.9 threshold must match the is_postage flag computed in requestCommitOrder.
		if (totalPrice >= 19.9) {
			tv_transport_cost.setText("￥0.0");
		} else {
			settlementPrice = settlementPrice.add(BigDecimal.valueOf(1.0d));
		}

		// The value already has scale 2, so the text is unchanged.
		tv_cost.setText("￥" + settlementPrice.setScale(2, BigDecimal.ROUND_DOWN));
		// Unchecked cast of the Serializable extra; when it is absent, no adapter is set.
		productList = (List<ShopCartResult.ShopCartProduct>) intent.getSerializableExtra("order");
		if (productList != null) {
			adapter = new OrderProductAdapter(mContext, productList);
			lv_order_product_list.setAdapter(adapter);
		}
		NetRequest.requestHongbaoAmount(this, productList);
		// The dialog is closed by disMissDialog at the end of onResponsed.
		showProgressDialog();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit_order:
			requestCommitOrder();
			break;
		case R.id.rl_address_info:
			Intent intent = new Intent(mContext, AddressListActivity.class);
			intent.putExtra("isThirdJump", true);
			// Request code 2 marks the address reply in onActivityResult.
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_pay_way:
			intent = new Intent(mContext, PayWayActivity.class);
			// The current label is passed so the chooser knows the present choice.
			intent.putExtra("payWay", tv_pay_way.getText().toString());
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the payment-way reply and code 2 the address reply. A null data Intent leaves
		// everything unchanged.
		if (1 == requestCode) {
			if (data != null) {
				String payWay = data.getStringExtra("payWay");
				tv_pay_way.setText(payWay);
				if ("在线支付".equals(payWay)) {
					pay_method = 1;
					tb_use_hongbao.setEnabled(true);
				} else if ("货到付款".equals(payWay)) {
					pay_method = 2;
					tb_use_hongbao.setEnabled(false);
					// Unchecking fires the toggle listener, which hides the option row and
					// restores the full price.
					tb_use_hongbao.setChecked(false);
					// 货到付款不使用福利金
				}
			}
		} else if (2 == requestCode) {
			if (data != null) {
				address = (AddressesResult.Address) data.getSerializableExtra("address");
				if (address != null) {
					// The address row becomes visible and the "select address" prompt is cleared
					// once an address exists.
					rl_address.setVisibility(View.VISIBLE);
					tv_name.setText(address.name);
					tv_phone.setText(address.telephone);
					tv_address.setText(address.address_1);
					tv_select_address.setText("");
				}
			}
		}
	}

	/**
	 * Changed only by the payment-way reply; it is sent with the order and decides which counter
	 * onResponsed increments.
	 */
	private int pay_method = 1; // 1 在线支付 2 货到付款
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
		}
	};

	private void requestCommitOrder() {
		// An order cannot be sent without an address chosen through AddressListActivity.
		if (address == null) {
			showToast("请选择收货信息");
			return;
		}
		// When not logged in, nothing is sent and no message is shown.
		if (isLogin()) {
			StringBuffer ids = new StringBuffer();
			for (ShopCartResult.ShopCartProduct product : productList) {
				ids.append(product.product_id + "," + product.product_num + "+");
			}
			// Entries are "id,count" joined by "+", so the trailing "+" is dropped: products 12×2
			// and 15×1 give "12,2+15,1+", which becomes "12,2+15,1".
			ids = new StringBuffer(ids.subSequence(0, ids.length() - 1));
			RequestParams params = new RequestParams(mContext);
			params.put("customer_id", pu.getString("userid", ""));
			params.put("token", pu.getString("token", ""));
			params.put("address_id", address.address_id);
			params.put("products", ids.toString());
			params.put("comment", et_remark.getText().toString());
			// Flag 1 means postage is charged, using the same threshold as initData.
			params.put("is_postage", totalPrice >= 19.9 ? 0 : 1);
			params.put("order_type", 1);
			params.put("pay_method", pay_method);
			params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
			// The text shown as usable funds is sent unchanged, but only if it parses as a number;
			// otherwise the hongbao parameter is omitted.
			if (tb_use_hongbao.isChecked()) {
				String hongbaoEditTextStr = tv_hongbao_use_money.getText().toString();
				try {
					Double.parseDouble(hongbaoEditTextStr);
					params.put("hongbao", hongbaoEditTextStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showProgressDialog("正在提交订单...");
			execApi(ApiType.COMMIT_ORDER_RESULT, params);
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi() == ApiType.COMMIT_ORDER_RESULT) {
			OrderDetailResult result = (OrderDetailResult) req.getData();
			// Code "1000" marks success; any other code only shows the server message.
			if ("1000".equals(result.getCode())) {
				
				if (App.getApp().user != null) {
					// Online payment raises the awaiting-payment count and cash on delivery raises
					// the awaiting-receipt count on the cached user.
					switch (pay_method) {
					case 1:
						App.getApp().user.daifu++;
						break;
					case 2:
						App.getApp().user.daishou++;
						break;
					}
				}

				int totalCount = pu.getInt("shopcartCount", 0);
				pu.putInt("shopcartCount", totalCount - productCount); // 本地购物车数量中减去本单中的商品数量
				
				OrderDetailResult.OrderDetail order = result.result;
				if (App.getApp().user != null) {
					// The order's hongbao string is parsed and deducted from the user's cached
					// welfare-fund balance.
					App.getApp().user.totalhongbao -= Double.valueOf(order.hongbao);
				}
				
				Intent intent = new Intent(mContext, OrderDoneActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("pay_method", pay_method);
				startActivity(intent);
				// Finishing keeps the back button from returning to an already submitted order.
				finish();
			} else {
				showToast(result.getMessage());
			}
		} else if (ApiType.GET_HONGBAO_AMOUNT == req.getApi()) {
			HongbaoAmountResult amountResult = (HongbaoAmountResult) req.getData();
			if ("1000".equals(amountResult.getCode())) {
				try {
					// 参与该商品福利金总额
					double totalHongbao = Double.valueOf(amountResult.result.total);
					total = BigDecimal.valueOf(totalHongbao);
				} catch (Exception e) {
					// An unparsable or missing total falls back to 0.0, so the text below is
					// always set.
					total = BigDecimal.valueOf(0.0d);
					e.printStackTrace();
				}
				try {
					// 当前购物车商品可使用福利金
					double allow_totalHongbao = Double.valueOf(amountResult.result.allow_total);
					allow_total = BigDecimal.valueOf(allow_totalHongbao);
				} catch (Exception e) {
					allow_total = BigDecimal.valueOf(0.0d);
					e.printStackTrace();
				}
				// BigDecimal.valueOf(double) goes through Double.toString, so a total of 5 shows
				// as "5.0".
				tv_hongbao_amount.setText(total.toString());
				tv_hongbao_use_money.setText(allow_total.toString());
				tb_use_hongbao.setClickable(true);
			}
		}
		// Runs for every reply, closing the dialog opened by initData or requestCommitOrder.
		disMissDialog();
	}

}
