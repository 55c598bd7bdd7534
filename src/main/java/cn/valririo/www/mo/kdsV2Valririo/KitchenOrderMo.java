/*
 * Holds one kitchen order as a kitchen display works with it: identifiers, time texts, customer
 * and store details, amounts, and its list of KitchenProductItem dishes. Most members are plain
 * accessors. The logic sits in the v2_state helpers, which treat codes 0, 2, 4 and 10 as in
 * progress and map 1, 3, 5 and 11 back to them, and in the checks that walk productItems and ask
 * each item. setV2StateIncludeItem pushes one state code into the order and every dish it holds at
 * that moment. Equality and hashing use uid alone.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class KitchenOrderMo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null or empty: setV2StateIncludeItem and the timeout check skip a null list, and
     * isAllItemsCompleted returns false for both cases. setProductItems stores the caller's list
     * itself, not a copy.
     */
    private List<KitchenProductItem> productItems;
    private String orderSource;
    private String numberName;
    private long markNo;
    private String datetime;
    private String webOrderNo;
    /**
     * Step code of the order. A new instance starts at 0, which isUnCompleteProcess counts as in
     * progress.
     */
    private int v2_state;
    private String orderType;
    private String orderSn;
    private String uniqueAppId;
    private int orderState;
    private String daySeq;
    private int orderId;
    private long uniqueUid;
    /**
     * The only field used by equals and hashCode. Changing it with setUid while the order sits in
     * a HashSet or is a HashMap key leaves it in the wrong bucket, so lookups stop finding it.
     */
    private long uid;
    private int deliveryType;
    private String account;
    private String reservationTime;
    private long originalVallaDorUid;
    private String CID;
    private String edition;
    private String remarks;
    /**
     * 0 means take-out for isTakeOutOrderTypeV2. Any other value, for example 1 or -1, makes the
     * order a store order. It is not set by the long constructor, so it starts at 0.
     */
    private int isDine;
    private String pickupStoreName;
    private String storeName;
    private String pickerTel;
    private String reservationTel;
    private boolean reservationDeliveryOrder;
    private int prepareTvMarkNoStayTime;
    private int waitGetTvMarkNoStayTime;
    private long crossStorePrintInfoUid;
    private long crossStoreFromUserId;
    private String kdsLocalName;
    private String productItemsNames;
    private String deliveryTime;
    private long tableUid;
    private String warnMessage;
    private int deliveryTimeShow;
    private long queuingNumberUid;
    private String cashierName;
    private int mealnoticeId;
    private String startTime;
    private String finishTime;
    /**
     * Set only by the long constructor and read through getIsCalled; this class has no setter for
     * it.
     */
    private boolean isCalled;
    private String orderNo;
    private long appointmentUid;
    private String pickerName;
    private int operatingStatus;
    private String appointmentOrderNO;
    private int takeType;
    private String takeMsg;
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private BigDecimal realAmount;
    private String storeTel;
    private String storeAddress;
    private int isEditReservationOrder;
    private KitchenOrderEditState kitchenOrderEditState;
    private String sysAppointmentNo;
    private int receiptPrintCount;
    private int timeOutWarnLevel;
    /**
     * Stored flag read by the no-argument isTimeOutWarnV2InFood. The overload with a minute limit
     * computes its answer from the dishes and neither reads nor updates this field, so the two can
     * disagree.
     */
    private boolean timeOutWarnV2InFood;
    /**
     * Separate from uid and takes no part in equality, so two orders with the same id but
     * different uids are not equal.
     */
    private int id;

    /**
     * Leaves every field at its Java default: numbers 0, booleans false and references null. As a
     * result productItems is null and v2_state is 0.
     */
    public KitchenOrderMo() {
    }

    /**
     * Arguments are positional, and many neighbours share a type (String, long, int), so swapping
     * two of them still compiles and silently stores values in the wrong fields. Fields not listed
     * here, such as v2_state, isDine, deliveryType, tableUid and receiptPrintCount, keep their
     * defaults.
     */
    public KitchenOrderMo(int id, long uniqueUid, String cashierName, long uid, String numberName, String orderType, int mealnoticeId, String datetime, int orderState, long markNo, String startTime, String finishTime, List<KitchenProductItem> productItems, String CID, String edition, String remarks, String warnMessage, boolean isCalled, String uniqueAppId, String kdsLocalName, int orderId, String reservationTime, String orderNo, String daySeq, String orderSource, String orderSn, String webOrderNo, String account, long queuingNumberUid, long crossStorePrintInfoUid, long crossStoreFromUserId, String storeName, String pickupStoreName, String pickerTel, String reservationTel, long appointmentUid, String pickerName, int operatingStatus, String appointmentOrderNO, int takeType, String takeMsg, BigDecimal totalAmount, BigDecimal discountAmount, BigDecimal realAmount, String storeTel, String storeAddress, int isEditReservationOrder) {
        this.id = id;
        this.uniqueUid = uniqueUid;
        this.cashierName = cashierName;
        this.uid = uid;
        this.numberName = numberName;
        this.orderType = orderType;
        this.mealnoticeId = mealnoticeId;
        this.datetime = datetime;
        this.orderState = orderState;
        this.markNo = markNo;
        this.startTime = startTime;
        this.finishTime = finishTime;
        // The list is stored by reference, so later changes to the caller's list are visible here.
        this.productItems = productItems;
        this.CID = CID;
        this.edition = edition;
        this.remarks = remarks;
        this.warnMessage = warnMessage;
        this.isCalled = isCalled;
        this.uniqueAppId = uniqueAppId;
        this.kdsLocalName = kdsLocalName;
        this.orderId = orderId;
        this.reservationTime = reservationTime;
        this.orderNo = orderNo;
        this.daySeq = daySeq;
        this.orderSource = orderSource;
        this.orderSn = orderSn;
        this.webOrderNo = webOrderNo;
        this.account = account;
        this.queuingNumberUid = queuingNumberUid;
        this.crossStorePrintInfoUid = crossStorePrintInfoUid;
        this.crossStoreFromUserId = crossStoreFromUserId;
        this.storeName = storeName;
        this.pickupStoreName = pickupStoreName;
        this.pickerTel = pickerTel;
        this.reservationTel = reservationTel;
        this.appointmentUid = appointmentUid;
        this.pickerName = pickerName;
        this.operatingStatus = operatingStatus;
        this.appointmentOrderNO = appointmentOrderNO;
        this.takeType = takeType;
        this.takeMsg = takeMsg;
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
        this.realAmount = realAmount;
        this.storeTel = storeTel;
        this.storeAddress = storeAddress;
        this.isEditReservationOrder = isEditReservationOrder;
    }

    public List<KitchenProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<KitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getNumberName() {
        return numberName;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public long getMarkNo() {
        return markNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /** Sets the state of the order and of each of its dishes. */
    public void setV2StateIncludeItem(int v2StateIncludeItem) {
        // The order's own code is set even when there are no dishes. With a null list only this
        // line takes effect.
        this.v2_state = v2StateIncludeItem;
        if (productItems != null) {
            // Only dishes in the list at this moment are updated; dishes added afterwards keep
            // whatever state they carry.
            for (KitchenProductItem item : productItems) {
                item.setV2_state(v2StateIncludeItem);
            }
        }
    }

    public int getV2_state() {
        return v2_state;
    }

    public void setV2_state(int v2_state) {
        this.v2_state = v2_state;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getUniqueAppId() {
        return uniqueAppId;
    }

    public void setUniqueAppId(String uniqueAppId) {
        this.uniqueAppId = uniqueAppId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public long getUniqueUid() {
        return uniqueUid;
    }

    public void setUniqueUid(long uniqueUid) {
        this.uniqueUid = uniqueUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getAccount() {
        return account;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public long getOriginalVallaDorUid() {
        return originalVallaDorUid;
    }

    public String getCID() {
        return CID;
    }

    public String getEdition() {
        return edition;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIsDine() {
        return isDine;
    }

    public void setIsDine(int isDine) {
        this.isDine = isDine;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public String getReservationTel() {
        return reservationTel;
    }

    public boolean isReservationDeliveryOrder() {
        return reservationDeliveryOrder;
    }

    public int getPrepareTvMarkNoStayTime() {
        return prepareTvMarkNoStayTime;
    }

    public void setPrepareTvMarkNoStayTime(int prepareTvMarkNoStayTime) {
        this.prepareTvMarkNoStayTime = prepareTvMarkNoStayTime;
    }

    public int getWaitGetTvMarkNoStayTime() {
        return waitGetTvMarkNoStayTime;
    }

    public void setWaitGetTvMarkNoStayTime(int waitGetTvMarkNoStayTime) {
        this.waitGetTvMarkNoStayTime = waitGetTvMarkNoStayTime;
    }

    public long getCrossStorePrintInfoUid() {
        return crossStorePrintInfoUid;
    }

    public void setCrossStorePrintInfoUid(long crossStorePrintInfoUid) {
        this.crossStorePrintInfoUid = crossStorePrintInfoUid;
    }

    public long getCrossStoreFromUserId() {
        return crossStoreFromUserId;
    }

    public void setCrossStoreFromUserId(long crossStoreFromUserId) {
        this.crossStoreFromUserId = crossStoreFromUserId;
    }

    public String getKdsLocalName() {
        return kdsLocalName;
    }

    public void setKdsLocalName(String kdsLocalName) {
        this.kdsLocalName = kdsLocalName;
    }

    public String getProductItemsNames() {
        return productItemsNames;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    /** Take-out unless the order is marked dine-in, as its dishes are (KitchenProductItem.isTakeOutOrderType). */
    public boolean isTakeOutOrderTypeV2() {
        return isDine == 0;
    }

    public boolean isStoreOrderTypeV2() {
        // The exact negation of isTakeOutOrderTypeV2, so every order is exactly one of the two,
        // decided by isDine alone.
        return !isTakeOutOrderTypeV2();
    }

    public String getWarnMessage() {
        return warnMessage;
    }

    public void setWarnMessage(String warnMessage) {
        this.warnMessage = warnMessage;
    }

    public int getDeliveryTimeShow() {
        return deliveryTimeShow;
    }

    public long getQueuingNumberUid() {
        return queuingNumberUid;
    }

    public void setQueuingNumberUid(long queuingNumberUid) {
        this.queuingNumberUid = queuingNumberUid;
    }

    /**
     * Whether the order is in a step that is still being worked on (picking, making, sending or control).
     */
    public boolean isUnCompleteProcess() {
        // Traced: the default 0 gives true, 1 gives false, and a code outside the four listed,
        // such as 6, also gives false. Only the order's own code is checked, not its dishes.
        return v2_state == 0 || v2_state == 2 || v2_state == 4 || v2_state == 10;
    }

    /**
     * Moves a finished step back to the same step in progress, e.g. after dishes were added.
     */
    public void setV2StateUnCompleteProcess() {
        // Each listed code steps down by one: 1→0, 3→2, 5→4, 11→10. Other codes, including 0 and
        // 6, are left alone, so a second call changes nothing. Unlike setV2StateIncludeItem, this
        // does not touch the dishes.
        if (v2_state == 1 || v2_state == 3 || v2_state == 5 || v2_state == 11) {
            v2_state = v2_state - 1;
        }
    }

    public String getCashierName() {
        return cashierName;
    }

    public int getMealnoticeId() {
        return mealnoticeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public boolean getIsCalled() {
        return isCalled;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public String getPickerName() {
        return pickerName;
    }

    public int getOperatingStatus() {
        return operatingStatus;
    }

    public String getAppointmentOrderNO() {
        return appointmentOrderNO;
    }

    public int getTakeType() {
        return takeType;
    }

    public String getTakeMsg() {
        return takeMsg;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public int getIsEditReservationOrder() {
        return isEditReservationOrder;
    }

    public KitchenOrderEditState getKitchenOrderEditState() {
        return kitchenOrderEditState;
    }

    public void setKitchenOrderEditState(KitchenOrderEditState kitchenOrderEditState) {
        this.kitchenOrderEditState = kitchenOrderEditState;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public int getReceiptPrintCount() {
        return receiptPrintCount;
    }

    public void setReceiptPrintCount(int receiptPrintCount) {
        this.receiptPrintCount = receiptPrintCount;
    }

    /** True when the order has dishes and none of them is still in an unfinished step. */
    public boolean isAllItemsCompleted() {
        // An order with no dishes never counts as complete, so both a null and an empty list give
        // false.
        if (productItems == null || productItems.isEmpty()) {
            return false;
        }
        for (KitchenProductItem item : productItems) {
            // Each dish decides through its own isUnCompleteProcess, and the first unfinished dish
            // ends the loop with false.
            if (item.isUnCompleteProcess()) {
                return false;
            }
        }
        return true;
    }

    public int getTimeOutWarnLevel() {
        return timeOutWarnLevel;
    }

    public boolean isTimeOutWarnV2InFood() {
        return timeOutWarnV2InFood;
    }

    /** True when any item of the order is over the given limit in minutes. */
    public boolean isTimeOutWarnV2InFood(long timeoutMinutes) {
        // A null list gives false. Otherwise the loop returns true at the first dish whose own
        // check reports it is over timeoutMinutes, without looking at the rest.
        if (productItems != null) {
            for (KitchenProductItem item : productItems) {
                if (item.isTimeOutWarnV2InFood(timeoutMinutes)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    /**
     * Two KitchenOrderMo objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance is never equal to a plain
        // KitchenOrderMo, even with the same uid.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid is compared, so two copies of one order in different states are equal. For
        // example, List.contains or remove will match a stale copy.
        return uid == ((KitchenOrderMo) o).uid;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal uids give equal hashes, and other fields never affect the
        // hash.
        return Long.hashCode(uid);
    }
}
