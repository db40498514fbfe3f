/*
 * Probes the gateway host taken from the stored server address, and either throws, which run()
 * reports and which ends the flow, or posts the next what-code.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

/**
 * Checks that the network is there (2112), or ends the flow.
 */
public class NetCheckRunnable extends SignetRunnable {

    public NetCheckRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        // The "/MSSPServer/" path is removed, so the reachability test targets the host part of
        // SERV_URL rather than the service path.
        if (!HttpUtil.netWorkAvaliable(context, ShareStoreUtil.getInfo(context, "SERV_URL").replace("/MSSPServer/", ""))) {
            // Thrown directly, so next() below is not reached.
            throw new SignetApiException("0x18000002", "网络不可用，请检查网络设置");
        }
        next(2112, null);
    }
}
