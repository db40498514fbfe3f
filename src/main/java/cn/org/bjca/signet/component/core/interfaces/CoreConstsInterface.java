package cn.org.bjca.signet.component.core.interfaces;

/**
 * Groups of constants of the core component, implemented by the classes that use them.
 */
public interface CoreConstsInterface {

    /**
     * Each group is empty here and declares no constants.
     */
    interface BundleConsts {
    }

    interface CertPolicyConst {
    }

    interface ComponentApiPath {
    }

    interface ErrCodeConsts {
    }

    interface ErrMsgConsts {
    }

    interface MsgWhatConsts {
    }

    interface PagesConsts {
    }

    interface ParamConst {
    }

    interface PermissionConst {
    }

    interface PrefixConst {
    }

    interface RequestCodeConsts {
    }

    interface UserStateConst {
    }
}
