package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkNextConsumptionReminder
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import app.config.AppSettings
import app.config.RamStatic
import ui.ResourceUtil
import java.math.BigDecimal
import java.util.Calendar

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private var searchEditText: EditText? = null
    private var amountOnly = false
    private var isTaqu = false
    private val maxLen = 7
    private var giftMode = 0
    private var giftQty: BigDecimal? = null
    private var lastTargetType = 0
    private val defaultDigits = 2

    private var authPassed = false
    private var operationAuthPass = false

    private val customerPets = ArrayList<CustomerPets>()
    private var selectedPetIndex = 0

    private var cachedTag: String? = null

    private var sdkProducts: ArrayList<SdkProduct>? = null

    private var category: String? = null

    private var reminder: SyncProductReminder? = null

    private var reminderCycles: ArrayList<SyncProductReminderCycle>? = null

    private var productPackages: MutableList<SyncProductPackage>? = null

    private lateinit var binding: FragmentProductDetailBinding
    private lateinit var qty_tv: AppCompatEditText
    private lateinit var sdkProduct: SdkProduct
    private lateinit var product: Product
    private lateinit var selectedGuiders: MutableList<SdkGuider>
    private lateinit var genGuiders: List<SdkGuider>
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private var commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>? = null

    class Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // This adds 12dp of space below every item.
            outRect.bottom = ResourceUtil.dpToPx(12)
        }
    }

    private fun checkStockAndApply(product: Product, checkProductQty: BigDecimal?) {
        // This overwrites the fragment's sdkProduct before the stock check reads it.
        sdkProduct = product.sdkProduct
        val userOption = RamStatic.userOption
        // Stock is only checked when user options exist and stockBelowZero is non-zero. Otherwise
        // the quantity is confirmed without any check.
        if (userOption != null && userOption.stockBelowZero != 0) {
            if (RamStatic.sdkClientContext.checkStockByQty(sdkProduct, checkProductQty)) {
                confirmQty()
            } else {
                showToast(R.string.stock_not_enough)
            }
        } else {
            confirmQty()
        }
    }

    private fun initGuiderViews() {
        binding.guiderRv.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.HORIZONTAL
        }

        binding.guiderRv.addItemDecoration(ProductGuiderAdapter.Decoration(selectedGuiders))
        binding.guiderRv.adapter = ProductGuiderAdapter(selectedGuiders, commissionMap, IndustryUtils.isPetMode())

        // 为啥是这些条件内才显示GridView？因为默认显示的RecycleView，所以需要梳理一下条件，满足不同时才显示GridView
        if (attributePackages.isNotEmpty()
            || (sdkProducts?.isNotEmpty() == true)
            || binding.extraOptionLl.visibility == View.VISIBLE
            || !productPackages.isNullOrEmpty()
            || authPassed
            || IndustryUtils.isPetMode()
        ) {
            // When any of these conditions hold, the horizontal list stays and the grid is hidden.
            // The grid setup below is skipped.
            updateLayoutSizes()
            binding.guiderGridLl.visibility = View.GONE
            updateGuiderHint()
            return
        }

        binding.guiderRvLl.visibility = View.GONE
        binding.guiderGv.visibility = View.VISIBLE

        // Skips the first entry of RamStatic.guiders, so grid position 0 maps to guiders[1].
        // subList returns a view backed by RamStatic.guiders, not a copy.
        genGuiders = RamStatic.guiders.subList(1, RamStatic.guiders.size)

        binding.guiderGv.apply {
            setOnItemClickListener { parent, view, position, id ->
                val guider: SdkGuider = genGuiders[position]
                // A tap toggles the guider in or out of the shared selection list used by both
                // adapters.
                if (selectedGuiders.contains(guider)) {
                    selectedGuiders.remove(guider)
                } else {
                    selectedGuiders.add(guider)
                }

                // Commissions are pruned after the toggle, so entries for deselected guiders are
                // dropped.
                removeUnselectedCommissions()

                (binding.guiderGv.adapter as GuiderAdapter).notifyDataSetChanged()
            }

            adapter = GuiderAdapter(activity!!, genGuiders, selectedGuiders)
        }

        updateGuiderHint()
    }

    private fun appendInputChar(c: Char) {
        val et = searchEditText ?: return

        log.Logger.i("append selectionStart = ${et.selectionStart}")
        log.Logger.i("append selectionEnd = ${et.selectionEnd}")

        // After amountOnly is set, the first keystroke replaces the whole text instead of
        // appending. On the subtotal field in the isTaqu case, the new text starts with a minus
        // sign.
        if (amountOnly) {
            et.setText("")
            amountOnly = false
            if (et.id == R.id.subtotal_tv && isTaqu) {
                et.append("-")
            }
        }

        log.Logger.i("inputType = $giftMode")
        log.Logger.i("append c = $c")

        // 若已经是小数点不允许再次输入
        if (et.text.toString().indexOf(".") > -1 && c == '.') {
            return
        }

        log.Logger.i("maxLen = $maxLen")

        // The qty and amount fields take at most defaultDigits (2) characters; every other field
        // takes maxLen (7). With "12" in the qty field, further keys are ignored.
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
            et.append(c.toString())
        }
    }

    private fun setAuxiliaryQty(targetProduct: Product, auxiliaryQty: BigDecimal?) {
        // An auxiliary quantity is only kept when the product has a non-null, non-zero auxiliary
        // unit uid.
        if (targetProduct.auxiliaryProductUnitUid == null || targetProduct.auxiliaryProductUnitUid == 0L) {
            targetProduct.auxiliaryQuantity = null
        } else {
            targetProduct.auxiliaryQuantity = auxiliaryQty
        }
    }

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
        val mode = sellingManager.saleMode
        // Reminders are only rebuilt in sale mode 1 with an active ticket. Otherwise the product
        // keeps whatever reminders it already had.
        if (mode != 1 || sellingManager.sellingState.activeTicket == null) {
            return
        }

        val reminders = ArrayList<SdkNextConsumptionReminder>()
        val syncCycle = ListUtil.isNotEmpty(reminderCycles)
        if (syncCycle) {
            val syncReminder = reminder
            val cycleDays = syncReminder!!.cycleDays
            var cycle = 0
            // In industry mode 5 the typed day count shifts every cycle by its difference from the
            // reminder's cycleDays. For example, cycleDays 30 and input 45 give an offset of 15,
            // so cycles of 30 and 60 become 45 and 75 days. An empty field counts as 0, giving an
            // offset of -30. Non-numeric text makes toInt throw.
            if (AppSettings.industryMode == 5) {
                val str = binding.cycleDaysEt.text.toString()
                val timeLen = if (TextUtils.isEmpty(str)) 0 else str.toInt()
                cycle = timeLen - cycleDays
            }

            for (c in reminderCycles!!) {
                val reminder = SdkNextConsumptionReminder()
                val nextTime = DateUtil2.addToDate(
                    DateUtil2.now(),
                    "yyyy-MM-dd HH:mm:ss",
                    Calendar.DATE,
                    c.cycleDays + cycle
                )
                reminder.cycleDays = c.cycleDays + cycle
                reminder.nextconsumptiontime = nextTime
                reminder.remindType = 0
                reminder.productReminderId = syncReminder.id?.toLong()
                reminder.syncProductReminderCycleId = c.id?.toLong()

                // In mode 5, remindType stays 0 unless a pet with a positive uid is selected.
                // Every other mode always sets 1.
                if (AppSettings.industryMode == 5) {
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
                    reminder.remindType = 1
                }

                reminders.add(reminder)
            }
        }

        // An empty list is stored as null, so callers never see an empty reminder list.
        if (ListUtil.isNotEmpty(reminders)) {
            product.nextConsumptionReminders = reminders
        } else {
            product.nextConsumptionReminders = null
        }
    }

    companion object Factory {
        fun newInstance(
            product: Product,
            position: Int
        ): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val args = Bundle()
            log.Logger.i("ProductDetailFragment getInstance product = $product")

            // The product goes in as Serializable, so the fragment receives a serialized copy of
            // it.
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.arguments = args

            log.Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")

            return fragment
        }

        private fun setUnitAndRefresh(ins: ProductDetailFragmentNew, unit: String) {
            // The category must be set before confirmQty runs, since confirmation reads the
            // fragment's state.
            ins.category = unit
            ins.confirmQty()
        }
    }
}
