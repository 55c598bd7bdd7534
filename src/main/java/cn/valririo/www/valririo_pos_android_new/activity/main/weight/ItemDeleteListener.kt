/*
 * Handles a delete tap on a cart row held in RamStatic.session. The tap is ignored if it comes too
 * fast, and a key sound plays. If the cashier lacks the permission and no authorization is
 * pending, an auth dialog opens, and a successful check sets the flag and calls onDelete again.
 * The row's main product then loses one unit or the whole group is removed, with each removal
 * logged. When a refreshing session ends up with no products, the cart is cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight

import app.adapter.ProductDeleteListener
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import app.config.RamStatic
import app.settings.OperateLogger
import java.math.BigDecimal

/**
 * Removes an item from the cart, asking for cashier authorization first
 * when the current cashier lacks the required permission.
 */
class ItemDeleteListener(private val fragment: MainKeyScaleFragment) : ProductDeleteListener {

    /**
     * One-shot flag: it is set by a successful auth dialog and cleared on the next pass through
     * onDelete, so each later delete needs the permission again or a new authorization.
     */
    private var authorized = false

    override fun onDelete(position: Int) {
        if (ClickGuard.isFastClick()) {
            return
        }
        fragment.playKeySound()

        val pif = 1533391464052506157L
        // The same id is used both for the permission check and for the dialog.
        if (!RamStatic.hasCashierAuth(pif) && !authorized) {
            val authDialog = AuthDialogFragment.newInstance(pif)
            authDialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    setAuthorized(true)
                    // Re-enters with the same position; because authorized is now true, the check
                    // above passes this time.
                    onDelete(position)
                }
                override fun onCancel() {
                }
            })
            authDialog.showInFragment(fragment)
            return
        }
        if (authorized) {
            authorized = false
        }

        // An out-of-range position deletes nothing but still reaches the empty-cart check below.
        if (position < RamStatic.session.groupProducts.size) {
            val posProduct = RamStatic.session.groupProducts[position]
            val mainProduct = posProduct.mainProduct
            if (mainProduct != null) {
                val miniQty = mainProduct.sdkProduct.miniQty
                // One unit is removed only when the quantity is above miniQty, above one, and
                // merge/split is not disabled. For example, quantity 3 with miniQty 1 becomes 2
                // and logs one unit, while quantity 1 deletes the group and logs its full
                // quantity.
                if (mainProduct.getQty().compareTo(miniQty) > 0 && mainProduct.getQty() > BigDecimal.ONE && mainProduct.getDisableMergeAndSplit() == 0) {
                    val newQty = mainProduct.getQty() - BigDecimal.ONE
                    mainProduct.setQty(newQty)
                    RamStatic.session.addProductToGroup(mainProduct, position)
                    fragment.saleProductAdapter.notifyDataSetChanged()
                    OperateLogger.logRemoveCashierProduct(mainProduct.sdkProduct.name, BigDecimal.ONE, false, mainProduct)
                } else {
                    RamStatic.session.deleteGroup(position)
                    OperateLogger.logRemoveCashierProduct(mainProduct.sdkProduct.name, mainProduct.getQty(), true, mainProduct)
                }
            } else {
                // A group with no main product is removed as a whole and logged by its group name
                // and quantity.
                RamStatic.session.deleteGroup(position, true)
                OperateLogger.logRemoveCashierProduct(posProduct.groupName, posProduct.groupQty, true, null)
            }
        }

        // Once a refreshing session has no products left, the refresh state and hang receipt list
        // are reset and the cart is cleared.
        if (RamStatic.session.isRefreshing && ListUtil.isEmpty(RamStatic.session.sellingData.products)) {
            RamStatic.session.isRefreshing = false
            RamStatic.session.hangReceiptList = null
            fragment.clearCart(fragment.tag + " onItemDel")
        }
    }

    fun setAuthorized(authorized: Boolean) {
        this.authorized = authorized
    }
}
