/*
 * Requests a payment QR code for the current ticket and pushes the returned code to the
 * customer-facing display. onPayMethodSelected uses AppSettings.useNewPayQrCode to choose a path.
 * When the setting is on, it remembers the method in the file-level selectedPayMethod and sends a
 * prepay request. When it is off, it sends the older request by method name. Each request
 * registers its tag with addHandlerTag so the reply can be routed back. showPayQrCode reads the
 * reply under the same setting and labels it with the stored method, so the setting and the stored
 * method must not change between request and reply.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings
import app.config.RamStatic
import app.log.ClientDisplayClient
import display.DataCleaner
import app.weborder.PaymentApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.otto.OnlinePayEvent
import cn.valririo.www.otto.data.CDQrCodeData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.vo.PayQrCodeData
import cn.valririo.www.vo.PayQrCodeDataNew
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkQrCodeData
import java.math.BigDecimal
import java.util.ArrayList

/**
 * A top-level variable, so it is shared by every PayFragment. It is written on the new-code path
 * and by setSelectedPayMethod, and read by showPayQrCode to label the code.
 */
private var selectedPayMethod: SdkCustomerPayMethod? = null

fun PayFragment.onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
    // The setting is stored on the fragment before it decides the branch
    isCheckoutPending = AppSettings.useNewPayQrCode
    if (isCheckoutPending) {
        selectedPayMethod = payMethod
        requestPayCodeForMethod(payMethod)
    } else {
        requestPayCode(payMethod.name)
    }
}

/**
 * The older request wraps the single method name in a one-element list and sends it with the
 * ticket uid, onlinePayAmount and the item list built for those methods. An empty name returns
 * before anything is sent or tagged.
 */
fun PayFragment.requestPayCode(payment: String) {
    if (StringUtil.isEmpty(payment)) return
    val payWays = ArrayList<String>(1)
    payWays.add(payment)
    // This uses the same suffix as requestPayCodeForMethod, so replies from both paths arrive
    // under one tag.
    val tag = "${this.tag}getPayCode"
    PaymentApi.payQrCode(
        RamStatic.sellingMrg.ticketUid,
        onlinePayAmount,
        payWays,
        PaymentApi.getAliPayItemsForPaymethods(
            payWays,
            RamStatic.sellingMrg.sellingData.products
        ),
        tag
    )
    addHandlerTag(tag)
}

/**
 * Works like requestPayCode but calls clientScanPosQrCode with no item list and uses its own tag
 * suffix.
 */
fun PayFragment.requestGeneralPayCode(payment: String) {
    if (StringUtil.isEmpty(payment)) return
    val payWays = ArrayList<String>(1)
    payWays.add(payment)
    val tag = "${this.tag}generalGetPayCode"
    PaymentApi.clientScanPosQrCode(
        RamStatic.sellingMrg.ticketUid,
        onlinePayAmount,
        payWays,
        null,
        tag
    )
    addHandlerTag(tag)
}

fun PayFragment.requestPayCodeForMethod(payMethod: SdkCustomerPayMethod) {
    val tag = "${this.tag}getPayCode"
    PaymentApi.prePayQrCode(
        RamStatic.sellingMrg.ticketUid,
        onlinePayAmount,
        payMethod.code.toInt(),
        PaymentApi.getAliPayProductItems(
            payMethod,
            RamStatic.sellingMrg.sellingData.products
        ),
        tag
    )
    addHandlerTag(tag)
}

/**
 * Turns the API reply into a PayQrCodeData, shows its first code on the customer display and
 * returns it. When the reply holds no code entries, it shows a toast and returns null.
 */
fun showPayQrCode(
    activity: BaseActivity,
    defaultMoney: BigDecimal?,
    data: ApiRespondData<Any>
): PayQrCodeData? {
    val payQrCodeData: PayQrCodeData
    if (AppSettings.useNewPayQrCode) {
        // The new format carries a single qrCode string. It is wrapped into a one-entry list
        // labelled with the display name of the method chosen at selection. If qrCode is empty the
        // list stays unset, and the check below ends in the toast.
        val newPayQrCodeData = data.result as PayQrCodeDataNew
        payQrCodeData = PayQrCodeData()
        payQrCodeData.setLocalOrderNo(newPayQrCodeData.localOrderNo)
        if (StringUtil.isNotEmpty(newPayQrCodeData.qrCode)) {
            val sdkQrCodeData = SdkQrCodeData()
            sdkQrCodeData.qrCodeData = newPayQrCodeData.qrCode
            sdkQrCodeData.setPaymethod(selectedPayMethod!!.getDisplayName())
            val list = ArrayList<SdkQrCodeData>(1)
            list.add(sdkQrCodeData)
            payQrCodeData.setSdkQrCodeDatas(list)
        }
    } else {
        payQrCodeData = data.result as PayQrCodeData
    }
    val sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas()
    if (!ListUtil.isNotEmpty(sdkQrCodeDatas)) {
        activity.showToastRes(R.string.customer_pay_none)
        return null
    }
    // Only the first entry reaches the customer display, even when the list holds several.
    val clientDisplayEvent = ClientDisplayEvent(8)
    val cdQrCodeData = CDQrCodeData()
    val sdkQrCodeData2 = sdkQrCodeDatas[0]
    cdQrCodeData.paymethod = sdkQrCodeData2.getPaymethod()
    cdQrCodeData.setQrCodeData(sdkQrCodeData2.getQrCodeData())
    // The amount is only set when the caller passes one.
    if (defaultMoney != null) {
        cdQrCodeData.setAmount(defaultMoney)
    }
    clientDisplayEvent.setCDQrCodeData(cdQrCodeData)
    // The same event goes both to the in-process bus and to ClientDisplayClient. After that, the
    // raw QR string is sent as an "lcd_bitmap" command.
    BusProvider.getInstance().post(clientDisplayEvent)
    ClientDisplayClient.offerEvent(clientDisplayEvent)
    DataCleaner.sendCommand(
        "lcd_bitmap",
        cdQrCodeData.qrCodeData,
        null
    )
    return payQrCodeData
}

fun showOnlinePayScreen() {
    val clientDisplayEvent = ClientDisplayEvent(5)
    BusProvider.getInstance().post(clientDisplayEvent)
    ClientDisplayClient.offerEvent(clientDisplayEvent)
    BusProvider.getInstance().post(OnlinePayEvent())
}

fun sendClientDisplayEvent(eventType: Int) {
    // For shop type "yimin" with event type 11, nothing is posted or sent. Every other case posts
    // the event both ways and then sends an "lcd_string" command with no data.
    if (AppSettings.shopType == "yimin"
        && eventType == 11
    ) {
        return
    }
    val event = ClientDisplayEvent(eventType)
    BusProvider.getInstance().post(event)
    ClientDisplayClient.offerEvent(event)
    DataCleaner.sendCommand("lcd_string", null, null)
}

fun getSelectedPayMethod(): SdkCustomerPayMethod? = selectedPayMethod

fun setSelectedPayMethod(payMethod: SdkCustomerPayMethod?) {
    selectedPayMethod = payMethod
}
