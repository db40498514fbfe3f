/*
 * Keeps one BaseModel, built from the Context of the first getModel call; synchronized so
 * concurrent first calls create only one, and later contexts are ignored.
 */
package cn.org.bjca.sdk.core.manage;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.model.BaseModel;

public class InnerModelHolder {

    private static BaseModel model;

    public static synchronized BaseModel getModel(Context context) {
        if (model == null) {
            model = new BaseModel(context);
        }
        return model;
    }
}
