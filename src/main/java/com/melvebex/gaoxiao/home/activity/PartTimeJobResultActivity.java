/*
 * Shows a confirmation screen after a submission, titled with the "title" extra and with a message
 * chosen by the "isPartTimeJob" extra.
 */
package com.melvebex.gaoxiao.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.protocol.Request;

public class PartTimeJobResultActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_part_time_job_result;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        // Defaults to true, so a caller that sets only "title", as PartTimeJobActivity does, gets
        // the submitted message; false shows the thank-you message instead.
        boolean isPartTimeJob = getIntent().getBooleanExtra("isPartTimeJob", true);
        TextView notice_tv = (TextView) findViewById(R.id.notice_tv);
        if (isPartTimeJob) {
            notice_tv.setText("你的申请已提交");
        } else {
            notice_tv.setText("非常感谢您对我们的大力支持");
        }
        this.setTitle(title);
        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(ll_title_right_img);
            }
        });
    }

    @Override
    public void OnViewClick(View v) {

    }

    /**
     * No requests are sent from this screen, so there is nothing to handle.
     */
    @Override
    public void onResponsed(Request req) {
    }
}
