/*
 * Writes one kitchen SDK log row per call, inserted through KitchenSdkLogDao.instance. The row
 * holds a newly generated long id, the current date string, the raw kitchen order JSON, and the
 * result stored as 1 for true or 0 for false.
 */
package app.kitchen

import app.db.KitchenSdkLogDao
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.SdkKitchenLog
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil

class KitchenLogger {
    companion object {
        @JvmStatic
        fun log(handleResult : Boolean, kitchenOrderJsonStr : String) {
            val kitchenSdkLog = SdkKitchenLog()
            kitchenSdkLog.uid = DecimalFormatUtil.generateLongId()
            kitchenSdkLog.dateTime = DateUtils.getCurrentDateStr()
            kitchenSdkLog.msg = kitchenOrderJsonStr
            kitchenSdkLog.handleResult = if (handleResult) 1 else 0
            KitchenSdkLogDao.instance.insertLog(kitchenSdkLog)
        }
    }
}
