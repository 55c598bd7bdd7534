/*
 * Confirm listener for the takeout downgrade dialog: confirming opens the takeout order by the
 * number kept in TakeoutDowngradeRunnable; cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

class TakeoutDowngradeListener implements PopupHelper.ConfirmListener {
    final TakeoutDowngradeRunnable runnable;

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        runnable.activity.showTakeOutOrder(runnable.orderItems.getOrderNo());
    }

    TakeoutDowngradeListener(TakeoutDowngradeRunnable runnable) {
        this.runnable = runnable;
    }
}
