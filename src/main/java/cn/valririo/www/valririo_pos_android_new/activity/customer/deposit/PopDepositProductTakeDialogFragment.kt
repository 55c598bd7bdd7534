/*
 * Shows a non-cancelable dialog listing a customer's deposited products so that some can be picked
 * for taking. onCreateDialog must inflate the root view and read both lists from the arguments
 * before initViews runs, because the adapter and click handlers rely on them. Tapping a row
 * toggles that deposit in the selected list and redraws the list. OK only dismisses once at least
 * one item is selected, and it reports completion to the listener with a null result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import cn.valririo.www.mo.SdkCustomerProductDeposit
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopDepositProductTakeDialogFragment : BaseDialogFragment(), View.OnClickListener {
    private var depositProductList: ArrayList<SdkCustomerProductDeposit>? = null
    private var selectedProductList: ArrayList<SdkCustomerProductDeposit>? = null
    private lateinit var rootView: View
    private val viewCache = mutableMapOf<Int, View>()
    private fun initViews() {
        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        // The adapter wraps depositProductList directly, so list positions match the indices used
        // in the item click handler below.
        val adapter = object : CommonAdapter<SdkCustomerProductDeposit>(
            this.requireContext(),
            this.depositProductList,
            R.layout.adapter_pop_deposit_product_take
        ) {
            override fun convert(
                helper: ViewHolder?,
                item: SdkCustomerProductDeposit?,
                position: Int
            ) {
                helper?.setText(
                    R.id.product_name_tv,
                    (item?.sdkProduct?.name ?: getString(R.string.not_this_product))
                )
                helper?.setText(
                    R.id.remain_tv,
                    AmountUtils.formatDefault(item?.quantity)
                )
                // The activated state marks selection. It depends on equality in contains, and a
                // null selected list shows nothing as selected.
                helper?.setActivated(R.id.root_ll, selectedProductList?.contains(item) ?: false)
                // INVISIBLE keeps the icon's space, so rows without a product stay aligned but
                // offer no selection mark. The click handler also ignores them.
                if (item?.sdkProduct == null) {
                    helper?.setVisible(R.id.select_iv, View.INVISIBLE)
                } else {
                    helper?.setVisible(R.id.select_iv, View.VISIBLE)
                }
            }
        }
        rootView.findViewById<ListView>(ViewIds.product_lv).adapter = adapter
        rootView.findViewById<ListView>(ViewIds.product_lv).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val select = depositProductList!![position]
                if (select.sdkProduct != null) {
                    // Toggle: a second tap on a selected deposit removes it, so the same item is
                    // never added twice through this handler.
                    if (selectedProductList?.contains(select) ?: false) {
                        selectedProductList?.remove(select)
                    } else {
                        selectedProductList?.add(select)
                    }
                    // Re-runs convert for every visible row so the activated state matches the
                    // updated selection.
                    adapter.notifyDataSetChanged()
                }
            }
    }

    override fun onClick(view: View?) {
        // Rapid repeat taps are dropped, which prevents a double dismiss or a duplicate listener
        // call.
        if (ClickGuard.isFastClick()) return
        when (view?.id) {
            R.id.close_ib,
            R.id.cancel_btn -> {
                dismissAllowingStateLoss()
            }

            R.id.ok_btn -> {
                // A null selected list counts as empty, so the dialog stays open and asks for a
                // selection.
                if ((selectedProductList?.size ?: 0) > 0) {
                    listener?.onResult(null)
                    dismissAllowingStateLoss()
                } else {
                    showToastRes(R.string.select_product_first)
                }
            }

            else -> {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // It is inflated with no parent because the view becomes the dialog's content directly
        // below.
        rootView = (requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_fragment_deposit_product_take, null)
        this.depositProductList =
            arguments?.getSerializable("deposit_product_list") as ArrayList<SdkCustomerProductDeposit>?
        this.selectedProductList =
            arguments?.getSerializable("select_deposit_product_list") as ArrayList<SdkCustomerProductDeposit>?
        initViews()
        dialog.setContentView(rootView)
        // Together with the key listener, this prevents the dialog from being dismissed by outside
        // taps or the back key.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog only closes through its buttons
        dialog.setOnKeyListener { di, i, _ -> i == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window!!
        // Width comes from a dimension resource; the height matches the parent.
        window.setLayout(getDimenPixelSize(R.dimen.pop_product_search_dialog_width), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        /**
         * The argument keys must match the ones read in onCreateDialog, or both lists arrive as
         * null.
         */
        fun newInstance(
            allDepositProductList: ArrayList<SdkCustomerProductDeposit>,
            selectDepositProductList: ArrayList<SdkCustomerProductDeposit>
        ): PopDepositProductTakeDialogFragment {
            val args = Bundle()
            args.putSerializable("deposit_product_list", allDepositProductList)
            args.putSerializable("select_deposit_product_list", selectDepositProductList)
            val fragment = PopDepositProductTakeDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
