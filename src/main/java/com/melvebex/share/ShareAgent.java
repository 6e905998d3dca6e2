/*
 * Builds ShareSDK share parameters and runs a share on a background thread, reporting the outcome
 * through MsgCenter. share starts a new thread that calls buildParams, looks up the platform by
 * name, attaches a Listener and calls share on it. buildParams first sets the fields common to
 * every platform, then turns imageUrl into a local path or a remote address by its prefix, and
 * then adds extras for some platforms. Listener fires the "sharesdk" message with 1 for success, 2
 * for cancel and 3 for error, which is how callers learn the result.
 */
package com.melvebex.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvebex.net.util.App;
import com.melvebex.net.util.MsgCenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 分享第三方代理类
 */
public class ShareAgent {
	
    /**
     * Platform names passed around as platname; buildParams picks its per-platform extras by
     * comparing against these.
     */
    public static final String WECHAT = Wechat.NAME;//微信
    public static final String WECHAT_MOMENTS = WechatMoments.NAME;//微信朋友圈
    public static final String SINA_WEIBO = SinaWeibo.NAME;//新浪微博
    public static final String QQ_ = QQ.NAME;//QQ
    public static final String QZONE = QZone.NAME;//QQ空间
    public static final String TENCENT_WEIBO = TencentWeibo.NAME;//腾讯微博

    /**
     * 分享
     * @param content		分享内容
     * @param imageUrl 		图片地址 	格式：http://xxx.png 或  "file" + 本地文件路径
     * @param contentLink 	链接地址
     * @param platname		分享的平台名称
     * @param bitmap 		分享的bitmap
     */
    public static void share(final String content, final String imageUrl, final String contentLink, final String platname, final Bitmap bitmap) {

        // Each call starts its own thread, so share returns before the outcome is known and
        // several shares can run at once.
        new Thread() {
            @Override
            public void run() {
                try {

                    Platform.ShareParams params = buildParams(content, imageUrl, contentLink, platname, bitmap);

                    // platname must match one of the NAME constants above; the outcome arrives
                    // only through the attached Listener.
                    Platform pf = ShareSDK.getPlatform(App.getApp(), platname);
                    pf.setPlatformActionListener(new Listener());

                    // 执行分享
                    pf.share(params);

                } catch (Exception e) {
                    // An exception here is only printed and no "sharesdk" message is fired, so a
                    // listener waiting on that message hears nothing.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 生成分享的参数
     */
    private static Platform.ShareParams buildParams(final String content, final String imageUrl, final String contentLink, final String platname, final Bitmap bitmap) {

        Platform.ShareParams params = new Platform.ShareParams();

        // 统一的内容
        params.setTitle("大学帮");
        params.setText(content);
        params.setTitleUrl(contentLink);
        // The same contentLink serves as both the title link and the page link.
        params.setUrl(contentLink);
        // 网页类型分享
        params.setShareType(Platform.SHARE_WEBPAGE);

        // 图片
        if(!TextUtils.isEmpty(imageUrl)){
            // A "file" prefix marks a local path: "file/sdcard/share.png" becomes imagePath
            // "/sdcard/share.png", since indexOf returns 0 and the substring starts after the 4
            // prefix characters.
            if(imageUrl.startsWith("file")){
                params.imagePath = imageUrl.substring(imageUrl.indexOf("file") + "file".length());
            }
            // Remote addresses are passed as they are; a non-empty value matching neither prefix
            // sets no image at all.
            if(imageUrl.startsWith("http")){
                params.setImageUrl(imageUrl);
            }
        }

        // 特定平台的内容
        if (WECHAT_MOMENTS.equals(platname)) {
            // Moments also gets the bitmap itself as image data, in addition to any path or URL
            // set above.
            params.setImageData(bitmap);
        } else if (QZONE.equals(platname)) {
            params.setSite("大学帮");
            params.setSiteUrl(contentLink);
        } else if (SINA_WEIBO.equals(platname)) {
            // Weibo text becomes the content followed directly by the link with no separator,
            // replacing the text set earlier.
            params.setText(content + contentLink);
        }
        return params;
    }
    
    /**
     * Loads an image from the app assets when the address has the "file" prefix (the rest is used
     * as the asset name) or over the network on the calling thread for "http", then scales it to
     * 150x150 px and recycles the source; it returns null after a caught exception or when neither
     * prefix matches.
     */
    private static Bitmap getImageData(final String imageUrl) {
        Bitmap image = null;
        if(imageUrl.startsWith("file")){
            try {
                InputStream stream = App.getApp().getAssets().open(imageUrl.substring(imageUrl.indexOf("file") + "file".length()));
                Bitmap bm = BitmapFactory.decodeStream(stream);
                image = Bitmap.createScaledBitmap(bm, 150, 150, true);
                bm.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(imageUrl.startsWith("http")){
            try {
                URL url = new URL(imageUrl);
                Bitmap bmp = BitmapFactory.decodeStream(url.openStream());
                image = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
       return image;
    }
    
    /**
     * Compresses bmp to JPEG at quality 100 and returns the bytes; with needRecycle true the
     * bitmap is recycled after compressing, so the caller must not use it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享返回信息处理监听
     */
    static class Listener implements PlatformActionListener {

        /**
         * Each callback prints a line and fires "sharesdk" with one code; cancel sends 2.
         */
        @Override
        public void onCancel(Platform platform, int action) {
            System.out.println("sharesdk:user cancel.");
            MsgCenter.fireNull("sharesdk", 2);
        }

        /**
         * Success sends 1; the response map res is not used.
         */
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            System.out.println("sharesdk:success.");
            MsgCenter.fireNull("sharesdk", 1);
        }

        /**
         * Errors print the throwable's stack trace and send 3.
         */
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            System.out.println("sharesdk:error.");
            t.printStackTrace();
            MsgCenter.fireNull("sharesdk", 3);
        }

    }

}
