package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the flow steps that run off the main thread: each does its gateway call, stores what
 * the activity and the factories read, and posts the what-code of the next step; a failure is
 * reported and ends the flow.
 */
abstract class SignetRunnable implements Runnable {

    protected final Context context;
    protected final Handler handler;

    SignetRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // run() is final so every step reports failures the same way. After an exception this step
        // posts no next what-code.
        try {
            execute();
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        } catch (RuntimeException e) {
            // Any runtime failure becomes "0x12200000" with its message, e.g. "异常:null" when the
            // exception has no message. Errors are not caught.
            AndroidUtil.handleException(new SignetApiException("0x12200000", "异常:" + e.getMessage()), handler);
        }
    }

    abstract void execute() throws SignetApiException;

    String msspID() {
        // This is read on every call, so steps after userFound() see the newly stored user.
        return ShareStoreUtil.getInfo(context, "CURRENT_MSSP_ID");
    }

    CoreDataBaseDao dao() {
        return CoreDataBaseDao.getDaoInstance(context);
    }

    /** A request with the current user's access token. */
    Map<String, Object> request() throws SignetApiException {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("accessToken", dao().getInfo(msspID(), "_TOKEN"));
        return request;
    }

    /** A request of this app and device, before a user is logged in. */
    Map<String, Object> deviceRequest() {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
        request.put("deviceInfo", AndroidUtil.getDeviceInfo(context));
        return request;
    }

    <T> T post(String path, Object request, Class<T> responseClass) throws SignetApiException {
        return HttpUtil.postRequest(context, path, JsonUtil.object2Json(request), responseClass);
    }

    /** The gateway answers errCode "0" for success. */
    static void check(String errCode, String errMsg) throws SignetApiException {
        // A null errCode is not "0", so it also counts as failure and throws.
        if (!"0".equals(errCode)) {
            throw new SignetApiException(errCode, errMsg);
        }
    }

    /**
     * Keeps the user that the gateway found for activation (his row, token, phone, the app's
     * policy) and goes on to the live check or the activation page (2114).
     */
    void userFound(ActiveDeviceResponse response) throws SignetApiException {
        // The answer is checked before anything is written, so a refused activation stores no user
        // data.
        check(response.getErrCode(), response.getErrMsg());
        ShareStoreUtil.setInfo(context, "APP_POLICY", response.getAppPolicy());
        // CURRENT_MSSP_ID is switched first, so every later msspID() call refers to this user. The
        // row is inserted before its values are updated.
        ShareStoreUtil.setInfo(context, "CURRENT_MSSP_ID", response.getMsspID());
        dao().insertMsspID(response.getMsspID());
        dao().updateInfo(response.getMsspID(), "_TOKEN", response.getAccessToken());
        dao().updateInfo(response.getMsspID(), "_USER_PHONE", response.getMobile());
        next(2114, null);
    }

    /**
     * Signs a sign job's data with the user's key opened by the PIN and hands the signatures to
     * the gateway (path), which checks them; the jobs with their results, the certificate and the
     * job id go into the result map.
     */
    void finishSigning(String path, String groupId, List<SignDataInfos> infos, String algorithm, String signType,
                       String dataType, String pin) throws SignetApiException {
        String msspID = msspID();
        UserSignInitDataFinishRequest request = new UserSignInitDataFinishRequest();
        request.setVersion("2.0");
        request.setAccessToken(dao().getInfo(msspID, "_TOKEN"));
        request.setSignDataGroupId(groupId);
        // Every signature is computed on the device before the request is sent; the gateway then
        // checks them.
        request.setSignDataInfos(CalculateUtil.signDataFinish(context, infos, algorithm, signType, dataType, msspID, pin));
        UserSignInitDataFinishResponse response = post(path, request, UserSignInitDataFinishResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // The certificate is looked up under the non-offline key name (false), plus "_CERT".
        SignetResultFactory.resultMap.put("USER_CERT",
                dao().getInfo(msspID, CalculateUtil.keyName(algorithm, signType, false) + "_CERT"));
        SignetResultFactory.resultMap.put("SIGN_DATA_LIST", response.getSignDataInfos());
        // The job id stored is the groupId passed in, not one taken from the response.
        SignetResultFactory.resultMap.put("SIGN_DATA_JOB_ID", groupId);
    }

    void next(int what, Object obj) {
        // The handler delivers the what-code and object, so these steps never touch the activity
        // directly.
        AndroidUtil.sendMessage(what, obj, handler);
    }

    /** Ends the flow with success. */
    void success() {
        // The result map is filled before 2110 is posted, so the receiver always finds ERR_CODE
        // and ERR_MSG.
        SignetResultFactory.resultMap.put("ERR_CODE", "0x00000000");
        SignetResultFactory.resultMap.put("ERR_MSG", "成功");
        next(2110, null);
    }
}
