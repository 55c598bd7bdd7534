/*
 * Declares a sale's invoice through InvoiceManager and, when it is accepted, keeps the returned
 * uuid and invoice number in top-level variables that fillTicketMyrInvoice copies into the
 * ticket's TicketExt. uploadMyrInvoice clears both values first, submits on the bounded executor
 * and calls saveAllData in every outcome, so the sale is saved whether or not the declaration went
 * through.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.text.TextUtils
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceSubmitResponse
import cn.valririo.www.vo.SdkTicketPayment
import app.net.ExecutorPools
import app.config.RamStatic
import log.Logger2
import invoice2.InvoiceManager
import invoice2.MyInvoisClient
import app.checkout.CheckoutTicket

/**
 * Both values are cleared when a new declaration starts, so a failed declaration leaves them
 * unset for the next ticket.
 */
var myrInvoiceUuid: String? = null

var myrInvoiceNo: String? = null

/**
 * Writes nothing when no number was accepted, and creates the TicketExt only when one is needed.
 */
fun PayFragment.fillTicketMyrInvoice(ticketUtil: CheckoutTicket) {
    if (myrInvoiceNo != null) {
        if (ticketUtil.ticketExt == null) {
            ticketUtil.ticketExt = TicketExt()
        }
        ticketUtil.ticketExt.setMyrInvoiceNo(myrInvoiceNo)
        ticketUtil.ticketExt.setMyrInvoiceUuid(myrInvoiceUuid)
    }
}

fun PayFragment.uploadMyrInvoice(sdkTicketPayments: List<SdkTicketPayment>) {
    myrInvoiceUuid = null
    myrInvoiceNo = null
    showLoadingMessage("Declare tax")
    ExecutorPools.getBoundedExecutor().execute {
        InvoiceManager.submitInvoice(RamStatic.sellingMrg.ticketUid, RamStatic.sellingMrg.sellingData.amount, sellingData.resultPlus, sdkTicketPayments, object : MyInvoisClient.InvoiceCallback {
            override fun failed(e: Exception) {
                handler.post {
                    hideLoading()
                    if (TextUtils.isEmpty(e.message)) {
                        showToast("Declare fail!")
                    } else {
                        showToast(e.message)
                    }
                }
                // Runs on the thread that called failed, right after the handler post is queued,
                // not inside that block.
                saveAllData(sdkTicketPayments)
            }

            override fun success(retMsg: Any?) {
                handler.post {
                    hideLoading()
                    val myrInvoiceSubmitResponse = retMsg as MyrInvoiceSubmitResponse
                    // Any rejected document counts as failure; otherwise the first accepted
                    // document supplies both values.
                    if (myrInvoiceSubmitResponse.rejectedDocuments.isNullOrEmpty()) {
                        showToast("Declare successful!")
                        val acceptedDocument = myrInvoiceSubmitResponse.acceptedDocuments[0]
                        myrInvoiceUuid = acceptedDocument.uuid
                        myrInvoiceNo = acceptedDocument.invoiceCodeNumber
                        Logger2.info("Invoice", "myrInvoiceUuid==$myrInvoiceUuid,myrInvoiceNo=$myrInvoiceNo")
                    } else {
                        showToast("Declare fail!")
                    }
                    saveAllData(sdkTicketPayments)
                }
            }
        })
    }
}
