/*
 * Decides which tables an appointment occupies from two optional inputs: a list of same-time-slot
 * tables and a single table. A non-empty list always takes precedence over the single table, and
 * every helper here applies that precedence through hasSameTimeSlotStatuses.
 */
package cn.valririo.www.util

import cn.valririo.www.vo.AppointmentTableStatus

/**
 * 预约订单 tableStatus 数据解析 —— 单/多个 tableStatus 处理
 */
object AppointmentTableUtil {

    /**
     * 从预约订单中解析出所有应占用的桌台。
     *
     * 优先级：
     * 1. 若订单存在多个同时段桌台（sameTimeSlotTableStatus 非空）→ 使用该列表
     * 2. 否则 → 使用单个 tableStatus
     */
    @JvmStatic
    fun resolveSameTimeSlotTables(
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?,
        appointmentTableStatus: AppointmentTableStatus?
    ): List<AppointmentTableStatus> {
        return when {
            // The !! relies on hasSameTimeSlotStatuses being true only for a non-null list.
            hasSameTimeSlotStatuses(sameTimeSlotTableStatus) -> sameTimeSlotTableStatus!!
            appointmentTableStatus != null -> listOf(appointmentTableStatus)
            else -> emptyList()
        }
    }

    /**
     * 判断订单是否带有桌台信息（单桌或多同时段桌）。
     */
    @JvmStatic
    fun hasAnyTableStatus(
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?,
        appointmentTableStatus: AppointmentTableStatus?
    ): Boolean {
        return hasSameTimeSlotStatuses(sameTimeSlotTableStatus) ||
                appointmentTableStatus != null
    }

    /**
     * 判断多同时段桌列表是否非空。
     */
    @JvmStatic
    fun hasSameTimeSlotStatuses(sameTimeSlotTableStatus: List<AppointmentTableStatus>?): Boolean {
        return ListUtil.isNotEmpty(sameTimeSlotTableStatus)
    }

    /**
     * 判断是否为单桌预约（无多同时段桌）。
     */
    @JvmStatic
    fun isSingleTableOnly(
        appointmentTableStatus: AppointmentTableStatus?,
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?
    ): Boolean {
        // Returns false when both inputs are present, because the list takes precedence. It also
        // returns false when the single table is null.
        return appointmentTableStatus != null && !hasSameTimeSlotStatuses(sameTimeSlotTableStatus)
    }
}
