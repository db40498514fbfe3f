/*
 * Checks the client's signature and certificate with the verification server off the main thread,
 * then reports the outcome to the Context, which must implement IUserLoginAuth or the cast in
 * onPostExecute fails. doInBackground posts the DTO's signature, certificate and algorithm through
 * VerifyHttpClient; any exception is printed and leaves the result null. onPostExecute turns null
 * into a server-error failure, exactly "TRUE" into success, and any other text into an
 * authentication failure.
 */
package cn.org.bjca.cert.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 服务器方验证Android用户身份证书合法性异步线程
 */

public class ClientTask extends AsyncTask<Integer, Integer, String> {

    Context mContext;
    DSVSDTO dto;

    public ClientTask(Context context, DSVSDTO dto) {
        super();
        this.mContext = context;
        this.dto = dto;
    }


    @Override
    protected String doInBackground(Integer... params) {

        String result = null;
        try {
            VerifyHttpClient client = new VerifyHttpClient(dto.getUrl());
            // init must run before dsvsVerify, because it creates the static HttpClient that
            // dsvsVerify uses.
            VerifyHttpClient.init();
            //验证方式1：服务器方验证证书合法性与用户签名合法性
            result = client.dsvsVerify(dto.signValue, dto.certValue, dto.alg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        DSVSEntity entity = new DSVSEntity();
        if (result == null) {

            entity.setResultCode(WSecurityEngineManager.FAILURE);
            entity.setMessage("服务器验签客户端证书异常！");
            ((IUserLoginAuth) mContext).loginAuth(entity);
        } else {
            //服务器方证书验证成功
            if (result.equals("TRUE")) {
                entity.setResultCode(WSecurityEngineManager.SUCCESS);
                entity.setMessage("身份认证成功");
            } else {
                entity.setResultCode(WSecurityEngineManager.FAILURE);
                entity.setMessage("身份认证失败");
            }

            ((IUserLoginAuth) mContext).loginAuth(entity);
        }

    }
}
