/*
 * Shows a single-date picker dialog made of a year selector, a month grid and a calendar view, and
 * reports the chosen day to a callback. The factory stores the type, the default date and the
 * start and end bounds in the fragment arguments. onCreateDialog reads them, derives the year and
 * month limits, and wires either a scrolling year list (types 1–3) or a paged year grid (type 0).
 * The shared fields selectedYear, chosenMonth and pageYears are updated from year taps, calendar
 * page changes and day taps. Each change is followed by notifyDataSetChanged or a new adapter, so
 * the adapters redraw their highlighted and enabled cells from those fields.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import com.othershe.calendarview.weiget.CalendarView
import app.ui.ResourceUtil
import log.Logger2
import com.othershe.calendarview.bean.DateBean
import com.othershe.calendarview.utils.CalendarUtil

class ValririoDatePicker : BaseDialogFragment() {
    /**
     * onDateChosen receives the calendar's selected day after OK, and onCancel runs after Cancel;
     * each is called only after the dialog has been dismissed.
     */
    interface Callback2 {
        fun onDateChosen(date: DateBean)
        fun onCancel()
    }

    /**
     * Adds no members, so any implementation can be passed straight to setCallback.
     */
    interface DatePickListener : Callback2

    /**
     * Must be set before the user presses OK or Cancel; without a callback those buttons do
     * nothing, not even dismiss, and only the close icon closes the dialog.
     */
    fun setCallback(callBack: Callback2) {
        this.callback = callBack
    }

    companion object factory {
        @JvmOverloads
        fun newInstance(defaultDateStr: String?, type: Int = 1, startDate: String? = null, endDate: String? = null): ValririoDatePicker =
            create(defaultDateStr, type, startDate, endDate)

        @JvmOverloads
        fun create(defaultDateStr: String?, type: Int = 1, startDate: String? = null, endDate: String? = null): ValririoDatePicker {
            val frg = ValririoDatePicker()
            val args = Bundle()
            args.putString("defaultDate", defaultDateStr)
            args.putInt("type", type)

            when (type) {
                0 -> {
                    args.putString("startDate", startDate ?: "1900-01-01")
                }

                1 -> {
                    args.putString("startDate", startDate ?: "2010-01-01")
                }

                2 -> {
                    args.putString("startDate", startDate ?: "1900-01-01")
                }

                3 -> {
                    args.putString("startDate", startDate ?: DateUtil.getTodayDate())
                }

                else -> {
                    if (startDate != null) {
                        args.putString("startDate", startDate)
                    }
                }

            }

            // End bounds default to one year ahead for type 2, ten years ahead for type 3 and
            // today for every other type, so type 1 with no bounds covers 2010-01-01 through
            // today.
            when (type) {
                2 -> {
                    args.putString("endDate", endDate ?: DateUtil.getDateAfterYears(1))
                }

                3 -> {
                    args.putString("endDate", endDate ?: DateUtil.getDateAfterYears(10))
                }

                else -> {
                    args.putString("endDate", endDate ?: DateUtil.getTodayDate())
                }

            }

            Logger2.debug("defaultDate = $defaultDateStr")

            frg.arguments = args

            return frg
        }
    }

    /**
     * Takes effect only if called before the dialog is created, because the text is applied in
     * onCreateDialog and only when it is non-empty.
     */
    fun setSubTitle(strId: Int) {
        subTitle = ResourceUtil.getStringRes(strId)
    }

    /**
     * Like setSubTitle, this is read once in onCreateDialog and ignored when empty.
     */
    fun setTitle(strId: Int) {
        title = ResourceUtil.getStringRes(strId)
    }

    private lateinit var yearAdapter: BaseAdapter
    private lateinit var monthAdapter: MonthAdapter
    /**
     * The paged grid has 18 cells: a previous-page arrow, 16 years and a next-page arrow, so
     * pageSize must stay pageCellCount minus 2.
     */
    val pageCellCount = 18
    private val pageSize = 16
    private var subTitle: String? = null
    private var callback: Callback2? = null
    private var title: String? = null

    private var type: Int = 0
    private var defaultDateStr: String? = null
    private lateinit var defaultDate: IntArray
    private lateinit var startDate: String
    private lateinit var endDate: String

    private lateinit var showYears: List<Int>
    private lateinit var pageYears: List<Int>
    private var selectedYear: Int = 0

    /**
     * These are placeholders that onCreateDialog overwrites from the start and end date arguments.
     */
    private var minYear: Int = 1900
    private var maxYear: Int = 2020

    private var minMonth: Int = 1
    private var maxMonth: Int = 12

    private lateinit var months: Array<String>
    /**
     * Zero-based month index (0 is the first entry of months), while the calendar uses one-based
     * months, hence the +1 and -1 conversions.
     */
    private var chosenMonth: Int = 0

    private lateinit var year_gd: GridView
    private lateinit var calendarView: CalendarView
    private lateinit var chose_info_tv: TextView

    /**
     * Example: with maxYear 2025 and selectedYear 2000, count is 26, pageCount is 2 and start is
     * 2025-32+1 = 1994, giving the page 1994–2009; the first page can include years below minYear,
     * which the adapter disables.
     */
    private fun getPageYears(selectedYear: Int): List<Int> {
        // 以最大年份作为最后一页的末尾 倒推所在页的第一个年份
        val count = maxYear - selectedYear + 1
        val pageCount = count / pageSize + if (count % pageSize > 0) 1 else 0
        val start = maxYear - pageCount * pageSize + 1
        val list = ArrayList<Int>()
        for (i in 0 until pageSize) {
            list.add(i + start)
        }
        return list
    }

    /**
     * Asking for the year one page earlier lands on the previous aligned page, because pages are
     * counted back from maxYear; nothing happens once the first cell is at or below minYear.
     */
    private fun prePageYear(): Unit {
        // 翻到前一页
        val first = pageYears[0]
        if (first > minYear) {
            pageYears = getPageYears(pageYears[0] - pageSize)
            yearAdapter = YearPageAdapter()
            year_gd.adapter = yearAdapter
        }
    }

    /**
     * Stops once the page's last year reaches maxYear; otherwise it builds the next aligned page
     * and gives the grid a fresh adapter for it.
     */
    private fun nextPageYear(): Unit {
        // 翻到后一页
        val last = pageYears[pageSize - 1]
        if (last < maxYear) {
            pageYears = getPageYears(pageYears[0] + pageSize)
            yearAdapter = YearPageAdapter()
            year_gd.adapter = yearAdapter
        }
    }

    /**
     * Builds the status line from the calendar's selected day; in type 0 the lunar month and day
     * follow the solar date.
     */
    private fun getChosenText(): String {
        // 选择的日期信息
        var dateInfo = DateUtil.formatDate(calendarView.singleDate.getSolar())

        if (type == 0) {
            // 同时显示阳历和农历信息
            dateInfo = "$dateInfo  ${DateUtil.getMonthDayText(calendarView.getSingleDate().getLunar())}"
        }
        return getString(R.string.has_chose, dateInfo)
    }

    /**
     * In type 0 the grid jumps to the page holding selectedYear when that year is off the current
     * page; otherwise, and for the list types, it only redraws the highlight.
     */
    private fun refreshYear() {
        // 年选择
        if (type == 0) {
            // 计算应该在的翻页
            if (pageYears.contains(selectedYear)) {
                yearAdapter.notifyDataSetChanged()
            } else {
                pageYears = getPageYears(selectedYear)
                yearAdapter = YearPageAdapter()
                year_gd.adapter = yearAdapter
            }
        } else {
            yearAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Everything below reads fields set from the arguments, so the argument block must run before
     * the views are wired.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val args = arguments
        if (args != null) {
            defaultDateStr = args.getString("defaultDate")
            type = args.getInt("type")
            startDate = args.getString("startDate") as String
            endDate = args.getString("endDate") as String

            // strToArray yields year, month and day fields; only year and month become bounds, and
            // showYears lists every year inclusive, e.g. 2010..2025 gives 16 entries.
            val startYears = CalendarUtil.strToArray(startDate)
            minYear = startYears[0]
            minMonth = startYears[1]

            val endYears = CalendarUtil.strToArray(endDate)
            maxYear = endYears[0]
            maxMonth = endYears[1]

            showYears = (minYear..maxYear).toList()
        }

        // Requires the fragment to be attached to an activity when the dialog is built.
        val inflater = getActivity()!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.valririo_date_picker, null, false)
        val titleTv = rootView.findViewById<TextView>(R.id.title_tv)
        val subNameTv = rootView.findViewById<TextView>(R.id.sub_name_tv)
        val closeIb = rootView.findViewById<ImageView>(R.id.close_ib)
        val yearLv = rootView.findViewById<ListView>(R.id.year_lv)
        year_gd = rootView.findViewById<GridView>(R.id.year_gd)
        val monthGd = rootView.findViewById<GridView>(R.id.month_gd)
        calendarView = rootView.findViewById<CalendarView>(R.id.calendar)
        val todayBtn = rootView.findViewById<Button>(R.id.today_btn)
        chose_info_tv = rootView.findViewById<TextView>(R.id.chose_info_tv)
        val cancelBtn = rootView.findViewById<Button>(R.id.cancel_btn)
        val okBtn = rootView.findViewById<Button>(R.id.ok_btn)

        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }

        if (!TextUtils.isEmpty(subTitle)) {
            subNameTv.text = subTitle
        }

        closeIb.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // 今天的日期信息
        val cDate = CalendarUtil.getCurrentDate()
        // Labels the button with today's date as year/month/day taken from
        // CalendarUtil.getCurrentDate.
        todayBtn.text = "${getString(R.string.today)}: ${cDate[0]}/${cDate[1]}/${cDate[2]}"

        months = resources.getStringArray(R.array.months)

        // 默认选中的日期信息
        defaultDate = if (defaultDateStr != null) {
            CalendarUtil.strToArray(defaultDateStr!!)
        } else {
            cDate
        }

        // The Today button starts disabled only when the default date is already today.
        todayBtn.isEnabled = !(defaultDate[0] == cDate[0] && defaultDate[1] == cDate[1] && defaultDate[2] == cDate[2])

        selectedYear = defaultDate[0]

        // Types 1–3 use the scrolling list and type 0 uses the paged grid; no other type gets a
        // year adapter.
        if (type == 1 || type == 2 || type == 3) {
            // 采用年份列表
            yearAdapter = YearListAdapter()
            yearLv.adapter = yearAdapter
            // A year tap keeps the current month and moves the calendar there; the month grid is
            // redrawn because which months are enabled depends on selectedYear.
            yearLv.setOnItemClickListener { parent, view, position, id ->
                selectedYear = showYears[position]
                yearAdapter.notifyDataSetChanged()
                monthAdapter.notifyDataSetChanged()
                calendarView.toSpecifyDate(selectedYear, chosenMonth + 1)
                yearLv.setSelection(position)
            }
            // Scrolls the list so the default year is visible when the dialog opens.
            yearLv.setSelection(showYears.indexOf(selectedYear))
        } else if (type == 0) {
            // 采用年份分页网格
            yearLv.visibility = View.GONE
            year_gd.visibility = View.VISIBLE
            // Positions 0 and pageCellCount-1 are the arrows; any other position maps to
            // pageYears[position-1], so position 1 is the first year on the page.
            year_gd.setOnItemClickListener { parent, view, position, id ->
                when (position) {
                    0 -> prePageYear()

                    pageCellCount - 1 -> nextPageYear()

                    else -> {
                        selectedYear = pageYears[position - 1]
                        yearAdapter.notifyDataSetChanged()
                        monthAdapter.notifyDataSetChanged()
                        calendarView.toSpecifyDate(selectedYear, chosenMonth + 1)
                    }
                }
            }
            // 计算当前页
            pageYears = getPageYears(selectedYear)
            yearAdapter = YearPageAdapter()
            year_gd.adapter = yearAdapter
        }

        if (type == 0) {
            // 展示农历和节日
            calendarView.setShowLunar(true)
            calendarView.setShowHoliday(true)
        }
        // Must be set before the month adapter is created, since it draws the highlighted cell
        // from chosenMonth.
        chosenMonth = defaultDate[1] - 1
        monthAdapter = MonthAdapter()
        monthGd.adapter = monthAdapter
        // A month tap only moves the calendar; chosenMonth and the month highlight are updated
        // afterwards by the pager change listener.
        monthGd.setOnItemClickListener { parent, view, position, id ->
            calendarView.toSpecifyDate(selectedYear, position + 1)
        }

        // The calendar takes dot-separated dates: the initial page is year.month and the selected
        // day is year.month.day.
        calendarView.setStartEndDate(startDate, endDate)
            .setInitDate("${defaultDate[0]}.${defaultDate[1]}")
            .setSingleDate("${defaultDate[0]}.${defaultDate[1]}.${defaultDate[2]}")
            .init()
        // Fires when the calendar page changes, whether from a swipe, a year or month tap, or the
        // Today button; dateArr holds the shown year and month.
        calendarView.setOnPagerChangeListener { dateArr ->
            Logger2.debug("${dateArr[0]}年${dateArr[1]}月")
            // 整个选择区域只有今天不可以选择
            todayBtn.isEnabled = !(dateArr[0] == cDate[0] && dateArr[1] == cDate[1] && calendarView.singleDate.getSolar().let { it[0] == cDate[0] && it[1] == cDate[1] && it[2] == cDate[2] })

            // The month grid is redrawn whenever the year changes, even if the month index is the
            // same, because the enabled months depend on selectedYear.
            var isYearUpdated = false
            if (selectedYear != dateArr[0]) {
                selectedYear = dateArr[0]
                refreshYear()
                isYearUpdated = true
            }

            if (isYearUpdated || chosenMonth != dateArr[1] - 1) {
                chosenMonth = dateArr[1] - 1
                monthAdapter.notifyDataSetChanged()
            }

            chose_info_tv.text = getChosenText()
        }

        // A day tap can land in another year or month, so the year selector, month highlight and
        // status text are all resynced from the tapped date.
        calendarView.setOnSingleChooseListener { view, date ->
            val dateArr = date.getSolar()
            Logger2.debug("${dateArr[0]}年${dateArr[1]}月${dateArr[2]}日")

            todayBtn.isEnabled = !(dateArr[0] == cDate[0] && dateArr[1] == cDate[1] && dateArr[2] == cDate[2])
            if (selectedYear != dateArr[0]) {
                selectedYear = dateArr[0]
                refreshYear()
            }

            chosenMonth = dateArr[1] - 1
            monthAdapter.notifyDataSetChanged()

            chose_info_tv.text = getChosenText()
        }

        // calendarView.today() moves the selection to today, and the button is disabled at once
        // instead of waiting for a listener.
        todayBtn.setOnClickListener {
            // 返回今天
            calendarView.today()
            todayBtn.isEnabled = false
        }

        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        cancelBtn.setOnClickListener {
            if (callback != null) {
                dismiss()
                callback!!.onCancel()
            }
        }

        // Passes the calendar's current single date, the same value shown in the status line.
        okBtn.setOnClickListener {
            if (callback != null) {
                dismiss()
                callback!!.onDateChosen(calendarView.singleDate)
            }
        }

        // Sets the initial status text for the default date, before any listener has fired.
        chose_info_tv.text = getChosenText()

        dialog.setContentView(rootView)
        return dialog
    }

    /**
     * The size is set here rather than in onCreateDialog because the dialog window is laid out by
     * then; type 0 gets the wider dimension for its combined solar and lunar text.
     */
    override fun onResume() {
        super.onResume()
        if (type == 0) {
            // 结合阳历和农历显示 宽度加大
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_single_date_picker_width_large), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_single_date_picker_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 年份列表
    inner class YearListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return showYears.size
        }

        override fun getItem(position: Int): Any {
            return showYears[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) {
                v = View.inflate(parent.context, R.layout.adapter_year_month, null)
            }
            // A holder is rebound only when its recorded position differs, and the activated state
            // is set on every call so highlight changes still appear.
            var holder = v!!.tag
            if (holder == null || holder !is YearListHolder) {
                holder = YearListHolder(v)
            }

            if (holder.getPosition() != position) {
                holder.bind(position)
            }
            v.isActivated = selectedYear == showYears[position]

            return v
        }

        inner class YearListHolder(rootView: View) {
            private val textView: TextView
            private var position: Int = -1
            init {
                textView = rootView.findViewById(R.id.tv)
            }

            public fun bind(position: Int): Unit {
                textView.text = showYears[position].toString()
                this.position = position
            }

            public fun getPosition(): Int {
                return this.position
            }
        }
    }

    /**
     * Always reports 18 cells; getItem returns arrow markers at both ends and a page year in
     * between.
     */
    inner class YearPageAdapter() : BaseAdapter() {
        override fun getCount(): Int {
            return pageCellCount
        }

        override fun getItem(position: Int): Any {
            return when (position) {
                0 -> "<<"

                pageCellCount - 1 -> ">>"

                else -> pageYears[position - 1]
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) {
                v = View.inflate(parent.context, R.layout.adapter_year_month, null)
            }
            var holder = v!!.tag
            if (holder == null || holder !is YearPageHolder) {
                holder = YearPageHolder(v)
            }

            if (holder.getPosition() != position) {
                holder.bind(position)
            }

            if (position == 0 || position == pageCellCount - 1) {
                v.isActivated = false
            } else {
                v.isActivated = selectedYear == pageYears[position - 1]
            }

            return v
        }

        /**
         * An arrow cell is disabled when the page already contains the bound it would move past,
         * and a year cell is clickable only inside minYear..maxYear, so years before minYear on
         * the first page cannot be picked.
         */
        override fun isEnabled(position: Int): Boolean {
            if (pageYears.contains(minYear) && position == 0) {
                return false
            }

            if (pageYears.contains(maxYear) && position == pageCellCount - 1) {
                return false
            }

            if (position > 0 && position < pageCellCount - 1) {
                return minYear <= pageYears[position - 1] && pageYears[position - 1] <= maxYear
            }

            return super.isEnabled(position)
        }

        inner class YearPageHolder(rootView: View) {
            private val textView: TextView
            private var position: Int = -1
            init {
                textView = rootView.findViewById(R.id.tv)
            }

            public fun bind(position: Int): Unit {
                var text: String

                // The arrow cells show an icon with empty text and reflect the same page-bound
                // check as isEnabled.
                if (position == 0) {
                    // 向前翻页
                    textView.isEnabled = !(pageYears.contains(minYear))
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_year_pre_page_f16, 0, 0, 0)
                    text = ""
                } else if (position == pageCellCount - 1) {
                    // 向后翻页
                    textView.isEnabled = !(pageYears.contains(maxYear))
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_year_next_page_f16, 0)
                    text = ""
                } else {
                    val year = pageYears[position - 1]
                    textView.isEnabled = !(year > maxYear || year < minYear)
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    text = year.toString()
                }

                textView.text = text

                this.position = position
            }

            public fun getPosition(): Int {
                return this.position
            }
        }
    }

    /**
     * Cells come from the months string array, and the activated cell is the one at chosenMonth.
     */
    inner class MonthAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return months.size
        }

        override fun getItem(position: Int): Any {
            return months[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) {
                v = View.inflate(parent.context, R.layout.adapter_year_month, null)
            }
            var holder = v!!.tag
            if (holder == null || holder !is MonthHolder) {
                holder = MonthHolder(v)
            }

            if (holder.getPosition() != position) {
                holder.bind(position)
            }
            v.isActivated = chosenMonth == position

            return v
        }

        inner class MonthHolder(rootView: View) {
            private val textView: TextView
            private var position: Int = -1
            init {
                textView = rootView.findViewById(R.id.tv)
            }

            public fun bind(position: Int): Unit {
                textView.text = months[position]

                // Years strictly between minYear and maxYear enable every month; in minYear only
                // months from minMonth on, and in maxYear only months up to maxMonth. Example:
                // minYear 2010 with minMonth 3 disables the first two months while 2010 is
                // selected.
                textView.isEnabled = minYear + 1 <= selectedYear && selectedYear < maxYear ||
                        selectedYear == minYear && position + 1 >= minMonth ||
                        selectedYear == maxYear && position + 1 <= maxMonth

                this.position = position
            }

            public fun getPosition(): Int {
                return this.position
            }
        }
    }
}
