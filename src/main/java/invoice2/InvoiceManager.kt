package invoice2

import android.text.TextUtils
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceCancelResponse
import cn.valririo.www.mo.myrInvoiceDto.MyrInvoiceSubmitResponse
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkTicketPayment
import app.net.ExecutorPools
import java.math.BigDecimal

/**
 * ==========================================
 * InvoiceManager - Invoice Coordinator
 * ==========================================
 * Responsibilities: route calls to MyInvoisClient on a background executor
 * and map JSON responses back to the callback interface and model classes.
 */
object InvoiceManager {

    /**
     * Submit an MY Invoice for a given ticket.
     *
     * @param ticketUid         uid of the ticket
     * @param totalAmount       total amount
     * @param products          list of products in the ticket
     * @param sdkTicketPayments list of payment methods used
     * @param callback          callback interface
     */
    fun submitInvoice(
        ticketUid: Long,
        totalAmount: BigDecimal,
        products: List<Product>,
        sdkTicketPayments: List<SdkTicketPayment>,
        callback: MyInvoisClient.InvoiceCallback,
    ) {
        val tin = MyrAuthStore.getTin()
        val idValue = MyrAuthStore.getIdValue()

        // Both checks run on the caller's thread and report failure synchronously before any
        // background work starts.
        if (TextUtils.isEmpty(tin)) {
            callback.failed(Exception("Please Enter Tin first!"))
            return
        }
        if (TextUtils.isEmpty(idValue)) {
            callback.failed(Exception("Please Enter Id Value first!"))
            return
        }

        // Each call builds a new MyInvoisClient, so no client state is shared between submissions.
        ExecutorPools.getBoundedExecutor().execute {
            MyInvoisClient().submitInvoice(
                ticketUid, totalAmount, products, sdkTicketPayments,
                SubmitInvoiceCallback(callback),
            )
        }
    }

    /**
     * Cancel a submitted invoice by its UUID.
     */
    fun queryInvoiceAsync(invoiceUuid: String, callback: MyInvoisClient.InvoiceCallback) {
        // Despite its name, this cancels the invoice and maps the reply to a cancel response.
        ExecutorPools.getBoundedExecutor().execute {
            MyInvoisClient().cancelInvoice(
                invoiceUuid,
                CancelInvoiceCallback(callback),
            )
        }
    }

    /**
     * Validate a customer tax ID / NRIC / Passport.
     */
    fun validateTaxId(tin: String, idType: String, idValue: String, callback: MyInvoisClient.InvoiceCallback) {
        ExecutorPools.getBoundedExecutor().execute {
            // The caller's callback is passed straight through, so success receives the raw reply
            // unparsed, and it runs on the executor thread.
            MyInvoisClient().validateTin(tin, idType, idValue, callback)
        }
    }

    /** True when both MyrAuthStore.isMyrInvoiceEnabled() and MyrAuthStore.isValid() hold. */
    fun isInvoiceEnabled(): Boolean = MyrAuthStore.isMyrInvoiceEnabled() && MyrAuthStore.isValid()

    // ========== Inner callback adapters ==========

    class SubmitInvoiceCallback(private val callback: MyInvoisClient.InvoiceCallback) : MyInvoisClient.InvoiceCallback {
        override fun failed(e: Exception) {
            callback.failed(e)
        }

        override fun success(retMsg: Any?) {
            val gson = JsonUtil.getGson()
            // Assumes the reply is a JSON string; a non-string reply throws ClassCastException
            // here instead of reaching failed.
            val response = gson.fromJson(retMsg as String, MyrInvoiceSubmitResponse::class.java)
            // Runs on the executor thread, so callers must switch threads before touching UI.
            callback.success(response)
        }
    }

    class CancelInvoiceCallback(private val callback: MyInvoisClient.InvoiceCallback) : MyInvoisClient.InvoiceCallback {
        override fun failed(e: Exception) {
            callback.failed(e)
        }

        override fun success(retMsg: Any?) {
            val gson = JsonUtil.getGson()
            // Same contract as the submit adapter: a non-string reply throws instead of calling
            // failed.
            val response = gson.fromJson(retMsg as String, MyrInvoiceCancelResponse::class.java)
            callback.success(response)
        }
    }
}
