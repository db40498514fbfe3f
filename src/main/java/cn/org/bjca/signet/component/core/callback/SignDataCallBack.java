/*
 * Builds the request Bundle for one kind of signing call and passes the outcome back to the
 * subclass. The constructor chosen fixes a request code, and getBundle uses only that code to
 * decide which extra keys to write. The base class's jump() calls getBundle when it starts the
 * activity. onSignetResult closes the progress dialog, then hands a result built by
 * SignDataResultFactory to onSignDataResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.factory.SignDataResultFactory;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

import java.util.List;

public abstract class SignDataCallBack extends SignetBaseCallBack {

    private String msspID;

    private String signId;
    private AlgoPolicy algoPolicy;
    private DataType dataType;
    private SignType signType;
    private String memo;
    private List<SignDataInfos> dataInfoList;
    /**
     * Set once by each constructor to 1002, 1042, 1008, 1036 or 1051. Fields the chosen
     * constructor does not set stay null.
     */
    private int requestCode;
    private String offlineSignText;
    private String image;

    /**
     * Request code 1002 makes getBundle add signId under BUNDLE_KEY_SIGN_ID.
     */
    public SignDataCallBack(Context context, String msspID, String signId) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.requestCode = 1002;
    }

    @Deprecated
    public SignDataCallBack(Context context, String msspID, String signId, String image) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.image = image;
        this.requestCode = 1042;
    }

    /**
     * Code 1008 matches none of getBundle's branches, so the bundle holds only the request code
     * and the MSSP id.
     */
    public SignDataCallBack(Context context, String msspID) {
        super(context);
        requestCode = 1008;
        this.msspID = msspID;
    }

    @Deprecated
    public SignDataCallBack(Context context, String msspID, AlgoPolicy algoPolicy,
                            DataType dataType, SignType signType, String memo, List<SignDataInfos> dataInfoList) {
        // For code 1036, getBundle calls toString on algoPolicy, dataType, signType and memo, so
        // all four must be non-null. The list is not put in the bundle.
        super(context);
        requestCode = 1036;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.signType = signType;
        this.memo = memo;
        this.dataInfoList = dataInfoList;
    }

    @Deprecated
    public SignDataCallBack(Context context, String msspID, AlgoPolicy algoPolicy, DataType dataType, SignType signType, String offlineSignText) {
        // For code 1051, algoPolicy, dataType and signType must be non-null for getBundle.
        // offlineSignText is put as it is and may be null.
        super(context);
        requestCode = 1051;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.offlineSignText = offlineSignText;
        this.signType = signType;
    }

    @Override
    public final Bundle getBundle() {
        // The request code and MSSP id are written for every code. Each following branch tests a
        // different code, so at most one of them adds keys.
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        if (requestCode == 1002) {
            bundle.putString("BUNDLE_KEY_SIGN_ID", signId);
        }
        if (requestCode == 1036) {
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
            bundle.putString("BUNDLE_KEY_ADD_MEMO", memo.toString());
            // The list is stored under "SIGN_DATA_LIST" in the static
            // SignetResultFactory.resultMap instead of the Bundle. That map is shared state, so a
            // later 1036 call overwrites the entry.
            SignetResultFactory.resultMap.put("SIGN_DATA_LIST", dataInfoList);
        }
        if (requestCode == 1051) {
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
            bundle.putString("BUNDLE_KEY_OFFLINE_SIGN_TEXT", offlineSignText);
        }
        if (requestCode == 1042) {
            bundle.putString("BUNDLE_KEY_DOCU_ID", signId);
            bundle.putString("BUNDLE_KEY_DOCU_IMAGE", image);
        }
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        // The dialog is closed before the subclass callback runs.
        DialogUtil.closeProcessDialog();
        onSignDataResult(SignDataResultFactory.getInstance().createSigndataResult());
    }

    public abstract void onSignDataResult(SignDataResult result);


}
