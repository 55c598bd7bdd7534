/*
 * Shows the cart lines in a customer-ordering popup and lets staff edit the prices of
 * current-price items. Items whose main product is flagged isCurrentProduct come first, each with
 * a price field and minus/plus buttons. A summary title row and read-only rows for all other items
 * follow. setDataList turns the GroupProduct list into typed rows and builds the title text in
 * combineInfo, which the title holder reads later; it does not notify the RecyclerView itself.
 * Button taps go through one shared listener that edits RamStatic.sdkClientContext. Closing the
 * price keyboard writes the typed price into the cart, recalculates it and updates the product
 * cache.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as CodeKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingComboProductBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelEditCurrentPriceItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelEditCurrentPriceNormalItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelEditCurrentPriceTitleItemBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import app.selling.SellingManager
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.product.CaseProductUnpacker
import app.valririo.ui.ProductApi as ProductCache
import listing.ProductListItem
import log.Logger2 as Logger
import pricing.ProductPriceUtil
import java.math.BigDecimal

/**
 * activity is used for inflating layouts, reading strings and as the host for the case unpacker.
 */
class EvvoVelPopCustomerOrderingEditCurrentPriceAdapter(
    val activity: BaseActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; each pairs a GroupProduct (null for the title row) with a view type
     * code: 0 current-price row, 2 title row, 1 other row.
     */
    private val items = ArrayList<ProductListItem>()

    /**
     * These values are stored under R.id.tag_type on the minus and plus buttons, and clickListener
     * compares the tag against them.
     */
    private val minusType = -1
    private val plusType = 1

    /**
     * Text for the title row; it stays null when there are no non-current items, and the title
     * then shows an empty string.
     */
    private var combineInfo: String? = null

    /**
     * Ignores rapid repeat taps and any tap while SellingManager.delayedRecalcRunning is set, so a
     * quantity change never overlaps a pending recalculation.
     */
    var clickListener = View.OnClickListener { view ->
        Logger.info("chllll onClickListener??????")
        if (ClickGuard.isFastClick() || SellingManager.delayedRecalcRunning) {
            return@OnClickListener
        }

        // Position and type come from tags set in CurrentPriceItemHolder.bind; a view missing
        // either tag is ignored.
        view.getTag(R.id.tag_position) ?: return@OnClickListener
        val position = view.getTag(R.id.tag_position) as Int
        view.getTag(R.id.tag_type) ?: return@OnClickListener

        val type = view.getTag(R.id.tag_type) as Int

        // Only current-price rows attach this listener, and setDataList gives those rows a group
        // with a non-null mainProduct.
        val groupProduct = items[position].groupProduct!!
        val product = groupProduct.mainProduct!!
        val sdkProduct = product.sdkProduct
        // Finds the cart line by groupIndex, taking the first match; if none matches, the tap does
        // nothing.
        var index = -1
        for (i in RamStatic.sdkClientContext.sellingData.products.indices) {
            if (RamStatic.sdkClientContext.sellingData.products[i].groupIndex == product.groupIndex) {
                index = i
                break
            }
        }
        if (index < 0) {
            return@OnClickListener
        }

        var qty = product.qty
        // Each tap moves the quantity by the product's stock unit, not by a fixed 1.
        val stock = RamStatic.productStockUnit(sdkProduct)

        // Minus clamps at zero: qty 5 with step 2 gives 3, while qty 1 with step 2 gives 0, which
        // removes the line below.
        if (type == minusType) {
            // 判断实际数量是否将为0
            qty = if ((qty.compareTo(stock) >= 0)) {
                qty.subtract(stock)
            } else {
                BigDecimal.ZERO
            }
        } else if (type == plusType) {
            // Refuses when the new quantity would reach MAX_QTY, not only when it would exceed it,
            // because the test is >= 0.
            if (qty.add(stock).compareTo(DecimalUtil.MAX_QTY) >= 0) {
                ManagerApp.getInstance().showResToast(R.string.sale_qty_too_large)
                return@OnClickListener
            }

            // When stock cannot cover one more step, tries to unpack a case instead, passing the
            // callback this adapter, the cart index and the step. The quantity is not changed
            // here, and the tap ends after the attempt; the toast appears only when tryUnpack
            // returns false.
            if (!RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, stock)) {
                val callback = EvvoVelCurrentPriceCallback(this, index, stock)

                // 先拆包
                if (!CaseProductUnpacker(activity, callback).tryUnpack(product, stock)) {
                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                }
                return@OnClickListener
            }

            qty = qty.add(stock)
        }

        // A positive quantity is written back into the same product object and replaces the cart
        // line at index; zero removes the line.
        if (qty.compareTo(BigDecimal.ZERO) > 0) {
            product.qty = qty
            RamStatic.sdkClientContext.replaceProduct(product, index)
        } else {
            RamStatic.sdkClientContext.removeProduct(index, false)
        }
    }

    /**
     * Checks stock for checkQty only when userOption exists and its stockBelowZero is non-zero;
     * otherwise it writes the product at position without a stock check.
     */
    fun updateProductQty(product: Product, position: Int, checkQty: BigDecimal) {
        val userOption = RamStatic.userOption
        if (userOption != null && userOption.stockBelowZero != 0) {
            if (RamStatic.sdkClientContext.hasEnoughStock(product.sdkProduct, checkQty)) {
                RamStatic.sdkClientContext.setProductAt(product, position, true, true)
            } else {
                ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
            }
        } else {
            RamStatic.sdkClientContext.setProductAt(product, position, true, true)
        }
    }

    /**
     * Builds one slash-joined tag line from three sources: the simple name split on commas, each
     * attribute, then the remarks. Example: simple name "Hot,Large" plus attribute Sugar with
     * value 0.5 and selectedQty 2 gives "Hot/Large/Sugar(S0.5)X2", where S is the currency symbol.
     */
    private fun bindTags(product: Product, tagTv: AppCompatTextView) {
        val tags = ArrayList<CharSequence>()
        val simpleName = SellingManager.getProductSimpleName(product.sdkProduct)
        if (simpleName.isNotEmpty()) {
            simpleName.split(",").forEach { tags.add(it) }
        }

        val productTags = product.tags
        if (ListUtil.isNotEmpty(productTags)) {
            for (productAttribute in productTags) {
                // An attribute value that is zero or fails to parse gets no price suffix; when a
                // suffix is shown, it uses the raw attributeValue text, not the parsed number.
                val price = DecimalUtil.parseDecimalOrZero(productAttribute.attributeValue)
                val tag = StringBuilder(32).apply {
                    append(productAttribute.attributeName)
                    if (price.compareTo(BigDecimal.ZERO) != 0) {
                        append("(")
                        append(CurrencyConstants.currencySymbol)
                        append(productAttribute.attributeValue)
                        append(")")
                    }
                    if (productAttribute.selectedQty > 1) {
                        append("X")
                        append(productAttribute.selectedQty)
                    }
                }
                tags.add(tag.toString())
            }
        }

        if (!product.remarks.isNullOrEmpty()) {
            tags.add(product.remarks)
        }

        if (tags.isNotEmpty()) {
            val tagsStr = StringBuilder()
            for (tag in tags) {
                tagsStr.append(tag).append("/")
            }
            // tags is non-empty here, so at least one "/" was appended, and cutting the last
            // character removes only that trailing separator.
            tagTv.text = tagsStr.substring(0, tagsStr.length - 1)
            tagTv.visibility = View.VISIBLE
        } else {
            tagTv.visibility = View.GONE
        }
    }


    /**
     * The type code comes from the ProductListItem built in setDataList.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            // Code 0 gets the price-editing layout and 2 the title; every other code, which
            // setDataList only produces as 1, gets the read-only layout.
            0 -> holder = CurrentPriceItemHolder(AdapterEvvovelEditCurrentPriceItemBinding.inflate(inflater, parent, false))

            2 -> holder = NormalTitleItemHolder(AdapterEvvovelEditCurrentPriceTitleItemBinding.inflate(inflater, parent, false))

            else -> holder = NormalItemHolder(AdapterEvvovelEditCurrentPriceNormalItemBinding.inflate(inflater, parent, false))
        }

        return holder
    }

    /**
     * Dispatches on holder class; each bind reads items[position] directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CurrentPriceItemHolder) {
            holder.bind(position)
        } else if (holder is NormalTitleItemHolder) {
            holder.bind(position)
        } else if (holder is NormalItemHolder) {
            holder.bind(position)
        }
    }

    /**
     * A group goes to the current-price section only if it has a mainProduct whose sdkProduct is
     * marked current; groups without a main product always land in the other section. The input
     * order is kept within each section.
     */
    fun setDataList(list: MutableList<GroupProduct>?) {
        items.clear()
        combineInfo = null

        if (list != null) {
            val curProducts = ArrayList<GroupProduct>()
            val conbines = ArrayList<GroupProduct>()
            for (item in list) {
                val product = item.mainProduct
                if (product != null && product.sdkProduct.isCurrentProduct) {
                    curProducts.add(item)
                } else {
                    conbines.add(item)
                }
            }

            for (item in curProducts) {
                items.add(ProductListItem(item, 0))
            }

            // The title row exists only when the other section is non-empty.
            if (conbines.isNotEmpty()) {
                items.add(ProductListItem(null, 2))

                // A group with a main product counts as one kind with its qty, and a combo without
                // one counts each sub-product. Example: one product of qty 2 plus a combo of three
                // qty-1 items gives 4 kinds and a total of 5.
                var totalTypeQty = BigDecimal.ZERO
                var totalQty = BigDecimal.ZERO
                for (product in conbines) {
                    items.add(ProductListItem(product, 1))

                    val mainProduct = product.mainProduct
                    if (mainProduct != null) {
                        totalTypeQty = totalTypeQty.add(BigDecimal.ONE)
                        totalQty = totalQty.add(mainProduct.qty)
                    } else {
                        for (item in product.groupProducts) {
                            totalTypeQty = totalTypeQty.add(BigDecimal.ONE)
                            totalQty = totalQty.add(item.qty)
                        }
                    }
                }
                combineInfo = activity.getString(R.string.product_combine_info, DecimalUtil.formatQuantity(totalTypeQty), DecimalUtil.formatQuantity(totalQty))
            }
        }
    }

    /**
     * Row for a current-price item: name, tags, quantity, editable unit price, line amount and
     * quantity buttons.
     */
    inner class CurrentPriceItemHolder(
        private val binding: AdapterEvvovelEditCurrentPriceItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val groupProduct = items[position].groupProduct!!
            val mainProduct = groupProduct.mainProduct

            binding.nameTv.text = mainProduct.sdkProduct.name
            bindTags(mainProduct, binding.tagTv)
            binding.currencyTv.text = CurrencyConstants.currencySymbol
            binding.qtyTv.text = "×" + DecimalUtil.formatDefault(mainProduct.qty)
            val price = mainProduct.priceAfterDiscount
            // The price field is prefilled with the discounted price only when applyCurrentPrice
            // returns true; otherwise it is left blank, and savePrice treats blank input as no
            // change.
            if (RamStatic.sdkClientContext.applyCurrentPrice(mainProduct.sdkProduct)) {
                binding.priceEt.setText(DecimalUtil.formatDefault(price))
            } else {
                binding.priceEt.setText("")
            }
            binding.amountTv.text = CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(mainProduct.amount)

            // The keyboard is created on the first tap after a bind and reused on later taps,
            // reattaching to priceEt; every new bind starts without one.
            var keyboard: CodeKeyboard? = null
            binding.priceLayout.setOnClickListener {
                if (ClickGuard.isFastClick()) {
                    return@setOnClickListener
                }
                val k = keyboard
                if (k == null) {
                    val created = CodeKeyboard(binding.priceEt, CodeKeyboard.defaultStyle)
                    keyboard = created
                    created.setInputType(0)
                } else {
                    k.attach(binding.priceEt)
                }
                val target = keyboard!!
                // The dismiss listener is set again before each show and captures this bind's
                // mainProduct, so closing the keyboard saves the price for the product currently
                // shown.
                target.setDismissListener { savePrice(mainProduct) }
                target.show()
            }

            // Tags read back by clickListener to find the row and direction.
            binding.minusBtn.setTag(R.id.tag_position, position)
            binding.minusBtn.setTag(R.id.tag_type, minusType)
            binding.minusBtn.setOnClickListener(clickListener)
            binding.plusBtn.setTag(R.id.tag_position, position)
            binding.plusBtn.setTag(R.id.tag_type, plusType)
            binding.plusBtn.setOnClickListener(clickListener)
        }

        /**
         * Empty input keeps the old price; other text that fails to parse becomes zero. Every cart
         * line sharing the product uid gets the new sellPrice, so duplicate lines of one product
         * change together. The prices are set before recalculate so the totals use the new price;
         * the cache update comes last.
         */
        private fun savePrice(product: Product) {
            val priceInput = binding.priceEt.text.toString()
            if (priceInput.isEmpty()) {
                return
            }
            // 更新当前
            val price = DecimalUtil.parseDecimalOrZero(binding.priceEt.text.toString())
            for (p in RamStatic.sdkClientContext.sellingData.products) {
                if (p.sdkProduct.uid == product.sdkProduct.uid) {
                    p.sdkProduct.sellPrice = price
                }
            }
            ProductPriceUtil.setCurrentPrice(product.sdkProduct, price)
            RamStatic.sdkClientContext.recalculate()
            ProductCache.updateProductSellPrice(product.sdkProduct)
        }
    }

    inner class NormalItemHolder(
        private val binding: AdapterEvvovelEditCurrentPriceNormalItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills either a single product or a combo group, depending on whether the group has a
         * main product.
         */
        fun bind(position: Int) {
            val item = items[position]
            val product = item.groupProduct!!.mainProduct
            if (product != null) {
                binding.nameTv.text = product.sdkProduct.name
                bindTags(product, binding.tagTv)
                binding.qtyTv.text = FormatUtil.formatDecimal(product.qty)
                // The unit price shown is amount divided by qty, so amount 9 with qty 3 shows 3.
                binding.subtotalTv.text = DecimalUtil.formatDefault(DecimalUtil.divideScaled(product.amount, product.qty))
                binding.amountTv.text = CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(product.amount)
                // Holders are recycled between the two shapes, so the combo list is cleared and
                // hidden for single products.
                binding.comboList.adapter = null
                binding.comboList.visibility = View.GONE
            } else {
                // For a combo group, the group name, quantity and subtotal are shown, and its
                // sub-products go into a nested list.
                binding.nameTv.text = item.groupProduct.groupName
                binding.qtyTv.text = FormatUtil.formatDecimal(item.groupProduct.groupQty)
                binding.amountTv.text = FormatUtil.formatDecimal(item.groupProduct.groupSubtotal)
                binding.tagTv.visibility = View.GONE

                val products = item.groupProduct.groupProducts
                val adapter = ComboProductAdapter(products)
                binding.comboList.adapter = adapter
                binding.comboList.visibility = View.VISIBLE
            }
        }
    }

    inner class NormalTitleItemHolder(
        private val binding: AdapterEvvovelEditCurrentPriceTitleItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * position is not used; each title row shows the shared combineInfo text.
         */
        fun bind(position: Int) {
            binding.titleTv.text = combineInfo ?: ""
        }
    }

    /**
     * Lists the sub-products of one combo group inside a normal row, as a plain BaseAdapter.
     */
    inner class ComboProductAdapter(
        private val products: List<Product>
    ) : BaseAdapter() {

        override fun getCount() = products.size

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ComboProductHolder
            // Keeps the holder in the view tag so a recycled convertView reuses its binding
            // instead of inflating again.
            if (convertView == null) {
                val binding = AdapterEvvovelCustomerOrderingComboProductBinding.inflate(LayoutInflater.from(activity), parent, false)
                view = binding.root
                holder = ComboProductHolder(binding)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ComboProductHolder
            }
            holder.bind(products[position])
            return view
        }

        inner class ComboProductHolder(
            private val binding: AdapterEvvovelCustomerOrderingComboProductBinding
        ) {

            fun bind(product: Product) {
                binding.nameTv.text = product.sdkProduct.name
                // The quantity uses formatQuantity, and the sub-product gets the same tag line as
                // top-level rows.
                binding.qtyTv.text = "x" + DecimalUtil.formatQuantity(product.qty)
                bindTags(product, binding.tagTv)
            }
        }
    }
}
