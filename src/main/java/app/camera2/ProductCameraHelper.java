/*
 * Connects one USB camera to a caller's texture view and frame listener by driving the
 * UsbCameraManager singleton. start() releases any camera still held, sets the resolution from the
 * AiImageManager defaults, and hands the manager a frame callback and cameraCallback. The camera
 * then reports back through cameraCallback: onOpen starts the preview, onStartPreview clears the
 * static starting flag and tells the listener, onSupportedSize may pick a new resolution and
 * rebuild the handler, and onError shows a toast and forwards the message. Frames reach the
 * listener together with previewSize, which onSupportedSize keeps in step with the chosen
 * resolution.
 */
package app.camera2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.util.Size;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ListUtil;

import com.serenegiant.usb.widget.UVCCameraTextureView;

import app.aimodel.ModelUpdateHelper;
import app.beldavo.AiImageManager;
import camera.PreviewCallback;
import app.log.AppLogger;
import settings.AppSettings;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品摄像头相关逻辑
 */

public class ProductCameraHelper {

    /**
     * Created once by getInstance and never cleared.
     */
    private static ProductCameraHelper instance;
    private UVCCameraTextureView textureView;

    private UsbCameraManager manager;

    /**
     * Passed with every frame; until onSupportedSize runs, frames carry the defaults read when
     * this object was built.
     */
    private Size previewSize = new Size(AiImageManager.defaultWidth, AiImageManager.defaultHeight);

    /**
     * 是否在开启中
     */
    public static boolean starting;

    /**
     * Registered with the manager on each start; these events drive the preview and resolution
     * changes.
     */
    private com.serenegiant.usb.common.AbstractUVCCameraHandler.CameraCallback cameraCallback = new com.serenegiant.usb.common.AbstractUVCCameraHandler.CameraCallback() {
        @Override
        public void onOpen() {
            Logger2.debug("jcs--->", "ProductCamera  onOpen()");
            // An open handler shows nothing by itself, so the preview is started as soon as the
            // camera reports it is open.
            startPreview();
        }

        @Override
        public void onClose() {
            AppLogger.getInstance().logMessage("商品摄像头 onClose");
        }

        @Override
        public void onStartPreview() {
            // Ends the window that start() opened by setting starting to true.
            starting = false;
            if (listener != null) {
                listener.onStartPreview();
            }
        }

        @Override
        public void onStopPreview() {

        }

        @Override
        public void onStartRecording() {

        }

        @Override
        public void onStopRecording() {

        }

        @Override
        public void onError(Exception e) {
            String errorMsg = "商品摄像头异常:" + e.toString();
            // Only the library's open-failure text is replaced with a hint that another app may
            // hold the camera; any other exception keeps its toString text.
            if (errorMsg != null && errorMsg.contains("java.lang.UnsupportedOperationException: open failed")) {
                errorMsg = "无法打开摄像头，请检查摄像头是否被其它软件占用";
            }
            AppLogger.getInstance().logMessage(errorMsg);
            Logger2.debug("jcs---->product  onError = " + e.toString());
            BusProvider.getInstance().post(new ToastEvent(errorMsg));
            if (listener != null) {
                listener.onError(errorMsg);
            }
        }

        @Override
        public void onSupportedSize(List<com.serenegiant.usb.Size> list) {
            // Converts the library sizes to android.util.Size before giving them to the listener.
            if (ListUtil.isNotEmpty(list)) {
                List<Size> sizeList = new ArrayList<>(list.size());
                for (com.serenegiant.usb.Size size : list) {
                    sizeList.add(new Size(size.width, size.height));
                }
                listener.onSupportedSize(sizeList);
            }
            // A null pick means no usable size, so an error is reported instead of a resolution
            // change.
            com.serenegiant.usb.Size largeSize = ModelUpdateHelper.pickResolution(list);
            if (largeSize != null) {
                // 如果宽高有变化
                if (largeSize.width != AiImageManager.defaultWidth || largeSize.height != AiImageManager.defaultHeight) {
                    // The static fields must be set before updateResolution, which reads them to
                    // rebuild the handler; e.g. defaults 800x600 and a pick of 1280x720 store
                    // 1280x720, save it in AppSettings and reopen, while a pick of 800x600 skips
                    // the reopen.
                    AiImageManager.defaultWidth = largeSize.width;
                    AiImageManager.defaultHeight = largeSize.height;

                    AppSettings.setCameraTargetWidth(AiImageManager.defaultWidth);
                    AppSettings.setCameraTargetHeight(AiImageManager.defaultHeight);

                    manager.updateResolution();
                }

                // Rebuilt even when the size did not change, so it always matches the current
                // defaults.
                previewSize = new Size(AiImageManager.defaultWidth, AiImageManager.defaultHeight);
            } else if (listener != null) {
                listener.onError("找不到合适分辨率，请更换摄像头");
            }
        }
    };

    public static synchronized ProductCameraHelper getInstance() {
        if (instance == null) {
            instance = new ProductCameraHelper();
        }

        return instance;
    }

    /**
     * Set by start and used by both the camera callbacks and the frame callback.
     */
    private PreviewCallback listener;

    /**
     * Gives a device only while the handler reports the camera open, otherwise null.
     */
    public UsbDevice getCameraDevice() {
        if (manager != null && manager.isCameraOpened()) {
            return manager.getCameraDevice();
        }

        return null;
    }

    /**
     * The camera does not open here: init only creates a USB monitor, and the handler is built
     * later when a device is attached. starting stays true until the preview begins.
     */
    @SuppressLint("NewApi")
    public void start(Activity activity, UVCCameraTextureView textureView, final PreviewCallback listener) {
        stopped = false;
        starting = true;
        this.listener = listener;
        this.textureView = textureView;

        // The manager is a singleton, so this call and the next one return the same object; the
        // first is used only to release a camera that is still held.
        manager = UsbCameraManager.getInstance();
        if (manager != null && !manager.isReleased()) {
            manager.releaseCamera();
        }

        manager = UsbCameraManager.getInstance();
        manager.setResolution(AiImageManager.defaultWidth, AiImageManager.defaultHeight);
        AppLogger.getInstance().logMessage("initUSBMonitor");

        // Each preview frame is forwarded with whatever previewSize holds at that moment.
        manager.init(activity, textureView, new com.serenegiant.usb.common.UvcCameraDataCallBack() {
            @Override
            public void getData(byte[] previewData) {
                listener.onPreviewFrame(previewData, previewSize);
            }
        }, cameraCallback);
    }

    /**
     * 打开关闭补光灯
     */
    public boolean setLightEnabled(boolean isOpen) {
        if (manager != null && manager.isCameraOpened()) {
            return manager.setLightEnabled(isOpen);
        }
        return false;
    }

    private boolean stopped = false;

    /**
     * Releases the handler, control block and USB monitor; does nothing if start was never called.
     */
    public void stop() {
        if (manager != null) {
            manager.releaseCamera();
            stopped = true;
        }
    }

    /**
     * 开启预览
     */
    public void startPreview() {
        // Does nothing while the camera is not open; the manager also needs the view's surface
        // texture to be ready.
        if (manager != null && manager.isCameraOpened()) {
            manager.startPreview(textureView);
        }

        stopped = false;
    }
}
