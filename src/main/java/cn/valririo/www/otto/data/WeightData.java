/*
 * Pairs a CDProduct with a weight, a tare and an int status. The two shorter constructors leave
 * weight and tare null and status 0.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

public class WeightData {
    public BigDecimal weight;
    public int status;
    public BigDecimal tare;
    public CDProduct cdProduct;

    public WeightData() {
    }

    public WeightData(CDProduct cdProduct) {
        this.cdProduct = cdProduct;
    }

    public WeightData(CDProduct cdProduct, BigDecimal weight, BigDecimal tare, int status) {
        this.cdProduct = cdProduct;
        this.weight = weight;
        this.tare = tare;
        this.status = status;
    }
}
