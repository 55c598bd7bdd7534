/*
 * Shows a product detail page for customer-side ordering: images, name, price, specifications, tag
 * packages and a quantity, then adds the edited product to the cart or replaces an existing cart
 * line. A subclass supplies the views through the abstract find methods and must call
 * initArguments before onViewCreated, since bindImages reads the lateinit fields it sets.
 * bindImages drives the binding chain: tags, tag list, specifications, product info and tag
 * visibility, in that order. The quantity buttons, the keyboard and the ok button all lead to
 * confirmQty, then submitQty for the stock check, and then saveProduct. When opened on a cart
 * line, dragging past the first or last image switches to a neighbouring cart item through the
 * ComboListener and rebinds the page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cart.CartItem
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelCustomerOrderBigImageAdapter
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as CodeKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailTagPackageAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ClientPadOrderRuleDetailTable
import app.db.ProductCommonAttributeStore
import app.ui.product.ProductClickHandler as ProductSelectHandler
import log.Logger2 as Logger
import app.ui.ResourceUtil
import app.dao.PadOrderRuleItemDao as ProductRuleRepository
import app.cart.popup.ComboListener
import app.product.CaseProductUnpacker
import pos.ui.SpecificationAdapter
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections

abstract class EvvoVelCustomerOrderingBaseProductDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Working copy that saveProduct writes into the cart; replaced by a deep copy for new products
     * and on every cart item switch.
     */
    protected lateinit var product: Product
    /**
     * The product as it was passed in; a specification click compares against its sdkProduct to
     * decide whether to restore originalQty.
     */
    protected lateinit var originalProduct: Product
    /**
     * Non-null only when the page edits a cart line or has switched to one; setupSwipeSwitch and
     * resolveDescription branch on it.
     */
    protected var cartItem: CartItem? = null

    // product index in cart；-1 means new product
    protected var position: Int = 0

    /**
     * The SdkProduct whose stock, name, description and attributes are in use; it changes when
     * another specification is picked.
     */
    protected lateinit var sdkProduct: SdkProduct
    protected var selectedSdkProduct: SdkProduct? = null

    lateinit var attributePackages: List<SyncProductAttributePackage>
    private lateinit var allTags: List<SdkProductAttribute>
    private lateinit var selectTags: MutableList<SdkProductAttribute>

    /**
     * Stays null until loadSpecifications runs, which always leaves it a list, possibly empty.
     */
    protected var specifications: ArrayList<SdkProduct>? = null
    private var comboListener: ComboListener? = null
    /**
     * When true, saveProduct leaves the page with a back press after saving.
     */
    private var closeOnSave: Boolean = true
    protected lateinit var originalQty: BigDecimal
    protected lateinit var productSelectedHandler: ProductSelectHandler

    /**
     * Quantity that will be saved. Subclasses may read it but not set it; it is refreshed from the
     * displayed text before each change or submit.
     */
    protected var inputQty: BigDecimal = BigDecimal.ZERO
        protected set

    /**
     * Count of real images; it stays 0 when bindImages adds the blank placeholder page.
     */
    private var pageCount: Int = 0
    protected var imageItems: MutableList<SyncClientPadOrdeRuleItem> = ArrayList()
        private set

    protected var imageSizePx: Int = 0
        private set
    /**
     * Last horizontal drag distance seen on ACTION_MOVE, compared with imageSizePx on ACTION_UP.
     */
    protected var dragOffset: Float = 0f
    /**
     * CENTER means no edge drag is in progress. LEFT marks a drag right on the first image and
     * RIGHT a drag left on the last one.
     */
    protected var textAlign: Paint.Align = Paint.Align.CENTER

    init {
        // Sets the inherited animType before any lifecycle callback runs.
        animType = 6
    }

    /**
     * Each view is looked up once, on first access, through the matching abstract find method;
     * subclasses may also override the property itself.
     */
    open val pageIndicator by lazy { findPageIndicator() }
    open val imagePager by lazy { findImagePager() }
    open val contentView by lazy { findContentView() }
    open val shadowView by lazy { findShadowView() }
    open val nameView by lazy { findNameView() }
    open val priceView by lazy { findPriceView() }
    open val leftHintLayout by lazy { findLeftHintLayout() }
    open val qtyView by lazy { findQtyView() }
    open val tagRecycler by lazy { findTagRecycler() }
    open val specTitleView by lazy { findSpecTitleView() }
    open val specListView by lazy { findSpecListView() }
    open val tagsContainer by lazy { findTagsContainer() }
    open val overlayFrame by lazy { findOverlayFrame() }
    open val rightHintFrame by lazy { findRightHintFrame() }

    abstract fun findPageIndicator(): TextView
    abstract fun findImagePager(): ViewPager
    abstract fun findContentView(): View
    abstract fun findShadowView(): View
    abstract fun findNameView(): TextView
    abstract fun findPriceView(): TextView
    abstract fun findLeftHintLayout(): LinearLayout
    abstract fun findQtyView(): TextView
    abstract fun findTagRecycler(): RecyclerView
    abstract fun findSpecTitleView(): TextView
    abstract fun findSpecListView(): StaticListView
    abstract fun findTagsContainer(): LinearLayout
    abstract fun findOverlayFrame(): FrameLayout
    abstract fun findRightHintFrame(): FrameLayout

    /**
     * 接口回调：调用方传入实例
     */
    fun setComboListener(listener: ComboListener) {
        comboListener = listener
    }

    protected fun getComboListener(): ComboListener? {
        return comboListener
    }

    /**
     * The swipe setup reads cartItem and the binding reads product, so initArguments must already
     * have run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSwipeSwitch()
        bindImages()
    }

    /**
     * 购物车商品详情：在首张/末张图片继续滑动时切换到相邻的购物车商品
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSwipeSwitch() {
        // Only pages opened on a cart line get the edge hints and the drag handling; a later
        // showCartItem does not attach them.
        if (cartItem != null) {
            overlayFrame.visibility = View.VISIBLE
            rightHintFrame.visibility = View.VISIBLE
            imagePager.setOnTouchListener(object : View.OnTouchListener {
                private var downX = 0f
                private var downY = 0f
                private var upX = 0f
                private var upY = 0f

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val dx = event.x - downX
                            // Both the distance and the direction are kept from the latest move
                            // event, because ACTION_UP decides with these values and not with its
                            // own coordinates.
                            dragOffset = Math.abs(dx)
                            val toRight = Math.signum(dx) > 0f
                            // 拖动距离按对数衰减
                            val ratio = Math.log10((1 + Math.abs(dx) / imageSizePx).toDouble()).toFloat()
                            var translation = imageSizePx * ratio * 0.8f
                            // The content only moves when the drag pushes past an end: right on
                            // the first image or left on the last. A single placeholder image
                            // counts as both.
                            if ((imagePager.currentItem == 0 && toRight)
                                || (imagePager.currentItem == imageItems.size - 1 && !toRight)) {
                                if (toRight) {
                                    textAlign = Paint.Align.LEFT
                                } else {
                                    textAlign = Paint.Align.RIGHT
                                    translation = -translation
                                }
                                contentView.translationX = translation
                                // The hint on the side being pulled grows from 1.1 as ratio rises.
                                val scale = (ratio * 0.19999999999999996).toFloat() + 1.1f
                                if (toRight) {
                                    overlayFrame.scaleX = scale
                                } else {
                                    rightHintFrame.scaleX = scale
                                }
                                shadowView.visibility = View.INVISIBLE
                            }
                        }
                        MotionEvent.ACTION_UP -> {
                            upX = event.x
                            upY = event.y
                            contentView.translationX = 0f
                            overlayFrame.scaleX = 1f
                            rightHintFrame.scaleX = 1f
                            shadowView.visibility = View.VISIBLE
                            // Switches only when the last move covered at least one image width
                            // and ended at an edge; RIGHT, a leftward pull on the last image,
                            // passes true to switchItem.
                            if (dragOffset >= imageSizePx && textAlign != Paint.Align.CENTER) {
                                val nextItem = comboListener?.switchItem(cartItem, textAlign == Paint.Align.RIGHT)
                                // A null result or a result without a product leaves the page
                                // unchanged.
                                if (nextItem != null && nextItem.product != null) {
                                    showCartItem(nextItem)
                                }
                            }
                            // Reset on every release so the next gesture starts with no edge
                            // direction.
                            textAlign = Paint.Align.CENTER
                        }
                    }
                    // Returning false leaves the event to the ViewPager, so normal paging still
                    // works.
                    return false
                }
            })
        }
    }

    /**
     * 解析商品描述内容
     */
    fun resolveDescription(): String? {

        // Default is the product's own description; a matching rule detail row overrides it and
        // the method may return null.
        var description: String? = sdkProduct.description

        // A cart line in a combo group looks up entityType "1" by the group uid, anything else
        // looks up entityType "0" by the product uid. Only the first row found is used.
        val comboGroup = cartItem?.comboGroup
        if (comboGroup != null) {
            val details = ClientPadOrderRuleDetailTable.instance.query("entityType=? AND entityKey=?", arrayOf("1", comboGroup.uid.toString()))
            if (details.isNotEmpty()) {
                description = details[0].entityDescription
            }
        } else {
            val details = ClientPadOrderRuleDetailTable.instance.query("entityType=? AND entityKey=?", arrayOf("0", sdkProduct.uid.toString()))
            if (details.isNotEmpty()) {
                description = details[0].entityDescription
            }
        }

        return description
    }

    /**
     * 加载规格（Specification）数据并进行排序处理
     *
     *
     * 功能说明：
     *  - 调用 RamStatic.sellingMrg.scanIn(...) 获取 attribute5 对应的 SdkProduct 列表。
     *  - 将返回的 SdkProduct 列表拆分为两个子列表：
     *      1. productList：包含 specProductOrder 字段的 SdkProduct 条目（后续按 specProductOrder 排序）
     *      2. sdkProductList：不包含 specProductOrder 的 SdkProduct 条目（后续按 id 排序）
     *  - 对两个子列表分别使用 Collections.sort 进行排序，然后将它们顺序合并到 specifications 列表中。
     *  - 若 specifications 非空，则显示 specTitleView 与 specListView 并将其 adapter 设置为 SpecificationAdapter；
     *    否则隐藏 specTitleView 与 specListView。
     */
    protected fun loadSpecifications() {
        // 初始化规格列表容器（确保不为 null）
        specifications = ArrayList()
        val productList = ArrayList<SdkProduct>()      // 包含 specProductOrder 的列表
        val sdkProductList = ArrayList<SdkProduct>()   // 不包含 specProductOrder 的列表
        // 如果 attribute5 不为空，则获取对应的规格商品列表
        if (!TextUtils.isEmpty(this.sdkProduct.attribute5)) {
            // 按 attribute5 获取规格商品列表
            val rawProducts = RamStatic.sellingMrg.scanIn(this.sdkProduct.attribute5, 5)
            // 判断返回列表非空
            if (ListUtil.isNotEmpty(rawProducts)) {
                // 遍历每个原始 SdkProduct 条目，根据其 specProductOrder 是否存在进行分组
                for (product in rawProducts) {
                    // 通过 productUid 查询本地数据库中对应的 SyncProductCommonAttribute 列表
                    val commonAttrs = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", arrayOf<String?>("" + product.uid))
                    // 如果找到记录则取第一个并获取 specProductOrder
                    if (ListUtil.isNotEmpty(commonAttrs)) {
                        // The order is written onto the scanned SdkProduct itself, so the sort
                        // below and later readers see it.
                        val ca = commonAttrs[0] as SyncProductCommonAttribute
                        product.specProductOrder = ca.specProductOrder
                    }
                    // 根据 specProductOrder 是否为空进行分组
                    if (product.specProductOrder != null) {
                        productList.add(product)
                    } else {
                        sdkProductList.add(product)
                    }
                }
            }

            // 对 productList 按 specProductOrder 升序排序
            if (ListUtil.isNotEmpty(productList)) {
                // Only non-null orders reach this list, so compareTo never runs on a null order.
                Collections.sort(productList) { first: SdkProduct, second: SdkProduct ->
                    first.specProductOrder.compareTo(second.specProductOrder)
                }
            }

            // 对 sdkProductList 按 id 升序排序
            if (ListUtil.isNotEmpty(sdkProductList)) {
                Collections.sort(sdkProductList) { first: SdkProduct, second: SdkProduct ->
                    when {
                        first.id > second.id -> 1
                        first.id < second.id -> -1
                        else -> 0
                    }
                }
            }

            // 将排序后的两个子列表依次合并到 specifications
            specifications!!.addAll(productList)
            // Ordered specifications come first, then the rest, each group sorted in ascending
            // order.
            specifications!!.addAll(sdkProductList)

            // 根据 specifications 是否为空来控制界面可见性并设置 adapter
            if (specifications.isNullOrEmpty()) {
                // specifications 为空：隐藏标题与列表
                specTitleView.visibility = View.GONE
                specListView.visibility = View.GONE
            } else {
                // specifications 非空：绑定 adapter 并显示标题与列表
                specTitleView.visibility = View.VISIBLE
                specListView.visibility = View.VISIBLE
                specListView.adapter = SpecificationAdapter(requireActivity(),
                    specifications!!,
                    this.selectedSdkProduct)
                // Selecting a specification rebuilds the working product from it and keeps the
                // current qty.
                specListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

                    selectedSdkProduct = specifications!![position]
                    (specListView.adapter as SpecificationAdapter).setSelectedSpecification(this.selectedSdkProduct)

                    product = Product(selectedSdkProduct, product.qty)
                    sdkProduct = selectedSdkProduct!!
                    // bindProductInfo sets inputQty from product.qty; the branch below then
                    // overrides both the quantity and its display.
                    bindProductInfo()

                    // A reselected original specification gets back the original quantity; any
                    // other specification starts at 1.
                    selectTags.clear()
                    if (selectedSdkProduct == originalProduct.sdkProduct) {
                        inputQty = originalQty
                        setQtyDisplay(DecimalUtil.formatDefault(originalQty))
                    } else {
                        inputQty = BigDecimal.ONE
                        setQtyDisplay("1")
                    }

                    // bindTags replaces selectTags with a new list, so setupTagList must build a
                    // new adapter that holds the new references.
                    bindTags(sdkProduct)
                    setupTagList()
                }
            }
        } else {
            // 当 attribute5 为空字符串时，也应隐藏规格区域（与 specifications 为空逻辑一致）
            specTitleView.visibility = View.GONE
            specListView.visibility = View.GONE
        }
    }

    /**
     * 重置图片页码为第一页
     */
    private fun resetPage() {
        // Posted with a delay from bindImages so the pager returns to its first image after a new
        // adapter is set, as when showCartItem rebinds.
        imagePager.currentItem = 0
    }

    /**
     * 初始化标签列表
     */
    protected fun setupTagList() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        tagRecycler.layoutManager = linearLayoutManager
        // The adapter gets the selectTags list itself, so tag choices made in the list land in the
        // list that saveProduct reads.
        tagRecycler.adapter = ProductDetailTagPackageAdapter(requireActivity(),
            attributePackages,
            allTags,
            selectTags)
    }

    /**
     * 绑定图片
     */
    protected open fun bindImages() {
        // 加载图片
        imageItems = ProductRuleRepository.instance.queryItems("entityKey=? and isCover=?",
            arrayOf(product.sdkProduct.uid.toString(),
                "0"))
        // Counted before any placeholder is added, so an empty result leaves pageCount at 0 while
        // the hidden indicator is not shown.
        pageCount = imageItems.size

        if (imageItems.isNotEmpty()) {
            pageIndicator.visibility = View.VISIBLE
            pageIndicator.text = "1/$pageCount"
        } else {
            pageIndicator.visibility = View.GONE
            // A blank item keeps the pager at one page when the product has no images.
            imageItems.add(SyncClientPadOrdeRuleItem())
        }
        // 绑定图片
        imagePager.adapter = EvvoVelCustomerOrderBigImageAdapter(imageItems)
        ThreadUtil.postDelayed({ resetPage() }, 200L)
        // 绑定标签与其他产品信息
        val product = this.product.sdkProduct
        // bindTags has to run before setupTagList and updateTagsVisibility, because they read
        // attributePackages and the tag lists it sets. loadSpecifications also comes before
        // updateTagsVisibility, which reads specifications.
        bindTags(product)
        setupTagList()
        loadSpecifications()
        bindProductInfo()
        updateTagsVisibility()

        imagePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(i: Int) {
                "${i + 1}/$pageCount".also { pageIndicator.text = it }
            }

            override fun onPageScrollStateChanged(i: Int) = Unit
        })
    }

    /**
     * 绑定商品信息到页面
     */
    protected open fun bindProductInfo() {
        nameView.text = product.sdkProduct.name

        setQtyDisplay(FormatUtil.formatDecimal(product.qty))
        // Keeps inputQty in step with the displayed quantity whenever product info is rebound.
        inputQty = product.qty

        // Products with the isCurrentProduct flag hide the price and show the left hint layout
        // instead.
        if (product.sdkProduct.isCurrentProduct) {
            leftHintLayout.visibility = View.VISIBLE
            priceView.visibility = View.GONE
        } else {
            priceView.text = CurrencyConstants.currencySymbol + FormatUtil.formatDecimal(product.sdkProduct.sellPrice)
            priceView.visibility = View.VISIBLE
            leftHintLayout.visibility = View.GONE
        }
    }

    open fun setQtyDisplay(qtyText: String) {
        this.qtyView.text = qtyText
    }

    protected open fun updateTagsVisibility() {
        // The container is hidden only when there are neither tag packages nor specifications.
        if (attributePackages.isEmpty() && specifications.isNullOrEmpty()) {
            tagsContainer.visibility = View.GONE
        } else {
            tagsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 获取当前规格列表
     */
    fun getSpecificationsList(): ArrayList<SdkProduct>? {
        return this.specifications
    }

    /**
     * 获取当前选中的数量文案
     */
    open fun getQtyText(): String {
        return qtyView.text.toString()
    }

    /**
     * 数量加一
     */
    protected fun increaseQty() {
        if (!AppSettings.canModifyQty) {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
            return
        }
        // Reads the displayed text rather than inputQty, so keyboard edits are included: "2.5"
        // becomes 3.5. Unparsable text counts as 0 and gives 1.
        inputQty = DecimalUtil.parseDecimalOrZero(getQtyText()).add(BigDecimal.ONE)
        setQtyDisplay(DecimalUtil.formatDefault(inputQty))
    }

    /**
     * 数量减一
     */
    protected fun decreaseQty() {
        if (!AppSettings.canModifyQty) {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
            return
        }

        var tempQtyBase = DecimalUtil.parseDecimalOrZero(getQtyText())
        // Quantities at or below 1 drop to 0 rather than going negative: "0.5" and "1" give 0, "3"
        // gives 2.
        if (tempQtyBase.compareTo(BigDecimal.ONE) <= 0) {
            inputQty = BigDecimal.ZERO
        } else {
            inputQty = tempQtyBase.subtract(BigDecimal.ONE)
        }

        setQtyDisplay(DecimalUtil.formatDefault(inputQty))
    }

    /**
     * 绑定标签信息
     */
    protected fun bindTags(sdkProduct: SdkProduct) {
        this.attributePackages = sdkProduct.attributePackages
        this.allTags = sdkProduct.attributes
        // Starts a new list of selections on each call.
        this.selectTags = arrayListOf()

        if (product.tags == null) {
            product.tags = ArrayList()
        }

        Logger.info("QQQQQQPP attributePackages = ${attributePackages.size}")
        Logger.info("QQQQQQPP allTags = ${allTags.size}")
        Logger.info("QQQQQQPP tag = ${product.tags.size}")
        Logger.info("QQQQQQPP mDist = ${product.manualDiscount}")

        // Deep copies let the tag list be edited without touching the product's tags until
        // saveProduct copies them back.
        for (mTag in product.tags) {
            selectTags.add(mTag.deepCopy())
        }

        // 没有已选标签时，默认选中推荐标签
        if (ListUtil.isEmpty(selectTags)) {
            for (mTag in allTags) {
                val mps = mTag.sdkProductAttributeMappings
                if (ListUtil.isNotEmpty(mps) && mps[0].suggest == 1) {
                    this.selectTags.add(mTag)
                }
            }
        }
    }

    /**
     * 初始化参数
     */
    open fun initArguments() {
        productSelectedHandler = ProductSelectHandler(activity as BaseActivity)

        // A CartItem under "data" takes priority; without one the "product" argument must hold a
        // Product. A cart item's product is asserted non-null.
        cartItem = requireArguments().getSerializable("data") as? CartItem
        product = cartItem?.let { it.product!! }
            ?: (requireArguments().getSerializable("product") as Product)

        sdkProduct = product.sdkProduct
        // Before the copy below, originalProduct and product are the same object; for an existing
        // cart line they stay the same object.
        originalProduct = product
        originalQty = originalProduct.qty

        selectedSdkProduct = product.sdkProduct

        position = requireArguments().getInt("position")

        // A new product is edited as a copy, so the object passed in is left unchanged until
        // saveProduct adds the copy.
        if (position == -1) {
            product = product.deepCopy()
        }

        // imageSizePx is the swipe threshold and the scale for the drag damping, so it must be set
        // before any touch arrives.
        imageSizePx = ResourceUtil.dpToPx(requireContext(), 240f)
    }

    /**
     * 显示传入的购物车商品信息
     */
    open fun showCartItem(item: CartItem) {
        cartItem = item
        // The switched item is edited as a new product, not on the cart line the page opened at.
        position = -1

        product = item.product!!
        sdkProduct = product.sdkProduct
        originalProduct = product
        originalQty = originalProduct.qty
        selectedSdkProduct = product.sdkProduct
        // The switched item's original product is kept apart from the copy that gets edited and
        // saved.
        product = product.deepCopy()
        // Rebinds images, tags, specifications and info for the new item.
        bindImages()
    }

    /**
     * 打开数量键盘
     */
    protected fun openQtyKeyboard(qtyTv: TextView) {

        CodeKeyboard(qtyTv, CodeKeyboard.defaultStyle).run {
            show()
            // Closing the keyboard submits immediately. Text that cannot be parsed becomes 0, and
            // confirmQty then does nothing.
            setDismissListener {
                inputQty = DecimalUtil.parseDecimalOrZero(getQtyText())
                confirmQty()
            }
        }
    }

    /**
     * 确认商品数量，加入购物车或者刷新购物车上的数据
     *
     *
     * 1. 数量为 0 则不处理
     * 2. 商品是已停止销售的，则提示
     * 3. 判断是否已经选够必选标签，没有选够则提示
     * 4. 检验库存后加入购物车或者刷新购物车中的商品
     *
     */
    open fun confirmQty() {
        // compareTo treats 0.00 as zero too, so a zero quantity neither saves nor shows a message.
        if (inputQty.compareTo(BigDecimal.ZERO) == 0) {
            return
        }

        // The stopped-selling block applies only when the stopSellingCheck setting is on and
        // newlyState is 3.
        if (AppSettings.stopSellingCheck && sdkProduct.newlyState == 3) {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }

        if (!validateRequiredTags()) {
            return
        }
        submitQty()
    }

    /**
     * 验证必填标签
     */
    open fun validateRequiredTags(): Boolean {
        // Every package with packageType above 2 needs at least one selected tag with its uid; the
        // first package without one shows a toast and stops the check.
        for (spap in this.attributePackages) {
            if (spap.packageType > 2) {
                val found = this.selectTags.any { (it.packageUid == spap.uid) }
                if (!found) {
                    this.showToast(getString(R.string.tag_must_be_selected_str, spap.packageName))
                    return false
                }
            }
        }
        return true
    }

    /**
     * 提交数量
     */
    open fun submitQty() {
        val qty = inputQty

        // An existing cart line only checks the added amount: qty 2 changed to 5 checks a diff of
        // 3. A decrease, such as 5 to 2, gives a negative diff, which skips the stock block.
        if (position > -1) {
            var diff = qty.subtract(product.qty)

            val result = RamStatic.sellingMrg.checkProductStock(sdkProduct, diff)
            if (diff.compareTo(BigDecimal.ZERO) > 0 && !result.isResult) {
                val tmpProduct = product.deepCopy()
                tmpProduct.qty = inputQty

                // On a shortage an unpack is tried on a copy carrying the new qty. If tryUnpack
                // returns false, the toast lists the case product names when there are any.
                if (!CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                        override fun onUnpackReady(p: Product) {
                            // The callback may arrive after the page is gone; saving then would
                            // touch a detached fragment.
                            if (this@EvvoVelCustomerOrderingBaseProductDetailFragment.isActive()) {
                                checkStockAndSave(p, diff)
                            }
                        }
                    }).tryUnpack(tmpProduct, diff)
                ) {
                    if (result.caseProducts.size > 0) {
                        showToast(getString(R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        showToastRes(R.string.stock_not_enough)
                    }
                }

                // Whether or not the unpack starts, the direct save is skipped; saving then
                // happens only through the callback.
                return
            }
        } else {
            // A new product checks its whole quantity against stock.
            val result = RamStatic.sellingMrg.checkProductStock(sdkProduct, qty)
            if (!result.isResult) {
                val tmpProduct = product.deepCopy()
                tmpProduct.qty = inputQty

                if (!CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                        override fun onUnpackReady(p: Product) {
                            if (this@EvvoVelCustomerOrderingBaseProductDetailFragment.isActive()) {
                                checkStockAndSave(p, inputQty)
                            }
                        }
                    }).tryUnpack(tmpProduct, inputQty)
                ) {
                    if (result.caseProducts.size > 0) {
                        showToast(getString(R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        showToastRes(R.string.stock_not_enough)
                    }
                }

                return
            }
        }

        saveProduct()
    }

    /**
     * 实际保存产品(单位拆解成功后调用，或无需拆解直接调用)
     */
    open fun saveProduct() {
        // Tags are deep-copied again so later edits on this page do not change the saved product.
        product.qty = inputQty
        product.tags.clear()
        for (mTag in selectTags) {
            product.tags.add(mTag.deepCopy())
        }
        // Stores the product's ignoreMergeOrSplit result as 1 or 0.
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

        // Position -1 adds a new cart entry; any other position replaces that cart line in place.
        if (position == -1) {
            product.setGetWeightInDetail(true)
            productSelectedHandler.addProductToCart(product, false)
        } else {
            RamStatic.sellingMrg.replaceProduct(product, position)
        }

        if (closeOnSave) {
            activity?.onBackPressed()
        }
    }

    /**
     * p is only used for the stock check; what gets saved is the page's product. Without user
     * options, or with stockBelowZero at 0, the save goes ahead without a second check.
     */
    private fun checkStockAndSave(p: Product, diff: BigDecimal) {
        val userOption = RamStatic.userOption
        if (userOption == null || userOption.stockBelowZero == 0) {
            saveProduct()
        } else {
            if (RamStatic.sellingMrg.hasEnoughStock(p.sdkProduct, diff)) {
                saveProduct()
            } else {
                showToastRes(R.string.stock_not_enough)
            }
        }
    }

    /**
     * 保存后是否关闭页面
     */
    protected fun setCloseOnSave(closeOnSave: Boolean) {
        this.closeOnSave = closeOnSave
    }


    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped before any id is handled.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_iv -> activity?.onBackPressed()
            R.id.add_iv -> increaseQty()
            R.id.sub_iv -> decreaseQty()
            R.id.ok_btn -> confirmQty()
            R.id.qty_tv -> openQtyKeyboard(qtyView)
        }
    }
}
