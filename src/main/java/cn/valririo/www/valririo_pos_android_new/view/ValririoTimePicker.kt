/*
 * Shows a dialog where the user picks an hour from 1 to 24 and a minute from 0 to 55 in steps of
 * five, laid out in two grids. Fragment arguments give default, start and end times as "HH:mm"
 * strings, which set the selected time and the allowed range before the grids are built. A click
 * in either grid updates the shared selectedHour or selectedMinute field, redraws the adapters and
 * refreshes the summary text. Both adapters are inner classes that read these fields and the hours
 * and minutes arrays, so the arrays must be filled before any grid is drawn.
 */
package cn.valririo.www.valririo_pos_android_new.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil

class ValririoTimePicker : BaseDialogFragment() {

    companion object {
    }

    var viewCache = mutableMapOf<Int, View>()

    private var title: String? = null

    /**
     * The selection starts at 10:00 and keeps that value when no defaultTime argument is given.
     */
    private var selectedHour = 10

    private var selectedMinute = 0

    /**
     * The hour range is inclusive at both ends, and it also decides which minutes are enabled.
     */
    private var startHour = 1
    private var endHour = 24

    private var startMinute = 0
    private var endMinute = 55

    private lateinit var hours: IntArray
    private lateinit var minutes: IntArray

    private lateinit var hourAdapter: BaseAdapter
    private lateinit var minuteAdapter: MinuteAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        arguments?.apply {
            // Characters 0 and 1 give the hour and 3 and 4 the minute, so "08:30" gives 8 and 30.
            // A string shorter than five characters throws on substring, and non-digits at those
            // places throw on toInt.
            getString("defaultTime")?.let { time ->
                selectedHour = time.substring(0, 2).toInt()
                selectedMinute = time.substring(3, 5).toInt()
            }

            getString("startTime")?.let { time ->
                startHour = time.substring(0, 2).toInt()
                startMinute = time.substring(3, 5).toInt()
            }

            getString("endTime")?.let { time ->
                endHour = time.substring(0, 2).toInt()
                endMinute = time.substring(3, 5).toInt()
            }
        }

        // The fragment must be attached to an activity here. The view is inflated without a parent
        // because the dialog takes it through setContentView below.
        val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.valririo_time_picker, null, false)

        val titleTv: TextView = rootView.findViewById(R.id.title_tv)
        val closeIb: ImageView = rootView.findViewById(R.id.close_ib)
        val hourGd: GridView = rootView.findViewById(R.id.hour_gd)
        val minuteGd: GridView = rootView.findViewById(R.id.minute_gd)
        val choseInfoTv: TextView = rootView.findViewById(R.id.chose_info_tv)
        val cancelBtn: Button = rootView.findViewById(R.id.cancel_btn)
        val okBtn: Button = rootView.findViewById(R.id.ok_btn)

        // When title is null or empty, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }

        closeIb.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // These arrays are filled before the adapters are set, because both adapters index them in
        // getCount and getView. The lists stay fixed whatever the start or end argument says.
        hours = (1..24).toList().toIntArray()
        minutes = (0..55 step 5).toList().toIntArray()

        hourGd.setOnItemClickListener { _, _, position, _ ->
            selectedHour = hours[position]
            hourAdapter.notifyDataSetChanged()
            // The minute grid is redrawn as well, because whether each minute is enabled depends
            // on the selected hour. This listener only runs on a click, after minuteAdapter has
            // been assigned below.
            minuteAdapter.notifyDataSetChanged()

            updateChoseInfo(choseInfoTv)
        }
        hourAdapter = HourAdapter()
        hourGd.adapter = hourAdapter

        minuteAdapter = MinuteAdapter()
        minuteGd.adapter = minuteAdapter
        minuteGd.setOnItemClickListener { _, _, position, _ ->
            selectedMinute = minutes[position]
            // Only the minute grid is redrawn here, because hour cells do not depend on the
            // minute.
            minuteAdapter.notifyDataSetChanged()

            updateChoseInfo(choseInfoTv)
        }

        // The cancel and ok buttons currently perform no action
        cancelBtn.setOnClickListener {
        }

        okBtn.setOnClickListener {
        }

        // Shows the default or argument-supplied time before any click.
        updateChoseInfo(choseInfoTv)

        dialog.setContentView(rootView)

        return dialog
    }

    private fun updateChoseInfo(choseInfoTv: TextView) {
        // The text from DateUtil.formatTime fills the has_chose string resource.
        choseInfoTv.text = getString(R.string.has_chose, DateUtil.formatTime(selectedHour, selectedMinute))
    }

    override fun onResume() {
        super.onResume()

        // The width comes from a dimension resource, and the height wraps the grids.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.pop_time_picker_width), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    inner class HourAdapter : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled cell when the grid passes one and otherwise inflates a new cell.
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_year_month, null)

            val viewHolder = view.tag as? HourViewHolder ?: HourViewHolder(view)
            // A holder starts at position -1, so a new holder always binds. An existing one
            // rebinds only when it last showed another position.
            if (viewHolder.position != position) {
                viewHolder.bindPosition(position)
            }

            // This is set on every call, outside the bind check, because the selection can change
            // while the position stays the same. For example, clicking hour 12 activates only the
            // cell at index 11.
            view.isActivated = selectedHour == hours[position]

            return view
        }

        override fun getCount() = hours.size

        override fun getItem(position: Int): Any {
            return hours[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun isEnabled(position: Int): Boolean {
            return super.isEnabled(position)
        }

        inner class HourViewHolder(rootView: View) {
            private val label: TextView = rootView.findViewById(R.id.tv)
            var position = -1
                private set

            fun bindPosition(position: Int) {
                label.text = "${hours[position]}时"

                val hour = hours[position]
                // With start "08:00" and end "20:30", hours 8 through 20 are enabled and hours 1
                // to 7 and 21 to 24 are disabled.
                label.isEnabled = hour in startHour..endHour

                this.position = position
            }
        }
    }

    inner class MinuteAdapter : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_year_month, null)

            val viewHolder = view.tag as? MinuteViewHolder ?: MinuteViewHolder(view)
            if (viewHolder.position != position) {
                viewHolder.bindPosition(position)
            }

            // With minutes 0, 5 and so on up to 55, a selectedMinute of 30 activates only index 6.
            view.isActivated = selectedMinute == minutes[position]

            return view
        }

        override fun getCount() = minutes.size

        override fun getItem(position: Int): Any {
            return minutes[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class MinuteViewHolder(rootView: View) {
            private val label: TextView = rootView.findViewById(R.id.tv)
            var position = -1
                private set

            fun bindPosition(position: Int) {
                label.text = "${minutes[position]}分"

                // A minute is selectable only while the selected hour lies in the allowed hour range
                val minute = minutes[position]
                // The start minute limits only the start hour and the end minute only the end hour,
                // so start 08:00 and end 20:30 enable minutes 0 to 30 only at hour 20.
                label.isEnabled = selectedHour in startHour..endHour &&
                        (selectedHour != startHour || minute >= startMinute) &&
                        (selectedHour != endHour || minute <= endMinute)

                this.position = position
            }
        }
    }
}
