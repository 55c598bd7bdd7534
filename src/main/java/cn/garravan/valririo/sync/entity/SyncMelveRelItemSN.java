/*
 * Records one SN entry tied by ids to a melveRel and one of its items, with the owning user, the
 * product, an operate type, an enabled code and three timestamps. Everything is held in plain
 * mutable fields that start null, and the setters store values as given and run no checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncMelveRelItemSN extends Entity {
    private Long melveRelId;
    private Long melveRelItemId;
    private Integer userId;
    private Long productUid;
    /**
     * The field is named SN in capitals, so the accessors are getSN and setSN, and under
     * java.beans naming rules the property name stays SN rather than becoming sn.
     */
    private String SN;
    private Integer operateType;
    private Integer enabled;
    /**
     * The created, confirm and refuse times are Strings that are never parsed here, so sorting or
     * comparing them as text only works if every value shares one fixed-width format.
     */
    private String createdDateTime;
    private String confirmDateTime;
    private String refuseDateTime;

    public Long getMelveRelId() {
        return melveRelId;
    }

    public void setMelveRelId(Long melveRelId) {
        this.melveRelId = melveRelId;
    }

    public Long getMelveRelItemId() {
        return melveRelItemId;
    }

    public void setMelveRelItemId(Long melveRelItemId) {
        this.melveRelItemId = melveRelItemId;
    }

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

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getConfirmDateTime() {
        return confirmDateTime;
    }

    public void setConfirmDateTime(String confirmDateTime) {
        this.confirmDateTime = confirmDateTime;
    }

    public String getRefuseDateTime() {
        return refuseDateTime;
    }

    public void setRefuseDateTime(String refuseDateTime) {
        this.refuseDateTime = refuseDateTime;
    }
}
