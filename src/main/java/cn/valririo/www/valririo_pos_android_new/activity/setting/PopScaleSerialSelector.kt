/*
 * Shows a dialog that lists the given values, with an optional search box, and reports the chosen
 * one either to a registered listener or as a SettingEvent posted on the bus. newInstance packs
 * type, values and default position into the arguments, and onCreateDialog reads them back.
 * onCreateDialog then fills matchedValues (and matchedHints when hints line up one per value),
 * which the adapter renders. Each edit in the search box rebuilds those lists and refreshes the
 * adapter, and a row tap maps the shown string back to its index in the full values array. The
 * title must be set through setTitleRes before the dialog is created, unless it is restored from
 * saved state.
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.ui.ResourceUtil
import log.Logger2
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2

class PopScaleSerialSelector : BaseDialogFragment() {
    companion object {
        /**
         * The values array is stored with putSerializable, and defaultPosition is the index in
         * that full array that starts highlighted.
         */
        fun newInstance(type: Int, values: Array<Any>, defaultPosition: Int): PopScaleSerialSelector {
            val fragment = PopScaleSerialSelector()
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("values", values)
            args.putInt("defaultPosition", defaultPosition)

            Logger2.debug("defaultPosition = $defaultPosition")

            fragment.arguments = args
            return fragment
        }
    }

    private var type = 0
    private lateinit var values: Array<Any>
    private lateinit var adapter: SerialAdapter
    /**
     * Index into the full values array, not the filtered list; the adapter uses it only to decide
     * which row is activated.
     */
    private var selectedPosition = 0
    private var defaultValue: String? = null

    private lateinit var searchLayout: LinearLayout
    private lateinit var searchDivider: View
    private lateinit var autoMatchingButton: Button

    private lateinit var title: String
    private var callBack: OnSelectListener? = null
    private var hasHints = false
    private var hints: Array<String>? = null
    /**
     * String forms of the values currently shown, kept in original order; matchedHints runs
     * parallel to it only when hasHints is true, and adapter positions index both lists.
     */
    private val matchedValues = mutableListOf<String>()
    private val matchedHints = mutableListOf<String>()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // After recreation the title comes back from onSaveInstanceState; otherwise it must
        // already have been set, because titleTv.text reads the lateinit below.
        savedInstanceState?.getString("title")?.let { title = it }
        val activity = getActivity()!!
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_scale_serial_selector, null, false)
        values = arguments!!.getSerializable("values")!! as Array<Any>
        type = arguments!!.getInt("type")
        // Hints are used only when there is exactly one per value; any length mismatch turns them
        // off entirely.
        hasHints = hints != null && hints!!.size == values.size
        selectedPosition = arguments!!.getInt("defaultPosition")
        // A non-empty "defaultValues" argument overrides defaultPosition with the first exact
        // match; if nothing matches, defaultPosition stays as it is.
        defaultValue = arguments!!.getString("defaultValues")
        if (StringUtil2.isNotEmpty(defaultValue)) {
            for (i in values.indices) {
                // This compares a String? with Any through equals, so only elements that are
                // themselves Strings can match.
                if (defaultValue == values[i]) {
                    selectedPosition = i
                    break
                }
            }
        }
        val titleTv: TextView = view.findViewById(R.id.title_tv)
        val closeIb: ImageView = view.findViewById(R.id.close_ib)
        searchLayout = view.findViewById(R.id.search_ll)
        val inputEt: EditText = view.findViewById(R.id.input_et)
        searchDivider = view.findViewById(R.id.search_dv)
        autoMatchingButton = view.findViewById(R.id.auto_matching)
        val listView: ListView = view.findViewById(R.id.lv)
        titleTv.text = title

        closeIb.setOnClickListener {
            onCloseClick(it)
        }

        // Both lists are seeded unfiltered, so the first render shows every value.
        values.forEach { matchedValues.add(it.toString()) }
        if (hasHints)
            hints?.forEach { matchedHints.add(it) }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both lists are rebuilt from scratch on every edit. Empty text restores all values;
            // otherwise a case-sensitive substring test runs on toString. For example, with
            // "COM1", "COM2" and "USB0", typing "COM" leaves two rows.
            override fun afterTextChanged(s: Editable?) {
                matchedValues.clear()
                matchedHints.clear()
                val value = s.toString()
                values.forEachIndexed { index, any ->
                    val showValue = any.toString()
                    if (TextUtils.isEmpty(value)) {
                        matchedValues.add(showValue)
                        if (hasHints)
                            matchedHints.add(hints!![index])
                        // This only moves on to the next element, the same as continue; the loop
                        // always visits every value.
                        return@forEachIndexed
                    } else {
                        if (showValue.contains(value)) {
                            matchedValues.add(showValue)
                            if (hasHints)
                                matchedHints.add(hints!![index])
                            return@forEachIndexed
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        autoMatchingButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog closes first. The first matched entry is then reported with
                // autoMatching true and position 0, which is a position in the filtered list
                // rather than in the full array.
                dismissAllowingStateLoss()
                if (matchedValues.size > 0) {
                    callBack?.onSelected(true, 0, matchedValues[0])
                } else {
                    showToastRes(R.string.scale_path_is_null)
                }
            }
        })

        adapter = SerialAdapter(values)
        listView.adapter = adapter
        listView.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // With fewer than 11 values, the height wraps its content and the search row stays hidden
        // whatever the type. Larger lists get a fixed height, and only type 3 shows the search
        // row.
        if (values.size < 11) {
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.setting_single_selector_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            if (type == 3) {
                searchLayout.visibility = View.VISIBLE
                searchDivider.visibility = View.VISIBLE
            }
            dialog!!.window!!.setLayout(
                    getDimenPixelSize(R.dimen.setting_single_selector_width),
                    getDimenPixelSize(R.dimen.setting_single_selector_height)
            )
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        Logger2.debug("list setOnItemClickListener")
        // The position refers to the filtered list, so the string is mapped back to a full-array
        // index by the first equal toString; duplicate strings resolve to their first occurrence.
        // If nothing matches, valueInt keeps whatever SettingEvent starts with.
        val showValue = matchedValues[position]
        val event = SettingEvent()
        event.type = type
        for ((index, any) in values.withIndex()) {
            Logger2.debug("onItemClickListener value = $any, showValue = $showValue")
            if (any.toString() == showValue) {
                event.valueInt = index
                Logger2.debug("onItemClickListener hit")
                break
            }
        }
        // valueString carries the dialog title, not the chosen value; the choice travels in
        // valueInt.
        event.valueString = title
        // The bus receives the event only when no listener is set. A listener instead gets
        // autoMatching false, the full-array index and the shown string.
        if (callBack == null)
            BusProvider.getInstance().post(event)
        else
            callBack?.onSelected(false, event.valueInt, matchedValues[position])
        dismissAllowingStateLoss()
    }

    fun setCallBack(callBack: OnSelectListener) {
        this.callBack = callBack
    }

    interface OnSelectListener {
        fun onSelected(autoMatching: Boolean, position: Int, value: String)
    }

    /**
     * The row count and items come from matchedValues. The values passed in here are the full
     * array, used only for the highlight test.
     */
    inner class SerialAdapter(
            private val values: Array<Any>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return matchedValues.size
        }

        override fun getItem(position: Int): Any {
            return matchedValues[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var retView: View = convertView ?: View.inflate(parent.context, R.layout.adapter_single_selector, null)
            if (retView == null) {
                retView = View.inflate(parent.context, R.layout.adapter_single_selector, null)
            }
            // A holder is reused only when the tag already holds one. A fresh holder starts at
            // position -1, so it always binds.
            val holder = (retView.tag as? ItemHolder) ?: ItemHolder(retView)
            if (holder.getPosition() != position)
                holder.bind(position)

            // Highlight compares the row's value with the value at the selected full-array index.
            retView.isActivated = values.getOrNull(selectedPosition)?.toString() == matchedValues[position]
            return retView
        }

        inner class ItemHolder(
                rootView: View,
        ) {

            private val hintView: TextView = rootView.findViewById(R.id.hint_tv)
            private val valueView: TextView = rootView.findViewById(R.id.value_tv)
            private var position: Int = -1

            fun bind(position: Int) {
                valueView.text = matchedValues[position]
                // Blank hints hide the hint view, so rows without a hint collapse to the value
                // line alone.
                if (hasHints && !matchedHints[position].isBlank()) {
                    hintView.text = matchedHints[position]
                    hintView.visibility = View.VISIBLE
                } else {
                    hintView.text = ""
                    hintView.visibility = View.GONE
                }
                // Records the bound position so getView can skip rebinding a holder that already
                // shows this row.
                this.position = position
            }

            fun getPosition(): Int {
                return position
            }
        }
    }

    fun setTitleRes(strId: Int) {
        // Must be called before the dialog is created, because onCreateDialog assigns this
        // lateinit to the title view.
        title = ResourceUtil.getStringRes(strId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // title is lateinit, so this check keeps saving state from throwing when no title was ever
        // set.
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
