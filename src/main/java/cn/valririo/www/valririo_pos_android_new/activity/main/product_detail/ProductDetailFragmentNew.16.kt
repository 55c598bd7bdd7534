package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import bus.Subscribe
import log.Logger
import ui.ResourceUtil
import sell.category.grid.ProductSelectHandler
import app.product.QtyInputPopup
import app.config.RamStatic
import app.prefs.AppSettings2
import app.db.ProductCommonAttributeStore
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {
    private lateinit var binding: FragmentProductDetailBinding

    /**
     * 原始商品
     */
    private lateinit var originalProduct: Product

    /**
     * 原始商品原始数量
     */
    private lateinit var originalQty: BigDecimal

    /**
     * 原始商品数据
     */
    private var baseSdkProduct: SdkProduct? = null

    /**
     * 当前商品
     */
    private lateinit var product: Product

    /**
     * 下单时在购物车里面的位置
     */
    private var position = -1

    private val FROM_FAST_PRODUCT = 1

    private val FROM_SUSPEND_BALL = 2
    private var displayMode = 0

    private var inputQty: BigDecimal? = null

    private var amount: BigDecimal = BigDecimal.ZERO

    private var cachedTag: String? = null

    private var displayTag: String? = null

    private var groupName: String? = null
    private var groupPosition = 0

    private var isCompactLayout: Boolean = false

    private lateinit var dialogHelper: ProductSelectHandler

    private var isCombo: Boolean = false

    private var packageOption: SdkProductPackageOption? = null
    private var packagePrice: BigDecimal? = null
    private var packageSelected: Boolean = false
    private var packageAdapter: ProductDetailPackageAdapter? = null
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null
    private var cacheKey: String? = null

    private var guiderHelper: QtyInputPopup? = null

    private var giftMode = 0
    private var lowestDiscount: Int? = null
    private var lowestPrice: BigDecimal? = null
    private var listIndex = -1

    private var pendingQty: BigDecimal? = null
    private var sellPrice: BigDecimal? = null
    private var customerPrice: BigDecimal? = null

    private var commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>? = null

    private lateinit var sdkProduct: SdkProduct

    private var productBatches: List<SdkProductBatch>? = null
    private var batchNo: String? = null
    private var batchStock: BigDecimal? = null
    private var batchEnabled: Boolean = false
    private val TYPE_GIFT_QTY = 2

    private lateinit var selectTags: MutableList<SdkProductAttribute>
    private var manualDiscount: BigDecimal? = null
    private var calcMode = 0
    private lateinit var guiders: MutableList<SdkGuider>
    private var allowZeroQty: Boolean = false

    private var petPosition = 0
    private val customerPets = ArrayList<CustomerPets>()

    private var productReminder: SyncProductReminder? = null
    private var reminderCycles: ArrayList<SyncProductReminderCycle>? = null
    private var reminderEnabled: Boolean = false
    private var reminderCycleUid: Long = 0

    private var currentInputEt: EditText? = null
    private var qtyInputEt: AppCompatEditText? = null

    private var isGiftProduct: Boolean = false
    private var priceEditable: Boolean = false
    private var isInputting: Boolean = false
    private var qtyChanged: Boolean = false
    private var priceChanged: Boolean = false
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
        binding = FragmentProductDetailBinding.inflate(inflater, container, false)
        contentView = binding.root
        // contentView is still set before returning, so the base class keeps a reference even when
        // creation is skipped.
        if (skipCreate) return null
        ButterKnife.bind(this, contentView)
        initViews()

        val bundle = arguments!!

        product = bundle.getSerializable("product") as Product
        dialogHelper = ProductSelectHandler(activity as BaseActivity)
        originalProduct = product
        // The quantity is read before any copy is made, so it always reflects the product that was
        // passed in.
        originalQty = originalProduct.qty
        baseSdkProduct = product.sdkProduct
        position = bundle.getInt("position", -1)
        // Only a product with no cart position (-1) is deep-copied, so edits made here leave the
        // caller's object untouched; with a real position the edits go to the object read from the
        // arguments.
        if (position == -1) {
            product = product.deepCopy()
        }
        manualDiscount = product.manualDiscount
        calcMode = product.manualDiacountType
        // An empty list replaces null so later code can add guiders without null checks.
        guiders = if (product.sdkGuiders != null) product.sdkGuiders else mutableListOf()
        commissionMap = copyCommissionMap(product.manualCommissionForGuiders)
        Logger.i("ProductDetailFragment onCreateView product = $product")
        sdkProduct = product.sdkProduct
        allowZeroQty = sdkProduct.isWeighting
        Logger.i("ProductDetailFragment onCreateView sdkProduct = $sdkProduct")
        loadAttributes(sdkProduct)
        loadPackages(sdkProduct)
        if (RamStatic.cashierData != null && RamStatic.cashierData.loginCashier != null) {
            lowestDiscount = RamStatic.cashierData.loginCashier.lowestDiscount
            if (lowestDiscount != null) {
                // 收银员最低折扣高于上限时，取上限减 0.5 后的整数
                if (BigDecimal(lowestDiscount!!).compareTo(amount) > 0) {
                    // With an upper limit of 90 and a cashier value of 95, this gives 89.5, and
                    // toInt() drops the fraction to 89. With a limit of zero it gives -0.5, which
                    // truncates to 0.
                    lowestDiscount = amount.subtract(BigDecimal("0.5")).toInt()
                }
            }
            lowestPrice = RamStatic.cashierData.loginCashier.lowestPrice
        }
        batchEnabled = ProductCommonAttributeStore.getInstance().isEnableBatch(product.sdkProduct.uid)
        return contentView
    }

    override fun onDestroyView() {
        Logger.i("ProductDetailFragmentNew onDestroyView")

        // The callback is detached before release so the popup cannot call back into a fragment
        // whose views are gone.
        guiderHelper?.setCallback(null)
        guiderHelper?.release()
        guiderHelper = null
        selectTags.clear()
        // In mode one the layout is forced compact in onViewCreated, so it is not saved there;
        // saving it would overwrite the user's own setting.
        if (!IndustryUtils.isModeOne()) {
            AppSettings2.setCompactLayout(isCompactLayout)
        }
        super.onDestroyView()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        // Responses whose tag was not registered by this fragment belong to other screens and are
        // ignored.
        if (!responseTags.contains(tag)) {
            return
        }

        Logger.i("data.tag = $tag, isSuccess = ${data.isSuccess}")

        if (data.isSuccess == true) {
            dismissLoading()
            // The tag must use the same prefix that was used when the request was sent, or the
            // branch never matches.
            val customerAttachedInfoTag = "${tagPrefix}customerAttachedInfo"
            when (tag) {
                customerAttachedInfoTag -> {
                    val remote = data.result as CustomerAttachedInfo
                    val customerPets = remote.customerPets
                    RamStatic.sdkClientContext.customer.customerPets = customerPets
                    this@ProductDetailFragmentNew.customerPets.addAll(customerPets)
                    showPetReminder(null)
                }
            }
        } else {
            dismissLoading()
            // A volleyError means the request failed at network level; otherwise the server's own
            // message is shown.
            if (data.volleyError != null) {
                showToast(R.string.net_error_warning)
            } else {
                showMessage(data.allErrorMessage)
            }
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 14) {
            // reloadProduct updates views, so it runs on the UI thread whichever thread posted the
            // event.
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
        if (!isFragmentActive) {
            return
        }
        // allowZeroQty mirrors isWeighting, so scale readings only affect weighted products.
        if (!allowZeroQty) {
            return
        }
        val weight = event.weight
        Logger.i("ScaleEvent = $weight")

        if (weight != null) {
            // 如果输入框显示，就不处理了
            if (binding.numKeyboardLl != null && binding.numKeyboardLl.visibility == View.VISIBLE
                && binding.qtyLl != null && binding.qtyLl.isActivated
            ) {
                return
            }
            // 不相同刷新界面
            if (weight.compareTo(lastWeight) != 0) {
                Logger.i("ScaleEvent lastWeight= $lastWeight")
                // post() queues the handling on the view's UI thread instead of running it on the
                // thread that delivered the event.
                contentView.post {
                    handleScaleEvent(event)
                }
            }
            // Every reading is stored, so repeats of the same weight do not trigger another
            // render.
            lastWeight = weight
        }
    }

    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        if (event.type == 10003) {
            // Choosing the pet that is already selected clears the selection instead of showing it
            // again.
            if (petPosition != event.valueInt) {
                petPosition = event.valueInt
                val customerPets = customerPets[petPosition]
                showPetName(formatPet(customerPets))
            } else {
                resetPetSelection()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mode one always uses the compact layout; otherwise the saved preference is used.
        isCompactLayout = if (IndustryUtils.isModeOne()) {
            true
        } else {
            AppSettings2.isCompactLayout()
        }
        renderDetails()
        updateZoomLayout()
    }

    private fun showPetName(petShowName: String) {
        binding.petTv.setText(petShowName)
    }

    private fun getAuxiliaryQty(): BigDecimal {
        return DecimalUtil.str2Decimal(binding.auxiliaryQtyTv.text.toString())
    }

    private fun updateTitleStyle() {
        updateTitleStyleInternal()
    }

    fun setGroupName(groupName: String?) {
        this.groupName = groupName
    }

    fun setGroupPosition(groupPosition: Int) {
        this.groupPosition = groupPosition
    }

    override fun onPrepareFragment() {
        super.onPrepareFragment()
    }

    fun setInputValue(inputValue: BigDecimal?) {
        this.inputQty = inputValue
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    fun setFrom(from: Int) {
        displayMode = from
    }

    class Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Adds 12dp of space under every item.
            outRect.bottom = ResourceUtil.dpToPx(12)
        }
    }

    companion object {
        /**
         * Pass -1 as position for a product that is not yet in the cart; onCreateView then works
         * on a copy.
         */
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val bundle = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            bundle.putSerializable("product", product)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")
            return fragment
        }
    }
}
