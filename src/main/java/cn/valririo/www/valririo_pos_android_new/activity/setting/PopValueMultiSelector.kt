/*
 * Shows a dialog listing SelectValue items that the user can filter by typing and toggle on or
 * off, then hands the chosen items to a Callback2 when OK is pressed. newInstance packs the full
 * list and the preselected items into the arguments. onCreateDialog reads them back, copies every
 * value into showValues and the preselection into selectedSet. The text watcher rebuilds
 * showValues from values, a list click toggles membership in selectedSet, and the adapter draws
 * from showValues, marking a row activated when its item is selected. The title must be set with
 * setTitleRes before the dialog is created, or come back from saved state.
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import log.Logger2

class PopValueMultiSelector : BaseDialogFragment() {
    /**
     * Full, unfiltered list from the arguments; filtering never changes it, and onResume sizes the
     * window from its count.
     */
    private lateinit var values: ArrayList<SelectValue>
    private lateinit var adapter: ValueAdapter
    private lateinit var searchLl: LinearLayout
    private lateinit var searchDv: View
    private lateinit var title: String
    private var callBack: Callback2? = null
    var pages: MutableMap<Int, View> = mutableMapOf()
    /**
     * Rows currently shown; every position the list view and adapter use indexes into this list,
     * not into values.
     */
    private val showValues = arrayListOf<SelectValue>()
    /**
     * Items chosen so far, kept across filtering, so an item hidden by the search stays selected.
     */
    private val selectedSet = hashSetOf<SelectValue>()

    companion object {
        // Both lists travel in the fragment arguments, so they come back with the fragment when it
        // is recreated.
        fun newInstance(values: ArrayList<SelectValue>, selectedValues: ArrayList<SelectValue>): PopValueMultiSelector {
            val popValueMultiSelector = PopValueMultiSelector()
            val bundle = Bundle().apply {
                putParcelableArrayList("values", values)
                putParcelableArrayList("selectedValues", selectedValues)
            }
            popValueMultiSelector.arguments = bundle
            return popValueMultiSelector
        }
    }

    fun setCallBack(callBack: Callback2) {
        this.callBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A title saved by onSaveInstanceState replaces the field after recreation, since the
        // field itself is not kept.
        savedInstanceState?.getString("title")?.let { title = it }
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.pop_gen_multi_selector, null, false)
        values = arguments!!.getParcelableArrayList<SelectValue>("values")!!
        val selectedValues = arguments!!.getParcelableArrayList<SelectValue>("selectedValues")
        // A missing selectedValues argument leaves nothing preselected.
        selectedValues?.let { s -> s.forEach { selectedSet.add(it) } }
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val closeIb = view.findViewById<ImageView>(R.id.close_ib)
        searchLl = view.findViewById(R.id.search_ll)
        val inputEt = view.findViewById<EditText>(R.id.input_et)
        searchDv = view.findViewById(R.id.search_dv)
        val listView = view.findViewById<ListView>(R.id.lv)
        val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
        val okBtn = view.findViewById<Button>(R.id.ok_btn)
        titleTv.text = title
        closeIb.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Start with no filter, so every value is shown.
        values.forEach {
            showValues.add(it)
        }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The filter is rebuilt from scratch on each change. An empty query shows all
                // values; otherwise a value is kept when its text contains the query,
                // case-sensitively. For example, with Tea, Steak and Coffee, typing ea leaves Tea
                // and Steak at positions 0 and 1.
                showValues.clear()
                val showName = s.toString()
                values.forEach {
                    if (TextUtils.isEmpty(showName)) {
                        showValues.add(it)
                    } else {
                        if (it.value.contains(showName)) {
                            showValues.add(it)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        adapter = ValueAdapter(values)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            Logger2.debug("list setOnItemClickListener")
            // Position refers to the filtered rows, so in that example position 1 is Steak, and
            // clicking it again removes it from the set.
            val value = showValues[position]
            if (selectedSet.contains(value)) {
                selectedSet.remove(value)
            } else {
                selectedSet.add(value)
            }
            // Redraw so that each row's activated state matches the new set.
            adapter.notifyDataSetChanged()
        }
        cancelBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Without a callback the dialog just closes. With one, the selection is copied into a new
        // list in the hash set's iteration order, not in the order of values.
        okBtn.setOnClickListener {
            if (callBack != null) {
                val listOf = arrayListOf<SelectValue>()
                listOf.addAll(selectedSet)
                callBack!!.onConfirm(listOf)
            }
            dismissAllowingStateLoss()
        }
        dialog.setContentView(view)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Short lists wrap their height; longer ones get a fixed height
        if (values.size < 11) {
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.setting_single_selector_width), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.setting_single_selector_width), getDimenPixelSize(R.dimen.setting_single_selector_height))
        }
    }

    fun setTitleRes(strId: Int) {
        title = ResourceUtil.getStringRes(strId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The title is written only when it has been assigned, since reading an unset lateinit
        // throws.
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pages.clear()
    }

    /**
     * Rows, count and items all come from the enclosing dialog's showValues.
     */
    inner class ValueAdapter(private val values: ArrayList<SelectValue>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            if (view == null) {
                view = View.inflate(parent.context, R.layout.adapter_single_selector, null)
            }
            var holder = view!!.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
            }
            if (holder.boundPosition != position) {
                holder.bind(position)
            }
            // This is recomputed on every call, so a toggle shows up after notifyDataSetChanged
            // even when the row's text is not rebound.
            view.isActivated = selectedSet.contains(showValues[position])
            return view
        }

        override fun getItem(position: Int): Any {
            return showValues[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return showValues.size
        }

        inner class ViewHolder2(rootView: View) {
            private val valueTv: TextView = rootView.findViewById(R.id.value_tv)
            var boundPosition = -1
                private set

            /**
             * Writes the value's text into the row and records which position the row now shows.
             */
            fun bind(position: Int) {
                valueTv.text = showValues[position].value
                boundPosition = position
            }
        }
    }

    /**
     * Receives the selection when OK is pressed; cancel and close never call it.
     */
    interface Callback2 {
        fun onConfirm(selectedValues: ArrayList<SelectValue>)
    }
}
