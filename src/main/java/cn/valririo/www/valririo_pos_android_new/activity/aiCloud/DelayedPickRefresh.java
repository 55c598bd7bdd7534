/*
 * Runnable that calls the detect view's addWeightedProducts with the two lists held by a
 * PickResultListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

class DelayedPickRefresh implements Runnable {
  final   PickResultListener listener;
  DelayedPickRefresh(PickResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.outer.addWeightedProducts(listener.firstList, listener.secondList);
  }
}
