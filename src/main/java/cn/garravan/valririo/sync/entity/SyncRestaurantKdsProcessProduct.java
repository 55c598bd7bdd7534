/*
 * Holds five values through plain getters and setters, with no validation. processUid is a Long
 * like the uid of SyncRestaurantKdsProcess, so the two can be matched by value with equals.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsProcessProduct extends Entity {
    private Long processUid;
    private Long productUid;
    private Integer userId;
    private Long uid;
    /**
     * timeoutMin is stored independently of the process's defaultTimeoutMin, and nothing here
     * falls back to that default when this field is null.
     */
    private Integer timeoutMin;

    public Long getProcessUid() {
        return processUid;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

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

    public Integer getTimeoutMin() {
        return timeoutMin;
    }

    public void setTimeoutMin(Integer timeoutMin) {
        this.timeoutMin = timeoutMin;
    }
}
