/*
 * Runs the first half of mutual authentication off the main thread. doInBackground asks the server
 * for its certificate, its signature and the original random, and stores them in static CAUtil
 * fields that other code shares. loginDSVS then logs into the device with the PIN, checks the
 * server's signature over the random, and signs the random with the client key into a DSVSDTO. On
 * success onPostExecute passes that DTO to CAUtil's verifyClient; otherwise it hands the failure
 * entity to the Context as IUserLoginAuth.
 */
package cn.org.bjca.cert.utils;

import android.content.Context;
import android.os.AsyncTask;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 客户端获取服务器方证书和签名值异步线程
 */
public class ServerTask extends AsyncTask<Integer, Integer, DSVSEntity> {


    String url;
    Context mContext;
    String alg;
    String pin;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute after
     * doInBackground returns, so the value is visible there. It stays null on failure, and
     * onPostExecute does not read it in that case.
     */
    DSVSDTO dto;
    CAUtil util = null;

    public ServerTask(Context context, String url, String alg, String pin) {
        this.url = url;
        this.mContext = context;
        this.alg = alg;
        this.pin = pin;
        util = CAUtil.getInstance();
    }

    @Override
    protected DSVSEntity doInBackground(Integer... params) {

        DSVSEntity entity = new DSVSEntity();
        try {
            VerifyHttpClient client = new VerifyHttpClient(url);
            VerifyHttpClient.init();
            //获取服务器证书，签名值和原始随机数
            String[] result = client.genCertMapReq(this.alg);
            // genCertMapReq always returns three entries that are either all set or all null.
            // Checking the certificate alone therefore catches both a non-200 status and a missing
            // header.
            CAUtil.certValue = result[0];
            CAUtil.signValue = result[1];
            CAUtil.oriRandom = result[2];
            if (CAUtil.certValue == null) {
                entity.setResultCode(WSecurityEngineManager.FAILURE);
                entity.setMessage("获取服务器数据失败");
                return entity;
            } else {
                dto = loginDSVS(CAUtil.signValue, CAUtil.oriRandom, CAUtil.certValue, this.pin, this.alg);
                if (dto != null) {
                    entity.setResultCode(WSecurityEngineManager.SUCCESS);
                    entity.setMessage("签名成功");
                } else {
                    entity.setResultCode(WSecurityEngineManager.FAILURE);
                    entity.setMessage("获取客户端签名失败！");
                }
            }
        } catch (WSecurityEngineException kse) {
            entity.setResultCode(WSecurityEngineManager.FAILURE);
            entity.setMessage(kse.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            entity.setResultCode(WSecurityEngineManager.FAILURE);
            entity.setMessage(e.getMessage());
        }
        return entity;
    }

    @Override
    protected void onPostExecute(DSVSEntity result) {
        //获取服务器证书，签名，随机数，并对证书合法性进行验证
        if (result.getResultCode() == WSecurityEngineManager.SUCCESS) {
            //验证客户端签名
            CAUtil.getInstance().verifyClient(mContext, dto);

        } else {
            //用户身份认证返回信息接口
            ((IUserLoginAuth) mContext).loginAuth(result);
        }
    }


    /**
     * 用户登录
     *
     * @param signValue   服务器对随机数的签名值
     * @param oriRandom   原始随机数
     * @param serverCert 服务器证书
     * @param pin         登录pin码
     * @param alg         算法类型
     * @return
     * @throws WSecurityEngineException
     * @throws UnsupportedEncodingException
     */
    public DSVSDTO loginDSVS(String signValue, String oriRandom, String serverCert, String pin, String alg) throws WSecurityEngineException, UnsupportedEncodingException {
        int resultCode;

        //登录方法，返回0代表登录成功
        resultCode = util.login(pin);
        // Only code 0 lets the method continue, and every other code throws. For three of the
        // codes, the device recorded in CAUtil is reconnected first, but the method still throws,
        // so this attempt fails.
        switch (resultCode) {
            case 0:
                break;
            case 1008:
                throw new WSecurityEngineException(1001, "登录pin码未初始化:" + resultCode);
            case 1009:
                throw new WSecurityEngineException(1001, "登录key已经锁定:" + resultCode);
            case 1035:
                if (CAUtil.connectionDevice != null)
                    util.reConnectDevice(CAUtil.connectionDevice.getConnectionID());
                throw new WSecurityEngineException(1001, "没有找到匹配的设备介质:" + resultCode);
            case 1090:
                if (CAUtil.connectionDevice != null)
                    util.reConnectDevice(CAUtil.connectionDevice.getConnectionID());
                throw new WSecurityEngineException(1001, "设备连接密码错误,已经尝试重新连接:" + resultCode);
            case 1092:
                if (CAUtil.connectionDevice != null)
                    util.reConnectDevice(CAUtil.connectionDevice.getConnectionID());
                throw new WSecurityEngineException(1001, "设备正在连接中,已经尝试重新连接:" + resultCode);
            default:
                throw new WSecurityEngineException(1001, "登录失败:" + resultCode + "次错误后将锁定KEY!");
        }
        //输入对象不能是空
        if (null != signValue && null != oriRandom) {
            // The signature is decoded once here only to reject malformed Base64. The verify call
            // below decodes it again.
            if (Base64.decode(signValue) == null) {
                throw new WSecurityEngineException(1027, "签名值有误！");
            }
            // Android客户端验证服务器证书合法性
            if (!util.verifySignedData(serverCert, Base64.decode(oriRandom), Base64.decode(signValue), false)) {
                throw new WSecurityEngineException(1027, "验签失败");
            }
        } else {
            throw new WSecurityEngineException(1020, "传入参数为空");
        }
        //获取container中的证书列表
        util.getWSecurityEngine().getContainerList();
        //对原始随机数签名
        String clientSignedVal = util.signData(oriRandom.getBytes(), 2, false);
        //获取签名证书
        String p10Cert = util.getCert(null, 2);
        DSVSDTO dto = new DSVSDTO();
        dto.setCertValue(p10Cert);
        dto.setSignValue(clientSignedVal);
        dto.setAlg(alg);
        // The DTO gets the task's own server URL, so the client check goes to the same server that
        // supplied the random.
        dto.setUrl(url);
        return dto;
    }


}
