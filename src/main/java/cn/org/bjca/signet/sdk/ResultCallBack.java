/*
 * Generic single-method callback that hands a result of type T to the caller.
 */
package cn.org.bjca.signet.sdk;

public interface ResultCallBack<T> {


    public void onResult(T t);
}
