package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * A sign job that was added, to sign as the sign init response says.
 */
public class AddSignDataJobResponse extends UserSignInitResponse {
}
