/*
 * Parses a GMT timestamp with English day and month names and rewrites it in the yyyy-MM-dd
 * HH:mm:ss pattern, eight hours later.
 */
package app.common

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import log.Logger2 as Logger

class GmtTimeConverter {
    companion object {
        private val datePattern = "yyyy-MM-dd HH:mm:ss"

        fun getDatePattern(): String {
            return datePattern
        }

        fun convertGmtToCst(gmtTime: String?): String? {
            var cstTime: String? = null

            if (gmtTime == null) {
                return null
            }

            try {
                val sourceFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                val date = sourceFormat.parse(gmtTime)

                val targetFormat = SimpleDateFormat(getDatePattern())

                val cal = Calendar.getInstance()
                cal.time = date
                // 'GMT' is a quoted literal, so both formats use the default time zone and only
                // the clock text shifts: 16:30:00 becomes 00:30:00 on the next day.
                cal.add(Calendar.HOUR_OF_DAY, 8)

                cstTime = targetFormat.format(cal.time)

                Logger.info("dev---->getCstTime = $cstTime")

            } catch (pe: ParseException) {
                Logger.info("dev---->getCstTime = $pe")
                pe.printStackTrace()
            }

            return cstTime
        }
    }
}
