package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;

public class AuxiliaryUnitQuantity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The quantity in the auxiliary unit and that unit's name (filled from the order data). */
    private java.math.BigDecimal auxiliaryQuantity;
    private String auxiliaryProductUnit;

    public java.math.BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public String getAuxiliaryProductUnit() {
        return auxiliaryProductUnit;
    }
}
