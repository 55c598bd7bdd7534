/*
 * Lets the user pick one date inside a year/month range, plus a start time and, optionally, an end
 * time, and hands the choice to a DateTimeCallback. The companion factory packs the default
 * values, the bounds and the end-time flag into the fragment arguments. onCreateDialog parses
 * those arguments into fields, inflates the layout, attaches a change handler to each NumberPicker
 * and then pushes in the starting values. Year changes narrow the month range at the bounding
 * years, month changes resize the day range, and most handlers refresh the summary text through
 * updateChoseInfo. Confirm and cancel act only after setCallBack has been called.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.othershe.calendarview.utils.CalendarUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar
import log.Logger2
import app.ui.ResourceUtil

class ValririoStartEndDateTimePicker : BaseDialogFragment() {

    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private lateinit var dayPicker: NumberPicker
    private lateinit var startHourPicker: NumberPicker
    private lateinit var startMinutePicker: NumberPicker
    private lateinit var endHourPicker: NumberPicker
    private lateinit var endMinutePicker: NumberPicker
    private lateinit var choseInfoView: TextView

    /**
     * Set through setCallBack; while it is null, the confirm and cancel buttons leave the dialog
     * open and report nothing.
     */
    private var callBack: DateTimeCallback? = null
    /**
     * Raw argument strings; date is split on '-' and the two times on ':' in onCreateDialog, so
     * they must follow those layouts.
     */
    private var date = ""
    private var startTime = ""
    private var endTime = ""
    /**
     * These starting values are used only when no arguments are set; otherwise onCreateDialog
     * overwrites them.
     */
    private var year = 1991
    private var month = 0
    private var day = 1
    /**
     * The bounds come from the minDate and maxDate arguments. Only the year and month parts narrow
     * the pickers here.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31
    private var startHour = 0
    private var startMinute = 0
    private var endHour = 0
    private var endMinute = 0
    private var title: String? = null
    private var dateHeader: String? = null

    /**
     * When false, the end-time row is hidden, the summary omits the end time and confirm skips the
     * order check.
     */
    private var needEndTime = true

    private fun onCloseClick(v: View) {
        // Closes without calling the callback. Unlike dismiss, dismissAllowingStateLoss does not
        // throw if the activity state is already saved.
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(v: View) {
        // 检查结束时间需要大于开始时间
        if (needEndTime) {
            // The end must be strictly later than the start. For example, 10:30 to 10:30 fails the
            // minute test, 11:00 to 10:59 fails the hour test, and 10:30 to 10:31 passes.
            if (startHourPicker.value > endHourPicker.value) {
                showToastRes(R.string.end_time_bigger_than_start_time_warning)
                return
            } else if (startHourPicker.value == endHourPicker.value) {
                if (startMinutePicker.value >= endMinutePicker.value) {
                    showToastRes(R.string.end_time_bigger_than_start_time_warning)
                    return
                }
            }
        }
        if (callBack != null) {
            // Dismisses first and then reports the values read directly from the pickers. The end
            // time is still sent when needEndTime is false, using whatever the hidden end pickers
            // hold.
            dismiss()
            val d = DateUtil.formatDate(yearPicker.value, monthPicker.value, dayPicker.value)
            val st = DateUtil.formatTime(startHourPicker.value, startMinutePicker.value)
            val et = DateUtil.formatTime(endHourPicker.value, endMinutePicker.value)
            callBack!!.onSelected(d, st, et)
        }
    }

    private fun onYearChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("year_np:$oldVal -> $newVal")
        // Example: with bounds 2010-03 to 2020-06, picking 2010 allows months 3..12, picking 2020
        // caps months at 6, and picking 2015 allows 1..12.
        if (newVal == minYear) {
            // 刚好与最小年相等
            monthPicker.minValue = minMonth
            // If both bounds fall in the same year, both ends of the month range are narrowed.
            if (minYear == maxYear) {
                // 与最大年相等
                monthPicker.maxValue = maxMonth
            } else {
                monthPicker.maxValue = 12
            }
            updateChoseInfo()
            return
        }

        // Only the upper month bound is changed here.
        if (newVal == maxYear) {
            // 与最大年相等
            monthPicker.maxValue = maxMonth
            updateChoseInfo()
            return
        }

        // Any year strictly between the bounds allows all twelve months.
        monthPicker.minValue = 1

        monthPicker.maxValue = 12
        val month = monthPicker.value
        // Only February's length depends on the year, so other months keep their current day
        // range.
        if (month == 2) {
            // 2 月 年变了, 天数也改变了
            updateDayRange(2)
        }
    }

    private fun onMonthChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("month_np:$oldVal -> $newVal")
        // Each month change recomputes the day count for the selected year, then refreshes the
        // summary.
        updateDayRange(newVal)
    }

    private fun onDayChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("day_np:$oldVal -> $newVal")
        updateChoseInfo()
    }

    private fun onStartHourChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("start_hour_np:$oldVal -> $newVal")
        updateChoseInfo()
    }

    private fun onStartMinuteChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("start_minute_np:$oldVal -> $newVal")
        updateChoseInfo()
    }

    private fun onEndHourChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("end_hour_np:$oldVal -> $newVal")
        updateChoseInfo()
    }

    private fun onEndMinuteChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger2.debug("end_minute_np:$oldVal -> $newVal")
        updateChoseInfo()
    }

    private fun onCancelClick(v: View) {
        if (callBack != null) {
            // Dismisses and then notifies onCancel. The close icon, by contrast, dismisses without
            // telling the callback.
            dismiss()
            callBack!!.onCancel()
        }
    }

    private fun updateChoseInfo() {
        val dateStr = DateUtil.formatDate(yearPicker.value, monthPicker.value, dayPicker.value)
        val startTimeStr = DateUtil.formatTime(startHourPicker.value, startMinutePicker.value)
        // With no end time, the summary is just the date and the start time, with no " ~ "
        // separator.
        val endTimeStr = if (needEndTime) " ~ " + DateUtil.formatTime(endHourPicker.value, endMinutePicker.value) else ""
        val sb = StringBuilder()
        sb.append(dateStr)
        sb.append(" ")
        sb.append(startTimeStr)
        sb.append(endTimeStr)
        // The joined text is placed into the has_chose string resource as its format argument.
        choseInfoView.text = getString(R.string.has_chose, sb.toString())
    }

    private fun updateDayRange(month: Int) {
        dayPicker.minValue = 1
        // The day range always starts at 1. Its upper end comes from CalendarUtil for the current
        // year and the given month, so February's length follows the year picker.
        dayPicker.maxValue = CalendarUtil.getMonthDays(yearPicker.value, month)
        updateChoseInfo()
    }

    fun setCallBack(callBack: DateTimeCallback) {
        this.callBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Without arguments, the picker keeps the field defaults and the factory-parsed bounds are
        // not applied.
        val args = arguments
        if (args != null) {
            date = args.getString("defaultDate") as String
            startTime = args.getString("startTime") as String
            endTime = args.getString("endTime") as String
            val minDate = args.getString("minDate") as String
            val maxDate = args.getString("maxDate") as String
            needEndTime = args.getBoolean("isNeedEndTime")
            // The fixed offsets expect yyyy?MM?dd text. For example, "2010-03-15" gives year 2010,
            // month 3 and day 15.
            minYear = minDate.substring(0, 4).toInt()
            minMonth = minDate.substring(5, 7).toInt()
            minDay = minDate.substring(8, 10).toInt()
            maxYear = maxDate.substring(0, 4).toInt()
            maxMonth = maxDate.substring(5, 7).toInt()
            maxDay = maxDate.substring(8, 10).toInt()
            // A missing default date falls back to today, formatted by DateUtil.formatCalendar.
            // The dash split below relies on that output being year-month-day separated by '-'.
            if (TextUtils.isEmpty(date)) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                date = DateUtil.formatCalendar(calendar)
                Logger2.debug("", "dateTime ==$date")
            }
            // Example: "2019-07-04" gives 2019, 7 and 4, and a start time of "09:30" gives hour 9
            // and minute 30.
            val dArray = date.split('-')
            year = dArray[0].toInt()
            month = dArray[1].toInt()
            day = dArray[2].toInt()
            val sArray = startTime.split(':')
            startHour = sArray[0].toInt()
            startMinute = sArray[1].toInt()
            val eArray = endTime.split(':')
            endHour = eArray[0].toInt()
            endMinute = eArray[1].toInt()
        }

        val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.valririo_datetime_picker_start_end, null, false)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val closeIb = view.findViewById<ImageView>(R.id.close_ib)
        val dateHeaderTv = view.findViewById<TextView>(R.id.date_header_tv)
        yearPicker = view.findViewById(R.id.year_np)
        monthPicker = view.findViewById(R.id.month_np)
        dayPicker = view.findViewById(R.id.day_np)
        startHourPicker = view.findViewById(R.id.start_hour_np)
        startMinutePicker = view.findViewById(R.id.start_minute_np)
        endHourPicker = view.findViewById(R.id.end_hour_np)
        endMinutePicker = view.findViewById(R.id.end_minute_np)
        choseInfoView = view.findViewById(R.id.chose_info_tv)
        val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
        val okBtn = view.findViewById<Button>(R.id.ok_btn)
        // This local is the end-time row layout, and within this method it shadows the endTime
        // string field.
        val endTime = view.findViewById<LinearLayout>(R.id.ll_end_time)
        val startTimeTv = view.findViewById<TextView>(R.id.start_time_title)
        if (!needEndTime) {
            endTime.visibility = View.GONE
            startTimeTv.text = ResourceUtil.getStringRes(R.string.str_appointment_time)
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }
        if (!TextUtils.isEmpty(dateHeader)) {
            dateHeaderTv.text = dateHeader
        }

        // 关闭按钮
        closeIb.setOnClickListener { v -> onCloseClick(v) }

        // 年 月 日
        yearPicker.minValue = minYear
        // Only the year range is set directly. The month and day ranges are set by the change
        // handlers once the initial values are applied.
        yearPicker.maxValue = maxYear
        // The listeners are attached before any value is set, so the setValueWithNotify calls
        // below run these handlers.
        yearPicker.setOnValueChangedListener { picker, oldVal, newVal -> onYearChanged(picker, oldVal, newVal) }
        monthPicker.setOnValueChangedListener { picker, oldVal, newVal -> onMonthChanged(picker, oldVal, newVal) }
        dayPicker.setOnValueChangedListener { picker, oldVal, newVal -> onDayChanged(picker, oldVal, newVal) }
        startHourPicker.setOnValueChangedListener { picker, oldVal, newVal -> onStartHourChanged(picker, oldVal, newVal) }
        startMinutePicker.setOnValueChangedListener { picker, oldVal, newVal -> onStartMinuteChanged(picker, oldVal, newVal) }
        endHourPicker.setOnValueChangedListener { picker, oldVal, newVal -> onEndHourChanged(picker, oldVal, newVal) }
        endMinutePicker.setOnValueChangedListener { picker, oldVal, newVal -> onEndMinuteChanged(picker, oldVal, newVal) }


        // 当前选中日期
        yearPicker.setValueWithNotify(year)
        // Order matters: the year is set first so its handler fixes the month range, the month
        // handler then sizes the day range, and only then is the day applied.
        monthPicker.setValueWithNotify(month)
        dayPicker.setValueWithNotify(day)
        startHourPicker.setValueWithNotify(startHour)
        startMinutePicker.setValueWithNotify(startMinute)
        endHourPicker.setValueWithNotify(endHour)
        endMinutePicker.setValueWithNotify(endMinute)


        // 取消按钮
        cancelBtn.setOnClickListener { v -> onCancelClick(v) }
        // 确定按钮
        okBtn.setOnClickListener { v -> onConfirmClick(v) }


        // The inflated view replaces the base dialog's content.
        dialog.setContentView(view)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog!!
        val window = dialog.window
        // The window is sized on each resume to a fixed width from resources, with the height
        // wrapping the content.
        window!!.setLayout(getDimenPixelSize(R.dimen.pop_datetime_picker_start_end_width),
                          ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * onSelected receives the date and times as formatted by DateUtil. onCancel fires only from
     * the cancel button.
     */
    interface DateTimeCallback {
        fun onSelected(date: String, startTime: String, endTime: String)

        fun onCancel()
    }

    companion object FACTORY {

        fun createSimple(
            defaultDateStr: String?, startTimeStr: String?, endTimeStr: String?,
            minDate: String?, maxDate: String?
        ): ValririoStartEndDateTimePicker {
            // Passes five arguments, so isNeedEndTime takes its default of true.
            return create(defaultDateStr, startTimeStr, endTimeStr, minDate, maxDate)
        }

        @JvmOverloads
        fun create(
            defaultDateStr: String?,
            startTimeStr: String?,
            endTimeStr: String?,
            minDate: String? = "",
            maxDate: String? = DateUtil.getTodayDate(),
            isNeedEndTime: Boolean? = true
        ): ValririoStartEndDateTimePicker {
            val picker = ValririoStartEndDateTimePicker()
            val args = Bundle()
            args.putString("defaultDate", defaultDateStr)
            args.putString("startTime", startTimeStr)
            args.putString("endTime", endTimeStr)
            args.putString("minDate", minDate)
            args.putString("maxDate", maxDate)
            // The flag is unwrapped here, so a null passed from Kotlin fails at this line.
            args.putBoolean("isNeedEndTime", isNeedEndTime!!)
            Logger2.debug("defaultDateStr = $defaultDateStr")
            Logger2.debug("startTimeStr = $startTimeStr")
            Logger2.debug("endTimeStr = $endTimeStr")
            // Everything travels in the arguments bundle, so the settings are read back in
            // onCreateDialog rather than held in fields set by the factory.
            picker.arguments = args
            return picker
        }
    }

}
