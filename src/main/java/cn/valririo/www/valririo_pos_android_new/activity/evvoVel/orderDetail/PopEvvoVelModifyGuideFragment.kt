/*
 * Shows a fragment for changing the guiders on order items grouped under string keys, using the
 * map passed in through newInstance. The map is bound to a GroupOrderAdapter in an expandable list
 * with every group expanded. A child click from the adapter, or the batch button, opens a
 * PopupGuiderSelector. The chosen guiders go through SaleGuiderUtil and Gson into a JSON string,
 * which is written into the map's items in place. OK returns the edited map through
 * dispatchActivityResult with RESULT_OK, while cancel and close only go back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import app.config.RamStatic
import app.orderdetail.GroupOrderAdapter
import app.sale.SaleGuiderUtil
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopEvvoVelModifyGuideFragment : BaseFragment() {
    companion object {
        /**
         * This lives in the companion, so all instances share it; each onViewCreated replaces it,
         * and the selector callbacks refresh whichever adapter was built last.
         */
        lateinit var orderDetailAdapter: GroupOrderAdapter
        fun newInstance(
            groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>,
        ): PopEvvoVelModifyGuideFragment {
            val fragment = PopEvvoVelModifyGuideFragment()
            val bundle = Bundle()
            // The same "argu_data" key is used for this argument and for the result extra set by
            // the OK button.
            bundle.putSerializable("argu_data", groupOrderItemMap)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments in onViewCreated and changed in place by the selector callbacks; OK
     * returns this same map.
     */
    private var groupOrderItemMap: LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_evvovel_modify_guder, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast gives null if no map was supplied, and the !! on the next line then fails, so
        // the fragment must be created through newInstance.
        groupOrderItemMap = arguments?.getSerializable("argu_data") as LinkedHashMap<String, MutableList<EvvoVelGroupOrderItem>>?
        orderDetailAdapter = GroupOrderAdapter(requireContext(), groupOrderItemMap!!, ::childClickListener)
        requireView().findViewById<StaticExpandableListView>(ViewIds.modify_guider_els).setAdapter(orderDetailAdapter)
        // The count is read once, before any group is expanded, and each index is passed to
        // expandGroup as a group position.
        val count = requireView().findViewById<StaticExpandableListView>(ViewIds.modify_guider_els).count
        for (i in 0 until count) {
            requireView().findViewById<StaticExpandableListView>(ViewIds.modify_guider_els).expandGroup(i)
        }
        // Returning true consumes the group click, so tapping a header never collapses its group.
        requireView().findViewById<StaticExpandableListView>(ViewIds.modify_guider_els)
            .setOnGroupClickListener { expandableListView: ExpandableListView, view: View, i: Int, l: Long ->
                true
            }
        requireView().findViewById<AppCompatButton>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        // Only OK returns data; cancel and the close icon just call onBackPressed.
        requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setOnClickListener {
            activity?.onBackPressed()
            val intent = Intent()
            intent.putExtra("argu_data", groupOrderItemMap)
            dispatchActivityResult(Activity.RESULT_OK, intent)
        }
        requireView().findViewById<AppCompatButton>(ViewIds.batch_modify_btn).setOnClickListener {
            // The batch selector opens with no guiders preselected.
            val popupGuiderSelector: PopupGuiderSelector = PopupGuiderSelector.newInstance(null, true)
            popupGuiderSelector.setOnGuiderSelectedListener {
                // In batch mode an empty selection changes nothing, whereas showPop writes null
                // for an empty selection.
                if (ListUtil.isNotEmpty(it)) {
                    val converterToSaleSdkGuiderActivityRedemption =
                        SaleGuiderUtil.buildSaleGuidersWithoutCommission(it)
                    // One JSON string is built and the same string is written into every item of
                    // every group.
                    val saleGuidersString = JsonUtil.getGson().toJson(converterToSaleSdkGuiderActivityRedemption)
                    if (groupOrderItemMap != null && groupOrderItemMap!!.isNotEmpty()) {
                        groupOrderItemMap!!.values.forEach { groupOrderItem ->
                            groupOrderItem.forEach { evvoVelGroupOrderItem ->
                                evvoVelGroupOrderItem.pendingOrderItem?.apply {
                                    guiders = saleGuidersString
                                } ?: evvoVelGroupOrderItem.combPendingOrderItems!!.forEach {
                                    it.guiders = saleGuidersString
                                }
                            }
                        }
                        orderDetailAdapter.notifyDataSetChanged()
                    }
                }
            }
            (activity as BaseActivity?)?.addFragment(popupGuiderSelector)
        }
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * The adapter calls this through a function reference with the tapped row's group and child
     * positions and the uid of the guider it shows.
     */
    private fun childClickListener(groupPosition: Int, childPosition: Int, guiderUId: Long) {
        showPop(groupPosition, childPosition, guiderUId)
    }

    private fun showPop(groupPosition: Int, childPosition: Int, guiderUid: Long) {
        // The preselection holds each cached guider in RamStatic.guiders whose uid matches; it
        // stays empty if none match.
        val oldSelectedGuiders: ArrayList<SdkGuider> = ArrayList(1)
        if (RamStatic.guiders.isNotEmpty()) {
            RamStatic.guiders.forEach {
                if (it.uid == guiderUid) {
                    oldSelectedGuiders.add(it)
                }
            }
        }
        val popupGuiderSelector: PopupGuiderSelector = PopupGuiderSelector.newInstance(oldSelectedGuiders, true)
        popupGuiderSelector.setOnGuiderSelectedListener {
            // This stays null when nothing is selected, so confirming an empty selection clears
            // the item's guiders.
            var guiderrData4Db: String? = null
            if (ListUtil.isNotEmpty(it)) {
                val converterToSaleSdkGuiderActivityRedemption =
                    SaleGuiderUtil.buildSaleGuidersWithoutCommission(it)
                guiderrData4Db = JsonUtil.getGson().toJson(converterToSaleSdkGuiderActivityRedemption)
            }
            if (groupOrderItemMap != null && groupOrderItemMap!!.isNotEmpty()) {
                // keys.elementAt follows the LinkedHashMap insertion order; for example,
                // groupPosition 1 picks the second key inserted.
                val key = groupOrderItemMap!!.keys.elementAt(groupPosition)
                val evvoVelGroupOrderItem = groupOrderItemMap!!.getValue(key)[childPosition]
                evvoVelGroupOrderItem.pendingOrderItem?.apply {
                    guiders = guiderrData4Db
                } ?: evvoVelGroupOrderItem.combPendingOrderItems!!.forEach {
                    it.guiders = guiderrData4Db
                }
                // The item was already changed in place, so this writes the same reference back
                // into its list.
                groupOrderItemMap!!.getValue(key).set(childPosition, evvoVelGroupOrderItem)
                orderDetailAdapter.notifyDataSetChanged()
            }
        }
        (activity as BaseActivity?)?.addFragment(popupGuiderSelector)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
