/*
 * Serializable product request order header: order number, requesting and target users, requested
 * arrival and delivery times, creation time, production status and its item list. It only stores
 * values through accessors, with no parsing, validation or defaulting.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

public class ErpProductRequest implements Serializable {

    private Integer targetUserId;

    private Integer id;

    /**
     * All three time fields are plain strings; nothing here parses them or checks their format, so
     * any text is accepted.
     */
    private String specifiedArriveTime;

    private String specifiedDeliveryTime;

    private String orderNumber;

    private String createdDateTime;

    /**
     * An Integer with no status values defined here; null and any number are accepted.
     */
    private Integer productionStatus;

    private Integer userId;

    /**
     * Stored and returned as the same list object, so edits made through getItems change this
     * request's items.
     */
    private List<ErpProductRequestItem> items;

    private String userName;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public Integer getId() {
        return id;
    }

    public List<ErpProductRequestItem> getItems() {
        return items;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Integer getProductionStatus() {
        return productionStatus;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItems(List<ErpProductRequestItem> items) {
        this.items = items;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setProductionStatus(Integer productionStatus) {
        this.productionStatus = productionStatus;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
