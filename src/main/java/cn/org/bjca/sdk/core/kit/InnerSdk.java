/*
 * Holds one InnerInterface, obtained from InnerInterfaceFactory on the first get call and returned
 * unchanged on every later call, so all internal callers share it.
 */
package cn.org.bjca.sdk.core.kit;

import cn.org.bjca.sdk.core.v3.inner.InnerInterface;
import cn.org.bjca.sdk.core.v3.inner.InnerInterfaceFactory;

/**
 * 提供内部接口使用
 */
public final class InnerSdk {
  private static InnerInterface innerInterface;

  public static InnerInterface get() {
    if (innerInterface == null) {
      innerInterface = InnerInterfaceFactory.getInstance();
    }
    return innerInterface;
  }
}
