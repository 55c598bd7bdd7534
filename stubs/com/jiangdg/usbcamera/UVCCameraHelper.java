// Stand-in for AndroidUSBCamera's com.jiangdg.usbcamera.UVCCameraHelper (wraps the native UVCCamera,
// not published): no camera is ever opened, so it reports closed and captures nothing.
package com.jiangdg.usbcamera;

import android.app.Activity;

import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.common.UvcCameraDataCallBack;
import com.serenegiant.usb.widget.CameraViewInterface;

/**
 * One shared helper that never opens a camera, where the library opens attached UVC cameras:
 * isCameraOpened() is always false; preview and capture do nothing.
 */
public class UVCCameraHelper {
    private static volatile UVCCameraHelper instance;
    private boolean released = true;
    private int frameFormat = 1;
    private int previewWidth = 640;
    private int previewHeight = 480;

    public static UVCCameraHelper getInstance() {
        if (instance == null) {
            synchronized (UVCCameraHelper.class) {
                if (instance == null) {
                    instance = new UVCCameraHelper();
                }
            }
        }
        return instance;
    }

    public void setDefaultFrameFormat(int format) {
        frameFormat = format;
    }

    public void setProductPreview(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void initUSBMonitor(Activity activity, CameraViewInterface cameraView,
                               UvcCameraDataCallBack dataCallBack,
                               AbstractUVCCameraHandler.CameraCallback cameraCallback) {
        // Only clears the released flag.
        released = false;
    }

    public boolean isCameraOpened() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }

    public void startPreview(CameraViewInterface cameraView) {
    }

    public void stopPreview() {
    }

    public void updateResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void capturePicture(String savePath, AbstractUVCCameraHandler.OnCaptureListener listener) {
    }
}
