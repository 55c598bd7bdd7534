/*
 * Models a page of self-service orders as a tree. The outer list holds orders, each order adds
 * item and pay-record lists to the synced order type it extends, and each item adds an attribute
 * list to the synced item type. Every list has only a getter, so any of them reads null unless
 * filled from outside these methods, for example by deserialization.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import java.io.Serializable;
import java.util.List;

public class QuerySelfServiceOrderPagesResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SelfServiceOrder> result;

    public List<SelfServiceOrder> getResult() {
        return result;
    }

    /**
     * Extends the synced order entity, so an order carries that type's fields plus these two
     * lists.
     */
    public static class SelfServiceOrder extends SyncSelfServiceOrder {

        private static final long serialVersionUID = 1L;
        private List<SelfServiceOrderItem> orderItems;
        private List<SyncSelfServiceOrderPayInfo> orderPayInfos;

        public List<SelfServiceOrderItem> getOrderItems() {
            return orderItems;
        }

        public List<SyncSelfServiceOrderPayInfo> getOrderPayInfos() {
            return orderPayInfos;
        }
    }

    /**
     * Extends the synced item entity and adds only the attribute list.
     */
    public static class SelfServiceOrderItem extends SyncSelfServiceOrderItem {

        private static final long serialVersionUID = 1L;
        private List<SyncSelfServiceOrderItemAttribute> orderItemAttributes;

        public List<SyncSelfServiceOrderItemAttribute> getOrderItemAttributes() {
            return orderItemAttributes;
        }
    }
}
