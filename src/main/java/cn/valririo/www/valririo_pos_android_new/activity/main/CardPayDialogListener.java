/*
 * Relays the outcome of the card-pay confirmation dialog to the activity. Cancel and confirm only
 * restart the serial timeout, while a result intent sends the stored payload as a pay request.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

class CardPayDialogListener implements BaseDialogFragment.DialogCallback {
    final CardPayRunnable owner;

    @Override
    public void onCancelled() {
        owner.mainActivity.resetSerialTimeout();
    }

    @Override
    public void onConfirmed() {
        owner.mainActivity.resetSerialTimeout();
    }

    @Override
    public void onResult(Intent intent) {
        owner.mainActivity.sendPayRequest(owner.payload);
    }

    CardPayDialogListener(CardPayRunnable owner) {
        this.owner = owner;
    }
}
