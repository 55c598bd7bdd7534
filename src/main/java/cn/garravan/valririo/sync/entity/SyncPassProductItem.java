/*
 * Holds one item of a pass product: the product key, how many times it counts, the owning pass
 * product key, the owner, and creation and update times. Unlike the String timestamps in the other
 * entities here, these times are java.util.Date objects.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncPassProductItem extends Entity {
    private Long uid;
    private Integer userId;
    private Integer times;
    private Long passProductUid;
    private Long productUid;
    /**
     * The setters store the caller's Date instance itself, and the getters return that same
     * instance, so changing that object afterwards changes this record too.
     */
    private Date createdDatetime;
    private Date updatedDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(Long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
