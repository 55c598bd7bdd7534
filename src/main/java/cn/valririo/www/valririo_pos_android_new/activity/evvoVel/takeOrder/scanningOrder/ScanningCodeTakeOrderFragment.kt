/*
 * Looks up a typed coupon code through a CouponScanner and turns the coupons it returns into cart
 * items for the table. The main panel and a quantity panel share one frame, and only one of them
 * is visible at a time. showCouponAmountSelect switches to the quantity panel, whose callback
 * leads either to addComboGroup for a combo or to applySelectedCoupon for a product. Product
 * coupons are used one after another through useNextCoupon and onCouponAdded, and pendingProduct
 * is held back until the queue is empty. The confirm button submits the whole selling data as a
 * pending order and closes the screen only when the submit succeeds.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import api.CouponApi
import app.config.RamStatic
import app.db.PromotionComboDao
import app.db.PromotionComboGroupDao
import app.order2.CouponScanner
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.jalsaLio.CouponAndSuitableProduct
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutScanningCodeOrderBinding
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutScanningOrderProductInfoBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import scan.order.ScanQtyClickListener
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Scan-code ordering for one table: each scanned coupon code adds the product or combo it is
 * good for (as many as the coupons picked), and confirm hangs the order on the table.
 */
class ScanningCodeTakeOrderFragment : BaseFragment(), View.OnClickListener {

    private var table: SdkRestaurantTable? = null
    private lateinit var orderBinding: LayoutScanningCodeOrderBinding
    private lateinit var productBinding: LayoutScanningOrderProductInfoBinding
    private val checkoutHelper by lazy(DefaultScanningStateFactory)

    /** True from a code lookup until its coupons are picked or dropped. */
    val couponLoading = AtomicBoolean(false)
    /**
     * Coupons of the last lookup; their count is the maximum quantity offered and, for a product,
     * the quantity that is added.
     */
    var suitableCoupons: List<CouponAndSuitableProduct>? = null
    /**
     * Set by selectSuitableCoupon and then moved along by useNextCoupon, so while coupons are
     * being used it is the coupon currently in use.
     */
    var selectedCoupon: CouponAndSuitableProduct? = null
    /** Promotion coupons of the coupon being used; added to the sale once the use succeeds. */
    val pendingCoupons: MutableList<SdkPromotionCoupon> = ArrayList()
    /** Product of the picked coupons; goes into the sale once the last use succeeds. */
    private var pendingProduct: Product? = null
    /** Picked coupons still to be used after the one being used. */
    private val couponsToUse = ArrayList<CouponAndSuitableProduct>()

    /**
     * Each end of a lookup (coupons ready, a detail, or a message) hides the loader; after coupons
     * are ready, couponLoading stays true until the picker reaches a result.
     */
    private val couponScanner = object : CouponScanner() {
        override fun onCouponsReady(couponAndSuitableProducts: List<CouponAndSuitableProduct>) {
            hideLoading()
            // A copy is passed on, so later changes to the scanner's list do not reach
            // suitableCoupons.
            showCouponAmountSelect(ArrayList(couponAndSuitableProducts))
        }

        override fun onSuitableDetail(code: String, thirdCouponSuitableDetail: ThirdCouponSuitableDetail) {
            // Only type-2 scans report a third-party detail; this screen scans type 3.
            hideLoading()
            couponLoading.set(false)
        }

        override fun beginLoading() {
            couponLoading.set(true)
            showLoading()
        }

        override fun showMessage(msg: String?) {
            hideLoading()
            couponLoading.set(false)
            this@ScanningCodeTakeOrderFragment.showToast(msg ?: "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        // Both layouts are inflated into the same FrameLayout and overlap; their visibility
        // decides which one is seen.
        orderBinding = LayoutScanningCodeOrderBinding.inflate(inflater, frame, true)
        productBinding = LayoutScanningOrderProductInfoBinding.inflate(inflater, frame, true)
        rootView = frame
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        table = arguments?.getSerializable(ARG_TABLE) as? SdkRestaurantTable
        orderBinding.checkBtn.setOnClickListener(this)
        orderBinding.confirmBtn.setOnClickListener(this)
        orderBinding.orderCouponClearIb.setOnClickListener(this)
        // The screen starts on the main panel and shows the current cart lines.
        showMainPanel()
        refreshOrderDetail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.check_btn -> {
                val code = orderBinding.orderCouponEt.text.toString().trim()
                // An empty code is ignored, and so is a click while a lookup is running or its
                // coupons are still waiting to be picked.
                if (code.isNotEmpty() && !couponLoading.get()) {
                    couponScanner.scanCoupon(0, code, 3)
                }
            }

            R.id.order_coupon_clear_ib -> orderBinding.orderCouponEt.setText("")

            R.id.confirm_btn -> {
                // A fresh id is generated for the order, and one for the table status when the
                // table has none; only a true result reports RESULT_FIRST_USER and leaves,
                // otherwise the screen stays open for another try.
                if (checkoutHelper.submitSellingDataAsPendingOrder(AmountUtils.generateLongId(), table?.tableStatus?.uid ?: AmountUtils.generateLongId())) {
                    dispatchActivityResult(Activity.RESULT_FIRST_USER, null)
                    activity?.onBackPressed()
                }
            }
        }
    }

    /** Offers the picked coupons' product or combo with a quantity of at most one per coupon. */
    private fun showCouponAmountSelect(coupons: List<CouponAndSuitableProduct>) {
        // With no coupons, the lookup ends with nothing offered and the flag is cleared so that a
        // new code can be checked.
        if (coupons.isEmpty()) {
            couponLoading.set(false)
            return
        }
        suitableCoupons = coupons
        val first = coupons[0]
        // The quantity offered is the coupon count: three coupons for the same item allow up to
        // three.
        val maxQty = BigDecimal(coupons.size)
        val sdkProduct = first.sdkProduct
        // The first coupon decides the kind, and a product wins over a combo group.
        if (sdkProduct != null) {
            showQtyPanel(false, sdkProduct.name, sdkProduct.barcode, maxQty, CouponSelectCallback(this, coupons))
            return
        }
        val group = first.promotionComboGroup?.let {
            // The combo group is looked up again in the local database by uid; a coupon without a
            // group and a missing stored row both end with a toast.
            PromotionComboGroupDao.getInstance().queryComboList("uid=?", arrayOf("" + it.uid)).firstOrNull()
        }
        if (group == null) {
            couponLoading.set(false)
            showToastRes(R.string.combo_product_not_exist)
            return
        }
        showQtyPanel(true, group.comboName, group.defaultImagePath, maxQty, CouponComboGroupCallback(this, group))
    }

    private fun showQtyPanel(isCombo: Boolean, name: String, image: String?, maxQty: BigDecimal, listener: (BigDecimal) -> Unit) {
        ScanQtyClickListener(productBinding, isCombo, name, image, maxQty, listener).bindView()
        // Hides the main panel so that only the quantity panel takes input.
        orderBinding.root.visibility = View.GONE
        productBinding.root.visibility = View.VISIBLE
    }

    fun showMainPanel() {
        productBinding.root.visibility = View.GONE
        orderBinding.root.visibility = View.VISIBLE
    }

    fun resetCouponState() = showMainPanel()

    fun selectSuitableCoupon(coupon: CouponAndSuitableProduct) {
        selectedCoupon = coupon
    }

    fun refreshCouponViews() = applySelectedCoupon()

    fun applyComboGroup(group: SdkPromotionComboGroup, amount: BigDecimal) = addComboGroup(group, amount)

    /** Adds amount sets of the combo group, using as many of the picked coupons. */
    fun addComboGroup(group: SdkPromotionComboGroup, amount: BigDecimal) {
        // The flag is cleared first, so any result code leaves scanning open again.
        couponLoading.set(false)
        val combos = PromotionComboDao.getInstance().queryCombos("promotionComboGroupUid=?", arrayOf(group.uid.toString()))
        // Result code 0 means the combo was built and -2 that a product lacks stock (the toast
        // names it); any other code is shown as no combo selected.
        val (code, sdkProduct, products) = couponScanner.buildComboTriple(group, combos, amount)
        when (code) {
            0 -> {
                // toInt drops any fraction, so an amount of 2.5 attaches 2 coupons, taken from the
                // front of suitableCoupons.
                attachCoupons(amount.toInt())
                products!!.forEach { RamStatic.AppState.addProduct(it) }
                onCouponAdded()
            }
            -2 -> showToast(getString(R.string.products_stock_not_enough, sdkProduct!!.name))
            else -> showToastRes(R.string.combo_not_select)
        }
    }

    /** Uses each picked coupon in turn; their product, one per picked coupon, is added once all uses succeed. */
    fun applySelectedCoupon() {
        val coupon = selectedCoupon ?: return
        couponLoading.set(false)
        // The quantity equals the number of coupons found: three coupons make one product line of
        // quantity 3, and stock is checked for all of it before any coupon is used.
        val product = Product(coupon.sdkProduct, BigDecimal(suitableCoupons!!.size))
        if (!RamStatic.AppState.hasEnoughStock(product)) {
            showToast(getString(R.string.products_stock_not_enough, product.sdkProduct.name))
            return
        }
        pendingProduct = product
        couponsToUse.clear()
        // The queue gets every coupon found; suitableCoupons is not empty here, because
        // showCouponAmountSelect returns early on an empty list.
        couponsToUse.addAll(suitableCoupons!!)
        useNextCoupon()
    }

    /** Uses the next picked coupon once; its listener puts its code on the sale. */
    private fun useNextCoupon() {
        // removeAt(0) needs a non-empty queue; callers only come here right after filling it or
        // after checking isNotEmpty.
        val coupon = couponsToUse.removeAt(0)
        selectedCoupon = coupon
        val promotionCoupon = coupon.customerPromotionCoupon
        // pendingCoupons holds only the coupon in use and is replaced at each step.
        pendingCoupons.clear()
        pendingCoupons.add(promotionCoupon.promotionCoupon)
        showLoading()
        CouponApi.useCoupon(promotionCoupon.code, 3, coupon.sourceType, 1, null)
            .setSuccessListener(CouponUseResponseListener(promotionCoupon.code.lowercase(), promotionCoupon, this))
            .setErrorListener { error -> onCouponUseError(ApiRespondData.getVolleyErrorString(error)) }
    }

    /** A failed use drops the coupons still queued; the product goes in once per coupon already used. */
    fun onCouponUseError(message: String) {
        hideLoading()
        pendingProduct?.let {
            // Coupons used equals the quantity minus the failed coupon and those still queued.
            // With 3 coupons, if the first succeeds and the second fails with one left, 3 - (1 +
            // 1) = 1 product is added; a failure on the first coupon gives 0 and adds nothing.
            val used = it.qty.subtract(BigDecimal(couponsToUse.size + 1))
            if (used.signum() > 0) RamStatic.AppState.addProduct(Product(it.sdkProduct, used))
        }
        pendingProduct = null
        // Remaining coupons are dropped unused, and pendingProduct is cleared so that a later
        // onCouponAdded adds nothing.
        couponsToUse.clear()
        refreshOrderDetail()
        showToast(message)
    }

    /** Parameters of the coupon use, as CustomerApi.useCoupon sends them. */
    fun buildCouponParams(): Map<String, Any> {
        // selectedCoupon must be set before this is called; a sale without a customer sends
        // customerUid 0.
        val customer = RamStatic.AppState.sellingData.customer
        return hashMapOf(
            "customerUid" to (customer?.uid ?: 0L),
            "ticketUid" to RamStatic.AppState.ticketUid,
            "promotionCouponUid" to selectedCoupon!!.customerPromotionCoupon.promotionCouponUid
        )
    }

    fun onCouponAdded() {
        // While coupons remain queued, each success starts the next use and the product waits; the
        // last success adds it once, with its full quantity.
        if (couponsToUse.isNotEmpty()) return useNextCoupon()
        pendingProduct?.let { RamStatic.AppState.addProduct(it) }
        pendingProduct = null
        // Clearing the code field readies the screen for the next scan.
        orderBinding.orderCouponEt.setText("")
        showToastRes(R.string.added_cart)
        refreshOrderDetail()
    }

    private fun attachCoupons(count: Int) {
        val sellingData = RamStatic.AppState.sellingData
        // The list is created on first use so that coupons can be appended to it.
        if (sellingData.customerCoupons == null) {
            sellingData.customerCoupons = ArrayList()
        }
        // take(count) gives at most the coupons found: asking for 5 with 3 found attaches 3.
        suitableCoupons?.take(count)?.forEach { sellingData.customerCoupons!!.add(it.customerPromotionCoupon) }
    }

    private fun refreshOrderDetail() {
        orderBinding.orderDetailTv.text = RamStatic.AppState.sellingData.products.joinToString("\n") {
            // stripTrailingZeros keeps quantities short, so 2.000 shows as x2 and 1.50 as x1.5; an
            // empty cart leaves the text empty.
            it.sdkProduct.name + " x" + it.qty.stripTrailingZeros().toPlainString()
        }
    }

    companion object {
        private const val ARG_TABLE = "argu_table"

        /**
         * The table travels in the arguments bundle and is read back in onViewCreated; without it,
         * table stays null and confirm generates a table status uid.
         */
        fun newInstance(table: SdkRestaurantTable): ScanningCodeTakeOrderFragment {
            val fragment = ScanningCodeTakeOrderFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_TABLE, table)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(table: SdkRestaurantTable) = newInstance(table)
    }
}
