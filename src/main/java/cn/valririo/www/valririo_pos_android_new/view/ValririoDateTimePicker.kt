/*
 * Shows a dialog where a date and time are picked with five number pickers, kept within a minimum
 * and maximum date and reported as a string through DateTimeCallback. create packs the initial
 * date-time and the bounds into the fragment arguments. onCreateDialog parses them, builds the
 * view and wires the pickers so that changing the year or month narrows the month and day ranges.
 * Each change refreshes the summary text. setCallback and setTitleRes must be called before the
 * dialog is created, since the title and buttons are set up there.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import com.othershe.calendarview.utils.CalendarUtil as DayCounter
import kotlin.jvm.JvmOverloads
import log.Logger2
import app.ui.ResourceUtil
import java.util.Calendar

class ValririoDateTimePicker : BaseDialogFragment() {
    private var title: String? = null
    /**
     * Initial value in "yyyy-MM-dd HH:mm" form or longer; when it is empty it is replaced by the
     * current time in onCreateDialog.
     */
    private lateinit var dateTime: String

    /**
     * Initial picker values parsed from dateTime. The month is kept 1-based exactly as written in
     * the string, matching month_np.
     */
    private var selectedYear: Int = 1991
    private var selectedMonth: Int = 0
    private var selectedDay: Int = 1
    private var selectedHour: Int = 0
    private var selectedMinute: Int = 0

    private lateinit var year_np: NumberPicker
    private lateinit var month_np: NumberPicker
    private lateinit var day_np: NumberPicker
    private lateinit var hour_np: NumberPicker
    private lateinit var minute_np: NumberPicker

    private lateinit var chose_info_tv: TextView

    private var callback: DateTimeCallback? = null

    /**
     * Bounds fall back to these values only when no arguments are set. Otherwise onCreateDialog
     * overwrites them from the minDate and maxDate strings.
     */
    private var minYear: Int = 2010
    private var minMonth: Int = 1
    private var minDay: Int = 1
    private var maxYear: Int = 2020
    private var maxMonth: Int = 12
    private var maxDay: Int = 31

    /**
     * @return 2020-01-11 20:11:00
     */
    private fun getSelectedDateTime(): String {
        val selectedCalendar = Calendar.getInstance()
        selectedCalendar[Calendar.YEAR] = year_np.value
        // month_np holds 1 to 12 but Calendar months are 0-based, so picker 1 becomes
        // Calendar.JANUARY. Seconds are zeroed because there is no seconds picker.
        selectedCalendar[Calendar.MONTH] = month_np.value - 1
        selectedCalendar[Calendar.DAY_OF_MONTH] = day_np.value
        selectedCalendar[Calendar.HOUR_OF_DAY] = hour_np.value
        selectedCalendar[Calendar.MINUTE] = minute_np.value
        selectedCalendar[Calendar.SECOND] = 0

        return DateUtil.formatCalendar(selectedCalendar)
    }

    /**
     * Renders the current picker values, not the stored selected fields, into the has_chose string
     * resource.
     */
    private fun updateChoseInfo() {
        val info = "${DateUtil.formatDate(year_np.value, month_np.value, day_np.value)} ${DateUtil.formatTime(hour_np.value, minute_np.value)}"
        chose_info_tv.text = getString(R.string.has_chose, info)
    }

    /**
     * newVal is the month to size the day picker for. For example, with bounds 2010-03-15 and
     * 2020-06-10, year 2010 and month 3 give days 15 to 31, year 2020 and month 6 give days 1 to
     * 10, and any other month gives 1 to that month's day count.
     */
    private fun updateDayRange(newVal: Int) {
        when {
            year_np.value == minYear && month_np.value == minMonth -> {
                day_np.minValue = minDay
                // minYear == maxYear && minMonth == maxMonth 同一年并且为同一月
                if (minYear == maxYear && minMonth == maxMonth) {
                    day_np.maxValue = maxDay
                    updateChoseInfo()
                    return
                }
                day_np.maxValue = DayCounter.getMonthDays(year_np.value, newVal)
                updateChoseInfo()
            }
            year_np.value == maxYear && month_np.value == maxMonth -> {
                day_np.minValue = 1
                day_np.maxValue = maxDay
                updateChoseInfo()
            }
            else -> {
                day_np.minValue = 1
                day_np.maxValue = DayCounter.getMonthDays(year_np.value, newVal)
                updateChoseInfo()
            }
        }
    }

    fun setCallback(callBack: DateTimeCallback) {
        callback = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        arguments?.let {
            // All three arguments are required and read with !!, so the fragment is expected to
            // come from create.
            dateTime = it.getString(DEFAULT_DATETIME_STR)!!
            val minDateStr = it.getString(MIN_DATE_STR)!!
            val maxDateStr = it.getString(MAX_DATE_STR)!!
            // 2010-01-01
            minYear = minDateStr.substring(0, 4).toInt()
            minMonth = minDateStr.substring(5, 7).toInt()
            minDay = minDateStr.substring(8, 10).toInt()
            // 2020-01-01
            maxYear = maxDateStr.substring(0, 4).toInt()
            maxMonth = maxDateStr.substring(5, 7).toInt()
            maxDay = maxDateStr.substring(8, 10).toInt()

            if (TextUtils.isEmpty(dateTime)) {
                val instance = Calendar.getInstance()
                instance.timeInMillis = System.currentTimeMillis()
                dateTime = DateUtil.formatCalendar(instance)
                Logger2.debug("", "dateTime ==$dateTime")
            }
            val dateAndTime = dateTime.split(*charArrayOf())
            val ymd = dateAndTime[0].split(*charArrayOf())
            selectedYear = ymd[0].toInt()
            selectedMonth = ymd[1].toInt()
            selectedDay = ymd[2].toInt()

            val hms = dateAndTime[1].split(*charArrayOf())
            selectedHour = hms[0].toInt()
            selectedMinute = hms[1].toInt()
        }

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.valririo_datetime_picker, null, false)

        val titleTv = rootView.findViewById<TextView>(R.id.title_tv)
        val closeIb = rootView.findViewById<ImageView>(R.id.close_ib)
        year_np = rootView.findViewById(R.id.year_np)
        month_np = rootView.findViewById(R.id.month_np)
        day_np = rootView.findViewById(R.id.day_np)
        hour_np = rootView.findViewById(R.id.hour_np)
        minute_np = rootView.findViewById(R.id.minute_np)
        chose_info_tv = rootView.findViewById(R.id.chose_info_tv)

        val cancelBtn = rootView.findViewById<Button>(R.id.cancel_btn)
        val okBtn = rootView.findViewById<Button>(R.id.ok_btn)

        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }

        closeIb.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The year range is set first so later month and day ranges are computed against a valid
        // year.
        year_np.minValue = minYear
        year_np.maxValue = maxYear
        year_np.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger2.debug("year_np:$oldVal -> $newVal")
            when (newVal) {
                // In the first allowed year, months before minMonth are cut off. When both bounds
                // are in the same year, months after maxMonth are cut off too.
                minYear -> {
                    month_np.minValue = minMonth
                    if (minYear == maxYear) {
                        month_np.maxValue = maxMonth
                    } else {
                        month_np.maxValue = 12
                    }
                    updateChoseInfo()
                }
                maxYear -> {
                    month_np.maxValue = maxMonth
                    updateChoseInfo()
                }
                else -> {
                    month_np.minValue = 1
                    month_np.maxValue = 12
                    // update february
                    if (month_np.value == 2) {
                        updateDayRange(2)
                    }
                }
            }
        }

        month_np.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger2.debug("month_np:$oldVal -> $newVal")
            updateDayRange(newVal)
        }

        day_np.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger2.debug("day_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        hour_np.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger2.debug("hour_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        minute_np.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger2.debug("minute_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        // The listeners are attached before these calls, and values are applied year first, then
        // month, then day. Each picker's range is therefore adjusted before the next value is set.
        year_np.setValueWithNotify(selectedYear)
        month_np.setValueWithNotify(selectedMonth)
        day_np.setValueWithNotify(selectedDay)
        hour_np.setValueWithNotify(selectedHour)
        minute_np.setValueWithNotify(selectedMinute)

        cancelBtn.setOnClickListener {
            // Dismissal and onCancel both happen only when a callback has been set.
            callback?.let { call ->
                dismiss()
                call.onCancel()
            }
        }

        okBtn.setOnClickListener {
            // The result string is built from the pickers at the moment OK is pressed, so it
            // reflects the last values shown.
            callback?.let { call ->
                dismiss()
                call.onDateTimeSelected(getSelectedDateTime())
            }
        }
        dialog.setContentView(rootView)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The width comes from a dimension resource and is applied on every resume. The height
        // wraps the content.
        val window = dialog!!.window!!
        val width = getDimenPixelSize(R.dimen.pop_datetime_picker_width)
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTitleRes(strId: Int) {
        // Only stores the text. It takes effect when onCreateDialog next runs.
        title = ResourceUtil.getStringRes(strId)
    }

    interface DateTimeCallback {
        fun onCancel()

        /**
         * @param dateTime Format:2020-01-01 20:20:00
         */
        fun onDateTimeSelected(dateTime: String)
    }

    companion object FACTORY {
        private const val DEFAULT_DATETIME_STR = "defaultDatetime"
        private const val MIN_DATE_STR = "minDate"
        private const val MAX_DATE_STR = "maxDate"

        /**
         * @param minDate Format 2010-01-01.
         * @param maxDate Format 2010-01-01.
         */
        @JvmOverloads
        fun create(defaultDatetimeStr: String, minDate: String = "", maxDate: String = DateUtil.getTodayDate()): ValririoDateTimePicker {
            val instance = ValririoDateTimePicker()
            val args = Bundle()
            args.putString(DEFAULT_DATETIME_STR, defaultDatetimeStr)
            args.putString(MIN_DATE_STR, minDate)
            args.putString(MAX_DATE_STR, maxDate)
            Logger2.debug("defaultDatetimeStr = $defaultDatetimeStr")
            instance.arguments = args
            return instance
        }
    }
}
