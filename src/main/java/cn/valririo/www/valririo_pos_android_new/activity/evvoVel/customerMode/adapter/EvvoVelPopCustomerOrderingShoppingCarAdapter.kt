/*
 * Shows the ordering cart as a list of rows and turns the minus, plus and row taps on each row
 * into changes to the selling data held by RamStatic.sdkClientContext. Each GroupProduct row is
 * either a single product (mainProduct set) or a combo (mainProduct null), and both binding and
 * clicks branch on that. bind stores the row position and an action code as view tags, and the
 * shared clickListener reads them back in onItemClick. Single products are changed one stock unit
 * at a time, combos one whole set at a time, and row taps open a detail or combo-select fragment
 * after calling the dismiss listener. When stock runs short, StockRetryCallback retries the add
 * through checkAndAddProduct once the case unpacker reports ready.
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
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingComboSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingProductDetailFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingComboProductBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingProductBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.TicketItemPackage

import app.product.CaseProductUnpacker
import app.selling.SellingManager
import app.config.RamStatic
import app.config.DeviceUtil as CurrencyConstants
import app.settings.OperateLogger as ToastUtil
import app.db.PromotionComboDao
import app.db.PromotionComboGroupDao
import log.Logger2 as Logger

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

/**
 * 点单购物车列表
 */
class EvvoVelPopCustomerOrderingShoppingCarAdapter(
    val activity: BaseActivity,
    private val groupProducts: List<GroupProduct>,
    private val restaurantOpenTable: SdkRestaurantOpenTable?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Action codes stored under R.id.tag_type on the minus button, plus button and row root;
     * onItemClick compares the tag against these three values.
     */
    private val typeMinus = -1
    private val typeAdd = 1
    private val typeDetail = 2

    /**
     * Called just before a detail or combo-select fragment is added, so the popup holding this
     * list can close first; null means nothing is called.
     */
    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(dismiss: (() -> Unit)?) {
        dismissListener = dismiss
    }

    /**
     * 判断此商品是不是请求数据中的商品
     */
    private fun isProductInRequestTable(sdkProduct: SdkProduct): Boolean {
        // A null open table, or a null productMap, leaves the loops unrun, so the method returns
        // false. Only main products are compared, with Kotlin equality, and the first match
        // returns true at once.
        restaurantOpenTable?.let {
            it.productMap?.values?.forEach { list ->
                list.forEach { product: GroupProduct ->
                    //比较主商品
                    product.mainProduct?.let { mProduct ->
                        if (mProduct.sdkProduct == sdkProduct) return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 校验库存，并且添加数据
     */
    private fun checkAndAddProduct(product: Product, position: Int, addQty: BigDecimal) {
        // A null userOption goes to the apply branch and adds with no stock check; a non-zero
        // stockBelowZero turns on the local stock check for addQty.
        RamStatic.userOption?.let { option ->
            //打开库存限制
            if (option.stockBelowZero != 0) {

                //本地库存检验
                val isStockOk =
                    RamStatic.sdkClientContext.hasEnoughStock(product.sdkProduct, addQty)

                if (isStockOk) {
                    //增加商品到收银列表
                    RamStatic.sdkClientContext.setProductAt(product, position, true, true)
                } else {
                    // On too little stock nothing is written to the selling list, so the caller's
                    // copy with the raised qty is dropped.
                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                }
            } else {
                //增加商品到收银列表
                RamStatic.sdkClientContext.setProductAt(product, position, true, true)
            }
        } ?: apply {
            //增加商品到收银列表
            RamStatic.sdkClientContext.setProductAt(product, position, true, true)
        }
    }

    /**
     * 设置商品尾部的标签
     */
    private fun setTagText(product: Product, tagTv: AppCompatTextView) {
        // Collects tag parts in order: simple-name parts, then priced attributes, then remarks,
        // joined by "/".
        val tagList = arrayListOf<CharSequence>()

        val simpleName = SellingManager.getProductSimpleName(product.sdkProduct)
        if (simpleName.isNotEmpty()) {
            // The simple name is split on commas, so "A,B" gives two separate tags, A and B.
            simpleName.split(",").forEach {
                tagList.add(it)
            }
        }

        //加价属性
        product.tags?.let {
            if (ListUtil.isNotEmpty(it)) {
                it.forEach { attribute ->
                    val value = DecimalUtil.parseDecimalOrZero(attribute.attributeValue)
                    val attrSb = StringBuilder(32)
                    attrSb.append(attribute.attributeName)

                    if (value.compareTo(BigDecimal.ZERO) != 0) {
                        attrSb.append("(")
                        attrSb.append(CurrencyConstants.currencySymbol)
                        attrSb.append(attribute.attributeValue)
                        attrSb.append(")")
                    }

                    //加价属性中的数量
                    if (attribute.selectedQty > 1) {
                        attrSb.append("X")
                        attrSb.append(attribute.selectedQty)
                    }
                    tagList.add(attrSb.toString())
                }
            }
        }

        //备注标签
        product.remarks?.let {
            if (it.isNotEmpty()) {
                //此处将备注打进去
                tagList.add(product.remarks)
            }
        }

        if (tagList.size > 0) {
            val sb = StringBuilder()
            tagList.forEach { tag ->
                sb.append(tag).append("/")
            }
            // Every tag is followed by "/", so the last character is cut off: tags A, B and a
            // remark R give "A/B/R".
            tagTv.text = sb.substring(0, sb.length - 1)
            tagTv.visibility = View.VISIBLE
        } else {
            // The view is reused across rows, so an empty tag list must hide it again.
            tagTv.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always makes a ProductViewHolder, so this check only guards the cast.
        if (holder is ProductViewHolder) {
            holder.bind(position, groupProducts[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored; both single and combo rows use the same layout and differ only in
        // bind.
        val binding = AdapterEvvovelCustomerOrderingProductBinding.inflate(
            LayoutInflater.from(activity),
            parent, false
        )
        return ProductViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return groupProducts.size
    }

    /**
     * 商品布局
     */
    inner class ProductViewHolder(private val binding: AdapterEvvovelCustomerOrderingProductBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Rows are recycled, so each branch sets every view's visibility and the combo list
         * adapter again, so no state from the row's last use stays on screen.
         */
        fun bind(position: Int, groupProduct: GroupProduct) {
            val mainProduct = groupProduct.mainProduct
            if (mainProduct != null) {
                // 非组合商品
                binding.nameTv.text = mainProduct.sdkProduct.name
                // For a single product the row shows its own qty and amount; for a combo it shows
                // groupQty and groupSubtotal below.
                binding.qtyTv.text = FormatUtil.formatDecimal(mainProduct.qty)
                // tag
                setTagText(mainProduct, binding.tagTv)
                // 组合商品列表
                binding.comboLs.adapter = null
                // The adapter is cleared, not just hidden, so a row that last showed a combo keeps
                // no stale child adapter.
                binding.comboLs.visibility = View.GONE
                // Products flagged isCurrentProduct show the currentPriceTv label in place of an
                // amount.
                if (mainProduct.sdkProduct.isCurrentProduct) {
                    // 时价商品
                    binding.currentPriceTv.visibility = View.VISIBLE
                    binding.amountTv.visibility = View.GONE
                } else {
                    // 非时价商品
                    binding.amountTv.text = FormatUtil.formatDecimal(mainProduct.amount)
                    binding.amountTv.visibility = View.VISIBLE
                    binding.currentPriceTv.visibility = View.GONE
                }
            } else {
                // 组合商品
                binding.nameTv.text = groupProduct.groupName
                binding.qtyTv.text = FormatUtil.formatDecimal(groupProduct.groupQty)
                binding.amountTv.text = FormatUtil.formatDecimal(groupProduct.groupSubtotal)
                binding.tagTv.visibility = View.GONE
                // 组合商品列表
                val products = groupProduct.groupProducts
                // A new ComboProductAdapter is made on every bind, over the group's own product
                // list.
                val adapter = ComboProductAdapter(products)
                binding.comboLs.adapter = adapter
                binding.comboLs.visibility = View.VISIBLE
                binding.currentPriceTv.visibility = View.GONE
            }

            //减少的按钮
            binding.minusIv.setTag(
                R.id.tag_position, position
            )
            // The position saved here is the one at bind time; onItemClick reads it later and
            // checks it against the list size.
            binding.minusIv.setTag(
                R.id.tag_type, typeMinus
            )
            binding.minusIv.setOnClickListener(clickListener)

            //增加的按钮
            binding.addIv.setTag(
                R.id.tag_position, position
            )
            binding.addIv.setTag(
                R.id.tag_type, typeAdd
            )
            binding.addIv.setOnClickListener(clickListener)

            //整个root View
            binding.root.setTag(
                R.id.tag_position, position
            )
            // A tap on any part of the row outside the two buttons reaches the root listener as a
            // detail action.
            binding.root.setTag(
                R.id.tag_type, typeDetail
            )
            binding.root.setOnClickListener(clickListener)
        }

    }

    /**
     * 商品点击事件
     */
    private fun onItemClick(adapter: EvvoVelPopCustomerOrderingShoppingCarAdapter, v: View) {
        // Taps that come too fast, or while a delayed recalculation is running, are ignored with
        // no feedback.
        if (ClickGuard.isFastClick() || SellingManager.delayedRecalcRunning) {
            return
        }
        var position: Int

        // Views with no position or no type tag are ignored.
        if (v.getTag(R.id.tag_position) != null) {
            position = v.getTag(R.id.tag_position) as Int

            if (v.getTag(R.id.tag_type) != null) {
                val type = v.getTag(R.id.tag_type) as Int
                // Rejects a stored position at or past the end of the list, e.g. position 3 with
                // only 3 rows.
                if (adapter.groupProducts.size - 1 < position) {
                    ToastUtil.logWarning("销售列表已经刷新，点击的商品位置数组越界")
                    return
                }

                val groupProduct = adapter.groupProducts[position]
                val product = groupProduct.mainProduct
                if (product == null) {
                    // 组合商品
                    if (type == adapter.typeDetail) {
                        // 点击组合商品
                        // 查询此的组合商品项
                        var group: SdkPromotionComboGroup? = null
                        val groupUid = groupProduct.groupUid
                        // Finds the combo group by uid among the context's comboGroups; a null
                        // groupUid never matches, so it ends in the combo_not_exist toast.
                        for (comboGroup in RamStatic.sdkClientContext.comboGroups) {
                            val uid = comboGroup.uid
                            if (groupUid != null && uid == groupUid) {
                                group = comboGroup
                                break
                            }
                        }

                        if (group == null) {
                            adapter.activity.showToastRes(R.string.combo_not_exist)
                            return
                        }

                        // The products to choose from are loaded by the group's promotion rule
                        // uid; an empty result stops here before any state changes.
                        val comboGroupDao: PromotionComboGroupDao = PromotionComboGroupDao.getInstance()
                        val promotionRuleUid =
                            comboGroupDao.getRuleUid(groupUid)
                        val comboProducts = PromotionComboDao.getInstance().query(
                            "promotionRuleUid=?",
                            arrayOf(promotionRuleUid.toString() + "")
                        )

                        if (comboProducts.isEmpty()) {
                            adapter.activity.showToastRes(R.string.combo_product_not_exist)
                            return
                        }

                        Logger.info("comboGroup = $group")

                        //dismiss
                        adapter.dismissListener?.invoke()

                        //设置数据
                        RamStatic.sdkClientContext.sellingData.promotionCombos = comboProducts

                        //进入组合商品页面
                        val fragment =
                            EvvoVelCustomerOrderingComboSelectFragment.newInstance(
                                group.comboName, group.comboPrice, group.comboPriceMax,
                                group.defaultImagePath
                            )

                        //编辑数据
                        fragment.applySelectedGroup(position)

                        activity.addFragment(fragment)
                    } else {
                        // 调整组合商品数量
                        if (type == adapter.typeMinus) {
                            // 数量减法
                            if (groupProduct.groupQty > BigDecimal.ONE) {
                                // Above one set, scaleGroupQty is called with the position and
                                // current groupQty; at one set or below, the whole group is
                                // deleted.
                                RamStatic.sdkClientContext.scaleGroupQty(position, groupProduct.groupQty)
                            } else {
                                // 删除组合商品
                                RamStatic.sdkClientContext.deleteGroup(position, true)
                            }
                        } else if (type == adapter.typeAdd) {
                            // 数量增加
                            val products = groupProduct.groupProducts
                            // Builds one new set of the combo: each stored qty covers groupQty
                            // sets, so it is divided back to a single set. For example qty 4 with
                            // groupQty 2 gives 2.000000000 at scale 9.
                            val addList = ArrayList<Product>(products.size)
                            val batchUid = DecimalUtil.generateLongId()
                            // The first product's package supplies the promotion uids, name,
                            // prices and third-party SKU code copied into every new package.
                            val ticketItem = products[0].ticketItemPackage
                            // batchUid and comboGroupUid are made once, outside the loop, so all
                            // copies in this set share the same batch and package uid.
                            val comboGroupUid = DecimalUtil.generateLongId()
                            for (addProd in products) {
                                // Stock is checked per product for one set's qty; any shortfall
                                // returns before addProductsToSelling, so no part of the set is
                                // added.
                                if (!RamStatic.sdkClientContext.hasEnoughStock(addProd.sdkProduct, addProd.qty.divide(groupProduct.groupQty, 9, RoundingMode.HALF_UP))) {
                                    ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                                    return
                                }

                                // Works on a deep copy so the products already in the row keep
                                // their qty and package.
                                val temp = addProd.deepCopy()
                                temp.qty = temp.qty.divide(groupProduct.groupQty, 9, RoundingMode.HALF_UP)
                                temp.ticketItemPackage = TicketItemPackage.createTicketItemPackage(
                                    ticketItem.groupPromotionRuleUid,
                                    ticketItem.promotionComboGroupUId,
                                    BigDecimal.ONE
                                )
                                temp.ticketItemPackage.name = ticketItem.name
                                temp.ticketItemPackage.sellPrice = ticketItem.sellPrice
                                temp.ticketItemPackage.price = ticketItem.price
                                temp.ticketItemPackage.uid = comboGroupUid
                                temp.ticketItemPackage.thirdPartySkuCode = ticketItem.thirdPartySkuCode
                                temp.groupBatchUId = batchUid
                                temp.groupUid = ticketItem.promotionComboGroupUId
                                // Clears the batch-add uid carried over by deepCopy.
                                temp.setBatchAddUid(null)
                                addList.add(temp)
                            }
                            // The whole set is added in a single call once every product has
                            // passed the stock check.
                            RamStatic.sdkClientContext.addProductsToSelling(addList)
                        }
                    }
                } else {
                    // 非组合商品
                    val sdkProduct = product.sdkProduct
                    // 判断请求商品是否可以修改
                    if (adapter.isProductInRequestTable(sdkProduct)) {
                        // Products that appear in the open table's productMap can't be edited or
                        // opened from here.
                        adapter.activity.showToastRes(R.string.table_request_product_can_not_modify)
                        return
                    }
                    // Works on a local qty; product.qty is only written once the new value is
                    // known to be above zero.
                    var temQty = product.qty

                    // Minus and plus move by this unit, not by 1.
                    val stockUnit = RamStatic.productStockUnit(sdkProduct)

                    if (type == adapter.typeDetail) {
                        // The detail tap returns at once and skips the qty logic below.
                        adapter.dismissListener?.invoke()
                        val fragment =
                            EvvoVelCustomerOrderingProductDetailFragment.newInstance(product, position)
                        adapter.activity.addFragment(fragment)
                        return
                    } else if (type == adapter.typeMinus) {
                        // 减商品
                        if (temQty >= stockUnit) {
                            // A qty below one unit drops to zero, which removes the row: with unit
                            // 1, qty 0.5 gives 0, while qty 3 gives 2.
                            temQty -= stockUnit
                        } else {
                            // 移除此商品
                            temQty = BigDecimal.ZERO
                        }
                    } else if (type == adapter.typeAdd) {
                        // 加商品
                        if (temQty + stockUnit >= DecimalUtil.maxQty) {
                            ManagerApp.getInstance().showResToast(R.string.sale_qty_too_large)
                            return
                        }

                        if (!RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, stockUnit)) {
                            // On too little stock, the case unpacker is tried with a callback that
                            // redoes the add later; the click handler returns either way and never
                            // changes qty itself.
                            val caseUnpacker = CaseProductUnpacker(adapter.activity, StockRetryCallback(adapter, position, stockUnit))
                            if (!caseUnpacker.tryUnpack(product, stockUnit)) {
                                ManagerApp.getInstance().showResToast(R.string.stock_not_enough)
                            }
                            return
                        }
                        temQty += stockUnit
                    }

                    // A result of zero or less deletes the group at this position; above zero, the
                    // new qty is written to the product and addProductToGroup is called.
                    if (temQty > BigDecimal.ZERO) {
                        // 修改数量
                        product.qty = temQty
                        RamStatic.sdkClientContext.addProductToGroup(product, position)
                    } else {
                        // 移除此商品
                        RamStatic.sdkClientContext.deleteGroup(position, false)
                    }
                }
            }
        }
    }

    /**
     * One listener instance is shared by every row and button; it tells them apart only by the
     * view tags.
     */
    val clickListener = View.OnClickListener { v -> onItemClick(this@EvvoVelPopCustomerOrderingShoppingCarAdapter, v) }

    /**
     * Fills the combo's child list using the classic BaseAdapter pattern, in which each view keeps
     * its holder in its tag.
     */
    inner class ComboProductAdapter(private val products: List<Product>) : BaseAdapter() {

        override fun getView(position: Int, v: View?, parent: ViewGroup): View {
            val root: View
            val holder: ComboProductHolder
            if (v == null) {
                val binding = AdapterEvvovelCustomerOrderingComboProductBinding.inflate(
                    LayoutInflater.from(activity), parent, false
                )
                root = binding.root
                holder = ComboProductHolder(binding)
                // Keeping the holder in the root's tag lets a recycled view be rebound without a
                // new inflate.
                root.tag = holder
            } else {
                root = v
                // Assumes any recycled view came from this adapter and so has a ComboProductHolder
                // tag.
                holder = v.tag as ComboProductHolder
            }

            holder.bind(products[position])
            return root
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getCount(): Int {
            return products.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * 商品
         */
        inner class ComboProductHolder(private val binding: AdapterEvvovelCustomerOrderingComboProductBinding) {
            fun bind(product: Product) {
                binding.nameTv.text = product.sdkProduct.name
                // Qty is shown with an "x" prefix, and tags use the same rules as the parent rows.
                binding.qtyTv.text = "x" + DecimalUtil.formatQuantity(product.qty)
                setTagText(product, binding.tagTv)
            }
        }
    }

    /**
     * 库存不足的时候重试
     */
    private inner class StockRetryCallback(private val adapter: EvvoVelPopCustomerOrderingShoppingCarAdapter, private val position2: Int, private val stockUnit: BigDecimal) : CaseProductUnpacker.UnpackCallback() {
        /**
         * Runs after an unpack; it reads the row again by position2 and stops if that row no
         * longer has a main product.
         */
        override fun onUnpackReady(p: Product) {
            // A deep copy with the qty raised by one stock unit is passed on, so the row's own
            // product stays unchanged until checkAndAddProduct writes it.
            val product = adapter.groupProducts[position2].mainProduct?.deepCopy() ?: return
            product.qty = product.qty.add(stockUnit)
            // Stock is checked again here for just the added unit, since the unpack may still not
            // have freed enough.
            adapter.checkAndAddProduct(product, position2, stockUnit)
        }
    }
}
