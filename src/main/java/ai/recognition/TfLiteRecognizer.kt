/*
 * Decrypts a downloaded image-classification model, loads it with Classifier.create on a
 * background task, and serves recognitions of up to three labels. initialize removes two
 * encryption layers with FileCipher, loads the classifier from the result and deletes both
 * intermediate files. recognize and release work under one monitor lock, and the recognizing flag
 * with notifyAll lets release wait for a running recognition before closing the classifier.
 * Results and errors reach the caller only through listeners, and anything past the precondition
 * checks arrives on the executor's thread.
 */
package ai.recognition

import android.content.Context
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.response.FreshAiResponse
import java.io.File
import java.io.IOException
import log.Logger2
import ai.model.AccountModel
import ai.model.ModelDescriptor
import org.tensorflow.lite.examples.classification.tflite.Classifier
import app.thread.FileCipher
import cn.valririo.www.util.EncodeUtil
import app.thread.TaskExecutor
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class TfLiteRecognizer : AiRecognizer {

    /**
     * Null until initialize loads it. release closes it and sets it back to null, after which
     * initialize can load it again.
     */
    private var classifier: Classifier? = null

    @Volatile
    private var recognizing = false

    @Volatile
    private var initializing = false
    private val tag = TfLiteRecognizer::class.java.simpleName
    private val lock = Object()

    /**
     * Precondition failures are reported at once on the caller's thread, and only the
     * classification itself is queued.
     */
    override fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener) {
        if (classifier == null) {
            recognizeListener.error(if (initializing) "初始化中，请稍候" else "未初始化")
            return
        }
        if (baseAiRequest.bitmap == null) {
            recognizeListener.error("图片不能为空")
            return
        }

        TaskExecutor.getInstance().execute {
            Logger2.debug("recognizer---->$tag recognize start")
            synchronized(lock) {
                recognizing = true
                Logger2.debug("recognizer---->$tag recognizeImage")
                val results = classifier?.recognizeImage(baseAiRequest.bitmap, 90)
                // An empty or null result is reported to the listener as an error.
                if (results != null && results.isNotEmpty()) {
                    Logger2.debug("recognizer---->${tag}recognize results = $results")
                    // Caps the response at three entries: with five results, indices 0 to 2 are
                    // copied, and with two results both are copied.
                    val resultSize = 3
                    val recognitions: MutableList<AiFreshTwoResult> = ArrayList(resultSize)
                    var i = 0
                    val size = results.size
                    while (i < resultSize && i < size) {
                        val id = results[i].id
                        val confidence = results[i].confidence
                        val recognition = AiFreshTwoResult(id, confidence)
                        recognitions.add(recognition)
                        i++
                    }
                    recognizeListener.onResult(FreshAiResponse(recognitions, baseAiRequest.bitmap!!))
                } else {
                    recognizeListener.error("识别失败")
                }
                recognizing = false
                // Wakes a release that is blocked in wait, whether a result or an error was just
                // reported.
                lock.notifyAll()
            }
        }
    }

    override fun initialize(context: Context, moodel: ModelDescriptor, commonAiListener: CommonAiListener) {
        // Returns silently when a classifier is already loaded, even if the descriptor differs.
        if (classifier != null) {
            return
        }
        if (initializing) {
            commonAiListener.error(context.getString(R.string.initializing_please_wait))
            return
        }
        initializing = true
        TaskExecutor.getInstance().execute {
            val accountModel = moodel as AccountModel
            val localPath = accountModel.localPath
            val libSoDir: String? = localPath?.replace(".zip", "")
            Logger2.debug("recognizer---->$tag folder = $libSoDir")
            val libSoFolder = File(libSoDir!!)
            // Loading goes ahead only when the folder, which is localPath without ".zip", exists
            // and holds at least one file. The first listed file is taken as the encrypted model,
            // and any other case leads to onModelReady.
            if (libSoFolder.exists() && libSoFolder.listFiles()!!.isNotEmpty()) {
                val startTime = System.currentTimeMillis()
                val account = accountModel.account!!
                Logger2.debug("recognizer---->$tag account = $account")
                // Key of the outer layer: digest(digest(first letter, upper case) + account in lower case)
                val libSoKey = EncodeUtil.md5(account.substring(0, 1).toUpperCase()) + account.toLowerCase()
                // The first 16 characters of the digest of libSoKey are the key passed for the
                // outer layer.
                val loadSuccess = EncodeUtil.md5(libSoKey).substring(0, 16)
                val fileCipher = FileCipher
                // The model is encrypted twice; both layers are removed in turn
                val encryptFile = fileCipher.decryptFile(
                    libSoFolder.listFiles()!![0], accountModel.rootDir, "eept.tflite", loadSuccess
                )
                if (encryptFile == null) {
                    commonAiListener.error("模型加载异常，请尝试重新下载")
                    initializing = false
                    return@execute
                }
                val decryptedFile = fileCipher.decryptFile(
                    encryptFile, accountModel.rootDir, "frh.tflite",
                    accountModel.modelPrefix + "keysuffix.example"
                )
                Logger2.debug("recognizer---->$tag dcFile = ${decryptedFile?.absolutePath}")
                if (decryptedFile == null) {
                    // The outer-layer output is deleted here so that a failed second step leaves
                    // no intermediate file behind.
                    encryptFile.delete()
                    commonAiListener.error("模型加载异常，请尝试重新下载")
                    initializing = false
                    return@execute
                }
                try {
                    classifier = Classifier.create(decryptedFile.absolutePath)
                    Logger2.debug("recognizer---->$tag 初始化耗时：${System.currentTimeMillis() - startTime}")
                    commonAiListener.success()
                } catch (e: IOException) {
                    commonAiListener.error("加载异常:$e")
                } finally {
                    // Both decrypted files are removed whether Classifier.create succeeds or
                    // throws.
                    encryptFile.delete()
                    decryptedFile.delete()
                }
            } else {
                commonAiListener.onModelReady(moodel)
            }
            initializing = false
        }
    }

    /**
     * Queued on the executor. lock.wait gives up the lock while recognizing is true, and
     * recognize's notifyAll lets this task check the flag again.
     */
    override fun release() {
        TaskExecutor.getInstance().execute {
            synchronized(lock) {
                while (recognizing) lock.wait()
                classifier?.let {
                    it.close()
                    classifier = null
                }
            }
        }
    }

}
