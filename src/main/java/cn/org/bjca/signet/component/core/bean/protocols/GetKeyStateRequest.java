/*
 * Declares no members of its own, so it holds just the fields of RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class GetKeyStateRequest extends RequestBase {
}
