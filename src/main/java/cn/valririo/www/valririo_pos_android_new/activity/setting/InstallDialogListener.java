/*
 * Listens to the plugin-install dialog that BindingCallback shows. When the dialog delivers a
 * result, it passes the queued SdkVersion list to general.showVersionDialogs. Cancel and confirm
 * do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

import java.util.List;

class InstallDialogListener implements BaseDialogFragment.DialogListener {
    final BindingCallback callback;
    final List list;

    InstallDialogListener(BindingCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onConfirmed() {

    }

    @Override
    public void onResult(@Nullable Intent result) {
        // Install prompts start only from onResult, whatever the Intent holds, including null.
        callback.runnable.general.showVersionDialogs(list);
    }
}
