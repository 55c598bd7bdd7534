/*
 * Backs a list of incoming-goods product rows where each row shows the barcode, name, tags, unit,
 * supplier and buy price, and lets the user change quantity, gift quantity and buy price or ask to
 * pick a supplier. getView reuses a ViewHolder2 kept in the row's tag, and bind copies the product
 * into the views and stamps every clickable view with its row position and an action type. One
 * click listener per holder reads those tags and dispatches. Quantity changes go into
 * RamStatic.session.funProducts and notify ProductUpdateListener. Gift and price edits change the
 * bound product in place and only refresh the list, while supplier taps are handed to
 * SupplierSelectListener.
 */
package app.productflow

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.selling.SellingManager
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.StringUtil2
import java.math.BigDecimal
import log.Logger2

/**
 * 来货 适配器
 */
class ProductFlowListAdapter(private val context: Context, private val products: MutableList<Product>?) : BaseAdapter() {
    /**
     * Read only inside bind, so setShowGiftQty changes rows only when they are next bound; visible
     * rows switch only after the list is refreshed.
     */
    private var showGiftQty: Boolean = false

    /**
     * Returns the list this adapter displays; onClick uses its size to ignore taps whose stored
     * position no longer exists.
     */
    fun getProducts(): MutableList<Product>? {
        return products
    }

    fun setShowGiftQty(showGiftQty: Boolean) {
        this.showGiftQty = showGiftQty
    }

    /**
     * A null list is shown as an empty list rather than failing.
     */
    override fun getCount(): Int {
        return if (products != null) products.size else 0
    }

    /**
     * Unlike getCount, this assumes the list is non-null and the position is in range, and throws
     * otherwise.
     */
    override fun getItem(position: Int): Any {
        return products!![position]
    }

    /**
     * The row position doubles as the id, so an id moves to another product after a row above it
     * is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row view is inflated only when none is recycled, and its holder is stored as the view
     * tag; bind always runs, so every text, visibility and tag on a reused row is overwritten for
     * the new position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var v = convertView
        val holder: ViewHolder2
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_product_flow_in, null)
            holder = ViewHolder2(v)
            v!!.tag = holder
        } else {
            holder = v.tag as ViewHolder2
        }

        holder.bind(position)
        return v
    }

    /**
     * Called after every change to a row's quantity, including row removal; gift quantity and buy
     * price edits never call it.
     */
    private var productUpdateListener: ProductUpdateListener? = null

    interface ProductUpdateListener {
        fun onProductUpdated()
    }

    fun setProductUpdateListener(productUpdateListener: ProductUpdateListener) {
        this.productUpdateListener = productUpdateListener
    }

    /**
     * Receives the tapped row's position; the adapter does not change the supplier itself.
     */
    private var supplierSelectListener: SupplierSelectListener? = null

    interface SupplierSelectListener {
        fun onSupplierSelected(position: Int)
    }

    fun setSupplierSelectListener(supplierSelectListener: SupplierSelectListener) {
        this.supplierSelectListener = supplierSelectListener
    }

    /**
     * Holds one row view and the product last bound to it, and handles every tap inside that row.
     */
    inner class ViewHolder2(private val itemView: View) {
        /**
         * Set by bind; the subtract, add, gift and price handlers read or edit this object, so
         * after recycling it is the latest product bound to this row.
         */
        private lateinit var product: Product
        /**
         * 数量、赠送数量、进价的输入键盘
         */
        private var keyboard: PopupNumberKeyboard? = null

        /**
         * These eight distinct values are stored under R.id.tag_type; onClick compares against
         * them to pick the action, so a new clickable field needs its own value here and a branch
         * there.
         */
        private val subtractTag = -1
        private val qtyTag = 0
        private val addTag = 1
        private val giftSubtractTag = -11
        private val giftQtyTag = 10
        private val giftAddTag = 11
        private val supplierTag = 12
        private val buyPriceTag = 13

        /**
         * A single listener instance is shared by all clickable views of the row; the action comes
         * from the tapped view's tags.
         */
        private val clickListener = View.OnClickListener { view -> onClick(view) }

        private fun onClick(view: View) {
            // The position comes from the tag written in bind; only its upper bound is checked
            // against the list size.
            val position = view.getTag(R.id.tag_position) as Int
            val products = getProducts()
            // Drops taps on a view whose tag is stale after rows were removed, e.g. the list
            // shrank from 3 to 2 and a view still tagged 2 is tapped before rebinding.
            if (position >= products!!.size) {
                return
            }

            val type = view.getTag(R.id.tag_type) as Int
            if (type == qtyTag) {
                // The keyboard is created on first use and later attached to whichever TextView
                // was tapped; the dismiss listener is replaced on every tap, so only the handler
                // for the field tapped last runs.
                if (keyboard == null) {
                    keyboard = PopupNumberKeyboard(view as TextView)
                    keyboard!!.setInputType(0)
                } else {
                    keyboard!!.attach(view as TextView)
                }
                // On dismiss, the text left in the quantity view is parsed and applied to the row
                // at this position.
                keyboard!!.setDismissListener(PopupNumberKeyboard.DismissListener { applyQtyInput(view, position) })
                keyboard!!.show()
            } else if (type == subtractTag) {// 减少
                val productQty = product.qty

                // Only a quantity of at least 1 steps down: 3 becomes 2, 1 becomes 0 and removes
                // the row, and 0.5 stays unchanged because nothing is subtracted.
                if (productQty.compareTo(BigDecimal.ONE) >= 0) {
                    val qty = productQty.subtract(BigDecimal.ONE)

                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                        // A quantity of exactly zero removes the whole row from the session list
                        // instead of keeping a zero line.
                        RamStatic.session.funProducts.removeAt(position)
                    } else {
                        // The new value is computed from the holder's bound product but written
                        // into the session list entry at the same position.
                        val product = RamStatic.session.funProducts[position]
                        product.qty = qty
                        RamStatic.session.funProducts[position] = product
                    }
                    // The list is refreshed before the listener runs, so the listener sees the
                    // changed quantity or the removed row.
                    notifyDataSetChanged()
                    if (productUpdateListener != null) {
                        productUpdateListener!!.onProductUpdated()
                    }
                }
            } else if (type == addTag) {// 增加
                // The check is made before adding, so only a quantity below MAX_QTY gets +1.
                if (product.qty.compareTo(AmountUtils.MAX_QTY) < 0) {
                    val qty = product.qty.add(BigDecimal.ONE)
                    // As with subtract, the result goes into the session list entry at this
                    // position, then the list is refreshed and the listener called.
                    val product = RamStatic.session.funProducts[position]
                    product.qty = qty
                    RamStatic.session.funProducts[position] = product

                    notifyDataSetChanged()
                    if (productUpdateListener != null) {
                        productUpdateListener!!.onProductUpdated()
                    }
                }
            } else if (type == giftQtyTag) {
                // Same shared keyboard as the quantity field, but on dismiss the text is applied
                // as the gift quantity.
                if (keyboard == null) {
                    keyboard = PopupNumberKeyboard(view as TextView)
                    keyboard!!.setInputType(0)
                } else {
                    keyboard!!.attach(view as TextView)
                }
                keyboard!!.setDismissListener(PopupNumberKeyboard.DismissListener { applyGiftQtyInput(view, position) })
                keyboard!!.show()
            } else if (type == giftSubtractTag) {// 减少
                val giftQty = product.giftUnitQuantity

                // Gift quantity also steps down only from 1 or more, but reaching zero keeps the
                // row: 1 becomes 0 and the line stays.
                if (giftQty.compareTo(BigDecimal.ONE) >= 0) {
                    val qty = giftQty.subtract(BigDecimal.ONE)

                    // Gift changes edit the bound product directly and only refresh the list;
                    // productUpdateListener is not told.
                    product.giftUnitQuantity = qty
                    notifyDataSetChanged()
                }
            } else if (type == giftAddTag) {// 增加
                // The same cap check as the quantity add button, applied to the gift quantity.
                if (product.giftUnitQuantity.compareTo(AmountUtils.MAX_QTY) < 0) {
                    val qty = product.giftUnitQuantity.add(BigDecimal.ONE)

                    product.giftUnitQuantity = qty
                    notifyDataSetChanged()
                }
            } else if (type == supplierTag) {
                // Supplier choice is left entirely to the listener; with none set, the tap does
                // nothing.
                if (supplierSelectListener != null) {
                    supplierSelectListener!!.onSupplierSelected(position)
                }
            } else if (type == buyPriceTag) {
                // Buy price entry uses the shared keyboard, and on dismiss the price is written
                // onto the product's sdkProduct.
                if (keyboard == null) {
                    keyboard = PopupNumberKeyboard(view as TextView)
                    keyboard!!.setInputType(0)
                } else {
                    keyboard!!.attach(view as TextView)
                }
                keyboard!!.setDismissListener(PopupNumberKeyboard.DismissListener { applyBuyPriceInput(view) })
                keyboard!!.show()
            }
        }

        /**
         * 应用键盘输入的 商品可用数量
         *
         * @param view
         * @param position
         */
        private fun applyQtyInput(view: View, position: Int) {
            // Blank input and input that parses to zero both remove the row; any other value
            // replaces the quantity, e.g. "2.5" sets 2.5. Every path refreshes the list and calls
            // the listener.
            val text = (view as TextView).text.toString()
            Logger2.info("keyboard position = $position")
            Logger2.info("keyboard qtyStr = $text")
            if (!StringUtil2.isBlank(text)) {
                val qty = AmountUtils.parseDecimalOrZero(text)
                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                    RamStatic.session.funProducts.removeAt(position)
                } else {
                    val product = RamStatic.session.funProducts[position]
                    product.qty = qty
                    RamStatic.session.funProducts[position] = product
                }

                notifyDataSetChanged()
                if (productUpdateListener != null) {
                    productUpdateListener!!.onProductUpdated()
                }
            } else {
                // Clearing the field removes the row just as entering zero does.
                RamStatic.session.funProducts.removeAt(position)
                notifyDataSetChanged()
                if (productUpdateListener != null) {
                    productUpdateListener!!.onProductUpdated()
                }
            }
        }

        /**
         * Unlike applyQtyInput, this never removes the row: the parsed value replaces
         * giftUnitQuantity on the bound product, and no listener is called.
         */
        private fun applyGiftQtyInput(view: View, position: Int) {
            val text = (view as TextView).text.toString()
            Logger2.info("keyboard position = $position")
            Logger2.info("keyboard qtyStr = $text")

            val qty = AmountUtils.parseDecimalOrZero(text)
            product.giftUnitQuantity = qty

            notifyDataSetChanged()
        }

        /**
         * The parsed price is stored on the bound product's sdkProduct rather than in the session
         * list; after the refresh, bind shows it formatted.
         */
        private fun applyBuyPriceInput(view: View) {
            val text = (view as TextView).text.toString()

            val price = AmountUtils.parseDecimalOrZero(text)
            product.sdkProduct.buyPrice = price

            notifyDataSetChanged()
        }

        /**
         * When the product has no unit name, productUnitUid and productUnitName are filled from
         * the base unit's synced unit and kept on the product, so later binds reuse them. With no
         * base unit the field is cleared and the product stays unchanged.
         */
        private fun updateUnitName() {
            if (TextUtils.isEmpty(product.productUnitName)) {
                val baseUnit = product.sdkProduct.baseUnit
                if (baseUnit != null) {
                    product.productUnitUid = baseUnit.syncProductUnit.uid
                    product.productUnitName = baseUnit.syncProductUnit.name
                    val unitName = product.productUnitName
                    (itemView.findViewById(ViewIds.unit_tv) as TextView).text =
                        unitName
                } else {
                    (itemView.findViewById(ViewIds.unit_tv) as TextView).text =
                        ""
                }
            } else {
                val unitName = product.productUnitName
                (itemView.findViewById(ViewIds.unit_tv) as TextView).text =
                    unitName
            }
        }

        /**
         * tag_tv is shown only when the product's simple name is non-empty, and remark_tv is
         * always hidden in this list.
         */
        private fun updateTags() {
            val tag = SellingManager.getProductSimpleName(product.sdkProduct)
            if (!TextUtils.isEmpty(tag)) {
                (itemView.findViewById(ViewIds.tag_tv) as TextView).text =
                    tag
                (itemView.findViewById(ViewIds.tag_tv) as TextView).visibility =
                    View.VISIBLE
            } else {
                (itemView.findViewById(ViewIds.tag_tv) as TextView).visibility =
                    View.GONE
            }

            (itemView.findViewById(ViewIds.remark_tv) as TextView).visibility = View.GONE
        }

        /**
         * bind data to views
         *
         * @param position
         */
        fun bind(position: Int) {
            // Caches the row's product for the click handlers and assumes a non-null list. The buy
            // price block below is shown only when the logged-in cashier passes one permission
            // check, and the price field is enabled only when a second check passes.
            product = products!![position]
            // 条形码
            (itemView.findViewById(ViewIds.barcode_tv) as TextView).text =
                product.sdkProduct.barcode
            // 名称
            (itemView.findViewById(ViewIds.plu_name_tv) as TextView).text =
                product.sdkProduct.name
            // 商品相关的标签
            updateTags()
            // 商品单位名称
            updateUnitName()

            // Overwrites the unit text set by updateUnitName, so a blank unit name always shows as
            // empty.
            val name = product.productUnitName
            if (StringUtil2.isBlank(name)) {
                (itemView.findViewById(ViewIds.unit_tv) as TextView).text =
                    ""
            } else {
                (itemView.findViewById(ViewIds.unit_tv) as TextView).text =
                    name
            }

            // Without a supplier, supplier_tv is cleared, so a recycled view does not keep the
            // previous row's supplier name.
            val sdkSupplier = product.sdkProduct.sdkSupplier
            if (sdkSupplier != null) {
                (itemView.findViewById(ViewIds.supplier_tv) as TextView).text =
                    sdkSupplier.name
            } else {
                (itemView.findViewById(ViewIds.supplier_tv) as TextView).text = ""
            }

            // 进价
            if (RamStatic.cashierData.loginCashier.hasAuth(1376879633495704861L)) {
                (itemView.findViewById(ViewIds.buy_price_fl) as FrameLayout).visibility =
                    View.VISIBLE

                (itemView.findViewById(ViewIds.buy_price_tv) as AppCompatTextView).isEnabled =
                    RamStatic.hasCashierAuth(1350603183915852799L)
                (itemView.findViewById(ViewIds.buy_price_tv) as AppCompatTextView).text =
                    AmountUtils.formatDefault(product.sdkProduct.buyPrice)
            } else {
                (itemView.findViewById(ViewIds.buy_price_fl) as FrameLayout).visibility =
                    View.GONE
            }

            (itemView.findViewById(ViewIds.supplier_tv) as TextView).setTag(
                R.id.tag_position,
                position
            )
            (itemView.findViewById(ViewIds.supplier_tv) as TextView).setTag(
                R.id.tag_type,
                supplierTag
            )
            (itemView.findViewById(ViewIds.supplier_tv) as TextView).setOnClickListener(
                clickListener
            )

            // 数量
            (itemView.findViewById(ViewIds.qty_tv) as AppCompatTextView).text =
                AmountUtils.formatDefault(product.qty)
            (itemView.findViewById(ViewIds.subtract_ib) as ImageButton).setTag(
                R.id.tag_position,
                position
            )
            (itemView.findViewById(ViewIds.subtract_ib) as ImageButton).setTag(
                R.id.tag_type,
                subtractTag
            )
            (itemView.findViewById(ViewIds.subtract_ib) as ImageButton).setOnClickListener(
                clickListener
            )

            (itemView.findViewById(ViewIds.add_ib) as ImageButton).setTag(
                R.id.tag_position,
                position
            )
            (itemView.findViewById(ViewIds.add_ib) as ImageButton).setTag(
                R.id.tag_type,
                addTag
            )
            (itemView.findViewById(ViewIds.add_ib) as ImageButton).setOnClickListener(
                clickListener
            )

            (itemView.findViewById(ViewIds.qty_tv) as AppCompatTextView).setTag(
                R.id.tag_position,
                position
            )
            (itemView.findViewById(ViewIds.qty_tv) as AppCompatTextView).setTag(
                R.id.tag_type,
                qtyTag
            )
            (itemView.findViewById(ViewIds.qty_tv) as AppCompatTextView).setOnClickListener(
                clickListener
            )

            (itemView.findViewById(ViewIds.buy_price_tv) as AppCompatTextView).setTag(
                R.id.tag_position,
                position
            )
            (itemView.findViewById(ViewIds.buy_price_tv) as AppCompatTextView).setTag(
                R.id.tag_type,
                buyPriceTag
            )
            (itemView.findViewById(ViewIds.buy_price_tv) as AppCompatTextView).setOnClickListener(
                clickListener
            )


            // Gift controls are shown and wired only when showGiftQty is set; otherwise the whole
            // gift layout is hidden. Like the supplier, quantity and price views above, each gift
            // view gets fresh position and type tags on every bind, so a recycled row acts on its
            // current position.
            if (showGiftQty) {
                (itemView.findViewById(ViewIds.gift_qty_ll) as LinearLayout).visibility =
                    View.VISIBLE

                (itemView.findViewById(ViewIds.gift_num_tv) as AppCompatTextView).text =
                    AmountUtils.formatDefault(product.giftUnitQuantity)
                (itemView.findViewById(ViewIds.gift_subtract_ib) as ImageButton).setTag(
                    R.id.tag_position,
                    position
                )
                (itemView.findViewById(ViewIds.gift_subtract_ib) as ImageButton).setTag(
                    R.id.tag_type,
                    giftSubtractTag
                )
                (itemView.findViewById(ViewIds.gift_subtract_ib) as ImageButton).setOnClickListener(
                    clickListener
                )

                (itemView.findViewById(ViewIds.gift_add_ib) as ImageButton).setTag(
                    R.id.tag_position,
                    position
                )
                (itemView.findViewById(ViewIds.gift_add_ib) as ImageButton).setTag(
                    R.id.tag_type,
                    giftAddTag
                )
                (itemView.findViewById(ViewIds.gift_add_ib) as ImageButton).setOnClickListener(
                    clickListener
                )

                (itemView.findViewById(ViewIds.gift_num_tv) as AppCompatTextView).setTag(
                    R.id.tag_position,
                    position
                )
                (itemView.findViewById(ViewIds.gift_num_tv) as AppCompatTextView).setTag(
                    R.id.tag_type,
                    giftQtyTag
                )
                (itemView.findViewById(ViewIds.gift_num_tv) as AppCompatTextView).setOnClickListener(
                    clickListener
                )
            } else {
                (itemView.findViewById(ViewIds.gift_qty_ll) as LinearLayout).visibility =
                    View.GONE
            }
        }
    }
}
