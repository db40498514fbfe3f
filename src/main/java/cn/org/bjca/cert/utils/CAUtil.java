/*
 * Wraps one shared security-engine session behind a single instance. init records the factory ID
 * and algorithm, starts the engine through WSecurityEngineManager, sets the asymmetric algorithm
 * in the container config and caches four engine interfaces. Most signing, certificate, encryption
 * and PIN methods then check their arguments and pass the call to the cached app or PIN interface,
 * turning empty input or a key type other than 1 or 2 into WSecurityEngineException. For the OTG
 * factory, init registers USB attach, detach and permission receivers; their events post messages
 * to KeyHandler, which re-initializes and hands the key's subject name to the context. Bluetooth
 * scanning runs in an AsyncTask that opens a device dialog, and logout disconnects the engine and
 * unregisters the receivers.
 */
package cn.org.bjca.cert.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.org.bjca.wsecx.core.asn1.x509.X509Name;
import cn.org.bjca.wsecx.interfaces.BluetoothKeyListener;
import cn.org.bjca.wsecx.interfaces.ConnectionDevice;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.interfaces.app.IOTGDevice;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.WSecXDevicePinInterface;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;
import cn.org.bjca.wsecx.outter.util.X509Cert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CAUtil implements ILoginThread{

    /**
     * Created eagerly and returned by getInstance; with the constructor private, every caller
     * shares these fields, including the static connection device.
     */
    private static CAUtil caUtil = new CAUtil();


    public static final Runnable RunReqDSVS = null;
    public static String oriRandom = null;
    public static String signValue = null;
    public static String certValue = null;
    /**
     * Set in two places: by the device dialog after a connect that returns 1, and by
     * isBinderDevice from the stored binding string.
     */
    public static ConnectionDevice connectionDevice = null;
    private static String DEFAULT_BASE64 = "R0lGODlhVAA8AMQAAP//////AP8A//8AAAD//wD/AAAA/wAAABYWFx0dHllZW2hoaqGho5GRk4ODhbCwsnh4efDw8ePj5MrKy729vk5PUBARES4vLz4/P0VGRtbX1zc3NygoKCMjIwoKCv///yH5BAEAAB8ALAAAAABUADwAAAX/4CeOX3RNZKqubOu+cEtZaGzfeJ42nkRGAJ1wqIMcIqLHxaMgOp8tiKWEsWA2TahWC+lUPAjKw+LbmomRTAcCiHQY5zi0spDbh4xN8G6OOOA4EhllfFoaCRYWDzgKi4VaEwkLEh4QNw4OLBMVjh8SCzWPKhoWmZSZMRQLex8KG0gfFBcWSBEKHVmiJBKSIjMUMREVhBMeCZZJPX4PCJ1bAKwrAB0dIw2KMRDOC1jIHw4efhoKCTgPqy8OCLArXxojGRy0Lw3eHwAI3IQVFwwUEaUuIQjnYoIFD+9YVMhFKQPCBhgApRjH7gMDBAgkfuCwoc4CDjcaJLhQwQWACx/t/7kQWSEDxiUJRwCoEEoEh2O7PPT4gKCBDQr5aLhwgKHVThgdNvC7AECDB40fIKAawcBCLhEXfTqYB8MgBDouTKAoBnUFMwfUmvCIGatCNAAJQKZQIwJnjAsblERTUU8EJZ8vMGBIiutDB7kiImxgC2ADthQT3l2s6EIDhQ0YOFAglGKSXw9TWczIOFgBWRIK7Cm+kBTYigtZJDRgsDcFhAZjEpUBICHIBG8RKr3o0PNDAwSuELDSO0KCUg4QNoBWMcPHxURFNVmakeDBngXCHXQCMD1KAlTBNyQALKJf8w4OKpQz/nhEhQ0Wi88oK0IDkMwd7IFWBhd8sAA7wdWhif9VJCTg2EAZTMBABiNE4kBw3mTAVQmKTIBBQsGVxIJiHGCQQBAMXBDBAglIoJpw0jiYAgI0PADBBRdkAMhWPkFwlCflfbNOBTExMFILGQjGgU8TdPCOfA+wB6SUJLjE2UXZAdRABxJMMMsiAIloX2GGQcBAJ5/Ew0KSDsTFgGKuuQKBa5/xt4AFdH7gFJkXFHUBjRXAAg5bQE4BlI0kNAARfiqQE4GDHDiQwVQtDZJTWeo4AwAHF0DXSgJISMAAWwhQ2ChCGWwwqkwZaJCPCj7KxgE3sJGwADUpRHAAVDMoOIKjHjTAImckVFXTCBE8QMltiSpAHlTqwNEMgRxEA0H/AtX88NRE3iVKAyU3EdugqSwwsKQzNI0BS5cKIJBJmx9omOcHY2TX3LYuHKqnB0KV2y8LOTbAzmXxFohVInA8CkcCHhzLC1ROOaNCBK9GlVEKbSRmgZgrOCUVahDoKmUEsNz4wRUIqQBNCpTMmwI/Ihz3rzUSKNYBZSk4sKREbkhQgXIsJMDAAhiAh/MKBolL1TwPJOAOdYNdoDQJVzhAiAYc/OyyL8gFiEHKMFAAtgoSFMeMP2PvokFtGCPn6771UWfMOwo0HIO6ABfFjCUPpJ2DQQqE5snRP8CiwYExKGCwCltFcBEyfROKgwOwHcsHA5bfI/RFvkZOhCt66JIvegKz2OP5EBuQJHpYEGAwr0GZ20AclavHAPsQ+PhdOwxObW3DAlftHoMEMwv/CCmxGy8H8srrUrbkzcvxfPSPTJM89VtcAD32ZnBwPfdPRAj+HQr4Pv4TjZwvxwISqw+Fme6fwQB/8ePRfv1DPEA//jloQDv/OpDAvEIAADs=";
    /**
     * Name of the data entry on the key that getOTGPic reads as the stamp image.
     */
    private static String PIC_NAME = "ESEAL";
    private Context mContext; // 初始化时传入的上下文
    /**
     * Name of the data entry whose bytes genUniqueId reads as the current container name.
     */
    private final String CONTAINER_CUR_INKEY = "BJCAENVSN";
    /**
     * Filled by BlueScanTask with each found device's connection ID, which the dialog later uses
     * both as its list text and as the device to connect.
     */
    private String[] deviceNames = null;        //扫描到的设备名称
    /**
     * The four interfaces below are loaded together by initInterface and stay null until an
     * initUtil call reaches that step; many methods check the app or PIN interface for null before
     * using it.
     */
    private WSecXDataInterface wSecXDataInterface = null;
    private WSecXAppInterface wSecxAppInterface = null;
    private WSecXCertContainerInterface wSecxContainerInterface = null;
    private WSecXDevicePinInterface wSecXDevicePinInterface = null;
    /**
     * Set by initUtil before its null-context check, so they hold the last values passed in even
     * when initialization stops early; KeyHandler reuses them to re-run initUtil.
     */
    public  String factoryID = null;
    public String alg = null;
    /**
     * Created only for the OTG factory; both USB receivers post their messages to it.
     */
    private Handler mHandler = null;
    public KeyPushPopTask kppt = null;
    private CAUtil()
    {

    }
    public static CAUtil getInstance() {

        return caUtil;
    }
    /**
     * Fetches the engine from WSecurityEngineManager on every call; the interface getters below
     * load a fresh interface from it each time, while initInterface keeps one copy of each.
     */
    public IWSecurityEngine getWSecurityEngine() throws WSecurityEngineException {

        return WSecurityEngineManager.getWSecurityEngine();
    }
    public WSecXAppInterface getWSecXAppInterface()throws WSecurityEngineException {

        return getWSecurityEngine().loadWSecXAppInterface();
    }

    public WSecXDataInterface getWSecXDataInterface()throws WSecurityEngineException {
        return getWSecurityEngine().loadWSecXDataInterface();
    }

    public WSecXCertContainerInterface getWSecXCertContainerInterface()throws WSecurityEngineException {

        return getWSecurityEngine().loadWSecXCertContainerInterface();
    }

    public WSecXDevicePinInterface getWSecXDevicePinInterface()throws WSecurityEngineException {
        return getWSecurityEngine().loadWSecXDevicePinInterface();

    }
    /**
     * Must run after the engine is initialized and its algorithm set, because the cached
     * interfaces are what signStamp, getCert, signData and the others use.
     */
    private void initInterface() {
        wSecxAppInterface = getWSecXAppInterface();
        wSecXDataInterface = getWSecXDataInterface();
        wSecxContainerInterface = getWSecXCertContainerInterface();
        wSecXDevicePinInterface = getWSecXDevicePinInterface();
    }

    /**
     * Reads the current container config, sets the asymmetric algorithm with flag 1 and writes it
     * back; an engine error is only logged, so initUtil carries on and still loads the interfaces.
     */
    public void initAlgorithm(String alg) {
        try {
            IWSecurityEngine engine = getWSecurityEngine();
            ContainerConfig config = engine.getContainerConfig();
            config.setAsymmAlg(alg, 1);
            engine.setContainerConfig(config);
        } catch (WSecurityEngineException e) {
            Log.e("initAlgorithm error==", e.getMessage());
        }
    }
    /**
     * Stores the three fields before checking the context, so a null context keeps the new factory
     * ID and algorithm but leaves the engine and the cached interfaces untouched.
     */
    public void initUtil(Context context, String factoryid, String algorithm, boolean ifCreateContainer) {
        try {
            factoryID = factoryid;
            alg = algorithm;
            mContext = context;
            if(context == null) {
                Log.i("Input Item=", "输入参数为空");
                return;
            }
            // 初始化中间件
            try{
                // Failures while starting the engine or listing containers are printed and
                // swallowed, so the algorithm and interface steps still run.
                WSecurityEngineManager.init(context, factoryid,ifCreateContainer);
                IWSecurityEngine  engine = WSecurityEngineManager.getWSecurityEngine();
                // The container list is discarded; this call matters only for whether it throws,
                // and any exception it raises is caught just below.
                engine.getContainerList();
            }catch (WSecurityEngineException e){
                e.printStackTrace();
                // log output system, nothing is required to notify user.
            }
            // 初始化算法
            initAlgorithm(algorithm);
            // 加载接口
            initInterface();
        } catch (WSecurityEngineException e) {
            // Only a failure from initInterface reaches this catch, because initAlgorithm catches
            // its own errors; the error ID is kept and the message is replaced with a prompt to
            // check the key connection.
            throw new WSecurityEngineException(e.getErrorID(), "初始化异常，请点击确认KEY正常连接");
        }
    }


    /************************************接口区***************************************************/
    /**
     * 1.初始化中间件，设置厂商与算法；厂商为SynoWirelessImpl时注册USB插拔事件并清除已绑定信息。
     * @param factoryid 厂商标识
     * @param algorithm 算法标识
     * @param ifCreateContainer 是否创建BJCAENV容器
     * @throws WSecurityEngineException
     */
    public void init(Context context, String factoryid, String algorithm, boolean ifCreateContainer) throws WSecurityEngineException{
        // Only the OTG factory needs anything beyond initUtil: a message handler, the USB
        // receivers and a cleared stored binding.
        SysLog("中间件初始化开始");
        initUtil(context, factoryid, algorithm,ifCreateContainer);
        if (WSecurityEngineManager.OTG.equals(factoryID)) {
            // A Handler built without a Looper argument binds to the calling thread's Looper, so
            // init must run on a thread that has one, such as the main thread.
            mHandler = new KeyHandler();
            // One task is kept across inits, so logout unregisters every registration.
            if (kppt == null) {
                kppt = new KeyPushPopTask();
            }
            kppt.initEvents(context);
            try {
                // A failure to clear the stored binding is printed only and does not stop init.
                clearBinderInfo();
            } catch (WSecurityEngineException e) {
                e.printStackTrace();
            }
        }
        SysLog("中间件初始化结束");
    }

    /**
     * 3.清除已绑定蓝牙信息
     */
    public void clearBinderInfo() throws WSecurityEngineException{
        // Writes "##" under the key "bjcaInfo" in the private preferences file of the same name;
        // isBinderDevice reads that value as "no device bound". It uses mContext, so initUtil must
        // have run first, and commit writes synchronously.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("bjcaInfo",0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bjcaInfo", "##");
        editor.commit();
    }

    /**
     * 4.向中间件注册蓝牙KEY状态改变事件
     */
    public void register(Context context) {
        // The listener only prints each Bluetooth key state change to standard output; nothing in
        // this class reacts to these events.
        getWSecurityEngine().register(context, new BluetoothKeyListener() {

            @Override
            public void onKeyConnectFail(String factoryId, String connectionId) {
                System.out.println("蓝牙key连接失败");
            }

            @Override
            public void onKeyConnected(String factoryId, String connectionId) {
                System.out.println("蓝牙key已连接");
            }

            @Override
            public void onKeyDisConnected(String factoryId, String connectionId) {

                System.out.println("蓝牙key已断开");
            }

            @Override
            public void onKeyOpen(String factoryId, String connectionId) {
                System.out.println("蓝牙key已打开");
            }
        });
    }
    /**
     * 5.中间件登陆验证PIN码
     * @param pin pin码
     * @return 中间件返回的登录结果
     * @throws WSecurityEngineException
     */
    public int login(String pin) throws WSecurityEngineException{
        // An empty PIN is rejected first, then the trimmed length is checked against
        // MIN_PIN_LENGTH and MAX_PIN_LENGTH. The untrimmed PIN is what goes to the engine, so "
        // 123456 " passes with a trimmed length of 6 and is sent with its spaces.
        if (pin == null || "".equals(pin)) {
            throw new WSecurityEngineException(-1, "输入PIN码为空");
        }
        if (pin.trim().length() > WSecurityEngineManager.MAX_PIN_LENGTH || pin.trim().length() < WSecurityEngineManager.MIN_PIN_LENGTH) {
            throw new WSecurityEngineException(-1, "PIN码长度必须在  6-16 位！");
        }
        return getWSecurityEngine().login(pin);

    }

    /**
     * 判断是否已登陆成功。
     *
     * @return true 成功 false 失败。
     */
    public boolean isLogin() {
        boolean flag;
        try {
            // Any engine exception is reported as not logged in rather than thrown.
            flag = getWSecurityEngine().isLogin();
        } catch (WSecurityEngineException e) {
            // log output system, nothing is required to notify user.
            e.printStackTrace();
            flag =false;
        }
        return flag;
    }
    /**
     * 6.服务端身份验证
     * context 当前调用的上下文
     * @param url 获取服务器证书请求的URL地址
     * @param alg 算法类型
     * @param pin 登录pin码
     */
    @Override
    public void verifyServer(final Context context, String url, String alg, String pin) {
        SysLog("身份认证开始");
        SysLog("获取服务器数据开始");
        // The task runs asynchronously, so this method returns before the server data has been
        // fetched or checked.
        new ServerTask(context, url, alg, pin).execute(1000);
    }

    /**
     * 7.客户端身份验证
     * @param context 当前调用的上下文
     * @param dsvsdto 验证所需的数据
     */
    @Override
    public void verifyClient(final Context context, DSVSDTO dsvsdto) {
        SysLog("客户端签名结束");
        SysLog("开始验证客户端签名");
        // Like verifyServer, this only starts the task and returns at once.
        new ClientTask(context, dsvsdto).execute(1000);
    }

    /**
     * *******************控件签章接口*******************
     *
     */
    private String getOTGPic() {
        String pic = null;
        // Uses the cached data interface, so init must have loaded it; the raw image bytes come
        // back Base64-encoded, or null when the entry is absent.
        byte[] data = wSecXDataInterface.readData(PIC_NAME);
        if(data!=null)
            pic = Base64.encode(data);
        return pic;
    }

    /**
     * 8.返回Pdf电子印章的签章数据。
     * @param inkey         签章数据
     * @param filter        相关设置信息
     * @return String[0]： 签名值 String[1]：印章图片
     * @throws WSecurityEngineException
     */
    public String[] signStamp(String inkey, String filter) throws WSecurityEngineException {
        // The checks run in order: the cached app interface, the input, then the stored image. A
        // missing image fails the call on every factory, even though the LM_BLE branch does not
        // pass the image to the engine.
        String otgPic = null;
        if (wSecxAppInterface == null)
            throw new WSecurityEngineException(1041, "中间件APP接口为NULL！");
        if (inkey == null || inkey.equals(""))
            throw new WSecurityEngineException(1041, "签章数据为空！");
        otgPic = getOTGPic();
        if(otgPic == null)
            throw new WSecurityEngineException(1041, "介质内无图片");
        String value = null;
        // factoryID comes from init; for LM_BLE the engine is given the current time in
        // milliseconds and the flags 2 and 1 instead of the image.
        if (factoryID.equals(WSecurityEngineManager.LM_BLE)) {
            value = wSecxAppInterface.signEleStamp(inkey, System
                    .currentTimeMillis(), 2,
                    1, filter);
        } else {
            value = wSecxAppInterface.signEleStamp(inkey, otgPic,
                    2, filter);
        }
        if (value == null)
            throw new WSecurityEngineException(1041, "签章失败！");
        else
            return  new String[]{value, otgPic};
    }

    /**
     * 9.使用中间件签章功能。
     * @param inkey         签章数据
     * @param picBase64     印章图片数据
     * @param filter        相关设置信息
     * @return 签名后的数据。
     */
    public String signStamp(String inkey, String picBase64, String filter) {
        // Unlike the two-argument form, this version reports engine errors as a null result
        // instead of throwing, and it does not check the cached interface or its inputs.
        String value = null;
        try {
            value = wSecxAppInterface.signEleStamp(inkey, picBase64,
                    2, filter);
        } catch (WSecurityEngineException e) {
            e.printStackTrace();
            value = null;
            // log output system, nothing is required to notify user.
        }

        return value;
    }

    /**
     * 10.验证签章数据。
     *
     * @param signed      签章数据
     * @param signedValue 签名值
     * @param algorithm   算法
     * @return true:验证成功 flase:验证失败
     * @throws WSecurityEngineException
     */
    public boolean verifyEleStamp(String signed, String signedValue,String algorithm) throws WSecurityEngineException {
        // The algorithm argument is passed through without a check; only the interface and the two
        // data strings are validated.
        if (wSecxAppInterface == null)
            throw new WSecurityEngineException(1041, "中间件APP接口为NULL！");
        if (signed == null || "".equals(signed))
            throw new WSecurityEngineException(1041, "签章数据为空！");
        if (signedValue == null || "".equals(signedValue))
            throw new WSecurityEngineException(1041, "签章值为空！");
        return wSecxAppInterface.verifyEleStamp(signed, signedValue,algorithm);

    }
    /*******************控件签证接口********************************/
    /**
     * 11.获取证书的主题名称,参数是已经Base64后的证书
     *
     * @return 主题名称
     */
    public String getSubjectDN(String signCert) {
        // A null or empty certificate gives an empty string rather than an exception.
        if (signCert == null || "".equals(signCert))
            return "";
        X509Name subjectDN = X509Cert
                .x509CertStructure(signCert).getSubject();

        // The subject is not returned directly: its string form is parsed again through X509Name
        // with the flag true, and that new name's string is what callers get.
        X509Name newName = new X509Name(true, subjectDN.toString());
        return newName.toString();
    }

    /**
     * 12.获取设备号。
     *
     * @return 设备号，获取失败时为空串
     */
    public String getDeviceId() {
        String deviceId = "";
        try {
            // Any engine error leaves the empty-string default in place, so callers get "" instead
            // of an exception.
            deviceId = getWSecurityEngine().getDeviceInfo(3);
        }
        // log output system, nothing is required to notify user.
        catch (WSecurityEngineException e) {
        }
        return deviceId;
    }

    /**
     * 13.根据别名（keyType），获取主题名称subjectName；
     *
     * @param alias   别名alias
     * @param keyType 密钥类型 keyType
     * @return 主题名称
     * @throws WSecurityEngineException 1.接口为空 2.keyType 非法
     */
    public String getSubjectName(String alias, int keyType)
            throws WSecurityEngineException {
        String cert = null;
        Object subjectName = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // Only key types 1 and 2 are accepted; any other value fails with code 1002 before the
        // engine is touched.
        if (keyType == 1
                || keyType == 2) {
            //获取容器列表
            WSecurityEngineManager.getWSecurityEngine().getContainerList();

            // The certificate comes from a freshly loaded app interface, while its info is read
            // through the cached one; both require init to have run.
            cert = getWSecXAppInterface().getCert(alias, keyType);
            subjectName = wSecxAppInterface.getCertInfo(cert,
                    17);
        } else {
            throw new WSecurityEngineException(1002, "keyType非法");
        }
        // The engine returns info as Object and the cast assumes a String, so any other type
        // raises ClassCastException here.
        return (String) subjectName;
    }
    /**
     * 14.获取默认的主题名称。
     */
    public String getSubjectNameDefault(String cont) {
        String subjectDN = null;
        try {
            // The bytes stored under cont are decoded with the platform default charset and used
            // as the container name; a missing or empty entry falls back to a null alias.
            byte[] container = getInstance().
                    getWSecXDataInterface().readData(cont);
            if (container != null && container.length > 0) {
                String containerName = new String(container);
                subjectDN = getSubjectName(containerName, 2);
            } else {
                subjectDN = getSubjectName(null, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            subjectDN = null;
            // log output system, nothing is required to notify user.
        }
        return subjectDN;
    }
    /**
     * 15.搜索蓝牙设备。
     * @param context 当前调用的上下文
     */
    public void findDevices(final Context context) {
        // Returns at once; the scan runs in the background and the selection dialog opens when it
        // ends.
        new BlueScanTask(context).execute();
    }
    private class BlueScanTask extends AsyncTask<Void, Void, String[]>{
        Context context;
        public BlueScanTask(Context context) {
            this.context = context;
        }

        @Override
        protected String[] doInBackground(Void... arg) {
            // Runs off the UI thread; each found device contributes its connection ID to
            // deviceNames in list order.
            List<ConnectionDevice> result = WSecurityEnginePackage.findDevices();
            if (result != null && result.size() > 0) {
                // deviceNames stays from the previous scan when no device is found, so an empty
                // scan can show an old list.
                deviceNames = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    ConnectionDevice connectionDevice = result.get(i);
                    deviceNames[i] = connectionDevice.getConnectionID();

                }
            }
            return deviceNames;
        }
        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the dialog can be built and shown here using
            // the factory ID that init stored.
            AlertDialog.Builder builder = getDialogBle(this.context, factoryID, result, CAUtil.this);
            builder.create().show();
        }
    }
    /**
     * Builds a single-choice list with the first entry preselected. A tap connects to that device
     * and reports the outcome through mContext, not the context argument, cast to IUserLoginAuth,
     * so the context given to init must implement that interface.
     */
    public AlertDialog.Builder getDialogBle(Context context, final String factoryID, final String[] deviceNames, final CAUtil caUtil){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("蓝牙列表")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(
                        deviceNames,
                        0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String connectionId = deviceNames[which];
                                DSVSEntity dsvsEntity = new DSVSEntity();
                                try {
                                    // The connection ID is used both as the device ID and as the
                                    // name of the new ConnectionDevice.
                                    ConnectionDevice connectionDevice = new ConnectionDevice(factoryID,connectionId, connectionId);

                                    Log.e("connect", "connect param===||" + connectionId);
                                    long connectTime = System.currentTimeMillis();
                                    // Only a return value of 1 is treated as success; every other
                                    // value goes to the failure branch.
                                    int connectFlag = WSecurityEngineManager.connect(connectionDevice,true);

                                    Log.e("connect", "connect click===" + (System.currentTimeMillis() - connectTime));
                                    if (connectFlag == 1) {
                                        // Storing the device statically lets other callers read it
                                        // later; the alias it carries picks the certificate
                                        // container.
                                        CAUtil.connectionDevice = connectionDevice;
                                        String alias = CAUtil.connectionDevice.getAlias();
                                        //获取证书主题
                                        String subjectName = getSubjectName(alias, 2);
                                        dsvsEntity.setUserName(subjectName);
                                        dsvsEntity.setDeviceID(connectionId);
                                        ((IUserLoginAuth)(mContext)).connect(dsvsEntity);
                                    } else {
                                        // 设备连接失败
                                        dsvsEntity.setUserName("蓝牙设备绑定失败，请重连！");
                                        dsvsEntity.setDeviceID(connectionId);
                                        ((IUserLoginAuth)(mContext)).connect(dsvsEntity);
                                    }
                                } catch (Exception e) {
                                    // Any exception, including one from getSubjectName, is
                                    // reported as "no certificate found" for the chosen device.
                                    Log.e("Connect===========", e.getMessage());
                                    dsvsEntity.setUserName("没有发现证书！");
                                    dsvsEntity.setDeviceID(connectionId);
                                    ((IUserLoginAuth)(mContext)).connect(dsvsEntity);
                                    e.printStackTrace();
                                }
                                // The dialog closes after every outcome, whether the connect
                                // succeeded, failed or threw.
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("取消", null);
        return builder;
    }

    /**
     * 获取证书唯一标识
     * @param algorithm 算法标识，oid为null时据此选择扩展项OID
     * @param oid 扩展项OID，可为null
     * @return 唯一标识，出错时为异常信息
     */
    public String genUniqueId(String algorithm,String oid){
        // Errors are not thrown: the message of any WSecurityEngineException becomes the return
        // value, and a null extension value leaves "".
        String uniqueId = "";
        try {
            byte[] containerName = WSecurityEngineManager.getWSecurityEngine().loadWSecXDataInterface().
                    readData(CONTAINER_CUR_INKEY);
            // The container name is read from the data entry CONTAINER_CUR_INKEY and decoded with
            // the platform default charset. If that entry is absent, alias null leaves the engine
            // to choose, as in getCertDefault.
            String cert = getWSecXAppInterface().getCert(containerName == null ? null : new String(containerName), 2);
            byte[] data = null;
            // A caller-supplied OID is used as given, and the algorithm is then ignored.
            if(oid != null){
                data = getWSecXAppInterface().getExtCertInfo(cert,oid);
            }else {
                if (algorithm != null) {
                    // With no OID, the algorithm picks it: RSA or "RSA-2048" selects CARD_ID, and
                    // any other non-null name selects SM2_CARD_ID.
                    if (algorithm.equals(WSecurityEngineManager.RSA) || algorithm.equals("RSA-2048"))
                        oid = WSecurityEngineManager.CARD_ID;
                    else
                        oid = WSecurityEngineManager.SM2_CARD_ID;
                    data = getWSecXAppInterface().getExtCertInfo(cert, oid);
                }else {
                        // Both arguments null lands here, and the catch below turns this into the
                        // returned string.
                        throw new WSecurityEngineException(-1,"算法输入为null!");
                    }
            }
            if(data != null){
                uniqueId = new String(data);
            }
        } catch (WSecurityEngineException e) {
            // log output system, nothing is required to notify user.
            uniqueId = e.getMessage();
        }
        return uniqueId;
    }

    /**
     * 获取转换后的证书唯一标识。
     * @param algorithm
     * @param oid
     * @return
     */
    public String getUniqueIdNoHash(String algorithm, String oid) {
        // Error messages from genUniqueId also pass through getChangeUniqueId, which returns null
        // for any text shorter than 31 characters or without '2' at the third kept position.
        String uniqueId = genUniqueId(algorithm, oid);
        uniqueId = getChangeUniqueId(uniqueId);
        return uniqueId;
    }
    public String getUniqueIdNoHash(String userUniqueID) {
        userUniqueID = getChangeUniqueId(userUniqueID);
        return userUniqueID;
    }
    /**
     * Keeps the last 31 characters and returns them without their third character, but only when
     * that character is '2'; every other case gives null. For example, "ab2" followed by 28 zeros
     * (31 characters) gives "ab" followed by the 28 zeros, 30 characters in all.
     */
    private static String getChangeUniqueId(String data) {
        if(data==null){
            return null;
        }else if (data.length()<31){
            // log output system, nothing is required to notify user.
            return null;
        }else {
            String unique = data.substring(data.length() - 31);
            if("2".equals(unique.substring(2, 3))) {
                // 转换证书唯一性标识
                return   unique.substring(0, 2)+unique.substring(3);
            }
        }

        return null;
    }

    /**
     * 获取已经绑定设备
     * @return
     */
    public ConnectionDevice getBinderDevice() {
        return WSecurityEnginePackage.getBinderDevice();
    }

    /**
     * 断开当前已绑定设备
     * @return
     */
    public boolean unBinderDevice() {
        return WSecurityEnginePackage.unBindDevice();
    }


    /**
     * 产生随机数
     *
     * @param size
     * @return
     */
    public byte[] genRandom(int size) throws WSecurityEngineException {
        // Passes through to the cached app interface without a null check, so init must have
        // loaded it.
        return wSecxAppInterface.genRandom(size);
    }

    /**
     * 获取证书
     *
     * @param alias
     * @param keyType
     * @return
     */
    public String getCert(String alias, int keyType)
            throws WSecurityEngineException {
        String cert = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // As in getSubjectName, only key types 1 and 2 are accepted.
        if (keyType == 1
                || keyType == 2) {
            cert = wSecxAppInterface.getCert(alias, keyType);

        } else {
            throw new WSecurityEngineException(1002, "keyType非法");
        }
        return cert;
    }
    /**
     * 获取默认的证书。
     */
    public String getCertDefault(String cont) {
        String cert = null;
        try {
            // Same fallback as getSubjectNameDefault: stored container name if present, otherwise
            // a null alias, with any failure returning null.
            byte[] container = getWSecXDataInterface().readData(cont);
            if (container != null && container.length > 0) {
                String containerName = new String(container);
                cert = getCert(containerName, 2);
            } else {
                cert = getCert(null, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cert = null;
            // log output system, nothing is required to notify user.
        }
        return cert;
    }
    /**
     * 获取证书相关信息
     *
     * @param cert
     * @param itemFlag
     * @return
     * @throws WSecurityEngineException
     */
    public String getCertInfo(String cert, int itemFlag)
            throws WSecurityEngineException {
        String result = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // The cast assumes the engine returns a String for the requested item.
        result = (String) wSecxAppInterface.getCertInfo(cert, itemFlag);
        return result;
    }

    /**
     * 对Hash数据的签名
     *
     * @param hash
     * @param keyType
     * @return
     * @throws WSecurityEngineException
     */
    public String signData(byte[] hash, int keyType, boolean signCert)
            throws WSecurityEngineException {
        String out = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // Only key types 1 and 2 reach the engine; the signCert flag is passed on unchanged.
        if (keyType == 1
                || keyType == 2) {
            out = wSecxAppInterface.signData(hash, keyType, signCert);

        } else {
            throw new WSecurityEngineException(1002, "keyType非法");
        }
        return out;
    }

    /**
     * 签名数据验证
     *
     * @param b64Cert
     * @param srcData
     * @param signedData
     * @param signCert
     * @return
     * @throws WSecurityEngineException
     */
    public boolean verifySignedData(String b64Cert, byte[] srcData,
                                    byte[] signedData, boolean signCert) throws WSecurityEngineException {
        boolean out = false;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        out = wSecxAppInterface.verifySignedData(b64Cert, srcData, signedData,
                signCert);
        return out;
    }

    /**
     * 蓝牙连接断开后重连
     *
     * @param deviceID
     * @return 连接结果，deviceID为空时返回-1
     */
    public int reConnectDevice(String deviceID) {
        int out = -1;
        // A null or empty ID skips the engine call and returns -1; otherwise the engine's result
        // is returned as is.
        if (deviceID != null && !"".equals(deviceID)) {
            out = WSecurityEngineManager.getWSecurityEngine().connectDevice(
                    deviceID, null);
        }
        return out;
    }

    /**
     * 判断是否已经绑定，如果已经绑定则记录绑定的设备.
     *
     * @return
     * @throws WSecurityEngineException
     */
    public boolean isBinderDevice() throws WSecurityEngineException {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("bjcaInfo",0);
        // A missing entry reads as "##", the same marker clearBinderInfo writes, so both cases
        // mean "not bound".
        String bjcaInfo = sharedPreferences.getString("bjcaInfo", "##");
        if (bjcaInfo.equalsIgnoreCase("##")) {
            return false;
        } else {
            // As a side effect, a stored binding is parsed into the static connectionDevice
            // whenever this returns true.
            connectionDevice = ConnectionDevice.getConnectionDevice(bjcaInfo);
            return true;
        }
    }

    /**
     * 根据错误代码列出错误状态说明
     *
     * @return
     */
    public String getStatus(String errCode) {

        // Null or empty input returns a message instead of throwing.
        if (errCode == null || errCode.equals("")) {
            return "errCode为空";
        }

        String status = "";

        // Integer.valueOf throws NumberFormatException for non-numeric codes; numbers outside -1
        // to -7 fall to default and give an empty string.
        switch (Integer.valueOf(errCode)) {
            case -1:
                status = "不是所信任的根";
                break;
            case -2:
                status = "证书超过有效期";
                break;
            case -3:
                status = "证书已作废";
                break;
            case -4:
                status = "已加入黑名单";
                break;
            case -5:
                status = "证书未生效";
                break;
            case -6:
                status = "验证签名失败";
                break;
            case -7:
                status = "证书不存在";
                break;
            default:
                break;

        }
        return status;
    }

    /**
     * 系统Log输出
     *
     * @param msg
     */
    public void SysLog(String msg) {
        // The message is passed as the log tag and the timestamp as the log text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        String now = format.format(new Date(System.currentTimeMillis()));
        Log.e(msg, now);
    }


    /**
     * 写日志
     *
     * @param msg
     */
    public void writeLog(Context mContext, String msg) {
        // Appends one timestamped line to wsecxSys.log at the external storage root, creating the
        // file if needed; write errors are printed only.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File sdCardFile = new File(sdCardDir, "wsecxSys.log");
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(sdCardFile, true);
                // 日志文件内容开始
                StringBuffer sb = new StringBuffer();
                sb.append(getSysTime());
                sb.append(" : ");
                sb.append(msg);
                sb.append("\n");
                // getBytes uses the platform default charset, so the file's encoding follows the
                // device setting.
                outStream.write(sb.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // This uses the mContext parameter, which hides the field of the same name.
            Toast mToast = Toast.makeText(mContext, "SDCard不可用,请检查SDCard是否插好！",
                    Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    /**
     * 清除log日志
     *
     * @param context
     */
    public void clearLog(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            String sdCardFile = sdCardDir + "/wsecxSys.log";
            File file = new File(sdCardFile);
            Toast mToast = null;
            try {
                // A failed delete shows no toast; only a successful delete or a missing file is
                // reported.
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (delete) {
                        mToast = Toast.makeText(context, "数据清除成功！",
                                Toast.LENGTH_LONG);
                        mToast.show();
                    }
                } else {
                    mToast = Toast.makeText(context, "数据文件不存在！",
                            Toast.LENGTH_LONG);
                    mToast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mToast = Toast.makeText(context, "error:" + e.getMessage(),
                        Toast.LENGTH_LONG);
                mToast.show();
            }
        } else {
            Toast mToast = Toast.makeText(context, "SDCard不可用,请检查SDCard是否插好！",
                    Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    //获取系统当前时间
    public String getSysTime() {
        // Same pattern as SysLog; a new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        String now = format.format(new Date(System.currentTimeMillis()));
        return now;
    }


    /**
     * 对称加密
     *
     * @param key
     * @param data
     * @return 数据
     * @throws WSecurityEngineException
     */
    public String symmEncryptData(byte[] key, byte[] data)
            throws WSecurityEngineException {
        String out = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // Both key and data must be non-null; the cipher is whatever the engine uses for
        // symmEncryptData.
        if (key == null) {
            throw new WSecurityEngineException(-1, "对称加密key为NULL！");
        }
        if (data == null) {
            throw new WSecurityEngineException(-1, "对称加密数据为NULL！");
        }
        out = wSecxAppInterface.symmEncryptData(key, data);
        return out;
    }

    /**
     * 对称解密
     *
     * @param key
     * @param data
     * @return
     * @throws WSecurityEngineException
     */
    public String symmDecryptData(byte[] key, byte[] data)
            throws WSecurityEngineException {
        String out = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // Same checks and messages as symmEncryptData, including the word "encryption" in the
        // error text.
        if (key == null) {
            throw new WSecurityEngineException(-1, "对称加密key为NULL！");
        }
        if (data == null) {
            throw new WSecurityEngineException(-1, "对称加密数据为NULL！");
        }
        out = wSecxAppInterface.symmDecryptData(key, data);
        return out;
    }

    /**
     * 非对称加密
     *
     * @param signCert
     * @param data
     * @return
     * @throws WSecurityEngineException
     */
    public byte[] pubKeyEncrypt(String signCert, byte[] data)
            throws WSecurityEngineException {
        byte[] bytes = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // Only the certificate is checked; data is passed on as given, even when null.
        if (signCert == null || "".equals(signCert)) {
            throw new WSecurityEngineException(-1, "非对称加密证书为空！");
        }
        bytes = wSecxAppInterface.pubKeyEncrypt(signCert, data);
        return bytes;
    }

    /**
     * 非对称解密
     *
     * @param encryData
     * @param keyType
     * @return
     * @throws WSecurityEngineException
     */
    public byte[] priKeyDecrypt(byte[] encryData, int keyType)
            throws WSecurityEngineException {
        byte[] bytes = null;
        if (wSecxAppInterface == null) {
            throw new WSecurityEngineException(-1, "中间件APP接口为NULL！");
        }
        // Only key types 1 and 2 reach the engine; the ciphertext itself is not checked.
        if (keyType == 1
                || keyType == 2) {
            bytes = wSecxAppInterface.priKeyDecrypt(encryData, keyType);
        } else {
            throw new WSecurityEngineException(1002, "keyType非法");
        }
        return bytes;
    }

    /**
     * 创建P7签名数字信封数据，并返回签名后的字符串
     *
     * @param srcData    操作数据
     * @param detached   是否带有原文
     * @param isInternal 是否为内置证书
     * @return
     * @throws WSecurityEngineException
     */

    public String signDataPkcs7(byte[] srcData, boolean detached, boolean isInternal)
            throws WSecurityEngineException {

        // Failures here use error code 1039, while encodeP7Data uses 1040, so callers can tell the
        // two operations apart.
        if (wSecxAppInterface == null)
            throw new WSecurityEngineException(1039,
                    "中间件APP接口为NULL！");
        if (srcData == null)
            throw new WSecurityEngineException(1039,
                    "p7签名数字信封数据为NULL！");
        // The detached and isInternal flags go to the engine unchanged.
        String p7Data = wSecxAppInterface.signSignedDataPkcs7(srcData,
                detached, isInternal);
        return p7Data;
    }

    /**
     * 创建P7加密数字信封，并返回加密后的字符串
     *
     * @param srcData 操作数据
     * @param cert    加密数字信封base64证书
     * @return
     * @throws WSecurityEngineException
     */
    public String encodeP7Data(byte[] srcData, String cert)
            throws WSecurityEngineException {

        if (wSecxAppInterface == null)
            throw new WSecurityEngineException(1040,
                    "中间件APP接口为NULL！");
        if (srcData == null)
            throw new WSecurityEngineException(1040,
                    "P7加密数字信封数据为NULL！");
        if (cert == null)
            throw new WSecurityEngineException(1040,
                    "P7加密数字信封base64证书为NULL！");
        String pkcs7EnvelopedData = wSecxAppInterface
                .encodeP7EnvelopedData(srcData, cert);
        return pkcs7EnvelopedData;
    }

    /**
     * 修改用户密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @return int 中间件返回的结果
     * @throws WSecurityEngineException
     */
    public int modifyUserPin(String oldPwd, String newPwd)
            throws WSecurityEngineException {

        int re = 0;
        if (wSecXDevicePinInterface == null)
            throw new WSecurityEngineException(-1, "中间件用户pin码管理接口为NULL！");
        // Only null is rejected for the old PIN; the length rule, trimmed as in login, applies
        // only to the new PIN.
        if (oldPwd == null || newPwd == null)
            throw new WSecurityEngineException(-1, "传入参数为NULL！");
        if (newPwd.trim().length() > WSecurityEngineManager.MAX_PIN_LENGTH || newPwd.trim().length() < WSecurityEngineManager.MIN_PIN_LENGTH) {
            throw new WSecurityEngineException(-1, "PIN码长度必须在  6-16 位！");
        }
        re = wSecXDevicePinInterface.modifyUserPin(oldPwd, newPwd);
        return re;
    }

    /**
     * 退出
     */
    public void logout() {
        try {
            // The engine is logged out and disconnected only when it reports a connection;
            // otherwise only the receivers are dealt with.
            if (getWSecurityEngine() != null){
                if (getWSecurityEngine().isConnect()) {
                    getWSecurityEngine().logout();
                    getWSecurityEngine().disconnectDevice();
                }
            }
            // This assumes init has run, so factoryID is set and, for OTG, kppt exists; the
            // receivers are unregistered on mContext, the same context init registered them on.
            if (factoryID.equals(WSecurityEngineManager.OTG)) {
                kppt.endReceiver(mContext);
            }
        } catch (Exception e) {
            // The error from unregistering a receiver that is not registered is silenced; other
            // exceptions are printed. If the first unregister throws, the second receiver is not
            // tried.
            if(!e.getMessage().contains("Receiver not registered")){
                e.printStackTrace();
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private class KeyHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // Both message codes are only sent by KeyPushPopTask: the first on USB attach and
            // the second when the session broadcast reports permission granted. Each one re-runs
            // initUtil with container creation enabled before the subject name is read.
            switch (msg.what) {
                // Sent when a USB device is attached: re-initialize, then pass the subject name to
                // the context if it implements IOTGDevice.
                case WSecurityEngineManager.MESSAGE_INIT_IW_SECURITY_ENGINE: {
                    try {
                        // ifCreateContainer is forced to true here, whatever init was first given.
                        initUtil(mContext, factoryID,alg,true);
                        WSecurityEnginePackage.getConstainer().getContainerList();
                        // A null alias leaves it to the engine to choose the container whose
                        // key-type-2 certificate is read.
                        String connectNum = getSubjectName(null, 2);
                        if(mContext!=null && mContext instanceof IOTGDevice){
                            ((IOTGDevice)mContext).insertKey(connectNum);
                        }

                    } catch (WSecurityEngineException e) {
                        // Failures are shown to the user together with the engine's message.
                        Toast.makeText(mContext,
                                "初始化异常，请点击确认使用OTG"+e.getMessage() , Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                // Sent after the user grants USB permission; same steps as the attach case, plus a
                // toast with the subject name.
                case WSecurityEngineManager.MESSAGE_SECURITY_ENGINE_SYS_INFO:{
                    try {
                        initUtil(mContext, factoryID,alg,true);
                        WSecurityEnginePackage.getConstainer().getContainerList();
                        String connectNum = getSubjectName(null, 2);
                        Toast.makeText(mContext, "用户名:" + connectNum, Toast.LENGTH_LONG)
                                .show();
                        if(mContext!=null && mContext instanceof IOTGDevice){
                            ((IOTGDevice)mContext).insertKey(connectNum);
                        }

                    } catch (WSecurityEngineException e) {
                        Toast.makeText(mContext, e.getMessage() , Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * An inner class, so its receivers read the outer mHandler and mContext; init must create
     * mHandler before either receiver can fire.
     */
    public class KeyPushPopTask {
        public void initEvents(Context context) {
            @SuppressLint("InlinedApi")
            IntentFilter filter = new IntentFilter();
            // Attach and detach are registered without an export flag, while the permission
            // receiver below is registered as not exported on API 33 and later.
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(mUsbKeyReceiver, filter);
            IntentFilter sessionDemoFilter = new IntentFilter();
            sessionDemoFilter.addAction(WSecurityEngineManager.ACTION_USB_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mUsbSessionDemoReceiver, sessionDemoFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mUsbSessionDemoReceiver, sessionDemoFilter);
            }
        }

        /**
         * Must be given the same context the receivers were registered on, or unregisterReceiver
         * throws.
         */
        public void endReceiver(Context context) {

            if (mUsbKeyReceiver != null) {
                context.unregisterReceiver(mUsbKeyReceiver);
            }

            if (mUsbSessionDemoReceiver != null) {
                context.unregisterReceiver(mUsbSessionDemoReceiver);
            }
        }
        private final BroadcastReceiver mUsbSessionDemoReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (WSecurityEngineManager.ACTION_USB_PERMISSION.equals(action)) {
                    // A missing "permission" extra counts as denied; only a granted permission
                    // posts the system-info message.
                    boolean permission = intent.getBooleanExtra("permission",
                            false);
                    if (permission) {
                        Toast.makeText(mContext, "已点击确定按钮",
                                Toast.LENGTH_LONG).show();
                        Message message = mHandler.obtainMessage(WSecurityEngineManager.MESSAGE_SECURITY_ENGINE_SYS_INFO);
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(mContext, "已点击取消按钮",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        public final BroadcastReceiver mUsbKeyReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Attach posts the engine-init message; detach calls pullKey directly on the
                // context without going through the handler.
                if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                    Toast.makeText(mContext, "插入key操作", Toast.LENGTH_SHORT).show();
                    Message message = mHandler.obtainMessage(WSecurityEngineManager.MESSAGE_INIT_IW_SECURITY_ENGINE);
                    mHandler.sendMessage(message);
                } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                    if(mContext!=null && mContext instanceof IOTGDevice){
                        ((IOTGDevice)mContext).pullKey();
                    }
                }
            }
        };
    }
}
