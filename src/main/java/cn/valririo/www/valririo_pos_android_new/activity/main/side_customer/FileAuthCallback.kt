package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import app.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.FileAuthSuccessResponse
import cn.valririo.www.vo.ServiceProjectImage
import log.Logger2
import app.jalsazo.CustomerApi
import java.io.File

class FileAuthCallback(
    private val key: String,
    private val fileName: String,
    private val fragment: CustomerServiceProjectDetailFragment,
    private val images: ArrayList<ServiceProjectImage>,
    private val file: File
) : ApiCallback {

    override fun error(response: ApiRespondData<*>) {
        fragment.loadingDialog.dismissAllowingStateLoss()
        // The warning dialog is shown only while the fragment is resumed, because showing it after
        // the fragment has stopped could fail.
        if (fragment.isFragmentResumed) {
            NetWarningDialogFragment.newInstance().showInFragment(fragment)
        }
    }

    override fun success(response: ApiRespondData<*>) {
        if (response.isSuccess) {
            Logger2.debug("dev", "auth====success")
            val resp = JsonUtil.getGson().fromJson(response.raw, FileAuthSuccessResponse::class.java)
            if (resp != null && resp.result != null) {
                val result = resp.result
                // Passes the parsed result on, so UploadCallback can record the public URL and
                // full path returned by the server.
                CustomerApi.uploadFileRaw(
                    result.uploadUrl, key, fileName,
                    result.gmtDate, result.authorization,
                    UploadCallback(fragment, images, result, file, key)
                )
            }
        } else {
            // A refused authorization still counts as finished; with three uploads pending, this
            // drops the count to two, and the last upload to finish submits the project.
            val counter = fragment.pendingUploadCount
            counter.decrementAndGet()
            if (counter.get() == 0) {
                fragment.submitProject()
            }
        }
    }
}
