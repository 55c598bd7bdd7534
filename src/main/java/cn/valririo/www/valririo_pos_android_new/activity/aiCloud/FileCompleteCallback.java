/*
 * Upload callback for one labeled file that ignores progress. On completion it posts a success or
 * an error task to the UI thread. The task comes from the fragment's own inner
 * FileCompleteCallback created for the same file.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import app.beldavo.AiImageManager;

import android.app.Activity;

import java.io.File;

class FileCompleteCallback implements AiImageManager.UploadCallback {

    File file;
    AiLabelPageFragment fragment;

    FileCompleteCallback(AiLabelPageFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void onComplete(boolean success, String msg) {
        // getActivity() returns null once the fragment is detached, so a late callback here
        // is dropped.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (success) {
            // The inner-class instance ties the task to this fragment and file.
            activity.runOnUiThread(fragment.new FileCompleteCallback(file).new CollectSuccessTask());
        } else {
            activity.runOnUiThread(fragment.new FileCompleteCallback(file).new CollectErrorTask());
        }
    }
}
