/*
 * Callback contract for combo-group events: three events pass a group uid, and selection passes
 * the whole group object.
 */
package app.adapter;

import cn.valririo.www.vo.SdkPromotionComboGroup;

/**
 * 套卡组回调接口
 */
public interface ComboGroupActionListener {
    void onComboAdded(long groupUid);
    void onComboRemoved(long groupUid);
    void onComboChanged(long groupUid);
    void onGroupSelected(SdkPromotionComboGroup combo);
}
