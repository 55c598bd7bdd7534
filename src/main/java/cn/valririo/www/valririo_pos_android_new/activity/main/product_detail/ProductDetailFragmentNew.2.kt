package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import app.config.RamStatic
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import app.product.QtyInputPopup
import log.Logger
import sell.category.grid.ProductSelectHandler
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private var isCompactLayout: Boolean = false

    /**
     * This is public and mutable, so code outside this class can read or replace cached views by
     * key.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    private var cacheKey: String = "productDetailNewDefault"
    private var position: Int = 0
    private var listIndex: Int = 0
    private var currentIndex: Int = 0
    private var authPassed: Boolean = false
    private var groupName: String? = null
    private var groupPosition: Int = 0
    private var confirmPending: Boolean = false
    private var lowestDiscount: Int? = null
    private var lowestPrice: BigDecimal? = null
    private var selectedUid: Long = 0
    private var searchEditText: EditText? = null
    private var inputEditText: AppCompatEditText? = null

    private var product: Product? = null

    private var originalQty: BigDecimal? = null
    private var sdkProduct: SdkProduct? = null
    private var guiderList: MutableList<SdkGuider>? = null
    private var baseSdkProduct: SdkProduct? = null
    private var sdkProducts: ArrayList<SdkProduct>? = null

    private var isCombo: Boolean = false

    private var originalProduct: Product? = null

    private var authorized: Boolean = false
    private var authPassed2: Boolean = false

    private var batchIndex: Int = 0

    private var genGuiders: List<SdkGuider>? = null

    private val displayMode = 3

    private var hasPackageOption: Boolean = true
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null

    private val maxLen: Int = 8

    private val defaultDigits: Int = 6
    private var dialogHelper: ProductSelectHandler? = null
    private var allowEdit: Boolean = false

    /**
     * -1 lies outside every valid list index, so no position starts out selected.
     */
    private var selectedPetIndex: Int = -1
    private var guiderHelper: QtyInputPopup? = null
    private var category: String? = null
    private var isReminderEnabled: Boolean = false
    private var reminder: SyncProductReminder? = null
    private var cachedTag: String? = null
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var reminderCycles: ArrayList<SyncProductReminderCycle>? = null
    private var binding: FragmentProductDetailBinding? = null
    private var productBatches: List<SdkProductBatch>? = null
    private var attributePackages: List<SyncProductAttributePackage>? = null
    private var productPackages: List<SyncProductPackage>? = null
    private var productAttributes: List<SdkProductAttribute>? = null

    private var selectTags: MutableList<SdkProductAttribute>? = null

    private var packageOptions: List<SdkProductPackageOption>? = null

    private var packageOption: SdkProductPackageOption? = null

    private var packageAdapter: ProductDetailPackageAdapter? = null

    private var calcMode: Int = 0

    private var giftProduct: Product? = null

    private var allowZeroQty: Boolean = false

    private var allowNegativeInput: Boolean = false

    private var flagO: Boolean = false

    private var inputQty: BigDecimal = BigDecimal.ZERO

    private var giftQty: BigDecimal = BigDecimal.ZERO

    private var giftMode: Int = 0

    private var changePriceRemarks: String? = null

    private var packagePrice: BigDecimal? = null

    private var baseAmount: BigDecimal? = null

    private var auxiliaryQty: BigDecimal = BigDecimal.ZERO
    private var remark: String? = null

    private var manualDiscount: BigDecimal? = null
    private var initialQuantity = BigDecimal.ZERO
    private var initialPrice: BigDecimal = BigDecimal.ZERO
    private var originalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * ONE is the multiplicative identity, so until a real value is set, multiplying by it leaves a
     * quantity unchanged.
     */
    private var baseQty: BigDecimal = BigDecimal.ONE

    private var discount: BigDecimal = BigDecimal.ZERO

    private var amount: BigDecimal = DecimalUtil.zero

    private var hasDiscount: Boolean = false
    private var allowDiscount: Boolean = false
    private var commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual> = hashMapOf()

    private var minuteAmount: BigDecimal = BigDecimal.ONE

    private var beyondAmount: BigDecimal = BigDecimal.ONE

    private var ratio: BigDecimal = BigDecimal.ONE

    private var amountOnly: Boolean = true

    /**
     * Declared with val, so the list is never reassigned. Its contents can only change in place.
     */
    private val customerPets = arrayListOf<CustomerPets>()

    // Cashier permission checks
    init {
        // This is read once, when the fragment is constructed, so later permission changes do not
        // reach an existing instance. allowDiscount is true only when the cashier lacks this
        // permission.
        allowDiscount = !RamStatic.hasCashierAuth(1473430314500210927L)
        // Kotlin's `or` on Booleans does not short-circuit, so both permissions are always
        // queried, and holding either one sets authorized.
        authorized = RamStatic.hasCashierAuth(1356752322002306705L) or RamStatic.hasCashierAuth(1356752328991462543L)
        // flagO is only looked up in this industry mode and otherwise keeps its false default.
        if (IndustryUtils.isYModeSix()) {
            flagO = RamStatic.hasCashierAuth(1708658137864599448L)
        }
    }

    companion object {
        /**
         * Values go into the arguments Bundle rather than fields so they survive the framework
         * recreating the fragment. Code reading them back must use the same "product" and
         * "position" keys.
         */
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val productDetailFragment = ProductDetailFragmentNew()
            val mBundle = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            // putSerializable only accepts this because Product implements Serializable.
            mBundle.putSerializable("product", product)
            mBundle.putInt("position", position)
            productDetailFragment.arguments = mBundle
            // This only logs the global package list at creation time and has no effect on the
            // fragment.
            Logger.i("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)
            return productDetailFragment
        }
    }
}
