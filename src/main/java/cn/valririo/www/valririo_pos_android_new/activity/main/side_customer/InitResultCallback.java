/*
 * Relays the extractor's result to the fragment. It does not act on the calling thread; it posts
 * an error or success runnable on the fragment's handler and lets that runnable do the work.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import app.callback.ResultCallback;

class InitResultCallback implements ResultCallback {
    final FaceInitRunnable faceInitRunnable;
    /**
     * Tells InitSuccessRunnable whether the native library existed before extraction, which
     * decides between a restart and an immediate init.
     */
    final boolean soExists;

    InitResultCallback(FaceInitRunnable faceInitRunnable, boolean soExists) {
        this.faceInitRunnable = faceInitRunnable;
        this.soExists = soExists;
    }

    @Override
    public void error(String message) {
        faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment.handler.post(new InitErrorRunnable(this, message));
    }

    @Override
    public void success() {
        faceInitRunnable.downloadCallback.downloadRunnable.stateListener.fragment.handler.post(new InitSuccessRunnable(this));
    }
}
