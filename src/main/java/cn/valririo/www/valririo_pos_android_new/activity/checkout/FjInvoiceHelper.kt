/*
 * Drives the tax-authority invoice flow for the pay screen: it fetches tax parameters, uploads the
 * invoice off the main thread and stamps the returned invoice number onto a ticket. declareTax
 * starts the upload, DeclareCallback stores the number through setFjInvoiceNo2, and
 * applyFjInvoiceNo copies it onto a ticket afterwards. The number lives in one file-level variable
 * shared by every PayFragment.
 */
@file:JvmName("FjInvoiceHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.config.RamStatic
import cn.valririo.www.fjInvoice.InvoiceService
import cn.valririo.www.fjInvoice.VSDCApiProxy
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkTicketPayment
import app.net.ExecutorPools
import settings.AppSettings
import log.Logger2
import app.checkout.CheckoutTicket

/**
 * This keeps its last value until setFjInvoiceNo2 is called again; null means there is no number
 * to apply.
 */
private var fjInvoiceNo: String? = null

fun PayFragment.requestFjTaxAuthParams() {
    showLoadingMessage("Request tax parameters\u002E\u002E\u002E")
    InvoiceService.queryTaxAuth(
        object: VSDCApiProxy.ProxyCallback {
            override fun failed(e: Exception) {
                handler.post(Runnable { hideLoading()
                    showToast("Request error!") })
            }
            override fun success(retMsg: Any) {
                Logger2.debug("chl", Thread.currentThread().name)
                handler.post({
                    hideLoading()
                    // The response is kept on the checkout data and also persisted as JSON in
                    // settings, and then an "OK" key press is fed to the fragment's keyboard
                    // handling.
                    checkoutData.taxAuthResponse = retMsg as VSDCApiProxy.GetTaxAuthResponse
                    AppSettings.setFjInvoiceTaxAuthParams(JsonUtil.gson().toJson(checkoutData.taxAuthResponse))
                    sendKeyboardEvent("OK")
                })
            }
        })
}

fun PayFragment.applyFjInvoiceNo(ticketUtil: CheckoutTicket) {
    if ( fjInvoiceNo != null) {
        if (ticketUtil.ticketExt == null) {
            ticketUtil.ticketExt = TicketExt()
        }
        ticketUtil.ticketExt.fjInvoiceNo = fjInvoiceNo
    }
}

fun PayFragment.declareTax(payments: List<SdkTicketPayment>) {
    showLoadingMessage("Declare tax")
    // The upload runs on a bounded pool, and its result comes back through DeclareCallback, which
    // posts to the UI thread.
    ExecutorPools.getBoundedExecutor().execute { uploadFjInvoice(payments) }
}

/**
 * 上传发票
 * @param list 支付信息列表
 */
private fun PayFragment.uploadFjInvoice(list: List<SdkTicketPayment>) {
    val invoiceItems = checkoutData.products
    InvoiceService.uploadInvoice(RamStatic.sellingMrg.ticketUid, invoiceItems, list,
        DeclareCallback(this@uploadFjInvoice, list)
    )
}

fun getFjInvoiceNo(): String? {
    return fjInvoiceNo
}

fun setFjInvoiceNo2(value: String?) {
    fjInvoiceNo = value
}
