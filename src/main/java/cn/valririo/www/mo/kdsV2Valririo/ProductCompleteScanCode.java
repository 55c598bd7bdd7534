/*
 * Serializable holder of an item uid, a quantity, a mark number and a uid. It has getters only, so
 * new instances keep the Java defaults.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductCompleteScanCode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long may be null. Assigning it to a primitive long unboxes it and throws
     * NullPointerException in that case.
     */
    private Long itemUid;
    private BigDecimal quantity;
    private int markNo;
    private long uid;

    public Long getItemUid() {
        return itemUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public int getMarkNo() {
        return markNo;
    }

    public long getUid() {
        return uid;
    }
}
