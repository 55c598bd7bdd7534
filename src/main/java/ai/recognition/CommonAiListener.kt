/*
 * Reports the outcome of initialization: success, an error message, or onModelReady.
 */
package ai.recognition

import ai.model.ModelDescriptor

interface CommonAiListener {
    fun onModelReady(model: ModelDescriptor)

    fun success()

    fun error(msg: String?)
}
