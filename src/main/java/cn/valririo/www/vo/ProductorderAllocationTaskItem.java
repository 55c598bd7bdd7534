/*
 * A subclass that adds no fields or behaviour to SyncProductorderAllocationTaskItem, only its own
 * serialVersionUID.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductorderAllocationTaskItem;

public class ProductorderAllocationTaskItem extends SyncProductorderAllocationTaskItem {

    private static final long serialVersionUID = 1L;
}
