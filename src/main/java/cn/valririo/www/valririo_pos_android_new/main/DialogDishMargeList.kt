/*
 * Shows the items of one selected kitchen product in a full-screen dialog: either its merged
 * children or the product by itself. They appear in a four-column grid under a header with the
 * name and a quantity summary. Callers supply the selected item and callbacks for binding cells,
 * handling taps and approving a confirm. When the user confirms through a tip dialog, the
 * displayed items are returned as a result extra. Weight quantities and units come from scale
 * quantities, merged children or product records, and the records are cached per product uid.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import app.db.ProductDao
import app.kds.widget.BaseDialog
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.DialogDishMargeListBinding
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

class DialogDishMargeList(context: Context) : BaseDialog(context, R.style.fullscreenDialogTransparent) {

    private lateinit var binding: DialogDishMargeListBinding
    internal var selectedItem: KitchenProductItem? = null
    internal var adapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private var convertCallback: ((ViewHolder, KitchenProductItem, Int) -> Unit)? = null
    private var itemClickCallback: ((KitchenProductItem) -> Unit)? = null
    /**
     * Gates the confirm action: when this returns false, no result is set and the dialog stays
     * open.
     */
    private var filterCallback: ((List<KitchenProductItem>) -> Boolean)? = null

    fun setSelectedItem(item: KitchenProductItem?) {
        this.selectedItem = item
    }

     fun setConvertCallback(callback: ((ViewHolder, KitchenProductItem, Int) -> Unit)?) {
        this.convertCallback = callback
    }

    fun setItemClickCallback(callback: ((KitchenProductItem) -> Unit)?) {
        this.itemClickCallback = callback
    }

    fun setFilterCallback(callback: ((List<KitchenProductItem>) -> Boolean)?) {
        this.filterCallback = callback
    }

    fun getAdapter(): CommonRecyclerViewAdapter<KitchenProductItem>? = adapter

    fun getSelectedItem(): KitchenProductItem? = selectedItem

    fun getConvertCallback(): ((ViewHolder, KitchenProductItem, Int) -> Unit)? = convertCallback

    fun getFilterCallback(): ((List<KitchenProductItem>) -> Boolean)? = filterCallback

    fun updateItem(newKitchenProductItem: KitchenProductItem?) {
        selectedItem = newKitchenProductItem
        // The binding exists only after onCreate, so an earlier call just stores the item, and
        // onCreate later renders from it.
        if (!::binding.isInitialized) {
            return
        }
        updateViews()
        adapter?.setDatas(getDisplayItems())
        adapter?.notifyDataSetChanged()
    }

    private fun updateViews() {
        binding.f.text = selectedItem?.name
        val totalQty = getTotalQty(selectedItem)
        if (totalQty != null) {
            // When neither the item, its children nor its product record yields a unit name, the
            // text falls back to "kg".
            val unit = getUnitName(selectedItem).ifEmpty { "kg" }
            val text = mContext.getString(
                R.string.product_all_qty,
                getDisplayItems().size,
                "${DecimalUtil.formatDefault(totalQty)}$unit",
            )
            // Cut the text from the last space up to its final character
            val index = text.lastIndexOf(' ')
            // For "ab cd" the last space is at index 2, so removeRange leaves "ab" and appending
            // the final character gives "abd". The index check leaves text with no space
            // unchanged.
            binding.c.text = if (index >= 0 && text.isNotEmpty()) {
                text.removeRange(index, text.length).toString() + text.last()
            } else {
                text
            }
        } else {
            // This branch is taken when getTotalQty yields null, for example when the chase
            // display flag is off or the item is not a weight item. It shows the plain selected
            // quantity instead.
            binding.c.text = mContext.getString(
                R.string.product_all_qty,
                getDisplayItems().size,
                DecimalUtil.formatDefault(getSelectedQty()),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogDishMargeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)

        updateViews()

        binding.d.setOnClickListener {
            dismiss()
        }

        // The adapter starts from the list as it is at creation, and updateItem replaces its data
        // later. All cell binding goes through convertCallback. A click resolves its position
        // against a fresh getDisplayItems() call, and getOrNull drops positions outside that list.
        adapter = object : CommonRecyclerViewAdapter<KitchenProductItem>(mContext, getDisplayItems(), R.layout.adapter_product_v2_for_full_sceen) {
            override fun convert(holder: ViewHolder, item: KitchenProductItem, position: Int) {
                getConvertCallback()?.invoke(holder, item, position)
            }
        }.also { currentAdapter ->
            currentAdapter.setOnItemClickListener { _, _, position ->
                getDisplayItems().getOrNull(position)?.let { item ->
                    itemClickCallback?.invoke(item)
                }
            }
        }

        binding.e.adapter = adapter
        binding.e.layoutManager = GridLayoutManager(mContext, 4)

        binding.b.setOnClickListener {
            val tipDialog = DialogOperateTip.create(mContext)
            tipDialog.show()
            // The callback and message are attached after show() is called on the tip dialog.
            tipDialog.setCallback(ConfirmListener(this@DialogDishMargeList))
            tipDialog.setInfo(mContext.getString(R.string.product_all_complete_check))
        }
    }

    /**
     * Acts on the tip dialog's answer. onConfirm returns silently when there is nothing to send or
     * the filter rejects the list. Otherwise it sets an ArrayList copy under "items" as the result
     * and dismisses.
     */
    private class ConfirmListener(private val dialog: DialogDishMargeList) : BaseDialog.ActionCallback {
        override fun onConfirm(data: Intent?) {
            val items = dialog.getDisplayItems()
            if (items.isEmpty()) return

            val filter = dialog.getFilterCallback()
            // The filter is given a copy made by map, not the list the dialog holds.
            if (filter != null && !filter(items.map { it })) return

            val intent = Intent()
            intent.putExtra("items", ArrayList(items))
            dialog.setResult(intent)
            dialog.dismiss()
        }

        /**
         * Cancelling the tip dialog leaves this dialog open and sets no result.
         */
        override fun onCancel() {
        }
    }

    /**
     * A positive scaleQty marks the item as weighed. A null or non-positive scaleQty compares as
     * 0, and the decision then falls to the product record's weighting flag.
     */
    private fun isWeightItem(item: KitchenProductItem?): Boolean {
        if (item == null) return false
        if ((item.scaleQty?.compareTo(BigDecimal.ZERO) ?: 0) > 0) {
            return true
        }
        return getProductMeta(item.productUid).isWeighting
    }

    /**
     * A null selection gives an empty list. A product with no merged children is shown as a
     * one-element list.
     */
    private fun getDisplayItems(): List<KitchenProductItem> {
        val current = selectedItem ?: return emptyList()
        val mergedList = current.mergedList
        return if (mergedList.isNullOrEmpty()) {
            arrayListOf(current)
        } else {
            mergedList
        }
    }

    /**
     * For a merged main item, this recursively sums the positive totals of its children: children
     * of 1.2 and 0.8 give 2.0. If no child yields a positive total, the item's own values are
     * used. Among those, a positive scaleQty wins. Otherwise only weight items return their
     * positive qty or mergedItemAllQty.
     */
    private fun getTotalQty(item: KitchenProductItem?): BigDecimal? {
        if (item == null) return null
        if (!KdsRuntimeConfig.chaseProductFrontShow) return null
        if (item.isMergedMain) {
            val mergedList = item.mergedList
            if (!mergedList.isNullOrEmpty()) {
                var sum = BigDecimal.ZERO
                var hasValue = false
                mergedList.forEach { child ->
                    val qty = getTotalQty(child)
                    if (qty != null && qty > BigDecimal.ZERO) {
                        sum = sum.add(qty)
                        hasValue = true
                    }
                }
                if (hasValue) return sum
            }
        }
        val scaleQty = item.scaleQty?.takeIf { it > BigDecimal.ZERO }
        if (scaleQty != null) return scaleQty
        if (!isWeightItem(item)) return null
        val resolvedQty = if (item.isMergedMain) item.mergedItemAllQty else item.qty
        return resolvedQty?.takeIf { it > BigDecimal.ZERO }
    }

    /**
     * Unlike getTotalQty, this applies no positivity check and does not look at the config flag.
     */
    private fun getSelectedQty(): BigDecimal? {
        return selectedItem?.let { current ->
            if (current.isMergedMain) current.mergedItemAllQty else current.qty
        }
    }

    /**
     * Resolves the unit in this order: the item's own trimmed unit name, then the first non-empty
     * unit of a merged child, then the product record's base unit for weight items. If none
     * applies, it returns an empty string.
     */
    private fun getUnitName(item: KitchenProductItem?): String {
        if (item == null) return ""
        item.productUnitName?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        if (item.isMergedMain) {
            item.mergedList?.forEach { child ->
                val name = getUnitName(child)
                if (name.isNotEmpty()) return name
            }
        }
        if (!isWeightItem(item)) return ""
        return getUnitNameByUid(item.productUid)
    }

    private fun getUnitNameByUid(productUid: Long): String {
        val meta = getProductMeta(productUid)
        if (!meta.isWeighting) return ""
        return meta.baseUnitName
    }

    /**
     * A uid of zero or less returns an empty meta without a lookup or caching. Other uids are
     * queried once per dialog instance, and a missing record is cached too, as a meta with no
     * product.
     */
    private fun getProductMeta(productUid: Long): WeightProductMeta {
        if (productUid <= 0) return WeightProductMeta()
        return metaCache.getOrPut(productUid) {
            WeightProductMeta(ProductDao.getInstance().findByUid(productUid))
        }
    }

    private val metaCache = HashMap<Long, WeightProductMeta>()

    /**
     * With no product behind it, the base unit is empty and the item counts as not weighed.
     */
    private data class WeightProductMeta(
        private val sdkProduct: SdkProduct? = null,
    ) {
        val baseUnitName: String
            get() = sdkProduct?.baseUnitName?.trim().orEmpty()

        val isWeighting: Boolean
            get() = sdkProduct?.isWeighting() == true
    }

    companion object {
        /**
         * Returns null when the context is null, so callers must handle a missing dialog.
         */
        fun create(context: Context?): DialogDishMargeList? {
            return context?.let {
                DialogDishMargeList(it)
            }
        }
    }




}
