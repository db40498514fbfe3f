/*
 * Reads per-user certificates, the handwriting image and the user list from local storage, parses
 * a certificate subject, reports a device ID and clears stored certificates. Each method returns a
 * result object whose errCode is "0x00000000" with "成功" on success, and storage failures become
 * "0x12200000" with "异常:" plus the exception text. Every method except analyzeCert first calls
 * checkDataUpdate so that old-format data is migrated before it is read. getDeviceId also loads
 * project settings from an asset JSON into the shared store, falling back to defaults.
 */
package cn.org.bjca.signet.component.core.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.org.bjca.signet.component.core.bean.params.ProjectCompatibility;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.DeviceInfoUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

public final class SignetToolApi
{

    /**
     * Asset name read by getDeviceId; it is public, static and not final, so it can be changed
     * before that call.
     */
    public static String compatFileName = "projectCompatibility.json";

    /**
     * Migration runs only when the old store still holds a non-empty user list; blanking that key
     * afterwards is what keeps updateData from running again on later calls.
     */
    private static void checkDataUpdate(Context context)
    {
        String oldUserList = ShareStoreUtil.getOldInfo(context, "KEY_USER_LIST");
        if (!StringUtil.isEmpty(oldUserList))
        {
            ShareStoreUtil.updateData(context);
            ShareStoreUtil.setOldInfo(context, "KEY_USER_LIST", "");
        }

    }

    /**
     * Base64-decodes the text, parses it as an X.509 certificate and returns the subject DN split
     * into a name-to-value map. A CertificateException returns "0x12200000" with no map set.
     */
    public static AnalyzeCertResult analyzeCert(String certBase64)
    {
        AnalyzeCertResult analyzeCertResult = new AnalyzeCertResult();
        HashMap<String, String> subjectFields = new HashMap<>();
        X509Certificate x509cert;
        try
        {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            byte[] certByte = StringUtil.base64Decode(certBase64);
            x509cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certByte));
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
            analyzeCertResult.setErrCode("0x12200000");
            analyzeCertResult.setErrMsg("异常:" + e.getMessage());
            return analyzeCertResult;
        }

        // Splitting on commas that are not escaped keeps a value's "\," whole; spaces after
        // commas stay in the keys.
        String[] certInfo = x509cert.getSubjectDN().getName().split("(?<!\\\\),");
        for (int i = 0; i < certInfo.length; i++)
        {
            // Only the first two parts are kept, so "CN=a=b" maps CN to "a", a part with no "="
            // maps to "", and a repeated name such as two OU entries keeps only the last value.
            String[] infoArray = certInfo[i].split("=");
            if (infoArray.length == 1)
            {
                subjectFields.put(infoArray[0], "");
            } else
            {
                subjectFields.put(infoArray[0], infoArray[1]);
            }
        }

        analyzeCertResult.setErrCode("0x00000000");
        analyzeCertResult.setErrMsg("成功");
        analyzeCertResult.setInfoMap(subjectFields);

        return analyzeCertResult;
    }

    /**
     * Returns whatever is stored under "_HANDWRITE_IMG" for the user as a success; only a
     * SignetApiException gives an error code.
     */
    public static SignImageResult getSignImage(Context context, String userId)
    {
        checkDataUpdate(context);
        SignImageResult imageResult = new SignImageResult();
        try
        {
            String handWritePictureBase64 = CoreDataBaseDao.getDaoInstance(context).getInfo(userId, "_HANDWRITE_IMG");
            imageResult.setErrCode("0x00000000");
            imageResult.setErrMsg("成功");
            imageResult.setSignImageSrc(handWritePictureBase64);
        }
        catch (SignetApiException e)
        {
            imageResult.setErrCode("0x12200000");
            imageResult.setErrMsg("异常:" + e.getMessage());
            return imageResult;
        }
        return imageResult;
    }

    /**
     * Builds a map from cert type to stored cert, reading each under "_" plus the enum's text, so
     * SM2_SIGN_CERT is read from "_SM2_SIGN_CERT". ALL_OFFLINE_CERT and ALL_CERT expand to fixed
     * lists; any other type reads just that one entry.
     */
    public static GetCertResult getUserCert(Context context, String userId, CertType certType)
    {
        checkDataUpdate(context);
        GetCertResult getCertResult = new GetCertResult();
        HashMap<CertType, String> certMap = new HashMap<>();
        if (certType == CertType.ALL_OFFLINE_CERT)
        {
            // Only the RSA and SM2 offline sign certs are returned here, not the offline auth
            // certs.
            CertType[] certTypeArray = {CertType.RSA_OFFLINE_SIGN_CERT, CertType.SM2_OFFLINE_SIGN_CERT};
            try
            {
                for (int i = 0; i < certTypeArray.length; i++)
                {
                    certMap.put(certTypeArray[i], CoreDataBaseDao.getDaoInstance(context).getInfo(userId, "_" + certTypeArray[i].toString()));
                }
                getCertResult.setErrCode("0x00000000");
                getCertResult.setErrMsg("成功");
                getCertResult.setUserCertMap(certMap);
            }
            catch (SignetApiException e)
            {
                getCertResult.setErrCode("0x12200000");
                getCertResult.setErrMsg("异常: : " + e.getMessage());
            }

        } else
        {
            try
            {
                if (certType == CertType.ALL_CERT)
                {
                    // ALL_CERT covers the four online sign and auth certs, never the offline ones.
                    CertType[] certTypeArray = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                    for (int i = 0; i < certTypeArray.length; i++)
                    {
                        certMap.put(certTypeArray[i], CoreDataBaseDao.getDaoInstance(context).getInfo(userId, "_" + certTypeArray[i].toString()));
                    }
                } else
                {
                    certMap.put(certType, CoreDataBaseDao.getDaoInstance(context).getInfo(userId, "_" + certType.toString()));
                }
                getCertResult.setErrCode("0x00000000");
                getCertResult.setErrMsg("成功");
                getCertResult.setUserCertMap(certMap);
            }
            catch (SignetApiException e)
            {
                getCertResult.setErrCode("0x12200000");
                getCertResult.setErrMsg("异常:" + e.getMessage());
                return getCertResult;
            }
        }

        return getCertResult;
    }

    public static GetDeviceIdResult getDeviceId(Context context)
    {
        //尝试读取外置配置表的文件

        try
        {
            // Lines are joined without separators, so the JSON must not depend on line breaks.
            AssetManager am = context.getAssets();
            InputStream is = am.open(compatFileName);
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = bf.readLine()) != null)
            {
                stringBuilder.append(line);
            }
            bf.close();
            String compatJson = stringBuilder.toString();
            Log.e("compatJson", compatJson);
            ProjectCompatibility projectCompatibility = JsonUtil.json2Object(compatJson, ProjectCompatibility.class);

            // Any failure in this block, whether a missing asset, bad JSON or a null field making
            // trim() throw, lands in the catch, which writes both defaults and overwrites anything
            // already written here.
            ShareStoreUtil.setInfo(context, "PROJECT_SUFFIX", projectCompatibility.getProjectSuffix().trim());
            ShareStoreUtil.setInfo(context, "YWQ_DEVICE", projectCompatibility.getYwqDevice().trim());

        }
        catch (Exception e)
        {
            ShareStoreUtil.setInfo(context, "PROJECT_SUFFIX", "SIGNET_SDK2.1");
            ShareStoreUtil.setInfo(context, "YWQ_DEVICE", "IMEI_CONFIG");
        }
        checkDataUpdate(context);

        GetDeviceIdResult getDeviceIdResult = new GetDeviceIdResult();
        // Without READ_PHONE_STATE the result carries "0x14100001" and a message from
        // signetPermissionMap, and no device ID is set.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
        {
            getDeviceIdResult.setErrCode("0x14100001");
            getDeviceIdResult.setErrMsg(SignetCoreApiConfig.signetPermissionMap.get(16777474));
        } else
        {
            String deviceId = DeviceInfoUtil.getDeviceId(context);
            String oldInfo = ShareStoreUtil.getOldInfo(context, "KEY_SEED_RANDOM");
            // When the old store has a seed random, the project suffix is appended; for example an
            // ID "ABC" with the default suffix becomes "ABCSIGNET_SDK2.1".
            if (!StringUtil.isEmpty(oldInfo))
            {
                deviceId += ShareStoreUtil.getInfo(context, "PROJECT_SUFFIX", "SIGNET_SDK2.1");
            }

            getDeviceIdResult.setErrCode("0x00000000");
            getDeviceIdResult.setErrMsg("成功");
            getDeviceIdResult.setDeviceId(deviceId);
        }

        return getDeviceIdResult;
    }

    /**
     * Returns the user map from the DAO as a success, or "0x12200000" on SignetApiException.
     */
    public static GetUserListResult getUserList(Context context)
    {
        checkDataUpdate(context);
        GetUserListResult userListResult = new GetUserListResult();
        try
        {
            HashMap<String, String> result = CoreDataBaseDao.getDaoInstance(context).getUserList(context);
            userListResult.setErrCode("0x00000000");
            userListResult.setErrMsg("成功");
            userListResult.setUserListMap(result);
        }
        catch (SignetApiException e)
        {
            userListResult.setErrCode("0x12200000");
            userListResult.setErrMsg("异常:" + e.getMessage());
            return userListResult;
        }

        return userListResult;
    }

    /**
     * Removes a user's certs: ALL_CERT deletes the whole user record, while ALL_OFFLINE_CERT only
     * blanks the offline entries.
     */
    public static SignetBaseResult clearCert(Context context, String userId, CertType certType)
    {
        checkDataUpdate(context);
        SignetBaseResult certResult = new SignetBaseResult();
        boolean localHasRecord = CoreDataBaseDao.getDaoInstance(context).localHasRecord(userId);
        // With no local record the call succeeds at once, before certType is checked, so even an
        // unsupported type returns "0x00000000".
        if (!localHasRecord)
        {
            certResult.setErrCode("0x00000000");
            certResult.setErrMsg("成功");
            return certResult;
        }
        if (certType != CertType.ALL_CERT && certType != CertType.ALL_OFFLINE_CERT)
        {
            // Any type other than the two ALL_ values is rejected with "0x12100000" and nothing is
            // changed.
            certResult.setErrCode("0x12100000");
            certResult.setErrMsg("参数异常 :  :参数必须为ALL_CERT或ALL_OFFLINE_CERT");
        } else
        {
            try
            {
                if (certType == CertType.ALL_CERT)
                {
                    CoreDataBaseDao.getDaoInstance(context).delete(userId);
                } else
                {
                    // Eight keys, four offline certs and four offline randoms, are set to ""
                    // rather than removed, so the user row and its online certs stay in place.
                    String[] offLineCertType = {"_RSA_OFFLINE_AUTH_CERT", "_RSA_OFFLINE_SIGN_CERT", "_SM2_OFFLINE_AUTH_CERT", "_SM2_OFFLINE_SIGN_CERT",
                            "_RSA_OFFLINE_AUTH_RANDOM", "_RSA_OFFLINE_SIGN_RANDOM", "_SM2_OFFLINE_AUTH_RANDOM", "_SM2_OFFLINE_SIGN_RANDOM"};
                    for (int i = 0; i < offLineCertType.length; i++)
                    {
                        CoreDataBaseDao.getDaoInstance(context).updateInfo(userId, offLineCertType[i], "");
                    }
                }
                certResult.setErrCode("0x00000000");
                certResult.setErrMsg("成功");

            }
            catch (SignetApiException e)
            {
                certResult.setErrCode("0x12200000");
                certResult.setErrMsg("异常:" + e.getMessage());
            }
        }

        return certResult;

    }


}
