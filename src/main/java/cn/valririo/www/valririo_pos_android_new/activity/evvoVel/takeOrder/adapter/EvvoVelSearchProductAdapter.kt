/*
 * Shows order-taking search results as a flat list. Header rows carry a category name, and the
 * other rows show either a promotion combo or a product. Each item's isHeader flag picks the view
 * type, onCreateViewHolder inflates the matching binding, and the holder's bind fills it. Before
 * pricing, a product row may swap in an enabled product from the same attribute5 group, then shows
 * either one price or a min~max range with the unit. Taps go to itemClickListener with true for a
 * product row's picture and false for the row itself.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.selling.SellingManager
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ProductDao
import search.EvvoVelSearchProductItem
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelSearchHeaderItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterMainProductMiniPictureBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.StringUtil2
import app.ui.ResourceUtil

class EvvoVelSearchProductAdapter(
    context: Context,
    private val items: List<EvvoVelSearchProductItem>,
    var itemClickListener: ((EvvoVelSearchProductItem, Boolean) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes compared in onCreateViewHolder: header rows use 0 and every other row uses
     * 1.
     */
    private var headerViewType = 0
    private val productViewType = 1
    /**
     * Used as the height of each row; the cast requires the adapter to be built with an Activity
     * context, otherwise construction throws ClassCastException.
     */
    private val imageWidth = ResourceUtil.getDimenPx(context as Activity, R.dimen.productItemImageWidth)


    override fun getItemViewType(position: Int): Int {
        // 根据类型和位置判断视图类型
        return if (items[position].isHeader) headerViewType else productViewType
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ProductHeaderViewHolder -> holder.bind(item)
            is ProductViewHolder -> holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 根据视图类型创建不同的 ViewHolder
        return if (viewType == headerViewType) {
            ProductHeaderViewHolder(AdapterEvvovelSearchHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            ProductViewHolder(AdapterMainProductMiniPictureBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    inner class ProductHeaderViewHolder(private val binding: AdapterEvvovelSearchHeaderItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EvvoVelSearchProductItem) {
            binding.titleTv.text = item.categoryName
        }
    }

    inner class ProductViewHolder(private val binding: AdapterMainProductMiniPictureBinding) : RecyclerView.ViewHolder(binding.root) {
        private fun onCheckedClick(pdItem: EvvoVelSearchProductItem, v: View) {
            itemClickListener?.invoke(pdItem, true)
        }

        private fun onUncheckedClick(pdItem: EvvoVelSearchProductItem, v: View) {
            itemClickListener?.invoke(pdItem, false)
        }

        fun bind(pdItem: EvvoVelSearchProductItem) {
            // Rows are made as tall as the image width dimension, so row height does not follow
            // the inflated layout.
            binding.root.layoutParams = binding.root.layoutParams.apply {
                height = imageWidth
            }


            // Combo rows show only the combo name and price and use the default background as
            // their image. They drop any picture listener a recycled product row set, so every tap
            // on them reports false.
            if (pdItem.promotionComboGroup != null) {
                binding.nameTv.text = pdItem.promotionComboGroup.comboName
                binding.priceTv.text = CurrencyConstants.currencySymbol + FormatUtil.formatNumber(pdItem.promotionComboGroup.comboPrice)
                //promotionMark
                binding.promotionMark.visibility = View.INVISIBLE

                //imageView
                binding.pictureIv.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                binding.pictureIv.setErrorImageResId(ResourceUtil.getProductBackground(false))
                binding.pictureIv.setOnClickListener(null)
            } else {
                // Items that are neither headers nor combos must carry a product; a null one
                // throws here.
                var product = pdItem.product!!


                // For isHasMore products, all enabled products sharing the attribute5 value are
                // loaded, and each one with attribute7 equal to "1" replaces the shown product in
                // turn, so the last match wins. The listed min price, max price and barcode are
                // copied onto it, so the shown range stays that of the listed item.
                if (product.isHasMore) {
                    if (!TextUtils.isEmpty(product.sdkProduct.attribute5)) {
                        var soldOutProduct = ProductDao.getInstance()
                            .queryProducts("attribute5=? AND enable=1", arrayOf(product.sdkProduct.attribute5))
                        if (soldOutProduct.isNotEmpty()) {
                            soldOutProduct.forEach {
                                // attribute7 为 "1" 的同组商品替换当前显示的商品
                                if ("1" == it.attribute7) {
                                    val productNew = Product(it, RamStatic.productStockUnit(it))
                                    productNew.showMinPrice = product.showMinPrice
                                    productNew.showMaxPrice = product.showMaxPrice
                                    productNew.showBarcode = product.showBarcode
                                    product = productNew
                                }
                            }
                        }
                    }
                }

                // Image, name and the current-price check read the item's own product, while the
                // unit and prices below read the possibly replaced one.
                var sdkProduct = pdItem.product.sdkProduct

                //imageView
                FormatUtil.loadProductImage(binding.pictureIv, sdkProduct.barcode, ResourceUtil.getProductBackground(false))

                //productName
                binding.nameTv.text = SellingManager.productDisplayLabel(sdkProduct, true)
                binding.extraInfoView.visibility = View.GONE

                //price
                var minSalePrice = product.showMinPrice
                var maxSalePrice = product.showMaxPrice
                //商品单位
                val baseUnitName = product.sdkProduct.baseUnitName
                // Time-billed products show one price, their at-least amount, so they always take
                // the single-price branch.
                if (product.sdkProduct.isTimeProduct) {
                    minSalePrice = product.sdkProduct.timeAttribute.atLeastAmount
                    maxSalePrice = minSalePrice
                }
                // Two nulls or the same object match through ==, and compareTo also treats values
                // such as 5.0 and 5.00 as one price where equals may not.
                if (minSalePrice == maxSalePrice || minSalePrice != null && maxSalePrice != null && minSalePrice.compareTo(maxSalePrice) == 0) {
                    val priceTag = DecimalUtil.formatMoney(minSalePrice)
                    // When the client context applies the current price to this product, its
                    // sellPrice replaces the listed price. For example, listed 12 with sellPrice
                    // 10 and unit kg gives the currency symbol, the formatted 10 and /kg.
                    val showMemberPrice = if (RamStatic.sdkClientContext.applyCurrentPrice(sdkProduct)) {
                        DecimalUtil.formatMoney(sdkProduct.sellPrice)
                    } else {
                        priceTag
                    }
                    binding.priceTv.text = CurrencyConstants.currencySymbol + showMemberPrice + if (StringUtil2.isEmpty(baseUnitName)) "" else "/$baseUnitName"
                } else {
                    val priceTagMinStr = DecimalUtil.formatMoney(minSalePrice)
                    val priceTagMaxStr = DecimalUtil.formatMoney(maxSalePrice)

                    // The range form repeats the symbol on both ends, for example symbol 8 ~
                    // symbol 15 /kg, and drops the unit suffix when baseUnitName is empty.
                    binding.priceTv.text = CurrencyConstants.currencySymbol + priceTagMinStr + "~" + CurrencyConstants.currencySymbol + priceTagMaxStr + if (StringUtil2.isEmpty(baseUnitName)) "" else "/$baseUnitName"
                }

                binding.pictureIv.setOnClickListener { onCheckedClick(pdItem, it) }
            }

            // Set after both branches, so every row, combo or product, reports false when tapped
            // outside the product picture.
            binding.root.setOnClickListener { onUncheckedClick(pdItem, it) }
        }
    }
}
