/*
 * Wraps a native recognizer, loaded from a library file, behind the AiRecognizerApi calls.
 * initialize builds the recognizer on a background task, recognize runs a native pass off the
 * caller's thread and maps its items to results, and the learn, delete, sync and model-update
 * calls forward to it. One lock object guards every call into the recognizer, including its
 * creation and deInit, so a queued release cannot run in the middle of a recognition. Three flags
 * gate entry: initializing rejects work while loading, released marks a finished deInit, and
 * suspended (through setUpdating and isUpdating) together with modelUpdating makes most calls
 * return or report -998 instead of waiting.
 */
package ai.recognition

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.pospalai.AIRecognizer
import com.pospalai.OAIRecognizer
import com.pospalai.TAIRecognizer
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.RecItem
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FreshAiRequest
import com.pospalai.bean.response.FreshAiResponse
import java.io.File
import log.Logger2
import ai.model.ModelDescriptor
import ai.model.StorageConfig
import app.thread.TaskExecutor
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class NativeRecognizer : AiRecognizerApi {

    /**
     * Null until init succeeds inside initialize, and set back to null when init fails. release
     * leaves it set, so the released flag is what marks it unusable afterwards.
     */
    private var recognizer: OAIRecognizer? = null

    @Volatile
    private var initializing = false

    @Volatile
    private var modelUpdating = false
    private var model: StorageConfig? = null
    private val tag = NativeRecognizer::class.java.simpleName
    private val lock = Any()
    private lateinit var context: Context

    @Volatile
    private var released = false
    private var suspended = false

    /**
     * Returns -997 when no recognizer exists and -998 while an update or sync is running.
     * Otherwise it returns the native code, taken under the lock, so it waits for any recognition
     * that is in progress.
     */
    override fun updateModel(): Int {
        if (recognizer == null) {
            return -997
        }
        if (isUpdating() || modelUpdating) {
            return -998
        }
        modelUpdating = true
        val updateModelRet: Int
        synchronized(lock) {
            updateModelRet = recognizer!!.updateModel()
        }
        modelUpdating = false
        return updateModelRet
    }

    /**
     * The native call fills the list in place. While an update runs, the list comes back empty,
     * the same as when no recognizer exists or nothing is stored.
     */
    override fun getImageIds(): ArrayList<String> {
        val imageIds: ArrayList<String> = ArrayList()
        if (isUpdating() || modelUpdating) {
            return imageIds
        }
        synchronized(lock) { recognizer?.getImageIds(imageIds) }
        return imageIds
    }

    /**
     * This check covers only the moment of the call. Each deleteCategory inside the task checks
     * again, any -998 or -999 it returns is only logged, and success is called in every case.
     */
    override fun deleteAllImages(commonAiListener: CommonAiListener) {
        if (isUpdating() || modelUpdating) {
            commonAiListener.error(TAIRecognizer.getErrorMsg(-998))
            return
        }
        TaskExecutor.getInstance().execute {
            val imageIds = getImageIds()
            if (imageIds.isNotEmpty()) {
                Log.i("recognizer---->", "deleteAll = ${imageIds.size}")
                for (imageId in imageIds) {
                    Logger2.debug("recognizer---->${imageId}，delete = ${deleteCategory(imageId)}")
                }
            }
            commonAiListener.success()
        }
    }

    override fun deleteCategory(categoryID: String): Int {
        if (isUpdating() || modelUpdating) {
            return -998
        }
        synchronized(lock) {
            // -999 means initialize has not produced a recognizer.
            return recognizer?.delete(categoryID) ?: -999
        }
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (initializing) {
            recognizeListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        if (recognizer == null || released) {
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
        if (isUpdating() || modelUpdating) {
            recognizeListener.error(OAIRecognizer.getErrorMsg(-998))
            return
        }
        TaskExecutor.getInstance().execute {
            synchronized(lock) {
                // Checked again under the lock because a release can finish after the checks above
                // have passed but before this task gets the lock.
                if (released) {
                    Log.i("recognizer---->", "${tag}资源已释放，请尝试重启")
                    recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
                    return@execute
                }
                Log.i("recognizer---->", " recognize")
                val start = System.currentTimeMillis()
                // showCount serves both as the list capacity and as the number of items the native
                // call is asked for.
                val recItems: ArrayList<RecItem> = ArrayList(baseAiRequest.showCount)
                val recognize = recognizer!!.recognize(
                    baseAiRequest.bitmap, baseAiRequest.showCount, baseAiRequest.categoryThreshold, recItems
                )
                Log.i("recognizer---->", " 耗时：${System.currentTimeMillis() - start}")
                // Only a return of 1 counts as success, and any other code becomes a message
                // through getErrorMsg. A success with no items still delivers a response with an
                // empty list.
                if (recognize == 1) {
                    val recognitions: MutableList<AiFreshTwoResult> = ArrayList(baseAiRequest.showCount)
                    if (recItems.isNotEmpty()) {
                        Logger2.debug("recognizer---->$tag recognize recItems = $recItems")
                        for (recItem in recItems) {
                            recognitions.add(AiFreshTwoResult(recItem.category!!, recItem.score))
                        }
                    }
                    recognizeListener.onResult(FreshAiResponse(recognitions, baseAiRequest.bitmap!!))
                } else recognizeListener.error(AIRecognizer.getErrorMsg(recognize))
            }
        }

    }

    /**
     * The native result is only logged, and a call made during an update returns with no notice.
     * While the lock is held, the suspended flag is set, so calls on other threads get -998
     * instead of blocking on the lock.
     */
    override fun synchronousData(coverage: Boolean, sameClientType: Boolean) {
        if (isUpdating() || modelUpdating) {
            return
        }
        synchronized(lock) {
            setUpdating(true)
            Log.i("recognizer---->", "synchronousDataRet coverage = $coverage  sameClientType = $sameClientType")
            val synchronousDataRet: Int? = recognizer?.synchronousData(coverage, sameClientType)
            Log.i("recognizer---->", "synchronousDataRet = ${synchronousDataRet ?: -999}")
            setUpdating(false)
        }
    }

    /**
     * Both learning calls share one return rule: -998 while busy, -999 with no recognizer,
     * otherwise the native code.
     */
    fun learnOffline(bitmap: Bitmap, category: String): Int {
        if (isUpdating() || modelUpdating) {
            return -998
        }
        synchronized(lock) { return recognizer?.learnOffline(bitmap, category) ?: -999 }
    }

    fun learnOnline(bitmap: Bitmap, category: String): Int {
        if (isUpdating() || modelUpdating) {
            return -998
        }
        synchronized(lock) { return recognizer?.learnOnline(bitmap, category) ?: -999 }
    }

    /**
     * Only flips the flag; it neither takes the lock nor waits for a call that is already running.
     */
    override fun setUpdating(updating: Boolean) {
        suspended = updating
    }

    override fun getErrorMessage(code: Int): String {
        return AIRecognizer.getErrorMsg(code)
    }

    override fun getModel(): StorageConfig? = model

    override fun isUpdating(): Boolean {
        return suspended
    }

    override fun initialize(context: Context, moodel: ModelDescriptor, commonAiListener: CommonAiListener) {
        // Stored before any check, so recognize can look up its message strings even when this
        // call returns early. An initialized, unreleased instance returns here silently.
        this.context = context
        if (recognizer != null && !released) {
            return
        }
        if (isUpdating() || modelUpdating) {
            commonAiListener.error(OAIRecognizer.getErrorMsg(-998))
            return
        }
        if (initializing) {
            commonAiListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute {
            model = moodel as StorageConfig
            val libSoFilePath = model?.getLibPath()
            Logger2.debug("recognizer---->$tag libSoFile = $libSoFilePath")
            val file = File(libSoFilePath!!)
            // When the library file is missing, no recognizer is built and the listener gets
            // onModelReady with the config instead of success or error.
            if (file.exists()) {
                synchronized(lock) {
                    recognizer = OAIRecognizer(libSoFilePath)
                    var rootDir = model!!.localPath
                    // The working directory is the archive path without ".zip", e.g.
                    // "/data/m/model.zip" becomes "/data/m/model". mkdir creates only that last
                    // level.
                    rootDir = rootDir!!.replace(".zip", "")
                    val rootFile = File(rootDir)
                    if (!rootFile.exists()) rootFile.mkdir()
                    Logger2.debug("recognizer---->rootDir = $rootDir")
                    val initRet = recognizer!!.init(
                        model!!.commonName,
                        rootDir, 3, context
                    )
                    Log.i("recognizer---->", "初始化结果 = $initRet")
                    if (initRet == OAIRecognizer.OK) {
                        // released is cleared only on success, so an initialize after release
                        // makes the instance usable again.
                        released = false
                        commonAiListener.success()
                    } else {
                        recognizer = null
                        val e = OAIRecognizer.getErrorMsg(initRet)
                        Log.i("recognizer---->", "AIRecognizer.getErrorMsg = $e")
                        commonAiListener.error(e)
                    }
                }
            } else commonAiListener.onModelReady(model!!)
            initializing = false
        }
    }

    /**
     * Returns before deInit runs. The queued task waits for the lock, so a running recognition
     * finishes first, and later recognize calls are refused once released is set.
     */
    override fun release() {
        TaskExecutor.getInstance().execute {
            Log.i("recognizer---->", "deInit start")
            synchronized(lock) {
                recognizer?.deInit()
                released = true;
                Log.i("recognizer---->", "deInit end")
            }
        }
    }

}
