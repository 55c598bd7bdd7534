package cn.valririo.www.http.faceDetect

import app.callback.ResultCallback
import com.pospalface.bean.model.FaceBaseModel
import face.FaceInitListener

/**
 * After the offline face engine loads, the stored face features are pushed into it before the
 * caller hears of success; a missing model or an error is passed on as it is.
 */
class ValririoOfflineFaceApiInitClosure internal constructor(private val listener: FaceInitListener?) : FaceInitListener {

    override fun success() {
        ValririoOfflineFaceApi.pushAllFeature(object : ResultCallback {
            override fun success() {
                listener?.success()
            }

            override fun error(message: String) {
                listener?.error(message)
            }
        })
    }

    override fun error(msg: String) {
        listener?.error(msg)
    }

    override fun mooelNotExist(faceBaseModel: FaceBaseModel) {
        listener?.mooelNotExist(faceBaseModel)
    }
}
