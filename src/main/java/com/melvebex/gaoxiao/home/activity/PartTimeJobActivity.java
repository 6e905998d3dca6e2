/*
 * Lists part-time crowdfunding items for the business passed in the Intent extra "data" and lets
 * the user order one. The list is requested on creation; the HB_CROWD_FUNDING reply builds the
 * adapter, which is given the shared onClickListener. That listener records the tapped item in
 * selectBean and sends ADD_TO_ORDER, and a successful reply opens PartTimeJobResultActivity titled
 * with that item.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.adapter.PartTimeJobAdapter;
import com.melvebex.gaoxiao.home.bean.AddToOrderResult;
import com.melvebex.gaoxiao.home.bean.CrowdFundingBean;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingBean;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

/**
 * 我要创业
 * 
 */
public class PartTimeJobActivity extends BaseActivity {

    private ListView lv_part_time_job;
    private CrowdFundingBean crowdFundingBean;
    private PartTimeJobAdapter mAdapter;
    /**
     * Passed into PartTimeJobAdapter; it expects the clicked view's tag to be the Integer row
     * position, so a view without that tag would fail when unboxed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless isBeforeLogined() returns true.
            if (isBeforeLogined()) {
                int position = (Integer) v.getTag();
                HbCrowdFundingBean bean = (HbCrowdFundingBean) mAdapter.getItem(position);
                // Kept so the ADD_TO_ORDER reply can title the result screen; a second tap before
                // the first reply overwrites it, so the title follows the latest tap.
                selectBean = bean;
                addToOrder(bean);
            }
        }
    };
    private HbCrowdFundingBean selectBean;

    @Override
    public int getLayout() {
        return R.layout.activity_part_time_job;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        this.setTitle("我要创业");
        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(ll_title_right_img);
            }
        });
        lv_part_time_job = (ListView) findViewById(R.id.lv_part_time_job);
    }

    private void initData() {
        // Must be present: requestData and addToOrder both dereference it, so a missing "data"
        // extra fails at launch.
        crowdFundingBean = (CrowdFundingBean) getIntent().getSerializableExtra("data");
        requestData();
    }

    private void requestData() {
        RequestParams params = new RequestParams(this);
        params.put("bus_id", crowdFundingBean.getBus_id());
        params.put("bus_type", crowdFundingBean.getBus_type());
        execApi(ApiType.HB_CROWD_FUNDING, params);
    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.HB_CROWD_FUNDING) {
            HbCrowdFundingResult result = (HbCrowdFundingResult) req.getData();
            if ("1000".equals(result.getCode())) {
                // A new adapter is built for each successful reply, replacing any earlier one.
                mAdapter = new PartTimeJobAdapter(this, result.getResult(), onClickListener);
                lv_part_time_job.setAdapter(mAdapter);
            } else {
                showToast(result.getMessage());
            }
        } else if (req.getApi() == ApiType.ADD_TO_ORDER) {
            AddToOrderResult result = (AddToOrderResult) req.getData();
            if ("1000".equals(result.getCode())) {
                Intent intent = new Intent(this, PartTimeJobResultActivity.class);
                intent.putExtra("title", selectBean.getTitle());
                startActivity(intent);
            } else {
                showToast(result.getMessage());
            }
        }
    }

    /**
     * 兼职众筹下单
     * 
     * @param bean
     */
    private void addToOrder(HbCrowdFundingBean bean) {
        RequestParams params = new RequestParams(this);
        params.put("bus_id", bean.getBus_id());
        params.put("bue_id", bean.getBue_id());
        // bus_type comes from the launching bean rather than the tapped item; customer_id and
        // token are read from saved preferences and default to empty strings.
        params.put("bus_type", crowdFundingBean.getBus_type());
        params.put("customer_id", pu.getString("userid", ""));
        params.put("token", pu.getString("token", ""));
        execApi(ApiType.ADD_TO_ORDER, params);
    }
}
