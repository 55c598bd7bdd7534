package cn.valririo.www.vo;

import java.io.Serializable;

public class ProduceExpiredRemind implements Serializable {

    private static final long serialVersionUID = 1L;

    private long updateTime;
    private long expiredRemindTime;
    private long expiryDate;
    private long productUid;
    private int remind;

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
