/*
 * Callbacks for combo group rows: change a quantity, select or remove by uid, or switch group.
 */
package app.sale.adapter;

import cn.valririo.www.vo.SdkPromotionComboGroup;

public interface ComboGroupListener {
    void onChangeQty(long toUid, int pos);
    void onSelect(long toUid);
    void onRemove(long toUid);
    void onGroupChange(SdkPromotionComboGroup group, int pos);
}
