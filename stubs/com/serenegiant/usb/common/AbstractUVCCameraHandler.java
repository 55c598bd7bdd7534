// Stand-in for UVCCamera's com.serenegiant.usb.common.AbstractUVCCameraHandler (saki4510t UVCCamera,
// native, not published): holds the callbacks; with no native camera nothing is ever opened.
package com.serenegiant.usb.common;

import com.serenegiant.usb.Size;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractUVCCameraHandler {

    public interface CameraCallback {
        void onOpen();

        void onClose();

        void onStartPreview();

        void onStopPreview();

        void onStartRecording();

        void onStopRecording();

        void onError(Exception e);

        void onSupportedSize(List<Size> list);
    }

    public interface OnCaptureListener {
        void onCaptureResult(String picPath);
    }

    protected final CopyOnWriteArraySet<CameraCallback> callbacks = new CopyOnWriteArraySet<>();
    protected UvcCameraDataCallBack dataCallBack;
    protected boolean released;

    public void addCallback(CameraCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public void removeCameraDataCallBack() {
        dataCallBack = null;
    }

    /**
     * Always false in this stub, unlike UVCCamera, which answers whether its camera thread
     * currently holds an open camera.
     */
    public boolean isOpened() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        callbacks.clear();
    }

    public void releaseWithoutStopPreview() {
        release();
    }
}
