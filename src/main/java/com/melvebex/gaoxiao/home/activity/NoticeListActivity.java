/*
 * Shows the notice board list: it first fills the list from a notice list passed in the launching
 * Intent, then requests fresh notices for the current unit and swaps them in when the reply
 * arrives. Pull-down refresh repeats that request, and tapping a row opens NoticeDetailActivity
 * with the chosen notice. noticeList and adapter are shared by the Intent data, the response
 * handler and the click handler.
 */
package com.melvebex.gaoxiao.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.RndApplication;
import com.melvebex.gaoxiao.home.adapter.NoticeAdapter;
import com.melvebex.gaoxiao.home.bean.HomeResult;
import com.melvebex.gaoxiao.home.bean.NoticesResult;
import com.melvebex.my.xview.XListView;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

import java.util.List;

/**
 * 公告栏列表
 *
 */
public class NoticeListActivity extends BaseActivity implements XListView.IXListViewListener {

    private Context mContext;
    private XListView lv_notice_list;
    private NoticeAdapter adapter;
    /**
     * Holds the notices currently shown; each successful reply replaces it and the row click
     * handler reads it, so it must stay in step with the adapter's list.
     */
    private List<HomeResult.HomeBean.Notice> noticeList;

    @Override
    public int getLayout() {
        return R.layout.home_notice_list;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        // initView must run before initData, which attaches the adapter to lv_notice_list; the
        // request goes out last so its reply finds the list ready.
        initView();
        initData();
        requestNoticeList();// 公告列表请求
    }

    private void initView() {
        setTitle("公告栏");// 设置标题栏标题

        lv_notice_list = (XListView) findViewById(R.id.lv_notice_list);
        lv_notice_list.setPullRefreshEnable(true);// 设置下拉刷新
        lv_notice_list.setPullLoadEnable(false);// 设置上拉加载
        lv_notice_list.setAutoLoadEnable(false);// 设置自动加载更多
        lv_notice_list.setXListViewListener(this);// 设置监听接口

        lv_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                // The click position is reduced by one before indexing noticeList, so the row at
                // position 1 opens the first notice.
                intent.putExtra("notice", noticeList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // Null when the launcher passed no list; the screen then stays empty until the request
        // below returns.
        noticeList = (List<HomeResult.HomeBean.Notice>) getIntent().getSerializableExtra("noticeList");// 获取传入的公告列表
        if (noticeList != null) {
            adapter = new NoticeAdapter(mContext, noticeList);
            lv_notice_list.setAdapter(adapter);
        }
    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        requestNoticeList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 请求公告数据
     */
    private void requestNoticeList() {
        RequestParams params = new RequestParams(mContext);
        // Uses the saved unt_id, falling back to RndApplication.currentUnt_id when none is saved.
        params.put("unt_id", pu.getString("unt_id", RndApplication.currentUnt_id));
        execApi(ApiType.NOTICES_RESULT, params);
    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi() == ApiType.NOTICES_RESULT) { // 公告列表
            NoticesResult result = (NoticesResult) req.getData();
            // Only the code "1000" counts as success; any other code shows the server's message
            // and leaves the list as it was.
            if ("1000".equals(result.getCode())) {
                lv_notice_list.setVisibility(View.VISIBLE);
                NoticesResult.NoticeResult noticeResult = result.result;
                if (noticeResult.noticeList != null) {
                    noticeList = noticeResult.noticeList;
                    // If no list came in the Intent, the adapter is created on the first
                    // successful reply; later replies hand it the new list and redraw.
                    if (adapter == null) {
                        adapter = new NoticeAdapter(mContext, noticeList);
                        lv_notice_list.setAdapter(adapter);
                    } else {
                        adapter.setNoticeList(noticeList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("暂无公告");
                }
            } else {
                showToast(result.getMessage());
            }
        }
        // Runs after every response, errors and other API types included, so a pull-down refresh
        // ends even when the reply is a failure.
        lv_notice_list.stopRefresh();// 停止刷新
    }

}
