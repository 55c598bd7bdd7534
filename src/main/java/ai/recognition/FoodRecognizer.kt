/*
 * Wraps a native TAIRecognizer and runs every engine call under one lock. The engine comes from a
 * library file named by a StorageConfig model. initialize, recognize, deleteAllImages and release
 * hand their work to TaskExecutor; updateModel, getImageIds, deleteCategory, learnOffline,
 * learnOnline and synchronousData run on the caller's thread. Most entry points refuse while the
 * private updating flag (set around updateModel) or busy (set around synchronousData) is true, by
 * returning -998, an empty list or an error callback. The released flag is set on teardown and
 * cleared by a successful init, so recognitions queued meanwhile fail instead of calling the
 * engine. initialize must come first, because context is lateinit and the error messages read it.
 */
package ai.recognition

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import ai.model.ModelDescriptor
import ai.model.StorageConfig
import app.thread.TaskExecutor
import com.pospalai.AIRecognizer
import com.pospalai.TAIRecognizer
import com.pospalai.bean.RecBox
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FoodBakeAiRequest
import com.pospalai.bean.response.FoodBakeAiResponse
import java.io.File
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class FoodRecognizer : AiRecognizerApi {

    /**
     * Shared limits: maxBoxes also sets how many boxes recognizeInternal asks for, while the
     * thresholds given to the engine come from each request.
     */
    companion object {
        private val maxBoxes = 5
        private val threshold = 60f

        fun getMaxBoxes(): Int {
            return maxBoxes
        }

        fun getThreshold(): Float {
            return threshold
        }
    }

    private val tag = FoodRecognizer::class.java.simpleName

    /**
     * Serializes every call into the native engine, so init, recognize, delete, learn, sync and
     * deInit never overlap.
     */
    private val lock = Any()
    private var recognizer: TAIRecognizer? = null

    private var model: StorageConfig? = null

    @Volatile
    private var initializing: Boolean = false

    @Volatile
    private var updating = false
    private lateinit var context: Context

    @Volatile
    private var released = false

    /**
     * Backing field of setUpdating and isUpdating, kept apart from the private updating flag; in
     * this class it is set only around synchronousData.
     */
    private var busy: Boolean = false

    /**
     * Runs on the executor and deletes ids one at a time through deleteCategory, which takes the
     * lock per id, so other calls can run between deletions. A failed delete is only logged, and
     * success is reported regardless, after imagesChanged is marked.
     */
    private fun deleteAllInternal(commonAiListener: CommonAiListener) {
        var ret: Int
        val ids = getImageIds()
        Log.i("pospalai---->", "deleteAll = ${ids.size}")
        if (ids.isNotEmpty()) {
            for (id in ids) {
                ret = deleteCategory(id)
                Logger2.debug("dbg---->$id，delete = $ret")
            }
        }
        AiRecognizerApi.imagesChanged = true
        commonAiListener.success()
    }

    /**
     * Casts the descriptor to StorageConfig and keeps it for getModel. When the library file is
     * missing, it passes the model to onModelReady instead of building an engine, so the listener
     * can supply the file.
     */
    private fun initInternal(model: ModelDescriptor, commonAiListener: CommonAiListener, context: Context) {
        setModel(model as StorageConfig)
        val libSoFile = getModel()?.getLibPath()
        Logger2.debug("pospalai---->${tag} libSoFile = $libSoFile")
        if (File(libSoFile).exists()) {
            synchronized(lock) {
                recognizer = TAIRecognizer(libSoFile)
                // The engine directory is the local path with ".zip" removed, for example
                // "/data/food.zip" becomes "/data/food". It is created when absent, before init
                // reads from it.
                var rootDir = getModel()!!.getLocalPath()!!.replace(".zip", "")
                if (!File(rootDir).exists()) {
                    File(rootDir).mkdir()
                }
                Logger2.debug("pospalai---->rootDir = $rootDir")
                val init = recognizer!!.init(getModel()!!.commonName, rootDir, 3, context)
                Log.i("pospalai---->", "初始化结果 = $init")
                // Clearing released here lets recognize accept work again after an earlier
                // release.
                if (init == AIRecognizer.SUCCESS) {
                    released = false
                    commonAiListener.success()
                } else {
                    // Dropping the failed engine lets a later initialize call try again, because
                    // initialize returns early only when recognizer is non-null.
                    recognizer = null
                    val errorMsg = AIRecognizer.getErrorMsg(init)
                    Log.i("pospalai---->", "AIRecognizer.getErrorMsg = $errorMsg")
                    commonAiListener.error(errorMsg)
                }
            }
        } else {
            commonAiListener.onModelReady(getModel()!!)
        }
        // Cleared on every path; initialize also clears it in a finally block if an exception
        // is thrown above.
        initializing = false
        Logger2.debug("pospalai---->initializing = $initializing")
    }

    /**
     * Runs on the executor and checks initializing and released again, because a release or
     * re-init may have happened after recognize queued this task. The cast to FoodBakeAiRequest
     * holds because recognize rejected every other type.
     */
    private fun recognizeInternal(recognizeListener: RecognizeListener, foodAiRequest: BaseAiRequest) {
        if (initializing) {
            recognizeListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        synchronized(lock) {
            if (released) {
                Log.i("pospalai---->", tag + "资源已释放，请尝试重启")
                recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
                return
            }
            Log.i("pospalai---->", "recognize")
            val start = System.currentTimeMillis()
            val recResultsNum = maxBoxes
            val recResults = ArrayList<RecBox>(recResultsNum)
            // recResults receives up to maxBoxes (5) boxes, filtered by the request's box and
            // category thresholds.
            val recognize = recognizer!!.recognize(
                    foodAiRequest.getBitmap(),
                    recResultsNum,
                    (foodAiRequest as FoodBakeAiRequest).getBoxThreshold(),
                    foodAiRequest.getCategoryThreshold(),
                    recResults)
            Log.i("pospalai---->", " 耗时：${System.currentTimeMillis() - start}")
            // A return of 1 means success here, while initInternal compares against
            // AIRecognizer.SUCCESS.
            if (recognize == 1) {
                recognizeListener.onResult(FoodBakeAiResponse(recResults, foodAiRequest))
            } else {
                recognizeListener.error(AIRecognizer.getErrorMsg(recognize))
            }
        }
    }

    /**
     * Inside the lock, so teardown waits for any recognition in progress; afterwards released
     * rejects queued recognitions and initialize may build a new engine.
     */
    private fun deInitInternal() {
        Log.i("pospalai---->", "deInit start")
        synchronized(lock) {
            recognizer?.deInit()
            recognizer = null
            released = true
            Log.i("pospalai---->", "deInit end")
        }
    }

    /**
     * Returns -997 when no engine exists and -998 while either flag is set. Otherwise it raises
     * updating, which makes getImageIds, deletes, learning and recognize back off until the engine
     * call returns.
     */
    override fun updateModel(): Int {
        return if (null == recognizer) {
            -997
        } else if (isUpdating() || updating) {
            -998
        } else {
            updating = true
            val ret: Int
            // Checks for null again under the lock, since the engine may have been torn down after
            // the first check.
            synchronized(lock) { ret = recognizer?.updateModel() ?: -997 }
            updating = false
            ret
        }
    }

    /**
     * While an update runs, the list comes back empty, so deleteAllInternal then deletes nothing
     * but still reports success.
     */
    override fun getImageIds(): ArrayList<String> {
        val imageIds = ArrayList<String>()
        if (isUpdating() || updating) {
            return imageIds
        }
        synchronized(lock) { recognizer?.getImageIds(imageIds) }
        return imageIds
    }

    /**
     * The update check happens only before queuing; each deleteCategory call checks again while
     * the deletions run.
     */
    override fun deleteAllImages(commonAiListener: CommonAiListener) {
        if (isUpdating() || updating) {
            commonAiListener.error(TAIRecognizer.getErrorMsg(-998))
            return
        }
        TaskExecutor.getInstance().execute { deleteAllInternal(commonAiListener) }
    }

    /**
     * Returns -998 during an update and -999 when there is no engine; otherwise it returns the
     * engine's own code.
     */
    override fun deleteCategory(imageId: String): Int {
        var ret: Int
        return if (isUpdating() || updating) {
            -998
        } else {
            synchronized(lock) {
                ret = recognizer?.delete(imageId) ?: -999
            }
            ret
        }
    }

    /**
     * The checks run in order and the first failure is reported, so a torn-down engine reports
     * not-initialized even for a request of the wrong type. Only requests that pass every check
     * are queued.
     */
    override fun recognize(foodAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (recognizer == null || released) {
            recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
            return
        }
        if (initializing) {
            recognizeListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        if (foodAiRequest !is FoodBakeAiRequest) {
            recognizeListener.error("Required input type FoodAiRequest")
            return
        }
        if (foodAiRequest.getBitmap() == null) {
            recognizeListener.error(context.getString(R.string.picture_cannot_be_empty))
            return
        }
        if (isUpdating() || updating) {
            recognizeListener.error(TAIRecognizer.getErrorMsg(-998))
            return
        }
        TaskExecutor.getInstance().execute { recognizeInternal(recognizeListener, foodAiRequest) }
    }

    /**
     * Ignored silently during an update; busy is raised inside the lock around the engine call,
     * and the engine's result is only logged.
     */
    override fun synchronousData(coverage: Boolean, sameClientType: Boolean) {
        if (isUpdating() || updating) {
            return
        }
        synchronized(lock) {
            setUpdating(true)
            val synchronousDataRet = recognizer?.synchronousData(coverage, sameClientType) ?: -999
            Log.i("pospalai---->", "synchronousDataRet = $synchronousDataRet")
            setUpdating(false)
        }
    }

    /**
     * context is stored even on the early return, and an existing engine gets no callback at all.
     * initializing is set before queuing, so a second call in between gets the please-wait error.
     */
    override fun initialize(context: Context, model: ModelDescriptor, commonAiListener: CommonAiListener) {
        this.context = context
        if (recognizer != null) return
        if (isUpdating() || updating) {
            commonAiListener.error(TAIRecognizer.getErrorMsg(-998))
            return
        }
        if (initializing) {
            commonAiListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute {
            try {
                initInternal(model, commonAiListener, context)
            } finally {
                initializing = false
            }
        }
    }

    /**
     * Same guard and return codes as deleteCategory: -998 during an update and -999 without an
     * engine.
     */
    fun learnOffline(bitmap: Bitmap, boxes: ArrayList<IntArray>, categories: ArrayList<String>): Int {
        var ret: Int
        return if (isUpdating() || updating) {
            -998
        } else {
            synchronized(lock) {
                ret = recognizer?.learnOffline(bitmap, boxes, categories) ?: -999
            }
            ret
        }

    }

    /**
     * Like learnOffline, except the box and category lists may be null and are passed on as they
     * are.
     */
    fun learnOnline(bitmap: Bitmap, boxes: ArrayList<IntArray>?, categories: ArrayList<String>?): Int {
        var ret: Int
        return if (isUpdating() || updating) {
            -998
        } else {
            synchronized(lock) {
                ret = recognizer?.learnOnline(bitmap, boxes, categories) ?: -999
            }
            ret
        }
    }

    /**
     * Writes busy, which is what isUpdating reads; the private updating field is not touched.
     */
    override fun setUpdating(updating: Boolean) {
        this.busy = updating
    }

    override fun getErrorMessage(errorCode: Int): String {
        return AIRecognizer.getErrorMsg(errorCode)
    }

    override fun getModel(): StorageConfig? {
        return model
    }

    override fun isUpdating(): Boolean {
        return busy
    }

    /**
     * Teardown is queued, so release returns before the engine is gone; recognitions queued before
     * it completes meet the released check inside recognizeInternal.
     */
    override fun release() {
        TaskExecutor.getInstance().execute(this::deInitInternal)
    }

    fun setModel(model: StorageConfig?) {
        this.model = model
    }
}
