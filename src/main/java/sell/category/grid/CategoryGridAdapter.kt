/*
 * Supplies a grid of category tiles, pads the caller's option list with shared blank tiles and
 * sometimes an "add" tile, and shows a quantity badge on each category. Badge totals are rebuilt
 * from the group products and grouped order items in RamStatic when the adapter is built and on
 * every notifyDataSetChanged. Each item's category is walked up the parent chain to the nearest
 * category shown in the grid. getView keeps a holder in the view tag and redraws name and icon
 * only when the option changes, but always redraws the badge and the activated state.
 */
package sell.category.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption
import config.AppSettings
import app.config.RamStatic
import settings.AppSettings as AppSettings2
import app.selfservice.PendingOrderConverter
import app.selfservice.PendingOrderConverter2
import app.ui.order.getGroupOrderItems
import log.Logger2 as Logger

/**
 * 分類 GridView 的 BaseAdapter
 */
class CategoryGridAdapter(
    private val context: Context,
    private val categoryOptions: MutableList<SdkCategoryOption>,
    private val spanCount: Int = SellFragment.categoryColumns
) : BaseAdapter() {

    /**
     * -1 means no tile is selected; getView compares each position against this to set
     * isActivated.
     */
    private var selectedPosition = -1
    /**
     * Keyed by the uid of a displayed category, holding summed quantities; cleared and rebuilt on
     * each refresh, and left empty when counting is disabled.
     */
    private var categoryQtyMap: MutableMap<Long, Int> = HashMap()
    /**
     * Read once at construction, so a later change to the setting has no effect on this adapter.
     */
    private val qtyCountEnabled: Boolean = AppSettings2.isUseNum()
    private val productConverter: PendingOrderConverter2 = PendingOrderConverter()

    /**
     * Drops non-positive quantities and items with no displayed ancestor; e.g. uid 12 whose parent
     * 5 is displayed, with addQty 2, adds 2 to entry 5.
     */
    private fun addCategoryQty(categoryUid: Long, addQty: Int, displayCategoryUids: Set<Long>, parentCategoryUidMap: Map<Long, Long>) {
        if (addQty <= 0) return
        val displayCategoryUid = resolveDisplayCategory(categoryUid, displayCategoryUids, parentCategoryUidMap)
        if (displayCategoryUid == 0L) return
        categoryQtyMap[displayCategoryUid] = (categoryQtyMap[displayCategoryUid] ?: 0) + addQty
    }

    /**
     * Inverts RamStatic.customerCategoriesByUid (parent uid to child options) into child uid to
     * parent uid; a child listed under several parents keeps the last parent iterated.
     */
    private fun buildParentCategoryMap(): Map<Long, Long> {
        val parentCategoryUidMap = HashMap<Long, Long>(16)
        for ((parentCategoryUid, subCategories) in RamStatic.customerCategoriesByUid) {
            if (subCategories == null) continue
            for (option in subCategories) {
                parentCategoryUidMap[option.sdkCategory.uid] = parentCategoryUid
            }
        }
        return parentCategoryUidMap
    }

    /**
     * Builds the set of displayed uids from the current option list, padding included, skipping
     * options whose sdkCategory is null.
     */
    private fun refreshCategoryQty() {
        if (!qtyCountEnabled) return
        categoryQtyMap.clear()
        val displayCategoryUids = categoryOptions.mapNotNull { it.sdkCategory?.uid }.toHashSet()
        val parentCategoryUidMap = buildParentCategoryMap()

        // Quantities are truncated by toInt, so a main product qty of 2.7 counts as 2.
        for (i in 0 until RamStatic.sdkClientContext.groupProducts.size) {
            val groupProduct = RamStatic.sdkClientContext.groupProducts[i]
            val mainProduct = groupProduct.mainProduct
            if (mainProduct != null) {
                val category = mainProduct.sdkProduct.sdkCategory
                if (category != null) {
                    addCategoryQty(category.uid, mainProduct.qty.toInt(), displayCategoryUids, parentCategoryUidMap)
                }
            } else {
                // groups without a main product are counted under the fixed uid -998
                addCategoryQty(-998L, groupProduct.groupQty?.toInt() ?: 0, displayCategoryUids, parentCategoryUidMap)
            }
        }

        // Null from getGroupOrderItems skips this pass, leaving only the group product counts.
        getGroupOrderItems()?.values?.forEach { orderItems ->
            for (orderItem in orderItems) {
                val pendingOrderItem = orderItem.pendingOrderItem
                if (pendingOrderItem != null) {
                    countPendingItem(pendingOrderItem, displayCategoryUids, parentCategoryUidMap)
                    // A plain pending item is counted on its own and its combo fields are not
                    // examined.
                    continue
                }

                // Each package item with a standardPackage is counted under its own product
                // category.
                orderItem.combPendingOrderItems?.forEach { packageItem ->
                    if (!packageItem.standardPackage.isNullOrEmpty()) {
                        countPendingItem(packageItem, displayCategoryUids, parentCategoryUidMap)
                    }
                }

                val groupItems = orderItem.combPendingOrderItems
                // Only the first combo item is checked; when it has no standardPackage, the whole
                // combo adds its group quantity once under -998, not once per item.
                if (!groupItems.isNullOrEmpty() && groupItems[0].standardPackage.isNullOrEmpty()) {
                    val qty = groupItems[0].promotionComboGroupQuantity?.toInt() ?: 0
                    addCategoryQty(-998L, qty, displayCategoryUids, parentCategoryUidMap)
                }
            }
        }
    }

    /**
     * Weighed products count as 1 whatever their weight; products without a category are skipped
     * silently.
     */
    private fun countPendingItem(pendingOrderItem: PendingOrderItem, displayCategoryUids: Set<Long>, parentCategoryUidMap: Map<Long, Long>) {
        val product = productConverter.pendingItemToProduct(pendingOrderItem)
        val category = product.sdkProduct?.sdkCategory ?: return
        val qty = if (product.sdkProduct.isWeighting) 1 else product.qty.toInt()
        addCategoryQty(category.uid, qty, displayCategoryUids, parentCategoryUidMap)
    }

    // Walks up the parent chain until a displayed category (or 0, or an already visited uid) is reached
    private fun resolveDisplayCategory(currentUid: Long, displayCategoryUids: Set<Long>, parentCategoryUidMap: Map<Long, Long>): Long {
        // E.g. 12 whose parent 5 is displayed returns 5; an uid with no known parent and not
        // displayed returns 0, which addCategoryQty ignores.
        var categoryUid = currentUid
        val visited = HashSet<Long>(4)
        // The visited set ends the walk if the parent map loops back on itself.
        while (categoryUid != 0L && categoryUid !in displayCategoryUids && visited.add(categoryUid)) {
            categoryUid = parentCategoryUidMap[categoryUid] ?: 0L
        }
        return categoryUid
    }

    init {
        refreshCategoryQty()

        // pad the last row, then append one extra empty row
        val spaceCnt = spanCount - categoryOptions.size % spanCount
        Logger.info("spaceCnt = $spaceCnt")
        // With the feature on, the first padding slot becomes the add tile, so a full last row
        // still gets a new row starting with it; otherwise padding is added only when the last row
        // is partly filled.
        if (AppSettings.canUseFeature()) {
            for (i in 0 until spaceCnt) {
                if (i == 0) {
                    categoryOptions.add(addOption)
                    continue
                }
                categoryOptions.add(emptyOption)
            }
        } else if (categoryOptions.size % spanCount > 0) {
            for (i in 0 until spaceCnt) {
                categoryOptions.add(emptyOption)
            }
        }

        // The caller's list itself is extended, so it holds the padding afterwards; an empty list
        // gets no extra row.
        if (!ListUtil.isEmpty(categoryOptions)) {
            for (i in 0 until spanCount) {
                categoryOptions.add(emptyOption)
            }
        }
    }

    /**
     * Stored in the view's tag so recycled views keep their holder between getView calls.
     */
    inner class CategoryViewHolder(private val mItemView: View) {
        private val nameTv: TextView = mItemView.findViewById(R.id.ctg_name_tv)
        private val countTv: TextView? = mItemView.findViewById(R.id.cnt_tv)
        var boundOption: SdkCategoryOption? = null
            private set

        fun bind(categoryOption: SdkCategoryOption) {
            // Tiles are told apart by identity against the shared companion instances, not by
            // content.
            if (categoryOption === addOption) {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_f24, 0, 0, 0)
                nameTv.text = "添加"
                countTv?.visibility = View.GONE
                // Null forces getView to call bind again for this tile on every pass.
                boundOption = null
            } else {
                if (categoryOption !== emptyOption && categoryOption.sdkCategory != null) {
                    // A non-empty custom display name takes priority over the category name.
                    val customShopName = categoryOption.geteShopDisplayName()
                    nameTv.text = if (StringUtil2.isEmpty(customShopName)) {
                        categoryOption.sdkCategory.name
                    } else {
                        customShopName
                    }
                    val subCategories = RamStatic.customerCategoriesByUid[categoryOption.sdkCategory.uid]
                    // The folder icon marks categories that have child categories in RamStatic.
                    if (subCategories != null && subCategories.size > 0) {
                        nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                    } else {
                        nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } else {
                    nameTv.text = ""
                    nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    countTv?.visibility = View.GONE
                }
                boundOption = categoryOption
            }
        }

        /**
         * Runs on every getView, so badges follow the latest refresh even when bind is skipped;
         * countTv is nullable because the layout may not contain it.
         */
        fun bindCount(categoryOption: SdkCategoryOption) {
            if (categoryOption.sdkCategory == null) {
                countTv?.visibility = View.GONE
                return
            }

            val qtyCount = categoryQtyMap[categoryOption.sdkCategory.uid]
            // Zero and missing counts both hide the badge.
            if (qtyCount != null && qtyCount != 0) {
                countTv?.text = qtyCount.toString()
                countTv?.visibility = View.VISIBLE
            } else {
                countTv?.visibility = View.GONE
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_gridview_ctg, parent, false)
        }

        // A view without a holder tag gets a new holder, which is stored in the tag only after
        // bind runs.
        val holder = view!!.tag as? CategoryViewHolder ?: CategoryViewHolder(view)
        val categoryOption = categoryOptions[position]

        // Rebinding happens only when the recycled view showed a different option. addOption clears
        // boundOption, so the add tile is rebound every time.
        if (holder.boundOption == null || holder.boundOption !== categoryOption) {
            holder.bind(categoryOption)
            view.tag = holder
        }

        holder.bindCount(categoryOption)
        // Sets the activated state on every call, so a recycled view never keeps the highlight of
        // its old position.
        view.isActivated = position == selectedPosition
        return view
    }

    fun setSelectedPosition(position: Int) {
        // Reselecting the current position does nothing and avoids a full recount.
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Every redraw request recounts from RamStatic first, so calling this after order items change
     * is enough to update the badges.
     */
    override fun notifyDataSetChanged() {
        refreshCategoryQty()
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int = categoryOptions.size

    override fun getItem(position: Int): Any = categoryOptions[position]

    /**
     * Ids are positions, so they change if the list order changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    companion object {
        // Shared by all adapter instances; padding entries are the same object, which is what the
        // identity checks in bind rely on.
        private val emptyOption = SdkCategoryOption()
        private val addOption = SdkCategoryOption()

        // Lets callers check whether a clicked item is the add tile by comparing references.
        fun getAddOption(): SdkCategoryOption {
            return addOption
        }

        fun getEmptyOption(): SdkCategoryOption {
            return emptyOption
        }
    }
}
