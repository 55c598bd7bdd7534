/*
 * Holds per-user queue number settings as an Integer userId and four Integer values, with no uid
 * field and no logic beyond storing and returning each value.
 */
package cn.garravan.valririo.sync.entity;

public class SyncQueueNumberSetting extends Entity {
    private Integer userId;
    private Integer multipleClient;
    /**
     * repeatable and repeatTimes are stored independently; nothing stops a repeat count being set
     * while repeatable is zero or null, or a negative count.
     */
    private Integer repeatable;
    private Integer repeatTimes;
    private Integer onLineGetNumberNeedPaid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getMultipleClient() {
        return multipleClient;
    }

    public void setMultipleClient(Integer multipleClient) {
        this.multipleClient = multipleClient;
    }

    public Integer getRepeatable() {
        return repeatable;
    }

    public void setRepeatable(Integer repeatable) {
        this.repeatable = repeatable;
    }

    public Integer getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(Integer repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public Integer getOnLineGetNumberNeedPaid() {
        return onLineGetNumberNeedPaid;
    }

    public void setOnLineGetNumberNeedPaid(Integer onLineGetNumberNeedPaid) {
        this.onLineGetNumberNeedPaid = onLineGetNumberNeedPaid;
    }
}
