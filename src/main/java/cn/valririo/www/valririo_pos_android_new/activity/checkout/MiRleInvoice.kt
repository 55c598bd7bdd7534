/*
 * Issues MiRle invoice numbers for a sale, uploads the invoice and writes the result onto the
 * ticket, through top-level variables shared by every caller in the process. refreshInvoiceNumber
 * or requestMiRleInvoiceParams sets nextInvoiceNo and sellingData.miRleInvoiceNumberResult,
 * uploadMiRleInvoice sends them and sets randomNumber and uploadSuccess, and
 * fillTicketMiRleInvoice copies the values into the ticket's TicketExt. Network calls run on the
 * bounded executor and their results are handled through rootView.post. resetMiRleState returns
 * the shared values to their start values.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.text.TextUtils
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.MiRleInvoiceNumberResult
import cn.valririo.www.vo.MiRleInvoiceUploadResult
import cn.valririo.www.vo.SdkTicketPayment
import app.net.ExecutorPools
import app.config.RamStatic
import app.db.TicketExtDao
import invoice.InvoiceConfig
import invoice.InvoiceHttpClient
import invoice.InvoiceService
import invoice3.InvoiceUploader
import app.checkout.CheckoutTicket

/**
 * Next number to issue, header included; null means none is ready, and fillTicketMiRleInvoice then
 * leaves the ticket untouched.
 */
var nextInvoiceNo: String? = null

var buyer: String? = null

/**
 * Start value 1; only the value 2 makes the upload send "N".
 */
var printFlag = 1

var vehicleCode: String? = null

/**
 * Set anew by each upload attempt, so a retry after an E31 or E10 error sends a new value.
 */
var randomNumber: String? = null

/**
 * True only after a reply of "1"; every failure path sets it false.
 */
var uploadSuccess = false

// Returns true when the stored invoice range is missing, belongs to another tax month or is used up;
// otherwise picks the next invoice number and returns false.
fun PayFragment.refreshInvoiceNumber(): Boolean {
    val invoicePeriod = InvoiceUploader.getInvoicePeriod()
    // Reads the range that requestMiRleInvoiceParams saved as JSON; a null result counts as no
    // range.
    val invoiceNumberResult = JsonUtil.getGson().fromJson(InvoiceConfig.getInvoiceNumbers(), MiRleInvoiceNumberResult::class.java)
    sellingData.miRleInvoiceNumberResult = invoiceNumberResult
    if (invoiceNumberResult == null || invoiceNumberResult.TAXMONTH != invoicePeriod) {
        return true
    }
    // Continues from the latest invoice saved in the database; the first two characters of its
    // number are dropped before the digits are compared with the range.
    val ticketExt = TicketExtDao.getInstance().findLatestMiRleInvoice()
    val twInvoicePeriod = ticketExt?.twInvoicePeriod
    var miRleInvoiceNo = ticketExt?.miRleInvoiceNo
    if (!miRleInvoiceNo.isNullOrEmpty()) {
        miRleInvoiceNo = miRleInvoiceNo.substring(2)
    }
    // The bounds and the stored number are compared as strings, so a stored 00000050 against an
    // INVOICEEND of 00000050 gives 0 and the range is reported used up.
    if (miRleInvoiceNo != null && twInvoicePeriod != null && twInvoicePeriod == invoicePeriod && invoiceNumberResult.INVOICEEND.compareTo(miRleInvoiceNo) <= 0) {
        return true
    }
    var str = invoiceNumberResult.INVOICEHEADER
    // Any other state, such as no earlier invoice, one from another period or a number outside the
    // range, starts again at INVOICESTART.
    if (miRleInvoiceNo == null || twInvoicePeriod == null || twInvoicePeriod != invoicePeriod || miRleInvoiceNo < invoiceNumberResult.INVOICESTART || miRleInvoiceNo > invoiceNumberResult.INVOICEEND) {
        str += invoiceNumberResult.INVOICESTART
    } else {
        // For a stored XY00012345 the digits 00012345 give 12345 + 1 = 12346, a pad of 8 - 5 = 3
        // zeros and nextInvoiceNo of header + 00012346.
        val parseInt = Integer.parseInt(miRleInvoiceNo)
        // keep the leading zeros of the previous number
        val length = miRleInvoiceNo.length - (parseInt + 1).toString().length
        val sb = StringBuilder()
        var i = 0
        while (i < length) {
            i++
            sb.append('0')
        }
        // The pad is computed from the incremented number, as 0999 to 1000, so the width stays the
        // same.
        str = str + sb + (parseInt + 1)
    }
    nextInvoiceNo = str
    return false
}

fun PayFragment.requestMiRleInvoiceParams(sdkTicketPayments: List<SdkTicketPayment>?) {
    // Fetches a fresh range; on failure it only hides the loader and shows the message, leaving
    // nextInvoiceNo unchanged.
    showLoadingMessage("請求稅務參數...")
    ExecutorPools.getBoundedExecutor().execute {
        InvoiceService.requestInvoiceNumber(object : InvoiceHttpClient.Callback2 {
            override fun failed(e: Exception) {
                rootView.post {
                    hideLoading()
                    showToast(e.message)
                }
            }

            override fun success(retMsg: Any) {
                rootView.post {
                    hideLoading()
                    sellingData.miRleInvoiceNumberResult = retMsg as MiRleInvoiceNumberResult
                    // Saving the JSON lets later refreshInvoiceNumber calls find this range for
                    // its tax month.
                    InvoiceConfig.setInvoiceNumbers(JsonUtil.getGson().toJson(sellingData.miRleInvoiceNumberResult))
                    // The header is prepended, as in refreshInvoiceNumber.
                    nextInvoiceNo = sellingData.miRleInvoiceNumberResult.INVOICEHEADER + sellingData.miRleInvoiceNumberResult.INVOICESTART
                    // Without payments the checkout resumes through the OK key; with them, as
                    // after an E31 or E10 dialog, the upload is retried at once with the new
                    // number.
                    if (sdkTicketPayments == null) {
                        handleKeyboardInput("OK")
                    } else {
                        uploadMiRleInvoice(sdkTicketPayments)
                    }
                }
            }
        })
    }
}

fun resetMiRleState() {
    RamStatic.sellingMrg.sellingData.miRleInvoiceNumberResult = null
    nextInvoiceNo = null
    buyer = null
    printFlag = 1
    vehicleCode = null
    randomNumber = null
    uploadSuccess = false
}

fun PayFragment.fillTicketMiRleInvoice(ticketUtil: CheckoutTicket) {
    // Skips when no number was issued or the sale amount is zero or negative.
    if (nextInvoiceNo == null || RamStatic.sellingMrg.sellingData.amount.signum() <= 0) {
        return
    }
    var ticketExt = ticketUtil.ticketExt
    if (ticketExt == null) {
        ticketExt = TicketExt()
    }
    ticketExt.setMiRleInvoiceNo(nextInvoiceNo)
    ticketExt.setTwInvoiceDatetime(DateUtil.getNowDateTime())
    ticketExt.setTwInvoiceBuyer(buyer)
    // The period comes from the range stored in sellingData by refreshInvoiceNumber or
    // requestMiRleInvoiceParams.
    ticketExt.setTwInvoicePeriod(RamStatic.sellingMrg.sellingData.miRleInvoiceNumberResult.TAXMONTH)
    ticketExt.setTwVehicleCode(vehicleCode)
    ticketExt.setTwInvoiceRandomNumber(randomNumber)
    // After a failed upload the flag keeps whatever value the TicketExt already had.
    if (uploadSuccess) {
        ticketExt.setIsTwInvoiceUploadSuccess(1)
    }
    ticketUtil.ticketExt = ticketExt
}

fun PayFragment.uploadMiRleInvoice(sdkTicketPayments: List<SdkTicketPayment>?) {
    randomNumber = AmountUtils.randomInRange(1000, 9999).toString()
    // printFlag 2 means no printed invoice
    val hasPrintInvoice = if (printFlag != 2) "Y" else "N"
    // In coupon queue mode the prepaid amount is sent instead of the sale amount.
    val totalAmount = if (couponQueueMode) prepayAmount else RamStatic.sellingMrg.sellingData.amount
    showLoadingMessage("上傳發票..")
    ExecutorPools.getBoundedExecutor().execute {
        InvoiceService.uploadInvoice(nextInvoiceNo, buyer, hasPrintInvoice, vehicleCode, randomNumber, totalAmount, sellingData.products, object : InvoiceHttpClient.Callback2 {
            override fun failed(e: Exception) {
                rootView.post {
                    hideLoading()
                    if (TextUtils.isEmpty(e.message)) {
                        showToast("未知异常")
                    } else {
                        showToast(e.message)
                    }
                    uploadSuccess = false
                    saveAllData(sdkTicketPayments)
                }
            }

            override fun success(retMsg: Any) {
                val miRleInvoiceUploadResult = retMsg as MiRleInvoiceUploadResult
                // REPLY "1" is the only success; other error codes go through failed, which posts
                // the toast and saves with uploadSuccess false.
                if ("1" == miRleInvoiceUploadResult.REPLY) {
                    rootView.post {
                        hideLoading()
                        showToast("發票上傳成功")
                        uploadSuccess = true
                        // In coupon queue mode the prepay event needs non-null payments and the
                        // shared state is reset before leaving the screen, while the normal path
                        // leaves it set when calling saveAllData.
                        if (couponQueueMode) {
                            postPrepayEvent(sdkTicketPayments!!)
                            resetMiRleState()
                            activity!!.onBackPressed()
                        } else {
                            saveAllData(sdkTicketPayments)
                        }
                    }
                } else if ("E31" != miRleInvoiceUploadResult.ERROR_CODE && "E10" != miRleInvoiceUploadResult.ERROR_CODE) {
                    failed(Exception(miRleInvoiceUploadResult.MESSAGE))
                } else {
                    // E31 and E10 are reported as invoice number errors
                    rootView.post {
                        hideLoading()
                        val fragment = WarningDialogFragment.withMessageRes(R.string.invoice_no_error)
                        fragment.setHideCancel(true)
                        fragment.showInFragment(this@uploadMiRleInvoice)
                        fragment.setListener(object : BaseDialogFragment.DialogCallback {
                            // Cancel acts as confirm: the sale is kept without an uploaded
                            // invoice.
                            override fun onCancelled() {
                                onConfirmed()
                            }

                            override fun onConfirmed() {
                                uploadSuccess = false
                                if (couponQueueMode) {
                                    postPrepayEvent(sdkTicketPayments!!)
                                    resetMiRleState()
                                    activity!!.onBackPressed()
                                } else {
                                    saveAllData(sdkTicketPayments)
                                }
                            }

                            override fun onResult(data: Intent?) {
                                // Requests the range again and, because the payments are passed
                                // on, uploads once more with the new number.
                                requestMiRleInvoiceParams(sdkTicketPayments)
                            }
                        })
                    }
                }
            }
        })
    }
}
