/*
 * Handles the result of a cashier authorization dialog for a deposit quantity edit. A verified
 * cashier applies the new quantity to the adapter row at the stored position, and cancelling puts
 * that row's quantity text back to the value captured before the edit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal

internal class DepositAuthCallback(
    private val adapter: CustomerHistoryOrderForDepositActivity.ProductAdapter2,
    private val quantity: BigDecimal,
    private val position: Int,
    private val holder: CustomerHistoryOrderForDepositActivity.ProductAdapter2.ProductHolder,
    private val originalText: String
) : AuthDialogFragment.AuthCallback {
    override fun onVerified(cashier: SdkCashier) {
        adapter.updateQuantity(quantity, position)
    }

    override fun onCancel() {
        // Cancelling never touches the adapter data, so only the visible text has to be reverted,
        // using the holder's own view rather than a fresh adapter lookup.
        val textView: AppCompatTextView = this.holder.itemView.findViewById(ViewIds.deposit_qty_tv)
        textView.text = this.originalText
    }
}
