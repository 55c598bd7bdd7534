/*
 * Holds appointment settings in memory, each read once from the saved settings when the object
 * first initialises. Assigning a field does not save it.
 */
package runtime

import settings.AppSettings

/**
 * 预约设置在内存中的当前值，首次读取时取自已保存的设置；修改后由调用方另行保存。
 */
object RuntimeConfig {
    @JvmField
    var bakeAppointmentPrintCnt: Int = AppSettings.getBakeAppointmentPrintCnt()

    @JvmField
    var bakeAppointmentGuiderMandatory: Boolean = AppSettings.isBakeAppointmentGuiderMandatory()

    @JvmField
    var appointmentRemarkRequire: Boolean = AppSettings.isAppointmentRemarkRequire()
}
