/*
 * Posts a token-only request bean, checks the answer, then copies the enterprise name and seal
 * list into the shared result map before success(), so ENTERPRISE_NAME and ENTERPRISE_SEAL_LIST
 * are written only after a successful call.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealRequest;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/**
 * Fetches the user's enterprise and the list of its seals, and ends the flow.
 */
public class EnterpriseSealBaseRunnable extends SignetRunnable {

    public EnterpriseSealBaseRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        EnterPriseSealRequest request = new EnterPriseSealRequest();
        // The token comes from the current user's database row, keyed by the msspID that userFound
        // stored at activation.
        request.setAccessToken(dao().getInfo(msspID(), "_TOKEN"));
        EnterpriseSealBaseInfo response = post("m2/getenterpriseseals", request, EnterpriseSealBaseInfo.class);
        // Checked before anything is stored, so a failed call adds no enterprise entries to the
        // map.
        check(response.getErrCode(), response.getErrMsg());
        SignetResultFactory.resultMap.put("ENTERPRISE_NAME", response.getEnterpriseName());
        SignetResultFactory.resultMap.put("ENTERPRISE_SEAL_LIST", response.getList());
        success();
    }
}
