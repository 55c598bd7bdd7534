/*
 * Adapts an OAIRecognizer native engine to AiRecognizerApi and adds an image library that can be
 * listed, deleted, synchronised and learned into. initialize runs on TaskExecutor, casts the
 * descriptor to StorageConfig, creates the engine from its library path and keeps it only if init
 * returns OK. An instance-level updating flag gates the mutating calls: updateModel and
 * synchronousData set it while they run, and while it is set the other operations return -998 or
 * report the matching message. recognize checks state on the caller's thread and runs the engine
 * on the executor without a lock. release clears the engine, and only a new initialize creates
 * another one.
 */
package ai.recognition

import android.content.Context
import android.graphics.Bitmap
import ai.model.ModelDescriptor
import ai.model.StorageConfig
import app.thread.TaskExecutor
import com.pospalai.AIRecognizer
import com.pospalai.OAIRecognizer
import com.pospalai.TAIRecognizer
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.RecItem
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FreshAiRequest
import com.pospalai.bean.response.FreshAiResponse
import java.io.File
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class OfflineAiRecognizer : AiRecognizerApi {
    /**
     * Assigned before native init runs; cleared when init fails, when initialize throws, or on
     * release.
     */
    private var recognizer: OAIRecognizer? = null

    private var model: StorageConfig? = null

    @Volatile
    private var initializing = false
    /**
     * Cleared when initialize creates a new engine, so release calls deInit once for each engine.
     */
    private var released = false
    /**
     * Assigned by initialize; recognize reads it to build messages, so initialize must be called
     * before recognize.
     */
    private lateinit var context: Context

    /**
     * Set only around updateModel and synchronousData on the caller's thread; checked first by
     * each mutating call.
     */
    private var updating = false

    private val tag = OfflineAiRecognizer::class.java.simpleName

    /**
     * Reports an error right away when updating. Otherwise it deletes each id on the executor,
     * only logs each result and always calls success, even when there are no ids or deletes fail.
     */
    override fun deleteAllImages(commonAiListener: CommonAiListener) {
        if (isUpdating()) {
            commonAiListener.error(TAIRecognizer.getErrorMsg(-998))
            return
        }
        TaskExecutor.getInstance().execute {
            val imageIds = getImageIds()
            if (imageIds.isNotEmpty()) {
                for (id in imageIds) {
                    val ret = deleteCategory(id)
                    log.Logger2.debug("dev---->$id，delete = $ret")
                }
            }
            commonAiListener.success()
        }
    }

    override fun initialize(
        context: Context,
        moodel: ModelDescriptor,
        commonAiListener: CommonAiListener
    ) {
        // Stored before the engine check, so the most recent context is kept even when the call
        // does nothing else.
        this.context = context
        // An existing engine makes the call a no-op, and no listener method is called.
        if (recognizer == null) {
            if (isUpdating()) {
                commonAiListener.error(OAIRecognizer.getErrorMsg(-998))
                return
            }
            if (initializing) {
                commonAiListener.error(context.getString(R.string.initializing_please_wait))
                return
            }
            initializing = true
            TaskExecutor.getInstance().execute {
                try {
                setModel(moodel as StorageConfig)
                val libSoFile = getModel()?.getLibPath()
                log.Logger2.debug("pospalai---->$tag libSoFile = $libSoFile")
                // A missing library file leads to onModelReady rather than success or error, and
                // no engine is created.
                if (File(libSoFile).exists()) {
                    recognizer = OAIRecognizer(libSoFile)
                    released = false
                    // Every ".zip" is stripped, so "/data/m/shop.zip" becomes "/data/m/shop";
                    // mkdir creates only this last folder.
                    var rootDir: String = getModel()!!.localPath!!.replace(".zip", "")
                    if (!File(rootDir).exists()) {
                        File(rootDir).mkdir()
                    }
                    log.Logger2.debug("pospalai---->rootDir = $rootDir")
                    // recognizer is already non-null during init; recognize still refuses calls at
                    // this point through its initializing check.
                    val ret = recognizer!!.init(getModel()!!.commonName, rootDir, 3, context)
                    log.Logger2.debug("pospalai---->初始化结果 = $ret")

                    if (ret == OAIRecognizer.OK) {
                        commonAiListener.success()
                    } else {
                        recognizer = null
                        val error = OAIRecognizer.getErrorMsg(ret)
                        log.Logger2.debug("pospalai---->AIRecognizer.getErrorMsg = $error")
                        commonAiListener.error(error)
                    }
                } else {
                    commonAiListener.onModelReady(getModel()!!)
                }
                } catch (e: Throwable) {
                    recognizer = null
                    commonAiListener.error(e.toString())
                } finally {
                initializing = false
                }
            }
        }
    }

    /**
     * Blocks the calling thread. Returns -997 when there is no engine and -998 when an update is
     * already running; otherwise it returns the engine's own code.
     */
    override fun updateModel(): Int {
        if (recognizer == null)
            return -997
        if (isUpdating())
            return -998
        setUpdating(true)
        val ret = recognizer?.updateModel() ?: -997
        setUpdating(false)
        return ret
    }

    /**
     * Returns an empty list when there is no engine.
     */
    override fun getImageIds(): ArrayList<String> {
        val imageIds = ArrayList<String>()
        recognizer?.getImageIds(imageIds)
        return imageIds
    }

    /**
     * Returns -998 while updating and -999 when there is no engine.
     */
    override fun deleteCategory(categoryID: String): Int {
        if (isUpdating())
            return -998
        return recognizer?.delete(categoryID) ?: return -999
    }

    /**
     * The checks run in order and the first failure wins, so while initializing the caller gets
     * the initializing message even if an engine exists.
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
        if (baseAiRequest.bitmap == null) {
            recognizeListener.error(context.getString(R.string.picture_cannot_be_empty))
            return
        }
        if (isUpdating()) {
            recognizeListener.error(OAIRecognizer.getErrorMsg(-998))
            return
        }
        TaskExecutor.getInstance().execute {
            log.Logger2.debug("pospalai---->$tag recognize")
            // release() may have cleared the engine after the checks above.
            val engine = recognizer ?: run {
                recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
                return@execute
            }

            val startTime = System.currentTimeMillis()
            val recItems = ArrayList<RecItem>(baseAiRequest.showCount)
            // The threshold comes from the request, for every model.
            val ret = engine.recognize(
                baseAiRequest.bitmap,
                baseAiRequest.showCount,
                baseAiRequest.categoryThreshold,
                recItems
            )

            log.Logger2.debug("pospalai---->$tag 耗时：${System.currentTimeMillis() - startTime}")
            // Only code 1 counts as success; an empty recItems list still produces onResult with
            // an empty result list.
            if (ret == 1) {
                val aiFreshResult = ArrayList<AiFreshTwoResult>(baseAiRequest.showCount)
                if (recItems.isNotEmpty()) {
                    log.Logger2.debug("pospalai---->$tag recognize recItems = $recItems")
                    for (recItem in recItems) {
                        aiFreshResult.add(AiFreshTwoResult(recItem.category!!, recItem.score))
                    }
                }
                recognizeListener.onResult(FreshAiResponse(aiFreshResult, baseAiRequest.bitmap!!))
            } else
                recognizeListener.error(AIRecognizer.getErrorMsg(ret))
        }
    }

    /**
     * Returns silently while updating; the native result, or -999 when there is no engine, is only
     * logged and never returned.
     */
    override fun synchronousData(coverage: Boolean,sameClientType: Boolean) {
        if (isUpdating())
            return
        setUpdating(true)
        log.Logger2.debug("dev---->synchronousDataRet coverage = $coverage  sameClientType = $sameClientType")
        val ret = recognizer?.synchronousData(coverage,sameClientType) ?: -999
        log.Logger2.debug("dev---->synchronousDataRet = $ret")
        setUpdating(false)
    }

    /**
     * Returns -998 while updating and -999 when there is no engine; learnOnline below follows the
     * same rules.
     */
    fun learnOffline(bitmap: Bitmap, category: String): Int {
        if (isUpdating())
            return -998
        return recognizer?.learnOffline(bitmap, category) ?: -999
    }

    fun learnOnline(bitmap: Bitmap, category: String): Int {
        if (isUpdating())
            return -998
        return recognizer?.learnOnline(bitmap, category) ?: -999
    }

    /**
     * Idempotent: only the first call deinitializes. recognizer is cleared, so a later initialize
     * creates a new engine.
     */
    override fun release() {
        if (released) {
            return
        }
        released = true
        log.Logger2.debug("dev---->deInit ")
        recognizer?.deInit()
        recognizer = null
    }

    override fun setUpdating(updating: Boolean) {
        this.updating = updating
    }

    /**
     * Converts codes through AIRecognizer's static mapping and does not need an engine.
     */
    override fun getErrorMessage(code: Int): String? {
        return AIRecognizer.getErrorMsg(code)
    }

    override fun getModel(): StorageConfig? {
        return model
    }

    override fun isUpdating(): Boolean {
        return updating
    }

    /**
     * Called at the start of the initialize worker, before getModel is read there.
     */
    fun setModel(model: StorageConfig) {
        this.model = model
    }
}
