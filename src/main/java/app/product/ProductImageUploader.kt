/*
 * Compresses each chosen photo with Luban and uploads it, falling back to the original file when
 * compression fails. It records each uploaded remote path in MainActivity.menuKeys at the photo's
 * position. Completion is tracked through requestCounter against viewMode, so uploadImages must
 * set both fields before any upload callback runs.
 */
package app.product

import app.config.RamStatic as AppGlobals
import app.settings.StoragePaths as AppPaths
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.util.AmountUtils as MoneyUtils
import app.callback.ApiCallback
import app.valririo.ui.ProductApi as ProductCache
import app.valririo.ui.OnFinishListener as ImageUploadListener
import log.Logger2 as Logger
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 上传单张图片到 index 位置；全部图片都返回后关闭加载并回调 listener
 */
fun MainActivity.uploadImageFile(index: Int, imagePath: String, listener: ImageUploadListener) {
    // The remote path combines the account's userId with a generated long id so that each image
    // gets its own name. It is stored only if the upload succeeds.
    val uploadPath = "productImages/" + AppGlobals.valririoAccount.userId + "/" + MoneyUtils.generateLongId() + ".jpg"
    ProductCache.uploadProductImage(uploadPath, imagePath, object : ApiCallback {
        override fun success(response: ApiRespondData<*>) {
            // Every response counts, successful or not, so completion still fires when some
            // uploads fail. The non-null assertion throws if uploadImages has not set
            // requestCounter.
            this@uploadImageFile.requestCounter!!.incrementAndGet()
            if (response.isSuccess) {
                // A failed upload leaves its slot null, so the listener must expect nulls in
                // menuKeys.
                this@uploadImageFile.menuKeys!![index] = uploadPath
            }
            // For example, with 3 photos viewMode is 3, and the third response of any kind hides
            // the loading view and calls onFinish once.
            if (this@uploadImageFile.requestCounter!!.toInt() == this@uploadImageFile.viewMode) {
                this@uploadImageFile.hideLoading()
                listener.onFinish()
            }
        }

        override fun error(response: ApiRespondData<*>?) {
            this@uploadImageFile.requestCounter!!.incrementAndGet()
            if (this@uploadImageFile.requestCounter!!.toInt() == this@uploadImageFile.viewMode) {
                this@uploadImageFile.hideLoading()
                listener.onFinish()
            }
        }
    })
}

/**
 * 逐张压缩并上传图片；压缩失败时上传原图
 */
fun MainActivity.uploadImages(photos: ArrayList<String>, listener: ImageUploadListener) {
    // These are set before any upload starts because the callbacks compare against them. With an
    // empty list no callback runs, so completion is reported directly below.
    this.viewMode = photos.size
    var i = 0
    this.requestCounter = AtomicInteger(0)
    this.menuKeys = arrayOfNulls<String>(photos.size)
    if (photos.isEmpty()) {
        listener.onFinish()
        return
    }
    this.showLoadingDefault()
    for (photo in photos) {
        // The index is captured per photo because the compression callbacks run later, after i has
        // advanced.
        val imageIndex = i
        Luban.with(ManagerApp.getInstance())
            .load(photo)
            .ignoreBy(100)
            .setTargetDir(AppPaths.cacheDir)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    Logger.debug("jdoe", "setCompressListener ==" + file.absolutePath)
                    this@uploadImages.uploadImageFile(imageIndex, file.absolutePath, listener)
                }

                override fun onError(e: Throwable) {
                    // When compression fails the original file is uploaded, so every photo still
                    // produces exactly one response.
                    this@uploadImages.uploadImageFile(imageIndex, photo, listener)
                }

                override fun onStart() {}
            })
            .launch()
        i++
    }
}
