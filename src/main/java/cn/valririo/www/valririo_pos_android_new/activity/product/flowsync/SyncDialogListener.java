/*
 * Serves as the callback for the sync confirmation dialog. A result runs queryDelivery with the
 * sync data held since construction, and cancel and confirm only restore focus to the keyword
 * field.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowsync;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

/**
 * Connects the sync confirmation dialog to FlowSyncListActivity. Every way out of the dialog ends
 * in requestKeywordFocus.
 */
class SyncDialogListener implements BaseDialogFragment.DialogCallback {
    final String syncData;
    final FlowSyncListActivity activity;

    SyncDialogListener(FlowSyncListActivity activity, String syncData) {
        this.activity = activity;
        this.syncData = syncData;
    }

    @Override
    public void onResult(@Nullable Intent intent) {
        // The delivery query is called before focus is requested, so the keyword field gets focus
        // only after that call returns.
        activity.queryDelivery(syncData);
        activity.requestKeywordFocus();
    }

    @Override
    public void onCancelled() {
        activity.requestKeywordFocus();
    }

    @Override
    public void onConfirmed() {
        activity.requestKeywordFocus();
    }
}
