/*
 * Shows a confirm dialog over the window's decor view about a received takeout order, only when
 * auto downgrade is enabled on the activity. The order is kept so that TakeoutDowngradeListener
 * can open it by its number once the user confirms; with auto downgrade off nothing happens.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

class TakeoutDowngradeRunnable implements Runnable {
    final MainActivity activity;
    final ProductOrderAndItems orderItems;

    @Override
    public void run() {
        if (activity.isAutoDowngradeEnabled()) {
            activity.flowListener.showConfirm(
                    activity.getWindow().getDecorView(),
                    activity.getString(R.string.receive_takeout_order_downgrade),
                    new TakeoutDowngradeListener(this)
            );
        }
    }

    TakeoutDowngradeRunnable(MainActivity activity, ProductOrderAndItems orderItems) {
        this.activity = activity;
        this.orderItems = orderItems;
    }
}
