/*
 * Validates a scanned QR code and starts the matching signing flow. handleQrCode reads the
 * template id, then parseQrCode checks the format, parses the code and verifies its signature over
 * the original data against an embedded Base64 value. Any failure reaches the listener as
 * QR_VERIFY_ERROR with the QRCODE_FORMAT hint. Template "c" signs the single id held in the
 * content, and template "b" signs by the code's data and uuid, both through SignManager. The
 * loading dialog shown at the start is closed on every path before a signing call or error
 * callback.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.app.Activity;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.qrcode.sdk.QREntity;
import cn.org.bjca.qrcode.sdk.QRUtils;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码签名方法
 */
public final class QrCodeSignHandler {

    /**
     * 二维码签名
     *
     * @param qrCodeContent 二维码内容
     * @param listener      签名成功或失败监听
     */
    public static void handleQrCode(Activity activity, final String clientId, String qrCodeContent, final YWXListener listener) {
        DialogUtils.showLoading(activity);
        String tag;
        try {
            // A code whose template id can't be read stops here, before any signature check.
            tag = QRUtils.getTemplateId(qrCodeContent);
        } catch (Exception e) {
            Logs.e("二维码解析失败", e);
            ResultBean result = new ResultBean(ErrorCode.QR_VERIFY_ERROR, ErrorHint.QRCODE_FORMAT);
            listener.callback(result.toJson());
            DialogUtils.closeLoading();
            return;
        }
        // Returns null for a bad format, a failed signature check or any exception, so one null
        // check covers all of them.
        QREntity qrEntity = QrCodeSignHandler.parseQrCode(qrCodeContent);
        if (qrEntity == null) {
            ResultBean result = new ResultBean(ErrorCode.QR_VERIFY_ERROR, ErrorHint.QRCODE_FORMAT);
            listener.callback(result.toJson());
            DialogUtils.closeLoading();
            return;
        }

        // Closed before the switch, so the loading dialog is gone when the signing flow or the
        // error callback begins.
        DialogUtils.closeLoading();
        // 直接请求签名
        switch (tag) {
            // C模版
            case "c":
                // Template c carries one id in its content. It is wrapped into a one-element list,
                // and clientId is passed for both of the first two string arguments of signData.
                String eId = qrEntity.getContent();
                List<String> list = new ArrayList<String>();
                list.add(eId);
                SignManager.signData(activity, clientId, clientId, list, listener);
                break;

            case "b":
                String uuid = qrEntity.getUuid();
                // Template b hands the QR data and uuid to signBySysTag.
                SignManager.signBySysTag(activity, clientId, qrEntity.getData(), uuid, listener);
                break;

            default:
                // Any other template id is rejected with the same error as an unreadable code.
                listener.callback(new ResultBean(ErrorCode.QR_VERIFY_ERROR, ErrorHint.QRCODE_FORMAT).toJson());
                break;
        }
    }

    /**
     * 1，先检查二维码格式
     * 2，验证签名
     */
    private static QREntity parseQrCode(String qrcodeData) {

        QREntity entity = null;
        try {
            // The format check comes first, so analyzeQR is reached only for codes that pass it.
            boolean ret = QRUtils.verifyQRFormat(qrcodeData);

            if (!ret) {
                return null;
            }

            byte[] verifyData;
            // initQR runs on the content before analyzeQR parses it.
            QRUtils.initQR(qrcodeData);

            // 解析二维码
            entity = QRUtils.analyzeQR(qrcodeData);
            // The bytes checked are the UTF-8 encoding of the original data's string form, paired
            // with the Base64-decoded signed_data.
            String data = entity.getOriData().toString();

            // 被签数据
            verifyData = data.getBytes("UTF-8");
            // 签名
            byte[] signature = Base64.decode(entity.getSigned_data());
            // 应用证书信息
            String appPubBase64 = "MIIE7zCCA9egAwIBAgIKQAAAAAAAABUhEzANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjAeFw0xMjEyMTExNjAwMDBaFw0xNzEyMTIxNTU5NTlaMD0xCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARVQU1TMQ0wCwYDVQQLDARVQU1TMRAwDgYDVQQDDAdVQU1TUlNBMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsLnkJaVr5hdNlqPNhU+YW4LctrwuDCeUb+GHSPNd/g83nNGibYWqNmYgyVw2jZPTDNrZDw/piWhPsV9iWY0Ie6zuUbrKRQEWBEuQxXhEoRv92nw1BWzd7vvOk63Xss7iWqLn8PvE6a4OJC90mWPDQFfiLl49SYbK5QvfD5lY5TQIDAQABo4ICXjCCAlowHwYDVR0jBBgwFoAU+7fUVhdYjCN91fhCAdTtd5tX6+kwDAYDVR0PBAUDAwf4ADArBgNVHRAEJDAigA8yMDEyMTIxMjAwMDAwMFqBDzIwMTcxMjEyMjM1OTU5WjAJBgNVHRMEAjAAMIGvBgNVHR8EgacwgaQwbaBroGmkZzBlMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjERMA8GA1UEAxMIY2E0Y3JsMjMwM6AxoC+GLWh0dHA6Ly9sZGFwLmJqY2Eub3JnLmNuL2NybC9wdGNhL2NhNGNybDIzLmNybDARBglghkgBhvhCAQEEBAMCAP8wKgYLYIZIAWUDAgEwCQoEG2h0dHA6Ly9iamNhLm9yZy5jbi9iamNhLmNydDAMBgUqVgsHCQQDSkoxMA8GCGCGSAGG+EQCBANKSjEwGwYIKlaGSAGBMAEEDzAxMTAwMDEwMDA0MzA4MjARBgYqVgsHAQgEBzUwQ0BKSjEwgbAGA1UdIASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEAbBuZBS/FvQfCXTwJTjUTjPrph+U7Uo00kLu0n412w340Be4luGpR/9lYvtKrEJ1baRbNdaeC2LVFuxaHaNrYeMESu2HEX3Duu1AuZGK25OpydS4cdGv42FaGlodBTAxQC8prJsCUP/fAhHRDul1tMV9VwZfj/3paPZz88Honz6MY0NvnFDUD8ufdlqqOZc8bv+buDR4fvll8UeJwMA573feYA85SZauamSsUwKT/QWYlBvqJrw5eKcQLS+lNjssM9AQ4vFpG8cY0JE7xoQugf7gNO3xJUAjkslcFzGpuwi1GrJuchsrnXO/bGAl5bAuR7E0b3/6hDOruQCR6l1A3/g==";
            // The final false is passed as is; a false result rejects the code just like a format
            // error.
            boolean digestVerifyResult = WSecurityEnginePackage.constainer.loadWSecXAppInterface().verifySignedData(appPubBase64, verifyData, signature, false);
            if (!digestVerifyResult) {
                return null;
            }
        } catch (Exception e) {
            // Exceptions from parsing, decoding or verification are logged and mapped to null, so
            // the caller reports them as a format error.
            Logs.e("解析二维码签名出错：", e);
            return null;
        }
        return entity;
    }

}
