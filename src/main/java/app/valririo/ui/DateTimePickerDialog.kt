/*
 * Shows an alert dialog with a date picker and a 24-hour time picker. It is seeded from a
 * "year-month-day hour:minute:second" string, or from the current time when that string is empty.
 * The constructor parses the string into fields. show() inflates the view, resizes the inner
 * number wheels of each picker, loads the fields into the pickers and attaches OK and Cancel
 * buttons. OK reads both pickers back into a new string with seconds set to zero and passes it to
 * the callback; Cancel only notifies the callback.
 */
package app.valririo.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TimePicker
import log.Logger2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import java.util.Calendar

class DateTimePickerDialog(
    private val context: Context,
    // 格式：年-月-日 时:分:秒
    private var dateTime: String,
    private val listener: DateTimeCallback // 回调接口
) {
    /**
     * These are placeholders only: the init block always overwrites all five, or throws on a
     * string it cannot parse. month is zero-based to match Calendar and DatePicker.
     */
    private var year = 1991
    private var month = 0
    private var day = 1
    private var hour = 0
    private var minute = 0
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker
    private lateinit var alertDialogBuilder: AlertDialog.Builder

    init {
        if (TextUtils.isEmpty(dateTime)) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            dateTime = DateUtil.formatCalendar(calendar)
            Logger2.debug("", "dateTime ==$dateTime")
        }
        // The string is split on the space, then on '-' and ':'. A string missing either part, or
        // holding a non-number, throws. Seconds are passed over and dropped, and the month is
        // shifted down by one. For example, a month field of 03 is stored as 2, and a time of
        // 14:30:45 gives hour 14 and minute 30.
        val splits = dateTime.split(' ')
        val dateSplits = splits[0].split('-')
        year = dateSplits[0].toInt()
        month = dateSplits[1].toInt() - 1
        day = dateSplits[2].toInt()
        val dateTimeSplits = splits[1].split(':')
        hour = dateTimeSplits[0].toInt()
        minute = dateTimeSplits[1].toInt()
    }

    /**
     * Walks child views depth-first, descending only into LinearLayouts. NumberPicker children at
     * one level are gathered together. The first nested LinearLayout that yields any pickers ends
     * the search, and its list is returned alone, discarding pickers already gathered at this
     * level and any later siblings. A null group yields an empty list.
     */
    private fun findNumberPickers(viewGroup: ViewGroup?): MutableList<NumberPicker> {
        val result = mutableListOf<NumberPicker>()
        if (viewGroup == null) {
            return result
        }
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is NumberPicker) {
                result.add(child)
            } else if (child is LinearLayout) {
                val list2 = findNumberPickers(child)
                if (list2.isNotEmpty()) {
                    return list2
                }
            }
        }
        return result
    }

    /**
     * Starts from the current instant and overwrites date, hour and minute from the pickers, so
     * createContentView must have run first. Seconds are forced to zero before DateUtil formats
     * the result.
     */
    private fun buildDateTimeString(): String {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = datePicker.year
        calendar[Calendar.MONTH] = datePicker.month
        calendar[Calendar.DAY_OF_MONTH] = datePicker.dayOfMonth
        calendar[Calendar.HOUR_OF_DAY] = timePicker.currentHour
        calendar[Calendar.MINUTE] = timePicker.currentMinute
        calendar[Calendar.SECOND] = 0
        return DateUtil.formatCalendar(calendar)
    }

    private fun createContentView(): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent because the dialog takes the view through setView.
        val contentView = inflater.inflate(R.layout.dialog_date_time_picker, null)
        datePicker = contentView.findViewById(R.id.date_picker)
        timePicker = contentView.findViewById(R.id.time_picker)
        // 24-hour mode lets the hour parsed from the string, 0 to 23, be loaded as is.
        timePicker.setIs24HourView(true)
        applyLayoutToPickers(datePicker)
        applyLayoutToPickers(timePicker)
        // month is already zero-based from the constructor, so it goes to updateDate unchanged.
        datePicker.updateDate(year, month, day)
        timePicker.currentHour = hour
        timePicker.currentMinute = minute
        return contentView
    }

    private fun setupDialogButtons(contentView: View) {
        alertDialogBuilder.setPositiveButton(R.string.ok) { dialogInterface, i -> onPositiveClick(dialogInterface, i) }
        alertDialogBuilder.setNegativeButton(R.string.cancel) { dialogInterface, i -> onNegativeClick(dialogInterface, i) }
        alertDialogBuilder.setView(contentView)
    }

    /**
     * Dismisses first, then reads the pickers as they stand at the moment of the click and hands
     * the formatted string to the callback.
     */
    private fun onPositiveClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        listener.onConfirm(buildDateTimeString())
    }

    private fun onNegativeClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        listener.onCancel()
    }

    private fun applyPickerLayout(picker: NumberPicker) {
        // The width 120 and the margins of 10 are raw pixels, as LayoutParams takes them. Each
        // wheel that is found gets this fixed width in place of its inflated layout.
        val layoutParams = LinearLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(10, 0, 10, 0) // 设置NumberPicker的外边距
        picker.layoutParams = layoutParams
    }

    private fun applyLayoutToPickers(picker: FrameLayout) {
        val allPickers = findNumberPickers(picker)
        for (np in allPickers) {
            applyPickerLayout(np)
        }
    }

    /**
     * Each call inflates a fresh view, rebinding both picker fields, and builds a new dialog.
     * createContentView must run before setupDialogButtons because the view is passed to setView
     * there.
     */
    fun show() {
        val contentView = createContentView()
        alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle("")
        setupDialogButtons(contentView)
        alertDialogBuilder.show()
    }

    /**
     * onConfirm receives the string built from the pickers; onCancel carries no value.
     */
    interface DateTimeCallback {
        fun onConfirm(dateTime: String)
        fun onCancel()
    }
}
