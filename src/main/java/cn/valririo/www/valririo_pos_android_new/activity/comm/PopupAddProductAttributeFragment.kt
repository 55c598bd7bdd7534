/*
 * Shows a popup form that adds one attribute, tied to one product, to an existing attribute
 * package. Callers create it through newInstance, which stores the package, the last sort value
 * and the product uid in the arguments, and onCreateView reads them back before inflating the
 * layout. The plus and minus buttons and the OK check each reparse the quantity text into the
 * shared quantity field before using it, so the field follows whatever was typed. On OK, the valid
 * input becomes one attribute with a single product mapping, sent through addProductAttributes,
 * and the popup closes on success.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.mo.AttributeMappingProductDto
import cn.valririo.www.mo.ProductAttributeAndMappingAddDto
import cn.valririo.www.mo.ProductAttributeDto
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentPopupAddProductAttributeBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import app.config.RamStatic
import log.Logger2 as Logger
import app.valririo.ui.ProductApi as ProductCache
import java.math.BigDecimal

class PopupAddProductAttributeFragment : BaseFragment() {

    companion object {
        /**
         * The argument keys here must match the keys read in onCreateView, or requireArguments
         * lookups there return defaults or fail the cast.
         */
        fun newInstance(
            attributePackage: SyncProductAttributePackage,
            lastAttributeSortValue: Int,
            productUid: Long
        ): PopupAddProductAttributeFragment = PopupAddProductAttributeFragment().apply {
            arguments = Bundle().apply {
                putSerializable("attributePackage", attributePackage)
                putInt("lastAttributeSortValue", lastAttributeSortValue)
                putLong("productUid", productUid)
            }
        }
    }

    private lateinit var binding: FragmentPopupAddProductAttributeBinding
    private lateinit var attributePackage: SyncProductAttributePackage
    private var lastAttributeSortValue = 0
    /**
     * Cleared in onDestroyView, so any entries added here do not outlive the view they belong to.
     */
    val viewCache = mutableMapOf<Int, View>()
    private var productUid: Long = -1L
    private var quantity: BigDecimal = BigDecimal.ZERO

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Arguments are read here rather than in onCreate, so attributePackage and productUid are
        // only set once the view has been created.
        attributePackage = requireArguments().getSerializable("attributePackage") as SyncProductAttributePackage
        lastAttributeSortValue = requireArguments().getInt("lastAttributeSortValue")
        productUid = requireArguments().getLong("productUid")
        binding = FragmentPopupAddProductAttributeBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            addBtn.setOnClickListener {
                parseQuantity()
                // The plus button stops at the cap instead of going past it, so a value of exactly
                // MAX_QTY stays unchanged.
                if (quantity >= DecimalUtil.MAX_QTY) return@setOnClickListener
                quantity += BigDecimal.ONE
                qtyEt.setText(DecimalUtil.formatQuantity(quantity))
            }
            subtractBtn.setOnClickListener {
                parseQuantity()
                if (quantity <= BigDecimal.ZERO) return@setOnClickListener
                // The max with zero keeps a fractional value from going negative: 0.4 minus one is
                // clamped to 0.
                quantity = (quantity - BigDecimal.ONE).max(BigDecimal.ZERO)
                qtyEt.setText(DecimalUtil.formatQuantity(quantity))
            }
            closeIb.setOnClickListener {
                activity?.onBackPressed()
            }
            titleBar.setOnClickListener {
                activity?.onBackPressed()
            }
            okBtn.setOnClickListener {
                // Nothing is sent unless a name is present and the quantity is within the cap.
                if (!validateInput()) return@setOnClickListener
                submitAttribute(lastAttributeSortValue)
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun submitAttribute(lastAttributeSortValue: Int) {
        showLoading()
        val attribute = ProductAttributeDto().apply {
            userId = RamStatic.sdkUser.id
            uid = DecimalUtil.generateLongId()
            attributeGroup = "标签"
            attributeName = binding.attrNameEt.text.toString()
            attributeValue = binding.attrValueEt.text.toString()
            // The new attribute sorts right after the last one, so a lastAttributeSortValue of 4
            // gives "5".
            sortValue = (lastAttributeSortValue + 1).toString()
            packageUid = attributePackage.uid
            isDefault = 0
            val limitForSellText = binding.qtyEt.text.toString()
            // An empty quantity field leaves limitForSell unset. Otherwise the parsed quantity is
            // truncated by toInt, so 2.7 becomes 2.
            if (limitForSellText.isNotEmpty()) {
                limitForSell = this@PopupAddProductAttributeFragment.quantity.toInt()
            }
            fixedPrice = 1
            minSellQuantity = 0
        }
        val attributes = mutableListOf<ProductAttributeAndMappingAddDto>()
        val attributeAndMappingAddDto = ProductAttributeAndMappingAddDto().apply {
            this.attribute = attribute
            mappingProducts = mutableListOf()
            val mapping = AttributeMappingProductDto().apply {
                productUid = this@PopupAddProductAttributeFragment.productUid
                suggest = 0
            }
            mappingProducts.add(mapping)
        }
        attributes.add(attributeAndMappingAddDto)
        // Both listeners call hideLoading, so the loading indicator from showLoading is dismissed
        // whether the request succeeds, is rejected or fails on the network.
        ProductCache.addProductAttributes(attributes)
            .setSuccessListener { data ->
                hideLoading()
                // A response that arrives but is not a success keeps the popup open and shows the
                // server's combined error message.
                if (data.isSuccess) {
                    showToastRes(R.string.product_attribute_add_success)
                    activity?.onBackPressed()
                } else {
                    showToast(data.allErrorMessage)
                }
            }
            .setErrorListener {
                hideLoading()
                showToastRes(R.string.net_error_warning)
            }
    }

    private fun validateInput(): Boolean {
        val attributeName = binding.attrNameEt.text
        if (attributeName.isNullOrEmpty()) {
            showToastRes(R.string.please_input_attr_name)
            return false
        }
        // A text that fails to parse becomes zero here, so it passes the cap check and is sent as
        // zero.
        parseQuantity()
        if (quantity > DecimalUtil.MAX_QTY) {
            showToastRes(R.string.qty_error)
            return false
        }
        return true
    }

    /**
     * Turns the quantity text into the quantity field and never throws. A bad value gives zero, a
     * logged error and a toast.
     */
    private fun parseQuantity() {
        val quantityText = binding.qtyEt.text.toString()
        // An empty field or a lone dot counts as zero rather than as a parse error.
        if (quantityText == "" || quantityText == ".") {
            quantity = BigDecimal.ZERO
            return
        }
        // A leading dot gets a zero in front, so ".5" is parsed as "0.5".
        val quantityNumText = if (quantityText.startsWith(".")) "0$quantityText" else quantityText
        try {
            quantity = BigDecimal(quantityNumText)
        } catch (e: Exception) {
            Logger.error(e)
            showToastRes(R.string.input_error)
            quantity = BigDecimal.ZERO
        }
    }
}
