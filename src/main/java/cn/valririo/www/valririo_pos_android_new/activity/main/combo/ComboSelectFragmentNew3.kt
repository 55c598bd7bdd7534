/*
 * Lets the cashier pick the items of a promotion combo, set how many combos to sell, and attach
 * guiders and a remark before the chosen products go into the shared selling state in
 * RamStatic.sellingMrg. onCreateView reads the arguments and the combos held in sellingData,
 * groups the combos by option package, and preloads a selection: from an existing group when
 * setGroupPosition was given, otherwise from packages whose option quantity is zero. onViewCreated
 * then binds ComboOptionAdapter to those shared maps and wires the price display and quantity
 * controls. Pressing add_tv checks per-package counts, tag choices, flavor stock and product
 * stock, stamps each product with group ids and one TicketItemPackage, and stages them in
 * tempProducts. confirmSelection then moves the staged products into addedProducts, or hands them
 * back in the result. setGroupPosition and setFromPassProduct must be called before the view is
 * created, because onCreateView and onViewCreated read them there.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import app.combo.adapter.ComboOptionAdapter
import app.combo.adapter.checkFlavorStock
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import api.CouponApi
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as CodeKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.TicketItemPackage
import com.android.volley.VolleyError
import com.android.volley.toolbox.NetworkImageView
import app.db.PromotionComboDao
import app.adapter.PopupNavigator as ComboDialogHelper
import app.adapter.ComboNavigator as ComboSelectHandler
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import log.Logger2 as Logger
import app.settings.OperateLogger as ToastUtil
import app.ui.ResourceUtil
import app.product.CaseProductUnpacker

/**
 * ComboSelectFragmentNew3
 * 收银销售界面点选套餐商品
 */
class ComboSelectFragmentNew3 : BaseFragment(), View.OnClickListener {

    /**
     * Shown in name_tv and passed to the removal log when an edited combo's quantity drops.
     */
    private var groupName: String? = null

    /**
     * Comes from the shared selling data rather than from the arguments; combos[0] supplies the
     * combo group promotion and the rule uid, so the list must not be empty, which onCreateView
     * checks.
     */
    lateinit var combos: List<SdkPromotionCombo>

    /**
     * Guiders picked in the guider popup; on add, every staged product gets this same list.
     */
    private var guiders: List<SdkGuider>? = null

    private var remark: String? = null

    /** 是否在优惠套餐界面启动 */
    private var fromPassProduct = false

    /**
     * Created fresh on each qty_tv click; onQtyChanged reads originalText from it and runs only
     * from this keyboard's dismiss listener, so the field is initialised by the time it is read.
     */
    private lateinit var keyboard: CodeKeyboard
    /**
     * Shows the guider selector and the remark popup from onClick.
     */
    private lateinit var baseActivityDialogShowExt: ComboDialogHelper
    private lateinit var popupHelper: ComboSelectHandler

    /** 第三方优惠券 */
    private var prepareCouponResponse: PrepareCouponResponse? = null
    /**
     * When true, confirmSelection copies the staged products into the "product" extra of the
     * result.
     */
    private var returnProducts = false
    /**
     * When true, confirmSelection returns the products to the caller without adding them to
     * addedProducts.
     */
    private var fromCouponProductUse = false

    /** 第三方券临时对象 */
    private var couponPrepare: UsePrepareCouponV2? = null

    /**
     * Maps view ids to looked-up views; onDestroyView empties it so views from an old hierarchy
     * are not handed out again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** 当前选中的商品SelectedProductsMap */
    private var selectedProductsMap: HashMap<Long, List<Product>> = HashMap(4)

    /**
     * Every combo grouped under its option package, for example combos A and B in package P1 and C
     * in P2 give {P1:[A,B], P2:[C]}.
     */
    private val allPackageComboMap = HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>(4)
    /**
     * Holds the same list instances as allPackageComboMap; it feeds the adapter and the
     * mandatory-item check on add.
     */
    private val optionPackageComboMap = HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>(4)

    /** 在套餐列表中点击的产品 */
    private var groupPosition = -1

    /**
     * Number of combos in the group being edited; loadGroupProducts overwrites it, and on add it
     * is compared with the new quantity for the permission check and the removal log.
     */
    private var groupQty = BigDecimal.ONE

    /** 最大数量 */
    private var maxQty = DecimalUtil.MAX_QTY

    /** 待显示的最低价格 */
    private lateinit var minPrice: BigDecimal
    private var maxPrice: BigDecimal? = null

    /**
     * Image for combo_iv, loaded in onViewCreated.
     */
    private var imageUrl: String? = null

    private var adapter: ComboOptionAdapter? = null

    /**
     * Sets BaseFragment's fragmentType at construction, before any lifecycle callback runs.
     */
    init {
        fragmentType = 6
    }

    fun setGroupQty(groupQty: BigDecimal) {
        this.groupQty = groupQty
    }

    /**
     * Error listener for the coupon re-prepare request: clears the loading state and shows the
     * network warning.
     */
    private fun onRefreshError(volleyError: VolleyError) {
        hideLoading()
        showToastRes(R.string.net_error_warning)
    }

    /**
     * On success the new prepared coupon replaces the one inside the matched couponPrepare and the
     * screen closes; on failure the server message is shown and the screen stays open.
     */
    private fun onCouponResponse(respondData: ApiRespondData<PrepareCouponResponse>) {
        hideLoading()
        if (respondData.isSuccess) {
            couponPrepare?.prepareCoupon = respondData.result
            requireActivity().onBackPressed()
        } else {
            showToast(respondData.allErrorMessage)
        }
    }

    companion object {
        /**
         * Values travel in the arguments Bundle; minPrice must not be null, because onCreateView
         * reads it back with a hard cast to BigDecimal.
         */
        fun newInstance(
            groupName: String?,
            minPrice: BigDecimal?,
            maxPrice: BigDecimal?,
            imageUrl: String?,
        ): ComboSelectFragmentNew3 {
            val csfn = ComboSelectFragmentNew3()
            val bundle = Bundle()
            bundle.putString("groupName", groupName)
            bundle.putSerializable("minPrice", minPrice)
            bundle.putSerializable("maxPrice", maxPrice)
            bundle.putString("imageUrl", imageUrl)
            csfn.arguments = bundle
            return csfn
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A fragment restored from a saved bundle builds no view at all.
        if (restoredFromBundle) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_main_select_combo_new3, container, false)
        registerBus()
        // Requires the arguments set by newInstance; without them the !! throws.
        arguments!!.let {
            groupName = it.getString("groupName")
            minPrice = it.getSerializable("minPrice") as BigDecimal
            maxPrice = it.getSerializable("maxPrice") as? BigDecimal
            imageUrl = it.getString("imageUrl")
        }

        // The combos are read from the shared selling data, and any "combos" key is dropped from
        // the arguments.
        combos = RamStatic.sellingMrg.sellingData.promotionCombos
        arguments!!.remove("combos")

        // 防止给我穿错参数
        if (combos.isEmpty()) {
            // With no combos there is no group promotion to build, so the screen is closed at
            // once.
            showToastRes(R.string.combo_error)
            requireActivity().onBackPressed()
            return null
        }

        baseActivityDialogShowExt = ComboDialogHelper(requireActivity() as BaseActivity)
        popupHelper = ComboSelectHandler(requireActivity() as BaseActivity)

        // 按套餐选项包裹分组
        allPackageComboMap.clear()
        optionPackageComboMap.clear()

        // The package object is the map key, so combos share a list only when their packages are
        // equal as keys.
        for (combo in combos) {
            // 当前分组
            val currentPackage = combo.syncPromotionOptionPackage
            Logger.info("currentPackage = $currentPackage")
            val currentPackageCombos = allPackageComboMap[currentPackage] ?: ArrayList()
            currentPackageCombos.add(combo)
            allPackageComboMap[currentPackage] = currentPackageCombos
        }

        // Copies references only, so both maps point at the same ArrayList for each package.
        for (currentPackage in allPackageComboMap.keys) {
            val items = allPackageComboMap[currentPackage]!!
            optionPackageComboMap[currentPackage] = items
        }

        // 加载已选商品
        loadGroupProducts(groupPosition)

        return rootView
    }

    /**
     * 刷新事件：类型19时重新获取第三方券信息
     * @param event
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only type 19 events act here, and only once hasMatchingCoupon has stored a coupon; the
        // prepared coupon is requested again with its stored code, pay method and quantity.
        if (event.type == 19) {
            couponPrepare?.let {
                showLoading()
                CouponApi.prepareCouponV2(it.prepareCoupon.couponCode, it.payMethodCode.toString(), it.qty)
                    .setSuccessListener(this::onCouponResponse)
                    .setErrorListener(this::onRefreshError)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findViewCached(R.id.combo_iv) as NetworkImageView).also {
            FormatUtil.loadImage(it, imageUrl, ResourceUtil.getProductBackground(false))
        }

        // A new combo shows the bare name; an edited one gets an index prefix built from
        // groupPosition + 1.
        if (groupPosition == -1) {
            (findViewCached(R.id.name_tv) as TextView).text = groupName
        } else {
            (findViewCached(R.id.name_tv) as TextView).text = DecimalUtil.indexPrefix(groupPosition + 1) + groupName
        }

        // With nothing preselected both price fields show minPrice alone; otherwise showSubtotal
        // adds the tag prices of the preloaded products.
        if (selectedProductsMap.isEmpty()) {
            (findViewCached(R.id.original_price_tv) as TextView).text =
                FormatUtil.addCurrencySymbol(FormatUtil.formatMoney(minPrice))
            (findViewCached(R.id.subtotal_tv) as TextView).text =
                FormatUtil.addCurrencySymbol(FormatUtil.formatMoney(minPrice))
        } else {
            // At this point the adapter does not exist yet, so the price comes from
            // selectedProductsMap and the groupQty field.
            showSubtotal()
        }

        Logger.info("ComboSelectFragment allPackageComboMap.size = ${allPackageComboMap.size}")
        Logger.info("ComboSelectFragment optionPackageComboMap.size = ${optionPackageComboMap.size}")

        val optionComboElv = findViewCached(R.id.option_combo_elv) as StaticExpandableListView
        optionComboElv.setGroupIndicator(null)
        // The adapter gets the same map instances this fragment holds, and its callback reprices
        // through refreshTagPrices.
        adapter = ComboOptionAdapter(
            requireActivity() as BaseActivity,
            optionPackageComboMap,
            selectedProductsMap,
            { refreshTagPrices() }
        )
        (findViewCached(R.id.option_combo_elv) as StaticExpandableListView).setAdapter(adapter)

        // Before any group is expanded the list's row count equals its group count, so this loop
        // expands every option package.
        val optionComboSize = (findViewCached(R.id.option_combo_elv) as StaticExpandableListView).count
        for (i in 0 until optionComboSize) {
            (findViewCached(R.id.option_combo_elv) as StaticExpandableListView).expandGroup(i)
        }
        // 分组不可折叠
        (findViewCached(R.id.option_combo_elv) as StaticExpandableListView).setOnGroupClickListener { _, _, _, _ ->
            true
        }

        /** 商品数量文本框 */
        (findViewCached(R.id.qty_tv) as TextView).text = DecimalUtil.formatDefault(groupQty)
        // The quantity row is hidden when started from the pass-product screen, leaving the
        // quantity at the value shown.
        if (fromPassProduct) {
            (findViewCached(R.id.qty_ll) as LinearLayout).visibility = View.INVISIBLE
        }

        // In these industry modes the guider label reads as employee.
        if (IndustryUtils.isModeThreeOrEight()) {
            (findViewCached(R.id.guider_tv) as AppCompatTextView).setText(R.string.employee)
        }

        /** 文本变更 */
        (findViewCached(R.id.qty_tv) as TextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                refreshTagPrices()
            }
        })

        // Sets up the group-up panel and the adapter multiplier for the starting quantity.
        refreshGroupUi()
        // Listeners are bound last, after every view they touch has been set up.
        bindClickListeners()
    }

    /** 绑定点击事件 */
    private fun bindClickListeners() {
        findViewCached(R.id.close_btn)!!.setOnClickListener(this)
        findViewCached(R.id.add_tv)!!.setOnClickListener(this)

        // 导购;备注;数量的加减
        findViewCached(R.id.guider_ll)!!.setOnClickListener(this)
        findViewCached(R.id.remark_ll)!!.setOnClickListener(this)
        findViewCached(R.id.subtract_btn)!!.setOnClickListener(this)
        findViewCached(R.id.add_btn)!!.setOnClickListener(this)
        findViewCached(R.id.qty_tv)!!.setOnClickListener(this)
    }

    /**
     * 刷新当前的价格
     */
    private fun refreshTagPrices() {
        // Gathers every product from each non-null group adapter's productMap, flattening the
        // per-product lists into one list.
        val products = adapter?.groupAdapters.orEmpty().asSequence()
            .filterNotNull()
            .flatMap { it.productMap.values.asSequence() }
            .flatMap { it.asSequence() }
            .toMutableList()

        val tagTotal = tagAmountOf(products.asIterable())

        // The quantity is read from the text view, not from groupQty, so the subtotal follows what
        // is on screen.
        val groupQty = DecimalUtil.parseDecimalOrZero((findViewCached(R.id.qty_tv) as TextView).text.toString())
        showPrices(tagTotal, groupQty)
    }

    /** 刷新单组 */
    private fun refreshGroupUi() {
        // When group-up is disabled nothing here runs, so the panel stays as laid out and the
        // adapter multiplier is not updated.
        if (IndustryUtils.disableGroupUp()) return

        // Quantity as currently shown, used both to decide on the panel and as the multiplier.
        val selectQtyStr = FormatUtil.toBigDecimal((findViewCached(R.id.qty_tv) as TextView).text.toString())
        // The mode panel appears only when more than one combo is sold and no combo allows its
        // quantity to be changed, for example quantity 3 with fixed-quantity combos.
        if (selectQtyStr > BigDecimal.ONE && !combos.any { it.canModifyQuantity() }) {
            // The GONE check makes the listeners and the default click happen only when the panel
            // first appears, not on every quantity change.
            if ((findViewCached(R.id.group_up_ll) as LinearLayout).visibility == View.GONE) {
                // 默认选择同商品组合
                (findViewCached(R.id.group_up_ll) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.group_up_dv) as View).visibility = View.VISIBLE

                // 添加点击事件
                (findViewCached(R.id.same_product_ll) as LinearLayout).setOnClickListener { v ->
                    onSameProductSelected(v)
                }
                (findViewCached(R.id.combine_select_ll) as LinearLayout).setOnClickListener { v ->
                    onCombineSelected(v)
                }

                // 模拟点击同商品组合
                (findViewCached(R.id.same_product_ll) as LinearLayout).performClick()
            }
            // Called on every pass, so in combine mode the multiplier follows each new quantity.
            notifyAdapter(selectQtyStr)
        } else {
            // 默认单组
            (findViewCached(R.id.same_product_ll) as LinearLayout).isActivated = true
            (findViewCached(R.id.combine_select_ll) as LinearLayout).isActivated = false
            (findViewCached(R.id.group_up_ll) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.group_up_dv) as View).visibility = View.GONE
            notifyAdapter(selectQtyStr)
        }
    }

    /**
     * 同商品组合模式
     */
    private fun onSameProductSelected(view: View?) {
        // Same-product mode: each package needs its option quantity once, and product quantities
        // are multiplied by the combo count on add.
        FormatUtil.setSelectedStyle((findViewCached(R.id.same_product_tv) as TextView), true)
        FormatUtil.setSelectedStyle((findViewCached(R.id.combine_select_tv) as TextView), false)
        (findViewCached(R.id.same_product_ll) as LinearLayout).isActivated = true
        (findViewCached(R.id.combine_select_ll) as LinearLayout).isActivated = false
        notifyAdapter(FormatUtil.toBigDecimal((findViewCached(R.id.qty_tv) as TextView).text.toString()))
    }

    /**
     * 组合选择模式
     */
    private fun onCombineSelected(view: View) {
        // Combine mode: each package must hold option quantity × combo count items, which add_tv
        // reads as split mode.
        FormatUtil.setSelectedStyle(findViewCached(R.id.same_product_tv) as TextView, false)
        FormatUtil.setSelectedStyle(findViewCached(R.id.combine_select_tv) as TextView, true)
        (findViewCached(R.id.same_product_ll) as LinearLayout).isActivated = false
        (findViewCached(R.id.combine_select_ll) as LinearLayout).isActivated = true
        notifyAdapter(FormatUtil.toBigDecimal((findViewCached(R.id.qty_tv) as TextView).text.toString()))
    }

    /**
     * 数据刷新
     */
    private fun notifyAdapter(multiple: BigDecimal) {
        // The activated state of combine_select_ll is the only record of the current mode; both
        // notifyAdapter and add_tv read it.
        val isActivated = (findViewCached(R.id.combine_select_ll) as LinearLayout).isActivated
        adapter?.let { adapter ->
            // 组合选择模式
            val multi = if (isActivated) {
                multiple
            } else {
                BigDecimal.ONE
            }

            with(adapter) {
                multiplier = multi
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Lowers the quantity by one with a floor of zero, so 3 becomes 2 and 1 or 0.5 become 0;
     * add_tv later rejects zero.
     */
    private fun onSubtract(view: View) {
        if (AppSettings.allowQtyChange) {
            val qtyStr = DecimalUtil.parseDecimalOrZero((findViewCached(R.id.qty_tv) as TextView).text.toString())
            val newQty = if (qtyStr.compareTo(BigDecimal.ONE) <= 0) BigDecimal.ZERO else qtyStr.subtract(BigDecimal.ONE)
            (findViewCached(R.id.qty_tv) as TextView).text = DecimalUtil.formatDefault(newQty)
            refreshGroupUi()
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    /**
     * 数量加一
     */
    private fun onAdd() {
        // Raises the quantity by one only while it is below maxQty, so at maxQty 5 a shown 5 stays
        // and a toast appears.
        if (AppSettings.allowQtyChange) {
            val qtyStr = DecimalUtil.parseDecimalOrZero((findViewCached(R.id.qty_tv) as TextView).text.toString())
            if (qtyStr.compareTo(maxQty) < 0) {
                val decimal = qtyStr.add(BigDecimal.ONE)
                (findViewCached(R.id.qty_tv) as TextView).text = DecimalUtil.formatDefault(decimal)
                refreshGroupUi()
            } else {
                showToastRes(R.string.sale_qty_too_large)
            }
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    /**
     * Runs when the keyboard closes: a value above maxQty is replaced by the text the keyboard
     * started with, and the text watcher reprices either way.
     */
    private fun onQtyChanged() {
        if (FormatUtil.toBigDecimal((findViewCached(R.id.qty_tv) as TextView).text.toString()).compareTo(maxQty) > 0) {
            showToastRes(R.string.sale_qty_too_large)
            (findViewCached(R.id.qty_tv) as TextView).text = keyboard.originalText
            return
        } else {
            refreshGroupUi()
        }
    }

    /**
     * 导购选择回调
     * @param guiders
     */
    private fun onGuiderChanged(guiders: List<SdkGuider>?) {
        // An empty or null list clears the label; otherwise names are joined with commas and the
        // trailing comma is removed, so [A, B] shows "A,B".
        this.guiders = guiders
        if (guiders.isNullOrEmpty()) {
            (findViewCached(R.id.guider_tv) as AppCompatTextView).text = ""
            return
        }
        val guiderSb = StringBuilder(32)
        for (guider in guiders) {
            guiderSb.append(guider.name).append(",")
        }
        guiderSb.deleteCharAt(guiderSb.length - 1)

        (findViewCached(R.id.guider_tv) as AppCompatTextView).text = guiderSb.toString()
    }

    /**
     * 备注回调
     * @param remark
     */
    private fun onRemarkChanged(remark: String?) {
        // The stored remark goes on every staged product that has no remark of its own.
        this.remark = remark
        Logger.info("remark = $remark")
        (findViewCached(R.id.remark_tv) as AppCompatTextView).text = this.remark
    }

    /**
     * 计算标签价格
     */
    private fun tagAmountOf(products: Iterable<Product>): BigDecimal {
        // Each tag adds its attributeValue once, whatever the product's qty; a null or unparsable
        // value counts as zero. Example: one product with tags 2 and 1.5 and another with tag 3
        // give 6.5.
        var totalTagAmount = BigDecimal.ZERO
        for (product in products) {
            val tags = product.tags
            if (tags.isNullOrEmpty()) continue
            val sumTagPrices = tags.fold(BigDecimal.ZERO) { acc, tag ->
                val raw = tag.attributeValue
                val value = if (raw == null) BigDecimal.ZERO else (FormatUtil.toBigDecimal(raw) ?: BigDecimal.ZERO)
                acc.add(value)
            }
            totalTagAmount += sumTagPrices
        }
        return totalTagAmount
    }

    /**
     * Prices the preloaded selection before the adapter exists, using the groupQty field rather
     * than the text view.
     */
    private fun showSubtotal() {
        val allProducts = selectedProductsMap.values.flatten().asIterable()
        val totalTagAmount = tagAmountOf(allProducts)
        showPrices(totalTagAmount, groupQty)
    }

    /**
     * 显示原价及小计
     */
    private fun showPrices(tagAmount: BigDecimal, groupQty: BigDecimal) {
        // Example: minPrice 20, tag total 3, quantity 2 shows "20  +3" and a subtotal of 46; with
        // no tags it shows 20 and a subtotal of 40.
        if (tagAmount.compareTo(BigDecimal.ZERO) != 0) {
            (findViewCached(R.id.original_price_tv) as TextView).text =
                    CurrencyConstants.currencySymbol + FormatUtil.formatMoney(minPrice) + "  +" + CurrencyConstants.currencySymbol + FormatUtil.formatMoney(
                tagAmount
            )
            (findViewCached(R.id.subtotal_tv) as TextView).text = CurrencyConstants.currencySymbol + FormatUtil.formatMoney(
                minPrice.add(
                    tagAmount
                ).multiply(groupQty)
            )
        } else {
            (findViewCached(R.id.original_price_tv) as TextView).text =
                    CurrencyConstants.currencySymbol + FormatUtil.formatMoney(minPrice)
            (findViewCached(R.id.subtotal_tv) as TextView).text = CurrencyConstants.currencySymbol + FormatUtil.formatMoney(
                minPrice.multiply(groupQty)
            )
        }
    }

    /** 设置只能返回商品 */
    fun setReturnProducts(isReturnProducts: Boolean) {
        this.returnProducts = isReturnProducts
    }

    /** 在套餐列表中点击的产品 */
    fun setGroupPosition(groupPosition: Int) {
        this.groupPosition = groupPosition
    }

    /** 设置是否在优惠套餐界面启动 */
    fun setFromPassProduct(isFromPassProduct: Boolean) {
        this.fromPassProduct = isFromPassProduct
    }

    fun setFromCouponProductUse(fromCouponProductUse: Boolean) {
        this.fromCouponProductUse = fromCouponProductUse
    }

    /** 设置最大数量 */
    fun setMaxQty(maxQty: BigDecimal?) {
        this.maxQty = maxQty
    }

    /**
     * 点击回调
     * @param view
     */
    override fun onClick(view: View) {
        // Dispatches every click bound in bindClickListeners.
        when (view.id) {
            R.id.close_btn -> {
                // Closing sends a cancelled result with no data.
                requireActivity().onBackPressed()
                this@ComboSelectFragmentNew3.dispatchActivityResult(Activity.RESULT_CANCELED, null)
            }

            R.id.add_tv -> {
                Logger.info("add_tv 22222222222")
                // A quantity of zero is rejected, and so is one above maxQty.
                val qty = DecimalUtil.parseDecimalOrZero((findViewCached(R.id.qty_tv) as TextView).text.toString())
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    showToastRes(R.string.combo_qty_warning)
                    return
                }

                if (qty.compareTo(maxQty) > 0) {
                    showToastRes(R.string.sale_qty_too_large)
                    return
                }

                // Collects every selected product from all packages; the stock checks and the
                // staging below work on this list.
                val checkProducts: MutableList<Product> = ArrayList()

                // 获取到当前选中的商品
                val isSplitMode = (findViewCached(R.id.combine_select_ll) as LinearLayout).isActivated
                val addQty = if (isSplitMode) qty else BigDecimal.ONE
                for (groupAdapter in adapter!!.groupAdapters) {
                    // A null group adapter stops the add with a "not selected" toast.
                    if (null == groupAdapter) {
                        showToastRes(R.string.combo_not_select)
                        return
                    }
                    // Adds the package's products to checkProducts and sums their quantities in
                    // the same pass.
                    val productCount = groupAdapter.selectedProducts.values.fold(BigDecimal.ZERO) { acc, list ->
                        checkProducts.addAll(list)
                        acc + list.fold(BigDecimal.ZERO) { innerAcc, product -> innerAcc + product.qty }
                    }
                    // Example: option quantity 2 and qty 3 need at least 6 items in split mode but
                    // only 2 in same-product mode.
                    val leastQty = groupAdapter.optionQuantity.multiply(addQty)
                    if (productCount.compareTo(leastQty) < 0) {
                        // The collected products are discarded before returning, so nothing from a
                        // failed check carries over.
                        checkProducts.clear()
                        val string = getString(R.string.option_combo) +
                            (groupAdapter.optionPackage.packageName ?: "") + getString(R.string.qty_error)
                        this@ComboSelectFragmentNew3.showToast(string)
                        return
                    }

                    // 0数量选项包裹中的商品均为必选
                    if (groupAdapter.optionQuantity.signum() == 0) {
                        val combosInPkg = optionPackageComboMap[groupAdapter.optionPackage]!!
                        val selectedProductsGroupByProduct = groupAdapter.selectedProducts
                        for (combo in combosInPkg) {
                            // 判断当前套餐商品是否被选中
                            if (selectedProductsGroupByProduct[combo.sdkProduct.uid].isNullOrEmpty()) {
                                this@ComboSelectFragmentNew3.showToast("${combo.sdkProduct.name}商品必选")
                                return
                            }
                        }
                    }
                }

                // When editing, the group's current products are used to count only the stock
                // increase for each product.
                val originalSelectedProducts = if (groupPosition > -1) {
                    RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
                } else {
                    ArrayList(8)
                }
                for (checkProduct in checkProducts) {
                    Logger.info("checkProduct = $checkProduct")
                    val sdkProduct = checkProduct.sdkProduct

                    // 检查该商品是不是有风味或者是加料商品但是没选
                    if (checkProduct.tagHas2Select() && !ListUtil.isNotEmpty(checkProduct.tags)) {
                        this@ComboSelectFragmentNew3.showToast(
                            this@ComboSelectFragmentNew3.getString(
                                R.string.select_product_tag_first, sdkProduct.name
                            )
                        )
                        return
                    }

                    // Example: selected qty 1 with qty 3 in same-product mode needs 3; if the
                    // edited group already holds 2 of the same product, only 1 more is checked
                    // against stock.
                    var productQty = checkProduct.qty
                    if (!isSplitMode) {
                        productQty = productQty.multiply(qty)
                    }

                    // 如果该选择商品是已存在的商品
                    if (ListUtil.isNotEmpty(originalSelectedProducts)) {
                        val origin = originalSelectedProducts.find {
                            it.isSameProduct(checkProduct)
                        }
                        if (null != origin) {
                            productQty = productQty.subtract(origin.qty)
                        }
                    }

                    // 检查风味的库存
                    if (!checkStock(productQty, checkProduct, checkProducts)) {
                        return
                    }

                    // The stock check runs only for a positive increase. On a shortage a copy with
                    // the missing amount is offered for unpacking; the callback clicks add_tv
                    // again once a product is ready, so this pass always returns and the add is
                    // retried from the start.
                    if (productQty.compareTo(BigDecimal.ZERO) > 0 && !RamStatic.sellingMrg
                            .hasEnoughStock(sdkProduct, productQty)) {
                        val tmpP = checkProduct.deepCopy()
                        tmpP.qty = productQty

                        // 库存不足时尝试拆包
                        val unpackSuccess = CaseProductUnpacker(
                            activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                                override fun onUnpackReady(product: Product) {
                                    if (isActive()) {
                                        findViewCached(R.id.add_tv)!!.performClick()
                                    }
                                }
                            }).tryUnpack(tmpP, productQty)
                        if (!unpackSuccess) {
                            val string = this@ComboSelectFragmentNew3.getString(
                                R.string.products_stock_not_enough, sdkProduct.name
                            )
                            this@ComboSelectFragmentNew3.showToast(string)
                            checkProducts.clear()
                        }
                        return
                    }
                }

                // 创建唯一的分组UID
                var groupBatchUId: Long = DecimalUtil.generateLongId()
                var groupBatchUId2: String = DecimalUtil.generateLongId().toString()
                if (groupPosition > -1) {
                    // 沿用原分组UID
                    val oldProduct = RamStatic.sellingMrg.groupProducts[groupPosition]?.groupProducts?.get(0)
                    if (oldProduct != null) {
                        groupBatchUId = oldProduct.groupBatchUId
                        oldProduct.packageUid?.let { groupBatchUId2 = it }
                    }
                }

                // One TicketItemPackage for qty combos at the group's combo price is shared by
                // every product of this add.
                val groupPromotion: SdkPromotionComboGroup = combos[0].sdkPromotionComboGroup
                val groupUid = groupPromotion.uid
                val ticketItemPackage = TicketItemPackage.createTicketItemPackage(
                    groupPromotion, qty, groupBatchUId2, groupPromotion.comboPrice
                )

                val size = checkProducts.size
                // Stamps each product with guiders, remark, group ids and the package; in
                // same-product mode its qty is multiplied by the combo count, so qty 1 × 3 becomes
                // 3.
                for (index in 0 until size) {
                    val product = checkProducts[index]

                    product.sdkGuiders = guiders
                    if (StringUtil2.isEmpty(product.remarks)) {
                        product.remarks = remark
                    }

                    product.groupUid = groupUid
                    product.groupBatchUId = groupBatchUId
                    product.setTicketItemPackage(ticketItemPackage)

                    if (!isSplitMode) {
                        product.qty = product.qty.multiply(qty)
                    }

                    // 保存使用的第三方券
                    product.thirdPartyCoupon = prepareCouponResponse

                    // Products are only staged here; confirmSelection moves them into
                    // addedProducts, and every failure path below clears them.
                    RamStatic.sellingMrg.sellingData.tempProducts.add(product)
                }

                // 检测包品组
                val caseProducts = RamStatic.sellingMrg.findCaseProducts()
                if (ListUtil.isNotEmpty(caseProducts)) {
                    val stockIssues: MutableList<Product> = ArrayList(caseProducts.size)
                    for (caseProduct in caseProducts) {
                        val success = CaseProductUnpacker(
                            activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                                override fun onUnpackReady(product: Product) {
                                }
                            }
                        ).tryUnpack(caseProduct, caseProduct.qty)
                        if (!success) {
                            stockIssues.add(caseProduct)
                        }
                    }

                    // 若存在则直接退出
                    if (stockIssues.isNotEmpty()) {
                        // Staged products are dropped so a refused add leaves the sale unchanged.
                        RamStatic.sellingMrg.sellingData.tempProducts.clear()
                        val nameBuilder = StringBuilder(64)
                        for (stockIssue in stockIssues) {
                            nameBuilder.append(stockIssue.sdkProduct.name).append(", ")
                        }
                        // Removes the trailing ", " so two issues read "A, B".
                        nameBuilder.delete(nameBuilder.length - 2, nameBuilder.length)
                        val string = this@ComboSelectFragmentNew3.getString(
                            R.string.products_stock_not_enough, nameBuilder.toString()
                        )
                        this@ComboSelectFragmentNew3.showToast(string)
                        return
                    }
                }

                // 修改套餐时减少份数需要权限
                if (groupPosition > -1 && RamStatic.sellingMrg.mode == 1 && !RamStatic.hasCashierAuth(
                        1533391464052506157L
                    )
                    && (qty.subtract(groupQty)).signum() < 0) {
                    val addDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L)
                    addDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthorized(cashier: SdkCashier) {
                            confirmSelection(qty)
                        }

                        override fun onCancel() {
                            RamStatic.sellingMrg.sellingData.tempProducts.clear()
                        }
                    })
                    addDialogFragment.show(this@ComboSelectFragmentNew3)
                    return
                }
                this@ComboSelectFragmentNew3.confirmSelection(qty)
            }

            R.id.guider_ll -> {
                // Opens the guider selector with the current choice; the result comes back through
                // onGuiderChanged.
                baseActivityDialogShowExt.showGuiderSelectorDefault(
                    guiders, { guidersData: List<SdkGuider>? ->
                        this@ComboSelectFragmentNew3.onGuiderChanged(
                            guidersData
                        )
                    }, false
                )
            }

            R.id.remark_ll -> {
                // Opens the remark popup with the current remark; the result comes back through
                // onRemarkChanged.
                baseActivityDialogShowExt.showRemarkPopup(remark, { remark: String? -> onRemarkChanged(remark) }, 1)
            }

            R.id.qty_tv -> {
                // A new keyboard is built on each click and bound to qty_tv, and its dismissal
                // runs the maxQty check in onQtyChanged.
                keyboard = CodeKeyboard(findViewCached(R.id.qty_tv) as TextView)
                keyboard.setInputType(1)
                keyboard.setAnchor(findViewCached(R.id.qty_ll) as LinearLayout)
                keyboard.setDismissListener { this@ComboSelectFragmentNew3.onQtyChanged() }
                keyboard.show()
            }

            R.id.add_btn -> this@ComboSelectFragmentNew3.onAdd()
            R.id.subtract_btn -> this@ComboSelectFragmentNew3.onSubtract(view)
        }
    }

    /**
     * 确认选择并返回结果
     */
    private fun confirmSelection(qty: BigDecimal) {
        // The staged products are copied before tempProducts is cleared, and only when the caller
        // wants them back.
        val selectedProducts = if (returnProducts || fromCouponProductUse) ArrayList<Product>(RamStatic.sellingMrg.sellingData.tempProducts.size) else null
        selectedProducts?.addAll(RamStatic.sellingMrg.sellingData.tempProducts)
        // The edited group's old entries are deleted before the new products are committed.
        if (groupPosition > -1) {
            // 删除原分组
            RamStatic.sellingMrg.deleteGroup(groupPosition, false)
        }
        // The coupon-use path hands the products back and never adds them to addedProducts.
        if (fromCouponProductUse) {
            RamStatic.sellingMrg.sellingData.tempProducts.clear()
            requireActivity().onBackPressed()

            val intent = Intent()
            if (selectedProducts != null) {
                intent.putExtra("product", selectedProducts)
            }
            this@ComboSelectFragmentNew3.dispatchActivityResult(Activity.RESULT_OK, intent)
            return
        }

        // Staged products become part of the sale here, and the staging list is emptied.
        RamStatic.sellingMrg.sellingData.addedProducts.addAll(RamStatic.sellingMrg.sellingData.tempProducts)
        RamStatic.sellingMrg.sellingData.tempProducts.clear()

        val uid = combos[0].sdkPromotionRule.uid

        // Checked pass products tied to this combo's promotion rule are removed; entries without a
        // rule uid are skipped.
        if (!RamStatic.sellingMrg.sellingData.checkedPassProducts.isNullOrEmpty()) {
            for (product in RamStatic.sellingMrg.sellingData.checkedPassProducts) {
                val passProduct = product.passProduct
                if (passProduct.promotionRuleUid == null) {
                    continue
                }
                if (passProduct.promotionRuleUid == uid) {
                    RamStatic.sellingMrg.removePassProduct(passProduct.customerPassProductUid)
                }
            }
        }

        // Recalculates the sale after the new products and the pass-product removals.
        RamStatic.sellingMrg.recalculate()

        // When an edited group shrinks, the drop is logged, for example 3 to 1 logs 2 removed; a
        // quantity of zero logs the whole groupQty with the true flag.
        if (groupPosition != -1 && groupQty > qty) {
            val delta = groupQty.subtract(qty)
            if (qty.signum() > 0) {
                ToastUtil.logRemoveCashierProduct(groupName, delta, false, null)
            } else {
                ToastUtil.logRemoveCashierProduct(groupName, groupQty, true, null)
            }
        }

        // When a third-party coupon matches, no result is returned here; couponPrepare is kept so
        // a later type 19 RefreshEvent can prepare the coupon again and close the screen.
        if (hasMatchingCoupon()) {
            return
        }
        returnResult(qty, selectedProducts)
    }

    private fun hasMatchingCoupon(): Boolean {
        // Only edited groups are checked; the group's first product is compared with each used
        // coupon's first discount entry by businessUid, and the first match wins.
        if (groupPosition > -1) {
            val oldProduct = RamStatic.sellingMrg.groupProducts[groupPosition]?.groupProducts?.get(0)
            if (oldProduct != null) {
                val thirdPartyCoupons = CouponApi.usedPrepareCoupons
                var couponMatched: UsePrepareCouponV2? = null
                if (thirdPartyCoupons != null) {
                    for (second in thirdPartyCoupons) {
                        if (second.prepareCoupon.discountInfo[0].businessUid == oldProduct.businessUid) {
                            couponMatched = second
                            break
                        }
                    }
                }
                // Always overwritten, so a miss leaves couponPrepare null and later type 19 events
                // do nothing.
                couponPrepare = couponMatched
                if (couponMatched != null) return true
            }
        }
        return false
    }

    /**
     * Closes the screen, then returns the combo quantity as "data" and, when present, the products
     * as "product".
     */
    private fun returnResult(qty: BigDecimal, selectedProducts: ArrayList<Product>?) {
        requireActivity().onBackPressed()
        val intent = Intent()
        intent.putExtra("data", qty)
        if (selectedProducts != null) {
            intent.putExtra("product", selectedProducts)
        }
        this@ComboSelectFragmentNew3.dispatchActivityResult(Activity.RESULT_OK, intent)
    }

    /** 检查风味的库存 */
    private fun checkStock(
        selectQty: BigDecimal,
        checkProduct: Product,
        checkProducts: MutableList<Product>
    ): Boolean {
        // Runs only when stock may go below zero and the increase is positive; otherwise, and for
        // products without tags, it passes.
        val finalProductQty = selectQty
        val userOption = RamStatic.userOption
        if (userOption != null && userOption.stockBelowZero == 1 && finalProductQty.compareTo(BigDecimal.ZERO) > 0) {
            if (checkProduct.tags.isNullOrEmpty()) {
                return true
            }
            val baseActivity = activity as BaseActivity

            // 找到同一个风味被选择了多次的情况
            for (tagAttr in checkProduct.tags) {
                var countSameFlavorQty = BigDecimal.ZERO

                // 遍历所有选择
                for (countProduct in checkProducts) {
                    // 判断同样tag的item产品,在这里被选择了几次
                    val isFind = countProduct.tags?.find { it.uid == tagAttr.uid }
                    if (isFind != null) {
                        // Example: increase 3, a selected item of qty 1 whose matching tag has
                        // selectedQty 2 adds 3 × 1 × 2 = 6, and each matching item adds its own
                        // share.
                        var addQ = finalProductQty.multiply(countProduct.qty)

                        // 当前选择的风味商品*数量
                        addQ = addQ.multiply(BigDecimal(isFind.selectedQty))
                        countSameFlavorQty = countSameFlavorQty.add(addQ)
                    }
                }

                // 遍历所有产品,把已存在的同风味商品算进去
                for (tmpP in RamStatic.sellingMrg.sellingData.addedProducts) {
                    if (tmpP.tags.isNullOrEmpty()) {
                        continue
                    }

                    // ok 是记录同样的风味
                    val ok: MutableList<SdkProductAttribute> = tmpP.tags.filter { attribute ->
                        attribute.uid == tagAttr.uid
                    }.toMutableList()

                    val productFlavorQty = ok.fold(BigDecimal.ZERO) { quantity, sameFlavorAttr ->
                        val selectedQty = BigDecimal.valueOf(sameFlavorAttr.selectedQty.toLong())
                        val productQuantity = selectedQty.multiply(tmpP.qty)
                        quantity.add(productQuantity)
                    }

                    countSameFlavorQty = countSameFlavorQty.add(productFlavorQty)
                }

                // The callback shows a shortage toast or clicks add_tv again to retry, depending
                // on the flag it receives.
                val pair = tagAttr.checkFlavorStock(baseActivity, countSameFlavorQty) { b: Boolean ->
                    if (!b) {
                        val s = baseActivity.getString(R.string.product_stock_not_enough, tagAttr.getAttributeName(true))
                        baseActivity.showToast(s)
                    } else {
                        onClick(findViewCached(R.id.add_tv) as Button)
                    }
                }

                // The add continues only when the pair's first value is 0 and its second is true;
                // a non-zero first value stops the add without a toast here.
                if (pair.first == 0) {
                    if (!pair.second) {
                        baseActivity.showToast(
                            baseActivity.getString(
                                R.string.product_stock_not_enough, tagAttr.getAttributeName(true)
                            )
                        )
                        return false
                    }
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 加载套餐分组中已选的商品，每个商品拆为数量为1的多条
     */
    private fun loadGroupProducts(groupPosition: Int) {
        // Editing rebuilds the selection from the group's products, grouped by product uid and
        // deep-copied so the sale is not changed before confirming.
        if (groupPosition > -1) {
            val groupProducts = RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
            for ((uid, products) in groupProducts.groupBy { it.sdkProduct.uid }) {
                selectedProductsMap[uid] = products.map { it.deepCopy() }
            }

            groupQty = RamStatic.sellingMrg.groupProducts[groupPosition].groupQty
            // Stored quantities cover all combos, so they are brought back to one combo by floor
            // division: 4 across 2 combos gives 2, 3 across 2 gives 1.
            if (groupQty > BigDecimal.ONE) {
                for (products in selectedProductsMap.values) {
                    for (product in products) {
                        product.qty = product.qty.divide(groupQty, 0, BigDecimal.ROUND_FLOOR)
                    }
                }
            }

            // Each product is expanded into qty copies of qty 1, so a qty 2 entry becomes two
            // entries; a qty of zero after division leaves none. Every list comes from groupBy, so
            // list[0] exists.
            for (list in selectedProductsMap.values) {
                val singleProducts = ArrayList<Product>(list.size * list[0].qty.toInt())
                for (product in list) {
                    for (i in 1..product.qty.toInt()) {
                        val single = product.deepCopy()
                        single.qty = BigDecimal.ONE
                        singleProducts.add(single)
                    }
                }
                selectedProductsMap[list[0].sdkProduct.uid] = singleProducts
            }
        } else {
            // A new combo starts with only the mandatory items preselected.
            preselectRequiredProducts()
        }
    }

    /**
     * 数量为0的选项包裹中的商品全部预选
     */
    private fun preselectRequiredProducts(groupUpQty: BigDecimal = BigDecimal.ONE) {
        // Only packages with zero option quantity are preselected; their combos are read from the
        // database by combo group uid and package uid.
        for (optionPackage in allPackageComboMap.keys) {
            if (DecimalUtil.isZero(optionPackage.optionQuantity)) {
                val packageCombos = PromotionComboDao.getInstance().query(
                    "promotionComboGroupUid=? AND promotionOptionPackageUid=?",
                    arrayOf(
                        combos[0].sdkPromotionComboGroup.uid.toString(),
                        optionPackage.uid.toString()
                    )
                )
                for (combo in packageCombos) {
                    // Example: productQuantity 2 with the default groupUpQty of 1 gives two
                    // entries of qty 1 under that product uid.
                    val count = combo.productQuantity.multiply(groupUpQty)
                    val products = ArrayList<Product>(count.toInt())
                    for (i in 1..count.toInt()) {
                        products.add(Product(combo.sdkProduct, BigDecimal.ONE))
                    }
                    selectedProductsMap[combo.sdkProduct.uid] = products
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null before the view exists or when the id is absent; a found view is cached until
     * onDestroyView.
     */
    private fun findViewCached(@IdRes id: Int): View? {
        viewCache[id]?.let { return it }
        val v = view?.findViewById<View>(id) ?: return null
        viewCache[id] = v
        return v
    }

    /**
     * Clearing the cache after the view is destroyed makes a recreated view look its children up
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
