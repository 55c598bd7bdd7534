/*
 * Runs a combo picker for customer ordering. It loads a combo group's combos and sorts them by
 * option package, shows a paged image carousel whose edge swipes switch to neighbouring groups,
 * and collects fixed-product and option choices through two list adapters. onCreateData, or
 * loadCombo after a swipe, fills combos and calls initPackages, which splits them into fixed
 * products under packageKey and optional packages in packageGroups. refreshCombo then builds the
 * pages, the price text and both adapters, and loadGroup can seed them with one-unit copies from
 * an edited cart group. confirmSelection checks counts, tags and stock, then stages products in
 * tempProducts, and finishAndSubmit moves them into the sale.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import app.combo.adapter.ComboOptionAdapter
import app.combo.adapter.ComboSelectAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelCustomerOrderBigImageAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.TicketItemPackage
import app.adapter.PopupNavigator as ComboDialogHelper
import app.adapter.ComboNavigator as ComboSelectHandler
import cart.CartItem as ComboGroupItem
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ClientPadOrderRuleDetailTable
import app.db.ProductDao
import app.db.PromotionComboDao
import app.cart.popup.ComboListener
import log.Logger2 as Logger
import app.ui.ResourceUtil as ResUtil
import app.product.CaseProductUnpacker
import app.dao.PadOrderRuleItemDao
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sign

/**
 * 客户点餐模式组合点选相关操作
 *
 */
abstract class EvvoVelCustomerOrderingBaseComboSelectFragment : BaseFragment(), View.OnClickListener {
    /**
     * Combos filed under packageKey, whose products must be taken in a fixed productQuantity.
     * refreshCombo sets it, and the combo list's click handlers index it by row position, so its
     * order has to match the list given to comboAdapter.
     */
    private var regularCombos: ArrayList<SdkPromotionCombo>? = null
    private var comboAdapter: ComboSelectAdapter? = null
    private lateinit var comboSelectHandler: ComboSelectHandler
    private var optionAdapter: ComboOptionAdapter? = null
    /**
     * Maps a product uid to one-unit product copies taken from an edited cart group by loadGroup.
     * It seeds both adapters and the tag surcharge, and stays empty for a fresh combo.
     */
    private var groupProductMap: HashMap<Long, List<Product>> = HashMap(4)

    /**
     * Index of the cart group being edited, or -1 for a new combo. It decides whether
     * confirmSelection replaces that group and whether the group name gets an index prefix.
     */
    private var selectedPosition: Int = -1
    /**
     * Quantity of the edited group; loadGroup divides product quantities by it so the choices are
     * shown for a single combo.
     */
    private var groupQty = BigDecimal.ONE
    protected var groupName: String? = null
        private set
    lateinit var combos: List<SdkPromotionCombo>
    protected var comboPrice: BigDecimal? = null
        private set
    protected var comboPriceMax: BigDecimal? = null
        private set
    protected var imageUrl: String? = null
        private set
    /**
     * Image pages for the pager. refreshCombo replaces this list and adds one blank item when the
     * rule has no pages, so the pager always has at least one page.
     */
    protected var subItems: MutableList<SyncClientPadOrdeRuleItem> = ArrayList()
        private set
    private var pageCount = 0
    /**
     * Also holds the swipe state: CENTER means no edge pull, LEFT a rightward pull on the first
     * page, and RIGHT a leftward pull on the last page.
     */
    protected var textAlign = Paint.Align.CENTER

    /**
     * Pixel width equal to 240dp, set in onCreateData. It scales the drag resistance and is the
     * distance a release must reach to switch groups.
     */
    protected var imageSize = 0
        private set
    protected var dragOffset = 0f
    private var isAllowBack = true
    /**
     * Cart entry this screen was opened from or swiped to. While it is null, setupTouchSwipe does
     * nothing and getRemarkText returns null.
     */
    protected var cartItem: ComboGroupItem? = null
        private set
    /**
     * loadCombo resets both to null. Every confirmed product gets guiderList, and it gets remarks
     * only when its own remarks are empty.
     */
    private var guiderList: MutableList<SdkGuider>? = null
    private var remarks: String? = null
    /**
     * Shared key for combos whose package has a null or zero optionQuantity; those combos form the
     * fixed list rather than an option group.
     */
    private val packageKey = SyncPromotionOptionPackage()
    /**
     * All combos grouped by package key, including the packageKey entry.
     */
    private val packageCombos: HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>> = HashMap(3)
    /**
     * The same lists without the packageKey entry; these are the option groups handed to
     * ComboOptionAdapter.
     */
    private val packageGroups: HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>> = HashMap(3)
    private var dialogHelper: ComboDialogHelper? = null

    protected var comboListener: ComboListener? = null
        private set

    /**
     * Each view comes from a subclass through its create* hook and is built on first access, so
     * each hook runs at most once per fragment instance unless a subclass overrides the property.
     */
    open val pageText: TextView by lazy { createPageText() }
    open val pager: ViewPager by lazy { createPager() }
    open val centerView: View by lazy { createCenterView() }
    open val leftHint: View by lazy { createLeftHint() }
    open val groupNameText: TextView by lazy { createGroupNameText() }
    open val totalText: TextView by lazy { createTotalText() }
    open val amountText: TextView by lazy { createAmountText() }
    open val countText: TextView by lazy { createCountText() }
    open val commboList: StaticListView by lazy { createCommboList() }
    open val optionList: StaticExpandableListView by lazy { createOptionList() }
    open val hintFrame: View by lazy { createHintFrame() }
    open val leftFrame: FrameLayout by lazy { createLeftFrame() }
    open val rightFrame: FrameLayout by lazy { createRightFrame() }

    init {
        animType = 6
    }

    abstract fun createLeftHint(): View

    abstract fun createCenterView(): View

    abstract fun createHintFrame(): View

    abstract fun createPageText(): TextView

    abstract fun createPager(): ViewPager

    abstract fun createGroupNameText(): TextView

    abstract fun createRightFrame(): FrameLayout

    abstract fun createOptionList(): StaticExpandableListView

    abstract fun createLeftFrame(): FrameLayout

    abstract fun createTotalText(): TextView

    abstract fun createAmountText(): TextView

    abstract fun createCommboList(): StaticListView

    abstract fun createCountText(): TextView

    /**
     * Sums the parsed attributeValue of every tag on every product in groupProductMap, and values
     * that fail to parse count as zero. For example, tags "1.5" and "2" on one product and "0.5"
     * on another give 4.0, which is shown as a surcharge beside comboPrice.
     */
    private fun calcTagTotal() {
        var total = BigDecimal.ZERO
        // 标签附加金额
        for (products in groupProductMap.values) {
            for (product in products) {
                if (product.tags.isNullOrEmpty().not()) {
                    val tagsTotal = product.tags!!.sumOf {
                        it.attributeValue?.let { value -> FormatUtil.toDecimalOrNull(value) } ?: BigDecimal.ZERO
                    }
                    total += tagsTotal
                }
            }
        }
        showTotal(total)
    }

    /**
     * Shows comboPrice alone when the surcharge compares equal to zero, so 0 and 0.00 both hide
     * it. Otherwise it shows price and surcharge separated by "  + ", each with the currency
     * symbol; the two amounts are not added together.
     */
    private fun showTotal(tagTotal: BigDecimal) {
        if (tagTotal.compareTo(BigDecimal.ZERO) != 0) {
            val priceStr = "${CurrencyConstants.currencySymbol}${FormatUtil.formatDecimal(comboPrice)}  + ${CurrencyConstants.currencySymbol}${FormatUtil.formatDecimal(tagTotal)}"
            totalText.text = priceStr
        } else {
            totalText.text = "${CurrencyConstants.currencySymbol}${FormatUtil.formatDecimal(comboPrice)}"
        }
    }

    /**
     * Acts only when cartItem is set, because the neighbour lookup on release needs it; otherwise
     * the side frames are not made visible here and no touch listener is attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchSwipe() {
        if (cartItem == null) {
            return
        }
        leftFrame.visibility = View.VISIBLE
        rightFrame.visibility = View.VISIBLE
        val touchListener = object : View.OnTouchListener {
            var downX = 0f
            var downY = 0f
            var upX = 0f
            var upY = 0f

            // Returns false for every event, so the ViewPager still receives the touches and pages
            // normally. This listener only adds the stretch effect at the ends.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                        upX = event.x
                        upY = event.y

                        // A release always snaps the center view and the side frames back. It
                        // switches group only if the pull reached imageSize and was made at an
                        // edge.
                        centerView.translationX = 0f
                        leftFrame.scaleX = 1f
                        rightFrame.scaleX = 1f
                        leftHint.visibility = View.VISIBLE
                        if (dragOffset >= imageSize && textAlign != Paint.Align.CENTER) {
                            // A RIGHT pull, made by dragging left on the last page, asks for the
                            // adjacent item with true; a LEFT pull asks with false. loadCombo runs
                            // only when an item with a combo group comes back.
                            val data = comboListener?.getAdjacentItem(cartItem, textAlign == Paint.Align.RIGHT)
                            if (data?.comboGroup != null) {
                                loadCombo(data)
                            }
                        }
                        // Clearing the marker means a later release in the middle of the pager
                        // cannot switch group.
                        textAlign = Paint.Align.CENTER
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // dragOffset is updated on every move, even away from the edges, but a
                        // release only acts if textAlign was set by an edge pull.
                        dragOffset = abs(event.x - downX)
                        val isNext = sign(event.x - downX) > 0
                        val ratioStart = abs(event.x - downX)
                        // log10 makes the pull stiffen as it grows. With imageSize 600px, a 600px
                        // drag gives log10(2) ≈ 0.301 and moves the view 600 × 0.301 × 0.8 ≈
                        // 144px; a 1800px drag gives log10(4) ≈ 0.602, about 289px.
                        val ratio = log10(1 + ratioStart / imageSize)
                        val moveRatio = 0.8f
                        val moveOffset = imageSize * ratio * moveRatio

                        // The stretch applies only when pulling right on the first page or left on
                        // the last page. With a single page, both conditions can hold.
                        if ((pager.currentItem == 0 && isNext) || (pager.currentItem == subItems.size - 1 && !isNext)) {
                            centerView.translationX = if (isNext) moveOffset else -moveOffset

                            val scaleMax = 0.2 + 1
                            // The frame scale is ratio × 0.2 added to 1.1, so the ratio 0.301 case
                            // widens the frame to about 1.16.
                            val scaleMoveOffset = (ratio * (scaleMax - 1)).toFloat()
                            if (isNext) {
                                textAlign = Paint.Align.LEFT
                                leftFrame.scaleX = scaleMoveOffset + 1.1f
                            } else {
                                textAlign = Paint.Align.RIGHT
                                rightFrame.scaleX = scaleMoveOffset + 1.1f
                            }
                            leftHint.visibility = View.INVISIBLE
                        }
                    }
                }
                return false
            }

        }

        pager.setOnTouchListener(touchListener)
    }

    /**
     * Builds the option-group list from packageGroups, seeded with groupProductMap. Any change the
     * adapter reports recomputes the displayed total through updateAllTotals.
     */
    private fun setupOptionAdapter() {
        val activity = requireActivity() as BaseActivity
        optionList.setGroupIndicator(null)
        optionAdapter = ComboOptionAdapter(activity, packageGroups, groupProductMap) { updateAllTotals() }
        optionAdapter!!.setQtyLimit(1)
        optionAdapter!!.setNumColumns(1)
        optionList.setAdapter(optionAdapter)
        // 默认展开
        val groupCount = optionList.count
        // Each group is expanded once here. The group click listener returns true to consume group
        // clicks, so the list's default expand and collapse never runs.
        for (i in 0 until groupCount) {
            optionList.expandGroup(i)
        }
        // 设置分组点击监听器
        optionList.setOnGroupClickListener { _, _, _, _ ->
            true
        }
    }

    /**
     * With no fixed combos, the list and its count label are hidden and comboAdapter is cleared.
     * updateAllTotals and confirmSelection then skip the fixed-product part.
     */
    private fun setupComboAdapter() {
        if (regularCombos.isNullOrEmpty()) {
            countText.visibility = View.GONE
            commboList.visibility = View.GONE
            comboAdapter = null
        } else {
            val activity = requireActivity() as BaseActivity
            comboAdapter = ComboSelectAdapter(activity, packageCombos[packageKey]!!, groupProductMap)
            comboAdapter!!.selectedPosition = 1
            // An image tap on row "it" checks stopped selling and stock for the combo's full
            // productQuantity. It then opens the tag selector over that product's selected copies
            // and writes each edited copy back at its index. The selectedProducts entry for the
            // uid is dereferenced with !!, so the adapter must hold one.
            comboAdapter!!.imgClick = setOnItemSelect@{
                val sellingProduct = regularCombos!![it].sdkProduct
                val productQty = regularCombos!![it].productQuantity.toInt()
                // When checkStoppedSelling is on and newlyState is 3, the stopped-selling message
                // is shown and the handler ends.
                if (AppSettings.checkStoppedSelling && sellingProduct.newlyState == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sellingProduct.name))
                    return@setOnItemSelect
                }
                /*   商品库存不足 */
                if (!RamStatic.sellingMrg.hasEnoughStock(sellingProduct, regularCombos!![it].productQuantity)) {
                    showToast(getString(R.string.products_stock_not_enough, sellingProduct.name))
                    return@setOnItemSelect
                }
                val matchProductList = comboAdapter!!.selectedProducts[sellingProduct.uid]!!
                val firstProduct = matchProductList[0]
                comboSelectHandler.showComboProductTagSelector(firstProduct, it, productQty, matchProductList) { product, index ->
                    comboAdapter!!.updateProduct(index, product)
                }
            }
            commboList.adapter = comboAdapter
            commboList.visibility = View.VISIBLE
            countText.visibility = View.VISIBLE
            // A row click checks stock for only one unit. On a shortfall it asks
            // CaseProductUnpacker to open a case; when that reports ready, the click is replayed
            // with performItemClick so every check runs again.
            commboList.setOnItemClickListener { _, _, position, _ ->
                if (position < 0) {
                    return@setOnItemClickListener
                }
                val sellingProduct = regularCombos!![position].sdkProduct
                if (AppSettings.checkStoppedSelling && sellingProduct.newlyState == 3) {
                    ManagerApp.getInstance().showToast(ResUtil.getFormattedString(R.string.product_has_stopped_selling, sellingProduct.name))
                    return@setOnItemClickListener
                }
                if (!RamStatic.sellingMrg.hasEnoughStock(sellingProduct, BigDecimal.ONE)) {
                    //商品库存不足
                    val p = Product(sellingProduct, BigDecimal.ONE)
                    val stockCallback = object : CaseProductUnpacker.UnpackCallback() {
                        override fun onUnpackReady(product: Product) {
                            commboList.performItemClick(null, position, 0L)
                        }
                    }
                    if (!CaseProductUnpacker(getActivity() as BaseActivity?, stockCallback).tryUnpack(p, BigDecimal.ONE)) {
                        ManagerApp.getInstance().showToast(ResUtil.getFormattedString(R.string.products_stock_not_enough, sellingProduct.name))
                        //如果需要拆包，会在回调中处理
                    }
                    return@setOnItemClickListener
                }

                val matchProductList = comboAdapter!!.selectedProducts[sellingProduct.uid]
                val productQty = regularCombos!![position].productQuantity.toInt()
                // When selected copies exist, the selector opens at index 0 only if the product
                // has tags to pick. The third argument to updateProduct is true only for the last
                // copy (index productQty - 1). Otherwise the main_must_select message appears.
                if (!matchProductList.isNullOrEmpty()) {
                    val firstProduct = matchProductList[0]
                    if (firstProduct.tagHas2Select()) {
                        comboSelectHandler.showComboProductTagSelector(firstProduct, 0, productQty, matchProductList) { product, index ->
                            comboAdapter!!.updateProduct(index, product, index == productQty - 1)
                        }
                    } else {
                        showToastRes(R.string.main_must_select)
                    }
                }
            }
        }
    }

    // 更新所有Total值
    private fun updateAllTotals() {
        // Unlike calcTagTotal, this reads the adapters' current picks: the fixed list's
        // selectedProducts and each option group's productMap. It sums parsed tag values the same
        // way, and null group adapters are skipped.
        var total = BigDecimal.ZERO

        // 计算普通组合中的标签费
        comboAdapter?.let {
            for (products in it.selectedProducts.values) {
                for (product in products) {
                    if (!product.tags.isNullOrEmpty()) {
                        total += product.tags!!.sumOf { tag ->
                            tag.attributeValue?.let { value -> FormatUtil.toDecimalOrNull(value) } ?: BigDecimal.ZERO
                        }
                    }
                }
            }
        }

        // 计算选项组合中的标签费
        optionAdapter?.let {
            for (optionGroup in it.groupAdapters) {
                optionGroup?.let { group ->
                    for (products in group.productMap.values) {
                        for (product in products) {
                            if (!product.tags.isNullOrEmpty()) {
                                total += product.tags!!.sumOf { tag ->
                                    tag.attributeValue?.let { value -> FormatUtil.toDecimalOrNull(value) } ?: BigDecimal.ZERO
                                }
                            }
                        }
                    }
                }
            }
        }

        // 更新显示
        showTotal(total)
    }

    /**
     * Rebuilds the whole screen for the current combos. It needs combos to be non-empty, because
     * combos[0] gives the rule uid, and initPackages must already have run, since the combo list's
     * handlers use the lateinit comboSelectHandler.
     */
    open fun refreshCombo() {
        // Image pages are the rule items whose entityKey is the rule uid and whose isCover is 0.
        // pageCount holds the real count, taken before any blank placeholder is added.
        subItems =
            PadOrderRuleItemDao.instance.queryItems(
                "entityKey=? and isCover=?",
                arrayOf("${combos[0].sdkPromotionRule.uid}", "0")
            ).also {
                pageCount = it.size
            }

        // Three pages show "1/3". With no pages the label is hidden and a blank item keeps the
        // pager from being empty.
        if (subItems.isNotEmpty()) {
            pageText.visibility = View.VISIBLE
            pageText.text = "${1}/${pageCount}"
        } else {
            pageText.visibility = View.GONE
            subItems.add(SyncClientPadOrdeRuleItem())
        }
        val adapter = EvvoVelCustomerOrderBigImageAdapter(subItems)
        pager.adapter = adapter
        // Updates the page label on each page change; for example, position 1 of 3 shows "2/3".
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                pageText.text = "${position + 1}/$pageCount"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The jump to the first page is posted 200 ms later, after the adapter is swapped, so a
        // group loaded by swipe starts on page one.
        ThreadUtil.postDelayed(
            {
                pager.currentItem = 0
            }, 200
        )
        // While group index 2 is being edited, the name gets the prefix indexPrefix(3).
        if (selectedPosition == -1) {
            groupNameText.text = groupName
        } else {
            groupNameText.text = DecimalUtil.indexPrefix(selectedPosition + 1) + groupName
        }
        // Without a loaded group there are no chosen tags yet, so only comboPrice is shown.
        if (groupProductMap.isEmpty()) {
            totalText.text = CurrencyConstants.currencySymbol + FormatUtil.formatDecimal(comboPrice)
        } else {
            calcTagTotal()
        }
        // regularCombos must be set before setupComboAdapter, which checks it and indexes it by
        // row.
        regularCombos = packageCombos[packageKey]
        setQtyText(FormatUtil.formatDecimal(groupQty))
        setupComboAdapter()
        setupOptionAdapter()
    }

    /**
     * A serialized cart item under "data" takes priority and supplies the name, prices and image
     * from its combo group. Otherwise "groupName", "minPrice", "maxPrice" and "imageUrl" are read,
     * and "minPrice" is cast without a null check, so it must be present. Empty combos show an
     * error and close the screen. This must run before onViewCreated, since refreshCombo depends
     * on the state it sets.
     */
    open fun onCreateData() {
        val argument = requireArguments()
        val data = requireArguments().getSerializable("data")
        cartItem = data as? ComboGroupItem
        if (cartItem != null) {
            val group = cartItem!!.comboGroup!!
            groupName = group.comboName
            comboPrice = group.comboPrice
            comboPriceMax = group.comboPriceMax
            imageUrl = group.defaultImagePath
        } else {
            groupName = argument.getString("groupName")
            comboPrice = argument.getSerializable("minPrice") as BigDecimal
            comboPriceMax = argument.getSerializable("maxPrice") as? BigDecimal
            imageUrl = argument.getString("imageUrl")
        }
        combos = RamStatic.sellingMrg.sellingData.promotionCombos
        if (combos.isEmpty()) {
            showToastRes(R.string.combo_error)
            requireActivity().onBackPressed()
            return
        }
        initPackages()
        // Computed last, so the early return on empty combos leaves imageSize at 0.
        imageSize = ResUtil.dpToPx(requireContext(), 240f)
    }

    /**
     * Switches the screen to another combo group, such as a swipe neighbour. Its combos are read
     * from the database by group uid, and if there are none the screen closes.
     */
    open fun loadCombo(data: ComboGroupItem) {
        val combo = data.comboGroup!!

        val combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf("${combo.uid}"))
        Logger.info("combos.size = ${combos.size}")
        if (combos.isEmpty()) {
            showToastRes(R.string.combo_product_not_exist)
            requireActivity().onBackPressed()
            return
        }
        // Gathers product uids and skips combos without a product. If any returned product lacks
        // enable 1 and showInRshop 1, a message is shown and the method stops before any state
        // changes.
        val productUids = ArrayList<Long>(combos.size)
        for (combo in combos) {
            if (combo.sdkProduct != null) {
                productUids.add(combo.sdkProduct.uid)
            }
        }
        val products = ProductDao.getInstance().queryPassProducts(productUids)
        if (ListUtil.isNotEmpty(products)) {
            for (product in products) {
                val canPass = product.enable == 1 && (product.showInRshop != null && product.showInRshop.toInt() == 1)
                if (!canPass) {
                    showToastRes(R.string.combo_contains_not_allowed_pass_product)
                    return
                }
            }
        }
        // State is reset only after validation. Edited-group data, guiders and remarks are dropped
        // and the quantity returns to 1, so the new group starts as a fresh combo.
        cartItem = data
        groupName = combo.comboName
        comboPrice = combo.comboPrice
        comboPriceMax = combo.comboPriceMax
        imageUrl = combo.defaultImagePath
        groupProductMap.clear()
        selectedPosition = -1
        guiderList = null
        remarks = null
        groupQty = BigDecimal.ONE
        // The new combos also replace promotionCombos in the shared selling data, which
        // onCreateData reads.
        RamStatic.sellingMrg.sellingData.promotionCombos = combos
        this.combos = combos
        if (this.combos.isEmpty()) {
            showToastRes(R.string.combo_error)
            requireActivity().onBackPressed()
            return
        }
        initPackages()
        refreshCombo()
    }

    /**
     * Creates fresh dialog and selection helpers for the host activity, then regroups combos by
     * option package, clearing both maps first so repeated calls do not mix groups. For example,
     * combos A and B without optionQuantity, plus C and D in one package P with optionQuantity 1,
     * give packageCombos {packageKey: [A, B], P: [C, D]} and packageGroups {P: [C, D]}.
     */
    protected fun initPackages() {
        val activity = requireActivity() as BaseActivity
        dialogHelper = ComboDialogHelper(activity)
        val activity1 = requireActivity() as BaseActivity
        comboSelectHandler = ComboSelectHandler(activity1)
        packageCombos.clear()
        packageGroups.clear()
        for (combo in combos) {
            var currentPackage = combo.syncPromotionOptionPackage
            Logger.info("currentPackage = $currentPackage")

            if (currentPackage.optionQuantity == null || (currentPackage.optionQuantity.compareTo(BigDecimal.ZERO) == 0)) {
                currentPackage = packageKey
            }

            // Get or create the list of combos for the current package key
            var combosForCurrentPackage = packageCombos[currentPackage]
            if (combosForCurrentPackage == null) {
                combosForCurrentPackage = ArrayList()
            }

            // Add the combo to the list
            combosForCurrentPackage.add(combo)

            // Update the map with the new list
            packageCombos[currentPackage] = combosForCurrentPackage
        }
        for (pack in packageCombos.keys) {
            if (pack != packageKey) {
                packageGroups[pack] = packageCombos[pack]!!
            }
        }

    }

    /**
     * Loads cart group groupPosition from sellingMrg for editing; a negative index only resets
     * selectedPosition. Products are grouped by uid, and the copies made with deepCopy are stored
     * instead of the cart's own Product objects.
     */
    fun loadGroup(groupPosition: Int) {
        selectedPosition = groupPosition
        if (groupPosition > -1) {
            val groupProductList = RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
            val tempMap = mutableMapOf<Long, MutableList<Product>>()
            groupProductList.forEach { product ->
                tempMap.getOrPut(product.sdkProduct.uid) { mutableListOf() }.add(product)
            }
            tempMap.forEach { (key, value) ->
                val deepCopiedList = value.map { it.deepCopy() }.toMutableList()
                groupProductMap[key] = deepCopiedList
            }

            groupQty = RamStatic.sellingMrg.groupProducts[groupPosition].groupQty

            // Quantities are stored per single combo: with groupQty 2, a product at qty 5 becomes
            // floor(5/2) = 2.
            if (groupQty > BigDecimal.ONE) {
                groupProductMap.forEach { (_, products) ->
                    products.forEach {
                        it.qty = it.qty.divide(groupQty, 0, BigDecimal.ROUND_FLOOR)
                    }
                }
            }

            // Each entry is then expanded into one qty-1 copy per unit; for example, qty 2 becomes
            // two copies of qty 1.
            groupProductMap.forEach { (_, products) ->
                val expandedList = products.flatMap { product ->
                    List(product.qty.toInt()) {
                        product.deepCopy().apply { qty = BigDecimal.ONE }
                    }
                }.toMutableList()
                groupProductMap[products[0].sdkProduct.uid] = expandedList
            }
        }
    }

    /**
     * Reads the displayed quantity, where unparsable text counts as 0, and adds one while it is
     * below maxQty; at the limit it shows the too-large message and keeps the value. When
     * canModifyQty is off, only a message appears.
     */
    protected fun increaseQty() {
        if (AppSettings.canModifyQty) {
            val inputQuantity = DecimalUtil.parseDecimalOrZero(qtyInput)
            val newQuantity = if (inputQuantity < DecimalUtil.maxQty) inputQuantity.add(BigDecimal.ONE) else {
                showToastRes(R.string.sale_qty_too_large)
                inputQuantity
            }
            setQtyInput(newQuantity)
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    /**
     * Never goes below zero: 1 or less becomes 0, and confirmSelection treats 0 as a cancel that
     * just closes the screen.
     */
    protected fun decreaseQty() {
        if (AppSettings.canModifyQty) {
            val inputQuantity = DecimalUtil.parseDecimalOrZero(qtyInput)
            val newQuantity = if (inputQuantity <= BigDecimal.ONE) BigDecimal.ZERO else inputQuantity.subtract(BigDecimal.ONE)
            setQtyInput(newQuantity)
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    private fun setQtyInput(quantity: BigDecimal) {
        setQtyText(DecimalUtil.formatDefault(quantity))
    }

    /**
     * ClickGuard drops rapid repeat clicks before the id is dispatched, so a double tap cannot
     * confirm twice.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_iv -> {
                activity?.onBackPressed()
            }

            R.id.add_iv -> {
                increaseQty()
            }

            R.id.sub_iv -> {
                decreaseQty()
            }

            R.id.ok_btn -> {
                confirmSelection()
            }

        }
    }

    /**
     * Sets up swiping and then calls refreshCombo. Both rely on views from the create* hooks and
     * on state from onCreateData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTouchSwipe()
        refreshCombo()
    }

    /**
     * Checks run in this order: quantity, fixed products, option groups, tags, then stock. Any
     * failure shows a message and returns before anything in the cart changes.
     */
    protected fun confirmSelection() {
        val comboQuantity = DecimalUtil.parseDecimalOrZero(qtyInput)
        if (comboQuantity.compareTo(BigDecimal.ZERO) == 0) {
            activity?.onBackPressed()
            return
        }
        val alreadySelectedProducts = mutableListOf<Product>()
        comboAdapter?.let {
            val products = it.selectedProducts
            // For each fixed combo, the qty of the selected copies must add up to productQuantity
            // exactly; for example, 2 needed with one qty-1 copy picked fails.
            for (combo in regularCombos!!) {
                val sellingProduct = combo.sdkProduct
                if (AppSettings.checkStoppedSelling && sellingProduct.newlyState == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sellingProduct.name))
                    return
                }
                val productList = products[combo.sdkProduct.uid]
                val productsTotalQty = productList?.sumOf { it.qty } ?: BigDecimal.ZERO
                if (productList == null || productsTotalQty.compareTo(combo.productQuantity) != 0) {
                    showToast(combo.sdkProduct.name + getString(R.string.qty_error))
                    return
                }
            }
            for (productList in products.values) {
                alreadySelectedProducts.addAll(productList)
            }
        }

        // Each option group's picks must total its optionQuantity. The picks are collected into
        // the same list while they are summed, and a null group adapter counts as nothing chosen.
        optionAdapter!!.groupAdapters.forEach { adapter ->
            adapter?.let {
                val products = it.selectedProducts
                val totalSelected = products.values.sumOf { productList ->
                    alreadySelectedProducts.addAll(productList)

                    productList.sumOf { product ->
                        product.qty
                    }
                }

                if (totalSelected.compareTo(it.optionQuantity) != 0) {
                    alreadySelectedProducts.clear()
                    val groupName = it.promotionOptionPackage.packageName
                    showToast("${getString(R.string.option_combo)}${groupName ?: ""}${getString(R.string.qty_error)}")
                    return
                }
            } ?: run {
                showToastRes(R.string.combo_not_select)
                return
            }
        }

        // Copy of the edited group's products. It is used to net out quantity already held and to
        // restore the group if case stock fails later.
        val comboGroupProducts =
            if (selectedPosition > -1) {
                ArrayList(RamStatic.sellingMrg.groupProducts[selectedPosition].groupProducts)
            } else mutableListOf()
        // Number of picked products, each holding its per-combo quantity.
        val hasNotSelectSize = alreadySelectedProducts.size
        for (checkProduct in alreadySelectedProducts) {
            Logger.info("checkProduct = $checkProduct")

            val sellingProduct = checkProduct.sdkProduct
            /*                          检查否弹出标签选择，如果有请先选择标签               */
            if (checkProduct.tagHas2Select() && !ListUtil.isNotEmpty(checkProduct.tags)) {
                showToast(getString(R.string.select_product_tag_first, sellingProduct.name))
                return
            }

            // Stock need is the per-combo qty times the combo count, minus what the edited group
            // already holds of the same product. For example, 1 × 3 needed with 2 already in the
            // group checks stock for 1.
            var curProductQty = checkProduct.qty.multiply(comboQuantity)
            if (ListUtil.isNotEmpty(comboGroupProducts)) {
                for (comboGroupProduct in comboGroupProducts) {
                    if (comboGroupProduct.isSameProduct(checkProduct)) {
                        curProductQty = curProductQty.subtract(comboGroupProduct.qty)
                        break
                    }
                }
            }
            // Zero or negative extra need skips the stock check. A shortfall may start case
            // unpacking, whose callback retries confirmSelection only while the fragment is still active.
            if (curProductQty > BigDecimal.ZERO && !RamStatic.sellingMrg.hasEnoughStock(sellingProduct, curProductQty)) {
                val wishProduct = checkProduct.deepCopy()
                wishProduct.qty = curProductQty
                val unpackCase = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                    override fun onUnpackReady(product: Product) {
                        if (isActive()) {
                            confirmSelection()
                        }
                    }
                })
                if (!unpackCase.tryUnpack(wishProduct, curProductQty)) {
                    showToast(getString(R.string.products_stock_not_enough, sellingProduct.name))
                    alreadySelectedProducts.clear()
                }
                return
            }
        }

        // Editing replaces the old cart group, so it is removed before the rebuilt products are
        // queued; if the case-stock check below fails, its items are put back into the cart.
        if (selectedPosition > -1) {
            RamStatic.sellingMrg.deleteGroup(selectedPosition, false)
        }

        // The combo group comes from the first combo. Every product gets that group's uid, one
        // fresh batch token, and a single TicketItemPackage built with comboQuantity and the
        // group's comboPrice.
        val sdkGroup = combos[0].sdkPromotionComboGroup
        val groupUid =
            sdkGroup.uid
        val token = DecimalUtil.generateLongId()
        val ticketItemPackage = TicketItemPackage.createTicketItemPackage(
            sdkGroup,
            comboQuantity,
            DecimalUtil.generateLongId().toString(),
            sdkGroup.comboPrice
        )
        // 存入相关信息
        for (i in 0 until hasNotSelectSize) {
            val product = alreadySelectedProducts[i]
            product.sdkGuiders = guiderList
            if (StringUtil2.isEmpty(product.remarks)) {
                product.remarks = remarks
            }
            product.groupUid = groupUid
            product.groupBatchUId = token
            product.ticketItemPackage = ticketItemPackage
            // Quantities become totals here; for example, qty 1 with comboQuantity 3 becomes 3.
            // The products are only staged in tempProducts.
            product.qty = product.qty.multiply(comboQuantity)
            RamStatic.sellingMrg.sellingData.tempProducts.add(product)
        }

        // Case products from findCaseProducts are each tried with an empty callback. Failures are
        // gathered so one message names them all, as "A, B" once the trailing comma and space are
        // cut.
        val autoAddProducts = RamStatic.sellingMrg.findCaseProducts()
        if (ListUtil.isNotEmpty(autoAddProducts)) {
            val noEnoughStockList = ArrayList<Product>(autoAddProducts.size)
            for (autoAddProduct in autoAddProducts) {
                val autoAddCallback = object : CaseProductUnpacker.UnpackCallback() {
                    override fun onUnpackReady(product: Product) {
                    }
                }
                if (!CaseProductUnpacker(activity as BaseActivity?, autoAddCallback).tryUnpack(
                        autoAddProduct,
                        autoAddProduct.qty
                    )
                ) {
                    noEnoughStockList.add(autoAddProduct)
                }
            }
            if (noEnoughStockList.isNotEmpty()) {
                // Clearing tempProducts drops every product staged by this confirmation.
                RamStatic.sellingMrg.sellingData.tempProducts.clear()
                if (selectedPosition > -1) {
                    RamStatic.sellingMrg.sellingData.products.addAll(comboGroupProducts)
                    RamStatic.sellingMrg.recalculate()
                }

                val productNameBuilder = StringBuilder(64)
                for (noEnoughStockProduct in noEnoughStockList) {
                    productNameBuilder.append(noEnoughStockProduct.sdkProduct.name).append(", ")
                }
                productNameBuilder.delete(
                    productNameBuilder.length - 2,
                    productNameBuilder.length
                )
                val hint =
                    getString(R.string.products_stock_not_enough, productNameBuilder.toString())
                showToast(hint)
                return
            }
        }

        finishAndSubmit()
    }

    /**
     * Moves the staged products into the sale and clears the staging list. It then adds a customer
     * coupon for each checked pass product tied to this combo's promotion rule, recalculates,
     * closes the screen unless allowBack(false) was called, and reports RESULT_OK.
     */
    open fun finishAndSubmit() {
        RamStatic.sellingMrg.sellingData.products.addAll(
            RamStatic.sellingMrg.sellingData.tempProducts
        )
        RamStatic.sellingMrg.sellingData.tempProducts.clear()

        val ruleId = combos[0].sdkPromotionRule.uid

        val checkedPassProducts = RamStatic.sellingMrg.sellingData.checkedPassProducts
        if (!checkedPassProducts.isNullOrEmpty()) {
            for (customerPassProduct in checkedPassProducts) {
                val passProduct = customerPassProduct.passProduct
                // promotionRuleUid is compared as a Long with the rule uid, and a null rule uid
                // never matches.
                if (passProduct.promotionRuleUid != null && passProduct.promotionRuleUid.toLong() == ruleId) {
                    RamStatic.sellingMrg.addCustomerCoupon(passProduct.customerPassProductUid)
                }
            }
        }

        RamStatic.sellingMrg.recalculate()
        if (isAllowBack) {
            requireActivity().onBackPressed()
        }

        dispatchActivityResult(Activity.RESULT_OK, null)
    }

    /**
     * The quantity lives in amountText, and qtyInput reads it back, so increaseQty, decreaseQty
     * and confirmSelection all parse the text on screen.
     */
    open fun setQtyText(str: String) {
        amountText.text = str
    }

    open val qtyInput: String
        get() = amountText.text.toString()

    /**
     * Passing false keeps the screen open after finishAndSubmit.
     */
    protected fun allowBack(allow: Boolean) {
        isAllowBack = allow
    }

    /**
     * Sets groupQty, which the next refreshCombo shows as the quantity text.
     */
    protected fun updateGroupQty(qty: BigDecimal) {
        groupQty = qty
    }

    /**
     * Looks up the description for the current cart item's combo group, using entityType 1 and
     * entityKey equal to the group uid. It returns the first row's entityDescription, or null when
     * there is no cart item, group or row.
     */
    fun getRemarkText(): String? {
        cartItem?.let { item ->
            if (item.comboGroup != null) {
                val list = ClientPadOrderRuleDetailTable.instance.query(
                    "entityType=? AND entityKey=?",
                    arrayOf("1", cartItem!!.comboGroup!!.uid.toString())
                )

                if (list.isNotEmpty()) {
                    return list[0].entityDescription
                }
            }
        }

        return null
    }

    /**
     * The listener supplies neighbour items for edge swipes; without one, a swipe never switches
     * group.
     */
    fun setListener(listener: ComboListener) {
        comboListener = listener
    }

}
