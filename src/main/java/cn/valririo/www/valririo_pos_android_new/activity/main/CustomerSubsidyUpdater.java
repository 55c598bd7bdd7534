/*
 * Applies a customer's subsidy result on the UI thread: it clears the activity's pending state,
 * stores the statistics in subsidyStatistics and only then calls checkSubsidyAndBalance for the
 * customer, so the statistics are in place when that check runs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;

class CustomerSubsidyUpdater implements Runnable {
    final CustomerSubsidyCallback callback;
    final CustomerAttachedInfo.SubsidyAmountStatitis statistics;

    @Override
    public void run() {
        callback.owner.activity.clearPendingState();
        callback.owner.activity.subsidyStatistics = statistics;
        callback.owner.activity.checkSubsidyAndBalance(callback.customer);
    }

    CustomerSubsidyUpdater(CustomerSubsidyCallback callback, CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        this.callback = callback;
        this.statistics = statistics;
    }
}
