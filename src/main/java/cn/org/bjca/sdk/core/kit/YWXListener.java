/*
 * Callback that receives an operation's result as one string, typically JSON.
 */
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
  void callback(String ywxerr);
}
