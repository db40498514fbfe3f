/*
 * Groups three strings, sm2TBSCertReq, sm2ServerPubKey and sm2ServerSign, each with a plain getter
 * and setter. Unlike RsaP10ParamBean it has a server public key field and no signature algorithm
 * field.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class Sm2P10ParamBean
{
    private String sm2TBSCertReq;
    private String sm2ServerPubKey;
    private String sm2ServerSign;

    public String getSm2TBSCertReq()
    {
        return sm2TBSCertReq;
    }

    public void setSm2TBSCertReq(String sm2TBSCertReq)
    {
        this.sm2TBSCertReq = sm2TBSCertReq;
    }

    public String getSm2ServerPubKey()
    {
        return sm2ServerPubKey;
    }

    public void setSm2ServerPubKey(String sm2ServerPubKey)
    {
        this.sm2ServerPubKey = sm2ServerPubKey;
    }

    public String getSm2ServerSign()
    {
        return sm2ServerSign;
    }

    public void setSm2ServerSign(String sm2ServerSign)
    {
        this.sm2ServerSign = sm2ServerSign;
    }

}
