/*
 * Builds a JSON list of product and EPC records and sends it with a timestamped signature to an
 * HTTP endpoint on a configured PC host. upload sets the toast flag, and buildAndUpload gathers
 * each product's EPCs through getProductEpcs, adds them to EpcCache and keeps the JSON as
 * pendingJson. sendUpload then posts the JSON, and the Volley callbacks route to the companion
 * handlers, which resend pendingJson until three attempts have failed in total. The singleton's
 * fields are shared across calls, so a new upload resets retryCount and replaces the payload of
 * any retry still pending.
 */
package app.rfid

import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.CryptoUtil2
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.PcHostBaseModel
import cn.valririo.www.vo.SelfPcHostProductInfo
import com.android.volley.VolleyError
import app.config.RamStatic as AppGlobals
import config.AppSettings
import settings.AppSettings as AppSettings2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.util.HashMap
import app.settings.OptionsStore

/**
 * 向 PC 主机上传商品 EPC 信息，失败时最多尝试 3 次
 */
class PcHostUploader {

    private var showToast = false
    /**
     * Counts failed attempts for the current pendingJson; it is reset to 0 only in buildAndUpload.
     */
    private var retryCount = 0
    /**
     * Holds the last payload built; retries resend this string instead of rebuilding it from
     * products.
     */
    private var pendingJson: String = ""

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PcHostUploader() }

        fun getInstance2(): PcHostUploader {
            return instanceLazy.value
        }

        private fun onUploadResponse(uploader: PcHostUploader, response: ApiRespondData<*>) {
            var success = false
            // An empty raw body counts as a failure and leads to a retry, the same as a status
            // other than "Success".
            if (!TextUtils.isEmpty(response.getRaw())) {
                val baseModel: PcHostBaseModel = JsonUtil.getInstance().fromJson(
                    response.getRaw(),
                    PcHostBaseModel::class.java
                )
                if (TextUtils.equals(baseModel.status, "Success")) {
                    success = true
                    if (uploader.showToast) {
                        ManagerApp.getInstance().showResToast(R.string.usb_rfid_upload_success)
                    }
                }
            }
            if (!success) {
                // The first failure raises the count to 1 and a second send goes out. After the
                // third failure the count is 3, nothing is resent, and the fail toast shows if
                // enabled.
                uploader.retryCount++
                if (uploader.retryCount < 3) {
                    uploader.sendUpload(uploader.pendingJson)
                } else if (uploader.showToast) {
                    ManagerApp.getInstance().showResToast(R.string.usb_rfid_upload_fail)
                }
            }
        }

        private fun onUploadError(uploader: PcHostUploader, error: VolleyError) {
            uploader.retryCount++
            if (uploader.retryCount < 3) {
                uploader.sendUpload(uploader.pendingJson)
            } else if (uploader.showToast) {
                ManagerApp.getInstance().showResToast(R.string.usb_rfid_upload_fail)
            }
        }
    }

    private fun signRequest(parameter: String, timeStamp: String): String {
        // The signed string is the timestamp, then the fixed path, then the JSON body. The same
        // timestamp string is sent in both timestamp headers. A signing exception gives an empty
        // signature, and the request is still sent.
        val signData = timeStamp + "/internalhostapi/rfid/use" + parameter
        return try {
            CryptoUtil2.sign(signData, "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun sendUpload(jsonData: String) {
        // The validator cache is cleared only on the first attempt of an upload, not on retries.
        if (AppSettings.uhfRfidBindingEnabled && retryCount == 0) {
            AppGlobals.passProductValidatorHolder!!.clearCache()
        }
        val serverIp = OptionsStore.getStringOrDefault("pcHostIp", "")
        // With no PC host IP configured nothing is sent and no callback runs, so retryCount stays
        // unchanged.
        if (TextUtils.isEmpty(serverIp)) {
            return
        }
        val url = "http://$serverIp:80/internalhostapi/RFID/Use"
        val request = UploadRequest(
            url,
            jsonData,
            PcHostBaseModel::class.java,
            "/internalhostapi/RFID/Use"
        )
        val timeStamp = System.currentTimeMillis().toString()
        val headers = HashMap<String, String>()
        val sign = signRequest(jsonData, timeStamp)
        headers["time-stamp"] = timeStamp
        headers["Timestamp"] = timeStamp
        headers["Authentication"] = "Pos_Android:$sign"
        request.addHeaders(headers)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { response -> onUploadResponse(this@PcHostUploader, response) }
            .setErrorListener { error -> onUploadError(this@PcHostUploader, error) }
    }

    private fun buildAndUpload(resultPlus: List<Product>) {
        if (ListUtil.isEmpty(resultPlus)) {
            return
        }
        var isInStoreVersion =
            IndustryUtils.isSpecialVersion() && AppGlobals.sdkClientContext.mode == 2
        val productInfoList = ArrayList<SelfPcHostProductInfo>(resultPlus.size)
        val cashierUid = AppGlobals.valririoAccount.userId
        for (product in resultPlus) {
            val barcode = product.sdkProduct.barcode
            val productName = product.sdkProduct.name
            val productUid = product.sdkProduct.uid
            val epcs = getProductEpcs(product)
            // actionType stays 0 unless the in-store variant is active and the product is among
            // the current sale's products, which gives 3.
            var actionType = 0
            if (isInStoreVersion) {
                if (ListUtil.isNotEmpty(AppGlobals.sdkClientContext.sellingData.saleProducts) &&
                    AppGlobals.sdkClientContext.sellingData.saleProducts.contains(product)
                ) {
                    actionType = 3
                } else if (ListUtil.isNotEmpty(AppGlobals.sdkClientContext.sellingData.negativeProducts) &&
                    AppGlobals.sdkClientContext.sellingData.negativeProducts.contains(product)
                ) {
                }
            }
            // Each EPC found for the product becomes its own record, so a product with three EPCs
            // yields three entries sharing barcode, name and uid.
            EpcCache.getInstance().addEpcs(epcs)
            for (epc in epcs) {
                productInfoList.add(
                    SelfPcHostProductInfo(
                        barcode,
                        productName,
                        productUid,
                        epc,
                        cashierUid.toInt(),
                        actionType
                    )
                )
            }
        }
        // Products without EPCs add no entries; if none have any, nothing is sent and the previous
        // pendingJson remains.
        if (ListUtil.isNotEmpty(productInfoList)) {
            val json = JsonUtil.getInstance().toJson(productInfoList)
            pendingJson = json
            retryCount = 0
            sendUpload(json)
        }
    }

    fun upload(resultPlus: List<Product>) {
        upload(resultPlus, true)
    }

    fun upload(resultPlus: List<Product>, showToast: Boolean) {
        this.showToast = showToast
        buildAndUpload(resultPlus)
    }
}
