/*
 * Keeps one shared recognizer, picks its implementation from the runtime type of the chosen model
 * descriptor, and routes recognition requests to it. initialize releases the previous recognizer,
 * builds the new one, and wraps the caller's listener in InitCallback2. InitCallback2 clears the
 * remembered model on failure. For AiRecognizerApi recognizers with the stored update flag set, it
 * runs updateModel on the executor before reporting success. While that update runs, the updating
 * flag makes initialize refuse new requests; release clears the flag.
 */
package ai.recognition

import android.content.Context
import android.util.Log
import com.pospalai.bean.request.BaseAiRequest
import log.Logger2
import ai.model.AccountModel
import ai.model.BakeCheckModel
import ai.model.CheckModel
import ai.model.FlowersModel
import ai.model.FreshModel
import ai.model.ModelConfig
import ai.model.ModelDescriptor
import ai.model.ModelDownloadInfo
import ai.model.RetailModel
import ai.model.SnackModel
import ai.model.StorageConfig
import app.thread.ModelStatePrefs
import app.thread.TaskExecutor
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

object AiRecognitionManager {
    /**
     * Reported by recognize whenever no recognizer is set, for example before any initialize or
     * after release.
     */
    private val errorMessage: String = "未初始化，请尝试重启"
    /**
     * The last descriptor that initialize accepted, compared by title to skip repeat setups; it is
     * cleared on any init error, onModelReady or incompatible type, so the next call with that
     * title initializes again.
     */
    var model: ModelDescriptor? = null
    // 识别实现
    var recognizer: AiRecognizer? = null
        private set
    /**
     * True only while InitCallback2 runs updateModel on the executor; it is reset when that
     * finishes or when release is called.
     */
    var updating: Boolean = false

    fun initialize(context: Context, moodel: ModelDescriptor, reInit: Boolean, commonAiListener: CommonAiListener) {
        Log.i("recog---->", "当前模式 = ${moodel.getTitle()}")
        if (updating) {
            // 更新中
            commonAiListener.error(context.getString(R.string.updating_pls_wait))
            return
        }
        // Example: calling with a descriptor whose getTitle equals the current model's title and
        // reInit false reports success at once and keeps the existing recognizer untouched.
        if (!reInit) {
            if (model != null && moodel.getTitle() == model?.getTitle()) {
                Log.i("recog---->", "不重复init")
                commonAiListener.success()
                return
            }
        }
        // The model is recorded before the recognizer finishes initializing; InitCallback2 clears
        // it again if init does not succeed.
        model = moodel
        // switch model
        release()

        // The first matching type wins, so the order of these checks decides the implementation. A
        // descriptor that is none of the four outer types leaves recognizer null, because release
        // has just cleared it.
        if (moodel is ModelDownloadInfo) {
            recognizer = FreshRecognizer()
        } else if (moodel is RetailModel) {
            recognizer = FreshAiRecognizer()
        } else if (moodel is AccountModel) {
            recognizer = TfLiteRecognizer()
        } else if (moodel is StorageConfig) {
            // Within StorageConfig, the four listed types share NativeRecognizer, and
            // FoodRecognizer is the fallback for any other StorageConfig.
            if (moodel is FreshModel || moodel is SnackModel || moodel is BakeCheckModel || moodel is CheckModel) {
                recognizer = NativeRecognizer()
            } else if (moodel is FlowersModel) {
                recognizer = OfflineAiRecognizer()
            } else if (moodel is ModelConfig) {
                recognizer = CountRecognizer()
            } else {
                recognizer = FoodRecognizer()
            }
        }
        if (recognizer != null) {
            recognizer?.initialize(context, moodel, InitCallback2(context, commonAiListener))
        } else {
            // Clearing model makes a later initialize with this same title try again instead of
            // returning early with success.
            model = null
            commonAiListener.error(context.getString(R.string.current_mode_is_not_compatible) + moodel.getTitle())
        }
    }

    fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        Logger2.info("recog---->start recognize")
        if (recognizer == null) {
            recognizeListener.error(errorMessage)
            return
        }
        // Checking the request type and choosing a thread are left to the active implementation.
        recognizer!!.recognize(baseAiRequest, recognizeListener)
    }

    fun release() {
        recognizer?.release()
        recognizer = null
        this.updating = false
    }


    /**
     * Each of these getters returns the current recognizer cast to the named type, or null when no
     * recognizer or a different implementation is active.
     */
    val flowersRecognition: OfflineAiRecognizer?
        get() = if ((recognizer!=null)&&recognizer is OfflineAiRecognizer) recognizer as OfflineAiRecognizer else null

    val foodBakeRecognition: FoodRecognizer?
        get() = if ((recognizer!=null) && recognizer is FoodRecognizer) recognizer as FoodRecognizer else null

    val freshV4Recognition: NativeRecognizer?
        get() = if ((recognizer!=null)&&recognizer is NativeRecognizer) recognizer as NativeRecognizer else null

    val retailRecognition: FreshAiRecognizer?
        get() = if ((recognizer!=null)&&recognizer is FreshAiRecognizer) recognizer as FreshAiRecognizer else null

    val v4BaseRecognition: AiRecognizerApi?
        get() = if ((recognizer!=null)&&recognizer is AiRecognizerApi) recognizer as AiRecognizerApi else null

    /**
     * Forwards init results to the caller's listener and also updates the manager's shared model
     * and updating state.
     */
    private class InitCallback2 internal constructor(
        private val context: Context,
        private val commonAiListener: CommonAiListener
    ) : CommonAiListener {
        override fun onModelReady(moodel: ModelDescriptor) {
            model = null
            commonAiListener.onModelReady(moodel)
        }

        override fun success() {
            if (recognizer is AiRecognizerApi) {
                // v4
                // 是否需要更新model
                if (ModelStatePrefs.isUpdateModelState(context)) {
                    updating = true
                    TaskExecutor.getInstance().execute {
                        Logger2.info("dev---->start updateModel")
                        val result: Int = (recognizer as AiRecognizerApi).updateModel()
                        Logger2.info("dev---->end updateModel result = " + result)
                        if (result == 1) {
                            updating = false
                            ModelStatePrefs.setUpdateModelState(context, false)
                            commonAiListener.success()
                        } else {
                            // Any other result, for example -2, clears model and reports
                            // "updateModel failed：-2", so the next initialize goes through the
                            // full setup again.
                            AiRecognitionManager.updating = false
                            model = null
                            commonAiListener.error("updateModel failed：" + result)
                        }
                    }
                } else {
                    commonAiListener.success()
                }
            } else {
                commonAiListener.success()
            }
        }

        override fun error(msg: String?) {
            model = null
            commonAiListener.error(msg)
        }
    }


}
