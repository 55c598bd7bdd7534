/*
 * Starts face-model extraction once the download has succeeded. It first shows a loading message
 * on the fragment, then passes the extractor a callback that reports the outcome back to that
 * fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.io.File;

import app.facemodel.FaceModelExtractor;

class FaceInitRunnable implements Runnable {
    final ModelDownloadCallback downloadCallback;

    FaceInitRunnable(ModelDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.downloadRunnable.stateListener.fragment.showLoadingMessageRes(R.string.face_initializing_please_wait);
        File local = new File(downloadCallback.model.localSo);
        // Checked before extraction writes anything, so the flag records whether the library file
        // was already on disk beforehand.
        boolean soExists = local.exists();
        FaceModelExtractor.INSTANCE.extractModel(downloadCallback.model, new InitResultCallback(this, soExists));
    }
}
