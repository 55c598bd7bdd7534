/*
 * Singleton that owns the USB monitor, the one camera handler and the control block of the device
 * that has been claimed. init stores the activity, view and callbacks and replaces the monitor;
 * each attach event goes to openCameraForDevice, which decides whether to open that device, and
 * openProductCamera records the control block and builds and opens the handler on the UI thread. A
 * non-null controlBlock marks a claimed device and blocks further opens until releaseProductCamera
 * clears it together with the handler. updateResolution rebuilds the handler at a new size using
 * the same control block. setResolution and init must run before any open, because handler
 * creation reads the stored size, activity and view.
 */
package app.camera2;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Log;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.UsbUtils;

import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.common.UVCCameraHandler;
import com.serenegiant.usb.common.UvcCameraDataCallBack;
import com.serenegiant.usb.widget.CameraViewInterface;

import app.beldavo.AiImageManager;
import app.log.AppLogger;
import settings.AppSettings;
import log.Logger2;

import java.util.List;

/**
 * 摄像头管理类
 */

public class UsbCameraManager {

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private UsbCameraManager() {
    }

    private static UsbCameraManager instance;
    private Activity activity;
    private CameraViewInterface cameraView;

    private USBMonitor usbMonitor;

    private UVCCameraHandler uvcHandler;
    /**
     * Non-null from the moment a device is claimed until it is released; openProductCamera refuses
     * every open while it is set.
     */
    private USBMonitor.UsbControlBlock controlBlock;

    /**
     * Only the first element is passed to createHandler.
     */
    private static final float[] previewCenter = new float[]{0.5f, 0.5f};

    private UvcCameraDataCallBack dataCallBack;
    private AbstractUVCCameraHandler.CameraCallback handlerCallback;

    /**
     * Defaults that are replaced by setResolution or updateResolution before a handler is built.
     */
    private int previewWidth = 800;
    private int previewHeight = 600;

    /**
     * Passed unchanged to every createHandler call.
     */
    private int pixelFormat = 1;

    public static synchronized UsbCameraManager getInstance() {
        if (instance == null) {
            instance = new UsbCameraManager();
        }

        return instance;
    }

    /**
     * 打开摄像头
     */
    private synchronized void openCameraForDevice(UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
        Logger2.debug("jcs---->openCamera 111");
        // Three cases open a device: the fixed product id 12342 while nothing is claimed, a match
        // with the saved camera, or any device when no saved camera is attached. E.g. with a saved
        // camera 100/200 attached, a new camera 300/400 is ignored.
        UsbDevice mCameraDevice = findCameraDevice();
        if (device.getProductId() == 12342 && controlBlock == null) {
            Logger2.debug("jcs---->openCamera 222");
            openProductCamera(ctrlBlock);
        } else if (mCameraDevice != null && UsbUtils.isSameUsbDevice(mCameraDevice, device)) {
            Logger2.debug("jcs---->openCamera 333");
            openProductCamera(ctrlBlock);
        } else if (mCameraDevice == null) {
            openProductCamera(ctrlBlock);
        }
    }

    /**
     * 开启摄像头预览
     * @param cameraView 用于显示预览帧
     */
    public void startPreview(CameraViewInterface cameraView) {
        Logger2.debug("jcs---->surfaceTexture = " + cameraView.getSurfaceTexture());
        // Without a handler or a ready surface texture this does nothing; focus is started before
        // the preview.
        if (uvcHandler != null && cameraView.getSurfaceTexture() != null) {
            startCameraFocus();
            uvcHandler.startPreview(cameraView.getSurfaceTexture());
        }
    }

    /**
     * 修改分辨率
     */
    public void updateResolution() {
        Logger2.debug("jcs---->", "updateProductResolution   start");
        // Reads the static AiImageManager size rather than values from setResolution.
        this.previewWidth = AiImageManager.defaultWidth;
        this.previewHeight = AiImageManager.defaultHeight;
        // The old handler is detached and released before a new one replaces it.
        if (uvcHandler != null) {
            uvcHandler.removeCallback(handlerCallback);
            uvcHandler.removeCameraDataCallBack();
            uvcHandler.release();
            uvcHandler = null;
        }
        // E.g. 1280x720 gives an aspect ratio of about 1.78.
        cameraView.setAspectRatio(previewWidth / (float) previewHeight);
        uvcHandler = UVCCameraHandler.createHandler(activity, cameraView, 1,
                previewWidth, previewHeight, pixelFormat, previewCenter[0], dataCallBack);
        uvcHandler.addCallback(handlerCallback);
        // Reopens with the stored control block, so it relies on an earlier open and on init
        // having set activity and cameraView.
        uvcHandler.open(controlBlock);
        Logger2.debug("jcs---->", "updateProductResolution   end");
    }

    public UsbDevice findCameraDevice() {
        // Matches a device when the saved string contains both "ProductId=<id>" and
        // "VendorId=<id>" and returns the first match; null if there are no cameras, no saved
        // string or no match.
        List<UsbDevice> deviceList = DeviceFilter.getCameraDeviceList(activity);
        if (ListUtil.isNotEmpty(deviceList)) {
            String savedCameraStr = AppSettings.getProductCameraDevice();
            if (!TextUtils.isEmpty(savedCameraStr)) {
                for (UsbDevice usbDevice : deviceList) {
                    if (savedCameraStr.contains("ProductId=" + usbDevice.getProductId())
                            && savedCameraStr.contains("VendorId=" + usbDevice.getVendorId())) {
                        return usbDevice;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 初始化
     */
    public void init(final Activity activity, CameraViewInterface cameraView, UvcCameraDataCallBack dataCallBack
            , AbstractUVCCameraHandler.CameraCallback cameraCallback) {
        // Stored before the monitor exists, because its callbacks use these fields.
        this.activity = activity;
        this.cameraView = cameraView;
        this.dataCallBack = dataCallBack;
        this.handlerCallback = cameraCallback;

        // The previous monitor is destroyed first, so only one is live at a time.
        destroyUsbMonitor();
        usbMonitor = new USBMonitor(activity.getApplicationContext(), new USBMonitor.OnCameraDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                Logger2.debug("jcs---->onAttach");
                AppLogger.getInstance().logMessage("onAttach ProductId = " + device.getProductId() + "，VendorId = " + device.getVendorId());
                openCameraForDevice(device, ctrlBlock);
            }

            @Override
            public void onDettach(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                Logger2.debug("jcs---->onDettach");
                AppLogger.getInstance().logMessage("onDettach ProductId = " + device.getProductId() + "，VendorId = " + device.getVendorId());
                // A detach is always handled as a pulled-out device.
                onDeviceDetached(true, ctrlBlock);
            }
        });
    }

    private synchronized void destroyUsbMonitor() {
        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }
    }

    public boolean isCameraOpened() {
        if (uvcHandler != null) {
            return uvcHandler.isOpened();
        }
        return false;
    }

    /**
     * Full teardown: normal handler release, closed control block and destroyed monitor; init must
     * run again before another open.
     */
    public synchronized void releaseCamera() {
        releaseProductCamera(false);
        destroyUsbMonitor();
        Logger2.debug("jcs---->", "releaseCamera   success");
    }

    public synchronized void onDeviceDetached(boolean isUsbPullOut, USBMonitor.UsbControlBlock ctrlBlock) {
        // Only the device that was claimed is released; detaching any other device is ignored.
        if (ctrlBlock.equals(controlBlock)) {
            releaseProductCamera(isUsbPullOut);
        }
    }

    public synchronized void releaseProductCamera(boolean isUsbPullOut) {
        AppLogger.getInstance().logMessage("releaseProductCamera start");
        Log.i("jcs---->", "releaseProductCamera isUsbPullOut = " + isUsbPullOut + "  mProductHandler = " + uvcHandler);
        if (uvcHandler != null) {
            uvcHandler.removeCallback(handlerCallback);
            uvcHandler.removeCameraDataCallBack();
            // A pulled-out device skips stopping the preview, while a normal release stops it.
            if (isUsbPullOut) {
                uvcHandler.releaseWithoutStopPreview();
            } else {
                uvcHandler.release();
            }
            uvcHandler = null;
            Log.i("jcs---->", "end  releaseProductCamera");
            AppLogger.getInstance().logMessage("releaseProductCamera end");
        }
        // Closed even when no handler exists, which frees the claim so the next attach can open.
        if (controlBlock != null) {
            controlBlock.close();
            controlBlock = null;
        }
    }

    /**
     * 设置分辨率
     */
    public void setResolution(int width, int height) {
        // Only stored here; takes effect when openProductCamera next builds a handler.
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public void startCameraFocus() {
        if (uvcHandler != null) {
            uvcHandler.startCameraFoucs();
        }
    }

    /**
     * 打开摄像头
     */
    private synchronized boolean openProductCamera(final USBMonitor.UsbControlBlock ctrlBlock) {
        // The control block is set at once, so a second attach that arrives before the UI-thread
        // task runs is refused; true means only that the open was scheduled.
        if (controlBlock == null) {
            if (cameraView == null) {
                return false;
            }
            Log.i("jcs--->", "createProductCamera  start");
            controlBlock = ctrlBlock;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any older handler is released before the new one is built and opened with
                    // the given block.
                    if (uvcHandler != null) {
                        uvcHandler.removeCallback(handlerCallback);
                        uvcHandler.removeCameraDataCallBack();
                        uvcHandler.release();
                        uvcHandler = null;
                    }
                    Log.i("jcs--->", previewWidth + "," + previewHeight);
                    cameraView.setAspectRatio(previewWidth / (float) previewHeight);
                    uvcHandler = UVCCameraHandler.createHandler(activity, cameraView, 1,
                            previewWidth, previewHeight, pixelFormat, previewCenter[0], dataCallBack);
                    uvcHandler.addCallback(handlerCallback);
                    uvcHandler.open(ctrlBlock);
                    Log.i("jcs--->", "mProductHandler.open");
                }
            });
            return true;
        } else {
            Log.i("jcs--->", "mProductCtrlBlock  ！= null");
            return false;
        }
    }

    public UsbDevice getCameraDevice() {
        // Null while no device is claimed.
        return controlBlock == null ? null : controlBlock.getDevice();
    }

    /**
     * uvchandler是否已释放
     */
    public boolean isReleased() {
        // True when there is no handler or the handler reports it is released.
        return uvcHandler == null || uvcHandler.isReleased();
    }

    /**
     * 开关补光灯
     */
    public boolean setLightEnabled(boolean isOpen) {
        // False when there is no handler; otherwise the handler's own result.
        return uvcHandler != null && uvcHandler.openLight(isOpen);
    }
}
