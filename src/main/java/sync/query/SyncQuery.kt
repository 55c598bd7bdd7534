/*
 * One helper builds a request for product serial numbers from the common parameters, enqueues it
 * at once and returns it. The other, only when category printers are enabled, refills the caller's
 * list with the user printers tied to a category in the local table and then calls updateView.
 */
package sync.query

import app.net.ApiConfig
import app.callback.ApiRequest
import config.AppSettings
import app.config.PrintConfig
import app.db.CategoryPrinterTable
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SelectValue

/**
 * 查询 SyncProductSN 列表（同步商品序列号）
 */
fun querySyncProductSns(productSn: String?): ApiRequest<Array<SyncProductSN>> {
    val urlPath = "pos/v1/product/queryProductSnVOs"
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, urlPath)
    // The common parameters are copied, so adding productSns leaves them untouched; a null or
    // empty serial sends no filter.
    val paramMap = HashMap<String, Any?>(ApiConfig.commonParams)
    if (!productSn.isNullOrEmpty()) {
        paramMap["productSns"] = listOf(productSn)
    }
    val request = ApiRequest(url, paramMap, Array<SyncProductSN>::class.java, null)
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 加载分类关联的打印机（从本地数据库缓存）
 */
fun loadCategoryPrinters(
    productCategoryUid: Long,
    selectedKitchenPrinters: MutableList<SelectValue>,
    updateView: () -> Unit,
) {
    if (AppSettings.useCategoryPrinter) {
        val categoryPrinterList = CategoryPrinterTable.instance.queryPrinters(
            "categoryUid=?", arrayOf(productCategoryUid.toString()))
        selectedKitchenPrinters.clear()

        for (scp in categoryPrinterList) {
            val printerUidList = scp.printerUids
            if (!printerUidList.isNullOrEmpty()) {
                // Trailing empty pieces are dropped, e.g. "3,5," gives 3 and 5; any other
                // non-numeric piece makes toLong throw.
                val stringUidList = printerUidList.split(",").dropLastWhile { it.isEmpty() }
                for (s in stringUidList) {
                    val uid = s.toLong()
                    for (printer in PrintConfig.userPrinters) {
                        if (printer == null) continue
                        val userPrinter = printer.userPrinter ?: continue
                        if (uid == userPrinter.uid) {
                            val sv = SelectValue(userPrinter.name, userPrinter.uid)
                            selectedKitchenPrinters.add(sv)
                            // The loop stops at the first matching printer, so each uid adds at
                            // most one entry.
                            break
                        }
                    }
                }
            }
        }

        updateView()
    }
}
