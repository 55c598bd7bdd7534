/*
 * Adapts a native AIRecognizer, loaded from a model's library file, to the AiRecognizer interface
 * and adds learning helpers. initialize must succeed before anything else works: it runs on
 * TaskExecutor, builds the engine from the model paths and publishes it only when init succeeds.
 * recognize validates the request, then runs the engine on TaskExecutor under the lock and turns
 * the returned identities into a FreshAiResponse. learn chains getByteFeatureLength,
 * extractFeature, registerId and applyChanges, and each of these locks on its own. release tears
 * the engine down, so afterwards every call falls back to its uninitialized result.
 */
package ai.recognition

import android.content.Context
import android.graphics.Bitmap
import ai.model.ModelDescriptor
import ai.model.RetailModel
import app.thread.TaskExecutor
import com.pospalai.AIRecognizer
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.Identity
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FreshAiRequest
import com.pospalai.bean.response.FreshAiResponse
import java.io.File

/**
 * Wraps one native AIRecognizer. Calls into it are serialized on lock, except the
 * accessor below; the engine exists only after initialize has loaded the library and init returned
 * success.
 */
class FreshAiRecognizer internal constructor() : AiRecognizer {
    /**
     * Null until initialize succeeds, and null again after release.
     */
    private var recognizer: AIRecognizer? = null

    /**
     * Set from the descriptor on the worker thread; recognize reads its modelName to choose which
     * native overload to call.
     */
    private var model: RetailModel? = null

    /**
     * Rejects a second initialize while the first worker is still running; the worker clears it
     * when it finishes.
     */
    @Volatile
    private var initializing = false

    private var busy = false

    private val tag = FreshAiRecognizer::class.java.simpleName

    /**
     * Monitor that serializes the native calls made through the methods of this class.
     */
    private val lock = Any()

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        // Unlocked pre-check; failures here are reported on the caller's thread, before any task
        // is queued.
        if (recognizer == null) {
            recognizeListener.error("未初始化，请尝试重启")
            return
        }
        if (baseAiRequest !is FreshAiRequest) {
            recognizeListener.error("必需传入类型FreshAiRequest")
            return
        }
        if (baseAiRequest.bitmap == null) {
            recognizeListener.error("图片不能为空")
            return
        }
        // Listener callbacks arrive on the executor thread, and they run while the lock is held.
        TaskExecutor.getInstance().execute {
            log.Logger2.debug("pospalai---->$tag recognize")

            // showCount is only a capacity hint; the engine fills the list.
            val ids = ArrayList<Identity>(baseAiRequest.showCount)
            val startTime = System.currentTimeMillis()
            var ret: Int
            synchronized(lock) {
                // Checked again under the lock, because release may have cleared the engine after
                // the first check; return@execute ends the task with only this error.
                val engine = recognizer ?: run {
                    recognizeListener.error("未初始化，请尝试重启")
                    return@execute
                }
                // Only the exact name model_snack_ad.zip takes the overload without a threshold;
                // any other name, or a null model, passes engine.getThreshold(showCount).
                ret = if ("model_snack_ad.zip" == model?.modelName) {
                    // 零食模型没有阈值识别
                    engine.recognize(baseAiRequest.bitmap, baseAiRequest.showCount, ids)
                } else
                    engine.recognize(
                        baseAiRequest.bitmap,
                        baseAiRequest.showCount,
                        engine.getThreshold(baseAiRequest.showCount),
                        ids
                    )

                log.Logger2.debug("pospalai---->$tag 耗时：${System.currentTimeMillis() - startTime}")
                // Only code 1 counts as success here, and an empty ids list still produces
                // onResult with an empty result list.
                if (ret == 1) {
                    val aiFreshResult = ArrayList<AiFreshTwoResult>(baseAiRequest.showCount)
                    if (ids.size > 0) {
                        log.Logger2.debug("pospalai---->$tag recognize results = $ids")
                        for (identity in ids) {
                            aiFreshResult.add(AiFreshTwoResult(identity.categoryID, identity.score))
                        }
                    }
                    recognizeListener.onResult(FreshAiResponse(aiFreshResult, baseAiRequest.bitmap!!))
                } else
                    recognizeListener.error(AIRecognizer.getErrorMsg(ret))
            }
        }
    }

    /**
     * Does nothing, and calls no listener, when an engine already exists; loading a different
     * model needs release first.
     */
    override fun initialize(context: Context, moodel: ModelDescriptor, commonAiListener: CommonAiListener) {
        if (recognizer == null) {
            if (initializing) {
                commonAiListener.error("初始化中，请稍候")
                return
            }
            initializing = true
            TaskExecutor.getInstance().execute {
                // The descriptor must be a RetailModel.
                model = moodel as RetailModel?

                val libSoFile = model?.libPath
                log.Logger2.debug("pospalai---->$tag libSoFile = $libSoFile")
                // When the library file is absent, the listener gets onModelReady with the model
                // instead of success or error, and the engine stays unset.
                if (File(libSoFile).exists()) {
                    val engine = AIRecognizer(libSoFile)
                    // replace removes every ".zip" occurrence, so localPath "/data/m/fruit.zip"
                    // gives "/data/m/fruit/ct".
                    val ctFolder = "${model!!.localPath?.replace(".zip", "")}${File.separator}ct"
                    val identities: MutableList<Identity> = ArrayList()
                    // A fresh Identity and an empty list are passed in; this method does not read
                    // them after init.
                    val ret = engine.init(ctFolder, model!!.commonDirName, 20000, 3, Identity(), identities)
                    log.Logger2.debug("pospalai---->初始化结果 = $ret")
                    if (ret == AIRecognizer.SUCCESS) {
                        // Published only on success, so after a failed init the other methods keep
                        // returning their uninitialized values.
                        recognizer = engine
                        commonAiListener.success()
                    } else {
                        recognizer = null
                        val msg = AIRecognizer.getErrorMsg(ret)
                        log.Logger2.debug("pospalai---->AIRecognizer.getErrorMsg = $msg")
                        commonAiListener.error(msg)
                    }
                } else {
                    commonAiListener.onModelReady(model!!)
                }
                initializing = false
            }
        }
    }

    /**
     * Returns 0 when there is no engine; the safe call inside the lock covers a release that
     * happens between the check and the lock.
     */
    fun applyChanges(): Int {
        return if (recognizer == null) 0 else synchronized(lock) { recognizer?.applyChanges() ?: 0 }
    }

    /**
     * Does nothing when there is no engine.
     */
    fun deleteAll() {
        synchronized(lock) { recognizer?.deleteALL() }
    }

    fun deleteId(identityID: String) {
        synchronized(lock) { recognizer?.deleteID(identityID) }
    }

    /**
     * feature must already be sized by getByteFeatureLength, because the engine writes into it.
     */
    fun extractFeature(bitmap: Bitmap, feature: ByteArray): Int {
        return if (recognizer == null) 0 else synchronized(lock) { recognizer?.extractFeature(bitmap, feature) ?: 0 }
    }

    fun getByteFeatureLength(): Int {
        return if (recognizer == null) 0 else synchronized(lock) { recognizer?.byteFeatureLength ?: 0 }
    }

    /** Learns one picture of a category: its feature is registered as a new identity. */
    fun learn(bitmap: Bitmap, category: String): Int {
        // Each step below takes the lock on its own, so release can run between them, and a step
        // that finds no engine returns 0.
        val feature = ByteArray(getByteFeatureLength())
        var ret = extractFeature(bitmap, feature)
        if (ret == AIRecognizer.SUCCESS) {
            val identity = Identity()
            identity.setCategoryID(category)
            // The identity ID is the category plus a timestamp, for example category "apple" at
            // time 12345 gives "apple&12345".
            identity.setIdentityID(category + "&" + System.currentTimeMillis())
            identity.setFeature(feature)
            ret = registerId(identity)
            // The result of applyChanges is ignored; the returned code is whatever registerId or
            // extractFeature gave.
            if (ret == AIRecognizer.SUCCESS) applyChanges()
        }
        return ret
    }

    fun registerId(identity: Identity): Int {
        return if (recognizer == null) 0 else synchronized(lock) { recognizer?.registerID(identity) ?: 0 }
    }

    /**
     * Only stored; nothing in this class reads it.
     */
    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    val aIRecognizer: AIRecognizer?
        get() = recognizer

    /**
     * Locked, and clears recognizer, so later calls see the engine as uninitialized.
     */
    override fun release() {
        synchronized(lock) {
            recognizer?.deInit()
            recognizer = null
        }
    }
}
