/*
 * Builds its views in code: the deposit list, a button that opens the product search with type 2,
 * the replacement list, a totals line and a confirm button. Deposits come from the arguments at
 * first, and from queryCustomerDeposit after each submit. Replacement products arrive on the bus
 * as SearchEvent. Every change goes through refreshViews, which recomputes both totals and
 * rebuilds both list adapters. Both submit paths end in reloadFragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.adapter.CustomerNavigator
import app.config.DeviceUtil
import app.db.ProductDao
import app.deposit.DepositReplaceHelper.startPayment
import app.deposit.DepositReplaceHelper.submitReplace
import app.jalsazo.CustomerApi
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkCustomerProductDeposit
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.SearchEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Exchange of deposited goods: the deposits tapped here are taken out whole and the products
 * added through the search (deposit type 2) go out in their place. An equal value is submitted
 * at once; a difference is settled on the pay screen first and submitted with its payments.
 */
class CustomerDepositReplaceFragment : BaseFragment() {

    var selectedCustomer: SdkCustomer? = null
    /**
     * Sum of sellPrice × takeQty over selectedDeposits, recomputed by refreshViews.
     */
    var depositTotalAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Sum of sellPrice × qty over replaceProducts, recomputed by refreshViews.
     */
    var replaceTotalAmount: BigDecimal = BigDecimal.ZERO
    private val deposits = ArrayList<SdkCustomerProductDeposit>()
    /**
     * Holds the same objects as deposits and is matched with remove and contains, that is, by
     * equals.
     */
    private val selectedDeposits = ArrayList<SdkCustomerProductDeposit>()
    private val replaceProducts = ArrayList<Product>()
    private lateinit var depositLv: ListView
    private lateinit var replaceLv: ListView
    private lateinit var totalTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the argument is missing; newInstance puts both keys that are read
        // here.
        selectedCustomer = requireArguments().getSerializable("sdkCustomer") as SdkCustomer
        deposits.clear()
        deposits.addAll(requireArguments().getSerializable("deposits") as ArrayList<SdkCustomerProductDeposit>)
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val backTv = TextView(context)
        backTv.setText(R.string.back)
        backTv.setOnClickListener { requireActivity().onBackPressed() }
        root.addView(backTv)
        depositLv = ListView(context)
        // The click position indexes deposits directly, which holds because refreshViews builds
        // the rows from deposits in the same order.
        depositLv.setOnItemClickListener { _, _, position, _ -> toggleDeposit(deposits[position]) }
        root.addView(depositLv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val addBtn = Button(context)
        addBtn.setText(R.string.customer_deposit_replace_product)
        // Type 2 marks searches started here; onSearchEvent ignores results of any other type.
        addBtn.setOnClickListener { CustomerNavigator.showSearch(activity as BaseActivity, 2) }
        root.addView(addBtn)
        replaceLv = ListView(context)
        replaceLv.setOnItemClickListener { _, _, position, _ ->
            replaceProducts.removeAt(position)
            refreshViews()
        }
        root.addView(replaceLv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        totalTv = TextView(context)
        root.addView(totalTv)
        val okBtn = Button(context)
        okBtn.setText(R.string.customer_deposit_replace)
        okBtn.setOnClickListener { confirmReplace() }
        root.addView(okBtn)
        rootView = root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here so the @Subscribe methods below receive search, payment and HTTP events.
        registerBus()
        refreshViews()
    }

    /** A tapped deposit is taken out whole; tapping it again leaves it in the deposit. */
    private fun toggleDeposit(deposit: SdkCustomerProductDeposit) {
        // remove returns false when the deposit was not selected, so a single call both unselects
        // and detects a new pick. A deposit holding 3 gets takeQty 3.
        if (!selectedDeposits.remove(deposit)) {
            deposit.takeQty = deposit.quantity
            selectedDeposits.add(deposit)
        }
        refreshViews()
    }

    @Subscribe
    fun onSearchEvent(event: SearchEvent) {
        // Results of other searches, and events that carry no product, are ignored.
        if (event.type == 2 && event.product != null) {
            replaceProducts.add(event.product)
            refreshViews()
        }
    }

    /** Puts product in the place of the replacement product at position. */
    fun replaceProduct(product: Product, position: Int) {
        // Throws if position is outside replaceProducts.
        replaceProducts[position] = product
        refreshViews()
    }

    /** Drops the selections and loads the customer's deposits again. */
    fun reloadFragment() {
        selectedDeposits.clear()
        replaceProducts.clear()
        refreshViews()
        // The same tag string is matched in onHttpRespond, so only this query's reply reloads the
        // deposits.
        val depositTag = tag + "queryDeposit"
        CustomerApi.queryCustomerDeposit(selectedCustomer!!.uid, depositTag)
        addHandlerTag(depositTag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (data.tag == tag + "queryDeposit" && data.isSuccess) {
            deposits.clear()
            // As on the deposit screen: emptied deposits are left out and each row gets its local product.
            (data.result as? Array<SdkCustomerProductDeposit>)?.filter { it.quantity.signum() > 0 }?.forEach {
                it.sdkProduct = ProductDao.getInstance().searchOne("uid=?", arrayOf(it.productUid.toString()))
                deposits.add(it)
            }
            refreshViews()
        }
    }

    private fun confirmReplace() {
        // Nothing is sent unless both sides have at least one entry.
        if (selectedDeposits.isEmpty() || replaceProducts.isEmpty()) {
            showToastRes(R.string.input_first)
            return
        }
        // Positive when the replacements cost more. Replacements 50 against deposits 30 gives 20;
        // replacements 30 against deposits 50 gives -20. signum treats 0 and 0.00 alike, where
        // equals would not.
        val difference = replaceTotalAmount.subtract(depositTotalAmount)
        if (difference.signum() == 0) {
            // With equal values no payments are passed, and the lambda reloads the fragment.
            submitReplace(selectedDeposits, replaceProducts, null) { reloadFragment() }
        } else {
            startPayment(difference)
        }
    }

    /** The pay screen opened by startPayment reports the difference paid here. */
    @Subscribe
    fun onPrepayEvent(event: PrepayEvent) {
        // A PrepayEvent is dropped if either list is empty, for example after reloadFragment has
        // cleared them.
        if (selectedDeposits.isNotEmpty() && replaceProducts.isNotEmpty()) {
            submitReplace(selectedDeposits, replaceProducts, event.sdkTicketPayments) { reloadFragment() }
        }
    }

    private fun refreshViews() {
        depositTotalAmount = BigDecimal.ZERO
        for (deposit in selectedDeposits) {
            // Priced at the product's sellPrice: a price of 10 with takeQty 3 adds 30.
            depositTotalAmount = depositTotalAmount.add(deposit.sdkProduct.sellPrice.multiply(deposit.takeQty))
        }
        replaceTotalAmount = BigDecimal.ZERO
        for (product in replaceProducts) {
            replaceTotalAmount = replaceTotalAmount.add(product.sdkProduct.sellPrice.multiply(product.qty))
        }
        // A tick marks selected deposits; the count shown is the full deposited quantity, not
        // takeQty.
        val depositRows = deposits.map { (if (selectedDeposits.contains(it)) "\u2713 " else "") + it.sdkProduct.name + " x" + AmountUtils.formatDefault(it.quantity) }
        depositLv.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, depositRows)
        val replaceRows = replaceProducts.map { it.sdkProduct.name + " x" + AmountUtils.formatDefault(it.qty) }
        replaceLv.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, replaceRows)
        // Shows the deposit total, then the replacement total, each prefixed with the currency
        // symbol.
        totalTv.text = DeviceUtil.currencySymbol + AmountUtils.formatDefault(depositTotalAmount) + " / " + DeviceUtil.currencySymbol + AmountUtils.formatDefault(replaceTotalAmount)
    }

    companion object {
        /**
         * Both objects are stored as Serializable under the keys that onCreateView reads.
         */
        fun newInstance(sdkCustomer: SdkCustomer, deposits: ArrayList<SdkCustomerProductDeposit>): CustomerDepositReplaceFragment {
            return CustomerDepositReplaceFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("sdkCustomer", sdkCustomer)
                    putSerializable("deposits", deposits)
                }
            }
        }
    }
}
