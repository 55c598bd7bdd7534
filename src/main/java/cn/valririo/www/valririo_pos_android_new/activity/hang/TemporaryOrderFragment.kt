/*
 * Shows one held receipt's products with buttons to delete it or to take it back into the current
 * sale. The receipt comes from the arguments or from setReceipt, and refreshList updates the
 * adapter and button states from it. Delete removes the receipt and its items from the database
 * and then asks the listener whether it dealt with the removal. Take-order resets the selling
 * session, deletes the stored receipt and loads its products into selling. It then finishes the
 * activity with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import config.AppSettings as AppContext
import app.config.RamStatic
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentTemporaryOrderGetBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.db.HangReceiptDao
import app.config.DeviceUtil

class TemporaryOrderFragment : BaseFragment() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var dataChangeListener: HangGetFragment.HangListener? = null
    private var hangReceipt: HangReceipt? = null
    private var _binding: FragmentTemporaryOrderGetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that window throws.
     */
    private val binding: FragmentTemporaryOrderGetBinding get() = _binding!!

    companion object {

        fun newInstance(hangReceipt: HangReceipt) = TemporaryOrderFragment().apply {
            arguments = Bundle().apply {
                putSerializable("hangReceipt", hangReceipt)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTemporaryOrderGetBinding.inflate(inflater, container, false)
        rootView = binding.root
        // The safe cast turns a missing or wrong-typed argument into null, which refreshList shows
        // as an empty list with both buttons disabled.
        hangReceipt = arguments?.getSerializable("hangReceipt") as? HangReceipt
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The price and subtotal column headings include the device currency symbol.
        val symbol = DeviceUtil.currencySymbol
        binding.priceTv.text = getString(R.string.price_with_unit, symbol)
        binding.subtotalTv.text = getString(R.string.subtotal_with_unit, symbol)
        refreshList()
        binding.deleteBtn.setOnClickListener { v: View -> onDeleteClick(v) }
        binding.takeOrderBtn.setOnClickListener { v: View -> onTakeOrderClick(v) }
    }

    private fun onDeleteClick(v: View) {
        // The database delete happens before the listener is consulted.
        HangReceiptDao.getInstance().deleteWithItems(hangReceipt)
        // Only a false answer makes this fragment clear its receipt and show the empty state. A
        // true answer, or no listener at all (the elvis yields true), leaves the display as it is.
        if (!(dataChangeListener?.onRemoveHang(hangReceipt) ?: true)) {
            hangReceipt = null
            refreshList()
        }
    }

    private fun onTakeOrderClick(v: View) {
        // The order matters: the current sale is reset first, then the stored receipt is deleted,
        // then its products are added. The fragment tag is prefixed to the reason string.
        RamStatic.session.resetSelling(false, this.tag + " 暂存取单")
        HangReceiptDao.getInstance().deleteWithItems(hangReceipt)
        // Requires a non-null receipt; refreshList disables this button whenever the receipt is
        // null.
        RamStatic.session.addProductsToSelling(hangReceipt!!.products)
        activity?.run {
            // Signals the caller that an order was taken before the activity closes.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Has three outcomes. No receipt clears the list and disables both buttons. A receipt without
     * products shows an empty list but keeps the buttons enabled, and a receipt with products gets
     * a fresh adapter.
     */
    private fun refreshList() {
        if (hangReceipt == null) {
            binding.productList.setAdapter(null as ListAdapter?)
            binding.deleteBtn.setEnabled(false)
            binding.takeOrderBtn.setEnabled(false
            )
        } else {
            binding.deleteBtn.setEnabled(true)
            binding.takeOrderBtn.setEnabled(true
            )
            val products = hangReceipt?.getProducts()
            if (products.isNullOrEmpty()) {
                binding.productList.setAdapter(null as ListAdapter?)
            } else {
                binding.productList.setAdapter(TemporaryOrderAdapter(products, activity))
            }
        }
    }

    /**
     * Calls refreshList, which uses the binding, so this is only valid while the view exists.
     */
    fun setReceipt(selectHangReceipt: HangReceipt?) {
        hangReceipt = selectHangReceipt
        refreshList()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A null listener means a delete never triggers the local clear in onDeleteClick.
     */
    fun setDataChangeListener(dataChangeListener: HangGetFragment.HangListener?) {
        this.dataChangeListener = dataChangeListener
    }
}
