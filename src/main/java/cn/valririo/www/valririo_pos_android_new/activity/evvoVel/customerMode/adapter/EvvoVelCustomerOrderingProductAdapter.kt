/*
 * Adapts a list of CartItem entries for a RecyclerView. Header entries become title rows, and all
 * other entries become picture cards for either a combo group or a single product. For a product
 * card, the quantity already ordered is summed from RamStatic.AppState.groupProducts by barcode
 * matching, and a sold-out label comes from RamStatic.AppState.hasEnoughStock. Taps are passed on
 * to the ComboGroupListener given to setListener, and until one is set they do nothing. The list
 * is kept as the reference passed in, so callers change it and then notify the adapter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cart.CartItem

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvoVelCustomerOrderingProductBigPictureBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelTableHeaderItemBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.loadProductCover

import app.ui.ResourceUtil

import java.math.BigDecimal

import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic

import app.db.ProductDao

import app.sale.adapter.ComboGroupListener

class EvvoVelCustomerOrderingProductAdapter(
    private val activity: BaseActivity,
    private val groupItem: MutableList<CartItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setListener is called; every click handler calls it through a safe call, so
     * taps are ignored while it is null.
     */
    private var listener: ComboGroupListener? = null
    /**
     * Used only in TableViewHolder.bind to look up sibling products that share attribute5.
     */
    private val productDao = ProductDao.getInstance()
    /**
     * Resolved once from the activity's theme when the adapter is built; it colours the unit
     * suffix of the price text.
     */
    private val gray03 = ResourceUtil.resolveThemeAttr(activity, R.attr.gray03)

    /**
     * Reads isHeader for the position; onCreateViewHolder and onBindViewHolder rely on this
     * mapping to pick the matching holder.
     */
    override fun getItemViewType(position: Int): Int =
        when (groupItem[position].isHeader) {
            true -> TYPE_TABLE_HEADER
            false -> TYPE_TABLE_ITEM
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than the header type gets the big-picture card layout.
        return when (viewType) {
            TYPE_TABLE_HEADER -> {
                val binding = AdapterEvvovelTableHeaderItemBinding.inflate(inflater, parent, false)
                TableHeaderViewHolder(binding)
            }

            else -> {
                val binding =
                    AdapterEvvoVelCustomerOrderingProductBigPictureBinding.inflate(inflater, parent, false)
                TableViewHolder(binding)
            }
        }
    }

    /**
     * The holder's class decides which bind runs; the card also gets the position so its click
     * callbacks can report it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cartItem = groupItem[position]
        when (holder) {
            is TableHeaderViewHolder -> holder.bind(cartItem)
            is TableViewHolder -> holder.bind(position, cartItem)
        }
    }

    override fun getItemCount(): Int = groupItem.size

    fun setListener(listener: ComboGroupListener?) {
        this.listener = listener
    }


    /**
     * Sums qty over every group product whose main product matches, checking three rules in order:
     * exact barcode equality; then, if showBarcode ends with "-", a barcode prefix match or
     * isAttr5Equals; otherwise, for isHasMore products, showBarcode equal to the main product's
     * attribute5. Entries with a null main product are skipped. For example, showBarcode "A-" with
     * cart barcodes "A-1" (qty 2) and "A-2" (qty 1) gives 3.
     */
    private fun bindCount(
        product: Product,
        itemViewBinding: AdapterEvvoVelCustomerOrderingProductBigPictureBinding
    ) {
        var productQty = BigDecimal.ZERO

        for (groupProduct in RamStatic.AppState.groupProducts) {
            val mainProduct = groupProduct.mainProduct
            if (mainProduct != null) {
                // 归类数量计算
                val expectBarcode = product.showBarcode
                val actualBarcode = mainProduct.sdkProduct.barcode
                // 精准匹配
                if (actualBarcode == expectBarcode) {
                    productQty = productQty.add(mainProduct.qty)
                    // Moving on at once counts each main product at most once, even if a later
                    // rule would also match it.
                    continue
                }
                if (expectBarcode.endsWith("-")) {
                    // 模糊匹配
                    if (actualBarcode.startsWith(expectBarcode)
                        || mainProduct.isAttr5Equals(product)
                    ) {
                        productQty = productQty.add(mainProduct.qty)
                        continue
                    } else {
                        // A dash-ending showBarcode never falls through to the attribute5 rule,
                        // whether or not the fuzzy match succeeded.
                        continue
                    }
                }
                if (product.isHasMore && expectBarcode == mainProduct.sdkProduct.attribute5) {
                    productQty = productQty.add(mainProduct.qty)
                    continue
                }
            }
        }

        // A total of zero or less hides the count and the subtract button, overriding the VISIBLE
        // that bind set just before this call.
        if (productQty > BigDecimal.ZERO) {
            itemViewBinding.qtyTv.text = DecimalUtil.formatQuantity(productQty)
            itemViewBinding.qtyTv.visibility = View.VISIBLE
            itemViewBinding.subtractBtn.visibility = View.VISIBLE
        } else {
            itemViewBinding.qtyTv.visibility = View.GONE
            itemViewBinding.subtractBtn.visibility = View.GONE
        }
    }

    private fun bindSoldOut(
        product: Product,
        itemViewBinding: AdapterEvvoVelCustomerOrderingProductBigPictureBinding
    ) {
        // Reset first because a recycled card may still show the label from the product it last
        // displayed.
        itemViewBinding.soldOutIv.visibility = View.GONE

        // Stock is checked against the product's minimum sell quantity, not against one unit.
        val available = RamStatic.AppState.hasEnoughStock(product.sdkProduct, product.sdkProduct.sellMiniQty)
        if (!available) {
            // 为产品加上售罄标签
            itemViewBinding.soldOutIv.setImageResource(R.drawable.ic_sold_out)
            itemViewBinding.soldOutIv.visibility = View.VISIBLE
        }
    }

    /**
     * Gives the inner holders the cached theme colour.
     */
    fun gray03(): Int = gray03

    inner class TableViewHolder(itemViewBinding: AdapterEvvoVelCustomerOrderingProductBigPictureBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding: AdapterEvvoVelCustomerOrderingProductBigPictureBinding = itemViewBinding

        /**
         * A combo group takes precedence over a product when both are set. If neither is set, the
         * views keep whatever a recycled holder last showed, but the click handlers are still
         * replaced below.
         */
        fun bind(position: Int, tableGroupItem: CartItem) {

            if (tableGroupItem.comboGroup != null) {
                // handle combo group data
                tableGroupItem.comboGroup.sdkPromotionRule?.uid?.let {
                    // The cover loads only when the promotion rule and its uid are present;
                    // otherwise the picture is left untouched.
                    binding.pictureIv.loadProductCover(it, ResourceUtil.getProductBackground(true))
                }
                val minPrice = tableGroupItem.comboGroup.comboPrice
                val maxPrice = tableGroupItem.comboGroup.comboPriceMax
                val displayPrice = DecimalUtil.formatMoney(minPrice)
                binding.nameTv.text = tableGroupItem.comboGroup.comboName

                // Equal bounds show one price, and different bounds show "symbol min~symbol max".
                when {
                    minPrice == maxPrice -> {
                        binding.priceTv.text = "${CurrencyConstants.currencySymbol}${displayPrice}"
                    }

                    else -> {
                        val minDisplay = DecimalUtil.formatMoney(minPrice)
                        val maxDisplay = DecimalUtil.formatMoney(maxPrice)
                        binding.priceTv.text = "${CurrencyConstants.currencySymbol}${minDisplay}~${CurrencyConstants.currencySymbol}${maxDisplay}"
                    }
                }
                binding.priceTv.visibility = View.VISIBLE


                // Combo cards have no add or subtract buttons, count or sold-out label; they work
                // only through the card click.
                binding.addBtn.visibility = View.GONE
                binding.qtyTv.visibility = View.GONE
                binding.subtractBtn.visibility = View.GONE
                binding.currentPriceTv.visibility = View.GONE
                binding.soldOutIv.visibility = View.GONE
            } else if (tableGroupItem.product != null) {
                // handle product data

                binding.addBtn.visibility = View.VISIBLE
                binding.qtyTv.visibility = View.VISIBLE
                binding.subtractBtn.visibility = View.VISIBLE

                var bindingProduct: Product = tableGroupItem.product
                // For a product with more variants, enabled products sharing its attribute5 are
                // queried, and the one with attribute7 "1" is displayed instead. If several match,
                // the last one returned wins. The copied price range and showBarcode keep the
                // display and the quantity matching tied to the original entry.
                if (bindingProduct.isHasMore && !TextUtils.isEmpty(bindingProduct.sdkProduct.attribute5)) {
                    val products = productDao.queryProducts(
                        "attribute5=? AND enable=1",
                        arrayOf(bindingProduct.sdkProduct.attribute5)
                    )
                    if (products.isNotEmpty()) {
                        for (sdkProduct in products) {
                            if ("1" == sdkProduct.attribute7) {
                                val product = Product(sdkProduct, RamStatic.productStockUnit(sdkProduct))
                                product.showMinPrice = bindingProduct.showMinPrice
                                product.showMaxPrice = bindingProduct.showMaxPrice
                                product.showBarcode = bindingProduct.showBarcode
                                product.isHasMore = true
                                bindingProduct = product
                            }
                        }
                    }
                }

                binding.pictureIv.loadProductCover(bindingProduct.sdkProduct.uid, ResourceUtil.getProductBackground(true))

                binding.nameTv.text = bindingProduct.sdkProduct.name

                // Products priced at the moment of sale hide the normal price and show
                // currentPriceTv instead.
                if (bindingProduct.sdkProduct.isCurrentProduct) {
                    binding.priceTv.visibility = View.GONE
                    binding.currentPriceTv.visibility = View.VISIBLE
                } else {
                    val minPrice = bindingProduct.showMinPrice
                    val maxPrice = bindingProduct.showMaxPrice
                    val minDisplay = DecimalUtil.formatMoney(minPrice)
                    val result = StringBuilder(32)
                    // A range is shown only when the bounds differ by value, so the compareTo
                    // check treats 5.0 and 5.00 as one price. One null bound against a non-null
                    // one also gives a range, and two nulls give a single price.
                    if (minPrice != maxPrice && (minPrice == null || maxPrice == null || minPrice.compareTo(maxPrice) != 0)) {
                        val maxDisplay = DecimalUtil.formatMoney(maxPrice)
                        result.append(CurrencyConstants.currencySymbol).append(minDisplay)
                            .append('~').append(CurrencyConstants.currencySymbol).append(maxDisplay)
                    } else {
                        // With a single price, the product's own sell price replaces showMinPrice
                        // when a current price was entered today for it.
                        val displayMinPrice = when {
                            RamStatic.AppState.applyCurrentPrice(bindingProduct.sdkProduct) -> DecimalUtil.formatMoney(bindingProduct.sdkProduct.sellPrice)
                            else -> minDisplay
                        }
                        result.append(CurrencyConstants.currencySymbol).append(displayMinPrice)
                    }
                    // 单位后缀以灰色、常规字体、较小字号显示
                    val baseUnit = bindingProduct.sdkProduct.baseUnitName
                    val unitSuffix = when {
                        baseUnit.isNotEmpty() -> "/$baseUnit"
                        else -> ""
                    }
                    result.append(unitSuffix)
                    val priceDisplay = SpannableString(result)
                    // This is the end of the whole text, which is also where the suffix ends.
                    val skuLength = priceDisplay.length
                    if (unitSuffix.isNotEmpty()) {
                        // For example, "$12.00/kg" has length 9 and the suffix "/kg" has length 3,
                        // so all three spans cover characters 6 to 9.
                        val unitStart = priceDisplay.length - unitSuffix.length
                        priceDisplay.setSpan(
                            ForegroundColorSpan(gray03()),
                            unitStart,
                            skuLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        priceDisplay.setSpan(
                            StyleSpan(Typeface.NORMAL),
                            unitStart,
                            skuLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        priceDisplay.setSpan(
                            AbsoluteSizeSpan(ResourceUtil.getDimenPx(activity, R.dimen.dp_14)),
                            unitStart,
                            skuLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    binding.priceTv.text = priceDisplay
                    binding.priceTv.visibility = View.VISIBLE
                    binding.currentPriceTv.visibility = View.GONE
                }
                // Both use the displayed variant, whose showBarcode was copied from the original,
                // so the count still matches on the group's barcode.
                bindCount(bindingProduct, binding)
                bindSoldOut(bindingProduct, binding)
            }

            // Handlers are set again on every bind and capture this bind's item and position. The
            // product callbacks pass the uid of the original cart product, not of the variant
            // shown.
            binding.root.setOnClickListener {
                if (tableGroupItem.comboGroup != null) {
                    listener?.onGroupChange(tableGroupItem.comboGroup, position)
                } else if (tableGroupItem.product != null) {
                    listener?.onChangeQty(tableGroupItem.product.sdkProduct.uid, position)
                }
            }
            // The add button calls onRemove with the product uid.
            binding.addBtn.setOnClickListener {
                if (tableGroupItem.product != null) {
                    listener?.onRemove(tableGroupItem.product.sdkProduct.uid)
                }
            }
            // The subtract button calls onSelect with the product uid.
            binding.subtractBtn.setOnClickListener {
                if (tableGroupItem.product != null) {
                    listener?.onSelect(tableGroupItem.product.sdkProduct.uid)
                }
            }
        }

    }

    inner class TableHeaderViewHolder(itemViewBinding: AdapterEvvovelTableHeaderItemBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding: AdapterEvvovelTableHeaderItemBinding = itemViewBinding

        /**
         * A header row shows only the item's title.
         */
        fun bind(groupItem: CartItem) {
            binding.headerTv.text = groupItem.title
        }
    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_TABLE_HEADER = 0x00
        private const val TYPE_TABLE_ITEM = 0x01
    }

}
