/*
 * Holds one shared SdkCashier reference, null until a caller assigns it.
 */
package app.selling

import cn.valririo.www.vo.SdkCashier

/**
 * 持有一个收银员实例，供其他模块读取和设置。
 */
object CashierHolder {
    var cashier: SdkCashier? = null
}
