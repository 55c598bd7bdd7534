/*
 * Tracks the Taiwan e-invoice number for the current sale in object-level fields shared by every
 * PayFragment call until clearTwInvoiceState resets them. loadNextInvoiceNumber fills these fields
 * from the cached booked numbers. Otherwise, requestTwInvoiceParams books numbers on a background
 * executor, and TwInvoiceRequestCallback takes the first number and then continues to upload or to
 * the keypad OK step. TwInvoiceUploadCallback records whether the upload succeeded and calls
 * saveAllData, or shows a dialog that can rebook and retry. applyTwInvoiceToTicket then copies the
 * fields onto the ticket extension.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.text.TextUtils
import app.config.RamStatic
import app.net.ExecutorPools
import app.checkout.CheckoutTicket
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TaiwanReplyResult
import invoice3.InvoiceHttpClient
import invoice3.InvoiceSettings
import invoice3.InvoiceUploader

object TaiwanInvoiceHelper {

    /**
     * This is singleton state, so values persist across sales until cleared or overwritten. None
     * of these fields is synchronized, even though the network callbacks write them.
     */
    private var twInvoiceNo: String? = null
    private var twInvoiceSequenceNumber: Int = 0
    private var twInvoiceRandomNumber: String? = null
    private var twInvoicePeriod: String? = null
    private var twInvoiceDatetime: String? = null
    private var twInvoiceEncryptData: String? = null
    private var twInvoiceBuyer: String? = null
    /**
     * Only the upload success callback sets this to true. Every other path sets it to false.
     */
    private var twInvoiceUploadSuccess: Boolean = false

    /**
     * 检查本地已领取的发票号码，按顺序号取出当前号码
     *
     * @return true 本地号码不可用，已重置顺序号；false 已取出当前号码
     */
    fun PayFragment.loadNextInvoiceNumber(): Boolean {
        // Period and timestamp are refreshed on every call, even when the method then returns
        // true, so a later booking or upload uses the current period.
        twInvoicePeriod = InvoiceUploader.getInvoicePeriod()
        twInvoiceDatetime = DateUtil.getIsoTimestamp()
        val bookeInvNumberResultList = InvoiceSettings.getBookInvoiceNumbers()

        // The cached JSON replaces any earlier checkoutData.bookingResult.
        checkoutData.bookingResult = JsonUtil.getGson().fromJson(
            bookeInvNumberResultList,
            TaiwanReplyResult.BookeInvNumberResult::class.java
        )


        val bookingResult = checkoutData.bookingResult
        // The cache is unusable when its details are missing, it belongs to another period, or it
        // holds no numbers. In each case the stored sequence goes back to "0".
        if (bookingResult?.BookingDetails == null || bookingResult.period != twInvoicePeriod || ListUtil.isEmpty(bookingResult.BookingDetails.eInvNumber)) {
            //重置顺序号
            InvoiceSettings.setInvoiceSequenceNumber("0")
            return true
        }
        val sequenceNumber = InvoiceSettings.getInvoiceSequenceNumber()
        // The stored sequence is used as a list index. With 50 booked numbers, a sequence of "50"
        // resets and returns true, while "3" selects element 3.
        if (sequenceNumber.toInt() >= bookingResult.BookingDetails.eInvNumber.size) {
            InvoiceSettings.setInvoiceSequenceNumber("0")
            return true
        }
        val eInvNumber = bookingResult.BookingDetails.eInvNumber[sequenceNumber.toInt()]
        twInvoiceNo = eInvNumber.invoicenumber
        twInvoiceSequenceNumber = eInvNumber.sequence
        twInvoiceRandomNumber = eInvNumber.randomnumber
        twInvoiceEncryptData = eInvNumber.encryptdata
        return false

    }


    /**
     * 请求台湾发票参数
     */
    fun PayFragment.requestTwInvoiceParams(sdkTicketPayments: List<SdkTicketPayment>?) {
        // Shows progress, then books off the calling thread. The callback brings the result back
        // through rootView.post.
        showLoadingMessage("請求稅務參數...")
        ExecutorPools.getCommonExecutor().execute {
            doRequestTwInvoiceParams(sdkTicketPayments)
        }
    }

    /**
     * 后台请求台湾发票参数
     */
    private fun PayFragment.doRequestTwInvoiceParams(sdkTicketPayments: List<SdkTicketPayment>?) {
        InvoiceUploader.applyBookInvoiceNumbers(
            TwInvoiceRequestCallback(
                this,
                sdkTicketPayments
            )
        )
    }


    /**
     * Also clears the booking result held in the session's selling data, not just this object's
     * fields.
     */
    fun clearTwInvoiceState() {
        RamStatic.session.sellingData.bookingResult = null
        twInvoiceNo = null
        twInvoiceSequenceNumber = 0
        twInvoiceRandomNumber = null
        twInvoicePeriod = null
        twInvoiceDatetime = null
        twInvoiceEncryptData = null
        twInvoiceBuyer = null
        twInvoiceUploadSuccess = false
    }

    /**
     * 把台湾发票信息塞入订单
     */
    fun PayFragment.applyTwInvoiceToTicket(ticketUtil: CheckoutTicket) {
        // Does nothing when no number was loaded or booked.
        if (twInvoiceNo != null) {
            // Reuses the ticket's existing extension so its other fields are kept.
            val ticketExt = ticketUtil.ticketExt ?: TicketExt()
            ticketExt.setTwInvoiceNo(twInvoiceNo)
            ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber)
            ticketExt.setTwInvoicePeriod(twInvoicePeriod)
            ticketExt.setTwInvoiceDatetime(twInvoiceDatetime)
            ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber)
            ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData)
            ticketExt.setTwInvoiceBuyer(twInvoiceBuyer)
            // The flag is set to 1 only after a successful upload. Otherwise the extension's
            // existing value is left as it is.
            if (twInvoiceUploadSuccess) {
                ticketExt.setIsTwInvoiceUploadSuccess(1)
            }
            // Stores the invoice's own sequence value, which the next loadNextInvoiceNumber reads
            // as the list index.
            InvoiceSettings.setInvoiceSequenceNumber(twInvoiceSequenceNumber.toString())

            ticketUtil.ticketExt = ticketExt
        }
    }


    /**
     * 上传台湾税务数据
     *
     * @param sdkTicketPayments 支付信息
     */
    fun PayFragment.uploadTaiwanInvoice(sdkTicketPayments: List<SdkTicketPayment>?) {
        // Uploads on the common executor. TwInvoiceUploadCallback resumes the sale on the view
        // thread.
        showLoadingMessage("上傳發票..")
        ExecutorPools.getCommonExecutor().execute {
            doUploadTaiwanInvoice(
                sdkTicketPayments
            )
        }
    }

    private fun PayFragment.doUploadTaiwanInvoice(sdkTicketPayments: List<SdkTicketPayment>?) {
        // Sends the fields captured by the last load or booking, with the sale's products.
        InvoiceUploader.uploadInvoice(
            twInvoiceBuyer,
            twInvoicePeriod,
            twInvoiceNo,
            twInvoiceDatetime,
            twInvoiceRandomNumber,
            checkoutData.products,
            TwInvoiceUploadCallback(this, sdkTicketPayments)
        )
    }

    fun getTwInvoiceNo(): String? = twInvoiceNo

    fun isTwInvoiceUploadSuccess(): Boolean = twInvoiceUploadSuccess

    /**
     * These setters are how the nested callbacks and outside callers change the shared fields.
     * They do not validate anything.
     */
    fun setTwInvoiceBuyer(buyer: String?) {
        twInvoiceBuyer = buyer
    }

    fun setTwInvoiceEncryptData(encryptData: String?) {
        twInvoiceEncryptData = encryptData
    }

    fun setTwInvoiceNo(invoiceNo: String?) {
        twInvoiceNo = invoiceNo
    }

    fun setTwInvoiceRandomNumber(randomNumber: String?) {
        twInvoiceRandomNumber = randomNumber
    }

    fun setTwInvoiceSequenceNumber(sequenceNumber: Int) {
        twInvoiceSequenceNumber = sequenceNumber
    }

    fun setTwInvoiceUploadSuccess(uploadSuccess: Boolean) {
        twInvoiceUploadSuccess = uploadSuccess
    }

    /**
     * Handles the booking response. Both outcomes are posted to rootView so that UI calls run on
     * the view's thread.
     */
    class TwInvoiceRequestCallback(
        private val fragment: PayFragment,
        private val sdkTicketPayments: List<SdkTicketPayment>?
    ) : InvoiceHttpClient.Callback2 {

        override fun failed(e: Exception) {
            fragment.rootView.post { handleRequestFailure(fragment, e) }
        }

        override fun success(retMsg: Any) {
            fragment.rootView.post { handleRequestSuccess(fragment, retMsg, sdkTicketPayments) }
        }

        private fun handleRequestFailure(fragment: PayFragment, e: Exception) {
            fragment.hideLoading()
            fragment.showToast(e.message)
        }

        private fun handleRequestSuccess(fragment: PayFragment, retMsg: Any, sdkTicketPayments: List<SdkTicketPayment>?) {
            fragment.hideLoading()
            // The response is cast to the booking result, then cached as JSON so a later
            // loadNextInvoiceNumber can reuse it without another request.
            fragment.checkoutData.bookingResult = retMsg as TaiwanReplyResult.BookeInvNumberResult

            val bookeInvNumberResultList = JsonUtil.getGson().toJson(fragment.checkoutData.bookingResult)
            InvoiceSettings.setBookInvoiceNumbers(bookeInvNumberResultList)
            // An invoicecount of "0" means no numbers were handed out, so the finish step shows
            // the server message instead of taking a number.
            if ("0" == fragment.checkoutData.bookingResult.invoicecount) {
                fragment.rootView.post { finishRequestAndResume(fragment, sdkTicketPayments) }
            } else {
                // Takes the first booked number, which sets twInvoiceNo for the later upload and
                // ticket write.
                val eInvNumber = fragment.checkoutData.bookingResult.BookingDetails.eInvNumber[0]

                setTwInvoiceNo(eInvNumber.invoicenumber)
                setTwInvoiceSequenceNumber(eInvNumber.sequence)
                setTwInvoiceRandomNumber(eInvNumber.randomnumber)
                setTwInvoiceEncryptData(eInvNumber.encryptdata)
                // Without payments the flow resumes through the keypad OK action. With payments it
                // goes straight to uploading the invoice.
                if (sdkTicketPayments == null) {
                    fragment.handleKeyboardInput("OK")
                } else {
                    fragment.uploadTaiwanInvoice(sdkTicketPayments)
                }
            }
        }

        private fun finishRequestAndResume(fragment: PayFragment, sdkTicketPayments: List<SdkTicketPayment>?) {
            fragment.hideLoading()
            fragment.showToast(fragment.checkoutData.bookingResult.resultmsg)

            // Continues the sale with the upload flagged as failed. Without payments it only shows
            // the message.
            if (sdkTicketPayments != null) {
                //进行下一步
                setTwInvoiceUploadSuccess(false)
                fragment.saveAllData(sdkTicketPayments)
            }
        }
    }

    /**
     * Handles the invoice upload. Success and failure both end in saveAllData unless the dialog's
     * result path rebooks.
     */
    class TwInvoiceUploadCallback(
        private val fragment: PayFragment,
        private val sdkTicketPayments: List<SdkTicketPayment>?
    ) : InvoiceHttpClient.Callback2 {

        override fun failed(e: Exception) {
            fragment.rootView.post { handleUploadFailure(fragment, e, sdkTicketPayments) }
        }

        override fun success(retMsg: Any) {
            fragment.rootView.post { handleUploadSuccess(fragment, sdkTicketPayments) }
        }

        private fun handleUploadFailure(fragment: PayFragment, e: Exception, sdkTicketPayments: List<SdkTicketPayment>?) {
            fragment.hideLoading()

            // Falls back to a fixed text when the exception has no message.
            if (TextUtils.isEmpty(e.message)) {
                fragment.showToast("未知异常")
            } else {
                fragment.showToast(e.message)
            }
            //订单号重复提示
            val warningDialogFragmentA = WarningDialogFragment.withMessageRes(R.string.invoice_no_error)
            warningDialogFragmentA.showInFragment(fragment)
            warningDialogFragmentA.setListener(TwInvoiceRetryCallback(fragment, sdkTicketPayments))
        }

        private fun handleUploadSuccess(fragment: PayFragment, sdkTicketPayments: List<SdkTicketPayment>?) {
            fragment.hideLoading()
            fragment.showToast("發票上傳成功")

            // The flag is set before saveAllData so anything it reads sees the successful upload.
            setTwInvoiceUploadSuccess(true)

            //进行下一步
            fragment.saveAllData(sdkTicketPayments)
        }

        class TwInvoiceRetryCallback(
            private val fragment: PayFragment,
            private val sdkTicketPayments: List<SdkTicketPayment>?
        ) : BaseDialogFragment.DialogListener {

            /**
             * Cancelling and confirming both continue the sale with the upload marked as failed.
             */
            override fun onCancelled() {
                setTwInvoiceUploadSuccess(false)
                fragment.saveAllData(sdkTicketPayments)
            }

            override fun onConfirmed() {
                setTwInvoiceUploadSuccess(false)
                fragment.saveAllData(sdkTicketPayments)
            }

            override fun onResult(data: Intent?) {
                // Resets the stored sequence and books again. Because the same payments are passed
                // on, a successful booking leads to another upload through these callbacks.
                InvoiceSettings.setInvoiceSequenceNumber("0")
                fragment.requestTwInvoiceParams(sdkTicketPayments)

            }
        }
    }
}
