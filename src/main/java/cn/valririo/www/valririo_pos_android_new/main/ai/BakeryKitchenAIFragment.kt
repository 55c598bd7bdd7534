/*
 * Runs a camera-driven recognition screen for baked goods that turns each captured preview frame
 * into a list of Product rows, drawn boxes and a produce button. A frame is taken in doStartDetect
 * and sent to one of three detectors: a device reached through AiRecognizer, AppSession.recognize,
 * or AiManager.detect. Results come back through aiCallback into onDetectSuccess, which fills
 * detectResults and products. showDetectBoxes then draws the boxes and schedules
 * refreshProductList, which rebuilds the adapter and recomputes the weight range and button label
 * through resetResultView and updateButtonState. The stopDetect and identifying flags gate
 * doStartDetect, so only one frame is recognized at a time and detection pauses while learning,
 * replacing, producing or waiting for the device. The camera is opened 500 ms after onResume and
 * released in onPause and onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.main.ai

import app.beldavo.AiRegisterManager as AiImageService
import beldavo.AiImageSync
import beldavo.AiManager
import beldavo.SyncClient
import ai.recognition.CommonAiListener as AiInitCallback
import ai.recognition.FoodRecognizer as AiModel
import ai.recognition.RecognizeListener as AiRequestCallback
import ai.recognition.AiRecognitionManager as AppSession
import ai.model.ModelDescriptor
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kitchen.display.KdsApiRequests
import app.callback.ResultCallback
import camera.PreviewCallback as CameraCallback
import camera.ProductCameraHelper as CameraHelper
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.AiEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDataLoadingView
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearnedListFragment
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentBakeryKitchenAiBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.DialogDishTransferMul
import cn.valririo.www.valririo_pos_android_new.main.MainActivity
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.SoundPlayer
import cn.valririo.www.util.SpeechPlayer as ToastUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.ai.AiDetectResult
import cn.valririo.www.vo.ai.AiLocation
import cn.valririo.www.vo.ai.AiProduct
import cn.valririo.www.vo.ai.AiRespondData
import com.pospalai.bean.RecBox
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FoodBakeAiRequest
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.FoodBakeAiResponse
import config.AppSettings as AppConfig
import app.config.RamStatic
import app.db.LearnedListManager
import app.db.ProductDao
import app.db.ProductAiQualityControlTable
import com.squareup.otto.Subscribe
import log.Logger2 as Logger
import app.log.SdkLogger
import app.prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.kds.widget.GestureLogRepository
import app.kds.widget.ScaleWeightDisplay
import app.ai.parse.CalcRodsUsbClient as AiRecognizer
import bakery.popup.BakeryProductAdapter as RecommendAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * 烘焙厨房AI识别Fragment
 */
class BakeryKitchenAIFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Built from AiManager.rootPath when the companion object is first initialized.
         */
        private val BAKE_PRODUCED_IMAGE_DIR = AiManager.rootPath + "/bakeproducedimage/"
    }

    /**
     * Holds the last frame grabbed in doStartDetect. It is kept after detection so that
     * uploadAndSave and learnProduct work on the same frame the current products came from.
     */
    private var bitmap: Bitmap? = null
    /**
     * Set by okBtn when its label is the produce-and-study one and there is a single detection.
     * Cleared by resetState and learnProduct, and read from outside through isPendingLearn.
     */
    private var pendingLearn = false
    /**
     * Set through setSelectedProduct when a row is tapped for replacement in auto-transfer mode.
     * Cleared by resetState and replaceWithSdkProduct.
     */
    internal var selectedProduct: Product? = null
    private lateinit var binding: FragmentBakeryKitchenAiBinding
    private var loadingView: AiDataLoadingView? = null
    private lateinit var bakeryAiProductAdapter: BakeryAiProductAdapter
    /**
     * When non-null, showDetectBoxes shows the checked marker only on the box at this index.
     * onDetectSuccess resets it to null for every new result.
     */
    private var checkedPosition: Int? = null
    /**
     * Recomputed by resetResultView. It is true when any product is flagged unstandard, and then
     * updateButtonState switches to a forced label.
     */
    private var hasUnStandard: Boolean = false

    private var warningDialog: WarningDialogFragment? = null
    /**
     * Top-left corner of the detect area, written by drawDetectArea (zero when no area is drawn).
     * showDetectBoxes adds it to every scaled box position so the boxes line up with the drawn
     * area.
     */
    private var offsetX = 0
    private var offsetY = 0
    /**
     * While true, doStartDetect does nothing. It is set for learning, device connection,
     * production, auto-complete and replacement, and cleared when the device is ready, a learning
     * screen returns, production finishes or refresh is pressed.
     */
    private var stopDetect = false
    private var replaced = false//是否是做完菜后的重新排列

    /**
     * Prevents overlapping recognitions. doStartDetect sets it, and every error, success and
     * early-exit path clears it again.
     */
    private var identifying = false
    private var destroyed = false
    private var logTag = "BakeryKitchenAIFragment "
    /**
     * onDetectSuccess replaces this with the result's own list object, not a copy. resetState
     * clears the list currently held.
     */
    private var detectResults = ArrayList<AiDetectResult>(1)
    private val pendingDetectResults: List<AiDetectResult> = ArrayList(1)
    /**
     * Holds one Product per detected item. The same list object is handed to each
     * BakeryAiProductAdapter, so in-place edits are followed by notifyDataSetChanged.
     */
    private var products = ArrayList<Product>(1)

    /**
     * Keyed by each detection's top category. Each value holds the distinct candidate categories
     * gathered from every detection with that top category, and onReplace turns them into
     * suggestions.
     */
    private var candidateCategories: MutableMap<String, MutableList<String>> = HashMap()
    /**
     * Started in bindWeightInput to write the live weight into currentSumWeightTv, suspended by
     * setLocked, and stopped in onDestroyView.
     */
    private var scaleHelper: ScaleWeightDisplay? = ScaleWeightDisplay()
    /**
     * Loaded from AppSettings in onViewCreated and rewritten, together with the stored setting, by
     * setProduceType.
     */
    private var produceType = 1
    /**
     * Raw boxes from the latest AppSession recognition. learnProduct teaches the model using only
     * the first of them.
     */
    private var recBoxes: ArrayList<RecBox> = ArrayList()

    /**
     * Shared by the device path and the AppSession path. Both results are handed to the activity's
     * UI thread; if the fragment has no activity at that moment, the result is dropped.
     */
    private val aiCallback = object : AiRecognizer.ResponseCallback {
        override fun error(msg: String) {
            activity?.runOnUiThread { onDetectError(msg) }
        }

        override fun success(aiRespondData: AiRespondData?) {
            activity?.runOnUiThread { onDetectSuccess(aiRespondData) }
        }
    }

    /**
     * Posted 100 ms after the boxes are drawn, so the product list is rebuilt after the box views
     * are added.
     */
    private var detectRunnable: Runnable = Runnable { refreshProductList() }
    /**
     * Sums of the per-product quality-control weight ranges, rebuilt in resetResultView. Both stay
     * zero when no product has a range.
     */
    private var minWeight: BigDecimal = BigDecimal.ZERO
    private var maxWeight: BigDecimal = BigDecimal.ZERO
    /**
     * Action code passed to uploadAndSave when producing. updateButtonState resets it to 2, 4 or 3
     * on every call, and cancelBtn sets 5 just before one produce.
     */
    private var actionAfterRecognize = 2

    /**
     * Shows the message and ends the current attempt. No new recognition is started here.
     */
    private fun onDetectError(msg: String) {
        showToast(msg)
        identifying = false
        setIdentifying(false)
    }

    /**
     * Results are applied only while the camera view is shown and detection is not paused;
     * otherwise only identifying is cleared. resetState first wipes the previous results and
     * redraws an empty screen.
     */
    private fun onDetectSuccess(data: AiRespondData?) {
        setIdentifying(false)
        if (binding.cameraView.isShown && !isStopDetect()) {
            resetState()
            if (data == null) {
                showToastRes(R.string.please_learn_first)
                identifying = false
                return
            }
            if (ListUtil.isEmpty(data.aiResults)) {
                showToast(getString(R.string.please_rearrange))
                identifying = false
                return
            }
            checkedPosition = null
            candidateCategories.clear()
            products.clear()
            // The cast requires aiResults to be an ArrayList at runtime. The list is held by
            // reference, not copied.
            detectResults = data.aiResults as ArrayList<AiDetectResult>
            // Counts detections per top category. For example, detections A, A, B, A give {A:3,
            // B:1}, which later become three A rows and one B row. Row order follows HashMap
            // iteration, not detection order.
            val categories = HashMap<String, Int>()
            val sdkProducts = HashMap<String, SdkProduct>()
            for (detectResult in detectResults) {
                // Only the first aiProducts entry decides the category, so every detection must
                // carry at least one entry.
                val s: String = detectResult.aiProducts[0].category
                bindSdkProduct(s, detectResult, sdkProducts)
                if (categories.containsKey(s)) {
                    val count = categories[s]!!
                    categories[s] = count + 1
                } else {
                    // A category's candidate list is created only on its first occurrence. Later
                    // detections with the same category add to that same list, and contains()
                    // keeps it free of duplicates.
                    candidateCategories[s] = ArrayList()
                    categories[s] = 1
                }
                if (ListUtil.isNotEmpty(detectResult.candidateProducts)) {
                    val candidates = candidateCategories[s]
                    for (candidate in detectResult.candidateProducts) {
                        if (!candidates!!.contains(candidate.category)) {
                            candidates.add(candidate.category)
                        }
                    }
                }
            }
            if (categories.size > 0) {
                for (entry in categories.entries) {
                    // Looks up an enabled product whose barcode equals the category with line
                    // breaks stripped.
                    var product = ProductDao.getInstance().searchOne(
                        "barcode=? AND enable=?",
                        arrayOf(AiImageService.stripLineBreaks(entry.key), "1")
                    )
                    // In auto-transfer mode, an unmatched category falls back to any enabled
                    // product, so the detection still yields rows.
                    if (product == null && KdsRuntimeConfig.autoTransferDishEnabled) {
                        product = ProductDao.getInstance().searchOne("enable=?", arrayOf("1"))
                    }
                    if (product != null) {
                        // Adds one row with quantity ONE per detection counted for the category.
                        // Categories containing "#10" mark each of their rows unstandard, matching
                        // the red boxes drawn in showDetectBoxes.
                        for (j in 1..entry.value) {
                            val product2 = Product(product, BigDecimal.ONE)
                            if (entry.key.contains("#10")) {
                                product2.isUnStandard = true
                            }
                            products.add(product2)
                        }
                        continue
                    }
                    // A category with no usable product yields no rows; showProductStatus explains
                    // why in a toast.
                    showProductStatus(entry.key)
                }
            } else {
                showToast(getString(R.string.calculate_rods_detect_fail))
            }
            // showDetectBoxes draws the boxes and schedules refreshProductList, which fills the
            // list and updates the button.
            showDetectBoxes()
            identifying = false
            return
        }
        identifying = false
    }

    /**
     * Attaches the enabled product matching barcode to the detection's first aiProduct, so
     * uploadAndSave can key crop paths by uid. The map caches hits, so repeated detections of one
     * category query the database once. A miss is not cached, so it is looked up again for each
     * repeat.
     */
    private fun bindSdkProduct(
        barcode: String,
        aiDetectResult: AiDetectResult,
        sdkProductMap: MutableMap<String, SdkProduct>
    ) {
        if (sdkProductMap.containsKey(barcode)) {
            if (aiDetectResult.aiProducts[0] != null) {
                aiDetectResult.aiProducts[0].sdkProduct = sdkProductMap[barcode]
            }
        } else {
            val product = ProductDao.getInstance().searchOne(
                "barcode=? AND enable=?",
                arrayOf(AiImageService.stripLineBreaks(barcode), "1")
            )
            if (product != null) {
                sdkProductMap[barcode] = product
                if (aiDetectResult.aiProducts[0] != null) {
                    aiDetectResult.aiProducts[0].sdkProduct = product
                }
            }
        }
    }

    /**
     * Shows a progress view only while foodBakeRecognition reports updating and no view is already
     * shown. The method is synchronized, so two events cannot both pass the null check. Either
     * callback removes the view and nulls loadingView so a later event can show it again, and
     * success also clears the updating flag.
     */
    @Synchronized
    private fun showDetectLoading() {
        val isShow = AppSession.foodBakeRecognition?.isUpdating() ?: false
        if (isShow && loadingView == null) {
            binding.contentRl.visibility = View.VISIBLE
            binding.contentRl.removeAllViews()
            loadingView = LayoutInflater.from(context).inflate(R.layout.layout_ai_progress, null) as AiDataLoadingView
            loadingView!!.start(loadingView, object : ResultCallback {
                override fun error(msg: String) {
                    activity?.runOnUiThread {
                        showToast(msg)
                        binding.contentRl.removeAllViews()
                        binding.contentRl.visibility = View.GONE
                        loadingView!!.stop()
                        loadingView = null
                    }
                }

                override fun success() {
                    activity?.runOnUiThread {
                        showToastRes(R.string.sync_success)
                        binding.contentRl.removeAllViews()
                        binding.contentRl.visibility = View.GONE
                        AppSession.foodBakeRecognition!!.setUpdating(false)
                        loadingView!!.stop()
                        loadingView = null
                    }
                }
            })
            binding.contentRl.addView(loadingView)
        }
    }

    /**
     * Removing the pending start first keeps a delayed start from onResume from reopening the
     * camera after it has been released.
     */
    private fun stopCameraDetect() {
        rootView?.removeCallbacks(refreshRunnable)
        CameraHelper.release()
    }

    /**
     * Rebuilds the result panel from products. For example, two rows with ranges 50–60 and 80–90
     * show 130–150. An empty list shows the custom layout and a count of 0 instead. The method
     * always ends with updateButtonState so the label follows the new range.
     */
    private fun resetResultView() {
        hasUnStandard = false
        minWeight = BigDecimal.ZERO
        maxWeight = BigDecimal.ZERO
        binding.standardWeightSumTv.text = getString(R.string.null_str)
        if (ListUtil.isNotEmpty(products)) {
            binding.okBtn.visibility = View.VISIBLE
            // cancelBtn is only made visible in pre-produce mode.
            if (isPreProduce()) {
                binding.cancelBtn.visibility = View.VISIBLE
            }
            binding.customLayout.visibility = View.GONE
            binding.detectBoxRl.visibility = View.VISIBLE
            binding.dishQtyTv.text = getString(R.string.ai_recognize_dish_qty, products.size)
            binding.dishNullRv.visibility = View.GONE
            for (product2 in products) {
                if (product2.isUnStandard) {
                    hasUnStandard = true
                }
                // 累加标准重量范围
                val qualityControl = ProductAiQualityControlTable.getByProductUid(product2.sdkProduct.uid)
                if (qualityControl != null) {
                    minWeight = minWeight.add(qualityControl.weightMinValue)
                    maxWeight = maxWeight.add(qualityControl.weightMaxValue)
                }
            }
            // When both sums stay zero, the range text keeps the null_str placeholder.
            if (minWeight.compareTo(BigDecimal.ZERO) > 0 || maxWeight.compareTo(BigDecimal.ZERO) > 0) {
                binding.standardWeightSumTv.text = getString(
                    R.string.dish_standard_weight_scope,
                    DecimalUtil.formatDefault(minWeight), DecimalUtil.formatDefault(maxWeight)
                )
            }
        } else {
            binding.customLayout.visibility = View.VISIBLE
            binding.okBtn.visibility = View.GONE
            binding.cancelBtn.visibility = View.GONE
            binding.detectBoxRl.visibility = View.GONE
            binding.dishQtyTv.text = getString(R.string.ai_recognize_dish_qty, 0)
            binding.dishNullRv.visibility = View.VISIBLE
        }
        updateButtonState()
    }

    private val refreshRunnable = Runnable { startDetectCamera() }
    /**
     * Removing before posting keeps a single pending camera start, so repeated resumes open the
     * camera once, 500 ms after the last one.
     */
    private fun scheduleRefresh() {
        rootView.removeCallbacks(refreshRunnable)
        rootView.postDelayed(refreshRunnable, 500L)
    }

    /**
     * Installs a fresh adapter over the same products list, updates the panel, then lets
     * speakAndAdvance decide whether to auto-produce or speak a warning.
     */
    private fun refreshProductList() {
        binding.productRv.let {
            bakeryAiProductAdapter = BakeryAiProductAdapter(products, itemClickListener)
            binding.productRv.adapter = bakeryAiProductAdapter
            binding.productRv.visibility = View.VISIBLE
            resetResultView()
            speakAndAdvance()
        }
    }

    /**
     * Clears the replaced flag and the old boxes. With no products, only an empty adapter and
     * panel are installed.
     */
    private fun showDetectBoxes() {
        replaced = false
        binding.detectBoxRl.removeAllViews()
        if (ListUtil.isEmpty(products)) {
            bakeryAiProductAdapter = BakeryAiProductAdapter(products, itemClickListener)
            binding.productRv.adapter = bakeryAiProductAdapter
            resetResultView()
        } else {
            val viewWidth = binding.cameraView.width.toFloat()
            val viewHeight = binding.cameraView.height.toFloat()
            // 识别坐标到预览控件的缩放比例
            val scaleWidth = viewWidth / AiManager.defaultWidth
            val scaleHeight = viewHeight / AiManager.defaultHeight
            Logger.info("AiDetectView.....scaleWidth=$scaleWidth....scaleHeight=$scaleHeight")
            if (ListUtil.isNotEmpty(detectResults)) {
                for ((index, result) in detectResults.withIndex()) {
                    val location = result.location
                    val left = offsetX + (location.x * scaleWidth).toInt()
                    val top = offsetY + (location.y * scaleHeight).toInt()
                    val boxWidth = (location.width * scaleWidth).toInt()
                    val boxHeight = (location.height * scaleHeight).toInt()
                    // Categories containing "#10" use the red box layout, as their rows are
                    // flagged unstandard in onDetectSuccess.
                    val unStandard = result.aiProducts.getOrNull(0)?.category?.contains("#10") == true
                    val layoutId = if (unStandard) {
                        R.layout.bakery_kitchen_detect_box_item_red
                    } else {
                        R.layout.bakery_kitchen_detect_box_item
                    }
                    val boxView = layoutInflater.inflate(layoutId, null) as RelativeLayout
                    if (checkedPosition != null) {
                        val checkedIv = boxView.findViewById<ImageView>(R.id.checked_iv)
                        checkedIv.visibility = if (checkedPosition == index) View.VISIBLE else View.GONE
                    }
                    val layoutParams = RelativeLayout.LayoutParams(boxWidth, boxHeight)
                    layoutParams.setMargins(left, top, 0, 0)
                    boxView.layoutParams = layoutParams
                    binding.detectBoxRl.addView(boxView)
                }
                // Hides the list while the boxes are shown. detectRunnable then shows the list
                // again and, through resetResultView, keeps detectBoxRl visible.
                binding.productRv.visibility = View.GONE
                binding.customLayout.visibility = View.GONE
                binding.detectBoxRl.visibility = View.VISIBLE
                // Removing before posting leaves only one pending list refresh when boxes are
                // redrawn quickly.
                binding.detectBoxRl.removeCallbacks(detectRunnable)
                binding.detectBoxRl.postDelayed(detectRunnable, 100L)
            } else {
                // Rows without detection results (possible when products was filled separately)
                // only get their panel refreshed.
                resetResultView()
            }
        }
    }

    /**
     * Pauses detection for the whole produce step. In immediate mode the transfer dialog gets a
     * copy of the rows, because produceWithPicture clears products right after. With no rows, only
     * the panel is refreshed.
     */
    private fun startProduce() {
        if (ListUtil.isNotEmpty(products)) {
            stopDetect = true
            System.currentTimeMillis()
            ArrayList<Product>(products.size)
            System.currentTimeMillis()
            // This generated id becomes the base file name of the saved frame.
            val pictureId = DecimalUtil.generateLongId()
            if (!isPreProduce()) {
                val dialogDishTransferMul = DialogDishTransferMul.create(context)
                val arrayList = ArrayList<Product>()
                arrayList.addAll(products)
                dialogDishTransferMul?.products = arrayList
                dialogDishTransferMul?.show()
            }
            produceWithPicture(pictureId.toString())
        } else {
            resetResultView()
        }
    }

    /**
     * uploadAndSave must run before products.clear, because it reads products and detectResults
     * for the log request. The scale is then unlocked, the panel emptied and detection resumed.
     */
    private fun produceWithPicture(str: String) {
        uploadAndSave("/images/bakeProduced/", str, actionAfterRecognize)
        setLocked(false)
        products.clear()
        resetResultView()
        bakeryAiProductAdapter.notifyDataSetChanged()
        stopDetect = false
        replaced = false
    }

    /**
     * In auto-transfer mode nothing happens here. With pre-produce auto-complete, it beeps, speaks
     * the row names and presses okBtn after one second; otherwise the unstandard warning is
     * checked after 600 ms.
     */
    private fun speakAndAdvance() {
        if (KdsRuntimeConfig.autoTransferDishEnabled) {
            return
        }
        if (AppSettings.isAIProducePreAutoComplete() && isPreProduce()) {
            SoundPlayer.getInstance().play(activity, R.raw.beep)
            var productName = ""
            for (product in products) {
                // Builds the spoken text. For example, rows A and B give "A、B、" followed by the
                // fixed suffix; a row without a product contributes "null".
                productName = productName + (if (product.sdkProduct == null) "null" else product.sdkProduct?.name) + "、"
            }
            productName = productName + "出品成功"
            ToastUtil.speak(activity, productName)
            stopDetect = true
            binding.okBtn.postDelayed({
                performProduceClick()
            }, 1000)
            return
        }
        binding.currentSumWeightTv.postDelayed({
            speakUnStandardWarning()
        }, 600)
    }

    /**
     * Does nothing if the fragment is no longer active when the delayed press fires. The press
     * goes through onClick, so the fast-click guard still applies.
     */
    private fun performProduceClick() {
        if (isActive()) {
            binding.okBtn.performClick()
        }
    }

    /**
     * && binds tighter than ||, so this is true for type 2, or for type 3 with manual type 2.
     */
    private fun isPreProduce(): Boolean {
        return AppSettings.getAiProduceType() == 2 ||
                AppSettings.getAiProduceType() == 3 && AppSettings.getManualAiProduceType() == 2
    }

    /**
     * Updates both tabs, stores the manual choice in AppSettings and recomputes the button, whose
     * label and action depend on isPreProduce.
     */
    private fun setProduceType(type: Int) {
        binding.aiProduceAtOnceTv.isActivated = type == 1
        binding.aiProducePreTv.isActivated = type == 2
        produceType = type
        AppSettings.setManualAiProduceType(type)
        updateButtonState()
    }

    /**
     * Speaks only when rows exist and okBtn shows one of the two forced labels, which
     * updateButtonState sets for an out-of-range weight or an unstandard row.
     */
    private fun speakUnStandardWarning() {
        if (!isActive()) return
        if (!ListUtil.isNotEmpty(products)) return
        if (binding.okBtn.text.toString() == getString(R.string.dish_produce_fore) ||
            binding.okBtn.text.toString() == getString(R.string.dish_produce_fore_pre)
        ) {
            val string = getString(R.string.un_standard_speech_synthesis)
            SdkLogger.getInstance().debug("speechSynthesis:$string")
            ToastUtil.speak(activity, string)
        }
    }

    /**
     * dirPrefix is the remote directory prefix, fileBaseName the file base name and action the action code. Nothing
     * is saved or reported unless a frame was captured and it produced detection results. The path
     * is prefix + lowercase account + "/" + date string + "/".
     */
    private fun uploadAndSave(dirPrefix: String, fileBaseName: String, action: Int) {
        if (bitmap != null && ListUtil.isNotEmpty(detectResults)) {
            val fileName = "$fileBaseName.jpg"
            Logger.info("jcs---->fileName = $fileName")
            // Copies the results, so the crops and log entries are not affected if detectResults
            // is cleared later.
            val aiDetectResults = ArrayList(detectResults)
            val directory =
                dirPrefix + RamStatic.valririoAccount.account.lowercase(Locale.getDefault()) + File.separator + DateUtil2.getTodayDate() + File.separator
            AiManager.saveAndMarkImage(
                bitmap,
                false,
                fileName,
                directory,
                aiDetectResults,
                null,
                null,
                null
            )
            // The weight is parsed from the displayed text. The state is -1 when updateButtonState
            // marked the weight out of range, otherwise 1.
            GestureLogRepository.recognizeTotalWeight = DecimalUtil.parseDecimalOrZero(binding.currentSumWeightTv.text.toString())
            GestureLogRepository.recognizeWeightState =
                if (binding.currentSumWeightLl.isActivated) -1 else 1
            GestureLogRepository.recognizeImageUrl = "$directory$fileName"
            // The map is rebuilt on every call and keyed by product uid, so several detections of
            // one product keep only the last crop path.
            GestureLogRepository.recognizeItemImageUrlMap.clear()
            for (aiDetectResult in aiDetectResults) {
                val directory2 =
                    "/images/bakeProducedCut/" + RamStatic.valririoAccount.account.lowercase(Locale.getDefault()) + File.separator + DateUtil2.getTodayDate() + File.separator
                // The crop file name is the URL-encoded image name of the detection's top
                // category.
                val encode = URLEncoder.encode(
                    AiManager.toImageName(aiDetectResult.aiProducts[0]?.category),
                    "UTF-8"
                )
                AiManager.saveCutImage(encode, directory2, bitmap, aiDetectResult)
                aiDetectResult.aiProducts[0]?.sdkProduct?.uid?.let { GestureLogRepository.recognizeItemImageUrlMap[it] =
                    "$directory2$encode" }
            }
            // Logs are sent for action 1 (the refresh button) or in pre-produce mode. The last
            // argument is 2 in pre-produce mode and 1 otherwise.
            if (action == 1 || isPreProduce()) {
                KdsApiRequests.createRecognizeProductLogsRequest(
                    products, action, GestureLogRepository.recognizeTotalWeight,
                    GestureLogRepository.recognizeWeightState, GestureLogRepository.recognizeImageUrl,
                    GestureLogRepository.recognizeItemImageUrlMap,
                    if (isPreProduce()) 2 else 1
                )
            }
        }
    }

    /**
     * Clears the learning state, selection and results. showDetectBoxes with no rows then installs
     * an empty adapter and panel.
     */
    private fun resetState() {
        pendingLearn = false
        selectedProduct = null
        detectResults.clear()
        products.clear()
        showDetectBoxes()
    }

    /**
     * Encodes the frame as a JPEG at quality 100 and sends it; the result arrives through
     * aiCallback. If no device is connected, a connection is started (which pauses detection) and
     * this attempt ends.
     */
    private fun sendBitmapToDevice(bitmap: Bitmap) {
        if (AiRecognizer.getInstance().isConnected()) {
            try {
                val bytes =
                    ByteArrayOutputStream().use { it.also { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray() }
                AiRecognizer.getInstance().detect(bytes, aiCallback)
            } catch (e: IOException) {
                identifying = false
                setIdentifying(false)
            }
        } else {
            startUsbDetect()
            setIdentifying(false)
            identifying = false
        }
    }

    /**
     * The argument becomes the learning mode: 0 from learnBtn, 1 from unStandardLearnBtn. When
     * only the learned list may be shown, that list opens. Otherwise the camera must be running,
     * and detection is paused before a learning screen is pushed; the result listeners resume it.
     * Without AI mode or a connected device, a connection is started instead.
     */
    private fun startLearn(i: Int) {
        if (ClickGuard.isFastClick()) return
        if (AppConfig.showAiLearnedList && !AppConfig.allowAiLearn) {
            (activity as BaseActivity).pushFragment(AiLearnedListFragment.newInstance(), false)
        } else if (CameraHelper.isRunning) {
            if (AiManager.isAnyAiMode()) {
                stopDetect = true
                val bVar = AiLearningFragment.newInstance()
                bVar.learningMode = i
                bVar.setResultListener { resultCode, intent -> onLearnListResult(resultCode, intent) }
                (activity as BaseActivity).pushFragment(bVar, false)
            } else if (AiRecognizer.getInstance().isConnected()) {
                stopDetect = true
                val aiLearningFragment = AiLearningFragment()
                aiLearningFragment.setResultListener { resultCode, intent -> onLearningResult(resultCode, intent) }
                (activity as BaseActivity).pushFragment(aiLearningFragment, false)
            } else {
                startUsbDetect()
            }
        } else {
            showToastRes(R.string.connect_camera_first)
        }
    }

    private fun onLearnListResult(i: Int, intent: Intent?) {
        stopDetect = false
    }

    private fun onLearningResult(i: Int, intent: Intent?) {
        stopDetect = false
    }

    /**
     * Called once per GestureLogRepository.aiInited flag from onViewCreated. In AI mode AppSession
     * is initialized with callbacks that ignore the outcome; otherwise the device connection is
     * started.
     */
    private fun initAiModel() {
        if (AiManager.isAnyAiMode()) {
            val model = AiManager.getRecognitionModel()
            SdkLogger.getInstance().debug(logTag, "recognitionV4 initAi start:")
            AppSession.initialize(
                requireContext(), model, true, object : AiInitCallback {
                    override fun onModelReady(model: ModelDescriptor) {
                    }

                    override fun success() {
                    }

                    override fun error(msg: String?) {
                    }
                }
            )
        } else {
            startUsbDetect()
        }
    }

    /**
     * Detection stays paused until onUsbStateChanged reports a state that resumes it.
     */
    private fun startUsbDetect() {
        stopDetect = true
        AiRecognizer.getInstance().connect(usbListener)
    }

    private val usbListener = AiRecognizer.ConnectionCallback { ready, inserted ->
        onUsbStateChanged(ready, inserted)
    }

    /**
     * Ready and inserted, or inserted but not ready, both resume detection. Not inserted shows a
     * warning dialog; the warningDialog field is set until the dialog is confirmed or cancelled,
     * so repeated reports do not stack dialogs.
     */
    private fun onUsbStateChanged(ready: Boolean, inserted: Boolean) {
        if (ready && inserted) {
            stopDetect = false
        } else if (!inserted) {
            if (warningDialog == null) {
                warningDialog = WarningDialogFragment.withMessage(getString(R.string.please_insert_usb_rods))
                warningDialog?.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                    }

                    override fun onConfirmed() {
                        warningDialog = null
                    }

                    override fun onCancelled() {
                        warningDialog = null
                    }
                })
                warningDialog?.showInActivity(activity as BaseActivity)
            }
        } else if (!ready) {
            stopDetect = false
        }
    }

    /**
     * Handles bus events by type: 6 uploads the model, 5 downloads it, 7 shows the progress view
     * on the UI thread unless the view is destroyed, 8 runs the learned list's pending command,
     * and 10 redraws the detect area. Other types are ignored.
     */
    @Subscribe
    fun onAiEvent(aiEvent: AiEvent) {
        if (aiEvent.type == 6) {
            SyncClient.uploadModel(AiManager.getRecognitionModel())
        } else if (aiEvent.type == 5) {
            SyncClient.downloadModel(false, AiManager.getRecognitionModel(), object : SyncClient.SyncCallback {
                override fun onSuccess() {
                }

                override fun onError(msg: String) {
                }
            })
        } else if (aiEvent.type == 7) {
            if (!destroyed) {
                requireActivity().runOnUiThread { showDetectLoading() }
            }
        } else if (aiEvent.type == 8) {
            LearnedListManager.getInstance().processPendingCommand()
        } else if (aiEvent.type == 10) {
            activity?.runOnUiThread { drawDetectArea() }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Outside auto-transfer mode, okBtn always produces.
            R.id.okBtn -> {
                if (ClickGuard.isFastClick()) return
                // 自动传菜模式下按按钮文字决定出品或学习
                if (KdsRuntimeConfig.autoTransferDishEnabled) {
                    // The label set by updateButtonState decides the action. Produce-and-study is
                    // refused for more than one detection, because learnProduct teaches only the
                    // first box; otherwise it marks pendingLearn and opens the main menu.
                    val text = binding.okBtn.text
                    if (text == getString(R.string.dish_produce) ||
                        text == getString(R.string.dish_produce_fore)
                    ) {
                        startProduce()
                    } else if (text == getString(R.string.dish_produce_and_study)) {
                        if (detectResults.size > 1) {
                            showToastRes(R.string.not_study_mul_war)
                            return
                        }
                        pendingLearn = true
                        openMainMenu()
                    }
                    return
                }
                startProduce()
            }

            R.id.cancelBtn -> {
                if (ClickGuard.isFastClick()) return
                // Code 5 applies to this one produce only, because produceWithPicture ends in
                // updateButtonState, which resets the action to 2, 4 or 3.
                actionAfterRecognize = 5
                startProduce()
            }

            R.id.addBtn -> {
                if (ClickGuard.isFastClick()) return
                openSellPage(null)
            }

            R.id.learnBtn -> {
                if (ClickGuard.isFastClick()) return
                checkAuthAndLearn(0)
            }

            R.id.menu_study_list_btn -> {
                val fragment = AiLearnedListFragment.newInstance()
                (activity as BaseActivity?)!!.pushFragment(fragment, false)
            }

            R.id.unStandardLearnBtn -> {
                if (ClickGuard.isFastClick()) return
                checkAuthAndLearn(1)
            }

            R.id.refreshBtn -> {
                // The refresh button has its own 3-second guard. It saves the current frame under
                // the redetect path with action 1, which also sends a log, then clears the rows
                // and starts a new detection.
                if (ClickGuard.isFastClick("refreshBtn", 3000)) return
                stopDetect = false
                replaced = false
                val aProduceBmp = DateUtil2.getCompactDateTime()
                uploadAndSave("/images/redetectClick/", aProduceBmp, 1)
                products.clear()
                resetResultView()
                postDetect()
            }
        }
    }

    private fun checkAuthAndLearn(type: Int) {
        // 学习前需要收银员权限
        if (!RamStatic.hasCashierAuth(1758007930786364764L)) {
            // Without that cashier permission, an auth dialog is shown, and learning starts only
            // after a successful login; cancelling does nothing.
            val newInstance = AuthDialogFragment.newInstance(1758007930786364764L)
            newInstance.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    startLearn(type)
                }

                override fun onCancel() {
                }
            })
            newInstance.show(this)
        } else {
            startLearn(type)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView must be set here, because scheduleRefresh and postDetect post through it.
        binding = FragmentBakeryKitchenAiBinding.inflate(layoutInflater)
        rootView = binding.root
        destroyed = false
        Logger.info("jcs----> BakeryKitchenAIFragment onCreateView")
        AiImageSync.setCallback(null)
        return rootView
    }

    /**
     * Releases the camera and stops the scale. destroyed keeps event type 7 from touching views
     * afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopCameraDetect()
        scaleHelper?.stop()
        destroyed = true
        Logger.info("jcs----> BakeryKitchenAIFragment onDestroyView")
    }

    override fun onPause() {
        // Releasing before super also cancels any camera start still pending from onResume.
        stopCameraDetect()
        super.onPause()
    }

    override fun onResume() {
        // The camera opens 500 ms later through refreshRunnable, and stopCameraDetect cancels it
        // if the fragment pauses first.
        scheduleRefresh()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info("jcs----> BakeryKitchenAIFragment onViewCreated")

        // 设置点击事件
        binding.okBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.refreshBtn.setOnClickListener(this)
        binding.addBtn.setOnClickListener(this)
        binding.learnBtn.setOnClickListener(this)
        binding.unStandardLearnBtn.setOnClickListener(this)
        binding.menuStudyListBtn.setOnClickListener(this)
        binding.backBtn.setOnClickListener { openMainMenu() }

        binding.scaleLockTv.setOnClickListener { setLocked(true) }
        binding.scaleUnLockTv.setOnClickListener { setLocked(false) }
        binding.productRv.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        binding.dishQtyTv.text = getString(R.string.ai_recognize_dish_qty, 0)
        produceType = AppSettings.getManualAiProduceType()

        if (!GestureLogRepository.aiInited) {
            initAiModel()
            GestureLogRepository.aiInited = true
        }
        // Delayed so detectAreaRl has been laid out and its width and height are known to
        // computePreviewRect.
        binding.okBtn.postDelayed({ drawDetectArea() }, 300L)
        binding.okBtn.post { bindWeightInput() }

        // The produce-type tabs are shown only for type 3, where the manual choice decides
        // isPreProduce.
        if (AppSettings.getAiProduceType() == 3) {
            binding.aiProduceTypeTabLl.visibility = View.VISIBLE
            setProduceType(AppSettings.getManualAiProduceType())
            binding.aiProduceAtOnceTv.setOnClickListener { setProduceType(1) }
            binding.aiProducePreTv.setOnClickListener { setProduceType(2) }
        }

        // Auto-transfer mode hides adding, learning and the produce-type tabs, and shows the
        // learned-list button instead.
        if (KdsRuntimeConfig.autoTransferDishEnabled) {
            binding.addBtn.visibility = View.INVISIBLE
            binding.unStandardLearnBtn.visibility = View.INVISIBLE
            binding.learnBtn.visibility = View.GONE
            binding.menuStudyListBtn.visibility = View.VISIBLE
            binding.aiProduceTypeTabLl.visibility = View.GONE
        }

        // Starts with the scale unlocked, showing the lock button.
        setLocked(false)
        binding.weightLl.visibility = if (!AppConfig.isScaleEnabled()) View.GONE else View.VISIBLE
        Logger.info("AppConfig.similarNum:" + AppConfig.similarNum)
    }

    private fun bindWeightInput() {
        // Each weight the scale writes into currentSumWeightTv triggers afterTextChanged, so the
        // button label and range flag follow the live weight.
        scaleHelper?.start(binding.currentSumWeightTv, BigDecimal(1000))
        binding.currentSumWeightTv.setOnClickListener {
            onScaleTestClick()
        }
        binding.currentSumWeightTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
        })
    }

    private fun onScaleTestClick() {
        // Only with Logger.debugSwitch on does tapping the weight post a ScaleEvent of 0.1 on the
        // bus.
        if (Logger.debugSwitch) {
            val bigDecimal = BigDecimal.valueOf(0.1)
            val event = ScaleEvent()
            event.weight = bigDecimal
            BusProvider.getInstance().post(event)
        }
    }

    private fun openMainMenu() {
        requireActivity().let {
            // The cast requires the host to be MainActivity; any other host throws
            // ClassCastException.
            val mainActivity = it as MainActivity
            mainActivity.shrinkCameraPreview()
        }
    }

    /**
     * Redraws the frame of the detect area and records its corner for showDetectBoxes. For
     * example, a rect of left 40, top 20, right 600, bottom 460 gives a 560×440 frame at margin
     * (40, 20). A null rect leaves no frame and zero offsets.
     */
    private fun drawDetectArea() {
        binding.detectAreaRl.removeAllViews()
        val drawAiArea = AiManager.computePreviewRect(binding.detectAreaRl.width, binding.detectAreaRl.height)
        if (drawAiArea != null) {
            val relativeLayout = RelativeLayout(getActivity())
            val width = drawAiArea.right - drawAiArea.left
            val height = drawAiArea.bottom - drawAiArea.top
            offsetX = drawAiArea.left
            offsetY = drawAiArea.top
            Logger.info("jcs---->width11 = " + binding.detectAreaRl.width + "  height11 = " + binding.detectAreaRl.height)
            Logger.info("jcs---->width = $width  height = $height")
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.setMargins(drawAiArea.left, drawAiArea.top, 0, 0)
            relativeLayout.layoutParams = layoutParams
            val aiArea = LayoutInflater.from(getActivity()).inflate(R.layout.aicloud_detect_area_bord, null)
            relativeLayout.addView(aiArea)
            binding.detectAreaRl.addView(relativeLayout)
        } else {
            offsetX = 0
            offsetY = 0
        }
    }

    private val itemClickListener = object : BakeryAiProductAdapter.OnItemClickListener {
        // Pauses detection before anything else, so no new result replaces the row being changed.
        // In auto-transfer mode the row is remembered and the main menu opens instead of showing
        // suggestions.
        override fun onReplace(position: Int, item: Product?, view: View?) {
            val product = item!!
            val replaceIv = view!!
            setStopDetect(true)
            // 自动传菜模式下不弹出推荐列表，直接跳转主菜单
            if (KdsRuntimeConfig.autoTransferDishEnabled) {
                setSelectedProduct(product)
                openMainMenu()
                return
            }
            // Suggestions come from candidateCategories looked up by the row's product barcode,
            // keeping only enabled products. With none, the sell page opens; otherwise an
            // ALL_PRODUCT entry is appended as the last choice.
            val list = candidateCategories[product.sdkProduct.barcode]
            val sdkProdys = mutableListOf<SdkProduct>()
            if (ListUtil.isNotEmpty(list)) {
                for (barcode in list!!) {
                    val sdkProduct = ProductDao.getInstance().searchOne(
                        "barcode=? AND enable=?",
                        arrayOf(AiImageService.stripLineBreaks(barcode), "1")
                    )
                    if (sdkProduct != null) {
                        sdkProdys.add(sdkProduct)
                    }
                }
            }
            if (ListUtil.isEmpty(sdkProdys)) {
                openSellPage(product)
            } else {
                sdkProdys.add(SdkProduct(GestureLogRepository.ALL_PRODUCT))
                showRecommendPopup(sdkProdys, product, replaceIv)
            }
        }

        // Removes the tapped row and recomputes the count, range and label. Detection stays
        // paused.
        override fun onSelect(position: Int, product: Product?) {
            setStopDetect(true)
            replaced = true
            products.remove(product)
            bakeryAiProductAdapter.notifyDataSetChanged()
            resetResultView()
        }
    }

    /**
     * The popup is focusable and outside-touchable, so a tap outside dismisses it. It is placed
     * left of the tapped view: a view at (900, 300) with a 260-wide popup shows at (690, 365).
     */
    private fun showRecommendPopup(recommendPlus: MutableList<SdkProduct>, product: Product, view: View) {
        val contentView = layoutInflater.inflate(R.layout.bakery_ai_recommend_popwindow, null)
        val width = resources.getDimension(R.dimen.bakery_ai_recommend_item_width)
        val popupWindow = PopupWindow(contentView, width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setOnDismissListener { onDismissPopup() }
        val listView = contentView.findViewById<ListView>(R.id.pop_recommend_ls)
        listView.itemsCanFocus = false
        listView.adapter = RecommendAdapter(requireActivity(), recommendPlus)
        listView.setOnItemClickListener { parent, itemView, position, id ->
            onRecommendItemClick(recommendPlus, this, product, popupWindow, parent, itemView, position, id)
        }
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.update()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        popupWindow.showAtLocation(
            requireActivity().window.decorView, 0,
            (location[0] - width + 50).toInt(), location[1] + 65
        )
    }

    private fun onDismissPopup() {
    }

    /**
     * The entry whose uid equals ALL_PRODUCT opens the sell page; any other entry replaces the row
     * directly. The popup is dismissed in every case.
     */
    private fun onRecommendItemClick(
        recommendPlus: MutableList<SdkProduct>, fragment: BakeryKitchenAIFragment,
        product: Product, popupWindow: PopupWindow,
        parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        val sdkProduct = recommendPlus.get(position)
        if (sdkProduct != null) {
            val uid = sdkProduct.uid
            val allProduct = GestureLogRepository.ALL_PRODUCT
            if (allProduct == null || uid != allProduct) {
                fragment.replaceWithSdkProduct(product, sdkProduct)
            } else {
                fragment.openSellPage(product)
            }
        }
        popupWindow.dismiss()
    }

    /**
     * Looks up the barcode without the enable filter, to explain a miss: enable 0 names the
     * product as disabled, -1 as deleted, any other value gives an empty message. Without a
     * product, the message is the not-found text plus the barcode.
     */
    private fun showProductStatus(barcode: String) {
        val sdkProduct = ProductDao.getInstance().searchOne(
            "barcode=?",
            arrayOf(AiImageService.stripLineBreaks(barcode))
        )
        val message = when {
            sdkProduct != null -> when {
                sdkProduct.enable == 0 -> sdkProduct.name + getString(R.string.has_been_disabled)
                sdkProduct.enable == -1 -> sdkProduct.name + getString(R.string.has_been_delete)
                else -> ""
            }
            else -> getString(R.string.product_cannot_be_found) + barcode
        }
        showToast(message)
    }

    /**
     * addBtn passes null, so its result can only resume detection.
     */
    private fun openSellPage(product: Product?) {
        val bakeryKitchenSellFragment = BakeryKitchenSellFragment()
        bakeryKitchenSellFragment.setResultListener { resultCode, data ->
            // A product picked for a tapped item replaces it, and detection stays paused as after
            // a pick from the suggestions.
            val sdkProduct = data?.getSerializableExtra("sdkproduct") as? SdkProduct
            if (resultCode == Activity.RESULT_OK && product != null && sdkProduct != null) {
                replaceWithSdkProduct(product, sdkProduct)
            } else {
                setStopDetect(false)
            }
        }
        (activity as BaseActivity).pushFragment(bakeryKitchenSellFragment, false)
    }

    // AI识别结果替换
    fun replaceWithSdkProduct(product: Product?, newSdkProduct: SdkProduct) {
        // Only the row's sdkProduct is swapped in place; its quantity and unstandard flag stay as
        // they were. stopDetect is left unchanged, so detection stays paused after a replacement.
        replaced = true
        product?.sdkProduct = newSdkProduct
        bakeryAiProductAdapter.notifyDataSetChanged()
        selectedProduct = null
        SdkLogger.getInstance().debug("识别结果替换：", "${product?.sdkProduct?.name},${newSdkProduct.name}")
    }

    /**
     * Requires an earlier AppSession recognition, because recBoxes[0] and bitmap must exist.
     * Online learning runs only when foodBakeRecognition exists, yet the success toast and the
     * reset follow in either case.
     */
    fun learnProduct(sdkProduct: SdkProduct) {
        val boxes = ArrayList<IntArray>()
        boxes.add(recBoxes[0].box)
        val barcodes = ArrayList<String>()
        barcodes.add(sdkProduct.barcode)
        val model = AppSession.foodBakeRecognition
        if (model != null) {
            model.learnOnline(bitmap!!, boxes, barcodes)
        }
        SdkLogger.getInstance().debug("手动传菜学习：", sdkProduct.name + "," + sdkProduct.barcode)
        pendingLearn = false
        showToast(sdkProduct.name + ",学习成功")
        resetState()
        resetResultView()
    }

    // written from its callers; the tree shows no view of this fragment that changes while its
    // preview is shrunk
    private var minimized = false

    fun setMinimized(value: Boolean) {
        minimized = value
    }

    fun setSelectedProduct(product: Product?) {
        selectedProduct = product
    }

    fun setStopDetect(value: Boolean) {
        stopDetect = value
    }

    fun isStopDetect(): Boolean {
        return stopDetect
    }

    fun getSelectedProduct(): Product? {
        return selectedProduct
    }

    fun isPendingLearn(): Boolean {
        return pendingLearn
    }

    override fun getLogTag(): String {
        return logTag
    }

    fun postDetect() {
        // Posting through rootView runs detection on the UI thread after the current work
        // finishes.
        rootView.post { doStartDetect() }
    }

    private fun doStartDetect() {
        // Skips when paused or when a recognition is still running. Without a frame, the camera is
        // reopened so a later preview stop can try again.
        if (!stopDetect && !identifying) {
            identifying = true
            val bitmap = CameraHelper.getFrameBitmap()
            if (bitmap != null) {
                this.bitmap = bitmap
                SdkLogger.getInstance().debug(logTag, "startAiDetect bitmap != null:")
                setIdentifying(true)
                if (AiManager.isCalcRodsMode()) {
                    sendBitmapToDevice(bitmap)
                } else if (AiManager.isAnyAiMode()) {
                    recognizeByCloud(bitmap)
                } else {
                    // AiManager.detect returns false when detection is not configured, which shows
                    // a toast. The identifying flag is cleared right after either way.
                    if (!AiManager.detect("imgDetect", bitmap)) {
                        showToast(getString(R.string.aicloud_no_config))
                    }
                    setIdentifying(false)
                    identifying = false
                }
            } else {
                identifying = false
                startDetectCamera()
            }
            return
        }
        Logger.info("jcs---->startAiDetect stopDetect = $stopDetect   isIdentifying = $identifying")
    }

    private fun setIdentifying(show: Boolean) {
    }

    private fun recognizeByCloud(bitmap: Bitmap) {
        // The threshold is divided by 100; for example, 60 becomes 0.6.
        val request: BaseAiRequest = FoodBakeAiRequest(AiManager.getThreshold() / 100f)
        request.setBitmap(bitmap)
        val millis = System.currentTimeMillis()
        SdkLogger.getInstance().debug(logTag, "recognitionV4 start: System.currentTimeMillis() = $millis")

        AppSession.recognize(request, object : AiRequestCallback {
            override fun onResult(baseAiResponse: BaseAiResponse?) {
                Logger.info("pospalai---->recognize success")
                // The response must be a FoodBakeAiResponse, or the cast throws.
                recBoxes = (baseAiResponse as FoodBakeAiResponse).recBoxes
                val aiDetectResults = if (ListUtil.isNotEmpty(recBoxes)) {
                    ArrayList<AiDetectResult>(recBoxes.size).also { aiDetectResults ->
                        for (i in recBoxes.indices) {
                            val recBox = recBoxes[i]
                            val aiProducts = ArrayList<AiProduct>(AiModel.getMaxBoxes())
                            for (j in recBox.categories.indices) {
                                val aiProduct = AiProduct()
                                aiProduct.originalCategory = recBox.categories[j]
                                aiProduct.category = recBox.categories[j]
                                // Scores are scaled by 100 (for example, 0.85 becomes 85), the
                                // scale that updateButtonState's 80 and 100 checks use.
                                aiProduct.confidence = recBox.scores[j] * 100.0f
                                Logger.info("jcs---->aiProduct = $aiProduct")
                                aiProducts.add(aiProduct)
                            }
                            // Converts corner boxes [x1, y1, x2, y2] to a location and size; [10,
                            // 20, 110, 220] becomes x 10, y 20, width 100, height 200.
                            aiDetectResults.add(
                                AiDetectResult(
                                    AiLocation(
                                        recBox.box[0].toFloat(),
                                        recBox.box[1].toFloat(),
                                        (recBox.box[2] - recBox.box[0]).toFloat(),
                                        (recBox.box[3] - recBox.box[1]).toFloat()
                                    ), aiProducts
                                )
                            )
                        }
                    }
                } else null
                val currentTimeMillis = System.currentTimeMillis()
                SdkLogger.getInstance().debug(
                    getLogTag(), ("recognitionV4 success: System.currentTimeMillis() = " + currentTimeMillis +
                            " + | take time = " + (currentTimeMillis - millis) +
                            " | aiDetectResults Size = " + (aiDetectResults?.size?.toString() ?: "null") +
                            " | aiDetectResults = " + aiDetectResults)
                )
                // An empty box list is passed as null results, which onDetectSuccess reports in a
                // toast after clearing the old rows.
                aiCallback.success(AiRespondData(aiDetectResults))
            }

            override fun error(msg: String) {
                aiCallback.error(msg)
            }
        })
    }

    /**
     * Shows the preview and its mask, then opens the camera. Each onPreviewStopped call starts a
     * detection through postDetect, but only while the camera view is on screen.
     */
    fun startDetectCamera() {
        binding.cameraView.visibility = View.VISIBLE
        binding.maskV.visibility = View.VISIBLE
        Logger.info("jcs---->startDetectCamera")
        val cameraHelper = CameraHelper
        cameraHelper.openCamera(activity as BaseActivity, binding.cameraView, object : CameraCallback {
            override fun onSupportedSize(sizes: List<Size>) {
            }

            override fun onStartPreview() {
            }

            override fun onPreviewStopped() {
                if (!binding.cameraView.isShown()) {
                    Logger.info("jcs---->isShown=" + binding.cameraView.isShown())
                    return
                }
                SdkLogger.getInstance().debug(getLogTag(), "startDetectCamera onAutoDetect:")
                postDetect()
            }

            override fun onPreviewFrame(data: ByteArray, previewSize: Size) {
            }

            override fun onError(msg: String) {
                activity?.runOnUiThread { showToast(msg) }
            }
        })
        cameraHelper.isCompareEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun setLocked(isLock: Boolean) {
        // Locking suspends the scale, so the displayed weight stays fixed. Exactly one of the lock
        // and unlock buttons is visible.
        scaleHelper?.setSuspended(isLock)
        binding.scaleLockTv.visibility = if (isLock) View.GONE else View.VISIBLE
        binding.scaleUnLockTv.visibility = if (isLock) View.VISIBLE else View.GONE
    }

    /**
     * 根据当前重量和识别结果更新出品按钮
     */
    private fun updateButtonState() {
        val currentWeight =
            DecimalUtil.parseDecimalOrZero(binding.currentSumWeightTv.text.toString())
        // The weight must lie within minWeight and maxWeight inclusive. With a range of 130–150,
        // 140 passes and 160 is out of range. With no range (both zero), any weight other than 0
        // is out of range.
        val weightOutOfRange = !(currentWeight >= minWeight && currentWeight <= maxWeight)
        binding.currentSumWeightLl.isActivated = weightOutOfRange
        binding.okBtn.text = getString(R.string.dish_produce)
        actionAfterRecognize = 2
        // Action codes: immediate mode gives 2 and pre-produce gives 4. A pre-produce step with an
        // out-of-range weight or an unstandard row gives 3, while immediate mode keeps 2 and only
        // changes the label.
        if (isPreProduce()) {
            binding.okBtn.text = getString(R.string.dish_produce_pre)
            actionAfterRecognize = 4
        }
        if (weightOutOfRange || hasUnStandard) {
            binding.okBtn.text = getString(R.string.dish_produce_fore)
            if (isPreProduce()) {
                binding.okBtn.text = getString(R.string.dish_produce_fore_pre)
                actionAfterRecognize = 3
            }
        }

        // In auto-transfer mode, each detection filters the rows. Below 80 confidence, every row
        // whose barcode equals the stripped category is removed. An empty barcode or a confidence
        // of 0 clears all rows.
        if (KdsRuntimeConfig.autoTransferDishEnabled) {
            detectResults.forEach { detectResult ->
                val category = detectResult.aiProducts[0].category
                val barcode = AiImageService.stripLineBreaks(category)
                val confidence = detectResult.aiProducts[0].confidence
                if (confidence < 80.0f) {
                    Logger.info("barcode:$barcode,confidence:$confidence,AICloud.getThreshold():" + AiManager.getThreshold())
                    val iterator = products.iterator()
                    while (iterator.hasNext()) {
                        val product = iterator.next()
                        val productBarcode = product.sdkProduct?.barcode
                        if (productBarcode == barcode) {
                            iterator.remove()
                        }
                    }
                }

                if (TextUtils.isEmpty(barcode) || confidence == 0f) {
                    products.clear()
                }

                // 置信度为100且只有一个候选时清空结果
                if (confidence == 100.0f) {
                    val flavors = AppSession.v4BaseRecognition?.getImageIds()
                    if (flavors != null && flavors.size == 1) {
                        products.clear()
                    }
                }
            }

            // When no rows remain, an empty adapter is installed and okBtn gets the
            // produce-and-study label, which onClick turns into learning.
            if (products.isEmpty()) {
                bakeryAiProductAdapter = BakeryAiProductAdapter(products, itemClickListener)
                binding.productRv.adapter = bakeryAiProductAdapter
                binding.dishQtyTv.text = getString(R.string.ai_recognize_dish_qty, products.size)
                binding.dishNullRv.visibility = View.VISIBLE
                binding.okBtn.text = getString(R.string.dish_produce_and_study)
            }
        }
    }
}
