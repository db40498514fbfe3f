/*
 * Exposes an older-style signing SDK facade over SignetCoreApi and SignetToolApi. Each
 * asynchronous method first runs checkAppId, then hands a core callback object to
 * SignetCoreApi.useCoreFunc. When the core answers, the override runs revertResult and then its
 * own code mapping, copies fields into a result entity, and delivers it by casting the caller's
 * Context to SignetCallBack, or through a passed ResultCallBack for the device methods.
 * Synchronous tool methods return SignetToolApi results directly. App id and server URL live in
 * static fields shared by every instance and are mirrored into ShareStoreUtil under "APP_ID" and
 * "SERV_URL".
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DeleteDeviceCallBack;
import cn.org.bjca.signet.component.core.callback.DocuInfoCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealBaseCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealImgCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealTotalCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.GetDeviceListCallBack;
import cn.org.bjca.signet.component.core.callback.LoginCallBack;
import cn.org.bjca.signet.component.core.callback.OcrCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.callback.SetSignImageCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one shared instance in appInterface. Because mAppId and mServURL are static, building a
 * new instance overwrites the values that every earlier reference sees. Most callback-based
 * methods need the Context argument to implement SignetCallBack, since each result is delivered by
 * a cast to that type. A Context that does not implement it makes the cast throw
 * ClassCastException inside the callback.
 */
public class SignetSDKInstance {

    /**
     * Shared instance returned by both getInstance overloads. The three-argument overload replaces
     * it whenever the requested app id or server URL differs from the stored statics.
     */
    private static SignetSDKInstance appInterface;
    /**
     * Application context captured by the three-argument constructor and later used by setAppId to
     * persist the id. It stays null when the instance comes from getInstance(String).
     */
    private Context mContext;
    /**
     * Static, so it outlives a replaced instance. It starts empty and is compared against the
     * requested id in getInstance to decide whether to rebuild.
     */
    private static String mAppId = "";
    /**
     * Static server URL, compared in getInstance like mAppId. It is set on every three-argument
     * construction, even to an empty or null value.
     */
    private static String mServURL = "";


    /**
     * An empty or null appId leaves both the previous static id and the stored APP_ID untouched,
     * while the server URL is always overwritten and stored. Example: after an instance built with
     * id "A", a rebuild with id "" and URL "U2" keeps mAppId as "A" but records "U2" as the server
     * URL.
     */
    private SignetSDKInstance(Context context, String appId, String servURL) {
        if (!TextUtils.isEmpty(appId)) {
            mAppId = appId;
            ShareStoreUtil.setInfo(context, "APP_ID", appId);
        }
        // Stored unconditionally, so SERV_URL always follows the latest three-argument
        // construction.
        mServURL = servURL;
        mContext = context;
        ShareStoreUtil.setInfo(context, "SERV_URL", mServURL);
    }

    /**
     * Only sets the static id. No context is kept and nothing is written to ShareStoreUtil, so the
     * stored APP_ID is filled later by checkAppId on the first call that takes a Context.
     */
    private SignetSDKInstance(String appId) {
        mAppId = appId;
    }

    /**
     * Passes the application context rather than the caller's, so the shared instance does not
     * hold on to an activity. TextUtils.equals treats two nulls as equal, so a null URL matches a
     * null stored URL.
     */
    public static SignetSDKInstance getInstance(Context context, String appId, String servURL) {
        // Example: a first call with ("A", "U") builds an instance, and a repeat with ("A", "U")
        // returns it. A call with ("B", "U") builds a new one, which sets mAppId to "B" and
        // rewrites both APP_ID and SERV_URL.
        if (appInterface == null || !TextUtils.equals(mAppId, appId) || !TextUtils.equals(mServURL, servURL)) {
            appInterface = new SignetSDKInstance(context.getApplicationContext(), appId, servURL);
        }
        return appInterface;
    }


    /**
     * Updates the static id for every holder of the instance and persists it under APP_ID through
     * mContext. Unlike checkAppId, this replaces any value already stored.
     */
    public void setAppId(String appId) {
        if (appInterface != null) {
            mAppId = appId;
            ShareStoreUtil.setInfo(mContext, "APP_ID", mAppId);
        }
    }

    /**
     * Once any instance exists, this returns it unchanged and ignores appId. Example: after
     * getInstance(ctx, "A", url), getInstance("B") still returns the instance whose id is "A".
     */
    public static synchronized SignetSDKInstance getInstance(String appId) {
        if (appInterface == null) {
            appInterface = new SignetSDKInstance(appId);
        }
        return appInterface;
    }


    /**
     * Seeds the stored APP_ID with the current static id only when nothing is stored yet; an
     * existing value is never replaced here. Every public method that takes a Context calls this
     * first, so the store gets an id even when the instance was built by getInstance(String).
     */
    private void checkAppId(Context context) {
        String lastAppId = ShareStoreUtil.getInfo(context, "APP_ID");
        if (StringUtil.isEmpty(lastAppId)) {
            ShareStoreUtil.setInfo(context, "APP_ID", mAppId);
        }
    }

    /**
     * 将新错误码转换为旧版错误码：
     * 0x00000000 -> 0000
     * 0x11000001 -> E0006
     */

    private SignetBaseResult revertResult(SignetBaseResult baseResult){
        // Rewrites the code on the passed object itself and returns that same reference, which
        // lets callers cast the result back to its own subclass. Any code other than the two
        // listed passes through unchanged. getErrCode must be non-null, since equalsIgnoreCase is
        // called on it.
        if(baseResult.getErrCode().equalsIgnoreCase("0x00000000")){
            baseResult.setErrCode("0000");
        }else if(baseResult.getErrCode().equalsIgnoreCase("0x11000001")){
            baseResult.setErrCode("E0006");
        }
        return baseResult;
    }

    /**
     * Map counterpart used for OCR results. The code is read from and written back to the
     * "ERR_CODE" entry of the same map, which must be present; other entries are left as they are.
     */
    private Map<String,String> revertResult(Map<String,String> resultMap){
        if(resultMap.get("ERR_CODE").equalsIgnoreCase("0x00000000")){
            resultMap.put("ERR_CODE", "0000");
        }else if(resultMap.get("ERR_CODE").equalsIgnoreCase("0x11000001")){
            resultMap.put("ERR_CODE", "E0006");
        }
        return resultMap;
    }


    /**
     * Reports whether a code is neither of the two legacy codes produced by revertResult,
     * comparing case-insensitively. It only gives the intended answer after revertResult has run,
     * because a raw "0x00000000" would count as another error. Callers use it as the last branch
     * to collapse every remaining code into one method-specific legacy code.
     */
    private  boolean otherError(SignetBaseResult baseResult){
        if(!baseResult.getErrCode().equalsIgnoreCase("0000") && !baseResult.getErrCode().equalsIgnoreCase("E0006")){
            return true;
        }
        return false;
    }

    /**
     * Map version of the check above, reading the "ERR_CODE" entry, which must exist.
     */
    private  boolean otherError(Map<String,String> resultMap){
        if(!resultMap.get("ERR_CODE").equalsIgnoreCase("0000") && !resultMap.get("ERR_CODE").equalsIgnoreCase("E0006")){
            return true;
        }
        return false;
    }



    /**
     * 已弃用
     */
    @Deprecated
    public void enableFingerSign(final Context context, final String msspID) {
        checkAppId(context);
        // Hands an ENABLE_FINGER request to the core. The anonymous override runs when the core
        // reports back, and its result reaches the caller only through the SignetCallBack cast.
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspID, SetFingerOperType.ENABLE_FINGER) {

            @Override
            public void onSetFingerResult(SignetBaseResult result) {
                result = revertResult(result);
                // Finger operations map one extra code to "E0009" and have no otherError fallback.
                // Any other code therefore reaches the caller as the core or revertResult left it.
                if (result.getErrCode().equalsIgnoreCase("0x14200004")) {
                    result.setErrCode("E0009");
                }
                // Only status and message are copied into the entity given to setFingerCallBack.
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                ((SignetCallBack) context).setFingerCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void disableFingerSign(final Context context, final String msspID) {
        checkAppId(context);
        // Same flow as enableFingerSign but with DISABLE_FINGER, using the same "E0009" mapping
        // and the same setFingerCallBack target.
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspID, SetFingerOperType.DISABLE_FINGER) {

            @Override
            public void onSetFingerResult(SignetBaseResult result) {
                result = revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14200004")) {
                    result.setErrCode("E0009");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                ((SignetCallBack) context).setFingerCallBack(resultEntity);
            }
        });
    }




    /**
     * 已弃用
     */
    @Deprecated
    @JavascriptInterface
    public void signDocu(final Context context, final String msspID, final String docuID) {
        checkAppId(context);
        // The document id is passed to the core and echoed back as signId below, so the caller can
        // match the result to its request.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, docuID) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                result = (SignDataResult) revertResult(result);
                // The specific code must be tested before otherError, because otherError would
                // also match it and turn it into "E0001". Example: "0x14300001" becomes "E0003",
                // "0x00000000" becomes "0000" in revertResult and is left alone, and any other
                // code becomes "E0001".
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setSignId(docuID);
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(result.getCert());
                // The list stays null, not empty, when the core returns no sign data infos, so the
                // caller sees null for both a missing and an empty list.
                List<SignDataReturnInfo> list = null;
                // Each SignDataInfos entry becomes one SignDataReturnInfo carrying the
                // result-level certificate, so every entry shares the same cert.
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                        SignDataReturnInfo entity = new SignDataReturnInfo();
                        entity.setBusinessId(signDataInfo.getBusinessId());
                        entity.setCert(result.getCert());
                        entity.setSignature(signDataInfo.getSignature());
                        entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                        list.add(entity);
                    }
                }
                resultEntity.setSignDatas(list);
                // The flat signData field is filled only when there is exactly one entry. Example:
                // one entry sets signData to its signature, while three entries fill signDatas
                // with three items and leave signData unset.
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                ((SignetCallBack) context).signDocuCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void signDocuInit(final Context context, final String msspID, final String docuID, String signImage) {
        checkAppId(context);
        // Ids with the "ENA_" prefix get a short toast and no core call, so no callback is ever
        // delivered for them.
        if (msspID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持带图片签署文档", Toast.LENGTH_SHORT).show();
        } else {
            // Same request as signDocu plus the signature image. The result handling below mirrors
            // signDocu and ends in the same signDocuCallBack.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, docuID, signImage) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    result = (SignDataResult) revertResult(result);
                    if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                        result.setErrCode("E0003");
                    } else if (otherError(result)) {
                        result.setErrCode("E0001");
                    }
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(result.getErrCode());
                    resultEntity.setMsg(result.getErrMsg());
                    resultEntity.setSignId(docuID);
                    resultEntity.setMsspID(msspID);
                    resultEntity.setCert(result.getCert());
                    List<SignDataReturnInfo> list = null;
                    if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                            SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                            SignDataReturnInfo entity = new SignDataReturnInfo();
                            entity.setBusinessId(signDataInfo.getBusinessId());
                            entity.setCert(result.getCert());
                            entity.setSignature(signDataInfo.getSignature());
                            entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                            list.add(entity);
                        }
                    }
                    resultEntity.setSignDatas(list);
                    if (result.getSignDataInfos() != null && result.getSignDataInfos().size() == 1) {
                        resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                    }
                    ((SignetCallBack) context).signDocuCallBack(resultEntity);
                }
            });
        }
    }

    /**
     * 已弃用
     */
    @Deprecated
    @JavascriptInterface
    public void setHandWriting(final Context context, final String msspID) {
        checkAppId(context);
        // Rejects "ENA_" ids with a toast and no callback, as signDocuInit does.
        if (msspID.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
        } else {
            // SET_HANDWRITING selects how the core obtains the signature image. pictureHandWriting
            // differs only in passing PICTURE_HANDWRITING.
            SignetCoreApi.useCoreFunc(new SetSignImageCallBack(context, msspID, SetSignImgType.SET_HANDWRITING) {

                @Override
                public void onSetSignImageResult(SignImageResult result) {
                    result = (SignImageResult) revertResult(result);
                    // No specific codes are mapped here. After revertResult, every code other than
                    // the two legacy ones becomes "E0005".
                    if (otherError(result)) {
                        result.setErrCode("E0005");
                    }
                    SignImgEntity imgEntity = new SignImgEntity();
                    imgEntity.setStatus(result.getErrCode());
                    imgEntity.setMsg(result.getErrMsg());
                    // The image source from the core is returned as imgCode without a data URI
                    // prefix, unlike the enterprise seal and document methods.
                    imgEntity.setImgCode(result.getSignImageSrc());
                    ((SignetCallBack) context).setHandWritingCallBack(imgEntity);
                }
            });
        }
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void pictureHandWriting(final Context context, final String msspID) {
        checkAppId(context);
        if (msspID.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
        } else {
            // Same handling as setHandWriting, including the "E0005" fallback and the
            // setHandWritingCallBack target.
            SignetCoreApi.useCoreFunc(new SetSignImageCallBack(context, msspID, SetSignImgType.PICTURE_HANDWRITING) {

                @Override
                public void onSetSignImageResult(SignImageResult result) {
                    result = (SignImageResult) revertResult(result);
                    if (otherError(result)) {
                        result.setErrCode("E0005");
                    }
                    SignImgEntity imgEntity = new SignImgEntity();
                    imgEntity.setStatus(result.getErrCode());
                    imgEntity.setMsg(result.getErrMsg());
                    imgEntity.setImgCode(result.getSignImageSrc());
                    ((SignetCallBack) context).setHandWritingCallBack(imgEntity);
                }
            });
        }
    }


    /**
     * 已弃用
     */
    @Deprecated
    public void signData(final Context context, final String msspID, final String signJobId) {
        checkAppId(context);
        // Same core constructor as signDocu, here given a job id. The result echoes it back as
        // signId and is delivered to signDataCallBack instead of signDocuCallBack.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, signJobId) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                result = (SignDataResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setSignId(signJobId);
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> list = null;
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                        SignDataReturnInfo entity = new SignDataReturnInfo();
                        entity.setBusinessId(signDataInfo.getBusinessId());
                        entity.setCert(result.getCert());
                        entity.setSignature(signDataInfo.getSignature());
                        entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                        list.add(entity);
                    }
                }
                resultEntity.setSignDatas(list);
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                ((SignetCallBack) context).signDataCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void addsigndatajob(final Context context, final String msspID, String algo, String dataType, String signtype, final String signJobId, List<SignDataInfos> signinfolist) {
        checkAppId(context);
        AlgoPolicy mAlgoPolicy;
        // Substring tests choose the algorithm, with SM2 checked first. Example: "SM3withSM2"
        // gives SM3withSM2 and "SHA1withRSA" gives SHA1withRSA. Anything else, including
        // "SHA256withRSA" or an empty string, falls back to SHA256withRSA. algo, dataType and
        // signtype must be non-null, because contains is called on them.
        if (algo.contains("SM2")) {
            mAlgoPolicy = AlgoPolicy.SM3withSM2;
        } else if (algo.contains("SHA1")) {
            mAlgoPolicy = AlgoPolicy.SHA1withRSA;
        } else {
            mAlgoPolicy = AlgoPolicy.SHA256withRSA;
        }
        // Example: "CLEAR_DATA" selects CLEAR_DATA and any other value selects HASH_DATA. For the
        // sign type, any string containing "SIGN" selects SIGN and the rest select AUTH.
        DataType mDataType = dataType.contains("CLEAR_DATA") ? DataType.CLEAR_DATA : DataType.HASH_DATA;
        SignType mSignType = signtype.contains("SIGN") ? SignType.SIGN : SignType.AUTH;
        // signinfolist is passed straight to the core together with the parsed enums and the job
        // id.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, mAlgoPolicy, mDataType, mSignType, signJobId, signinfolist) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                result = (SignDataResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                // No signId is set here, and below only signDatas is filled. The single-entry
                // signData shortcut used by signData is not applied.
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> list = null;
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                        SignDataReturnInfo entity = new SignDataReturnInfo();
                        entity.setBusinessId(signDataInfo.getBusinessId());
                        entity.setCert(result.getCert());
                        entity.setSignature(signDataInfo.getSignature());
                        entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                        list.add(entity);
                    }

                }
                resultEntity.setSignDatas(list);
                ((SignetCallBack) context).signDataCallBack(resultEntity);
            }
        });


    }
    /**
     * 已弃用
     */
    @Deprecated
    public void offlineSign(final Context context, final String msspID, String algo, String dataType, final String text) {
        checkAppId(context);
        // Offline signing is refused for "ENA_" ids with a toast and no callback.
        if (msspID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
        } else {
            AlgoPolicy mAlgoPolicy;
            if (algo.contains("SM2")) {
                mAlgoPolicy = AlgoPolicy.SM3withSM2;
            } else if (algo.contains("SHA1")) {
                mAlgoPolicy = AlgoPolicy.SHA1withRSA;
            } else {
                mAlgoPolicy = AlgoPolicy.SHA256withRSA;
            }
            DataType mDataType = dataType.contains("CLEAR_DATA") ? DataType.CLEAR_DATA : DataType.HASH_DATA;
            // The sign type is fixed to SIGN. Only the algorithm and data type come from the
            // string arguments, parsed the same way as in addsigndatajob.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, mAlgoPolicy, mDataType, SignType.SIGN, text) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    result = (SignDataResult) revertResult(result);
                    if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                        result.setErrCode("E0003");
                    } else if (otherError(result)) {
                        result.setErrCode("E0001");
                    }
                    // The entity carries the signature and signing certificate from the offline
                    // result plus the original text, so the caller gets its input back alongside
                    // the signature.
                    OfflineSignResultEntity resultEntity = new OfflineSignResultEntity();
                    resultEntity.setSignatrue(result.getOfflineSignResult().getSignatrue());
                    resultEntity.setSignCert(result.getOfflineSignResult().getSignCert());
                    resultEntity.setText(text);
                    resultEntity.setStatus(result.getErrCode());
                    resultEntity.setMsg(result.getErrMsg());
                    ((SignetCallBack) context).offlineSignCallBack(resultEntity);
                }
            });
        }
    }

    /**
     * 已弃用
     */
    @Deprecated
    @JavascriptInterface
    public void qrSignData(final Context context, final String msspID) {
        checkAppId(context);
        // Only the id is passed, with no document or job named. The result comes back through
        // qrSignDataCallBack.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID) {

            @Override
            public void onSignDataResult(SignDataResult result) {
                result = (SignDataResult) revertResult(result);
                // Adds one more specific mapping before the fallback. Example: "0x14100001"
                // becomes "E0008", "0x14300001" becomes "E0003", and any remaining non-legacy code
                // becomes "E0001".
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (result.getErrCode().equalsIgnoreCase("0x14100001")) {
                    result.setErrCode("E0008");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> list = null;
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                        SignDataReturnInfo entity = new SignDataReturnInfo();
                        entity.setBusinessId(signDataInfo.getBusinessId());
                        entity.setCert(result.getCert());
                        entity.setSignature(signDataInfo.getSignature());
                        entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                        list.add(entity);
                    }
                }
                resultEntity.setSignDatas(list);

                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                ((SignetCallBack) context).qrSignDataCallBack(resultEntity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    @JavascriptInterface
    public void login(final Context context, final String msspID, String extra) {
        checkAppId(context);
        // extra is passed through to the core unchanged. Mapping and entity building match
        // signDocu, with delivery to loginCallBack.
        SignetCoreApi.useCoreFunc(new LoginCallBack(context, msspID, extra) {
            @Override
            public void onLoginResult(LoginResult result) {
                // LoginResult is read for its cert and sign data infos, so a login result reaches
                // the caller shaped like a signing result.
                result = (LoginResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> list = null;
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                        SignDataReturnInfo entity = new SignDataReturnInfo();
                        entity.setBusinessId(signDataInfo.getBusinessId());
                        entity.setCert(result.getCert());
                        entity.setSignature(signDataInfo.getSignature());
                        entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                        list.add(entity);
                    }
                }
                resultEntity.setSignDatas(list);
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                ((SignetCallBack) context).loginCallBack(resultEntity);
            }
        });
    }


    /**
     * 已弃用
     */
    @Deprecated
    public void qrLogin(final Context context, final String msspID) {
        checkAppId(context);
        // Same as login but without extra, and with the "E0008" mapping used by the other QR
        // methods. The result is delivered to qrLoginCallBack.
        SignetCoreApi.useCoreFunc(new LoginCallBack(context, msspID) {
            @Override
            public void onLoginResult(LoginResult result) {
                result = (LoginResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (result.getErrCode().equalsIgnoreCase("0x14100001")) {
                    result.setErrCode("E0008");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> list = null;
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = result.getSignDataInfos().get(i);
                        SignDataReturnInfo entity = new SignDataReturnInfo();
                        entity.setBusinessId(signDataInfo.getBusinessId());
                        entity.setCert(result.getCert());
                        entity.setSignature(signDataInfo.getSignature());
                        entity.setSignDataJobID(signDataInfo.getSignDataJobID());
                        list.add(entity);
                    }
                }
                resultEntity.setSignDatas(list);
                if (result.getSignDataInfos() != null && result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                ((SignetCallBack) context).qrLoginCallBack(resultEntity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void enterpriseSeal(final Context context, final String msspID) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new EnterpriseSealTotalCallBack(context, msspID) {
            @Override
            public void onEnterpriseSealTotal(EnterpriseSealTotalInfo info) {
                info = (EnterpriseSealTotalInfo) revertResult(info);
                // Only one code is mapped and there is no otherError fallback, so other core codes
                // reach the caller unchanged. The same holds for the other enterprise seal methods
                // and for getDocuInfo.
                if (info.getErrCode().equalsIgnoreCase("0x14300001")) {
                    info.setErrCode("E0003");
                }
                ResultEntity entity = new ResultEntity();
                // The enterprise result info is handed on exactly as the core returned it.
                entity.setEnterPriseResultInfo(info.getEnterPriseResultInfo());
                entity.setMsg(info.getErrMsg());
                entity.setStatus(info.getErrCode());
                ((SignetCallBack) context).enterPriseSealCallBack(entity);
            }
        });

    }
    /**
     * 已弃用
     */
    @Deprecated
    public void getEnterpriseSeal(final Context context, final String msspID) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new EnterpriseSealBaseCallBack(context, msspID) {
            @Override
            public void onGetEnterpriseSealBase(EnterpriseSealBaseInfo info) {
                info = (EnterpriseSealBaseInfo) revertResult(info);
                if (info.getErrCode().equalsIgnoreCase("0x14300001")) {
                    info.setErrCode("E0003");
                }
                ResultEntity entity = new ResultEntity();
                // Copies the seal list and the enterprise name; the entity is delivered through
                // enterPriseSealSingleCallBack.
                entity.setEnterpriseSeal(info.getList());
                entity.setEnterpriseName(info.getEnterpriseName());
                entity.setMsg(info.getErrMsg());
                entity.setStatus(info.getErrCode());
                ((SignetCallBack) context).enterPriseSealSingleCallBack(entity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void getEnterpriseSealImage(final Context context, final String msspID, String signSN) {
        checkAppId(context);
        // signSN is passed straight to the core together with the id.
        SignetCoreApi.useCoreFunc(new EnterpriseSealImgCallBack(context, msspID, signSN) {
            @Override
            public void onGetEnterpriseSealImgResult(EnterpriseSealImg info) {
                info = (EnterpriseSealImg) revertResult(info);
                if (info.getErrCode().equalsIgnoreCase("0x14300001")) {
                    info.setErrCode("E0003");
                }
                ResultEntity entity = new ResultEntity();
                // Prepends a PNG data URI prefix to the base64 image, so the caller receives a
                // string usable as an image source. Example: core data "abc" becomes
                // "data:image/png;base64,abc".
                entity.setEnterpriseImage("data:image/png;base64," + info.getEnterpriseImage());
                entity.setMsg(info.getErrMsg());
                entity.setStatus(info.getErrCode());
                ((SignetCallBack) context).enterPriseSealImageSingleCallBack(entity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void getDocuInfo(final Context context, final String msspID, String flowId) {
        checkAppId(context);
        // flowId is passed to the core. The DocuInfoResult it returns supplies the status, URL,
        // location and image copied below.
        SignetCoreApi.useCoreFunc(new DocuInfoCallBack(context, msspID, flowId) {
            @Override
            public void onGetDocuInfo(DocuInfoResult result) {
                result = (DocuInfoResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                }
                DocInfoResultEntity entity = new DocInfoResultEntity();
                entity.setDocuStatus(result.getDocuStatus());
                entity.setDocuURL(result.getDocuURL());
                entity.setLocation(result.getLocation());
                // Same data URI prefix as the seal image, applied to the personal signature image.
                entity.setPersionSingImage("data:image/png;base64," + result.getPersionSingImage());
                entity.setMsg(result.getErrMsg());
                entity.setStatus(result.getErrCode());
                ((SignetCallBack) context).getDocuInfoCallBack(entity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    @JavascriptInterface
    public void register(final Context context, final String msspID) {
        checkAppId(context);
        // Every code other than the two legacy ones becomes "E0004". The id is taken from the
        // result rather than the argument, so the caller receives whatever id the core reports.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context, msspID) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());

                ((SignetCallBack) context).registerCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void reqOfflineCert(final Context context, final String msspID) {
        checkAppId(context);
        // Rejects "ENA_" ids with a toast and no callback.
        if (msspID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
        } else {
            // The argument order (msspID, context) is reversed from register, which selects a
            // different RegisterCallBack constructor. Swapping the two would run the register flow
            // instead.
            SignetCoreApi.useCoreFunc(new RegisterCallBack(msspID, context) {
                @Override
                public void onRegisterResult(RegisterResult result) {
                    result = (RegisterResult) revertResult(result);
                    // "0x14300001" maps to "E0003" first, and the fallback here is "E0012". The
                    // entity echoes the argument id rather than one from the result.
                    if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                        result.setErrCode("E0003");
                    } else if (otherError(result)) {
                        result.setErrCode("E0012");
                    }
                    ResultEntity entity = new ResultEntity();
                    entity.setStatus(result.getErrCode());
                    entity.setMsg(result.getErrMsg());
                    entity.setMsspID(msspID);
                    ((SignetCallBack) context).reqOfflineCertCallBack(entity);
                }
            });
        }
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void anonymousRegister(final Context context, AnonymousUserType type, String name, String number) {
        checkAppId(context);
        // The core callback is built from name and number. Mapping and delivery match register.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context, name, number) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());

                ((SignetCallBack) context).registerCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void qrRegister(final Context context) {
        checkAppId(context);
        // No id is passed, and the id reported by the core is returned. "0x14100001" becomes
        // "E0008" before the "E0004" fallback is applied.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14100001")) {
                    result.setErrCode("E0008");
                } else if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                ((SignetCallBack) context).registerCallBack(resultEntity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void selfRegister(final Context context) {
        checkAppId(context);
        // OCR results arrive as a string map, so the map overloads of revertResult and otherError
        // are used. The keys "ERR_CODE", "ERR_MSG" and "USER_MSSPID" are read below.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.REGISTER) {
            @Override
            public void onOcrResult(Map<String, String> ret) {
                ret = revertResult(ret);
                // Same order as qrRegister: "E0008" first, then "E0004" for any remaining
                // non-legacy code.
                if (ret.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
                    ret.put("ERR_CODE", "E0008");
                } else if (otherError(ret)) {
                    ret.put("ERR_CODE", "E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(ret.get("ERR_CODE"));
                resultEntity.setMsg(ret.get("ERR_MSG"));
                resultEntity.setMsspID(ret.get("USER_MSSPID"));
                ((SignetCallBack) context).selfRegisterCallBack(resultEntity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void selfRegisterandBackUserInfo(final Context context) {
        checkAppId(context);
        // REGISTER_BACKINFO also returns identity data, copied into a UserEntity from
        // "USER_ID_CARD_NUMBER", "USER_NAME" and "USER_MOBILE". A missing key leaves that field
        // null.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.REGISTER_BACKINFO) {
            @Override
            public void onOcrResult(Map<String, String> ret) {
                ret = revertResult(ret);
                if (ret.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
                    ret.put("ERR_CODE", "E0008");
                } else if (otherError(ret)) {
                    ret.put("ERR_CODE", "E0004");
                }
                UserEntity userEntity = new UserEntity();
                userEntity.setStatus(ret.get("ERR_CODE"));
                userEntity.setMsg(ret.get("ERR_MSG"));
                userEntity.setMsspID(ret.get("USER_MSSPID"));
                userEntity.setUserIdCardNumber(ret.get("USER_ID_CARD_NUMBER"));
                userEntity.setUserName(ret.get("USER_NAME"));
                userEntity.setUserPhoneNumber(ret.get("USER_MOBILE"));
                ((SignetCallBack) context).selfRegInfoCallBack(userEntity);

            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void selfRegGetOCR(final Context context) {
        checkAppId(context);
        // GET_INFO fills the same UserEntity as the back-info flow, but only "0x14100001" is
        // mapped. There is no fallback, so other codes reach selfRegInfoCallBack as revertResult
        // left them.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.GET_INFO) {
            @Override
            public void onOcrResult(Map<String, String> ret) {
                ret = revertResult(ret);
                if (ret.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
                    ret.put("ERR_CODE", "E0008");
                }
                UserEntity userEntity = new UserEntity();
                userEntity.setStatus(ret.get("ERR_CODE"));
                userEntity.setMsg(ret.get("ERR_MSG"));
                userEntity.setMsspID(ret.get("USER_MSSPID"));
                userEntity.setUserIdCardNumber(ret.get("USER_ID_CARD_NUMBER"));
                userEntity.setUserName(ret.get("USER_NAME"));
                userEntity.setUserPhoneNumber(ret.get("USER_MOBILE"));
                ((SignetCallBack) context).selfRegInfoCallBack(userEntity);

            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void findBackUser(final Context context, String name, String number) {
        checkAppId(context);
        // Finding a user by name and number always uses IdCardType.SF here;
        // findbackUserWithCredential lets the caller choose the type.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name, number, IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                // The find-back methods share this handling: any non-legacy code becomes "E0004",
                // the id comes from the result, and delivery goes to findBackUserCallBack.
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                ((SignetCallBack) context).findBackUserCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void findbackUserWithCredential(final Context context, String number, String identityType, String name) {
        checkAppId(context);
        IdCardType idCardType=null;
        // Maps the two-letter code to an IdCardType. Matching is exact and case-sensitive, and
        // unknown codes fall back to SF. Example: "HK" gives HK, while "hk" or "XX" gives SF. A
        // null identityType makes the String switch throw NullPointerException.
        switch (identityType){
            case "GA":idCardType= IdCardType.GA;break;
            case "SG":idCardType= IdCardType.SG;break;
            case "SB":idCardType= IdCardType.SB;break;
            case "WZ":idCardType= IdCardType.WZ;break;
            case "JI":idCardType= IdCardType.JI;break;
            case "HK":idCardType= IdCardType.HK;break;
            case "JL":idCardType= IdCardType.JL;break;
            case "HZ":idCardType= IdCardType.HZ;break;
            case "JG":idCardType= IdCardType.JG;break;
            case "XJ":idCardType= IdCardType.XJ;break;
            default:idCardType= IdCardType.SF;break;
        }
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name,number, idCardType) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                ((SignetCallBack) context).findBackUserCallBack(resultEntity);
            }
        });
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void findbackUserBySignet(final Context context) {
        checkAppId(context);
        // No identity data is passed, and FINDBACK_USER selects the user flow.
        // findbackEnterpriseBySignet differs only in passing FINDBACK_ENTERPRISE.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, FindBackType.FINDBACK_USER) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                ((SignetCallBack) context).findBackUserCallBack(resultEntity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void findbackEnterpriseBySignet(final Context context) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, FindBackType.FINDBACK_ENTERPRISE) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                ((SignetCallBack) context).findBackUserCallBack(resultEntity);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void findbackEnterprise(final Context context, String number, String name, String enterpriseMsspID) {
        checkAppId(context);
        // The four-argument constructor with enterpriseMsspID is used. It takes name before
        // number, the reverse of this method's parameter order.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name, number, enterpriseMsspID) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                ((SignetCallBack) context).findBackUserCallBack(resultEntity);
            }
        });
    }





    /**
     * 已弃用
     */
    @Deprecated
    @JavascriptInterface
    public void clearCert(final Context context, String msspID) {
        checkAppId(context);
        // Synchronous and callback-free. An empty id shows a toast and clears nothing; otherwise
        // all certificates for the id are cleared through SignetToolApi.
        if (StringUtil.isEmpty(msspID)) {
            Toast.makeText(context, "请传入正确的用户唯一标识", Toast.LENGTH_SHORT).show();
        } else {
            SignetToolApi.clearCert(context, msspID, CertType.ALL_CERT);
        }
    }
    /**
     * 已弃用
     */
    @Deprecated
    public void clearOfflineCert(final Context context, final String msspID) {
        checkAppId(context);
        // Clears only offline certificates, and refuses "ENA_" ids with a toast.
        if (msspID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
        } else {
            SignetToolApi.clearCert(context, msspID, CertType.ALL_OFFLINE_CERT);
        }
    }

    /**
     * 已弃用
     */
    @Deprecated
    public HashMap<String, String> analyzeCert(String cert) {
        // Needs no Context, so it skips checkAppId. It returns the parsed certificate fields as a
        // string map straight from SignetToolApi.
        return SignetToolApi.analyzeCert(cert).getInfoMap();
    }

    /**
     * 已弃用
     */
    @Deprecated
    public HashMap<String, String> getUserList(final Context context) {
        checkAppId(context);
        // Synchronous read of the users that SignetToolApi reports, returned as its map.
        return SignetToolApi.getUserList(context).getUserListMap();
    }
    /**
     * 已弃用
     */
    @Deprecated
    public HashMap<CertType, String> getUserCert(final Context context, String msspID, CertType certType) {
        checkAppId(context);
        // Returns certificates keyed by CertType for the given id and requested type.
        return SignetToolApi.getUserCert(context, msspID, certType).getUserCertMap();
    }

    public String getDeviceId(final Context context) {
        checkAppId(context);
        return SignetToolApi.getDeviceId(context).getDeviceId();
    }

    /**
     * 已弃用
     */
    @Deprecated
    public String getSignImage(final Context context, String msspID) {
        checkAppId(context);
        // Empty or "ENA_" ids get a toast and an empty string, so callers must treat "" as a
        // refusal rather than an image.
        if (StringUtil.isEmpty(msspID) || msspID.startsWith("ENA_")) {
            Toast.makeText(context, "请传入正确的个人用户唯一标识", Toast.LENGTH_SHORT).show();
            return "";
        } else {
            return SignetToolApi.getSignImage(context, msspID).getSignImageSrc();
        }
    }


    /**
     * 已弃用
     */
    @Deprecated
    public void getBindDeviceList(final Context context, String msspID,final ResultCallBack<BindDeviceListResult> mBack) {
        checkAppId(context);
        // Results go to mBack instead of through a SignetCallBack cast, so context need not
        // implement that interface. Only revertResult is applied, so every other code reaches
        // mBack unchanged.
        SignetCoreApi.useCoreFunc(new GetDeviceListCallBack(context, msspID) {
            @Override
            public void onGetDeviceList(BindDeviceListResult result) {
                result = (BindDeviceListResult) revertResult(result);
                // The mapped BindDeviceListResult itself is handed on, not a ResultEntity.
                mBack.onResult(result);
            }
        });
    }

    /**
     * 已弃用
     */
    @Deprecated
    public void deleteBindDevice(final Context context, final String msspID, String deviceName,final ResultCallBack<ResultEntity> mBack) {
        checkAppId(context);
        // Results are delivered through mBack in the same way. Status and message are wrapped in a
        // ResultEntity after revertResult, with no further code mapping.
        SignetCoreApi.useCoreFunc(new DeleteDeviceCallBack(context, msspID, deviceName) {
            @Override
            public void onDeleteDevice(SignetBaseResult result) {
                result = revertResult(result);
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                mBack.onResult(resultEntity);

            }
        });
    }
}
