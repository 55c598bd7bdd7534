package cn.valririo.www.http.faceDetect

import android.graphics.Bitmap
import com.pospalface.bean.Location
import com.pospalface.bean.request.FaceDetect
import com.pospalface.bean.request.FaceRecognize
import face.FaceOperationListener
import face.FaceRecognizeListener

/**
 * After a detection: with no face (or a face failing the quality check) the frame listener is
 * told to keep identifying; otherwise the found face is searched with the detection's settings.
 */
class ValririoOfflineFaceApiDetectClosure internal constructor(
    private val locations: ArrayList<Location>,
    private val bitmap: Bitmap,
    private val listener: FaceRecognizeListener,
    private val detect: FaceDetect
) : FaceOperationListener {

    override fun success() {
        val location = locations.firstOrNull()
        if (location == null) {
            listener.onIdentifyResult(true, "")
            return
        }
        if (location.qualityCode != 0) {
            listener.onIdentifyResult(true, location.getQualityErrorMsg(location.qualityCode))
            return
        }
        val recognize = FaceRecognize()
        recognize.bitmap = bitmap
        recognize.locationList.add(location)
        recognize.withLocation = true
        recognize.maxFaceNum = detect.maxFaceNum
        recognize.probThreshold = detect.probThreshold
        recognize.minFaceSize = detect.minFaceSize
        recognize.qualityControl = detect.qualityControl
        recognize.topK = 1
        ValririoOfflineFaceApi.recognize(recognize, ValririoOfflineFaceApiDetectSuccessClosure1x1(listener, recognize))
    }

    override fun error(msg: String) {
        listener.onIdentifyResult(false, msg)
    }
}
