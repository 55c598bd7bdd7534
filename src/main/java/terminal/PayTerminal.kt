package terminal

import cn.valririo.www.app.ManagerApp

/**
 * The card terminal of the device platform (ManagerApp.launchHelper).
 */
object PayTerminal {

    /** True when the device platform brings its own payment equipment. */
    @JvmStatic
    fun isSupported(): Boolean = ManagerApp.launchHelper?.createPaymentEquipment(ManagerApp.getInstance()) != null
}
