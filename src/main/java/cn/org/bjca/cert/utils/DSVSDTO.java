/*
 * Carries what the server needs to check the client: the client's signature over the server's
 * random, the client certificate, the algorithm name and the verification server URL. ServerTask
 * fills it through the setters. ClientTask reads the public fields directly, but url is private
 * and must be read through getUrl.
 */
package cn.org.bjca.cert.utils;

/**
 * Android客户端待验证的信息封装类
 */

public class DSVSDTO {

    /**
     * 用户签名值
     */
    public String signValue;

    /**
     * 用户证书
     */
    public String certValue;

    /**
     * 算法类型
     */
    public String alg;

    /**
     * 验证服务器地址
     */
    private String url;

    /**
     * 获取用户签名值
     *
     * @return
     */
    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    /**
     * 获取用户证书
     *
     * @return
     */
    public String getCertValue() {
        return certValue;
    }

    public void setCertValue(String certValue) {
        this.certValue = certValue;
    }

    /**
     * 获取算法类型
     *
     * @return
     */
    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
