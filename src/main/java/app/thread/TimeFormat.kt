/*
 * Turns an English GMT timestamp string into a yyyy-MM-dd HH:mm:ss string eight hours ahead,
 * returning null for null or unparseable input.
 */
package app.thread

import log.Logger2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeFormat {

    companion object GmtConverter {
        val pattern = "yyyy-MM-dd HH:mm:ss"

        fun convertGmtToCst(gmtTime: String?): String? {
            var cstTime: String? = null
            if (gmtTime == null) return cstTime
            try {
                val gmtFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                val date = gmtFormat.parse(gmtTime)
                val cstFormat = SimpleDateFormat(pattern)
                val calendar = Calendar.getInstance()
                calendar.time = date
                // Both formats use the device zone, and GMT is matched as literal text, so the net
                // effect is adding 8 to the written hour: 18:30:00 GMT becomes 02:30:00 on the
                // next day.
                calendar.add(Calendar.HOUR_OF_DAY, 8)

                // 结果为中国标准时间 (GMT+8)
                cstTime = cstFormat.format(calendar.time)
                Logger2.debug("jcs---->getCstTime = $cstTime")
            } catch (e: ParseException) {
                Logger2.debug("jcs---->getCstTime = $e")
                e.printStackTrace()
            }
            return cstTime
        }
    }
}
