/*
 * Uploads order totals to a remote service and updates an order's status there, then checks each
 * reply before reporting it. Both public calls fill a map with the current account, the member id,
 * the current ticket uid and a timestamp. They sign the map with the secret from Hf.getC() and
 * queue a Volley request that skips the cache. Replies are parsed with Gson. Success is reported
 * only when result is 0 and the echoed ids match what was sent. For uploads, the echoed totals and
 * a recomputed token must match too.
 */
package app.norbevan

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer
import cn.valririo.www.mo.norbeVan.NorbeVanUpdateOrderResponseData
import cn.valririo.www.mo.norbeVan.NorbeVanUploadOrderResponse
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.CryptoUtil2 as CryptoUtil
import cn.valririo.www.util.JsonUtil

import app.callback.ApiRequest

import app.config.RamStatic

import com.android.volley.VolleyError
import com.pellator.hf.Hf

import java.math.BigDecimal
import java.math.RoundingMode

import log.Logger2

/**
 * PalmLife订单客户端。
 *
 * 负责向PalmLife服务端上传订单、更新订单状态。
 */
object NorbeVanOrderClient {

    /**
     * Casts both keys to String and compares them in natural order, so sign walks keys in
     * ascending lexicographic order; a non-String element throws ClassCastException.
     */
    private class KeyComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            return compareValues(o1 as String, o2 as String)
        }

    }

    /**
     * PalmLife服务端交互回调。
     */
    interface NorbeVanCallback {
        /**
         * Receives the raw reply JSON after every check has passed.
         */
        fun onSuccess(json: String)

        /**
         * The message may be null when it comes from a Volley error or a reply without a message.
         */
        fun error(errMessage: String?)
    }

    /**
     * 更新POS端订单状态。
     *
     * @param outCustomer 外部会员
     * @param status       POS端状态码
     * @param listener     PalmLife服务端交互回调
     */
    fun updateOrderStatus(outCustomer: NorbeVanCustomer, status: Int, listener: NorbeVanCallback?) {
        // The map is both the request body and the input to sign, so "token" must be the last
        // entry put; anything added after it is not covered by the signature.
        val map = HashMap<String, Any>()
        map.put("shopId", RamStatic.valririoAccount.account)
        map.put("memberId", outCustomer.memberId)
        map.put("orderId", RamStatic.session.ticketUid.toString())
        map.put("status", status.toString())
        map.put("timestamp", System.currentTimeMillis().toString())
        val secretKey: String = Hf.getC()
        map.put("token", sign(secretKey, map))
        val url = Hf.getE()
        // The map is captured so the reply's echoed ids can be compared with the values actually
        // sent.
        val request = NorbeVanRequest(url, map, { json ->
            handleUpdateResponse(map, listener, json)
        }, { error ->
            handleUpdateError(listener, error)
        })
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        // Caching is off so each status update reaches the server instead of being answered from a
        // stored reply.
        request.setShouldCache(false)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * 处理状态更新响应。
     */
    private fun handleUpdateResponse(paramMap: HashMap<String, Any>, callback: NorbeVanCallback?, json: String) {
        // Success needs result 0 and shopId, memberId and orderId equal to the sent values; == on
        // these Any values uses equals, so the parsed types must match what was put. A null
        // listener drops the outcome.
        val response = JsonUtil.getGson().fromJson(json, NorbeVanUpdateOrderResponseData::class.java)
        if (response.result == 0) {
            if (response.shopId == (paramMap.get("shopId")) && response.memberId == (paramMap.get("memberId")) && response.orderId == (paramMap.get("orderId"))) {
                if (callback != null) {
                    callback.onSuccess(json)
                }
            } else {
                if (callback != null) {
                    callback.error("信息校验失败，请重试")
                }
            }

        } else {
            if (callback != null) {
                callback.error(response.message)
            }
        }
    }

    /**
     * 处理状态更新错误。
     */
    private fun handleUpdateError(callback: NorbeVanCallback?, error: VolleyError) {
        if (callback != null) {
            // Forwards the Volley message, which can be null.
            callback.error(error.message)
        }
    }

    /**
     * 上传POS订单数据(原始金额,会员金额)到PalmLife服务端。
     *
     * @param outCustomer 外部会员
     * @param products     订单
     * @param listener      PalmLife服务端交互回调
     */
    fun uploadOrder(outCustomer: NorbeVanCustomer, products: List<Product>, listener: NorbeVanCallback) {
        // Original total sums sellPrice × qty; member total uses customerPrice when non-null, else
        // sellPrice. Example: item A sellPrice 12.50, qty 2, no customerPrice adds 25.00 to both;
        // item B sellPrice 3.335, qty 1, customerPrice 3.00 gives original 28.335 and member
        // 28.00. An empty list gives 0 for both.
        var totalOriginalAmount = BigDecimal.ZERO
        var totalMemberAmount = BigDecimal.ZERO
        for (product in products) {
            totalOriginalAmount = totalOriginalAmount.add(product.sdkProduct.sellPrice.multiply(product.qty))
            val productPrice: BigDecimal? = product.sdkProduct.customerPrice
            totalMemberAmount = totalMemberAmount.add((if (productPrice == null) product.sdkProduct.sellPrice else productPrice).multiply(product.qty))
        }
        val center: BigDecimal = AmountUtils.HUNDRED
        // Scales to hundredths: 28.335 becomes 2833.5 and 28.00 becomes 2800.00.
        totalOriginalAmount = totalOriginalAmount.multiply(center)
        totalMemberAmount = totalMemberAmount.multiply(center)
        // HALF_UP turns 2833.5 into 2834; the member total becomes 2800.
        val totalOriginalAmountInt: BigDecimal = totalOriginalAmount.setScale(0, RoundingMode.HALF_UP)
        val memberAmountInt: BigDecimal = totalMemberAmount.setScale(0, RoundingMode.HALF_UP)
        val map = HashMap<String, Any>()
        map.put("shopId", RamStatic.valririoAccount.account)
        map.put("memberId", outCustomer.memberId)
        map.put("orderId", RamStatic.session.ticketUid.toString())
        // intValueExact throws ArithmeticException if the rounded total is outside the Int range;
        // the Int stored here is what the reply's totals are compared against.
        map.put("originalTotalMoney", totalOriginalAmountInt.stripTrailingZeros().intValueExact())
        map.put("memberTotalMoney", memberAmountInt.stripTrailingZeros().intValueExact())
        map.put("expireTimeStamp", outCustomer.expireTimeStamp.toString())
        // Stored as a Long here, while updateOrderStatus stores a String; sign appends the same
        // digits either way.
        map.put("timestamp", System.currentTimeMillis())
        val secretKey: String = Hf.getC()
        map.put("token", sign(secretKey, map))
        Logger2.debug("kestrel--->uploadOrder===>>>>map==" + map)
        val url = Hf.getD()
        val request = NorbeVanRequest(url, map, { json ->
            handleUploadResponse(map, listener, json)
        }, { error ->
            handleUploadError(listener, error)
        })
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        request.setShouldCache(false)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * 处理订单上传响应。
     */
    private fun handleUploadResponse(paramMap: HashMap<String, Any>, listener: NorbeVanCallback, json: String) {
        val response = JsonUtil.getGson().fromJson(json, NorbeVanUploadOrderResponse::class.java)
        if (response.result == 0) {
            // Every echoed id and both totals must equal the sent values before the token is
            // checked; any mismatch, like a failed token, falls through to the same verification
            // error.
            if (response.shopId == (paramMap.get("shopId")) && response.memberId == (paramMap.get("memberId")) && response.orderId == (paramMap.get("orderId")) && response.originalTotalMoney == (paramMap.get("originalTotalMoney")) && response.memberTotalMoney == (paramMap.get("memberTotalMoney"))) {
                if (verifyResponse(response)) {
                    listener.onSuccess(json)
                    return
                }
            }

            listener.error("信息校验失败，请重试")
        } else {
            listener.error(response.message)
        }
    }

    /**
     * 验证令牌是否正确。
     */
    private fun verifyResponse(responseData: NorbeVanUploadOrderResponse): Boolean {
        // Rebuilds the signed fields from the reply itself, including memberPayMoney and the
        // reply's own timestamp but not its token, and signs them with the same secret so the
        // result can be compared with the returned token.
        val map = HashMap<String, Any>()
        map.put("shopId", responseData.getShopId())
        map.put("memberId", responseData.getMemberId())
        map.put("orderId", responseData.getOrderId())
        map.put("originalTotalMoney", responseData.getOriginalTotalMoney())
        map.put("memberTotalMoney", responseData.getMemberTotalMoney())
        map.put("memberPayMoney", responseData.getMemberPayMoney())
        map.put("timestamp", responseData.getTimestamp())
        val secretKey: String = Hf.getC()
        val token: String = sign(secretKey, map)
        return token == responseData.getToken()
    }

    /**
     * 订单上传错误处理。
     */
    private fun handleUploadError(listener: NorbeVanCallback, error: VolleyError) {
        listener.error(error.message)
    }

    /**
     * 签名。
     */
    private fun sign(secret: String, paramMap: HashMap<String, Any>): String {
        // Builds secret + each key and value in sorted key order + secret, then hashes it with
        // MD5. Example: secret S and map {b=2, a=1} give "Sa1b2S". A null value is appended as
        // "null".
        val keys: MutableSet<String> = paramMap.keys
        val keyList: List<String> = keys.sortedWith(KeyComparator<String>())
        val sb = StringBuilder(secret)
        for (key in keyList) {
            sb.append(key)
            sb.append(paramMap.get(key))
        }
        sb.append(secret)
        val sourceStr = sb.toString()
        val token: String = CryptoUtil.md5(sourceStr)
        return token
    }
}
