/*
 * Mutable pair of an auxiliary product unit uid and a quantity in that unit. Both are object
 * types, so either can be null when it is unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AuxiliaryUnitQuantity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long auxiliaryProductUnitUid;
    /**
     * BigDecimal keeps fractional quantities exact.
     */
    private BigDecimal auxiliaryQuantity;

    public Long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public void setAuxiliaryProductUnitUid(Long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }
}
