/*
 * Turns a synced table service bell into a ServiceBell for the logged-in cashier, speaks it aloud
 * and posts it to the UI as a RefreshEvent. dispatchServiceBell only checks the login on the
 * caller's thread. The table lookups, status lookup, speech and event all run later on the bounded
 * executor. A bell is dropped when no table matches or when the table has no status row.
 */
package app.order2

import android.content.Intent
import app.config.RamStatic
import app.dao.TableStatusDao
import app.db.RestaurantTableDao
import app.net.ExecutorPools
import app.resources.StringIds
import cn.garravan.valririo.sync.entity.SyncTableServiceBell
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import app.ui.ResourceUtil
import cn.valririo.www.util.SpeechPlayer
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 服务铃广播的解析入口与分发：将同步实体转换为服务铃实体并通过 [BusProvider] 投递到 UI 层。
 */
object ServiceBellDispatcher {

    /**
     * 根据桌位服务铃同步实体构建服务铃实体，进行语音播报并通知 UI。
     */
    fun dispatchServiceBell(tableServiceBell: SyncTableServiceBell) {
        // With no logged-in cashier, or a cashier uid of 0, the bell is silently ignored.
        val cashierUid = RamStatic.cashierData.getLoginCashier()?.getUid() ?: 0L
        if (cashierUid == 0L) {
            return
        }
        // The cashier uid is captured now, so a later logout does not change which tables are
        // searched.
        ExecutorPools.getBoundedExecutor().execute { buildServiceBell(cashierUid, tableServiceBell) }
    }

    private fun buildServiceBell(cashierUid: Long, tableServiceBell: SyncTableServiceBell) {
        val cashierTables = RestaurantTableDao.getInstance().queryTablesForCashier(cashierUid)
        var serviceBell: ServiceBell? = null
        if (cashierTables.isNotEmpty()) {
            for (table in cashierTables) {
                // The bell's table number holds the table uid as text. For example, a table with
                // uid 1024 matches "1024", while the bell shows the table's own number.
                if (table.getUid().toString() == tableServiceBell.getTableNo()) {
                    val matchedBell = ServiceBell().apply {
                        setUid(AmountUtils.generateLongId())
                        setUserId(RamStatic.sdkUser.getId())
                        setTableUid(table.getUid())
                        setTableNo(table.getNumber())
                        setServiceItems(tableServiceBell.getServiceItems())
                        setSyncDateTime(tableServiceBell.getSyncTime())
                        setCreatedDateTime(DateUtil.getNowDateTime())
                        setUpdatedDateTime(DateUtil.getNowDateTime())
                    }
                    serviceBell = matchedBell
                    // The first matching table wins. If the cashier has tables but none match,
                    // there is no fallback and the bell is dropped.
                    break
                }
            }
        } else {
            // A cashier with no assigned tables falls back to any table whose uid equals the
            // bell's table number, using the first row found.
            val tablesByUid = RestaurantTableDao.getInstance().queryRestaurantTables(
                "uid=?",
                arrayOf(tableServiceBell.getTableNo()),
            )
            if (tablesByUid.isNotEmpty()) {
                val table = tablesByUid[0]
                serviceBell = ServiceBell().apply {
                    setUid(AmountUtils.generateLongId())
                    setUserId(RamStatic.sdkUser.getId())
                    setTableUid(table.getUid())
                    setTableNo(table.getNumber())
                    setServiceItems(tableServiceBell.getServiceItems())
                    setSyncDateTime(tableServiceBell.getSyncTime())
                    setCreatedDateTime(DateUtil.getNowDateTime())
                    setUpdatedDateTime(DateUtil.getNowDateTime())
                }
            }
        }

        if (serviceBell == null) {
            return
        }
        // A null or empty service item list is replaced by the generic service call text.
        if (serviceBell.getServiceItems().isNullOrEmpty()) {
            serviceBell.setServiceItems(ResourceUtil.getStringRes(R.string.service_call))
        }

        val tableStatuses = TableStatusDao.getInstance().queryTableStatuses(
            "tableUid=?",
            arrayOf(serviceBell.getTableUid().toString()),
        )
        // Speech and the UI event happen only when the table has a status row, and the first row's
        // uid is linked to the bell.
        if (tableStatuses.isNotEmpty()) {
            serviceBell.setTableStatusUid(tableStatuses[0].getUid())
            playBellVoice(serviceBell, 3)
            val event = RefreshEvent().apply {
                // Event type 62 carries the bell in the intent under the "data" key.
                setType(62)
                setData(Intent().apply { putExtra("data", serviceBell) })
            }
            BusProvider.getInstance().post(event)
        }
    }

    /** 语音播报服务铃，每次播放结束后递减次数再播，直到次数用完。 */
    private fun playBellVoice(serviceBell: ServiceBell, repeatTimes: Int) {
        // Plays chain through the callback: 3 speaks, then 2, then 1, and 0 stops, giving three
        // plays in total. The callback's arguments are ignored, so the chain goes on whatever the
        // outcome.
        if (repeatTimes <= 0) {
            return
        }
        val voiceText = ManagerApp.getInstance().getString(
            R.string.service_bell_voice_broadcast,
            serviceBell.getTableNo(),
        )
        SpeechPlayer.speakWithCallback(ManagerApp.getInstance(), voiceText) { _, _ ->
            playBellVoice(serviceBell, repeatTimes - 1)
        }
    }
}
