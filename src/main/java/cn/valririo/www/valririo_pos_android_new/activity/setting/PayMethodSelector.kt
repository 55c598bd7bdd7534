/*
 * Lists pay methods and marks the default one with a checked radio button. onViewCreated reads a
 * serializable list under "values" and an optional method under "defaultValue" from the arguments,
 * then gives the list to ValueAdapter. Each row shows the method's apiName and is checked when the
 * method equals selectedMethod. Tapping any row leaves the screen through the activity's back
 * handling.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomerPayMethod


class PayMethodSelector : SettingFragment() {
    private val viewCache = mutableMapOf<Int, View?>()
    private var methods: List<SdkCustomerPayMethod>? = null
    /**
     * Stays null when no default is passed, so no row is checked.
     */
    private var selectedMethod: SdkCustomerPayMethod? = null

    override fun notifyClose() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_setting_value_selector, container, false)
        (activity as SettingActivity).showReturnButton()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Without arguments, the list gets no adapter and shows nothing.
        arguments?.also {
            methods = it.getSerializable(VALUES_KEY) as List<SdkCustomerPayMethod>
            // The default value is optional, unlike the values list, which must be present for the
            // non-null assertion below.
            if (it.getSerializable(DEFAULT_VALUE_KEY) != null) {
                selectedMethod = it.getSerializable(DEFAULT_VALUE_KEY) as SdkCustomerPayMethod
            }

            val adapter = ValueAdapter(methods!!)
            (findCachedView(R.id.list) as ListView).adapter = adapter
            (findCachedView(R.id.list) as ListView).setOnItemClickListener { _, _, _, _ ->
                activity!!.onBackPressed();
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    protected fun setupViews() {

    }

    inner class ValueAdapter(values: List<SdkCustomerPayMethod>) : BaseAdapter() {
        private val items = values

        override fun getItem(position: Int): SdkCustomerPayMethod {
            return items[position]
        }

        /**
         * Rows have no ids of their own, so the position serves as the id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * A new row gets a Holder stored in its tag, and a recycled row reuses the Holder from its
         * tag. This works only if every row view this adapter receives was created here.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val holderView: View?
            val holder: Holder
            if (view == null) {
                holderView = View.inflate(parent.context, R.layout.adapter_setting_value_selector, null)
                holder = Holder(holderView)
                holderView.tag = holder
            } else {
                holderView = view
                holder = holderView.tag as Holder
            }

            // Binding runs for every call, because a recycled row still shows the previous row's
            // text and check state.
            holder.bind(position)
            return holderView!!
        }

        inner class Holder(itemView: View) {
            private val itemView = itemView

            fun bind(position: Int) {

                itemView.findViewById<TextView>(R.id.value_tv).text = items[position].apiName
                // The comparison uses SdkCustomerPayMethod equality. For example, if the second
                // item equals the default, only that row is checked.
                itemView.findViewById<RadioButton>(R.id.radio_button).isChecked = items[position] == selectedMethod
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so views from a destroyed hierarchy are not reused.
        clearViewCache()
    }

    companion object {
        /**
         * Argument keys read in onViewCreated. The caller's bundle must use the same strings.
         */
        private val VALUES_KEY = "values"
        private val DEFAULT_VALUE_KEY = "defaultValue"
    }
}
