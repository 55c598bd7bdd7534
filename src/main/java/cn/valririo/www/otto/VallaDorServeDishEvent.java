/*
 * Carries a result flag and a DishesStatus together with three long ids, all set by the single
 * constructor. The fields remain public and non-final, so a receiver can still change them.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hostclient.objects.DishesStatus;

public class VallaDorServeDishEvent {
    public boolean result;
    public DishesStatus productMsgStatus;
    public long vallaDorUid;
    public long vallaDorItemUid;
    public long orderBatchUid;

    public VallaDorServeDishEvent(boolean result, DishesStatus productMsgStatus, long vallaDorUid, long vallaDorItemUid, long orderBatchUid) {
        this.result = result;
        this.productMsgStatus = productMsgStatus;
        this.vallaDorUid = vallaDorUid;
        this.vallaDorItemUid = vallaDorItemUid;
        this.orderBatchUid = orderBatchUid;
    }
}
