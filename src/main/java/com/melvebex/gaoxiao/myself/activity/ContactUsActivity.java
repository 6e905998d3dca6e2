/*
 * Shows the contact text in a WebView. It requests SETTING_RESULT with type 3 once the title bar
 * and WebView are set up. onResponsed turns four HTML entities in the description back into
 * characters and renders the result as HTML. When the code is not "1000" it shows a toast instead.
 * The progress dialog is closed after every response.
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
 * @ClassName: ContactUsActivity
 * @Description: 设置—联系客服页面
 */
public class ContactUsActivity extends BaseActivity{
    
    /**
     * Set in initView, which runs before the request that fills it.
     */
    private WebView wv_contact_us;
    
    @Override
    public int getLayout() {
        return R.layout.myself_setting_contact_us;
    }
    
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView must come first, because the response handler writes into the WebView it finds.
        initView();
        initData();
    }
    
    private void initView(){
        setTitle("联系客服");
        showTitleRightImage(R.drawable.ic_menu);
        setTitleRightImageListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The menu opens beneath ll_title_right_img, which comes from BaseActivity.
                showMenu(ll_title_right_img);
            }
        });
        
        wv_contact_us = (WebView) findViewById(R.id.wv_contact_us);
        // No JavaScript. Zoom works by gesture only, the text is wrapped to one column, and the
        // default font size is 16.
        wv_contact_us.getSettings().setJavaScriptEnabled(false);
        wv_contact_us.getSettings().setSupportZoom(true);
        wv_contact_us.getSettings().setBuiltInZoomControls(false);
        wv_contact_us.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_contact_us.getSettings().setDefaultFontSize(16);
    }
    
    private void initData(){
        requestData();
    }

    @Override
    public void OnViewClick(View v) {
        
    }
    
    private void requestData(){
        RequestParams params = new RequestParams(this);
        // Type 3 selects the contact text. About-us uses 1 and about-software uses 2 on the same
        // api.
        params.put("type", 3);
        showProgressDialog();
        execApi(ApiType.SETTING_RESULT, params);
    }
    
    @Override
    public void onResponsed(Request req) {
        if(req.getApi() == ApiType.SETTING_RESULT){
            SettingsResult result = (SettingsResult) req.getData();
            // Only "1000" is success. A success with no result object shows nothing at all.
            if ("1000".equals(result.getCode())) {
                if(result.result != null){
                    // The text arrives with HTML entities. These four are turned back into
                    // characters so the WebView renders markup: "a &amp; b" becomes "a & b".
                    String description = result.result.description;
                    description = description.replaceAll("&quot;", "\"");
                    description = description.replaceAll("&lt;", "<");
                    description = description.replaceAll("&gt;", ">");
                    // Replacing &amp; after the others means "&amp;quot;" becomes the visible text
                    // "&quot;" instead of a quote mark.
                    description = description.replaceAll("&amp;", "&");
                    // Loaded as UTF-8 HTML, with empty strings for the base URL and history URL.
                    wv_contact_us.loadDataWithBaseURL("", description, "text/html", "utf-8", "");
                }
            } else {
                showToast(result.getMessage());
            }
        }
        // Dismisses the dialog after any reply.
        disMissDialog();
    }

}
