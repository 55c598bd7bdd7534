/*
 * Compresses a list of photos and uploads each one as a product image. The cloud key of each
 * successful upload is recorded in MainActivity's menuKeys at the photo's index.
 * uploadProductImages resets the shared counter, the expected total and the key array, then
 * launches one compression per photo. Each compressed file, or the original file when compression
 * fails, is passed to uploadProductImage. Every upload callback, success or error, increments the
 * counter; when the counter reaches the photo count, the loading view is hidden and the listener
 * is notified.
 */
@file:JvmName("ProductImageUploadKt")

package app.valririo.ui

import app.callback.ApiCallback
import app.config.RamStatic
import log.Logger2
import app.settings.StoragePaths
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.util.AmountUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * requestCounter and menuKeys must first be set by uploadProductImages, since both are
 * dereferenced with !!. The key has the form productImages/userId/generated-id.jpg and is stored
 * only when the reply reports success, so a failed slot stays null. For example, with three photos
 * where the second upload fails, menuKeys ends as key0, null, key2.
 */
fun MainActivity.uploadProductImage(index: Int, imagePath: String, listener: OnFinishListener) {
    // 商品的云端图片
    val imageKey = "productImages/" + RamStatic.valririoAccount.userId + "/" + AmountUtils.generateLongId() + ".jpg"
    ProductApi.uploadProductImage(imageKey, imagePath, object : ApiCallback {
        override fun success(response: ApiRespondData<*>) {
            requestCounter!!.incrementAndGet()
            if (response.isSuccess()) {
                menuKeys!![index] = imageKey
            }
            // viewMode holds the expected upload count here; whichever callback brings the counter
            // up to it ends the batch.
            if (requestCounter!!.get() == viewMode) {
                hideLoading()
                listener.onFinish()
            }
        }

        override fun error(response: ApiRespondData<*>?) {
            requestCounter!!.incrementAndGet()
            if (requestCounter!!.get() == viewMode) {
                hideLoading()
                listener.onFinish()
            }
        }
    })
}

fun MainActivity.uploadProductImages(photos: ArrayList<String>, listener: OnFinishListener) {
    // With an empty list no upload starts, so no callback reaches the counter check and the
    // listener is not called from here.
    viewMode = photos.size
    requestCounter = AtomicInteger(0)
    menuKeys = arrayOfNulls<String>(photos.size)
    showLoadingDefault()
    // index is captured per photo, so each key lands at its photo's position whatever order the
    // compressions and uploads finish in.
    for ((index, imageFile) in photos.withIndex()) {
        Luban.with(ManagerApp.getInstance())
            .load(imageFile)
            .ignoreBy(100)
            .setTargetDir(StoragePaths.imageDir)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    // 压缩完成后上传压缩后的文件
                    Logger2.debug("", "setCompressListener ==" + file.absolutePath)
                    uploadProductImage(index, file.absolutePath, listener)
                }

                override fun onError(e: Throwable) {
                    // 压缩失败时上传原图
                    uploadProductImage(index, imageFile, listener)
                }
            }).launch()
    }
}
