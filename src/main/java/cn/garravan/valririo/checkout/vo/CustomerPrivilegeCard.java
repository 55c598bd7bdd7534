/*
 * Models a privilege card presented at checkout with its items, limits, price data and validity
 * window. Items gather use counts during a calculation through addUseTimes, and getUseTimes sums
 * them for the card. getEnableTimes and isEnableTicket compare the card's limits with
 * CustomerPrivilegeLimit records the caller supplies, treating a null or non-positive limit as no
 * limit.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.Date;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer's privilege card given at checkout. usageLimitTimes caps the uses and
 * usageLimitTicketsNum the tickets of the current period; maxDiscountAmount caps the money.
 */
public class CustomerPrivilegeCard implements java.io.Serializable {
    private long uid;
    private long cardRuleUid;
    private String name;
    private BigDecimal maxDiscountAmount;
    private Integer usageLimitTimes;
    private Integer usageLimitTicketsNum;
    /**
     * Starts as an empty list so getUseTimes works on a fresh card; setItems can replace it.
     */
    private List<CustomerPrivilegeCardItem> items = new ArrayList<CustomerPrivilegeCardItem>();
    private boolean used;
    /**
     * Starts at zero rather than null, so it can be added to before any discount is set.
     */
    private BigDecimal discountMoney = BigDecimal.ZERO;
    private BigDecimal originalPrice;
    private BigDecimal buyPrice;
    private Date avaliableStartTime;
    private Date avaliableEndTime;
    private Integer avaliableTimes;
    private int usageLimitType;
    private Integer alreadyUseTicketNum;

    /** Uses the card still allows after the recorded uses and usedTimes more; no limit gives Integer.MAX_VALUE. */
    public int getEnableTimes(List<CustomerPrivilegeLimit> limits, int usedTimes) {
        // A null, zero or negative limit means unlimited, so the method returns Integer.MAX_VALUE
        // without reading limits.
        if (usageLimitTimes == null || usageLimitTimes <= 0) {
            return Integer.MAX_VALUE;
        }
        // Sums the used times of every record; limits must not be null. Example: limit 5, records
        // with 2 and 1 uses and usedTimes 1 give 5 - 3 - 1 = 1.
        int recorded = 0;
        for (CustomerPrivilegeLimit limit : limits) {
            recorded += limit.getUsedTimes();
        }
        // Clamped at zero so uses beyond the limit never report a negative number of uses left.
        return Math.max(0, usageLimitTimes - recorded - usedTimes);
    }

    /** Uses of all items in this calculation. */
    public int getUseTimes() {
        // Reflects whatever each item has accumulated through addUseTimes or been given by
        // setUseTimes.
        int times = 0;
        for (CustomerPrivilegeCardItem item : items) {
            times += item.getUseTimes();
        }
        return times;
    }

    /** The card may serve one more ticket in this period. */
    public boolean isEnableTicket(List<CustomerPrivilegeLimit> limits) {
        // No positive ticket limit means the card may always serve another ticket.
        if (usageLimitTicketsNum == null || usageLimitTicketsNum <= 0) {
            return true;
        }
        // Takes the largest count across records rather than the sum, so records repeating the
        // same day total are not counted twice. Example: limit 3 with records of 1 and 2 tickets
        // gives 2, and 2 < 3 allows one more; an empty list gives 0.
        int tickets = 0;
        for (CustomerPrivilegeLimit limit : limits) {
            tickets = Math.max(tickets, limit.getUsedTicketNum());
        }
        return tickets < usageLimitTicketsNum;
    }

    public long getCardRuleUid() {
        return cardRuleUid;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public List<CustomerPrivilegeCardItem> getItems() {
        return items;
    }

    public BigDecimal getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public Integer getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public boolean isUsed() {
        return used;
    }

    public void setCardRuleUid(long cardRuleUid) {
        this.cardRuleUid = cardRuleUid;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setItems(List<CustomerPrivilegeCardItem> items) {
        this.items = items;
    }

    public void setMaxDiscountAmount(BigDecimal maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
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

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getAlreadyUseTicketNum() {
        return alreadyUseTicketNum;
    }

    public void setAlreadyUseTicketNum(Integer alreadyUseTicketNum) {
        this.alreadyUseTicketNum = alreadyUseTicketNum;
    }
}
