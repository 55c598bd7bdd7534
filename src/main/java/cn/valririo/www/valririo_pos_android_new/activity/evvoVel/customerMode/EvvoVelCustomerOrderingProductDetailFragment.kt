/*
 * Shows one product for customer ordering and lets the customer change its quantity, spec and tags
 * before putting it in the order. The product comes in as a fragment argument. onCreateView reads
 * the arguments and onViewCreated builds the image pager, tag list and spec list from them.
 * Quantity buttons, spec clicks and tag choices change the working fields `product`, `sdkProduct`,
 * `qty` and `selectTags`. Confirming checks required tag packages and stock, possibly through case
 * unpacking, and then adds a new item to the cart (position -1) or writes the edited item back to
 * the session group at `position`. Afterwards the fragment navigates back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelCustomerOrderBigImageAdapter
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailTagPackageAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvoVelCustomerOrderingProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.dao.PadOrderRuleItemDao
import app.db.ProductCommonAttributeDao
import app.valririo.ui.CaseUnpackHelper
import app.ui.product.ProductClickHandler
import app.ui2.SpecificationAdapter
import log.Logger2
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections

class EvvoVelCustomerOrderingProductDetailFragment : BaseFragment(), View.OnClickListener {

    private var _binding: FragmentEvvoVelCustomerOrderingProductDetailBinding? = null
    /**
     * Throws if read before onCreateView has set `_binding`.
     */
    private val binding get() = _binding!!

    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private var position: Int = 0
    /**
     * Holds the product object passed in, even after a spec click replaces `product`. When
     * position is -1, `product` is a deep copy, so this object is never edited here.
     */
    private lateinit var originalProduct: Product
    /**
     * Captured once, so choosing the original spec again restores this quantity instead of
     * resetting it to 1.
     */
    private lateinit var originalQty: BigDecimal

    /**
     * Starts as the incoming product's spec and is passed to SpecificationAdapter to mark the
     * highlighted row.
     */
    private var selectedSpec: SdkProduct? = null
    private var specList: ArrayList<SdkProduct>? = null

    private lateinit var allTags: List<SdkProductAttribute>
    private lateinit var selectTags: MutableList<SdkProductAttribute>
    private lateinit var attributePackages: List<SyncProductAttributePackage>

    /**
     * Working quantity shown in qtyTv. It is written into `product.qty` only by commitProduct, so
     * until then `product.qty` keeps the old value that validateStock compares against.
     */
    private var qty: BigDecimal = BigDecimal.ZERO

    private lateinit var productSelectedHandler: ProductClickHandler

    init {
        this.animType = 6
    }

    companion object {
        /**
         * Position -1 means the product is added as a new cart item. Any other value is the index
         * that commitProduct passes to addProductToGroup.
         */
        fun newInstance(product: Product, position: Int): EvvoVelCustomerOrderingProductDetailFragment {
            return EvvoVelCustomerOrderingProductDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("product", product)
                    putInt("position", position)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEvvoVelCustomerOrderingProductDetailBinding.inflate(inflater, container, false)
        rootView = binding.root

        // Returning null means the framework skips onViewCreated, so none of the lateinit fields
        // are set on this path.
        if (restoredFromBundle) return null

        registerBus()

        val activity = this.activity as BaseActivity
        productSelectedHandler = ProductClickHandler(activity)

        product = requireArguments().getSerializable("product") as Product
        sdkProduct = product.sdkProduct
        originalProduct = product
        originalQty = originalProduct.qty
        selectedSpec = product.sdkProduct

        // -1 means a new product is being added instead of editing an existing item
        position = requireArguments().getInt("position")
        // A new item works on a deep copy, so edits here never touch the caller's product or
        // `originalProduct`.
        if (position == -1) {
            product = product.deepCopy()
        }

        binding.closeIv.setOnClickListener(this)
        binding.addIv.setOnClickListener(this)
        binding.subIv.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.qtyTv.setOnClickListener(this)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindProduct()

        // Picture rows for this product's uid with isCover equal to "0" fill the pager. For
        // example, 3 rows show "1/3" at first and "2/3" after a swipe to the second page.
        val selection = "entityKey=? and isCover=?"
        val args = arrayOf(product.sdkProduct.uid.toString(), "0")
        val datas = PadOrderRuleItemDao.instance.queryItems(selection, args)
        val count = datas.size
        if (datas.isNotEmpty()) {
            binding.pageIndicatorTv.visibility = View.VISIBLE
            binding.pageIndicatorTv.setText("1/$count")
        } else {
            // With no rows, one empty item is added so the pager still has a page. `count` was
            // read earlier and stays 0, and the indicator is not made visible.
            datas.add(SyncClientPadOrdeRuleItem())
        }

        binding.bigImageViewPager.adapter = EvvoVelCustomerOrderBigImageAdapter(datas)
        binding.bigImageViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                binding.pageIndicatorTv.text = "${position + 1}/$count"
            }
        })

        // loadAttributes must run before setupTagList, because it sets `attributePackages`,
        // `allTags` and `selectTags`. The check below also reads `attributePackages`.
        loadAttributes(product.sdkProduct)
        setupTagList()
        setupSpecList()

        if (attributePackages.isNotEmpty() || specList?.isNotEmpty() == true) {
            binding.tagLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Also resets `qty` to `product.qty`, which drops any unconfirmed quantity change. The spec
     * click handler therefore sets `qty` again after calling this.
     */
    private fun bindProduct() {
        binding.productNameTv.text = product.sdkProduct.name
        binding.priceTv.text = DeviceUtil.currencySymbol + NumberUtil.formatDefault(product.sdkProduct.sellPrice)
        binding.qtyTv.text = NumberUtil.formatDefault(product.qty)
        qty = product.qty
    }

    /**
     * Builds the spec choices from `sdkProduct.attribute5` through session.scanIn. Specs with a
     * specProductOrder come first, sorted by that order, and specs without one follow, sorted by
     * id. For example, A(order 2), B(order 1), C(no order, id 9) and D(no order, id 4) give B, A,
     * D, C.
     */
    private fun setupSpecList() {
        specList = ArrayList<SdkProduct>()
        val sortedList = ArrayList<SdkProduct>()
        val unSortedList = ArrayList<SdkProduct>()
        if (!TextUtils.isEmpty(sdkProduct.attribute5)) {
            val flag: Boolean
            val productAttributes = RamStatic.session.scanIn(sdkProduct.attribute5, 5)
            flag = ListUtils.hasItems(productAttributes)
            if (flag) {
                // This loop variable hides the `product` field inside the loop.
                for (product in productAttributes) {
                    val result = ProductCommonAttributeDao.getInstance()
                        .queryAttributes("productUid=?", arrayOf(product.uid.toString() + ""))
                    // Only the first matching common-attribute row supplies the order value.
                    if (ListUtils.hasItems(result)) {
                        product.specProductOrder =
                            (result[0] as SyncProductCommonAttribute).specProductOrder
                    }
                    if (product.specProductOrder != null) {
                        sortedList.add(product)
                        continue
                    }
                    unSortedList.add(product)
                }
            }
            if (ListUtils.hasItems(sortedList)) {
                Collections.sort(sortedList, Comparator { o1, o2 ->
                    o1.specProductOrder.compareTo(o2.specProductOrder)
                })
            }
            if (ListUtils.hasItems(unSortedList)) {
                Collections.sort(unSortedList, Comparator { o1, o2 ->
                    if (o1.id > o2.id) {
                        1
                    } else if (o1.id < o2.id) {
                        -1
                    } else {
                        0
                    }
                })
            }
            specList!!.addAll(sortedList)
            specList!!.addAll(unSortedList)
            if (specList != null && specList!!.isNotEmpty()) {
                binding.specListView.adapter =
                    SpecificationAdapter(activity!!, specList!!, selectedSpec)
                // A spec click rebuilds `product` from the chosen spec, keeping the current
                // product.qty. It then reloads attributes, which rebuilds `selectTags` from the
                // new product's tags or its suggested attributes, and recreates the tag adapter.
                binding.specListView.setOnItemClickListener { parent, view, position, id ->
                    selectedSpec = specList!![position]
                    (binding.specListView.adapter as SpecificationAdapter)
                        .setSelectedSpecification(selectedSpec)
                    product = Product(selectedSpec, product.qty)
                    sdkProduct = selectedSpec!!
                    bindProduct()
                    selectTags.clear()
                    // Returning to the original spec restores its original quantity, and any other
                    // spec starts at 1. This runs after bindProduct, so it overrides the `qty`
                    // that bindProduct set.
                    if (selectedSpec!! == originalProduct.sdkProduct) {
                        qty = originalQty
                        binding.qtyTv.text = AmountUtils.formatDefault(originalQty)
                    } else {
                        qty = BigDecimal.ONE
                        binding.qtyTv.text = "1"
                    }
                    loadAttributes(sdkProduct)
                    setupTagList()
                }
            } else {
                binding.specTitleTv.visibility = View.GONE
                binding.specListView.visibility = View.GONE
            }
        } else {
            binding.specTitleTv.visibility = View.GONE
            binding.specListView.visibility = View.GONE
        }
    }

    /**
     * The adapter is given the current `selectTags` list. validateTags and commitProduct read that
     * list, so the adapter is rebuilt each time loadAttributes replaces it.
     */
    private fun setupTagList() {
        binding.tagRecyclerView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.tagRecyclerView.adapter = ProductDetailTagPackageAdapter(
            activity!!,
            attributePackages,
            allTags,
            selectTags
        )
    }

    /**
     * Fills the working tag list from deep copies of the product's tags, so tag edits reach
     * `product` only at commit.
     */
    private fun loadAttributes(sdkProduct: SdkProduct) {
        attributePackages = sdkProduct.attributePackages
        allTags = sdkProduct.attributes
        selectTags = ArrayList()
        // Ensures `tags` is non-null, because the loop below and commitProduct's clear() both use
        // it directly.
        if (product.tags == null) {
            product.tags = java.util.ArrayList<SdkProductAttribute>()
        }

        Logger2.debug("QQQQQQPP attributePackages = ${attributePackages.size}")
        Logger2.debug("QQQQQQPP allTags = ${allTags.size}")
        Logger2.debug("QQQQQQPP tag = ${product.tags.size}")

        Logger2.debug("QQQQQQPP mDist = ${product.manualDiscount}")

        for (tag in product.tags) {
            selectTags.add(tag.deepCopy())
        }

        // Suggested attributes (first mapping has suggest == 1) are added only when the product
        // carries no tags yet.
        if (!ListUtils.isNotEmpty(selectTags)) {
            for (attribute in allTags) {
                val attributeMappings = attribute.sdkProductAttributeMappings
                if (ListUtils.hasItems(attributeMappings) && attributeMappings[0].suggest == 1) {
                    selectTags.add(attribute)
                }
            }
        }
    }

    /**
     * Reads the displayed text rather than `qty`, so a value typed on the keyboard is the base.
     * The quantity can change here only when enableTaxInclusive is on; otherwise a message is
     * shown.
     */
    private fun increaseQty() {
        if (AppSettings.enableTaxInclusive) {
            qty = AmountUtils.parseDecimalOrZero(binding.qtyTv.text.toString()).add(BigDecimal.ONE)
            binding.qtyTv.text = AmountUtils.formatDefault(qty)
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    private fun decreaseQty() {
        if (AppSettings.enableTaxInclusive) {
            val q = AmountUtils.parseDecimalOrZero(binding.qtyTv.text.toString())
            // Any value of 1 or less drops to zero, so 0.5 becomes 0 and 3 becomes 2. A zero
            // quantity makes confirmSelection return without doing anything.
            qty = if (q.compareTo(BigDecimal.ONE) <= 0) {
                BigDecimal.ZERO
            } else {
                q.subtract(BigDecimal.ONE)
            }
            binding.qtyTv.text = AmountUtils.formatDefault(qty)
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    /**
     * Checks run in this order: zero quantity, stopped-selling state (only when enableKeyboard is
     * on and newlyState is 3), required tags, then stock. Only validateStock can lead to a commit.
     */
    private fun confirmSelection() {
        if (qty.compareTo(BigDecimal.ZERO) == 0) return

        if (AppSettings.enableKeyboard) {
            if (sdkProduct.newlyState == 3) {
                showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                return
            }
        }

        if (!validateTags()) return
        validateStock()
    }

    /**
     * Each package with packageType above 2 needs at least one selected tag whose packageUid
     * matches. For example, a type-3 package with uid 7 and no selected tag carrying packageUid 7
     * shows its name in a message and stops the confirmation.
     */
    private fun validateTags(): Boolean {
        for (spap in attributePackages) {
            if (spap.packageType > 2) {
                var checked = false
                for (tag in selectTags) {
                    if (spap.uid == tag.packageUid) {
                        checked = true
                    }
                }
                if (!checked) {
                    showToast(getString(R.string.tag_must_be_selected_str, spap.packageName))
                    return false
                }
            }
        }
        return true
    }

    /**
     * When editing, only the increase over the stored quantity is checked. With product.qty 2 and
     * qty 5, 3 units are checked. With qty 1 the delta is -1, so the stock result cannot block the
     * commit.
     */
    private fun validateStock() {
        if (position > -1) {
            val checkqty = qty.subtract(product.qty)
            val stockResult = RamStatic.session.checkProductStock(sdkProduct, checkqty)
            if (checkqty.compareTo(BigDecimal.ZERO) > 0 && !stockResult.isResult) {
                // On a stock shortage, a copy carrying the new quantity is offered to
                // CaseUnpackHelper. If tryUnpack returns false, a message appears, naming the case
                // products when there are any. Either way the method returns here, and any later
                // commit comes only through onUnpackReady.
                val detail = product.deepCopy()
                detail.qty = qty
                val helper = CaseUnpackHelper(
                    activity as BaseActivity?,
                    object : CaseUnpackHelper.UnpackListener() {
                        override fun onUnpackReady(productItem: Product) {
                            // isActive keeps a late unpack callback from committing once the
                            // fragment is no longer active.
                            if (isActive) commitIfStocked(productItem, checkqty)
                        }
                    }
                )
                if (!helper.tryUnpack(detail, checkqty)) {
                    if (stockResult.caseProducts.size > 0) {
                        showToast(getString(R.string.product_stock_not_enough, stockResult.caseProductNames))
                    } else {
                        showToastRes(R.string.stock_not_enough)
                    }
                }
                return
            }
        } else {
            // A new item has no earlier quantity, so the full `qty` is checked.
            val stockResult = RamStatic.session.checkProductStock(sdkProduct, qty)
            if (!stockResult.isResult) {
                val detail = product.deepCopy()
                detail.qty = qty
                val helper = CaseUnpackHelper(
                    activity as BaseActivity?,
                    object : CaseUnpackHelper.UnpackListener() {
                        override fun onUnpackReady(productItem: Product) {
                            if (isActive) commitIfStocked(productItem, qty)
                        }
                    }
                )
                if (!helper.tryUnpack(detail, qty)) {
                    if (stockResult.caseProducts.size > 0) {
                        showToast(getString(R.string.product_stock_not_enough, stockResult.caseProductNames))
                    } else {
                        showToastRes(R.string.stock_not_enough)
                    }
                }
                return
            }
        }
        commitProduct()
    }

    /**
     * Writes the working quantity and deep copies of the selected tags into `product`. It sets
     * disableMergeAndSplit to 1 when the spec ignores merge or split and 0 otherwise. It then adds
     * the item to the cart or replaces it at `position`, and navigates back.
     */
    private fun commitProduct() {
        product.qty = qty
        product.tags.clear()
        for (attr in selectTags) {
            product.tags.add(attr.deepCopy())
        }
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
        if (position == -1) {
            // The weight-in-detail flag is set only on items added as new.
            product.setGetWeightInDetail(true)
            productSelectedHandler.addProductToCart(product, false)
        } else {
            RamStatic.session.addProductToGroup(product, position)
        }
        activity?.onBackPressed()
    }

    override fun onClick(v: View?) {
        // Taps that come too fast after the previous one are dropped before any action.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.close_iv -> activity?.onBackPressed()
            R.id.add_iv -> increaseQty()
            R.id.sub_iv -> decreaseQty()
            R.id.ok_btn -> confirmSelection()
            R.id.qty_tv -> {
                // The keyboard edits qtyTv directly. When it is dismissed, the text is parsed into
                // `qty` and confirmSelection runs, so closing the keyboard also confirms. A zero
                // value makes that confirmation do nothing.
                val popupNumberKeyboard = PopupNumberKeyboard(binding.qtyTv, PopupNumberKeyboard.whiteStyle)
                popupNumberKeyboard.show()
                popupNumberKeyboard.setDismissListener {
                    qty = AmountUtils.parseDecimalOrZero(binding.qtyTv.text.toString())
                    confirmSelection()
                }
            }
        }
    }

    /**
     * Runs after case unpacking. When a user option exists with stockBelowZero not 0, stock is
     * checked again for the unpacked item's spec and quantity before committing. Otherwise,
     * including when there is no user option, it commits straight away. The commit always uses
     * this fragment's `product` and `qty`, not the passed item.
     */
    private fun commitIfStocked(product: Product, checkProductQty: BigDecimal) {
        val userOption = RamStatic.userOption
        if (userOption != null && userOption.stockBelowZero != 0) {
            if (RamStatic.session.hasEnoughStock(product.sdkProduct, checkProductQty)) {
                commitProduct()
            } else {
                showToastRes(R.string.stock_not_enough)
            }
        } else {
            commitProduct()
        }
    }
}
