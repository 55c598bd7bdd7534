/*
 * Contract for a recognition backend: initialize it with a descriptor and listener, send requests,
 * then release it.
 */
package ai.recognition

import android.content.Context
import com.pospalai.bean.request.BaseAiRequest
import ai.model.ModelDescriptor

interface AiRecognizer {
    fun initialize(context: Context, model: ModelDescriptor, commonAiListener: CommonAiListener)

    fun recognize(baseAiRequest: BaseAiRequest, recognizeListener: RecognizeListener)

    fun release()
}
