/*
 * Handles the download dialog's outcome. A failure shows as a warning while the fragment is
 * active, or as a toast otherwise. Success posts a FaceInitRunnable on the fragment's handler to
 * begin extraction.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import androidx.annotation.NonNull;

import cn.valririo.www.http.faceDetect.MoodelUpdateCallback;

import com.pospalface.bean.model.FaceModel;

class ModelDownloadCallback implements MoodelUpdateCallback {
    final ModelDownloadRunnable downloadRunnable;
    /**
     * The same model instance given to the download dialog; FaceInitRunnable later reads its local
     * library path and hands it to the extractor.
     */
    final FaceModel model;

    ModelDownloadCallback(ModelDownloadRunnable downloadRunnable, FaceModel model) {
        this.downloadRunnable = downloadRunnable;
        this.model = model;
    }

    @Override
    public void failure(@NonNull String s) {
        if (downloadRunnable.stateListener.fragment.isActive()) {
            downloadRunnable.stateListener.fragment.showWarning(s);
        } else {
            downloadRunnable.stateListener.fragment.showToast(s);
        }
    }

    @Override
    public void success() {
        downloadRunnable.stateListener.fragment.handler.post(new FaceInitRunnable(this));
    }

    @Override
    public void updateProgress(int progress) {

    }
}
