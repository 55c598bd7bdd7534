/*
 * Shows a modal list of values from which the user picks one, with a substring search for long
 * lists of selector type 3. newInstance stores the type and values as fragment arguments, and
 * setTitleById must supply the title before the dialog is created. onCreateDialog copies each
 * value's toString into displayItems, which both the search watcher and ValueAdapter read, so
 * filtering just rebuilds that list and notifies the adapter. A tap maps the shown text back to
 * its index in the full values array and delivers it either to the registered Callback2 or, if
 * none is set, as a SettingEvent on the bus, then dismisses the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import log.Logger2

class PopTextSelector : BaseDialogFragment() {

    private lateinit var adapter: PopTextSelector.ValueAdapter
    private lateinit var title: String
    private lateinit var values: Array<Any>
    private lateinit var searchLayout: LinearLayout
    private lateinit var searchDivider: View
    private var selectorType: Int = 0
    private var callback: Callback2? = null

    private var useSecondaryValues = false
    private var secondaryValues: Array<String>? = null
    /**
     * Text of the rows currently listed; its positions are list positions, which after filtering
     * no longer match indices in values.
     */
    private val displayItems = mutableListOf<String>()
    private val secondaryItems = mutableListOf<String>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Title is restored here after recreation because otherwise only setTitleById sets it;
        // with neither, setting titleTv's text throws since title is lateinit.
        savedInstanceState?.getString("title")?.let { title = it }
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_text_selector, null, false)

        // Values and type come from the arguments written by newInstance, so they survive
        // recreation without being saved in onSaveInstanceState.
        values = arguments!!.getSerializable("values")!! as Array<Any>
        selectorType = arguments!!.getInt("type")
        // Secondary values are only used when they pair one-to-one with the values
        useSecondaryValues = secondaryValues.let { it?.size == values.size } ?: false

        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val closeIb = view.findViewById<ImageView>(R.id.close_ib)
        searchLayout = view.findViewById(R.id.search_ll)
        val inputEt = view.findViewById<EditText>(R.id.input_et)
        searchDivider = view.findViewById(R.id.search_dv)
        val lv = view.findViewById<ListView>(R.id.lv)
        titleTv.setText(title)
        closeIb.setOnClickListener {
            dismissAllowingStateLoss()
        }

        values.forEach {
            displayItems.add(it.toString())
        }
        if (useSecondaryValues) {
            secondaryValues?.forEach {
                secondaryItems.add(it)
            }
        }

        // Filtering is a case-sensitive substring match on each value's text, run after every
        // edit; an empty input lists all values again. For values Table 1, Table 12 and Bar, input
        // Table 1 keeps the first two, while table keeps none.
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                displayItems.clear()
                secondaryItems.clear()

                val input = s.toString()
                values.forEachIndexed { index, value ->
                    val showValue = value.toString()
                    if (TextUtils.isEmpty(input)) {
                        displayItems.add(showValue)
                        if (useSecondaryValues) {
                            secondaryItems.add(secondaryValues!![index])
                        }
                    } else if (showValue.contains(input)) {
                        displayItems.add(showValue)
                        if (useSecondaryValues) {
                            secondaryItems.add(secondaryValues!![index])
                        }
                    }
                }

                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        adapter = ValueAdapter(values)
        lv.adapter = adapter
        lv.setOnItemClickListener { parent, view, position, id ->
            Logger2.debug("list setOnItemClickListener")
            val showValue = displayItems[position]
            val settingEvent = SettingEvent()
            settingEvent.setType(selectorType)
            // The index in values is found by matching text, and the first value whose toString
            // equals the shown text wins, so with duplicate texts the earlier index is reported.
            // With the values above, filtering on B leaves Bar at position 0, and tapping it
            // reports index 2.
            for ((index, value) in values.withIndex()) {
                Logger2.debug("onItemClickListener value = $value, showValue = $showValue")
                if (value.toString() == showValue) {
                    settingEvent.setValueInt(index)
                    Logger2.debug("onItemClickListener hit")
                    break
                }
            }
            // The event's string carries the dialog title, not the chosen text; only the callback
            // receives the shown text.
            settingEvent.setValueString(title)
            val call = callback
            // A callback takes the place of the bus; being a plain field, it is gone after the
            // fragment is recreated, and selections then go to the bus.
            if (null == call) {
                BusProvider.getInstance().post(settingEvent)
            } else {
                call.onValueSelected(settingEvent.getValueInt(), displayItems[position])
            }
            dismissAllowingStateLoss()
        }

        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Up to 10 values wrap their height. From 11 values on, the height is fixed so the
        // list scrolls.
        if (values.size < 11) {
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.setting_single_selector_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            // Only selector type 3 gets the search row, and only when the list is long enough to
            // scroll.
            if (selectorType == 3) {
                searchLayout.visibility = View.VISIBLE
                searchDivider.visibility = View.VISIBLE
            }
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.setting_single_selector_width), getDimenPixelSize(R.dimen.setting_single_selector_height))
        }
    }

    fun setCallback(callBack: Callback2) {
        callback = callBack
    }

    fun setTitleById(strId: Int) {
        title = ResourceUtil.getStringRes(strId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because title is lateinit and may never have been set.
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }

    companion object {
        /**
         * Values are stored with putSerializable, so their elements must be serializable for the
         * arguments to be saved; each is shown through its toString.
         */
        fun newInstance(type: Int, values: Array<Any>): PopTextSelector {
            val popTextSelector = PopTextSelector()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putSerializable("values", values)
            popTextSelector.arguments = bundle
            return popTextSelector
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Emptied each time the dialog's view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    inner class ValueAdapter(private val items: Array<Any>) : BaseAdapter() {
        /**
         * Count and rows come from displayItems rather than the items passed in, so they follow
         * the current filter.
         */
        override fun getCount() = displayItems.size
        override fun getItem(position: Int) = displayItems[position]
        /**
         * The id is just the list position.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView ?: View.inflate(parent.context, R.layout.adapter_text_selector, null)

            val viewHolder = itemView.tag as? ViewHolder2
                ?: ViewHolder2(itemView)
            // boundPosition starts at -1, so a new holder always binds on first use.
            if (viewHolder.getBoundPosition() != position) {
                viewHolder.bindPosition(position)
            }
            return itemView
        }

        inner class ViewHolder2(rootView: View) {
            private var boundPosition = -1
            private val textView = rootView.findViewById<View>(R.id.text_tv) as TextView
            fun bindPosition(position: Int) {
                textView.text = displayItems[position]
                boundPosition = position
            }

            fun getBoundPosition(): Int {
                return boundPosition
            }
        }
    }

    /**
     * position is the index in the full values array found by text matching, and value is the text
     * the user tapped.
     */
    interface Callback2 {
        fun onValueSelected(position: Int, value: String)
    }

}
