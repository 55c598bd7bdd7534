/*
 * Drives the product camera as one process-wide object: openCamera picks either a built-in Camera2
 * device, found on a worker thread, or a USB camera, and routes both through one
 * PreviewFrameListener. That listener stores every preview frame under frameLock. It then either
 * hands frames to a page, or samples them for hash-based change detection and signals
 * onPreviewStopped once the picture settles after motion. getFrameBitmap turns the latest stored
 * frame into a mirrored or cropped bitmap, but only while lastFrameTime is within 600 ms.
 * openCamera calls release first, which stops both camera kinds, zeroes lastFrameTime and
 * interrupts a pending setup.
 */
package camera

import app.aimodel.ImageHashUtil
import app.aimodel.ModelUpdateHelper
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.camera2.CameraManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Size
import app.log.AppLogger
import app.camera2.ProductCameraHelper as UsbCameraHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import com.roc.libyuv.YuvUtils
import com.serenegiant.usb.DeviceFilter
import com.serenegiant.usb.widget.UVCCameraTextureView
import config.AppSettings as AppConfig
import innercamera.CameraInner
import log.Logger2
import app.beldavo.AiImageManager
import settings.AppSettings

object ProductCameraHelper {

    /**
     * At most one of these two is started by each openCamera call; release stops whichever exists
     * but keeps the reference.
     */
    private var usbCamera: UsbCameraHelper? = null
    private var cameraInner: CameraInner? = null
    /**
     * The PreviewFrameListener built in openCamera; it wraps the caller's callback and is what
     * both camera kinds deliver frames to.
     */
    private var cameraListener: PreviewCallback? = null
    /**
     * Time of the last accepted frame; zero after release or an error, which makes isFrameFresh
     * false.
     */
    private var lastFrameTime: Long = 0

    //是否启动图像抓拍
    var isCompareEnabled: Boolean = false

    //是否由单独页面自行处理帧数据
    var isForwardFrames: Boolean = false

    //上一帧的图像哈希
    private var lastHash: String? = null
    /**
     * Single reused conversion target for change detection, overwritten on each sampled frame and
     * only read inside the same frameLock block.
     */
    private var previewBitmap: Bitmap? = null

    //画面是否发生过明显变化
    private var isSimilar = false
    //预览区域
    var previewRect: Rect? = null
        private set

    // 摄像头状态
    var isRunning: Boolean = false

    var initThread: Thread? = null
        private set  //确保马上中断，用于摄像头初始化中途快速退出
    /**
     * Set to the chosen built-in camera id; getFrameBitmap mirrors only when it equals "1", and
     * USB opens leave it at "0".
     */
    var mirrorMode: String = "0"
    private var sunmiV3: Boolean = false

    /**
     * Most recent raw frame, replaced on every callback; read and written only under frameLock.
     */
    private var latestFrame: ByteArray? = null
    val frameLock = Any()

    /**
     * 把一帧 NV21 转成可直接使用的单实例 ARGB_8888 位图（性能优化）。
     */
    private fun nv21ToBitmap(nv21: ByteArray, width: Int, height: Int): Bitmap {
        // Reallocates only when the requested size differs from the cached bitmap, so repeated
        // calls at one size convert into the same object.
        var bmp = previewBitmap
        if (bmp == null || bmp.width != width || bmp.height != height) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            previewBitmap = bmp
        }
        YuvUtils.nv12ToBitmap(nv21, width, height, bmp!!)
        return bmp
    }

    //闪光灯 open 状态
    fun setTorch(open: Boolean): Boolean {
        // Only the USB helper is asked; with no USB helper this returns false.
        return usbCamera?.setLightEnabled(open)?:false
    }

    //停止后台线程并相机
    fun release() {
        AppLogger.getInstance().logMessage("release start")
        initThread?.interrupt() //中断当前线程。即使当前线程处于睡眠或等待状态，也会抛出可检测的 InterruptedException (阻塞式方法)，能尽快停止线程
        // Both kinds are stopped since either may have been opened last.
        usbCamera?.stop()
        cameraInner?.stop()
        // Zeroing this makes getFrameBitmap return null until a new frame arrives.
        lastFrameTime = 0
        AppLogger.getInstance().logMessage("release end")
        isRunning = false
    }

    val isInnerCamera: Boolean
        get() {
            // True only when the stored device setting is non-empty and contains the fixed
            // built-in-camera marker text.
            val productCameraSet = AppSettings.getProductCameraDevice()
            if (StringUtil2.isNotEmpty(productCameraSet)) {
                return (productCameraSet.contains("内置摄像头"))
            }
            return false
        }

    fun getFrameBitmap(): Bitmap? {
        if (!isFrameFresh) return null    //超 600ms 没拿到新帧就不给旧图

        val startTime = System.currentTimeMillis()
        // Holding frameLock stops the preview callback from replacing latestFrame during
        // conversion.
        synchronized(frameLock) {
            latestFrame?.let {
                // A new bitmap per call, unlike the shared previewBitmap used for change
                // detection.
                var bitmap =
                    Bitmap.createBitmap(AiImageManager.defaultWidth, AiImageManager.defaultHeight, Bitmap.Config.ARGB_8888)
                YuvUtils.nv12ToBitmap(it, AiImageManager.defaultWidth, AiImageManager.defaultHeight, bitmap)
                if (AppConfig.isFoodEdition()) {
                    // Mirroring applies only to the food edition and only when the built-in camera
                    // id was "1"; SUNMI V3 devices flip vertically, others horizontally.
                    if ("1" == mirrorMode) {
                        val matrix = Matrix()
                        if (sunmiV3) {
                            matrix.preScale(1f, -1f)
                        } else {
                            matrix.preScale(-1f, 1f)
                        }
                        bitmap =
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                    } else {
                        bitmap = Bitmap.createBitmap(bitmap)
                    }
                } else {
                    previewRect?.let { rect ->
                        if (rect.left < 0) rect.left = 0
                        if (rect.top < 0) rect.top = 0
                        if (rect.right > bitmap.width) rect.right = bitmap.width
                        if (rect.bottom > bitmap.height) rect.bottom = bitmap.height
                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            rect.left, rect.top,
                            rect.width(), rect.height()
                        )
                    }
                    Logger2.debug("dbg---->getBitmap耗时：" + (System.currentTimeMillis() - startTime))
                }
                return bitmap
            }
            return null
        }
    }

    fun detectCameraId(activity: Activity, camreaIdGetListener: CameraIdListener) {
        var cameraId: String? = null
        try {
            val cameraService = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraList = cameraService.cameraIdList
            if (cameraList.isNotEmpty()) {
                val productCameraSet = AppSettings.getProductCameraDevice()
                if (StringUtil2.isNotEmpty(productCameraSet)) {
                    val info =
                        productCameraSet.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // Takes the first comma-separated entry and the part after its "="; e.g.
                    // "X=1,Y" gives "1". An entry without "=" makes camera[1] throw, which the
                    // catch turns into a toast and a null id.
                    val camera = info[0].split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val cameraIdX = camera[1]
                    Logger2.debug("dbg---->cameraId = " + cameraIdX)
                    if (!TextUtils.isEmpty(cameraIdX)) {
                        // The configured id is used only if the system actually lists it.
                        for (id in cameraList) {
                            if (cameraIdX == id) {
                                cameraId = id
                            }
                        }
                    }
                }

                // Fallbacks in order: id "0" if listed, then the first listed id; with an empty
                // list the id stays null.
                if (TextUtils.isEmpty(cameraId)) {
                    for (id in cameraList) {
                        if ("0" == id) {
                            cameraId = id
                        }
                    }
                }

                if (TextUtils.isEmpty(cameraId)) {
                    cameraId = cameraList[0]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = "摄像头异常请检查：$e"
            AppLogger.getInstance().logMessage(msg)
            BusProvider.getInstance().post(ToastEvent(msg))
        }
        // Called after the catch, so the listener gets null on failure rather than no call at all.
        camreaIdGetListener.onResult(cameraId)
    }

    // written from its callers; the tree shows no rule for init: a preview-only page neither
    // compares nor forwards frames
    fun init() {
        isCompareEnabled = false
        isForwardFrames = false
    }

    fun startCamera(activity: BaseActivity, textureView: UVCCameraTextureView) {
        openCamera(activity, textureView, null)
    }

    @Synchronized
    fun openCamera(activity: BaseActivity, textureView: UVCCameraTextureView, onCameraListener: PreviewCallback?) {
        // Stops any previous session first, including an unfinished built-in setup thread.
        release()
        if (isRunning) return
        isRunning = true

        mirrorMode = "0"
        // Read by getFrameBitmap to choose the flip axis.
        sunmiV3 = Build.BRAND == "SUNMI" && Build.MODEL?.contains("V3") == true

        AppLogger.getInstance().logMessage("ProductCameraHelper init")
        cameraListener = PreviewFrameListener(onCameraListener)

        // Recomputed on each open, so every session gets a fresh crop region.
        updatePreviewRect()

        // The built-in setting wins over an attached USB camera; USB is used only when the setting
        // does not ask for the built-in one.
        val containUsbCamera = ListUtil.isNotEmpty(DeviceFilter.getCameraDeviceList(ManagerApp.getInstance()))
        Log.i("dbg---->", "containUsbCamera = $containUsbCamera")
        AppLogger.getInstance().logMessage("containUsbCamera = $containUsbCamera")
        if (isInnerCamera) {
            Log.i("dbg---->", "ProductCameraHelper = 走内置摄像头")
            AppLogger.getInstance().logMessage("走内置摄像头")
            val start = System.currentTimeMillis()
            // Detection runs off the UI thread; the camera itself is created back on the UI
            // thread.
            initThread = Thread(Runnable {
                detectCameraId(activity, object : CameraIdListener {
                    override fun onResult(cameraId: String?) {
                        Log.i("dbg---->", "获取内置摄像头耗时：" + (System.currentTimeMillis() - start))
                        // A USB helper left from an earlier open triggers a one-second wait before
                        // the built-in camera is created.
                        if (usbCamera != null) {
                            try {
                                Thread.sleep(1000)
                            } catch (e: Exception) {
                                Log.i("dbg---->", e.toString())
                                if (e is InterruptedException) Thread.currentThread().interrupt()
                            }
                        }
                        val thread = Thread.currentThread()
                        // This is checked after the sleep so that a release during detection or
                        // waiting aborts before the camera is created. An interrupt during sleep
                        // is caught and the flag is set again.
                        if (thread != null) {
                            if (thread.isInterrupted) {//确保马上中断，用于摄像头初始化中途快速退出
                                Log.i("dbg---->", "thread isInterrupted")
                                return
                            }
                        }
                        activity.runOnUiThread {
                            cameraId?.let {
                                // The id string doubles as the mirror flag read by getFrameBitmap.
                                mirrorMode = it
                            }
                            Log.i("dbg---->", "ProductCameraHelper new CameraInner()")
                            cameraInner = CameraInner(activity, textureView, cameraId, cameraListener)
                            cameraInner!!.start()
                        }
                    }
                })
            }).also { it.start() }
        } else if (containUsbCamera) {
            Log.i("dbg---->", "ProductCameraHelper = 走USB摄像头")
            AppLogger.getInstance().logMessage("走USB摄像头")
            usbCamera = UsbCameraHelper.getInstance()
            usbCamera!!.start(activity, textureView, cameraListener)
        } else {
            AppLogger.getInstance().logMessage("找不到USB摄像头")
            // Nothing was started, so the running flag is reset and the user gets a toast.
            isRunning = false
            activity.runOnUiThread {
                activity.showToastResDuration(R.string.camera_not_detect, 1)
            }
        }
    }

    /**
     * Every frame and event from either camera kind passes through here before reaching the
     * optional page callback.
     */
    class PreviewFrameListener(private val listener: PreviewCallback?) : PreviewCallback {

        override fun onError(msg: String) {
            Log.i("dbg---->", "ProductCameraHelper onError = $msg")
            listener?.onError(msg)
            // An error zeroes lastFrameTime so frames stop being reported fresh.
            lastFrameTime = 0
            isRunning = false
        }

        override fun onPreviewFrame(nv21Yuv: ByteArray, previewSize: Size) {
            synchronized(frameLock) {
                latestFrame = nv21Yuv         //先无条件保存最新帧

                // Forward mode skips change detection; cameraListener is the current wrapper,
                // whose onPreviewStopped passes to its page callback before the frame itself is
                // delivered.
                if (isForwardFrames) {                    //是否由某个页面自行处理帧数据
                    lastFrameTime = System.currentTimeMillis()
                    cameraListener?.onPreviewStopped()
                    listener?.onPreviewFrame(nv21Yuv, previewSize)
                    return
                }

                if (isCompareEnabled) {       //摄像头开始画面抓拍后，lastFrameTime都会从0变为正常值
                    val now = System.currentTimeMillis()
                    // Frames are sampled at most once per 150 ms; skipped frames leave
                    // lastFrameTime alone, which still stays inside the 600 ms freshness window
                    // while frames flow.
                    if (now - lastFrameTime > 150) {
                        lastFrameTime = now
                        val bitmapPreview = nv21ToBitmap(nv21Yuv, AiImageManager.defaultWidth, AiImageManager.defaultHeight)
                        val frontHash = ImageHashUtil.computeHash(bitmapPreview)
                        val distance = ImageHashUtil.hammingDistance(lastHash, frontHash)
                        lastHash = frontHash
                        // Two-step trigger: a distance above the configured threshold marks
                        // motion, and a later sample under 3 fires once and resets. E.g. distances
                        // 20, 9, 2 with threshold 10 fire on the 2 only; a scene that never moves
                        // never fires.
                        if (distance > AppConfig.frameDiffThreshold) {
                            isSimilar = true
                        } else if (isSimilar && distance < 3) {
                            isSimilar = false
                            // Sets the model-update flag before telling the listener the picture
                            // is stable.
                            ModelUpdateHelper.isUpdating = true
                            cameraListener?.onPreviewStopped()    //通知监听方画面稳定了
                            Logger2.debug("dbg---->画面相对稳定")
                        }
                    }
                } else {
                    // Without comparison every frame refreshes the timestamp.
                    lastFrameTime = System.currentTimeMillis()
                }
            }
        }

        override fun onSupportedSize(sizes: List<Size>) {
            if (ListUtil.isNotEmpty(sizes)) {
                val tempDefaults = ArrayList<String>(3)
                val tempSupports = ArrayList<String>(sizes.size)
                // Sizes match only on exact float equality of the width/height ratios.
                val ratioNeed = AiImageManager.defaultWidth.toFloat() / AiImageManager.defaultHeight
                for (size in sizes) {
                    tempSupports.add("${size.width}x${size.height}")
                    // 只保留与默认分辨率同比例的尺寸
                    if (size.width <= 960 && size.width >= 640) {
                        val ratioReal = size.width.toFloat() / size.height
                        if (ratioNeed == ratioReal) {
                            tempDefaults.add("${size.width}x${size.height}")
                        }
                    }
                }
                // If no size qualifies, the previous defaults, initially the resource array, stay
                // in place.
                if (ListUtil.isNotEmpty(tempDefaults)) {
                    defaultPreviewSizes = tempDefaults.toTypedArray()
                }
                if (ListUtil.isNotEmpty(tempSupports)) {
                    supportedPreviewSizes = tempSupports.toTypedArray()
                }
            }
        }

        override fun onStartPreview() {
            Log.i("dbg---->", "ProductCameraHelper onStartPreview()")
            isRunning = false
            if (usbCamera?.cameraDevice != null) {
                // The bracket light setting is applied only to USB devices that DeviceFilter
                // reports as S7 cameras.
                if (DeviceFilter.isS7Camera(usbCamera?.cameraDevice)) {
                    usbCamera?.setLightEnabled(AppSettings.isBracketLight())
                }
            }

            listener?.onStartPreview()
        }

        override fun onPreviewStopped() {
            listener?.onPreviewStopped()
        }
    }

    //当前帧是否新鲜(600 ms 内)
    val isFrameFresh: Boolean
        get() = System.currentTimeMillis() - lastFrameTime <= 600

    /**
     * Stores and returns the crop region for the default frame size; getFrameBitmap crops to it
     * outside the food edition.
     */
    fun updatePreviewRect(): Rect? {
        previewRect = AiImageManager.computePreviewRect(AiImageManager.defaultWidth, AiImageManager.defaultHeight)
        return previewRect
    }

    fun clearPreviewRect() {
        // With no rect, getFrameBitmap returns the whole frame in the non-food branch.
        previewRect = null
    }

    /**
     * Both lists start from the same resource array and are replaced by onSupportedSize once a
     * camera reports sizes.
     */
    var defaultPreviewSizes: Array<String> =
        ManagerApp.getInstance().resources.getStringArray(R.array.default_camera_preview_size)

    var supportedPreviewSizes: Array<String> =
        ManagerApp.getInstance().resources.getStringArray(R.array.default_camera_preview_size)

    interface PreviewSizesListener {
        fun onPreviewSizes(sizes: Array<String>)
    }

    fun getPreviewSizes(allPreviewSizes: Boolean, onPreviewGet: PreviewSizesListener) {
        // Answers synchronously on the caller's thread, passing the stored array itself.
        val sizes = if (allPreviewSizes) supportedPreviewSizes else defaultPreviewSizes
        onPreviewGet.onPreviewSizes(sizes)
    }

    interface CameraIdListener {
        // 获取cameraId后的回调
        fun onResult(cameraId: String?)
    }
}
