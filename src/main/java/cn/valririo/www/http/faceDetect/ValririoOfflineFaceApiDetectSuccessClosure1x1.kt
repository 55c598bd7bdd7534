/*
 * Adapts a FaceOperationListener to a FaceRecognizeListener: success passes the held FaceRecognize
 * to onRecognized, and an error reports failed identification.
 */
package cn.valririo.www.http.faceDetect

import com.pospalface.bean.request.FaceRecognize

import face.FaceOperationListener
import face.FaceRecognizeListener

class ValririoOfflineFaceApiDetectSuccessClosure1x1 internal constructor(private val listener: FaceRecognizeListener, private val faceRecognize: FaceRecognize) : FaceOperationListener {

    override fun success() {
        listener.onRecognized(faceRecognize)
    }

    override fun error(msg: String) {
        listener.onIdentifyResult(false, msg)
    }

}
