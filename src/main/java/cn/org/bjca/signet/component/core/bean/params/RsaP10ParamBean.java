/*
 * Groups four strings, rsaTBSCertReq, rsaServerSign, rsaPubKey and rsaSignAlg, each behind a plain
 * getter and setter. The fields hold text only, and no encoding or format is checked here.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class RsaP10ParamBean
{

    private String rsaTBSCertReq;
    private String rsaServerSign;
    private String rsaPubKey;
    /**
     * Unlike Sm2P10ParamBean, this bean names its signature algorithm and has no server public key
     * field.
     */
    private String rsaSignAlg;


    public String getRsaTBSCertReq()
    {
        return rsaTBSCertReq;
    }

    public void setRsaTBSCertReq(String rsaTBSCertReq)
    {
        this.rsaTBSCertReq = rsaTBSCertReq;
    }

    public String getRsaServerSign()
    {
        return rsaServerSign;
    }

    public void setRsaServerSign(String rsaServerSign)
    {
        this.rsaServerSign = rsaServerSign;
    }

    public String getRsaSignAlg()
    {
        return rsaSignAlg;
    }

    public void setRsaSignAlg(String rsaSignAlg)
    {
        this.rsaSignAlg = rsaSignAlg;
    }

    public String getRsaPubKey()
    {
        return rsaPubKey;
    }

    public void setRsaPubKey(String rsaPubKey)
    {
        this.rsaPubKey = rsaPubKey;
    }


}
