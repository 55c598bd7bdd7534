/*
 * Shows a fragment for changing the guiders on a list of GroupProduct, shown in a RecyclerView
 * through EvvoVelOrderModifyGuideAdapter2. Tapping a row opens a PopupGuiderSelector preselected
 * with that row's current guiders. The batch button opens one with none preselected and applies
 * the choice to every product. The selected list is assigned as-is to sdkGuiders, on mainProduct
 * when it exists and otherwise on each nested product. OK returns the edited list under
 * "argu_data" with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelOrderModifyGuideAdapter2
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.util.concurrent.CopyOnWriteArrayList

class PopEvvoVelModifyGuideFragment2 : BaseFragment() {
    companion object {
        /**
         * This lives in the companion, so all instances share it, and each onViewCreated
         * overwrites it.
         */
        lateinit var orderDetailAdapter: EvvoVelOrderModifyGuideAdapter2
        fun newInstance(
            groupProductLis: CopyOnWriteArrayList<GroupProduct>,
        ): PopEvvoVelModifyGuideFragment2 {
            val fragment = PopEvvoVelModifyGuideFragment2()
            val bundle = Bundle()
            bundle.putSerializable("argu_data", groupProductLis)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The getter is public and the setter private; the empty default is replaced by the argument
     * list in onViewCreated.
     */
    var groupProducts: CopyOnWriteArrayList<GroupProduct> = CopyOnWriteArrayList()
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_evvovel_modify_guder2, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! requires that a list was supplied, so the fragment must be created through
        // newInstance.
        groupProducts = (arguments?.getSerializable("argu_data") as CopyOnWriteArrayList<GroupProduct>?)!!
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(ViewIds.modify_guider_els2).layoutManager = linearLayoutManager
        orderDetailAdapter = EvvoVelOrderModifyGuideAdapter2()
        requireView().findViewById<RecyclerView>(ViewIds.modify_guider_els2).adapter = orderDetailAdapter
        // The adapter's position is used directly as an index into groupProducts, the list handed
        // to setData below.
        orderDetailAdapter.setOnItemActionListener { adapter, view, position ->
            val groupProduct = groupProducts[position]
            showPop(position, groupProduct)
        }
        orderDetailAdapter.setData(groupProducts)
        orderDetailAdapter.notifyDataSetChanged()
        requireView().findViewById<AppCompatButton>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setOnClickListener {
            activity?.onBackPressed()
            val intent = Intent()
            intent.putExtra("argu_data", groupProducts)
            dispatchActivityResult(Activity.RESULT_OK, intent)
        }
        requireView().findViewById<AppCompatButton>(ViewIds.batch_modify_btn).setOnClickListener {
            val popupGuiderSelector: PopupGuiderSelector = PopupGuiderSelector.newInstance(null, true)
            popupGuiderSelector.setOnGuiderSelectedListener {
                // An empty batch selection leaves every product unchanged.
                if (ListUtil.isNotEmpty(it)) {
                    if (groupProducts.isNotEmpty()) {
                        groupProducts.forEach { groupProduct ->
                            groupProduct.mainProduct?.apply {
                                sdkGuiders = it
                            } ?: groupProduct.groupProducts?.forEach { product ->
                                product.sdkGuiders = it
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

    private fun showPop(position: Int, groupProduct: GroupProduct) {
        // The preselection comes from mainProduct, otherwise from the first nested product; it is
        // null when the nested list is null or empty.
        val sdkGuiders = if (groupProduct.mainProduct != null) {
            groupProduct.mainProduct.sdkGuiders
        } else groupProduct.groupProducts?.let {
            if (it.isNotEmpty()) {
                groupProduct.groupProducts[0].sdkGuiders
            } else {
                null
            }
        }
        val popupGuiderSelector: PopupGuiderSelector = PopupGuiderSelector.newInstance(sdkGuiders, true)
        // Unlike the batch path, there is no emptiness check, so an empty selection is assigned
        // too.
        popupGuiderSelector.setOnGuiderSelectedListener {
            if (groupProducts.isNotEmpty()) {
                // The update is skipped if the tapped position is no longer inside groupProducts.
                if (groupProducts.size > position) {
                    val groupProduct = groupProducts[position]
                    groupProduct.mainProduct?.apply {
                        this.sdkGuiders = it
                    } ?: groupProduct.groupProducts?.forEach { product ->
                        product.sdkGuiders = it
                    }
                    orderDetailAdapter.notifyDataSetChanged()
                }
            }
        }
        (activity as BaseActivity?)?.addFragment(popupGuiderSelector)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
