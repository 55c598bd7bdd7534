/*
 * Edits one line of a POS sale: quantity or weight, price, discount percentage, tags, package
 * option, gift quantity, guiders with commissions, batches and next-visit reminders. newInstance
 * or getInstance puts a serialized Product and its cart position into the arguments. onCreateView
 * copies them into fields, deep-copying a new item (position -1) first, and onViewCreated calls
 * renderDetails, which fills the views and wires the text watchers. Keypad buttons and hardware
 * keys write into whichever EditText focusInput last chose; the watchers pass each change to one
 * of the recalc methods, and isCombo keeps those methods from re-triggering the watchers they
 * write to. The OK button runs addProduct's checks, which end in confirmQty: it writes everything
 * back to the product and then either updates the cart or returns a result, depending on
 * batchIndex.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.annotation.SuppressLint
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.SdkProductAttribute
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
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.vo.SdkGuider
import app.ui2.GuiderAdapter
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as QtyInputPopup
import log.Logger2 as Logger
import app.ui.product.ProductClickHandler as ProductSelectHandler
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import android.content.Intent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ComboProductEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.util.ProductLogUtil
import cn.valririo.www.vo.SdkCashier
import config.AppSettings
import app.db.ProductCommonAttributeStore
import app.db.ProductTagGroupDao as ProductLimitManager
import app.ui.product.ProductClickHandler as ProductSelectedHandler
import app.adapter.PopupNavigator as GuiderHelper
import app.product.ProductSaleChain as ProductHolder
import log.Logger2 as SdkLoggerHolder
import app.settings.OperateLogger as ReduceReminder
import app.ui.ResourceUtil
import app.selling.SellingManager
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.SdkNextConsumptionReminder
import cn.valririo.www.util.DateUtil as DateUtil2
import java.util.Calendar
import settings.AppSettings as AppPreferences
import cn.valririo.www.util.ClickGuard
import app.productselect.PluSelectController.SimpleWarningCallback as WarningCallback
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import android.view.ViewGroup
import app.weborder.CustomerApi
import app.combo.adapter.checkFlavorStock
import pos.ui.SpecificationAdapter
import java.util.Collections
import android.widget.AdapterView
import android.widget.TextView
import app.db.PetTypeManager
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.getSuggestTags
import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import cn.valririo.www.util.AmountUtils as NumUtil
import app.config.DeviceUtil as CurrencyConstants
import app.ui2.loadCoverImage
import java.math.RoundingMode
import androidx.constraintlayout.widget.ConstraintSet
import app.db.ProductDao
import app.settings.OperateLogger as OperationRecorder
import cn.valririo.www.otto.PresentationWeightEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.otto.data.CDProduct
import cn.valririo.www.otto.data.WeightData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.ScaleBarcodeUtil as ScaleUtil
import android.view.KeyEvent
import cn.valririo.www.app.ManagerApp
import app.db.ProductOptionDao as ProductOptionTable
import app.product.CaseProductUnpacker
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogWithTitleFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import sell.category.grid.DetailHelper
import app.db.CashierGiftProductTable
import android.view.LayoutInflater
import butterknife.ButterKnife
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.SettingEvent
import com.squareup.otto.Subscribe
import settings.AppSettings as AppSettings2

/**
 * The fragment is also its own click listener: every view wired in bindClickListeners ends up in
 * onClick.
 */
class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    /**
     * Applies a typed quantity to one tag. Here listIndex is the upper bound, and a negative value
     * means no bound. The text is parsed and truncated to an Int, and negatives become 0. With
     * listIndex 3, "2.7" sets 2, while "5" only shows the max-quantity toast and returns false.
     */
    class QtyInputHandler(
        private val listIndex: Int,
        private val pdfn: ProductDetailFragmentNew,
        private val attribute: SdkProductAttribute
    ) : Function1<String, Boolean> {
        @SuppressLint("NotifyDataSetChanged")
        override fun invoke(qty: String): Boolean {
            // parseDecimalOrZero turns blank or unparsable text into 0, which then takes the
            // removal path below.
            var lastQty = DecimalUtil.parseDecimalOrZero(qty).toInt()
            lastQty = lastQty.coerceAtLeast(0)
            var handled = false

            if (listIndex >= 0 && lastQty > listIndex) {
                pdfn.showToast(pdfn.getString(R.string.tag_qty_max_for_select, listIndex))
            } else {
                // A quantity of zero removes the tag from the selection instead of keeping it with
                // quantity 0.
                if (lastQty == 0) {
                    attribute.selectedQty = 0
                    // Removes every selected entry that has the same uid, not only the passed
                    // object.
                    pdfn.selectTags.removeAll(UidMatchPredicate(attribute))
                    handled = true
                } else {
                    // The selected list may hold a copy of this tag rather than this object, so
                    // entries are matched by uid and each match is updated. The attribute is added
                    // only when nothing matched.
                    attribute.selectedQty = lastQty
                    for (a in pdfn.selectTags) {
                        if (a.uid == attribute.uid) {
                            a.selectedQty = lastQty
                            handled = true
                        }
                    }
                    if (!handled) {
                        pdfn.selectTags.add(attribute)
                    }
                    // Any non-zero quantity counts as handled, whether an entry was updated or
                    // added.
                    handled = true
                }
                // The list and the totals are refreshed only for accepted input; a rejected value
                // leaves both unchanged.
                pdfn.tagPackageAdapter?.notifyDataSetChanged()
                pdfn.recalcRateFromPrice()
            }
            return handled
        }

        /**
         * Predicate for removeAll: true for every entry that shares the captured attribute's uid.
         */
        class UidMatchPredicate(private val attribute: SdkProductAttribute) : Function1<SdkProductAttribute, Boolean> {
            override fun invoke(it: SdkProductAttribute): Boolean {
                return it.uid == attribute.uid
            }
        }
    }

    /**
     * Callback passed to checkFlavorStock. When stock turns out to be short it shows a toast with
     * the tag's name; otherwise it reloads the tags from pdfn.sdkProduct.
     */
    class StockCheckCallback(
        private val activity: BaseActivity,
        private val attribute: SdkProductAttribute,
        private val pdfn: ProductDetailFragmentNew
    ) : (Boolean) -> Unit {

        override fun invoke(ok: Boolean) {
            if (!ok) {
                activity.showToast(
                    activity.getString(R.string.product_stock_not_enough,
                        attribute.getAttributeName(true))
                )
            } else {
                // loadAttributes rebuilds selectTags from the product's saved tags, so tag choices
                // that were not yet confirmed are replaced.
                pdfn.loadAttributes(pdfn.sdkProduct)
            }
        }
    }
    /**
     * Chooses between the normal and the _v2 dimension sets in every width and height helper. It
     * is toggled by the zoom button and saved in onDestroyView.
     */
    private var isCompactLayout = false

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    // 秤赋码数据
    private var cacheKey: String = "productDetailNewDefault"
    /**
     * 下单时在购物车里面的位置
     */
    private var position: Int = 0
    /**
     * Set by setTargetType. updateInputFocus uses it to pick the first focused field: 0 quantity,
     * 1 binding.t, 2 binding.E, 3 gift or quantity. It is reset to 0 once used.
     */
    private var listIndex: Int = 0
    /**
     * Also accessed through the delegated counterType. It records which field the keypad edits,
     * and each text watcher in renderDetails recalculates only when the value matches its own
     * field (1, 2, 4, or 6 and 7).
     */
    private var currentIndex: Int = 0
    /**
     * Becomes true once the cashier authorization inside confirmQty succeeds, so the repeated
     * confirmQty call does not ask again.
     */
    private var authPassed: Boolean = false

    private var groupName: String = ""
    private var groupPosition: Int = 0
    /**
     * True when the page was opened with a non-zero listIndex. The -, + and quantity buttons then
     * open the batch selector instead of changing the number.
     */
    private var confirmPending = false
    /**
     * Cashier limits loaded in onCreateView. After an auth dialog in confirmQty they are replaced
     * by the authorizing cashier's limits.
     */
    private var lowestDiscount: Int? = null
    private var lowestPrice: BigDecimal? = null
    /**
     * 商品单位UId
     */
    private var selectedUid: Long = 0
    /**
     * The EditText that appendInputChar, deleteLastChar and clearInput work on. Only focusInput
     * sets it, and while it is null those three methods do nothing.
     */
    private var searchEditText: EditText? = null
    private var inputEditText: AppCompatEditText? = null
    /**
     * 当前商品
     */
    private lateinit var product: Product

    /**
     * 原始商品原始数量
     */
    private var originalQty = BigDecimal.ZERO
    //参数数据
    private lateinit var sdkProduct: SdkProduct
    private var guiderList: MutableList<SdkGuider>? = null
    /**
     * The spec product chosen in the spec list. It starts as the opened line's sdkProduct and is
     * highlighted by the spec adapter.
     */
    private var baseSdkProduct: SdkProduct? = null
    /**
     * Spec products that share attribute5 with the current product, filled by
     * loadAttributeProducts and indexed by onItemSelected.
     */
    private var sdkProducts: ArrayList<SdkProduct>? = null

    /**
     * Guard set while a recalc method writes into watched fields. The watchers skip recalculating
     * while it is true, so one edit does not bounce back and forth between fields.
     */
    private var isCombo: Boolean = false
    /**
     * 原始商品
     */
    private lateinit var originalProduct: Product

    /**
     * Whether the price and discount fields may be edited without asking. It is set at
     * construction from two cashier rights, and again after a successful auth in
     * checkAuthThenClick.
     */
    private var authorized: Boolean = false
    /**
     * When true, confirmQty splits the line by batch instead of adding it. renderDetails then also
     * shows the batch panel and disables the keypad buttons.
     */
    private var authPassed2: Boolean = false

    // 批量设置数据
    private var batchIndex = 0
    /**
     * RamStatic.guiders without its first entry. Positions in the guider grid map directly to this
     * list.
     */
    private lateinit var genGuiders: List<SdkGuider>
    /**
     * The maximum number of decimals kept in the quantity field; the quantity watcher deletes any
     * digit after it.
     */
    private val displayMode = 3

    /**
     * Set to false right after a package option is chosen, so the quantity change caused by that
     * choice does not overwrite packageQty. The watcher sets it back to true.
     */
    private var hasPackageOption: Boolean = true
    // 标签套餐
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null

    /**
     * Length caps used by appendInputChar: the quantity field and amountEt take up to
     * defaultDigits characters, every other field up to maxLen.
     */
    private val maxLen: Int = 8

    private val defaultDigits: Int = 6

    private lateinit var dialogHelper: ProductSelectHandler
    private var allowEdit: Boolean = false
    /**
     * Index into customerPets, or -1 when no pet is chosen. buildNextConsumptionReminders reads
     * it.
     */
    private var selectedPetIndex = -1
    /**
     * The open tag-quantity popup. Opening a new popup dismisses the previous one, and
     * onDestroyView dismisses it without applying its value.
     */
    private var guiderHelper: QtyInputPopup? = null
    /**
     * Holds the gift reason text. The gift remark popup writes it, confirmQty copies it to
     * giftProduct.giftReason, and in catering it must be filled before a gift quantity is saved.
     */
    private var category: String? = null
    private var isReminderEnabled: Boolean = false
    private var reminder: SyncProductReminder? = null
    private var cachedTag: String? = null
    /**
     * Non-null marks a time-billed product. While it is set, inputQty counts minutes and the
     * display shows days, hours or minutes per price unit.
     */
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var reminderCycles: ArrayList<SyncProductReminderCycle>? = null

    // 整个页面VB
    private lateinit var binding: FragmentProductDetailBinding
    private var productBatches: List<SdkProductBatch>? = null
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private var productPackages: MutableList<SyncProductPackage>? = null
    private var productAttributes: List<SdkProductAttribute>? = null
    /**
     * The selected tags with their quantities. The tag adapter receives this same list and edits
     * it directly, and confirmQty copies it onto the product.
     */
    private lateinit var selectTags: MutableList<SdkProductAttribute>

    private var packageOptions: List<SdkProductPackageOption>? = null

    private var packageOption: SdkProductPackageOption? = null

    // endregion
    private var packageAdapter: ProductDetailPackageAdapter? = null

    /**
     * 0 when the discount percentage drove the last calculation, 1 when a price or an amount did.
     * It is saved as manualDiacountType.
     */
    private var calcMode: Int = 0

    /**
     * The separate cart line that carries the gift quantity, linked to the main line through
     * giftProductUid and giftParentProductUid.
     */
    private var giftProduct: Product? = null

    /**
     * Mirrors sdkProduct.isWeighting. It enables package options and scale input, and in posMode 7
     * it lets a zero quantity through.
     */
    private var allowZeroQty: Boolean = false

    /**
     * True when an existing line was opened with a negative quantity; the - and + buttons then
     * keep the sign negative.
     */
    private var allowNegativeInput: Boolean = false

    private var flagO: Boolean = false

    // 计算数据
    private var inputQty: BigDecimal = BigDecimal.ZERO

    private var giftQty: BigDecimal = BigDecimal.ZERO
    /**
     * Which kind of field the keypad is on: 0 quantity, 2 discount, 3 gift, 4 binding.t. The '.'
     * key works only for 0 and 2, and focusInput commits through readInputs only for 0.
     */
    private var giftMode = 0
    // 改价备注
    private var changePriceRemarks: String? = null

    private var packagePrice: BigDecimal? = null

    // 折扣限制
    private var baseAmount: BigDecimal? = null

    private var auxiliaryQty: BigDecimal = BigDecimal.ZERO
    // 备注
    private var remark: String? = null

    /**
     * The line's manual discount when the page opened. renderDetails treats any value other than
     * 100 as an existing discount.
     */
    private var manualDiscount: BigDecimal? = null
    private var initialQuantity = BigDecimal.ZERO
    private var initialPrice: BigDecimal = BigDecimal.ZERO
    private var originalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * Divisor for the line total in recalcRateFromDiscount. For time products it is the number of
     * days, hours or minutes in one price unit; otherwise it is 1.
     */
    private var baseQty: BigDecimal = BigDecimal.ONE

    /**
     * The discount percentage used to draw the price fields in renderDetails; 100 means the list
     * price.
     */
    private var discount: BigDecimal = NumUtil.hundred
    /**
     * Despite its name, a percentage of the sell price: 100 is the full price, and 80 means 80% of
     * list. It is saved as product.manualDiscount. For example, sell price 20 with amount 75 gives
     * a unit price of 15.
     */
    private var amount: BigDecimal = BigDecimal.ZERO
    /**
     * Set once a change-price reason has been entered, so the OK button does not ask for it again.
     */
    private var hasDiscount = false
    // 限制数据
    private var allowDiscount: Boolean = false
    /**
     * Manual commission per guider uid. It is a copy of the product's map, so edits made here
     * reach the product only in confirmQty.
     */
    private var commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual> = hashMapOf()

    /**
     * The step used by the - and + buttons. It is 1 normally, the number of days or hours per
     * price unit for products billed by day or hour, and the minutes per unit for products billed
     * by minute.
     */
    private var minuteAmount: BigDecimal = BigDecimal.ONE

    /**
     * Set by refreshUnitDisplay to minutes per day, minutes per hour, or 1, according to the time
     * product's pricing unit.
     */
    private var beyondAmount: BigDecimal = BigDecimal.ONE

    /**
     * Default quantity for a new item. It is 1 for normal products. For time products it is the
     * at-least minutes rounded up to whole price units and then expressed in days, hours or
     * minutes.
     */
    private var ratio: BigDecimal = BigDecimal.ONE
    /**
     * When true, the next key press clears the field before appending, and deleteLastChar clears
     * the whole text; both then reset the flag.
     */
    private var amountOnly = false
    private val customerPets = ArrayList<CustomerPets>()

    // Cashier permission checks
    init {
        // Rights are read once, at construction, and the codes are passed to
        // RamStatic.hasCashierAuth as they are. allowDiscount is the negation of its right, so a
        // cashier who holds that right must authorize before the gift field opens.
        allowDiscount = !RamStatic.hasCashierAuth(1473430314500210927L)
        authorized = RamStatic.hasCashierAuth(1356752322002306705L) or RamStatic.hasCashierAuth(1356752328991462543L)
        if (IndustryUtils.isYModeSix()) {
            flagO = RamStatic.hasCashierAuth(1708658137864599448L)
        }
    }

    /**
     * Factory methods, plus small callbacks that act on the fragment instance passed to them.
     */
    companion object {
        /**
         * Same as getInstance. The fragment reads both arguments in onCreateView, where position
         * -1 stands for an item not yet in the cart.
         */
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val productDetailFragment = ProductDetailFragmentNew()
            val mBundle = Bundle()
            Logger.info("ProductDetailFragment getInstance product = $product")
            mBundle.putSerializable("product", product)
            mBundle.putInt("position", position)
            productDetailFragment.arguments = mBundle
            Logger.info("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)
            return productDetailFragment
        }

        private const val ARG_PRODUCT = "product"
        private const val ARG_POSITION = "position"

        fun getInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val productDetailFragment = ProductDetailFragmentNew()
            val bundle = Bundle()
            Logger.info("ProductDetailFragment getInstance product = $product")
            bundle.putSerializable("product", product)
            bundle.putInt("position", position)
            productDetailFragment.setArguments(bundle)
            Logger.info("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)
            return productDetailFragment
        }

        /**
         * Stores the unit as category and runs the whole confirm path.
         */
        private fun setUnitAndRefresh(ins: ProductDetailFragmentNew, unit: String) {
            ins.category = unit
            ins.confirmQty()
        }


        /**
         * Ascending specProductOrder. Used only on products whose order is set.
         */
        private fun compareBySpecOrder(sdkProduct1: SdkProduct, sdkProduct2: SdkProduct): Int {
            return sdkProduct1.specProductOrder.compareTo(sdkProduct2.specProductOrder)
        }

        /**
         * Ascending id. Used for spec products that have no order value.
         */
        private fun compareById(sdkProduct1: SdkProduct, sdkProduct2: SdkProduct): Int {
            if (sdkProduct1.id > sdkProduct2.id) {
                return 1
            }
            return if (sdkProduct1.id < sdkProduct2.id) {
                -1
            } else 0
        }


        private fun onTagQtyInput(
            updateTagQty: (String) -> Boolean, anchor: TextView, tag: SdkProductAttribute, text: String
        ) {
            // A rejected entry puts the tag's current quantity back into the anchor view.
            if (!updateTagQty(text)) {
                anchor.text = tag.selectedQty.toString()
            }
        }

        /**
         * Replaces the selection in place so that adapters holding the list see the change.
         * Commissions of guiders that are no longer selected are dropped before the list is
         * redrawn.
         */
        private fun onGuidersChanged(fragment: ProductDetailFragmentNew, guiders: List<SdkGuider>) {
            fragment.selectedGuiders.clear()
            fragment.selectedGuiders.addAll(guiders)
            fragment.removeUnselectedCommissions()
            (fragment.binding.W.adapter as ProductGuiderAdapter).notifyDataSetChanged()
            // The hint text shows only when no guider is chosen.
            if (fragment.selectedGuiders.isNotEmpty()) {
                fragment.binding.S.text = ""
            } else {
                fragment.binding.S.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.pls_add_guider)
            }
        }

        /**
         * Result of the remark popup: stored as remark and shown by making the tag title bold.
         */
        private fun onTagFilterChanged(fragment: ProductDetailFragmentNew, value: String?) {
            fragment.remark = value
            fragment.updateTitleStyle()
        }

        /**
         * Result of the gift reason popup: stored in category.
         */
        private fun onPackageFilterChanged(fragment: ProductDetailFragmentNew, category: String?) {
            fragment.category = category
            fragment.updateQtyTextStyle()
        }

        /**
         * Marks the change-price reason as given, so the next OK press goes on to addProduct.
         */
        private fun onPendingValueChanged(fragment: ProductDetailFragmentNew, value: String?) {
            fragment.hasDiscount = true
            fragment.changePriceRemarks = value
        }

        /**
         * Stores the chosen batches and writes their quantity, summed when there are several, into
         * the quantity field.
         */
        private fun onBatchesSelected(fragment: ProductDetailFragmentNew, newBatches: List<SdkProductBatch>) {
            fragment.productBatches = newBatches
            fragment.showBatchQty(newBatches)
        }
    }
    private var currentEditText: AppCompatEditText? = null

    private lateinit var productSelectedHandler: ProductSelectedHandler
    private var longSite: Boolean = false
    private var petMode: Int = 0
    /**
     * When the product has its own guider list, the fragment holds that list, so adding or
     * removing guiders here changes it directly.
     */
    private lateinit var selectedGuiders: MutableList<SdkGuider>

    /**
     * Checks the entered price, discount and quantity, asks for authorization where a limit
     * is exceeded, then writes the edits back to the product and leaves the page.
     */
    private fun confirmQty() {
        // The price checks run first and each one stops with a toast on failure; nothing is
        // written to the product until every check has passed.
        if (AppSettings.limitPriceIncrease && amount.compareTo(MoneyUtils.FULL_DISCOUNT) > 0) {
            showToastRes(R.string.modify_price_limit)
            return
        }

        // The absolute value of qtyInput's text. The checks below compare it against prices.
        val discountValue = MoneyUtils.parseDecimalOrZero(binding.qtyInput.text.toString()).abs()

        if (IndustryUtils.isSmartFarmMarket() || IndustryUtils.isMarinatedFood()) {
            // For these two industries, the product's highest price limit caps that value.
            val maxLimit = ProductLimitManager.getInstance().queryHighestPriceLimit(sdkProduct.uid)
            if (discountValue.compareTo(maxLimit) > 0) {
                showToastRes(R.string.product_price_exceed)
                return
            }
        }

        // A lowest sell price applies only to products that are not current-price, time-billed or
        // discount-free. It is also skipped for a product with isGift set when the value is 0.
        if (IndustryUtils.isMinPriceIndustry() || IndustryUtils.isMinPriceRetail() || IndustryUtils.isMinPriceChain()) {
            if (!product.sdkProduct.isCurrentProduct &&
                !product.sdkProduct.isTimeProduct &&
                !product.sdkProduct.isDisableDiscountProduct &&
                (product.sdkProduct.isGift == 0 || discountValue.compareTo(BigDecimal.ZERO) != 0)
            ) {
                val attributes = ProductCommonAttributeStore.getInstance().queryAttributes(
                    "productUid=?",
                    arrayOf(product.sdkProduct.uid.toString())
                )
                if (ListUtil.isNotEmpty(attributes)) {
                    val minSellPrice = attributes[0].limitMinSellPrice
                    if (minSellPrice != null && discountValue.compareTo(minSellPrice) < 0) {
                        showToastRes(R.string.product_price_not_exceed)
                        return
                    }
                }
            }
        }

        // For example, sell price 20 and a value of 3 give 17.
        val newPrice = sdkProduct.sellPrice.subtract(discountValue)

        // The cashier's lowest discount is an integer percentage. With lowestDiscount 80 and
        // amount 75, the discount goes past the limit.
        val exceedDiscount = lowestDiscount != null &&
                BigDecimal(lowestDiscount!!).compareTo(amount) > 0 &&
                (!binding.confirmBtn.isEnabled || discountValue != BigDecimal.ZERO)
        // lowestPrice.let keeps the null test and the comparison in one expression; when there is
        // no lowestPrice this is false.
        val exceedPrice = lowestPrice.let { it != null && newPrice.compareTo(it) > 0 } &&
                (!binding.confirmBtn.isEnabled || discountValue != BigDecimal.ZERO)

        if (exceedDiscount) {
            showToast(getString(R.string.lowest_discount_warning, lowestDiscount.toString(), MoneyUtils.formatDefault(amount)))
            // The authorizing cashier's limits replace the current ones, and the submit button
            // click is replayed through onClick so the checks run again against the new limits.
            val authFragment = AuthDialogFragment.newInstance(222222L)
            authFragment.setAmount(amount)
            authFragment.setDiscount(newPrice)
            authFragment.setAllowEmpty(true)
            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    lowestDiscount = cashier.lowestDiscount
                    lowestPrice = cashier.lowestPrice
                    onClick(binding.submitBtn)
                }

                // Cancelling leaves the page open with nothing saved.
                override fun onCancel() {
                }
            })
            authFragment.show(this)
            return
        }

        // The same flow as the discount case, with its own permission code.
        if (exceedPrice) {
            showToast(
                ResourceUtil.getFormattedString(
                    R.string.lowest_price_warning,
                    lowestPrice.toString(),
                    MoneyUtils.formatDefault(newPrice)
                )
            )
            val authFragment = AuthDialogFragment.newInstance(222223L)
            authFragment.setAmount(amount)
            authFragment.setDiscount(newPrice)
            authFragment.setAllowEmpty(true)
            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    lowestDiscount = cashier.lowestDiscount
                    lowestPrice = cashier.lowestPrice
                    onClick(binding.submitBtn)
                }

                override fun onCancel() {
                }
            })
            authFragment.show(this)
            return
        }

        // In catering with mustRemarkReason on, a gift quantity needs a reason. The popup only
        // stores the text in category, so the user has to confirm again.
        if (IndustryUtils.isCatering() && AppSettings.mustRemarkReason && category.orEmpty().isEmpty() && giftQty.compareTo(BigDecimal.ZERO) > 0) {
            val popupRemark = PopupRemark.newInstance(category)
            popupRemark.setTitleText(getString(R.string.remark))
            popupRemark.setMaxLength(5)
            popupRemark.setRequired(AppSettings.mustRemarkReason)
            popupRemark.setHintText(getString(R.string.dishes_gift_reason_required))
            popupRemark.setRemarkListener { value -> category = value }
            (activity as BaseActivity).addFragment(popupRemark)
            return
        }

        Logger.info("inputQty = $inputQty")
        Logger.info("groupName = $groupName")
        Logger.info("groupPosition = $groupPosition")

        // The zero check is skipped only for a negative quantity in customer mode, when the
        // industry allows negative lines.
        if (!SellingManager.isCustomerMode() || !IndustryUtils.allowsNegativeQty() || inputQty.signum() >= 0) {
            val totalQty = inputQty.add(giftQty)
            // The total of paid and gift quantity must be positive, except in posMode 7 for
            // weighing products.
            if (totalQty.compareTo(BigDecimal.ZERO) <= 0 && (AppSettings.posMode != 7 || !allowZeroQty)) {
                showToastRes(R.string.qty_error)
                return
            }
        }

        // Converts minutes into billed units: miniQty plus (minutes − atLeastMinutes) /
        // minutesForSalePrice, counted only once the time past the minimum reaches minutesForFree.
        // With at-least 60, free 10, unit 30 and miniQty 1, 120 minutes give 1 + 60/30 = 3, and 65
        // minutes give 1.
        if (timeAttribute != null) {
            val freeMinutes = BigDecimal(timeAttribute!!.minutesForFree)
            val baseMinutes = BigDecimal(timeAttribute!!.atLeastMinutes.toInt())
            val unitMinutes = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
            val atLeastQty = sdkProduct.miniQty
            val targetQty = inputQty.subtract(baseMinutes)

            var beyondTimes2Qty = BigDecimal.ZERO
            if (targetQty.subtract(freeMinutes).signum() >= 0) {
                beyondTimes2Qty = targetQty.divide(unitMinutes, 9, BigDecimal.ROUND_HALF_UP)
            }
            inputQty = atLeastQty.add(beyondTimes2Qty)
        }

        // Lowering the quantity of an existing line in sale mode 1, without changing its spec,
        // needs an authorization when the cashier lacks the right.
        if (position > -1 && !RamStatic.hasCashierAuth(1533391464052506157L)) {
            val allowDirectEdit =
                product.sdkProduct == originalProduct.sdkProduct && RamStatic.sellingManager.mode == 1 && inputQty < product.qty
            if (allowDirectEdit && !authPassed) {
                val authFragment = AuthDialogFragment.newInstance(1533391464052506157L)
                authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthorized(cashier: SdkCashier) {
                        authPassed = true
                        confirmQty()
                    }

                    override fun onCancel() {
                    }
                })
                authFragment.show(this)
                return
            }
        }

        // Kept for the log below, which is written only for lines already in the cart whose
        // quantity changed.
        val originalTargetQty = product.qty
        product.qty = inputQty
        if (position > -1 && originalTargetQty.compareTo(inputQty) != 0) {
            SdkLoggerHolder.debug(
                logTag,
                "手动修改商品数量 ProductDetailFragmentNew：",
                ProductLogUtil.describeProduct(product),
                ", position=", position,
                ", groupPosition=", groupPosition,
                ", groupName=", groupName,
                ", oldQty=", originalTargetQty,
                ", newQty=", product.qty,
                ", source=", cacheKey,
                ", from=", batchIndex
            )
        }

        product.productBatches = productBatches
        // Deep copies are stored, so later edits on this page do not reach the tags on the line.
        product.tags.clear()
        for (tag in selectTags) {
            Logger.info("add_tv tag = ${tag.attributeName}")
            product.tags.add(tag.deepCopy())
        }

        product.manualDiacountType = calcMode
        product.manualDiscount = amount
        product.remarks = remark
        product.changePriceRemarks = changePriceRemarks
        product.sdkGuiders = selectedGuiders
        product.manualCommissionForGuiders = commissionMap
        // Products that ignore merging and splitting get 1.
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

        // The base unit picked in refreshUnitDisplay is saved only when base units are shown and
        // product units are enabled.
        if (IndustryUtils.showsBaseUnit() && AppSettings.useProductUnit) {
            product.productUnitName = cachedTag
            product.productUnitUid = selectedUid
        }

        product.packageOption = packageOption

        // Read before setManualGift(false), because for a line already in the cart product and
        // originalProduct are the same object.
        val previousGift = originalProduct.manualGift == true
        product.setManualGift(false)
        product.discountDetails = null

        // setAuxiliaryQty stores null when the line has no auxiliary unit. A zero auxiliary
        // quantity then also clears the unit uid.
        val auxiliary = getAuxiliaryQty()
        setAuxiliaryQty(product, auxiliary)
        if (auxiliary.signum() == 0) {
            product.auxiliaryProductUnitUid = 0L
        }
        // Runs after the quantity is final. It leaves the line's reminders untouched outside sale
        // mode 1 with a customer.
        buildNextConsumptionReminders()

        // For weighing products, the recorded scale weight is scaled by inputQty /
        // adjustWeight(inputQty), rounded to 3 places. For example, an input of 2 converted to 4
        // gives 2 × 0.500 = 1.000; without conversion the input itself is stored.
        if (sdkProduct.isAllowUpdateSaleQuantity && AppSettings.posMode == 7 && allowZeroQty && inputQty.compareTo(BigDecimal.ZERO) != 0) {
            val adjusted = adjustWeight(inputQty)
            if (adjusted.compareTo(inputQty) == 0) {
                RamStatic.sellingManager.sellingData.scaleWeight = inputQty
            } else {
                RamStatic.sellingManager.sellingData.scaleWeight = inputQty.multiply(inputQty.divide(adjusted, 3, BigDecimal.ROUND_HALF_UP))
            }
        } else if (hasSelectableTagPackage() && sdkProduct.isWeighting) {
            val adjusted = adjustWeight(inputQty)
            if (adjusted.compareTo(inputQty) == 0) {
                RamStatic.sellingManager.sellingData.scaleWeight = inputQty
            } else {
                RamStatic.sellingManager.sellingData.scaleWeight = inputQty.multiply(inputQty.divide(adjusted, 3, BigDecimal.ROUND_HALF_UP))
            }
        }

        // Remembered as the most recently confirmed product.
        ProductHolder.lastProduct = product

        // An empty groupName means a standalone line. Group members take the else branch and never
        // get a separate gift line.
        if (StringUtil2.isEmpty(groupName)) {
            var giftProductUid = 0L
            var groupListPosition = -1

            // With a gift quantity, the existing gift line's uid and cart index are reused, or a
            // new id is made when there is no gift line yet. A zero gift quantity deletes an
            // existing gift line and unlinks it.
            if (giftQty.compareTo(BigDecimal.ZERO) != 0) {
                if (giftProduct == null) {
                    giftProductUid = MoneyUtils.generateLongId()
                } else {
                    groupListPosition = RamStatic.sellingManager.sellingData.products.indexOf(giftProduct)
                    giftProductUid = giftProduct!!.uid
                }
                product.giftProductUid = giftProductUid
            } else if (giftProduct != null) {
                groupListPosition = RamStatic.sellingManager.sellingData.products.indexOf(giftProduct)
                product.giftProductUid = 0L
                RamStatic.sellingManager.deleteGroup(groupListPosition, false)
                giftProductUid = 0L
            }

            if (giftProductUid != 0L) {
                giftProduct = product.deepCopy()
                // a line of its own: the sale gives it its own batch uid, as it does every new line
                giftProduct!!.batchAddUid = null
                giftProduct!!.remarks = remark
                giftProduct!!.uid = giftProductUid
                giftProduct!!.giftProductUid = 0L
                giftProduct!!.giftParentProductUid = if (inputQty.compareTo(BigDecimal.ZERO) > 0) product.uid else 0L
                giftProduct!!.qty = giftQty
                giftProduct!!.manualDiacountType = 0
                giftProduct!!.manualDiscount = BigDecimal.ZERO
                giftProduct!!.giftReason = category.orEmpty()
            }

            // A line that was entirely a gift stays one when no separate gift quantity was
            // entered.
            giftProduct?.setManualGift(true)
            if (previousGift && giftQty == BigDecimal.ZERO) {
                product.setManualGift(true)
            }

            if (inputQty.compareTo(BigDecimal.ZERO) > 0) {
                // With the toggle active, the whole line becomes a gift and its manual discount is
                // cleared.
                if (binding.discountToggle.isActivated) {
                    product.manualDiacountType = 0
                    product.manualDiscount = BigDecimal.ZERO
                    product.setManualGift(true)
                }

                // batchIndex decides where the result goes: 2 returns a product list, 4 to 7
                // return this line through an intent, and every other value writes to the cart.
                when (batchIndex) {
                    2 -> returnSelectedProducts()
                    4, 5, 6, 7 -> {
                        val intent = Intent()
                        intent.putExtra(ARG_PRODUCT, product)
                        intent.putExtra(ARG_POSITION, position)
                        dispatchActivityResult(-1, intent)
                    }

                    else -> {
                        // New item: either split by batch or added through the selection handler.
                        // With batchIndex 3 it is also returned to the caller.
                        if (position == -1) {
                            if (authPassed2) {
                                RamStatic.sellingManager.splitByBatch(product, product.productBatches ?: ArrayList())
                            } else {
                                product.setGetWeightInDetail(true)
                                productSelectedHandler.addProductToCart(product, false)
                                if (batchIndex == 3) {
                                    val intent = Intent()
                                    intent.putExtra(ARG_PRODUCT, product)
                                    dispatchActivityResult(-1, intent)
                                }
                            }
                        } else {
                            // Existing line: either replaced at its position or split by batch.
                            if (authPassed2) {
                                RamStatic.sellingManager.splitByBatch(product, product.productBatches ?: ArrayList())
                            } else {
                                RamStatic.sellingManager.addProductToGroup(product, position)
                            }
                            // A reduction is logged as a removal; for example, 5 when opened and 3
                            // when confirmed logs 2.
                            val returnQty = originalQty.subtract(inputQty)
                            if (returnQty.signum() > 0) {
                                ReduceReminder.logRemoveCashierProduct(originalProduct.sdkProduct.name, returnQty, false, originalProduct)
                            }
                        }
                    }
                }
            } else if (batchIndex == 2) {
                // Zero or negative quantity: with batchIndex 2, the gift line, if there is one, is
                // still returned through returnSelectedProducts.
                returnSelectedProducts()
            } else if (SellingManager.isCustomerMode()) {
                // Customer mode keeps non-positive lines, either adding them or replacing the line
                // at its position.
                if (position == -1) {
                    product.setGetWeightInDetail(true)
                    (activity as MainActivity?)!!.prepareAddProduct(product, false)
                } else {
                    RamStatic.sellingManager.addProductToGroup(product, position)
                }
            } else if (position > -1) {
                // Otherwise, an existing line left with no quantity is removed from the cart and
                // logged.
                RamStatic.sellingManager.deleteGroup(position, false)
                ReduceReminder.logRemoveCashierProduct(product.sdkProduct.name, originalQty, true, originalProduct)
            }

            // The gift line goes to the cart only while a gift uid exists, and not for batchIndex
            // 2, 4 or 5.
            if (giftProductUid != 0L
                && batchIndex != 2
                && batchIndex != 4
                && batchIndex != 5
            ) {
                // -1 means no gift line existed yet, so a new line is added; otherwise the gift
                // line is replaced at its cart index.
                if (groupListPosition == -1) {
                    RamStatic.sellingManager.addProduct(giftProduct)
                } else {
                    RamStatic.sellingManager.addProductToGroup(giftProduct, groupListPosition)
                }
            }
        } else {
            // Lines inside a group: batchIndex 0 writes back to the group, 1 posts to the combo
            // screen, and 2 and 4 to 7 return an intent.
            when (batchIndex) {
                0 -> {
                    // Quantity beyond what the group item had is split off as a separate
                    // standalone line. Opened with 2 and set to 5, this gives a new line of 3 with
                    // its group fields cleared, while the group item keeps 2.
                    if (inputQty.compareTo(originalQty) > 0) {
                        val extraQty = inputQty.subtract(originalQty)
                        val extraProduct = originalProduct.deepCopy()
                        extraProduct.qty = extraQty
                        extraProduct.setTicketItemPackage(null)
                        extraProduct.setGroupBatchUId(0L)
                        extraProduct.setBatchAddUid(0L)
                        extraProduct.setGroupUid(0L)
                        RamStatic.sellingManager.addProduct(extraProduct, false, false)
                        product.qty = originalQty
                        RamStatic.sellingManager.setGroupProduct(product, groupPosition, position)
                    } else {
                        RamStatic.sellingManager.setGroupProduct(product, groupPosition, position)
                    }
                }

                1 -> {
                    // Carries the edited product and its position to subscribers of
                    // ComboProductEvent.
                    val event = ComboProductEvent()
                    event.setPosition(position)
                    event.setProduct(product)
                    BusProvider.getInstance().post(event)
                }

                2, 4, 5, 6, 7 -> {
                    val intent = Intent()
                    intent.putExtra(ARG_PRODUCT, product)
                    intent.putExtra(ARG_POSITION, position)
                    dispatchActivityResult(-1, intent)
                }

                else -> RamStatic.sellingManager.setGroupProduct(product, groupPosition, position)
            }
        }

        // Every path that reaches this point closes the page; each early return above keeps it
        // open.
        activity?.onBackPressed()
    }
    private var isTaqu = false
    private var lastTargetType = 0
    private var operationAuthPass = false
    /**
     * Alias for qtyTv, which initViews switches between qty2_tv and qty3_tv.
     */
    private val qty_tv: AppCompatEditText get() = qtyTv

    /**
     * Adds 12 dp below every item.
     */
    class Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = ResourceUtil.dipToPixels(12)
        }
    }

    /**
     * Runs after a case product is unpacked, with sdkProduct switched to the unpacked product's.
     * Without user options, or with stockBelowZero at 0, confirmQty runs directly; otherwise it
     * runs only when hasEnoughStock passes.
     */
    private fun checkStockAndApply(product: Product, checkProductQty: BigDecimal?) {
        sdkProduct = product.sdkProduct
        val userOption = RamStatic.userOption
        if (userOption != null && userOption.stockBelowZero != 0) {
            if (RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, checkProductQty)) {
                confirmQty()
            } else {
                showToastRes(R.string.stock_not_enough)
            }
        } else {
            confirmQty()
        }
    }

    /**
     * The horizontal guider list is always set up. The grid replaces it only for a plain product
     * that has nothing else to show.
     */
    private fun initGuiderViews() {
        binding.guiderRv.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.HORIZONTAL
        }

        // The decoration and the adapter share selectedGuiders and commissionMap, so edits made
        // elsewhere show after a notify.
        binding.guiderRv.addItemDecoration(ProductGuiderAdapter.Decoration(selectedGuiders))
        binding.guiderRv.adapter = ProductGuiderAdapter(selectedGuiders, commissionMap, IndustryUtils.isPet())

        // 为啥是这些条件内才显示GridView？因为默认显示的RecycleView，所以需要梳理一下条件，满足不同时才显示GridView
        if (attributePackages.isNotEmpty()
            || (sdkProducts?.isNotEmpty() == true)
            || binding.extraOptionLl.visibility == View.VISIBLE
            || !productPackages.isNullOrEmpty()
            || authPassed
            || IndustryUtils.isPet()
        ) {
            updateLayoutSizes()
            binding.guiderGridLl.visibility = View.GONE
            updateGuiderHint()
            return
        }

        // Grid mode: the list row is hidden and each tap toggles one guider.
        binding.guiderRvLl.visibility = View.GONE
        binding.guiderGv.visibility = View.VISIBLE

        // Skips the first guider in RamStatic.guiders.
        genGuiders = RamStatic.guiders.subList(1, RamStatic.guiders.size)

        binding.guiderGv.apply {
            setOnItemClickListener { parent, view, position, id ->
                val guider: SdkGuider = genGuiders[position]
                if (selectedGuiders.contains(guider)) {
                    selectedGuiders.remove(guider)
                } else {
                    selectedGuiders.add(guider)
                }

                // Drops the commission of a guider that was just deselected.
                removeUnselectedCommissions()

                (binding.guiderGv.adapter as GuiderAdapter).notifyDataSetChanged()
            }

            adapter = GuiderAdapter(activity!!, genGuiders, selectedGuiders)
        }

        updateGuiderHint()
    }

    /**
     * Key input for the focused field. Text is always appended at the end, so the select-all done
     * by focusInput does not make the first key replace the text; amountOnly does that.
     */
    private fun appendInputChar(c: Char) {
        val et = searchEditText ?: return

        log.Logger2.info("append selectionStart = ${et.selectionStart}")
        log.Logger2.info("append selectionEnd = ${et.selectionEnd}")

        if (amountOnly) {
            et.setText("")
            amountOnly = false
            // On subtotal_tv with isTaqu set, the new text starts with a minus sign.
            if (et.id == R.id.subtotal_tv && isTaqu) {
                et.append("-")
            }
        }

        log.Logger2.info("inputType = $giftMode")
        log.Logger2.info("append c = $c")

        // 若已经是小数点不允许再次输入
        if (et.text.toString().indexOf(".") > -1 && c == '.') {
            return
        }

        log.Logger2.info("maxLen = $maxLen")

        // For example, the quantity field holding "123456" accepts no seventh character; other
        // fields stop at 8.
        val length = if (et == qty_tv) {
            defaultDigits
        } else if ((et == binding.amountEt)) {
            defaultDigits
        } else {
            maxLen
        }

        // length == -1 不限制
        // 小于最大输入长度限制
        if (length == -1 || length > et.length()) {
            // -1 would lift the cap, but neither maxLen nor defaultDigits is -1.
            et.append(c.toString())
        }
    }

    /**
     * The auxiliary quantity is kept only while the line has an auxiliary unit uid other than 0.
     */
    private fun setAuxiliaryQty(targetProduct: Product, auxiliaryQty: BigDecimal?) {
        if (targetProduct.auxiliaryProductUnitUid == null || targetProduct.auxiliaryProductUnitUid == 0L) {
            targetProduct.auxiliaryQuantity = null
        } else {
            targetProduct.auxiliaryQuantity = auxiliaryQty
        }
    }

    /**
     * The guider title is bold and the row activated when any guider is selected.
     */
    private fun updateGuiderHint() {
        if (selectedGuiders.isNotEmpty()) {
            binding.guiderTitleTv.typeface = Typeface.DEFAULT_BOLD
            binding.guiderLl.isActivated = true
            binding.guiderHintTv.setText("")
        } else {
            binding.guiderTitleTv.typeface = Typeface.DEFAULT
            binding.guiderLl.isActivated = false

            binding.guiderHintTv.setText(R.string.pls_add_guider)
        }
    }

    /**
     * 为商品生成下次消费提醒
     */
    private fun buildNextConsumptionReminders() {
        val sellingManager = RamStatic.sdkClientContext
        val mode = sellingManager.mode
        // Reminders are only rebuilt in sale mode 1 with a customer. Otherwise the product
        // keeps whatever reminders it already had.
        if (mode != 1 || sellingManager.sellingData.customer == null) {
            return
        }

        // One reminder per cycle, each dated from now.
        val reminders = ArrayList<SdkNextConsumptionReminder>()
        val syncCycle = ListUtil.isNotEmpty(reminderCycles)
        if (syncCycle) {
            val syncReminder = reminder
            // syncReminderCycles sets reminder whenever it leaves a non-empty cycle list.
            val cycleDays = syncReminder!!.cycleDays
            var cycle = 0
            // In industryMode 5, the typed day count shifts every cycle by its difference from the
            // reminder's own days. With a 30-day reminder and 45 typed, the offset is 15, so
            // cycles of 30 and 60 become 45 and 75 days from now. An empty field gives −30.
            if (AppSettings.industryMode == 5) {
                val str = binding.cycleDaysEt.text.toString()
                val timeLen = if (TextUtils.isEmpty(str)) 0 else str.toInt()
                cycle = timeLen - cycleDays
            }

            for (c in reminderCycles!!) {
                val reminder = SdkNextConsumptionReminder()
                val nextTime = DateUtil2.addToDate(
                    DateUtil2.getNowDateTime(),
                    "yyyy-MM-dd HH:mm:ss",
                    Calendar.DATE,
                    c.cycleDays + cycle
                )
                reminder.cycleDays = BigDecimal(c.cycleDays + cycle)
                reminder.nextconsumptiontime = nextTime
                reminder.remindType = 0
                // Ids are copied as Long, and a missing cycle id becomes 0.
                reminder.productReminderId = syncReminder.id?.toLong()
                reminder.syncProductReminderCycleId = c.id?.toLong() ?: 0L

                if (AppSettings.industryMode == 5) {
                    // A pet is attached only when one is chosen and its uid is positive;
                    // remindType then becomes 1. Otherwise it stays 0 in this mode.
                    if (selectedPetIndex != -1) {
                        val petUid = customerPets[selectedPetIndex].uid
                        if (petUid > 0) {
                            //若未选择宠物则为用户不想传宠物信息，不需要进行赋值
                            reminder.petName = customerPets[selectedPetIndex].petName
                            reminder.petUid = petUid
                            reminder.remindType = 1
                        }
                    }
                } else {
                    // Outside industryMode 5, every reminder has remindType 1.
                    reminder.remindType = 1
                }

                reminders.add(reminder)
            }
        }

        // An empty list is stored as null.
        if (ListUtil.isNotEmpty(reminders)) {
            product.nextConsumptionReminders = reminders
        } else {
            product.nextConsumptionReminders = null
        }
    }

    /**
     * Parsed from currentPriceTv at the end of renderDetails.
     */
    private var pendingQty: BigDecimal = BigDecimal.ZERO
    // 快捷数量
    private lateinit var qtyTv: AppCompatEditText

    /**
     * Chooses the quantity view and which quantity controls show. renderDetails and onItemSelected
     * call it again, so qtyTv may point to a different view after each call.
     */
    private fun initViews() {
        // With batchIndex 5, binding.N0 and binding.b are hidden and three further binding views
        // are disabled.
        if (batchIndex == 5) {
            binding.N0.visibility = View.INVISIBLE
            binding.b.visibility = View.INVISIBLE
            binding.C0.isEnabled = false
            binding.A0.isEnabled = false
            binding.B0.isEnabled = false
        }
        qtyTv = rootView.findViewById(R.id.qty2_tv)
        // 默认都显示快捷数量
        binding.K0.visibility = View.GONE
        binding.D0.visibility = View.VISIBLE
        this.enableButtons()

        // Reset so the mode-seven branch below starts from zero.
        initialPrice = BigDecimal.ZERO
        if (IndustryUtils.isModeSeven()) {
            if (sdkProduct.isAllowUpdateSaleQuantity) {//允许更改数量
                // With an editable quantity in mode seven, qty3_tv and its container take over
                // from qty2_tv.
                qtyTv = rootView.findViewById(R.id.qty3_tv)
                //数量框
                binding.K0.visibility = View.VISIBLE
                binding.D0.visibility = View.GONE
                val baseUnit = sdkProduct.baseUnit
                binding.j.text = ""
                if (baseUnit != null) {
                    if (baseUnit.syncProductUnit != null
                            && StringUtil2.isNotEmpty(baseUnit.syncProductUnit.name)
                            && config.AppSettings.showWeightUnit) {
                        // The base unit name is shown only if it is a known weight unit, compared
                        // in lower case.
                        if (ScaleBarcodeWeightUtil.WEIGHT_UNIT_NAMES.contains(baseUnit.syncProductUnit.name.toLowerCase())) {
                            binding.j.text = baseUnit.syncProductUnit.name
                        }
                    }
                }
                // The listener on binding.H disables the keypad buttons and clears the input; the
                // one on binding.G enables them and clicks the quantity field.
                binding.H.setOnClickListener {
                    disableButtons()
                    clearInput()
                    binding.H.isActivated = (true)
                    binding.G.isActivated = (false)
                    initialPrice = BigDecimal.ZERO
                }
                binding.G.setOnClickListener {
                    enableButtons()
                    binding.H.isActivated = (false)
                    binding.G.isActivated = (true)
                    qtyTv.performClick()
                }

                // Clicked once so the page starts in the state that binding.H's listener sets.
                binding.H.performClick()
            } else {
                qtyTv = rootView.findViewById(R.id.qty2_tv)
                // 显示快捷数量
                binding.D0.visibility = View.VISIBLE
                binding.K0.visibility = View.GONE
            }
            // The simple-layout setting hides several views in mode seven.
            if (AppPreferences.isProductDetailUseSimple()) {
                binding.V.setOnClickListener(null)
                binding.V.visibility = View.INVISIBLE
                binding.H0.visibility = View.INVISIBLE
                binding.L.visibility = View.INVISIBLE
                binding.O0.visibility = View.GONE
            }
        }
        // Only mode one shows the zoom button, whose clicks go to onClick.
        if (IndustryUtils.isModeOne()) {
            binding.d1.visibility = View.VISIBLE
            binding.d1.setOnClickListener(this)
        }
    }

    /**
     * Works back from a typed unit price to the percentage: amount = price × 100 / sell price, to
     * 10 decimals. With sell 20 and 15 typed, amount is 75, binding.B gets 15 and binding.R0 gets
     * 5. A sell price of 0 leaves amount unchanged.
     */
    private fun recalcRateFromPrice(): Unit {
        this.isCombo = true
        this.calcMode = 1
        // 按金额计算折扣
        val sellFloat = sdkProduct.sellPrice.add(BigDecimal.ZERO)
        val editable = DecimalUtil.parseDecimalOrZero(binding.t.text.toString())
        if (sellFloat.compareTo(BigDecimal.ZERO) != 0) this.amount = editable.multiply(DecimalUtil.HUNDRED).divide(sellFloat, 10, BigDecimal.ROUND_HALF_UP)
        // Displayed normalized, while amount keeps all its decimals.
        binding.E.setText(DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(this.amount)))
        val multiply = sdkProduct.sellPrice.multiply(amount)
        val b2 = multiply.divide(DecimalUtil.HUNDRED)
        binding.B.text = DecimalUtil.formatAmount(b2)
        binding.R0.text = DecimalUtil.formatAmount(sdkProduct.sellPrice.subtract(b2))
        // binding.o0 is visible whenever amount is below 100.
        if (this.amount.compareTo(DecimalUtil.HUNDRED) < 0) binding.o0.visibility = View.VISIBLE
        else binding.o0.visibility = View.INVISIBLE
        // 手动改价后，最终金额统一走标签加价计算
        val price = editable.multiply(calculateTimeQty(inputQty)).add(calcTagDiscountAmount())
        // Unit price × billed quantity from calculateTimeQty, plus the tag charges; for example,
        // 15 × 3 + 4.8 = 49.8.
        binding.U0.text = DecimalUtil.formatAmount(price)
        // Commissions follow the new total in binding.U0.
        refreshGuiderCommission()
        // Cleared last, after every watched field has been written.
        this.isCombo = false
    }

    /**
     * Percentage to price: amount is read from binding.E and normalized, then unit price = sell ×
     * amount / 100. Sell 20 at 80 gives 16 with 4 off, and 3 units give 48 plus tags.
     */
    private fun recalcPriceFromRate(): Unit {
        Logger.info("caculateDiscount")
        this.isCombo = true
        this.calcMode = 0
        // 按折扣计算金额
        this.amount = DecimalUtil.parseDecimalOrZero(binding.E.text.toString())
        this.amount = ClickGuard.normalizeDiscount(this.amount)
        val multiply = sdkProduct.sellPrice.multiply(this.amount)
        val b = multiply.divide(DecimalUtil.HUNDRED)
        binding.B.text = DecimalUtil.formatAmount(b)
        // Copies binding.B's text into binding.t so both show the same value.
        binding.t.setText(binding.B.getText())
        binding.R0.text = DecimalUtil.formatAmount(sdkProduct.sellPrice.subtract(b))
        if (this.amount.compareTo(DecimalUtil.HUNDRED) < 0) binding.o0.visibility = View.VISIBLE
        else binding.o0.visibility = View.INVISIBLE
        // 手动改价后，最终金额统一走标签加价计算
        val price = b.multiply(calculateTimeQty(inputQty)).add(calcTagDiscountAmount())
        binding.U0.text = DecimalUtil.formatAmount(price)
        refreshGuiderCommission()
        this.isCombo = false
    }

    /**
     * Amount taken off to percentage: amount = (sell − reduction) × 100 / sell, to 5 decimals.
     * Sell 20 with a reduction of 5 gives 75.
     */
    private fun recalcRateFromDiscount(): Unit {
        this.isCombo = true
        this.calcMode = 1
        // 按金额计算折扣
        val sellFloat = sdkProduct.sellPrice.add(BigDecimal.ZERO)
        val editable = DecimalUtil.parseDecimalOrZero(binding.R0.text.toString())
        val subtract = sellFloat.subtract(editable)
        if (sellFloat.compareTo(BigDecimal.ZERO) != 0) this.amount = subtract.multiply(DecimalUtil.HUNDRED).divide(sellFloat, 5, BigDecimal.ROUND_HALF_UP)
        binding.E.setText(DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(this.amount)))
        val multiply = sdkProduct.sellPrice.multiply(this.amount)
        val b = multiply.divide(DecimalUtil.HUNDRED)
        binding.B.text = DecimalUtil.formatAmount(b)
        binding.t.setText(binding.B.getText())
        if (this.amount.compareTo(DecimalUtil.HUNDRED) < 0) binding.o0.visibility = View.VISIBLE
        else binding.o0.visibility = View.INVISIBLE
        // This total divides the plain inputQty by baseQty instead of using calculateTimeQty; for
        // example, 15 × 3 / 1 = 45.
        val price = subtract.multiply(inputQty).divide(baseQty, 5, BigDecimal.ROUND_HALF_UP)
        binding.U0.text = DecimalUtil.formatAmount(price)
        refreshGuiderCommission()
        this.isCombo = false
    }
    private var detailType = 0

    private var traySupported = false

    /**
     * 根据输入的金额重新计算数量（计时商品）或折扣，并刷新显示。
     */
    private fun updateQuantity() {
        var newQty: BigDecimal
        isCombo = true
        // The value parsed from binding.U0, which is then divided by a price or a quantity.
        val a = DecimalUtil.parseDecimalOrZero(binding.U0.text.toString())

        // counterType is currentIndex, set by the field that was clicked: 6 for the subtotal
        // opened without auth, 7 for it opened with auth. Any other value only refreshes
        // commissions.
        when (counterType) {
            // Case 6: the total is turned back into a quantity at the unit price in binding.t, to
            // 5 decimals; 45 at 15 gives 3. A unit price of 0 changes nothing.
            6 -> {
                val b = DecimalUtil.parseDecimalOrZero(binding.t.text.toString())
                if (b.compareTo(BigDecimal.ZERO) != 0) {
                    newQty = a.divide(b, 5, BigDecimal.ROUND_HALF_UP)
                    val ta = timeAttribute

                    // Time products store minutes, so the quantity is converted back.
                    if (ta != null) {
                        val t = newQty.subtract(sdkProduct.miniQty)
                        val n = BigDecimal(ta.minutesForFree)
                        val b1 = BigDecimal(ta.atLeastMinutes.toInt())
                        val b2 = BigDecimal(ta.minutesForSalePrice.toInt())
                        when {
                            // A non-positive result clears the quantity.
                            newQty.compareTo(BigDecimal.ZERO) <= 0 -> {
                                newQty = BigDecimal.ZERO
                                inputQty = newQty
                                qtyTv.setText(formatInputQty())
                                isCombo = false
                                return
                            }

                            // A total no higher than the line amount falls back to the at-least
                            // minutes.
                            a.compareTo(product.amount) <= 0 -> {
                                inputQty = b1
                                qtyTv.setText(formatInputQty())
                                isCombo = false
                                return
                            }

                            else -> {
                                // Quantity to minutes: (qty − miniQty) × minutesForSalePrice +
                                // atLeastMinutes. With 3 units, miniQty 1, 30 minutes per unit and
                                // at-least 60, this gives 120, the inverse of confirmQty's
                                // conversion. When the result is below minutesForFree, the plain
                                // quantity is shown instead.
                                val fee = t.multiply(b2)
                                if (fee.subtract(n).signum() >= 0) {
                                    inputQty = fee.add(b1)
                                    qtyTv.setText(formatInputQty())
                                    isCombo = false
                                    return
                                }
                            }
                        }
                    }
                    val newText = DecimalUtil.formatDefault(newQty)
                    qtyTv.setText(newText)
                }
            }

            // Case 7: the total divided by the current quantity gives a unit price, from which the
            // percentage follows. A total of 45 for 3 units is 15, so 75 at sell price 20. A
            // quantity of 0 changes nothing.
            7 -> {
                calcMode = 1
                // 由输入金额反算折扣
                val sellPrice = sdkProduct.sellPrice.add(BigDecimal.ZERO)
                val count = DecimalUtil.parseDecimalOrZero(qtyTv.text.toString())
                if (count.compareTo(BigDecimal.ZERO) != 0) {
                    newQty = a.divide(count, 5, BigDecimal.ROUND_HALF_UP)
                    if (sellPrice.compareTo(BigDecimal.ZERO) != 0) {
                        amount = newQty.multiply(DecimalUtil.PERCENT_BASE).divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP)
                    }
                    binding.E.setText(DecimalUtil.formatDefault(ClickGuard.normalizeDiscount(amount)))
                    val t = sdkProduct.sellPrice.multiply(amount).divide(DecimalUtil.PERCENT_BASE)
                    binding.B.setText(DecimalUtil.formatAmount(t))
                    binding.t.setText(binding.B.getText())
                    if (amount.compareTo(DecimalUtil.PERCENT_BASE) < 0) {
                        binding.o0.visibility = View.VISIBLE
                    } else {
                        binding.o0.visibility = View.INVISIBLE
                    }
                }
            }
        }
        refreshGuiderCommission()
        // Cleared last, like in the recalc methods.
        isCombo = false
    }

    /**
     * Routes every view to onClick. It is called again after a spec change, which just replaces
     * the listeners.
     */
    private fun bindClickListeners() {
        binding.okBtn.setOnClickListener(this)
        binding.q.setOnClickListener(this)
        binding.T.setOnClickListener(this)
        binding.S0.setOnClickListener(this)
        binding.F.setOnClickListener(this)
        binding.C0.setOnClickListener(this)
        qtyTv.setOnClickListener(this@ProductDetailFragmentNew)
        binding.b.setOnClickListener(this@ProductDetailFragmentNew)
        binding.N0.setOnClickListener(this)
        binding.P.setOnClickListener(this)
        binding.N.setOnClickListener(this)
        binding.F0.setOnClickListener(this)
        binding.u.setOnClickListener(this)
        binding.V0.setOnClickListener(this)
        binding.V.setOnClickListener(this)
        binding.S.setOnClickListener(this)
        binding.H0.setOnClickListener(this)
        binding.L.setOnClickListener(this)
        binding.p.setOnClickListener(this)
        binding.r0.setOnClickListener(this)
        binding.t0.setOnClickListener(this)
        binding.A.setOnClickListener(this)
        binding.b1.setOnClickListener(this)
        binding.m.setOnClickListener(this)
        binding.i.setOnClickListener(this)
        binding.c0.setOnClickListener(this)
        binding.d0.setOnClickListener(this)
        binding.e0.setOnClickListener(this)
        binding.f0.setOnClickListener(this)
        binding.g0.setOnClickListener(this)
        binding.h0.setOnClickListener(this)
        binding.i0.setOnClickListener(this)
        binding.j0.setOnClickListener(this)
        binding.k0.setOnClickListener(this)
        binding.l0.setOnClickListener(this)
        binding.n0.setOnClickListener(this)
        binding.m0.setOnClickListener(this)
        binding.discountV.setOnClickListener(this)
        binding.currentPriceV.setOnClickListener(this)
        binding.giftV.setOnClickListener(this)
        rootView.findViewById<View>(R.id.remark_ll).setOnClickListener(this)
        rootView.findViewById<View>(R.id.gift_remark_ll).setOnClickListener(this)
        // A long press clears the focused field; returning true keeps a click from following.
        binding.m0.setOnLongClickListener { onLongClickAction(this, it) }
        qtyTv.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            onInputFocusChanged(
                this,
                view,
                hasFocus
            )
        }
        // Ends by focusing the field chosen by listIndex.
        updateInputFocus()
    }

    /**
     * 计算当前所有已选择专业标签的标签金额。
     */
    private fun calcTagDiscountAmount(): BigDecimal {
        // Adds up the charge of every selected tag whose package is in attributePackages; tags
        // with no matching package add nothing.
        var tagDiscountAmount = BigDecimal.ZERO
        if (selectTags.isNotEmpty()) {
            // The percentage as a factor, for example 80 → 0.8. It applies only to packages with
            // enjoyDiscount 1.
            val tagDiscount = amount.divide(DecimalUtil.PERCENT_BASE, 9, BigDecimal.ROUND_HALF_UP)

            for (attribute in selectTags) {
                for (spap in attributePackages) {
                    if (attribute.packageUid == spap.uid) {
                        val price = BigDecimal(attribute.originalAttributeValue)

                        if (spap.enjoyDiscount != null && spap.enjoyDiscount == 1) {
                            // fixedPrice 1 charges once per line; otherwise the charge is per unit
                            // of inputQty. Tag value 2, tag quantity 1, 3 units, discounted at 80:
                            // 2 × 1 × 3 × 0.8 = 4.8.
                            val value: BigDecimal = if (attribute.fixedPrice != null && attribute.fixedPrice == 1) {
                                price.multiply(BigDecimal(attribute.selectedQty))
                            } else {
                                price.multiply(BigDecimal(attribute.selectedQty)).multiply(inputQty)
                            }

                            tagDiscountAmount = tagDiscountAmount.add(value.multiply(tagDiscount))
                        } else {
                            val value: BigDecimal = if (attribute.fixedPrice != null && attribute.fixedPrice == 1) {
                                price.multiply(BigDecimal(attribute.selectedQty))
                            } else {
                                price.multiply(BigDecimal(attribute.selectedQty)).multiply(inputQty)
                            }

                            tagDiscountAmount = tagDiscountAmount.add(value)
                        }
                        // Each tag is priced against its first matching package only.
                        break
                    }
                }
            }
        }
        return tagDiscountAmount
    }

    /**
     * Long-press handler: clears the input and consumes the event.
     */
    private fun onLongClickAction(owner: ProductDetailFragmentNew, view: View): Boolean {
        owner.clearInput()
        return true
    }
    private var productList: ArrayList<SdkProduct>? = null

    /**
     * Checks tag stock before adding. Returns true without checking when there are no user
     * options, stockBelowZero is not 1, the quantity is not positive, or no tags are selected.
     */
    private fun checkStockEnough(checkQty: BigDecimal): Boolean {
        val option = RamStatic.userOption
        val userOption = option ?: return true

        if (userOption.stockBelowZero != 1 || checkQty <= BigDecimal.ZERO) return true
        if (selectTags.isEmpty()) return true

        val baseActivity = activity as BaseActivity

        for (checkTag in selectTags) {
            // Total cart quantity: this qty + tag quantities from all products
            val tagsQtyInCart = checkQty * BigDecimal(checkTag.selectedQty)

            // Adds the same tag's use across the cart: tag quantity × line quantity for each cart
            // line. Checking 2 units with tag quantity 1 needs 2; a cart line of 3 carrying the
            // same tag at 2 adds 6, so 8 is checked.
            val cartItems = RamStatic.sdkClientContext.sellingData.products
            var extraTagQty = BigDecimal.valueOf(0L)

            for (cartProduct in cartItems) {
                val cartTags = cartProduct.tags
                if (cartTags.isNullOrEmpty()) continue

                val matchingCartTags = cartTags.filter { it.uid == checkTag.uid }
                var matchingTagCount = BigDecimal.valueOf(0L)
                for (matchedTag in matchingCartTags) {
                    val tagQty = BigDecimal.valueOf(matchedTag.selectedQty.toLong())
                    val productQty = cartProduct.qty
                    matchingTagCount += tagQty * productQty
                }
                extraTagQty += matchingTagCount
            }

            // checkFlavorStock receives StockCheckCallback for a later result; the pair it returns
            // decides the outcome now.
            val checker = checkTag.checkFlavorStock(baseActivity, tagsQtyInCart + extraTagQty,
                StockCheckCallback(baseActivity, checkTag, this)
            )
            val success = checker.first
            val needProgress = checker.second

            // A non-zero first value stops the add without showing a toast here.
            if (success != 0) return false

            // A false second value means stock is short right away: show a toast and stop.
            if (!needProgress) {
                baseActivity.showToast(
                    baseActivity.getString(
                        R.string.product_stock_not_enough,
                        checkTag.getAttributeName(true)
                    )
                )
                return false
            }
        }

        return true
    }

    // Focus listener of the quantity input
    private fun onInputFocusChanged(pdfn: ProductDetailFragmentNew, v: View, hasFocus: Boolean) {
        Logger.info("hasFocus = $hasFocus")
        // Focusing the quantity field while another input mode is on switches back to quantity
        // mode through focusInput, so its commit step runs.
        if (pdfn.giftMode != 0 && hasFocus) {
            pdfn.giftMode = 0
            val qtyInput = pdfn.qty_tv
            pdfn.focusInput(qtyInput)
        }
    }

    // Asks for a cashier authorization first; the click is repeated once it is granted
    private fun checkAuthThenClick(v: View): Boolean {
        // Returns true when already authorized. Otherwise it opens the dialog and returns false;
        // on success authorized stays true for the rest of the page and the same click is
        // replayed.
        if (!authorized) {
            val dialog = AuthDialogFragment.newInstance(1356752328991462543L)
            dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    authorized = true
                    this@ProductDetailFragmentNew.onClick(v)
                }

                override fun onCancel() {}
            })
            dialog.showInFragment(this)
            return false
        }
        return true
    }

    /**
     * Pets come from the sale's cache when it has any, otherwise from a request whose answer
     * arrives in onHttpResponse. With no customer, the pet button is disabled and nothing is
     * loaded.
     */
    private fun loadCustomerPets(nextConsumptionReminder: SdkNextConsumptionReminder?) {
        val sellingData = RamStatic.sdkClientContext.sellingData
        val customer = sellingData.customer
        if (customer == null) {
            binding.petBtn.isEnabled = false
            return
        }
        if (ListUtil.isNotEmpty(sellingData.pets)) {
            customerPets.addAll(RamStatic.sdkClientContext.sellingData.pets)
            showPetReminder(nextConsumptionReminder)
        } else {
            val userId = RamStatic.sdkClientContext.sellingData.customer.uid
            CustomerApi.queryAttachedInfo(
                requestTag, userId, 0, 0,
                0, 0, 1, null, null, 0, 0, 0, 0
            )
            // onHttpResponse matches this tag to handle the pet reply.
            addHandlerTag("$requestTag" + "customerAttachedInfo")
            showLoading()
        }
    }

    private fun copyCommissionMap(
        source: HashMap<Long, SdkSchemeCommission.CommissionForManual>?
    ): HashMap<Long, SdkSchemeCommission.CommissionForManual> {
        // Null or empty input gives a new empty map, never the source itself.
        if (source == null || source.isEmpty()) {
            return hashMapOf()
        }
        val copy = HashMap<Long, SdkSchemeCommission.CommissionForManual>(source.size)

        for ((key, value) in source) {
            // Each entry is a new object with its four fields copied, so edits here leave the
            // product's commissions untouched until confirmQty.
            val commission = SdkSchemeCommission.CommissionForManual().apply {
                performancePercent = value.performancePercent
                performanceAmount = value.performanceAmount
                commionPercent = value.commionPercent
                commionAmount = value.commionAmount
            }
            copy[key] = commission
        }

        return copy
    }

    // Time-based billing calculation
    private fun calcTimeBasedQty(inputQty: BigDecimal): BigDecimal {
        // Units to minutes, the inverse of confirmQty's conversion without the free minutes:
        // atLeastMinutes + (qty − miniQty) × minutesForSalePrice. 3 units, miniQty 1, 30 per unit,
        // at-least 60 give 120. Requires timeAttribute to be set.
        val ta = timeAttribute!!
        val minutesPerPrice = ta.minutesForSalePrice
        val minutesInt = minutesPerPrice.toInt()
        val minutesPerUnit = BigDecimal(minutesInt)
        val minQty = sdkProduct.miniQty
        val extraQty = inputQty.subtract(minQty)
        val extraMin = extraQty.multiply(minutesPerUnit)
        val atLeast = timeAttribute!!.atLeastMinutes
        val atLeastInt = atLeast.toInt()
        val baseMin = BigDecimal(atLeastInt)
        return baseMin.add(extraMin)
    }

    private fun choosePet() {
        if (ListUtil.isNotEmpty(customerPets)) {
            // A single pet is picked without asking.
            if (customerPets.size == 1) {
                selectedPetIndex = 0
                val pets = customerPets[0]
                val nameStr = formatPet(pets)
                showPetName(nameStr)
            } else {
                // With several pets, the picker opens through a posted click once the button has
                // been laid out.
                binding.petBtn.post { clickPetButton(this) }
            }
        } else {
            resetPetSelection()
        }
    }

    /**
     * Backspace. While amountOnly is on, the whole text is cleared instead and the flag is reset;
     * an empty field is left alone.
     */
    private fun deleteLastChar() {
        val input = searchEditText ?: return
        if (amountOnly) {
            searchEditText!!.setText("")
            amountOnly = false
        } else if (searchEditText!!.length() > 0) {
            val current = searchEditText!!.getText().toString()
            val trimmed = current.substring(0, current.length - 1)
            searchEditText!!.setText(trimmed)
            // The caret is put back at the end after the text is replaced.
            searchEditText!!.setSelection(searchEditText!!.length())
        }
    }

    private fun clickPetButton(pdfn: ProductDetailFragmentNew) {
        pdfn.binding.petBtn.performClick()
    }

    private fun clearInput() {
        val output = searchEditText ?: return
        val clear = ""
        searchEditText!!.setText(clear)
    }

    /**
     * Clears the choice and shows the prompt text.
     */
    private fun resetPetSelection() {
        selectedPetIndex = -1
        val chooseStr = R.string.choost_pet
        binding.petBtn.setText(chooseStr)
    }

    /**
     * Expanded layout: the side sections are shown, sizes come from the width helpers, and the
     * left panel's constraints are rebuilt.
     */
    private fun updateLayoutSizes() {
        binding.mainLayout.visibility = View.VISIBLE
        binding.extraLayout.visibility = View.VISIBLE
        binding.collapsedLayout.visibility = View.GONE

        var lp: ViewGroup.LayoutParams = binding.popupLayout.layoutParams
        lp.width = getPopupWidth()
        lp.height = getPopHeight()
        binding.popupLayout.layoutParams = lp

        lp = binding.detailLayout.layoutParams
        lp.width = getPopupWidthAlt()
        binding.detailLayout.layoutParams = lp

        lp = binding.miniLayout.layoutParams
        lp.width = miniPopupWidth
        binding.miniLayout.layoutParams = lp

        lp = binding.nameTv.layoutParams
        lp.width = getDimenPx(R.dimen.product_detail_name_normal)
        binding.nameTv.layoutParams = lp

        updateLayoutConstraints()
    }

    private fun getPopHeight(): Int {
        return if (isCompactLayout) {
            getDimenPx(R.dimen.product_detail_pop_height_v2)
        } else {
            getDimenPx(R.dimen.product_detail_pop_height)
        }
    }

    private fun updateGiftState() {
        val salesMode = AppSettings.sellMode
        // Gift is possible only in sell modes 0, 1 and 6, outside batchIndex 1 and 7, and only for
        // non-time products with isGift set.
        val isNormalMode = salesMode == 0 || salesMode == 1 || salesMode == 6

        val showGift = isNormalMode &&
                batchIndex != 1 && batchIndex != 7 && timeAttribute == null && sdkProduct.isGift != 0

        binding.giftCl.isEnabled = showGift
        binding.giftIv.isEnabled = binding.giftCl.isEnabled

        // When gift is disabled, the title explains why instead of offering it.
        if (!binding.giftCl.isEnabled) {
            binding.giftCheckIv.visibility = View.GONE
            binding.giftTitleTv.setText(R.string.cannot_be_gift)
            binding.giftTitleTv.setTextColor(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray04)
            )
        } else {
            binding.giftTitleTv.setText(R.string.main_as_gift)
            binding.giftTitleTv.setTextColor(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray02)
            )
        }
    }

    private fun getPopWidthMini(): Int {
        return if (isCompactLayout) {
            getDimenPx(R.dimen.product_detail_pop_width_mini_v2)
        } else {
            getDimenPx(R.dimen.product_detail_pop_width_mini)
        }
    }

    /**
     * The weight last entered for a weighing product with package options, before any package
     * weight is subtracted.
     */
    private var packageQty: BigDecimal? = null

    /**
     * Only weighing products with at least one selectable package get the package list.
     */
    private fun setupPackageList() {
        if (hasSelectableTagPackage() && allowZeroQty) {
            binding.packageLl.visibility = View.VISIBLE

            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            binding.packageRecyclerView.layoutManager = linearLayoutManager

            packageAdapter = ProductDetailPackageAdapter(
                activity!!,
                productPackages!!,
                packageOptions!!,
                packageOption
            ) { option ->
                packageAdapter?.notifyDataSetChanged()
                // Choosing an option rewrites the quantity from packageQty. No option restores it;
                // an option with a weight subtracts that weight converted to the current unit, so
                // 1.500 weighed with a 0.200 package gives 1.300.
                packageOption = option
                // Keeps the quantity watcher from taking the rewritten value as a new packageQty.
                hasPackageOption = false

                if (packageQty != null) {
                    if (packageOption == null) {
                        inputEditText!!.setText(DecimalUtil.formatDefault(packageQty))
                        inputEditText!!.setSelection(inputEditText!!.length())
                    } else if (packageOption!!.optionProduct != null && packageOption!!.optionProduct.weight != null) {
                        // weightUnit defaults to 1 when the option has none.
                        val qty = ScaleBarcodeWeightUtil.convertWithUnitType(
                            packageOption!!.optionProduct.weight,
                            if (packageOption!!.optionProduct.weightUnit != null)
                                packageOption!!.optionProduct.weightUnit
                            else
                                1,
                            cachedTag
                        )

                        val last = packageQty?.subtract(qty)
                        inputEditText!!.setText(DecimalUtil.formatDefault(last))
                        inputEditText!!.setSelection(inputEditText!!.length())
                    }
                }
            }
            binding.packageRecyclerView.adapter = packageAdapter
        }
    }

    /**
     * Four sizes: normal or mini width, each in a normal and a _v2 set, picked by the side panel's
     * visibility and by isCompactLayout.
     */
    private fun getPopupWidth(): Int {
        return when {
            isCompactLayout ->
                if (binding.sidePanel.visibility == View.VISIBLE)
                    getDimenPx(R.dimen.product_detail_pop_width_normal_v2)
                else
                    getDimenPx(R.dimen.product_detail_pop_width_mini_v2)
            else ->
                if (binding.sidePanel.visibility == View.VISIBLE)
                    getDimenPx(R.dimen.product_detail_pop_width_normal)
                else
                    getDimenPx(R.dimen.product_detail_pop_width_mini)
        }
    }

    private fun updateTitleStyle() {
        // A non-empty remark shows the tag title bold and activated.
        if (!remark.isNullOrEmpty()) {
            binding.tagTv.typeface = Typeface.DEFAULT_BOLD
            binding.tagLl.isActivated = true
        } else {
            binding.tagTv.typeface = Typeface.DEFAULT
            binding.tagLl.isActivated = false
        }
    }

    /**
     * Same value as getPopWidthMini.
     */
    private val miniPopupWidth: Int
        get() = if (isCompactLayout) getDimenPx(R.dimen.product_detail_pop_width_mini_v2) else getDimenPx(R.dimen.product_detail_pop_width_mini)

    /**
     * 同步商品的提醒周期
     */
    private fun syncReminderCycles() {
        // Only sale mode 1 keeps reminder data; other modes clear it.
        if (RamStatic.sellingMrg.mode == 1) {
            reminderCycles = sdkProduct.syncProductReminderCycles
            // With no cycles, a single cycle is built from the product's reminder, if there is
            // one.
            if (reminderCycles.isNullOrEmpty()) {
                reminder = sdkProduct.syncProductReminder
                val sdkProductReminder = reminder
                if (sdkProductReminder != null) {
                    // 有提醒，则转换成提醒周期
                    val reminderCycle = SyncProductReminderCycle().apply {
                        productReminderUid = sdkProductReminder.uid
                        productReminderUserId = sdkProductReminder.userId
                        cycleDays = sdkProductReminder.cycleDays
                        smsNotice = sdkProductReminder.smsNotice
                        wxNotice = sdkProductReminder.wxNotice
                        smsContent = sdkProductReminder.smsContent
                        wxContent = sdkProductReminder.wxContent
                    }
                    reminderCycles = arrayListOf(reminderCycle)
                }
            } else {
                // 有周期，则转换成提醒
                val reminderCycle = reminderCycles!![0]
                // With cycles, the reminder is rebuilt from the first cycle, so both fields are
                // set whenever cycles exist.
                reminder = SyncProductReminder().apply {
                    uid = reminderCycle.productReminderUid
                    userId = reminderCycle.productReminderUserId
                    cycleDays = reminderCycle.cycleDays
                    smsNotice = reminderCycle.smsNotice
                    wxNotice = reminderCycle.wxNotice
                    smsContent = reminderCycle.smsContent
                    wxContent = reminderCycle.wxContent
                }
            }

            // The reminder section appears only when a cycle exists and posMode is 5 (pets). It
            // shows the first cycle's day count.
            if (!reminderCycles.isNullOrEmpty() && AppSettings.posMode == 5) {
                binding.reminderDaysEt.setText("${reminderCycles!![0].cycleDays}")
                binding.reminderDaysEt.setSelection(binding.reminderDaysEt.length())

                // The line's saved reminders, if any, preselect the pet.
                val nextConsumptionReminders = product.nextConsumptionReminders

                loadCustomerPets(nextConsumptionReminders?.get(0))
                binding.reminderLl.visibility = View.VISIBLE
                binding.reminderHeader.visibility = View.VISIBLE
            }
        } else {
            reminder = null
            reminderCycles = null
        }
    }

    /**
     * Compact mode always uses the mini _v2 width; otherwise the side panel's visibility decides.
     */
    private fun getPopupWidthAlt(): Int {
        return if (isCompactLayout) getDimenPx(R.dimen.product_detail_pop_width_mini_v2) else if (binding.sidePanel.visibility == View.VISIBLE) {
            getDimenPx(R.dimen.product_detail_pop_width_normal)
        } else {
            getDimenPx(R.dimen.product_detail_pop_width_mini)
        }
    }

    /**
     * Gift quantity from giftQtyEt. Blank or "." gives 0, ".5" becomes "0.5", and unparsable text
     * shows an error and also gives 0.
     */
    private fun parseQuantityInput() {
        val str = binding.giftQtyEt.text.toString()
        if ("" != str && "." != str) {
            var text = str
            if (str.startsWith(".")) {
                text = "0$str"
            }

            try {
                giftQty = BigDecimal(text)
            } catch (e: Exception) {
                Logger.error(e)
                showToastRes(R.string.input_error)
                giftQty = BigDecimal.ZERO
            }
        } else {
            giftQty = BigDecimal.ZERO
        }
    }

    /**
     * Builds the spec list from every product that shares attribute5: products with a
     * specProductOrder come first, sorted by it, then the rest sorted by id.
     */
    private fun loadAttributeProducts() {
        val attribute5 = sdkProduct.attribute5
        sdkProducts = ArrayList()
        ArrayList<SdkProduct>()
        val orderedProducts = ArrayList<SdkProduct>() // 有排序值的商品
        val unorderedProducts = ArrayList<SdkProduct>() // 未排序的商品
        if (!TextUtils.isEmpty(attribute5)) {
            // scanIn with 5 looks up products by attribute5.
            val sdkProducts = RamStatic.sellingMrg.scanIn(attribute5, 5)
            if (ListUtil.hasItems(sdkProducts)) {
                // 遍历所有属性组合商品
                for (sdkProduct in sdkProducts) {
                    // 查询属性组合商品的排序
                    val productAttributes =
                        ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", arrayOf("" + sdkProduct.uid))
                    // Only the first stored common-attribute row supplies the order.
                    if (ListUtil.hasItems(productAttributes)) {
                        sdkProduct.specProductOrder = (productAttributes[0] as SyncProductCommonAttribute).specProductOrder
                    }
                    if (sdkProduct.specProductOrder != null) {
                        orderedProducts.add(sdkProduct)
                    } else {
                        unorderedProducts.add(sdkProduct)
                    }
                }
            }
            if (ListUtil.hasItems(orderedProducts)) {
                // 排序有排序的商品
                Collections.sort(orderedProducts) { o1, o2 -> compareBySpecOrder(o1, o2) }
            }
            if (ListUtil.hasItems(unorderedProducts)) {
                // 排序无排序的商品
                Collections.sort(unorderedProducts) { o1, o2 -> compareById(o1, o2) }
            }

            // Target type 3 lists only the chosen spec.
            if (lastTargetType == 3 && baseSdkProduct != null) {
                this.sdkProducts!!.add(baseSdkProduct!!)
            } else {
                this.sdkProducts!!.addAll(orderedProducts)
                this.sdkProducts!!.addAll(unorderedProducts)
            }

            if (this.sdkProducts!!.isNotEmpty()) {
                // Item clicks go to onItemSelected, which indexes the same list.
                binding.specProductsLv.adapter = SpecificationAdapter(activity!!, this.sdkProducts!!, baseSdkProduct)
                binding.specProductsLv.setOnItemClickListener { parent, view, position, id ->
                    onItemSelected(parent, view, position, id)
                }
            } else {
                binding.specProductsHeader.visibility = View.GONE
                binding.specProductsLv.visibility = View.GONE
            }
        } else {
            binding.specProductsHeader.visibility = View.GONE
            binding.specProductsLv.visibility = View.GONE
        }
    }

    /**
     * Read by focusInput: when true, the field being left is committed first.
     */
    private var inputPending = false
    private var attributeChanged = false
    private lateinit var allTags: List<SdkProductAttribute>
    private var inputFocused: Boolean = false

    /**
     * Copies the quantity (converted to minutes for time products) and the gift quantity from the
     * views into inputQty and giftQty.
     */
    private fun readInputs() {
        val rawQty = qty_tv.text.toString()
        convertByMinutes(DecimalUtil.parseDecimalOrZero(rawQty))

        giftQty = DecimalUtil.parseDecimalOrZero(binding.O.text.toString())
    }

    /**
     * Weighing products only: keeps packages whose modeWay is null or "2", the distinct options,
     * and the line's own option as the current one.
     */
    private fun loadPackages(product: SdkProduct) {
        if (allowZeroQty) {
            val bases = product.packages.filter { it.modeWay == null || it.modeWay == "2" }
            this.productPackages = bases.toMutableList()

            val options = product.packageOptions!!
            this.packageOptions = options.distinct().toMutableList()
            this.packageOption = this.product.packageOption
        }
    }

    /**
     * Builds "name  type  birth date" with two spaces between parts; an unknown pet type shows the
     * "other" text.
     */
    private fun formatPet(pet: CustomerPets): String {
        val appendSep: String = "  "
        val name = pet.petName

        val sb = StringBuilder(32).apply {
            append(name).append(appendSep)

            val petType = PetTypeManager.getInstance().findPetType(pet.petType.toLong())
            if (petType != null) {
                append(petType.showTypeName)
                append(appendSep)
            } else {
                append(ResourceUtil.getStringRes(R.string.other))
                append(appendSep)
            }

            val birth = pet.petBirthDay
            val fmt = DateUtil2.formatDateOnly(birth)
            append(fmt)
        }

        return sb.toString()
    }

    // RecyclerView init
    private fun setupTagList() {
        // The tag adapter edits selectTags itself and calls recalcRateFromPrice after a change;
        // clicking a tag's quantity opens showTagQtyInput.
        binding.X0.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        val ctx = activity!!

        val currentAdapter = ProductDetailTagPackageAdapter(
            ctx,
            attributePackages,
            allTags,
            selectTags,
            { recalcRateFromPrice() }
        )
        // Kept in a field so other methods can refresh it and set its zoom.
        tagPackageAdapter = currentAdapter

        currentAdapter.apply {
            callBack = (object : ProductDetailTagPackageAdapter.QtyClickListener {
                override fun onQtyClick(
                    attribute: SdkProductAttribute,
                    attributePackage: SyncProductAttributePackage,
                    qtyView: TextView
                ) {
                    showTagQtyInput(attribute, attributePackage, qtyView)
                }
            })
        }

        binding.X0.adapter = tagPackageAdapter
    }

    private fun loadAttributes(product: SdkProduct) {
        attributePackages = product.attributePackages
        allTags = product.attributes
        // A new list on every call, so setupTagList has to run afterwards for the adapter to use
        // it.
        selectTags = ArrayList()

        // This local is the fragment's Product, not the SdkProduct parameter.
        val product = this@ProductDetailFragmentNew.product
        if (product.tags == null) {
            product.tags = ArrayList()
        }

        Logger.info("QQQQQQPP attributePackages = " + attributePackages.size)
        Logger.info("QQQQQQPP allTags = " + allTags.size)
        Logger.info("QQQQQQPP tag = " + product.tags.size)
        Logger.info("QQQQQQPP mDist = " + product.manualDiscount)

        product.tags.forEach { attr ->
            selectTags.add(attr.deepCopy())
        }

        // With no saved tags, the suggested tags are used.
        if (ListUtil.isEmpty(selectTags)) {
            selectTags = product.getSuggestTags()
        }

        // If there are still none and the filter setting is on, every tag in packages of type 1 or
        // 3 is preselected.
        if (AppSettings.isAttributeFilterEnabled) {
            if (ListUtil.isEmpty(selectTags)) {
                val filtered = attributePackages.filter {
                    it.packageType == 1 ||
                            it.packageType == 3
                }
                val packageUidSet = filtered.map { it.uid }.toSet()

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
        // Recomputed on every call, before listIndex is reset below.
        confirmPending = listIndex != 0

        // In industry 7, weighing products whose quantity cannot be changed have the quantity
        // field disabled.
        if (listIndex == 0) {     // 编辑主数量
            if (!sdkProduct.isAllowUpdateSaleQuantity &&
                AppSettings.industry == 7 &&
                allowZeroQty
            ) {
                qty_tv.isEnabled = false
            } else {
                focusInput(qty_tv)
            }
        } else if (listIndex == 3) {
            if (giftMode == 3) {
                focusInput(binding.O)
            } else {
                giftMode = 0
                focusInput(qty_tv)
            }
            // After one use, later calls focus the quantity field again.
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
        // Converts a typed quantity to minutes for time products: × 1440 when the price is per
        // whole day, × 60 per whole hour, unchanged for minute pricing; 2 days becomes 2880. A
        // null minutesForSalePrice counts as 0, which divides evenly and is treated as days.
        val timeAttr = timeAttribute
        if (timeAttr == null) {
            inputQty = input
            return
        }

        val totalMinutes = timeAttr.minutesForSalePrice ?: 0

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
        // Commits the field being left: quantity mode reads the inputs, and other modes
        // recalculate from the typed total.
        if (inputPending) {
            if (giftMode == 0) {
                readInputs()
            } else {
                updateQuantity()
            }
        }
        searchEditText?.clearFocus()
        inputEt.requestFocus()
        // All text is selected, but appendInputChar appends rather than replaces.
        inputEt.selectAll()
        searchEditText = inputEt
        inputFocused = true
    }

    /**
     * A different spec was picked. The line is rebuilt on it, keeping the quantity and the
     * auxiliary quantity but dropping the tags and the gift quantity.
     */
    private fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val qty = getAuxiliaryQty()

        val list = sdkProducts; list!!
        baseSdkProduct = list[position]

        val adapter = (binding.L0.adapter as SpecificationAdapter)
        adapter.setSelectedSpecification(baseSdkProduct)

        // A new Product replaces the working one, so product and originalProduct are different
        // objects from here on.
        product = Product(baseSdkProduct, product.qty)
        sdkProduct = baseSdkProduct!!

        setAuxiliaryQty(product, qty)

        // 允许非整数售卖（秤称重）
        allowZeroQty = sdkProduct.isWeighting

        this@ProductDetailFragmentNew.binding.a0.setText(SellingManager.productDisplayLabel(sdkProduct, false))

        // 选择了另外一个规格
        selectTags.clear()
        giftQty = BigDecimal.ZERO
        this@ProductDetailFragmentNew.binding.O.setText("0")
        // initViews runs before the quantity is set because it may switch qtyTv to another view.
        initViews()
        // Going back to the opened spec restores the opened quantity; any other spec starts at 0
        // when weighed and at 1 otherwise.
        if (baseSdkProduct!! == originalProduct.sdkProduct) {
            qty_tv.setText(DecimalUtil.formatDefault(originalQty))
        } else {
            this@ProductDetailFragmentNew.qty_tv.setText(if (allowZeroQty) "0" else "1")
        }
        qty_tv.performClick()
        refreshUnitDisplay()
        updateGiftState()
        loadAttributes(sdkProduct) // 加载属性标签
        setupTagList()
        bindClickListeners()
        recalcPriceFromRate()
    }

    /**
     * 设置当前显示的商品的单位
     */
    private fun refreshUnitDisplay() {
        // For time products this sets the unit text and the values derived from the pricing unit;
        // for other products it shows the base unit.
        this.timeAttribute = sdkProduct.timeAttribute
        if (timeAttribute != null) {
            val minutesForSalePrices = timeAttribute!!.minutesForSalePrice ?: 0
            val atLeastMinutes = timeAttribute!!.atLeastMinutes ?: 0

            // The minimum number of price units, rounded up: 300 at-least minutes at 120 per unit
            // give 2 + 1 = 3.
            var qty = atLeastMinutes / minutesForSalePrices + if (atLeastMinutes % minutesForSalePrices == 0) 0 else 1


            var result = minutesForSalePrices / 24 / 60
            val dayRemender = minutesForSalePrices % (24 * 60)
            // Day pricing: with 1440 per unit and at-least 1440, qty is 1, so ratio is 1 and the
            // step is 1.
            if (dayRemender == 0) {
                //这个时候是按天记录价格
                beyondAmount = MoneyUtils.MINUTES_PER_DAY
                qty *= result
                minuteAmount = BigDecimal(result)
                binding.unitTv.text = getString(R.string.day_unit, if (result == 1) "" else result.toString())
                binding.qtyTitleTv.setText(R.string.days)
            } else {
                result = minutesForSalePrices / 60
                val remainder = minutesForSalePrices % 60
                // Hour pricing: with 120 per unit and qty 3, result is 2, ratio becomes 6 hours,
                // the step 2 and baseQty 2.
                if (remainder == 0) {
                    //这个时候是按小时记录价格
                    beyondAmount = MoneyUtils.SIXTY
                    qty *= result
                    minuteAmount = BigDecimal(result)

                    binding.unitTv.text = getString(R.string.hour_unit, if (result == 1) "" else result.toString())
                    binding.qtyTitleTv.setText(R.string.hours)
                } else {
                    //这个时候是按分钟记录价格
                    result = timeAttribute!!.minutesForSalePrice.toInt()
                    // Minute pricing: with 45 per unit and at-least 90, qty 2 becomes 90 minutes
                    // and baseQty is 45.
                    beyondAmount = BigDecimal.ONE
                    minuteAmount = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
                    binding.unitTv.text = getString(R.string.minute_unit, minutesForSalePrices.toString())
                    binding.qtyTitleTv.setText(R.string.minute)
                    qty *= minutesForSalePrices
                }
            }
            binding.unitTv.visibility = View.VISIBLE
            ratio = BigDecimal(qty)
            baseQty = BigDecimal(result)
        } else {
            // Other products: when base units are shown, the base unit's name and uid become the
            // ones confirmQty saves.
            if (IndustryUtils.showsBaseUnit()) {
                val baseUnitId = sdkProduct.baseUnit
                val syncProductUnit = baseUnitId?.syncProductUnit
                if (syncProductUnit != null) {
                    if (StringUtil2.isNotEmpty(syncProductUnit.name)) {
                        cachedTag = syncProductUnit.name
                        selectedUid = syncProductUnit.uid
                        binding.unitTv.text = "/$cachedTag"
                        binding.unitTv.visibility = View.VISIBLE
                    } else {
                        binding.unitTv.visibility = View.GONE
                    }
                } else {
                    binding.unitTv.visibility = View.GONE
                }
            } else {
                cachedTag = null
                selectedUid = 0
                binding.unitTv.visibility = View.GONE
            }
            if (sdkProduct.isWeighting) {
                binding.qtyTitleTv.setText(R.string.weight)
            } else {
                binding.qtyTitleTv.setText(R.string.qty)
            }
        }
        showAuxiliaryUnit(product)
    }

    /**
     * 按时间商品的计价单位换算输入数量
     */
    private fun formatInputQty(): String {
        // Inverse of convertByMinutes for display, to 5 decimals: 2880 minutes under day pricing
        // shows 2, and 150 minutes under hour pricing shows 2.5.
        timeAttribute?.let {
            val minutesForSalePrices = it.minutesForSalePrice ?: 0
            if (minutesForSalePrices % (24 * 60) == 0) {
                return MoneyUtils.formatDefault(inputQty.divide(BigDecimal(1440), 5, BigDecimal.ROUND_HALF_UP))
            } else if (minutesForSalePrices % 60 == 0) {
                return MoneyUtils.formatDefault(inputQty.divide(BigDecimal(60), 5, BigDecimal.ROUND_HALF_UP))
            }
        }
        return MoneyUtils.formatDefault(inputQty)
    }

    /**
     * The result for batchIndex 2: the main line only if its quantity is positive, plus the gift
     * line with a new hangItemUid.
     */
    private fun returnSelectedProducts() {
        val returnData = ArrayList<Product>(1)
        if (product.qty.compareTo(BigDecimal.ZERO) > 0) {
            returnData.add(product)
        }
        this.giftProduct?.apply {
            hangItemUid = MoneyUtils.generateLongId()
            returnData.add(this)
        }
        val intent = Intent()
        intent.putExtra("product", returnData)
        dispatchActivityResult(Activity.RESULT_OK, intent)
    }
    private var minQty: BigDecimal = BigDecimal.ZERO
    /**
     * Set only at the very end of renderDetails; until then the watchers ignore the text written
     * during setup.
     */
    private var isDetailsLoaded = false
    private var isAuthorized = false

    private var remarkText: String? = null

    /**
     * Fills the page once the view exists: quantity and gift from the line, then prices, watchers,
     * tags, specs, reminders and guiders.
     */
    private fun renderDetails() {
        initViews()
        refreshUnitDisplay()
        // New items: with batchIndex 2 and a manual gift, the whole quantity moves to the gift
        // field; batchIndex 3 and 5 keep the product's quantity. Otherwise a weighing product
        // starts at 0 to wait for the scale (when weighMode is not 0), and other products start at
        // ratio.
        if (position == -1) {
            when (batchIndex) {
                2 -> {
                    if (product.manualGift == true) {
                        val qty = product.qty
                        giftQty = qty
                        minQty = qty
                        giftMode = 3
                        inputQty = BigDecimal.ZERO
                    } else {
                        inputQty = product.qty
                    }
                }
                5, 3 -> {
                    inputQty = product.qty
                }
                else -> {
                    if (sdkProduct.isWeighting && AppSettings.weighMode != 0) {
                        inputQty = BigDecimal.ZERO
                    } else {
                        inputQty = ratio
                    }
                }
            }

        } else {
            // Existing lines: the quantity is copied and turned into minutes for time products,
            // and a negative value enables negative stepping.
            inputQty = product.qty.add(BigDecimal.ZERO)
            if (timeAttribute != null) {
                inputQty = calcTimeBasedQty(inputQty)
            }
            allowNegativeInput = inputQty.compareTo(BigDecimal.ZERO) < 0
            // The gift line is looked up by uid among originalProducts.
            if (product.giftProductUid != 0L) {
                val plusProductList = RamStatic.sellingMrg.sellingData.originalProducts
                giftProduct = plusProductList.firstOrNull { it.uid == product.giftProductUid }

                if (giftProduct != null) {
                    giftQty = giftProduct!!.qty
                }
            }
        }
        // The total of paid and gift quantity, which the gift watcher uses.
        auxiliaryQty = inputQty.add(giftQty)

        // Unit price at the current percentage, to 5 decimals; for example, 20 × 80 / 100 = 16.
        binding.discountPriceTv.text = NumUtil.formatMoney(sdkProduct.sellPrice * discount.divide(NumUtil.hundred, 5, BigDecimal.ROUND_HALF_UP))
        binding.currentPriceTv.setText(binding.discountPriceTv.text.toString())
        if (discount != NumUtil.hundred) {
            binding.originalPriceTv.text = NumUtil.formatMoney(sdkProduct.sellPrice)
            binding.originalPriceTv.visibility = View.VISIBLE
        }
        binding.discountTv.setText(NumUtil.formatQuantity(ClickGuard.normalizeDiscount(discount)))
        if (allowZeroQty) {
            // For weighing products, the displayed weight plus the chosen package option's weight
            // is kept as packagePrice.
            packagePrice = NumUtil.parseDecimalOrZero(formatInputQty())
            if (packageOption != null && packageOption!!.optionProduct != null && packagePrice != null) {
                packagePrice = packagePrice!!.add(packageOption!!.optionProduct.weight ?: BigDecimal.ZERO)
            }

            qtyTv.setText(NumUtil.formatQuantity(inputQty))
        } else {
            qtyTv.setText(formatInputQty())
        }
        binding.giftTv.setText(NumUtil.formatQuantity(giftQty))
        // Existing lines get the modify label and the delete button, except with batchIndex 7.
        if (batchIndex != 7 && position > -1) {
            binding.okBtn.setText(R.string.modify)
            binding.deleteBtn.visibility = View.VISIBLE
        }
        binding.amountTv.text = NumUtil.formatMoney(product.amount)
        binding.pictureIv.loadCoverImage(product.sdkProduct.barcode)
        binding.amountSymbolTv.text = CurrencyConstants.currencySymbol
        binding.originalPriceTv.text = CurrencyConstants.currencySymbol + NumUtil.formatMoney(sdkProduct.sellPrice)
        binding.discountPriceSymbolTv.text = CurrencyConstants.currencySymbol
        binding.currentPriceSymbolTv.text = CurrencyConstants.currencySymbol
        binding.reducePriceSymbolTv.text = CurrencyConstants.currencySymbol
        // TYPE_NULL keeps the soft keyboard away; these fields are filled from the keypad.
        binding.reducePriceTv.inputType = InputType.TYPE_NULL
        binding.discountTv.inputType = InputType.TYPE_NULL
        binding.currentPriceTv.inputType = InputType.TYPE_NULL
        binding.amountTv.inputType = InputType.TYPE_NULL
        // Touching the quantity field focuses it without the soft keyboard; counterType becomes 0
        // and the touch is consumed.
        qtyTv.setOnTouchListener { _, _ ->
            currentIndex = 0
            focusInput(qtyTv)
            true
        }
        // Loaded before updateTitleStyle, so the tag row shows whether a remark exists.
        remark = product.remarks
        changePriceRemarks = product.changePriceRemarks
        updateTitleStyle()
        setupTagList()
        setupPackageList()
        // Each of these watchers acts only when currentIndex marks its field, the page has
        // finished loading, and no recalc is writing (isCombo is false).
        binding.reducePriceTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (currentIndex != 1) {
                    return
                }

                if (isDetailsLoaded && !isCombo) {
                    recalcRateFromDiscount()
                }
            }
        })
        binding.discountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (currentIndex != 2) {
                    return
                }

                if (isDetailsLoaded && !isCombo) {
                    recalcPriceFromRate()
                }
            }
        })
        binding.currentPriceTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (currentIndex != 4) {
                    return
                }
                if (isDetailsLoaded && !isCombo) {
                    recalcRateFromPrice()
                }
            }
        })
        binding.amountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Both subtotal modes recalculate through updateQuantity.
                if (currentIndex != 6 && currentIndex != 7) {
                    return
                }
                if (isDetailsLoaded && !isCombo) {
                    updateQuantity()
                }
            }
        })
        // This watcher has no currentIndex check, so every quantity change reprices the line.
        qtyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                val inputText = editable.toString()
                val dotIndex = inputText.indexOf(".")
                // Drop the extra digit past the allowed decimal places
                if (dotIndex >= 0 && inputText.length - dotIndex - 1 > displayMode) {
                    // One character is removed per change, which is enough because the keypad adds
                    // one character at a time; "1.2345" becomes "1.234".
                    editable.delete(dotIndex + displayMode + 1, dotIndex + displayMode + 2)
                }
                val decimal = NumUtil.parseDecimalOrZero(editable.toString())
                convertByMinutes(decimal)
                // The gift quantity is refreshed as well, so the totals below use both values.
                parseQuantityInput()

                val totalQty = inputQty.add(giftQty)
                auxiliaryQty = totalQty

                // For weighed products with packages, each new weight becomes packageQty, except
                // the one change caused by choosing a package option.
                if (editable.length > 0) {
                    if (hasSelectableTagPackage() && sdkProduct.isWeighting) {
                        if (hasPackageOption) {
                            packageQty = inputQty
                        } else {
                            hasPackageOption = true
                        }
                    }
                }

                if (isDetailsLoaded && !isCombo) {
                    recalcPriceFromRate()
                }
            }
        })
        binding.giftTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                parseQuantityInput()
                // With isAuthorized on, the gift may not exceed the total: the gift field reverts
                // to minQty and keeps the focus.
                val giftCompare = auxiliaryQty.compareTo(giftQty)
                if (giftCompare < 0 && isAuthorized) {
                    showToastRes(R.string.gift_qty_error_hint)
                    binding.giftTv.setText(NumUtil.formatQuantity(minQty))
                    focusInput(binding.giftTv)
                    attributeChanged = false
                    return
                }

                // The last accepted gift value, restored on the next rejection.
                minQty = giftQty

                if (isDetailsLoaded) {
                    binding.giftCheckLl.isActivated = giftQty.compareTo(BigDecimal.ZERO) > 0
                    binding.giftCheckIv.isActivated = giftQty.compareTo(BigDecimal.ZERO) > 0
                    if (binding.giftCheckLl.isActivated) {
                        binding.giftQtyLl.visibility = View.VISIBLE
                        binding.giftTitleTv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))
                    } else {
                        binding.giftQtyLl.visibility = View.GONE
                        binding.giftTitleTv.setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray02))
                    }

                    // Paid quantity = total − gift; a total of 5 with a gift of 2 leaves 3.
                    if (isAuthorized) {
                        inputQty = auxiliaryQty.subtract(giftQty)
                        qtyTv.setText(NumUtil.formatQuantity(inputQty))
                    }
                }

            }
        })

        updateGiftState()
        binding.productNameTv.text = SellingManager.productDisplayLabel(sdkProduct, false)
        if (StringUtil2.isEmpty(groupName)) {
            binding.groupNameTv.visibility = View.INVISIBLE
        }

        // An existing discount (not 100) is drawn into the price fields. In the end, authorized
        // equals the logged-in cashier's own two rights.
        if (manualDiscount!!.compareTo(NumUtil.hundred) != 0) {
            authorized = true
            discount = manualDiscount!!
            isCombo = true
            calcMode = 0
            // For example, 20 at 75 shows 15, with 5 as the reduction.
            val discountResult = sdkProduct.sellPrice.multiply(discount).divide(NumUtil.hundred)
            binding.reducePriceTv.text = NumUtil.formatMoney(sdkProduct.sellPrice - discountResult)
            binding.discountTv.setText(NumUtil.formatQuantity(ClickGuard.normalizeDiscount(discount)))
            binding.discountPriceTv.text = NumUtil.formatMoney(discountResult)
            binding.currentPriceTv.setText(binding.discountPriceTv.text)
            if (discount < NumUtil.hundred) {
                binding.originalPriceTv.visibility = View.VISIBLE
            }
            isCombo = false
            val cashier = RamStatic.cashierData.getLoginCashier()
            authorized = cashier.hasAuth(1356752322002306705L) or cashier.hasAuth(1356752328991462543L)
        }

        // Authorized cashiers get editable discount fields.
        if (authorized) {
            binding.discountTv.setText(NumUtil.formatQuantity(ClickGuard.normalizeDiscount(discount)))
            allowEdit = true
        }

        // 总额 = (单价×(折扣/100) 含时长) + 标签合计
        val originalPrice = sdkProduct.sellPrice.multiply(discount).divide(NumUtil.hundred)
        // The first total: unit price at the percentage × billed quantity + tag charges; for
        // example, 16 × 3 + 4.8 = 52.8.
        val timeAdjusted = originalPrice.multiply(calculateTimeQty(inputQty))
        val totalAmount = timeAdjusted.add(calcTagDiscountAmount())
        binding.amountTv.text = NumUtil.formatMoney(totalAmount)
        if (binding.giftPanelLl.visibility == View.VISIBLE && binding.giftCheckLl.isEnabled) {
            binding.giftDivider.visibility = View.VISIBLE
        } else {
            binding.giftDivider.visibility = View.GONE
        }
        // Listeners are bound after the fields are filled; this also focuses the field chosen by
        // listIndex.
        bindClickListeners()
        loadAttributeProducts()
        syncReminderCycles()
        initGuiderViews()
        // Batch mode shows the batch panel, fills the quantity from the batches and disables the
        // keypad buttons.
        if (authPassed2) {
            binding.batchLl.visibility = View.VISIBLE
            productBatches = product.productBatches
            showBatchQty(productBatches)
            disableButtons()
        } else {
            binding.batchLl.visibility = View.GONE
        }
        pendingQty = NumUtil.parseDecimalOrZero(binding.currentPriceTv.text.toString())

        // batchIndex 6 disables the gift controls.
        if (batchIndex == 6) {
            binding.giftCheckLl.isEnabled = false
            binding.giftTv.isEnabled = false
            binding.giftInputLl.isEnabled = false
        }
        // Last step: the watchers react only from here on.
        isDetailsLoaded = true
    }

    /**
     * Applies isCompactLayout: the icon, the widths of three sections, the left panel's
     * constraints when binding.w0 is visible, and the adapters' zoom state.
     */
    private fun updateZoomLayout() {
        binding.d1.setImageResource(
            if (isCompactLayout) cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_zoom_out
            else cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.drawable.ic_zoom_in
        )

        binding.r.layoutParams.also {
            it.width = getPopupWidth()
            it.height = getPopHeight()
        }.run { binding.r.layoutParams = this }

        binding.Y.layoutParams.also {
            it.width = getPopupWidthAlt()
        }.run {
            binding.Y.layoutParams = this
        }

        binding.x0.layoutParams.also {
            it.width = miniPopupWidth
        }.run {
            binding.x0.layoutParams = this
        }

        if (binding.w0.visibility == View.VISIBLE) {
            updateLayoutConstraints()
        }

        packageAdapter?.notifyDataSetChanged()
        tagPackageAdapter?.zoomIn = isCompactLayout
        tagPackageAdapter?.notifyDataSetChanged()
    }
    /**
     * Returns true when MainActivity reports the cart locked for the given source, and callers
     * then ignore the click. Returns false when the activity is not a MainActivity.
     */
    private fun isAllowedBySource(source: String): Boolean {
        val main = activity as? MainActivity
        return main?.isOnlinePayingCartLocked(source) ?: false
    }

    private fun showTagQtyInput(
        tag: SdkProductAttribute,
        tagPackage: SyncProductAttributePackage,
        anchor: TextView
    ) {
        // The quantity already taken in this package by other tags, counted only when the package
        // has a maxTastes limit.
        val usedByOthers = if (tagPackage.maxTastes > 0) {
            selectTags.filter { it.packageUid == tagPackage.uid && it.uid != tag.uid }
                .sumOf { it.selectedQty }
        } else 0
        // The cap is the smaller of limitForSell and what is left in the package, floored at 0, or
        // -1 when neither limit applies. With maxTastes 3, 2 used by others and limitForSell 5,
        // the cap is 1.
        val limits = mutableListOf<Int>()
        if (tag.limitForSell > 0) limits.add(tag.limitForSell)
        if (tagPackage.maxTastes > 0) limits.add(tagPackage.maxTastes - usedByOthers)
        // -1 means no upper limit
        val maxQty = limits.minOrNull()?.coerceAtLeast(0)?.takeIf { it != Int.MAX_VALUE } ?: -1

        // Returns false when the entered quantity is rejected
        val applyTagQty: (String) -> Boolean = { value ->
            val qty = value.toIntOrNull()
            if (qty == null || qty < 0 || (maxQty >= 0 && qty > maxQty)) {
                // A non-integer, a negative value or a value above the cap is rejected.
                false
            } else {
                // Only the passed tag's quantity is set; the tag is not added to selectTags here.
                tag.selectedQty = qty
                tagPackageAdapter?.notifyDataSetChanged()
                true
            }
        }

        // Only one popup is open at a time.
        guiderHelper?.dismiss()
        QtyInputPopup(anchor).apply {
            setAnchor(anchor)
            setFocusable(true)
            // The value is applied when the popup closes, read from the anchor view's text.
            setDismissListener {
                onTagQtyInput(applyTagQty, anchor, tag, anchor.text.toString())
            }
            show()
        }.also { guiderHelper = it }
    }

    /**
     * True when any package has a packageType of null or 0 and a modeWay of null or "2".
     */
    private fun hasSelectableTagPackage(): Boolean {
        return productPackages?.any { spp ->
            (spp.packageType == null || spp.packageType == 0) &&
                    (spp.modeWay == null || "2" == spp.modeWay)
        } == true
    }

    /**
     * Disables the keypad button views; enableButtons undoes this.
     */
    private fun disableButtons() {
        isReminderEnabled = true
        binding.Z.isEnabled = false
        binding.c0.isEnabled = false
        binding.d0.isEnabled = false
        binding.e0.isEnabled = false
        binding.f0.isEnabled = false
        binding.g0.isEnabled = false
        binding.h0.isEnabled = false
        binding.i0.isEnabled = false
        binding.j0.isEnabled = false
        binding.k0.isEnabled = false
        binding.l0.isEnabled = false
        binding.n0.isEnabled = false
        binding.m0.isEnabled = false
    }

    /**
     * Recomputes commissions from the total in binding.U0 for every guider with a percentage:
     * performance is 100% of the total and commission = total × percent / 100, to 2 decimals.
     * 52.80 at 10% gives 5.28. Entries without a percentage keep their amounts.
     */
    private fun refreshGuiderCommission() {
        if (commissionMap.isEmpty()) return

        val total = DecimalUtil.parseDecimalOrZero(binding.U0.text.toString())
        commissionMap.forEach { (_, commission) ->
            // 使用非空方式处理 commionPercent
            commission.commionPercent?.let { percent ->
                commission.performancePercent = DecimalUtil.PERCENT_BASE
                commission.performanceAmount = total
                commission.commionAmount = total.multiply(percent).divide(DecimalUtil.PERCENT_BASE, 2, RoundingMode.HALF_UP)
            }
        }

        // Only the pet industry list shows commissions here.
        if (IndustryUtils.isPet()) {
            if (selectedGuiders.isNotEmpty()) {
                (binding.W.adapter as? ProductGuiderAdapter)?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Keeps commissions only for the uids of selected guiders.
     */
    private fun removeUnselectedCommissions() {
        if (commissionMap.isEmpty()) return

        val selectIds = selectedGuiders.map { it.uid }.toHashSet()
        // Removing through the iterator keeps the loop valid while the map shrinks.
        val iterator = commissionMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!selectIds.contains(entry.key)) {
                iterator.remove()
            }
        }
    }

    private fun enableButtons() {
        isReminderEnabled = true
        binding.Z.isEnabled = true
        binding.c0.isEnabled = true
        binding.d0.isEnabled = true
        binding.e0.isEnabled = true
        binding.f0.isEnabled = true
        binding.g0.isEnabled = true
        binding.h0.isEnabled = true
        binding.i0.isEnabled = true
        binding.j0.isEnabled = true
        binding.k0.isEnabled = true
        binding.l0.isEnabled = true
        binding.n0.isEnabled = true
        binding.m0.isEnabled = true
    }

    /**
     * Shows the auxiliary unit row only when the line has an auxiliary unit uid; a missing name or
     * quantity shows as empty text.
     */
    private fun showAuxiliaryUnit(targetProduct: Product) {
        val auxiliaryUnitUid = targetProduct.auxiliaryProductUnitUid ?: 0L
        if (auxiliaryUnitUid == 0L) {
            binding.e.visibility = View.GONE
            return
        }
        binding.e.visibility = View.VISIBLE
        val unit = targetProduct.auxiliaryUnit
        binding.h.text = unit?.name ?: ""
        binding.f.text = targetProduct.auxiliaryQuantity?.let {
            FormatUtil.formatDecimal(it)
        } ?: ""
    }
    /**
     * The last raw scale reading, set in onScaleEvent and read by handleScaleEvent.
     */
    private var scaleWeight = BigDecimal.ZERO

    /**
     * Called on RefreshEvent 14: the product is read again by uid and the tags are reloaded, which
     * drops tag choices not yet confirmed.
     */
    private fun reloadProduct() {
        showToastRes(R.string.product_attribute_change)
        // 重新查询商品最新数据
        sdkProduct = ProductDao.getInstance().searchOneDataByUid(sdkProduct.uid)
        // 重新加载属性
        loadAttributes(sdkProduct)
        // 重新初始化标签面板
        setupTagList()
    }

    /**
     * Runs on the UI thread through rootView.post from onScaleEvent.
     */
    private fun handleScaleEvent(scaleEvent: ScaleEvent) {
        if (!isActive()) {
            return
        }
        initialQuantity = scaleWeight
        // The sale records the raw weight; the quantity below may be net.
        RamStatic.AppState.sellingData.scaleWeight = initialQuantity.add(BigDecimal.ZERO)
        // With subtractScaledQty on, the quantity already weighed into the sale is taken off,
        // e.g. 1.250 read minus 0.050 weighed gives 1.200. This value, not the converted display
        // value, is what goes out in WeightData.
        if (AppSettings.subtractScaledQty) {
            initialQuantity = initialQuantity.subtract(RamStatic.AppState.getScaleQtySum())
            Logger.info("realWeight = $initialQuantity")
        }
        Logger.info("realWeight = " + initialQuantity + "scaleQty = " + RamStatic.AppState.sellingData.scaleWeight)
        var weight = initialQuantity
        weight = adjustWeight(weight)
        // The field shows the weight after unit conversion, and the quantity watcher reprices the
        // line from it.
        qtyTv.setText(MoneyUtils.formatQuantity(weight))
        // A new weight cancels any chosen package option.
        if (hasSelectableTagPackage()) {
            if (sdkProduct.isWeighting) {
                readInputs()
                packagePrice = inputQty
                packageOption = null
                packageAdapter?.clearSelection()
            }
        }
        // Posted after the field is updated, so the subtotal read there is current.
        postWeightEvent(scaleEvent)
    }

    /**
     * Confirmation before removing the line at position. onResult removes it, logs the opened
     * quantity and closes the page.
     */
    private fun showRemoveDialog() {
        val warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.product_remove_from_car))
        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                RamStatic.AppState.removeProduct(position)
                val productName = product.sdkProduct.name
                OperationRecorder.logRemoveCashierProduct(productName, originalQty, true, originalProduct)
                activity?.onBackPressed()
            }

            override fun onConfirmed() {
            }

            override fun onCancelled() {
            }
        })
        warningDialogFragment.show(this)
    }

    /**
     * Converts only when AppSettings.convertScaleUnit is on, passing remark as the first argument.
     */
    private fun adjustWeight(weight: BigDecimal): BigDecimal {
        var weight = weight
        if (AppSettings.convertScaleUnit) {
            weight = ScaleUtil.convertToUnitForward(remark, weight)
        }
        return weight
    }

    private fun postWeightEvent(scaleEvent: ScaleEvent) {
        // Only mode seven with the weight display setting on posts to the presentation screen.
        if (IndustryUtils.isModeSeven() && AppSettings.showWeightOnPresentation) {
            val presentationWeightEvent = PresentationWeightEvent()
            presentationWeightEvent.type = 1
            val cdProduct = CDProduct()
            cdProduct.unitName = product.productUnitName ?: remark
            cdProduct.price = product.sdkProduct.sellPrice
            // The subtotal text, rounded half up to 2 decimals.
            cdProduct.subtotal = MoneyUtils.parseDecimalOrZero(binding.subtotalTv.text.toString()).setScale(
                2,
                BigDecimal.ROUND_HALF_UP,
            )
            cdProduct.isWeighting = product.sdkProduct.isWeighting
            cdProduct.isCounting = product.sdkProduct.isCounting
            // The weight sent is initialQuantity, which is net of the already weighed quantity
            // when subtractScaledQty is on.
            val weightData = WeightData(cdProduct, initialQuantity, scaleEvent.tare, scaleEvent.status)
            presentationWeightEvent.weightData = weightData
            BusProvider.getInstance().post(presentationWeightEvent)
        }
    }

    /**
     * No batch sets the quantity to 0, one batch shows its number and quantity, and several show
     * their count and the sum, for example 2 + 1.5 = 3.5.
     */
    private fun showBatchQty(batchList: List<SdkProductBatch>?) {
        if (batchList.isNullOrEmpty()) {
            binding.batchTv.setText("")
            qtyTv.setText("0")
        } else if (batchList.size == 1) {
            binding.batchTv.setText(batchList[0].productBatch.batchNo)
            qtyTv.setText(MoneyUtils.formatQuantity(batchList[0].qty))
        } else {
            binding.batchTv.setText(getString(R.string.total_batch_selected, batchList.size))
            var totalQty = BigDecimal.ZERO
            for (item in batchList) {
                totalQty = totalQty.add(item.qty)
            }
            qtyTv.setText(MoneyUtils.formatQuantity(totalQty))
        }
    }

    /**
     * Preselects the reminder's pet when it is in customerPets; in every other case this falls
     * back to choosePet.
     */
    private fun showPetReminder(reminder: SdkNextConsumptionReminder?) {
        if (reminder == null || reminder.petUid == null || reminder.petUid == 0L) {
            choosePet()
            return
        }
        for (i in customerPets.indices) {
            if ((reminder.petUid?.toLong() == customerPets[i].uid)) {
                selectedPetIndex = i
                val pet = customerPets[i]
                val petShowName = formatPet(pet)
                showPetName(petShowName)
                break
            }
        }
        // 没有选择宠物，或者未找到当前选择的宠物
        if (binding.petTv.length() == 0) {
            choosePet()
        }
    }

    /**
     * Rebuilds the left panel's constraints. Compact mode ties its top to the parent, the normal
     * layout to the bottom of header_rl; the other three sides are the same in both.
     */
    private fun updateLayoutConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.productDetailCl)
        constraintSet.clear(R.id.product_detail_left_nsv)
        if (isCompactLayout) {
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
            )
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.BOTTOM,
                R.id.bottom_dv,
                ConstraintSet.TOP,
            )
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
            )
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.END,
                R.id.product_detail_right_ll,
                ConstraintSet.START,
            )
        } else {
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.TOP,
                R.id.header_rl,
                ConstraintSet.BOTTOM,
            )
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.BOTTOM,
                R.id.bottom_dv,
                ConstraintSet.TOP,
            )
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
            )
            constraintSet.connect(
                R.id.product_detail_left_nsv,
                ConstraintSet.END,
                R.id.product_detail_right_ll,
                ConstraintSet.START,
            )
        }
        constraintSet.applyTo(binding.productDetailCl)
    }
    private var attributeIndex = 0
    private var lastClickTime = 0L
    private var productReminder: SyncProductReminder? = null
    private var originalPrice: BigDecimal? = null
    private var isInitialized = false
    private var isQtyChanged = false
    private var sdkProductIndex = 0
    private val manualCommissions: HashMap<Long, SdkSchemeCommission.CommissionForManual> get() = commissionMap
    /**
     * Set after the decrease authorization in addProduct, so the repeated call gets through.
     */
    private var decreaseAuthorized = false

    /**
     * The OK path. Its checks run in order, and each failure stops with a message: cart lock,
     * per-order limit, busy sale, stopped product, required tags, tag stock, quantity, maximum,
     * decrease authorization, and product stock. Only after all of them does confirmQty run.
     */
    private fun addProduct() {
        if (isAllowedBySource("ProductDetailFragmentNew.addProduct")) return
        // The per-order limit comes from the product's option row; going over it opens a warning
        // that has only an OK button.
        if (AppSettings.limitPerOrderEnabled) {
            val overLimitMsg = StringBuilder()
            val options = ProductOptionTable.getInstance().queryOptions("productUid=?", arrayOf("${product.sdkProduct.uid}"))
            if (options != null && options.isNotEmpty() && options[0].limitPerOrder != null) {
                if (inputQty.compareTo(options[0].limitPerOrder) > 0) {
                    overLimitMsg.append("[").append(product.sdkProduct.name).append("]")
                        .append("已超过每单限购数量").append(options[0].limitPerOrder).append("，请修改").append("\n")
                }
            }

            if (StringUtil2.isNotEmpty(overLimitMsg.toString())) {
                val warningDialogFragment = WarningDialogFragment.withTitleAndMessage("商品超出限购数量提示", overLimitMsg.toString())
                warningDialogFragment.setHideCancel(true)
                warningDialogFragment.setListener(WarningCallback())
                warningDialogFragment.show(this)
                return
            }
        }

        if (RamStatic.sdkClientContext.isBusy()) return

        // With AppSettings.checkStoppedProduct on, newlyState 3 blocks the sale.
        if (AppSettings.checkStoppedProduct && sdkProduct.newlyState == 3) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }

        var mustSelectAttr = true
        var selectedAttrCount: Int
        // Packages with a type above 2 must have tags chosen: a total of 0 stops the add, and so
        // does a total below minTastes when that is set.
        for (spap in attributePackages) {
            if (spap.getPackageType() > 2) {
                val packageUid = spap.getUid()
                val list = selectTags.filter { it.packageUid == packageUid }
                selectedAttrCount = 0
                for (selectAttr in list) {
                    selectedAttrCount += selectAttr.selectedQty
                }

                when {
                    selectedAttrCount == 0 -> {
                        mustSelectAttr = false
                        ClickGuard.alert()
                        showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.tag_must_be_selected_str, spap.getPackageName()))
                        break
                    }
                    spap.getMinTastes() > 0 && selectedAttrCount < spap.getMinTastes() -> {
                        mustSelectAttr = false
                        showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.least_item_for_select_hint, spap.getPackageName(), spap.getMinTastes()))
                        break
                    }
                }
            }
        }
        if (!mustSelectAttr) return

        // Reads the fields before every quantity check below.
        readInputs()
        if (!checkStockEnough(inputQty.add(giftQty))) return
        // Outside customer mode, paid plus gift quantity must be positive.
        if (!SellingManager.isCustomerMode()) {
            if (inputQty.add(giftQty).compareTo(BigDecimal.ZERO) <= 0) {
                ManagerApp.getInstance().showResToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.input_qty_warning)
                return
            }
        }

        // When set, baseAmount caps the paid quantity.
        if (baseAmount != null) {
            if (baseAmount!!.compareTo(inputQty) < 0) {
                showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.most_item_for_select, baseAmount!!.toInt()))
                return
            }
        }

        if (IndustryUtils.isYModeSix()) {
            if (baseAmount != null && inputQty.compareTo(baseAmount!!) > 0) {
                showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.sale_qty_too_large)
                return
            }
            // In YModeSix with batchIndex 2, lowering a non-weighed line's total below the opened
            // quantity needs authorization once.
            if (batchIndex == 2 && !sdkProduct.isWeighting) {
                if (inputQty.add(giftQty).compareTo(originalProduct.qty) < 0 && !decreaseAuthorized) {
                    var authDialogFragment = AuthDialogFragment.newInstance(1708658137864599448)
                    authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onVerified(cashier: SdkCashier) {
                            decreaseAuthorized = true
                            addProduct()
                        }

                        override fun onCancel() {}
                    })
                    authDialogFragment.show(this)
                    return
                }
            }
        }

        // An existing line on the same spec checks stock only for the change: 2 in the cart set to
        // 5 checks 3, plus the change in gift quantity. With batchIndex 7 the full quantity is
        // checked.
        if (position > -1 && product.sdkProduct == originalProduct.sdkProduct) {
            val addQty = if (batchIndex == 7) {
                inputQty
            } else {
                inputQty.subtract(product.qty)
            }
            val editedQty = if (giftProduct != null) {
                addQty.add(giftQty.subtract(giftProduct!!.qty))
            } else {
                addQty
            }
            val result = RamStatic.sdkClientContext.checkProductStock(sdkProduct, editedQty)
            // A decrease or no change skips the stock check.
            if (editedQty.compareTo(BigDecimal.ZERO) <= 0 || result.isResult) {
                confirmQty()
            } else {
                // When stock is short, the unpacker may open a case product; on success
                // checkStockAndApply confirms with the unpacked product.
                val wantProduct = product.deepCopy()
                wantProduct.qty = inputQty
                val unpacker = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                    override fun onUnpackReady(magicProduct: Product) {
                        if (!isActive()) return
                        // The page may be gone by the time unpacking finishes.
                        checkStockAndApply(magicProduct, editedQty)
                    }
                })

                // When no unpacking is possible, the message names the case products if the check
                // listed any.
                if (!unpacker.tryUnpack(wantProduct, editedQty)) {
                    if (result.caseProducts.size > 0) {
                        showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough)
                    }
                }
            }
        } else {
            // A new line, or a line switched to another spec, checks the whole paid plus gift
            // quantity.
            var tmpSelectQty = inputQty.add(giftQty)
            val result = RamStatic.sdkClientContext.checkProductStock(sdkProduct, tmpSelectQty)
            if (!result.isResult) {
                val wantProduct = product.deepCopy()
                wantProduct.qty = inputQty
                val unpacker = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                    override fun onUnpackReady(magicProduct: Product) {
                        if (!isActive()) return
                        checkStockAndApply(magicProduct, inputQty.add(giftQty))
                    }
                })
                tmpSelectQty = inputQty.add(giftQty)
                if (!unpacker.tryUnpack(wantProduct, tmpSelectQty)) {
                    if (result.caseProducts.size > 0) {
                        showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough)
                    }
                }
            } else {
                confirmQty()
            }
        }
    }

    /**
     * Bold and activated when a gift reason is set.
     */
    private fun updateQtyTextStyle() {
        if (category == null || category!!.isEmpty()) {
            binding.categoryTv.setTypeface(Typeface.DEFAULT)
            binding.categoryLl.setActivated(false)
        } else {
            binding.categoryTv.setTypeface(Typeface.DEFAULT_BOLD)
            binding.categoryLl.setActivated(true)
        }
    }

    /**
     * Hardware keys: digits from the top row and the numpad go to the focused field. '.' is
     * accepted only in quantity or discount mode (giftMode 0 or 2) and swallowed otherwise. Delete
     * works as backspace, F2, F3 and F4 click their targets, back closes the page, and space or
     * either enter key presses OK.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Logger.info("ProductDetailFragment onKeyDown event = $event")
        // While the page is inactive, keys are ignored and false is returned.
        if (!isActive()) return false
        return if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            appendInputChar(('0' + (keyCode - KeyEvent.KEYCODE_0)))
            true
        } else if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
            appendInputChar(('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0)))
            true
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            if (giftMode == 0 || giftMode == 2) {
                appendInputChar('.')
            }
            true
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastChar()
            true
        } else if (keyCode == KeyEvent.KEYCODE_F2) {
            onClick(binding.f2Btn)
            true
        } else if (keyCode == KeyEvent.KEYCODE_F3) {
            onClick(binding.f3Btn)
            true
        } else if (keyCode == KeyEvent.KEYCODE_F4) {
            onClick(qtyTv)
            true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(binding.closeBtn)
            true
        } else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            onClick(binding.okBtn)
            true
        } else {
            // Unhandled keys go to the base class.
            super.onKeyDown(keyCode, event)
        }
    }

    fun setProduct(product: Product){
        this.product = product
    }

    /**
     * Billed units for pricing, using the same formula as confirmQty's conversion but without
     * changing inputQty. 120 minutes with at-least 60, free 10, unit 30 and miniQty 1 give 3.
     * Non-time products return the quantity unchanged.
     */
    fun calculateTimeQty(inputQty: BigDecimal): BigDecimal {
        var timeQty = inputQty
        if (timeAttribute != null) {
            var unit = BigDecimal(timeAttribute!!.getMinutesForFree())
            val timeUnit = BigDecimal(timeAttribute!!.getAtLeastMinutes().toInt())
            val calculateUnit = BigDecimal(timeAttribute!!.getMinutesForSalePrice().toInt())
            var freeUnit = BigDecimal.ZERO
            val minusRes = inputQty.subtract(timeUnit)
            // Time past the minimum counts only from minutesForFree on; below that, only miniQty
            // is billed.
            if (minusRes.subtract(unit).signum() >= 0) {
                freeUnit = minusRes.divide(calculateUnit, 9, BigDecimal.ROUND_HALF_UP)
            }
            timeQty = sdkProduct.miniQty.add(freeUnit)
        }
        return timeQty
    }

    /**
     * Takes effect when renderDetails runs, so it has to be set before the view is created. Target
     * 3 also limits the spec list to the chosen spec and changes the log source.
     */
    fun setTargetType(target: Int) {
        listIndex = target
        lastTargetType = target
        if (target == 3) {
            cacheKey = "productDetailNewTargetQtyKeyboard"
        }
    }
    private var attributeName: String? = null
    private var priceChanged = false
    private var editable = false
    private var petCount = 0
    private var allGuiders: List<SdkGuider>? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var customerPrice: BigDecimal? = null

    // 数字键盘当前写入的输入框
    private var counterType: Int by this::currentIndex
    private var qtyInputPopup: QtyInputPopup? = null
    private var detailHelper: DetailHelper? = null
    private val petList: ArrayList<CustomerPets> = ArrayList()
    private var weightQty: BigDecimal = BigDecimal.ZERO
    private var fromOrder = false
    private var giftInputPending = false
    private val layoutType: Int = 0

    /**
     * The one dispatcher for every click on the page.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Cancel reports RESULT_CANCELED before leaving.
            R.id.close_iv -> {
                dispatchActivityResult(Activity.RESULT_CANCELED, null)
                activity?.onBackPressed()
            }

            // The zoom state is written to settings in onDestroyView, except in mode one.
            R.id.zoom_iv -> {
                isCompactLayout = !isCompactLayout
                updateZoomLayout()
            }

            R.id.guider_ll -> {
                updateLayoutSizes()
            }

            R.id.guider_choose_tv -> {
                // Pet industry: the commission dialog returns guiders and commissions together,
                // and both are replaced in place.
                if (IndustryUtils.isPet()) {
                    removeUnselectedCommissions()
                    val qty2 = DecimalUtil.parseDecimalOrZero(binding.subtotalTv.text.toString())
                    val d2 = PopGuiderCommission.newInstance(selectedGuiders, qty2, manualCommissions)
                    d2.setOnConfirm(object : PopGuiderCommission.ConfirmCallback {
                        override fun onConfirmed(guiders: List<SdkGuider>, commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>) {
                            selectedGuiders.clear()
                            selectedGuiders.addAll(guiders)
                            manualCommissions.clear()
                            manualCommissions.putAll(commissionMap)
                            (binding.guiderRv.adapter as ProductGuiderAdapter).notifyDataSetChanged()
                            updateGuiderHint()
                        }
                    })
                    (activity as BaseActivity).addFragment(d2)
                } else {
                    // Other industries: the selector returns guiders only, and onGuidersChanged
                    // then drops commissions whose guider is gone.
                    val d2 = PopupGuiderSelector.newInstance(selectedGuiders, false)
                    d2.setOnGuiderSelectedListener {
                        onGuidersChanged(this, it)
                    }
                    (activity as BaseActivity).addFragment(d2)
                }
            }

            // Collapses the guider panel back to the mini layout sizes.
            R.id.guider_close_tv -> {
                binding.guiderPanelLl.visibility = View.GONE
                updateGuiderHint()
                binding.guiderCloseTv.visibility = View.GONE
                binding.guiderLl.visibility = View.VISIBLE
                var lp = binding.contentLl.layoutParams
                lp.width = getPopWidthMini()
                lp.height = getPopHeight()
                binding.contentLl.layoutParams = lp
                lp = binding.infoLl.layoutParams
                lp.width = getPopupWidthAlt()
                binding.infoLl.layoutParams = lp
                lp = binding.optionsLl.layoutParams
                lp.width = getPopupWidthAlt()
                binding.optionsLl.layoutParams = lp
                lp = binding.titleTv.layoutParams
                lp.width = getDimenPx(R.dimen.product_detail_name_mini)
                binding.titleTv.layoutParams = lp
            }

            R.id.remark_ll -> {
                val d2 = PopupRemark.newInstance(remark)
                d2.setRemarkListener {
                    onTagFilterChanged(this, it)
                }
                (activity as BaseActivity).addFragment(d2)
            }

            // The gift reason allows at most 5 characters.
            R.id.gift_remark_ll -> {
                val d2 = PopupRemark.newInstance(category)
                d2.setMaxLength(5)
                d2.setRemarkListener {
                    onPackageFilterChanged(this, it)
                }
                (activity as BaseActivity).addFragment(d2)
            }

            // The three price fields need authorization unless the product forbids discounts.
            // counterType records which field the keypad now edits.
            R.id.sub_money_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (checkAuthThenClick(binding.subMoneyTv)) {
                        counterType = 1
                        focusInput(binding.subMoneyTv)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount_price)
                }
            }

            R.id.discount_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (checkAuthThenClick(binding.discountV)) {
                        counterType = 2
                        focusInput(binding.discountTv)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount)
                }
            }

            // Minus button. Weighing products that cannot change their quantity are refused when
            // scaleType is 7 or while a weight is present.
            R.id.sub_iv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.subtract")) return
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && AppSettings.scaleType == 7 && allowZeroQty) {
                    showWarning(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && initialQuantity.compareTo(BigDecimal.ZERO) != 0 && allowZeroQty) {
                    showWarning(R.string.mdf_qty_on_scaling)
                    return
                }
                // confirmPending routes the click to the batch selector.
                if (confirmPending) {
                    binding.batchSelectorRl.performClick()
                } else if (AppSettings.qtyEditable) {
                    var primary: BigDecimal
                    val tmp = DecimalUtil.parseDecimalOrZero(qty_tv.text.toString()).abs()
                    // Stops at 0 for normal products and at ratio for time products. The sign is
                    // ignored: the magnitude steps down and negative lines stay negative, so -3
                    // becomes -2.
                    if ((timeAttribute == null || tmp <= ratio) && (timeAttribute != null || tmp <= BigDecimal.ZERO)) {
                        return
                    }
                    cacheKey = "productDetailNewSubtractButton"
                    // One minuteAmount step: 3 becomes 2, or 4 hours becomes 2 hours with a 2-hour
                    // price unit.
                    primary = tmp.subtract(minuteAmount)
                    convertByMinutes(primary)

                    if (allowNegativeInput) {
                        primary = primary.negate()
                    }
                    // The second conversion is the one kept; the text then shows it in display
                    // units.
                    convertByMinutes(primary)
                    qty_tv.setText(formatInputQty())
                    // 切换主目标到 qty
                    counterType = 0
                    focusInput(qty_tv)
                    if (AppSettings.shopType == "uepay") {

                    }
                } else {
                    showWarning(R.string.split_mode_can_not_mdf_qty)
                    return
                }
            }

            R.id.qty_ll -> {
                if (isAllowedBySource("ProductDetailFragmentNew.qtyInput")) return
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && AppSettings.scaleType == 7 && allowZeroQty) {
                    showWarning(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && initialQuantity.compareTo(BigDecimal.ZERO) != 0 && allowZeroQty) {
                    showWarning(R.string.mdf_qty_on_scaling)
                    return
                }
                // Time products get their quantity only from the - and + buttons.
                if (timeAttribute != null) {
                    showWarning(R.string.timing_product_cannot_modify_qty)
                    return
                } else if (confirmPending) {
                    binding.batchSelectorRl.performClick()
                    return
                } else if (AppSettings.qtyEditable) {
                    cacheKey = "productDetailNewQtyKeyboard"
                    counterType = 0
                    focusInput(qty_tv)
                } else {
                    showWarning(R.string.split_mode_can_not_mdf_qty)
                    return
                }
            }

            R.id.add_iv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.add")) return
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && AppSettings.scaleType == 7 && allowZeroQty) {
                    showWarning(R.string.weight_product_cannot_modify_qty)
                    return
                }

                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && initialQuantity.compareTo(BigDecimal.ZERO) != 0 && allowZeroQty) {
                    showWarning(R.string.mdf_qty_on_scaling)
                    return
                }

                // At the cap set by baseAmount, the + button only shows the limit.
                if (baseAmount != null && baseAmount!!.compareTo(FormatUtil.parseDecimal(qty_tv.text.toString())) == 0) {
                    showToast(getString(R.string.most_item_for_select, baseAmount!!.toInt()))
                    return
                }

                if (confirmPending) {
                    binding.batchSelectorRl.performClick()
                } else if (AppSettings.qtyEditable) {
                    cacheKey = "productDetailNewAddButton"
                    // One step away from zero: 2 becomes 3, and on negative lines -2 becomes -3.
                    var primary = DecimalUtil.parseDecimalOrZero(qty_tv.text.toString()).abs().add(minuteAmount)
                    if (allowNegativeInput) primary = primary.negate()

                    val maxAmount = baseAmount
                    if (maxAmount != null && primary.compareTo(maxAmount) > 0) {
                        showWarning(R.string.sale_qty_too_large)
                        return
                    }
                    convertByMinutes(primary)
                    qty_tv.setText(formatInputQty())
                    // 切换主目标到 qty
                    counterType = 0
                    focusInput(qty_tv)
                    if (AppSettings.shopType == "uepay") {
                    }
                } else {
                    showWarning(R.string.split_mode_can_not_mdf_qty)
                    return
                }
            }

            // Both quantity views focus the same qty_tv alias.
            R.id.qty2_tv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.qty2Input")) return
                cacheKey = "productDetailNewQty2Keyboard"
                counterType = 0
                focusInput(qty_tv)
            }

            R.id.qty3_tv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.qty3Input")) return
                cacheKey = "productDetailNewQty3Keyboard"
                counterType = 0
                focusInput(qty_tv)
            }

            R.id.gift_v -> { // 赠送确认按钮
                // Without the gift right, an authorization runs first and the click is then
                // replayed.
                if (!allowDiscount) {
                    val authD = AuthDialogFragment.newInstance(1473430314500210927L)
                    authD.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            allowDiscount = true
                            onClick(binding.giftV)
                        }
                        override fun onCancel() {}
                    })
                    authD.show(this)
                } else {
                    // In catering, cashiers may only give products allowed for them.
                    if (IndustryUtils.isCatering() && !CashierGiftProductTable.canGiveGift(product.sdkProduct.uid)) {
                        showWarning(R.string.cashier_has_no_gift_product)
                        return
                    }
                    counterType = 3
                    focusInput(binding.giftTv)
                }
            }

            // Moves the quantity into the gift: the gift field shows giftQty, the paid quantity is
            // set to 0, and then the gift button is clicked.
            R.id.gift_str_tv -> { // 赠送说明文字点击
                if (binding.giftLl.isEnabled) {
                    if (allowDiscount) {
                        if (IndustryUtils.isCatering() && !CashierGiftProductTable.canGiveGift(product.sdkProduct.uid)) {
                            showWarning(R.string.cashier_has_no_gift_product)
                            return
                        }
                        counterType = 3
                        binding.giftTv.setText(DecimalUtil.formatDefault(giftQty))
                        giftInputPending = false
                        qty_tv.setText("0")
                    }
                    binding.giftV.performClick()
                    giftInputPending = false
                }
            }

            // Explains why gift is unavailable: a combo with batchIndex 1, a time product, or gift
            // not set on the product.
            R.id.question_iv -> { // 赠送帮助按钮
                if (!binding.giftLl.isEnabled) {
                    val d = SimpleWarningDialogWithTitleFragment.withTitleAndMessageRes(
                        R.string.cannot_be_gift,
                        if (batchIndex != 1) {
                            if (timeAttribute != null) R.string.time_product_cannot_be_gift
                            else R.string.not_set_cannot_be_gift
                        } else R.string.combo_cannot_be_gift
                    )
                    d.setSingleButtonMode(true)
                    d.show(this)
                } else {
                    val d = SimpleWarningDialogWithTitleFragment.withTitleAndMessageRes(
                        R.string.gift_example, R.string.gift_example_detail)
                    d.setSingleButtonMode(true)
                    d.show(this)
                }
            }

            R.id.current_price_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (checkAuthThenClick(binding.currentPriceV)) {
                        counterType = 4
                        focusInput(binding.currentPriceTv)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount_price)
                }
            }
            // The subtotal opens only when amount is positive. With editSubtotalWithoutAuth on it
            // opens without auth (counterType 6, quantity from the total); otherwise it opens
            // after auth (7, percentage from the total).
            R.id.subtotal_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (AppSettings.editSubtotalWithoutAuth) {
                        if (amount.compareTo(BigDecimal.ZERO) > 0) {
                            counterType = 6
                            focusInput(binding.subtotalTv)
                        } else {
                            showWarning(R.string.cannot_modify_subtotal_if_price_is_zero)
                        }
                    } else if (amount.compareTo(BigDecimal.ZERO) > 0) {
                        if (checkAuthThenClick(binding.subtotalV)) {
                            counterType = 7
                            focusInput(binding.subtotalTv)
                        }
                    } else {
                        showWarning(R.string.cannot_modify_subtotal_if_price_is_zero)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount_price)
                }
            }
            R.id.pet_remind_ll -> { // 添加提醒
                counterType = 3
                focusInput(binding.nextConsumeEt)
            }
            R.id.pet_selector_ll -> { // 选择宠物
                // The list index of the chosen pet name is what maps back to customerPets.
                // selectedPetIndex preselects the current pet.
                val values = customerPets.map { it.petName }.toTypedArray()
                // The chosen index comes back through onSettingEvent with type 10003.
                val selector = PopValueSelector.create(
                    10003,
                    values,
                    selectedPetIndex
                )
                selector.setTitleRes(R.string.choost_pet)
                selector.show(this)
            }

            // counterType 8 marks the auxiliary quantity field.
            R.id.auxiliary_v -> { // 辅助数量
                counterType = 8
                focusInput(binding.auxiliaryQtyTv)
            }
            R.id.ok_btn -> {
                // A change-price reason is asked once per page when the setting is on and
                // businessMode is not 6, provided amount is non-zero or subMoneyTv holds text
                // other than "0". The popup only stores the reason, so OK has to be pressed again.
                if (AppSettings.businessMode != 6 && AppSettings.needChangePriceReason && !hasDiscount) {
                    // 零价商品只有填写了减免金额才需要填写改价原因
                    if (amount.compareTo(DecimalUtil.ZERO) != 0
                        || StringUtil2.isNotEmpty(binding.subMoneyTv.text.toString())
                        && binding.subMoneyTv.text.toString() != "0") {
                        val rmk = PopupRemark.newInstance(changePriceRemarks)
                        rmk.setTitleText(ResourceUtil.getStringRes(R.string.str_change_price_reason))
                        rmk.setHintText(ResourceUtil.getStringRes(R.string.str_change_price_reason_hint))
                        rmk.setRequired(true)
                        rmk.setMaxLength(9)
                        rmk.setRemarkListener {
                            onPendingValueChanged(this, it)
                        }
                        (activity as BaseActivity).addFragment(rmk)
                        return
                    }
                }
                addProduct()
            }

            R.id.del_btn -> {
                // Cashiers without this right get an auth dialog. On success the remove dialog is
                // opened.
                if (RamStatic.hasCashierAuth(1533391464052506157L)) {
                    showRemoveDialog()
                } else {
                    val authD = AuthDialogFragment.newInstance(1533391464052506157L)
                    authD.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            showRemoveDialog()
                        }

                        override fun onCancel() {}
                    })
                    authD.show(this)
                }
            }

            // 重量折算赠送选择
            R.id.weight_gift_ll -> {
                val activated = binding.weightGiftIv.isActivated
                binding.weightGiftIv.isActivated = !activated
            }

            // 批次选择器点击
            R.id.batch_selector_rl -> {
                // The batch selector gets a copy of the line with the current batches, so choices
                // reach the line only through onBatchesSelected.
                val copyProduct = product.deepCopy()
                copyProduct.productBatches = productBatches
                val d = PopProductBatchSelectFragment.createWithDetail(copyProduct, false, false, true)
                d.setOnBatchSelectListener(object : PopProductBatchSelectFragment.OnBatchSelectListener {
                    override fun onBatchSelect(selectedBatches: List<SdkProductBatch>) = onBatchesSelected(this@ProductDetailFragmentNew, selectedBatches)
                })
                (activity as BaseActivity).addFragment(d)
            }

            // ── 数字键盘 ──
            R.id.num_0 -> appendInputChar('0')
            R.id.num_1 -> appendInputChar('1')
            R.id.num_2 -> appendInputChar('2')
            R.id.num_3 -> appendInputChar('3')
            R.id.num_4 -> appendInputChar('4')
            R.id.num_5 -> appendInputChar('5')
            R.id.num_6 -> appendInputChar('6')
            R.id.num_7 -> appendInputChar('7')
            R.id.num_8 -> appendInputChar('8')
            R.id.num_9 -> appendInputChar('9')
            R.id.num_dot -> appendInputChar('.')
            R.id.num_del -> deleteLastChar()

        }
    }

    private val FROM_FAST_PRODUCT = 1

    private val FROM_SUSPEND_BALL = 2

    private var displayTag: String? = null
    private var packageSelected: Boolean = false
    private var sellPrice: BigDecimal? = null
    private var batchNo: String? = null
    private var batchStock: BigDecimal? = null
    private var batchEnabled: Boolean = false
    private val TYPE_GIFT_QTY = 2

    private var petPosition = 0
    private var reminderEnabled: Boolean = false
    private var reminderCycleUid: Long = 0

    private var currentInputEt: EditText? = null
    private var qtyInputEt: AppCompatEditText? = null

    private var isGiftProduct: Boolean = false
    private var priceEditable: Boolean = false
    private var isInputting: Boolean = false
    private var qtyChanged: Boolean = false
    private var discountChanged: Boolean = false
    private var remarkChanged: Boolean = false

    private var attributeAmount: BigDecimal? = null
    private var memberPrice: BigDecimal? = null
    private var lastWeight: BigDecimal = BigDecimal.ZERO
    private var previousQty: BigDecimal? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created before the restore check; on a restore nothing else is set up.
        binding = FragmentProductDetailBinding.inflate(inflater, container, false)
        rootView = binding.root
        // rootView is still set before returning, so the base class keeps a reference even when
        // creation is skipped.
        if (restoredFromBundle) return null
        ButterKnife.bind(this, rootView)

        // The arguments must hold the product put there by newInstance or getInstance.
        val bundle = arguments!!

        product = bundle.getSerializable("product") as Product
        dialogHelper = ProductSelectHandler(activity as BaseActivity)
        productSelectedHandler = ProductSelectedHandler(activity as BaseActivity)
        // For an existing line, product and originalProduct stay the same object. A new item gets
        // its own deep copy, so cancelling leaves the passed product untouched.
        originalProduct = product
        originalQty = originalProduct.qty
        baseSdkProduct = product.sdkProduct
        // A missing position reads as -1, which means a new item.
        position = bundle.getInt("position", -1)
        if (position == -1) {
            product = product.deepCopy()
        }
        // Both start from the line's manual discount percentage.
        manualDiscount = product.manualDiscount
        amount = product.manualDiscount
        calcMode = product.manualDiacountType
        // When the line has its own guider list, that list is edited in place.
        selectedGuiders = if (product.sdkGuiders != null) product.sdkGuiders else mutableListOf()
        commissionMap = copyCommissionMap(product.manualCommissionForGuiders)
        Logger.info("ProductDetailFragment onCreateView product = $product")
        sdkProduct = product.sdkProduct
        // Whether the product is weighed decides scale and package behaviour.
        allowZeroQty = sdkProduct.isWeighting
        Logger.info("ProductDetailFragment onCreateView sdkProduct = $sdkProduct")
        // initViews picks qtyTv, and the tags and packages are loaded before renderDetails runs in
        // onViewCreated.
        initViews()
        loadAttributes(sdkProduct)
        loadPackages(sdkProduct)
        if (RamStatic.cashierData != null && RamStatic.cashierData.loginCashier != null) {
            lowestDiscount = RamStatic.cashierData.loginCashier.lowestDiscount
            if (lowestDiscount != null) {
                // 收银员最低折扣高于上限时，取上限减 0.5 后的整数
                if (BigDecimal(lowestDiscount!!).compareTo(amount) > 0) {
                    // For example, amount 75 with a lowest discount of 80 gives 74.5, truncated to
                    // 74, so the opening discount no longer counts as going past the limit.
                    lowestDiscount = amount.subtract(BigDecimal("0.5")).toInt()
                }
            }
            lowestPrice = RamStatic.cashierData.loginCashier.lowestPrice
        }
        // Whether batches are enabled for this product.
        batchEnabled = ProductCommonAttributeStore.getInstance().isEnableBatch(product.sdkProduct.uid)
        // Registered here; events arrive through the @Subscribe methods below.
        registerBus()
        return rootView
    }

    override fun onDestroyView() {
        Logger.info("ProductDetailFragmentNew onDestroyView")

        // The listener is removed first, so dismissing the popup does not apply its value.
        guiderHelper?.setDismissListener(null)
        guiderHelper?.dismiss()
        guiderHelper = null
        selectTags.clear()
        // Mode one always opens compact, so its state is not saved.
        if (!IndustryUtils.isModeOne()) {
            AppSettings2.setProductDetailZoomIn(isCompactLayout)
        }
        super.onDestroyView()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        // Only replies to this fragment's own requests are handled.
        if (!respondTags.contains(tag)) {
            return
        }

        Logger.info("data.tag = $tag, isSuccess = ${data.isSuccess}")

        if (data.isSuccess == true) {
            hideLoading()
            val customerAttachedInfoTag = "${tagPrefix}customerAttachedInfo"
            when (tag) {
                customerAttachedInfoTag -> {
                    val remote = data.result as CustomerAttachedInfo
                    val customerPets = remote.customerPets
                    // Pets are cached on the sale, so loadCustomerPets can skip the request next
                    // time.
                    RamStatic.sdkClientContext.sellingData.pets = customerPets
                    this@ProductDetailFragmentNew.customerPets.addAll(customerPets)
                    // With no reminder passed, this falls through to choosePet.
                    showPetReminder(null)
                }
            }
        } else {
            // Errors: a network failure gets a generic message, any other error the server's text.
            hideLoading()
            if (data.volleyError != null) {
                showToastRes(R.string.net_error_warning)
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * Type 14 reloads the product on the UI thread.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 14) {
            requireActivity().runOnUiThread {
                reloadProduct()
            }
        }
    }

    /**
     * 接收到电子称发出的事件
     */
    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        // Only an active page showing a weighing product reacts.
        if (!isActive) {
            return
        }
        if (!allowZeroQty) {
            return
        }
        val weight = event.weight
        Logger.info("ScaleEvent = $weight")

        if (weight != null) {
            // 如果输入框显示，就不处理了
            if (binding.numKeyboardLl != null && binding.numKeyboardLl.visibility == View.VISIBLE
                && binding.qtyLl != null && binding.qtyLl.isActivated
            ) {
                return
            }
            // 不相同刷新界面
            if (weight.compareTo(lastWeight) != 0) {
                Logger.info("ScaleEvent lastWeight= $lastWeight")
                scaleWeight = weight
                // Handled on the UI thread after scaleWeight is set. Repeated readings of 1.250,
                // for example, trigger it only once.
                rootView.post {
                    handleScaleEvent(event)
                }
            }
            // Updated on every reading, including readings skipped while the user is typing.
            lastWeight = weight
        }
    }

    /**
     * Pet picker result (type 10003): a new index selects that pet, and choosing the current pet
     * again clears the selection.
     */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        if (event.type == 10003) {
            if (selectedPetIndex != event.valueInt) {
                selectedPetIndex = event.valueInt
                val customerPets = customerPets[selectedPetIndex]
                showPetName(formatPet(customerPets))
            } else {
                resetPetSelection()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mode one is always compact; other modes restore the saved setting.
        isCompactLayout = if (IndustryUtils.isModeOne()) {
            true
        } else {
            AppSettings2.isProductDetailZoomIn()
        }
        // renderDetails runs before updateZoomLayout, which reads the visibility it sets.
        renderDetails()
        updateZoomLayout()
    }

    private fun showPetName(petShowName: String) {
        binding.petTv.setText(petShowName)
    }

    /**
     * The auxiliary quantity field; blank or unparsable text gives 0.
     */
    private fun getAuxiliaryQty(): BigDecimal {
        return DecimalUtil.parseDecimalOrZero(binding.auxiliaryQtyTv.text.toString())
    }

    /**
     * Null becomes "", which confirmQty treats as a standalone line.
     */
    fun setGroupName(groupName: String?) {
        this.groupName = groupName.orEmpty()
    }

    fun setGroupPosition(groupPosition: Int) {
        this.groupPosition = groupPosition
    }

    override fun onPopBack() {
        super.onPopBack()
    }

    /**
     * renderDetails assigns inputQty on every path, so a value set before the view is created is
     * replaced there.
     */
    fun setInputValue(inputValue: BigDecimal?) {
        this.inputQty = inputValue ?: BigDecimal.ZERO
    }

    /**
     * -1 stands for an item not yet in the cart.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    private var from = 0

    fun setFrom(from: Int) {
        this.from = from
    }
}
