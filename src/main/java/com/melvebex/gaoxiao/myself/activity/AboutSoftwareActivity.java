/*
 * Fetches one settings text from the server and shows it as HTML in a WebView. OnActCreate runs
 * initView to set up the title bar and the WebView, then initData to send the SETTING_RESULT
 * request with type 2. onResponsed decodes four HTML entities in the returned description and
 * loads it into the WebView. If the code is not "1000", it shows the server message instead. The
 * progress dialog opened before the request is closed at the end of onResponsed for every
 * response.
 */
package com.melvebex.gaoxiao.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.SettingsResult;
import com.melvebex.protocol.ApiType;
import com.melvebex.protocol.Request;
import com.melvebex.protocol.RequestParams;

/**
 * @ClassName: AboutSoftwareActivity
 * @Description: 设置—关于软件页面
 */
public class AboutSoftwareActivity extends BaseActivity{
    
    /**
     * Assigned in initView. The request is only sent after that, so the response always finds it
     * set.
     */
    private WebView wv_about_software;
    
    @Override
    public int getLayout() {
        return R.layout.myself_setting_about_software;
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView must run before initData, because the request started there writes into the
        // WebView that initView looks up.
        initView();
        initData();
    }
    
    private void initView(){
        setTitle("关于软件");
        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The menu is anchored to ll_title_right_img, a view that comes from BaseActivity.
                showMenu(ll_title_right_img);
            }
        });
        
        wv_about_software = (WebView) findViewById(R.id.wv_about_software);
        // JavaScript is off. Pinch zoom is allowed without on-screen controls, SINGLE_COLUMN fits
        // the text to the view width, and the base font size is 16.
        wv_about_software.getSettings().setJavaScriptEnabled(false);
        wv_about_software.getSettings().setSupportZoom(true);
        wv_about_software.getSettings().setBuiltInZoomControls(false);
        wv_about_software.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_about_software.getSettings().setDefaultFontSize(16);
    }
    
    private void initData(){
        requestData();
    }

    @Override
    public void OnViewClick(View v) {
        
    }
    
    private void requestData(){
        RequestParams params = new RequestParams(this);
        // The type value selects which settings text comes back. This same api is sent 1 by the
        // about-us page and 3 by the contact page.
        params.put("type", 2);
        showProgressDialog();
        execApi(ApiType.SETTING_RESULT, params);
    }
    
    @Override
    public void onResponsed(Request req) {
        if(req.getApi() == ApiType.SETTING_RESULT){
            SettingsResult result = (SettingsResult) req.getData();
            // Only code "1000" counts as success. A success with a null result leaves the WebView
            // empty and shows no message.
            if ("1000".equals(result.getCode())) {
                if(result.result != null){
                    // The text arrives with HTML entities. These four are turned back into
                    // characters so the WebView renders markup: "&lt;b&gt;Hi&lt;/b&gt;" becomes
                    // "<b>Hi</b>".
                    String description = result.result.description;
                    description = description.replaceAll("&quot;", "\"");
                    description = description.replaceAll("&lt;", "<");
                    description = description.replaceAll("&gt;", ">");
                    // &amp; is replaced last, so "&amp;lt;" ends up as the literal text "&lt;" and
                    // not as "<".
                    description = description.replaceAll("&amp;", "&");
                    wv_about_software.loadDataWithBaseURL("", description, "text/html", "utf-8", "");
                }
            } else {
                showToast(result.getMessage());
            }
        }
        // Runs for every response, including ones from other apis, so the dialog never stays open
        // after a reply.
        disMissDialog();
    }

}
