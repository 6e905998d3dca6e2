/*
 * Shows a fixed shipping-fee explanation page with a menu icon on the right of the title bar; it
 * loads no data and handles no clicks or responses.
 */
package com.melvebex.gaoxiao.shopcart.activity;

import android.os.Bundle;
import android.view.View;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.Request;

public class ShipInstructionActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.shopcart_ship_instruction;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
	}

	private void initView() {
		setTitle("运费说明");
		showTitleRightImage(R.drawable.ic_menu);
		// The menu is anchored to ll_title_right_img, the title-bar view inherited from
		// BaseActivity that holds the icon.
		setTitleRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(ll_title_right_img);
			}
		});
	}

	private void initData() {
		
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void onResponsed(Request req) {
		
	}

}
