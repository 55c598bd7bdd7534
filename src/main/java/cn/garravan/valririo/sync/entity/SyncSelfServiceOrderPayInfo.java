/*
 * Records one payment against an order: method code and name, amount, time text, a state code and
 * three separate order-number strings, all as mutable properties with plain accessors. Values are
 * stored as given, nulls included.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfServiceOrderPayInfo extends Entity {
    private Integer userId;
    /**
     * A Long like SyncSelfServiceOrder.id, while orderNo matches that class's String orderNo; a
     * payment can carry either or both, and nothing checks that they point at the same order.
     */
    private Long productOrderId;
    private String orderNo;
    /**
     * Time as unparsed text, unlike the Date fields in some sibling records; converting between
     * them is up to the caller.
     */
    private String datetime;
    /**
     * The code and the name are stored separately, so nothing keeps them consistent with each
     * other.
     */
    private Integer payMethodCode;
    private String payMethodName;
    private BigDecimal payAmount;
    private String extendOrderNo;
    private Integer state;
    private String localOrderNo;
    private Long id;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(Long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
