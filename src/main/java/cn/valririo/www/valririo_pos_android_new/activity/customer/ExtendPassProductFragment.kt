/*
 * Lists a customer's pass products from CustomerDetailFragment.checkedPassProducts and lets the
 * cashier push back the expiry date of one of them. On start, onViewCreated clicks the usable tab,
 * and filterList fills ownPassProducts and installs a new adapter. A row button checks for an
 * expiry date and a permission, then opens PopPassProductExtendFragment. The chosen day count
 * reaches requestExtendExpireDate, which posts a tagged request. onHttpRespond receives the reply
 * over the event bus, writes the new date into the selected PassProduct, informs the callback and
 * leaves the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.squareup.otto.Subscribe
import butterknife.ButterKnife
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import app.config.DeviceUtil
import app.config.RamStatic
import app.net.ApiConfig
import app.callback.ApiRequest
import log.Logger2

class ExtendPassProductFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read from arguments in onCreateView; its uid is sent as customerUid, so it must be present
     * before onDaysSelected runs.
     */
    private var customer: SdkCustomer? = null
    /**
     * One list instance is kept and cleared on each filter, and the adapter reads rows from it by
     * position.
     */
    private var ownPassProducts: MutableList<CheckedPassProduct>? = null
    private var adapter: PassProductAdapter? = null
    /**
     * Set by a row click together with passProduct and cleared after a successful extension.
     */
    private var selectedPassProduct: CheckedPassProduct? = null
    private var passProduct: PassProduct? = null
    private var callBack: ExtendCallback? = null
    /**
     * The computed new expiry is held here between the request and its reply, and is copied into
     * passProduct only on success.
     */
    private var pendingExpireDate: String? = null
    private var firstLoad = true

    /**
     * Captured once when the fragment is built, so both filters compare against that moment, not
     * the time of the tap.
     */
    private val nowDateTime: String = DateUtil.getNowDateTime()
    /**
     * 1 means usable and unexpired, 3 means expired; these are the only values filterList handles.
     */
    private var filterType: Int = 1
    /**
     * Appended to the fragment's tag so the reply can be matched in onHttpRespond.
     */
    private val requestTag = "PASS_PRODUCT_EXTEND"

    // 处理选择的延期天数
    private fun onDaysSelected(days: Int) {
        // A day count of zero or less sends no request.
        if (days > 0) {
            requestExtendExpireDate(customer!!.uid, days)
        }
    }

    private fun requestExtendExpireDate(customerUid: Long, extendDays: Int) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl,
            "pos/v1/passProduct/extendCustomerPassproductExpireDate")

        // Starts from a copy of the common parameters, so the shared map is not changed.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["uid"] = AmountUtils.generateLongId() // 添加uid参数
        params["customerPassProductUid"] = passProduct!!.customerPassProductUid // 通行证uid
        params["customerUid"] = customerUid // 用户uid

        pendingExpireDate = passProduct!!.expireDate  // 保存到变量
        // The new expiry is the current expiry plus extendDays; for example, 30 days moves it 30
        // days later.
        pendingExpireDate = DateUtil.addDaysToString(pendingExpireDate, extendDays)
        params["expireDate"] = pendingExpireDate
        params["cashierUid"] = RamStatic.cashierData.loginCashier.uid // 收银员ID

        // This local tag shadows the fragment's tag property; the same concatenation is the case
        // matched in onHttpRespond.
        val tag = tag + requestTag
        val request = ApiRequest<Any>(url, params, null, tag)
        request.retryPolicy = ApiRequest.defaultRetryPolicy()
        ManagerApp.getRequestQueue().add(request)
        // Registering the tag is what lets onHttpRespond accept the reply; loading stays visible
        // until it arrives.
        addHandlerTag(tag)
        showLoading()
    }

    private fun filterList(type: Int) {
        filterType = type
        if (ownPassProducts == null) {
            ownPassProducts = ArrayList()
        } else {
            ownPassProducts!!.clear()
        }

        // Both tabs are cleared first and the matching tab is selected inside the loop, so with an
        // empty source list neither tab ends up selected.
        view!!.findViewById<TextView>(R.id.enable_tv).isSelected = false
        view!!.findViewById<TextView>(R.id.expired_tv).isSelected = false

        for (item in CustomerDetailFragment.checkedPassProducts) {
            val ps = item.passProduct
            val expireDate = ps.expireDate
            val nowTime = nowDateTime

            when (type) {
                1 -> { // 可用且未过期
                    view!!.findViewById<TextView>(R.id.enable_tv).isSelected = true
                    // Kept only if enable is nonzero and times remain; an empty expiry counts as
                    // never expiring, otherwise the strings are compared in lexicographic order.
                    if (ps.enable != 0 && ps.availableTimes > 0) {
                        val isNotExpired = if (!StringUtil2.isEmpty(expireDate)) expireDate >= nowTime else true
                        if (isNotExpired) {
                            ownPassProducts!!.add(item)
                        }
                    }
                }
                3 -> { // 已过期
                    view!!.findViewById<TextView>(R.id.expired_tv).isSelected = true
                    // Needs a non-empty expiry before now and remaining times, so products without
                    // an expiry never appear here.
                    if (!StringUtil2.isEmpty(expireDate) && expireDate < nowTime && ps.availableTimes > 0) {
                        ownPassProducts!!.add(item)
                    }
                }
            }
        }

        // A fresh adapter is set on every filter, so the list redraws from the rebuilt
        // ownPassProducts.
        adapter = PassProductAdapter()
        view!!.findViewById<ListView>(R.id.lv).adapter = adapter
    }
    /**
     * The popup gets the selected passProduct and reports the chosen days back through
     * onDaysSelected.
     */
    fun showExtendPopup() {
        val dialog = PopPassProductExtendFragment.newInstance()
        dialog.setPassProduct(passProduct) {
            days -> onDaysSelected(days)
        }
        (activity as? BaseActivity)?.addFragment(dialog)
    }

    fun setCallBack(callBack: ExtendCallback) {
        this.callBack = callBack
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.enable_tv -> filterList(1)
            R.id.expired_tv -> filterList(3)
            R.id.back_tv -> activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_pass_product_extend, container, false)
        ButterKnife.bind(this, rootView!!)
        // Registering on the bus lets the @Subscribe handler below receive HTTP replies.
        registerBus()
        // newInstance stores this key; without arguments this line throws.
        customer = arguments!!.getSerializable("sdkCustomer") as SdkCustomer
        return rootView
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (handlerTags.contains(tag)) {
            hideLoading()
            if (data.isSuccess) {
                when (tag) {
                    this.tag + requestTag -> {
                        // This writes into the same PassProduct object the list row holds, so
                        // notifyDataSetChanged shows the new date.
                        passProduct!!.expireDate = pendingExpireDate
                        // 刷新界面
                        adapter?.notifyDataSetChanged()

                        // 显示成功提示
                        showToastRes(R.string.pass_product_extend_success)

                        // 回调通知主界面
                        callBack?.onExtendSuccess(selectedPassProduct)

                        // 清空选择并返回
                        passProduct = null
                        selectedPassProduct = null
                        activity?.onBackPressed()
                    }
                }
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.enable_tv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.expired_tv).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this)

        // Simulating the tap runs filterList(1), so the screen opens on usable products.
        view.findViewById<TextView>(R.id.enable_tv).performClick()
    }

    inner class PassProductAdapter : BaseAdapter() {
        /**
         * One listener is shared by all rows; it finds the row through the position stored on the
         * button tag in bind.
         */
        private val clickListener = View.OnClickListener { v ->
            if (ClickGuard.isFastClick()) return@OnClickListener

            val position = v.getTag(R.id.tag_position) as Int
            Logger2.debug("consumeClickListener position = $position")

            selectedPassProduct = ownPassProducts!![position]
            passProduct = selectedPassProduct!!.passProduct

            // 检查是否能延期（不能没有过期时间）
            if (StringUtil2.isEmpty(passProduct!!.expireDate)) {
                showToastRes(R.string.can_not_extend_expire_date_null)
                return@OnClickListener
            }
            // 检查延期权限
            val authCode = 1359303148917950927
            if (RamStatic.cashierData.loginCashier.hasAuth(authCode)) {
                // 有权限，弹出延期设置
                showExtendPopup()
            } else {
                // 请求权限
                val dialog = AuthDialogFragment.newInstance(authCode)
                dialog.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onVerified(cashier: SdkCashier) {
                        showExtendPopup()
                    }
                    override fun onCancel() {}
                })
                dialog.show(this@ExtendPassProductFragment)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row and its cached holder from the view tag when available.
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_pass_product_refund, null)
            val holder = (view.tag as? PassProductViewHolder) ?: PassProductViewHolder(view)
            holder.bind(position)
            view.tag = holder
            return view
        }

        override fun getCount(): Int {
            return ownPassProducts!!.size
        }

        override fun getItem(position: Int): Any? {
            return ownPassProducts!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Caches the row's views so they are not looked up again on each bind.
         */
        inner class PassProductViewHolder(itemView: View) {
            private val nameTv: TextView = itemView.findViewById(R.id.name_tv)
            private val productNameTv: TextView = itemView.findViewById(R.id.product_name_tv)
            private val remainderTimeTv: TextView = itemView.findViewById(R.id.remainder_time_tv)
            private val consumeBtn: Button = itemView.findViewById(R.id.consume_btn)
            private val dateTv: TextView = itemView.findViewById(R.id.date_tv)

            private var passProduct: PassProduct? = null

            fun bind(position: Int) {
                val item = ownPassProducts!![position]
                val otherlPassProduct = item.passProduct
                passProduct = otherlPassProduct

                Logger2.debug("selectedPassProduct.getProductName() = ${passProduct!!.productName}")
                nameTv.text = passProduct!!.description
                productNameTv.text = passProduct!!.productName

                // The row position travels on the button tag to clickListener.
                consumeBtn.setTag(R.id.tag_position, position)
                consumeBtn.setOnClickListener(clickListener)
                consumeBtn.setText(R.string.postpone)

                val dateInfo = StringBuilder(32)
                dateInfo.append(
                    if (otherlPassProduct!!.expireDate.isNullOrEmpty()) {
                        getString(R.string.exp_unlimited)
                    } else {
                        otherlPassProduct.expireDate.substring(0, 10)
                    }
                )
                dateTv.text = dateInfo.toString()

                // A non-null timeLimitable other than 1 gets the no-limit label; otherwise the
                // total times are appended, as in " x 5次". The name text is reset above, so these
                // appends do not stack on reuse.
                if (passProduct!!.timeLimitable != null && passProduct!!.timeLimitable != 1) {
                    productNameTv.append(" ")
                    productNameTv.append(getString(R.string.not_limit_times))
                } else {
                    productNameTv.append(" x ")
                    productNameTv.append("${passProduct!!.times}次")
                }

                // This field shows the currency symbol followed by the formatted price.
                remainderTimeTv.text = DeviceUtil.currencySymbol + AmountUtils.formatDefault(otherlPassProduct.price)
            }
        }
    }
    /**
     * Receives the CheckedPassProduct whose expiry was extended, just before this screen closes.
     */
    interface ExtendCallback {
        fun onExtendSuccess(item: CheckedPassProduct?)
    }
    companion object {
        /**
         * Puts the customer under the "sdkCustomer" key that onCreateView reads back.
         */
        fun newInstance(sdkCustomer: SdkCustomer?): ExtendPassProductFragment {
            val fragment = ExtendPassProductFragment()
            val bundle = Bundle()
            bundle.putSerializable("sdkCustomer", sdkCustomer)
            fragment.arguments = bundle
            return fragment
        }
    }
}
