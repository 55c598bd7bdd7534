/*
 * Shows one product in customer ordering mode so the shopper can change its quantity, pick
 * attributes, read its description and see the cart lines for the same product. The base class
 * holds product, sdkProduct, originalProduct, inputQty, position and cartItem, and this fragment
 * supplies its views through the find overrides. On creation it reads the arguments and binds the
 * product. It then works out hasAttributes and builds a filtered list of cart lines from
 * RamStatic.sellingMrg.groupProducts. Quantity changes go through confirmQty and submitQty, which
 * either delete a cart group or hand off to the base class. The inner adapter edits cart groups
 * directly, and a matching RefreshEvent rebuilds the list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cart.CartItem
import app.cart.popup.ProductAttributePopup
import app.selling.SellingManager
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ProductCommonAttributeStore
import app.settings.OperateLogger as ToastUtil
import app.product.CaseProductUnpacker
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterOrderingBigProductShoppingCarBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvoVelCustomerOrderingBigProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.LayoutHelper
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.ui.ResourceUtil
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Collections

class EvvoVelCustomerOrderingBigProductDetailFragment : EvvoVelCustomerOrderingBaseProductDetailFragment() {
    /**
     * Backing field for the view binding; binding throws if it is read before onCreateView
     * inflates it.
     */
    private var _binding: FragmentEvvoVelCustomerOrderingBigProductDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Created again on each showShoppingCarList call over the shared shoppingCarProductList, so
     * notifyDataSetChanged sees changes made by refreshCartList.
     */
    private var shoppingCarAdapter: ShoppingCarAdapter? = null
    /**
     * Set in onCreateView after bindProductInfo has run; the cart adapter's attribute button and
     * the dismiss callback both depend on it.
     */
    private lateinit var productDetailAttr: ProductAttributePopup
    /**
     * Set by loadAttributeState; it decides whether quantity is read from and shown in attrQtyTv
     * or in the base qtyView, and whether edit or single-line rebinding applies.
     */
    private var hasAttributes = false
    /**
     * Parallel to shoppingCarPositionList: entry i here is the main product of the cart group
     * whose index in groupProducts is entry i of that list.
     */
    private val shoppingCarProductList = ArrayList<Product>()
    private val shoppingCarPositionList = ArrayList<Int>()

    // Position of a cart item being re-edited; -1 if not editing.
    private var editPosition = -1

    override fun findOverlayFrame(): FrameLayout = binding.previousFl
    override fun findRightHintFrame(): FrameLayout = binding.nextFl
    override fun findNameView(): TextView = binding.nameTv
    override fun findPriceView(): TextView = binding.priceTv
    override fun findLeftHintLayout(): LinearLayout = binding.currentPriceLl
    override fun findQtyView(): TextView = binding.qtyTv
    override fun findSpecListView(): StaticListView = binding.specificationSlv
    override fun findImagePager(): ViewPager = binding.imgVp
    override fun findPageIndicator(): TextView = binding.imgIndicatorTv
    override fun findSpecTitleView(): TextView = binding.specificationTv
    override fun findShadowView(): View = binding.endLl
    override fun findTagRecycler(): RecyclerView = binding.tagRv
    override fun findTagsContainer(): LinearLayout = binding.attrLayout

    override fun findContentView(): View = binding.contentLl

    /**
     * With attributes, the quantity lives in the attribute panel's attrQtyTv rather than the main
     * qty view.
     */
    override fun getQtyText(): String =
        if (hasAttributes) binding.attrQtyTv.text.toString() else qtyView.text.toString()

    override fun setQtyDisplay(str: String) {
        if (hasAttributes) binding.attrQtyTv.text = str else qtyView.text = str
    }

    /**
     * When opened for an existing cart line of a product with attributes, that index moves to
     * editPosition and the state is reset to a new line with quantity 1 and no tags, so confirming
     * adds a new line instead of overwriting. Then the cart list is rebuilt, and a new item
     * without attributes starts at zero.
     */
    override fun bindProductInfo() {
        super.bindProductInfo()
        loadAttributeState(product)
        if (position >= 0 && hasAttributes) {
            editPosition = position
            resetToNewItem()
        }
        refreshCartList()
        clearZeroQty()
    }

    override fun confirmQty() {
        // A zero quantity with no bound or edited line has nothing to add or delete, so it is
        // ignored; for example, pressing minus on a new item showing 0.
        if (inputQty.compareTo(java.math.BigDecimal.ZERO) == 0 && position < 0 && editPosition < 0) {
            return
        }

        // Stop-selling check: when the setting is on and the product's newlyState is 3, a toast
        // names the product and nothing is submitted.
        if (AppSettings.stopSellingCheckEnabled && sdkProduct.newlyState == 3) {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }

        // Submission happens only if validateRequiredTags reports that the required tags are
        // satisfied.
        if (validateRequiredTags()) {
            submitQty()
        }
    }

    override fun submitQty() {
        // A zero quantity on a bound or edited line deletes the whole group at cartPosition, or at
        // editPosition when editing. Both
        // positions go back to -1 so later confirms do not aim at the removed index.
        if (inputQty.compareTo(java.math.BigDecimal.ZERO) == 0 && (position >= 0 || editPosition >= 0)) {
            RamStatic.sellingMrg.deleteGroup(if (position >= 0) position else editPosition, true)
            position = -1
            editPosition = -1
        } else {
            super.submitQty()
        }
        // If the attribute panel is open, clicking the mask closes every overlay, then
        // refreshCartItem reloads the cart item and restarts the edit state.
        if (binding.attrContentLl.visibility == View.VISIBLE) {
            binding.maskView.performClick()
            refreshCartItem()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is set from the binding before the restore check, so it is assigned even when
        // the method returns null.
        _binding = FragmentEvvoVelCustomerOrderingBigProductDetailBinding.inflate(inflater, container, false)
        rootView = binding.root

        if (restoredFromBundle) return null

        // initArguments runs before bindProductInfo, which works on product and position.
        initArguments()
        bindProductInfo()
        initRecyclerView()
        setCloseOnSave(false)
        binding.closeIv.setOnClickListener(this)
        binding.qtyTv.setOnClickListener(this)
        // Created after the product is bound; when the popup closes, refreshCartItem reloads the
        // current cart item.
        productDetailAttr = ProductAttributePopup(requireActivity() as BaseActivity, LayoutHelper(binding.root))
        productDetailAttr.setDismissCallback { refreshCartItem() }
        return rootView
    }

    /**
     * Opens the cart-lines panel together with the mask and the close view; the mask and the close
     * view each hide it again.
     */
    private fun showShoppingCarList() {
        shoppingCarAdapter = ShoppingCarAdapter(shoppingCarProductList, binding.recyclerView)
        shoppingCarAdapter!!.setShowFooter(false)
        binding.recyclerView.adapter = shoppingCarAdapter
        binding.cartListLl.visibility = View.VISIBLE
        binding.maskView.visibility = View.VISIBLE
        binding.cartCloseView.visibility = View.VISIBLE
    }

    /**
     * For a product without attributes and exactly one matching cart line, binds the screen to
     * that line: position becomes its group index and inputQty becomes its quantity, so plus and
     * minus change that line directly. With zero or several matches nothing is rebound.
     */
    private fun refreshSingleCartItem() {
        if (!hasAttributes && shoppingCarPositionList.isNotEmpty() && shoppingCarPositionList.size == 1) {
            position = shoppingCarPositionList[0]
            product = shoppingCarProductList[0]
            sdkProduct = product.sdkProduct
            originalProduct = product
            inputQty = originalProduct.qty
            selectedSdkProduct = product.sdkProduct
        }
    }

    /**
     * Hides the mask and the expanded description and restores the shadow colour; the attribute
     * panel and the cart list keep their state.
     */
    private fun hideAttrPanels() {
        binding.maskView.visibility = View.GONE
        binding.htmlExpandLl.visibility = View.GONE
        binding.htmlCloseBtn.visibility = View.GONE
        binding.htmlShadowLayout.setLayoutBackground(ResourceUtil.getColorCompat(R.color.color_80000000))
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false) //从上到下垂直排列RecyclerView
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(activity, 1, 0)) //添加分割线

        // Listeners are bound here once, and again on every refreshAfterProductChange, each time
        // replacing the earlier ones.
        bindListeners()
    }

    /**
     * Collects cart groups whose main product has the same uid, or a non-empty attribute5 equal
     * after StringUtil2.normalize. Example: groups [A uid 7 qty 2, B uid 9, C uid 7 qty 1] with
     * product uid 7 give products [A, C], positions [0, 2], total 3, shown as x3.
     */
    private fun refreshCartList() {
        shoppingCarProductList.clear()
        shoppingCarPositionList.clear()
        var total = BigDecimal.ZERO
        val hasGroup = ListUtil.isNotEmpty(RamStatic.sellingMrg.groupProducts)
        val size = if (hasGroup) RamStatic.sellingMrg.groupProducts.size else 0
        if (hasGroup) {
            for (i in 0 until size) {
                val gp = RamStatic.sellingMrg.groupProducts[i]
                if (gp.mainProduct != null && gp.mainProduct.sdkProduct != null) {
                    if (product.sdkProduct.uid == gp.mainProduct.sdkProduct.uid ||
                        (!TextUtils.isEmpty(product.sdkProduct.attribute5) && !TextUtils.isEmpty(gp.mainProduct.sdkProduct.attribute5) &&
                            TextUtils.equals(StringUtil2.normalize(product.sdkProduct.attribute5), StringUtil2.normalize(gp.mainProduct.sdkProduct.attribute5)))
                    ) {
                        shoppingCarProductList.add(gp.mainProduct)
                        shoppingCarPositionList.add(i)
                        total = total.add(gp.mainProduct.qty)
                    }
                }
            }
        }
        if (shoppingCarPositionList.isNotEmpty()) {
            binding.cartQtyTv.visibility = View.VISIBLE
            binding.cartQtyTv.text = "x" + DecimalUtil.formatDefault(total)
        } else {
            binding.cartQtyTv.visibility = View.GONE
            // No matching lines are left, so an open cart list is closed through the close view's
            // click handler.
            if (binding.cartListLl.visibility == View.VISIBLE) {
                binding.cartCloseView.performClick()
            }
        }
        // Runs after both lists are rebuilt, because it reads their first entries.
        refreshSingleCartItem()

        // HTML 富文本
        val html = resolveDescription()
        // The description block is hidden when resolveDescription returns null or empty text, and
        // its HTML is loaded only when present.
        binding.htmlShadowLayout.visibility = if (TextUtils.isEmpty(html)) View.GONE else View.VISIBLE
        if (TextUtils.isEmpty(html).not()) {
            binding.htmlWebView.setHtmlSource(html!!)
        }
    }

    /**
     * hasAttributes is true when the product has attribute packages, or when scanIn with
     * attribute5 and 5 returns any products. The packages come from the product parameter, while
     * attribute5 is read from the sdkProduct field.
     */
    private fun loadAttributeState(product: Product) {
        val productAttributePackageList: MutableList<SyncProductAttributePackage> =
            product.sdkProduct.getAttributePackages()
        val temp = ArrayList<SdkProduct>()
        val temp2 = ArrayList<SdkProduct>()
        val temp3 = ArrayList<SdkProduct>()
        if (TextUtils.isEmpty(sdkProduct.attribute5).not()) {
            val nonGaogressionProducts: MutableList<SdkProduct> =
                RamStatic.sellingMrg.scanIn(sdkProduct.attribute5, 5)
            if (ListUtil.isNotEmpty(nonGaogressionProducts)) {
                for (p in nonGaogressionProducts) {
                    // Looks up common attributes by productUid; the first row's specProductOrder
                    // is written onto the scanned SdkProduct itself.
                    val pcaList = ProductCommonAttributeStore.getInstance()
                        .queryAttributes("productUid=?", arrayOf<String?>(p.uid.toString() + ""))
                    if (ListUtil.isNotEmpty(pcaList)) {
                        p.specProductOrder = (pcaList[0] as SyncProductCommonAttribute).specProductOrder
                    }
                    if (p.specProductOrder != null) {
                        temp2.add(p)
                    } else {
                        temp3.add(p)
                    }
                }
            }
            // Products with a specProductOrder come first, in ascending order; products without
            // one follow, in ascending id order.
            if (ListUtil.isNotEmpty(temp2)) {
                Collections.sort(temp2, object : Comparator<SdkProduct?> {
                    override fun compare(o1: SdkProduct?, o2: SdkProduct?): Int {
                        return o1!!.specProductOrder.compareTo(o2!!.specProductOrder)
                    }
                })
            }
            if (ListUtil.isNotEmpty(temp3)) {
                Collections.sort(temp3, object : Comparator<SdkProduct?> {
                    override fun compare(o1: SdkProduct?, o2: SdkProduct?): Int {
                        return if (o1!!.id > o2!!.id) 1 else if (o1.id < o2.id) -1 else 0
                    }
                })
            }
            temp.addAll(temp2)
            temp.addAll(temp3)
        }
        hasAttributes = (productAttributePackageList.isNotEmpty() || temp.isNotEmpty())
    }

    /**
     * 刷新商品相关可变视图（绑定 SDK 商品、价格、标签、数量）。
     */
    private fun refreshAfterProductChange() {
        // Calls super.bindProductInfo rather than this class's override, so the attribute reload,
        // edit reset and cart rebuild do not run again; setQtyDisplay runs last so the view shows
        // the current inputQty.
        bindListeners()
        bindTags(product.sdkProduct)
        super.bindProductInfo()
        setupTagList()
        setQtyDisplay(DecimalUtil.formatDefault(inputQty))
    }

    /**
     * While editing, the reload is followed by another reset to a new line with quantity 1, so the
     * attribute panel never shows the line just saved.
     */
    private fun refreshCartItem() {
        cartItem?.let { loadCartItem(it) }
        if (editPosition >= 0) {
            resetToNewItem()
            refreshAfterProductChange()
        }
    }

    /**
     * originalProduct keeps the instance taken from the cart item, while product is replaced by
     * product.deepCopy() and then drives the attribute state and the views.
     */
    private fun loadCartItem(item: CartItem) {
        cartItem = item
        product = cartItem!!.product!!
        sdkProduct = product.sdkProduct
        originalProduct = product
        inputQty = originalProduct.qty
        selectedSdkProduct = product.sdkProduct
        product = product.deepCopy()
        loadAttributeState(product)
        refreshAfterProductChange()
    }

    /**
     * position becomes -1 so the next submit is not aimed at a cart line, and quantity 1 is
     * written to product, originalProduct and inputQty alike.
     */
    private fun resetToNewItem() {
        position = -1
        product.tags = ArrayList()
        product.qty = BigDecimal.ONE
        originalProduct.qty = BigDecimal.ONE
        inputQty = BigDecimal.ONE
    }

    /**
     * Otto subscriber; only events of type 19 are handled. The work is posted to the UI thread
     * before any view is touched, and the adapter is notified only while the cart list is visible.
     */
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        if (refreshEvent.getType() == 19) {
            requireActivity().runOnUiThread {
                refreshCartList()
                refreshSingleCartItem()
                if (binding.cartListLl.visibility == View.VISIBLE) {
                    shoppingCarAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Switches the screen to another cart item, as the previous and next arrows do. position is
     * reset to -1, so the item is treated as new unless refreshSingleCartItem rebinds it to a
     * single cart line; images are rebound last.
     */
    override fun showCartItem(item: CartItem) {
        cartItem = item
        position = -1
        product = cartItem!!.product!!
        sdkProduct = product.sdkProduct
        originalProduct = product
        inputQty = originalProduct.qty
        selectedSdkProduct = product.sdkProduct
        product = product.deepCopy()
        loadAttributeState(product)

        refreshCartList()
        clearZeroQty()
        bindImages()
    }

    private fun bindListeners() {
        // On the main screen, plus and minus submit at once through confirmQty, and ClickGuard
        // drops fast repeated taps.
        binding.addBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            increaseQty()
            confirmQty()
        }
        binding.subtractBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            decreaseQty()
            confirmQty()
        }
        // Opens the attribute panel over the mask; closing goes through maskView, attrLayout or a
        // confirm.
        binding.selectAttrBtn.setOnClickListener {
            binding.maskView.visibility = View.VISIBLE
            binding.attrLayout.visibility = View.VISIBLE
            binding.attrContentLl.visibility = View.VISIBLE
        }
        binding.maskView.setOnClickListener {
            binding.maskView.visibility = View.GONE
            binding.attrLayout.visibility = View.GONE
            binding.htmlExpandLl.visibility = View.GONE
            binding.htmlCloseBtn.visibility = View.GONE
            binding.htmlShadowLayout.setLayoutBackground(ResourceUtil.getColorCompat(R.color.color_80000000))
            binding.attrContentLl.visibility = View.GONE
            binding.cartListLl.visibility = View.GONE
            binding.cartCloseView.visibility = View.GONE
        }
        binding.attrLayout.setOnClickListener {
            binding.maskView.visibility = View.GONE
            binding.attrLayout.visibility = View.GONE
            binding.attrContentLl.visibility = View.GONE
        }
        // An empty listener consumes taps inside the panel so they do not reach attrLayout, whose
        // click closes the panel.
        binding.attrContentLl.setOnClickListener{}
        // Inside the attribute panel, plus and minus only change the pending quantity; nothing is
        // submitted until attrConfirmBtn.
        binding.attrAddBtn.setOnClickListener { increaseQty() }
        binding.attrSubtractBtn.setOnClickListener { decreaseQty() }
        binding.attrQtyTv.setOnClickListener { openQtyKeyboard(binding.attrQtyTv) }
        binding.attrConfirmBtn.setOnClickListener { confirmQty() }
        binding.htmlExpandBtn.setOnClickListener {
            binding.htmlShadowLayout.setLayoutBackground(ResourceUtil.getColorCompat(R.color.color_A8FF6727A8))
            binding.htmlExpandLl.visibility = View.VISIBLE
            binding.htmlCloseBtn.visibility = View.VISIBLE
            binding.maskView.visibility = View.VISIBLE
        }
        binding.htmlCloseBtn.setOnClickListener { hideAttrPanels() }

        // resolveItem is asked for the neighbouring cart item (false for previous, true for next);
        // nothing happens if there is no listener, no item, or the item has no product.
        binding.previousFl.setOnClickListener {
            val previousItem = getComboListener()?.resolveItem(cartItem, false) ?: return@setOnClickListener
            if (previousItem.product != null) {
                hideAttrPanels()
                showCartItem(previousItem)
            }
        }
        binding.nextFl.setOnClickListener {
            val nextItem = getComboListener()?.resolveItem(cartItem, true) ?: return@setOnClickListener
            if (nextItem.product != null) {
                hideAttrPanels()
                showCartItem(nextItem)
            }
        }
        // Tapping the cart quantity badge opens the list of matching cart lines.
        binding.cartQtyTv.setOnClickListener { showShoppingCarList() }
        binding.cartCloseView.setOnClickListener {
            binding.maskView.visibility = View.GONE
            binding.cartListLl.visibility = View.GONE
            binding.cartCloseView.visibility = View.GONE
        }
    }

    /**
     * A new item without attributes starts at zero, so a confirm before any increase is ignored by
     * confirmQty.
     */
    private fun clearZeroQty() {
        if (position < 0 && !hasAttributes) {
            product.qty = BigDecimal.ZERO
            originalProduct.qty = BigDecimal.ZERO
            inputQty = BigDecimal.ZERO
        }
    }

    /**
     * mDataList is shoppingCarProductList, and adapter indexes map to cart groups through
     * shoppingCarPositionList.
     */
    inner class ShoppingCarAdapter(dataList: List<Product>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is Holder) {
                holder.bind(position)
            }
        }

        override fun getViewType(position: Int) = 1

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            val view = layoutInflater.inflate(R.layout.adapter_ordering_big_product_shopping_car, parent, false)
            return Holder(view)
        }

        /**
         * The tag_type values tell the shared click listener which button was pressed: -1 minus, 1
         * plus, 2 attributes.
         */
        inner class Holder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            private val holderView = rootView
            private val type_minus = -1
            private val type_plus = 1
            private val type_attribute = 2

            private val clickListener = View.OnClickListener { view ->
                if (ClickGuard.isFastClick() || SellingManager.delayedRecalcRunning) return@OnClickListener
                if (view.getTag(R.id.tag_position) == null) return@OnClickListener

                val position = view.getTag(R.id.tag_position) as Int

                view.getTag(R.id.tag_position)?.let { tag_position ->
                    val type = view.getTag(R.id.tag_type) as Int
                    // The list may have been rebuilt after this row was bound, so an index past
                    // the end is logged and ignored.
                    if (mDataList.size - 1 < position) {
                        ToastUtil.logWarning("销售列表已经刷新，点击的商品位置数组越界")
                        return@OnClickListener
                    }
                    val realPos = shoppingCarPositionList[position]
                    if (realPos <= -1) {
                        return@OnClickListener
                    }
                    val product = mDataList[position]
                    val sdkProduct = product.sdkProduct
                    var qty: BigDecimal = product.qty
                    // The quantity moves by the product's stock unit step. Example with step 1:
                    // minus on 2.5 gives 1.5, and minus on 0.5 gives 0, which deletes the group.
                    val step = RamStatic.productStockUnit(sdkProduct)
                    when (type) {
                        type_attribute -> productDetailAttr.show(product, realPos)
                        type_minus -> {
                            qty = if (qty.compareTo(step) >= 0) {
                                qty.subtract(step)
                            } else {
                                BigDecimal.ZERO
                            }
                        }
                        type_plus -> {
                            // Plus is refused with a toast when qty plus step would reach or pass
                            // MAX_SALE_QTY.
                            if (qty.add(step).compareTo(DecimalUtil.MAX_SALE_QTY) >= 0) {
                                ManagerApp.getInstance().showResToast(R.string.sale_qty_too_large)
                                return@OnClickListener
                            }
                            if (RamStatic.sellingMrg.hasEnoughStock(sdkProduct, step)) {
                                qty = qty.add(step)
                            } else {
                                // Without enough stock, a case unpack is tried; if it starts, its
                                // callback later writes the quantity through updateQty, otherwise
                                // a stock toast is shown. In both cases no group is changed here.
                                if (!CaseProductUnpacker(
                                        activity as BaseActivity,
                                        object : CaseProductUnpacker.UnpackCallback() {
                                            override fun onUnpackReady(unpackedProduct: Product) = updateQty(unpackedProduct, realPos, step)
                                        })
                                        .tryUnpack(product, step)
                                ) {
                                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                                }
                                return@OnClickListener
                            }
                        }
                    }
                    // A positive quantity is written back to the group at realPos; zero deletes
                    // that group.
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        product.qty = qty
                        RamStatic.sellingMrg.addProductToGroup(product, realPos)
                    } else {
                        RamStatic.sellingMrg.deleteGroup(realPos, false)
                    }
                }
            }

            /**
             * When userOption is present and stockBelowZero is not 0, stock is checked again for
             * checkQty before the product is written at position; otherwise it is written without
             * the check.
             */
            private fun updateQty(product: Product, position: Int, checkQty: BigDecimal) {
                val userOption = RamStatic.userOption
                if (userOption != null && userOption.stockBelowZero != 0) {
                    if (RamStatic.sellingMrg
                            .hasEnoughStock(product.sdkProduct, checkQty)
                    ) {
                        RamStatic.sellingMrg
                            .setProductAt(product, position, true, true)
                    } else {
                        ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                    }
                } else {
                    RamStatic.sellingMrg
                        .setProductAt(product, position, true, true)
                }
            }

            /**
             * Joins, with slashes, the comma-separated parts of the simple name, then each tag,
             * then any remarks. A tag whose value parses to non-zero gets the currency symbol and
             * value appended. Example: name L,Hot, tag Extra valued 2, remarks no ice give
             * L/Hot/Extra, the symbol and 2, then /no ice. The substring drops the trailing slash,
             * and the view is hidden when nothing is collected.
             */
            private fun bindTags(product: Product, attributeView: TextView) {
                val tagList = ArrayList<CharSequence>()
                val name = SellingManager.getProductSimpleName(product.sdkProduct)
                if (name.isNotEmpty()) {
                    for (part in name.split(",")) {
                        tagList.add(part)
                    }
                }
                val productTags: List<SdkProductAttribute?> = product.getTags()
                if (ListUtil.isNotEmpty(productTags)) {
                    for (tag in productTags) {
                        val price = DecimalUtil.parseDecimalOrZero(tag!!.attributeValue)
                        val sb = java.lang.StringBuilder(32)
                        sb.append(tag.attributeName)
                        if (price.compareTo(BigDecimal.ZERO) != 0) {
                            sb.append(" ")
                            sb.append(CurrencyConstants.currencySymbol)
                            sb.append(tag.attributeValue)
                        }
                        tagList.add(sb.toString())
                    }
                }
                if (product.remarks != null && 0 != product.remarks.length) {
                    tagList.add(product.remarks)
                }
                if (tagList.size > 0) {
                    val sb = StringBuilder()
                    for (s in tagList) {
                        sb.append(s)
                        sb.append("/")
                    }
                    attributeView.text = sb.substring(0, sb.length - 1)
                    attributeView.visibility = android.view.View.VISIBLE
                } else {
                    attributeView.visibility = android.view.View.GONE
                }
            }

            /**
             * Each button carries this row's adapter index and its type as view tags, and the
             * shared clickListener reads them back.
             */
            fun bind(position: Int) {
                val product = mDataList[position]
                val binding = AdapterOrderingBigProductShoppingCarBinding.bind(holderView)
                // 名称
                binding.nameTv.text = product.sdkProduct.name
                // 数量
                binding.qtyTv.text = FormatUtil.formatQty(product.qty)
                // 标签
                bindTags(product, binding.tagTv)

                binding.subtractBtn.setTag(R.id.tag_position, position)
                binding.subtractBtn.setTag(R.id.tag_type, type_minus)
                binding.subtractBtn.setOnClickListener(clickListener)

                binding.addBtn.setTag(R.id.tag_position, position)
                binding.addBtn.setTag(R.id.tag_type, type_plus)
                binding.addBtn.setOnClickListener(clickListener)

                binding.attrBtn.setTag(R.id.tag_position, position)
                binding.attrBtn.setTag(R.id.tag_type, type_attribute)
                binding.attrBtn.setOnClickListener(clickListener)
            }
        }
    }

    override fun bindImages() {
        super.bindImages()
    }

    override fun updateTagsVisibility() {
        // The empty state shows only when attributePackages is empty and specifications is null or empty.
        if (attributePackages.isEmpty() && specifications.isNullOrEmpty()) {
            binding.attrEmptyLl.visibility = View.VISIBLE
            binding.attrListLl.visibility = View.GONE
        } else {
            binding.attrEmptyLl.visibility = View.GONE
            binding.attrListLl.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Packs the Serializable cart item under data and its cart position under position as the
         * fragment's arguments.
         */
        fun newInstance(item: CartItem, position: Int) = EvvoVelCustomerOrderingBigProductDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable("data", item)
                putInt("position", position)
            }
        }
    }
}
