package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import pos.ui.SpecificationAdapter
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.AppSettings
import app.config.RamStatic
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import app.db.ProductCommonAttributeStore
import log.Logger
import java.math.BigDecimal
import java.util.Collections

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    companion object {

        /**
         * Only called on products whose specProductOrder was checked to be non-null when they were
         * grouped.
         */
        private fun compareBySpecOrder(sdkProduct1: SdkProduct, sdkProduct2: SdkProduct): Int {
            return sdkProduct1.specProductOrder.compareTo(sdkProduct2.specProductOrder)
        }
    }

    // region 视图绑定

    private lateinit var binding: FragmentProductDetailBinding

    // endregion

    // region 数据变量

    private lateinit var sdkProduct: SdkProduct

    private var productBatches: List<SdkProductBatch>? = null

    /**
     * 属性商品
     */
    private var sdkProducts: ArrayList<SdkProduct>? = null

    private var lastTargetType = -1

    private var allowZeroQty = true
    private var allowNegativeInput: Boolean = false

    private var baseSdkProduct: SdkProduct? = null

    private var productPackages: List<SyncProductPackage>? = null
    private var packageOptions: List<SdkProductPackageOption>? = null
    private var packageOption: SdkProductPackageOption? = null

    private lateinit var product: Product

    private var initialQuantity: BigDecimal? = null
    private var initialPrice: BigDecimal? = null
    private var amountOnly = false

    private var giftQty: BigDecimal? = null


    // endregion

    private var packageAdapter: ProductDetailPackageAdapter? = null

    private var packageQty: BigDecimal? = null

    private var authPassed2 = false

    private var reminderCycles: ArrayList<SyncProductReminderCycle>? = null
    private var reminder: SyncProductReminder? = null
    private var cachedTag: String? = null

    private var isCompactLayout: Boolean = false

    private fun setupPackageList() {
        // The package list is set up only when a selectable tag package exists and zero quantity
        // is allowed.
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
                packageOption = option
                setHasPackageOption(this, false)

                // The input is rewritten only when a package quantity is known. Clearing the
                // option restores the full package quantity. Picking an option whose product has a
                // weight subtracts that converted weight, e.g. package qty 5 and converted weight
                // 1.2 leave 3.8 in the input.
                if (getPackageQty(this) != null) {
                    if (packageOption == null) {
                        getInputEditText(this).setText(DecimalUtil.formatNumber(getPackageQty(this)))
                        // Keeps the cursor at the end of the rewritten text.
                        getInputEditText(this).setSelection(getInputEditText(this).length())
                    } else if (packageOption!!.optionProduct != null && packageOption!!.optionProduct.weight != null) {
                        val qty = ScaleBarcodeWeightUtil.convertWithUnitType(
                            packageOption!!.optionProduct.weight,
                            if (packageOption!!.optionProduct.weightUnit != null)
                                packageOption!!.optionProduct.weightUnit
                            else
                                1,
                            getLastTagName(this)
                        )

                        val last = getPackageQty(this)?.subtract(qty)
                        getInputEditText(this).setText(DecimalUtil.formatNumber(last))
                        getInputEditText(this).setSelection(getInputEditText(this).length())
                    }
                }
            }
            binding.packageRecyclerView.adapter = packageAdapter
        }
    }

    private fun getPopupWidth(): Int {
        // Picks one of four widths from compact layout and side panel visibility.
        return when {
            isCompactLayout ->
                if (binding.sidePanel.visibility == View.VISIBLE)
                    getDimen(R.dimen.product_detail_pop_width_normal_v2)
                else
                    getDimen(R.dimen.product_detail_pop_width_mini_v2)
            else ->
                if (binding.sidePanel.visibility == View.VISIBLE)
                    getDimen(R.dimen.product_detail_pop_width_normal)
                else
                    getDimen(R.dimen.product_detail_pop_width_mini)
        }
    }

    private fun updateTitleStyle() {
        // A non-empty cached tag shows the tag title bold and activated.
        if (!cachedTag.isNullOrEmpty()) {
            binding.tagTv.typeface = Typeface.DEFAULT_BOLD
            binding.tagLl.isActivated = true
        } else {
            binding.tagTv.typeface = Typeface.DEFAULT
            binding.tagLl.isActivated = false
        }
    }

    private val miniPopupWidth: Int
        get() = if (isCompactLayout) getDimen(R.dimen.product_detail_pop_width_mini_v2) else getDimen(R.dimen.product_detail_pop_width_mini)

    /**
     * 同步商品的提醒周期
     */
    private fun syncReminderCycles() {
        // Reminders apply only in mode 1. Otherwise both fields are cleared so no stale reminder
        // survives.
        if (RamStatic.sellingMrg.productReminderMode == 1) {
            reminderCycles = sdkProduct.syncProductReminderCycles
            // The cycle list and the single reminder are kept as mirrors: whichever the product
            // carries is used to build the other.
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

            // The reminder section appears only when a cycle exists and the customer type is 5. It
            // shows the first cycle's day count.
            if (!reminderCycles.isNullOrEmpty() && AppSettings.customerHaveType == 5) {
                binding.reminderDaysEt.setText("${reminderCycles!![0].cycleDays}")
                binding.reminderDaysEt.setSelection(binding.reminderDaysEt.length())

                val nextConsumptionReminders = product.nextConsumptionReminders

                // Passes the first next-consumption reminder, or null when the product has no
                // list.
                loadCustomerPets(nextConsumptionReminders?.get(0))
                binding.reminderLl.visibility = View.VISIBLE
                binding.reminderHeader.visibility = View.VISIBLE
            }
        } else {
            reminder = null
            reminderCycles = null
        }
    }

    private fun getPopupWidthAlt(): Int {
        // In compact layout the width is always the mini v2 size, whatever the side panel shows.
        return if (isCompactLayout) getDimen(R.dimen.product_detail_pop_width_mini_v2) else if (binding.sidePanel.visibility == View.VISIBLE) {
            getDimen(R.dimen.product_detail_pop_width_normal)
        } else {
            getDimen(R.dimen.product_detail_pop_width_mini)
        }
    }

    private fun parseQuantityInput() {
        val str = binding.giftQtyEt.text.toString()
        // Empty input and a lone "." both count as zero.
        if ("" != str && "." != str) {
            var text = str
            // A leading dot gets a zero prefix, e.g. ".5" becomes "0.5".
            if (str.startsWith(".")) {
                text = "0$str"
            }

            try {
                giftQty = BigDecimal(text)
            } catch (e: Exception) {
                Logger.logException(e)
                showToast(R.string.input_error)
                giftQty = BigDecimal.ZERO
            }
        } else {
            giftQty = BigDecimal.ZERO
        }
    }

    private fun loadAttributeProducts() {
        val attribute5 = sdkProduct.attribute5
        sdkProducts = ArrayList()
        ArrayList<SdkProduct>()
        val orderedProducts = ArrayList<SdkProduct>() // 有排序值的商品
        val unorderedProducts = ArrayList<SdkProduct>() // 未排序的商品
        if (!TextUtils.isEmpty(attribute5)) {
            val sdkProducts = RamStatic.sellingMrg.scanIn(attribute5, 5)
            if (ListUtil.hasItems(sdkProducts)) {
                // 遍历所有属性组合商品
                for (sdkProduct in sdkProducts) {
                    // 查询属性组合商品的排序
                    val productAttributes =
                        ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", arrayOf("" + sdkProduct.uid))
                    // Only the first matching attribute row supplies the sort value. Products left
                    // without one fall into the unsorted group.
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

            // Type 3 with a base product lists only that base product, so the sorted attribute
            // products are not shown.
            if (lastTargetType == 3 && baseSdkProduct != null) {
                this.sdkProducts!!.add(baseSdkProduct!!)
            } else {
                // Products with a sort value always come before those without one.
                this.sdkProducts!!.addAll(orderedProducts)
                this.sdkProducts!!.addAll(unorderedProducts)
            }

            // An empty result hides both the header and the list instead of showing an empty
            // adapter.
            if (this.sdkProducts!!.isNotEmpty()) {
                binding.specProductsLv.adapter = SpecificationAdapter(activity!!, this.sdkProducts!!, baseSdkProduct)
                binding.specProductsLv.setOnItemClickListener { parent, view, position, id ->
                    onSpecificationSelected(this, parent, view, position, id)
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
}
