/*
 * Registers a traveler record as a new member and lets the cashier either continue to payment with
 * that member or skip. Factory.create puts the traveler into the arguments, and onCreateView reads
 * it back. The cashier types a keyword on the number keyboard or on physical keys, and the OK
 * button then runs loadCategories, onCategoriesLoaded, buildCustomer, addCustomer and
 * addCustomerListener, which fetches the saved customer and writes it into the selling session.
 * The status field is shared by every step: setStatus switches the visible views from it, and
 * input handlers ignore keys while loading or after success. continue_pay_btn passes the current
 * customer to resultCallback and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.traveler

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import cn.garravan.valririo.sync.entity.SyncCustomerManagement
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboardFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import cn.valririo.www.view.appendPriceInput
import cn.valririo.www.view.deleteInput
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkTravelInfo

import com.andreabaccega.widget.FormEditText
import com.android.volley.VolleyError

import android.widget.Button as StateButton

import app.adapter.CustomerNavigator
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.CustomerManagementDao
import app.ui.ResourceUtil
import customer.request.addCustomer
import customer.request.pushTravelerChangeEffect
import log.Logger2
import app.weborder.CustomerApi

import java.math.BigDecimal

/**
 *
 *  游客转会员
 * **/
class PopTravelerToCustomerFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read from the arguments in onCreateView and never reassigned; its buyer id, totals and first
     * arrival datetime feed both bindHeader and buildCustomer, so neither may run before
     * onCreateView.
     */
    private lateinit var traveler: MutiCodeToCustomer

    /**
     * Null until registration starts; holds the locally built customer during the request, is
     * replaced by the server copy on success, and is reset to null when addCustomer fails, so
     * continue_pay_btn may hand null to the callback.
     */
    private var customer: SdkCustomer? = null
    private var categories: MutableList<SdkCustomerCategory>? = null

    /**
     * Chosen in onCategoriesLoaded from the first locally stored customer-management row, or else
     * a uid 0 placeholder; buildCustomer copies it onto the new customer.
     */
    private var selectedCategory: SdkCustomerCategory? = null

    /**
     * Supplied by Factory.create and invoked only from the continue_pay_btn branch of onClick.
     */
    private var resultCallback: ((SdkCustomer?) -> Unit)? = null

    /**加载中状态*/
    private val statusLoading = 1

    /**加载成功状态*/
    private val statusSuccess = 2

    /**加载失败状态*/
    private val statusFailed = 3

    /**初始状态*/
    private var initialStatus = 0

    /**记录当前状态*/
    private var status = initialStatus

    /**
     * Receives key labels from the on-screen number keyboard; returns early while loading or after
     * success, so the registered keyword cannot be edited once submitted.
     */
    private fun actionListener(data: String) {
        Logger2.debug("chllll data>>>>>", data)
        if (status == statusLoading || status == statusSuccess) return
        when (data) {
            "." -> {
                // The decimal point is dropped because the keyword is used as a member number and
                // phone number.
                return
            }
            "OK" -> {
                // Goes through performClick so OK from the keyboard gets the same loading,
                // fast-click and validity checks as a tap.
                rootView.findViewById<StateButton>(R.id.ok_btn).performClick()
                return
            }
            "DEL" -> {
                deleteInput(rootView.findViewById(R.id.keyword_et))
                // Puts the caret back at the end after deleting, so the next appended digit lands
                // last.
                rootView.findViewById<FormEditText>(R.id.keyword_et).setSelection(rootView.findViewById<FormEditText>(R.id.keyword_et).length())
                return
            }
            "00" -> {
                // "00" is entered as two single '0' appends, one digit at a time.
                appendPriceInput(rootView.findViewById(R.id.keyword_et), '0', false)
                appendPriceInput(rootView.findViewById(R.id.keyword_et), '0', false)
                return
            }
            else -> appendPriceInput(rootView.findViewById(R.id.keyword_et), data[0], false)
        }
    }

    /**添加顾客监听*/
    private fun addCustomerListener(resultCode: Int, errorMsg: String?) {
        // Code 0 means the add succeeded; the customer is then fetched again by uid so the session
        // holds the server's version.
        if (resultCode == 0) {
            CustomerApi.requestCustomerByUid(customer!!.uid.toString() + "", null)
                .setSuccessListener { onRegisterSuccess(it) }
                .setErrorListener { onRegisterError(it) }
        } else {
            // Clearing the customer on failure means continuing to pay afterwards passes null
            // instead of a member that was never saved.
            customer = null
            showToast(errorMsg)
            setStatus(statusFailed)
        }
    }

    private fun onRegisterSuccess(it: ApiRespondData<*>) {
        if (it.isSuccess) {
            // Only a successful response replaces the locally built customer; otherwise that local
            // object stays and is still written to the session below.
            customer = it.result as SdkCustomer
        }
        showToastRes(R.string.member_register_success)
        setStatus(statusSuccess)
        // 清空session
        resetCustomerSession()
    }

    private fun onRegisterError(it: VolleyError) {
        showToastRes(R.string.member_register_success)
        setStatus(statusSuccess)
        // 清空session
        resetCustomerSession()
    }

    /**
     * Builds an enabled customer with a fresh id, empty password and zero points and balance; the
     * keyword fills number, name and tel alike, so typing 1234 gives all three the value "1234".
     */
    private fun buildCustomer(): SdkCustomer {
        val keyword: String = rootView.findViewById<FormEditText>(R.id.keyword_et).text.toString()
        val customer = SdkCustomer(AmountUtils.generateLongId()).also {
            it.number = keyword
            it.name = keyword
            it.tel = keyword
            it.enable = 1
            it.password = ""
            it.point = BigDecimal.ZERO
            it.money = BigDecimal.ZERO
            if (selectedCategory != null) {
                it.sdkCustomerCategory = selectedCategory
                it.customerCategoryUid = selectedCategory!!.uid
            } else {
                it.sdkCustomerCategory = null
                it.customerCategoryUid = 0
            }
        }
        // Travel info copies the traveler's buyer id, total amount, total quantity and creation
        // datetime, with no refunds recorded and source fixed at 1.
        val travelInfo = SdkTravelInfo().also {
            it.buyerId = traveler.buyerId
            it.refundQuantity = 0
            it.totalAmount = traveler.totalAmount
            it.totalQuantity = traveler.totalQuantity
            it.travelCreateDatetime = traveler.travelCreateDatetime
            it.source = 1
        }
        customer.travelInfo = travelInfo
        return customer
    }

    /**加载顾客分类*/
    private fun loadCategories() {
        // Entering loading first disables continue_pay_btn and makes onClick, actionListener and
        // handleKeyDown ignore input until a callback sets success or failed.
        setStatus(statusLoading)
        CustomerApi.queryCustomerCategories(null)
            .setSuccessListener { onCategoriesLoaded(it) }
            .setErrorListener { onCategoriesError(it) }
    }

    private fun onCategoriesLoaded(it: ApiRespondData<*>) {
        if (it.isSuccess) {
            // The result is cast to an array of categories and copied into a mutable list.
            categories = (it.result as Array<SdkCustomerCategory>).toMutableList()
            val hdCustomers: ArrayList<SyncCustomerManagement>? =
                CustomerManagementDao.getInstance().queryCustomers(null, null)
            // Only the first stored customer-management row is consulted for the client's default
            // category uid.
            if (ListUtils.hasItems(hdCustomers)) {
                val defaultCategoryUidForClient: Long? = hdCustomers!![0].defaultCategoryUidForClient
                if (defaultCategoryUidForClient != null) {
                    for (category in categories!!) {
                        // A category qualifies only if its uid matches and payUpgrade is 0; the
                        // loop does not break, so the last match wins.
                        if (category.uid == defaultCategoryUidForClient && category.payUpgrade == 0) {
                            selectedCategory = category
                        }
                    }
                }
            }
            // When no default category qualifies, a placeholder with uid 0, the null_str name and
            // a HUNDRED discount is used, so buildCustomer always sees a category here.
            if (selectedCategory == null) {
                selectedCategory = SdkCustomerCategory(0L).also { category ->
                    category.name = ResourceUtil.getStringRes(R.string.null_str)
                    category.discount = AmountUtils.HUNDRED
                }
            }
            // The field is assigned before addCustomer so addCustomerListener can read its uid
            // when the add succeeds.
            customer = buildCustomer()
            addCustomer(customer!!, ::addCustomerListener)
        } else {
            showToast(it.allErrorMessage)
            setStatus(statusFailed)
        }
    }

    /**
     * A network failure fetching categories ends in failed without building a customer.
     */
    private fun onCategoriesError(it: VolleyError) {
        showToast(it.message)
        setStatus(statusFailed)
    }

    /**清除session*/
    private fun resetCustomerSession() {
        // The session's checked pass products, coupons and tag mappings are replaced with empty
        // lists, so nothing from an earlier member stays attached once the new customer is set.
        RamStatic.session.sellingData.checkedPassProducts = ArrayList()
        RamStatic.session.sellingData.customerCoupons = ArrayList()
        RamStatic.session.sellingData.customerTagMappings = ArrayList()
        RamStatic.session.sellingData.customer = customer
    }

    /**根据状态更新文案*/
    private fun updatePayDesc() {
        // After success the caption reads use_this_member in the theme's main color; in every
        // other state it reads skip in gray.
        if (status == statusSuccess) {
            val payDesc: SpannableStringBuilder = SpannableStringBuilder(getString(R.string.use_this_member)).also {
                it.setSpan(
                    ForegroundColorSpan(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor)),
                    0,
                    it.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            rootView.findViewById<AppCompatTextView>(R.id.pay_desc_tv).text = payDesc
        } else {
            val payDesc: SpannableStringBuilder = SpannableStringBuilder().also {
                it.append(getString(R.string.skip))
                it.setSpan(
                    ForegroundColorSpan(ResourceUtil.resolveThemeAttr(activity, R.attr.gray01)),
                    0,
                    it.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The space is appended after the span is set; with an exclusive end it stays
                // uncolored.
                it.append(getString(R.string.space_str))
            }
            rootView.findViewById<AppCompatTextView>(R.id.pay_desc_tv).text = payDesc
        }
    }

    /**
     * Each branch sets all five views explicitly so no view from a previous state stays visible.
     * continue_pay_btn is disabled only while loading, and ok_btn is hidden in every state; only
     * the text watcher shows it again.
     */
    private fun setStatus(newStatus: Int) {
        status = newStatus
        rootView.findViewById<StateButton>(R.id.continue_pay_btn).isEnabled = (status != statusLoading)
        if (status == statusLoading) {
            rootView.findViewById<LinearLayout>(R.id.loading_ll).visibility = View.VISIBLE
            rootView.findViewById<StateButton>(R.id.ok_btn).visibility = View.GONE
            rootView.findViewById<AppCompatTextView>(R.id.register_fail_tv).visibility = View.GONE
            rootView.findViewById<AppCompatButton>(R.id.recharge_btn).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.register_success_ll).visibility = View.GONE
        } else if (status == statusSuccess) {
            rootView.findViewById<LinearLayout>(R.id.register_success_ll).visibility = View.VISIBLE
            updatePayDesc()
            rootView.findViewById<AppCompatButton>(R.id.recharge_btn).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.loading_ll).visibility = View.GONE
            rootView.findViewById<StateButton>(R.id.ok_btn).visibility = View.GONE
            rootView.findViewById<AppCompatTextView>(R.id.register_fail_tv).visibility = View.GONE
        } else if (status == statusFailed) {
            rootView.findViewById<AppCompatTextView>(R.id.register_fail_tv).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.loading_ll).visibility = View.GONE
            rootView.findViewById<StateButton>(R.id.ok_btn).visibility = View.GONE
            rootView.findViewById<AppCompatButton>(R.id.recharge_btn).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.register_success_ll).visibility = View.GONE
        } else {
            // Any other value, such as the initial 0, shows only the caption.
            updatePayDesc()
            rootView.findViewById<LinearLayout>(R.id.loading_ll).visibility = View.GONE
            rootView.findViewById<StateButton>(R.id.ok_btn).visibility = View.GONE
            rootView.findViewById<AppCompatTextView>(R.id.register_fail_tv).visibility = View.GONE
            rootView.findViewById<AppCompatButton>(R.id.recharge_btn).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.register_success_ll).visibility = View.GONE
        }
    }

    /**
     * Called once from onViewCreated; fills the traveler summary, sets the initial caption, then
     * attaches the input watcher and button listeners.
     */
    private fun bindHeader() {
        rootView.findViewById<TextView>(R.id.total_qty_tv).text =
            getString(R.string.cumulative_consumption_times, traveler.totalQuantity)
        rootView.findViewById<TextView>(R.id.total_amount_tv).text =
            getString(
                R.string.cumulative_consumption_amount,
                "${DeviceUtil.currencySymbol}${toPlainStringOrZero(traveler.totalAmount)}"
            )
        rootView.findViewById<TextView>(R.id.create_datetime_tv).text =
            getString(R.string.first_arrival_datetime, traveler.travelCreateDatetime)

        // 设置继续收款按钮底部文案
        updatePayDesc()

        addInputWatcher()

        // 监听按钮的点击事件
        rootView.findViewById<StateButton>(R.id.continue_pay_btn).setOnClickListener(this)
        rootView.findViewById<StateButton>(R.id.ok_btn).setOnClickListener(this)
        rootView.findViewById<AppCompatButton>(R.id.recharge_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // loading过程中，点击无效拦截
        if (status == statusLoading) return
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            // The callback receives whatever customer holds now, null when the cashier skips or
            // registration failed, and the screen closes afterwards.
            R.id.continue_pay_btn -> resultCallback?.invoke(customer).also { (activity as BaseActivity).onBackPressed() }
            R.id.ok_btn -> {
                // Registration starts only when the FormEditText validators pass.
                if (rootView.findViewById<FormEditText>(R.id.keyword_et).testValidity()) {
                    loadCategories()
                }
            }
            // Opens the read-only detail view only when a customer exists.
            R.id.recharge_btn -> customer?.apply { CustomerNavigator.showCustomerDetailReadOnly(activity as BaseActivity, this) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.pop_traveler_customer_fragment, container, false)
        // Throws if the fragment was not created through Factory.create, because arguments must
        // carry "traveler".
        traveler = arguments!!.get("traveler") as MutiCodeToCustomer
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Focus goes back to the keyword field so physical keys type into it.
        rootView.findViewById<FormEditText>(R.id.keyword_et).requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The number keyboard is placed in keyboard_ll and reports each key through
        // actionListener.
        addContentTo(R.id.keyboard_ll, NumberKeyboardFragmentNew.factory.create(::actionListener))
        bindHeader()
        pushTravelerChangeEffect(true, false)
    }

    override fun resumeCurrentFragment() {
        super.resumeCurrentFragment()
        rootView.findViewById<FormEditText>(R.id.keyword_et).requestFocus()
    }

    //  物理按键拦截指定的事件
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 加载中，禁用所有物理按键
        if (status == statusLoading) return true
        // 屏蔽返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        // Space triggers continue only on ACTION_DOWN but is consumed on both down and up, so it
        // never reaches the base handler.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                rootView.findViewById<StateButton>(R.id.continue_pay_btn).performClick()
            }
            return true
        }

        // Enter keys press OK only while it is visible, which the watcher allows only when the
        // field has text and registration has not succeeded.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        ) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                if (rootView.findViewById<StateButton>(R.id.ok_btn).visibility == View.VISIBLE) {
                    rootView.findViewById<StateButton>(R.id.ok_btn).performClick()
                }
            }
            return true
        }
        // After success every remaining key is consumed, so the field cannot change.
        if (status == statusSuccess) return true
        return super.handleKeyDown(keyCode, event)
    }

    /**
     * 输入框监听
     * */
    private fun addInputWatcher() {
        rootView.findViewById<FormEditText>(R.id.keyword_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 注册成功后，OK按钮不再随输入显示
                if (status == statusSuccess) return
                // Shows OK whenever the field has text and hides the failure message so a retry
                // starts clean; an empty field hides OK.
                val inputTxt = s?.length ?: 0
                if (inputTxt > 0) {
                    rootView.findViewById<StateButton>(R.id.ok_btn).visibility = View.VISIBLE
                    rootView.findViewById<AppCompatTextView>(R.id.register_fail_tv).visibility = View.GONE
                } else {
                    rootView.findViewById<StateButton>(R.id.ok_btn).visibility = View.GONE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs the base handling but always reports the back press as not handled.
     */
    override fun handleBackPressed(): Boolean {
        super.handleBackPressed()
        return false
    }

    /**
     * Serializes the traveler under "traveler" and sets the callback directly on the instance
     * rather than in the bundle.
     */
    companion object Factory {
        fun create(
            traveler: MutiCodeToCustomer,
            actionListener: ((SdkCustomer?) -> Unit)?
        ): PopTravelerToCustomerFragment {
            return PopTravelerToCustomerFragment().also {
                val bundle = Bundle()
                bundle.putSerializable("traveler", traveler)
                it.arguments = bundle
                it.resultCallback = actionListener
            }
        }
    }
}
