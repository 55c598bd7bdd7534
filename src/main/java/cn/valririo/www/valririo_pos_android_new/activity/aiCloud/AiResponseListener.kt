/*
 * Handles results from the recognizer for the quick-detect fragment. Each result is moved onto the
 * UI thread with binding.root.post. From there it takes the widest box, checks that the box's
 * centre falls inside the fragment's detect area, and looks up an enabled product whose barcode
 * equals the top category. A match becomes a drawn result plus a product callback, and anything
 * else becomes a toast or a hidden result panel. Every return from handleResponse clears
 * fragment.recognizing, and beepReady is set only when no boxes come back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import android.text.TextUtils
import android.view.View
import java.util.concurrent.atomic.AtomicReference
import ai.recognition.RecognizeListener
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.FoodBakeAiResponse
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.ai.AiDetectResult
import cn.valririo.www.vo.ai.AiLocation
import cn.valririo.www.vo.ai.AiProduct
import app.beldavo.AiImageManager
import app.beldavo.StudySyncManager
import log.Logger2
import app.log.AppLogger
import app.db.ProductDao

class AiResponseListener constructor(private val fragment: AiQuickDetectFragment, val time: AtomicReference<Long?>) :
    RecognizeListener {

    /**
     * Gets time and fragment as parameters, though onResult passes this class's own fields.
     */
    private fun handleResponse(
        time: AtomicReference<Long?>,
        fragment: AiQuickDetectFragment,
        response: BaseAiResponse
    ) {
        // time must already hold the start timestamp; a null value makes the !! throw before any
        // handling happens.
        Logger2.debug("tmx---->识别 耗时：${System.currentTimeMillis() - time.get()!!}")
        Logger2.debug("pospalai---->recognize success")
        // A result that arrives after pausing, or while detection is not allowed, is dropped
        // without touching the result panel.
        if (fragment.paused || fragment.canDetect() != true) {
            Logger2.debug("tmx---->已暂停识别222")
            fragment.recognizing = false
            return
        }
        // The cast assumes the recognizer always returns a FoodBakeAiResponse; any other subclass
        // throws ClassCastException.
        val foodBakeAiResponse = response as FoodBakeAiResponse
        val recBoxes = foodBakeAiResponse.recBoxes
        if (ListUtil.isNotEmpty(recBoxes)) {
            // 取宽度最大的识别框
            val recBox = recBoxes.maxByOrNull { (it.box[2] - it.box[0]) }
            // Index 0 of categories and scores is taken as the top candidate; the score is turned
            // into a percent, for example 0.87 becomes 87.
            val maxCategory = recBox!!.categories[0]
            val confidenceValue = recBox.scores[0] * 100
            //识别框需位于检测区域中心
            if (fragment.detectArea != null) {
                // Scales box coordinates from the AiImageManager default image size to the
                // on-screen camera view. If the view is twice as wide as defaultWidth, scaleX is 2
                // and x1 = 100 maps to left = 200.
                val scaleX = fragment.binding.cameraView.width.toFloat() / AiImageManager.defaultWidth
                val scaleY = fragment.binding.cameraView.height.toFloat() / AiImageManager.defaultHeight
                val left = (recBox.box[0] * scaleX).toInt()
                val top = (recBox.box[1] * scaleY).toInt()
                val width = ((recBox.box[2] - recBox.box[0]) * scaleX).toInt()
                val height = ((recBox.box[3] - recBox.box[1]) * scaleY).toInt()
                if (fragment.isCenterInside(
                        left,
                        top,
                        width,
                        height,
                        fragment.detectArea!!.left,
                        fragment.detectArea!!.top,
                        fragment.detectArea!!.width(),
                        fragment.detectArea!!.height()
                    ) != true
                ) {
                    // Off-centre boxes hide the previous result and skip the product lookup.
                    fragment.recognizing = false
                    Logger2.debug("tmx----->不在中心位置")
                    fragment.binding.detectResultRl.visibility = View.GONE
                    return
                }
            }
            // An empty category only toasts, then falls through to the shared reset at the bottom.
            if (TextUtils.isEmpty(maxCategory)) {
                fragment.showToast("请先学习再识别")
            } else {
                //查适配商品
                val sdkProduct: SdkProduct? = ProductDao.getInstance()
                    .searchOne("barcode=? AND enable=?", arrayOf(maxCategory, "1"))
                // When no enabled product matches, rows with enable = "-1" are counted; if any
                // exist, the study images for that barcode are deleted.
                if (sdkProduct == null) {
                    val count = ProductDao.getInstance()
                        .countRows("barcode=? AND enable=?", arrayOf(maxCategory, "-1"))
                    if (count > 0) {
                        //根据条码删除该商品的学习列表
                        StudySyncManager.deleteStudyImagesByBarcode(maxCategory)
                        fragment.showToast(
                            "识别找不到商品条码：${maxCategory}，已自动删除对应学习列表",
                        )
                    } else {
                        fragment.showToast("识别找不到商品条码：${maxCategory}")
                    }
                } else {
                    //适配商品成功
                    val aiProduct: AiProduct = AiProduct()
                    aiProduct.originalCategory = maxCategory
                    aiProduct.category = maxCategory
                    aiProduct.confidence = confidenceValue
                    Logger2.debug("tmx---->aiProduct = $aiProduct")
                    aiProduct.sdkProduct = sdkProduct
                    val aiProducts: MutableList<AiProduct> = mutableListOf()
                    aiProducts.add(aiProduct)

                    // 创建 AiDetectResult 实例
                    val detectResult: AiDetectResult = AiDetectResult(
                        AiLocation(
                            recBox.box[0].toFloat(),
                            recBox.box[1].toFloat(),
                            (recBox.box[2] - recBox.box[0]).toFloat(),
                            (recBox.box[3] - recBox.box[1]).toFloat()
                        ),
                        aiProducts
                    )
                    // confidenceThreshold is compared in the same percent units as
                    // confidenceValue.
                    if (confidenceValue >= fragment.confidenceThreshold) {
                        fragment.drawAiResult(detectResult)
                        AppLogger.getInstance().logMessage("${fragment.getLogTag()}AI识别：${sdkProduct.barcode}")
                        //条码回调
                        fragment.onProductDetected(sdkProduct)
                        //上传图片
                        fragment.uploadDetectImage(foodBakeAiResponse.foodBakeAiRequest.bitmap, sdkProduct.getBarcode())
                        fragment.recognizing = false
                        return
                    } else {
                        // A low-confidence frame is still uploaded, with a null barcode; only
                        // debug mode draws it, otherwise it falls through and the panel is hidden.
                        fragment.uploadDetectImage(foodBakeAiResponse.foodBakeAiRequest.bitmap, null)
                        if (fragment.debugMode) {
                            fragment.drawAiResult(detectResult)
                            fragment.recognizing = false
                            return
                        }
                    }
                }
            }
        } else {
            //没有识别到任何内容
            fragment.beepReady = true
        }

        // Reached for no boxes, empty category, unknown product or low confidence outside debug
        // mode.
        Logger2.debug("tmx---->识别不到内容")
        fragment.binding.detectResultRl.visibility = View.GONE
        fragment.recognizing = false
    }

    /**
     * 识别成功回调
     */
    override fun onResult(response: BaseAiResponse?) {
        // The !! runs inside the posted runnable, so a null response throws on the UI thread.
        fragment.binding.root.post {
            this.handleResponse(time, fragment, response!!)
        }
    }

    override fun error(errorMessage: String) {
        fragment.binding.root.post {
            fragment.showToast(errorMessage)
        }
        // Unlike the toast, this flag is cleared at once on the calling thread, before the posted
        // toast runs.
        fragment.recognizing = false
    }
}
