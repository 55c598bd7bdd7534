/*
 * Once an unpacked product is ready, it replaces the product at the given position in the
 * fragment. The replacement happens at once when no user options are loaded or stockBelowZero is
 * 0. Otherwise it requires stock for one unit of the unpacked product and shows a toast when there
 * is not enough.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.config.RamStatic
import app.valririo.ui.CaseUnpackHelper
import java.math.BigDecimal

internal class ReplaceUnpackListener(
    private val fragment: CustomerDepositReplaceFragment,
    private val replacedProduct: Product,
    private val position: Int
) : CaseUnpackHelper.UnpackListener() {
    override fun onUnpackReady(unpackProduct: Product) {
        val userOption: SyncUserOption? = RamStatic.userOption
        if (userOption == null || userOption.stockBelowZero == 0) {
            fragment.replaceProduct(replacedProduct, position)
            return
        }
        // Stock is checked against the unpacked product's sdkProduct, not against replacedProduct,
        // and one unit is the fixed amount required.
        if (RamStatic.session.hasEnoughStock(unpackProduct.sdkProduct, BigDecimal.ONE)) {
            fragment.replaceProduct(replacedProduct, position)
        } else {
            ManagerApp.getInstance().showToast(R.string.stock_not_enough)
        }
    }
}
