/*
 * Signs a list of data items through two server calls around a local signing component.
 * requestSignIds posts the ids and receives a job id (businessGroupId), and
 * SignetSignManage.signBySignet signs under that job. handleSignResult then posts the job id back
 * before the YWXListener gets a JSON ResultBean. Context, listener, id list and failed ids live in
 * static fields that each sign call overwrites, so a second call made before the first finishes
 * replaces the state read by the first call's callbacks. A loading dialog is shown at the start
 * and closed in the network callbacks.
 */
package cn.org.bjca.sdk.core.inner.manage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.listener.ISignGetId;
import cn.org.bjca.sdk.core.inner.listener.ISignetSign;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DeviceUtil;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.fingerprint.TokenCoder;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同签署类
 */
public class SignManage {

    /**
     * Held weakly so a pending sign does not keep an Activity alive; get() can return null once
     * the context is collected, and that value is what reaches the signing component and
     * DeviceUtil.
     */
    private static WeakReference<Context> contextRef;
    private static YWXListener listener;
    /**
     * The ids passed to sign, kept to compute failUniqueIds and echoed back in the success result.
     */
    private static List<String> uniqueIds;
    /**
     * Ids for which the component returned no signature info; stays null when as many infos came
     * back as ids were sent.
     */
    private static List<String> failUniqueIds;


    /**
     * 方法描述： 签署
     *
     * @param context  上下文对象
     * @param clientId
     * @param data     待签署数据的唯一标识列表
     */
    public static void sign(Context context, String clientId, List<String> data, YWXListener listener0) {
        contextRef = new WeakReference<>(context);
        uniqueIds = data;
        listener = listener0;
        // Reset so that failed ids from an earlier call are not reported with this one.
        failUniqueIds = null;
        //获取交易jobId
        //通过jobId调用信桥sdk签署
        DialogUtils.showLoading(context);
        requestSignIds(clientId, data, new ISignGetId() {
            @Override
            public void signIdGetSuccess(String signDataJobId, String submitSignResultType) {
                // The job id issued by the server tells the component what to sign; the two
                // callbacks below give their results identical handling.
                SignetSignManage.signBySignet(contextRef.get(), signDataJobId, new ISignetSign() {

                    @Override
                    public void signDataWithPinCallBack(SignDataPinResult signDataResult) {
                        // Only result code 0x00000000 goes on to the server sync; any other code
                        // and message go straight to the listener as JSON.
                        if (TextUtils.equals(signDataResult.getErrCode(), "0x00000000")) {
                            int successSize = signDataResult.getSignDataInfos().size();
                            signDataResult.getPin();
                            // Failed ids are computed only when fewer infos came back than ids
                            // were sent. Example: ids [a, b, c] with infos for a and c gives
                            // failUniqueIds [b]. remove(Object) drops one matching entry per info,
                            // and a business id not in the list changes nothing.
                            if (uniqueIds.size() > successSize) {
                                failUniqueIds = new ArrayList<>();
                                failUniqueIds.addAll(uniqueIds);

                                for (int i = 0; i < successSize; i++) {
                                    SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
                                    failUniqueIds.remove(signDataInfos.getBusinessId());
                                }
                            }
                            handleSignResult(signDataResult);
                        } else {
                            ResultBean result = new ResultBean(signDataResult.getErrCode(), signDataResult.getErrMsg());
                            listener.callback(result.toJson());
                        }
                    }

                    @Override
                    public void signDataPinResult(SignDataPinResult signDataResult) {
                        if (TextUtils.equals(signDataResult.getErrCode(), "0x00000000")) {
                            int successSize = signDataResult.getSignDataInfos().size();
                            if (uniqueIds.size() > successSize) {
                                failUniqueIds = new ArrayList<>();
                                failUniqueIds.addAll(uniqueIds);
                                for (int i = 0; i < successSize; i++) {
                                    SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
                                    failUniqueIds.remove(signDataInfos.getBusinessId());
                                }
                            }
                            handleSignResult(signDataResult);
                        } else {
                            ResultBean result = new ResultBean(signDataResult.getErrCode(), signDataResult.getErrMsg());
                            listener.callback(result.toJson());
                        }
                    }
                });
            }

            @Override
            public void signIdGetFailure(String status, String message) {
                // The server's status and message are passed on unchanged.
                ResultBean resultBean = new ResultBean(status, message);
                if (listener != null) {
                    listener.callback(resultBean.toJson());
                }
            }

        });
    }

    /**
     * 向服务端请求本次签署的任务id
     */
    private static void requestSignIds(String clientId, List<String> fileList, final ISignGetId listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("signDataIdList", fileList);
        params.put("userId", UserModel.getUserId());
        // openId is not supplied by the caller; it is derived from the stored user id with
        // TokenCoder.insertSeparators, as UserModel.getOpenId does.
        params.put("openId", TokenCoder.insertSeparators(UserModel.getUserId()));
        params.put("deviceId", DeviceUtil.getDeviceId(contextRef.get()));

        String url = ApiUrls.getInstance().getSignRequestUrl();
        Log.e("url", "url = " + url);
        NetManage.post(url, params, new INet() {
            @Override
            public void callback(NetBean netBean) {
                // Closed before either branch, so the dialog is already gone when the signing
                // component starts and on the failure path.
                DialogUtils.closeLoading();
                if (netBean.check()) {
                    DataBean data = (DataBean) netBean.getData();
                    // businessGroupId from the response becomes the job id handed to the signing
                    // component and later posted back by postSignResult.
                    listener.signIdGetSuccess(data.getBusinessGroupId(), data.getSubmitSignResultType());
                } else {
                    listener.signIdGetFailure(netBean.getStatus(), netBean.getMessage());
                }
            }
        });
    }

    /**
     * Runs only after a successful component result: posts the job id back and turns the reply
     * into the final callback, so a sync the server rejects reaches the listener as the server's
     * status and message.
     */
    private static void handleSignResult(final SignDataResult result) {
        postSignResult(result, new INet() {
            @Override
            public void callback(final NetBean netBean) {
                DialogUtils.closeLoading();
                if (netBean.check()) {
                    ResultBean resultBean = new ResultBean();
                    resultBean.setStatus(ErrorCode.SUCCESS);
                    resultBean.setMessage(ErrorHint.SUCCESS);
                    // failUniqueIds is null here when no id was missing; the stamp picture is
                    // whatever StampPicStore holds at this moment, such as one cached by
                    // PersonalStampManager.
                    resultBean.setFailUniqueIds(failUniqueIds);
                    resultBean.setStampPic(StampPicStore.getInstance().getStampPic());
                    resultBean.setUniqueIds(uniqueIds);
                    listener.callback(resultBean.toJson());
                } else {
                    ResultBean resultBean = new ResultBean(netBean.getStatus(), netBean.getMessage());
                    listener.callback(resultBean.toJson());
                }
            }
        });
    }

    private static void postSignResult(SignDataResult result, INet net) {
        String url = ApiUrls.getInstance().getSynSignedByBusinessIdUrl();
        Map<String, Object> params = new HashMap<>();
        String signDataJobId = result.getSignDataJobId();
        // The job id from the component is sent back under businessGroupId, the key requestSignIds
        // read it from.
        params.put("businessGroupId", signDataJobId);
        String userId = UserModel.getUserId();
        params.put("userId", userId);
        NetManage.postForm(url, params, net);
    }
}
