package cn.valririo.www.vo

import cn.valririo.www.util.DateUtil

fun SdkCustomerExt.setLunar(lunarBirthday: String) {
    // Later indexing needs at least three dash-separated parts, or it throws an out-of-bounds
    // exception.
    val lunar = DateUtil.parseChineseDate(lunarBirthday)
    this.lunarBirthday = lunar
    // lunar date is year-month-day; the month drops its leading zero
    val ls = lunar.split("-".toRegex()).toTypedArray()
    this.lunarYear = ls[0]
    var month = ls[1]
    if (month.startsWith("0")) {
        month = month.substring(1)
    }
    // Example: month "05", day "12" gives "512".
    this.lunarMonthDay = month + ls[2]
}
