/*
 * Shows category tiles in a grid with a badge counting how many items of each category are
 * currently being sold or ordered. Counts are rebuilt in refreshCounts on construction and on
 * every notifyDataSetChanged, before the views redraw. Items come from the selling manager's group
 * products and from the group order items. Each item's category is walked up the child-to-parent
 * map until a category that is actually shown in the grid is reached, and the quantity is added
 * there. getView then only reads the finished counts map.
 */
package sell.category.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import app.config.RamStatic
import app.db.PromotionComboGroupDao
import app.selfservice.PendingOrderConverter
import app.selfservice.PendingOrderConverter2
import app.ui.order.getGroupOrderItems

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkPromotionComboGroup

//  GV 适配器
class CategoryGridAdapter2(
        private val context: Context,
        private val categoryOptions: List<SdkCategoryOption>,
) : BaseAdapter() {
    /**
     * 选中分类的位置
     */
    private var selectedPosition: Int = -1
    /**
     * Keyed by the uid of a displayed category, so quantities from sub-categories are already
     * folded into their shown ancestor.
     */
    private var categoryCounts: MutableMap<Long?, Int?> = HashMap<Long?, Int?>()
    private val productResolver: PendingOrderConverter2 = PendingOrderConverter()
    /**
     * Maps a combo group uid to its combo category uid for the duration of one refreshCounts pass,
     * which clears it so changed combo data is picked up.
     */
    private val comboCategoryCache: MutableMap<Long?, Long?> = HashMap<Long?, Long?>()

    init {
        refreshCounts()
    }

    override fun getCount(): Int {
        return categoryOptions.size
    }

    override fun getItem(position: Int): Any? {
        return categoryOptions.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Views are recycled through a holder stored in the tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: CategoryViewHolder

        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_main_gridview_ctg, parent, false)
            holder = CategoryViewHolder(view)
        } else {
            holder = view.tag as? CategoryViewHolder ?: CategoryViewHolder(view)
        }

        val categoryOption = categoryOptions.get(position)
        // Name and folder icon are rebound only when the recycled view shows a different option
        // object, compared by identity. The count is rebound every time because it changes without
        // the option changing.
        if (holder.getBoundOption() == null || holder.getBoundOption() !== categoryOption) {
            holder.bind(categoryOption)
            view!!.tag = holder
        }

        holder.bindCount(categoryOption)
        // Marks only the selected tile; the initial -1 matches no row.
        view!!.isActivated = position == selectedPosition
        return view
    }

    override fun notifyDataSetChanged() {
        // Counts must be rebuilt before super notifies observers, otherwise the redrawn views
        // would read stale badges.
        refreshCounts()
        super.notifyDataSetChanged()
    }


    // ViewHolder类
    inner class CategoryViewHolder(private val itemView: View) {
        private val nameView: TextView?
        private val countView: TextView?
        private var boundOption: SdkCategoryOption? = null

        init {
            this.nameView = itemView.findViewById<TextView?>(R.id.ctg_name_tv)
            this.countView = itemView.findViewById<TextView?>(R.id.cnt_tv)
        }

        /**
         * Uses the shop display name when present, falling back to the category name.
         */
        fun bind(categoryOption: SdkCategoryOption) {
            val sdkCategory: SdkCategory? = categoryOption.getSdkCategory()
            if (sdkCategory == null) {
                nameView!!.setText("")
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                val name: String? = categoryOption.geteShopDisplayName()
                nameView!!.setText(if (StringUtil2.isEmpty(name)) sdkCategory.getName() else name)
                val catUid: Long = sdkCategory.getUid()
                val sdkCategories: List<SdkCategoryOption>? =
                    RamStatic.customerCategoriesByUid.get(catUid)
                // A category that has entries in customerCategoriesByUid has sub-categories, so it
                // gets a folder icon.
                if (sdkCategories != null && sdkCategories.size > 0) {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            boundOption = categoryOption
        }

        /**
         * Hides the badge for a missing category or a zero or absent count, so empty categories
         * show no "0".
         */
        fun bindCount(categoryOption: SdkCategoryOption) {
            val sdkCategory: SdkCategory? = categoryOption.getSdkCategory()
            if (sdkCategory == null) {
                countView!!.setVisibility(View.GONE)
                return
            }

            val count: Int? = categoryCounts.get(sdkCategory.getUid())
            if (count == null || count == 0) {
                countView!!.setVisibility(View.GONE)
            } else {
                countView!!.setText(count.toString())
                countView.setVisibility(View.VISIBLE)
            }
        }

        fun getBoundOption(): SdkCategoryOption? {
            return boundOption
        }
    }

    private fun refreshCounts() {
        categoryCounts.clear()
        comboCategoryCache.clear()

        // Only these uids may receive counts; any other category is redirected to its nearest
        // displayed ancestor.
        val displayCategoryUids: MutableSet<Long?> = HashSet<Long?>(categoryOptions.size * 2)
        for (option in categoryOptions) {
            val category: SdkCategory? = option.getSdkCategory()
            if (category != null) {
                displayCategoryUids.add(category.getUid())
            }
        }
        val parentCategoryUidMap: MutableMap<Long, Long> = buildParentCategoryMap()

        for (product in RamStatic.sellingMrg.groupProducts) {
            val mainProduct: Product? = product.mainProduct
            if (mainProduct != null) {

                // Products without a category cannot be placed in any tile and are skipped.
                if (mainProduct.getSdkProduct().getSdkCategory() == null) {
                    continue
                }
                val categoryUid: Long = mainProduct.getSdkProduct().getSdkCategory().getUid()
                addCount(
                    categoryUid,
                    mainProduct.getQty().toInt(),
                    displayCategoryUids,
                    parentCategoryUidMap
                )

            } else if ("PROMOTION_COMBO" == product.getGroupType()) {
                val comboCategoryUid: Long =
                    product.getPromotionComboGroup()?.getComboCategoryUid() ?: -998L
                addCount(
                    comboCategoryUid,
                    (if (product.getGroupQty() == null) 0 else product.getGroupQty()).toInt(),
                    displayCategoryUids,
                    parentCategoryUidMap
                )
            }
        }

        val groupOrderItems: Map<String, List<EvvoVelGroupOrderItem>>? =
            getGroupOrderItems()
        if (groupOrderItems != null && groupOrderItems.values != null) {
            for (itemList in groupOrderItems.values) {
                for (groupOrderItem in itemList) {
                    val singleItem: PendingOrderItem? = groupOrderItem.pendingOrderItem
                    if (singleItem != null) {
                        addItemCount(singleItem, displayCategoryUids, parentCategoryUidMap)
                    } else {
                        val packageItems: List<PendingOrderItem>? =
                            groupOrderItem.combPendingOrderItems
                        // A combined entry with no package items contributes nothing.
                        if (packageItems.isNullOrEmpty()) {
                            continue
                        }
                        // The first item decides the case for the whole package. A standard
                        // package counts each contained item under its own category. Otherwise the
                        // package is counted once as a promotion combo, using the group quantity
                        // of the first item.
                        if (!packageItems.get(0)
                                .standardPackage.isNullOrEmpty()
                        ) {
                            for (packageItem in packageItems) {
                                addItemCount(packageItem, displayCategoryUids, parentCategoryUidMap)
                            }
                        } else {
                            val comboCategoryUid: Long? =
                                findComboCategoryUid(packageItems.get(0).promotionComboGroupUid)
                            addCount(
                                if (comboCategoryUid != null) comboCategoryUid else -998L,
                                packageItems.get(0)
                                    .promotionComboGroupQuantity?.toInt() ?: 0,
                                displayCategoryUids,
                                parentCategoryUidMap
                            )
                        }
                    }
                }
            }
        }


    }

    private fun addItemCount(
        pendingOrderItem: PendingOrderItem,
        displayCategoryUids: MutableSet<Long?>,
        parentCategoryUidMap: MutableMap<Long, Long>,
    ) {
        // The pending item is converted to a Product so that its category and quantity can be read
        // the same way as in the selling list.
        val product: Product = productResolver.pendingItemToProduct(pendingOrderItem)
        val category: SdkCategory? = product.getSdkProduct()?.getSdkCategory()
        if (category == null) {
            return
        }
        // A weighed product counts as one piece, since its quantity is a weight and not a piece
        // count.
        val count: Int =
            if (product.getSdkProduct().isWeighting) 1 else product.getQty().toInt()
        addCount(category.getUid(), count, displayCategoryUids, parentCategoryUidMap)
    }


    /**
     * Inverts customerCategoriesByUid, which holds parent uid to child options, into child uid to
     * parent uid. If a child is listed under several parents, the one iterated last overwrites the
     * others.
     */
    private fun buildParentCategoryMap(): MutableMap<Long, Long> {
        val parentCategoryUidMap: MutableMap<Long, Long> = HashMap<Long, Long>(16)
        for (entry in RamStatic.customerCategoriesByUid.entries) {
            if (entry.value == null) {
                continue
            }
            for (categoryOption in entry.value!!) {
                parentCategoryUidMap.put(categoryOption.getSdkCategory().getUid(), entry.key)
            }
        }
        return parentCategoryUidMap
    }

    private fun findComboCategoryUid(comboGroupUid: Long): Long? {
        // 缓存中为 null 的结果会重新查找
        val cachedCategoryUid: Long? = comboCategoryCache.get(comboGroupUid)
        if (cachedCategoryUid != null) {
            return cachedCategoryUid
        }

        // The in-memory combo groups are checked before the database query, which runs only when
        // the uid is not found there.
        for (comboGroup in RamStatic.sellingMrg.comboGroups) {
            if (comboGroup.getUid() == comboGroupUid) {
                comboCategoryCache.put(comboGroupUid, comboGroup.getComboCategoryUid())
                return comboGroup.getComboCategoryUid()
            }
        }

        val dbComboGroups: List<SdkPromotionComboGroup> =
            PromotionComboGroupDao.getInstance()
                .queryComboList("uid=?", arrayOf(comboGroupUid.toString() + ""))
        val comboCategoryUid: Long? =
            if (dbComboGroups.isNotEmpty()) dbComboGroups.get(0).getComboCategoryUid() else null
        // A miss is stored as null, but since null is indistinguishable from absent on the next
        // lookup, that uid is queried again each time it appears.
        comboCategoryCache.put(comboGroupUid, comboCategoryUid)
        return comboCategoryUid
    }

    private fun addCount(
        currentCategoryUid: Long,
        qty: Int,
        displayCategoryUids: MutableSet<Long?>,
        parentCategoryUidMap: MutableMap<Long, Long>,
    ) {
        // Zero or negative quantities are ignored, so they never create an entry in the map.
        if (qty <= 0) {
            return
        }
        // Example: an item of qty 3 in category 12, whose parent 5 is displayed, resolves to 5 and
        // raises categoryCounts[5] by 3.
        val displayCategoryUid: Long =
            resolveDisplayUid(currentCategoryUid, displayCategoryUids, parentCategoryUidMap)
        // A result of 0 means no displayed ancestor was reached, so the quantity is dropped.
        if (displayCategoryUid == 0L) {
            return
        }
        categoryCounts.put(
            displayCategoryUid,
                (categoryCounts.get(displayCategoryUid) ?: 0) + qty)
    }

    // 沿父分类向上查找，直到找到显示中的分类；找不到或出现循环时返回 0
    private fun resolveDisplayUid(
        currentCategoryUid: Long,
        displayCategoryUids: MutableSet<Long?>,
        parentCategoryUidMap: MutableMap<Long, Long>,
    ): Long {
        var currentUid: Long = currentCategoryUid
        val visited: MutableSet<Long?> = HashSet<Long?>(4)
        // The loop stops at the first displayed uid, at 0 when a uid has no parent entry, or when
        // visited.add returns false because a uid repeats.
        while (currentUid != 0L && !displayCategoryUids.contains(currentUid) && visited.add(
                currentUid
            )
        ) {
            currentUid = parentCategoryUidMap.get(currentUid)?: 0L
        }
        return currentUid
    }
}
