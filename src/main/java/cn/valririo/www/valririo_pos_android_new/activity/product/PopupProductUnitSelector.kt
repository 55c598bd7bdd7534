/*
 * Shows a list of product units passed in through the fragment arguments and lets the user pick
 * one of them. newInstance packs the unit list and the preselected unit into a Bundle, and
 * onViewCreated reads them back, wires the buttons and posts the list setup to the root view.
 * Tapping a row stores that unit in selectedUnit and redraws the list, so the row adapter
 * highlights the entry with the matching uid. OK hands selectedUnit to the listener registered
 * through setOnDataGetListener, and OK, cancel and close all leave through the host activity's
 * back handling.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopupProductUnitSelector : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * The keys used here must match the ones onViewCreated reads back, or the fragment gets
         * nothing from its arguments.
         */
        fun newInstance(
            productUnits: ArrayList<SyncProductUnit>?,
            selectProductUnit: SyncProductUnit?
        ): PopupProductUnitSelector {
            val fragment = PopupProductUnitSelector()
            val bundle = Bundle()
            bundle.putSerializable("productUnits", productUnits)
            bundle.putSerializable("selectProductUnit", selectProductUnit)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var dataGetListener: OnDataGetListener? = null
    private lateinit var productUnits: ArrayList<SyncProductUnit>
    /**
     * Starts as the preselected unit from the arguments and is replaced on each row tap; it stays
     * null if nothing was preselected and no row was tapped, and OK passes it on as it is.
     */
    private var selectedUnit: SyncProductUnit? = null
    private var unitAdapter: UnitAdapter? = null
    /**
     * Kept in a field so that onDestroyView can remove this exact Runnable instance from the
     * view's queue.
     */
    private val setupAdapterRunnable = Runnable { setupAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_product_unit_selector, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        productUnits = arguments?.getSerializable("productUnits") as ArrayList<SyncProductUnit>
        selectedUnit = arguments?.getSerializable("selectProductUnit") as? SyncProductUnit
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        // Posted so the adapter is built after the view has been laid out; setupAdapter calls
        // requireView, so the pending post is removed in onDestroyView.
        rootView.post(setupAdapterRunnable)
    }

    private fun setupAdapter() {
        // Built from the same list that row taps index into, so a list position maps directly to
        // the unit it shows.
        unitAdapter = UnitAdapter(activity, productUnits)
        requireView().findViewById<ListView>(ViewIds.unit_lv).apply {
            adapter = unitAdapter
            requireView().findViewById<ListView>(ViewIds.unit_lv).setOnItemClickListener { parent, view, position, id ->
                selectedUnit = productUnits[position]
                unitAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        rootView.removeCallbacks(setupAdapterRunnable)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_btn,
            R.id.close_ib -> activity?.onBackPressed()
            R.id.ok_btn -> {
                // If no listener has been registered, the choice is dropped and the fragment still
                // closes.
                dataGetListener?.onDataGet(selectedUnit)
                activity?.onBackPressed()
            }
        }
    }

    fun setOnDataGetListener(onDataGetListener: OnDataGetListener) {
        dataGetListener = onDataGetListener
    }

    interface OnDataGetListener {
        fun onDataGet(selectProductUnit: SyncProductUnit?)
    }

    inner class UnitAdapter(
        activity: FragmentActivity?,
        list: ArrayList<SyncProductUnit>
    ) : CommonAdapter<SyncProductUnit>(activity, list, R.layout.adapter_product_category) {

        override fun convert(helper: ViewHolder?, category: SyncProductUnit?, position: Int) {
            helper?.setText(R.id.name_tv, category?.name)
            // Highlight the row of the currently selected unit
            helper?.convertView?.isActivated = selectedUnit?.uid == category?.uid
        }
    }
}
