/*
 * Serializable, cloneable booking record with customer details, times kept as strings, money as
 * BigDecimal, and lists of payments, products, tables, coupon logs and discount details. Identity
 * rests on uid alone: equals and hashCode compare it, so copies made by clone count as the same
 * entry in a set or map. Most fields have getter and setter; a few, such as appointmentNo and
 * customerAddress, can only be read.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AppointmentPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Cloneable is needed for super.clone below; without it Object.clone would throw
 * CloneNotSupportedException.
 */
public class Appointment implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Sole key for equals and hashCode; it reads 0 until set, and every object still at 0 equals
     * every other.
     */
    private long uid;
    /**
     * Begin, end, created and update times are plain strings with no parsing or ordering check
     * here, so any comparison depends on the format they arrive in.
     */
    private String beginDateTime;
    private String customerTel;
    private String customerName;
    /**
     * Status, pickup type, appointment type, sex, pay method code, produce status and ship status
     * are bare ints stored and returned as given, with no range check here.
     */
    private int status;
    private String endDateTime;
    private String remarks;
    /**
     * prepayAount, appointAmount, restAmount and appointDiscount are separate BigDecimals that may
     * be null; this class does not keep restAmount in step with the others.
     */
    private BigDecimal prepayAount;
    private long beReservedorUid;
    /**
     * The payment, product, table, coupon log and discount detail lists have no initializer, so
     * each is null until set; callers must check before iterating.
     */
    private List<AppointmentPayment> payments;
    private int pickupType;
    private String createdDatetime;
    private BigDecimal appointAmount;
    private BigDecimal restAmount;
    private String serviceObjectName;
    private List<ApProduct> products;
    private String pickupStoreName;
    private List<AppointmentTable> appointmentTables;
    /**
     * appointmentNo, customerAddress, sysAppointmentNo, userId, pickupStoreId, produceStoreId,
     * appointmentTables and the coupon log list have getters but no setters, so nothing in this
     * class writes them.
     */
    private String appointmentNo;
    private String customerAddress;
    private int appointmentType;
    private long markNumber;
    private int serviceObjectSex;
    private String serviceObjectTypeName;
    /**
     * numberOfPeople is a primitive int with no lower-bound check; 0 is both its default and a
     * value the setter may store.
     */
    private int numberOfPeople;
    private long customerUid;
    private String sysAppointmentNo;
    private BigDecimal appointDiscount;
    private String localOrderNo;
    private List<PromotionCouponCodeUseByAppointmentLog> promotionCouponCodeUseByAppointmentLogs;
    private List<TicketDiscountDetailDto> discountDetailDTOs;
    private String discountDetails;
    private String updateDateTime;
    private int payMethodCode;
    private String payMethod;
    /**
     * areaNumber, markNumber, serviceObjectEntityKey and customerUid are primitive longs, so unset
     * values read as 0 rather than null.
     */
    private long areaNumber;
    private long serviceObjectEntityKey;
    private int produceStatus;
    private int shipStatus;
    /**
     * A plain flag with getter and setter; clone copies it by value, so each copy can hold its own
     * setting.
     */
    private boolean showInfo;
    private String storeName;
    private int userId;
    private long pickupStoreId;
    private long produceStoreId;
    private String produceStoreName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public List<AppointmentPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<AppointmentPayment> payments) {
        this.payments = payments;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public BigDecimal getRestAmount() {
        return restAmount;
    }

    public void setRestAmount(BigDecimal restAmount) {
        this.restAmount = restAmount;
    }

    public String getServiceObjectName() {
        return serviceObjectName;
    }

    public void setServiceObjectName(String serviceObjectName) {
        this.serviceObjectName = serviceObjectName;
    }

    public List<ApProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ApProduct> products) {
        this.products = products;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public List<AppointmentTable> getAppointmentTables() {
        return appointmentTables;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public int getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(int appointmentType) {
        this.appointmentType = appointmentType;
    }

    public long getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(long markNumber) {
        this.markNumber = markNumber;
    }

    public int getServiceObjectSex() {
        return serviceObjectSex;
    }

    public void setServiceObjectSex(int serviceObjectSex) {
        this.serviceObjectSex = serviceObjectSex;
    }

    public String getServiceObjectTypeName() {
        return serviceObjectTypeName;
    }

    public void setServiceObjectTypeName(String serviceObjectTypeName) {
        this.serviceObjectTypeName = serviceObjectTypeName;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    /**
     * localOrderNo can be set and read; it is a string apart from appointmentNo and
     * sysAppointmentNo.
     */
    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public List<PromotionCouponCodeUseByAppointmentLog> getPromotionCouponCodeUseByAppointmentLogs() {
        return promotionCouponCodeUseByAppointmentLogs;
    }

    public List<TicketDiscountDetailDto> getDiscountDetailDTOs() {
        return discountDetailDTOs;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public long getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(long areaNumber) {
        this.areaNumber = areaNumber;
    }

    public long getServiceObjectEntityKey() {
        return serviceObjectEntityKey;
    }

    public void setServiceObjectEntityKey(long serviceObjectEntityKey) {
        this.serviceObjectEntityKey = serviceObjectEntityKey;
    }

    public int getProduceStatus() {
        return produceStatus;
    }

    public void setProduceStatus(int produceStatus) {
        this.produceStatus = produceStatus;
    }

    public int getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(int shipStatus) {
        this.shipStatus = shipStatus;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getUserId() {
        return userId;
    }

    public long getPickupStoreId() {
        return pickupStoreId;
    }

    public long getProduceStoreId() {
        return produceStoreId;
    }

    public String getProduceStoreName() {
        return produceStoreName;
    }

    public void setProduceStoreName(String produceStoreName) {
        this.produceStoreName = produceStoreName;
    }

    public void setAppointDiscount(BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    /**
     * Two Appointment objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any cast.
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an object of a subclass never equals an Appointment,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid counts: two objects with uid 42 but different names or times are equal.
        return uid == ((Appointment) o).uid;
    }

    @Override
    public int hashCode() {
        // Built from uid alone, matching equals, so equal objects land in the same hash bucket.
        return Long.hashCode(uid);
    }

    /**
     * A copy for showing the same appointment in several time cells; lists are shared.
     */
    @Override
    public Appointment clone() {
        try {
            // Object.clone copies every field one for one; the copy equals its source, since uid
            // is copied.
            return (Appointment) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; AssertionError marks that and
            // keeps the method free of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Replaces the list reference; a clone made earlier keeps pointing at the old list.
     */
    public void setDiscountDetailDTOs(List<TicketDiscountDetailDto> discountDetailDTOs) {
        this.discountDetailDTOs = discountDetailDTOs;
    }

    /** A table booked by the appointment. */
    public static class AppointmentTable implements Serializable {
        /**
         * Read-only long; the nested class has no setter or constructor argument for it.
         */
        private long restauranttableId;

        public long getRestauranttableId() {
            return restauranttableId;
        }
    }

    /**
     * discountDetails is a plain string held beside the structured discountDetailDTOs list;
     * neither is built from the other here.
     */
    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }
}
