/*
 * Serializable request that carries an order number, its status and the ids of its source order
 * and source user. Each field is set and read only through plain accessors.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ChainStoreMelveRelRequestDTO implements Serializable {

    /**
     * id is an Integer while uid and sourceUid are Long, so the two kinds of key need different
     * types when copied into other objects.
     */
    private Integer id;
    private String orderNumber;
    private Integer sourceOrderType;
    private Long sourceUid;
    private Integer sourceUserId;
    /**
     * Primitive, so it reads 0 when never set and cannot be null, unlike the boxed fields around
     * it. statusName is stored separately and setStatus does not update it.
     */
    private int status;
    private String statusName;
    private Long uid;

    public Integer getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Integer getSourceOrderType() {
        return sourceOrderType;
    }

    public Long getSourceUid() {
        return sourceUid;
    }

    public Integer getSourceUserId() {
        return sourceUserId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public Long getUid() {
        return uid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setSourceOrderType(Integer sourceOrderType) {
        this.sourceOrderType = sourceOrderType;
    }

    public void setSourceUid(Long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public void setSourceUserId(Integer sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
