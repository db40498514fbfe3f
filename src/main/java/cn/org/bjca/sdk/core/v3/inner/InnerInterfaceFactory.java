/*
 * Builds the InnerInterface that routes each inner call to a static manager. Contract signing goes
 * to SignManage.sign with the activity, client id, business ids and listener. Starting and
 * stopping automatic signing go to SignAutoManager with the client id and the result hash.
 */
package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;

import cn.org.bjca.sdk.core.inner.manage.SignAutoManager;
import cn.org.bjca.sdk.core.inner.manage.SignManage;
import cn.org.bjca.sdk.core.kit.YWXListener;

import java.util.List;

/**
 * Makes the InnerInterface: contract signing through SignManage, automatic signing through
 * SignAutoManager.
 */
public class InnerInterfaceFactory {

    public static InnerInterface getInstance() {
        // Each call returns a new anonymous implementation that keeps no fields, so any instance
        // behaves like any other.
        return new InnerInterface() {
            @Override
            public void signWithFirmId(Activity activity, String clientId, String firmId, List<String> businessIds,
                                       YWXListener listener) {
                SignManage.sign(activity, clientId, businessIds, listener);
            }

            @Override
            public void signForSignAuto(Activity activity, String clientId, String userName, String resultHash,
                                        YWXListener listener) {
                SignAutoManager.startSignAuto(activity, clientId, resultHash, listener);
            }

            @Override
            public void stopSignAuto(Activity activity, String clientId, String userName, String resultHash,
                                     YWXListener listener) {
                SignAutoManager.stopSignAuto(activity, clientId, resultHash, listener);
            }
        };
    }
}
