/*
 * Holds six values through plain getters and setters, with no checks. Unlike the String time
 * fields in the other classes here, its two timestamps are java.util.Date objects.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncRfidProductBinding extends Entity {
    private Integer userId;
    private Long productUid;
    private String rfidCardId;
    /**
     * The Date getters and setters store and return the same object. A caller that later calls
     * setTime on a Date it passed in or got back therefore changes the value held here too.
     */
    private Date createDatetime;
    private Date updateDateTime;
    private Long id;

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

    public String getRfidCardId() {
        return rfidCardId;
    }

    public void setRfidCardId(String rfidCardId) {
        this.rfidCardId = rfidCardId;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
