/*
 * Runs a PIN-based signing job on a background thread without opening an activity. It validates
 * the inputs, checks the network and requires a local record for the MSSP id. It then logs in to
 * get an access token, checks the key state, fetches the job's data with signinit, signs locally
 * with the PIN and submits the signatures with signdatafinish. It merges the server's per-job
 * results into the list. Each outcome is written into the static SignetResultFactory.resultMap.
 * The finally block calls onSignDataPinResult with a result from SignDataPinFactory, whether the
 * run succeeded or threw a SignetApiException.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignDataPinFactory;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.List;

public abstract class SignDataWithPinCallBack {

    private String msspID;

    private String signJobId;

    private String pin;

    private Context context;

    private SignDataWithPinCallBack() {

    }

    public SignDataWithPinCallBack(Context context, String msspID, String signJobId, String pin) {
        this.context = context;
        this.msspID = msspID;
        this.signJobId = signJobId;
        this.pin = pin;
    }

    /**
     * Returns at once. The result arrives on the new worker thread, not the main thread, so a
     * subclass that touches UI has to post back to the main thread.
     */
    public void jump() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The empty-parameter and PIN-format checks write ERR_CODE and ERR_MSG
                    // directly instead of throwing. They skip the catch block and go straight to
                    // finally.
                    if (StringUtil.isEmpty(msspID)
                            || StringUtil.isEmpty(signJobId)
                            || StringUtil.isEmpty(pin)) {
                        SignetResultFactory.resultMap.put("ERR_CODE", "0x12200001");
                        SignetResultFactory.resultMap.put("ERR_MSG", "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (!StringUtil.checkPinValue(pin)) {
                        SignetResultFactory.resultMap.put("ERR_CODE", "0x12100000");
                        SignetResultFactory.resultMap.put("ERR_MSG", "\u53c2\u6570\u5f02\u5e38 :  : \u4f20\u5165\u7684pin\u7801\u957f\u5ea6\u4e0d\u80fd\u5c0f\u4e8e6\u6216\u5927\u4e8e12\uff0c\u4e14\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26");

                    } else {
                        // Initialisation runs before any stored value is read through
                        // ShareStoreUtil below.
                        SignetCoreApiConfig.init(context);
                        // "/MSSPServer/" is stripped from the stored server URL before the
                        // reachability check. For example, "host/MSSPServer/" is checked as
                        // "host". If the network is unavailable, the else branch throws
                        // 0x18000002.
                        if (HttpUtil.netWorkAvaliable(context,
                                ShareStoreUtil.getInfo(context, "SERV_URL").replace("/MSSPServer/", ""))) {

                            CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
                            // With no local record for msspID, the else branch throws 0x14300001
                            // and no request is sent.
                            if (dao.localHasRecord(msspID)) {
                                UserAutoLoginRequest userLoginRequest = new UserAutoLoginRequest();
                                userLoginRequest.setAppId(ShareStoreUtil.getInfo(context, "APP_ID"));
                                userLoginRequest.setDeviceInfo(AndroidUtil.getDeviceInfo(context));
                                userLoginRequest.setMsspID(msspID);
                                UserAutoLoginResponse userAutoLoginResponse = HttpUtil.postRequest(context, "m2/userlogin", JsonUtil.object2Json(userLoginRequest), UserAutoLoginResponse.class);
                                // An errCode of "0", compared case-insensitively, means success.
                                // Any other code is rethrown with the server's code and message in
                                // the matching else branch.
                                if (userAutoLoginResponse.getErrCode().equalsIgnoreCase("0")) {
                                    // The token and handwriting image are saved locally before the
                                    // later steps, so they stay stored even if key-state, signinit
                                    // or signdatafinish fails.
                                    dao.updateInfo(msspID, "_TOKEN", userAutoLoginResponse.getAccessToken());

                                    CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_HANDWRITE_IMG", userAutoLoginResponse.getSignImage());

                                    GetKeyStateRequest getKeyStateRequest = new GetKeyStateRequest();
                                    getKeyStateRequest.setAccessToken(userAutoLoginResponse.getAccessToken());
                                    GetKeyStateResponse getKeyStateResponse = HttpUtil.postRequest(context, "m2/getuserkeystate", getKeyStateRequest, GetKeyStateResponse.class);
                                    // PIN_LOCKED is checked before errCode, so a locked key always
                                    // produces the lock-time message, even when errCode is
                                    // non-zero.
                                    if ("PIN_LOCKED".equalsIgnoreCase(getKeyStateResponse.getState())) {
                                        throw new SignetApiException("\u5bc6\u94a5\u5df2\u51bb\u7ed3,\u8bf7 " + AndroidUtil.showLockTime(getKeyStateResponse.getLockTime()) + "\u540e\u91cd\u8bd5");
                                    }
                                    if (!getKeyStateResponse.getErrCode().equalsIgnoreCase("0")) {
                                        throw new SignetApiException(getKeyStateResponse.getErrMsg());
                                    }
                                    
                                    UserSignInitRequest userSignInitRequest = new UserSignInitRequest();
                                    userSignInitRequest.setAccessToken(userAutoLoginResponse.getAccessToken());
                                    // Both signinit and signdatafinish send version "2.0".
                                    userSignInitRequest.setVersion("2.0");
                                    userSignInitRequest.setSignDataGroupId(signJobId);
                                    UserSignInitResponse userSignInitResponse = HttpUtil.postRequest(context, "m2/signinit", userSignInitRequest, UserSignInitResponse.class);
                                    if (!userSignInitResponse.getErrCode().equalsIgnoreCase("0")) {
                                        throw new SignetApiException(userSignInitResponse.getErrCode(), userSignInitResponse.getErrMsg());
                                    }

                                    // The algorithm, sign type, data type and group id all come
                                    // from the server's response, not from the caller. The finish
                                    // request sends the server's group id rather than signJobId.
                                    List<SignDataInfos> signDataInfos = userSignInitResponse.getSignDataInfos();
                                    String algorithm = userSignInitResponse.getAlgoPolicy();
                                    String signType = userSignInitResponse.getSignType();
                                    String dataType = userSignInitResponse.getDataType();
                                    String signDataGroupId = userSignInitResponse.getSignDataGroupId();

                                    // This is the only step that uses the PIN for signing. It
                                    // returns the list that is sent to signdatafinish, while the
                                    // signinit list is kept for merging results.
                                    List<SignDataInfos> signDataInfoList = CalculateUtil.signDataFinish(context,
                                            signDataInfos, algorithm, signType, dataType, msspID, pin);

                                    UserSignInitDataFinishRequest userSignInitDataFinishRequest = new UserSignInitDataFinishRequest();
                                    userSignInitDataFinishRequest.setVersion("2.0");
                                    userSignInitDataFinishRequest.setAccessToken(userAutoLoginResponse.getAccessToken());
                                    userSignInitDataFinishRequest.setSignDataGroupId(signDataGroupId);
                                    userSignInitDataFinishRequest.setSignDataInfos(signDataInfoList);

                                    UserSignInitDataFinishResponse userSignInitDataFinishResponse = HttpUtil.postRequest(context, "m2/signdatafinish", userSignInitDataFinishRequest, UserSignInitDataFinishResponse.class);
                                    if (!userSignInitDataFinishResponse.getErrCode().equalsIgnoreCase("0")) {
                                        throw new SignetApiException(userSignInitDataFinishResponse.getErrMsg());
                                    }

                                    // Copy the server's signing results back onto the matching local jobs
                                    for (int i = 0; i < signDataInfos.size(); i++) {
                                        // Matches jobs by ID, case-insensitively, in a nested
                                        // scan. A local job missing from the response keeps its
                                        // signinit values. If the response has duplicate IDs, the
                                        // last match wins.
                                        for (int j = 0; j < userSignInitDataFinishResponse.getSignDataInfos().size(); j++) {
                                            if (signDataInfos.get(i).getSignDataJobID().equalsIgnoreCase(userSignInitDataFinishResponse.getSignDataInfos().get(j).getSignDataJobID())) {
                                                signDataInfos.get(i).setSignature(userSignInitDataFinishResponse.getSignDataInfos().get(j).getSignature());
                                                signDataInfos.get(i).setErrCode(userSignInitDataFinishResponse.getSignDataInfos().get(j).getErrCode());
                                                signDataInfos.get(i).setBusinessId(userSignInitDataFinishResponse.getSignDataInfos().get(j).getBusinessId());
                                                // A sign parameter already present locally is kept.
                                                // The server's value is used only to fill an empty
                                                // one.
                                                if (StringUtil.isEmpty(signDataInfos.get(i).getSignParame())) {
                                                    signDataInfos.get(i).setSignParame(userSignInitDataFinishResponse.getSignDataInfos().get(j).getSignParame());
                                                }

                                            }
                                        }

                                    }
                                    
                                    // The certificate key comes from the algorithm and the sign
                                    // type, with RSA tested first. For example, "SM2" with "AUTH"
                                    // gives "_SM2_AUTH_CERT", and "RSA" with any other type gives
                                    // "_RSA_SIGN_CERT". If neither name appears, key stays empty.
                                    String key = "";
                                    if (algorithm.contains("RSA")) {
                                        key = signType.equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                                    } else if (algorithm.contains("SM2")) {
                                        key = signType.equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                                    }
                                    String certStr = CoreDataBaseDao.getDaoInstance(context).getInfo(msspID, key);
                                    
                                    // Only the success path writes the certificate, job list, job
                                    // id, PIN and ERR_CODE 0x00000000 into the shared static map.
                                    SignetResultFactory.resultMap.put("USER_CERT", certStr);
                                    SignetResultFactory.resultMap.put("SIGN_DATA_LIST", signDataInfos);
                                    SignetResultFactory.resultMap.put("SIGN_DATA_JOB_ID", signJobId);
                                    SignetResultFactory.resultMap.put("USER_PIN", pin);
                                    SignetResultFactory.resultMap.put("ERR_CODE", "0x00000000");
                                    SignetResultFactory.resultMap.put("ERR_MSG", "\u6210\u529f");

                                } else {
                                    throw new SignetApiException(userAutoLoginResponse.getErrCode(), userAutoLoginResponse.getErrMsg());
                                }

                            } else {

                                throw new SignetApiException("0x14300001", "\u672c\u5730\u65e0\u8bc1\u4e66");

                            }
                        } else {
                            throw new SignetApiException("0x18000002", "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                        }
                    }
                } catch (SignetApiException e) {
                    // Only SignetApiException is caught here. Any other exception leaves run()
                    // after the finally block has run.
                    AndroidUtil.handleException(e);
                } finally {

                    // Runs after both success and failure, on the worker thread.
                    onSignDataPinResult(SignDataPinFactory.getInstance().createSignDataPinResult());

                }
            }
        }).start();


    }

    /**
     * Invoked from the background thread started by jump.
     */
    public abstract void onSignDataPinResult(SignDataPinResult result);


}
