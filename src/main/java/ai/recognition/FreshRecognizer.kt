/*
 * Wraps a native AIMRecognizer loaded from the file at the model's getLastModified2 path and
 * configured from files under the model's unzipped directory. initialize queues initInternal on
 * TaskExecutor, and recognize validates the request and queues recognizeInternal. release tears
 * down on the caller's thread. Access to the engine synchronizes on the instance, and the
 * initializing flag rejects recognitions and repeat setups while init runs. Each engine RecItem
 * becomes an AiFreshTwoResult, and the results are delivered with the request's bitmap in a
 * FreshAiResponse.
 */
package ai.recognition

import android.content.Context
import ai.model.ModelDescriptor
import ai.model.ModelDownloadInfo
import app.thread.TaskExecutor
import com.pospalai.AIMRecognizer
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.RecItem
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FreshAiRequest
import com.pospalai.bean.response.FreshAiResponse
import java.io.File
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Wraps an AIMRecognizer. Unlike FoodRecognizer, it uses no released flag.
 */
class FreshRecognizer : AiRecognizer {

    private val tag = FreshRecognizer::class.java.simpleName

    /**
     * Non-null only between a successful init and release.
     */
    private var recognizer: AIMRecognizer? = null

    @Volatile
    private var initializing: Boolean = false

    private lateinit var context: Context

    /**
     * Paths come from the local path minus ".zip": "/files/fresh.zip" gives cfgPath
     * "/files/fresh/ct", and confPath "/files/fresh/m" is only logged. When the library file is
     * missing, the model goes to onModelReady.
     */
    private fun initInternal(
        model: ModelDescriptor,
        context: Context,
        commonAiListener: CommonAiListener,
    ) {
        model as ModelDownloadInfo
        val modelPath = model.getLocalPath()?.replace(".zip", "")
        val cfgPath = "$modelPath/ct"
        val confPath = "$modelPath/m"
        val modelVersion = model.getModelVersion()
        Logger2.debug("pospalai---->", "$tag filesDirPath = $modelPath" + "\nmodelPath = $confPath" + "\ncfgPath = $cfgPath")
        val localSo = model.getLastModified2()
        Logger2.debug("pospalai---->", "$tag localSo = $localSo")
        if (File(localSo).exists()) {
            recognizer = AIMRecognizer(localSo)
            val rectItem = RecItem()
            val modelInfos = ArrayList<RecItem>()
            val init = recognizer!!.init(cfgPath, modelVersion, 3, context, rectItem, modelInfos)
            Logger2.debug("pospalai----> = $init")
            // On failure the recognizer is cleared, so a later initialize call can try again.
            if (init == 1) {
                Logger2.debug("pospalai----> = categoryNum = ${recognizer!!.getCategoryNum()}")
                commonAiListener.success()
            } else {
                recognizer = null
                commonAiListener.error("初始化失败：$init")
            }
        } else {
            commonAiListener.onModelReady(model)
        }
        initializing = false
    }

    /**
     * The bitmap is checked here, not in recognize, including whether it has been recycled. The
     * return inside the synchronized block leaves the whole method, so no result is delivered when
     * release has already cleared the engine.
     */
    private fun recognizeInternal(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        Logger2.debug("pospalai---->${tag} recognize start")
        val bitmap = baseAiRequest.getBitmap()
        if (bitmap == null || bitmap.isRecycled) {
            recognizeListener.error("Bitmap is null")
            return
        }
        // Sets only the list's initial capacity; the engine is asked for showCount results.
        val recResultsNum = 5
        val recResults = ArrayList<RecItem>(recResultsNum)
        val showCount = (baseAiRequest as FreshAiRequest).getShowCount()
        val recognize = synchronized(this) {
            val engine = recognizer ?: run {
                recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
                return
            }
            engine.recognize(baseAiRequest.getBitmap(), showCount, 0.1f, recResults)
        }
        // Each item's category id must be non-null, because the !! throws otherwise.
        if (recognize == 1) {
            val aiResultList = ArrayList<AiFreshTwoResult>(baseAiRequest.getShowCount())
            if (recResults.size > 0) {
                Logger2.debug("pospalai---->$tag recognize result = $recResults")
                recResults.forEach {
                    val categoryId = it.getCategoryID()!!
                    val score = it.getScore()
                    aiResultList.add(AiFreshTwoResult(categoryId, score))
                }
            }
            recognizeListener.onResult(FreshAiResponse(aiResultList, baseAiRequest.getBitmap()!!))
        } else {
            recognizeListener.error(AIMRecognizer.getErrorMsg(recognize))
        }
    }

    /**
     * Checks initializing first, then the engine, then the request type, and queues the work only
     * when all three pass.
     */
    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (initializing) {
            recognizeListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        if (recognizer == null) {
            recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
            return
        }
        if (baseAiRequest !is FreshAiRequest) {
            recognizeListener.error("Required input type FreshAiRequest")
            return
        }
        TaskExecutor.getInstance().execute { recognizeInternal(baseAiRequest, recognizeListener) }
    }

    /**
     * An existing engine returns without any callback. initializing is raised before queuing and
     * is cleared at the end of initInternal.
     */
    override fun initialize(context: Context, model: ModelDescriptor,
                            commonAiListener: CommonAiListener) {
        this.context = context
        if (null != recognizer) {
            return
        }
        if (initializing) {
            commonAiListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute { initInternal(model, context, commonAiListener) }
    }

    override fun release() {
        // Runs on the calling thread and clears the recognizer, so recognize fails its null check
        // after release.
        synchronized(this) {
            recognizer?.deInit()
            recognizer = null
        }
    }
}
