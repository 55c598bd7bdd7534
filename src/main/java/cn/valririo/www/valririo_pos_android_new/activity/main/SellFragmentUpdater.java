/*
 * Passes a product's new stock amount from StockSyncCallback to the sell screen by calling
 * updateSellingPrice with the owner's product uid, only when the activity's current fragment is a
 * MainSellFragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

import java.math.BigDecimal;

class SellFragmentUpdater implements Runnable {
    final StockSyncCallback owner;
    final BigDecimal amount;

    @Override
    public void run() {
        BaseFragment fragment = owner.activity.currentFragment;
        if (fragment instanceof MainSellFragment) {
            ((MainSellFragment) fragment).updateSellingPrice(owner.productUid, amount);
        }
    }

    SellFragmentUpdater(StockSyncCallback owner, BigDecimal amount) {
        this.owner = owner;
        this.amount = amount;
    }
}
