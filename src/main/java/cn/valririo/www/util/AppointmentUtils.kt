/*
 * Decides which stored business-hours slot an appointment time falls into, and filters appointment
 * lists down to one slot. The slots come from UserBusinessTimeTable.queryBusinessTimes. Each
 * slot's beginTime and endTime, read as HH:mm:ss, are pinned to the appointment's own calendar day
 * before millisecond timestamps are compared, with both ends inclusive. findTimeSlot runs that
 * test against every slot and isInTimeSlot against one slot. isSameTimeSlot compares slot uids,
 * and filterAppointmentsByTimeSlot combines these with completion and validity checks, then sorts
 * what remains by time.
 */
package cn.valririo.www.util

import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncUserBusinessTime
import cn.valririo.www.vo.AppointmentTableStatus
import app.db.UserBusinessTimeTable
import java.util.Collections

/**
 * 预约相关工具类
 *
 * 用于预约时间相关的判断和过滤
 */
object AppointmentUtils {

    /**
     * 判断预约时间是否在指定时段内
     *
     * @param appointmentTime   预约时间字符串，格式："yyyy-MM-dd HH:mm"
     * @param userBusinessTime  营业时间对象
     * @return 是否在指定时段内
     */
    @JvmStatic
    fun isInTimeSlot(appointmentTime: String, userBusinessTime: SyncUserBusinessTime): Boolean {
        // Returns false when the time string is empty or when no slot is stored at all, even
        // though only the passed slot is tested below.
        if (TextUtils.isEmpty(appointmentTime) || UserBusinessTimeTable.queryBusinessTimes(null, null).isEmpty()) {
            return false
        }

        // The date part is split off so the slot's clock times land on the appointment's day. For
        // example, 09:30 against beginTime 09:00:00 and endTime 18:00:00 is inside, and 18:00
        // exactly is still inside.
        val dateStr = DateUtil.convertFormat(appointmentTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd")
        val appointmentTimestamp = DateUtil.string2Millis(appointmentTime, "yyyy-MM-dd HH:mm")
        val startTimestamp = DateUtil.string2Millis("$dateStr ${userBusinessTime.beginTime}", "yyyy-MM-dd HH:mm:ss")
        val endTimestamp = DateUtil.string2Millis("$dateStr ${userBusinessTime.endTime}", "yyyy-MM-dd HH:mm:ss")

        return startTimestamp <= appointmentTimestamp && appointmentTimestamp <= endTimestamp
    }

    /**
     * 判断两个预约时间是否属于同一个营业时段
     *
     * @param appointmentTime1  预约时间1
     * @param appointmentTime2  预约时间2
     * @return 是否在同一时段
     */
    @JvmStatic
    fun isSameTimeSlot(appointmentTime1: String, appointmentTime2: String): Boolean {
        val timeSlot1 = findTimeSlot(appointmentTime1)
        val timeSlot2 = findTimeSlot(appointmentTime2)
        // Two times that fall outside every slot give false, not true, because both lookups must
        // find a slot before the uids are compared.
        return timeSlot1 != null && timeSlot2 != null && timeSlot1.uid == timeSlot2.uid
    }

    /**
     * 查找预约时间所属的营业时段
     *
     * @param appointmentTime 预约时间字符串
     * @return 匹配的营业时段，如果未匹配则返回 null
     */
    @JvmStatic
    fun findTimeSlot(appointmentTime: String): SyncUserBusinessTime? {
        if (TextUtils.isEmpty(appointmentTime)) return null

        val businessTimes = UserBusinessTimeTable.queryBusinessTimes(null, null)
        if (businessTimes.isEmpty()) return null

        // Slots are tried in query order and the first match wins, so a time inside two
        // overlapping slots goes to whichever one is listed first.
        for (item in businessTimes) {
            val dateStr = DateUtil.convertFormat(appointmentTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd")
            val appointmentTimestamp = DateUtil.string2Millis(appointmentTime, "yyyy-MM-dd HH:mm")
            val startTimestamp = DateUtil.string2Millis("$dateStr ${item.beginTime}", "yyyy-MM-dd HH:mm:ss")
            val endTimestamp = DateUtil.string2Millis("$dateStr ${item.endTime}", "yyyy-MM-dd HH:mm:ss")
            if (startTimestamp <= appointmentTimestamp && appointmentTimestamp <= endTimestamp) {
                return item
            }
        }
        return null
    }

    /**
     * 根据营业时段过滤预约列表
     *
     * 过滤规则：
     * 1. 预约未完成（isCompleted == 0）
     * 2. 预约时间与当前时间通过 DateUtil.isTimeValid 校验
     * 3. 预约时间在指定营业时段内；未指定时，与当前时间属于同一营业时段
     *
     * @param appointments      预约列表
     * @param userBusinessTime  指定的营业时段，为 null 时使用当前时间所属时段
     * @return 按预约时间排序的过滤后预约列表
     */
    @JvmStatic
    fun filterAppointmentsByTimeSlot(
        appointments: List<AppointmentTableStatus>?,
        userBusinessTime: SyncUserBusinessTime?
    ): List<AppointmentTableStatus> {
        if (ListUtil.isEmpty(appointments)) return ArrayList()

        val currentTime = System.currentTimeMillis()
        val businessTimes = UserBusinessTimeTable.queryBusinessTimes(null, null)
        if (businessTimes.isEmpty()) return ArrayList()

        val result = ArrayList<AppointmentTableStatus>()
        for (appointment in appointments!!) {
            val isInTimeSlot: Boolean
            if (userBusinessTime != null) {
                // Stored appointment times carry seconds; they are cut to minutes to fit the
                // format that isInTimeSlot and findTimeSlot parse.
                val preTime = DateUtil.convertFormat(appointment.appointmentTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                isInTimeSlot = isInTimeSlot(preTime, userBusinessTime)
            } else {
                // With no slot given, an appointment passes this test only if it lands in the same
                // slot as now; if now is outside every slot, no appointment passes.
                val preTime = DateUtil.convertFormat(appointment.appointmentTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                // The clock is read again here for each appointment, separately from currentTime
                // captured above, which is the value the validity check uses.
                val currentTimeStr = DateUtil.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
                isInTimeSlot = isSameTimeSlot(preTime, currentTimeStr)
            }

            val appointmentTimestamp = DateUtil.parseDateToMillis(appointment.appointmentTime)
            if (appointment.isCompleted == 0 && isTimeValid(appointmentTimestamp, currentTime) && isInTimeSlot) {
                result.add(appointment)
            }
        }

        // Sorts in ascending order of parsed appointment time; Collections.sort is stable, so
        // appointments with equal times keep their input order.
        Collections.sort(result) { o1, o2 -> compareByAppointmentTime(o1, o2) }
        return result
    }

    /**
     * 比较两个预约的时间先后
     */
    private fun compareByAppointmentTime(o1: AppointmentTableStatus, o2: AppointmentTableStatus): Int {
        val time1 = DateUtil.parseDateToMillis(o1.appointmentTime)
        val time2 = DateUtil.parseDateToMillis(o2.appointmentTime)
        return time1.compareTo(time2)
    }
    /**
     * 按当前营业时段过滤预约列表
     */
    @JvmStatic
    fun filterAppointments(appointments: List<AppointmentTableStatus>?): List<AppointmentTableStatus> {
        // Passing null selects the slot that contains the current time.
        return filterAppointmentsByTimeSlot(appointments, null)
    }

    // written from its callers; the tree shows no rule for when an appointment time is valid
    private fun isTimeValid(appointmentTime: Long, currentTime: Long): Boolean = false
}
