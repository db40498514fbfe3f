/*
 * Shows the certificate decoded from UserModel's Base64 text: the holder's subject name, the
 * validity dates, and a line with the PIN exemption state. Three buttons call CertManager. Update
 * and PIN reset report through a listener that refreshes the exemption line and shows the returned
 * JSON as a toast. The exemption button clears the kept PIN when exemption is on; otherwise it
 * asks CertManager to keep the PIN, passing 7. Every finish reports success through
 * ResultReporter.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.activity.BaseYwxActivity;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.v3.manage.CertManager;
import cn.org.bjca.sdk.core.v3.manage.ResultReporter;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

/**
 * The user's certificate: its holder and validity, and the actions on it (update, reset the PIN,
 * PIN exemption on or off). Leaving the screen reports to the caller.
 */
public class CertInfoActivity extends BaseYwxActivity {

    /**
     * Kept as a field so that showExemption can refresh this line after each action.
     */
    private TextView exemption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView holder = new TextView(this);
        TextView validity = new TextView(this);
        // Any exception while decoding or parsing puts ErrorHint.CERT_NOT_EXISTS in place of the
        // holder and leaves the validity line empty.
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(Base64.decode(UserModel.getCert(), Base64.DEFAULT)));
            holder.setText("证书持有人：" + cert.getSubjectX500Principal().getName());
            // SimpleDateFormat uses the device's default time zone, so near midnight the shown day
            // can differ from the certificate's UTC date.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            validity.setText("有效期：" + format.format(cert.getNotBefore()) + " 至 " + format.format(cert.getNotAfter()));
        } catch (Exception e) {
            holder.setText(ErrorHint.CERT_NOT_EXISTS);
        }
        layout.addView(holder);
        layout.addView(validity);
        exemption = new TextView(this);
        layout.addView(exemption);
        final String clientId = getIntent().getStringExtra("clientId");
        final YWXListener toast = new YWXListener() {
            @Override
            public void callback(String json) {
                showExemption();
                showToast(json);
            }
        };
        addButton(layout, "更新证书", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertManager.updateCert(CertInfoActivity.this, clientId, toast);
            }
        });
        addButton(layout, "重置密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertManager.resetPin(CertInfoActivity.this, clientId, toast);
            }
        });
        addButton(layout, "切换免密", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning exemption off takes effect at once, so the line is refreshed here.
                // Turning it on goes through the listener, which refreshes the line when
                // CertManager reports back.
                if (CertManager.isPinExempt()) {
                    CertManager.clearPin(CertInfoActivity.this);
                    showExemption();
                } else {
                    CertManager.keepPin(CertInfoActivity.this, clientId, 7, toast);
                }
            }
        });
        setContentView(layout);
        showExemption();
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void showExemption() {
        exemption.setText(CertManager.isPinExempt() ? "免密：已开启" : "免密：未开启");
    }

    @Override
    public void finish() {
        // The report comes before super.finish and runs on every finish, including back. So the
        // caller gets a success result even when no action was taken or an action's answer was a
        // failure.
        ResultReporter.report(new ResultBean(ErrorCode.SUCCESS, ErrorHint.SUCCESS).toJson());
        super.finish();
    }
}
