/*
 * Holds one set of settings values: three Short mode codes, a seat price, a JSON text of payment
 * options and three Integer switches, as mutable properties with plain accessors. No defaults are
 * set, so an unset field reads as null, and unboxing it into a primitive throws
 * NullPointerException.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfServiceSetting extends Entity {
    private Long uid;
    /**
     * Short wrappers: comparing two of them with == tests identity, which only happens to work
     * inside the cached range -128 to 127, so use equals.
     */
    private Short serviceMode;
    private Short orderMode;
    private Short payMode;
    private BigDecimal seatsPrice;
    /**
     * Kept as raw text; this class neither parses nor validates the JSON.
     */
    private String payMethodOptionJson;
    private Integer originOrderNumber;
    /**
     * Integer, not Boolean, so callers must decide what each number means.
     */
    private Integer autoClearAndCashier;
    private Integer autoCashierAndPrint;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Short getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(Short serviceMode) {
        this.serviceMode = serviceMode;
    }

    public Short getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(Short orderMode) {
        this.orderMode = orderMode;
    }

    public Short getPayMode() {
        return payMode;
    }

    public void setPayMode(Short payMode) {
        this.payMode = payMode;
    }

    public BigDecimal getSeatsPrice() {
        return seatsPrice;
    }

    public void setSeatsPrice(BigDecimal seatsPrice) {
        this.seatsPrice = seatsPrice;
    }

    public String getPayMethodOptionJson() {
        return payMethodOptionJson;
    }

    public void setPayMethodOptionJson(String payMethodOptionJson) {
        this.payMethodOptionJson = payMethodOptionJson;
    }

    public Integer getOriginOrderNumber() {
        return originOrderNumber;
    }

    public void setOriginOrderNumber(Integer originOrderNumber) {
        this.originOrderNumber = originOrderNumber;
    }

    public Integer getAutoClearAndCashier() {
        return autoClearAndCashier;
    }

    public void setAutoClearAndCashier(Integer autoClearAndCashier) {
        this.autoClearAndCashier = autoClearAndCashier;
    }

    public Integer getAutoCashierAndPrint() {
        return autoCashierAndPrint;
    }

    public void setAutoCashierAndPrint(Integer autoCashierAndPrint) {
        this.autoCashierAndPrint = autoCashierAndPrint;
    }
}
