// Stand-in for UVCCamera's com.serenegiant.usb.common.UVCCameraHandler (saki4510t UVCCamera, native,
// not published): opening reports an error to the callbacks, as the real one does when the camera
// cannot be opened; no preview frames are ever delivered.
package com.serenegiant.usb.common;

import android.app.Activity;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.IOException;

public class UVCCameraHandler extends AbstractUVCCameraHandler {

    private UVCCameraHandler(UvcCameraDataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    public static UVCCameraHandler createHandler(Activity parent, CameraViewInterface cameraView,
                                                 int encoderType, int width, int height, int format,
                                                 float bandwidthFactor, UvcCameraDataCallBack dataCallBack) {
        return new UVCCameraHandler(dataCallBack);
    }

    public void open(USBMonitor.UsbControlBlock ctrlBlock) {
        for (CameraCallback callback : callbacks) {
            callback.onError(new IOException("UVC camera driver not available"));
        }
    }

    public void startPreview(Object surface) {
    }

    public void startCameraFoucs() {
    }

    public boolean openLight(boolean open) {
        return false;
    }
}
