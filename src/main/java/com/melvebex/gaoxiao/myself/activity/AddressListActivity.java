/*
 * Lists the customer's delivery addresses. The boolean extra isThirdJump picks between two modes.
 * The list is requested in onResume, and each successful reply builds a new AddressAdapter. In
 * picker mode, tapping a row returns that address to the caller with RESULT_OK and closes the
 * screen. Otherwise the tap opens AddressEditActivity. The title-bar cross icon opens
 * AddressAddActivity in both modes.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.AddressAdapter;
import com.melvebex.gaoxiao.myself.bean.AddressesResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;
import com.melvebex.widget.ExpandedListView;

import java.util.List;

/**
 * @ClassName: AddressListActivity
 * @Description: 地址列表页面
 */
public class AddressListActivity extends BaseActivity{
    
    private ExpandedListView lv_address_list;
    /**
     * Replaced on each successful reply. Row taps index into it by position, so it must match the
     * adapter's current data.
     */
    private List<AddressesResult.Address> addressList;
    private AddressAdapter adapter;
    private Context mContext;
    /**
     * Read once in initData. False, the default, means browse-and-edit mode.
     */
    private boolean isThirdJump;
    
    @Override
    public int getLayout() {
        return R.layout.myself_address_list_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        initView();
        initData();
    }
    
    private void initView(){
        setTitle("选择地址");
        showTitleRightImage(R.drawable.ic_cross);
        setTitleRightImageListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // After an address is added and that screen closes, onResume here fetches the list
                // again.
                Intent intent = new Intent(mContext, AddressAddActivity.class);
                startActivity(intent);
            }
        });
        
        lv_address_list = (ExpandedListView) findViewById(R.id.lv_address_list);
        lv_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isThirdJump){
                    AddressesResult.Address address = addressList.get(position);
                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus the chosen address.
                    Intent intent = getIntent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                } else{
                    Intent intent = new Intent(mContext, AddressEditActivity.class);
                    intent.putExtra("address",addressList.get(position));
                    startActivity(intent);
                }
            }
        });
    }
    
    private void initData(){
        // Defaults to false when the caller did not set the extra.
        isThirdJump = getIntent().getBooleanExtra("isThirdJump", false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        requestAddressList();
    }

    @Override
    public void OnViewClick(View v) {
        
    }
    
    private void requestAddressList(){
        RequestParams params = new RequestParams(this);
        // The user id and token are stored under "userid" and "token", with an empty string sent
        // when either is missing.
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        showProgressDialog();
        execApi(ApiType.ADDRESSES_RESULT, params);
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.ADDRESSES_RESULT) {
            AddressesResult result = (AddressesResult) req.getData();
            if ("1000".equals(result.getCode())) {
                addressList = result.result;
                // A null list keeps whatever adapter was set before.
                if (addressList != null) {
                    // The adapter also receives isThirdJump. Its edit callback opens the editor
                    // for the address it reports, so editing stays possible in picker mode.
                    adapter = new AddressAdapter(mContext, isThirdJump, addressList, new AddressAdapter.AddressItemEditListener() {
                        
                        @Override
                        public void onClick(AddressesResult.Address address) {
                            Intent intent = new Intent(mContext, AddressEditActivity.class);
                            intent.putExtra("address",address);
                            startActivity(intent);
                        }
                    });
                    lv_address_list.setAdapter(adapter);
                }
            } else {
                showToast(result.getMessage());
            }
        }
        // The progress dialog from requestAddressList is closed after any reply.
        disMissDialog();
    }

}
