/*
 * Holds per-product weight-check settings, linking a productUid to a Short switch and a BigDecimal
 * min/max weight range, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductAIQualityControl extends Entity {
    private Integer userId;
    private Long uid;
    private Long productUid;
    /**
     * needWeightMonitor is a Short, so it accepts values from -32768 to 32767 or null; nothing
     * here limits it to particular codes.
     */
    private Short needWeightMonitor;
    /**
     * The minimum and maximum weights are set independently and never compared, so min 5.0 with
     * max 3.0 is stored without error.
     */
    private BigDecimal weightMinValue;
    private BigDecimal weightMaxValue;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Short getNeedWeightMonitor() {
        return needWeightMonitor;
    }

    public void setNeedWeightMonitor(Short needWeightMonitor) {
        this.needWeightMonitor = needWeightMonitor;
    }

    public BigDecimal getWeightMinValue() {
        return weightMinValue;
    }

    public void setWeightMinValue(BigDecimal weightMinValue) {
        // Stores the reference as given; BigDecimal's immutability means the caller cannot alter
        // the stored value afterwards.
        this.weightMinValue = weightMinValue;
    }

    public BigDecimal getWeightMaxValue() {
        return weightMaxValue;
    }

    public void setWeightMaxValue(BigDecimal weightMaxValue) {
        this.weightMaxValue = weightMaxValue;
    }
}
