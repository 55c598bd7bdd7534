/*
 * Runs as a Runnable that shows a takeout-downgrade notice over the main activity's window. It
 * hands button clicks to DowngradeConfirmListener, which reads this prompt's activity and order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

class TakeoutDowngradePrompt implements Runnable {
    final MainActivity activity;
    final ProductOrderAndItems items;

    TakeoutDowngradePrompt(MainActivity mainActivity, ProductOrderAndItems voInstance) {
        this.activity = mainActivity;
        this.items = voInstance;
    }

    @Override
    public void run() {
        // When the activity reports it cannot show UI, the notice is skipped entirely and nothing
        // retries it.
        if (activity.canShowUi()) {
            activity.dataHelper.showWithCallback(
                    activity.getWindow().getDecorView(),
                    activity.getString(R.string.receive_takeout_order_downgrade),
                    new DowngradeConfirmListener(this));
        }
    }
}
