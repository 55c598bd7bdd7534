package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintSet
import app.config.AppSettings
import app.config.RamStatic
import app.db.ProductDao
import record.OperationRecorder
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkNextConsumptionReminder
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PresentationWeightEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.otto.data.CDProduct
import cn.valririo.www.otto.data.WeightData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.MoneyUtils
import cn.valririo.www.util.ScaleUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import log.Logger
import java.math.BigDecimal

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {
    private lateinit var binding: FragmentProductDetailBinding
    private lateinit var qtyTv: AppCompatEditText
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private var remark: String? = null
    private var packageAdapter: ProductDetailPackageAdapter? = null
    private var packageOption: SdkProductPackageOption? = null
    private var packagePrice: BigDecimal? = null
    private var inputQty: BigDecimal? = null
    private var isCompactLayout = false
    private var selectedPetIndex = 0
    private val customerPets = ArrayList<CustomerPets>()
    private var scaleWeight = BigDecimal.ZERO
    private var initialQuantity = BigDecimal.ZERO

    private fun reloadProduct() {
        showToast(R.string.product_attribute_change)
        // 重新查询商品最新数据
        sdkProduct = ProductDao.getInstance().searchOneDataByUid(sdkProduct.uid)
        // 重新加载属性
        loadAttributes(sdkProduct)
        // 重新初始化标签面板
        setupTagList()
    }

    private fun handleScaleEvent(scaleEvent: ScaleEvent) {
        // Scale readings are ignored while the fragment is not active.
        if (!isActive()) {
            return
        }
        // scaleQty keeps the gross reading before any tare is deducted, so this assignment must
        // stay ahead of the tare subtraction below.
        initialQuantity = scaleWeight
        RamStatic.AppState.sellingData.scaleQty = initialQuantity.add(BigDecimal.ZERO)
        // With tare deduction on, initialQuantity becomes the net weight, e.g. 1.250 gross minus
        // 0.050 tare gives 1.200. This net value, not the converted display value, is what goes
        // out in WeightData.
        if (AppSettings.deductTare) {
            initialQuantity = initialQuantity.subtract(RamStatic.AppState.getTareWeight())
            Logger.i("realWeight = $initialQuantity")
        }
        Logger.i("realWeight = " + initialQuantity + "scaleQty = " + RamStatic.AppState.sellingData.scaleQty)
        var weight = initialQuantity
        weight = adjustWeight(weight)
        qtyTv.setText(MoneyUtils.formatWeight(weight))
        // A new reading on a weighed product with a selectable tag package drops any chosen
        // package option. readInputs runs after qtyTv is set, so inputQty reflects this reading.
        if (hasSelectableTagPackage()) {
            if (sdkProduct.isWeighting) {
                readInputs()
                packagePrice = inputQty
                packageOption = null
                packageAdapter?.clearSelection()
            }
        }
        // Posted last so the presentation sees the quantity and subtotal already written for this
        // reading.
        postWeightEvent(scaleEvent)
    }

    private fun showRemoveDialog() {
        val warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.product_remove_from_car))
        warningDialogFragment.setDialogCallBack(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // The cart entry is removed by position, while the record uses the original
                // quantity and product.
                RamStatic.AppState.removeProduct(position)
                val productName = product.sdkProduct.name
                val qty = originalQty
                val product2 = originalProduct
                OperationRecorder.recordProductRemoval(productName, qty, true, product2)
                activity?.onBackPressed()
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
        warningDialogFragment.show(this)
    }

    private fun adjustWeight(weight: BigDecimal): BigDecimal {
        var weight = weight
        // The weight is converted according to remark only when the setting is on. Otherwise it is
        // returned unchanged.
        if (AppSettings.convertScaleWeight) {
            weight = ScaleUtil.convertWeight(remark, weight)
        }
        return weight
    }

    private fun postWeightEvent(scaleEvent: ScaleEvent) {
        // Only sent when a presentation screen exists and the setting to show weight on it is on.
        if (IndustryUtils.hasPresentation() && AppSettings.showWeightOnPresentation) {
            val presentationWeightEvent = PresentationWeightEvent()
            presentationWeightEvent.type = 1
            val cdProduct = CDProduct()
            // Falls back to remark when the product has no unit name.
            cdProduct.unitName = product.productUnitName ?: remark
            cdProduct.price = product.sdkProduct.sellPrice
            // The subtotal is taken from the displayed text and rounded half-up to two places,
            // e.g. 12.345 becomes 12.35.
            cdProduct.subtotal = MoneyUtils.stringToBigDecimal(binding.subtotalTv.text.toString()).setScale(
                2,
                BigDecimal.ROUND_HALF_UP,
            )
            cdProduct.isWeighting = product.sdkProduct.isWeighting
            cdProduct.isCounting = product.sdkProduct.isCounting
            val weightData = WeightData(cdProduct, initialQuantity, scaleEvent.tare, scaleEvent.status)
            presentationWeightEvent.weightData = weightData
            BusProvider.getInstance().post(presentationWeightEvent)
        }
    }

    private fun showBatchQty(batchList: List<SdkProductBatch>?) {
        // No batches shows a blank batch and a quantity of 0. One batch shows its batch number.
        // Several show a count label and the summed quantity, e.g. 1.5 and 2 give 3.5.
        if (batchList.isNullOrEmpty()) {
            binding.batchTv.setText("")
            qtyTv.setText("0")
        } else if (batchList.size == 1) {
            binding.batchTv.setText(batchList[0].productBatch.batchNo)
            qtyTv.setText(MoneyUtils.formatQty(batchList[0].qty))
        } else {
            binding.batchTv.setText(getString(R.string.total_batch_selected, batchList.size))
            var totalQty = BigDecimal.ZERO
            for (item in batchList) {
                totalQty = totalQty.add(item.qty)
            }
            qtyTv.setText(MoneyUtils.formatQty(totalQty))
        }
    }

    private fun showPetReminder(reminder: SdkNextConsumptionReminder?) {
        // A missing reminder, or a pet uid that is null or 0, means there is no pet to preselect,
        // so the picker opens.
        if (reminder == null || reminder.petUid == null || reminder.petUid == 0L) {
            choosePet()
            return
        }
        // The first pet whose uid matches is selected.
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

    private fun updateLayoutConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.productDetailCl)
        // All constraints of the left panel are cleared so each branch rebuilds the full set. The
        // branches differ only in the top anchor.
        constraintSet.clear(R.id.product_detail_left_nsv)
        if (isCompactLayout) {
            // In the compact layout the panel starts at the parent top instead of below the
            // header.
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

    companion object Factory {
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val args = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            // The product and position travel in the arguments bundle under these keys, so the
            // product must be Serializable.
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.arguments = args
            Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")
            return fragment
        }
    }
}
