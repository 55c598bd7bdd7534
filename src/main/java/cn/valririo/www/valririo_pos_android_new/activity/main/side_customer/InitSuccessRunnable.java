/*
 * Finishes a successful extraction on the fragment's handler. If the native library was already on
 * disk before extraction, loading is hidden and the app asks for a restart through a dialog that
 * cannot be cancelled. Otherwise the offline face API is initialised straight away with the
 * application instance, and loading is hidden.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

class InitSuccessRunnable implements Runnable {
    final InitResultCallback resultCallback;

    InitSuccessRunnable(InitResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        // The native library was already present before extraction: ask for a restart
        if (resultCallback.soExists) {
            resultCallback.faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment.hideLoading();
            WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(R.string.update_complete_restart);
            // Every confirm, cancel and result path of this callback restarts the app.
            fragment.setListener(new RestartDialogCallback(this));
            fragment.setHideCancel(true);
            // With the cancel button hidden and dismissal disabled, closing the dialog leads only
            // to one of the listener's restart paths.
            fragment.setCancelable(false);
            fragment.showInFragment(resultCallback.faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment);
        } else {
            ValririoOfflineFaceApi.INSTANCE.init(ManagerApp.getInstance());
            resultCallback.faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment.hideLoading();
        }
    }
}
