/*
 * Receives the result of an invoice upload and reports it on the pay screen. Both outcomes use the
 * fragment's handler to hide the loading view and show a toast, and both end by saving the
 * payments passed in. Only a response whose Messages equals "Success" exactly stores the invoice
 * number, the journal and the verification URL.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.text.TextUtils
import cn.valririo.www.fjInvoice.VSDCApiProxy
import cn.valririo.www.vo.SdkTicketPayment
import log.Logger2
import app.db.StringPair

/**
 * 发票上传回調
 */
class DeclareCallback(val payFragment: PayFragment, private val payments: List<SdkTicketPayment>) :
    VSDCApiProxy.ProxyCallback {
    override fun failed(e: Exception) {
        payFragment.handler.post {
            payFragment.hideLoading()
            if(TextUtils.isEmpty(e.message)) {
                payFragment.showToast("Declare fail!")
            } else {
                payFragment.showToast(e.message)
            }
        }
        // This runs on the callback's own thread, outside the posted block, so it is not queued
        // behind the toast.
        payFragment.saveAllData(payments)
    }

    override fun success(retMsg: Any) {
        payFragment.handler.post {
            payFragment.hideLoading()
            val invoiceBodyResponse = retMsg as VSDCApiProxy.InvoiceBodyResponse
            if ("Success" == invoiceBodyResponse.Messages) {
                payFragment.showToast("Declare successful!")
                setFjInvoiceNo2(invoiceBodyResponse.IN)
                payFragment.extraInfo = StringPair()
                payFragment.extraInfo.setFirst(invoiceBodyResponse.Journal)
                payFragment.extraInfo.setSecond(invoiceBodyResponse.VerificationUrl)
                Logger2.debug("Invoice", "fjInvoiceNo==${getFjInvoiceNo()}")
            } else {
                payFragment.showToast("Declare fail!")
            }
            // This runs whether or not the declaration succeeded, after extraInfo has been
            // replaced in the success case.
            payFragment.saveAllData(payments)
        }
    }
}
