/*
 * Mutable holder that carries an action request together with the items, listener, order and table
 * state and boolean switches that travel with it. Every member is a plain field with a getter and
 * setter; nothing here reads one field to set another or checks any value. The two-argument
 * constructor fills actionType and actionTag, while the no-argument one leaves every field at its
 * default of null, 0 or false, apart from the three flags that start true.
 */
package cn.valririo.www.hostclient.communication.entity;

import app.selling.SellingData;
import app.hostclient.NotifyListener;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableStatus;

import java.util.List;

public class ActionRequestCallbackData {
    private ActionRequest actionRequest;
    /**
     * Setters store lists by reference, so later changes the caller makes to a list show through
     * the getter.
     */
    private List<PendingOrderItem> orderItems;
    /**
     * Null until set; this class only stores the listener and never calls it.
     */
    private NotifyListener notifyCallback;
    private String actionTag;
    private int actionType;
    private List<ServiceBell> serviceBells;
    private List<PendingOrderExtend> pendingOrderExtends;
    private SellingData sellingData;
    private String dishDelReason;
    /**
     * Stored as text and not parsed into a date.
     */
    private String requestTimeStamp;
    /**
     * Read and written through getTicketUid and setTicketUid; it is 0 until set.
     */
    private long TicketUid;
    /**
     * Flags named with an is prefix use setters without it, such as setRefundDishes, setItemModify
     * and setGiftDishes.
     */
    private boolean isRefundDishes;
    private boolean printKitchenReceipt;
    private boolean updateCashier;
    private boolean updateGuiders;
    private boolean updateServiceFeeInfo;
    /**
     * printTableReceipt, printTicketReceipt and delVallaDorTemp start true, so callers must clear
     * them explicitly to skip that step. Every other flag starts false.
     */
    private boolean printTableReceipt = true;
    private boolean printTicketReceipt = true;
    /**
     * Both table status uids are 0 when never set.
     */
    private long temporaryTableStatusUid;
    private long lockTableStatusUid;
    private boolean isItemModify;
    private TableStatus tableStatus;
    /**
     * pendingOrderExtend, pendingOrderExtend2 and the pendingOrderExtends list are independent
     * fields; setting one leaves the others unchanged.
     */
    private PendingOrderExtend pendingOrderExtend;
    private PendingOrderExtend pendingOrderExtend2;

    private boolean isGiftDishes;

    /**
     * Kept as a raw string; no JSON is parsed or built here.
     */
    private String forwardBodyJson;

    private boolean delVallaDorTemp = true;

    public boolean isPrintKitchenReceipt() {
        return printKitchenReceipt;
    }

    public void setPrintKitchenReceipt(boolean printKitchenReceipt) {
        this.printKitchenReceipt = printKitchenReceipt;
    }

    public long getTicketUid() {
        return TicketUid;
    }

    public void setTicketUid(long ticketUid) {
        TicketUid = ticketUid;
    }

    public boolean isRefundDishes() {
        return isRefundDishes;
    }

    public void setRefundDishes(boolean refundDishes) {
        isRefundDishes = refundDishes;
    }

    /**
     * Leaves every other field at its default, including the three flags that start true.
     */
    public ActionRequestCallbackData(int actionType, String actionTag) {
        this.actionType = actionType;
        this.actionTag = actionTag;
    }

    public ActionRequestCallbackData() {
    }

    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(String requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    public ActionRequest getActionRequest() {
        return actionRequest;
    }

    public void setActionRequest(ActionRequest actionRequest) {
        this.actionRequest = actionRequest;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public NotifyListener getNotifyCallback() {
        return notifyCallback;
    }

    public void setNotifyCallback(NotifyListener notifyCallback) {
        this.notifyCallback = notifyCallback;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public List<ServiceBell> getServiceBells() {
        return serviceBells;
    }

    public void setServiceBells(List<ServiceBell> serviceBells) {
        this.serviceBells = serviceBells;
    }

    public List<PendingOrderExtend> getPendingOrderExtends() {
        return pendingOrderExtends;
    }

    public void setPendingOrderExtends(List<PendingOrderExtend> pendingOrderExtends) {
        this.pendingOrderExtends = pendingOrderExtends;
    }

    public SellingData getSellingData() {
        return sellingData;
    }

    public void setSellingData(SellingData sellingData) {
        this.sellingData = sellingData;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public boolean isUpdateCashier() {
        return updateCashier;
    }

    public void setUpdateCashier(boolean updateCashier) {
        this.updateCashier = updateCashier;
    }

    public boolean isPrintTableReceipt() {
        return printTableReceipt;
    }

    public void setPrintTableReceipt(boolean printTableReceipt) {
        this.printTableReceipt = printTableReceipt;
    }

    public boolean isPrintTicketReceipt() {
        return printTicketReceipt;
    }

    public void setPrintTicketReceipt(boolean printTicketReceipt) {
        this.printTicketReceipt = printTicketReceipt;
    }

    public void setTemporaryTableStatusUid(long temporaryTableStatusUid) {
        this.temporaryTableStatusUid = temporaryTableStatusUid;
    }

    public long getTemporaryTableStatusUid() {
        return temporaryTableStatusUid;
    }

    public void setLockTableStatusUid(long lockTableStatusUid) {
        this.lockTableStatusUid = lockTableStatusUid;
    }

    public long getLockTableStatusUid() {
        return lockTableStatusUid;
    }

    public boolean isUpdateGuiders() {
        return updateGuiders;
    }

    public void setUpdateGuiders(boolean updateGuiders) {
        this.updateGuiders = updateGuiders;
    }

    public boolean isUpdateServiceFeeInfo() {
        return updateServiceFeeInfo;
    }

    public void setUpdateServiceFeeInfo(boolean updateServiceFeeInfo) {
        this.updateServiceFeeInfo = updateServiceFeeInfo;
    }

    public boolean isItemModify() {
        return isItemModify;
    }

    public void setItemModify(boolean itemModify) {
        isItemModify = itemModify;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public PendingOrderExtend getPendingOrderExtend() {
        return pendingOrderExtend;
    }

    public void setPendingOrderExtend(PendingOrderExtend pendingOrderExtend) {
        this.pendingOrderExtend = pendingOrderExtend;
    }

    public PendingOrderExtend getPendingOrderExtend2() {
        return pendingOrderExtend2;
    }

    public void setPendingOrderExtend2(PendingOrderExtend pendingOrderExtend2) {
        this.pendingOrderExtend2 = pendingOrderExtend2;
    }

    public boolean isDelVallaDorTemp() {
        return delVallaDorTemp;
    }

    public void setDelVallaDorTemp(boolean delVallaDorTemp) {
        this.delVallaDorTemp = delVallaDorTemp;
    }

    public boolean isGiftDishes() {
        return isGiftDishes;
    }

    public void setGiftDishes(boolean giftDishes) {
        isGiftDishes = giftDishes;
    }

    public String getForwardBodyJson() {
        return forwardBodyJson;
    }

    public void setForwardBodyJson(String forwardBodyJson) {
        this.forwardBodyJson = forwardBodyJson;
    }
}
