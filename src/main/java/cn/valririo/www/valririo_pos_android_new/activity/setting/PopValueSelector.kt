/*
 * Shows a dialog with a list of values, lets the user pick one, and reports the pick either to a
 * ValueCallback or as a SettingEvent posted on the bus. The factory methods put the type, the
 * values and a default (a position or a value string) into the arguments. onCreateDialog reads
 * them, finds the first selected row, fills the filtered lists and wires a search box that
 * rebuilds those lists on each edit. The inner adapter draws rows from the fragment's filtered
 * lists and selectedPosition, and onResume sizes the window. Title and hints come from setters and
 * are kept through saved state.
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
import android.widget.AdapterView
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
import cn.valririo.www.util.StringUtil2
import log.Logger2

class PopValueSelector : BaseDialogFragment() {
    /**
     * Index into filteredValues, not values; the two agree until the user types, and -1 means no
     * row is highlighted.
     */
    private var selectedPosition = 0
    private var defaultValue: String? = null
    private var type = 0
    private lateinit var title: String
    /**
     * Full list from the arguments; its order defines the index reported to the callback or event.
     */
    private lateinit var values: Array<Any>
    private lateinit var adapter: ValueAdapter
    private var hasHints = false
    private lateinit var searchLayout: LinearLayout
    private lateinit var searchDivider: View
    /**
     * Per-value secondary text, used only when its length equals values.size.
     */
    private var hints: Array<String>? = null
    private var callback: ValueCallback? = null
    @JvmField
    val viewMap: MutableMap<Int, View> = mutableMapOf()
    /**
     * String forms of the values currently shown; the adapter counts and draws rows from this
     * list.
     */
    private val filteredValues = mutableListOf<String>()
    /**
     * Kept parallel to filteredValues index for index, and filled only when hasHints is true.
     */
    private val filteredHints = mutableListOf<String>()

    /**
     * When set, it takes the place of the bus event and receives the index into the full values
     * array plus the displayed string.
     */
    interface ValueCallback {
        fun onCancel()
        fun onValueSelected(position: Int, value: String)
    }

    /**
     * These add no members, so any of them can be passed to setCallback.
     */
    interface ValueSelectListener : ValueCallback
    interface OnValueSelectListener : ValueCallback
    interface ValueSelectedListener : ValueCallback

    fun setCallback(callBack: ValueCallback) {
        callback = callBack
    }

    /**
     * Must be called before the dialog is created, unless saved state supplies it; reading the
     * unset lateinit title in onCreateDialog would throw.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Should match values one for one, or the hints are ignored.
     */
    fun setHints(hints: Array<String>?) {
        this.hints = hints
    }

    fun setTitleRes(strId: Int) {
        this.title = ResourceUtil.getStringRes(strId)
    }

    /**
     * Title and hints are saved because they come from setters rather than arguments; the callback
     * is not saved, so after recreation a pick goes to the bus.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
        outState.putStringArray("hints", hints)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Restored values replace the setter values, since the setters are not run again on
        // recreation.
        savedInstanceState?.getString("title")?.let { title = it }
        savedInstanceState?.getStringArray("hints")?.let { hints = it }
        // Throws if the fragment is not attached, and arguments!! below throws if the instance was
        // not built through a factory method.
        val activity = activity!!
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.pop_gen_single_selector, null, false)

        val args = arguments!!
        // Unchecked cast of the array the factory stored with putSerializable.
        values = args.getSerializable("values")!! as Array<Any>
        type = args.getInt("type")
        // Hints are only shown when there is exactly one per value
        hasHints = hints != null && hints!!.size == values.size
        // A missing key gives 0 for the position and null for the value string.
        selectedPosition = args.getInt("defaultPosition")
        defaultValue = args.getString("defaultValues")

        // For type 7 the default is always taken by position and turned into its string; values
        // must hold Strings here or the cast fails.
        if (type == 7) {
            defaultValue = values[selectedPosition] as String
        } else if (StringUtil2.isNotEmpty(defaultValue)) {
            for (i in values.indices) {
                if (defaultValue == values[i]) {
                    selectedPosition = i
                    break
                }
            }
        }

        val titleTv: TextView = layout.findViewById(R.id.title_tv)
        val closeIb: ImageView = layout.findViewById(R.id.close_ib)
        searchLayout = layout.findViewById(R.id.search_ll)
        val inputEt: EditText = layout.findViewById(R.id.input_et)
        searchDivider = layout.findViewById(R.id.search_dv)
        val listView: ListView = layout.findViewById(R.id.lv)

        titleTv.text = title
        closeIb.setOnClickListener { onCloseClick(it) }
        // Index i in this list equals index i in values until the first edit.
        for (e in values) {
            filteredValues.add(e.toString())
        }

        if (hasHints) {
            hints?.let { filteredHints.addAll(it) }
        }

        // Captured once, null if the position is out of range. It lets each filter pass find the
        // same entry again.
        val selectedValue = values.getOrNull(selectedPosition)?.toString()

        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Both lists are rebuilt from the full values on every edit, and empty input restores
            // everything. Type 7 matches case-insensitively, other types case-sensitively.
            // Example: values ["Apple","apricot"] with input "ap" keeps both for type 7, but only
            // "apricot" otherwise.
            override fun afterTextChanged(s: Editable?) {
                filteredValues.clear()
                filteredHints.clear()
                val inputContent = s.toString()
                for (i in values.indices) {
                    val v = values[i].toString()
                    if (TextUtils.isEmpty(inputContent)) {
                        filteredValues.add(v)

                        if (hasHints) {
                            filteredHints += hints!![i]
                        }
                    } else {
                        if (type == 7) {
                            if (v.lowercase().contains(inputContent.lowercase())) {
                                filteredValues.add(v)

                                if (hasHints) {
                                    filteredHints += hints!![i]
                                }
                            }
                        } else {
                            if (v.contains(inputContent)) {
                                filteredValues.add(v)

                                if (hasHints) {
                                    filteredHints += hints!![i]
                                }
                            }
                        }
                    }
                }

                // The highlight follows the selected value into the filtered list, so the
                // highlighted row stays on the same entry while typing; -1 means it was
                // filtered out and no row is highlighted.
                if (!selectedValue.isNullOrEmpty()) {
                    selectedPosition = -1
                    for (j in filteredValues.indices) {
                        if (selectedValue == filteredValues[j]) {
                            selectedPosition = j
                            break
                        }
                    }
                }

                // The adapter reads the lists directly, so it is notified only after both are
                // rebuilt.
                adapter.notifyDataSetChanged()
            }
        })

        // Rows are drawn from the filtered lists, not from the array passed here.
        adapter = ValueAdapter(values)
        listView.adapter = adapter
        listView.setOnItemClickListener { parent, view, position, id -> onListItemClick(parent, view, position, id) }

        dialog.setContentView(layout)
        return dialog
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onListItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // position is a row in filteredValues; the loop maps it back to an index in values by
        // comparing string forms. The first match wins, so duplicate strings always report the
        // first index.
        Logger2.debug("list setOnItemClickListener")

        val showValue = filteredValues[position]
        val event = SettingEvent().apply { setType(this@PopValueSelector.type) }
        for (i in values.indices) {
            val v = values[i]
            Logger2.debug("onItemClickListener value = $v, showValue = $showValue")
            if (v.toString() == showValue) {
                event.setValueInt(i)
                Logger2.debug("onItemClickListener hit")
                break
            }
        }
        // The event's string carries the title, while the callback gets the shown value instead.
        event.setValueString(title)

        // The dialog is dismissed before either listener is notified.
        dismissAllowingStateLoss()

        if (callback == null) {
            BusProvider.getInstance().post(event)
        } else {
            callback!!.onValueSelected(event.valueInt, showValue)
        }
    }

    override fun onResume() {
        super.onResume()

        // Fewer than 11 values wrap the height. From 11 values up the height is fixed, and only
        // types 3 and 7 show the search row. Example: 10 values wrap, while 11 values of type 3
        // get a fixed height with search shown.
        if (values.size < 11) {
            dialog!!.window!!
                    .setLayout(getDimenPixelSize(R.dimen.setting_single_selector_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            if (type == 3 || type == 7) {
                searchLayout.visibility = View.VISIBLE
                searchDivider.visibility = View.VISIBLE
            }

            dialog!!.window!!
                    .setLayout(
                            getDimenPixelSize(R.dimen.setting_single_selector_width),
                            getDimenPixelSize(R.dimen.setting_single_selector_height)
                    )
        }
    }

    /**
     * Reads filteredValues, filteredHints, hasHints and selectedPosition from the enclosing
     * fragment.
     */
    inner class ValueAdapter(private val values: Array<Any>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                val layout = R.layout.adapter_single_selector
                view = View.inflate(parent.context, layout, null)
            }
            var holder = view!!.tag as? ViewHolder
            if (holder == null) {
                holder = ViewHolder(view)
            }
            // A new holder starts at position -1, so it always binds the first time.
            if (holder.position != position) {
                holder.bindHolder(position)
            }

            // Activation drives the highlight, compared in filtered-list index terms.
            view.isActivated = selectedPosition == position
            return view
        }

        override fun getCount(): Int {
            return filteredValues.size
        }

        override fun getItem(position: Int): Any {
            return filteredValues[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder(rootView: View) {
            private val valueView: TextView = rootView.findViewById(R.id.value_tv)
            private val hintView: TextView = rootView.findViewById(R.id.hint_tv)
            var position: Int = -1
                private set

            fun bindHolder(position: Int) {
                valueView.text = filteredValues[position]
                // A blank hint hides the hint view, and its text is cleared so a reused row shows
                // no stale hint.
                if (hasHints && filteredHints[position].isNotBlank()) {
                    hintView.text = filteredHints[position]
                    hintView.visibility = View.VISIBLE
                } else {
                    hintView.text = ""
                    hintView.visibility = View.GONE
                }
                this.position = position
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        viewMap.clear()
    }

    /**
     * All the aliases refer to this same companion object, which gives Java callers several static
     * names.
     */
    companion object Factory {
        @JvmField
        val factory = this
        @JvmField
        val FACTORY = this
        @JvmField
        val ValueSelectorFactory = this
        @JvmField
        val Companion = this
        @JvmField
        val Factory2 = this

        @JvmStatic
        fun newInstanceWithPosition(type: Int, values: Array<out Any>, defaultPosition: Int): PopValueSelector {
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("values", values)
            args.putInt("defaultPosition", defaultPosition)
            Logger2.debug("defaultPosition = $defaultPosition")
            val popValueSelector = PopValueSelector()
            popValueSelector.arguments = args
            return popValueSelector
        }

        @JvmStatic
        fun newInstanceWithValue(type: Int, values: Array<out Any>, defaultValues: String): PopValueSelector {
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("values", values)
            args.putString("defaultValues", defaultValues)
            Logger2.debug("defaultValues = $defaultValues")
            val popValueSelector = PopValueSelector()
            popValueSelector.arguments = args
            return popValueSelector
        }

        @JvmStatic
        fun newInstance(type: Int, values: Array<out Any>, defaultPosition: Int) = newInstanceWithPosition(type, values, defaultPosition)

        @JvmStatic
        fun create(type: Int, values: Array<out Any>, defaultPosition: Int) = newInstanceWithPosition(type, values, defaultPosition)

        @JvmStatic
        fun createWithDefault(type: Int, values: Array<out Any>, defaultValues: String) = newInstanceWithValue(type, values, defaultValues)
    }
}
