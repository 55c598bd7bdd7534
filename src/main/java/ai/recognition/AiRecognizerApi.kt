/*
 * Extends AiRecognizer with image-library management, data synchronisation, model updating and an
 * updating flag; the companion object holds two volatile flags, updating and imagesChanged, shared
 * by every thread in the process.
 */
package ai.recognition

import ai.model.StorageConfig

interface AiRecognizerApi : AiRecognizer {
    fun deleteAllImages(commonAiListener: CommonAiListener)

    fun deleteCategory(imageId: String): Int

    fun synchronousData(coverage: Boolean,sameClientType: Boolean)

    fun getErrorMessage(code: Int): String?

    fun getImageIds(): ArrayList<String>

    fun getModel(): StorageConfig?

    fun isUpdating(): Boolean

    fun setUpdating(updating: Boolean)

    fun updateModel(): Int

    companion object {
        @Volatile
        var updating: Boolean = false

        @Volatile
        var imagesChanged: Boolean = false
    }
}
