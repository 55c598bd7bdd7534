/*
 * Mutable serializable holder with a plain getter and setter per field. Nothing here computes
 * remaining uses or checks dates against the current time, so callers combine the counters and
 * dates themselves.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One item row of a customer's privilege card, with its usage counters.
 */
public class CustomerPrivilegeCardItemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and uid are separate primitive longs; both read 0 until set.
     */
    private long id;
    private long uid;
    /**
     * Links the item to its card by uid; nothing here checks that the card exists.
     */
    private long cardUid;
    private long targetRuleUid;
    /**
     * A plain int to which this class gives no meaning.
     */
    private int type;
    /**
     * Both Dates are returned as the held objects, not copies, so mutating one changes this item;
     * either may be null.
     */
    private Date avaliableStartTime;
    private Date avaliableEndTime;
    /**
     * This and the other Integer counters are boxed, so any may be null, and unboxing a null one
     * throws NullPointerException.
     */
    private Integer avaliableTimes;
    /**
     * A primitive long, unlike the boxed counters, so it reads 0 rather than null when unset.
     */
    private long cardRuleItemId;
    private Integer usageLimitTimes;
    private Integer usageLimitType;
    /**
     * Stored as given; it is neither compared with avaliableTimes or usageLimitTimes nor
     * incremented here.
     */
    private Integer alreadyUseTimes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCardUid() {
        return cardUid;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }

    public long getTargetRuleUid() {
        return targetRuleUid;
    }

    public void setTargetRuleUid(long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getAvaliableStartTime() {
        return avaliableStartTime;
    }

    public void setAvaliableStartTime(Date avaliableStartTime) {
        this.avaliableStartTime = avaliableStartTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public Integer getAvaliableTimes() {
        return avaliableTimes;
    }

    public void setAvaliableTimes(Integer avaliableTimes) {
        this.avaliableTimes = avaliableTimes;
    }

    public long getCardRuleItemId() {
        return cardRuleItemId;
    }

    public void setCardRuleItemId(long cardRuleItemId) {
        this.cardRuleItemId = cardRuleItemId;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getAlreadyUseTimes() {
        return alreadyUseTimes;
    }

    public void setAlreadyUseTimes(Integer alreadyUseTimes) {
        this.alreadyUseTimes = alreadyUseTimes;
    }
}
