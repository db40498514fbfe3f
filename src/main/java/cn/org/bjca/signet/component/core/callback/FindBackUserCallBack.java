/*
 * Starts a user find-back request in one of three shapes chosen by the constructor: personal
 * details (code 1007), personal details plus a certificate PIN (2202), or a FindBackType alone
 * (1011). getBundle writes only the keys its code needs. onSignetResult closes the progress dialog
 * and passes the FindBackUserResult from FindBackUserFactory to onFindBackResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.factory.FindBackUserFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class FindBackUserCallBack extends SignetBaseCallBack {

    /**
     * Created once per instance and filled by every getBundle call, so repeated calls write the
     * same keys again and return the same object.
     */
    private Bundle bundle = new Bundle();
    private String userPin;
    private String name;
    private String idCardNumber;
    /**
     * Defaults to SF, which the enterOrg constructors also set explicitly.
     */
    private IdCardType idCardType = IdCardType.SF;
    private String enterOrg;
    private FindBackType findBackType;
    /**
     * Stays 1007 for the two constructors that take neither a PIN nor a FindBackType; the other
     * constructors overwrite it in their bodies.
     */
    private int requestCode = 1007;

    public FindBackUserCallBack(Context context, FindBackType findBackType) {
        super(context);
        this.findBackType = findBackType;
        requestCode = 1011;
    }

    /**
     * Leaves enterOrg null, so the bundle carries a null organisation. A null idCardType here
     * makes getBundle throw a NullPointerException at toString.
     */
    public FindBackUserCallBack(Context context, String name, String idCardNumber, IdCardType idCardType) {
        super(context);
        this.name = name;
        this.idCardNumber = idCardNumber;
        this.idCardType = idCardType;
    }


    public FindBackUserCallBack(Context context, String name, String idCardNumber, IdCardType idCardType, String
        userPin) {
        super(context);
        this.name = name;
        this.idCardNumber = idCardNumber;
        this.idCardType = idCardType;
        this.userPin = userPin;
        requestCode = 2202;
    }

    public FindBackUserCallBack(Context context, String name, String idCardNumber, String enterOrg) {
        super(context);
        this.name = name;
        this.idCardNumber = idCardNumber;
        this.idCardType = IdCardType.SF;
        this.enterOrg = enterOrg;
    }

    public FindBackUserCallBack(Context context, String name, String idCardNumber, String enterOrg, String
        userPin) {
        super(context);
        this.name = name;
        this.idCardNumber = idCardNumber;
        this.idCardType = IdCardType.SF;
        this.enterOrg = enterOrg;
        this.userPin = userPin;
        requestCode = 2202;
    }


    @Override
    public final Bundle getBundle() {
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        // Example: the five-argument constructor with a PIN sets 2202, so this branch adds name,
        // card number, card type, organisation and PIN. With 1011, only the find-back type is
        // added.
        if (requestCode == 2202) {
            bundle.putString("BUNDLE_KEY_USER_NAME", name);
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
            bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
            bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
            bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
        } else if (requestCode == 1007) {
            bundle.putString("BUNDLE_KEY_USER_NAME", name);
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
            bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
            bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
        } else if (requestCode == 1011) {
            bundle.putString("BUNDLE_KEY_FINDBACK_BY_SIGNET", findBackType.toString());
        }
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        FindBackUserResult result = FindBackUserFactory.getInstance().createFindBackUserResult();
        onFindBackResult(result);
    }

    public abstract void onFindBackResult(FindBackUserResult findBackUserResult);

}
