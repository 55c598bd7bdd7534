/*
 * Applies subsidy statistics to the activity's payment amounts on the UI thread and picks the next
 * payment step. When statistics exist, the first entry's remaining subsidy covers as much of
 * onlinePayAmount as it can; if it covers all of it, the sale finishes at once through onPayOk.
 * Otherwise the rest is paid from the customer balance when balancePayAmount is set, or online
 * when it is null, each with the stored refresh flag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

class SubsidyUpdater implements Runnable {
    final SubsidyCallback owner;
    final CustomerAttachedInfo.SubsidyAmountStatitis statistics;

    @Override
    public void run() {
        owner.activity.clearPendingState();
        owner.activity.subsidyStatistics = statistics;

        if (owner.activity.subsidyStatistics != null) {
            // Only the first entry is read, so the statistics must hold at least one.
            BigDecimal usedAmount = owner.activity.subsidyStatistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            // With online 30 and remaining 50, the subsidy is 30 and the sale is paid at once.
            // With online 80, the subsidy is 50 and 30 goes on. With equal amounts, the sale is
            // paid at once.
            if (owner.activity.onlinePayAmount.compareTo(usedAmount) <= 0) {
                owner.activity.subsidyAmount = owner.activity.onlinePayAmount;
                owner.activity.onlinePayAmount = BigDecimal.ZERO;
                owner.activity.balancePayAmount = null;
                // A new sale uid is generated before onPayOk, and clearing balancePayAmount means
                // no balance payment follows.
                owner.activity.saleState.uid = AmountUtils.generateLongId();
                owner.activity.onPayOk();
                return;
            }
            owner.activity.subsidyAmount = usedAmount;
            owner.activity.onlinePayAmount = owner.activity.onlinePayAmount.subtract(usedAmount);
        }

        // Null statistics skip the split and leave onlinePayAmount unchanged.
        if (owner.activity.balancePayAmount != null) {
            owner.activity.handleCustomerBalance(owner.refresh);
        } else {
            owner.activity.startOnlinePay(owner.refresh);
        }
    }

    SubsidyUpdater(SubsidyCallback owner, CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        this.owner = owner;
        this.statistics = statistics;
    }
}
