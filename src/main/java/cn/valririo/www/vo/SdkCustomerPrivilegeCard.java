/*
 * Serializable record of a customer privilege card: purchase and original prices, the card rule it
 * refers to through cardRuleUid, a numeric status, its own uid, and an availability window. The
 * two prices have getters only, and every other field can be both read and written.
 */
package cn.valririo.www.vo;

import java.util.Date;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerPrivilegeCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal buyPrice;
    private BigDecimal originalPrice;
    private long cardRuleUid;
    private int status;
    private long uid;
    /**
     * The Date fields are stored and returned by reference, so a caller that mutates a Date it
     * passed in or got back also moves this card's window.
     */
    private Date avaliableStartTime;
    private Date avaliableEndTime;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public long getCardRuleUid() {
        return cardRuleUid;
    }

    public void setCardRuleUid(long cardRuleUid) {
        this.cardRuleUid = cardRuleUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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
}
