/*
 * Lets the cashier choose coupons for the current sale, each tab backed by its own list, and
 * validate codes that are typed, keyed in or scanned. initCouponData fills those lists from the
 * sale data, the prepared-coupon stores and the coupon table. initListeners then wires the views,
 * builds the adapter and picks the start tab, so it must run after the data is loaded. Entered
 * codes go from submitInput to applyCouponCode or onCouponCodeScanned. Replies come back through
 * onHttpRespond or the CouponHandler callbacks, which add coupons to the lists and to couponList.
 * confirmSelect passes the selection on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import api.CouponApi as CouponUseApi
import config.AppSettings as AppConfig
import app.config.DeviceUtil as DeviceInfo
import app.config.RamStatic as RuntimeData
import app.callback.ResultCallback
import app.selling.CouponHelper as CouponRuleChecker
import cn.garravan.valririo.sync.entity.SyncPromotionCouponCustomCodeCategory
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.mo.jalsaLio.ThirdCouponTypeResponse
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayStatusChecker
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.OutQrcodeScanFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterCouponCategoryBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentCouponSelectNewBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CountCallback
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.fillCouponIncome
import cn.valririo.www.util.performItemClick
import cn.valririo.www.view.GridSpacingItemDecoration
import cn.valririo.www.view.SoftKeyboardStateHelper
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.coupon.CouponTabEnum
import flags.AppFlags as DeviceConfig
import coupon.CouponHandler
import coupon.couponTab
import coupon.tabMode
import coupon.payMethod
import coupon.isDuplicateCode
import coupon.firstCode
import coupon.handleCouponCode
import coupon.couponType
import coupon.onCouponCodeScanned
import coupon.clearPendingState
import coupon.addSuitableItem
import coupon.codeCountMap
import coupon.suitableProducts
import coupon.suitableComboGroups
import coupon.applySuitableDetail
import coupon.prepareCoupon
import coupon.originalCode
import app.db.PromotionCouponCustomCodeCategoryDao
import app.db.PromotionCouponTable
import log.Logger2 as Logger
import app.adapter.ComboNavigator as ComboSelectHandler
import app.adapter.ProductDetailNavigator as ProductDetailHandler
import app.sale.adapter.ScaleProductHandler
import com.squareup.otto.Subscribe
import app.log.SdkLogger
import settings.AppSettings as AppSettings2
import api.CouponApi as CouponRequests
import app.weborder.CustomerApi
import app.product.ProductSaleChain
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * Passes itself as the CouponHandler to the coupon package functions it calls (handleCouponCode,
 * onCouponCodeScanned, prepareCoupon, applySuitableDetail, addSuitableItem), and receives their
 * results through the overrides below.
 */
open class CouponSelectFragmentNew : BaseCouponSelectFragment(), View.OnClickListener, CouponHandler {

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can arrive late read
     * this field instead of binding and return when it is null.
     */
    private var _binding: FragmentCouponSelectNewBinding? = null

    /**
     * Uid of the synthetic "all" entry that initCouponData puts first in the category list.
     * filterCoupons treats a selected category with this uid the same as no category filter.
     */
    private val allCategoryUid = 1998L
    // 用于暂存从数据库加载的所有分类
    private lateinit var codeCouponCategories: MutableList<SyncPromotionCouponCustomCodeCategory>
    // 记录用户当前选择的分类
    private var selectedCategory: SyncPromotionCouponCustomCodeCategory? = null

    /**
     * Built in initAdapter over allCoupons. showCoupons, updatePrepareState and onHttpRespond
     * later swap its data with setDatas, so the list it shows follows the tab.
     */
    lateinit var couponAdapter: CommCouponAdapter
        private set

    /**
     * Copied onto every coupon that onHttpRespond builds. It is set to 0 before general, comment
     * and aggregated lookups, and to the server's value in queryCouponCode.
     */
    private var sourceType: Int = 0

    /**
     * Saved in initInputs before the field is switched to TYPE_NULL. It is restored when the field
     * is clicked or the soft keyboard opens.
     */
    private var codeInputType = 0           // 输入类型标记：用来记录输入框的输入类型，后面会用到

    /**
     * Same role for orderCouponEt on the scanning-code panel.
     */
    private var orderCodeInputType = 0      // 输入类型标记：用来记录输入框的输入类型，后面会用到

    lateinit var paymentHandler: ScaleProductHandler

    /**
     * Used only by showComboSelect.
     */
    lateinit var comboSelectHandler: ComboSelectHandler

    /**
     * Used only by showProductSelect.
     */
    lateinit var productDetailHandler: ProductDetailHandler

    /**
     * refreshCouponTabs sets this to the first visible tab in the saved order. initListeners uses
     * it as the start tab when tabMode is 1 and the remembered tab is Scanning_code.
     */
    private var currentTab: CouponTabEnum? = null                       // 当前激活的tab记录

    private lateinit var keyboardHelper: SoftKeyboardStateHelper        //监听软键盘的弹出收起

    /**
     * Flipped on each expand_iv click. It is true while categoryFl is allowed unlimited lines.
     */
    private var expanded = false           //扩容和收起状态

    /**
     * Mixed list of CustomerPromotionCoupon, UsePrepareCoupon and UsePrepareCouponV2 objects. Most
     * additions go to index 0, so the newest entry is listed first.
     */
    val allCoupons: MutableList<Any> = mutableListOf()    //所有的优惠券

    /**
     * Holds the CustomerPromotionCoupon entries whose from is 1, plus every entry of another type,
     * such as prepared coupons.
     */
    private val aggregatedCoupons = mutableListOf<Any>()        //聚合优惠券

    private val generalCoupons = mutableListOf<CustomerPromotionCoupon>()       //普通优惠券

    /**
     * Filled by FormatUtil.isDouyinSourceType on each coupon's sourceType. Every other
     * CustomerPromotionCoupon goes to generalCoupons.
     */
    private val douyinCoupons = mutableListOf<CustomerPromotionCoupon>()            //抖音优惠券

    /**
     * Collects coupons validated during a couponType 3 or 5 run. It is cleared at the start of
     * queryCouponCode and when updatePrepareState finds no code left in state 0.
     */
    private val pendingCoupons: MutableList<CustomerPromotionCoupon> = ArrayList(4)

    /**
     * Built once from the coupon table and never filtered itself. filterCoupons copies the
     * matching entries into commentCoupons.
     */
    private val customCodeCoupons = mutableListOf<CustomerPromotionCoupon>()

    /**
     * This same list object is handed to the adapter for the comment tab. filterCoupons therefore
     * replaces its content in place and only calls notifyDataSetChanged.
     */
    val commentCoupons = mutableListOf<CustomerPromotionCoupon>()         //当前要显示的评论优惠券

    /**
     * Three local entries come first, then RuntimeData.payMethodsLocal. Index 0 is the fallback
     * whenever the stored payMethod is not in this list.
     */
    private val scanPayMethods: ArrayList<SdkCustomerPayMethod> = arrayListOf()

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    val binding: FragmentCouponSelectNewBinding get() = _binding!!

    /**
     * Uses _binding, so it does nothing once the view has been destroyed.
     */
    override fun clearInput() {
        _binding?.layoutScanningCodeOrder?.orderCouponEt?.setText("")
    }

    override fun onPrepareSuccess() {
        _binding?.inputEt?.setText("")
    }

    /**
     * Data loading must come first: initListeners builds the adapter over allCoupons and decides
     * the start tab from the filled lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initCouponData()
        initListeners()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With ADJUST_PAN the window is panned, not resized, when the soft keyboard appears.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * rootView is assigned before initRootView runs and is returned as the fragment view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCouponSelectNewBinding.inflate(inflater, container, false)
        rootView = binding.root
        initRootView()

        return rootView!!
    }

    /**
     * The handlers must be created here, before any callback that uses comboSelectHandler or
     * productDetailHandler can arrive.
     */
    private fun initCouponData() {
        val activity = this.activity as BaseActivity
        paymentHandler = ScaleProductHandler(ProductSaleChain.create(activity))
        comboSelectHandler = ComboSelectHandler(activity)
        productDetailHandler = ProductDetailHandler(activity)

        val gotCoupons = mutableListOf<CustomerCoupon>()
        val selling = RuntimeData.sellingMrg.sellingData
        // the member's coupons, as her attached info gives them
        if (ListUtil.isNotEmpty(selling.coupons)) {
            gotCoupons.addAll(selling.coupons)
        }

        if (ListUtil.isNotEmpty(gotCoupons)) {
            // filterAllCoupons may return null, in which case nothing is added to allCoupons.
            val validCoupons = CustomerApi.filterAllCoupons(gotCoupons)
            validCoupons?.let {
                allCoupons.addAll(it)
            }
        }

        // 已选中的优惠券
        if (ListUtil.isNotEmpty(selling.customerCoupons)) {
            couponList.addAll(selling.customerCoupons)

            // A previously selected coupon that is missing from allCoupons is listed at the top
            // only if it was added by hand or the sale has no customer. Otherwise it stays
            // selected in couponList without being listed.
            for (previous in selling.customerCoupons) {
                if (previous !in allCoupons) {
                    if (previous.isManualAdd || selling.customer == null) {
                        allCoupons.add(0, previous)
                    }
                }
            }
        }

        // Prepared coupons go into both allCoupons and couponList, so they show up and are counted
        // as selected from the start.
        if (CouponUseApi.usedPrepareCoupons.isNotEmpty()) {
            allCoupons.addAll(CouponUseApi.usedPrepareCoupons)
            (couponList as MutableList<Any>).addAll(CouponUseApi.usedPrepareCoupons)
        }

        if (ListUtil.isNotEmpty(selling.usePrepareCoupons)) {
            allCoupons.addAll(selling.usePrepareCoupons)
            (couponList as MutableList<Any>).addAll(selling.usePrepareCoupons)
        }

        // 自定义码优惠券
        val nowTime = DateUtil2.getNowDateTime()
        // Keeps only enabled custom-code coupons for which startDate <= now <= endDate, with both
        // bounds inclusive.
        val queryCoupons = PromotionCouponTable.getInstance().queryCouponsWhere(
            "enable=1 and enableCustomCode=1 and ?>=startDate and ?<=endDate",
            arrayOf(nowTime, nowTime)
        )
        if (ListUtil.isNotEmpty(queryCoupons)) {
            for (promotionCoupon in queryCoupons) {
                // Each built coupon takes promotionCoupon.customCode as its code, which is the
                // string filterCoupons searches.
                val customCodeCoupon = CustomerPromotionCoupon.Builder(promotionCoupon.customCode, promotionCoupon).create()
                customCodeCoupons.add(customCodeCoupon)
            }
        }

        commentCoupons.addAll(customCodeCoupons)

        // 全部分类
        val codeCouponCategories = PromotionCouponCustomCodeCategoryDao.queryList(null, null)
        this.codeCouponCategories = codeCouponCategories
        if (codeCouponCategories.isNotEmpty()) {
            val allCategory = SyncPromotionCouponCustomCodeCategory().apply {
                setUid(allCategoryUid)
                setName(getString(R.string.all_category))
            }
            codeCouponCategories.add(0, allCategory)
            selectedCategory = allCategory
        }


        // Example: a CustomerPromotionCoupon with a Douyin source type and from 1 lands in
        // douyinCoupons and aggregatedCoupons. A UsePrepareCoupon lands only in aggregatedCoupons.
        if (allCoupons.isNotEmpty()) {
            allCoupons.forEach {
                if (it is CustomerPromotionCoupon) {
                    if (FormatUtil.isDouyinSourceType(it.sourceType)) {
                        douyinCoupons.add(it)
                    } else {
                        generalCoupons.add(it)
                    }
                    if (it.from == 1) {
                        aggregatedCoupons.add(it)
                    }
                } else {
                    aggregatedCoupons.add(it)
                }
            }

        }

        // Calls getString, so it needs the fragment to be attached, which holds during
        // onViewCreated.
        initPayMethods()
    }

    /**
     * Both inputs start as TYPE_NULL so that focusing them does not raise the keyboard. Their real
     * input types are kept in the two fields and put back on demand.
     */
    private fun initInputs() {
        codeInputType = binding.inputEt.inputType
        orderCodeInputType = binding.layoutScanningCodeOrder.orderCouponEt.inputType

        // 设为 TYPE_NULL 时不弹出软键盘，但保留光标
        binding.inputEt.inputType = InputType.TYPE_NULL
        binding.layoutScanningCodeOrder.orderCouponEt.inputType = InputType.TYPE_NULL

        /**
         * 监听soft keybord是否展开和收起
         */
        keyboardHelper = SoftKeyboardStateHelper(requireActivity().window.decorView)
        // The keyboard listener picks which field to switch by couponTab. When the keyboard
        // closes, that field goes back to TYPE_NULL; when it opens, the saved type is restored.
        // Events that arrive after the fragment is inactive are ignored.
        keyboardHelper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardClosed() {
                Logger.info("onSoftKeyboardClosed")
                if (isActive) {
                    if (couponTab == CouponTabEnum.Scanning_code) {
                        binding.inputEt.inputType = InputType.TYPE_NULL
                    } else {
                        binding.layoutScanningCodeOrder.orderCouponEt.inputType = InputType.TYPE_NULL
                    }

                }
            }

            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                Logger.info("onSoftKeyboardOpened keyboardHeightInPx = $keyboardHeightInPx")
                if (isActive) {
                    if (couponTab == CouponTabEnum.Scanning_code) {
                        binding.inputEt.inputType = this@CouponSelectFragmentNew.codeInputType
                    } else {
                        binding.layoutScanningCodeOrder.orderCouponEt.inputType = this@CouponSelectFragmentNew.orderCodeInputType
                    }
                }
            }

            override fun onSoftKeyboardFoucusChanged(oldFocus: View?, newFocus: View?) {
                Logger.info("onSoftKeyboardFoucusChanged newFocus = $oldFocus  newFocus = $newFocus")
            }
        })

        // A click restores the saved input type and shows the keyboard. All listeners in this
        // class pass the same key and 2000 to ClickGuard.isFastClick, so they share one throttle.
        binding.inputEt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickGuard.isFastClick("CouponSelectFragmentNew", 2000)) {
                    return
                }

                binding.inputEt.inputType = codeInputType
                ClickGuard.showKeyboard(binding.inputEt)
            }
        })
        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps the cursor at the end after every change, including text set by
            // onKeyboardEvent and handleScanResult.
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.isEmpty()) {
                    binding.clearIb.visibility = View.GONE
                } else {
                    binding.clearIb.visibility = View.VISIBLE
                }
                // 设置光标为输入框的文本末端
                if (binding.inputEt.length() > 0) {
                    binding.inputEt.setSelection(binding.inputEt.length())
                }
            }
        })
        // The key callback is dropped while throttled or while loading is shown. Otherwise it
        // submits the text, puts the field back to TYPE_NULL and requests focus on the next UI
        // message.
        binding.inputEt.setMyKeyListenter { keyCode ->
            if (ClickGuard.isFastClick("CouponSelectFragmentNew", 2000) || isLoadingShown) {
                return@setMyKeyListenter
            }
            submitInput(binding.inputEt.text.toString())
            binding.inputEt.inputType = InputType.TYPE_NULL
            focusCodeInputLater()
        }

        binding.layoutScanningCodeOrder.orderCouponEt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (ClickGuard.isFastClick("CouponSelectFragmentNew",2000)){
                    return
                }
                binding.layoutScanningCodeOrder.orderCouponEt.inputType = orderCodeInputType
                ClickGuard.showKeyboard(binding.layoutScanningCodeOrder.orderCouponEt)
            }

        })

        binding.layoutScanningCodeOrder.orderCouponEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable.isEmpty()) {
                    binding.layoutScanningCodeOrder.orderCouponClearIb.visibility = View.GONE
                } else {
                    binding.layoutScanningCodeOrder.orderCouponClearIb.visibility = View.VISIBLE
                }
            }
        })
        // Same flow for the order field. It ends with resetInputFocus, which also empties the
        // field.
        binding.layoutScanningCodeOrder.orderCouponEt.setMyKeyListenter { keyCode ->
            if (ClickGuard.isFastClick("CouponSelectFragmentNew", 2000) || isLoadingShown) {
                return@setMyKeyListenter
            }
            submitInput(binding.layoutScanningCodeOrder.orderCouponEt.text.toString())
            binding.layoutScanningCodeOrder.orderCouponEt.inputType = InputType.TYPE_NULL
            resetInputFocus()
        }

        // Initial focus goes to the field that matches couponTab.
        resetInputFocus()
    }

    /**
     * The adapter is attached to couponRv here only indirectly: initListeners attaches it when
     * allCoupons is non-empty, and showCoupons, updatePrepareState and onHttpRespond attach it
     * later.
     */
    private fun initAdapter() {
        binding.couponRv.layoutManager = LinearLayoutManager(activity)

        couponAdapter = CommCouponAdapter(this, allCoupons)
    }

    /**
     * Three entries with fixed negative codes. onRefreshEvent maps the code -999999997 to -5000
     * when the prepared coupon carries no pay method code.
     */
    private fun initPayMethods() {
        val scanAggregatedPayMethod = SdkCustomerPayMethod()
        scanAggregatedPayMethod.code = -999999997
        scanAggregatedPayMethod.name = getString(R.string.aggregated_coupon)

        val scanDefaultPayMethod = SdkCustomerPayMethod()
        scanDefaultPayMethod.code = -999999996
        scanDefaultPayMethod.name = getString(R.string.coupon_valririo)

        val scanDouyinPayMethod = SdkCustomerPayMethod()
        scanDouyinPayMethod.code = -999999995
        scanDouyinPayMethod.name = getString(R.string.coupon_douyin)

        scanPayMethods.add(scanAggregatedPayMethod)

        scanPayMethods.add(scanDefaultPayMethod)
        scanPayMethods.add(scanDouyinPayMethod)
        scanPayMethods.addAll(RuntimeData.payMethodsLocal)
    }

    private fun initListeners() {
        // When the external scanner is off, both scan icons are shown only if the camera is not
        // disabled and the count is above zero. When it is on, the icons keep their layout
        // visibility. The count may arrive after the view is gone, hence the isActive check.
        if (!DeviceInfo.isOutQrcodeScanEnabled()) {
            ClickGuard.queryCameraCount(object : CountCallback {
                override fun onCount(count: Int) {
                    if (isActive) {
                        if (!DeviceConfig.DISABLE_CAMERA && count > 0) {
                            binding.scanIv.visibility = View.VISIBLE
                            binding.layoutScanningCodeOrder.orderCouponScanIv.visibility = View.VISIBLE
                        } else {
                            binding.scanIv.visibility = View.GONE
                            binding.layoutScanningCodeOrder.orderCouponScanIv.visibility = View.GONE
                        }
                    }
                }
            })
        }

        // Tab buttons are handled by the first when in onClick, which runs before the throttle
        // check.
        binding.aggregatedRb.setOnClickListener(this)
        binding.generalRb.setOnClickListener(this)
        binding.douyinRb.setOnClickListener(this)
        binding.commentRb.setOnClickListener(this)
        binding.scanningCodeRb.setOnClickListener(this)

        binding.titleBar.closeIb.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.scanIv.setOnClickListener(this)
        binding.clearIb.setOnClickListener(this)
        binding.actionBtn.setOnClickListener(this)
        binding.expandIv.setOnClickListener(this)

        binding.layoutScanningCodeOrder.orderCouponClearIb.setOnClickListener(this)
        binding.layoutScanningCodeOrder.checkBtn.setOnClickListener(this)
        binding.layoutScanningCodeOrder.confirmBtn.setOnClickListener(this)
        binding.layoutScanningCodeOrder.orderCouponScanIv.setOnClickListener(this)
        binding.titleBar.action1Iv.setOnClickListener(this)

        initInputs()
        initAdapter()

        binding.layoutScanningCodeOrder.payMethodsRcv.layoutManager = GridLayoutManager(activity, 3)
        binding.layoutScanningCodeOrder.payMethodsRcv.addItemDecoration(GridSpacingItemDecoration(3, 12, false))
        // Choosing a grid item stores it into coupon.payMethod, which updateTabVisibility and
        // onRefreshEvent read back.
        binding.layoutScanningCodeOrder.payMethodsRcv.adapter = ScanCouponPayMethodAdapter(scanPayMethods) { payMethod ->
            coupon.payMethod = payMethod
        }

        ResourceUtil.setBoldOnCheck(binding.aggregatedRb)
        ResourceUtil.setBoldOnCheck(binding.generalRb)
        ResourceUtil.setBoldOnCheck(binding.douyinRb)
        ResourceUtil.setBoldOnCheck(binding.commentRb)
        ResourceUtil.setBoldOnCheck(binding.scanningCodeRb)

        // The general list is shown first. If allCoupons is empty, couponRv gets no adapter until
        // a tab is shown.
        if (allCoupons.isNotEmpty()) {
            couponAdapter.setDatas(generalCoupons as MutableList<Any>)
            binding.couponRv.adapter = couponAdapter
        }

        binding.douyinRb.isVisible = AppConfig.douyinCouponEnabled
        // The scanning tab needs its setting on and tabMode 0. It is then hidden again for
        // shopType "tyro", and for selling mode 13 when scanCodeTabDisabled is set.
        binding.scanningCodeRb.isVisible = AppConfig.couponScanOrderEnabled && tabMode == 0

        if (AppConfig.shopType.equals("tyro")) {
            binding.scanningCodeRb.isVisible = false
        }

        if (RuntimeData.sellingMrg.mode == 13 && AppConfig.scanCodeTabDisabled) {
            binding.scanningCodeRb.isVisible = false
        }

        // A remembered Scanning_code tab whose button is hidden is dropped, so refreshCouponTabs
        // falls back to the first saved tab.
        if (binding.scanningCodeRb.visibility == View.GONE && couponTab == CouponTabEnum.Scanning_code) {
            couponTab = null
        }
        // refreshCouponTabs must run before the start-tab logic below: it sets currentTab and
        // fills couponTab when it is null.
        refreshCouponTabs()
        updateSelectedCount()

        // 再去判断有没有默认tab
        if (couponTab != null) {
            // 如果是聚合扫码
            if (couponTab == CouponTabEnum.Scanning_code) {

                // In tabMode 1 the scanning choice is replaced by currentTab, the first visible
                // tab in the saved order.
                if (tabMode == 1) {
                    couponTab = currentTab
                }
            }
            // Deferred with post, so the tab content and the checked state are applied after this
            // setup method has returned.
            rootView.post {
                when (couponTab) {
                    CouponTabEnum.Comment -> {
                        showCoupons(commentCoupons)
                        binding.commentRb.isChecked = true
                    }
                    CouponTabEnum.Aggregated -> {
                        showCoupons(aggregatedCoupons)
                        binding.aggregatedRb.isChecked = true
                    }
                    CouponTabEnum.General -> {
                        showCoupons(generalCoupons)
                        binding.generalRb.isChecked = true
                    }
                    CouponTabEnum.Douyin -> {
                        showCoupons(douyinCoupons)
                        binding.douyinRb.isChecked = true
                    }
                    else -> {
                        // Reached for Scanning_code and for any couponTab value without a case
                        // above, including null.
                        updateTabVisibility()
                        binding.scanningCodeRb.isChecked = true
                        // If the remembered pay method is not in the list, the entry at index 0 is
                        // used. That is the aggregated entry, always added first in
                        // initPayMethods. performItemClick then triggers the adapter
                        // callback that stores it.
                        var index = scanPayMethods.indexOf(payMethod)
                        if (index == -1) {
                            val defPayMethod = scanPayMethods[0]
                            payMethod = defPayMethod
                            index = 0
                        }

                        binding.layoutScanningCodeOrder.payMethodsRcv.performItemClick(index)

                    }
                }
                // Runs after the tab is chosen, so focus goes to that tab's field.
                resetInputFocus()
            }
        } else {
            // 输入框默认聚焦
            resetInputFocus()
        }
    }

    // 输入框默认聚焦
    private fun resetInputFocus() {
        // Empties the chosen field as well as focusing it, so any text typed there is lost on
        // every tab change, pop-back or unhide.
        if (couponTab == CouponTabEnum.Scanning_code) {
            binding.layoutScanningCodeOrder.orderCouponEt.setText("")
            binding.layoutScanningCodeOrder.orderCouponEt.requestFocus()
            binding.layoutScanningCodeOrder.orderCouponEt.setSelection(0)
            binding.layoutScanningCodeOrder.orderCouponEt.requestFocus()
        } else {
            binding.inputEt.setText("")
            binding.inputEt.requestFocus()
            binding.inputEt.setSelection(0)
            binding.inputEt.requestFocus()
        }
    }

    /**
     * isActive is checked only when the request is scheduled. The posted focus request runs after
     * the current event has finished.
     */
    private fun focusCodeInputLater() {
        if (isActive) {
            binding.inputEt.post {
                binding.inputEt.requestFocus()
            }
        }
    }

    /**
     * Matching uses case-sensitive String.contains on the code or the name. Example: code "88"
     * with a selected category of uid 5 keeps coupons whose code or name contains "88" and whose
     * customCodeCategoryUid is 5. An empty code with the "all" entry or no category restores every
     * custom-code coupon. The adapter is notified whichever list it is showing.
     */
    private fun filterCoupons(code: String) {
        val category = selectedCategory
        if (category != null && category.uid != allCategoryUid) {

            // 不是「全部分类」时，只在这个分类下查
            val result = customCodeCoupons.filter {
                (code.isEmpty() || it.code.contains(code) || it.promotionCoupon.name.contains(code))
                        && it.promotionCoupon.customCodeCategoryUid == selectedCategory!!.uid
            }
            commentCoupons.clear()
            commentCoupons.addAll(result)
            couponAdapter.notifyDataSetChanged()
        } else {

            if (code.isNotEmpty()) {
                val result = customCodeCoupons.filter {
                    it.code.contains(code) || it.promotionCoupon.name.contains(code)
                }
                commentCoupons.clear()
                commentCoupons.addAll(result)
                couponAdapter.notifyDataSetChanged()
            } else {
                commentCoupons.clear()
                commentCoupons.addAll(customCodeCoupons)
                couponAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The branch is chosen by which radio button is checked, not by couponTab. firstCode is set
     * before any request, so afterCouponGot and onHttpRespond can tell the reply to this code from
     * replies to older codes.
     */
    private fun applyCouponCode(code: String) {
        if (isDuplicateCode(this, code) == true) {
            return
        }
        firstCode = code

        if (binding.generalRb.isChecked) {
            val generalCoupon = generalCoupons.find { it.code == code }
            if (generalCoupon != null) {
                couponList.add(generalCoupon)
                couponAdapter.notifyDataSetChanged()
                updateSelectedCount()
                return
            }

            // A code already in generalCoupons is added straight to couponList, even if it is
            // already there. Otherwise onHttpRespond sees couponType 0 and handles the reply as a
            // general coupon.
            couponType = 0
            sourceType = 0
            validateCoupon(code)

        } else if (binding.douyinRb.isChecked()) {
            val douyinCoupon = douyinCoupons.find { it.code == code }
            if (douyinCoupon != null) {
                couponList.add(douyinCoupon)
                couponAdapter.notifyDataSetChanged()
                updateSelectedCount()
                return
            }

            // couponType starts at 3 here, and queryCouponCode may change it to 5.
            couponType = 3
            queryCouponCode(code)

        } else if (binding.commentRb.isChecked()) {
            // On the comment tab the code is only a search term. No validation request is made.
            sourceType = 0
            filterCoupons(code)

        } else if (binding.aggregatedRb.isChecked()) {
            sourceType = 0
            val context = requireActivity() as BaseActivity
            // type is always 1 here, because this branch runs only while aggregatedRb is checked.
            val type = if (binding.aggregatedRb.isChecked()) 1 else 0
            handleCouponCode(context, code, type, this)
        }
    }

    /**
     * Two steps: the first response's result string is parsed as a source type, then the detail
     * query runs. Every failure path ends loading and shows a toast. The isActive checks drop
     * responses that arrive after the view is gone.
     */
    private fun queryCouponCode(code: String) {
        // pendingCoupons is cleared before the first request, so it only collects coupons from
        // this run.
        showLoading()
        pendingCoupons.clear()

        CouponRequests.instance.getCouponSourceType(code, null)
            .setSuccessListener { couponCodeResp ->
                if (!isActive) {
                    return@setSuccessListener
                }

                if (couponCodeResp.isSuccess) {
                    // The source type is stored in the field, so onHttpRespond can copy it onto
                    // the coupon it builds.
                    val sourceTypeResp = (couponCodeResp.result as ThirdCouponTypeResponse).sourceType
                    sourceType = sourceTypeResp

                    // couponType becomes 5 only for Douyin source types; otherwise it stays at 3
                    // from applyCouponCode.
                    if (FormatUtil.isDouyinSourceType(sourceType)) {
                        couponType = 5
                    }

                    CouponRequests.instance.findCoupons(code, couponType, sourceTypeResp, null)
                        .setSuccessListener { detailResp ->
                            if (!isActive) {
                                return@setSuccessListener
                            }
                            if (detailResp.isSuccess) {
                                // Loading stays shown on success. For couponType 3 or 5 it is
                                // hidden by updatePrepareState once no code is left in state 0.
                                validateCoupon(code)
                            } else {
                                hideLoading()
                                showToast(detailResp.allErrorMessage)
                            }
                        }
                        .setErrorListener {
                            if (!isActive) {
                                return@setErrorListener
                            }
                            hideLoading()
                            showToastRes(R.string.net_error_warning)
                        }
                } else {
                    hideLoading()
                    showToast(couponCodeResp.allErrorMessage)
                }
            }.setErrorListener {
                if (!isActive) {
                    return@setErrorListener
                }
                hideLoading()
                showToastRes(R.string.net_error_warning)
            }
    }

    /**
     * The tag is the fragment tag plus a fixed suffix. Registering it with addHandlerTag is what
     * makes onHttpRespond accept the reply, which is where the outcome is handled.
     */
    private fun validateCoupon(code: String) {
        val requestTag = tag + "valid-coupon"
        CustomerApi.validatePromotionCoupon(code, requestTag)
        addHandlerTag(requestTag)
        showLoading()
    }

    /**
     * A null couponTab leaves every view unchanged. The comment tab turns actionBtn into a search
     * button and rebuilds the categories. The three coupon tabs hide the categories and undo their
     * top margin.
     */
    private fun updateTabVisibility() {
        when (couponTab) {
            CouponTabEnum.Comment -> {
                binding.scanIv.visibility = View.GONE
                binding.commentHeaderLl.visibility = View.VISIBLE
                binding.actionBtn.text = getString(R.string.search)
                binding.categoryFl.visibility = View.VISIBLE
                binding.categoryDivider.visibility = View.VISIBLE
                binding.inputLl.visibility = View.VISIBLE
                binding.inputDivider.visibility = View.VISIBLE
                binding.couponListLl.visibility = View.VISIBLE
                binding.bottomDivider.visibility = View.VISIBLE
                binding.bottomLl.visibility = View.VISIBLE
                binding.layoutScanningCodeOrder.root.visibility = View.GONE

                showCategories()

            }
            CouponTabEnum.Scanning_code -> {
                binding.inputLl.visibility = View.GONE
                binding.inputDivider.visibility = View.GONE
                binding.couponListLl.visibility = View.GONE
                binding.bottomDivider.visibility = View.GONE
                binding.bottomLl.visibility = View.GONE
                binding.layoutScanningCodeOrder.root.visibility = View.VISIBLE

                // Same fallback as in initListeners: the first pay method is used when the stored
                // one is absent, and the item click stores it again.
                var index = scanPayMethods.indexOf(payMethod)
                if (index == -1) {
                    val defPayMethod = scanPayMethods[0]
                    payMethod = defPayMethod
                    index = 0
                }
                binding.layoutScanningCodeOrder.payMethodsRcv.performItemClick(index)

            }
            CouponTabEnum.Aggregated, CouponTabEnum.General, CouponTabEnum.Douyin -> {
                binding.scanIv.visibility = View.VISIBLE
                binding.commentHeaderLl.visibility = View.GONE
                binding.actionBtn.text = getString(R.string.hexiao)
                binding.categoryFl.visibility = View.GONE
                binding.categoryDivider.visibility = View.GONE
                binding.expandIv.visibility = View.GONE
                binding.inputLl.visibility = View.VISIBLE
                binding.inputDivider.visibility = View.VISIBLE
                binding.couponListLl.visibility = View.VISIBLE
                binding.bottomDivider.visibility = View.VISIBLE
                binding.bottomLl.visibility = View.VISIBLE
                binding.layoutScanningCodeOrder.root.visibility = View.GONE

                // Undoes the topMargin that showCategories sets to the category bar height.
                resetTopMarginLater()
            }
            else -> {
            }
        }
    }

    /**
     * The category views are rebuilt on every call, with maxLines set back to 2. The selected
     * category is marked with isActivated.
     */
    private fun showCategories() {
        if (codeCouponCategories.isNotEmpty()) {
            binding.categoryFl.setMaxLines(2)
            binding.categoryFl.removeAllViews()

            for (cat in codeCouponCategories) {
                val itemBinding = AdapterCouponCategoryBinding.inflate(layoutInflater)
                itemBinding.nameTv.text = cat.getName()

                binding.categoryFl.addView(itemBinding.root)

                itemBinding.root.isActivated = (cat == selectedCategory)

                // A click moves the activated mark to this view and re-filters with the current
                // input text.
                itemBinding.root.setOnClickListener {
                    selectedCategory = cat

                    for (c in 0 until binding.categoryFl.childCount) {
                        binding.categoryFl.getChildAt(c).isActivated = false
                    }
                    itemBinding.root.isActivated = true

                    filterCoupons(binding.inputEt.text.toString())
                }
            }

            // Posted so that categoryFl is measured with its new children. couponRv is pushed down
            // by that height, and expandIv is shown only when categoryFl reports more than two
            // lines.
            binding.couponRv.post {
                // 控制分类栏是扩容还是隐藏
                val params = binding.couponRv.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = binding.categoryFl.measuredHeight // 动态设置整体 topMargin
                binding.couponRv.layoutParams = params

                if (binding.categoryFl.lines > 2) {
                    binding.expandIv.visibility = View.VISIBLE
                } else {
                    binding.expandIv.visibility = View.GONE
                }
            }
        } else {
            // With no categories the bar and its divider are hidden, and the list keeps its
            // current top margin.
            binding.categoryFl.visibility = View.GONE
            binding.categoryDivider.visibility = View.GONE
        }
    }

    private fun resetTopMarginLater() {
        binding.couponRv.post {
            val params = binding.couponRv.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0 // 明确恢复默认
            binding.couponRv.layoutParams = params
        }
    }

    /**
     * requestLayout makes the new maxLines take effect on the next measure pass. The topMargin of
     * couponRv is not recomputed here.
     */
    private fun expandCategories() {
        binding.categoryFl.setMaxLines(Integer.MAX_VALUE)
        binding.categoryFl.requestLayout()   //触发布局重新测量和绘制
        binding.categoryFl.invalidate()
    }

    private fun collapseCategories() {
        binding.categoryFl.setMaxLines(2)
        binding.categoryFl.requestLayout()
        binding.categoryFl.invalidate()
    }

    /**
     * Example: " 'AB\"12'\n" is trimmed of leading and trailing characters at or below a space,
     * then loses its quotes and line breaks, giving "AB12". Input that becomes empty only shows a
     * toast.
     */
    private fun submitInput(inputText: String) {
        val content = inputText.trim { it <= ' ' }
            .replace("'", "")
            .replace("\"", "")
            .replace("\n", "")
            .replace("\r", "")
        if (StringUtil2.isNotEmpty(content)) {
            if (binding.scanningCodeRb.isChecked) {
                onCouponCodeScanned(this, content)
            } else {
                applyCouponCode(content)
            }
        } else {
            showToastRes(R.string.input_first)
        }
    }

    /**
     * Douyin-source coupons are validated before everything else: only the first one is passed to
     * validateCoupon, and the method returns. Otherwise the codes of the other
     * CustomerPromotionCoupon entries go to validateBatchCoupons.
     */
    private fun confirmSelect() {
        if (couponList.isNotEmpty()) {
            showLoadingMessageRes(R.string.valid_coupon_ing)
            validCodes = ArrayList(couponList.size)
            selectDouyinCoupons = ArrayList(couponList.size)

            for (coupon in couponList as List<Any>) {
                if (coupon is CustomerPromotionCoupon) {
                    val code = coupon.code

                    if (FormatUtil.isDouyinSourceType(coupon.sourceType)) {
                        (selectDouyinCoupons as ArrayList<CustomerPromotionCoupon>).add(coupon)
                        continue
                    }
                    validCodes.add(code)
                }
            }
            if (selectDouyinCoupons.isNotEmpty()) {
                validateCoupon(selectDouyinCoupons[0])
                return
            }
            // Reached when couponList holds no CustomerPromotionCoupon, for example only prepared
            // coupons. The sale's customerCoupons are cleared and the selection is applied
            // directly.
            if (validCodes.isNotEmpty()) {
                validateBatchCoupons(validCodes)
                return
            }
            // 清理优惠券信息
            RuntimeData.sellingMrg.sellingData.customerCoupons?.clear()
            SdkLogger.getInstance().debug("CouponSelectFragmentNew confirmSelect 清理优惠券")

            hideLoading()
            if (tabMode == 1) {
                applySelectedCoupons()
                return
            }
            applySelectedCoupons()
        } else {
            // 清理优惠券信息
            RuntimeData.sellingMrg.sellingData.customerCoupons?.clear()
            SdkLogger.getInstance().debug("CouponSelectFragmentNew 没有选中优惠券")

            RuntimeData.sellingMrg.sellingData.usePrepareCoupons?.clear()
            CouponUseApi.usedPrepareCoupons.clear()
        }
        // For a non-empty couponList, afterConfirmSelect returns at once, so only the empty case
        // notifies the listener and closes the page here.
        afterConfirmSelect()
    }

    /** Ends a confirm that applied nothing: tells the listener and closes the page as applySelectedCoupons does. */
    private fun afterConfirmSelect() {
        if (couponList.isNotEmpty()) return
        onSelectDoneListener?.onSelectDone()
        if (isFinishWhenRequestSuccess) activity?.onBackPressed()
    }

    /**
     * The first when switches tabs without throttling and returns when the tab is already active.
     * The second when acts on view ids.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.aggregatedRb -> {
                if (couponTab == CouponTabEnum.Aggregated) {
                    return
                }
                couponTab = CouponTabEnum.Aggregated
                showCoupons(aggregatedCoupons)
            }
            binding.generalRb -> {
                if (couponTab == CouponTabEnum.General) {
                    return
                }
                couponTab = CouponTabEnum.General
                showCoupons(generalCoupons)
            }
            binding.douyinRb -> {
                if (couponTab == CouponTabEnum.Douyin) {
                    return
                }
                couponTab = CouponTabEnum.Douyin
                showCoupons(douyinCoupons)
            }
            binding.commentRb -> {
                if (couponTab == CouponTabEnum.Comment) {
                    return
                }
                couponTab = CouponTabEnum.Comment
                showCoupons(commentCoupons)
            }
            binding.scanningCodeRb -> {
                if (couponTab == CouponTabEnum.Scanning_code) {
                    return
                }
                // Switching to scanning code changes only visibility and focus. The adapter's list
                // is left as it was, and firstCode is cleared.
                couponTab = CouponTabEnum.Scanning_code

                updateTabVisibility()
                resetInputFocus()

                // 清空这个值
                firstCode = null

            }
            else -> {
            }
        }
        // Actions are dropped whenever isFastClick returns true for the key shared with the input
        // listeners.
        if (ClickGuard.isFastClick("CouponSelectFragmentNew", 2000)) {
            return
        }

        when (v?.id) {
            R.id.ok_btn -> {
                confirmSelect()
            }
            R.id.cancel_btn -> {
                activity?.onBackPressed()
            }
            R.id.close_ib -> {
                // Unlike cancel, close also clears the pending coupon-package state and hides the
                // keyboard before leaving.
                clearPendingState()
                ClickGuard.hideKeyboard(binding.inputEt)
                activity?.onBackPressed()
            }
            R.id.confirm_btn -> {
                addSuitableItem(this)
            }
            R.id.scan_iv -> {
                // 3 and 12 are the request types that handleScanResult switches on; each one picks
                // the field that gets the code.
                openCodeScanner(3)
            }
            R.id.action_btn -> {
                submitInput(binding.inputEt.text.toString())
                ClickGuard.hideKeyboard(binding.root)
            }
            R.id.clear_ib -> {
                // Clearing the text also resets the comment-tab filter to its current category.
                binding.inputEt.setText("")
                filterCoupons("")
                focusCodeInputLater()
            }
            R.id.expand_iv -> {
                // The icon shows the opposite action: the down icon after collapsing, the up icon
                // after expanding.
                if (expanded) {
                    binding.expandIv.setImageResource(R.drawable.ic_down_expand)
                    collapseCategories()
                } else {
                    binding.expandIv.setImageResource(R.drawable.ic_up_collapse)
                    expandCategories()
                }
                expanded = !expanded
            }
            R.id.action_1_iv -> {
                // When the tab settings page returns a result, refreshCouponTabs re-orders the
                // tabs.
                PopCouponTabSettingFragment().apply {
                    setResultListener { _, _ ->
                        refreshCouponTabs()
                    }
                    (this@CouponSelectFragmentNew.activity as BaseActivity).pushFragment(this)
                }
            }
            R.id.keyboard_ib -> {
            }
            R.id.check_btn -> {
                submitInput(binding.layoutScanningCodeOrder.orderCouponEt.text.toString())
                ClickGuard.hideKeyboard(binding.root)

            }
            R.id.order_coupon_scan_iv -> {
                openCodeScanner(12)
            }
            // Also returns the order panel to its check-button state.
            R.id.order_coupon_clear_ib -> {
                binding.layoutScanningCodeOrder.orderCouponEt.setText("")
                hideScanningCodeInfo()
            }
        }
    }

    // 刷新tab，顺序，哪个显示哪个隐藏
    private fun refreshCouponTabs() {
        // Tab views are matched by transitionName to the saved names. Example: saved [General,
        // Douyin, Comment] with tabMode 1 becomes [Aggregated, General, Douyin, Comment]; if
        // Douyin is hidden, Aggregated, General and Comment are re-added and currentTab becomes
        // Aggregated. Views whose name is not in the list are removed and not re-added.
        val tabs = AppSettings2.getCouponTabSort()
        if (tabMode == 1) {
            // 聚合 tab 展示在第一个
            tabs.add(0, CouponTabEnum.Aggregated.name)
        }

        val tabMap = mutableMapOf<String, View>()
        for (i in 0 until binding.couponTabsLl.childCount) {
            val child = binding.couponTabsLl.getChildAt(i)
            // Each tab view's transitionName must equal an enum name; names are compared ignoring
            // case.
            tabMap[child.transitionName] = child
        }
        binding.couponTabsLl.removeAllViews() // 清掉所有，后面重新 add

        // currentTab is recomputed on every call as the first visible tab.
        currentTab = null

        for (tabName in tabs) {
            val tabView = tabMap[tabName]

            if (tabView?.isVisible == true) {
                binding.couponTabsLl.addView(tabView)

                if (currentTab == null) {
                    currentTab = CouponTabEnum.values().firstOrNull { it.name.equals(tabName, ignoreCase = true) }
                }
            }
        }

        // Falls back to the first saved name whether or not that tab is visible. firstOrNull
        // leaves couponTab null when no enum name matches.
        if (couponTab == null) {
            val firstTabName = tabs[0]
            couponTab = CouponTabEnum.values().firstOrNull { it.name.equals(firstTabName, ignoreCase = true) }
        }

    }

    /**
     * Puts focus back on the tab's input each time the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            resetInputFocus()
        }
    }

    /**
     * 打开扫码界面
     * @param requestType 请求码
     */
    private fun openCodeScanner(requestType: Int) {
        // Takes one of three routes: a toast while face detection holds the camera, the external
        // scanner page, or a camera permission check followed by the built-in scanner. A failed
        // permission check does nothing.
        if (AppConfig.faceDetectLockCamera) {
            showToastRes(R.string.face_detect_lock_camera)
        } else if (DeviceInfo.isOutQrcodeScanEnabled()) {
            val openQrcodeScanFragment = OutQrcodeScanFragment.create()
            // The scanner's "code" extra is passed on together with the same request type.
            openQrcodeScanFragment.setResultListener { _, intent ->
                val barcode = intent.getStringExtra("code")
                SdkLogger.getInstance().debug(tag + "CouponSelectFragmentNew->OutQrcodeScanFragment barcode = $barcode")
                handleScanResult(requestType, barcode!!)
            }
            (activity as BaseActivity).pushFragment(openQrcodeScanFragment)
        } else {
            val context = activity as BaseActivity
            ResourceUtil.checkCamera(context, object : ResultCallback {
                override fun success() {
                    // 扫码授权成功跳转到扫码页面
                    if (!isActive) {
                        return
                    }
                    val frag = QrCodeFragment.newInstance(requestType)
                    context.pushFragment(frag)

                }

                override fun error(msg: String) {
                }
            })
        }
    }

    /**
     * Request types 3 and 12 match the openCodeScanner calls for scanIv and orderCouponScanIv. The
     * 200 ms delay runs before the result is applied, and isActive is checked again after it.
     */
    private fun handleScanResult(requestType: Int, scanCode: String) {
        // A result is ignored unless the fragment is visible; request types other than 3 and 12
        // are ignored too.
        if (isVisible) {
            when (requestType) {
                3 -> {
                    // 添加短暂延迟
                    rootView?.postDelayed({
                        if (isActive) {
                            binding.inputEt.setText(scanCode)
                            applyCouponCode(scanCode)
                        }
                    }, 200)
                }
                12 -> {
                    // 添加短暂延迟
                    rootView?.postDelayed({
                        if (isActive) {
                            binding.layoutScanningCodeOrder.orderCouponEt.setText(scanCode)
                            onCouponCodeScanned(this, scanCode)
                        }
                    }, 200)
                }
            }
        }
    }

    /**
     * Returns true only when the coupon was added. The caller receives false for an inactive
     * fragment, a missing view or a rejected code.
     */
    override fun afterCouponGot(validCode: String, customerPromotionCoupon: CustomerPromotionCoupon): Boolean {
        if (!isActive) {
            SdkLogger.getInstance().debug(tag + "afterCouponGot isActive = $isActive")
            return false
        }
        val binding = _binding ?: return false

        // Rejects the coupon while the scanning-code tab is checked. For a non-zero coupon type it
        // also rejects any code other than the one set into firstCode by applyCouponCode, so a
        // late result for an earlier code is not added. `&&` binds tighter than `||` here.
        if (binding.scanningCodeRb.isChecked || couponType != 0 && validCode != firstCode) {
            return false
        }

        if (customerPromotionCoupon !in allCoupons) {
            allCoupons.add(0, customerPromotionCoupon)
        }
        // The coupon is inserted into couponList even when an equal entry is already there, so it
        // counts as selected.
        couponList.add(0, customerPromotionCoupon)

        if (couponType == 0) {
            if (customerPromotionCoupon !in generalCoupons) {
                generalCoupons.add(0, customerPromotionCoupon)
            }

        } else if (couponType == 3 || couponType == 5) {
            if (customerPromotionCoupon !in pendingCoupons) {
                pendingCoupons.add(customerPromotionCoupon)
            }
            if (customerPromotionCoupon !in douyinCoupons) {
                douyinCoupons.add(0, customerPromotionCoupon)
            }

            // Marks this code as done (1). This either starts the next pending validation or
            // finishes the run.
            updatePrepareState(validCode, 1)
        }

        // In the aggregated tab, the matching entry in the sale's customerCoupons also gets from =
        // 1.
        if (binding.aggregatedRb.isChecked) {
            if (customerPromotionCoupon !in aggregatedCoupons) {
                aggregatedCoupons.add(0, customerPromotionCoupon)
            }

            val indexOf = RuntimeData.sellingMrg.sellingData.customerCoupons?.indexOfFirst { it.code == customerPromotionCoupon.code } ?: -1
            if (indexOf > -1) {
                RuntimeData.sellingMrg.sellingData.customerCoupons[indexOf].from = 1
            }
        }

        updateSelectedCount()
        couponAdapter.notifyDataSetChanged()

        return true
    }

    /**
     * In tabMode 1 a prepared coupon is listed and selected here. Otherwise it is stored in a
     * global store and the page is closed: a V2 result also calls applyCouponPayment with
     * payMethodCode, a V1 result does not. Both blocks run when both arguments are non-null.
     */
    override fun onCouponPrepared(payMethodCode: Int, usePrepareCouponV2: UsePrepareCouponV2?, usePrepareCoupon: UsePrepareCoupon?) {
        if (!isActive) {
            SdkLogger.getInstance().debug(tag + "afterCouponPrepare isActive = $isActive")
            return
        }
        val binding = _binding ?: return
        val activity = this.activity as? BaseActivity ?: return

        usePrepareCouponV2?.let {
            if (tabMode == 1) {
                allCoupons.add(0, it)

                (couponList as MutableList<Any>).add(0, it)

                aggregatedCoupons.add(0, it)
                // Position 0 is notified on whatever list the adapter is currently showing.
                couponAdapter.notifyItemInserted(0)
                binding.couponRv.smoothScrollToPosition(0)

                updateSelectedCount()

            } else {
                val context = activity
                if (RuntimeData.sellingMrg.sellingData.usePrepareCoupons == null) {
                    RuntimeData.sellingMrg.sellingData.usePrepareCoupons = ArrayList()
                }

                if (CouponUseApi.usedPrepareCoupons == null) {
                    CouponUseApi.usedPrepareCoupons = ArrayList()
                }
                CouponUseApi.usedPrepareCoupons!!.add(it)

                // Payment is applied before the back navigation, so it runs while this fragment's
                // activity is still on screen.
                PayStatusChecker.applyCouponPayment(context, payMethodCode)
                context.onBackPressed()
            }
        }

        usePrepareCoupon?.let {
            if (tabMode == 1) {
                allCoupons.add(0, it)

                (couponList as MutableList<Any>).add(0, it)

                aggregatedCoupons.add(0, it)
                couponAdapter.notifyItemInserted(0)
                binding.couponRv.smoothScrollToPosition(0)

                updateSelectedCount()
            } else {
                val context = activity
                // The sale's list is created on first use and then receives the V1 result.
                if (RuntimeData.sellingMrg.sellingData.usePrepareCoupons == null) {
                    RuntimeData.sellingMrg.sellingData.usePrepareCoupons = ArrayList()
                }

                RuntimeData.sellingMrg.sellingData.usePrepareCoupons!!.add(it)

                context.onBackPressed()
            }
        }
    }

    override fun onCouponError(scanCode: String, errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * The states written in this file are 1 (valid) and -1 (rejected); a code still at 0 is
     * pending. Example: a map of {A:1, B:0, C:0} after marking A leads to B, the first state-0 key
     * in map order, being validated 50 ms later. A null code or a null map returns without any
     * change.
     */
    fun updatePrepareState(code: String?, checkState: Int) {
        if (code == null) {
            return
        }

        val map = codeCountMap ?: return

        map[code] = checkState

        val result = codeCountMap?.filter {
            it.value == 0   // 准备中状态
        }

        val codeOrNull = result?.keys?.firstOrNull()

        if (codeOrNull == null) {       // 已经是最后一个了

            hideLoading()

            // After the last code, the adapter shows allCoupons whatever tab is selected.
            couponAdapter.setDatas(allCoupons)
            binding.couponRv.adapter = couponAdapter

            pendingCoupons.clear()

        } else {        //码券准备完毕再依次校验
            binding.inputEt.postDelayed ( {
                validateCoupon(codeOrNull)
            },50)
        }
    }

    /**
     * Loading is hidden after the combo picker is opened. The picker's result goes straight to
     * onResultCallBack.
     */
    override fun showComboSelect(showComboGroup: SdkPromotionComboGroup, combos: ArrayList<SdkPromotionCombo>, groupQty: BigDecimal, onResultCallBack: BaseFragment.ResultListener) {
        if (!isActive) {
            return
        }

        comboSelectHandler.showComboSelectNew3(showComboGroup.comboName, combos, groupQty, groupQty, showComboGroup.comboPrice, showComboGroup.comboPriceMax, -1, showComboGroup.defaultImagePath, false, false) { c, d -> onResultCallBack.onResult(c, d) }
        hideLoading()

    }

    /**
     * Product names are listed one per line; combo names are listed only when there are no
     * products. Example: products "Tea" and "Cake" give "Tea\nCake", since setLength drops the
     * final newline.
     */
    override fun updateScanningOrderDetail() {
        if (!isActive) {
            SdkLogger.getInstance().debug(tag + "updateScanningOrderDetail isActive = $isActive")
            return
        }
        val binding = _binding ?: return

        if (suitableProducts.isEmpty() && suitableComboGroups.isEmpty()) {
            hideScanningCodeInfo()
            return
        }

        showScanningOrderPanel()

        val sb = StringBuilder(256)
        if (suitableProducts.isNotEmpty()) {
            for (i in suitableProducts) {
                sb.append(i.name)
                sb.append('\n')
            }
            // Safe from an empty builder only because this branch runs with a non-empty list; at
            // least one newline has been appended.
            sb.setLength(sb.length - 1)
            binding.layoutScanningCodeOrder.orderDetailTv.text = sb
        } else {
            for (i in suitableComboGroups) {
                val comboPrefix = getString(R.string.combo)
                sb.append("$comboPrefix${i.comboName}")
                sb.append('\n')
            }
            sb.setLength(sb.length - 1)
            binding.layoutScanningCodeOrder.orderDetailTv.text = sb

        }
    }

    /**
     * Returns the order panel to input mode: details hidden, check button shown, confirm button
     * hidden.
     */
    override fun hideScanningCodeInfo() {
        val binding = _binding ?: return

        binding.layoutScanningCodeOrder.orderDetailLl.visibility = View.GONE
        binding.layoutScanningCodeOrder.confirmBtn.visibility = View.GONE
        binding.layoutScanningCodeOrder.checkBtn.visibility = View.VISIBLE
        binding.layoutScanningCodeOrder.orderDetailTv.text = ""

    }

    /**
     * The opposite of hideScanningCodeInfo, except that the detail text is left to the caller.
     */
    fun showScanningOrderPanel() {
        val binding = _binding ?: return

        binding.layoutScanningCodeOrder.orderDetailLl.visibility = View.VISIBLE
        binding.layoutScanningCodeOrder.confirmBtn.visibility = View.VISIBLE
        binding.layoutScanningCodeOrder.checkBtn.visibility = View.GONE
    }

    /**
     * Forwards to productDetailHandler with the given qty and callback; an inactive fragment only
     * logs.
     */
    override fun showProductSelect(product: Product, qty: BigDecimal, onResultCallBack: BaseFragment.ResultListener) {
        if (!isActive) {
            SdkLogger.getInstance().debug(tag + "go2ProductDetail isActive = $isActive")
            return
        }

        productDetailHandler.showProductDetailWithMaxQty(product, -1, 0, 3, qty, onResultCallBack)

    }

    /**
     * Hands the detail to applySuitableDetail with this fragment as the handler, so the follow-up
     * calls come back to the overrides here.
     */
    override fun afterDetailGot(suitableDetail: ThirdCouponSuitableDetail, code: String, payMethodCode: Int) {
        if (!isActive) {
            SdkLogger.getInstance().debug(tag + "afterDetailGot isActive = $isActive")
            return
        }
        val context = activity as? BaseActivity ?: return

        applySuitableDetail(context, suitableDetail, code, payMethodCode, this)

    }

    /**
     * The order matters: visibility first, then the list, then refocus, which clears the input.
     * Clearing firstCode means a late afterCouponGot for a non-zero couponType is rejected.
     */
    private fun showCoupons(tabCoupons: List<*>) {
        updateTabVisibility()
        couponAdapter.setDatas(tabCoupons as MutableList<Any>)
        binding.couponRv.adapter = couponAdapter
        resetInputFocus()
        firstCode = null
    }

    /**
     * Deselecting removes every equal entry, iterating over a copy so the list can be changed
     * during the loop. Selecting appends one entry and lists the coupon at the end of allCoupons.
     * Neither the count nor the adapter is refreshed here.
     */
    fun toggleCouponSelect(coupon: CustomerPromotionCoupon) {
        if (couponList.contains(coupon)) {
            for (o in ArrayList<Any>(couponList)) {
                if (coupon == o) {
                    (couponList as MutableList<Any>).remove(o)
                }
            }
        } else {
            couponList.add(coupon)
            if (!allCoupons.contains(coupon)) {
                allCoupons.add(coupon)
            }
        }
    }

    /**
     * Counts the entries in couponList equal to this coupon. A coupon added twice through
     * applyCouponCode counts as 2.
     */
    fun getSelectedCouponCount(coupon: CustomerPromotionCoupon): Int {
        val list = ArrayList<CustomerPromotionCoupon>()
        for (o in couponList as List<Any>) {
            if (coupon == o) {
                list.add(o as CustomerPromotionCoupon)
            }
        }
        return list.size
    }

    override fun onPopBack() {
        super.onPopBack()
        resetInputFocus()
    }


    /**
     * Adds the returned coupon only if it is not already selected, then refreshes the list and the
     * count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6007 && resultCode == Activity.RESULT_OK && data != null) {
            val scanCoupon = data.getSerializableExtra("customerPromotionCoupon") as CustomerPromotionCoupon
            if (!couponList.contains(scanCoupon)) {
                couponList.add(scanCoupon)
                couponAdapter.notifyDataSetChanged()
                updateSelectedCount()
            }
        }
    }

    /**
     * Example: one CustomerPromotionCoupon plus a UsePrepareCouponV2 with qty 3 gives 4. A total
     * of 0 empties the label.
     */
    fun updateSelectedCount() {
        var sum = 0

        for (o in couponList as List<Any>) {
            val qty = when (o) {
                is UsePrepareCouponV2 -> o.qty
                is UsePrepareCoupon -> o.qty
                else -> 1
            }
            sum += qty
        }

        if (sum == 0) {
            binding.selectedCountTv.text = ""
        } else {
            binding.selectedCountTv.text = getString(R.string.select_coupon_count, sum)
        }

    }

    /**
     * Returns early without an activity. Otherwise it forwards to the coupon package with this
     * fragment as the handler.
     */
    override fun onPrepareCoupon(couponCode: String, payMethodCode: Int, prepareCount: Int) {
        val context = activity as? BaseActivity ?: return
        prepareCoupon(context, couponCode, payMethodCode, prepareCount, this)
    }


    /**
     * The keyboard listener is detached before the view goes away. _binding is nulled last, so
     * late callbacks that check it return.
     */
    override fun onDestroyView() {
        keyboardHelper.destroy()
        super.onDestroyView()
        _binding = null
    }

    /**
     * Event type 7 forwards a scan result without the visibility and loading checks;
     * handleScanResult checks isVisible itself. Type 4 edits inputEt one key at a time.
     */
    @Subscribe
    fun onKeyboardEvent(inputEvent: InputEvent) {
        when (inputEvent.type) {
            7 -> {
                handleScanResult(inputEvent.resultType, inputEvent.data!!)
            }
            4 -> {
                if (!isVisible || !resumed || isLoadingShown) {
                    return
                }
                val keyValue = inputEvent.data
                if (keyValue != null) {
                    if ("DEL" == keyValue) {
                        if (binding.inputEt.length() > 0) {
                            binding.inputEt.setText(binding.inputEt.text?.subSequence(0, binding.inputEt.length() - 1) ?: "")
                        }
                    } else if ("OK" == keyValue) {
                        // "OK" goes straight to applyCouponCode, skipping submitInput's cleaning,
                        // empty check and scanning-tab routing.
                        applyCouponCode(binding.inputEt.text.toString())
                    } else {
                        binding.inputEt.setText(binding.inputEt.text.toString() + keyValue)
                    }
                }
            }
        }
    }

    /**
     * Type 19 starts preparation, with a count of 1, for the sale's pending prepared coupon when
     * there is one. The refocus is posted in every case.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 19) {
            val prepareCoupon = RuntimeData.sellingMrg.sellingData.prepareCoupon
            if (prepareCoupon != null) {
                if (!isActive) {
                    return
                }
                showLoading()
                // Without a stored code, the current payMethod's code is used, with -999999997
                // mapped to -5000.
                var payMethodCodeFinal = prepareCoupon.payMethodCode
                if (payMethodCodeFinal == null) {
                    payMethodCodeFinal = if (payMethod.code != null && payMethod.code!! == -999999997) {
                        -5000
                    } else payMethod.code!!
                }

                onPrepareCoupon(prepareCoupon.code, payMethodCodeFinal, 1)
            }

            binding.root.post {
                if (isActive) {
                    resetInputFocus()
                }
            }
        }
    }

    /**
     * Handles a reply to validateCoupon. Success runs the usage-limit check, the customer check
     * and the Douyin-redirect check, then adds the coupon to the lists. Every rejection or failure
     * marks the code -1 for couponType 3 or 5, so the pending run can continue.
     */
    @Subscribe
    fun onHttpRespond(dataEvent: ApiRespondData<*>) {
        if (!isActive) {
            return
        }

        // Only responses whose tag was registered through addHandlerTag in validateCoupon are
        // handled. Other events on the bus are ignored.
        if (dataEvent.tag !in handledTags) {
            return
        }
        // For couponType 0 the code is read from originalCode and loading ends at once. Other
        // types take the code from the request map, and loading ends through updatePrepareState.
        var couponCode: String?
        if (couponType == 0) {
            couponCode = originalCode
            hideLoading()
        } else {
            couponCode = dataEvent.requestMap["code"] as String?
        }

        if (dataEvent.isSuccess) {
            binding.inputEt.text.clear()
            val checkout: SdkPromotionCoupon = dataEvent.result as SdkPromotionCoupon
            val ruleCheckList: MutableList<SdkPromotionCoupon> = ArrayList(1)
            ruleCheckList.add(checkout)
            // A coupon past its usage limit opens a warning with the rule's name, its limit and
            // the customer's used count, and goes no further.
            val list = CouponRuleChecker.findOverLimitCoupons(ruleCheckList)

            if (list.isNotEmpty()) {    // 使用规则判断
                val rule = list[0]
                val warning = getString(R.string.invalid_coupon_warning, rule.name, rule.usageLimitTimes, rule.customerAlreadyUsedCodeCount)
                val warningDialogFragment = WarningDialogFragment.withMessage(warning)
                warningDialogFragment.setHideCancel(true)
                warningDialogFragment.show(this)
                focusCodeInputLater()
                if (couponType == 3 || couponType == 5) updatePrepareState(couponCode, -1)

                return
            }

            val simpleCodeInfo = checkout.simpleCodeInfo
            // Applies only when the setting is on and createdByCustomerUid is non-zero. The sale
            // must have a customer with that uid.
            if (AppConfig.checkCouponCustomer && simpleCodeInfo != null) {
                val targetCustomerUid = simpleCodeInfo.createdByCustomerUid
                if (targetCustomerUid != null && targetCustomerUid != 0L) {
                    val customerCheckedToUseCoupon = RuntimeData.sellingMrg.sellingData.customer
                    if (customerCheckedToUseCoupon == null) {
                        showToastRes(R.string.coupon_need_customer)
                        focusCodeInputLater()
                        if (couponType == 3 || couponType == 5) updatePrepareState(couponCode, -1)
                        return
                    }
                    if (targetCustomerUid != customerCheckedToUseCoupon.uid) {
                        showToastRes(R.string.coupon_need_customer)
                        focusCodeInputLater()
                        if (couponType == 3 || couponType == 5) updatePrepareState(couponCode, -1)
                        return
                    }
                }
            }

            // A Douyin coupon entered through the general path (couponType 0) is moved over:
            // performClick switches to the Douyin tab, and applyCouponCode runs it again with
            // couponType 3. When Douyin coupons are off, only a toast appears.
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null && FormatUtil.isDouyinSourceType(simpleCodeInfo.sourceType.toInt()) && couponType == 0) {
                if (AppConfig.douyinCouponEnabled) {
                    showToastResDuration(R.string.douyin_coupon_warning, 1)
                    binding.douyinRb.performClick()
                    applyCouponCode(couponCode!!)
                } else {
                    showToastRes(R.string.douyin_coupon_warning2)
                    focusCodeInputLater()
                }
                return
            }

            checkout.fillCouponIncome()

            // The type, source type and original code come from the fragment fields, so they must
            // still hold the values of the request that produced this reply.
            val customerCoupon = CustomerPromotionCoupon.Builder(true, couponCode, checkout).create()
            customerCoupon.setType(couponType)
            customerCoupon.setSourceType(sourceType)
            customerCoupon.setOriginalCode(originalCode)
            if (customerCoupon !in allCoupons) {


                // A new coupon is selected automatically for couponType 0, or when it matches
                // firstCode; otherwise it is only listed.
                if (couponType == 0 || couponCode != null && couponCode == firstCode) {
                    couponList.add(0, customerCoupon)
                    updateSelectedCount()
                }

                allCoupons.add(0, customerCoupon)

                // On the aggregated tab the coupon is marked from = 1 and inserted at position 0
                // of the current adapter.
                if (binding.aggregatedRb.isChecked()) {
                    customerCoupon.setFrom(1)
                    aggregatedCoupons.add(0, customerCoupon)

                    val adapter = binding.couponRv.adapter
                    adapter?.notifyItemInserted(0)
                    binding.couponRv.smoothScrollToPosition(0)
                } else {
                    // Otherwise the coupon is put in its type's list, and that list becomes the
                    // adapter's data.
                    customerCoupon.setFrom(0)
                    if (couponType == 0) {
                        generalCoupons.add(0, customerCoupon)
                        couponAdapter.setDatas(generalCoupons as MutableList<Any>)
                    } else {
                        pendingCoupons.add(customerCoupon)
                        douyinCoupons.add(0, customerCoupon)
                        couponAdapter.setDatas(douyinCoupons as MutableList<Any>)
                    }

                    binding.couponRv.adapter = couponAdapter
                }
                 binding.inputEt.setText("")
            } else {
                // 已经存在于列表中，跳过，避免重复
                // 添加到payMethodAdapter中
                if (!couponList.contains(customerCoupon)) {
                    couponList.add(0, customerCoupon)
                    couponAdapter.notifyDataSetChanged()
                    binding.inputEt.setText("")
                    updateSelectedCount()
                }

                val index = allCoupons.indexOf(customerCoupon)
                if (index != -1) {
                    binding.couponRv.smoothScrollToPosition(index)
                }
            }

            // Marks the code valid, which continues the pending run or finishes it.
            if (couponType == 3 || couponType == 5) {
                updatePrepareState(couponCode, 1)
            }

            focusCodeInputLater()

        } else {
            // A non-null volleyError means a network failure. Any other failure is reported as an
            // invalid code, naming the code for couponType 3 or 5 when it is known.
            binding.inputEt.setText("")
            if (dataEvent.volleyError != null) {
                showToastRes(R.string.net_error_warning)
            } else {
                if (couponType == 3 || couponType == 5) {
                    if (couponCode != null) {
                        showToast(getString(R.string.coupon_code_invalid_pb, couponCode))
                    } else {
                        showToast(getString(R.string.coupon_code_invalid))
                    }
                    updatePrepareState(couponCode, -1)
                } else {
                    showToast(getString(R.string.coupon_code_invalid))
                }
            }
            focusCodeInputLater()
        }
    }

    companion object
}
