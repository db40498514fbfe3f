/*
 * Posts the same token-only request bean as EnterpriseSealBaseRunnable but to the total endpoint,
 * stores the whole combined result object under ENTERPRISE_RESULT_INFO after the errCode check,
 * then ends the flow through success().
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealRequest;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/**
 * Fetches the user's enterprise with the pictures of all its seals, and ends the flow.
 */
public class EnterpriseTotalRunnable extends SignetRunnable {

    public EnterpriseTotalRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        EnterPriseSealRequest request = new EnterPriseSealRequest();
        request.setAccessToken(dao().getInfo(msspID(), "_TOKEN"));
        EnterpriseSealTotalInfo response = post("m2/getenterprisesealtotal", request, EnterpriseSealTotalInfo.class);
        // A non-"0" errCode throws a SignetApiException, which run() passes to
        // AndroidUtil.handleException instead of posting the success what-code.
        check(response.getErrCode(), response.getErrMsg());
        SignetResultFactory.resultMap.put("ENTERPRISE_RESULT_INFO", response.getEnterPriseResultInfo());
        success();
    }
}
