package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * Login of a registered user on this device: the same fields as a reactivation.
 */
public class UserAutoLoginRequest extends ReActiveRequest {
}
