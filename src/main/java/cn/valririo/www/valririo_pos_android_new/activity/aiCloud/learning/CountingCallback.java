/*
 * Handles the result of the image upload started by BatchUploadCallback. On success it increments
 * the fragment's retryCount; on error it toasts the message while the fragment is attached. Either
 * way it calls learnNextBox with the same pending list, so the batch continues.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import app.callback.ResultCallback;

import android.app.Activity;

class CountingCallback implements ResultCallback {

    final BatchUploadCallback batchCallback;

    CountingCallback(BatchUploadCallback b) {
        batchCallback = b;
    }

    @Override
    public void success() {
        batchCallback.fragment.retryCount++;
        batchCallback.fragment.learnNextBox(batchCallback.pending);
    }

    @Override
    public void error(String msg) {
        // The error is only shown while the fragment is attached; the batch moves on either way.
        Activity activity = batchCallback.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new NestedShowErrorRunnable(this, msg));
        }
        batchCallback.fragment.learnNextBox(batchCallback.pending);
    }
}
