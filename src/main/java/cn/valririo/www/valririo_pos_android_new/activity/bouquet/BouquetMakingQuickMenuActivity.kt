/*
 * A picking screen for products: the user chooses up to 50 products from a category tree, reorders
 * the chosen ones by dragging, and they are written to NoBarcodeProductDao on leaving. onCreate
 * sizes the two panes and builds the category tree with a product count per node. It then reloads
 * the earlier picks by barcode and sets up both grids. A posted click on the first tree row sets
 * selectedCategory, which opens a product cursor for the grid. The one selectedProducts list is
 * handed to both adapters, so toggleSelection, removeSelectedProduct and drag moves change it in
 * place and then refresh the views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenProductMenuCursorAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenProductSelectedMenuAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkZenveFenProduct

import com.niuedu.ListTreeAdapter

import app.ui.ResourceUtil
import config.AppSettings
import app.config.RamStatic
import com.niuedu.ListTree
import com.niuedu.ListTree.TreeNode
import app.db.CategoryDao
import app.db.NoBarcodeProductDao
import app.db.ProductDao
import log.Logger2

import java.util.Collections

/**
 * Listens for clicks itself, so onClick routes on the view id of the back text and the hint close
 * icon.
 */
class BouquetMakingQuickMenuActivity : BaseActivity(), View.OnClickListener {
    /**
     * productColumns, selectedColumns and productItemSize stay 0 until adjustLayoutWidths sets
     * them, and both grid setups read them afterwards.
     */
    private var productColumns = 0
    private var selectedColumns = 0
    private var productItemSize = 0
    private lateinit var listTree: ListTree<SdkCategoryOption>
    private lateinit var categoryOptions: List<SdkCategoryOption>
    private var selectedCategory: SdkCategoryOption? = null
    /**
     * Adapter position of the highlighted tree row, with -1 meaning no row has been clicked yet.
     */
    private var selectedPosition = -1
    /**
     * Keyed by category uid and filled during buildCategoryTree with the children of each category
     * that has any.
     */
    private var categoryChildren = HashMap<Long, List<SdkCategoryOption>>(8)
    /**
     * Category uid to the number of rows getNeedMakeCursorByCategory returned for it, shown as the
     * count in each tree row.
     */
    private var categoryProductCounts = HashMap<Long, Long>(16)
    private val categoryManager = CategoryDao.getInstance()
    private val productManager = ProductDao.getInstance()
    private lateinit var productAdapter: ZenveFenProductMenuCursorAdapter
    private var productCursor: Cursor? = null
    private lateinit var selectProductAdapter: ZenveFenProductSelectedMenuAdapter
    private lateinit var selectedProducts: MutableList<SdkProduct>
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Checked only when toggleSelection adds a product; picks loaded in loadZenveFenProducts are
     * added without this check.
     */
    private val maxSelectCount = 50
    /**
     * Current recursion level of buildCategoryTree; it goes up on entry and down on exit, so it is
     * 0 between calls.
     */
    private var depth = 0

    /**
     * Caches views by id so repeated findViewCached calls skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                saveAndFinish()
            }

            R.id.hint_close_iv -> {
                (findViewCached(R.id.hint_rl) as RelativeLayout).visibility = View.GONE
            }
        }
    }

    /**
     * setContentView has to come first, because findViewCached only caches views that findViewById
     * can find.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bouquet_making_quick_menu)

        (findViewCached(R.id.back_tv) as AppCompatTextView).setOnClickListener(this)
        (findViewCached(R.id.hint_close_iv) as AppCompatImageView).setOnClickListener(this)

        adjustLayoutWidths()
        initCategoryTree()
        // The order matters: updateSelectCount inside loadZenveFenProducts needs the layout, and
        // selectedProducts must exist before the posted first-category click builds the product
        // adapter.
        loadZenveFenProducts()
        initProductRecycler()
        initSelectedRecycler()
    }

    /**
     * Handles back on key down only; returning true consumes the event, so the default finish is
     * skipped and saving always runs first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            saveAndFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Closes the cursor of the last product adapter; earlier cursors were closed each time
     * initProductAdapter replaced them.
     */
    override fun onDestroy() {
        super.onDestroy()
        productCursor?.close()
        productCursor = null
    }

    /**
     * The return null inside getOrPut leaves findViewCached itself, so an id that is not found is
     * not stored and is looked up again on the next call.
     */
    fun findViewCached(@IdRes id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    /**
     * Picks grid columns, item height and pane widths from the price mode and screen width. The
     * right pane gets a share of the width left over after the category pane. For example, on a
     * 1920 px screen with a 400 px category pane in mode 0, it gets (1920 - 400) * 3/7 ≈ 651.4,
     * truncated to 651 px.
     */
    private fun adjustLayoutWidths() {
        val screenSize = ClickGuard.getScreenSize(this)
        val leftCategoryLp = (findViewCached(R.id.quick_cash_ctg_ll) as LinearLayout).layoutParams
        val rightAreaLp = (findViewCached(R.id.quick_cash_product_selected_ll) as RelativeLayout).layoutParams
        // Unit price mode 0 uses more columns with the dimen_68 item height; any other mode uses
        // fewer columns with the taller dimen_80 items.
        if (AppSettings.unitPriceMode == 0) {
            if (screenSize.x >= 1366) {
                productColumns = 4
                selectedColumns = 3
                productItemSize = getDimenPx(R.dimen.quick_cash_dimen_68)
                leftCategoryLp.width = getDimenPx(R.dimen.quick_cash_dimen_276)
                // The weight is selectedColumns / (selectedColumns + productColumns), here 3/7 ≈
                // 0.4286, so column widths stay roughly equal across both grids.
                val productSelectedLlLpWeight = 3f / (3 + 4)
                Logger2.debug("qmlog productSelectedLlLpWeight = $productSelectedLlLpWeight")
                rightAreaLp.width = ((screenSize.x - leftCategoryLp.width) * productSelectedLlLpWeight).toInt()
            } else {
                productColumns = 3
                selectedColumns = 2
                productItemSize = getDimenPx(R.dimen.quick_cash_dimen_68)
                leftCategoryLp.width = getDimenPx(R.dimen.quick_cash_dimen_264)
                val productSelectedLlLpWeight = 2f / (2 + 3)
                Logger2.debug("qmlog productSelectedLlLpWeight = $productSelectedLlLpWeight")
                rightAreaLp.width = ((screenSize.x - leftCategoryLp.width) * productSelectedLlLpWeight).toInt()
            }
            Logger2.debug("qmlog  productSelectedLlLp.width = ${rightAreaLp.width}")
        } else {
            if (screenSize.x >= 1366) {
                productColumns = 3
                selectedColumns = 2
                productItemSize = getDimenPx(R.dimen.quick_cash_dimen_80)
                leftCategoryLp.width = getDimenPx(R.dimen.quick_cash_dimen_276)
                val productSelectedLlLpWeight = 2f / (2 + 3)
                Logger2.debug("qmlog productSelectedLlLpWeight = $productSelectedLlLpWeight")
                rightAreaLp.width = ((screenSize.x - leftCategoryLp.width) * productSelectedLlLpWeight).toInt()
            } else {
                productColumns = 2
                selectedColumns = 2
                productItemSize = getDimenPx(R.dimen.quick_cash_dimen_80)
                leftCategoryLp.width = getDimenPx(R.dimen.quick_cash_dimen_264)
                // With 2 columns on each side the weight is 2/4 = 0.5, so the remaining width is
                // split evenly.
                val productSelectedLlLpWeight = 2f / (2 + 2)
                Logger2.debug("qmlog productSelectedLlLpWeight = $productSelectedLlLpWeight")
                rightAreaLp.width = ((screenSize.x - leftCategoryLp.width) * productSelectedLlLpWeight).toInt()
            }
            Logger2.debug("qmlog  productSelectedLlLp.width = ${rightAreaLp.width}")
        }
    }

    /**
     * Membership goes by SdkProduct equality. An add beyond maxSelectCount returns before anything
     * changes or is redrawn, so the count text and the grids stay as they were.
     */
    internal fun toggleSelection(product: SdkProduct) {
        if (selectedProducts.contains(product)) {
            selectedProducts.remove(product)
        } else {
            // At 50 products a further add is dropped silently, while removals still work.
            if (selectedProducts.size >= maxSelectCount) return
            selectedProducts.add(product)
        }
        updateSelectCount()
        productAdapter.notifyDataSetChanged()
        selectProductAdapter.notifyDataSetChanged()
    }

    /**
     * Called from the selected grid with the row's position. The product grid is redrawn only when
     * the removed product belongs to the category on show, because only then is its selected mark
     * visible.
     */
    internal fun removeSelectedProduct(position: Int, product: SdkProduct) {
        selectedProducts.remove(product)
        val matchesSelected = selectedCategory?.categoryUid?.equals(product.categoryUid) ?: false
        if (matchesSelected) productAdapter.notifyDataSetChanged()
        updateSelectCount()
        // notifyItemRemoved gives the removal animation, and the full refresh that follows rebinds
        // the positions after it.
        selectProductAdapter.notifyItemRemoved(position)
        selectProductAdapter.notifyDataSetChanged()
    }

    /**
     * Runs on each category click. The old cursor is closed only after the new adapter is
     * attached, so the grid never points at an adapter whose cursor is already closed.
     */
    private fun initProductAdapter() {
        val oldCursor = productCursor
        val cursor = queryProductCursor()
        productCursor = cursor
        productAdapter = ZenveFenProductMenuCursorAdapter(
            this,
            cursor,
            ItemClickRef(this)
        )
        productAdapter.setItemHeight(productItemSize)
        // The adapter gets the shared list, so its selected marks follow later changes made by
        // toggleSelection.
        productAdapter.setSelectedProducts(selectedProducts)
        (findViewCached(R.id.product_cv) as RecyclerView).adapter = productAdapter
        oldCursor?.close()
    }

    /**
     * Renders the count as current/max with only the current number in the theme's main color. For
     * example, 7 picks give "7/50" with the span covering characters 0 to 1.
     */
    private fun updateSelectCount() {
        val current = selectedProducts.size.toString()
        val max = maxSelectCount.toString()

        val color = ForegroundColorSpan(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor))
        val span = SpannableStringBuilder()
        span.append(current)
            .append("/")
            .append(max)
        // INCLUSIVE_EXCLUSIVE ends the color at the slash, so "/50" keeps the default text color.
        span.setSpan(color, 0, current.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        (findViewCached(R.id.select_cnt_tv) as AppCompatTextView).text = span
    }

    /**
     * Replaces the stored records with the current list. Clearing first means products removed on
     * this screen are not kept.
     */
    fun saveAndFinish() {
        NoBarcodeProductDao.getInstance().clearAll()
        NoBarcodeProductDao.getInstance().insertAll(selectedProducts)
        super.closeActivity()
    }

    /**
     * Needs selectedCategory to be set, or the !! throws. It queries only that category's uid and
     * not its subcategories.
     */
    private fun queryProductCursor(): Cursor {
        val categoryList = ArrayList<Long>(1)
        categoryList.add(selectedCategory!!.sdkCategory.uid)
        return ProductDao.getInstance().getNeedMakeCursorByCategory(categoryList)
    }

    // Category Tree
    private fun initCategoryTree() {
        // listTree is lateinit and is filled here, so this call has to come before the adapter is
        // built over it.
        loadCategories()
        ctgTreeAdapter = CtgTreeAdapter(listTree)
        ctgTreeAdapter.setToggleOnArrowClick(true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewCached(R.id.ctg_rv) as RecyclerView).layoutManager = layoutManager
        (findViewCached(R.id.ctg_rv) as RecyclerView).adapter = ctgTreeAdapter
        (findViewCached(R.id.ctg_rv) as RecyclerView).post {
            // Select the first category once the list has been laid out
            val ctgRv = findViewCached(R.id.ctg_rv) as RecyclerView?
            if (ctgRv != null) {
                // The view holder is null if row 0 is not laid out; then no click happens, no
                // category is selected and the product grid has no adapter.
                val holder = ctgRv.findViewHolderForAdapterPosition(0)
                holder?.itemView?.performClick()
            }
        }
    }

    private lateinit var ctgTreeAdapter: CtgTreeAdapter

    /**
     * Tree adapter for the category list. Its row holders also handle selection, because the click
     * listener is set in TreeViewHolder.
     */
    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>) :
        ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree)
    {
        /**
         * viewType is the layout resource id given to addNode, so it is inflated directly. The
         * arrow and head space views are handed to the base holder, which handles expanding and
         * indenting.
         */
        override fun onCreateNodeView(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val itemView =
                LayoutInflater.from(this@BouquetMakingQuickMenuActivity.baseActivity).inflate(viewType, parent, false)
            val holder = TreeViewHolder(itemView)
            holder.setContainerView(itemView as ViewGroup)
            holder.setArrowIcon(itemView.findViewById<ImageView>(R.id.listtree_arrowIcon))
            holder.setHeadSpace(itemView.findViewById<Space>(R.id.listtree_head_space))
            return holder
        }

        override fun onBindNodeViewHolder(viewHoler: BaseViewHolder?, position: Int) {
            (viewHoler as TreeViewHolder).bindItem(position)
        }

        open inner class BaseViewHolder(itemView: View) :
            ListTreeAdapter<BaseViewHolder, SdkCategoryOption>.ListTreeViewHolder(itemView)

        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {

            init {
                // Clicks are ignored while the tree is busy, so a row is not selected while the
                // tree is changing.
                itemView.setOnClickListener {
                    if (!listTree.isBusy()) {
                        val position = this@TreeViewHolder.getAdapterPosition()
                        // selectedCategory is cleared before the old row is redrawn, so that row
                        // binds as not activated.
                        selectedCategory = null
                        if (selectedPosition != -1) {
                            notifyItemChanged(selectedPosition)
                        }
                        // The node is read at the current adapter position, because expanding or
                        // collapsing rows shifts positions.
                        selectedCategory = this@CtgTreeAdapter.tree.getNodeAt(position).getData()
                        selectedPosition = position
                        notifyItemChanged(selectedPosition)
                        initProductAdapter()
                    }
                }
            }

            /**
             * Marks the row as activated when its data equals selectedCategory. Expandable nodes
             * show the arrow and leaf nodes show a dot.
             */
            fun bindItem(position: Int) {
                val node = this@CtgTreeAdapter.tree.getNodeAt(position)
                val data = node.getData() as SdkCategoryOption
                (itemView.findViewById<TextView>(R.id.ctg_tv)).text = data.geteShopDisplayName()
                itemView.isActivated = node.getData() == selectedCategory
                if (node.isExpandable()) {
                    (itemView.findViewById<ImageView>(R.id.dot_iv)).visibility = View.GONE
                    (itemView.findViewById<ImageView>(R.id.listtree_arrowIcon)).visibility = View.VISIBLE
                } else {
                    (itemView.findViewById<ImageView>(R.id.dot_iv)).visibility = View.VISIBLE
                    (itemView.findViewById<ImageView>(R.id.listtree_arrowIcon)).visibility = View.GONE
                }
                (itemView.findViewById<TextView>(R.id.product_cnt_tv)).text = categoryProductCounts.get(data.categoryUid).toString()
            }
        }
    }

    /**
     * Top-level options come from RamStatic.sellingMrg with flags true and false, and their
     * subcategories are fetched from CategoryDao while the tree is built.
     */
    private fun loadCategories() {
        categoryOptions = RamStatic.sellingMrg.getProductCategoryOptions(true, false)
        listTree = ListTree()
        buildCategoryTree(categoryOptions, listTree, null)
    }

    // Adds the categories to the tree and records how many products each one holds
    private fun buildCategoryTree(
        items: List<SdkCategoryOption>,
        tree: ListTree<SdkCategoryOption>,
        parent: TreeNode<SdkCategoryOption>?
    ) {
        // Top-level items run at depth 1. The depth < 4 test lets levels 1 to 3 load children, so
        // the tree is at most 4 levels deep and level 4 nodes are never expandable.
        depth++
        for (option in items) {
            // One cursor query per category just to read its row count; the cursor is closed at
            // once, and a null cursor counts as 0.
            val cursor = productManager.getNeedMakeCursorByCategory(listOf(option.categoryUid))
            categoryProductCounts.put(option.categoryUid, (cursor?.count ?: 0).toLong())
            cursor?.close()

            val node = tree.addNode(
                parent,
                option,
                R.layout.adapter_quick_cash_ctg_select
            )
            // A node is expandable only when it is above the depth limit and CategoryDao returns
            // at least one child for it.
            if (depth < 4) {
                val children = categoryManager.getSubCategoryOptions(option.categoryUid, false, false)
                if (children.size > 0) {
                    // depth is restored when each level returns, so the depth < 4 check counts
                    // absolute nesting depth.
                    categoryChildren.put(option.categoryUid, children)
                    node.setExpandable(true)
                    buildCategoryTree(children, tree, node)
                } else {
                    node.setExpandable(false)
                }
            } else {
                node.setExpandable(false)
            }
        }
        depth--
    }

    /**
     * Rebuilds the picks from stored records. Duplicate barcodes are dropped first, but each
     * barcode can still add several products, and the maxSelectCount cap is not applied here.
     */
    private fun loadZenveFenProducts() {
        selectedProducts = ArrayList()
        val zenveFenProducts: ArrayList<SdkZenveFenProduct> = NoBarcodeProductDao.getInstance().queryZenveFenProducts(null, null)
        if (zenveFenProducts.isNotEmpty()) {
            for (zenveFenProduct in zenveFenProducts.distinctBy { it.barcode }) {
                // Barcodes with no product, null or empty, add nothing.
                val products = productManager.getByBarcodeSorted(zenveFenProduct.barcode)
                if (products != null && products.isNotEmpty()) {
                    selectedProducts.addAll(products)
                }
            }
        }
        // Shows the loaded count at once; this relies on the layout set in onCreate.
        updateSelectCount()
    }

    /**
     * Uses productColumns from adjustLayoutWidths, so it has to run after that. The product
     * adapter is attached later, by the first category click.
     */
    private fun initProductRecycler() {
        (findViewCached(R.id.product_cv) as RecyclerView).layoutManager = NpaGridLayoutManager(baseActivity, productColumns)
        (findViewCached(R.id.product_cv) as RecyclerView).addItemDecoration(
            RecyclerViewDecoration(0, ResourceUtil.dipToPixels(12), 0, ResourceUtil.dipToPixels(12))
        )
        (findViewCached(R.id.product_cv) as RecyclerView).setHasFixedSize(false)
    }

    private fun initSelectedRecycler() {
        (findViewCached(R.id.select_product_rv) as RecyclerView).layoutManager = NpaGridLayoutManager(baseActivity, selectedColumns)
        (findViewCached(R.id.select_product_rv) as RecyclerView).addItemDecoration(
            RecyclerViewDecoration(0, ResourceUtil.dipToPixels(12), 0, ResourceUtil.dipToPixels(12))
        )
        (findViewCached(R.id.select_product_rv) as RecyclerView).setHasFixedSize(false)
        // Takes the shared selectedProducts list, so the swaps in onMove and the removals change
        // what this adapter shows.
        selectProductAdapter = ZenveFenProductSelectedMenuAdapter(
            this,
            selectedProducts,
            SelectedItemDelRef(this)
        )
        selectProductAdapter.setItemHeight(productItemSize)
        (findViewCached(R.id.select_product_rv) as RecyclerView).setAdapter(selectProductAdapter)

        // Support drag and drop with ItemTouchHelper
        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
            // Grid layouts can drag in all four directions and other layouts only vertically. The
            // swipe flags are 0, so swipes never remove rows.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val layouyManager = recyclerView.getLayoutManager()
                val dragFlag: Int
                if (layouyManager is NpaGridLayoutManager) {
                    dragFlag =
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                } else {
                    dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                Logger2.debug("qmlog >>> onMove")
                // Moves the item one step at a time with adjacent swaps, keeping the others in
                // order. For example, moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the item
                // ends at 4 and items 2 to 4 shift up by one.
                val fromPos = viewHolder.getAdapterPosition()
                val toPos = target.getAdapterPosition()
                if (fromPos < toPos) {
                    for (i in fromPos until toPos) Collections.swap(selectedProducts, i, i + 1)
                } else if (fromPos > toPos) {
                    for (i in fromPos downTo toPos + 1) Collections.swap(selectedProducts, i, i - 1)
                }
                // Notifying the move without rebinding lets the drag go on smoothly, and returning
                // true accepts each step.
                selectProductAdapter.notifyItemMoved(fromPos, toPos)
                return true
            }

            // Never triggered by swipes here, because the swipe flags are 0.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Logger2.debug(" qmlog>>>>>拖拽完成 方向" + direction)
            }

            // Dragging starts on a long press, with no drag handle needed.
            override fun isLongPressDragEnabled(): Boolean {
                Logger2.debug("qmlog>>>>> isLongPressDragEnabled()")
                return true
            }

            // Greys the row while it is dragged; clearView turns it back to transparent when the
            // drag ends.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                Logger2.debug("qmlog>>>>> onSelectedChanged()")
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                Logger2.debug("qmlog>>>>> clearView()")
                // Resets the background set in onSelectedChanged, so recycled rows do not stay
                // grey.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewCached(R.id.select_product_rv) as RecyclerView?)
    }

    companion object
}
