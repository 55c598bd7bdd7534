package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.math.BigDecimal;

public class KitchenProductAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attributeName;
    private BigDecimal quantity;

    public String getAttributeName() {
        return attributeName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
