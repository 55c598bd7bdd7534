/*
 * Lets the user pick products for one of two destinations, chosen by the "target" intent extra:
 * the quick-cash list or the single product added automatically on weighing. onCreate sizes the
 * panels, builds a category tree from the category DAO and loads the saved selection. It then sets
 * up a product grid backed by a database cursor and a reorderable grid of selected products.
 * Clicking a category row swaps in a new product cursor, and tapping a product toggles it in the
 * shared selectedProducts list. Both grids and the "n/max" counter are refreshed after each
 * change, and closeActivity writes the list back to the destination.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard as DeviceUtil
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import com.niuedu.ListTreeAdapter
import config.AppSettings as AppConfig
import app.config.RamStatic
import app.db.CategoryDao
import app.db.NoBarcodeProductDao
import app.db.ProductDao
import log.Logger2
import settings.AppSettings
import com.niuedu.ListTree as ItemTree
import com.niuedu.ListTree.TreeNode as ItemTreeNode
import app.ui.ResourceUtil
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class ZenveFenProductMenuActivity : BaseActivity(), View.OnClickListener {
    /**
     * Grid column counts and item height are set by adjustLayoutWidths, which must run before the
     * grids and adapters are created.
     */
    private var productSpanCount = 0
    private var selectedSpanCount = 0
    private var itemHeight = 0
    private lateinit var listTree: ItemTree<SdkCategoryOption>
    private lateinit var ctgTreeAdapter: CtgTreeAdapter
    private lateinit var categoryOptions: List<SdkCategoryOption>
    private var selectedCategoryOption: SdkCategoryOption? = null
    private lateinit var productAdapter: ZenveFenProductMenuCursorAdapter
    /**
     * The cursor behind productAdapter. It is replaced each time a category is clicked and closed
     * in onDestroy.
     */
    private var productCursor: Cursor? = null
    private lateinit var selectProductAdapter: ZenveFenProductSelectedMenuAdapter
    /**
     * The single list of chosen products. Its order is the saved order, and toggleProduct,
     * removeProduct and the drag callback all change it in place.
     */
    private lateinit var selectedProducts: MutableList<SdkProduct>
    private lateinit var itemTouchHelper: ItemTouchHelper

    private var target = TARGET_QUICK_CASH
    private var depth = 0
    /**
     * Adapter position of the highlighted category row, or -1 before any row has been clicked.
     */
    private var selectedPosition = -1
    private var subCategoryMap = HashMap<Long, List<SdkCategoryOption>>(8)
    private var categoryCountMap = HashMap<Long, Long>(16)

    private val categoryDao = CategoryDao.getInstance()
    private val productDao = ProductDao.getInstance()

    /**
     * 最大选择快捷商品个数
     */
    private var maxSelect = MAX_SELECT

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                closeActivity()
            }
            R.id.hint_close_iv -> {
                findViewById<RelativeLayout>(R.id.hint_rl).visibility = View.GONE
            }
        }
    }

    /**
     * The order of these steps matters. Span counts and itemHeight come from adjustLayoutWidths.
     * selectedProducts must exist before the posted first-row click calls initProductAdapter,
     * which runs after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_cash_product_menu)

        target = intent.getIntExtra("target", TARGET_QUICK_CASH)
        // Weight mode keeps a single product, so the counter reads "0/1" or "1/1" and
        // toggleProduct refuses a second pick.
        if (target == TARGET_WEIGHT) {
            maxSelect = 1
        }

        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.hint_close_iv).setOnClickListener(this)

        adjustLayoutWidths()

        initCategoryTree()
        loadSelectedProducts()
        initProductList()
        initSelectedList()
    }

    /**
     * Selections are saved only here, so every exit path must pass through this method.
     */
    override fun closeActivity() {
        if (target == TARGET_QUICK_CASH) {
            // Quick-cash rows are replaced wholesale: the table is emptied and then refilled in
            // the current list order, including any order made by dragging.
            NoBarcodeProductDao.getInstance().clearAll()
            NoBarcodeProductDao.getInstance().insertAll(selectedProducts)
        } else if (target == TARGET_WEIGHT) {
            // The old weight product is cleared first. If nothing is selected, both the stored
            // barcode and the session product stay empty.
            AppSettings.setWeightAutoAddProductBarcode("")
            RamStatic.session.weightAutoAddProduct = null

            if (selectedProducts.isNotEmpty()) {
                // Only the first selected product is used, with a quantity of one.
                RamStatic.session.weightAutoAddProduct = Product(selectedProducts[0], BigDecimal.ONE)

                AppSettings.setWeightAutoAddProductBarcode(selectedProducts[0].barcode)
            }
        }

        super.closeActivity()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is caught on ACTION_DOWN and routed through closeActivity so the selection
        // is saved before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            closeActivity()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        productCursor?.close()
        productCursor = null
    }

    /**
     * Splits the screen into three columns: a fixed-width category column, a product grid and a
     * selected-products grid. The two grids share the remaining width in proportion to their
     * column counts.
     */
    private fun adjustLayoutWidths() {
        val screenSize = DeviceUtil.getScreenSize(this)

        val containerLl = findViewById<LinearLayout>(R.id.quick_cash_ctg_ll)
        val containerLp = containerLl.layoutParams
        val productSelectedLl = findViewById<RelativeLayout>(R.id.quick_cash_product_selected_ll)
        val productSelectedLlLp = productSelectedLl.layoutParams
        if (AppConfig.unitPriceMode == 0) {
            // 1366 is compared against the raw screen width from getScreenSize. Wider screens get
            // one more product column.
            if (screenSize.x >= 1366) {
                productSpanCount = 4
                selectedSpanCount = 3

                itemHeight = getDimenPx(R.dimen.quick_cash_dimen_68)
                containerLp.width = getDimenPx(R.dimen.quick_cash_dimen_276)
            } else {
                productSpanCount = 3
                selectedSpanCount = 2

                itemHeight = getDimenPx(R.dimen.quick_cash_dimen_68)
                containerLp.width = getDimenPx(R.dimen.quick_cash_dimen_264)
            }
        } else {
            if (screenSize.x >= 1366) {
                productSpanCount = 3
                selectedSpanCount = 2

                itemHeight = getDimenPx(R.dimen.quick_cash_dimen_80)
                containerLp.width = getDimenPx(R.dimen.quick_cash_dimen_276)
            } else {
                productSpanCount = 2
                selectedSpanCount = 2

                itemHeight = getDimenPx(R.dimen.quick_cash_dimen_80)
                containerLp.width = getDimenPx(R.dimen.quick_cash_dimen_264)
            }
        }

        // Example: in mode 0 on a narrow screen the counts are 2 and 3, so the weight is 2/(2+3) =
        // 0.4. The selected grid then gets 40% of the screen width left after the category column.
        var productSelectedLlLpWeight: Float = selectedSpanCount.toFloat() / (selectedSpanCount.toFloat() + productSpanCount.toFloat())
        Logger2.debug("chlll productSelectedLlLpWeight = $productSelectedLlLpWeight")
        productSelectedLlLp.width = ((screenSize.x - containerLp.width) * productSelectedLlLpWeight ).toInt()
        Logger2.debug("chlll  productSelectedLlLp.width = " + productSelectedLlLp.width)
    }

    /**
     * Membership uses SdkProduct equality. A pick beyond maxSelect is ignored silently. In weight
     * mode, a second product can only be chosen after the first is removed.
     */
    private fun toggleProduct(sdkProduct: SdkProduct) {
        if (selectedProducts.contains(sdkProduct)) {
            selectedProducts.remove(sdkProduct)
        } else {
            if (selectedProducts.size >= maxSelect) {
                return
            }

            selectedProducts.add(sdkProduct)
        }

        updateSelectCount()

        // Both adapters are fully refreshed because the product grid shows which items are
        // selected and the selected grid shows the list itself.
        productAdapter.notifyDataSetChanged()
        selectProductAdapter.notifyDataSetChanged()
    }

    /**
     * Called from the selected grid's remove action, with the adapter position of the removed
     * item.
     */
    private fun removeProduct(position: Int, sdkProduct: SdkProduct) {
        selectedProducts.remove(sdkProduct)

        // The product grid shows only the clicked category's products. It is redrawn only when the
        // removed product belongs to that category, because otherwise its selected mark is not on
        // screen.
        val needRefresh = selectedCategoryOption?.categoryUid == sdkProduct.categoryUid
        if (needRefresh) {
            productAdapter.notifyDataSetChanged()
        }

        updateSelectCount()

        selectProductAdapter.notifyItemRemoved(position)
        selectProductAdapter.notifyDataSetChanged()
    }

    /**
     * The new cursor is opened and attached before the old one is closed, so the grid never binds
     * rows from a closed cursor.
     */
    private fun initProductAdapter() {
        val oldCursor = productCursor
        val cursor = queryProductCursor()
        productCursor = cursor
        productAdapter = ZenveFenProductMenuCursorAdapter(this, cursor) { sdkProduct ->
            toggleProduct(sdkProduct)
        }
        productAdapter.setItemHeight(itemHeight)
        // The grid is given the shared selection list so it can mark items already chosen.
        productAdapter.setSelectedProducts(selectedProducts)

        val recyclerView = findViewById<RecyclerView>(R.id.product_cv)
        recyclerView.adapter = productAdapter
        oldCursor?.close()
    }

    /**
     * Builds text like "3/50" where only the count ("3", or "12" for two digits) is coloured with
     * the theme's mainColor.
     */
    private fun updateSelectCount() {
        val selectCount = selectedProducts.size.toString()
        val selectCountSpan = ForegroundColorSpan(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor))
        val sb = SpannableStringBuilder()
        sb.append(selectCount).append("/").append(maxSelect.toString())
        sb.setSpan(selectCountSpan, 0, selectCount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.select_cnt_tv).text = sb
    }

    /**
     * A category must already be selected, because the !! throws otherwise. Only that one category
     * uid is queried, so products of its subcategories are not listed with it.
     */
    private fun queryProductCursor(): Cursor {
        val categoryUidList = ArrayList<Long>(1)
        categoryUidList.add(selectedCategoryOption!!.sdkCategory.uid)

        return ProductDao.getInstance().queryCategoryCursorByIds(categoryUidList)
    }

    /**
     * Builds the tree first, then attaches the adapter with a vertical layout.
     */
    private fun initCategoryTree() {
        loadCategoryOptions()

        ctgTreeAdapter = CtgTreeAdapter(listTree)
        ctgTreeAdapter.setToggleOnArrowClick(true)
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.ctg_rv).layoutManager = layoutManager
        val recyclerView = findViewById<RecyclerView>(R.id.ctg_rv)
        recyclerView.adapter = ctgTreeAdapter
        // Posting waits until the list has laid out its rows. The first row is then clicked, which
        // selects the first category and loads its products. With no categories there is no
        // holder, and nothing is loaded.
        recyclerView.post {
            findViewById<RecyclerView>(R.id.ctg_rv)?.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
        }
    }

    /**
     * Adds every option in categoryOptions under fatherNode, recursing into subcategories taken
     * from the category DAO.
     */
    private fun buildCategoryTree(categoryOptions: List<SdkCategoryOption>, listTree: ItemTree<SdkCategoryOption>, fatherNode: ItemTreeNode<SdkCategoryOption>?) {
        // depth counts the nesting level; it is restored when each level returns, and recursion
        // is allowed only while depth is below 4.
        depth += 1
        var subCategories: List<SdkCategoryOption>
        var newFatherNode: ItemTreeNode<SdkCategoryOption>
        for (subCategory in categoryOptions) {
            // One count query runs per node. The count is shown beside the category name in bind.
            categoryCountMap[subCategory.categoryUid] = productDao.countForCategory(subCategory.categoryUid)

            newFatherNode = listTree.addNode(fatherNode, subCategory, R.layout.adapter_quick_cash_ctg_select)
            // Top-level calls run at depth 1, so children are fetched at depths 1 to 3. Nodes on
            // the fourth level are always shown as leaves, even if the database has deeper
            // categories.
            if (depth < 4) {
                subCategories = categoryDao.getSubCategoryOptions(subCategory.categoryUid, false, false)
                if (subCategories.size > 0) {
                    subCategoryMap[subCategory.categoryUid] = subCategories

                    newFatherNode.setExpandable(true)
                    buildCategoryTree(subCategories, listTree, newFatherNode)
                } else {
                    newFatherNode.setExpandable(false)
                }
            } else {
                newFatherNode.setExpandable(false)
            }
        }
        depth -= 1
    }

    /**
     * Always starts from a fresh empty list, then fills it from the store that matches the target.
     */
    private fun loadSelectedProducts() {
        selectedProducts = ArrayList<SdkProduct>()
        if (target == TARGET_QUICK_CASH) {
            val noBarcodeProducts = NoBarcodeProductDao.getInstance().queryZenveFenProducts(null, null)
            if (!noBarcodeProducts.isEmpty()) {
                var tmpProducts: MutableList<SdkProduct>?
                for (noBarcodeProduct in noBarcodeProducts.distinctBy { it.barcode }) {
                    tmpProducts = productDao.queryByBarcodes(listOf(noBarcodeProduct.barcode))
                    if (tmpProducts != null && tmpProducts.isNotEmpty()) {
                        selectedProducts.addAll(tmpProducts)
                    }
                }
            }

            updateSelectCount()
        } else if (target == TARGET_WEIGHT) {
            val weightProductBarcode = AppSettings.getWeightAutoAddProductBarcode()
            // A null or empty stored barcode means no weight product was chosen.
            if (weightProductBarcode != null && weightProductBarcode.isNotEmpty()) {
                val products = productDao.queryByBarcodes(listOf(weightProductBarcode))
                if (products != null && products.isNotEmpty()) {
                    selectedProducts.addAll(products)
                }
            }

            updateSelectCount()
        }
    }

    private fun initProductList() {
        // The product grid's column count comes from adjustLayoutWidths. The 12dp decoration is
        // passed as the second and fourth arguments.
        findViewById<RecyclerView>(R.id.product_cv).layoutManager = NpaGridLayoutManager(activity, productSpanCount)
        findViewById<RecyclerView>(R.id.product_cv).addItemDecoration(RecyclerViewDecoration(0, ResourceUtil.dipToPixels(12), 0, ResourceUtil.dipToPixels(12)))
        findViewById<RecyclerView>(R.id.product_cv).setHasFixedSize(false)
    }

    private fun initSelectedList() {
        findViewById<RecyclerView>(R.id.select_product_rv).layoutManager = NpaGridLayoutManager(activity, selectedSpanCount)
        findViewById<RecyclerView>(R.id.select_product_rv).addItemDecoration(RecyclerViewDecoration(0, ResourceUtil.dipToPixels(12), 0, ResourceUtil.dipToPixels(12)))
        findViewById<RecyclerView>(R.id.select_product_rv).setHasFixedSize(false)

        // The same selectedProducts instance is handed to the adapter. Later changes here are
        // followed by explicit notify calls.
        selectProductAdapter = ZenveFenProductSelectedMenuAdapter(this, selectedProducts) { position, sdkProduct ->
            removeProduct(position, sdkProduct)
        }
        selectProductAdapter.setItemHeight(itemHeight)
        findViewById<RecyclerView>(R.id.select_product_rv).adapter = selectProductAdapter


        // Drag-to-reorder for the selected grid. Swiping is turned off, so onSwiped only logs.
        val itemTouchHelperCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Logger2.debug(" chlll>>>>>拖拽完成 方向" + direction)
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // The selected grid always uses NpaGridLayoutManager, so all four drag directions
                // apply there. The vertical-only branch covers any other layout manager.
                return if (recyclerView.layoutManager is NpaGridLayoutManager) {
                    //规定拖动的方向，即上下左右，左右滑动的flag是0
                    val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    //规定滑动的方向，即向左侧滑，向右侧滑,总之是0
                    val slideFlag = 0
                    makeMovementFlags(dragFlag, slideFlag)
                } else {
                    val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    //规定滑动的方向，即向左侧滑，向右侧滑,总之是0
                    val slideFlag = 0
                    makeMovementFlags(dragFlag, slideFlag)
                }
            }

            // Moves one item by swapping adjacent pairs, which shifts the items in between by one
            // place. Example: moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged item
            // ends at 4 and the old items 2 to 4 move to 1 to 3.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                Logger2.debug("chllll >>> onMove")
                //获得viewHolder的position
                val fromPosition = viewHolder.adapterPosition
                //获得目标target的position
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    /**
                     * 向下拖动（往下走）
                     * 改变数据源，交换i在i+1的位置
                     */
                    run {
                        var i = fromPosition
                        while (i < toPosition) {
                            Collections.swap(selectedProducts, i, i + 1)
                            i++
                        }
                    }
                } else if (fromPosition > toPosition) {
                    /**
                     * 向上拖动（往上走）
                     * 改变数据源，交换i在i-1的位置
                     */
                    run {
                        var i = fromPosition
                        while (i >= toPosition + 1) {
                            Collections.swap(selectedProducts, i, i - 1)
                            i--
                        }
                    }
                }
                //通知数据源交换完成
                selectProductAdapter.notifyItemMoved(fromPosition, toPosition)
                // Returning true accepts every move, and the list is already changed to match.
                return true
            }

            // Marks the row being dragged with a grey background. The idle state is excluded
            // because viewHolder can be null then.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                Logger2.debug("chlll>>>>> onSelectedChanged()")
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
                }
            }

            // Runs when the drag ends and resets the background set in onSelectedChanged.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                Logger2.debug("chlll>>>>> clearView()")
                //恢复UI
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }

            // Dragging starts from a long press, so no drag handle is needed.
            override fun isLongPressDragEnabled(): Boolean {
                Logger2.debug("chlll>>>>> isLongPressDragEnabled()")
                //true的话，拖动item时，会调用ItemTouchHelper的startDrag方法，有自带的拖动效果。
                //比如你拖动了一个Item，ItemTouchHelper会自动的向上或者向下滚动
                return true
            }
        }
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.select_product_rv))
    }

    private fun loadCategoryOptions() {
        categoryOptions = RamStatic.session.getProductCategoryOptions(true, false)
        listTree = ItemTree<SdkCategoryOption>()
        buildCategoryTree(categoryOptions, listTree, null)
    }

    /**
     * Shows the category tree. Clicking a row makes it the selected category and reloads the
     * product grid for it.
     */
    inner class CtgTreeAdapter(tree: ItemTree<SdkCategoryOption>) : com.niuedu.ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {
        open inner class BaseViewHolder(itemView: View) : ListTreeAdapter<BaseViewHolder, SdkCategoryOption>.ListTreeViewHolder(itemView)
        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            init {
                // Clicks are ignored while the tree reports itself busy.
                itemView.setOnClickListener { _ ->
                    if (listTree.isBusy()) {
                        return@setOnClickListener
                    }

                    // The row position is read at click time, because the tree's positions change
                    // as nodes are expanded or collapsed.
                    val clickPosition = adapterPosition

                    // The selection is cleared before the old row is redrawn, so that row binds as
                    // not activated.
                    selectedCategoryOption = null

                    if (selectedPosition != -1) {
                        // 刷新上一个选择项
                        notifyItemChanged(selectedPosition)
                    }

                    // The data of the clicked node becomes the category used by
                    // queryProductCursor.
                    selectedCategoryOption = this@CtgTreeAdapter.tree.getNode(clickPosition).getData()
                    selectedPosition = clickPosition

                    // 刷新当前选择项
                    notifyItemChanged(selectedPosition)

                    // Opens a fresh cursor for the new category and replaces the grid's adapter.
                    initProductAdapter()
                }
            }

            /**
             * Binds a node's name, its activated state and its product count. A row is activated
             * only when its data equals selectedCategoryOption.
             */
            fun bind(position: Int) {
                val treeNode = this@CtgTreeAdapter.tree.getNode(position)
                val dataSetItem = treeNode.getData()
                itemView.findViewById<TextView>(R.id.ctg_tv).text = dataSetItem!!.eShopDisplayName
                itemView.isActivated = treeNode.getData() == selectedCategoryOption

                // Expandable nodes show the expand arrow, and leaves show a dot instead.
                if (treeNode.isExpandable()) {
                    itemView.findViewById<ImageView>(R.id.dot_iv).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.listtree_arrowIcon).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.dot_iv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.listtree_arrowIcon).visibility = View.GONE
                }

                // The count comes from the map filled while the tree was built.
                itemView.findViewById<TextView>(R.id.product_cnt_tv).text = categoryCountMap[dataSetItem.categoryUid].toString()
            }
        }

        /**
         * viewType is inflated as a layout resource. Every node is added with
         * adapter_quick_cash_ctg_select in buildCategoryTree, and that layout must contain the
         * arrow icon and head space views used here.
         */
        override fun onCreateNodeView(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView = LayoutInflater.from(this@ZenveFenProductMenuActivity.activity).inflate(viewType, parent, false)
            val holder = TreeViewHolder(itemView)

            // The container, arrow and head space are handed to the tree holder, since the
            // ListTree base holder handles indentation and the arrow.
            holder.setContainerView(itemView as ViewGroup)
            holder.setArrowIcon(itemView.findViewById(R.id.listtree_arrowIcon))
            holder.setHeadSpace(itemView.findViewById(R.id.listtree_head_space))
            return holder
        }

        override fun onBindNodeViewHolder(viewHoler: BaseViewHolder, position: Int) {
            (viewHoler as TreeViewHolder).bind(position)
        }
    }

    /**
     * The TARGET values are the accepted values of the "target" intent extra. Any other value
     * leaves both load and save steps doing nothing.
     */
    companion object {
        private const val TARGET_QUICK_CASH = 0

        private const val TARGET_WEIGHT = 1

        /**
         * The quick-cash selection limit. Weight mode replaces it with 1 in onCreate.
         */
        private const val MAX_SELECT = 50
    }
}
