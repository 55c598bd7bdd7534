/*
 * Callbacks for adding, removing or editing a product, or clearing all.
 */
package app.sale.adapter;

import cn.valririo.www.vo.SdkProduct;

public interface ProductActionListener {
    void onAdd(SdkProduct p);
    void onRemove(SdkProduct p);
    void onEdit(SdkProduct p);
    void onClear();
}
