/*
 * Callbacks that deliver a recognized face and whether identification should continue.
 */
package face

import com.pospalface.bean.request.FaceRecognize

interface FaceRecognizeListener {
    fun onRecognized(faceRecognize: FaceRecognize)
    fun onIdentifyResult(continueIdentify: Boolean, msg: String)
}
