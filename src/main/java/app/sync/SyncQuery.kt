/*
 * Two helpers for synced data. One queues a product SN query on the shared request queue and
 * returns the request. The other fills a list with the kitchen printers assigned to a category. It
 * matches printer uids stored in the local category-printer table against the configured user
 * printers.
 */
package app.sync

import android.text.TextUtils

import cn.garravan.valririo.sync.entity.SyncCategoryPrinter
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SelectValue

import config.AppSettings
import app.config.RamStatic

import app.db.CategoryPrinterTable

import app.net.ApiConfig
import app.callback.ApiRequest
import app.config.PrintConfig

/**
 * 查询产品SN。
 */
fun querySyncProductSns(productSn: String?): ApiRequest<Array<SyncProductSN>> {
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProductSnVOs")
    // Copies the base parameters, so adding productSns does not change the shared map.
    val map = HashMap<String, Any>(ApiConfig.baseParams)
    // A null or empty SN sends only the base parameters, with no productSns entry.
    if (!TextUtils.isEmpty(productSn)) {
        map["productSns"] = listOf(productSn)
    }
    val request = ApiRequest(
        url,
        map,
        Array<SyncProductSN>::class.java,
        null
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 读取分类[categoryUid]已分配的厨打打印机，填入[selectedKitchenPrinters]后刷新视图。
 */
fun assignKitchenPrinters(
    categoryUid: Long,
    selectedKitchenPrinters: MutableList<SelectValue>,
    updateView: () -> Unit,
) {
    // When enableSyncAll is off, the list is left untouched and updateView is not called.
    if (AppSettings.enableSyncAll) {
        val categoryPrinters: List<SyncCategoryPrinter> = CategoryPrinterTable.instance.queryPrinters("categoryUid=?", arrayOf(categoryUid.toString()))
        // Cleared before the lookup, so a category with no rows ends up with an empty selection.
        selectedKitchenPrinters.clear()
        if (categoryPrinters.isNotEmpty()) {
            for (syncCategoryPrinter in categoryPrinters) {
                val printerUids = syncCategoryPrinter.printerUids
                if (printerUids.isNullOrEmpty()) continue

                // Comma split with trailing empties dropped: "3,7," gives [3, 7]; an empty middle
                // entry such as "3,,7" reaches toLong as "" and throws NumberFormatException.
                val stringArray = printerUids.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (s in stringArray) {
                    val uid = s.toLong()
                    // Only the first configured printer with a matching uid is added per uid; a
                    // uid repeated in the string is added again.
                    for (userPrinter in PrintConfig.userPrinters) {
                        if (userPrinter != null
                            && userPrinter.syncUserPrinter != null
                            && uid == userPrinter.syncUserPrinter.uid) {
                            val v = userPrinter.syncUserPrinter.name
                            val value = userPrinter.syncUserPrinter.uid
                            selectedKitchenPrinters.add(SelectValue(v, value))
                            break
                        }
                    }
                }
            }
        }
        // Runs once, after all rows have been processed.
        updateView()
    }
}
