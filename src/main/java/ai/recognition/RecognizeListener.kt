package ai.recognition

import com.pospalai.bean.response.BaseAiResponse

interface RecognizeListener {
    /**
     * Called with the recognition result; error is used instead whenever recognition fails.
     */
    fun onResult(recognizeResult: BaseAiResponse?)

    fun error(msg: String)
}
