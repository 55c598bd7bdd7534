/*
 * Mutable bean binding an RFID card, identified by its EPC string, to a product uid for a userId.
 * It also holds card status, a production plan item uid, a BigDecimal weight, a period date and
 * several timestamp strings. All dates and times are plain strings, and every field defaults to
 * null with no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncUhfRfidProductBinding extends Entity {
    private Integer userId;
    private Long productUid;
    /**
     * The EPC is kept as a string, so its exact characters, including any leading zeros, survive
     * unchanged.
     */
    private String rfidCardEpc;
    private Integer rfidCardStatus;
    private String createDatetime;
    /**
     * updateDatetime and updateDateTime are two separate fields that differ only in letter case.
     * Setting one leaves the other untouched, so callers must use the one their mapping reads.
     */
    private String updateDatetime;
    private Long productionPlanItemUid;
    /**
     * The BigDecimal weight keeps exact decimal scale, and no unit or range is enforced.
     */
    private BigDecimal weight;
    private String periodDate;
    private Long id;
    private String updateDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public Integer getRfidCardStatus() {
        return rfidCardStatus;
    }

    public void setRfidCardStatus(Integer rfidCardStatus) {
        this.rfidCardStatus = rfidCardStatus;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public Long getProductionPlanItemUid() {
        return productionPlanItemUid;
    }

    public void setProductionPlanItemUid(Long productionPlanItemUid) {
        this.productionPlanItemUid = productionPlanItemUid;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
