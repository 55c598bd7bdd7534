/*
 * Holds two BigDecimal results, a production portion count and an overflow weight, as a
 * serializable pair that is set and read directly; both are null until set.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ErpProductionPortionResponseDTO implements Serializable {
    //生产份数
    private BigDecimal productionPortion;

    //超出重量
    private BigDecimal overFlowWeight;

    public BigDecimal getOverFlowWeight() {
        return overFlowWeight;
    }

    public BigDecimal getProductionPortion() {
        return productionPortion;
    }

    public void setOverFlowWeight(BigDecimal overFlowWeight) {
        this.overFlowWeight = overFlowWeight;
    }

    public void setProductionPortion(BigDecimal productionPortion) {
        this.productionPortion = productionPortion;
    }
}
