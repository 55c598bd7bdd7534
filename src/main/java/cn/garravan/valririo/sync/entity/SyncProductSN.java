/*
 * Associates a serial-number string with a product uid and a user, plus a state value and create
 * and update time strings. Fields are set and read directly, with no check on the serial's format
 * or uniqueness.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductSN extends Entity {
    private Integer userId;
    private Long productUid;
    private String sn;
    /**
     * state is an Integer, and the class defines no allowed values, so any int or null is kept.
     */
    private Integer state;
    private String createDateTime;
    /**
     * sysUpdateTime is not refreshed by any other setter here.
     */
    private String sysUpdateTime;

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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
