package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.checkout.SellingManager
import app.config.AppSettings
import app.config.RamStatic
import app.db.PetTypeManager
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductPackageOption
import log.Logger
import moveItemQty.ResourceUtil
import pos.ui.SpecificationAdapter
import java.math.BigDecimal

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private lateinit var product: Product
    private lateinit var originalProduct: Product

    private lateinit var sdkProduct: SdkProduct
    private var sdkProducts: ArrayList<SdkProduct>? = null

    private var baseSdkProduct: SdkProduct? = null
    private var productPackages: MutableList<SyncProductPackage>? = null

    private var packageOptions: MutableList<SdkProductPackageOption>? = null
    private var packageOption: SdkProductPackageOption? = null

    private var giftMode = 0 // 0=数量, 2=折扣, 3=赠送数量, 4=现价
    private var confirmPending = false

    private lateinit var originalQty: BigDecimal
    private var giftQty: BigDecimal? = null
    private var inputQty: BigDecimal? = null

    private var inputPending = false
    private var reminder: SyncProductReminder? = null

    private lateinit var selectTags: MutableList<SdkProductAttribute>
    private lateinit var allTags: List<SdkProductAttribute>
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null

    private var allowZeroQty: Boolean = false
    private var cacheKey: String? = null
    private var amountOnly: Boolean = false
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var searchEditText: EditText? = null
    private var listIndex: Int = 0
    private var inputFocused: Boolean = false

    private lateinit var qty_tv: AppCompatEditText
    private lateinit var binding: FragmentProductDetailBinding

    private fun readInputs() {
        val rawQty = qty_tv.text.toString()
        // Routed through convertByMinutes so time-based products store minutes.
        convertByMinutes(DecimalUtil.str2Decimal(rawQty))

        giftQty = DecimalUtil.str2Decimal(binding.O.text.toString())
    }

    private fun loadPackages(product: SdkProduct) {
        // Packages are loaded only when allowZeroQty is set. Only packages whose modeWay is null
        // or "2" are kept.
        if (allowZeroQty) {
            val bases = product.packages.filter { it.modeWay == null || it.modeWay == "2" }
            this.productPackages = bases.toMutableList()

            // Throws if the product has no package option list. Duplicates are dropped with
            // distinct().
            val options = product.packageOptions!!
            this.packageOptions = options.distinct().toMutableList()
            // Taken from the fragment's Product, not from the parameter.
            this.packageOption = this.product.packageOption
        }
    }

    private fun formatPet(pet: CustomerPets): String {
        val appendSep: String = "  "
        val name = pet.petName

        // Produces name, type and birth date separated by two spaces. An unknown pet type shows
        // the "other" string.
        val sb = StringBuilder(32).apply {
            append(name).append(appendSep)

            val petType = PetTypeManager.getInstance().findPetType(pet.petType)
            if (petType != null) {
                append(petType.showTypeName)
                append(appendSep)
            } else {
                append(ResourceUtil.getString(R.string.other))
                append(appendSep)
            }

            val birth = pet.petBirthDay
            val fmt = DateUtil2.formatDate(birth)
            append(fmt)
        }

        return sb.toString()
    }

    // RecyclerView init
    private fun setupTagList() {
        binding.X0.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Throws if the fragment is not attached to an activity.
        val ctx = activity!!

        val currentAdapter = ProductDetailTagPackageAdapter(
            ctx,
            attributePackages,
            allTags,
            selectTags,
            ProductDetailCallback(this)
        )
        tagPackageAdapter = currentAdapter

        currentAdapter.apply {
            setCallBack(object : ProductDetailTagPackageAdapter.QtyClickListener {
                override fun onQtyClick(
                    attribute: SdkProductAttribute,
                    attributePackage: SyncProductAttributePackage,
                    qtyView: TextView
                ) {
                    updateAttributeView(this@ProductDetailFragmentNew, attribute, attributePackage, qtyView)
                }
            })
        }

        binding.X0.adapter = tagPackageAdapter
    }

    private fun loadAttributes(product: SdkProduct) {
        attributePackages = product.attributePackages
        allTags = product.attributes
        selectTags = ArrayList()

        // Shadows the SdkProduct parameter. Below, product is the fragment's Product.
        val product = this@ProductDetailFragmentNew.product
        // Guarantees a list so the size log and forEach below cannot hit null.
        if (product.tags == null) {
            product.tags = ArrayList()
        }

        Logger.i("QQQQQQPP attributePackages = " + attributePackages.size)
        Logger.i("QQQQQQPP allTags = " + allTags.size)
        Logger.i("QQQQQQPP tag = " + product.tags.size)
        Logger.i("QQQQQQPP mDist = " + product.manualDiscount)

        product.tags.forEach { attr ->
            selectTags.add(attr.deepCopy())
        }

        // With no stored tags, tags are rebuilt from the product itself.
        if (ListUtil.isEmpty(selectTags)) {
            selectTags = FormatUtil.buildTagsFromProduct(product)
        }

        if (AppSettings.isAttributeFilterEnabled) {
            // When filtering is enabled and nothing is selected yet, every attribute whose package
            // has packageType 1 or 3 is preselected.
            if (ListUtil.isEmpty(selectTags)) {
                val packages = attributePackages
                val filtered = packages.filter {
                    it.packageType == 1 ||
                            it.packageType == 3
                }
                val packageUidSet = filtered.map { it.uid }.toSet()

                val allTags = this.allTags
                val filteredAttributes = allTags.filter { attr ->
                    packageUidSet.contains(attr.packageUid)
                }

                filteredAttributes.forEach { attr ->
                    selectTags.add(attr.deepCopy())
                }
            }
        }
    }

    // 根据 listIndex 切换当前输入框
    private fun updateInputFocus() {
        // Computed before the branches below reset listIndex, so it reflects the requested field.
        confirmPending = listIndex != 0

        if (listIndex == 0) {     // 编辑主数量
            // The main quantity field is disabled only when sale quantity can't be updated,
            // updateQtyMode is 7 and allowZeroQty is set. Otherwise it takes focus.
            if (!sdkProduct.isAllowUpdateSaleQuantity &&
                AppSettings.updateQtyMode == 7 &&
                allowZeroQty
            ) {
                qty_tv.isEnabled = false
            } else {
                focusInput(qty_tv)
            }
        } else if (listIndex == 3) {
            // The gift quantity field opens only if gift-quantity mode is already active.
            // Otherwise editing falls back to the main quantity with mode 0.
            if (giftMode == 3) {
                focusInput(binding.O)
            } else {
                giftMode = 0
                focusInput(qty_tv)
            }
            // Each secondary field resets listIndex, so the next call edits the main quantity
            // again.
            listIndex = 0
        } else if (listIndex == 1) {
            giftMode = 4
            focusInput(binding.t)
            listIndex = 0
        } else if (listIndex == 2) {     // 编辑折扣
            giftMode = 2
            focusInput(binding.E)
            listIndex = 0
        }
    }

    /**
     *  计算按时间售卖属性的时间间隔
     *
     * @param input       选重数量,小时或天
     * @see cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
     */
    private fun convertByMinutes(input: BigDecimal) {
        // Without a time-based sale attribute the typed quantity is used as is. Otherwise the
        // result is in minutes.
        val timeAttr = timeAttribute
        if (timeAttr == null) {
            inputQty = input
            return
        }

        // A missing minutesForSalePrice becomes 0, and 0 % 1440 == 0, so it takes the day branch.
        val totalMinutes = timeAttr.minutesForSalePrice ?: 0

        // The unit follows the attribute's interval. 1440 or 2880 counts input as days (2 → 2880).
        // 120 is not a multiple of 1440 but is of 60, so input counts as hours (2 → 120). 90
        // leaves input unchanged.
        if (totalMinutes % (24 * 60) == 0) {
            inputQty = input.multiply(BigDecimal((24 * 60)))
        } else if (totalMinutes % 60 == 0) {
            inputQty = input.multiply(BigDecimal((60)))
        } else {
            inputQty = input
        }
    }

    // 切换焦点前先提交当前输入，然后全选新的输入框
    private fun focusInput(inputEt: EditText) {
        // The pending value is committed through the handler for the current giftMode before
        // giftMode or focus changes. Mode 0 goes to the quantity commit, every other mode to the
        // edit commit.
        if (inputPending) {
            if (giftMode == 0) {
                commitQtyInput()
            } else {
                commitEditInput()
            }
        }
        searchEditText?.clearFocus()
        inputEt.requestFocus()
        inputEt.selectAll()
        // The newly focused field is remembered so the next switch clears its focus.
        searchEditText = inputEt
        inputFocused = true
    }

    private fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Read before product is replaced so the value carries over to the newly selected
        // specification.
        val qty = readAuxiliaryQty()

        val list = sdkProducts; list!!
        baseSdkProduct = list[position]

        val adapter = (binding.L0.adapter as SpecificationAdapter)
        adapter.setSelectedSpecification(baseSdkProduct)

        // The quantity of the previous product is kept in the rebuilt one.
        product = Product(baseSdkProduct, product.qty)
        sdkProduct = baseSdkProduct!!

        setAuxiliaryQty(product, qty)

        // 允许非整数售卖（秤称重）
        allowZeroQty = sdkProduct.isWeighting

        this@ProductDetailFragmentNew.binding.a0.setText(SellingManager.getDisplayName(sdkProduct, false))

        // 选择了另外一个规格
        selectTags.clear()
        giftQty = BigDecimal.ZERO
        this@ProductDetailFragmentNew.binding.O.setText("0")
        initViews()
        // Only a return to the original specification restores the original quantity. Any other
        // starts at 0 when allowZeroQty is set, else 1.
        if (baseSdkProduct!! == originalProduct.sdkProduct) {
            qty_tv.setText(DecimalUtil.formatDecimal(originalQty))
        } else {
            this@ProductDetailFragmentNew.qty_tv.setText(if (allowZeroQty) "0" else "1")
        }
        qty_tv.performClick()
        refreshUnitDisplay()
        updateGiftState()
        // Tags are loaded before the list is built because the adapter receives attributePackages,
        // allTags and selectTags directly.
        loadAttributes(sdkProduct) // 加载属性标签
        setupTagList()
        bindClickListeners()
        recalcPriceFromRate()
    }

    companion object Factory {
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {  // bundle 对象存取数据 ，然后传递给 fragment：
            val fragment = ProductDetailFragmentNew()
            val args = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            // Read back under the keys "product" and "position".
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.setArguments(args)
            Logger.i("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)
            return fragment
        }

        /**
         * Orders ascending by id: larger id returns 1, smaller -1, equal 0.
         */
        private fun compareById(sdkProduct1: SdkProduct, sdkProduct2: SdkProduct): Int {
            if (sdkProduct1.id > sdkProduct2.id) {
                return 1
            }
            return if (sdkProduct1.id < sdkProduct2.id) {
                -1
            } else 0
        }
    }
}
