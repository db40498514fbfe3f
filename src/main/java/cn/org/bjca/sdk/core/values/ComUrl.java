/*
 * Caches a base service URL that EnvCheck picks from the environment type in GlobalValue; it is
 * set at construction, and only another initUrl call makes a later environment change show up in
 * getBaseUrl.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

public class ComUrl {

    protected Context mContext;

    private String baseUrl;

    protected ComUrl(Context context) {
        mContext = context.getApplicationContext();
        initUrl();
    }

    public void initUrl() {
        EnvType envType = GlobalValue.getInstance().getEnvType();
        setBaseUrl(EnvCheck.getUrlByEnvType(envType));
    }

    private String setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this.baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Reads the environment type on each call, so the result can follow a change that the cached
     * base URL has not yet picked up.
     */
    public String getXbyUrl() {
        EnvType envType = GlobalValue.getInstance().getEnvType();
        Log.e("TAG", "get XbyUrl   baseUrl = " + getBaseUrl() + "\nEnvType = " + envType);
        return EnvCheck.getXbyUrlByDevId(envType);
    }
}
