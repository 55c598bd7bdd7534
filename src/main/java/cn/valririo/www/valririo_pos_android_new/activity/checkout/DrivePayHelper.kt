package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.callback.ResultCallback
import app.config.RamStatic
import app.response.EvmeFenUtils

object DrivePayHelper {

    /**
     * Pays the online amount of the checkout on the drive-pay terminal of the online pay method;
     * a paid amount goes on to the pre-save of the ticket, as a terminal payment does.
     */
    @JvmStatic
    fun startDrivePay(payFragment: PayFragment) {
        val config = EvmeFenUtils.getPayConfig(payFragment.onlinePayMethod.code) ?: return
        EvmeFenUtils.startPay(payFragment.onlinePayAmount, RamStatic.session.ticketUid, config, object : ResultCallback {
            override fun success() {
                payFragment.disableInput()
                if (!payFragment.preSaveTicket()) {
                    payFragment.resetControls()
                }
            }

            override fun error(message: String) {
                payFragment.showToast(message)
                payFragment.initPreTicketUid()
            }
        })
    }
}
