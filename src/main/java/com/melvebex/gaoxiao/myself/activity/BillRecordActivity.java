/*
 * Shows two swipeable tabs, each holding a BillRecordFragment. The tab titles are 充值记录 and 消费记录.
 * initData pairs each title with a fragment, gives the list to RecordFragmentPagerAdapter, and
 * links the SlidingTabLayout to the pager. The activity makes no requests of its own, so
 * onResponsed is empty.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.RecordFragmentPagerAdapter;
import com.melvebex.gaoxiao.myself.fragment.BillRecordFragment;
import com.melvebex.protocol.Request;
import com.melvebex.widget.SlidingTabLayout;
import com.melvebex.widget.SlidingTabPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BillRecordActivity
 * @Description: 账单记录页面
 */
public class BillRecordActivity extends BaseActivity{
    private ViewPager vp_bill_record_list;
    private SlidingTabLayout mTabLayout;
    private List<String> titleList;
    private RecordFragmentPagerAdapter adapter;
    /**
     * Filled in initData. Its order sets the tab order.
     */
    private List<SlidingTabPagerItem> slidingTabPagerItemList = new ArrayList<SlidingTabPagerItem>();
    
    @Override
    public int getLayout() {
        return R.layout.myself_bill_record_layout;
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }
    
    private void initView(){
        setTitle("账单记录");
        vp_bill_record_list = (ViewPager) findViewById(R.id.vp_bill_record_list);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);
    }
    
    private void initData(){
        titleList = new ArrayList<String>();
        titleList.add("充值记录");
        titleList.add("消费记录");
        int size = titleList.size();
        // Each fragment gets the argument type = i + 1. 充值记录 gets 1 and 消费记录 gets 2.
        for(int i=0;i<size;i++){
            BillRecordFragment fragment = new BillRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i+1);
            fragment.setArguments(bundle);
            slidingTabPagerItemList.add(new SlidingTabPagerItem(titleList.get(i), fragment));
        }
        // The limit equals the tab count (2), so neither page is destroyed when the user swipes
        // between them.
        vp_bill_record_list.setOffscreenPageLimit(size);
        adapter = new RecordFragmentPagerAdapter(getSupportFragmentManager(), slidingTabPagerItemList);
        vp_bill_record_list.setAdapter(adapter);
        // Called after setAdapter, so the tab strip attaches to a pager that already has its
        // pages.
        mTabLayout.setViewPager(vp_bill_record_list);
    }

    @Override
    public void OnViewClick(View v) {
        
    }
    @Override
    public void onResponsed(Request req) {
    }
}
