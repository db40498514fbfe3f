package cn.org.bjca.signet.component.core.config;

import android.Manifest;
import android.content.Context;

import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The flow configuration of the core component: which request codes generate certificates, sign
 * data, need the network only in the background or need no network at all, and the permissions
 * that the flows ask for. All of it is usable before init; isUsing is set while a flow runs.
 */
public class SignetCoreApiConfig {

    /**
     * 配置文件，存在时其中的服务地址与应用ID覆盖已保存的值
     */
    public static final String CONFIG_FILE_NAME = "signetConfig.json";

    /**
     * SignetResultFactory.clearData sets this back to false when a flow's result is built. A flow
     * that ends without building one leaves it true.
     */
    public static boolean isUsing = false;

    /**
     * A code may sit in several sets. For example, 1050 generates a certificate and also needs the
     * network, and 1001 signs data and needs the network.
     */
    public static final Set<Integer> genCertReqSet = codes(1003, 1005, 1007, 1011, 1012, 1020, 1050, 2201, 2202);

    public static final Set<Integer> signDataReqSet = codes(1001, 1002, 1008, 1009, 1036, 1042, 1078, 1079);

    public static final Set<Integer> needNetReqSet = codes(1001, 1002, 1008, 1009, 1031, 1032, 1036, 1042, 1050,
            1060, 1061, 1062, 1063, 1065, 1066, 1078, 1079, 1080);

    /**
     * No code here is also in needNetReqSet, so a flow cannot be both online-only and offline.
     */
    public static final Set<Integer> noNetReqSet = codes(1015, 1016, 1051, 1064);

    /**
     * 权限请求码对应的权限
     */
    public static final Map<Integer, String> signetPermissionInfoMap = new HashMap<Integer, String>();

    /**
     * 权限请求码对应的无权限提示
     */
    public static final Map<Integer, String> signetPermissionMap = new HashMap<Integer, String>();

    static {
        // Both maps use the same request codes. A code added to one needs its entry in the other,
        // or the permission has no message.
        signetPermissionInfoMap.put(256, Manifest.permission.CAMERA);
        signetPermissionInfoMap.put(16777474, Manifest.permission.READ_PHONE_STATE);
        signetPermissionInfoMap.put(16777475, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signetPermissionMap.put(256, "没有相机权限");
        signetPermissionMap.put(16777474, "没有读取手机状态权限");
        signetPermissionMap.put(16777475, "没有读写存储权限");
    }

    /**
     * Duplicate codes collapse into one entry. The set stays mutable even though the fields
     * holding it are final.
     */
    private static Set<Integer> codes(Integer... codes) {
        return new HashSet<Integer>(Arrays.asList(codes));
    }

    /**
     * Reads the configuration file from the assets, when the app ships one, into the stored
     * SERV_URL and APP_ID.
     */
    public static void init(Context context) throws SignetApiException {
        String json;
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the file. It returns 0 only for an empty buffer, which
            // this 1024-byte buffer never is.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The file is decoded as UTF-8, so it must be saved in that encoding.
            json = out.toString("UTF-8");
        } catch (FileNotFoundException e) {
            return;
        } catch (Exception e) {
            throw new SignetApiException("配置文件读取失败:" + e.getMessage());
        }
        // JSON that does not parse into the bean is rejected here, before anything is stored.
        CoreApiConfigBean config = JsonUtil.json2Object(json, CoreApiConfigBean.class);
        if (config == null) {
            throw new SignetApiException("配置文件格式错误");
        }
        // An empty or absent value leaves the stored one unchanged rather than clearing it.
        if (!StringUtil.isEmpty(config.getSignetServUrl())) {
            ShareStoreUtil.setInfo(context, "SERV_URL", config.getSignetServUrl());
        }
        if (!StringUtil.isEmpty(config.getAppId())) {
            ShareStoreUtil.setInfo(context, "APP_ID", config.getAppId());
        }
    }
}
