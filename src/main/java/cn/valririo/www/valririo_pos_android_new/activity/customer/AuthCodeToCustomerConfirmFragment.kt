/*
 * Shows a customer's profile, available coupons and payable amount in a confirmation screen, then
 * reports the cashier's choice through an AuthCodeToCustomerResultEvent posted on the Otto bus.
 * onViewCreated reads the customer from RamStatic.session.sellingData, preloads coupons already
 * chosen for the sale into couponList, and requests the customer's attached info. When that
 * response arrives, the session's cards, coupons, pets, babies and privilege cards are stored and
 * the coupon list is built. Every tap that changes couponList triggers validateCoupons and a list
 * refresh. Totals are recomputed from the session whenever an AuthCodeToCustomerRefreshEvent
 * arrives.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.PopCustomerCouponDetail
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentAuthCodeToCustomerConfirmBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.vo.SdkCustomer
import app.config.DeviceUtil
import app.config.RamStatic
import com.squareup.otto.Subscribe
import app.net.ApiConfig
import app.jalsazo.CustomerApi
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * fromTag is copied into every result event so that the screen which opened this fragment can tell
 * its own result apart.
 */
class AuthCodeToCustomerConfirmFragment(private val fromTag: String) : BaseCouponSelectFragment() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6007 is the request code that onDetailClick starts the detail screen with, so both
        // places must use the same value. A coupon returned from there is added only if couponList
        // does not already contain it, which keeps duplicates out.
        if (requestCode == 6007 && resultCode == Activity.RESULT_OK && data != null) {
            val editCoupon = data.getSerializableExtra("customerPromotionCoupon") as CustomerPromotionCoupon
            if (!couponList.contains(editCoupon)) {
                couponList.add(editCoupon)
                adapter.notifyDataSetChanged()
                validateCoupons()
            }
        }
    }

    private var _binding: FragmentAuthCodeToCustomerConfirmBinding? = null
    /**
     * Throws a NullPointerException while _binding is null, so it must not be used before
     * onCreateView has run.
     */
    val b: FragmentAuthCodeToCustomerConfirmBinding get() = _binding!!

    /**
     * Holds the filtered coupons that the list adapter shows. couponList holds only the ones the
     * cashier has selected, and a row is highlighted when its coupon appears in both.
     */
    private var coupons: List<CustomerPromotionCoupon> = ArrayList()
    /**
     * Assigned only in refreshCouponListView, and only when coupons is non-empty. onActivityResult
     * and onItemClick call it, which is only reachable after a row has been shown.
     */
    private lateinit var adapter: CouponAdapter

    private fun bindListeners() {
        b.useBalanceCb.setOnClickListener { view -> onPayCheckToggle(view) }
        b.cancelLayout.setOnClickListener { view -> onCancelClick(view) }

        // Type 0 confirms the customer without paying. Every exit path clears pendingAuth first,
        // and the customer state is cleared when the sale has no customer.
        b.confirmBtn.setOnClickListener { view ->
            RamStatic.session.pendingAuth = false
            val postEvent = AuthCodeToCustomerResultEvent(fromTag)
            postEvent.type = 0

            val customerData = RamStatic.session.sellingData
            if (customerData.customer == null) {
                RamStatic.session.clearCustomerState()
            }
            BusProvider.getInstance().post(postEvent)
            requireActivity().onBackPressed()
        }

        // Type 1 confirms and pays. The payable amount is split between the stored balance and
        // online payment.
        b.confirmPayBtn.setOnClickListener { view ->
            RamStatic.session.pendingAuth = false
            val result = AuthCodeToCustomerResultEvent(fromTag)
            result.type = 1
            val customerData = RamStatic.session.sellingData
            val customer = customerData.customer
            val calcPayableAmount = RamStatic.session.calcPayableAmount()
            var money = customer.money
            // BigDecimal == uses equals, which also compares scale. So this early exit runs only
            // for an amount equal to ZERO in both value and scale, and then neither pay amount is
            // set.
            if (calcPayableAmount == BigDecimal.ZERO) {
                BusProvider.getInstance().post(result)
                requireActivity().onBackPressed()
                return@setOnClickListener
            }

            // Example: with 100 payable and a balance of 30 used, customerPayMoney is 30 and
            // onlinePayMoney is 70. With a balance of 150, customerPayMoney is 100 and
            // onlinePayMoney stays unset. If the balance checkbox is off or the balance is zero,
            // all 100 goes to onlinePayMoney.
            if (money > BigDecimal.ZERO && b.useBalanceCb.isActivated) {
                if (money >= calcPayableAmount) {
                    result.customerPayMoney = calcPayableAmount
                } else {
                    result.customerPayMoney = money
                    result.onlinePayMoney = calcPayableAmount.subtract(money)
                }
            } else {
                result.onlinePayMoney = calcPayableAmount
            }

            if (result.customerPayMoney != null && result.onlinePayMoney == null) {
                BusProvider.getInstance().post(result)
                requireActivity().onBackPressed()
            } else {
                BusProvider.getInstance().post(result)
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Validates the current selection. An empty selection instead clears the sale's chosen coupons
     * and posts SaleEvent type 2 so listeners can recompute the sale.
     */
    private fun validateCoupons() {
        if (couponList.isEmpty()) {
            // 如果之前有已选优惠券，也需要清空掉
            RamStatic.session.sellingData.customerCoupons = null
            val event = SaleEvent()
            event.setType(2)
            BusProvider.getInstance().post(event)
            return
        }

        showProgress(R.string.valid_coupon_ing)

        // Both lists are rebuilt on every call, so each run sees only the current selection.
        validCodes = ArrayList(couponList.size)
        selectDouyinCoupons = ArrayList(couponList.size)

        // Splits the selection by source: coupons that FormatUtil.isDouyinSourceType accepts are
        // validated one by one, and all other coupons are validated by code in a batch.
        couponList.forEach { coupon ->
            val code = coupon.code
            if (FormatUtil.isDouyinSourceType(coupon.sourceType)) {
                selectDouyinCoupons.add(coupon)
            } else {
                validCodes.add(code)
            }
        }

        // When any single-validated coupon is present, only the first one is checked in this call,
        // and the batch check is not started here.
        if (selectDouyinCoupons.isNotEmpty()) {
            validateCoupon(selectDouyinCoupons[0])
            return
        }

        if (validCodes.isNotEmpty()) {
            validateBatchCoupons(validCodes)
        }
    }

    /**
     * Seeds couponList with the sale's already selected coupons so that they show as selected when
     * the list appears.
     */
    private fun loadSelectedCoupons() {
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
            couponList.addAll(RamStatic.session.sellingData.customerCoupons!!)
        }
    }

    /**
     * The registered tag ends in "customerAttachedInfo", which is the substring onHttpResponse
     * matches to route the reply to applyAttachedInfo.
     */
    private fun requestAttachedInfo(customerUid: Long) {
        CustomerApi.queryAttachedInfoDefault(this.requestTag, customerUid)
        registerTag(this.requestTag + "customerAttachedInfo")
    }

    /**
     * Switches between the empty and filled list states. The count label is selected only when
     * coupons exist.
     */
    private fun refreshCouponListView() {
        if (ListUtil.isEmpty(coupons)) {
            b.couponLv.visibility = View.INVISIBLE
            b.couponEmptyView.visibility = View.VISIBLE
            b.couponLoadingView.visibility = View.GONE
            b.couponCountTv.isSelected = false
            b.couponCountTv.text = "(0)"
        } else {
            b.couponLv.visibility = View.VISIBLE
            b.couponEmptyView.visibility = View.INVISIBLE
            b.couponLoadingView.visibility = View.GONE
            b.couponCountTv.isSelected = true
            b.couponCountTv.text = "(" + coupons.size + ")"

            // Header and footer views are inflated and added on each call that has coupons, and
            // then a new adapter is set.
            val listHeaderView = layoutInflater.inflate(R.layout.list_header_space_8, b.couponLv, false)
            val listFooterView = layoutInflater.inflate(R.layout.list_footer_new, b.couponLv, false)
            b.couponLv.addHeaderView(listHeaderView)
            b.couponLv.addFooterView(listFooterView)

            adapter = CouponAdapter()
            b.couponLv.adapter = adapter

            refreshTotals()
        }
    }

    /**
     * Fills the customer header. The photo is loaded only when a photo path has text, otherwise
     * the default circle icon stays.
     */
    private fun bindCustomerInfo(customer: SdkCustomer) {
        b.customerIv.setDefaultImageResId(R.drawable.icon_customer_img_circle)
        val photo = customer.photoPath
        if (StringUtil2.hasText(photo)) {
            val photoUrl = ApiConfig.storeImgUrl + photo
            b.customerIv.setImageUrl(photoUrl, ManagerApp.getImageLoader())
        }
        b.customerNameTv.text = customer.name
        b.customerTelTv.text = customer.tel
        b.customerNumberTv.text = ResourceUtil.getStringRes(R.string.car_num_str) + customer.number

        val currency = DeviceUtil.currencySymbol
        b.balanceTv.text =
            currency + AmountUtils.formatDefault(customer.money)
        b.pointTv.text = AmountUtils.formatDefault(customer.point)
        // The category label falls back to the null_str resource when the customer has no category
        // or its name is empty.
        var categoryName = ResourceUtil.getStringRes(R.string.null_str)
        if (customer.sdkCustomerCategory != null) {
            if (!TextUtils.isEmpty(customer.sdkCustomerCategory.name)) {
                categoryName = customer.sdkCustomerCategory.name + "会员"
            }
        }
        b.customerCategoryTv.text = categoryName

        // The use-balance checkbox is shown and pre-activated only for a positive balance. An
        // inactive, invisible box means the pay handler sends the full amount online.
        b.useBalanceCb.visibility = if (customer.money > BigDecimal.ZERO) {
            b.useBalanceCb.isActivated = true
            View.VISIBLE
        } else {
            b.useBalanceCb.isActivated = false
            View.INVISIBLE
        }
    }

    /**
     * Copies the attached info into the session sale data. A null reply resets every related list
     * to empty instead of leaving values from an earlier customer.
     */
    private fun applyAttachedInfo(attachedInfo: CustomerAttachedInfo?) {
        attachedInfo?.let {
            val dbCards = attachedInfo.sdkShoppingCards
            // Shopping cards are sorted before storing. An empty card list is stored as null, not
            // as an empty list.
            if (ListUtil.isNotEmpty(dbCards)) {
                CustomerApi.sortShoppingCards(dbCards)
                RamStatic.session.sellingData.sdkShoppingCards = dbCards
            } else {
                RamStatic.session.sellingData.sdkShoppingCards = null
            }

            if (attachedInfo.customerCoupons != null) {
                RamStatic.session.sellingData.coupons = attachedInfo.customerCoupons
                FormatUtil.formatCoupons(RamStatic.session.sellingData.coupons)
            }

            if (attachedInfo.customerPets != null) {
                RamStatic.session.sellingData.pets = attachedInfo.customerPets
            }

            if (attachedInfo.customerBabies != null) {
                RamStatic.session.sellingData.babies = attachedInfo.customerBabies
            }
            RamStatic.session.sellingData.privilegeCardDtos = attachedInfo.privilegeCards
        } ?: run {
            RamStatic.session.sellingData.sdkShoppingCards = ArrayList()
            RamStatic.session.sellingData.coupons = ArrayList()
            RamStatic.session.sellingData.pets = ArrayList()
            RamStatic.session.sellingData.babies = ArrayList()
            RamStatic.session.sellingData.privilegeCardDtos = ArrayList()
        }

        // this.coupons is replaced only when the session holds coupons, otherwise it keeps its
        // previous value. filterValidCoupons receives a copy, so the session list is not passed in
        // directly.
        val coupons = RamStatic.session.sellingData.coupons
        if (ListUtil.isNotEmpty(coupons)) {
            this.coupons = CustomerApi.filterValidCoupons(ArrayList<CustomerCoupon>(coupons), ArrayList(), ArrayList())
        }

        refreshCouponListView()
    }

    private fun onPayCheckToggle(view: View) {
        b.useBalanceCb.isActivated = !b.useBalanceCb.isActivated
    }

    private fun onCancelClick(view: View) {
        RamStatic.session.pendingAuth = false
        val customerData = RamStatic.session.sellingData
        if (customerData.customer == null) {
            RamStatic.session.clearCustomerState()
        }
        val result = AuthCodeToCustomerResultEvent(fromTag)
        result.type = -1
        BusProvider.getInstance().post(result)
        requireActivity().onBackPressed()
    }

    /**
     * initRootView runs after rootView is set to the binding root, and that root is what gets
     * returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAuthCodeToCustomerConfirmBinding.inflate(inflater, container, false)
        rootView = b.root
        initRootView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting isFinishWhenRequestSuccess to false before any request keeps the screen open
        // after the attached-info request succeeds.
        isFinishWhenRequestSuccess = false

        // The sale must already have a customer here, because its fields and uid are read right
        // away.
        val customer = RamStatic.session.sellingData.customer
        loadSelectedCoupons()
        bindListeners()
        bindCustomerInfo(customer)
        requestAttachedInfo(customer.uid)
    }

    /**
     * Receives every ApiRespondData on the bus. Replies without a tag or with failed results are
     * ignored, so the coupon list is not built in that case.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains("customerAttachedInfo")) {
                if (data.isSuccess) {
                    val attachedInfo = data.result as CustomerAttachedInfo
                    applyAttachedInfo(attachedInfo)
                }
            }
        }
    }

    @Subscribe
    fun onCustomerRefresh(event: AuthCodeToCustomerRefreshEvent) {
        refreshTotals()
    }

    /**
     * The discount shown is the sum of the products' originalAmount minus the payable amount. For
     * example, products totalling 120 with 95 payable show a discount of 25.
     */
    private fun refreshTotals() {
        val calcPayableAmount = RamStatic.session.calcPayableAmount()
        b.payAmountTv.text = DeviceUtil.currencySymbol + calcPayableAmount
        if (ListUtil.isEmpty(couponList)) {
            b.noCouponSelectedView.visibility = View.VISIBLE
            b.couponSelectedView.visibility = View.GONE
        } else {
            b.noCouponSelectedView.visibility = View.GONE
            b.couponSelectedView.visibility = View.VISIBLE

            var sum = BigDecimal.ZERO
            for (product in RamStatic.session.sellingData.products) {
                sum = sum.add(product.originalAmount)
            }

            b.selectedCouponCountTv.text = "" + couponList.size
            b.couponDiscountTv.text = DeviceUtil.currencySymbol + sum.subtract(calcPayableAmount)
        }
    }

    /**
     * Lists coupons, the filtered available set, not couponList.
     */
    inner class CouponAdapter : BaseAdapter() {

        override fun getCount(): Int = coupons.size

        override fun getItem(pos: Int): CustomerPromotionCoupon = coupons[pos]

        override fun getItemId(pos: Int): Long = pos.toLong()

        /**
         * Recycles the old row and the view holder stored in its tag, and creates a holder only
         * for newly inflated rows.
         */
        override fun getView(pos: Int, old: View?, vg: ViewGroup?): View {
            var v = old
            if (v == null) {
                v = layoutInflater.inflate(R.layout.adapter_customer_coupon_confirm, vg, false)
            }
            var vh = v!!.tag as? CouponViewHolder
            if (vh == null) {
                vh = CouponViewHolder(v)
            }
            v.tag = vh

            val c = coupons[pos]
            vh.bind(c, pos)
            return v
        }
    }

    inner class CouponViewHolder(private val itemView: View) {

        private val selectIv: ImageView = itemView.findViewById(R.id.select_iv)
        private val nameTv: TextView = itemView.findViewById(R.id.coupon_name_tv)
        private val dateTv: TextView = itemView.findViewById(R.id.coupon_date_tv)
        private val detailBtn: Button = itemView.findViewById(R.id.detail_btn)

        /**
         * Binds one row and rewires its click listeners on every bind, so a recycled row never
         * keeps another coupon's handlers.
         */
        fun bind(coupon: CustomerPromotionCoupon, pos: Int) {
            itemView.isActivated = couponList.contains(coupon)
            val promotionCoupon = coupon.promotionCoupon
            if (promotionCoupon != null) {
                val sb = StringBuilder()
                // Dates are compared as strings with >, so the order is lexicographic. ".0" is
                // appended to the current time before those comparisons.
                val now = DateUtil.getNowDateTime() + ".0"
                var startDate = promotionCoupon.startDate

                // The later of the coupon's creation time and the promotion start date is used as
                // the start, so a coupon created after the promotion began starts when it was
                // created.
                val createdDt = coupon.createdDateTime
                if (!StringUtil2.isBlank(createdDt) && createdDt > startDate) {
                    startDate = createdDt
                }

                // A start in the future marks the row invalid and disables it. Its click listeners
                // are still set below, but a disabled row is not clickable.
                if (startDate > now) {
                    // 日期在未来，无效
                    sb.append("[").append(getString(R.string.invalid)).append("] ")
                    sb.append(promotionCoupon.name).append("(").append(coupon.code).append(")")
                    itemView.isEnabled = false
                    selectIv.visibility = View.INVISIBLE
                    nameTv.isActivated = false
                    detailBtn.isActivated = false
                } else {
                    sb.append(promotionCoupon.name).append("(").append(coupon.code).append(")")
                    itemView.isEnabled = true
                    selectIv.visibility = View.VISIBLE
                    nameTv.isActivated = true
                    detailBtn.isActivated = true
                }

                dateTv.visibility = View.VISIBLE
                nameTv.text = sb.toString()

                var dateTimeRange = getString(R.string.coupon_valid_date, CustomerApi.getCouponValidPeriod(coupon))
                val beginTime: String? = promotionCoupon.avaliableBeginTime
                val endTime: String? = promotionCoupon.avaliableEndTime
                // The daily time window replaces the validity period only when both the begin and
                // end times are present.
                if (beginTime != null && endTime != null) {
                    dateTimeRange = getString(R.string.coupon_valid_time, "$beginTime - $endTime")
                }
                dateTv.text = dateTimeRange

                detailBtn.setOnClickListener { v -> onDetailClick(coupon, v) }
                itemView.setOnClickListener { v -> onItemClick(coupon, v) }
            } else {
                selectIv.visibility = View.INVISIBLE
                itemView.isEnabled = false
                itemView.setOnClickListener(null)
                detailBtn.setOnClickListener(null)
                dateTv.visibility = View.GONE
                nameTv.text = getString(R.string.coupon_invalid)
            }
        }

        private fun onDetailClick(coupon: CustomerPromotionCoupon, view: View) {
            val intent = Intent(activity, PopCustomerCouponDetail::class.java)
            intent.putExtra("customerPromotionCoupon", coupon)
            startActivityForResult(intent, 6007)
        }

        /**
         * Toggles the coupon in couponList, redraws the rows so their activated state follows the
         * selection, and then revalidates the whole selection.
         */
        private fun onItemClick(coupon: CustomerPromotionCoupon, view: View) {
            if (couponList.contains(coupon)) {
                couponList.remove(coupon)
            } else {
                couponList.add(coupon)
            }

            adapter.notifyDataSetChanged()
            validateCoupons()
        }
    }

    companion object
}
