/*
 * Runs one SDK request per launch, chosen by the integer request code in the intent extras, and
 * reports its outcome through the static SignetResultFactory.resultMap and the static
 * baseCallBack. onCreate stores the code and msspID and obtains two runtime permissions.
 * resumeActivity then starts a network-check worker, or a camera, storage or QR flow that needs no
 * network. Worker Runnables and helpers given signetHandler post numbered messages back to it on
 * the main thread. Those messages move the request through privacy consent, afterNetCheck,
 * auto-login, afterAutoLogin, afterGetSignData and afterConfirmSignData. Optional QR, OCR, seal
 * and live-check components are loaded by reflection and answer through their own Handlers;
 * message 2110 delivers the result and finishes.
 */
package cn.org.bjca.signet.component.core.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.component.core.bean.params.IdCardTypeInfo;
import cn.org.bjca.signet.component.core.bean.params.OcrConfig;
import cn.org.bjca.signet.component.core.bean.params.PageIdCardType;
import cn.org.bjca.signet.component.core.bean.params.ScanSignCodeBean;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.exceptions.CrashHandler;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.QrScanResultFactory;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.interfaces.CoreConstsInterface;
import cn.org.bjca.signet.component.core.interfaces.IWebView;
import cn.org.bjca.signet.component.core.runnables.ActiveDeviceRunnable;
import cn.org.bjca.signet.component.core.runnables.AddSignJobIdRunnable;
import cn.org.bjca.signet.component.core.runnables.AnonymousRegRunnable;
import cn.org.bjca.signet.component.core.runnables.AutoLoginRunnable;
import cn.org.bjca.signet.component.core.runnables.DeleteDeviceRunnable;
import cn.org.bjca.signet.component.core.runnables.EnterpriseSealBaseRunnable;
import cn.org.bjca.signet.component.core.runnables.EnterpriseSealImgRunnable;
import cn.org.bjca.signet.component.core.runnables.EnterpriseTotalRunnable;
import cn.org.bjca.signet.component.core.runnables.GetDeviceListRunnable;
import cn.org.bjca.signet.component.core.runnables.GetDocuInfoRunnable;
import cn.org.bjca.signet.component.core.runnables.GetOcrConfigRunnable;
import cn.org.bjca.signet.component.core.runnables.GetPrivacyRunnable;
import cn.org.bjca.signet.component.core.runnables.NetCheckRunnable;
import cn.org.bjca.signet.component.core.runnables.OfflineSignRunnable;
import cn.org.bjca.signet.component.core.runnables.PinVerifyRunnable;
import cn.org.bjca.signet.component.core.runnables.PrecheckRunnable;
import cn.org.bjca.signet.component.core.runnables.ReqChallengeSignIdRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDataFinishRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDataInitRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDocFinishRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDocuInitRunnable;
import cn.org.bjca.signet.component.core.runnables.UpdateUserSealRunnable;
import cn.org.bjca.signet.component.core.runnables.UploadLiveFaceRunnable;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.DialogUtil;
import cn.org.bjca.signet.component.core.utils.FileUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;
import cn.org.bjca.signet.component.core.view.DynamicLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Asset web pages call back into this activity through the IWebView method transmit, which is
 * registered on the WebView under the name held in namespace. The request code from the launching
 * intent, kept in intentRequestCode, is compared against fixed values and against the request sets
 * in SignetCoreApiConfig to choose every branch below. The same activity instance owns the
 * WebView, the JS adapter and the main-thread Handler that all stages share.
 */
@SuppressLint({"JavascriptInterface"})
@TargetApi(Build.VERSION_CODES.M)
public final class SignetCoreApiActivity extends Activity implements CoreConstsInterface.BundleConsts
        , CoreConstsInterface.CertPolicyConst
        , CoreConstsInterface.ComponentApiPath
        , CoreConstsInterface.ErrCodeConsts
        , CoreConstsInterface.ErrMsgConsts
        , CoreConstsInterface.MsgWhatConsts
        , CoreConstsInterface.PagesConsts
        , CoreConstsInterface.PermissionConst
        , CoreConstsInterface.PrefixConst
        , CoreConstsInterface.RequestCodeConsts
        , CoreConstsInterface.UserStateConst
        , IWebView {

    /**
     * SDK的回调
     */
    @SuppressLint("StaticFieldLeak")
    public static SignetBaseCallBack baseCallBack;
    /**
     * app传来的intentRequestCode
     */
    private int intentRequestCode = -1;
    /**
     * 子线程通信
     */
    public static Thread signetReqThread;
    /**
     * JS接口命名空间
     */
    private String namespace = "signet";
    /**
     * 传入的数据Bundle
     */
    private Bundle appBundle;
    /**
     * 活体动作数
     */
    private int actionNumbers = 0;
    /**
     * 当前界面
     */
    private WebView contentWebView;
    /**
     * Json请求适配类
     */
    private SignetWebReqAdapter webReqAdapter;
    /**
     * msspID
     */
    private String msspID;

    // Built with the no-argument Handler constructor while the activity is being created, so it
    // binds to the main thread's Looper. Background Runnables receive this Handler and post their
    // outcome to it, which keeps WebView, dialog and stage changes on the UI thread. Each case
    // below is one step of the request's state machine; codes not listed are ignored.
    private Handler signetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both 2020 and 2022 end the request with the success code through funcBack, which
                // in turn posts 2110.
                case 2020:
                    funcBack("0x00000000", "成功");
                    break;
                // Closes the progress dialog, then starts the OCR-config worker through
                // loadFindBackPage instead of loading a page directly; the page is chosen later
                // from the stored config.
                case 2021:
                    DialogUtil.closeProcessDialog();
                    loadFindBackPage();
                    break;
                case 2022:
                    funcBack("0x00000000", "成功");
                    break;
                case 2023:
                    DialogUtil.closeProcessDialog();
                    loadActivePage();
                    break;
                // Request 1012 continues to the camera and OCR component. Every other request
                // shows the find-back page built from the OCR config in shared storage.
                case 2024:
                    DialogUtil.closeProcessDialog();
                    if (intentRequestCode == 1012) {
                        checkCameraPermission(1012);
                    } else {
                        loadFindBackPageWithConfig();
                    }
                    break;
                // Shows the phone-number entry page. The load is posted to the WebView's own queue
                // so it runs after any pending view work.
                case 2025:
                    DialogUtil.closeProcessDialog();
                    contentWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            contentWebView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                        }
                    });
                    break;
                // For 2026 and 2027, msg.obj must be a StringBuffer holding the protocol text; the
                // cast fails for any other type. The dialog offers allow and refuse, each with its
                // own listener below.
                case 2026:
                case 2027:
                    DialogUtil.closeProcessDialog();
                    StringBuffer content = (StringBuffer) msg.obj;
                    DialogUtil.showPrivacyProtocolTip(SignetCoreApiActivity.this,
                            "用户隐私协议告知",
                            "感谢您使用云签名服务。以下政策将帮助您了解云签名收集、使用、保存、共享您的个人信息的情况，" +
                                    "以及您所享有的相关权利。请您阅读用户及隐私协议，点击“允许”后开始接受我们的服务。",
                            content.toString(),
                            "允许",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.closeSelectWindow();
                                    // The read status is stored per msspID only for sign-data
                                    // requests; a storage failure ends the request with an error.
                                    if (SignetCoreApiConfig.signDataReqSet.contains(intentRequestCode)) {
                                        try {
                                            CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).updateInfo(
                                                    msspID, "_PRIVACY_READ_STATUS", "true");
                                        } catch (Exception e) {
                                            funcBack("0x12200000", "异常:"
                                                    + e.getMessage());
                                            return;
                                        }

                                    }
                                    // Accepting resumes the normal flow exactly as message 2028
                                    // does.
                                    afterNetCheck();
                                }
                            },
                            "不允许",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.closeSelectWindow();
                                    if (SignetCoreApiConfig.signDataReqSet.contains(intentRequestCode)) {
                                        try {
                                            CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).updateInfo(
                                                    msspID, "_PRIVACY_READ_STATUS", "false");
                                        } catch (Exception e) {
                                            funcBack("0x12200000", "异常:"
                                                    + e.getMessage());
                                            return;
                                        }

                                    }
                                    // Once the choice is stored, refusing the protocol ends the
                                    // request with this code.
                                    funcBack("0x14100002", "用户不接受隐私协议，功能无法正常执行");
                                }
                            });
                    break;
                // Skips the privacy step and continues straight into the request-specific flow.
                case 2028:
                    afterNetCheck();
                    break;
                // The terminal message for every outcome. ERR_CODE and ERR_MSG must already be in
                // resultMap when it arrives, because the callback only signals that a result is
                // ready and the activity finishes right after.
                case 2110:
                case 2111:
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    }
                    finish();
                    break;
                // The network check has passed. The privacy text is fetched only when
                // SHOW_PRIVACY_MODE equals "0", case-insensitive, and the request code is in
                // genCertReqSet or signDataReqSet. Example: mode "0" with a signing code starts
                // GetPrivacyRunnable; mode "1", or any code outside both sets, goes directly to
                // afterNetCheck.
                case 2112:
                    //检测到联网了
                    if (ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "SHOW_PRIVACY_MODE").equalsIgnoreCase("0")) {
                        if (SignetCoreApiConfig.genCertReqSet.contains(intentRequestCode) ||
                                SignetCoreApiConfig.signDataReqSet.contains(intentRequestCode)) {
                            //获取隐私内容
                            signetReqThread = new Thread(new GetPrivacyRunnable(SignetCoreApiActivity.this,
                                    signetHandler, intentRequestCode, msspID));
                            signetReqThread.start();
                        } else {
                            afterNetCheck();
                        }
                    } else {
                        afterNetCheck();
                    }
                    break;
                // Closes the progress dialog and decides between the live-check component and the
                // activation page from the stored app policy.
                case 2114:
                    DialogUtil.closeProcessDialog();
                    liveCheckandActive();
                    break;
                // Back-key handling. Self-registered users on either activation page go back to
                // phone entry instead of leaving. In every other case the self-register flag is
                // reset and a user-cancel result is written and delivered here. The callback runs
                // within this handler call, without posting another 2110.
                case 2115:
                    if ("1".equals(SignetResultFactory.resultMap.get("USER_SELFREGISTER"))
                            && (contentWebView.getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
                            || contentWebView.getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html"))) {
                        //激活页面的返回 回到手机号输入页面
                        contentWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                contentWebView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                            }
                        });
                    } else {
                        SignetResultFactory.resultMap.put("USER_SELFREGISTER", "0");
                        SignetResultFactory.resultMap.put("ERR_CODE", "0x11000001");
                        SignetResultFactory.resultMap.put("ERR_MSG", "用户取消操作");
                        if (baseCallBack != null) {
                            baseCallBack.onSignetResult();
                        }
                        finish();
                    }
                    break;
                // Reruns auto-login on a fresh worker thread; signetReqThread is overwritten, so
                // it only ever refers to the latest worker.
                case 2116:
                    signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                    signetReqThread.start();
                    break;
                // 2117 continues after a successful login, 2118 after sign data is ready, and 2119
                // after confirmation. For 2119, msg.obj carries the PIN.
                case 2117:
                    afterAutoLogin();
                    break;
                case 2118:
                    afterGetSignData();
                    break;
                case 2119:
                    // String.valueOf turns a null obj into the literal text "null", so a missing
                    // PIN arrives as that four-letter string, not as null.
                    afterConfirmSignData(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    // Entry point. Migrates stored data, reads the request from the intent and gates the rest of
    // startup on two runtime permissions.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set; the layout is attached
        // later, in afterNetCheck or initWebViewifNull.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sets the config version only when none is stored, so an existing value is never replaced
        // here.
        if (StringUtil.isEmpty(ShareStoreUtil.getInfo(this, "CONFIG_FILE_VERSION"))) {
            ShareStoreUtil.setInfo(this, "CONFIG_FILE_VERSION", "2.2.0");
        }

        //如果里面不是空的 就执行版本升级 并将KEY_USER_LIST置空
        if (!StringUtil.isEmpty(ShareStoreUtil.getOldInfo(this, "KEY_USER_LIST"))) {
            //执行升级方法
            ShareStoreUtil.updateData(this);
            //老版本的存储置空
            ShareStoreUtil.setOldInfo(this, "KEY_USER_LIST", "");
        }

        // The bundle is kept for the whole request and read by later stages; the QR flow also
        // writes a scanned sign id into it.
        appBundle = getIntent().getExtras();

        // Bundle.getInt returns 0 when the key is absent, and 0 matches none of the request-code
        // cases in this class.
        intentRequestCode = appBundle.getInt("BUNDLE_KEY_REQ_CODE");

        // The request code is echoed into the result map, so the caller can match the result to
        // its request.
        SignetResultFactory.resultMap.put("REQ_CODE", String.valueOf(intentRequestCode));

        msspID = appBundle.getString("BUNDLE_KEY_MSSP_ID");

        //app传入的msspID存储
        if(!StringUtil.isEmpty(msspID)){
        	ShareStoreUtil.setInfo(SignetCoreApiActivity.this, 
                    "CURRENT_MSSP_ID", 
                    msspID);
        }
        

        List<String> permissionList = new ArrayList<String>();
        // Runtime permission checks exist only from API 23 (M). Older devices grant at install
        // time and go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Proceeds when both permissions looked up under keys 16777474 and 16777475 are
            // granted. Otherwise only the missing ones are requested, in one call under code
            // 16777474. If only the second is missing, the list has one entry and handlePermission
            // gets a one-element result.
            if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                    SignetCoreApiConfig.signetPermissionInfoMap.get(16777474)) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                    SignetCoreApiConfig.signetPermissionInfoMap.get(16777475)) ==
                    PackageManager.PERMISSION_GRANTED) {
                resumeActivity();
            } else {
                if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                        SignetCoreApiConfig.signetPermissionInfoMap.get(16777474)) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(SignetCoreApiConfig.signetPermissionInfoMap.get(16777474));
                }
                if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                        SignetCoreApiConfig.signetPermissionInfoMap.get(16777475)) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(SignetCoreApiConfig.signetPermissionInfoMap.get(16777475));
                }
                ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
                        permissionList.toArray(new String[permissionList.size()]), 16777474);
            }
        } else {
            resumeActivity();
        }
    }

    // Second startup stage, also reached again from handlePermission once both permissions are
    // granted. It must not run before those grants, because the worker flows depend on them.
    private void resumeActivity() {
        //初始化异常捕获类 初始化流程配置
        try {
            // A failure in either init reports through handleException and stops here, so no
            // network check starts.
            CrashHandler.getInstance().init(this);
            SignetCoreApiConfig.init(this);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, signetHandler);
            return;
        }

        // Fingerprint requests 1031 and 1032 need API 23 and at least one enrolled fingerprint. If
        // either is missing, the error is written and 2110 is sent directly, skipping funcBack.
        if (intentRequestCode == 1031 || intentRequestCode == 1032) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                SignetResultFactory.resultMap.put("ERR_CODE", "0x14200004");
                SignetResultFactory.resultMap.put("ERR_MSG", "设备不支持指纹");
                AndroidUtil.sendMessage(2110, null, signetHandler);
                return;
            } else {
                FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x14200007");
                    SignetResultFactory.resultMap.put("ERR_MSG", "设备内无指纹");
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                    return;
                }
            }
        }

        // Codes in noNetReqSet bypass the network check and its privacy step; every other code
        // waits for the NetCheckRunnable result before doing any request work.
        if (!SignetCoreApiConfig.noNetReqSet.contains(intentRequestCode)) {
            signetReqThread = new Thread(new NetCheckRunnable(SignetCoreApiActivity.this, signetHandler));
            signetReqThread.start();
        } else {
            // 没有网络功能
            noNetFunc();
        }
    }

    // Searches only direct children, and a later WebView child overrides an earlier one. If there
    // is none, contentWebView keeps its previous value.
    private void initView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof WebView) {
                    this.contentWebView = (WebView) childView;
                }
            }
        }
    }

    // Builds the layout, WebView and JS bridge for flows that need a page but skipped the layout
    // step in afterNetCheck.
    private void initWebViewifNull() {
        //设置窗口属性
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Assigning flags replaces every existing window flag with keep-screen-on alone; alpha 1.0
        // keeps the window fully opaque.
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 1.0f;
        window.setAttributes(wl);

        DynamicLayout dynamicLayout = new DynamicLayout(this, intentRequestCode);
        setContentView(dynamicLayout);
        initView(dynamicLayout);

        AndroidUtil.initWebView(contentWebView, SignetCoreApiActivity.this);
        // The adapter receives this activity, the WebView, the static callback and signetHandler,
        // so JS requests can post into the same state machine.
        webReqAdapter = new SignetWebReqAdapter(SignetCoreApiActivity.this, contentWebView,
                baseCallBack, signetHandler);
        // Only pages loaded after this call see the bridge object, so the first page load must
        // come after it.
        contentWebView.addJavascriptInterface(this, namespace);
    }

    // Handles the request codes that skip the network: ID OCR (1015), QR scan (1016), live check
    // (1064) and offline signing (1051). Any other code in noNetReqSet starts nothing here.
    private void noNetFunc() {
        switch (intentRequestCode) {
            case 1015:
                checkCameraPermission(1015);
                break;
            case 1016:
                //扫码功能
                invokeQrComponent();
                break;
            case 1064:
                // The action count must be read before the camera check, because
                // invokeLiveCheckComponent passes actionNumbers to the plugin.
                actionNumbers = appBundle.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
                checkCameraPermission(1064);
                break;
            case 1051:
                checkStoragePermission();
                break;
            default:
                break;
        }
    }

    // Builds the find-back page from the OCR config cached in shared storage under OCR_CONFIG. The
    // page is chosen from the explicit find-back type first, then from the msspID prefix.
    private void loadFindBackPageWithConfig() {
        String findBackBy = appBundle.getString("BUNDLE_KEY_FINDBACK_BY_SIGNET");
        OcrConfig ocrConfig = JsonUtil.json2Object(ShareStoreUtil.getInfo(SignetCoreApiActivity.this,
                "OCR_CONFIG"), OcrConfig.class);
        // The config's list is copied into an array because PageIdCardType takes an array. The
        // result is serialized once and reused in the page callback.
        IdCardTypeInfo[] idCardTypes = new IdCardTypeInfo[ocrConfig.getIdcardType().size()];
        for (int i = 0; i < ocrConfig.getIdcardType().size(); i++) {
            idCardTypes[i] = ocrConfig.getIdcardType().get(i);
        }

        final PageIdCardType pageIdCardType = new PageIdCardType();
        pageIdCardType.setIdcardType(idCardTypes);
        final String typeJson = JsonUtil.object2Json(pageIdCardType);
        String pageURL = "";

        // An explicit find-back type wins over the msspID. Example: with no type and msspID
        // "ENA_7", the enterprise page olduseren.html loads; with msspID "U1", olduser.html loads.
        if (!StringUtil.isEmpty(findBackBy)) {
            if (findBackBy.equalsIgnoreCase(FindBackType.FINDBACK_USER.toString())) {
                pageURL = "file:///android_asset/MsspClient/olduser.html";
            } else if (findBackBy.equalsIgnoreCase(FindBackType.FINDBACK_ENTERPRISE.toString())) {
                pageURL = "file:///android_asset/MsspClient/olduseren.html";
            }
        } else {
            if (!StringUtil.isEmpty(msspID)) {
                if (msspID.startsWith("ENA_")) {
                    pageURL = "file:///android_asset/MsspClient/olduseren.html";
                } else {
                    pageURL = "file:///android_asset/MsspClient/olduser.html";
                }
            }
        }

        //WebView未初始化时先初始化
        if (contentWebView == null) {
            initWebViewifNull();
        }

        // Only the personal page receives the ID types. typeJson is placed inside single quotes as
        // the argument to the page's getIDType function.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/olduser.html")) {
                    contentWebView.loadUrl("javascript:getIDType('" + typeJson + "')");
                }
            }
        });

        contentWebView.loadUrl(pageURL);
    }

    // Only starts the OCR-config worker. The page itself is loaded later by the signetHandler case
    // that follows it.
    private void loadFindBackPage() {
        //加载idocr配置
        signetReqThread = new Thread(new GetOcrConfigRunnable(SignetCoreApiActivity.this, signetHandler));
        signetReqThread.start();

    }

    // Shows a PIN or no-PIN activation page from APP_POLICY and, once it loads, fills the user's
    // phone from the local database.
    private void loadActivePage() {

        final AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(SignetCoreApiActivity.this,
                "APP_POLICY"), AppPolicy.class);
        //WebView未初始化时先初始化
        if (contentWebView == null) {
            initWebViewifNull();
        }
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
                        || url.equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html")) {
                    String curUserPhone = "";

                    // The phone is read by the msspID stored in CURRENT_MSSP_ID. If the read
                    // fails, the error is reported but the page still gets setUserMobile with an
                    // empty string.
                    try {
                        curUserPhone = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).getInfo(
                                ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "CURRENT_MSSP_ID"),
                                "_USER_PHONE");
                    } catch (Exception e) {
                        AndroidUtil.handleException(new SignetApiException(e.getMessage()), signetHandler);
                    }

                    contentWebView.loadUrl("javascript:setUserMobile('" + curUserPhone + "')");
                }
            }
        });
        contentWebView.post(new Runnable() {
            @Override
            public void run() {
                // Requests 2201 and 2202 supply the PIN in the bundle. It is stored under
                // PIN_GEN_CERT, so the page without PIN entry is enough.
                if (intentRequestCode == 2201 || intentRequestCode == 2202) {
                    //存储传入的pin码 直接加载无pin激活页面
                    ShareStoreUtil.setInfo(SignetCoreApiActivity.this, "PIN_GEN_CERT",
                            appBundle.getString("BUNDLE_KEY_GEN_CERT_PIN"));
                    contentWebView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                } else {
                    // The first cert policy using USE_PIN selects the PIN page. Example: with two
                    // policies where only the second uses USE_PIN, active_pin.html loads; with
                    // none, active_nopin.html loads.
                    boolean isUsingPinPolicy = false;
                    for (CertPolicy certPolicy : appPolicy.getCertPolicys()) {
                        if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                            isUsingPinPolicy = true;
                            break;
                        }
                    }

                    if (isUsingPinPolicy) {
                        contentWebView.loadUrl("file:///android_asset/MsspClient/active_pin.html");
                    } else {
                        contentWebView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                    }
                }
            }
        });
    }

    /**
     * 在允许联网之后
     */
    private void afterNetCheck() {
        // Codes outside needNetReqSet get the layout, WebView and JS bridge built here. Codes
        // inside it rely on initWebViewifNull when they later need a page.
        if (!SignetCoreApiConfig.needNetReqSet.contains(intentRequestCode)) {
            DynamicLayout dynamicLayout = new DynamicLayout(SignetCoreApiActivity.this, intentRequestCode);
            setContentView(dynamicLayout);
            initView(dynamicLayout);

            AndroidUtil.initWebView(contentWebView, SignetCoreApiActivity.this);
            webReqAdapter = new SignetWebReqAdapter(SignetCoreApiActivity.this, contentWebView,
                    baseCallBack, signetHandler);
            contentWebView.addJavascriptInterface(this, namespace);
        }

        // Chooses the first request-specific step after the network check, which for most codes is
        // auto-login.
        switch (intentRequestCode) {
            case 1010:
            case 1013:
            case 1063:
                // Enterprise users are rejected for 1010, 1013 and 1063. Because there is no
                // break, personal users fall through into the shared auto-login check below.
                if (StringUtil.isEnterUser(msspID)) {
                    funcBack("0x12100000", "参数异常 : 该功能不允许企业用户调用");
                    return;
                }
                //非企业用户继续走下面的自动登录流程
            case 1001:
            case 1002:
            case 1031:
            case 1032:
            case 1036:
            case 1042:
            case 1050:
            case 1060:
            case 1061:
            case 1062:
            case 1065:
            case 1066:
            case 1078:
            case 1079:
                // Auto-login starts only when the local database holds a record for the bundle's
                // msspID; otherwise the request ends with the no-certificate code.
                if (CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).localHasRecord(appBundle.getString("BUNDLE_KEY_MSSP_ID"))) {
                    signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                    signetReqThread.start();
                } else {
                    DialogUtil.closeProcessDialog();
                    funcBack("0x14300001", "本地无证书");
                }
                break;
            // Activation by QR code: the scan result is later sent to PrecheckRunnable as the
            // activation code.
            case 1003:
                //扫码功能
                DialogUtil.closeProcessDialog();
                checkCameraPermission(1003);
                break;
            case 1005:
                signetReqThread = new Thread(new PrecheckRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1007:
                signetReqThread = new Thread(new ActiveDeviceRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            // Both scan-to-sign codes need a local record and pass 1008 to checkCameraPermission,
            // which maps 1008 to the QR component. A later grant in handlePermission lists 1009 as
            // well.
            case 1008:
            case 1009:
                //判断本地是否有证书
                DialogUtil.closeProcessDialog();
                if (CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).localHasRecord(msspID)) {
                    checkCameraPermission(1008);
                } else {
                    funcBack("0x14300001", "本地无证书");
                }
                break;
            case 1011:
                loadFindBackPage();
                break;
            case 1012:
                //获取证件映射关系表
                signetReqThread = new Thread(new GetOcrConfigRunnable(SignetCoreApiActivity.this, signetHandler));
                signetReqThread.start();
                break;
            case 1020:
                signetReqThread = new Thread(new AnonymousRegRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1080:
                signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                signetReqThread.start();
                break;
            // Before the precheck runs, the PIN for 2201 must be present and pass
            // StringUtil.checkPinValue; an empty PIN gives 0x12200001 and an invalid one gives
            // 0x12100000.
            case 2201:
                String pinCode = appBundle.getString("BUNDLE_KEY_GEN_CERT_PIN");
                if (StringUtil.isEmpty(pinCode)) {
                    funcBack("0x12200001", "参数不能为空");
                    return;
                }
                if (!StringUtil.checkPinValue(pinCode)) {
                    funcBack("0x12100000", "参数异常 : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");
                    return;
                }
                signetReqThread = new Thread(new PrecheckRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            // Same PIN checks as 2201, after which the request takes the device-activation path
            // that request 1007 uses.
            case 2202:
                String refreshCertPin = appBundle.getString("BUNDLE_KEY_GEN_CERT_PIN");
                if (StringUtil.isEmpty(refreshCertPin)) {
                    funcBack("0x12200001", "参数不能为空");
                    return;
                }
                if (!StringUtil.checkPinValue(refreshCertPin)) {
                    funcBack("0x12100000", "参数异常 : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");
                    return;
                }
                signetReqThread = new Thread(new ActiveDeviceRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            default:
                break;
        }
    }

    // Runs after AutoLoginRunnable reports success (message 2117) and starts each request's main
    // operation.
    private void afterAutoLogin() {
        switch (intentRequestCode) {
            case 1001:
            case 1002:
            case 1008:
            case 1009:
            case 1078:
            case 1079:
                // The sign id comes from the caller's bundle or, for scanned codes, from the id
                // that invokeQrComponent put into the bundle before login.
                String usedSignId = appBundle.getString("BUNDLE_KEY_SIGN_ID");
                signetReqThread = new Thread(new SignDataInitRunnable(SignetCoreApiActivity.this, signetHandler, usedSignId));
                signetReqThread.start();
                break;
            case 1003:
            case 1005:
            case 1007:
            case 1011:
            case 1012:
            case 1020:
            case 2201:
            // Requests whose whole purpose is registration or login end here with success.
            case 2202:
                /**
                 * 自动登录成功
                 */
                DialogUtil.closeProcessDialog();
                funcBack("0x00000000", "成功");
                break;
            case 1010:
                invokeSealComponent("useSealFuncInvoke");
                break;
            case 1013:
                invokeSealComponent("useSealPictureFuncInvoke");
                break;
            case 1031:
                DialogUtil.closeProcessDialog();
                // A PIN cached in resultMap skips the keyboard. Otherwise the secure keyboard is
                // shown with signetHandler as its receiver.
                if (!StringUtil.isEmpty((String) SignetResultFactory.resultMap.get("USER_PIN"))) {
                    afterConfirmSignData((String) SignetResultFactory.resultMap.get("USER_PIN"));
                } else {
                    DialogUtil.showSafeKeyBoard(SignetCoreApiActivity.this, signetHandler);
                }
                break;
            case 1032:
                DialogUtil.closeProcessDialog();
                // Blanks both fingerprint fields stored for msspID. A database error is reported
                // instead of success.
                try {
                    CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).updateInfo(msspID, "_FINGER_IV", "");
                    CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).updateInfo(msspID, "_FINGER_ENC_RESULT", "");
                    funcBack("0x00000000", "成功");
                } catch (SignetApiException e) {
                    AndroidUtil.handleException(e, signetHandler);
                }
                break;
            case 1036:
                signetReqThread = new Thread(new AddSignJobIdRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1042:
                signetReqThread = new Thread(new SignDocuInitRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            // Offline certificate request: storage permission is checked first, and reqOfflineCert
            // runs once it is granted.
            case 1050:
                DialogUtil.closeProcessDialog();
                checkStoragePermission();
                break;
            case 1060:
                //获取图章图片
                signetReqThread = new Thread(new EnterpriseSealImgRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1061:
                signetReqThread = new Thread(new EnterpriseSealBaseRunnable(SignetCoreApiActivity.this, signetHandler));
                signetReqThread.start();
                break;
            case 1062:
                signetReqThread = new Thread(new EnterpriseTotalRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1063:
                signetReqThread = new Thread(new GetDocuInfoRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1065:
                signetReqThread = new Thread(new GetDeviceListRunnable(SignetCoreApiActivity.this, signetHandler));
                signetReqThread.start();
                break;
            case 1066:
                signetReqThread = new Thread(new DeleteDeviceRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;
            case 1080:
                funcBack("0x00000000", "成功");
                break;
            default:
                break;
        }
    }

    // Chooses how the user approves a signature: a supplied or cached PIN, fingerprint, the PIN
    // keyboard or a plain confirmation. It first checks that a local cert matches the operation's
    // algorithm.
    private void afterGetSignData() {
        DialogUtil.closeProcessDialog();
        String algo = "";
        String signType = "";
        String content = "";
        // Request 1079 supplies the PIN in its bundle, so the cert and policy checks below are
        // skipped.
        if (intentRequestCode == 1079) {
            //直接使用传入的PIN码
            afterConfirmSignData(appBundle.getString("BUNDLE_KEY_PIN"));
            return;
        }
        //已有PIN码时直接透传
        if (!StringUtil.isEmpty((String) SignetResultFactory.resultMap.get("USER_PIN"))) {
            afterConfirmSignData((String) SignetResultFactory.resultMap.get("USER_PIN"));
            return;
        }
        // Each branch parses the response that the earlier worker left in tmpResult under its own
        // key. The document flow has no memo and always signs with type SIGN.
        if (intentRequestCode == 1036 || intentRequestCode == 1050) {
            AddSignDataJobResponse addSignDataJobResponse = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_ADD_SIGN_RESULT"),
                    AddSignDataJobResponse.class);
            algo = addSignDataJobResponse.getAlgoPolicy();
            signType = addSignDataJobResponse.getSignType();
            content = addSignDataJobResponse.getMemo();
        } else if (intentRequestCode == 1042) {
            UserSignDocuInitResponse userSignDocuInitResponse = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_SIGNDOC_INIT_RESULT"),
                    UserSignDocuInitResponse.class);
            algo = userSignDocuInitResponse.getSignAlgo();
            signType = "SIGN";
        } else {
            UserSignInitResponse userSignInitResponse = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_SIGNINIT_RESULT"),
                    UserSignInitResponse.class);
            algo = userSignInitResponse.getAlgoPolicy();
            signType = userSignInitResponse.getSignType();
            content = userSignInitResponse.getMemo();
        }

        //判断本地是否有对应算法的证书
        try {
            // The cert key comes from the algorithm family and the sign type. Example: an
            // algorithm containing RSA with type SIGN gives _RSA_SIGN_CERT, and any other type
            // gives _RSA_AUTH_CERT. An empty lookup ends the request with a parameter error.
            String certKey = "";
            if (algo.contains("RSA")) {
                certKey = signType.equalsIgnoreCase("SIGN") ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
            } else if (algo.contains("SM2")) {
                certKey = signType.equalsIgnoreCase("SIGN") ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
            }
            if (StringUtil.isEmpty(CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this)
                    .getInfo(msspID, certKey))) {
                throw new SignetApiException("0x12100000", "参数异常 :  :无匹配算法的证书");
            }
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, signetHandler);
            return;
        }

        /**
         * 本地需要有对应算法的证书 并且是多因子的方式
         */
        //横向遍历certPolicy
        AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);
        for (CertPolicy certPolicy : appPolicy.getCertPolicys()) {
            //取出策略里的多因子的证书申请策略
            if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                //对比算法和类型
                if (algo.contains(certPolicy.getAlgoPolicy()) &&
                        signType.equalsIgnoreCase(certPolicy.getSignType())) {
                    //判断是否使用PIN码
                    if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                        // A stored fingerprint IV means fingerprint approval is set up, so the
                        // fingerprint board is shown; otherwise the PIN keyboard is shown.
                        String iv = "";
                        try {
                            iv = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this)
                                    .getInfo(msspID, "_FINGER_IV");
                        } catch (SignetApiException e) {
                            AndroidUtil.handleException(e, signetHandler);
                        }
                        if (!StringUtil.isEmpty(iv)) {
                            //展示指纹
                            DialogUtil.showFingerBoard(SignetCoreApiActivity.this, signetHandler, msspID);
                        } else {
                            //展示密码键盘
                            DialogUtil.showSafeKeyBoard(SignetCoreApiActivity.this, signetHandler);
                        }
                    } else {
                        //展示确认提示
                        DialogUtil.showTipMsg(SignetCoreApiActivity.this, content,
                                signetHandler, DialogUtil.TipDialogType.TYPE_CONFIRM);
                    }
                    break;
                }
            }
        }
    }

    // Sends the confirmed PIN to the worker for this request type. PIN verification, document
    // signing, offline signing and plain data signing each have their own Runnable.
    private void afterConfirmSignData(String pin) {
        if (intentRequestCode == 1031) {
            signetReqThread = new Thread(new PinVerifyRunnable(SignetCoreApiActivity.this, signetHandler,
                    msspID, pin));
            signetReqThread.start();
        } else if (intentRequestCode == 1042) {
            //文档流的签名
            signetReqThread = new Thread(new SignDocFinishRunnable(SignetCoreApiActivity.this,
                    pin,
                    signetHandler));
            signetReqThread.start();
        } else if (intentRequestCode == 1051) {
            //离线签名
            signetReqThread = new Thread(new OfflineSignRunnable(SignetCoreApiActivity.this, signetHandler,
                    appBundle, pin));
            signetReqThread.start();
        } else {
            // 普通签名的流程
            if (intentRequestCode == 1078 || intentRequestCode == 1079) {
                SignetResultFactory.resultMap.put("USER_PIN", pin);
            }
            signetReqThread = new Thread(new SignDataFinishRunnable(SignetCoreApiActivity.this,
                    pin,
                    signetHandler));
            signetReqThread.start();
        }
    }

    // Called by page JavaScript through the bridge. JavascriptInterface methods run on a WebView
    // background thread, not the main thread, so the adapter must hand any UI work back to the
    // main thread.
    @Override
    @JavascriptInterface
    public void transmit(String reqBody, String url, String jType) {
        //JS调用原生接口
        AndroidUtil.reqWebRequest(webReqAdapter, url, jType);
    }

    // Offline certificate (1050) and offline signing (1051) need WRITE_EXTERNAL_STORAGE on API 23
    // and above. A missing grant is requested under code 16777475, and handlePermission resumes
    // the flow.
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0
            if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        16777475);
            } else {
                //离线证书申请
                if (intentRequestCode == 1050) {
                    reqOfflineCert();
                } else if (intentRequestCode == 1051) {
                    //离线签名
                    offlineSign();
                }
            }
        } else {
            //离线证书申请
            if (intentRequestCode == 1050) {
                reqOfflineCert();
            } else if (intentRequestCode == 1051) {
                //离线签名
                offlineSign();
            }
        }
    }

    // fromType is used only when the camera is already available. After a runtime grant,
    // handlePermission routes by intentRequestCode instead. Codes outside the listed cases do
    // nothing.
    private void checkCameraPermission(int fromType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this, android.Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
                        new String[]{android.Manifest.permission.CAMERA},
                        256);
            } else {

                switch (fromType) {
                    case 1016:
                    case 1008:
                    case 1003:
                        invokeQrComponent();
                        break;
                    case 1064:
                        invokeLiveCheckComponent();
                        break;
                    case 1012:
                    case 1015:
                        invokeOcrComponent();
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Below API 23 there is no runtime grant to check, so the camera is opened once to
            // test whether it works before the component starts.
            if (cameraIsCanUse()) {
                switch (fromType) {
                    case 1016:
                    case 1008:
                    case 1003:
                        invokeQrComponent();
                        break;
                    case 1064:
                        invokeLiveCheckComponent();
                        break;
                    case 1012:
                    case 1015:
                        invokeOcrComponent();
                        break;
                    default:
                        break;
                }
            } else {
                funcBack("0x14100001",
                        SignetCoreApiConfig.signetPermissionMap.get(256));
            }
        }
    }

    // Opens the default camera and writes back its own parameters; any exception means it cannot
    // be used. The camera is then released so the component can open it.
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }


        }
        return isCanUse;
    }

    // Continues or fails the flow that asked for a permission, keyed by the code passed to
    // requestPermissions: 256 for the camera, 16777474 for the startup pair, and 16777475 for
    // storage or live check.
    private void handlePermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 256) {
            // After the camera grant, the component is chosen from the request code; 1009 is
            // listed here because checkCameraPermission received 1008 for it.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (intentRequestCode) {
                    case 1016:
                    case 1008:
                    case 1003:
                    case 1009:
                        invokeQrComponent();
                        break;
                    case 1064:
                        invokeLiveCheckComponent();
                        break;
                    case 1012:
                    case 1015:
                        invokeOcrComponent();
                        break;
                    default:
                        break;
                }
            } else {
                //禁用摄像头功能
                funcBack("0x14100001",
                        SignetCoreApiConfig.signetPermissionMap.get(requestCode));
            }
        } else if (requestCode == 16777474) {
            // Two results mean both startup permissions were requested. A denial of the first is
            // reported ahead of the second; example: results granted, denied give the message
            // stored under 16777475.
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    resumeActivity();
                } else {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        funcBack("0x14100001",
                                SignetCoreApiConfig.signetPermissionMap.get(16777474));
                    } else {
                        funcBack("0x14100001",
                                SignetCoreApiConfig.signetPermissionMap.get(16777475));
                    }
                }
            } else if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    resumeActivity();
                } else {
                    if (permissions[0].equalsIgnoreCase(SignetCoreApiConfig.signetPermissionInfoMap.get(16777474))) {
                        funcBack("0x14100001",
                                SignetCoreApiConfig.signetPermissionMap.get(16777474));
                    } else {
                        funcBack("0x14100001",
                                SignetCoreApiConfig.signetPermissionMap.get(16777475));
                    }
                }
            }
        } else if (requestCode == 16777475) {
            // A grant here continues offline certificate (1050) or offline signing (1051). Any
            // other request code reached this branch from liveCheckandActive, so the live-check
            // component starts.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (intentRequestCode == 1050) {
                    reqOfflineCert();
                } else if (intentRequestCode == 1051) {
                    //离线签名
                    offlineSign();
                } else {
                    invokeLiveCheckComponent();
                }
            } else {
                funcBack("0x14100001", SignetCoreApiConfig.signetPermissionMap.get(requestCode));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermission(requestCode, permissions, grantResults);
    }

    // No result is read here. Each component flow in this class receives its outcome through the
    // Handler given to it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Starts the optional live-check plugin with actionNumbers actions and handles its reply on a
    // local main-thread Handler.
    private void invokeLiveCheckComponent() {

        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 1 carries the best face as Base64. Request 1064 returns it to the caller.
                // Other requests save it as bestface.jpg in a folder named with yyMMddHHmm (ten
                // digits) under external storage, record the path in TEMP_BESTFACE_PATH and start
                // the upload worker, which reads that path.
                if (msg.what == 1) {
                    String bestFaceBase64 = String.valueOf(msg.obj);
                    if (intentRequestCode == 1064) {
                        //活体检测执行成功 最优Base64的图片塞入字典 再返回出去
                        SignetResultFactory.resultMap.put("LIVECHECK_BEST_FACE_IMAGE", bestFaceBase64);
                        funcBack("0x00000000", "成功");
                    } else {
                        //激活设备 存储最优人脸图片并上传
                        SimpleDateFormat sdcardDateFormat = new SimpleDateFormat("yyMMddHHmm");
                        StringBuffer cloudwalkSDCardDir = new StringBuffer()
                                .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                                .append(File.separator)
                                .append("cloudwalk")
                                .append(File.separator)
                                .append(sdcardDateFormat.format(new Date()));

                        FileUtil.mkDir(cloudwalkSDCardDir.toString());

                        String bestFaceImgPath = cloudwalkSDCardDir.toString() + "/bestface.jpg";

                        try {
                            byte[] bestFaceBytes = StringUtil.base64Decode(bestFaceBase64);
                            FileUtil.writeByteArrayToFile(bestFaceBytes, bestFaceImgPath);
                        } catch (Exception e) {
                            AndroidUtil.handleException(new SignetApiException(e.getMessage()),
                                    signetHandler);
                            return;
                        }

                        SignetResultFactory.tmpResult.put("TEMP_BESTFACE_PATH", bestFaceImgPath);

                        signetReqThread = new Thread(new UploadLiveFaceRunnable(SignetCoreApiActivity.this, signetHandler));
                        signetReqThread.start();
                    }
                } else if (msg.what == -1) {
                    //活体检测 用户主动取消
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x11000001");
                    SignetResultFactory.resultMap.put("ERR_MSG", String.valueOf(msg.obj));
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                } else if (msg.what == -2) {
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x12200000");
                    SignetResultFactory.resultMap.put("ERR_MSG", String.valueOf(msg.obj));
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                } else if (msg.what == -3) {
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x14100001");
                    SignetResultFactory.resultMap.put("ERR_MSG", String.valueOf(msg.obj));
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                } else if (msg.what == -4) {
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x15100001");
                    SignetResultFactory.resultMap.put("ERR_MSG", String.valueOf(msg.obj));
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                }
            }
        };

        // The plugin is found by class name at run time. A missing class, a method with another
        // signature than Context, int, Handler, or a failure inside the call all end with the
        // not-supported error.
        try {
            Class mLiveCheckApiClass = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object mLiveCheckApiObj = mLiveCheckApiClass.newInstance();
            Method startLiveCheckInvokeMethod = mLiveCheckApiClass.getDeclaredMethod("startLiveCheckInvoke",
                    new Class[]{Context.class,
                            int.class,
                            Handler.class});
            startLiveCheckInvokeMethod.setAccessible(true);
            startLiveCheckInvokeMethod.invoke(mLiveCheckApiObj, this, actionNumbers, mHandler);
        } catch (Exception e) {
            AndroidUtil.handleException(new SignetApiException("暂不支持此功能"),
                    signetHandler);
        }
    }

    // Opens the optional seal component, either for handwriting with the current stored seal image
    // or for a seal picture. A new seal returned with code 1 is uploaded by
    // UpdateUserSealRunnable.
    private void invokeSealComponent(String funcName) {
        try {

            DialogUtil.closeProcessDialog();

            // The stored handwriting image is read before the component opens, and only
            // useSealFuncInvoke receives it. This read is inside the same try, so a database error
            // also ends with the not-supported message.
            String sealBase64 = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).getInfo(
                    msspID, "_HANDWRITE_IMG");

            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        String strSealBase64 = String.valueOf(msg.obj);

                        signetReqThread = new Thread(new UpdateUserSealRunnable(SignetCoreApiActivity.this,
                                signetHandler, strSealBase64));
                        signetReqThread.start();
                    } else {
                        // -2 is recorded as a user cancel; every other code apart from 1 becomes
                        // 0x12200000, carrying the component's message.
                        if (msg.what == -2) {
                            //用户取消写章
                            SignetResultFactory.resultMap.put("ERR_CODE", "0x11000001");
                            SignetResultFactory.resultMap.put("ERR_MSG", String.valueOf(msg.obj));
                            AndroidUtil.sendMessage(2110, null, signetHandler);
                        } else {
                            SignetResultFactory.resultMap.put("ERR_CODE", "0x12200000");
                            SignetResultFactory.resultMap.put("ERR_MSG", String.valueOf(msg.obj));
                            AndroidUtil.sendMessage(2110, null, signetHandler);
                        }

                    }
                }
            };

            Class mSealApiClass = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
            Object mSealApiObj = mSealApiClass.newInstance();
            if (funcName.equalsIgnoreCase("useSealFuncInvoke")) {
                Method mUseSealFuncInvokeMethod = mSealApiClass.getDeclaredMethod(funcName,
                        new Class[]{Context.class,
                                String.class,
                                Handler.class});
                mUseSealFuncInvokeMethod.setAccessible(true);
                mUseSealFuncInvokeMethod.invoke(mSealApiObj, this, sealBase64, mHandler);
            } else if (funcName.equalsIgnoreCase("useSealPictureFuncInvoke")) {
                Method mUseSealPictureFuncInvokeMethod = mSealApiClass.getDeclaredMethod(funcName,
                        new Class[]{Context.class, Handler.class});
                mUseSealPictureFuncInvokeMethod.setAccessible(true);
                mUseSealPictureFuncInvokeMethod.invoke(mSealApiObj, this, mHandler);
            }
        } catch (Exception e) {
            AndroidUtil.handleException(new SignetApiException("暂不支持此功能"),
                    signetHandler);
        }
    }

    // Opens the optional QR component and routes the scanned text by request code: activation
    // code, sign code, or a raw result for the caller.
    private void invokeQrComponent() {

        //对扫码结果的处理
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String scanResult = String.valueOf(msg.obj);
                    if (intentRequestCode == 1003) {
                        // The activation code goes into a new bundle of its own, so
                        // PrecheckRunnable sees only the scanned value here.
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_KEY_ACTIVE_CODE", scanResult);
                        signetReqThread = new Thread(new PrecheckRunnable(SignetCoreApiActivity.this, signetHandler, bundle));
                        signetReqThread.start();
                    } else if (intentRequestCode == 1009 || intentRequestCode == 1008) {
                        try {
                            // The scan must be JSON that maps to ScanSignCodeBean. Its data field
                            // becomes BUNDLE_KEY_SIGN_ID, which afterAutoLogin passes to
                            // SignDataInitRunnable; bad JSON ends with the QR-format error.
                            ScanSignCodeBean signCode = JsonUtil.json2Object(scanResult, ScanSignCodeBean.class);
                            String scanSignId = signCode.getData();

                            appBundle.putString("BUNDLE_KEY_SIGN_ID", scanSignId);

                            signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                            signetReqThread.start();
                        } catch (Exception e) {
                            funcBack("0x12100000", "参数异常 : 二维码格式错误");
                        }
                    } else if (intentRequestCode == 1016) {
                        QrScanResultFactory.resultMap.put("QR_SCAN_CODE", scanResult);
                        //发送成功消息到调用主页
                        funcBack("0x00000000", "成功");
                    }
                } else if (msg.what == -1) {
                    // On -1, msg.obj is the error code and is stored in its original form. The
                    // message is the user-cancel text only when that code equals 0x11000001.
                    SignetResultFactory.resultMap.put("ERR_CODE", msg.obj);
                    String errCode = String.valueOf(msg.obj);
                    SignetResultFactory.resultMap.put("ERR_MSG", errCode.equalsIgnoreCase("0x11000001") ?
                            "用户取消操作" : "异常:");
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                }
            }
        };
        try {
            Class mQrApiClass = Class.forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");
            Object mQrApiObj = mQrApiClass.newInstance();
            Method useQrFuncInvokeMethod = mQrApiClass.getDeclaredMethod("useQrFuncInvoke",
                    new Class[]{Context.class, Handler.class});
            useQrFuncInvokeMethod.setAccessible(true);
            useQrFuncInvokeMethod.invoke(mQrApiObj, this, mHandler);
        } catch (Exception e) {
            AndroidUtil.handleException(new SignetApiException("暂不支持此功能"),
                    signetHandler);
        }
    }

    // Opens the optional OCR component. msg.obj must be a Map; it is kept in
    // SignetResultFactory.ocrInfoMap so the confirmation page callback can read the recognized
    // fields.
    private void invokeOcrComponent() {
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map ocrMap = (Map) msg.obj;
                SignetResultFactory.ocrInfoMap = ocrMap;
                // Request 1015 is a standalone scan, so whatever code the map holds is passed
                // through whatever msg.what is.
                if (intentRequestCode == 1015) {
                    SignetResultFactory.resultMap.put("ERR_CODE", ocrMap.get("ERR_CODE"));
                    SignetResultFactory.resultMap.put("ERR_MSG", ocrMap.get("ERR_MSG"));
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                } else if (msg.what == 1) {
                    //最大OCR的次数
                    final int maxOCRTime = JsonUtil.json2Object(SignetResultFactory.tmpResult.get(
                            "TEMP_OCR_CONFIG"), OcrConfig.class).getOcrRetryTime();
                    //用户当前OCR的次数
                    final int ocrCurrentTime = Integer.parseInt(SignetResultFactory.tmpResult.get("TEMP_OCR_CURRENT_TIME"));
                    contentWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (url.equalsIgnoreCase("file:///android_asset/MsspClient/confirmID.html")) {
                                // clearCache(true) also clears the disk cache, so the confirmation
                                // page always reflects the current load.
                                contentWebView.clearCache(true);

                                boolean canRetry = false;

                                // Retry is offered while the count is under the limit or when the
                                // limit is 0; with limit 3, counts 0 to 2 give true and 3 gives
                                // false, and -1 never allows it.
                                if (ocrCurrentTime < maxOCRTime) {
                                    canRetry = true;
                                } else if (maxOCRTime == -1) {
                                    canRetry = false;
                                } else if (maxOCRTime == 0) {
                                    canRetry = true;
                                } else if (ocrCurrentTime == maxOCRTime) {
                                    canRetry = false;
                                }

                                ConfirmIdPageInfoBean confirmIdPageInfoBean = new ConfirmIdPageInfoBean();
                                confirmIdPageInfoBean.setName(SignetResultFactory.ocrInfoMap.get("USER_NAME"));
                                confirmIdPageInfoBean.setCardNum(SignetResultFactory.ocrInfoMap.get("USER_ID_CARD_NUMBER"));
                                confirmIdPageInfoBean.setPeriod(SignetResultFactory.ocrInfoMap.get("USER_ID_CARD_PERIOD"));
                                // The card info goes in as JSON and canRetry as the text true or
                                // false, both inside single quotes, as the two arguments of
                                // captureIdCardCallBack.
                                contentWebView.loadUrl("javascript:captureIdCardCallBack('" +
                                        JsonUtil.object2Json(confirmIdPageInfoBean) + "','" +
                                        canRetry +
                                        "')");
                            }
                        }
                    });
                    contentWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            contentWebView.loadUrl("file:///android_asset/MsspClient/confirmID.html");
                        }
                    });
                } else {

                    SignetResultFactory.resultMap.put("ERR_CODE", ocrMap.get("ERR_CODE"));
                    SignetResultFactory.resultMap.put("ERR_MSG", ocrMap.get("ERR_MSG"));
                    AndroidUtil.sendMessage(2110, null, signetHandler);
                }
            }
        };
        try {
            Class mOcrApiClass = Class.forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");
            Object mOcrApiObj = mOcrApiClass.newInstance();
            Method useOcrFuncInvokeMethod = mOcrApiClass.getDeclaredMethod("useOcrFuncInvoke",
                    new Class[]{Context.class, Handler.class});
            useOcrFuncInvokeMethod.setAccessible(true);
            useOcrFuncInvokeMethod.invoke(mOcrApiObj, this, mHandler);
        } catch (Exception e) {
            AndroidUtil.handleException(new SignetApiException("暂不支持此功能"),
                    signetHandler);
        }
    }

    // Common exit for every result: it fills the result fields and posts 2110 instead of finishing
    // inline, so the callback and finish run once the current message has been handled.
    private void funcBack(String errCode, String errMsg) {
        SignetResultFactory.resultMap.put("ERR_CODE", errCode);
        SignetResultFactory.resultMap.put("ERR_MSG", errMsg);

        AndroidUtil.sendMessage(2110, null, signetHandler);
    }

    // Checks for a stored offline certificate that fits the requested algorithm and type, then
    // opens fingerprint or PIN entry. Any type except AUTH maps to the SIGN key. Example: RSA with
    // SIGN gives _RSA_OFFLINE_SIGN_CERT.
    private void offlineSign() {
        String signAlgo = appBundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
        String signType = appBundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");

        String offlineCertFlag = "";
        if (signAlgo.contains("RSA")) {
            offlineCertFlag = signType.equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";
        } else if (signAlgo.contains("SM2")) {
            offlineCertFlag = signType.equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
        }
        try {
            if (StringUtil.isEmpty(CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).getInfo(
                    msspID,
                    offlineCertFlag))) {
                throw new SignetApiException("0x14300001", "本地无证书");
            }
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, signetHandler);
            return;
        }

        // Runs on the main thread 500 ms later. A stored fingerprint IV selects fingerprint entry;
        // otherwise the secure keyboard is shown.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String iv = "";
                    try {
                        iv = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this)
                                .getInfo(msspID, "_FINGER_IV");
                    } catch (SignetApiException e) {
                        AndroidUtil.handleException(e, signetHandler);
                    }
                    if (!StringUtil.isEmpty(iv)) {
                        //展示指纹
                        DialogUtil.showFingerBoard(SignetCoreApiActivity.this, signetHandler, msspID);
                    } else {
                        //展示密码键盘
                        DialogUtil.showSafeKeyBoard(SignetCoreApiActivity.this, signetHandler);
                    }
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    // Starts the offline-certificate flow on a worker that reports back through signetHandler.
    private void reqOfflineCert() {
        signetReqThread = new Thread(new ReqChallengeSignIdRunnable(SignetCoreApiActivity.this, signetHandler));
        signetReqThread.start();
    }

    // Sets the live-check action count from the app policy, then runs live check or shows the
    // activation page.
    private void liveCheckandActive() {
        AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);
        //根据策略确定活体动作数
        if (!StringUtil.isEmpty(appPolicy.getLiveCheckAction()) && appPolicy.getLiveCheckAction().contains(";")) {
            actionNumbers = appPolicy.getLiveCheckAction().split(";").length;
        } else {
            actionNumbers = 3;
        }

        //是否支持移动端活体校验
        if (appPolicy.isMobileLiveCheck()) {
            // A missing grant is requested under 16777475, and its grant in handlePermission falls
            // through to invokeLiveCheckComponent for this request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                        SignetCoreApiConfig.signetPermissionInfoMap.get(16777475)) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
                            new String[]{SignetCoreApiConfig.signetPermissionInfoMap.get(16777475)},
                            16777475);
                } else {
                    invokeLiveCheckComponent();
                }
            } else {
                invokeLiveCheckComponent();
            }
        } else {
            //激活页面
            loadActivePage();
        }
    }

    // The back key is always consumed and turned into message 2115, so the handler decides between
    // going back to phone entry and cancelling the request.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AndroidUtil.sendMessage(2115, null, signetHandler);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations turns off the transition animation while this activity
        // pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    private void showPrivacyWhenSignData() {
    }
}
