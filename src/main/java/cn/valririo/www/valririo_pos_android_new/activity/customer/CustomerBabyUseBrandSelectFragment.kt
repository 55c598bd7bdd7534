/*
 * Lets the user pick several brands from the enabled tags whose groupUid equals the brandType
 * argument, then returns them to the caller. allBrands holds the query result. brandList is the
 * part of it shown in the grid once the search box filters it. selectedList keeps the tapped items
 * across filter changes. OK sends selectedList back through dispatchActivityResult under "data"
 * and closes the panel, while cancel and close leave without a result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import cn.garravan.valririo.sync.entity.SyncCustomerBabyTag
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.db.CustomerBabyTagTable
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class CustomerBabyUseBrandSelectFragment : BaseFragment() {

    private val viewCache = mutableMapOf<Int, View?>()
    private lateinit var adapter: CommonAdapter<SyncCustomerBabyTag>
    /**
     * onCreateView overwrites this with the argument. The query passes it as text, so 10000
     * becomes "10000".
     */
    private var brandType: Int = 10000
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps the
     * same list object.
     */
    private var brandList = ArrayList<SyncCustomerBabyTag>()
    private var allBrands = ArrayList<SyncCustomerBabyTag>()
    /**
     * Public and never cleared here. Membership tests use contains, so matching follows
     * SyncCustomerBabyTag.equals.
     */
    var selectedList = ArrayList<SyncCustomerBabyTag>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (restoredFromBundle) return null

        rootView = inflater.inflate(R.layout.fragment_customer_baby_use_brand_select, container, false)
        registerBus()

        // Throws if the fragment has no arguments. newInstance always supplies them.
        brandType = arguments?.getInt("brandType")!!

        return rootView
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener { activity?.onBackPressed() }
        (getViewById(ViewIds.cancel_btn) as Button).setOnClickListener { activity?.onBackPressed() }
        (getViewById(ViewIds.clear_ib) as ImageButton).setOnClickListener { (getViewById(ViewIds.input_et) as EditText).text.clear() }

        // Loads only rows with enable "1" and the chosen groupUid. The two array values fill the
        // two ? placeholders in order.
        allBrands = CustomerBabyTagTable.getInstance()
            .queryTags("enable=? and groupUid=?", arrayOf("1", brandType.toString()))
        brandList.addAll(allBrands)
        adapter = object : CommonAdapter<SyncCustomerBabyTag>(activity, brandList, R.layout.adapter_baby_use_brand) {
            override fun convert(holder: ViewHolder, item: SyncCustomerBabyTag, position: Int) {
                holder.setText(R.id.name_tv, item.name)
                // Selection is checked against the visible item, so a selected brand still shows
                // as activated after the filter changes.
                if (selectedList.contains(brandList[position])) {
                    holder.setActivated(R.id.name_tv, true)
                } else {
                    holder.setActivated(R.id.name_tv, false)
                }
            }
        }

        val grid = getViewById(ViewIds.brand_gv) as GridView
        grid.adapter = adapter
        (getViewById(ViewIds.brand_gv) as GridView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (selectedList.contains(brandList[position])) {
                selectedList.remove(brandList[position])
            } else {
                selectedList.add(brandList[position])
            }
            adapter.notifyDataSetChanged()
        }

        (getViewById(ViewIds.input_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                brandList.clear()
                // An empty box restores every brand. Otherwise a name is kept when it contains the
                // typed text as a case-sensitive substring, so "ab" matches "Fab" but not "AB".
                if (TextUtils.isEmpty(s)) {
                    brandList.addAll(allBrands)
                } else {
                    allBrands.forEach {
                        if (it.name.contains(s.toString())) {
                            brandList.add(it)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        (getViewById(ViewIds.ok_btn) as Button).setOnClickListener {
            // The result is dispatched first and the panel is closed afterwards.
            dispatchActivityResult(Activity.RESULT_OK, Intent().putExtra("data", selectedList))
            activity?.onBackPressed()
        }
    }

    /**
     * Caches each found view by its id. A miss is not stored and is looked up again, and null
     * comes back whenever the fragment has no view.
     */
    fun getViewById(id: Int): View? {
        var rtn = viewCache[id]
        if (rtn == null) {
            rtn = view?.findViewById(id)
            if (rtn != null) {
                viewCache[id] = rtn
            }
        }
        return rtn
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Clearing the cache keeps a recreated view from receiving views of the old layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {
        @JvmStatic
        fun newInstance(brandType: Int) =
            CustomerBabyUseBrandSelectFragment().apply {
                arguments = Bundle().apply {
                    putInt("brandType", brandType)
                }
            }
    }
}
