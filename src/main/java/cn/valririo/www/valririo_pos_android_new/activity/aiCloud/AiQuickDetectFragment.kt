/*
 * Runs a camera screen that turns barcodes and recognition results into products added to the
 * current order. onViewCreated starts the recognition model only when none exists. It then
 * schedules detectRunnable, which draws the optional guide box and opens the camera with listeners
 * bound to this fragment. NV21 frames in onPreviewFrame are scanned for EAN-13 codes on a bounded
 * executor, while postDetectFrame sends the current frame bitmap to AiRecognitionManager. Both
 * paths end in onProductDetected, which checks canDetect first. The boolean fields paused,
 * recognizing, scanning, uploadingImage, numberInputShown and beepReady act as single-entry guards
 * shared by main-thread callbacks and background work.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import app.beldavo.AiImageManager
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.squareup.otto.Subscribe
import app.callback.ResultCallback
import camera.ProductCameraHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.AiEvent
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductNumberInput
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AiBoxNameLlBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentAiQuickDetectBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ImagePathUtil
import com.roc.libyuv.YuvUtils
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.SoundPlayer
import cn.valririo.www.util.SpeechPlayer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.ai.AiDetectResult
import cn.valririo.www.vo.ai.AiProduct
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FoodBakeAiRequest
import config.AppSettings as AppConfig
import app.config.RamStatic
import app.db.ProductDao
import app.net.ExecutorPools
import app.flags.FeatureFlags
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicReference
import log.Logger2
import app.log.AppLogger
import ai.recognition.AiRecognitionManager
import settings.AppSettings

// 菜品识别快捷调用页面
class AiQuickDetectFragment : BaseFragment(), View.OnClickListener {

    /**
     * Time of the last one-tap add; onProductDetected adds a product only when more than 1000 ms
     * have passed since then.
     */
    private var lastScanTime = 0L
    /**
     * True while the quantity popup is open and for 1000 ms after it returns, so repeated
     * detections of the same item do not stack popups.
     */
    var numberInputShown = false
    /**
     * Set before an upload is queued; while it is true, uploadDetectImage returns at once.
     */
    var uploadingImage = false
    /**
     * Preview-space guide rectangle from AiImageManager.computePreviewRect when the help-line
     * setting is on; otherwise null.
     */
    var detectArea: Rect? = null
    internal lateinit var binding: FragmentAiQuickDetectBinding
    /**
     * Set by bus event type 9 and consumed in onResume, which then reschedules opening the camera.
     */
    private var restartDetect = false
    /**
     * One-tap mode proceeds only while this is true and clears it on entry; the barcode path sets
     * it back to true before each detected product.
     */
    var beepReady = true
    var recognizeMode: String? = null
    /**
     * True from the moment postDetectFrame takes a frame; further calls return early until it is
     * cleared.
     */
    var recognizing = false
    /**
     * Non-null while the progress overlay is attached; showLoadingView inflates a new one only
     * when this is null.
     */
    internal var loadingView: AiDataLoadingView? = null
    private var debugTapCount = 0
    /**
     * Becomes true after five taps on debugTrigger; any tap while the counter is below five turns
     * it off again.
     */
    var debugMode = false
        private set
    /**
     * Starts true, so nothing is recognized until the continue button or the learning page's
     * result sets it false.
     */
    var paused = true
        private set
    /**
     * Read once when the fragment is built, so a changed setting applies only to a new instance.
     */
    private var numberInputMode = AppSettings.isInputNumAfterIdentify()
    /**
     * Read once; drawAiResult compares the top AiProduct confidence against this raw value.
     */
    val confidenceThreshold = AppSettings.getThresholdValue()

    /**
     * Shared sink for barcode and recognition hits; does nothing unless canDetect() holds.
     */
    internal fun onProductDetected(product: SdkProduct) {
        if (canDetect()) {
            if (numberInputMode) {
                // Only one quantity popup at a time; later hits are dropped until the flag is
                // cleared below.
                if (numberInputShown) return
                numberInputShown = true
                // The product name is spoken only when it is non-empty, interrupting any speech in
                // progress.
                if (!TextUtils.isEmpty(product.name)) {
                    SpeechPlayer.speakOrInterrupt(
                        activity, product.name,
                        true
                    )
                }
                val popProductNumberInput = PopProductNumberInput.newInstance(product)
                popProductNumberInput.setResultListener(object : BaseFragment.ResultListener {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK) {
                            // Falls back to 1 when the popup returns no "num" extra.
                            val num = data!!.getIntExtra("num", 1)
                            (activity as BaseMainActivity).addAiProduct(
                                Product(
                                    product,
                                    BigDecimal(
                                        num
                                    )
                                ), false
                            )
                        }
                        // Runs for OK and cancel alike; the 1000 ms delay keeps the same item,
                        // still in view, from reopening the popup right away.
                        binding.root.postDelayed({ numberInputShown = false }, 1000)
                    }
                })
                (activity as BaseMainActivity).addFragment(popProductNumberInput)
            } else if (beepReady) {
                // Cleared even when the time check below fails, so a throttled hit still uses up
                // the ready state.
                beepReady = false
                // Example: last add at 4200 ms and a new hit at 5000 ms gives 800, which is not
                // above 1000, so nothing is added.
                if (System.currentTimeMillis() - lastScanTime > 1000) {
                    lastScanTime = System.currentTimeMillis()
                    if (AppConfig.aiBeepEnabled) {
                        // The beep plays only when the config flag is on; the product is added
                        // either way.
                        SoundPlayer.getInstance().play(activity, R.raw.beep)
                    }
                    (activity as BaseMainActivity).addAiProduct(
                        Product(
                            product,
                            BigDecimal.ONE
                        ), true
                    )
                }
            }
        }
    }

    // 类型7显示模型更新进度，类型9在下次恢复时重新打开预览
    @Subscribe
    fun onAiEvent(event: AiEvent) {
        // Event types other than 7 and 9 are ignored.
        when (event.getType()) {
            7 -> {
                // Posted so the overlay work runs on the main thread, whichever thread delivered
                // the event.
                binding.root.post { showLoadingView() }
            }

            9 -> {
                restartDetect = true
            }
        }
    }

    /**
     * Synchronized on the fragment; together with the loadingView null check, this keeps a second
     * overlay from being inflated.
     */
    @Synchronized
    private fun showLoadingView() {
        // Without a recognizer instance there is no update state to show.
        if (AiRecognitionManager.foodBakeRecognition == null) return
        if (AiRecognitionManager.foodBakeRecognition!!.isUpdating() && loadingView == null) {
            binding.loadingContainer.visibility = View.VISIBLE
            binding.loadingContainer.removeAllViews()
            loadingView = LayoutInflater.from(context)
                .inflate(R.layout.layout_ai_progress, null) as AiDataLoadingView
            // Both callbacks post back to the main thread, empty and hide the container, stop the
            // view and null loadingView so a later call can show it again.
            loadingView!!.start(loadingView, object : ResultCallback {
                override fun success() {
                    binding.root.post {
                        showToastRes(R.string.sync_success)
                        binding.loadingContainer.removeAllViews()
                        binding.loadingContainer.visibility = View.GONE
                        // Only success clears the updating flag; after an error the flag stays, so
                        // the next showLoadingView call, as in onResume, shows the overlay again.
                        AiRecognitionManager.foodBakeRecognition!!.setUpdating(false)
                        loadingView?.stop()
                        loadingView = null
                    }
                }

                override fun error(msg: String) {
                    binding.root.post {
                        showToast(msg)
                        binding.loadingContainer.removeAllViews()
                        binding.loadingContainer.visibility = View.GONE
                        loadingView?.stop()
                        loadingView = null
                    }
                }
            })
            binding.loadingContainer.addView(loadingView)
        }
    }

    // 画出识别区域
    private fun drawDetectArea() {
        // With the help-line setting off, the guide container is hidden and detectArea becomes
        // null.
        val guide = AppSettings.isIdentifyAreaHelpLine()
        if (guide) {
            binding.detectAreaRl.removeAllViews()
            val width = binding.detectAreaRl.width
            // The rectangle is computed from the container's current width and height.
            detectArea = AiImageManager.computePreviewRect(width, binding.detectAreaRl.height)
            detectArea?.let { rect ->
                val rl = RelativeLayout(activity)
                // Example: rect (100, 50, 500, 350) gives a 400×300 box placed at left margin 100
                // and top margin 50.
                val params = RelativeLayout.LayoutParams(
                    rect.right - rect.left,
                    rect.bottom - rect.top
                )
                params.setMargins(
                    rect.left,
                    rect.top, 0, 0
                )
                rl.layoutParams = params
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.aicloud_detect_area_bord, null)
                rl.addView(view)
                binding.detectAreaRl.addView(rl)
                Logger2.debug("aiq---->${rl.left},${rl.top},${rl.right},${rl.bottom}")
                binding.detectAreaRl.visibility = View.VISIBLE
            }
        } else {
            detectArea = null
            binding.detectAreaRl.visibility = View.GONE
        }
    }

    /**
     * 预览帧回调，在后台执行条形码检测。
     *
     * @param nv21Yuv NV21 格式的原始预览帧数据
     * @param size    原始帧的宽高
     */
    internal fun onPreviewFrame(nv21Yuv: ByteArray, size: Size) {
        // Frames are dropped when barcode scanning is disabled, the fragment is inactive, or
        // detection is paused.
        if (!AppConfig.aiBarcodeScanEnabled) return
        if (!this.isActive || paused) return
        // Only one frame is scanned at a time; frames that arrive while a scan is in flight are
        // dropped, not queued.
        if (scanning) return
        scanning = true
        ExecutorPools.getBoundedExecutor().execute {
            // The frame is passed with rotation 0, so codes are read in the sensor's own
            // orientation.
            val image = InputImage.fromByteArray(
                nv21Yuv,
                size.width,
                size.height,
                0,
                ImageFormat.NV21
            )
            // A new EAN-13-only client is built for each frame and closed in the complete
            // listener.
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_EAN_13)
                .build()
            val scanner = BarcodeScanning.getClient(options)
            val time1 = System.currentTimeMillis()
            val result = scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    Logger2.debug("aiq---->条形码识别耗时：${System.currentTimeMillis() - time1}")
                    // A result that arrives after detection became impossible is discarded, and
                    // the scanning guard is freed.
                    if (!canDetect()) {
                        scanning = false
                        return@addOnSuccessListener
                    }
                    if (barcodes != null && barcodes.size > 0) {
                        for (barcode in barcodes) {
                            Logger2.debug("aiq------>format = ${barcode.format},rawValue = ${barcode.rawValue},it.valueType = ${barcode.valueType}")
                        }

                        // Keeps only EAN-13 results, and only the first of these is used.
                        val barcodes1 = mutableListOf<Barcode>()
                        for (barcode in barcodes) {
                            if (barcode.format == Barcode.FORMAT_EAN_13) {
                                barcodes1.add(barcode)
                            }
                        }
                        if (ListUtils.isNotEmpty(barcodes1)) {
                            for (barcode in barcodes1) {
                                Logger2.debug("aiq------>format ean13= ${barcode.format},rawValue = ${barcode.rawValue},it.valueType = ${barcode.valueType}")
                            }

                            val barcode = barcodes1[0]
                            var rawValue = barcode.rawValue
                            val valueType = barcode.format
                            var barcodeFormat: BarcodeFormat? =
                                null
                            // Because of the filter above, valueType is FORMAT_EAN_13 here, so
                            // this maps to BarcodeFormat.EAN_13.
                            barcodeFormat = when (valueType) {
                                Barcode.FORMAT_CODE_128 -> BarcodeFormat.CODE_128
                                Barcode.FORMAT_CODE_39 -> BarcodeFormat.CODE_39
                                Barcode.FORMAT_CODE_93 -> BarcodeFormat.CODE_93
                                Barcode.FORMAT_CODABAR -> BarcodeFormat.CODABAR
                                Barcode.FORMAT_DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
                                Barcode.FORMAT_EAN_13 -> BarcodeFormat.EAN_13
                                Barcode.FORMAT_EAN_8 -> BarcodeFormat.EAN_8
                                Barcode.FORMAT_ITF -> BarcodeFormat.ITF
                                Barcode.FORMAT_QR_CODE -> BarcodeFormat.QR_CODE
                                Barcode.FORMAT_UPC_A -> BarcodeFormat.UPC_A
                                Barcode.FORMAT_UPC_E -> BarcodeFormat.UPC_E
                                Barcode.FORMAT_PDF417 -> BarcodeFormat.PDF_417
                                Barcode.FORMAT_AZTEC -> BarcodeFormat.AZTEC
                                else -> BarcodeFormat.CODE_128
                            }

                            // 去掉Code128条码中的/]C1字符串
                            if (rawValue != null && barcodeFormat == BarcodeFormat.CODE_128) {
                                rawValue = rawValue.replace("/]C1", "")
                                rawValue = rawValue.replace("]C1", "")
                            }

                            Logger2.debug("aiq---->条形码识别成功：${rawValue}")
                            // Codes are used only when non-empty and while the fragment is still
                            // active.
                            if (!TextUtils.isEmpty(rawValue) && this.isActive) {
                                // This throttle uses a fixed key, not one per barcode, so any
                                // second code within 1500 ms is skipped, including its lookup and
                                // image upload.
                                if (!ClickGuard.isFastClick(
                                        "AiDealScanner",
                                        1500
                                    )
                                ) {
                                    // The lookup runs before the post; only the handling of its
                                    // result is queued onto the view.
                                    val product =
                                        ProductDao.getInstance().getByBarcode(rawValue)
                                    binding.root.post {
                                        if (product != null) {
                                            // Re-arms one-tap mode for each accepted scan; the
                                            // 1000 ms lastScanTime check in onProductDetected
                                            // still applies.
                                            beepReady = true
                                            AppLogger.getInstance().logMessage(logTag + "扫到条码：" + product.barcode)
                                            onProductDetected(product)
                                        } else {
                                            // Codes not in the local product table get a toast and
                                            // a spoken notice, and nothing is added.
                                            showToast("条码：$rawValue" + "不存在")
                                            SpeechPlayer.speakOrInterrupt(
                                                activity,
                                                "条码不存在", true
                                            )
                                        }
                                    }
                                    // The image upload starts without waiting for the posted
                                    // product handling.
                                    val start = System.currentTimeMillis()
                                    // The bitmap matches the frame size, is converted from a copy
                                    // of the frame bytes, and is uploaded with the barcode as the
                                    // file name prefix.
                                    val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                                    YuvUtils.nv12ToBitmap(nv21Yuv.copyOf(nv21Yuv.size), size.width, size.height, bitmap)
                                    Logger2.debug("aiq---->饮料耗时：${System.currentTimeMillis() - start}")
                                    uploadDetectImage(bitmap, (rawValue))
                                }
                            }
                        }
                    }
                    // Freed after every successful scan, including frames that contain no barcode.
                    scanning = false
                }
                .addOnFailureListener { e ->
                    Logger2.debug("aiq---->条形码识别失败：${e.message}")
                    // A failed scan also frees the guard, so the next frame can be tried.
                    scanning = false
                }
                .addOnCompleteListener { scanner.close() }
            // result is the pending task, logged right away; nothing waits on it.
            Logger2.debug("aiq----->scan result = $result")
        }
    }

    /**
     * Volatile so that writes made in scanner listeners are seen by onPreviewFrame's early-return
     * check.
     */
    @Volatile
    private var scanning = false // 加锁，防止重复识别

    /**
     * Returns at once when an upload is already marked or the bitmap is null.
     */
    internal fun uploadDetectImage(bitmap: Bitmap?, barcode: String?) {
        if (uploadingImage) return
        bitmap ?: return
        uploadingImage = true
        // When collection is off, the flag set just above is reset so later calls are not blocked.
        if (!AiImageManager.isCollectPictureEnabled()) {
            AppLogger.getInstance().logMessage("开关配置不回传图片")
            uploadingImage = false
            return
        }
        ExecutorPools.getBoundedExecutor().execute {
            var fileName: String
            // Example: barcode "123" gives "123_" followed by the compact millisecond stamp and
            // ".jpg"; with no barcode, only the stamp and ".jpg" are used.
            fileName = if (barcode == null) {
                DateUtil.getCompactMillis() + ".jpg"
            } else {
                barcode + "_" + DateUtil.getCompactMillis() + ".jpg"
            }
            // The remote folder is "/images/collect/", then the lowercased account, then today's
            // compact date, then "/".
            var pathNamePrefix: String =
                RamStatic.valririoAccount.getAccount().toLowerCase()
            pathNamePrefix =
                "/images/collect/" + pathNamePrefix + "/" + DateUtil.getTodayCompactDate() + "/"
            // Progress is reported to a ProgressListener bound to this fragment.
            AiImageManager.uploadBitmap(
                fileName,
                pathNamePrefix,
                bitmap,
                ProgressListener(this)
            )
        }
    }

    // 取当前帧进行AI识别
    fun postDetectFrame() {
        // All checks run on the main thread, in order: active, paused, flag-driven pause, then a
        // recognition already in flight.
        binding.root.post {
            if (!this.isActive) return@post
            if (paused) {
                Logger2.debug("aiq---->已暂停识别")
                return@post // 已暂停识别
            }
            // While FeatureFlags.enabled is set, the pause layout is shown and paused becomes
            // true, so the user must tap continue before recognition resumes.
            if (FeatureFlags.enabled) {
                Logger2.debug("aiq---->模型更新中")
                binding.pauseLl.visibility = View.VISIBLE
                paused = true // 模型更新中，暂停识别
                return@post
            }
            if (recognizing) {
                Logger2.debug("aiq---->识别中")
                return@post // 正在识别中
            }
            // Set before the frame is fetched; every branch here that does not call recognize
            // clears it again.
            recognizing = true
            val frameBitmap = ProductCameraHelper.getFrameBitmap()
            if (frameBitmap != null) {
                if (AiImageManager.isAnyAiMode()) {
                    val mFoodBakeAiRequest: BaseAiRequest = FoodBakeAiRequest(
                        AppSettings.getThresholdValue() / 100f
                    )
                    mFoodBakeAiRequest.setBitmap(frameBitmap)
                    // Carries the start time to AiResponseListener along with this fragment.
                    val time = AtomicReference<Long?>()
                    time.set(System.currentTimeMillis())
                    AiRecognitionManager.recognize(
                        mFoodBakeAiRequest,
                        AiResponseListener(this, time)
                    )
                } else {
                    recognizing = false
                }
            } else {
                // With no frame available, the camera open is rescheduled 300 ms later, and the
                // guard is released.
                scheduleDetect()
                recognizing = false
            }
        }
    }

    @SuppressLint("InflateParams")
    internal fun drawAiResult(result: AiDetectResult) {
        if (!this.isActive) return
        // Scales model coordinates to the view; for example, a 1280-wide view over a default width
        // of 640 gives a scale of 2, so x = 100 is drawn at 200.
        val scaleWidth = binding.cameraView.width * 1.0f / AiImageManager.defaultWidth
        val scaleHeight = binding.cameraView.height * 1.0f / AiImageManager.defaultHeight
        Logger2.debug("AiDetectView.....scaleWidth=$scaleWidth....scaleHeight=$scaleHeight")

        val location = result.location
        val x = ((location.x + 0) * scaleWidth).toInt()
        val y = ((location.y + 0) * scaleHeight).toInt()
        val width: Int = (location.width * scaleWidth).toInt()
        val height = (location.height * scaleHeight).toInt()
        Logger2.debug("aiDetect.....开始绘制视图x=$x,y=$y,width=$width,height=$height")

        val rl = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(width, height)
        params.setMargins(x, y, 0, 0)
        rl.layoutParams = params
        // The box gets its outline drawable and a name label inside it.
        rl.background = requireActivity().getDrawable(R.drawable.ai_box_shape)

        val detectLayout =
            AiBoxNameLlBinding.inflate(
                LayoutInflater.from(context), null, false
            )

        // The label reads "未学习" with no candidates, the score text when it is below the threshold
        // (also toasted), or otherwise the product name, with "未知商品" when no SdkProduct is
        // attached.
        val productName: String = if (ListUtils.isEmpty(result.aiProducts)) {
            "未学习"
        } else {
            // Only the first candidate is checked, cast to AiProduct.
            if ((result.aiProducts[0] as AiProduct).confidence < confidenceThreshold) {
                Logger2.debug("aiq---->得分低于阈值：$confidenceThreshold，当前得分：${(result.aiProducts[0] as AiProduct).confidence}")
                (("得分低于阈值：" + (result.aiProducts[0] as AiProduct).confidence).also {
                    showToast(it)
                }
                    .toString())
            } else {
                val sdkProduct = (result.aiProducts[0] as AiProduct).sdkProduct
                if (sdkProduct != null) sdkProduct.name else "未知商品"

            }
        }
        detectLayout.nameTv.text = productName
        rl.addView(detectLayout.root)
        binding.detectResultRl.visibility = View.VISIBLE
        // Earlier boxes are removed, so at most one result box is shown at a time.
        binding.detectResultRl.removeAllViews()
        binding.detectResultRl.addView(rl)
    }

    /**
     * In any AI mode the model config is loaded and recognition is initialized with a
     * RecognitionListener; closed or unknown modes only show a toast.
     */
    private fun startAiRecognition() { // 初始化识别模型
        if (AiImageManager.isAnyAiMode()) {
            val config = AiImageManager.getRecognitionModel()
            AiRecognitionManager.initialize(
                requireActivity(),
                config, true,
                RecognitionListener(
                    config, this
                )
            )
        } else if (AiImageManager.isCloseMode()) {
            showToast("识别未开启，请进入系统设置->人工智能设置 开启")
        } else {
            showToast("未兼容的识别模式：" + AppConfig.aiRecognizeMode)
        }
    }

    /**
     * True when A's center, found with integer division, lies within B's edges inclusive; for
     * example, A (10,10,20,20) has center (20,20), which lies inside B (0,0,20,20).
     */
    fun isCenterInside(xA: Int, yA: Int, wA: Int, hA: Int, xB: Int, yB: Int, wB: Int, hB: Int): Boolean {
        val centerXA = xA + wA / 2
        val centerYA = yA + hA / 2
        return centerXA in xB..(xB + wB) && centerYA >= yB && centerYA <= yB + hB
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentAiQuickDetectBinding.inflate(
                inflater,
                container, false
            )
        // The fragment is registered on the bus here, so onAiEvent can receive events from this
        // point on.
        registerBus()
        binding.learningLl.setOnClickListener(this)
        binding.pauseIv.setOnClickListener(this)
        binding.continueDetectBtn.setOnClickListener(this)
        // Five taps turn debug mode on, and the counter resets 5 s later; the first tap after that
        // reset sets the count to 1 and turns debug mode off again.
        binding.debugTrigger.setOnClickListener { // 连续点击5次开启调试模式
            debugTapCount = debugTapCount + 1
            if (debugTapCount >= 5) {
                debugMode = true
                showToast("调试模式已开启")
                binding.root.postDelayed({ debugTapCount = 0 }, 5000)
            } else {
                debugMode = false
            }
        }
        return binding.root
    }

    /**
     * 是否在工作，条件有二：1.主页面显示；2.无其他Fragment显示
     */
    fun canDetect() : Boolean{
        // Detection works only inside EvvoVelTakeOrderActivity with no fragment shown on top;
        // the cast to BaseMainActivity relies on that activity type.
        return isActive && this.activity != null && activity is EvvoVelTakeOrderActivity
                && (activity as BaseMainActivity).topFragment == null
    }

    /**
     * Removing the pending detectRunnable stops a scheduled camera open from running after
     * destruction; the camera helper is then released.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingView?.stop()
        binding.root.removeCallbacks(detectRunnable)
        ProductCameraHelper.release()
    }

    override fun onResume() {
        super.onResume()
        // Deferred until after layout; it shows the overlay if an update is still running and
        // applies a pending restart request.
        binding.root.post {
            showLoadingView()
            if (restartDetect) {
                restartDetect = false
                scheduleDetect()
            }
        }
    }

    /**
     * Draws the guide first so detectArea is set before the camera opens, then turns on frame
     * forwarding.
     */
    private val detectRunnable = Runnable {
        Logger2.debug("aiq---->new ProductPreviewByUsb")
        drawDetectArea()
        ProductCameraHelper.openCamera(
            activity as BaseActivity, binding.cameraView,
            PreviewListener(this)
        )
        ProductCameraHelper.isForwardFrames = true
    }

    fun scheduleDetect() {
        // Debounce: calls within 300 ms of each other collapse into a single camera open.
        binding.root.removeCallbacks(detectRunnable)
        binding.root.postDelayed(detectRunnable, 300)
    }

    override fun onClick(v: View?) {
        // A null view or missing id is ignored.
        val viewId = v?.id ?: return
        if (viewId == R.id.learning_ll) {
            // Rapid repeat taps on the learning entry are ignored.
            if (ClickGuard.isFastClick()) return
            if (ProductCameraHelper.isRunning) {
                if (AiImageManager.isAnyAiMode()) {
                    // Recognition is paused while the learning page is open; its result listener
                    // unpauses whatever the result code.
                    paused = true
                    val learning = AiLearningFragment.newInstance()
                    learning.setResultListener { resultCode, data -> paused = false }
                    (activity as BaseActivity).pushFragment(learning, false)
                }
            } else {
                showToastRes(R.string.connect_camera_first)
            }
        } else if (viewId == R.id.pause_iv) {
            // Pause shows the overlay, and the continue button hides it again; both only change
            // the paused flag.
            binding.pauseLl.visibility = View.VISIBLE
            paused = true
        } else if (viewId == R.id.continue_detect_btn) {
            binding.pauseLl.visibility = View.GONE
            paused = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recognize mode is captured as text when the view is created.
        recognizeMode = AppConfig.aiRecognizeMode.toString()
        // The model is initialized only when none exists yet, so an existing model is reused by
        // later instances.
        if (AiRecognitionManager.model == null) {
            startAiRecognition()
        }
        // Every new view schedules the camera open, whatever happened with the model.
        scheduleDetect()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
