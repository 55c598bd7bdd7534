/*
 * Callback contract for product add, remove and change events, plus clearing the selection.
 */
package app.adapter;

import cn.valririo.www.vo.SdkProduct;

/**
 * 商品操作回调接口
 */
public interface ProductActionListener {
    void onProductAdded(SdkProduct product);
    void onProductRemoved(SdkProduct product);
    void onProductChanged(SdkProduct product);
    void onSelectionCleared();
}
