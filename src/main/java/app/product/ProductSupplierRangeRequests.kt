/*
 * Builds a paged query of supplier ranges for one product and sends it. It merges the common
 * parameters with the product uid, page, a fixed page size of 100 and the source type. The request
 * uses the default retry policy, is added to the app queue and is returned to the caller.
 */
package app.product

import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkProductSupplierRangeSearch

import java.util.HashMap

class ProductSupplierRangeRequests {
    companion object {
        fun queryPageByProductUid(productUid: Long, currentPage: Int, sourceType: Int, requestTag: String): ApiRequest<SdkProductSupplierRangeSearch> {
            val fullUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productSupplieRrange/queryPageByProductUid")
            // Copying commonParams leaves the shared map untouched, and the per-call keys added
            // below overwrite any keys with the same name.
            val map = HashMap<String, Any>(ApiConfig.commonParams)
            map["productUid"] = productUid
            map["currentPage"] = currentPage
            map["pageSize"] = 100
            map["sourceType"] = sourceType
            val apiRequest = ApiRequest<SdkProductSupplierRangeSearch>(fullUrl, map, SdkProductSupplierRangeSearch::class.java, requestTag)
            apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(apiRequest)
            return apiRequest
        }
    }

}
