/*
 * Links a product uid to a table uid for one user, with creation and update timestamps kept as
 * strings. Accessors store and return values untouched, so nothing prevents two objects with the
 * same pair or a null uid.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductRestaurantTable extends Entity {
    private Integer userId;
    private Long productUid;
    private Long tableUid;
    /**
     * Timestamps are raw strings; the class neither fills them in nor updates sysUpdateDatetime
     * when other fields change.
     */
    private String createDatetime;
    private String sysUpdateDatetime;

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

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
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
}
