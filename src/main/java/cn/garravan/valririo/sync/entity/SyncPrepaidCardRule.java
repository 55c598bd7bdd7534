/*
 * Describes one prepaid card rule: owner and key, a name, card, deposit and sell amounts, a
 * validity window, an enable code, a datetime and a customer discount code. It is a mutable bean
 * whose fields start null and whose setters store values unchanged. No method relates the amounts
 * to each other or checks the window.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPrepaidCardRule extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * The three amounts are BigDecimal, so compare them with compareTo, because equals treats 100
     * and 100.00 as different owing to scale.
     */
    private BigDecimal cardAmount;
    private BigDecimal depositAmount;
    private BigDecimal sellPrice;
    /**
     * beginDateTime, endDateTime and datetime are Strings that this class never parses, so all
     * date logic and format checks are left to callers.
     */
    private String beginDateTime;
    private String endDateTime;
    private Integer enable;
    private String datetime;
    /**
     * enjoyCustomerDiscount is an Integer code, not a boolean, and unboxing it while it is null
     * throws NullPointerException.
     */
    private Integer enjoyCustomerDiscount;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(Integer enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }
}
