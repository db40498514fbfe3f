/*
 * Decides how a signing PIN is obtained and manages the PINs saved on the device. checkSignAuth
 * tries three sources in order: a timed PIN still within its due time, then the fingerprint-linked
 * PIN after fingerprint authentication, then the PIN input dialog. It reports the outcome through
 * Handler messages: 8101 with the PIN, or 8103 or 8104. startPinSign and switchFingerSign open the
 * dialog with a PinResultHandler, and the entered PIN is checked at the verify-PIN URL. On success
 * the PIN is stored either as the timed PIN with a due time or as the fingerprint PIN. The static
 * pinHandler is shared state: postPinVerify always posts server replies to whichever handler was
 * assigned last.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.pin.PinInputDialog;
import cn.org.bjca.sdk.core.v3.fingerprint.FingerprintHelper;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * PIN 校验管理类
 * 1、pin数字签名
 * 2、指纹签名
 * 3、免密期限（期限内无需签名密码）
 */
public final class PinSignManager {

    /**
     * Receives the verify-PIN server replies posted by postPinVerify; each startPinSign and
     * switchFingerSign call reassigns it, so only the latest flow gets them.
     */
    private static PinResultHandler pinHandler;

    /**
     * 检查是否开启正常的签名验证
     */
    static void checkSignAuth(final Context context, final Handler handler) {
        // A valid timed PIN skips both fingerprint and dialog. Fingerprint is tried only when a
        // fingerprint PIN is stored; otherwise the dialog asks for the PIN.
        if (PinSignManager.hasTimedPin()) {
            // 免密期内直接使用保存的密码
            String pin = PinSignManager.getTimedPin();
            sendPinMessage(handler, pin);
        } else if (PinSignManager.isFingerprintEnabled()) {
            // 是否开启了指纹获取
            FingerprintHelper.authenticate(context, new IFingerprint() {
                @Override
                public void success() {
                    // On success the stored fingerprint PIN, not anything read from the sensor, is
                    // sent as the 8101 PIN.
                    sendPinMessage(handler, getFingerprintPin());
                }

                @Override
                public void cancel() {
                    sendWhatMessage(handler, 8103);
                }

                @Override
                public void failure(int reason, String msg) {
                    // Reasons 10 and 5 end the flow with 8103. Any other reason sends 8104 and
                    // then opens the dialog, so the user can still sign by PIN.
                    if (reason == 10 || reason == 5) {
                        sendWhatMessage(handler, 8103);
                    } else {
                        // 指纹验证失败，改走密码签名流程
                        sendWhatMessage(handler, 8104);
                        PinSignManager.showPinDialog(context, handler);
                    }
                }

                @Override
                public void disable() {
                    // 指纹不可用，改走密码签名流程
                    sendWhatMessage(handler, 8104);
                    PinSignManager.showPinDialog(context, handler);
                }
            });
        } else {
            // 走正常密码输入流程
            PinSignManager.showPinDialog(context, handler);
        }
    }

    /**
     * 清除密码缓存
     */
    public static void clearPinCache(Context context) {
        // Removes both the timed PIN and its due time; the fingerprint PIN under pinForFingerprint
        // stays.
        LocalDataManager.remove("pinForWithout");
        LocalDataManager.remove("pinForWithoutDays");
    }

    /**
     * 弹出PIN码输入框
     */
    static void showPinDialog(Context context, Handler handler) {
        PinInputDialog pinInputDialog = new PinInputDialog(context, handler);
        pinInputDialog.show();
    }

    /**
     * 发送PIN验证码
     */
    private static void sendPinMessage(Handler handler, String pin) {
        // obtainMessage ties the message to this handler, so that same Handler's handleMessage
        // receives what 8101 with the PIN string in obj.
        Message message = handler.obtainMessage();
        message.what = 8101;
        message.obj = pin;
        handler.sendMessage(message);
    }

    /**
     * 发送其它信息
     */
    private static void sendWhatMessage(Handler handler, int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * 密码加密
     */
    public static String encodePin(String content) {
        // Every PIN this package posts to the server goes through here; the result depends
        // entirely on PinCipher.
        return PinCipher.getInstance().encrypt(content);
    }

    private static String getFingerprintPin() {
        return LocalDataManager.getString("pinForFingerprint");
    }

    private static String getTimedPin() {
        return LocalDataManager.getString("pinForWithout");
    }

    /**
     * 是否开启了指纹
     */
    public static boolean isFingerprintEnabled() {
        // Fingerprint signing counts as enabled exactly when a non-empty fingerprint PIN is
        // stored, so switching it off works by removing that key.
        return !TextUtils.isEmpty(PinSignManager.getFingerprintPin());
    }

    /**
     * 是否能刷免密码
     */
    public static boolean hasTimedPin() {
        // The empty check comes first, so isTimedPinValid, which may delete the keys, runs only
        // when a timed PIN exists.
        if (TextUtils.isEmpty(getTimedPin())) {
            return false;
        }
        return isTimedPinValid();
    }

    /**
     * 开启PIN验证
     */
    static void startPinSign(Context context, String sysTag, int days, YWXListener listener) {
        // The static pinHandler gets its own instance with the same listener, sysTag and days. The
        // dialog reports to the second instance, whose 8101 branch posts the verify request. The
        // server reply then goes to pinHandler, which handles 8106, 8107 or 8108 with the same
        // settings.
        pinHandler = new PinResultHandler(listener, sysTag, days);
        PinResultHandler pinResultHandler = new PinResultHandler(listener, sysTag, days);
        PinInputDialog pinInputDialog = new PinInputDialog(context, pinResultHandler);
        pinInputDialog.show();
    }

    /**
     * 指纹签名
     *
     * @param fingerSignState 开启或关闭当前指纹签名
     */
    static void switchFingerSign(Context context, FingerSignState fingerSignState, YWXListener listener) {
        // Asking for the state already in effect changes nothing and reports FINGER_SIGN_STATE_ON
        // or FINGER_SIGN_STATE_OFF instead of success.
        if (getFingerSignState() == fingerSignState) {
            if (fingerSignState == FingerSignState.on) {
                ResultBean result = new ResultBean(ErrorCode.FINGER_SIGN_STATE_ON, ErrorHint.FINGER_SIGN_STATE_ON);
                listener.callback(result.toJson());
            } else {
                ResultBean result = new ResultBean(ErrorCode.FINGER_SIGN_STATE_OFF, ErrorHint.FINGER_SIGN_STATE_OFF);
                listener.callback(result.toJson());
            }
            return;
        }

        // Turning off needs no PIN: deleting the stored fingerprint PIN is enough, since
        // isFingerprintEnabled reads only that key.
        if (fingerSignState == FingerSignState.off) {
            LocalDataManager.remove("pinForFingerprint");
            ResultBean result = new ResultBean(ErrorCode.SUCCESS, ErrorHint.SUCCESS);
            listener.callback(result.toJson());
            return;
        }
        // Turning on uses a handler with days -1 and no sysTag, so after the server accepts the
        // PIN, handleMessage takes the 8106 branch and stores it as the fingerprint PIN.
        pinHandler = new PinResultHandler(listener);
        PinInputDialog pinInputDialog = new PinInputDialog(context, pinHandler);
        pinInputDialog.show();
    }

    /**
     * 返回指纹功能状态
     */
    static FingerSignState getFingerSignState() {
        return isFingerprintEnabled() ? FingerSignState.on : FingerSignState.off;
    }

    /**
     * Handler that turns dialog and server messages into listener callbacks; days decides whether
     * a verified PIN becomes a timed PIN or a fingerprint PIN.
     */
    static class PinResultHandler extends Handler {
        WeakReference<YWXListener> listenerRef;
        YWXListener listener;
        private String sysTag;
        /**
         * Stays -1 unless the three-argument constructor sets it; only a value above 0 selects the
         * timed-PIN path.
         */
        private int days = -1;

        public PinResultHandler(YWXListener listener) {
            listenerRef = new WeakReference<YWXListener>(listener);
            this.listener = listener;
        }

        public PinResultHandler(YWXListener listener, String sysTag, int days) {
            listenerRef = new WeakReference<YWXListener>(listener);
            this.listener = listener;
            this.sysTag = sysTag;
            this.days = days;
        }

        /**
         * 返回一个方法的结果
         */
        void callbackResult(String returnCode, String errorMsg) {
            // Drops the result without a callback when no listener was given.
            if (listener == null) {
                return;
            }
            ResultBean result = new ResultBean(returnCode, errorMsg);
            listener.callback(result.toJson());
        }

        /**
         * 返回网络结果
         */
        void callbackNet(NetBean bean) {
            // Data is cleared before serialising, so the listener receives only the remaining
            // NetBean fields such as status and message.
            bean.setData(null);
            listener.callback(bean.toJson());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8101:// PIN码验证
                    String pin = String.valueOf(msg.obj);
                    // Example: days 7 gives 8107, so a verified PIN is saved with a due time seven
                    // days ahead. Days 0 or -1 gives 8106, and the PIN is saved for fingerprint
                    // use.
                    int nextWhat = days > 0 ? 8107 : 8106;
                    postPinVerify(sysTag, pin, nextWhat);
                    break;
                case 8106:// 指纹验证
                    savePinForFingerprint(String.valueOf(msg.obj));
                    callbackResult(ErrorCode.SUCCESS, ErrorHint.SUCCESS);
                    break;
                case 8107:// 免密期验证
                    savePinWithoutDays(String.valueOf(msg.obj), days);
                    callbackResult(ErrorCode.SUCCESS, ErrorHint.SUCCESS);
                    break;
                case 8102:// 取消
                    callbackResult(ErrorCode.CANCEL, "用户取消");
                    break;
                case 8108:// 服务器PIN码验证失败
                    // 8108 carries the failing NetBean from postPinVerify, and its own status and
                    // message become the callback result.
                    NetBean bean = (NetBean) msg.obj;
                    callbackResult(bean.getStatus(), bean.getMessage());
                    break;
                case 8109:
                    callbackNet((NetBean) msg.obj);
                    break;
            }
        }
    }

    /**
     * 发送PIN码验证
     *
     * @param what 验证成功后发送的消息类型
     */
    private static void postPinVerify(final String sysTag, final String pin, final int what) {
        String url = ApiUrls.getInstance().getVerifyPinUrl();
        Map<String, Object> map = new HashMap<>();
        // Only the PIN, encoded by encodePin, goes into the request body.
        map.put("pin", PinSignManager.encodePin(pin));
        NetManage.post(url, map, new INet() {
            @Override
            public void callback(NetBean result) {
                Message message = pinHandler.obtainMessage();
                // On success the same PIN string travels on in obj, so the 8106 or 8107 branch can
                // store it. On failure the NetBean itself is passed as 8108.
                if (result.check()) {// 验证PIN成功，回调pin验证成功的消息key
                    message.what = what;
                    message.obj = pin;
                } else {// 验证失败
                    message.what = 8108;
                    message.obj = result;
                }
                pinHandler.sendMessage(message);
            }
        });
    }


    /**
     * 指纹密码本地保存
     */
    private static void savePinForFingerprint(String pin) {
        // plainPin returns its argument unchanged, so the stored value is the PIN as entered.
        LocalDataManager.save("pinForFingerprint", plainPin(pin));
    }

    /**
     * 存储免密码，返回免密期
     */
    private static void savePinWithoutDays(String pin, int days) {
        String pinCryptPlain = PinSignManager.plainPin(pin);// 不加密
        // 24L makes the product a long from the first multiplication, so large day counts don't
        // overflow int. For days 7 this adds 7 × 86,400,000 = 604,800,000 ms to the current time.
        long dueTime = new java.util.Date().getTime() + days * 24L * 60 * 60 * 1000;// 计算出来超时时间
        LocalDataManager.save("pinForWithout", pinCryptPlain);
        LocalDataManager.save("pinForWithoutDays", dueTime);
    }

    /**
     * 是否能进行免密码验证
     */
    private static boolean isTimedPinValid() {
        long startTime;// 免密到期时间
        long now;// 当前时间
        try {
            // Any exception while reading the due time counts as not valid, and the stored keys
            // are left as they are.
            startTime = LocalDataManager.getLong("pinForWithoutDays");
            now = new Date().getTime();
        } catch (Exception exception) {
            Logs.e("pinValid", exception);
            return false;
        }
        // Example: a due time 1,000 ms after now gives 1,000 > 0 and stays valid. Once now reaches
        // the due time (difference 0 or less), both timed-PIN keys are removed, so hasTimedPin
        // returns false from then on.
        long time = startTime - now;
        if (time > 0)
            return true;
        LocalDataManager.remove("pinForWithoutDays");
        LocalDataManager.remove("pinForWithout");
        return false;
    }


    /**
     * 不加密，原样返回
     */
    public static String plainPin(String pin) {
        // Keeps PIN saving routed through one method; the value comes back unchanged.
        return pin;
    }

}
