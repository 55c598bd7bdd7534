/*
 * Handles removal of a sale line in the take-order list. onDelete may first demand cashier
 * authorization through a dialog, whose AuthSuccessCallback sets authPending and calls onDelete
 * again. Otherwise it decrements or removes the product or group in the session and logs the
 * change. If the session was refreshing and the cart ends up empty, it clears the refresh state
 * and recomputes totals.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import app.adapter.ProductDeleteListener
import app.config.RamStatic
import app.settings.OperateLogger
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import log.Logger2
import java.math.BigDecimal

class SaleItemActionListener(
    private val activity: EvvoVelTakeOrderActivity
) : ProductDeleteListener {

    /**
     * Set by AuthSuccessCallback just before it calls onDelete again, and cleared by that call, so
     * one authorization lets through only one removal.
     */
    private var authPending = false

    override fun onDelete(position: Int) {
        if (ClickGuard.isFastClick()) {
            return
        }

        // Removing an item needs cashier authorization unless it was just granted
        val needCheck = RamStatic.session.mode == 1 &&
                !RamStatic.hasCashierAuth(1533391464052506157L)

        if (needCheck && !authPending) {
            val dialog = AuthDialogFragment.newInstance(1533391464052506157L).apply {
                setCallback(AuthSuccessCallback(this@SaleItemActionListener, position))
            }
            dialog.showInActivity(EvvoVelTakeOrderActivity.getBaseActivity(activity))
            return
        }

        if (authPending) {
            authPending = false
        }

        Logger2.info("saleItemActionListener position = $position")
        // A position at or beyond the group count removes nothing.
        if (position < RamStatic.session.groupProducts.size) {
            val groupProduct = RamStatic.session.groupProducts[position]
            val product = groupProduct.mainProduct
            if (product != null) {
                val miniQty = product.sdkProduct.miniQty
                // For example, qty 3 with miniQty 1 and merging allowed drops to qty 2 and logs a
                // removal of one, while qty 1 removes the whole line.
                if (product.qty > miniQty && product.qty > BigDecimal.ONE && product.disableMergeAndSplit == 0) {
                    OperateLogger.logRemoveCashierProduct(product.sdkProduct.name, BigDecimal.ONE, false, product)
                    product.qty = product.qty.subtract(BigDecimal.ONE)
                    RamStatic.session.addProductToGroup(product, position)
                    EvvoVelTakeOrderActivity.peekSaleAdapter(activity)?.notifyDataSetChanged()
                } else {
                    RamStatic.session.removeProduct(position)
                    OperateLogger.logRemoveCashierProduct(product.sdkProduct.name, product.qty, true, product)
                }
            } else {
                // With no main product, the whole group is deleted and logged by its name and
                // group qty.
                RamStatic.session.deleteGroup(position, true)
                OperateLogger.logRemoveCashierProduct(groupProduct.groupName, groupProduct.groupQty, true, null)
            }
        }

        // This check runs even when nothing was removed.
        if (RamStatic.session.isRefreshing && ListUtil.isEmpty(RamStatic.session.sellingData.products)) {
            RamStatic.session.isRefreshing = false
            RamStatic.session.hangReceiptList = null
            activity.total("${EvvoVelTakeOrderActivity.getOperationTag(activity)} onItemDel")
        }
    }

    fun setAuthPending(pending: Boolean) {
        authPending = pending
    }
}
