/*
 * Holds one Otto event bus shared by the whole app; ThreadEnforcer.ANY allows use from any thread.
 */
package cn.valririo.www.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 总线提供类
 * <p>
 * 总线提供类，用来提供总线对象,实现全局单例
 */
public class BusProvider {
  private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

  public static Bus getInstance() {
    return BUS;
  }

  private BusProvider() {
  }
}
