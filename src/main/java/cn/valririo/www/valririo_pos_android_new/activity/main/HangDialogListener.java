/*
 * Confirm listener for the hang pay-success dialog: confirming opens the hang table or recall
 * screen only when AppSettings.hangMode is 0 or 1, while other modes and cancel do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import config.AppSettings;

class HangDialogListener implements PopupHelper.ConfirmListener {
    final HangEventHandler owner;

    @Override
    public void onConfirm() {
        int mode = AppSettings.hangMode;
        if (mode == 0 || mode == 1) {
            owner.activity.openHangTableOrRecall();
        }
    }

    @Override
    public void onCancel() {
    }

    HangDialogListener(HangEventHandler owner) {
        this.owner = owner;
    }
}
