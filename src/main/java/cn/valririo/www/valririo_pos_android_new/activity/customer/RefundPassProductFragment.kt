/*
 * Lists a customer's pass products that can still be refunded and runs each refund through one of
 * two server requests. On creation it filters the shared
 * CustomerDetailFragment.checkedPassProducts list down to enabled, unexpired cards that still have
 * times left. A row's button stores the row in selectedCheckedPassProduct and its card in
 * passProduct, then checks expiry and cashier authority. startRefund then either asks for times
 * and money (beauty/leisure industry) or confirms deleting the whole card. Responses arrive on the
 * Otto bus in onHttpRespond, which updates cashier totals, queues a receipt, updates local
 * storage, closes the page and reports to RefundCallback, so both selection fields must stay set
 * until the response is handled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.squareup.otto.Subscribe

import app.config.DeviceUtil
import app.config.RamStatic
import app.db.CustomerPassProductDao
import log.Logger2
import app.log.PrinterManager
import app.net.ApiConfig
import app.callback.ApiRequest
import app.ui.ResourceUtil

import butterknife.ButterKnife

import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PassProductPrintJob
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.HairRefundCustomerPassProductItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.ValidateCustomerPassProduct

import com.android.volley.Request

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_customer_pass_product_buy.*

import app.jalsazo.CustomerApi

/**
 * 退次卡界面
 */
class RefundPassProductFragment : BaseFragment(), View.OnClickListener {

    /**
     * When true, each successful refund also queues a refund receipt print job.
     */
    private var recordCashIncome = true
    /**
     * Suffix joined to the fragment tag to mark whole-card deletion requests and their responses.
     */
    private val backPassProductTag: String = "backPassProduct"
    /**
     * Money typed in the input fragment; finishRefund parses it with parseDecimalOrZero, so null
     * or unparsable text counts as zero.
     */
    private var refundAmount: String? = null
    /**
     * Suffix joined to the fragment tag to mark partial refund requests and their responses.
     */
    private val hairRefundPassProductTag: String = "hairRefundPassProduct"
    private var customer: SdkCustomer? = null

    private var adapter: PassProductAdapter? = null

    /**
     * Row the cashier picked; set by the adapter click listener and cleared once a refund has
     * finished.
     */
    private var selectedCheckedPassProduct: CheckedPassProduct? = null

    /**
     * Card inside the selected row; the response handlers dereference it with !!, so it must stay
     * non-null until the refund response is handled.
     */
    private var passProduct: PassProduct? = null

    private var callBack: RefundCallback? = null

    /**
     * Times refunded in the partial path; a -1 from the input fragment is replaced by all
     * available times before the request is sent.
     */
    private var refundTimes = 0

    /**
     * Adapter data: only cards that passed the filter in onCreateView, shrunk as refunds finish.
     */
    private var ownPassProducts: MutableList<CheckedPassProduct> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_pass_product_buy, container, false)
        ButterKnife.bind(this, rootView!!)
        registerBus()

        // Needs the "sdkCustomer" argument set by newInstance; without arguments this line throws.
        val serializable = arguments!!.getSerializable("sdkCustomer")
        customer = serializable as SdkCustomer

        // 获取次卡记录
        val nowDateStr = DateUtil.getNowDateTime()
        // Reads the shared list held by CustomerDetailFragment, so the rows are the same
        // CheckedPassProduct objects that screen shows.
        val checkedPassProducts = CustomerDetailFragment.checkedPassProducts
        for (checkedPassProduct in checkedPassProducts) {
            val passProduct = checkedPassProduct.passProduct
            // Disabled cards (enable 0) and cards with no times left are never offered for refund.
            if (passProduct.enable == 0 || passProduct.availableTimes <= 0) {
                continue
            }
            // An empty expiry means the card never expires; otherwise the two date strings are
            // compared as text, which orders correctly only while both use the same zero-padded
            // format.
            if (!StringUtil2.isEmpty(passProduct.expireDate)) {
                if (passProduct.expireDate.compareTo(nowDateStr) < 0) {
                    continue
                }
            }
            ownPassProducts.add(checkedPassProduct)
        }
        return rootView
    }

    /**
     * Otto delivers every ApiRespondData posted on the bus, so the handlerTags check drops
     * responses this fragment did not request.
     */
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        val tag = respondData.tag
        if (!handlerTags.contains(tag)) {
            return
        }
        // Loading is hidden for failures and successes alike, before the error toast or the
        // success handling.
        hideLoading()
        if (!respondData.isSuccess) {
            showToast(respondData.allErrorMessage)
            return
        }
        // Whole-card deletion succeeded: the row leaves the list, money is returned to cashier
        // totals, and the local record is deleted.
        if (tag.contains(backPassProductTag)) {
            showToastRes(R.string.refund_pass_product_success)
            ownPassProducts.remove(selectedCheckedPassProduct)
            Logger2.debug("ownPassProducts.size = " + ownPassProducts.size)
            adapter?.notifyDataSetChanged()

            // 打印退次卡小票
            val times = passProduct!!.availableTimes
            // Refund money is the unused share of the price: price × availableTimes / times,
            // rounded half-up to 9 places; for example price 300, times 10 and 4 available gives
            // 120. The card's times must be non-zero for this division.
            val times2 = BigDecimal(times)
            val times1 = BigDecimal(passProduct!!.times)
            val returnMon = passProduct!!.price.multiply(times2).divide(times1, 9, BigDecimal.ROUND_HALF_UP)
            val payMethod = passProduct!!.payMethod
            // Books the refund in cashier data using the card's original pay method.
            RamStatic.cashierData.refundPpassProduct(returnMon, payMethod)

            if (recordCashIncome) {
                try {
                    // Works on a clone, so the receipt shows the refunded times and money while
                    // passProduct keeps its stored values.
                    val tempPassProduct = passProduct!!.clone()
                    tempPassProduct.times = times
                    tempPassProduct.price = returnMon
                    // The print job gets a deep copy of cashier data, taken as it is right after
                    // the refund was booked.
                    val printJob = PassProductPrintJob(RamStatic.cashierData.deepCopy(), customer, tempPassProduct, ResourceUtil.getStringRes(R.string.cash))
                    printJob.setRefund(true)
                    PrinterManager.getInstance().addJob(printJob)
                } catch (ex: CloneNotSupportedException) {
                    ex.printStackTrace()
                }
            }

            // Removes the local copy by its uid, matching the server-side deletion.
            CustomerPassProductDao.getInstance().deleteByUid(passProduct!!.customerPassProductUid)
            passProduct = null
            // Closes the page first; the callback then gets the row with canUse set to 0, marking
            // it unusable.
            activity?.onBackPressed()
            if (callBack != null) {
                selectedCheckedPassProduct!!.canUse = 0
                callBack!!.onRefunded(selectedCheckedPassProduct)
            }
            selectedCheckedPassProduct = null
        } else if (tag == this.tag + hairRefundPassProductTag) {
            showToastRes(R.string.refund_pass_product_success)
            // For example, 5 available and 2 refunded leaves 3; refunding all 5 leaves 0, which
            // removes the row.
            val newWaitUseTimes = passProduct!!.availableTimes - refundTimes
            passProduct!!.availableTimes = newWaitUseTimes
            CustomerPassProductDao.getInstance().updatePassProduct(passProduct)
            if (newWaitUseTimes == 0) {
                ownPassProducts.remove(selectedCheckedPassProduct)
                selectedCheckedPassProduct!!.canUse = 0
            }
            adapter?.notifyDataSetChanged()

            // Collects every card the customer holds so collectUsageLimitUids can find those with
            // usage limits.
            val passProductList: MutableList<PassProduct> = ArrayList(CustomerDetailFragment.checkedPassProducts.size)
            for (checkedPassProduct in CustomerDetailFragment.checkedPassProducts) {
                passProductList.add(checkedPassProduct.passProduct)
            }
            val uidList = CustomerApi.collectUsageLimitUids(passProductList)
            // When some cards have usage limits, their state is fetched again before finishing;
            // otherwise the refund finishes now and passes the selected row whether or not it is
            // still usable.
            if (ListUtil.isNotEmpty(uidList)) {
                CustomerApi.validateCustomerPassProduct(this.tag, customer!!.uid, uidList)
                addHandlerTag(this.tag + "VALIDATE_CUSTOMER_PASS_PRODUCT")
                showLoading()
            } else {
                finishRefund(selectedCheckedPassProduct)
            }
        } else if (tag == this.tag + "VALIDATE_CUSTOMER_PASS_PRODUCT") {
            val items: Array<ValidateCustomerPassProduct> = respondData.result as Array<ValidateCustomerPassProduct>
            for (checkedPassProduct in CustomerDetailFragment.checkedPassProducts) {
                val passProduct = checkedPassProduct.passProduct
                val usageLimitType = passProduct.usageLimitType
                if (usageLimitType != null && usageLimitType.toInt() == 0) {
                    continue
                }
                for (item in items) {
                    if (item.customerPassproductUid == passProduct.customerPassProductUid) {
                        checkedPassProduct.canUse = item.canUse
                        checkedPassProduct.countStartTime = item.countStartTime
                        checkedPassProduct.useTimesFromCountStartTime = item.useTimesFromCountStartTime
                        break
                    }
                }
            }
            // The callback receives the selected row only when it is now unusable; otherwise it
            // gets null.
            finishRefund(if (selectedCheckedPassProduct!!.canUse == 0) selectedCheckedPassProduct else null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // title_rl, back_tv and lv come from the synthetic layout binding, so they can only be
        // used after onCreateView has inflated the view.
        title_rl.setPageName(R.string.refund_pass_product)
        back_tv.setOnClickListener(this)
        adapter = PassProductAdapter()
        lv.adapter = adapter
    }

    /**
     * 开始退次卡
     */
    private fun startRefund() {
        // Beauty/leisure shops refund a chosen number of times and amount; every other industry
        // can only delete the whole card after confirming.
        if (IndustryChecks.isBeautyLeisure()) {
            // 不限次的次卡传 -1
            val times = if (passProduct!!.timeLimitable != null && passProduct!!.timeLimitable.toInt() != 1) {
                -1
            } else {
                // A null timeLimitable is treated as a limited card, so the input fragment is
                // given the real available times.
                passProduct!!.availableTimes
            }
            val passProductInputFragment = PassProductInputFragment.newInstance(times)
            addContent(passProductInputFragment)
            passProductInputFragment
                .setListener(object : PassProductInputFragment.RefundListener {
                    override fun onConfirm(refundMoney: String, newRefundTimes: Int) {
                        refundAmount = refundMoney
                        refundTimes = newRefundTimes
                        // An unlimited card reports -1; replacing it with all available times lets
                        // the subtraction after success bring the count to 0.
                        if (refundTimes == -1) {
                            refundTimes = passProduct!!.availableTimes
                        }
                        refundCustomerPassProduct(customer!!.uid, passProduct!!.customerPassProductUid, refundMoney, refundTimes)
                    }
                })
        } else {
            val tipStr = getString(R.string.confirm_return_pass_product,
                passProduct!!.description)
            val warningDialogFragment = WarningDialogFragment.withMessage(tipStr)
            // Only onResult starts the deletion; confirming or cancelling through the other
            // callbacks does nothing.
            warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onResult(result: Intent?) {
                    deleteCustomerPassProduct(customer!!.uid,
                        passProduct!!.customerPassProductUid)
                }

                override fun onConfirmed() {}

                override fun onCancelled() {}
            })
            warningDialogFragment.showInFragment(this)
        }
    }

    /**
     * 退次卡
     */
    private fun refundCustomerPassProduct(customerUid: Long, customerPassProductUid: Long, refundMoney: String?, refundTimes: Int) {
        // Sends one refund item for the selected card, using the current time and the logged-in
        // cashier as refunder.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/refundCustomerPassProduct")
        val data = HashMap<String, Any?>(ApiConfig.defaultParams)
        data["customerUid"] = customerUid
        data["refundDate"] = DateUtil.getNowDateTime()
        data["refundCashierUid"] = RamStatic.cashierData.loginCashier.uid
        val items: MutableList<HairRefundCustomerPassProductItem> = ArrayList()
        val item = HairRefundCustomerPassProductItem()
        item.customerPassProductUid = customerPassProductUid
        // Unparsable or null money is sent as zero.
        item.refundAmount = AmountUtils.parseDecimalOrZero(refundMoney)
        // 退款方式，1=现金
        item.refundPayMethodCode = 1
        item.refundTimes = refundTimes
        // Each call makes a fresh refund uid on the device, so every confirmation counts as a
        // separate refund item.
        item.refundUid = AmountUtils.generateLongId()
        items.add(item)
        data["refundItems"] = items
        // The request tag equals the tag registered below, which is how onHttpRespond routes the
        // response to the partial refund path.
        val mRequest: Request<*> = ApiRequest<Any?>(url, data, null, tag + hairRefundPassProductTag)
        mRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(mRequest)
        addHandlerTag(this.tag + hairRefundPassProductTag)
        showLoading()
    }

    /**
     * 删除客户的顾客卡
     */
    private fun deleteCustomerPassProduct(customerUid: Long, customerPassProductUid: Long) {
        // Deletes the whole card on the server; the response carries the tag ending in
        // backPassProductTag, handled in the first branch of onHttpRespond.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passproduct/deleteCustomerPassProduct")
        val data = HashMap<String, Any?>(ApiConfig.defaultParams)
        data["customerUid"] = customerUid
        data["customerPassProductUid"] = customerPassProductUid
        data["delCashierUid"] = RamStatic.cashierData.loginCashier.uid
        data["delDate"] = DateUtil.getNowDateTime()
        val mRequest: Request<*> = ApiRequest<Any?>(url, data, null, tag + backPassProductTag)
        mRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(mRequest)
        addHandlerTag(this.tag + backPassProductTag)
        showLoading()
    }

    /**
     * Shared ending of the partial refund path: books the typed money with no pay method, prints a
     * receipt with the refunded times and money, closes the page and notifies the callback.
     */
    private fun finishRefund(refundPassProduct: CheckedPassProduct?) {
        adapter?.notifyDataSetChanged()


        RamStatic.cashierData.refundPpassProduct(AmountUtils.parseDecimalOrZero(refundAmount), null)

        if (recordCashIncome) {
            // 打印退次卡的小票
            try {
                val printPassProduct = passProduct!!.clone()
                printPassProduct.times = refundTimes
                printPassProduct.price = AmountUtils.parseDecimalOrZero(refundAmount)
                val printJob = PassProductPrintJob(RamStatic.cashierData.deepCopy(), customer, printPassProduct, "现金")
                printJob.setRefund(true)
                PrinterManager.getInstance().addJob(printJob)
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
        }
        passProduct = null
        activity?.onBackPressed()
        // refundPassProduct is null when the card can still be used, so callers must handle a null
        // row.
        callBack?.onRefunded(refundPassProduct)
        selectedCheckedPassProduct = null
    }

    /**
     * Only back_tv is registered with this listener, so any click here leaves the page.
     */
    override fun onClick(view: View?) {
        activity?.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must be set before a refund finishes to be told about it; without it the refund still
     * completes, with no notice.
     */
    fun setCallBack(callBack: RefundCallback) {
        this.callBack = callBack
    }

    /**
     * Adapter over ownPassProducts; one shared click listener serves every row and reads the row
     * position from the button's tag.
     */
    inner class PassProductAdapter : BaseAdapter() {
        val consumeClickListener = View.OnClickListener { v ->
            if (ClickGuard.isFastClick()) {
                return@OnClickListener
            }
            // Position stored on the button by bind; it indexes ownPassProducts as it stood when
            // the row was last bound.
            val position = v.getTag(R.id.tag_position) as Int
            Logger2.debug("consumeClickListener position = $position")
            selectedCheckedPassProduct = ownPassProducts[position]
            passProduct = selectedCheckedPassProduct!!.getPassProduct()
            checkAndStartRefund()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Reuses a recycled row view when given one, and keeps its ViewHolder2 in the view tag
            // so the child views are looked up only once.
            convertView = convertView ?: View.inflate(parent.context, R.layout.adapter_pass_product_refund, null)
            var viewHolder: ViewHolder2? = null
            if (convertView!!.getTag() is ViewHolder2) {
                viewHolder = convertView.getTag() as ViewHolder2?
            }
            if (viewHolder == null) {
                viewHolder = ViewHolder2(convertView)
            }
            viewHolder.bind(position)
            convertView.setTag(viewHolder)

            return convertView
        }

        override fun getCount(): Int {
            return ownPassProducts.size
        }

        override fun getItem(position: Int): Any {
            return ownPassProducts[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder2(rootView: View) {
            private var boundPassProduct: PassProduct? = null
            private val nameTv: TextView
            private val productNameTv: TextView
            private val remainderTimeTv: TextView
            private val consumeBtn: Button
            private val dateTv: TextView

            init {
                nameTv = rootView.findViewById(R.id.name_tv)
                productNameTv = rootView.findViewById(R.id.product_name_tv)
                remainderTimeTv = rootView.findViewById(R.id.remainder_time_tv)
                consumeBtn = rootView.findViewById(R.id.consume_btn)
                dateTv = rootView.findViewById(R.id.date_tv)
            }

            /**
             * Fills a row from ownPassProducts[position] and tags the button with that position
             * for the click listener.
             */
            fun bind(position: Int) {
                val checkedPassProduct: CheckedPassProduct = ownPassProducts[position]
                val selectedPassProduct = checkedPassProduct.passProduct
                Logger2.debug("selectedPassProduct.getProductName() = " +
                    selectedPassProduct.productName)
                nameTv.text = selectedPassProduct.description
                productNameTv.text = selectedPassProduct.productName
                consumeBtn.setTag(R.id.tag_position, position)
                consumeBtn.setOnClickListener(consumeClickListener)

                val sb = StringBuilder(32)
                var endDate: String?
                endDate = if (TextUtils.isEmpty(selectedPassProduct.expireDate)) {
                    getString(R.string.exp_unlimited)
                } else {
                    selectedPassProduct.expireDate.substring(0, 10)
                }
                sb.append(endDate)
                dateTv.text = sb.toString()

                // Unlimited cards get the not-limited label; others show " x " and the card's
                // total times, not the times remaining.
                if (selectedPassProduct.timeLimitable != null && selectedPassProduct.timeLimitable.toInt() != 1) {
                    productNameTv.append(" ")
                    productNameTv.append(getString(R.string.not_limit_times))
                } else {
                    productNameTv.append(" x ")
                    productNameTv.append(selectedPassProduct.times.toString() + "次")
                }
                // This view shows the card's price with the device currency symbol.
                remainderTimeTv.text = DeviceUtil.currencySymbol + AmountUtils.formatDefault(selectedPassProduct.price)
                boundPassProduct = selectedPassProduct
            }
        }
    }

    /**
     * Checks expiry again at click time, because the list was filtered when the page was created
     * and a card may have expired since.
     */
    private fun checkAndStartRefund() {
        if (selectedCheckedPassProduct == null) {
            showToastRes(R.string.select_pass_product_first)
            return
        }
        val nowDateStr = DateUtil.getNowDateTime()
        if (StringUtil2.isNotEmpty(passProduct!!.expireDate)) {
            if (passProduct!!.expireDate.compareTo(nowDateStr) < 0) {
                showToastRes(R.string.pass_product_expired)
                return
            }
        }
        // A cashier with this authority starts at once; otherwise another cashier's verification
        // in AuthDialogFragment starts the refund, and cancelling does nothing.
        if (RamStatic.cashierData.loginCashier.hasAuth(1369619075620298463L)) {
            startRefund()
        } else {
            val authDialogFragment = AuthDialogFragment.newInstance(1369619075620298463L)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(sdkCashier: SdkCashier) {
                    startRefund()
                }

                override fun onCancel() {}
            })
            authDialogFragment.showInFragment(this@RefundPassProductFragment)
        }
    }

    companion object {
        /**
         * Puts the customer into the arguments that onCreateView reads; a null customer is stored
         * as is and later fails at customer!!.uid.
         */
        fun newInstance(sdkCustomer: SdkCustomer?): RefundPassProductFragment {
            val fragment = RefundPassProductFragment()
            val bundle = Bundle()
            bundle.putSerializable("sdkCustomer", sdkCustomer)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called once a refund finishes, after the page has been closed.
     */
    interface RefundCallback {
        fun onRefunded(refundPassProduct: CheckedPassProduct?)
    }
}
