/*
 * Listener that turns a web order refund event into navigation when MainController reports a
 * refund request. Eshop refunds open the refund order list through openUrl. This happens right
 * away when the logged-in cashier holds the required permission, or after an AuthDialogFragment
 * succeeds. Other refunds look up the order of the first refund request in the local takeout
 * database and open it. Cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.net.LoginUrls as HttpRequest
import app.config.RamStatic
import app.db.TakeoutOrderDao
import settings.AppSettings as AppSettings2
import app.sale.adapter.FragmentFactory
import cn.valririo.www.otto.WebOrderEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainController
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * 处理线上订单退款事件的回调：网店退款跳转到退款订单页，否则打开对应订单
 */
class WebOrderEventHandler(
    private val event: WebOrderEvent,
    private val activity: EvvoVelMainActivity,
) : MainController.ControllerListener {

    override fun onRefundRequest() {
        // The setting is cleared before any branch, so it is reset even when the early return
        // below is taken.
        AppSettings2.clearLookWebOrderDialog()

        if (event.isEshopOrderRefundWeb) {
            if (RamStatic.cashierData.loginCashier.hasAuth(1599132058682344916L)) {
                activity.prepareOrderPage()
                // The auth success path builds the same URL: getTag supplies the prefix and the
                // path adds refundState=1, so both copies must be kept in step.
                val url = EvvoVelMainActivity.getTag(activity) + "/EshopOrder/Orders?refundState=1"
                log.Logger2.info(url)
                activity.openUrl(url)
            } else {
                val authDialog = AuthDialogFragment.newInstance(1599132058682344916L)
                authDialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    // The cashier returned by the dialog is not used; a successful check only
                    // opens the page.
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        activity.prepareOrderPage()
                        val url = EvvoVelMainActivity.getTag(activity) + "/EshopOrder/Orders?refundState=1"
                        log.Logger2.info(url)
                        activity.openUrl(url)
                    }

                    override fun onCancel() {
                        authDialog.dismissAllowingStateLoss()
                    }
                })
                authDialog.show(EvvoVelMainActivity.getBaseActivity(activity))
            }
        } else {
            val requests = event.getProductOrderRefundRequests()
            // No requests means nothing to open; when several are present, only the first is
            // handled.
            if (requests.isNullOrEmpty()) return
            val request = requests.first()
            val orderId = request.productOrderId

            val order: ProductOrderAndItems? = TakeoutOrderDao.getInstance().getById(orderId)
            // If the order is not in the local database, order stays null and null is passed on to
            // openOrder.
            order?.productOrderRefundRequest = request
            FragmentFactory.openOrder(EvvoVelMainActivity.getBaseActivity(activity), order)
        }
    }

    override fun onCancelled() {
        // 什么都不用做
    }
}
