/*
 * Adds the caller's document id to the token request, and on success spreads the single response
 * over four result-map keys before ending the flow.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import java.util.Map;

/**
 * Fetches a document's address, state, signature location and signature image, and ends the
 * flow.
 */
public class GetDocuInfoRunnable extends SignetRunnable {

    /**
     * Holds the caller's arguments. Only BUNDLE_KEY_DOCU_ID is read.
     */
    private final Bundle bundle;

    public GetDocuInfoRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        // Builds a new map on each run that already holds accessToken, so docuId is the only field
        // added.
        Map<String, Object> request = request();
        request.put("docuId", bundle.getString("BUNDLE_KEY_DOCU_ID"));
        DocuInfoResult response = post("m2/getdocuinfo", request, DocuInfoResult.class);
        check(response.getErrCode(), response.getErrMsg());
        SignetResultFactory.resultMap.put("DOCU_URL", response.getDocuURL());
        SignetResultFactory.resultMap.put("DOCU_STATUS", response.getDocuStatus());
        SignetResultFactory.resultMap.put("DOCU_LOCATION", response.getLocation());
        // Each value is stored as its getter returns it, with no check here.
        SignetResultFactory.resultMap.put("DOCU_SIGN_IMAGE", response.getPersionSingImage());
        success();
    }
}
