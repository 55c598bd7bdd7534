/*
 * An order waiting for allocation, grouping its item list with source, customer, routing,
 * scheduling, status and linked-id data. Dates and times are plain strings, so nothing here parses
 * or checks their format. Every field but the price subtotal has a setter; the subtotal is
 * read-only and arrives only through reflection or deserialization. No method relates fields to
 * each other, so keeping source type codes, route data and times consistent is left to callers.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class NeedAllocationOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the list is stored and returned by reference, so edits through either side
     * change this order.
     */
    private List<NeedAllocationOrderItem> items;
    private String orderSourceKey;
    private String orderSourceType;
    private String orderNumber;
    /**
     * Kept as a String, unlike the Date used by AllocationItem, so comparing or sorting by it
     * needs parsing first; its format is not fixed here.
     */
    private String createdDatetime;
    private String customerName;
    private String customerNumber;
    private String customerTel;
    private String remark;
    /**
     * Boxed Integer, so it can be null as well as 0; unboxing a null, as in int r =
     * getDeliveryRouteId(), throws NullPointerException.
     */
    private Integer deliveryRouteId;
    /**
     * Boxed like the route id, so a comparator over this value must handle null before unboxing.
     */
    private Integer deliveryRouteStoreSortNumber;
    /**
     * Numeric status code whose values are not defined here; null is possible.
     */
    private Integer status;
    /**
     * Primitive long, so it reads 0 when unset and 0 cannot be told apart from a missing uid.
     */
    private long originalAllocationPlanUid;
    /**
     * Also a primitive long defaulting to 0.
     */
    private long targetStoreId;
    /**
     * Integer code kept apart from the String orderSourceType above; nothing keeps the two in
     * step.
     */
    private Integer allocationPlanOrderSourceType;
    /**
     * Both requested times are strings; nothing here parses them or checks their order against
     * each other.
     */
    private String specifiedArriveTime;
    private String specifiedDeliveryTime;
    /**
     * Boxed Integer; null is possible and no values are defined here.
     */
    private Integer businessType;
    /**
     * Primitive long defaulting to 0, like the other uids.
     */
    private long customGroupRuleUid;
    /**
     * Set through its setter and never cleared by this class, so a stale message stays until
     * overwritten.
     */
    private String apiErrorMsg;
    private String productRequestTemplateName;
    private String productRequestOrderNumber;
    /**
     * Primitive long defaulting to 0.
     */
    private long assignCashierUid;
    /**
     * The only field without a setter, so it is filled only through reflection or deserialization;
     * being BigDecimal, compare it with compareTo.
     */
    private BigDecimal priceSubtotal;

    public List<NeedAllocationOrderItem> getItems() {
        return items;
    }

    public void setItems(List<NeedAllocationOrderItem> items) {
        this.items = items;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getOriginalAllocationPlanUid() {
        return originalAllocationPlanUid;
    }

    public void setOriginalAllocationPlanUid(long originalAllocationPlanUid) {
        this.originalAllocationPlanUid = originalAllocationPlanUid;
    }

    public long getTargetStoreId() {
        return targetStoreId;
    }

    public void setTargetStoreId(long targetStoreId) {
        this.targetStoreId = targetStoreId;
    }

    public Integer getAllocationPlanOrderSourceType() {
        return allocationPlanOrderSourceType;
    }

    public void setAllocationPlanOrderSourceType(Integer allocationPlanOrderSourceType) {
        this.allocationPlanOrderSourceType = allocationPlanOrderSourceType;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public long getCustomGroupRuleUid() {
        return customGroupRuleUid;
    }

    public void setCustomGroupRuleUid(long customGroupRuleUid) {
        this.customGroupRuleUid = customGroupRuleUid;
    }

    public String getApiErrorMsg() {
        return apiErrorMsg;
    }

    public void setApiErrorMsg(String apiErrorMsg) {
        this.apiErrorMsg = apiErrorMsg;
    }

    public String getProductRequestTemplateName() {
        return productRequestTemplateName;
    }

    public void setProductRequestTemplateName(String productRequestTemplateName) {
        this.productRequestTemplateName = productRequestTemplateName;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public long getAssignCashierUid() {
        return assignCashierUid;
    }

    public void setAssignCashierUid(long assignCashierUid) {
        this.assignCashierUid = assignCashierUid;
    }

    public BigDecimal getPriceSubtotal() {
        return priceSubtotal;
    }
}
