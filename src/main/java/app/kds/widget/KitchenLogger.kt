/*
 * Records each kitchen order in the local log table with a fresh long id, the current date string,
 * the raw order JSON and 1 or 0 for whether handling succeeded.
 */
package app.kds.widget

import app.db.KitchenSdkLogDao
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.SdkKitchenLog
import cn.valririo.www.util.AmountUtils as MoneyUtils
import kotlin.jvm.JvmStatic

class KitchenLogger {
    companion object {
        @JvmStatic
        fun logKitchenOrder(handleResult: Boolean, kitchenOrderJsonStr: String) {
            val log = SdkKitchenLog()
            log.uid = MoneyUtils.generateLongId()
            log.dateTime = DateUtils.getCurrentDateStr()
            log.msg = kitchenOrderJsonStr
            log.handleResult = if (handleResult) 1 else 0
            KitchenSdkLogDao.instance.insertLog(log)
        }
    }
}
