/*
 * Restarts the app whatever the user does with the update-complete dialog. The confirm, cancel and
 * result callbacks each take the fragment's hosting activity, cast it to BaseActivity and call
 * restartApp.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

class RestartDialogCallback implements BaseDialogFragment.DialogCallback {
    /**
     * Used only to walk back through the chain of callbacks to the fragment.
     */
    private final InitSuccessRunnable successRunnable;

    RestartDialogCallback(InitSuccessRunnable successRunnable) {
        this.successRunnable = successRunnable;
    }

    @Override
    public void onCancelled() {
        ((BaseActivity)
                successRunnable.resultCallback
                        .faceInitRunnable.downloadCallback
                        .downloadRunnable.stateListener.fragment.requireActivity()).restartApp();
    }

    @Override
    public void onConfirmed() {
        ((BaseActivity)
                successRunnable.resultCallback
                        .faceInitRunnable.downloadCallback
                        .downloadRunnable.stateListener.fragment.requireActivity()).restartApp();
    }

    @Override
    public void onResult(@Nullable Intent data) {
        ((BaseActivity)
                successRunnable.resultCallback
                        .faceInitRunnable.downloadCallback
                        .downloadRunnable.stateListener.fragment.requireActivity()).restartApp();
    }
}
