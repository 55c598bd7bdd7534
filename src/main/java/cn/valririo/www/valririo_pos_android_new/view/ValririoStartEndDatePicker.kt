/*
 * Shows a dialog with six number pickers, year, month and day for a start and an end date, and
 * limits them to a min and max date given as fragment arguments. newInstance puts the four date
 * strings in a Bundle; onCreateDialog parses them, inflates the layout, adds listeners that narrow
 * month and day ranges and refresh a summary line, then sets the initial values. Listeners must be
 * attached before the initial values are set, so the first ranges and text are worked out from
 * them. OK checks that the start is not after the end and sends formatted strings to the callback
 * set with setCallBack.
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import com.shawnlin.numberpicker.NumberPicker
import com.othershe.calendarview.utils.CalendarUtil as DayCounter
import log.Logger2
import java.util.Calendar

/**
 * 日期区间选择
 */
class ValririoStartEndDatePicker : BaseDialogFragment() {
    /**
     * onDateSelected gets the two strings built by DateUtil.formatDate from the picker values;
     * onCancel is only called by the cancel button, not by the close icon.
     */
    interface Callback2 {
        fun onDateSelected(startDate: String, endDate: String)
        fun onCancel()
    }

    private var title: String? = null
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Fallback picker values, used only when the fragment has no arguments; otherwise
     * onCreateDialog overwrites them from startDate and endDate.
     */
    private var startYear = 1991
    private var startMonth = 0
    private var startDay = 1
    private var endYear = 1991
    private var endMonth = 0
    private var endDay = 1
    /**
     * minYear..maxYear becomes the range of both year pickers, and minMonth/maxMonth bound the
     * month pickers in the edge years; these defaults hold when arguments are absent or minDate is
     * empty.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31
    /**
     * If no callback is set, Cancel does nothing and OK only runs its checks, so the dialog stays
     * open.
     */
    private var callBack: Callback2? = null
    fun setCallBack(callBack: Callback2) {
        this.callBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Each key must hold a non-null string, or the cast throws; newInstance always writes
            // all four keys.
            startDate = arguments.getString("startDate") as String
            endDate = arguments.getString("endDate") as String
            val minDate = arguments.getString("minDate") as String
            val maxDate = arguments.getString("maxDate") as String
            // Fixed offsets expect a yyyy-MM-dd layout, e.g. "2019-03-15" gives 2019, 3 and 15; an
            // empty minDate keeps the defaults.
            if (!TextUtils.isEmpty(minDate)) {
                val minYearStr = minDate.substring(0,4)
                minYear = minYearStr.toInt()
                val minMonthStr = minDate.substring(5,7)
                minMonth = minMonthStr.toInt()
                val minDayStr = minDate.substring(8,10)
                minDay = minDayStr.toInt()
            }
            // maxDate has no emptiness check, so it must be at least ten characters long.
            val maxYearStr = maxDate.substring(0,4)
            maxYear = maxYearStr.toInt()
            val maxMonthStr = maxDate.substring(5,7)
            maxMonth = maxMonthStr.toInt()
            val maxDayStr = maxDate.substring(8,10)
            maxDay = maxDayStr.toInt()
            // An empty start is replaced by the current time as formatted by
            // DateUtil.formatCalendar, which must yield dash-separated fields for the split below.
            if(TextUtils.isEmpty(startDate)) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                startDate = DateUtil.formatCalendar(calendar)
                Logger2.info("","dateTime ==$startDate")
            }
            // The split needs three numeric parts, e.g. "2020-02-29" gives 2020, 2 and 29; endDate
            // has no empty fallback, so it must always be a full date.
            val st1 = charArrayOf('-')
            startDate.split(*st1).let {
                startYear = it[0].toInt()
                startMonth = it[1].toInt()
                startDay = it[2].toInt()
            }
            val et1 = charArrayOf('-')
            endDate.split(*et1).let {
                endYear = it[0].toInt()
                endMonth = it[1].toInt()
                endDay = it[2].toInt()
            }
        }
        // Inflated with no parent because the view is handed to the dialog with setContentView at
        // the end.
        val root = (requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.valririo_date_picker_start_end, null, false)
        if (!TextUtils.isEmpty(title)) {
            root.findViewById<AppCompatTextView>(R.id.title_tv).text = title
        }
        // Closes the dialog without calling either callback method.
        root.findViewById<ImageView>(R.id.close_ib).setOnClickListener { dismissAllowingStateLoss() }
        root.findViewById<NumberPicker>(R.id.start_year_np).minValue = minYear
        root.findViewById<NumberPicker>(R.id.start_year_np).maxValue = maxYear
        root.findViewById<NumberPicker>(R.id.end_year_np).minValue = minYear
        root.findViewById<NumberPicker>(R.id.end_year_np).maxValue = maxYear
        // In the min year, month values start at minMonth and end at maxMonth only if the range
        // covers a single year; in the max year they end at maxMonth; otherwise they run to 12.
        // E.g. min 2019-03, max 2020-06: choosing 2019 allows 3..12, choosing 2020 caps at 6.
        root.findViewById<NumberPicker>(R.id.start_year_np).setOnValueChangedListener { _, oldVal, newVal ->
            Logger2.info("start_year_np:$oldVal -> $newVal")
            if (newVal == minYear){
                root.findViewById<NumberPicker>(R.id.start_month_np).minValue = minMonth
                if (minYear == maxYear){
                    root.findViewById<NumberPicker>(R.id.start_month_np).maxValue = maxMonth
                }else{
                    root.findViewById<NumberPicker>(R.id.start_month_np).maxValue = 12
                }
                updateInfoText(root)
            }else if (newVal == maxYear){
                root.findViewById<NumberPicker>(R.id.start_month_np).maxValue = maxMonth
                updateInfoText(root)
            } else{
                root.findViewById<NumberPicker>(R.id.start_month_np).maxValue = 12
                // Only February depends on the year, so a middle year only recomputes the day
                // range when the month is 2.
                if (root.findViewById<NumberPicker>(R.id.start_month_np).value==2){
                    updateDayRange(root,root.findViewById<NumberPicker>(R.id.start_day_np),2)
                }
            }
        }
        // Any month change resets the day bounds, and updateDayRange also refreshes the summary
        // text.
        root.findViewById<NumberPicker>(R.id.start_month_np).setOnValueChangedListener { _, oldVal, newVal ->
            Logger2.info("start_month_np:$oldVal -> $newVal")
            updateDayRange(root, root.findViewById<NumberPicker>(R.id.start_day_np), newVal)
        }
        root.findViewById<NumberPicker>(R.id.start_day_np)
            .setOnValueChangedListener { _, oldVal, newVal ->
                Logger2.info("start_day_np:$oldVal -> $newVal")
                updateInfoText(root)
            }
        // Same rules as the start year listener, applied to the end month and day pickers.
        root.findViewById<NumberPicker>(R.id.end_year_np).setOnValueChangedListener { _, oldVal, newVal ->
            Logger2.info("end_year_np:$oldVal -> $newVal")
            if (newVal == minYear){
                root.findViewById<NumberPicker>(R.id.end_month_np).minValue = minMonth
                if (minYear == maxYear){
                    root.findViewById<NumberPicker>(R.id.end_month_np).maxValue = maxMonth
                }else{
                    root.findViewById<NumberPicker>(R.id.end_month_np).maxValue = 12
                }
                updateInfoText(root)
            }else if (newVal == maxYear){
                root.findViewById<NumberPicker>(R.id.end_month_np).maxValue = maxMonth
                updateInfoText(root)
            } else{
                root.findViewById<NumberPicker>(R.id.end_month_np).maxValue = 12
                if (root.findViewById<NumberPicker>(R.id.end_month_np).value==2){
                    updateDayRange(root,root.findViewById<NumberPicker>(R.id.end_day_np),2)
                }
            }
        }
        root.findViewById<NumberPicker>(R.id.end_month_np).setOnValueChangedListener { _, oldVal, newVal ->
            Logger2.info("end_month_np:$oldVal -> $newVal")
            updateDayRange(root, root.findViewById<NumberPicker>(R.id.end_day_np), newVal)
        }
        root.findViewById<NumberPicker>(R.id.end_day_np)
            .setOnValueChangedListener { _, oldVal, newVal ->
                Logger2.info("end_day_np:$oldVal -> $newVal")
                updateInfoText(root)
            }

        // 初始值在监听器设置之后通知设置，由监听器更新范围和已选文本
        root.findViewById<NumberPicker>(R.id.start_year_np).setValueWithNotify(startYear)
        // The order year, month, day matters: each value fires a listener that sets the bounds for
        // the next picker before that picker gets its own value.
        root.findViewById<NumberPicker>(R.id.start_month_np).setValueWithNotify(startMonth)
        root.findViewById<NumberPicker>(R.id.start_day_np).setValueWithNotify(startDay)
        root.findViewById<NumberPicker>(R.id.end_year_np).setValueWithNotify(endYear)
        root.findViewById<NumberPicker>(R.id.end_month_np).setValueWithNotify(endMonth)
        root.findViewById<NumberPicker>(R.id.end_day_np).setValueWithNotify(endDay)
        // The dialog is dismissed before the callback is told, and only when a callback exists.
        root.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            if (callBack != null) {
                dismiss()
                callBack!!.onCancel()
            }
        }
        // Compares year, then month only if years match, then day only if months match; e.g.
        // 2020-05-10 to 2020-05-09 shows the toast, while 2019-12-31 to 2020-01-01 passes at the
        // year step and equal dates are accepted.
        root.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            if (root.findViewById<NumberPicker>(R.id.start_year_np).value>root.findViewById<NumberPicker>(R.id.end_year_np).value){
                showToastRes(R.string.start_date_end_date_error)
                return@setOnClickListener
            }
            if (root.findViewById<NumberPicker>(R.id.start_year_np).value==root.findViewById<NumberPicker>(R.id.end_year_np).value){
                if (root.findViewById<NumberPicker>(R.id.start_month_np).value>root.findViewById<NumberPicker>(R.id.end_month_np).value){
                    showToastRes(R.string.start_date_end_date_error)
                    return@setOnClickListener
                }
                if (root.findViewById<NumberPicker>(R.id.start_month_np).value==root.findViewById<NumberPicker>(R.id.end_month_np).value){
                    if (root.findViewById<NumberPicker>(R.id.start_day_np).value>root.findViewById<NumberPicker>(R.id.end_day_np).value){
                        showToastRes(R.string.start_date_end_date_error)
                        return@setOnClickListener
                    }
                }
            }
            if (callBack != null) {
                dismiss()
                // Values are read from the pickers after dismiss, so the callback receives the
                // last selection.
                var starttimes = DateUtil.formatDate(root.findViewById<NumberPicker>(R.id.start_year_np).value, root.findViewById<NumberPicker>(R.id.start_month_np).value, root.findViewById<NumberPicker>(R.id.start_day_np).value)
                var endtimes = DateUtil.formatDate(root.findViewById<NumberPicker>(R.id.end_year_np).value, root.findViewById<NumberPicker>(R.id.end_month_np).value, root.findViewById<NumberPicker>(R.id.end_day_np).value)
                callBack!!.onDateSelected(starttimes,endtimes)
            }
        }
        dialog.setContentView(root)
        return dialog
    }

    /**
     * On each resume the window width is set from a dimension resource and the height wraps the
     * content.
     */
    override fun onResume() {
        super.onResume()
        val widowSize = dialog!!.window!!
        widowSize.setLayout(
            getDimenPixelSize(R.dimen.pop_date_picker_start_end_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 更新已选择的文本
     */
    private fun updateInfoText(rootView : View){
        val selectStartDate = DateUtil.formatDate(rootView.findViewById<NumberPicker>(R.id.start_year_np).value,rootView.findViewById<NumberPicker>(R.id.start_month_np).value,rootView.findViewById<NumberPicker>(R.id.start_day_np).value)
        val selectEndDate = DateUtil.formatDate(rootView.findViewById<NumberPicker>(R.id.end_year_np).value,rootView.findViewById<NumberPicker>(R.id.end_month_np).value,rootView.findViewById<NumberPicker>(R.id.end_day_np).value)
        rootView.findViewById<TextView>(R.id.chose_info_tv).text = "${getString(R.string.has_chose,"$selectStartDate - $selectEndDate")}"
    }

    /**
     * 修改日期范围
     */
    private fun updateDayRange(rootView : View, day: NumberPicker, month: Int) {
        day.minValue = 1
        day.maxValue = DayCounter.getMonthDays(day.value, month)
        updateInfoText(rootView)
    }

    /**
     * newInstance is the entry point that fills the argument keys onCreateDialog reads.
     */
    companion object Factory {
        @JvmOverloads
        fun newInstance(startDateStr: String, endDateStr: String, minDate: String?="", maxDate: String?=DateUtil.getTodayDate()): ValririoStartEndDatePicker {
            val fragment = ValririoStartEndDatePicker()
            val bundle = Bundle()
            bundle.putString("minDate",minDate)
            bundle.putString("maxDate",maxDate)
            bundle.putString("startDate",startDateStr)
            bundle.putString("endDate",endDateStr)

            // Logs the raw inputs before they are attached, for tracing bad strings that the
            // parser in onCreateDialog would reject.
            Logger2.info("startDateStr = $startDateStr")
            Logger2.info("endDateStr = $endDateStr")
            fragment.arguments = bundle
            return fragment
        }
    }
}
