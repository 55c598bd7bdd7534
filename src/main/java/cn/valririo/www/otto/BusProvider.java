package cn.valririo.www.otto;

import id.EventBus;
import id.ThreadPolicy;

/**
 * 总线提供类
 * <p>
 * 总线提供类，用来提供总线对象,实现全局单例
 */
public class BusProvider {
  /**
   * One bus for the whole app, created once when the class loads.
   */
  private static final EventBus BUS = new EventBus(ThreadPolicy.ANY);

  public static EventBus getInstance() {
    return BUS;
  }

  /**
   * Private so the bus is only reached through getInstance().
   */
  private BusProvider() {
  }
}
