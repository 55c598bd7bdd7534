package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSeparateProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long subProductUid;
    private BigDecimal calcCost;
    private BigDecimal separateQuantity;
    private long separateUserId;
    private Long productUid;
    private long subProductUnitUid;
    private String createDatetime;
    private String sysUpdateDatetime;
    private long separateUid;
    private BigDecimal fixedWeight;

    public long getSubProductUid() {
        return subProductUid;
    }

    public void setSubProductUid(long subProductUid) {
        this.subProductUid = subProductUid;
    }

    public BigDecimal getCalcCost() {
        return calcCost;
    }

    public void setCalcCost(BigDecimal calcCost) {
        this.calcCost = calcCost;
    }

    public BigDecimal getSeparateQuantity() {
        return separateQuantity;
    }

    public void setSeparateQuantity(BigDecimal separateQuantity) {
        this.separateQuantity = separateQuantity;
    }

    public long getSeparateUserId() {
        return separateUserId;
    }

    public void setSeparateUserId(long separateUserId) {
        this.separateUserId = separateUserId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public long getSubProductUnitUid() {
        return subProductUnitUid;
    }

    public void setSubProductUnitUid(long subProductUnitUid) {
        this.subProductUnitUid = subProductUnitUid;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public long getSeparateUid() {
        return separateUid;
    }

    public void setSeparateUid(long separateUid) {
        this.separateUid = separateUid;
    }

    public BigDecimal getFixedWeight() {
        return fixedWeight;
    }

    public void setFixedWeight(BigDecimal fixedWeight) {
        this.fixedWeight = fixedWeight;
    }
}
