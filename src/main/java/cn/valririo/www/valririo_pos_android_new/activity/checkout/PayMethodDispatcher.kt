/*
 * Turns a selected pay method into an online pay-code request and pushes customer display events.
 * onPayMethodSelected sends a request by method code when AppSettings.isEnableZeroPrice is on, and
 * a request by method name otherwise. Every request builds a tag from the fragment tag plus a
 * suffix and registers it with addHandlerTag. The method used for the code-based request is kept
 * in a singleton field that getLastQrPayMethod returns.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import display.DataCleaner
import config.AppSettings
import app.config.RamStatic
import app.log.ClientDisplayPusher
import app.jalsazo.OnlinePayApi
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent
import cn.valririo.www.otto.OnlinePayEvent
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod

object PayMethodDispatcher {

    /**
     * Written only on the code-based path, so after a name-based selection it still holds the
     * earlier method.
     */
    private var getPayQrCodeMethord: SdkCustomerPayMethod? = null

    // ── 外部入口 ──

    @JvmStatic
    fun onPayMethodSelected(self: PayFragment, payMethod: SdkCustomerPayMethod) {
        // isCheckoutPending is overwritten on every selection and decides which request is sent.
        self.isCheckoutPending = AppSettings.isEnableZeroPrice
        if (self.isCheckoutPending) {
            getPayQrCodeMethord = payMethod
            requestPayCodeByCode(self, getPayQrCodeMethord!!.code)
        } else {
            requestPayCode(self, payMethod.name)
        }
    }

    // ── 二维码请求 ──

    @JvmStatic
    fun requestPayCode(self: PayFragment, payment: String) {
        // An empty name sends nothing and registers no tag.
        if (StringUtil2.isEmpty(payment)) {
            return
        }
        val payments = ArrayList<String>(1)
        payments.add(payment)
        // Uses the same suffix as requestPayCodeByCode, so both requests carry the same tag.
        val tag = self.tag + "getPayCode"
        val sellingManager = RamStatic.session
        OnlinePayApi.getCustomerPayQrCode(sellingManager.ticketUid, self.onlinePayAmount,
            payments, OnlinePayApi.buildScanPayProductItems(payments,
                sellingManager.sellingData.products), tag)
        self.addHandlerTag(tag)
    }

    @JvmStatic
    fun requestGeneralPayCode(self: PayFragment, payment: String) {
        if (StringUtil2.isEmpty(payment)) {
            return
        }
        val payments = ArrayList<String>(1)
        payments.add(payment)
        val tag = self.tag + "generalGetPayCode"
        // Unlike requestPayCode, no product items are sent.
        OnlinePayApi.getClientScanPayQrCode(RamStatic.session.ticketUid, self.onlinePayAmount, payments, null, tag)
        self.addHandlerTag(tag)
    }

    @JvmStatic
    fun requestPayCodeByCode(self: PayFragment, payMethordCode: Int) {
        val tag = self.tag + "getPayCode"
        val sellingManager = RamStatic.session
        OnlinePayApi.requestPrePay(sellingManager.ticketUid, self.onlinePayAmount, payMethordCode,
            OnlinePayApi.buildProductItemsByCode(payMethordCode, sellingManager.sellingData.products), tag)
        self.addHandlerTag(tag)
    }

    // ── 客显通知 ──

    @JvmStatic
    fun notifyOnlinePayStart() {
        // Posts display event 5 to the bus and the pusher, then posts an OnlinePayEvent.
        val clientDisplayEvent = ClientDisplayEvent(5)
        BusProvider.getInstance().post(clientDisplayEvent)
        ClientDisplayPusher.push(clientDisplayEvent)
        BusProvider.getInstance().post(OnlinePayEvent())
    }

    @JvmStatic
    fun sendClientDisplayEvent(eventType: Int) {
        // For the app type checked here, event 11 is dropped entirely, including the LCD command.
        if (AppSettings.appType == "yimin" && eventType == 11) {
            return
        }
        val clientDisplayEvent = ClientDisplayEvent(eventType)
        BusProvider.getInstance().post(clientDisplayEvent)
        ClientDisplayPusher.push(clientDisplayEvent)
        DataCleaner.sendCommand("lcd_string", null, null)
    }

    @JvmStatic
    fun getLastQrPayMethod(): SdkCustomerPayMethod? = getPayQrCodeMethord
}
