/*
 * Lets the cashier build or edit one combo group. It sorts the current promotion combos into fixed
 * items and option packages, shows them in a grid and an expandable list, and tracks quantity,
 * guiders and remark. onCreateView reads the combos from RamStatic and groups them by package.
 * onViewCreated builds both adapters over the shared productMap. The add button validates
 * quantities, tags and stock, stages the products in tempProducts and, after any authorisation,
 * finishSelection commits them to the sale and returns a result. loadGroupProducts must run before
 * onViewCreated for an edited group's units to reach the adapters.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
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
import cn.valririo.www.view.StaticGridView
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.TicketItemPackage

import app.combo.adapter.ComboOptionAdapter
import app.combo.adapter.ComboSelectAdapter
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.adapter.PopupNavigator as ComboDialogHelper
import app.adapter.ComboNavigator as ComboSelectHandler
import log.Logger2 as Logger
import app.ui.ResourceUtil
import app.settings.OperateLogger as ToastUtil
import app.product.CaseProductUnpacker

import java.math.BigDecimal

/**
 * 套餐选择（新版）。
 */
class ComboSelectFragmentNew : BaseFragment(), View.OnClickListener {

    /**
     * Shows the remark and guider popups for this screen; assigned in onCreateView, so onClick
     * must not run before it.
     */
    private lateinit var baseActivityDialogShowExt: ComboDialogHelper
    /**
     * Filled from the selling data rather than the arguments; the first element supplies the combo
     * group and promotion rule for the whole selection.
     */
    lateinit var combos: List<SdkPromotionCombo>

    /** 固定选项的产品列表 */
    private var regularCombos: ArrayList<SdkPromotionCombo>? = null
    /**
     * Stays null when there are no fixed combos, and the add branch and updateTotalPrice then skip
     * fixed items entirely.
     */
    private var regularAdapter: ComboSelectAdapter? = null

    /** 可选选项的产品列表 */
    private var optionAdapter: ComboOptionAdapter? = null

    /**
     * Groups every combo by its option package; combos with no package, or with a null or zero
     * option quantity, are filed under defaultPackage.
     */
    private val allPackageComboMap = HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>(3)
    /**
     * The same grouping without the defaultPackage entry; it is what the expandable option list
     * shows.
     */
    private val optionPackageComboMap = HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>(3)
    /**
     * Sentinel key for fixed items, told apart from real packages by identity (!==), not by
     * equals.
     */
    private val defaultPackage = SyncPromotionOptionPackage()

    private var groupName: String? = null
    /**
     * -1 means a new group; any other value is the index in sellingMrg.groupProducts of the group
     * being edited, set by loadGroupProducts.
     */
    private var groupPosition = -1
    /**
     * Base price of one combo, read from the arguments and used in every price shown.
     */
    private lateinit var minPrice: BigDecimal
    private var maxPrice: BigDecimal? = null
    private var imageUrl: String? = null
    /**
     * Quantity of the edited group; it stays one for a new group and is compared with the new
     * quantity for authorisation and for removal logging.
     */
    private var groupQty = BigDecimal.ONE
    /**
     * When true, finishSelection returns a copy of the staged products in the result under
     * "product".
     */
    private var keepProducts = false

    private var guiders: List<SdkGuider>? = null
    private var remark: String? = null
    /**
     * Product uid mapped to the per-unit copies of an edited group's products; passed to both
     * adapters as their starting selection.
     */
    private var productMap = HashMap<Long, List<Product>>(4)
    private lateinit var keyboard: CodeKeyboard
    /**
     * When true, the quantity row is made invisible in onViewCreated.
     */
    private var qtyHidden: Boolean = false
    private lateinit var comboSelectHandler: ComboSelectHandler
    /**
     * Upper bound checked by the plus button and by the add button.
     */
    private var maxQty = DecimalUtil.maxQty

    init {
        fragmentType = 6
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No view is built when the fragment is being restored from saved state.
        if (restoredFromBundle) return null

        rootView = inflater.inflate(R.layout.fragment_main_select_combo_new, container, false)
        registerBus()

        // Arguments are required; newInstance is the way they get set.
        val args = arguments!!
        groupName = args.getString("groupName")
        // newInstance accepts a null minPrice, but a null value throws at this cast.
        minPrice = args.getSerializable("minPrice") as BigDecimal
        maxPrice = args.getSerializable("maxPrice") as? BigDecimal
        imageUrl = args.getString("imageUrl")

        // The combos come from the current selling data, not from the bundle.
        combos = RamStatic.sellingMrg.sellingData.promotionCombos
        args.remove("combos")

        // With nothing to choose from, a toast is shown and the screen closes without building a
        // view.
        if (combos.isEmpty()) {
            showToastRes(R.string.combo_error)
            requireActivity().onBackPressed()
            return null
        }

        // Both helpers need the host activity to be a BaseActivity; the cast throws otherwise.
        baseActivityDialogShowExt = ComboDialogHelper(requireActivity() as BaseActivity)
        comboSelectHandler = ComboSelectHandler(requireActivity() as BaseActivity)

        // Clearing first keeps a recreated view from adding every combo a second time.
        allPackageComboMap.clear()
        optionPackageComboMap.clear()
        for (combo in combos) {
            val currentPackage = combo.syncPromotionOptionPackage
            Logger.info("currentPackage = $currentPackage")
            // Example: a combo whose package has optionQuantity 0 goes under defaultPackage and
            // becomes a fixed item, while one with optionQuantity 2 stays under its own package as
            // an option group.
            val pack = if (currentPackage == null || currentPackage.optionQuantity == null ||
                currentPackage.optionQuantity!!.compareTo(BigDecimal.ZERO) == 0
            ) defaultPackage else currentPackage

            // Get-or-create the list for this package, then store it back.
            var list = allPackageComboMap[pack]
            if (list == null) {
                list = ArrayList()
            }
            list.add(combo)
            allPackageComboMap[pack] = list
        }
        // Copies every real package into the option map, leaving fixed items out.
        for (syncPromotionOptionPackage in allPackageComboMap.keys) {
            if (syncPromotionOptionPackage !== defaultPackage) {
                optionPackageComboMap[syncPromotionOptionPackage] = allPackageComboMap[syncPromotionOptionPackage]!!
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the combo image, with the product background as the fallback.
        FormatUtil.loadImage(
            requireView().findViewById(R.id.combo_iv),
            imageUrl,
            ResourceUtil.getProductBackground(false)
        )

        // A new group shows the plain name; an edited group gets indexPrefix of its one-based
        // position, so index 0 uses indexPrefix(1).
        if (groupPosition == -1) {
            requireView().findViewById<TextView>(R.id.name_tv).text = groupName
        } else {
            requireView().findViewById<TextView>(R.id.name_tv).text =
                DecimalUtil.indexPrefix(groupPosition + 1) + groupName
        }

        // With no preselected units both prices show minPrice alone; otherwise updateGroupPrice
        // adds the tag prices and multiplies by groupQty.
        if (productMap.isEmpty()) {
            requireView().findViewById<TextView>(R.id.original_price_tv).text =
                "${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(minPrice)}"
            requireView().findViewById<TextView>(R.id.subtotal_tv).text =
                "${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(minPrice)}"
        } else {
            updateGroupPrice()
        }

        Logger.info("ComboSelectFragment allPackageComboMap.size = " + allPackageComboMap.size)
        Logger.info("ComboSelectFragment optionPackageComboMap.size = " + optionPackageComboMap.size)

        // regularCombos is the same list the adapter gets, so grid positions index straight into
        // it.
        regularCombos = allPackageComboMap[defaultPackage]
        if (regularCombos.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.regular_tv).visibility = View.GONE
            requireView().findViewById<StaticGridView>(R.id.regular_gv).visibility = View.GONE
        } else {
            regularAdapter = ComboSelectAdapter(
                requireActivity() as BaseActivity,
                allPackageComboMap[defaultPackage]!!,
                productMap
            )
            // Switches the grid to two columns when any product attribute packages exist.
            if (RamStatic.productAttributePackages.isNotEmpty()) {
                requireView().findViewById<StaticGridView>(R.id.regular_gv).setNumColumns(2)
            }
            // A tap on an item's image opens the tag selector for all selected units of that
            // product, after the stop-selling and stock checks.
            regularAdapter!!.imgClick = setImgClick@{ position: Int ->
                val product = regularCombos!![position].sdkProduct
                // The combo's product quantity, truncated to a whole count of units, is passed to
                // the tag selector.
                val intValue = regularCombos!![position].productQuantity.toInt()
                if (AppSettings.checkNewlyStopped && product.newlyState == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, product.name))
                    return@setImgClick
                }
                // Stock is checked for the whole per-combo quantity, not for one unit.
                if (!RamStatic.sellingMrg.hasEnoughStock(product, regularCombos!![position].productQuantity)) {
                    showToast(getString(R.string.products_stock_not_enough, product.name))
                    return@setImgClick
                }
                // The adapter must already hold a list for this uid; the !! throws otherwise.
                val products = regularAdapter!!.selectedProducts[product.getUid()]!!
                val checkProduct = products[0]
                // The selector's result replaces the unit at the returned position in the adapter.
                comboSelectHandler.showComboProductTagSelector(checkProduct, position, intValue, products) { productItem, currentPosition ->
                    regularAdapter!!.updateProduct(currentPosition, productItem)
                }
            }
            requireView().findViewById<StaticGridView>(R.id.regular_gv).setAdapter(regularAdapter)
            // A tap on a grid item rechecks stock and opens the tag selector for that product.
            requireView().findViewById<StaticGridView>(R.id.regular_gv)
                .setOnItemClickListener { parent, view, position, id ->
                    Logger.info("onItemMaybeClick000 position = $position")
                    // Only non-negative positions are handled.
                    if (position >= 0) {
                        val product = regularCombos!![position].sdkProduct
                        if (AppSettings.checkNewlyStopped && product.newlyState == 3) {
                            ManagerApp.getInstance()
                                .showTextToast(
                                    ResourceUtil.getFormattedString(
                                        R.string.product_has_stopped_selling,
                                        product.name
                                    )
                                )
                            return@setOnItemClickListener
                        }
                        // Stock is checked for one unit. On shortage a case unpack is tried; when
                        // it completes the tap is replayed with performItemClick so the checks run
                        // again, and if it cannot start, a stock toast is shown.
                        if (!RamStatic.sellingMrg.hasEnoughStock(product, BigDecimal.ONE)) {
                            val product1 = Product(product, BigDecimal.ONE)
                            if (!CaseProductUnpacker(
                                    activity as BaseActivity?,
                                    object : CaseProductUnpacker.UnpackCallback() {
                                        override fun onUnpackReady(product: Product) {
                                            // 拆包后重新选择该商品
                                            requireView().findViewById<StaticGridView>(R.id.regular_gv)
                                                .performItemClick(null, position, 0)
                                        }
                                    }).tryUnpack(product1, BigDecimal.ONE)
                            ) {
                                val string = ResourceUtil.getFormattedString(R.string.products_stock_not_enough, product.name)
                                ManagerApp.getInstance().showTextToast(string)
                            }
                            return@setOnItemClickListener
                        }
                        // The tag selector opens only when units are already selected, and only if
                        // the first of them has tags to choose; otherwise main_must_select is
                        // shown.
                        val selectedProduct = regularAdapter!!.selectedProducts[product.getUid()]
                        val intValue2 = regularCombos!![position].productQuantity.toInt()
                        if (!selectedProduct.isNullOrEmpty()) {
                            val productItem = selectedProduct[0]
                            if (!productItem.tagHas2Select()) {
                                showToastRes(R.string.main_must_select)
                                return@setOnItemClickListener
                            }
                            comboSelectHandler.showComboProductTagSelector(
                                productItem,
                                0,
                                intValue2,
                                selectedProduct
                            ) { productItem, currentPosition ->
                                regularAdapter!!.updateProduct(
                                    currentPosition, productItem,
                                    currentPosition == intValue2 - 1
                                )
                            }
                        }
                        // Totals are refreshed after each accepted tap, even when no selector
                        // opened.
                        updateTotalPrice()
                    }
                }
            requireView().findViewById<TextView>(R.id.regular_tv).visibility = View.VISIBLE
            requireView().findViewById<StaticGridView>(R.id.regular_gv).visibility = View.VISIBLE
        }

        // No group indicator is drawn, every group is expanded, and returning true from the group
        // click listener consumes the click so groups cannot be collapsed.
        requireView().findViewById<StaticExpandableListView>(R.id.option_combo_elv).setGroupIndicator(null)
        // The callback refreshes the totals whenever an option selection changes.
        optionAdapter = ComboOptionAdapter(
            requireActivity() as BaseActivity,
            optionPackageComboMap, productMap
        ) {
            updateTotalPrice()
        }
        requireView().findViewById<StaticExpandableListView>(R.id.option_combo_elv).setAdapter(optionAdapter)
        for (i in 0 until requireView().findViewById<StaticExpandableListView>(R.id.option_combo_elv).count) {
            requireView().findViewById<StaticExpandableListView>(R.id.option_combo_elv).expandGroup(i)
        }
        requireView().findViewById<StaticExpandableListView>(R.id.option_combo_elv).setOnGroupClickListener { parent, v, groupPosition, id ->
            true
        }

        // Starts from groupQty, which is one unless an existing group was loaded.
        requireView().findViewById<TextView>(R.id.qty_tv).text = DecimalUtil.formatQuantity(groupQty)
        if (qtyHidden) {
            requireView().findViewById<LinearLayout>(R.id.qty_ll).visibility = View.INVISIBLE
        }
        if (IndustryUtils.isModeThreeOrEight()) {
            requireView().findViewById<AppCompatTextView>(R.id.guider_tv).setText(R.string.employee)
        }
        // Any change to the quantity text, from the buttons or the keyboard, recomputes the
        // totals.
        requireView().findViewById<TextView>(R.id.qty_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateTotalPrice()
            }
        })

        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.close_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.add_tv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.guider_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.subtract_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.add_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.qty_tv).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Decrements with a floor of zero: 3 becomes 2, while 1 or 0.5 become 0. The step is
            // blocked when quantity edits are not allowed.
            R.id.subtract_btn -> {
                if (AppSettings.canModifyQty) {
                    var qty = DecimalUtil.parseDecimalOrZero(requireView().findViewById<TextView>(R.id.qty_tv).text.toString())
                    qty =
                        if (qty.compareTo(BigDecimal.ONE) <= 0) BigDecimal.ZERO else qty.subtract(BigDecimal.ONE)
                    requireView().findViewById<TextView>(R.id.qty_tv).text = DecimalUtil.formatQuantity(qty)
                } else {
                    showToastRes(R.string.split_mode_can_not_mdf_qty)
                }
            }
            // Increments only while below maxQty; at or above it the quantity stays and a toast is
            // shown.
            R.id.add_btn -> {
                if (AppSettings.canModifyQty) {
                    var qty = DecimalUtil.parseDecimalOrZero(requireView().findViewById<TextView>(R.id.qty_tv).text.toString())
                    if (qty.compareTo(maxQty) < 0) {
                        qty = qty.add(BigDecimal.ONE)
                        requireView().findViewById<TextView>(R.id.qty_tv).text = DecimalUtil.formatQuantity(qty)
                    } else {
                        showToastRes(R.string.sale_qty_too_large)
                    }
                } else {
                    showToastRes(R.string.split_mode_can_not_mdf_qty)
                }
            }
            R.id.remark_ll -> {
                // The popup's result is stored in remark, which is later copied onto staged
                // products that have no remark of their own.
                baseActivityDialogShowExt.showRemarkPopup(remark, { data ->
                    remark = data
                    Logger.info("remark = $remark")
                    requireView().findViewById<AppCompatTextView>(R.id.remark_tv).text = remark
                }, 1)
            }
            // The chosen guiders replace the list and their names are joined with commas, so two
            // guiders show as the first name, a comma, then the second name.
            R.id.guider_ll -> {
                baseActivityDialogShowExt.showGuiderSelectorDefault(
                    guiders,
                    { data ->
                        guiders = data
                        if (!guiders.isNullOrEmpty()) {
                            val sb = StringBuilder(32)
                            for (guider in guiders!!) {
                                sb.append(guider.name).append(",")
                            }
                            // The list is non-empty here, so there is always a trailing comma to
                            // drop.
                            sb.deleteCharAt(sb.length - 1)
                            requireView().findViewById<AppCompatTextView>(R.id.guider_tv).text = sb.toString()
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.guider_tv).text = ""
                        }
                    },
                    false
                )
            }
            R.id.qty_tv -> {
                // A new keyboard is made on each tap and writes into qty_tv, so typed values reach
                // the TextWatcher too.
                keyboard = CodeKeyboard(requireView().findViewById<TextView>(R.id.qty_tv))
                keyboard.setInputType(1)
                keyboard.attachTo(requireView().findViewById<LinearLayout>(R.id.qty_ll))
                keyboard.show()
            }
            R.id.close_btn -> {
                // The screen is closed before the cancel result is dispatched.
                requireActivity().onBackPressed()
                dispatchActivityResult(Activity.RESULT_CANCELED, null)
            }
            // Confirms the selection in a fixed order: quantity bounds, exact fixed quantities,
            // exact option totals, tags, stock, staging, case unpacking, authorisation, then
            // finishSelection. Each failure shows a toast and returns early.
            R.id.add_tv -> {
                Logger.info("add_tv 22222222222")
                val qty = DecimalUtil.parseDecimalOrZero(requireView().findViewById<TextView>(R.id.qty_tv).text.toString())
                // Empty or unparseable text parses to zero and is rejected here.
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    showToastRes(R.string.combo_qty_warning)
                    return
                }
                if (qty.compareTo(maxQty) > 0) {
                    showToastRes(R.string.sale_qty_too_large)
                    return
                }

                // 筛选选中的
                val checkProducts = ArrayList<Product>()
                if (regularAdapter != null) {
                    val selectedMap = regularAdapter!!.selectedProducts
                    // Each fixed combo's selected units must add up to exactly its
                    // productQuantity. With productQuantity 2, two units of 1 pass, while one unit
                    // or a missing list fails with the product's name.
                    for (regularCombo in regularCombos!!) {
                        val sdkProduct = regularCombo.sdkProduct
                        if (AppSettings.checkNewlyStopped && sdkProduct.newlyState == 3) {
                            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                            return
                        }
                        val products = selectedMap[regularCombo.sdkProduct.uid]
                        if (products != null) {
                            var sum = BigDecimal.valueOf(0)
                            for (product in products) {
                                sum = sum.add(product.qty)
                            }
                            if (sum.compareTo(regularCombo.productQuantity) == 0) {
                                continue
                            }
                        }
                        showToast(regularCombo.sdkProduct.name + getString(R.string.qty_error))
                        return
                    }
                    // Only after every fixed combo passes are all fixed selections collected.
                    for (products in selectedMap.values) {
                        checkProducts.addAll(products)
                    }
                }

                // An option group without an adapter counts as not selected.
                for (comboOptionGroupAdapter in optionAdapter!!.groupAdapters) {
                    if (comboOptionGroupAdapter == null) {
                        showToastRes(R.string.combo_not_select)
                        return
                    }
                    val mapAdapter = comboOptionGroupAdapter.selectedProducts
                    // This local total shadows the groupQty field, which is left unchanged.
                    var groupQty = BigDecimal.ZERO
                    for (products in mapAdapter.values) {
                        checkProducts.addAll(products)
                        var sum = BigDecimal.valueOf(0)
                        for (product in products) {
                            sum = sum.add(product.qty)
                        }
                        groupQty = groupQty.add(sum)
                    }
                    // Example: with optionQuantity 3, units of 1 and 2 pass, while 1 and 1 fail
                    // and clear everything collected so far.
                    if (groupQty.compareTo(comboOptionGroupAdapter.optionQuantity) != 0) {
                        checkProducts.clear()
                        val packageName = comboOptionGroupAdapter.optionPackage.packageName
                        showToast(getString(R.string.option_combo) + (packageName ?: "") + getString(R.string.qty_error))
                        return
                    }
                }

                // When editing, the group's current lines are credited against stock, since they
                // are deleted later.
                var deletedGroupProducts: List<Product> = ArrayList(8)
                if (groupPosition > -1) {
                    deletedGroupProducts = RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
                }

                // 检查库存
                val sizeCnt = checkProducts.size
                for (product in checkProducts) {
                    Logger.info("checkProduct = $product")
                    val sdkProduct = product.sdkProduct

                    // A product that needs a tag but has none blocks the whole selection.
                    if (product.tagHas2Select() && !ListUtil.isNotEmpty(product.tags)) {
                        showToast(getString(R.string.select_product_tag_first, sdkProduct.name))
                        return
                    }

                    // 扣除套餐组中已有的数量后再检查库存
                    var needCheckStockQty = product.qty.multiply(qty)
                    // Example: per-combo quantity 2 times combo quantity 3 needs 6; if the edited
                    // group already holds 4 of the same product, only 2 are checked.
                    if (ListUtil.isNotEmpty(deletedGroupProducts)) {
                        val deletedProduct = deletedGroupProducts
                            .firstOrNull { it.isSameProduct(product) }

                        if (deletedProduct != null) {
                            needCheckStockQty = needCheckStockQty.subtract(deletedProduct.qty)
                        }
                    }
                    // Stock is checked only when a positive extra amount is needed.
                    if ((needCheckStockQty > BigDecimal.ZERO
                                && !RamStatic.sellingMrg.hasEnoughStock(sdkProduct, needCheckStockQty))) {
                        // A copy is unpacked so the staged product keeps its per-combo quantity.
                        // The selection ends here either way. When the unpack completes and
                        // shouldAutoAdd() is true, the add button is clicked again.
                        val copyProduct = product.deepCopy()
                        // The copy carries the full amount needed, so the unpack is sized for the
                        // whole selection.
                        copyProduct.qty = needCheckStockQty
                        val retryCallback = CaseProductUnpacker(
                            activity as BaseActivity?,
                            object : CaseProductUnpacker.UnpackCallback() {
                                override fun onUnpackReady(product: Product) {
                                    // The retry is skipped if the fragment is no longer active
                                    // when the unpack finishes.
                                    if (isActive()) {
                                        requireView().findViewById<Button>(R.id.add_tv).performClick()
                                    }
                                }
                            })
                        // If the unpack cannot start, a stock toast is shown and the collected
                        // products are dropped.
                        if (!retryCallback.tryUnpack(copyProduct, needCheckStockQty)) {
                            val string = getString(R.string.products_stock_not_enough, sdkProduct.name)
                            showToast(string)
                            checkProducts.clear()
                        }
                        return
                    }
                }
                // The group and the package come from the first combo; the batch id and the
                // package id are two separate generated ids.
                val sdkPromotionComboGroup = combos[0].sdkPromotionComboGroup
                val groupUid = sdkPromotionComboGroup.uid
                val groupBatchSellId = DecimalUtil.generateLongId()
                val ticketItemPackage = TicketItemPackage.createTicketItemPackage(sdkPromotionComboGroup,
                    qty, DecimalUtil.generateLongId().toString(), sdkPromotionComboGroup.comboPrice
                )
                // Each staged product gets the guiders, the remark if it has none, the group ids
                // and the package, and its quantity is scaled by the combo count: 2 per combo
                // times 3 combos gives 6.
                for (i in 0 until sizeCnt) {
                    val checkProduct = checkProducts[i]
                    checkProduct.sdkGuiders = guiders
                    if (StringUtil2.isEmpty(checkProduct.remarks)) {
                        checkProduct.remarks = remark
                    }
                    checkProduct.groupUid = groupUid
                    checkProduct.groupBatchUId = groupBatchSellId
                    checkProduct.ticketItemPackage = ticketItemPackage
                    checkProduct.qty = checkProduct.qty.multiply(qty)
                    RamStatic.sellingMrg.sellingData.tempProducts.add(checkProduct)
                }

                // 校验套餐内的商品是否可以拆包
                val caseProducts = RamStatic.sellingMrg.findCaseProducts()
                if (ListUtil.isNotEmpty(caseProducts)) {
                    val noPackedProducts = ArrayList<Product>(caseProducts.size)
                    for (caseProduct in caseProducts) {
                        val caseProductUnpacker = CaseProductUnpacker(
                            activity as BaseActivity?,
                            object : CaseProductUnpacker.UnpackCallback() {
                                override fun onUnpackReady(product: Product) {
                                }
                            })
                        if (!caseProductUnpacker.tryUnpack(caseProduct, caseProduct.qty)) {
                            noPackedProducts.add(caseProduct)
                        }
                    }

                    if (noPackedProducts.isNotEmpty()) {
                        RamStatic.sellingMrg.sellingData.tempProducts.clear()

                        val builder = StringBuilder(64)
                        for (product in noPackedProducts) {
                            builder.append(product.sdkProduct.name)
                            builder.append(", ")
                        }
                        // Drops the final ", " separator.
                        builder.delete(builder.length - 2, builder.length)

                        val string = getString(R.string.products_stock_not_enough, builder.toString())
                        showToast(string)

                        return
                    }
                }

                // 减少套餐数量需要授权
                if (groupPosition > -1 && RamStatic.sellingMrg.mode == 1) {
                    if ((!RamStatic.hasCashierAuth(1533391464052506157L) && qty.subtract(groupQty).signum() < 0)) {
                        val authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L)
                        authDialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                finishSelection(qty)
                            }

                            override fun onCancel() {
                                RamStatic.sellingMrg.sellingData.tempProducts.clear()
                            }
                        })
                        authDialogFragment.showInFragment(this)
                        return
                    }
                }

                finishSelection(qty)
            }
        }
    }

    /**
     * 完成套餐选择（无论是否修改了套餐数量都会进这里）
     */
    private fun finishSelection(qty: BigDecimal) {
        // The staged list is copied before it is moved and cleared below.
        var products: ArrayList<Product>? = null

        if (keepProducts) {
            products = ArrayList(RamStatic.sellingMrg.sellingData.tempProducts.size)
            products.addAll(RamStatic.sellingMrg.sellingData.tempProducts)
        }

        if (groupPosition > -1) {
            // The edited group is removed only after every quantity, stock and unpack check and
            // any needed authorisation has passed.
            RamStatic.sellingMrg.deleteGroup(groupPosition, false)
        }

        // Moves the staged products into the sale and empties the staging list.
        RamStatic.sellingMrg.sellingData.products.addAll(RamStatic.sellingMrg.sellingData.tempProducts)
        RamStatic.sellingMrg.sellingData.tempProducts.clear()

        // 套餐规则UId
        val promotionRuleUId = combos[0].sdkPromotionRule.uid
        // Pass products tied to the same promotion rule as this combo are removed from the sale.
        val checkedPassProducts = RamStatic.sellingMrg.sellingData.checkedPassProducts
        if (!checkedPassProducts.isNullOrEmpty()) {
            for (checkedPassProduct in checkedPassProducts) {
                val sdkTicketPassProduct = checkedPassProduct.passProduct
                if (sdkTicketPassProduct.promotionRuleUid != null && sdkTicketPassProduct.promotionRuleUid == promotionRuleUId) {
                    RamStatic.sellingMrg.removePassProduct(sdkTicketPassProduct.customerPassProductUid)
                }
            }
        }

        // Totals are recalculated after the group, products and passes have changed.
        RamStatic.sellingMrg.recalculate()
        if (groupPosition != -1) {
            // A lowered group quantity is logged as a removal: going from 5 to 2 logs 3 removed,
            // and going to 0 logs all 5 with the flag set to true.
            if (groupQty.compareTo(qty) > 0) {
                val groupName: String? = groupName
                val deleteTipQty = groupQty.subtract(qty)
                if (qty.signum() > 0) {
                    ToastUtil.logRemoveCashierProduct(groupName, deleteTipQty, false, null)
                } else {
                    // 全部删除
                    ToastUtil.logRemoveCashierProduct(groupName, groupQty, true, null)
                }
            }
        }

        // The screen is closed, then the result carries the quantity under "data" and, when kept,
        // the staged products under "product".
        requireActivity().onBackPressed()
        val data = Intent()
        data.putExtra("data", qty)
        if (products != null) {
            data.putExtra("product", products)
        }
        dispatchActivityResult(Activity.RESULT_OK, data)
    }

    /**
     * 加载套餐组内的产品
     *
     * @param groupPosition 套餐组index
     */
    fun loadGroupProducts(groupPosition: Int) {
        // Stores the position even when it is -1, which leaves productMap empty and marks a new
        // group.
        this.groupPosition = groupPosition
        if (groupPosition <= -1) {
            return
        }
        // 已点产品列表
        val oldList = RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
        // The LinkedHashMap keeps the first-seen order of product uids.
        val productListMap = LinkedHashMap<Long, ArrayList<Product>>()
        // 根据产品uid不同分离元素
        for (product in oldList) {
            val productUid = product.sdkProduct.uid

            var productList = productListMap[productUid]
            // 新建列表
            if (productList == null) {
                productList = ArrayList()
                productListMap[productUid] = productList
            }
            productList.add(product)
        }
        // 深拷贝每个产品
        for ((productUid, valueList) in productListMap) {
            // Deep copies let the screen change selections without touching the sale lines until
            // confirmation.
            productMap[productUid] = ArrayList<Product>(valueList.size).apply {
                valueList.forEach { add(it.deepCopy()) }
            }
        }

        // The group's quantity also becomes the starting value of the quantity field.
        groupQty = RamStatic.sellingMrg.groupProducts[groupPosition].groupQty
        if (groupQty.compareTo(BigDecimal.ONE) > 0) {
            for (values in productMap.values) {
                for (value in values) {
                    // Line quantities are turned back into per-combo quantities. Scale 0 with
                    // floor rounding gives 6 / 3 = 2 and 7 / 3 = 2.
                    value.qty = value.qty.divide(groupQty, 0, BigDecimal.ROUND_FLOOR)
                }
            }
        }
        // Each line is expanded into unit copies of quantity one, so a line of 2 becomes two
        // entries. toInt drops any fraction, and the first item's quantity only sizes the new
        // list.
        for (products in productMap.values) {
            val newList = ArrayList<Product>(products.size * products[0].qty.toInt())
            for (item in products) {
                val qty = item.qty.toInt()
                for (i in 1..qty) {
                    val itemCopy = item.deepCopy()
                    itemCopy.qty = BigDecimal.ONE
                    newList.add(itemCopy)
                }
            }
            productMap[products[0].sdkProduct.uid] = newList
        }
    }

    /**
     * Sums the tag prices over all selected units of the fixed and option adapters, then shows
     * prices for the typed quantity. A null or unparseable attributeValue counts as zero, so two
     * units with tag values 2 and 1.5 add 3.5.
     */
    private fun updateTotalPrice() {
        var totalTagPrice = BigDecimal.ZERO
        if (regularAdapter != null) {
            for (products in regularAdapter!!.selectedProducts.values) {
                for (product in products) {
                    // Null entries in a fixed selection are skipped.
                    if (product == null) continue
                    val tags = product.tags
                    if (!tags.isNullOrEmpty()) {
                        var tagsPrice = BigDecimal.valueOf(0)
                        for (tag in tags) {
                            val attrPrice = tag.attributeValue
                            var p = if (attrPrice == null) BigDecimal.ZERO else FormatUtil.parseDecimal(attrPrice)
                            if (p == null) p = BigDecimal.ZERO
                            tagsPrice = tagsPrice.add(p)
                        }
                        totalTagPrice = totalTagPrice.add(tagsPrice)
                    }
                }
            }
        }
        if (optionAdapter != null) {
            for (groupAdapter in optionAdapter!!.groupAdapters) {
                if (groupAdapter == null) continue
                // Option groups are read from each group adapter's productMap.
                for (products in groupAdapter.productMap.values) {
                    for (product in products) {
                        val tags = product.tags
                        if (!tags.isNullOrEmpty()) {
                            var tagsPrice = BigDecimal.valueOf(0)
                            for (tag in tags) {
                                val attrPrice = tag.attributeValue
                                var p = if (attrPrice == null) BigDecimal.ZERO else FormatUtil.parseDecimal(attrPrice)
                                if (p == null) p = BigDecimal.ZERO
                                tagsPrice = tagsPrice.add(p)
                            }
                            totalTagPrice = totalTagPrice.add(tagsPrice)
                        }
                    }
                }
            }
        }
        // An empty or unparseable quantity counts as zero, which makes the subtotal zero.
        val qty = DecimalUtil.parseDecimalOrZero(requireView().findViewById<TextView>(R.id.qty_tv).text.toString())
        showPrices(totalTagPrice, qty)
    }

    /**
     * Same tag-price sum as updateTotalPrice, but over the loaded group units and groupQty; it is
     * used before the adapters exist.
     */
    private fun updateGroupPrice() {
        var totalTagPrice = BigDecimal.ZERO
        for (products in productMap.values) {
            for (product in products) {
                val tags = product.tags
                if (!tags.isNullOrEmpty()) {
                    var tagsPrice = BigDecimal.valueOf(0)
                    for (tag in tags) {
                        val attrPrice = tag.attributeValue
                        var p = if (attrPrice == null) BigDecimal.ZERO else FormatUtil.parseDecimal(attrPrice)
                        if (p == null) p = BigDecimal.ZERO
                        tagsPrice = tagsPrice.add(p)
                    }
                    totalTagPrice = totalTagPrice.add(tagsPrice)
                }
            }
        }
        showPrices(totalTagPrice, groupQty)
    }

    /**
     * With minPrice 20, tag total 3 and quantity 2, the original price reads 20 plus 3 and the
     * subtotal is (20 + 3) × 2 = 46. With no tag price, the subtotal is just minPrice times the
     * quantity.
     */
    private fun showPrices(totalTagPrice: BigDecimal, totalQty: BigDecimal) {
        if (totalTagPrice.compareTo(BigDecimal.ZERO) != 0) {
            requireView().findViewById<TextView>(R.id.original_price_tv).text =
                "${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(minPrice)}  +${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(totalTagPrice)}"
            requireView().findViewById<TextView>(R.id.subtotal_tv).text =
                "${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(minPrice.add(totalTagPrice).multiply(totalQty))}"
        } else {
            requireView().findViewById<TextView>(R.id.original_price_tv).text =
                "${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(minPrice)}"
            requireView().findViewById<TextView>(R.id.subtotal_tv).text =
                "${CurrencyConstants.currencySymbol}${FormatUtil.formatPrice(minPrice.multiply(totalQty))}"
        }
    }

    companion object {
        /**
         * Only the display values go into the arguments; the combos are read from RamStatic, and
         * an edited group is loaded separately through loadGroupProducts.
         */
        fun newInstance(
            groupName: String?,
            minPrice: BigDecimal?,
            maxPrice: BigDecimal?,
            imageUrl: String?
        ): ComboSelectFragmentNew {
            val fragment = ComboSelectFragmentNew()
            val args = Bundle()
            args.putString("groupName", groupName)
            args.putSerializable("minPrice", minPrice)
            args.putSerializable("maxPrice", maxPrice)
            args.putString("imageUrl", imageUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
