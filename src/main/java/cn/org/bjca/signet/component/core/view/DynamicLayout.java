/*
 * Builds a full-size LinearLayout holding one full-size WebView. Whether the API number is in
 * SignetCoreApiConfig.needNetReqSet decides the backgrounds of both. The constructor runs init
 * once with the given context and API number.
 */
package cn.org.bjca.signet.component.core.view;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;

public class DynamicLayout extends LinearLayout {

    public DynamicLayout(Context context, int apiName) {
        super(context);
        this.init(context, apiName);
    }


    /**
     * Each call adds another WebView without removing existing children, so calling it again after
     * construction leaves two WebViews in the layout.
     */
    public void init(Context context, int apiName) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 需要联网请求的接口使用透明背景，其余使用近乎透明的背景
        if (SignetCoreApiConfig.needNetReqSet.contains(apiName)) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            // An ARGB value whose alpha byte is 1, so a background is still drawn although it is
            // nearly invisible.
            setBackgroundColor(0x01000000);
        }

        /**
         * WebView对象
         */
        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 需要联网请求的接口，WebView背景同样透明
        if (SignetCoreApiConfig.needNetReqSet.contains(apiName)) {
            // Outside the set, the WebView keeps its default background.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        addView(webView);
    }

}
