/*
 * Counting recognizer that loads a native CAIRecognizer library from the paths in a ModelConfig.
 * Each request runs either plain detection or classification on the request's bitmap. initialize
 * loads the library once on the TaskExecutor, guarded by the volatile initializing flag. recognize
 * rejects requests while loading is running or when no native recognizer exists. It then runs the
 * native call on the executor, so results and errors reach the listener on that background thread.
 */
package ai.recognition

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.pospalai.CAIRecognizer
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.CountAiRequest
import com.pospalai.bean.response.CountAiResponse
import java.io.File
import log.Logger2
import ai.model.ModelConfig
import ai.model.ModelDescriptor
import app.thread.TaskExecutor
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class CountRecognizer : AiRecognizer {
    private val tag: String = CountRecognizer::class.java.simpleName

    // 是否正在初始化
    @Volatile
    private var initializing: Boolean = false
    /**
     * Stays null until native init returns 1, and is reset to null on failure so that a later
     * initialize retries.
     */
    private var recognizer: CAIRecognizer? = null
    private lateinit var context: Context

    override fun initialize(context: Context, moodel: ModelDescriptor, commonAiListener: CommonAiListener) {
        this.context = context
        // When a native recognizer already exists, initialize returns without calling the listener
        // at all.
        if (recognizer == null) {
            if (initializing) {
                commonAiListener.error(context.getString(R.string.initializing_please_wait))
                return
            }
            initializing = true
            TaskExecutor.getInstance().execute(Runnable {
                try {
                // A descriptor of another type throws here; the catch below turns that into an
                // error callback.
                val configModel: ModelConfig = moodel as ModelConfig
                //动态库路径
                val libPath = configModel.getLibSoPath()
                //本地数据存储的总目录
                val rootDir = configModel.getZipPath()!!.replace(".zip", "")
                Logger2.info("recog---->" + tag + " rootDir = " + rootDir)
                Logger2.info("recog---->" + tag + " libSoFile = " + libPath)
                // A missing root directory or a missing library both lead to onModelReady instead
                // of error, and recognizer stays null.
                if (File(rootDir).exists()) {
                    if (!File(libPath).exists()) {
                        // 模型文件还未下载完
                        commonAiListener.onModelReady(configModel)
                    } else {
                        recognizer = CAIRecognizer(libPath)
                        val result = recognizer!!.init(
                            configModel.getInitParam(), rootDir, 3,
                            context
                        )
                        Logger2.info("recog----> = $result")
                        // Only a return of 1 counts as success; any other code is put into the
                        // error text and the half-built recognizer is dropped.
                        if (result == 1) commonAiListener.success()
                        else {
                            recognizer = null
                            commonAiListener.error("初始化失败：$result")
                        }
                    }
                } else {
                    commonAiListener.onModelReady(configModel)
                }
                } catch (e: Throwable) {
                    recognizer = null
                    commonAiListener.error("初始化失败：" + e.message)
                } finally {
                initializing = false
                }
            })
        }
    }

    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (initializing) {
            recognizeListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        if (recognizer == null) {
            recognizeListener.error(context.getString(R.string.not_initialized_please_try_restarting))
            return
        }
        // Rejecting other request types here also lets the code below use baseAiRequest as a
        // CountAiRequest.
        if (baseAiRequest !is CountAiRequest) {
            recognizeListener.error("Required input type " + CountAiRequest::class.java.simpleName)
            return
        }
        TaskExecutor.getInstance().execute(Runnable {
            Logger2.info("recog---->" + tag + " recognize start")
            val bitmap: Bitmap? = baseAiRequest.getBitmap()
            // A recycled bitmap cannot be read by the native call, so it is rejected the same way
            // as a missing one.
            if (bitmap == null || bitmap.isRecycled) {
                recognizeListener.error("Bitmap is null")
                return@Runnable
            }
            // Output lists that the native call fills in; tags is only filled by the
            // classification path.
            val flowers: ArrayList<Any> = ArrayList()
            val tags = ArrayList<String>()
            Log.i("recog---->", " recognize")
            val begin = System.currentTimeMillis()
            val countAiRequest = baseAiRequest
            val result: Int
            // countType 0 selects plain recognize; any other value, for example 1, selects
            // recognizeCLS, which also returns tags.
            if (countAiRequest.countType == 0) {
                result = recognizer!!.recognize(
                    baseAiRequest.bitmap,
                    countAiRequest.scoreThreshold,
                    countAiRequest.recRegion,
                    flowers
                )
            } else {
                result = recognizer!!.recognizeCLS(
                    baseAiRequest.bitmap,
                    countAiRequest.scoreThreshold,
                    countAiRequest.recRegion,
                    flowers,
                    tags
                )
            }
            val end = System.currentTimeMillis()
            Log.i("recog---->", " 耗时：" + (end - begin))
            if (result == 1) {
                recognizeListener.onResult(
                    CountAiResponse(
                        countAiRequest.recRegion,
                        flowers,
                        bitmap,
                        tags,
                        countAiRequest.countType
                    )
                )
            } else {
                // Any result other than 1 is turned into text by CAIRecognizer.getErrorMessage
                // before being reported.
                recognizeListener.error(CAIRecognizer.getErrorMessage(result))
            }
        })
    }

    override fun release() {
    }
}
