/*
 * Keeps a per-day running appointment number in memory, seeded from stored settings and active
 * only while config.AppSettings.appointmentEnabled is true. Each call to getCurrentAppointmentNo
 * advances the cached number. rollbackAppointmentNo steps it back by one, and saveAppointmentNo
 * writes the cache to storage through AppSettings2. Callers therefore take a number, then either
 * save it or roll it back.
 */
package appointment

import cn.valririo.www.mo.appointment.SaveAppointmentNoData
import cn.valririo.www.util.DateUtil as DateUtil2
import config.AppSettings
import settings.AppSettings as AppSettings2

/**
 * 预约单号管理器
 */
object AppointmentNoManager {

    /**
     * Holds the last number handed out. It stays null until the feature has been enabled and a
     * number requested, and the same object is mutated in place.
     */
    private var cachedAppointmentNo: SaveAppointmentNoData? = null

    /**
     * 获取下一个预约号：同一天则自增，否则重置为当天的 1
     */
    private fun nextAppointmentNo(appointmentNoData: SaveAppointmentNoData): SaveAppointmentNoData {
        val today = DateUtil2.getTodayDate()
        // Cached {"5", today} becomes "6". Data dated any earlier day becomes "1" with today's
        // date. A non-numeric appointmentNo throws NumberFormatException.
        if (appointmentNoData.dateTime == today) {
            appointmentNoData.appointmentNo = (appointmentNoData.appointmentNo.toInt() + 1).toString()
        } else {
            appointmentNoData.dateTime = today
            appointmentNoData.appointmentNo = "1"
        }
        return appointmentNoData
    }

    /**
     * 获取下一个预约号（自增）并缓存
     * 预约功能未开启时直接返回缓存值
     */
    fun getCurrentAppointmentNo(): SaveAppointmentNoData? {
        val today = DateUtil2.getTodayDate()
        // Every call while enabled advances the number, so reading it twice consumes two numbers.
        // While disabled, the cache is returned unchanged, or null if it was never set.
        if (AppSettings.appointmentEnabled) {
            cachedAppointmentNo = if (cachedAppointmentNo != null) {
                nextAppointmentNo(cachedAppointmentNo!!)
            } else {
                // The first request falls back to the stored value and advances it. With nothing
                // stored, it starts at "1" for today without incrementing.
                val fromPrefs = AppSettings2.getSaveAppointmentNo()
                if (fromPrefs == null) {
                    SaveAppointmentNoData("1", today)
                } else {
                    nextAppointmentNo(fromPrefs)
                }
            }
        }
        return cachedAppointmentNo
    }

    /**
     * 回退一个预约号
     */
    fun rollbackAppointmentNo() {
        if (AppSettings.appointmentEnabled) {
            cachedAppointmentNo?.let {
                // Subtracts one without touching the date, so rolling back from "1" gives "0"; the
                // next call then returns "1" again.
                it.appointmentNo = (it.appointmentNo.toInt() - 1).toString()
            }
        }
    }

    /**
     * 保存当前预约号
     */
    fun saveAppointmentNo() {
        if (AppSettings.appointmentEnabled) {
            cachedAppointmentNo?.let {
                // Stores the cached object itself; nothing is written when the cache is null or
                // the feature is off.
                AppSettings2.setSaveAppointmentNo(it)
            }
        }
    }
}
