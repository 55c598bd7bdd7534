/*
 * Describes a prepaid card rule: its owner and uid, name, card, deposit and sell amounts, a
 * validity window and two flags. Several fields (userId, uid, name, depositAmount, datetime) can
 * be set but have no getter here, and no amount or date is validated or derived.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPrepaidCardRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private long uid;
    private String name;
    /**
     * cardAmount, depositAmount and sellPrice are independent values; no relation between them is
     * enforced.
     */
    private BigDecimal cardAmount;
    private BigDecimal depositAmount;
    private BigDecimal sellPrice;
    /**
     * Begin and end are plain strings; nothing compares them or checks that begin precedes end.
     */
    private String beginDateTime;
    private String endDateTime;
    /**
     * An int flag, while the discount flag below is a boolean; the meaning of each value isn't
     * defined here.
     */
    private int enable;
    private String datetime;
    private boolean enjoyCustomerDiscount;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public boolean isEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }
}
