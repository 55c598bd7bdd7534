/*
 * Shows a customer combo selection screen that adds a cart list and a slide-out panel on top of
 * the combo-picking logic in EvvoVelCustomerOrderingBaseComboSelectFragment. The create* overrides
 * hand this layout's views to the base class. This class keeps a copy of the cart's groups for the
 * current combo in groupProducts, and shoppingCarPositionList holds each entry's index in
 * RamStatic.appState.groupProducts. refreshComboState rebuilds both lists after every load, every
 * refresh and every RefreshEvent of type 19. ShoppingCarAdapter rows let the user reopen, reduce
 * or copy a group through the shared app state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cart.CartItem

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterOrderingBigComboShoppingCarBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvoVelCustomerOrderingBigComboSelectBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ViewOrderingBigComboShoppingCarTagBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.view.PredicateLayout as FlowLayout
import cn.valririo.www.view.StaticExpandableListView
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.TicketItemPackage

import com.squareup.otto.Subscribe

import java.math.BigDecimal
import java.math.RoundingMode

import app.ui.ResourceUtil

import app.selling.SellingManager
import app.config.RamStatic
import app.db.PromotionComboGroupDao
import app.db.PromotionComboDao
import app.settings.OperateLogger as ToastUtil
import app.adapter.ComboNavigator as ComboSelectHandler

import log.Logger2 as Logger

class EvvoVelCustomerOrderingBigComboSelectFragment : EvvoVelCustomerOrderingBaseComboSelectFragment() {

    /**
     * Holds the inflated view binding, which is set in onCreateView; binding throws through !! if
     * it is read while this is still null.
     */
    private var _binding: FragmentEvvoVelCustomerOrderingBigComboSelectBinding? = null
    private val binding get() = _binding!!

    /**
     * Set near the end of onCreateView, after bindListeners, and only read inside click handlers,
     * so those handlers must not fire before onCreateView returns.
     */
    private lateinit var comboSelectedHandler: ComboSelectHandler
    private var shoppingCarAdapter: ShoppingCarAdapter? = null

    /**
     * groupProducts and shoppingCarPositionList are filled together, so entry i of one pairs with
     * entry i of the other: the group at i sits at index shoppingCarPositionList[i] of the
     * app-state cart list, and the cart row handlers rely on that pairing.
     */
    private val groupProducts = ArrayList<GroupProduct>()
    private val shoppingCarPositionList = ArrayList<Int>()

    /**
     * Collapses the slide-out panel and its overlay and restores the collapsed background color;
     * showPanelBtn sets the other color when it expands the panel.
     */
    private fun resetOverlay() {
        binding.overlayView.visibility = View.GONE
        binding.panelLayout.visibility = View.GONE
        binding.hidePanelBtn.visibility = View.GONE
        binding.backgroundLayout.setLayoutBackground(ResourceUtil.getColorCompat(R.color.color_80000000))
    }

    /**
     * Wires every button once per onCreateView; the panel and the cart list share one overlay
     * view, so each handler hides or shows exactly the set of views it owns.
     */
    private fun bindListeners() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(activity, LinearLayoutManager.VERTICAL, 0))
        binding.recyclerView.setHasFixedSize(false)

        binding.confirmBtn.setOnClickListener {
            // Opens combo selection with -1 as the position argument, where the cart row's combo
            // button passes that group's cart index instead.
            comboSelectedHandler.showComboSelectWithPrice(groupName, combos, comboPrice, comboPriceMax, -1, imageUrl)
        }

        // A tap on the overlay closes everything the overlay covers: the panel, the cart list and
        // both of their buttons; closeCartPanel reuses this through performClick.
        binding.overlayView.setOnClickListener {
            binding.overlayView.visibility = View.GONE
            binding.dismissBtn.visibility = View.GONE
            binding.backgroundLayout.setLayoutBackground(ResourceUtil.getColorCompat(R.color.color_80000000))
            binding.panelLayout.visibility = View.GONE
            binding.cartListLayout.visibility = View.GONE
            binding.hideCartBtn.visibility = View.GONE
        }

        // Unlike an overlay tap, this closes only the panel and leaves the cart list as it is.
        binding.dismissBtn.setOnClickListener {
            binding.overlayView.visibility = View.GONE
            binding.dismissBtn.visibility = View.GONE
            binding.panelLayout.visibility = View.GONE
        }

        binding.placeholderView.setOnClickListener {
            // 吃掉点击事件，防止穿透
        }

        binding.checkoutBtn.setOnClickListener {
            confirmSelection()
        }

        binding.cancelBtn.setOnClickListener {
            activity?.onBackPressed()
        }

        binding.titleTv.setOnClickListener {
            // 吃掉点击事件，防止穿透
        }

        binding.backBtn.setOnClickListener {
            activity?.onBackPressed()
        }

        binding.showPanelBtn.setOnClickListener {
            binding.backgroundLayout.setLayoutBackground(ResourceUtil.getColorCompat(R.color.color_A8FF6727A8))
            binding.panelLayout.visibility = View.VISIBLE
            binding.hidePanelBtn.visibility = View.VISIBLE
            binding.overlayView.visibility = View.VISIBLE
        }

        binding.hidePanelBtn.setOnClickListener {
            resetOverlay()
        }

        // Asks the combo listener for a neighbouring item, with false here and true on nextFl, and
        // reloads only when the item found has a combo group; otherwise the screen stays
        // unchanged.
        binding.previousFl.setOnClickListener {
            val comboItem = comboListener?.findComboItem(cartItem, false)
            if (comboItem?.comboGroup != null) {
                resetOverlay()
                loadCombo(comboItem)
            }
        }

        binding.nextFl.setOnClickListener {
            val comboItem = comboListener?.findComboItem(cartItem, true)
            if (comboItem?.comboGroup != null) {
                resetOverlay()
                loadCombo(comboItem)
            }
        }

        binding.settleBtn.setOnClickListener {
            showShoppingCar()
        }

        binding.hideCartBtn.setOnClickListener {
            binding.overlayView.visibility = View.GONE
            binding.cartListLayout.visibility = View.GONE
            binding.hideCartBtn.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the cart copy for the shown combo by scanning the app-state group list. Example:
     * groups at cart indices 0 and 2 match with quantities 1 and 2, so groupProducts becomes [g0,
     * g2], shoppingCarPositionList becomes [0, 2], count becomes 3, and the settle button shows x
     * followed by the formatted 3.
     */
    private fun refreshComboState() {
        groupProducts.clear()
        shoppingCarPositionList.clear()

        var count = BigDecimal.ZERO
        // Only the first combo's promotion group is matched against cart entries, so combos must
        // hold at least one element.
        val group = combos[0].sdkPromotionComboGroup
        if (ListUtil.isNotEmpty(RamStatic.appState.groupProducts)) {
            val products = RamStatic.appState.groupProducts
            for (i in products.indices) {
                val groupProduct = products[i]
                if (group?.uid == groupProduct.groupUid) {
                    groupProducts.add(groupProduct)
                    shoppingCarPositionList.add(i)
                    count += groupProduct.groupQty
                }
            }
        }

        // When no group matches, the settle button hides and an open cart list is closed through
        // hideCartBtn, so it cannot keep showing rows that are gone.
        if (shoppingCarPositionList.isNotEmpty()) {
            binding.settleBtn.visibility = View.VISIBLE
            binding.settleBtn.text = "x${DecimalUtil.formatDefault(count)}"
        } else {
            binding.settleBtn.visibility = View.GONE
            if (binding.cartListLayout.visibility == View.VISIBLE) {
                binding.hideCartBtn.performClick()
            }
        }

        // The remark text drives the background layout: with none, that layout is hidden and the
        // html view keeps whatever it held before.
        val htmlSource = getRemarkText()
        if (!htmlSource.isNullOrEmpty()) {
            binding.htmlView.setHtmlSource(htmlSource)
        }
        binding.backgroundLayout.visibility = if (htmlSource.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showShoppingCar() {
        // A fresh adapter is built on each open from the current groupProducts, so the list
        // matches the last refreshComboState.
        shoppingCarAdapter = ShoppingCarAdapter(groupProducts, binding.recyclerView)
        shoppingCarAdapter!!.setShowFooter(false)
        binding.recyclerView.adapter = shoppingCarAdapter

        binding.cartListLayout.visibility = View.VISIBLE
        binding.overlayView.visibility = View.VISIBLE

        binding.hideCartBtn.visibility = View.VISIBLE
    }

    /**
     * Like loadCombo below, this runs the base logic first and then rebuilds the cart copy, so the
     * settle badge follows the combo now shown.
     */
    override fun refreshCombo() {
        super.refreshCombo()
        refreshComboState()
    }

    override fun loadCombo(comboItem: CartItem) {
        super.loadCombo(comboItem)
        refreshComboState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEvvoVelCustomerOrderingBigComboSelectBinding.inflate(inflater, container, false)
        rootView = binding.root

        // When restored from a bundle, the view is inflated and rootView is set, but no data,
        // listeners or handler are set up, and null is returned.
        if (restoredFromBundle) {
            return null
        }

        // Data is loaded before refreshCombo, which reads combos[0] through refreshComboState; the
        // listeners are bound only after that first refresh.
        onCreateData()
        refreshCombo()
        bindListeners()

        comboSelectedHandler = ComboSelectHandler(requireActivity() as BaseActivity)

        allowBack(false)

        // These four views take the fragment itself as their click listener, unlike the lambdas
        // set in bindListeners.
        binding.closeIv.setOnClickListener(this)
        binding.footerBtn.setOnClickListener(this)
        binding.shoppingCarBtn.setOnClickListener(this)
        binding.bottomBtn.setOnClickListener(this)

        return rootView
    }

    /**
     * Otto subscriber that handles only event type 19. The work is posted to the UI thread because
     * it touches views. The adapter is notified only while the cart list is showing; otherwise the
     * next showShoppingCar builds a new adapter anyway.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        when (event.type) {
            19 -> {
                requireActivity().runOnUiThread {
                    refreshComboState()
                    if (binding.cartListLayout.visibility == View.VISIBLE) {
                        shoppingCarAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Lets callers close the cart list and the panel by replaying a tap on the overlay.
     */
    fun closeCartPanel() {
        binding.overlayView.performClick()
    }

    fun setTitleText(name: String) {
        binding.titleTv.text = name
    }

    fun getTitleText(): String {
        return binding.titleTv.text.toString()
    }

    /**
     * Each create* override returns one view of this layout to the base class; the frames returned
     * by createRightFrame and createLeftFrame are also the ones whose listeners in bindListeners
     * step between combo items.
     */
    override fun createHintFrame(): View {
        return binding.closeIv
    }

    override fun createCenterView(): View {
        return binding.contentLl
    }

    override fun createLeftHint(): View {
        return binding.endLl
    }

    override fun createPageText(): TextView {
        return binding.imgIndicatorTv
    }

    override fun createPager(): ViewPager {
        return binding.imgVp
    }

    override fun createGroupNameText(): TextView {
        return binding.nameTv
    }

    override fun createRightFrame(): FrameLayout {
        return binding.nextFl
    }

    override fun createOptionList(): StaticExpandableListView {
        return binding.optionComboElv
    }

    override fun createLeftFrame(): FrameLayout {
        return binding.previousFl
    }

    override fun createTotalText(): TextView {
        return binding.priceTv
    }

    override fun createAmountText(): TextView {
        return binding.qtyTv
    }

    override fun createCommboList(): StaticListView {
        return binding.regularLv
    }

    override fun createCountText(): TextView {
        return binding.regularTv
    }


    /**
     * Lists the current combo's cart groups, one row per GroupProduct, with a single view type.
     */
    inner class ShoppingCarAdapter(dataList: List<GroupProduct>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<GroupProduct>(dataList, recyclerView) {
        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            val rootView = layoutInflater.inflate(R.layout.adapter_ordering_big_combo_shopping_car, parent, false)
            return Holder(rootView)
        }

        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is Holder) {
                holder.bindItem(position)
            }
        }

        inner class Holder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

            /**
             * Values stored under R.id.tag_type that tell the shared clickListener which of the
             * row's three buttons fired.
             */
            private val typeQty = -1
            private val typeCopy = 1
            private val typeCombo = 2

            /**
             * One listener serves all three buttons and reads the row position and button type
             * from the tags set in bindItem. Clicks are ignored while they come too fast or while
             * SellingManager's delayed recalculation is running.
             */
            private val clickListener = View.OnClickListener {
                if (ClickGuard.isFastClick() || SellingManager.delayedRecalcRunning) {
                    return@OnClickListener
                }

                val tagPosition = it.getTag(R.id.tag_position)
                if (tagPosition != null) {
                    val position = tagPosition as Int
                    val tag = it.getTag(R.id.tag_position)
                    if (tag != null) {
                        val type = it.getTag(R.id.tag_type) as Int
                        // The tagged position can be stale if the list was rebuilt between bind
                        // and click; for example, a tag of 2 on a list now holding two rows is
                        // logged and ignored.
                        if (mDataList.size - 1 < position) {
                            ToastUtil.logWarning("销售列表已经刷新，点击的商品位置数组越界")
                            return@OnClickListener
                        }

                        // Maps the row to its index in the app-state cart list through the list
                        // filled alongside groupProducts.
                        val cartPosition = shoppingCarPositionList[position]
                        if (cartPosition > -1) {
                            val groupProduct = mDataList[position]
                            if (type == typeCombo) {
                                val groupUid = groupProduct.groupUid
                                // The combo group is looked up in memory by uid, then its
                                // promotion combos are queried through the group's rule uid; if
                                // either is missing, a toast is shown and nothing opens.
                                val comboGroup = RamStatic.appState.comboGroups.find {
                                    it.uid == groupUid
                                }
                                if (comboGroup == null) {
                                    showToastRes(R.string.combo_not_exist)
                                    return@OnClickListener
                                }

                                val promotionRuleUid =
                                    PromotionComboGroupDao.getInstance().getRuleUid(groupUid)
                                val promotionCombos = PromotionComboDao.getInstance()
                                    .query("promotionRuleUid=?", arrayOf("$promotionRuleUid"))
                                if (promotionCombos.isEmpty()) {
                                    showToastRes(R.string.combo_product_not_exist)
                                    return@OnClickListener
                                }

                                Logger.info("comboGroup = $comboGroup")
                                // Reopens combo selection for this group, passing its cart index
                                // so the selection is tied to that existing cart entry.
                                comboSelectedHandler.showComboSelectWithPrice(
                                    comboGroup.comboName,
                                    promotionCombos,
                                    comboGroup.comboPrice,
                                    comboGroup.comboPriceMax,
                                    cartPosition,
                                    comboGroup.defaultImagePath
                                )
                                return@OnClickListener
                            } else {
                                // With a quantity above one, the group is passed its current qty
                                // and scaleGroupQty takes one set off. With one or less, the whole
                                // group entry is removed from the cart.
                                if (type == typeQty) {
                                    //商品数量改变

                                    if (groupProduct.groupQty > BigDecimal.ONE) {
                                        RamStatic.appState.scaleGroupQty(cartPosition, groupProduct.groupQty)
                                    } else {
                                        RamStatic.appState.deleteGroup(cartPosition, true)
                                    }
                                } else if (type == typeCopy) {
                                    //复制一个相同的商品套餐

                                    val sourceProducts = groupProduct.groupProducts
                                    // A single group batch uid and a single ticket uid are
                                    // generated before the loop, so every copied product shares
                                    // them and together they form one new group.
                                    val newGroupBatchUid = DecimalUtil.generateLongId()
                                    val products = ArrayList<Product>(sourceProducts.size)
                                    // The first product's package is the template for every copy's
                                    // new package, so the group must hold at least one product.
                                    val firstPkg = sourceProducts[0].ticketItemPackage
                                    val newTicketUid = DecimalUtil.generateLongId()
                                    for (product in sourceProducts) {
                                        // The stock check uses the per-combo qty, not the product's
                                        // full qty. If any product fails, the handler returns
                                        // before addProducts, so nothing is copied.
                                        if (RamStatic.appState.hasEnoughStock(product.sdkProduct,
                                                product.qty.divide(groupProduct.groupQty, 9, RoundingMode.HALF_UP))){
                                            val productCopy = product.deepCopy()
                                            // Scales the copy down to one set. Example: a product
                                            // qty of 6 in a group of qty 3 becomes 2.000000000, at
                                            // scale 9 with HALF_UP.
                                            productCopy.qty= productCopy.qty.divide(
                                                groupProduct.groupQty,
                                                9,
                                                RoundingMode.HALF_UP
                                            )

                                            // Each copy gets a new package with a quantity of one,
                                            // carrying the name, prices, uid and sku code of the
                                            // first package.
                                            val newTicketItemPackage = TicketItemPackage.createTicketItemPackage(
                                                firstPkg.groupPromotionRuleUid,
                                                firstPkg.promotionComboGroupUId,
                                                BigDecimal.ONE
                                            )
                                            newTicketItemPackage.name = firstPkg.name
                                            newTicketItemPackage.sellPrice = firstPkg.sellPrice
                                            newTicketItemPackage.price = firstPkg.price
                                            newTicketItemPackage.uid = newTicketUid
                                            newTicketItemPackage.thirdPartySkuCode=firstPkg.thirdPartySkuCode
                                            productCopy.ticketItemPackage=newTicketItemPackage
                                            productCopy.groupBatchUId=newGroupBatchUid
                                            productCopy.groupUid=firstPkg.promotionComboGroupUId
                                            // Cleared on each copy, so the new products do not
                                            // carry the source products' batchAddUid.
                                            productCopy.batchAddUid=null
                                            products.add(productCopy)
                                        }else{
                                            ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                                            return@OnClickListener
                                        }
                                    }
                                    // Added in one call, and only after every product has passed
                                    // the stock check.
                                    RamStatic.appState.addProductsToSelling(products)
                                }
                            }
                        }
                    }
                }
            }

            /**
             * 构建商品属性标签列表
             * @param product 商品
             * @return 属性标签列表
             */
            private fun buildAttributeLabels(product: Product): ArrayList<String> {
                // Builds labels in a fixed order: the pieces of the simple name split on commas,
                // then the attributeName of each tag, then the remarks if any. Example: a simple
                // name of "Large,Hot" with no tags and no remarks gives ["Large", "Hot"].
                val attributeList = ArrayList<String>()
                val productSimpleName = SellingManager.getProductSimpleName(product.sdkProduct).toString()
                if (productSimpleName.isNotEmpty()) {
                    productSimpleName.split(",").forEach { item ->
                        attributeList.add(item)
                    }
                }
                val tags = product.tags
                if (ListUtil.isNotEmpty(tags)) {
                    for (attribute in tags) {
                        val attributeName = attribute.attributeName
                        val attributeValue = DecimalUtil.parseDecimalOrZero(attribute.attributeValue)
                        attributeList.add(
                            StringBuilder(32).append(attributeName).toString(),
                        )
                    }
                }
                if (!product.remarks.isNullOrEmpty()) {
                    attributeList.add(product.remarks)
                }
                return attributeList
            }

            /**
             * 填充标签布局
             * @param groupProduct 商品组
             * @param tagPl 标签流式布局容器
             */
            private fun fillTagLabels(groupProduct: GroupProduct, tagPl: FlowLayout) {
                // Holders are rebound, so old chips are removed before one chip is added for each
                // product in the group.
                if (ListUtil.isNotEmpty(groupProduct.groupProducts)) {
                    tagPl.visibility = View.VISIBLE
                    tagPl.removeAllViews()

                    for (product in groupProduct.groupProducts) {
                        val tagBinding =
                            ViewOrderingBigComboShoppingCarTagBinding.inflate(layoutInflater)

                        val tagView = tagBinding.root

                        // The view is inflated without a parent, so it has no layout params yet; a
                        // 4dp right and bottom margin is set to space out the chips.
                        if (tagView.layoutParams == null) {
                            val layoutParams = ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(
                                    0, 0,
                                    ResourceUtil.dpToPx(context, 4f),
                                    ResourceUtil.dpToPx(context, 4f)
                                )
                            }
                            tagView.layoutParams = layoutParams
                        }

                        val attributeList = buildAttributeLabels(product)
                        // Example: for a product named Cola, a formatted quantity of 2 and labels
                        // Large and Hot, the chip reads "Cola x2 Large,Hot", with " x2" in bold
                        // and the labels in gray.
                        val qtyStr = " x${DecimalUtil.formatDefault(product.qty)}"
                        var attrStr = ""
                        // Joins the labels with commas, then drops the trailing comma.
                        for (attribute in attributeList) {
                            attrStr += "$attribute,"
                        }
                        if (attrStr.length > 1) {
                            attrStr = attrStr.substring(0, attrStr.length - 1)
                        }

                        // 创建富文本
                        val spannableString = SpannableStringBuilder()
                        spannableString.append(product.sdkProduct.name)
                        val start = spannableString.length
                        spannableString.append(qtyStr)
                        val end = spannableString.length
                        spannableString.setSpan(
                            StyleSpan(Typeface.BOLD),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        if (attrStr.isNotEmpty()) {
                            spannableString.append(" ")
                            val attrStart = spannableString.length
                            spannableString.append(attrStr)
                            val attrEnd = spannableString.length
                            spannableString.setSpan(
                                ForegroundColorSpan(ResourceUtil.getColorCompat(R.color.gray02)),
                                attrStart, attrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        tagBinding.tagTv.text = spannableString
                        tagPl.addView(tagView)
                    }
                } else {
                    tagPl.visibility = View.GONE
                }
            }

            /**
             * The binding is bound to the row view again on each call, and the tags are set on
             * every bind, so a recycled row always points the listener at its current position.
             */
            fun bindItem(position: Int) {
                val item = mDataList[position]
                val binding = AdapterOrderingBigComboShoppingCarBinding.bind(rootView)


                // 设置基本信息
                binding.groupNameTv.text = item.groupName
                binding.groupQtyTv.text = FormatUtil.formatNumber(item.groupQty)

                // 填充标签
                fillTagLabels(item, binding.tagPl)

                // 设置按钮点击事件
                binding.qtyBtn.setTag(R.id.tag_position, position)
                binding.qtyBtn.setTag(R.id.tag_type, typeQty)
                binding.qtyBtn.setOnClickListener(clickListener)

                binding.copyBtn.setTag(R.id.tag_position, position)
                binding.copyBtn.setTag(R.id.tag_type, typeCopy)
                binding.copyBtn.setOnClickListener(clickListener)

                binding.comboBtn.setTag(R.id.tag_position, position)
                binding.comboBtn.setTag(R.id.tag_type, typeCombo)
                binding.comboBtn.setOnClickListener(clickListener)
            }
        }

    }

    companion object {
        /**
         * Stores the cart item as a Serializable under the key "data" in the fragment's arguments.
         */
        fun newInstance(item: CartItem) = EvvoVelCustomerOrderingBigComboSelectFragment().apply {
            arguments = Bundle().apply { putSerializable("data", item) }
        }
    }
}
