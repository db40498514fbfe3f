/*
 * Sends two form POSTs to the verification server through Apache Commons HttpClient and reads the
 * answers from response headers, not from the body. businessId 1 asks for the server certificate,
 * signature and random; businessId 2 submits the client's certificate and signature for checking.
 * The HttpClient is static and shared by every instance, so init must be called before either
 * request. Each request creates its own PostMethod and releases its connection in a finally block,
 * even when execution throws.
 */
package cn.org.bjca.cert.utils;

import android.util.Log;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 服务器验证Android用户证书和Android用户验证服务器证书网络请求类
 */

public class VerifyHttpClient {

    private static final String DSVS_VERIFY = "dsvsVerify";
    private static final String CERT = "certValue";
    private static final String SIGNVALUE = "signValue";
    private static final String ORI_RANDOM = "oriRandom";
    private static final String ALG_TYPE = "algType";
    private static final String BUSINESS_ID = "businessId";
    private static final String VERIFY_BUSINESS_ID = "2";
    private static final String SIGN_BUSINESS_ID = "1";

    /**
     * Stays null until init runs; after that, every instance reuses the one client.
     */
    private static HttpClient httpClient;
    private PostMethod post = null;
    private String url = null;


    public VerifyHttpClient(String url) {
        this.url = url;
    }

    /**
     * Without a URL argument, requests go to AUTH_URL.
     */
    public VerifyHttpClient() {
        this.url = WSecurityEngineManager.AUTH_URL;
    }

    /**初始化httpclient对象
     * @return
     * @throws Exception
     */
    public static HttpClient init() throws Exception {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        // The connect timeout of 60 * 1000 = 60000 ms is applied again on every init call, not
        // only when the client is created.
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(60 * 1000);
        return httpClient;
    }

    /**
     * 获取服务器方的证书
     *
     * @param alg 算法类型
     * @return
     * @throws Exception
     */

    public String[] genCertMapReq(String alg) throws Exception {
        post = new PostMethod(url);
        // Index 0 holds the certificate, 1 the signature and 2 the random. All three stay null
        // unless the status is 200 and all three headers are present.
        String[] result = new String[3];
        post.getParams().setParameter("http.protocol.content-charset", "utf-8");
        NameValuePair[] postData = {new NameValuePair(BUSINESS_ID, SIGN_BUSINESS_ID), new NameValuePair(ALG_TYPE, alg)};
        post.setRequestBody(postData);

        try {
            int statusCode = httpClient.executeMethod(post);
            if (statusCode == HttpStatus.SC_OK) {
                Header cert = post.getResponseHeader(CERT);
                Header signValueHeader = post.getResponseHeader(SIGNVALUE);
                Header oriRandomHeader = post.getResponseHeader(ORI_RANDOM);
                if (null != signValueHeader && null != oriRandomHeader && null != cert) {
                    result[0] = cert.getValue();
                    result[1] = signValueHeader.getValue();
                    result[2] = oriRandomHeader.getValue();
                    Log.i("headObj==", signValueHeader.getValue());
                }
            }
        } finally {
            post.releaseConnection();
        }
        return result;
    }

    /**
     * 验证Android用户身份合法性
     *
     * @param androidSignValue Android用户身份证书签名值
     * @param androidCert      Android用户身份证书
     * @param alg              算法类型
     * @return
     * @throws Exception
     */
    public String dsvsVerify(String androidSignValue, String androidCert, String alg) throws Exception {
        post = new PostMethod(url);
        Log.e("DSVS Server url", url);
        post.getParams().setParameter("http.protocol.content-charset", "utf-8");
        NameValuePair[] postData = {new NameValuePair(BUSINESS_ID, VERIFY_BUSINESS_ID),
                new NameValuePair("androidCert", androidCert),
                new NameValuePair("androidSignValue", androidSignValue),
                new NameValuePair(ALG_TYPE, alg)};
        post.setRequestBody(postData);
        try {
            if (httpClient.executeMethod(post) == HttpStatus.SC_OK) {
                Header header = post.getResponseHeader(DSVS_VERIFY);
                if (null != header) {
                    return header.getValue();
                }
            }
        } finally {
            post.releaseConnection();
        }
        // A non-200 status or a missing header yields "FALSE", which the caller treats as a failed
        // check. Exceptions still propagate, after the connection is released.
        return "FALSE";

    }


}
