/*
 * Collects scanner input that arrives as key events into a buffer and, on OK, starts an online
 * payment with the matching Alipay or WeChat method. It only takes events when the company setting
 * starts with a given prefix and the first pay item's method code is 99; otherwise the event is
 * returned as unhandled. The buffer is one file-level StringBuilder shared by every PayFragment,
 * and it is emptied after each OK that has content.
 */
@file:JvmName("ScanPayHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings as AppContext
import app.config.RamStatic
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.vo.SdkCustomerPayMethod
import log.Logger2

private val scanSb = StringBuilder(32)

/**
 * The method is picked by priority, not list order: any "Anypay" method wins, then "Alipay", then
 * the method whose code equals reserveCode. For example, with Alipay first in the list and Anypay
 * fourth, Anypay is returned. The result is null when none match.
 */
fun findAlipayPayMethod(reserveCode: Int): cn.valririo.www.vo.SdkCustomerPayMethod? {
    val list = RamStatic.sdkPayMethods
    return list.firstOrNull { it.payChannel == "Anypay" } ?: list.firstOrNull { it.payChannel == "Alipay" }
        ?: list.firstOrNull { it.code == reserveCode }
}

fun findWechatPayMethod(reserveCode: Int): cn.valririo.www.vo.SdkCustomerPayMethod? {
    val list = RamStatic.sdkPayMethods
    return list.firstOrNull { it.payChannel == "Anypay" } ?: list.firstOrNull { it.payChannel == "Wxpay" }
        ?: list.firstOrNull { it.code == reserveCode }
}

/**
 * 处理扫码相关的 InputEvent 输入事件
 * @return true 表示事件已处理，false 表示事件未处理
 */
fun PayFragment.handleScanInput(event: InputEvent): Boolean {
    if (AppContext.company.startsWith("abcp")) {
        val code2 = payItems[0].payMethod.code
        if (code2 != null && code2 == 99) {
            // While forced key handling is on, keys are passed on as unhandled and the buffer is
            // left untouched.
            if (forceKeyHandling) {
                return false
            }
            if (event.data == "OK") {
                if (scanSb.length == 0) {
                    // An OK with nothing scanned is not consumed, so it is passed on as unhandled.
                    return false
                }
                val s = scanSb.toString()
                Logger2.info("handleScanWhenFacePay.code = $s")
                // Any type other than the two handled strings falls through with no payment and no
                // message, and the buffer is still cleared.
                val s2 = RamStatic.payTypeFromAuthCode(s)
                Logger2.info("handleScanWhenFacePay.codeType = $s2")
                when (s2) {
                    "alipay" -> {
                        val f = findAlipayPayMethod(11)
                        Logger2.info("handleScanWhenFacePay.payMethod = $f")
                        if (f != null) {
                            isNorbeVan = true
                            currentPayMethod2 = f
                            onlinePayMethod = f
                            onlinePayCode = s
                            onlinePayAmount = payItems[0].money
                            hideLoading()
                            // The buffered code and the first pay item's amount are stored for the
                            // online payment before it waits on promotions.
                            waitPromotionThenPay()
                        } else {
                            showToast("不支持支付宝扫码")
                        }
                    }
                    "wexin" -> {
                        val f = findWechatPayMethod(13)
                        Logger2.info("handleScanWhenFacePay.payMethod = $f")
                        if (f != null) {
                            isNorbeVan = true
                            currentPayMethod2 = f
                            onlinePayMethod = f
                            onlinePayCode = s
                            onlinePayAmount = payItems[0].money
                            hideLoading()
                            waitPromotionThenPay()
                        } else {
                            showToast("不支持微信扫码")
                        }
                    }
                }
                scanSb.setLength(0)
            } else if (event.data == "DEL") {
                if (scanSb.length > 0) {
                    scanSb.deleteCharAt(scanSb.length - 1)
                }
            } else if (event.data == "ALL_DEL") {
                if (scanSb.length > 0) {
                    scanSb.setLength(0)
                }
            } else {
                scanSb.append(event.data)
            }
            return true
        }
    }
    return false
}
