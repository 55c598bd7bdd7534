/*
 * Lets the cashier attach a member to the current sale by scanning a member code, then returns the
 * result to the calling screen. A scanner that types like a keyboard feeds characters through
 * dispatchKeyEvent into scanCode. Enter starts decryptMemberCode, which AES-decrypts the buffer,
 * reads memberId and expireTimeStamp, and stores a NorbeVanCustomer that refreshCustomerView then
 * shows. When choose_btn is pressed, the visibility of fun_rl picks the next step: either upload
 * the order and return the customer with the server response, or update the order status.
 */
package cn.valririo.www.valririo_pos_android_new.wanyou

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import app.config.RamStatic
import app.norbevan.NorbeVanOrderClient
import app.norbevan.NorbeVanOrderClient.NorbeVanCallback as NorbeVanCallback2
import crypto.AesDecryptor
import cn.valririo.www.mo.norbeVan.NorbeVanCustomer
import cn.valririo.www.mo.norbeVan.NorbeVanUploadOrderResponse
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil
import app.norbevan.ServerUrls
import log.Logger2
import kotlinx.android.synthetic.main.activity_norbevan_customer.*

class NorbeVanCustomerActivity : BaseActivity(), View.OnClickListener {

    companion object

    // Comes from the "outCustomer" extra or from a scanned code; when it is non-null,
    // refreshCustomerView shows the member number and enables choose_btn.
    private var customer: NorbeVanCustomer? = null
    // Holds every character typed since the last decode attempt, including the Enter key itself
    // and any zero character from keys that have no Unicode value; each outcome of a decode
    // attempt empties it again.
    private var scanCode = ""
    // Set while a decode is pending so a second Enter cannot start another one; every exit path of
    // the decode sets it back to false.
    private var decrypting = false
    private var uploadOrderResponse: NorbeVanUploadOrderResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_norbevan_customer)

        // These extras use the same keys this screen writes into its result, so a member chosen
        // earlier can be passed back in.
        customer = intent.getSerializableExtra("outCustomer") as NorbeVanCustomer?
        uploadOrderResponse = intent.getSerializableExtra("outData") as NorbeVanUploadOrderResponse?

        initWindow()

        //更新会员展示UI界面
        refreshCustomerView()

        // A member passed in hides fun_rl, so a later press of choose_btn goes to
        // updateOrderStatus instead of uploadOrder.
        if (customer != null) {
            fun_rl.visibility = View.GONE
            choose_btn.setEnabled(true)
            choose_btn.setText(R.string.cancel_selection)
            keyword_tv.setEnabled(false)
        } else {
            choose_btn.setEnabled(false)
            choose_btn.setText(R.string.customer_detail_select)
            keyword_tv.setEnabled(true)
        }

        close_tv.setOnClickListener(this)
        choose_btn.setOnClickListener(this)
    }

    // Intercepts keys before the views do; each key-down event still reaches super afterwards.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val key = event.unicodeChar.toChar()
            scanCode += key
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!decrypting) {
                    decryptMemberCode()
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    private fun decryptMemberCode() {
        decrypting = true
        progressBar.visibility = View.VISIBLE
        val hfAesKey = ServerUrls.getAesKey()
        val hfAesLv = ServerUrls.getAesLv()
        Logger2.debug("kiwi--->scanBarcode==${scanCode}")
        // The decode is posted to the main message queue, so it runs after the current key
        // dispatch finishes and can touch views directly.
        close_tv.post {
            val decrypt = AesDecryptor.getInstance().decrypt("utf-8", scanCode, hfAesKey, hfAesLv)
            if (decrypt == null) {
                showDecryptError()
                return@post
            }
            Logger2.debug("xxxxxx--->decrypt===${decrypt}")
            // Expects text like memberId=A12&expireTimeStamp=5000; if either marker is missing,
            // the code is rejected.
            val memberIdStartIndex = decrypt.indexOf("memberId=")
            if (memberIdStartIndex == -1) {
                //没有找到memberId
                showDecryptError()
                return@post
            }
            val expireTimeStampStartIndex = decrypt.indexOf("&expireTimeStamp=")
            if (expireTimeStampStartIndex == -1) {
                //没有找到expireTimeStamp
                showDecryptError()
                return@post
            }
            // The offsets are the marker lengths: 9 for "memberId=" and 17 for
            // "&expireTimeStamp=". In the example, the id is substring(9, 12) = "A12" and the
            // timestamp is substring(29) = "5000".
            val id = decrypt.substring(memberIdStartIndex + 9, expireTimeStampStartIndex)
            val expireTimeStamp = decrypt.substring(expireTimeStampStartIndex + 17)
            try {
                // A timestamp that is not a number throws here and is handled as a decode error;
                // the value is compared with currentTimeMillis, so it is read as epoch
                // milliseconds.
                val expireTimeStampTime = expireTimeStamp.toLong()
                if (expireTimeStampTime <= System.currentTimeMillis()) {
                    showToast(getString(R.string.palm_life_code_expire))
                    progressBar.visibility = View.GONE
                    scanCode = ""
                    decrypting = false
                    return@post
                }
                val customer = NorbeVanCustomer()
                customer.memberId = id
                customer.expireTimeStamp = expireTimeStampTime
                Logger2.debug("id====${id},expireTimeStamp==${expireTimeStamp}")
                this.customer = customer
                scanCode = ""
                decrypting = false
                progressBar.visibility = View.INVISIBLE
                refreshCustomerView()
            } catch (exception: Exception) {
                Logger2.debug("kiwi---->exception===${exception.message}")
                showDecryptError()
                return@post
            }
        }
    }

    // Resets the same state as the success and expiry paths, so the next scan starts from an empty
    // buffer.
    private fun showDecryptError() {
        showToast("会员码解析失败，请重试")
        progressBar.visibility = View.GONE
        scanCode = ""
        decrypting = false
    }

    // Keeps the button's enabled state tied to whether a customer exists, which overrides the
    // state set in onCreate.
    private fun refreshCustomerView() {
        if (customer != null) {
            customer_ll.visibility = View.VISIBLE
            num_tv.text = customer!!.memberId
            choose_btn.isEnabled = true
        } else {
            customer_ll.visibility = View.GONE
            num_tv.text = ""
            choose_btn.isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_tv -> {
                closeActivity()
            }
            R.id.choose_btn -> {
                if (customer == null) {
                    showToast("请扫码会员码")
                    return
                }
                // fun_rl is visible only when no member came in through the intent, because
                // onCreate hides it otherwise.
                if (fun_rl.visibility == View.VISIBLE) {
                    // 先请求上传订单数据，拿到返回的json数据
                    showLoadingDefault()
                    NorbeVanOrderClient.uploadOrder(
                        customer!!,
                        RamStatic.sellingMrg.sellingData.originalProducts,
                        object : NorbeVanCallback2 {
                            override fun error(errorMessage: String?) {
                                hideLoading()
                                Logger2.debug("errorMessage====${errorMessage}")
                                if (errorMessage == null || errorMessage.isEmpty()) {
                                    showToast("请求异常，请重试")
                                } else {
                                    showToast(errorMessage)
                                }
                                // A failed upload still returns RESULT_OK, but with no extras, so
                                // the caller receives no customer.
                                var intent = Intent()
                                setResult(RESULT_OK, intent)
                                finish()
                            }

                            override fun onSuccess(json: String) {
                                hideLoading()
                                Logger2.debug("json====${json}")
                                // The raw JSON is parsed with Gson into
                                // NorbeVanUploadOrderResponse and returned with the customer under
                                // the same keys onCreate reads.
                                var uploadOrderResponse = JsonUtil.getGson()
                                    .fromJson(json, NorbeVanUploadOrderResponse::class.java)
                                val intent = Intent()
                                intent.putExtra("outCustomer", customer)
                                intent.putExtra("outData", uploadOrderResponse)
                                setResult(RESULT_OK, intent)
                                finish()
                            }

                        })
                } else {
                    showLoadingDefault()
                    NorbeVanOrderClient
                        .updateOrderStatus(customer!!, 0, object : NorbeVanCallback2 {
                            override fun error(errMessage: String?) {
                                hideLoading()
                                val intent = Intent()
                                setResult(RESULT_OK, intent)
                                finish()
                            }

                            override fun onSuccess(json: String) {
                                hideLoading()
                                val intent = Intent()
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        })
                }
            }
        }
    }

}
