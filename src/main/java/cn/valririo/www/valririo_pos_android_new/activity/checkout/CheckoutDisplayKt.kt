/*
 * Drives the customer-facing display from the pay screen. It starts the secondary-display service
 * and refreshes the pay UI shortly after, builds a payment summary event that goes both to the
 * in-app bus and to ClientDisplayPusher, and routes a customer pay method to PayMethodDispatcher.
 * Every function is a PayFragment extension that reads the fragment's pay items and discount along
 * with shared RamStatic session state.
 */
@file:JvmName("CheckoutDisplayKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.text.TextUtils
import cn.valririo.www.app.ManagerApp
import config.AppSettings
import app.config.RamStatic
import app.log.ClientDisplayPusher
import log.Logger2
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.otto.data.CDPaymentData
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import hardware.secondary_display.PresentationService
import java.math.BigDecimal
import speech.DefaultPosService

/**
 * Stops waiting for an online payment result: clears hasTicketRule, cancels the work tagged
 * "waitOnlinePayStatus", then has PayMethodDispatcher send a display event of type 10.
 */
fun PayFragment.cancelOnlinePayWait() {
    hasTicketRule = false
    cancelOnlinePayTag("waitOnlinePayStatus")
    PayMethodDispatcher.sendClientDisplayEvent(10)
}

fun PayFragment.showPresentation(action: Int, isRefreshPayUI: Boolean) {
    //显示副屏
    val intent = Intent(ManagerApp.getInstance(), PresentationService::class.java)
    intent.putExtra("action_key", action)
    ManagerApp.getInstance().startService(intent)
    // The refresh runs on the UI thread 300 ms after the service start request, so the fragment
    // may no longer be active by then, which refreshPresentation checks.
    rootView.postDelayed({ refreshPresentation(action, isRefreshPayUI) }, 300)

}

private fun PayFragment.refreshPresentation(action: Int, isRefreshPayUI: Boolean) {

    if (!isActive) {
        return
    }

    // Action 2 does nothing; any other action refreshes the pay UI only when isRefreshPayUI is
    // true.
    when (action) {
        2 -> {
        }
        else -> {
            if (isRefreshPayUI) {
                updatePayUi("s2")
            }
        }
    }
}

@JvmOverloads
fun PayFragment.sendClientDisplayEvent( lightType: String, eventType: Int = 2) {
    if (payItems == null || payItems.isEmpty()) {
        return
    }
    val event = ClientDisplayEvent(eventType)
    val payData = CDPaymentData()
    payData.sn = currentPayMethod
    payData.payAmount = discountAmount
    payData.quantity = RamStatic.session.sellingData.totalQty

    //第一种支付方式
    val payMethod = getPayMethod(0)
    payData.firstPayName = payMethod.displayName
    var first = payItems[0].money
    payData.firstPayAmount = first

    // Taken money covers at most the first two pay items; later items are left out of takeMoney.
    var take = BigDecimal.ZERO.add(first)

    if (payItems.size > 1) {
        val payMethod2 = getPayMethod(1)
        payData.secondPayName = payMethod2.displayName
        var secondPayAmount = payItems[1].money
        payData.secondPayAmount = secondPayAmount

        take += secondPayAmount
    }

    payData.takeMoney = take
    payData.changMoney = AmountUtils.parseDecimalOrZero(changeTv.text.toString())

    //节省
    var totalForServiceCharges = BigDecimal.ZERO
    // Sums the undiscounted order value: each product's sellPrice times its qty, plus each tag's
    // originalAttributeValue times that same qty. Example: price 10, qty 2, one tag of 1.5 gives
    // 20 + 3 = 23.
    for (sp in checkoutData.products) {
        Logger2.debug("main showSellingData product = " + sp.sdkProduct.name + ", getHangReceiptUid = " + sp.hangReceiptUid + ", getHangItemUid = " + sp.hangItemUid)
        val spSubtotalQty = sp.qty
        val amScSellAmount = sp.sdkProduct.sellPrice.multiply(spSubtotalQty)
        totalForServiceCharges += amScSellAmount

        val sdkProductAttributeList = sp.tags
        if (ListUtil.isNotEmpty(sdkProductAttributeList)) {
            for (sdkProductAttribute in sdkProductAttributeList!!) {
                val attributePrice = AmountUtils.parseDecimalOrZero(sdkProductAttribute.originalAttributeValue)
                totalForServiceCharges += attributePrice.multiply(spSubtotalQty)
            }
        }
    }

    // In that example a discountAmount of 20 shows a saving of 3.
    payData.saveMoney = totalForServiceCharges - discountAmount
    payData.lightType = lightType
    payData.extInfo = onlinePayOrder?.ticketExt?.reserve1
    event.payData = payData
    BusProvider.getInstance().post(event)
    ClientDisplayPusher.push(event)
}

/**
 * Returns 0 once PayMethodDispatcher has been given a method, 1 otherwise. The first test returns
 * 1 at once for a code other than 14 or 15 whose name lacks "clientscanpos", but only while
 * offline mode is off, a pusher server address is set, the speech listener is exactly
 * DefaultPosService and the app type differs from the one named.
 */
fun PayFragment.handleCustomerPayMethod(customerPayMethod: SdkCustomerPayMethod): Int {
    val code = customerPayMethod.code
    if (!(code == 15 || code == 14)
        && (!customerPayMethod.name.contains("clientscanpos")
                && (
                !RamStatic.offlineEnabled
                        && !TextUtils.isEmpty(ClientDisplayPusher.serverAddress)
                        && RamStatic.speechListener.javaClass == DefaultPosService::class.java
                        && "sunmiT1mini" != AppSettings.appType
                )))
    {
        return 1
    }

    when (code) {
        15 -> {
            PayMethodDispatcher.onPayMethodSelected(this, customerPayMethod)
            return 0
        }
        14 -> {
            PayMethodDispatcher.onPayMethodSelected(this, customerPayMethod)
            return 0
        }
        // For codes 12 and 16 the first online method with code 16 is selected instead, and the
        // return inside forEach leaves the whole function; if none matches, the name check below
        // decides.
        12, 16 -> {
            run loop@{
                RamStatic.payMethodsOnline.forEach {
                    if (it.code != null && it.code == 16) {
                        PayMethodDispatcher.onPayMethodSelected(this, it)
                        return 0
                    }
                }
            }
        }
    }

    // Names containing "clientscanpos" are selected directly when isEnableZeroPrice is on,
    // otherwise a general pay code is requested by name; both return 0.
    if (customerPayMethod.name.contains("clientscanpos")) {
        if (AppSettings.isEnableZeroPrice) {
            PayMethodDispatcher.onPayMethodSelected(this, customerPayMethod)
        } else {
            PayMethodDispatcher.requestGeneralPayCode(this, customerPayMethod.name)
        }
        return 0
    } else {
        return 1
    }
}
