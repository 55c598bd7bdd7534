/*
 * Header of an allocation task tied to a product order. It carries both the order's numeric id and
 * its order number string, a status, the cashier uid it belongs to, remarks and two time strings.
 * The setters are independent, so productOrderId and productOrderNo can be given values from
 * different orders, and nothing here checks them against each other.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductorderAllocationTask extends Entity {
    private Integer userId;
    private Long uid;
    private Long productOrderId;
    private String productOrderNo;
    /**
     * status is an Integer with no defined values or transitions in this class, so any int or null
     * is stored.
     */
    private Integer status;
    /**
     * belongCashierUid may be null; the class does not require an owner.
     */
    private Long belongCashierUid;
    private String createdDatetime;
    private String sysUpdateDatetime;
    private String remarks;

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

    public Long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(Long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getProductOrderNo() {
        return productOrderNo;
    }

    public void setProductOrderNo(String productOrderNo) {
        this.productOrderNo = productOrderNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getBelongCashierUid() {
        return belongCashierUid;
    }

    public void setBelongCashierUid(Long belongCashierUid) {
        this.belongCashierUid = belongCashierUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
