/*
 * One step on the runnable base. It builds an add-sign-job request from bundle values plus the
 * item list already in the shared result map, then posts it. After the reply's code is checked,
 * the whole response is stored as JSON and request code 2118 is passed on.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

import java.util.Map;

/**
 * Adds the caller's data (SIGN_DATA_LIST) as a sign job to sign (2118).
 */
public class AddSignJobIdRunnable extends SignetRunnable {

    private final Bundle bundle;

    public AddSignJobIdRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        Map<String, Object> request = request();
        request.put("algoPolicy", bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO"));
        request.put("dataType", bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE"));
        request.put("signType", bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"));
        request.put("memo", bundle.getString("BUNDLE_KEY_ADD_MEMO"));
        // The items come from the shared map, not the bundle, so SIGN_DATA_LIST must be put there
        // before this runs; if it is absent, the entry is null.
        request.put("signDataInfos", SignetResultFactory.resultMap.get("SIGN_DATA_LIST"));
        AddSignDataJobResponse response = post("m2/addsignjob", request, AddSignDataJobResponse.class);
        // The reply's code is checked first; the storing and the next step run only if check
        // returns normally.
        check(response.getErrCode(), response.getErrMsg());
        // The reply is kept as JSON text in tmpResult under TEMP_ADD_SIGN_RESULT. clearData also
        // empties tmpResult, so it lasts only until the flow's result is built.
        SignetResultFactory.tmpResult.put("TEMP_ADD_SIGN_RESULT", JsonUtil.object2Json(response));
        next(2118, null);
    }
}
