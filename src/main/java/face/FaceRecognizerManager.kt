/*
 * Holds one process-wide face recognizer and serializes every call into it. init loads the
 * recognizer on TaskExecutor and reports through FaceInitListener. Detection, feature extraction
 * and recognition run on the caller's thread: they check availability, call the recognizer under
 * lock and report its result code through FaceOperationListener. The feature-store methods return
 * the recognizer's code, or -1 when none exists. release tears the recognizer down on TaskExecutor
 * under the same lock, so it waits for any call already in progress.
 */
package face

import android.content.Context
import android.os.Build

import com.pospalface.FAIRecognizer
import com.pospalface.bean.FeatureWithFaceID
import com.pospalface.bean.model.FaceBaseModel
import com.pospalface.bean.model.FaceModel
import com.pospalface.bean.request.FaceDetect
import com.pospalface.bean.request.FaceGetFeature
import com.pospalface.bean.request.FaceRecognize

import java.io.File
import java.util.ArrayList

import app.net.TaskExecutor
import log.Logger2 as Logger
import app.resources.StringIds

object FaceRecognizerManager {

    /**
     * Guards recognizer during load, release and every native call; init itself synchronizes on
     * the object instead, so the two monitors are separate.
     */
    private val lock = Any()
    private var recognizer: FAIRecognizer? = null
    /**
     * True from the moment init queues a load until initRecognizer finishes; volatile so
     * rejectIfUnavailable can read it without taking lock.
     */
    @Volatile
    private var initializing = false
    /**
     * Set once release has run; while set, rejectIfUnavailable reports not initialized even if a
     * recognizer exists.
     */
    @Volatile
    private var needsReinit = false

    private val tag = javaClass.simpleName

    @Synchronized
    fun init(context: Context, faceModel: FaceBaseModel, faceInitListener: FaceInitListener) {
        if (initializing) {
            faceInitListener.error(context.getString(StringIds.face_initializing_please_wait))
            return
        }
        // When a recognizer already exists the call does nothing and the listener gets no
        // callback. The flag is raised before queuing, so a second init arriving before the task
        // starts is rejected by the check above.
        if (recognizer == null) {
            initializing = true
            TaskExecutor.getInstance().execute {
                initRecognizer(faceModel, context, faceInitListener)
            }
        }
    }

    private fun initRecognizer(faceModel: FaceBaseModel, context: Context, faceInitListener: FaceInitListener) {
        synchronized(lock) {
            try {
                // Any other model type throws ClassCastException; the finally block still clears
                // initializing, but the listener is not called.
                faceModel as FaceModel
                Logger.info("${"ValririoFace---->"}$tag libSoFile = ${faceModel.localSo}")
                if (File(faceModel.localSo).exists()) {
                    recognizer = FAIRecognizer(faceModel)
                    Logger.info("${"ValririoFace---->"}useGpu = ${faceModel.useGpu}")
                    val start = System.currentTimeMillis()
                    val result = recognizer!!.init(context, faceModel.useGpu)
                    Logger.info(tag + "init耗时：" + (System.currentTimeMillis() - start))
                    if (result == FAIRecognizer.SUCCESS) {
                        faceInitListener.success()
                    } else {
                        faceInitListener.error(getErrorMessage(result))
                        // Dropped on a failed init, so a later init call builds a new one.
                        recognizer = null
                    }
                } else {
                    faceInitListener.mooelNotExist(faceModel)
                }
            } finally {
                // Cleared after success, failure, an exception or a missing library, so that init
                // can be called again.
                initializing = false
            }
        }
    }

    private fun releaseRecognizer() {
        synchronized(lock) {
            recognizer?.deInit()
            recognizer = null
            needsReinit = true
        }
    }

    /**
     * Returns true if a load is in progress, no recognizer exists or release has run, and reports
     * the reason to listener when one is given; false means the caller may go ahead.
     */
    fun rejectIfUnavailable(context: Context, listener: FaceOperationListener?): Boolean {
        if (initializing) {
            listener?.error(context.getString(StringIds.face_initializing_please_wait))
            return true
        }
        if (recognizer == null || needsReinit) {
            listener?.error(context.getString(StringIds.face_not_initialized_please_try_restarting))
            return true
        }
        return false
    }

    fun detectFaces(context: Context, request: FaceDetect, listener: FaceOperationListener) {
        if (rejectIfUnavailable(context, listener)) return
        val start = System.currentTimeMillis()
        val result = synchronized(lock) {
            // Checked again under lock because release may have run after the first check; the
            // return leaves the whole method and releases the monitor, so no timing is logged and
            // the listener hears only the error.
            if (rejectIfUnavailable(context, listener)) return
            recognizer!!.detect(request.bitmap, request.maxFaceNum, request.probThreshold, request.minFaceSize, request.qualityControl, request.locationList)
        }
        Logger.info(tag + " detect耗时：" + (System.currentTimeMillis() - start))
        if (result == FAIRecognizer.SUCCESS) {
            listener.success()
        } else {
            listener.error(getErrorMessage(result))
        }
    }

    fun extractFeature(context: Context, request: FaceGetFeature, listener: FaceOperationListener) {
        if (rejectIfUnavailable(context, listener)) return
        val start = System.currentTimeMillis()
        val result = synchronized(lock) {
            if (rejectIfUnavailable(context, listener)) return
            recognizer!!.getFeature(request.bitmap, request.maxFaceNum, request.probThreshold, request.minFaceSize, request.qualityControl, request.featLocList)
        }
        Logger.info(tag + "getFeature耗时：" + (System.currentTimeMillis() - start))
        if (result == FAIRecognizer.SUCCESS) {
            listener.success()
        } else {
            listener.error(getErrorMessage(result))
        }
    }

    fun recognizeFace(context: Context, request: FaceRecognize, listener: FaceOperationListener) {
        if (rejectIfUnavailable(context, listener)) return
        val start = System.currentTimeMillis()
        val result = synchronized(lock) {
            if (rejectIfUnavailable(context, listener)) return
            recognizer!!.recognize(request.bitmap, request.locationList, request.withLocation, request.maxFaceNum, request.probThreshold, request.minFaceSize, request.qualityControl, request.topK, request.faceList)
        }
        Logger.info(tag + " recognize耗时：" + (System.currentTimeMillis() - start))
        if (result == FAIRecognizer.SUCCESS) {
            listener.success()
        } else {
            listener.error(getErrorMessage(result))
        }
    }

    fun pushFeatures(featureWithFaceIDs: ArrayList<FeatureWithFaceID>): Int {
        // Unlike the detection methods, these three skip rejectIfUnavailable, so they still run
        // while needsReinit is set.
        return synchronized(lock) { recognizer?.pushFeature(featureWithFaceIDs) } ?: -1
    }

    fun clearFeatures(): Int {
        return synchronized(lock) { recognizer?.clearFeature() } ?: -1
    }

    fun deleteFeature(faceID: String): Int {
        return synchronized(lock) { recognizer?.deleteFeature(faceID) } ?: -1
    }

    fun release() {
        // Returns at once; deInit runs later on TaskExecutor and waits on lock for any detection
        // in progress.
        TaskExecutor.getInstance().execute {
            releaseRecognizer()
        }
    }

    fun getErrorMessage(errorCode: Int): String = FAIRecognizer.getErrorMsg(errorCode)

    fun getInitializing() = initializing

    fun isRk3568Device(): Boolean {
        // True when the product name contains rk3568 or the model contains 3568, for example a
        // model string ending in -3568.
        if (Build.PRODUCT != null && Build.PRODUCT.contains("rk3568")) {
            return true
        }
        if (Build.MODEL != null && Build.MODEL.contains("3568")) {
            return true
        }
        return false
    }

    /**
     * Both read recognizer without taking lock and give null when none is loaded.
     */
    fun getLibVersion() = recognizer?.libVersion

    fun getModelVersion() = recognizer?.modelVersion
}
