/*
 * Fetches stock-flow records for a list of sync entries in batches of 100 sync uids, sending one
 * request at a time. Each next request starts from the success listener of the one before, and the
 * results are added to a single list. The callback runs once: with the full list, or with null and
 * a message at the first failure, after which no more batches are requested.
 */
@file:JvmName("MelveRelFetcher")

package app.melverel

import app.jalsazo.MelveRelSyncApi
import app.resources.StringIds as AppStrings
import cn.garravan.valririo.sync.entity.SyncMelveRel
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkSync

/**
 * 按每批 100 个同步记录 uid 分批拉取库存流水，全部批次成功后合并回调。
 */
fun fetchStockFlows(
    sdkSyncs: List<SdkSync>,
    callBack: (result: ArrayList<SyncMelveRel>?, message: String?) -> Unit
) {
    // Example: 250 syncs give batches of 100, 100 and 50, so three requests are sent in order.
    val idChunks: List<List<Long>> = sdkSyncs.map { it.uid }.chunked(100)
    if (idChunks.isEmpty()) {
        callBack.invoke(ArrayList(), null)
        return
    }
    // The sdkSyncs.size argument only sets the starting capacity of the result list.
    fetchChunk(idChunks, 0, ArrayList(sdkSyncs.size), callBack)
}

private fun fetchChunk(
    chunks: List<List<Long>>,
    index: Int,
    accumulated: ArrayList<SyncMelveRel>,
    callBack: (result: ArrayList<SyncMelveRel>?, message: String?) -> Unit
) {
    // An empty sdkSyncs list is answered in fetchStockFlows, so chunks is never empty here.
    MelveRelSyncApi.fetchStockFlowsBySyncUids(chunks[index], "")
        .setSuccessListener { data ->
            if (data.isSuccess) {
                accumulated.addAll(data.result)
                // A batch that is not the last starts the next request. Only the last batch
                // delivers the result.
                if (index < chunks.size - 1) {
                    fetchChunk(chunks, index + 1, accumulated, callBack)
                } else {
                    callBack.invoke(accumulated, null)
                }
            } else {
                // Records from batches that already succeeded are dropped, because the callback
                // receives null.
                callBack.invoke(null, data.allErrorMessage)
            }
        }
        .setErrorListener {
            callBack.invoke(null, ManagerApp.getInstance().getString(AppStrings.net_error_warning))
        }
}
