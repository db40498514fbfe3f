/*
 * Requests information on one document, named by a document ID alongside an MSSP ID. After closing
 * the progress dialog, it delivers the DocuInfoResult built by DocuInfoFactory to onGetDocuInfo.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.factory.DocuInfoFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class DocuInfoCallBack extends SignetBaseCallBack {

    private String docuId;
    private String msspID;

    public DocuInfoCallBack(Context context, String msspID, String docuId) {
        super(context);
        this.msspID = msspID;
        this.docuId = docuId;
    }

    @Override
    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1063);
        mBundle.putString("BUNDLE_KEY_DOCU_ID", this.docuId);
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        return mBundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        DocuInfoResult docuInfoResult = DocuInfoFactory.getInstance().createDocuInfoResult();
        onGetDocuInfo(docuInfoResult);
    }

    public abstract void onGetDocuInfo(DocuInfoResult docuInfoResult);

}
