package cn.valririo.www.mo.sorting;

import java.io.Serializable;

/**
 * One remaining-quantity log entry of an allocation item, as the server sends it; nothing reads
 * its fields yet.
 */
public class OperateAllocationProductRemainingQuantityLogItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
