/*
 * For companies whose name starts with "abcp" and whose pay list has a method with code 99, starts
 * face payment once, and clears faceVerified so the next abcpInit starts it again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings
import app.config.RamStatic

fun PayFragment.abcpInit() {
    val company = AppSettings.company
    if (company.startsWith("abcp")) {
        // pay method with code 99
        val payItem = payInfos.firstOrNull { it.payMethod.code == 99 }
        val payMethod = payItem?.payMethod
        if (payMethod == null) {
            faceVerified = null
            return
        }
        // A null faceVerified means verification has not run; sn takes the current pay method
        // before initFacePay runs 500 ms later on rootView.
        if (faceVerified == null) {
            RamStatic.sellingMrg.sn = currentPayMethod
            rootView.postDelayed({ initFacePay(payMethod) }, 500L)
        }
    }
}

fun PayFragment.resetAbcpPayment() {
    val company = AppSettings.company
    if (company.startsWith("abcp")) {
        for (payItem in payInfos) {
            if (payItem.payMethod.code == 99) {
                faceVerified = null
                return
            }
        }
    }
}
