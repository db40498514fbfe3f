/*
 * Runs an OCR step whose request code depends on OcrOperType: GET_INFO uses 1015 and every other
 * type uses 1012. On the result it reads the error code and message, plus user fields on success,
 * from the static maps in SignetResultFactory. It then clears that data and passes a string map to
 * onOcrResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class OcrCallBack extends SignetBaseCallBack {

    private int requestCode;
    private OcrOperType operType;

    public OcrCallBack(Context context, OcrOperType operType) {
        super(context);
        this.operType = operType;
        requestCode = operType == OcrOperType.GET_INFO ? 1015 : 1012;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        if (requestCode == 1015) {
            // Both values must be read from resultMap before clearData runs. String.valueOf turns
            // a missing key into the text null.
            SignetResultFactory.ocrInfoMap.put("ERR_CODE", String.valueOf(SignetResultFactory.resultMap.get("ERR_CODE")));
            SignetResultFactory.ocrInfoMap.put("ERR_MSG", String.valueOf(SignetResultFactory.resultMap.get("ERR_MSG")));
            SignetResultFactory.clearData();
            onOcrResult(SignetResultFactory.ocrInfoMap);
        } else if (requestCode == 1012) {
            Map<String, String> map = new HashMap<>();
            map.put("ERR_CODE", String.valueOf(SignetResultFactory.resultMap.get("ERR_CODE")));
            map.put("ERR_MSG", String.valueOf(SignetResultFactory.resultMap.get("ERR_MSG")));
            // Only the code 0x00000000 adds the MSSP ID and mobile. For any other code, the map
            // holds just ERR_CODE and ERR_MSG.
            if (String.valueOf(SignetResultFactory.resultMap.get("ERR_CODE")).equalsIgnoreCase("0x00000000")) {
                map.put("USER_MSSPID", String.valueOf(SignetResultFactory.resultMap.get("USER_MSSPID")));
                map.put("USER_MOBILE", String.valueOf(SignetResultFactory.resultMap.get("USER_MOBILE")));
                // REGISTER_BACKINFO also takes the name and ID card number from ocrInfoMap rather
                // than from resultMap.
                if (operType == OcrOperType.REGISTER_BACKINFO) {
                    map.put("USER_NAME", String.valueOf(SignetResultFactory.ocrInfoMap.get("USER_NAME")));
                    map.put("USER_ID_CARD_NUMBER", String.valueOf(SignetResultFactory.ocrInfoMap.get("USER_ID_CARD_NUMBER")));
                }
            }
            SignetResultFactory.clearData();
            onOcrResult(map);
        }
    }

    public abstract void onOcrResult(Map<String, String> map);

}
