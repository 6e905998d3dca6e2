/*
 * Shows red-package records in two swipeable tabs, each a RedPackageRecordFragment told which list
 * it shows through a "type" argument. initView binds the pager and tab strip first, because
 * initData then builds the fragments and adapter and links the tab strip to the pager.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.adapter.RecordFragmentPagerAdapter;
import com.melvebex.gaoxiao.myself.fragment.RedPackageRecordFragment;
import com.melvebex.protocol.Request;
import com.melvebex.widget.SlidingTabLayout;
import com.melvebex.widget.SlidingTabPagerItem;

import java.util.ArrayList;
import java.util.List;

public class RedPackageRecordActivity extends BaseActivity{
    private SlidingTabLayout mTabLayout;
    private ViewPager vp_red_package_record_list;
    private List<String> titleList;
    private List<SlidingTabPagerItem> slidingTabPagerItemList = new ArrayList<SlidingTabPagerItem>();
    private RecordFragmentPagerAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.myself_red_package_record_layout;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        setTitle("红包记录");
        vp_red_package_record_list = (ViewPager) findViewById(R.id.vp_red_package_record_list);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);
    }

    private void initData() {
        titleList = new ArrayList<String>();
        titleList.add("获得记录");
        titleList.add("消费记录");
        int size = titleList.size();
        // Tab index i maps to type i+1, so the first title gets type 1 and the second type 2.
        // Adding a title adds a fragment with the next type.
        for(int i = 0;i<size;i++){
            RedPackageRecordFragment fragment = new RedPackageRecordFragment();
            Bundle bundle = new Bundle();
            //type:1获得记录；2消费记录
            bundle.putInt("type",i+1);
            fragment.setArguments(bundle);
            slidingTabPagerItemList.add(new SlidingTabPagerItem(titleList.get(i), fragment));
        }
        // The offscreen limit equals the tab count, so every fragment stays alive while swiping
        // instead of being rebuilt.
        vp_red_package_record_list.setOffscreenPageLimit(size);
        adapter = new RecordFragmentPagerAdapter(getSupportFragmentManager(), slidingTabPagerItemList);
        vp_red_package_record_list.setAdapter(adapter);
        mTabLayout.setViewPager(vp_red_package_record_list);
    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onResponsed(Request req) {

    }
}
