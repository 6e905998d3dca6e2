/*
 * Shows one notice passed in the intent extra "notice": its title, time and description fill three
 * text views, and the title bar gets a share button. It sends no requests and handles no view
 * clicks, so both callbacks are left empty.
 */
package com.melvebex.gaoxiao.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HomeResult;
import com.melvebex.protocol.Request;

/**
 * 首页 - 公告详情
 */
public class NoticeDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;
    private HomeResult.HomeBean.Notice notice;

    @Override
    public int getLayout() {
        return R.layout.home_notice_detail;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView must come first, because initData writes to the views that initView finds.
        initView();
        initData();
    }

    private void initView() {
        setTitle("公告消息详情");
        showTitleRightImage(R.drawable.ic_share_detail);
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(null, null, null);
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void initData() {
        notice = (HomeResult.HomeBean.Notice) getIntent().getSerializableExtra("notice");
        // Without the extra, the three views keep whatever text the layout gives them.
        if (notice != null) {
            tv_title.setText(notice.title);
            tv_time.setText(notice.time);
            tv_content.setText(notice.description);
        }
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResponsed(Request req) {
    }
}
