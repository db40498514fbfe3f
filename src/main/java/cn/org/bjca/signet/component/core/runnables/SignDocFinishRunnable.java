/*
 * Reads the document job that SignDocuInitRunnable stored under TEMP_SIGNDOC_INIT_RESULT, signs it
 * through finishSigning against the document finish path, and then calls success().
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

/**
 * Signs the document's digest with the PIN the user gave, and ends the flow.
 */
public class SignDocFinishRunnable extends SignetRunnable {

    private final String pin;

    public SignDocFinishRunnable(Context context, String pin, Handler handler) {
        super(context, handler);
        this.pin = pin;
    }

    @Override
    void execute() throws SignetApiException {
        UserSignDocuInitResponse docu = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_SIGNDOC_INIT_RESULT"),
                UserSignDocuInitResponse.class);
        // Sign type "SIGN" and data type "HASH_DATA" are fixed here. In finishSigning they also
        // pick the key name whose certificate becomes USER_CERT.
        finishSigning("m2/signdocufinish", docu.getSignDataGroupId(), docu.getSignDataInfos(), docu.getSignAlgo(),
                "SIGN", "HASH_DATA", pin);
        success();
    }
}
