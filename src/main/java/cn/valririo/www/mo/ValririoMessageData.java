/*
 * Holds counters of pending messages by kind and combines them into two totals. getTotalCount adds
 * twelve counters, and getTotalCountForPhone adds six of them. Neither total includes
 * msgBirthdayCountInner or msgShelfLifeCountInner, while clear resets all fourteen counters to 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ValririoMessageData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int msgWebOrderCount;
    private int msgFlowSyncCount;
    private int msgSystemCount;
    private int msgBirthdayCount;
    private int msgBirthdayCountInner;
    private int msgStockCount;
    private int msgShelfLifeCount;
    private int msgShelfLifeCountInner;
    private int msgRemindItemsCount;
    private int msgRemindTicketsCount;
    private int msgProductPriceScheduleCount;
    private int mMsgSelfServiceOrderCount;
    private int mMsgServiceExpireCount;
    private int mMsgAcceptanceNoticeCount;

    public int getMsgWebOrderCount() {
        return msgWebOrderCount;
    }

    /**
     * Writes msgWebOrderCount despite the extra m in its name; it is the only setter for that
     * counter.
     */
    public void setmMsgWebOrderCount(int msgWebOrderCount) {
        this.msgWebOrderCount = msgWebOrderCount;
    }

    public int getMsgFlowSyncCount() {
        return msgFlowSyncCount;
    }

    public void setMsgFlowSyncCount(int msgFlowSyncCount) {
        this.msgFlowSyncCount = msgFlowSyncCount;
    }

    public int getMsgSystemCount() {
        return msgSystemCount;
    }

    public void setMsgSystemCount(int msgSystemCount) {
        this.msgSystemCount = msgSystemCount;
    }

    public int getMsgBirthdayCount() {
        return msgBirthdayCount;
    }

    public void setMsgBirthdayCount(int msgBirthdayCount) {
        this.msgBirthdayCount = msgBirthdayCount;
    }

    public int getMsgBirthdayCountInner() {
        return msgBirthdayCountInner;
    }

    public void setMsgBirthdayCountInner(int msgBirthdayCountInner) {
        this.msgBirthdayCountInner = msgBirthdayCountInner;
    }

    public int getMsgStockCount() {
        return msgStockCount;
    }

    public void setMsgStockCount(int msgStockCount) {
        this.msgStockCount = msgStockCount;
    }

    public int getMsgShelfLifeCount() {
        return msgShelfLifeCount;
    }

    public void setMsgShelfLifeCount(int msgShelfLifeCount) {
        this.msgShelfLifeCount = msgShelfLifeCount;
    }

    public int getMsgShelfLifeCountInner() {
        return msgShelfLifeCountInner;
    }

    public void setMsgShelfLifeCountInner(int msgShelfLifeCountInner) {
        this.msgShelfLifeCountInner = msgShelfLifeCountInner;
    }

    public int getMsgRemindItemsCount() {
        return msgRemindItemsCount;
    }

    public void setMsgRemindItemsCount(int msgRemindItemsCount) {
        this.msgRemindItemsCount = msgRemindItemsCount;
    }

    public int getMsgRemindTicketsCount() {
        return msgRemindTicketsCount;
    }

    public void setMsgRemindTicketsCount(int msgRemindTicketsCount) {
        this.msgRemindTicketsCount = msgRemindTicketsCount;
    }

    public int getMsgProductPriceScheduleCount() {
        return msgProductPriceScheduleCount;
    }

    public void setMsgProductPriceScheduleCount(int msgProductPriceScheduleCount) {
        this.msgProductPriceScheduleCount = msgProductPriceScheduleCount;
    }

    public int getmMsgSelfServiceOrderCount() {
        return mMsgSelfServiceOrderCount;
    }

    public void setmMsgSelfServiceOrderCount(int mMsgSelfServiceOrderCount) {
        this.mMsgSelfServiceOrderCount = mMsgSelfServiceOrderCount;
    }

    public int getmMsgServiceExpireCount() {
        return mMsgServiceExpireCount;
    }

    public void setmMsgServiceExpireCount(int mMsgServiceExpireCount) {
        this.mMsgServiceExpireCount = mMsgServiceExpireCount;
    }

    public int getmMsgAcceptanceNoticeCount() {
        return mMsgAcceptanceNoticeCount;
    }

    public void setmMsgAcceptanceNoticeCount(int mMsgAcceptanceNoticeCount) {
        this.mMsgAcceptanceNoticeCount = mMsgAcceptanceNoticeCount;
    }

    /**
     * All pending messages of every kind.
     */
    public int getTotalCount() {
        // Skips the two inner counters. For example, web orders 2, stock 3 and birthday inner 5
        // give a total of 5.
        return msgWebOrderCount + msgFlowSyncCount + msgSystemCount + msgBirthdayCount + msgStockCount
                + msgShelfLifeCount + msgRemindItemsCount + msgRemindTicketsCount + msgProductPriceScheduleCount
                + mMsgSelfServiceOrderCount + mMsgServiceExpireCount + mMsgAcceptanceNoticeCount;
    }

    /**
     * The kinds the phone's message menu lists: web orders, flow sync, system, birthday, stock and shelf life.
     */
    public int getTotalCountForPhone() {
        // With web orders 2, stock 3 and self-service orders 4, this returns 5, while
        // getTotalCount returns 9.
        return msgWebOrderCount + msgFlowSyncCount + msgSystemCount + msgBirthdayCount + msgStockCount
                + msgShelfLifeCount;
    }

    /**
     * Zeroes every counter, including the two inner ones that neither total reads, so both totals
     * return 0 afterwards.
     */
    public void clear() {
        msgWebOrderCount = 0;
        msgFlowSyncCount = 0;
        msgSystemCount = 0;
        msgBirthdayCount = 0;
        msgBirthdayCountInner = 0;
        msgStockCount = 0;
        msgShelfLifeCount = 0;
        msgShelfLifeCountInner = 0;
        msgRemindItemsCount = 0;
        msgRemindTicketsCount = 0;
        msgProductPriceScheduleCount = 0;
        mMsgSelfServiceOrderCount = 0;
        mMsgServiceExpireCount = 0;
        mMsgAcceptanceNoticeCount = 0;
    }
}
