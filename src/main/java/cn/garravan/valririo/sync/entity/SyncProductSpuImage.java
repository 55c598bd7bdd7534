/*
 * Describes one image for a spu string: owner, uid, a cover value, a path, an order index, and
 * create and update times. The accessors only store and return values. No code here picks the
 * cover or sorts by orderIndex, so readers must handle both.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductSpuImage extends Entity {
    private Integer userId;
    private Long uid;
    private String spu;
    /**
     * isCover is an Integer, so several images for the same spu can carry the same value;
     * uniqueness is not kept here.
     */
    private Integer isCover;
    private String path;
    /**
     * orderIndex may be null or repeat across images, and ordering on it is left to whoever reads
     * the list.
     */
    private Integer orderIndex;
    private String createdDatetime;
    private String updatedDatetime;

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

    public String getSpu() {
        return spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public Integer getIsCover() {
        return isCover;
    }

    public void setIsCover(Integer isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
