/*
 * Starts the certificate download screen with the phone and the client id as extras, after handing
 * the listener to ResultReporter so that whatever the screen reports reaches it.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.app.Activity;
import android.content.Intent;

import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;

/**
 * Opens the certificate download screen for the phone; its result goes to the listener.
 */
public class CertDownloader {

    private final Activity activity;
    private final YWXListener listener;

    public CertDownloader(Activity activity, YWXListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void download(String clientId, String phone) {
        // ResultReporter holds a single listener, so another screen opened before this one reports
        // replaces it.
        ResultReporter.setListener(listener);
        Intent intent = new Intent(activity, CertDownActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("clientId", clientId);
        activity.startActivity(intent);
    }
}
