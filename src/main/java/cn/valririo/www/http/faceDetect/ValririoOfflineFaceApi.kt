/*
 * Wraps an offline face SDK behind one object: it pulls customer face data from the server page by
 * page, loads features into the recognizer's in-memory set, turns camera NV21 frames into bitmaps
 * for detection, and uploads a new face's feature with its photo. A camera frame goes from
 * detect(nv21) to detect(bitmap), then to detect(FaceDetect), and results come back through
 * closure listeners. The RenderScript objects and the lastWidth/lastHeight pair are shared state,
 * rebuilt whenever the frame size changes. init must finish before detection works, and release
 * tears down the sync executor, RenderScript and recognizer in that order.
 */
package cn.valririo.www.http.faceDetect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.util.Base64

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.util.CryptoUtil2 as CryptoUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import app.ui.ResourceUtil as ResourcesUtils
import cn.valririo.www.vo.face.CustomerFaceOfflineInfo
import cn.valririo.www.vo.face.PageQueryCustomerFaceInfo

import com.pospalface.bean.FeatureWithFaceID
import com.pospalface.bean.FeatureWithLocation
import com.pospalface.bean.Location
import com.pospalface.bean.model.FaceModel
import com.pospalface.bean.request.FaceDetect
import com.pospalface.bean.request.FaceGetFeature
import com.pospalface.bean.request.FaceRecognize

import settings.AppSettings

import face.FaceInitListener
import face.FaceOperationListener
import face.FaceRecognizeListener
import face.FaceRecognizerManager

import app.callback.ApiClient
import app.callback.ResultCallback

import app.config.RamStatic as UserSession

import app.log.AppLogger

import app.resources.StringIds

import app.net.ApiConfig
import app.callback.ApiRequest
import app.callback.ApiRequest as ApiRequest2
import app.net.ExecutorPools

import log.Logger2

import app.db.CustomerFaceOfflineDao

import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object ValririoOfflineFaceApi {
    val TAG: String = ValririoOfflineFaceApi::class.java.simpleName

    // 获取人脸信息
    const val URL_COMMON = "/zdwlapi/customerFace"
    /**
     * Both endpoint paths are appended to ApiConfig.baseUrl when a request is built.
     */
    const val BAIDU_QUERY_CUSTOMER_FACE_INFO = "${URL_COMMON}/pageQueryCustomerFaceInfo"
    const val BAIDU_SAVE_FEATURE = "${URL_COMMON}/saveFeature"
    const val VALRIRIO_AI_OFFLINE = "VALRIRIO_AI_OFFLINE"
    const val FaceSdkVersion = "1001"
    /**
     * Sent as platformFaceLibVersion on upload, so with FaceSdkVersion "1001" the value is
     * "Android_1001".
     */
    const val platformFaceLibVersion = "Android_$FaceSdkVersion"

    /**
     * These RenderScript objects are built lazily in detect(nv21) for one frame size and are
     * always freed together by destoryRenderScript.
     */
    private var inAllocation: Allocation? = null
    private var outAllocation: Allocation? = null
    private var renderScript: RenderScript? = null
    private var yuvToRgbIntrinsic: ScriptIntrinsicYuvToRGB? = null


    /**
     * Set before a sync starts. While it is true, queryAllFaceInfo refuses new calls with an error
     * message instead of starting a second sync.
     */
    internal var isQuerying = false
    /**
     * Frame size the current allocations were built for. A frame of any other size forces them to
     * be rebuilt.
     */
    var lastWidth = FaceController.TARGET_WIDTH
    var lastHeight = FaceController.TARGET_HEIGHT
    var deviceId: String? = null

    // 定时同步人脸数据
    var executor: ScheduledExecutorService? = null
    /**
     * Guards pushAllFeature so only one bulk reload is queued at a time. The worker clears it when
     * done.
     */
    var isPushAllFeature = false

    /**
     * Synchronized so two callers cannot each create an executor. If one already exists, nothing
     * happens.
     */
    @Synchronized
    internal fun createExecutor() {
        executor ?: Executors.newScheduledThreadPool(1).also { entity ->
            executor = entity
            // The first sync runs at once (delay 0), then every 10 minutes on the single scheduler
            // thread, with no listener attached.
            entity.scheduleAtFixedRate({
                queryAllFaceInfo(null)
            }, 0L, 10L, TimeUnit.MINUTES)
        }
    }
    @Synchronized
    fun shutdownExecutor() {
        // Stops further periodic syncs. Nulling the field lets a later createExecutor build a
        // fresh scheduler.
        executor?.shutdown()
        executor = null
    }
    fun getFaceCount(): Long = CustomerFaceOfflineDao.count()


    /**
     * Auth headers for the face endpoints: authhash is MD5 applied twice to the session password,
     * sent with the account name.
     */
    internal fun getHeader(): HashMap<String, String> {
        val header = HashMap<String, String>(1)
        val hash = CryptoUtil.md5(CryptoUtil.md5(UserSession.valririoAccount.password))
        header["authhash"] = hash
        val account = UserSession.valririoAccount.account
        header["account"] = account
        return header
    }

    /**
     * Fetches one page of 200 records. The closure gets the listener and the same lastQueryTime,
     * so it can continue with later pages.
     */
    internal fun queryCustomerFaceInfo(curPage: Int, lastQueryTime: String?, listener: QueryFaceApiListener?) {
        var url = "${ApiConfig.baseUrl}$BAIDU_QUERY_CUSTOMER_FACE_INFO"
        log.Logger2.debug("baiduface", "url = $url")
        val entity = HashMap<String, Any>()
        entity["curPage"] = curPage
        entity["pageSize"] = 200
        // With no previous update time the field is left out, so the request carries no
        // incremental lower bound.
        if (lastQueryTime != null) {
            entity["lastQueryTime"] = lastQueryTime
        }
        entity["thirdPartyType"] = VALRIRIO_AI_OFFLINE
        entity["faceLibVersion"] = FaceSdkVersion

        ApiClient.addRequestWithHeaders(url, getHeader(), ManagerApp.getInstance(), entity, PageQueryCustomerFaceInfo::class.java, 0, ApiRequest.defaultRetryPolicy(),
            ValririoOfflineFaceApiQueryCustomerFaceInfoClosure2(listener, lastQueryTime)
        )
    }



    /* 从上次同步时间开始，分页拉取增量人脸数据 */
    fun queryAllFaceInfo(listener: QueryFaceApiListener?) {
        if (isQuerying) {
            listener?.error("正在同步中...")
            return
        }
        isQuerying = true

        // Latest update time stored locally, which makes the sync incremental. A null here leads
        // to a request without lastQueryTime.
        val lastQueryTime = CustomerFaceOfflineDao.getLastUpdateTime()
        log.Logger2.info("$TAG" + "开始同步增量人脸数据 ${lastQueryTime}")
        // 查询客户
        val startTime = System.currentTimeMillis()
        // Paging always starts at page 1.
        queryCustomerFaceInfo(1, lastQueryTime, ValririoOfflineFaceApiQueryAllFaceInfoClosure(listener, startTime))
    }


    /**
     * The lock only covers the flag check and the submit. The actual reload runs on a bounded pool
     * thread.
     */
    @Synchronized
    fun pushAllFeature(commonApiListener: ResultCallback) {
        if (isPushAllFeature) {
            return
        }
        isPushAllFeature = true
        ExecutorPools.getBoundedExecutor().execute {
            val featureList = CustomerFaceOfflineDao.queryFeatureList(null, null)
            log.Logger2.info("$TAG 批量推送特征值数量：${featureList.size}")
            if (ListUtil.isNotEmpty(featureList)) {
                val faceRecognizerManager = FaceRecognizerManager
                // Clearing before pushing replaces the recognizer's whole feature set. With an
                // empty list, existing features stay loaded but success still fires.
                faceRecognizerManager.clearFeatures()
                faceRecognizerManager.pushFeatures(featureList)
                AppLogger.getInstance().logMessage("批量推送特征值：${featureList.size}")
            }
            isPushAllFeature = false
            commonApiListener.success()
        }
    }


    /**
     * Single-record push: the Base64 feature (NO_WRAP) is decoded to bytes, and the customerUid
     * becomes the face ID.
     */
    fun pushFeature(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        val pushFeature = FeatureWithFaceID().apply {
            val customerUid = customerFaceOfflineInfo.customerUid
            faceID = customerUid
            val feature = customerFaceOfflineInfo.feature
            this.feature = Base64.decode(feature, Base64.NO_WRAP)
        }
        val list = arrayListOf(pushFeature)
        FaceRecognizerManager.pushFeatures(list)
    }

    /**
     * Entries failing useableData are skipped. The batch is pushed even when it ends up empty.
     */
    fun pushFeature(customerFaceOfflineInfos: List<CustomerFaceOfflineInfo>) {
        val arrayList = ArrayList<FeatureWithFaceID>(customerFaceOfflineInfos.size)
        for (entity in customerFaceOfflineInfos) {
            if (entity.useableData()) {
                val customerUid = entity.customerUid
                val pushFeature = FeatureWithFaceID().apply {
                    faceID = customerUid
                    feature = Base64.decode(entity.feature, Base64.NO_WRAP)
                }
                arrayList.add(pushFeature)
            }
        }
        FaceRecognizerManager.pushFeatures(arrayList)
    }

    fun init(context: Context) {
        init(context, null)
    }

    /**
     * Model files are read from the app's files directory. Quality control and GPU use come from
     * the face config and app settings.
     */
    fun init(context: Context, faceInitListener: FaceInitListener?) {
        Logger2.info(TAG + "开始初始化人脸 init")
        val filesDir = context.filesDir
        val faceDirPath = filesDir.absolutePath
        val enableSilent = FaceController.faceConfigModel.getQualityControl()
        val useGpu = AppSettings.isValririoFaceUseGpu()
        val faceModelLoadParam = FaceModel(faceDirPath, enableSilent, useGpu)


        FaceRecognizerManager.init(context, faceModelLoadParam, ValririoOfflineFaceApiInitClosure(faceInitListener))

    }

    /**
     * The executor stops first so no sync runs during teardown. yuvType is cleared so the next
     * detect(nv21) rebuilds its RenderScript state.
     */
    fun release() {
        shutdownExecutor()
        destoryRenderScript()
        yuvType = null
        FaceRecognizerManager.release()
    }

    @Synchronized
    fun destoryRenderScript() {
        // Only renderScript is checked, because all four objects are created and destroyed as a
        // group.
        if (renderScript != null) {
            renderScript?.destroy()
            inAllocation?.destroy()
            outAllocation?.destroy()
            yuvToRgbIntrinsic?.destroy()
            renderScript = null
            inAllocation = null
            outAllocation = null
            yuvToRgbIntrinsic = null
        }
    }

    fun clearFeature() {
        FaceRecognizerManager.clearFeatures()
    }

    fun clearLocalAllFaces() {
        CustomerFaceOfflineDao.clearAll()
    }

    fun detect(faceDetect: FaceDetect, faceListener: FaceOperationListener) {
        val faceRecognizerManager = FaceRecognizerManager
        val application = ManagerApp.getInstance()
        faceRecognizerManager.detectFaces(application, faceDetect, faceListener)
    }


    /**
     * A null yuvType is the signal that the conversion allocations must be built before the next
     * frame.
     */
    private var rgbaType: Type.Builder? = null
    private var yuvType: Type.Builder? = null
    // 人脸识别
    fun detect(nv21: ByteArray, width: Int, height: Int, listener: FaceRecognizeListener) {
        // While the SDK is still initializing, the frame is dropped and reported as a failed
        // identification with a localized message.
        val isInitializing = FaceRecognizerManager.getInitializing()
        if (isInitializing) {
            listener.onIdentifyResult(false, ResourcesUtils.getStringRes(StringIds.face_initializing_please_wait))
            return
        }
        // Example: after 640x480 frames, a 1280x720 frame destroys the old allocations so they are
        // rebuilt at the new size.
        if (lastWidth != width || lastHeight != height) {
            destoryRenderScript()
            yuvType = null
        }

        lastWidth = width
        lastHeight = height
        if (yuvType == null) {
            val renderscript = RenderScript.create(ManagerApp.getInstance()).also {
                renderScript = it
            }
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderscript, Element.U8_4(renderscript))

            // The input is a one-dimensional byte allocation sized to the whole NV21 buffer, for
            // example 640*480*3/2 = 460800 bytes.
            yuvType = Type.Builder(renderscript, Element.U8(renderscript))
                .setX(nv21.size).also {
                    yuvType = it
                }
            inAllocation = Allocation.createTyped(
                renderscript, yuvType!!.create(), Allocation.USAGE_SCRIPT
            )

            // The output is a width x height RGBA_8888 grid, matching the ARGB_8888 bitmap it is
            // copied into.
            rgbaType = Type.Builder(renderscript, Element.RGBA_8888(renderscript)).setX(width).setY(
                height
            ).also {
                rgbaType = it
            }

            outAllocation = Allocation.createTyped(
                renderscript, rgbaType!!.create(), Allocation.USAGE_SCRIPT
            )

        }

        // For each frame: copy the NV21 bytes in, convert, then copy into a new bitmap that is
        // passed on to bitmap detection.
        inAllocation!!.copyFrom(nv21)
        yuvToRgbIntrinsic!!.setInput(inAllocation)
        yuvToRgbIntrinsic!!.forEach(outAllocation)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        outAllocation!!.copyTo(bitmap)
        detect(bitmap, listener)
    }



    // 人脸识别/录入 需要拿到的Feature
    fun detect(bitmap: Bitmap, listener: FaceRecognizeListener) {
        // The SDK fills this list with face locations during detection. The closure then reads it
        // together with the bitmap.
        val mLocations: ArrayList<Location> = ArrayList(1)
        val maxFaceNum: Int = 1                 //最多返回人脸数

        val faceDetectParam =
            FaceDetect(
                bitmap,
                mLocations,
                maxFaceNum,
                FaceController.faceConfigModel.getProb_threshold(),
                FaceController.faceConfigModel.getMinfacesize(),
                FaceController.faceConfigModel.getQualityControl()
            )
        detect(
            faceDetectParam,
            ValririoOfflineFaceApiDetectClosure(mLocations, bitmap, listener, faceDetectParam)
        )
    }


    /* 人脸识别 相似度比对*/
    fun recognize(faceRecognize: FaceRecognize, faceListener: FaceOperationListener) {
        FaceRecognizerManager.recognizeFace(ManagerApp.getInstance(), faceRecognize, faceListener)
    }


    /* 获取图片中的人脸图 cutBitmap */
    fun getCutBitmap(location: Location, bitmap: Bitmap, recycleBitmap: Boolean): Bitmap {
        val faceBitmapWidthDivide = 2
        val faceBitmapHeightDivide = 2
        val stepX = location.width.div(faceBitmapWidthDivide).toFloat().toInt()
        val stepY = location.height.div(faceBitmapHeightDivide).toFloat().toInt()
        val left = Math.max(0, location.centerX.toInt() - stepX)
        val right = Math.min(bitmap.width, location.centerX.toInt() + stepX)
        val top = Math.max(0, location.centerY.toInt() - stepY)
        val bottom = Math.min(bitmap.height, location.centerY.toInt() + stepY)
        val rect = Rect(left, top, right, bottom)
        rect.inset(-rect.width() / 3, -rect.height() / 3)
        // The clamps run again because the enlargement can push the rect past the bitmap edges.
        rect.left = Math.max(0, rect.left)
        rect.right = Math.min(bitmap.width, rect.right)
        rect.top = Math.max(0, rect.top)
        rect.bottom = Math.min(bitmap.height, rect.bottom)
        val cutBitmap = ImagePathUtil.cropBitmap(rect, bitmap)
        // The source bitmap is recycled only after cropping, and only when the caller asks for it.
        if (recycleBitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return cutBitmap
    }

    /* 人脸库 云端录入 */
    fun addFaceImage(tag: String, customerUid: Long, imagePath: String) {
        log.Logger2.debug(TAG, "imagePath = $imagePath")
        val bitmap = BitmapFactory.decodeFile(imagePath)

        val locations: ArrayList<FeatureWithLocation> = ArrayList(1)
        // mHeight holds the probability threshold and mWidth the minimum face size, in the same
        // positions detect(bitmap) uses.
        val mHeight = FaceController.faceConfigModel.getProb_threshold()
        val mWidth = FaceController.faceConfigModel.getMinfacesize()
        val enableSilent = FaceController.faceConfigModel.getQualityControl()
        val detect = FaceGetFeature(bitmap, locations, 1, mHeight, mWidth, enableSilent)
        val reqTag = "${tag}uploadFaceImage"
        FaceRecognizerManager.extractFeature(ManagerApp.getInstance(), detect, object : FaceOperationListener {
                override fun success() {
                    if (ListUtil.isNotEmpty(locations)) {
                        val location = locations[0]
                        // With quality control on, a non-zero quality code on the first face
                        // rejects the upload, using the SDK's message for that code.
                        if (detect.qualityControl != 0 && location.location.qualityCode != 0) {
                            val apiRespondData = ApiRespondData<Any>().apply {
                                setTag(reqTag)
                                setStatus("error")
                                val blame = location.location
                                setMessage("新增失败："+blame.getQualityErrorMsg(blame.qualityCode))
                            }
                            BusProvider.getInstance().post(apiRespondData)
                            return
                        }
                        try {
                            // Base64 NO_WRAP is used here, the same encoding pushFeature decodes,
                            // so features stored on the server can be pushed back unchanged.
                            val base64 = Base64.encode(location.feature, Base64.NO_WRAP)
                            val faceFeature = String(base64)
                            val url = "${ApiConfig.baseUrl}$BAIDU_SAVE_FEATURE"
                            log.Logger2.debug("$TAG", "faceFeature = $faceFeature")
                            val bodyArgs = HashMap<String, Any>().apply {
                                put("channel", "ANDROID")
                                put("thirdPartyType", VALRIRIO_AI_OFFLINE)
                                put("faceLibVersion", FaceSdkVersion)
                                put("platformFaceLibVersion", platformFaceLibVersion)
                                put("useForCustomerAvatar", true)
                                put("customerUid", customerUid)
                                put("faceFeature", faceFeature)
                            }
                            log.Logger2.info(TAG + " saveFeature = ${JsonUtil.gson().toJson(bodyArgs)}")
                            val uploadFaceImage =
                                ApiRequest2(url, bodyArgs, String::class.java, reqTag, url)
                            uploadFaceImage.addHeaders(getHeader())
                            uploadFaceImage.setFileInfo(
                                "imageFile",
                                "customerPhoto.jpg",
                                imagePath,
                                "application/octet-stream"
                            )
                            ManagerApp.requestQueue().add(uploadFaceImage)
                        } catch (e: IOException) {
                            Logger2.info("Failed to save picture: ${e.message}")
                            val apiRespondData = ApiRespondData<Any>().apply {
                                setTag(reqTag)
                                setStatus("error")
                                setMessage(e.message)
                            }
                            BusProvider.getInstance().post(apiRespondData)
                        }
                    } else {
                        // The SDK succeeded but found no face in the picture.
                        val apiRespondData = ApiRespondData<Any>().apply {
                            setTag(reqTag)
                            setStatus("error")
                            setMessage("新增失败，画面无人脸")
                        }
                        BusProvider.getInstance().post(apiRespondData)
                    }
                }

                // An SDK extraction error is posted with its message prefixed.
                override fun error(msg: String) {
                    val apiRespondData = ApiRespondData<Any>().apply {
                        setTag(reqTag)
                        setStatus("error")
                        setMessage("新增失败，$msg")
                    }
                    BusProvider.getInstance().post(apiRespondData)
                }
            })
    }

    fun deleteFeature(faceID: String) {
        FaceRecognizerManager.deleteFeature(faceID)
    }

    /**
     * Null model or library versions are shown as empty strings in the formatted text.
     */
    fun getModelVersionShow(): String {
        val faceRecognizerManager = FaceRecognizerManager
        val modelVersion = faceRecognizerManager.getModelVersion()
        val libVersion = faceRecognizerManager.getLibVersion()
        return ResourcesUtils.getFormattedString(
            StringIds.pospalface_version_show,
            modelVersion ?: "",
            libVersion ?: ""
        )
    }

}
