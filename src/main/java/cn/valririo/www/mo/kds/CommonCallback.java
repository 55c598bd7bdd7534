/*
 * Callback with one method, onNext, which takes no arguments and returns nothing.
 */
package cn.valririo.www.mo.kds;

/**
 * 通用的Listener
 */

public interface CommonCallback {

    void onNext();
}
