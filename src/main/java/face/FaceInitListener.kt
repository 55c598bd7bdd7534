/*
 * Callbacks for the result of face initialization, including a missing model.
 */
package face

import com.pospalface.bean.model.FaceBaseModel

interface FaceInitListener {
    fun error(msg: String)
    fun mooelNotExist(faceBaseModel: FaceBaseModel)
    fun success()
}
