/*
 * Declares no members, so it has exactly the fields and methods of SignDataResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class LoginResult extends SignDataResult {
}
