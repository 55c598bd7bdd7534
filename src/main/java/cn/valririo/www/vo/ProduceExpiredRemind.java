/*
 * Records, for one product, an expiry date, an update time, a remind time and a remind value, all
 * primitives with accessors and no logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProduceExpiredRemind implements Serializable {

    private static final long serialVersionUID = 1L;

    private long updateTime;
    private long expiredRemindTime;
    private long expiryDate;
    private long productUid;
    private int remind;

    /**
     * Leaves every field at 0 until the setters fill them.
     */
    public ProduceExpiredRemind() {
    }

    /**
     * The arguments run productUid, expiryDate, updateTime, expiredRemindTime, remind, which
     * differs from the field order. All but the last are long, so swapping two of them still
     * compiles and silently stores wrong values.
     */
    public ProduceExpiredRemind(long productUid, long expiryDate, long updateTime, long expiredRemindTime, int remind) {
        this.productUid = productUid;
        this.expiryDate = expiryDate;
        this.updateTime = updateTime;
        this.expiredRemindTime = expiredRemindTime;
        this.remind = remind;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getExpiredRemindTime() {
        return expiredRemindTime;
    }

    public void setExpiredRemindTime(long expiredRemindTime) {
        this.expiredRemindTime = expiredRemindTime;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }
}
