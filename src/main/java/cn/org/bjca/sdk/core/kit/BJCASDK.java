/*
 * Lazily builds one SdkFacade on the first getInstance call and returns that same SdkInterface on
 * every later call.
 */
package cn.org.bjca.sdk.core.kit;

import cn.org.bjca.sdk.core.v3.SdkFacade;

/**
 * 该部分是对外暴露出去的提供给APP调用的方法
 */
public class BJCASDK {
    private static SdkInterface bjcainstance;

    public static SdkInterface getInstance() {
        if (bjcainstance == null)
            bjcainstance = new SdkFacade();
        return bjcainstance;
    }
}
