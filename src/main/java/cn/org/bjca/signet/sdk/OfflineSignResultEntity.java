/*
 * Serializable holder of an offline signing result, passed to SignetCallBack.offlineSignCallBack.
 * It holds status and message plus hash policy, signing certificate, text, signature and hash, all
 * as strings. It does not extend ResultEntity, so none of that class's fields are present. Each
 * field is a plain getter and setter pair.
 */
package cn.org.bjca.signet.sdk;

import java.io.Serializable;

public class OfflineSignResultEntity implements Serializable{

    private String status;


    private String msg;


    private String hashPolicy;
    private String signCert;
    private String text;
    private String signatrue;
    private String hash;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHashPolicy() {
        return hashPolicy;
    }

    public void setHashPolicy(String hashPolicy) {
        this.hashPolicy = hashPolicy;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
