/*
 * Final step of one image upload. It counts the upload as finished whether or not it worked. On
 * success it adds a ServiceProjectImage built from the authorization result to the shared list.
 * Whichever callback brings pendingUploadCount to zero submits the project.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import app.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.FileUtils2
import cn.valririo.www.vo.FileAuthSuccessResponse
import cn.valririo.www.vo.ServiceProjectImage
import java.io.File

class UploadCallback(
    private val fragment: CustomerServiceProjectDetailFragment,
    private val images: ArrayList<ServiceProjectImage>,
    private val result: FileAuthSuccessResponse.Result,
    private val file: File,
    private val key: String
) : ApiCallback {

    override fun error(response: ApiRespondData<*>) {
        // A failed upload still counts down, so one bad file cannot stop the project from being
        // submitted.
        val counter = fragment.pendingUploadCount
        counter.decrementAndGet()
        if (counter.get() == 0) {
            fragment.submitProject()
        }
    }

    override fun success(response: ApiRespondData<*>) {
        val counter = fragment.pendingUploadCount
        // The count goes down before the success check, so failed responses are counted as
        // finished as well.
        counter.decrementAndGet()
        if (response.isSuccess) {
            val image = ServiceProjectImage()
            image.imgUid = AmountUtils.generateLongId().toString()
            image.imgFullUrl = result.publicUrl
            image.imgPath = result.fileFullPath
            // Requires the fragment's serviceProject to be set when an upload succeeds.
            image.serviceProjectUid = fragment.serviceProject!!.uid
            image.imgSize = FileUtils2.getFileSize(file)
            // The remark is whatever InputResultListener stored under this key, or null if nothing
            // was typed.
            image.imgRemark = fragment.uploadedUrls[key]
            images.add(image)
        }
        // the last pending upload submits the project
        if (counter.get() == 0) {
            fragment.submitProject()
        }
    }
}
