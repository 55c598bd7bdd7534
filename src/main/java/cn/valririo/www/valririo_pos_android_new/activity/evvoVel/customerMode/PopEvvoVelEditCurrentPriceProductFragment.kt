/*
 * Lists the cart's grouped products through the adapter and shows the total quantity and payable
 * amount from the shared selling data in RamStatic. It registers on the bus when the view is
 * created and redraws on RefreshEvent type 19, only while the binding exists. Close goes back.
 * Confirm goes back only when DeviceModeUtil.isAuthPassed returns true, and otherwise shows the
 * price error. ClickGuard drops quick repeated taps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.cart.popup.DeviceModeUtil
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelPopCustomerOrderingEditCurrentPriceAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopFragmentEvvovelEditCurrentPriceProductBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Staff enter the prices of the current-price products in the cart before the customer orders.
 */
class PopEvvoVelEditCurrentPriceProductFragment : BaseFragment(), View.OnClickListener {

    private var _binding: PopFragmentEvvovelEditCurrentPriceProductBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws outside that window.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: EvvoVelPopCustomerOrderingEditCurrentPriceAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopFragmentEvvovelEditCurrentPriceProductBinding.inflate(inflater, container, false)
        // Registered together with the view, so refresh events arrive while it is shown.
        registerBus()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeImage.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        binding.productRecyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = EvvoVelPopCustomerOrderingEditCurrentPriceAdapter(activity as BaseActivity)
        binding.productRecyclerView.adapter = adapter
        refreshProducts()
    }

    private fun refreshProducts() {
        // The adapter gets a copy of groupProducts, so later cart changes reach it only on the
        // next refresh.
        adapter.setDataList(ArrayList(RamStatic.sellingMrg.groupProducts))
        adapter.notifyDataSetChanged()
        // Sums qty over sellingData.products rather than the grouped list: 2 and 1.5 give 3.5.
        var qty = BigDecimal.ZERO
        for (product in RamStatic.sellingMrg.sellingData.products) {
            qty = qty.add(product.qty)
        }
        binding.totalQtyText.text = getString(R.string.self_all_num, DecimalUtil.formatDefault(qty))
        // The cart's payable amount from calcPayableAmount, prefixed with the currency symbol.
        binding.totalAmountText.text = CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(RamStatic.sellingMrg.calcPayableAmount())
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 19) {
            // Runs on the UI thread, and the null check skips the redraw once the view has been
            // destroyed.
            activity?.runOnUiThread { if (_binding != null) refreshProducts() }
        }
    }

    override fun onClick(v: View?) {
        // Taps that come too quickly after the last one are ignored.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.close_iv -> activity?.onBackPressed()
            R.id.confirm_btn -> {
                // Every current-price product needs its price before the order can go on.
                if (DeviceModeUtil.isAuthPassed()) {
                    activity?.onBackPressed()
                } else {
                    showToastRes(R.string.input_price_error)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment keeps no reference to the destroyed views.
        _binding = null
    }

    companion object {
        fun newInstance() = PopEvvoVelEditCurrentPriceProductFragment()
    }
}
