/*
 * Looks up one seal picture by the image id the caller put in the bundle, posting it with the
 * current user's token, and on a "0" errCode stores the returned picture under
 * ENTERPRISE_SEAL_IMAGE before ending the flow through success().
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageRequest;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/**
 * Fetches the picture of one of the enterprise's seals, and ends the flow.
 */
public class EnterpriseSealImgRunnable extends SignetRunnable {

    /**
     * Holds the caller's arguments. Only BUNDLE_KEY_IMAGEID is read, and an absent key leaves the
     * image id null in the request.
     */
    private final Bundle bundle;

    public EnterpriseSealImgRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        EnterPriseSealImageRequest request = new EnterPriseSealImageRequest();
        request.setAccessToken(dao().getInfo(msspID(), "_TOKEN"));
        request.setImageID(bundle.getString("BUNDLE_KEY_IMAGEID"));
        EnterpriseSealImg response = post("m2/getenterprisesealimage", request, EnterpriseSealImg.class);
        check(response.getErrCode(), response.getErrMsg());
        // Stored as the gateway returned it, with no decoding here.
        SignetResultFactory.resultMap.put("ENTERPRISE_SEAL_IMAGE", response.getEnterpriseImage());
        success();
    }
}
