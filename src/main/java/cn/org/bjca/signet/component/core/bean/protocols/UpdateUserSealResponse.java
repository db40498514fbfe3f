/*
 * Declares no members, so it carries only the fields of MsspResponseBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UpdateUserSealResponse extends MsspResponseBase {
}
