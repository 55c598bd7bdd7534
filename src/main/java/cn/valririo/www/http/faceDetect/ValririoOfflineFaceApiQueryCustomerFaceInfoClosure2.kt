package cn.valririo.www.http.faceDetect

import app.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import app.db.CustomerFaceOfflineDao
import cn.valririo.www.vo.face.PageQueryCustomerFaceInfo

/**
 * Reply of one page of the incremental face sync: every record is saved (save removes the faces
 * of unusable records). A full page of 200 means more may follow, so the next page is asked from
 * the newest stored update time; a shorter page, or no progress in that time, ends the sync.
 */
class ValririoOfflineFaceApiQueryCustomerFaceInfoClosure2 internal constructor(
    private val listener: QueryFaceApiListener?,
    private val lastQueryTime: String?
) : ApiCallback {

    override fun success(respondData: ApiRespondData<*>) {
        if (!respondData.isSuccess) {
            listener?.error(respondData.allErrorMessage)
            return
        }
        val infos = (respondData.result as PageQueryCustomerFaceInfo?)?.result.orEmpty()
        for (info in infos) {
            CustomerFaceOfflineDao.save(info)
        }
        val nextQueryTime = CustomerFaceOfflineDao.getLastUpdateTime()
        if (infos.size == 200 && nextQueryTime != lastQueryTime) {
            ValririoOfflineFaceApi.queryCustomerFaceInfo(1, nextQueryTime, listener)
        } else {
            listener?.success()
        }
    }

    override fun error(respondData: ApiRespondData<*>) {
        listener?.error(respondData.volleyErrorMessage)
    }
}
