/*
 * Holds one product uid as a primitive long, read and written through its accessors; it reads 0
 * until set.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

import java.io.Serializable;

public class ReceiveAllocationPlanItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
