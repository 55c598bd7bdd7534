/*
 * Carries four values through plain getters and setters, with no validation, and all of them start
 * as null. queueNumberTypeSettingUid and productUid are Long, the same type as the uid field of
 * SyncQueueNumberTypeSetting, so a key read from that class can be stored here without conversion.
 */
package cn.garravan.valririo.sync.entity;

public class SyncQueueNumberTypeSettingRelateProduct extends Entity {
    private Integer userId;
    private Long queueNumberTypeSettingUid;
    private Long productUid;
    private Integer projectTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getQueueNumberTypeSettingUid() {
        return queueNumberTypeSettingUid;
    }

    public void setQueueNumberTypeSettingUid(Long queueNumberTypeSettingUid) {
        this.queueNumberTypeSettingUid = queueNumberTypeSettingUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(Integer projectTime) {
        this.projectTime = projectTime;
    }
}
