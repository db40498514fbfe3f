/*
 * Declares no members, so it carries only what RequestBase holds.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealRequest extends RequestBase {
}
