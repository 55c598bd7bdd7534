/*
 * Lets the user pick one product from a category grid or a keyword search and hands it back to the
 * calling activity as an "sdkproduct" extra, or a cancelled result. Top categories fill an
 * eight-column grid; tapping one that has children opens a popup of subcategories, which can nest
 * further and writes a breadcrumb above the product list. Each category or search change detaches
 * the product adapter, closes the previous cursor, opens a new one and wraps it in a fresh
 * ProductCursorAdapter. The fragment owns that single cursor and closes it when its view is
 * destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.main.ai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentBakerySellBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as CartPopupWindow
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.view.RoundAngleImageView
import cn.valririo.www.vo.SdkCategoryOption
import config.AppSettings
import app.config.RamStatic
import app.selling.SellingManager
import app.db.ProductDao
import app.adapter.CategoryAdapter2
import app.adapter.CategoryAdapter as SubcategoryAdapter
import app.sale.adapter.UidActionListener
import mode.ModeConfig
import log.Logger2 as Logger
import app.ui.ResourceUtil

class BakeryKitchenSellFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentBakerySellBinding
    /**
     * Column count of the category grid; CategoryAdapter also pads the grid to a whole multiple of
     * this.
     */
    private val gridSpan = 8
    private val productColumns = 6
    /**
     * Width of one subcategory popup column in dp; the popup's width is this times its column
     * count.
     */
    private val subcategoryColumnWidth = 120
    /**
     * Pixel gap kept between the popup and the left and right edges of the category grid.
     */
    private val popupEdgeMargin = 20
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * The same list instance is handed to CategoryAdapter, whose init appends spacer options to
     * it, so it can end with spacers after the real categories.
     */
    private val currentCategoryOptions = ArrayList<SdkCategoryOption>()
    private var selectedCategoryOption: SdkCategoryOption? = null
    private var subcategoryPopup: PopupWindow? = null
    private var productListener: UidActionListener? = null
    private var productAdapter: ProductCursorAdapter? = null
    /**
     * Only open product cursor; it is closed before every replacement and when the view is
     * destroyed.
     */
    private var cursor: Cursor? = null

    /**
     * Shared by the edit and remove callbacks: it sets an OK result carrying the product built
     * from the uid, or a cancelled result when none could be built, and then leaves the screen.
     */
    private fun finishWithProduct(uid: Long) {
        val product = SellingManager.createProductByUid(uid)
        if (product != null) {
            dispatchActivityResult(Activity.RESULT_OK, Intent().apply {
                putExtra("sdkproduct", product.sdkProduct)
            })
        } else {
            dispatchActivityResult(Activity.RESULT_CANCELED, null)
        }
        requireActivity().onBackPressed()
    }

    private fun setupProductGrid() {
        binding.productRv.layoutManager = NpaGridLayoutManager(activity, productColumns)
        binding.productRv.setHasFixedSize(false)
    }

    /**
     * A category uid of 0 is routed back to the first grid cell by simulating a click on position
     * 0, which is skipped when the first option is already selected. Any other option with a
     * category loads its products; options without one are ignored.
     */
    private fun showCategoryProducts(categoryOption: SdkCategoryOption) {
        if (categoryOption.categoryUid == 0L) {
            if (selectedCategoryOption != currentCategoryOptions[0]) {
                selectedCategoryOption = currentCategoryOptions[0]
                if (binding.categoryGv != null) {
                    Logger.info("jcs---->showCategoryProduct  performItemClick")
                    binding.categoryGv.performItemClick(null, 0, 0)
                }
            }
            return
        }
        if (categoryOption.sdkCategory != null) {
            selectedCategoryOption = categoryOption
            clearProductAdapter()
            loadCategoryCursor()
            // The final false differs from loadCategoryProducts, which passes
            // AppSettings.canUseFeatureAlt() here.
            productAdapter = ProductCursorAdapter(activity, cursor, AppSettings.layoutType, productListener, false)
            // Layout type 2 sizes its images from the list's measured width, which is only
            // non-zero once the list has been laid out.
            if (AppSettings.layoutType == 2) {
                productAdapter!!.computeImageSize(binding.productRv.measuredWidth)
            }
            if (binding.productRv != null) {
                binding.productRv.adapter = productAdapter
            }
        }
    }

    /**
     * Shows the children of the category cell rootView in a popup placed under that cell. Both
     * callers check the list is non-empty first, so the column count below is at least 1.
     */
    private fun showSubcategoryPopup(rootView: View?, parentPosition: Int, parentCategoryOption: SdkCategoryOption, childCategoryOptions: MutableList<SdkCategoryOption>) {
        if (rootView == null) {
            return
        }
        // Works on a copy so the padding cells added below do not end up in the list read from
        // RamStatic.customerCategoriesByUid.
        val childCategoryOptions: MutableList<SdkCategoryOption> = ArrayList(childCategoryOptions)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_subcategory, null)
        // Measured now so the arrow's measured width and height are known when it is positioned
        // and when the popup is offset.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val arrowIv = contentView.findViewById<ImageView>(R.id.arrow_iv)
        val childGridView = contentView.findViewById<GridView>(R.id.subcategory_gv)
        childGridView.setOnItemClickListener { _, _, position, _ ->
            // Padding cells are not clickable
            if (childCategoryOptions[position] === EMPTY_OPTION) {
                return@setOnItemClickListener
            }
            // The old popup is dismissed before a deeper one may replace subcategoryPopup; the top
            // category cell stays highlighted.
            subcategoryPopup!!.dismiss()
            categoryAdapter!!.setSelectedPosition(parentPosition)
            val subcategoryOption = childCategoryOptions[position]
            val grandChildCategoryOptions = RamStatic.customerCategoriesByUid[subcategoryOption.categoryUid]
            if (ListUtil.isNotEmpty(grandChildCategoryOptions)) {
                // A subcategory that has children opens another popup under the same top-level
                // cell, so the levels can nest any number of times.
                showSubcategoryPopup(rootView, parentPosition, subcategoryOption, grandChildCategoryOptions!!)
            }
            var displayName = subcategoryOption.eShopDisplayName
            if (StringUtil2.isEmpty(displayName)) {
                displayName = subcategoryOption.sdkCategory.name
            }
            // Builds the breadcrumb path "parent > child" up to the top category
            val displayNameBuilder = StringBuilder(displayName)
            var currentOption = subcategoryOption
            while (currentOption.parentCategoryOption != null) {
                var parentDisplayName = currentOption.parentCategoryOption.eShopDisplayName
                if (StringUtil2.isEmpty(parentDisplayName)) {
                    parentDisplayName = currentOption.parentCategoryOption.sdkCategory.name
                }
                displayNameBuilder.insert(0, "$parentDisplayName > ")
                currentOption = currentOption.parentCategoryOption
            }
            binding.subcategoryTv.text = displayNameBuilder.toString()
            binding.subcategoryLl.visibility = View.VISIBLE
            binding.subcategoryDv.visibility = View.VISIBLE
            // Posted to the root view's queue, so the product list is loaded after this click
            // callback has returned.
            rootView.post {
                showCategoryProducts(subcategoryOption)
            }
        }
        childGridView.isDrawSelectorOnTop = true
        // At most five columns; fewer children give one row exactly as wide as they need.
        var column = childCategoryOptions.size
        if (column >= 5) {
            column = 5
        }
        Logger.info("column = $column")
        childGridView.numColumns = column
        val rootViewXY = intArrayOf(rootView.x.toInt(), rootView.y.toInt())
        Logger.info("rootViewXY = ${rootViewXY[0]}, ${rootViewXY[1]}")
        // Fill the last row with empty cells when there is more than one row
        val emptyCnt = childCategoryOptions.size % column
        val rowCnt = childCategoryOptions.size / column + if (emptyCnt != 0) 1 else 0
        if (rowCnt > 1 && emptyCnt > 0) {
            for (i in 0 until column - emptyCnt) {
                childCategoryOptions.add(EMPTY_OPTION)
            }
        }
        val subcategoryWidth = ResourceUtil.dipToPixels(subcategoryColumnWidth) * column
        val layoutParams = childGridView.layoutParams
        layoutParams.width = subcategoryWidth
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        childGridView.layoutParams = layoutParams
        // Center the popup under the category, keeping it inside the category grid edges
        val offsetX = rootView.width / 2 - subcategoryWidth / 2
        var marginLeft = offsetX
        if ((rootViewXY[0] + rootView.width / 2 - subcategoryWidth / 2).toFloat() < popupEdgeMargin) {
            marginLeft += (popupEdgeMargin - (rootViewXY[0] + rootView.width / 2 - subcategoryWidth / 2).toFloat()).toInt()
        }
        // The same correction on the right: any overshoot past the grid's width minus the margin
        // is taken off marginLeft, and this is checked after the left shift was added.
        if ((rootViewXY[0] + rootView.width / 2 + subcategoryWidth / 2).toFloat() > binding.categoryGv.width - popupEdgeMargin) {
            marginLeft -= rootViewXY[0] + rootView.width / 2 + subcategoryWidth / 2 - (binding.categoryGv.width - popupEdgeMargin)
        }
        Logger.info("marginLeft = $marginLeft")
        childGridView.adapter = SubcategoryAdapter(activity, childCategoryOptions)
        subcategoryPopup = CartPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val arrowIvParams = arrowIv.layoutParams as LinearLayout.LayoutParams
        val layoutLeft = rootView.x.toInt() + marginLeft
        Logger.info("layoutLeft = $layoutLeft")
        // Places the arrow under the cell's centre relative to the popup's left edge. In the
        // example above that is 40 + 50 - 20 = 70 px, minus half the arrow's width.
        arrowIvParams.leftMargin = rootView.x.toInt() + rootView.width / 2 - layoutLeft - arrowIv.measuredWidth / 2
        Logger.info("arrowIvParams.leftMargin = ${arrowIvParams.leftMargin}")
        arrowIv.layoutParams = arrowIvParams
        subcategoryPopup!!.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)))
        subcategoryPopup!!.isOutsideTouchable = true
        // The negative y offset lifts the popup by the arrow's height so the arrow overlaps the
        // bottom of the cell.
        subcategoryPopup!!.showAsDropDown(rootView, marginLeft, -arrowIv.measuredHeight)
    }

    /**
     * Used only for the -996 category. With ModeConfig enabled it queries by the category's
     * parentUid, otherwise by the whole option.
     */
    private fun loadCategoryProducts(categoryOption: SdkCategoryOption) {
        if (categoryOption.sdkCategory != null) {
            clearProductAdapter()
            cursor = if (ModeConfig.instance.isEnabled) {
                ProductDao.getInstance().queryByTag(categoryOption.sdkCategory.parentUid)
            } else {
                ProductDao.getInstance().queryByTagOption(categoryOption)
            }
            productAdapter = ProductCursorAdapter(
                activity,
                cursor,
                AppSettings.layoutType,
                productListener,
                AppSettings.canUseFeatureAlt()
            )
            if (AppSettings.layoutType == 2) {
                productAdapter!!.computeImageSize(binding.productRv.measuredWidth)
            }
            if (binding.productRv != null) {
                binding.productRv.adapter = productAdapter
            }
        }
    }

    /**
     * Selecting a top category hides the breadcrumb row and its divider, which only a subcategory
     * pick makes visible again.
     */
    private fun onCategoryPositionSelected(position: Int) {
        categoryAdapter!!.setSelectedPosition(position)
        binding.subcategoryLl.visibility = View.GONE
        binding.subcategoryDv.visibility = View.GONE
        showCategoryProducts(currentCategoryOptions[position])
    }

    /**
     * The field is cleared only when this call actually closes the cursor.
     */
    private fun closeProductCursor() {
        if (cursor != null && !cursor!!.isClosed) {
            cursor!!.close()
            cursor = null
        }
    }

    /**
     * Requires selectedCategoryOption and its category to be set, which showCategoryProducts does
     * just before. Modes 1, 2 and 6 use a query capped at 500 rows; every other mode uses
     * queryEnabledStockCursor. Both take a list holding only the selected category's uid.
     */
    private fun loadCategoryCursor() {
        val childUids = ArrayList<Long>()
        val modeType = RamStatic.sdkClientContext.mode
        cursor = if (modeType == 1 || modeType == 2 || modeType == 6) {
            childUids.add(selectedCategoryOption!!.sdkCategory.uid)
            ProductDao.getInstance().queryByCategoriesLimited(childUids, 500)
        } else {
            childUids.add(selectedCategoryOption!!.sdkCategory.uid)
            ProductDao.getInstance().queryEnabledStockCursor(childUids)
        }
        cursor?.moveToFirst()
    }

    private fun initData() {
        RamStatic.sdkClientContext.clearSellingFlags()
        buildCategoryAdapter()
        setupProductGrid()
    }

    /**
     * Does nothing while the category list is empty; otherwise it behaves as a tap on the first
     * cell.
     */
    fun clickFirstCategory() {
        if (currentCategoryOptions.size > 0) {
            binding.categoryGv.performItemClick(null, 0, 0)
        }
    }

    /**
     * The adapter is detached before its cursor is closed so the list never keeps an adapter over
     * a closed cursor.
     */
    private fun clearProductAdapter() {
        binding.productRv.adapter = null
        closeProductCursor()
    }

    /**
     * Column width is the screen width, minus the left panel and, with face detection on, the
     * customer panel, split over 8 columns. For example, 1920 px minus a 400 px panel gives 190 px
     * per column.
     */
    fun buildCategoryAdapter() {
        val screenSize = ClickGuard.getScreenSize(activity)
        var tmpLeftLayoutWidth = 0
        var customerPvWidth = 0
        if (AppSettings.isFaceDetectOn) {
            tmpLeftLayoutWidth = getDimenPx(R.dimen.main_left_width_face_detect)
            customerPvWidth = getDimenPx(R.dimen.main_customer_pv_width)
        } else {
            tmpLeftLayoutWidth = getDimenPx(R.dimen.main_left_width)
        }
        val spanWidth = ((screenSize.x - tmpLeftLayoutWidth - customerPvWidth) / gridSpan)
        binding.categoryGv.numColumns = gridSpan
        binding.categoryGv.columnWidth = spanWidth
        currentCategoryOptions.clear()
        for (option in RamStatic.customerCategories) {
            val sdkCategory = option.sdkCategory
            // Categories -998, -997 and -995 are left out of this grid
            val isHiddenCategory = sdkCategory != null && (
                sdkCategory.uid == -998L ||
                    sdkCategory.uid == -997L ||
                    sdkCategory.uid == -995L
                )
            if (isHiddenCategory) {
                continue
            }
            currentCategoryOptions.add(option)
        }
        // CategoryAdapter pads currentCategoryOptions in place while it is built.
        categoryAdapter = CategoryAdapter(requireActivity(), currentCategoryOptions, gridSpan)
        binding.categoryGv.adapter = categoryAdapter
        binding.categoryGv.isDrawSelectorOnTop = true
    }

    /**
     * The back key reports a cancelled result before leaving and consumes the event; other keys go
     * to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dispatchActivityResult(Activity.RESULT_CANCELED, null)
            requireActivity().onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(view: View?) {
        // Clicks that ClickGuard.isFastClick() flags are dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.cancel_btn -> {
                dispatchActivityResult(Activity.RESULT_CANCELED, null)
                requireActivity().onBackPressed()
            }
            // Clearing the text fires afterTextChanged, which brings back the category grid and
            // its first category.
            R.id.clear_ib -> binding.searchEt.setText("")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBakerySellBinding.inflate(layoutInflater)
        rootView = binding.root
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subcategoryPopup?.dismiss()
        closeProductCursor()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancelBtn.setOnClickListener(this)
        binding.clearIb.setOnClickListener(this)
        binding.categoryGv.setOnItemClickListener { _, _, position, _ ->
            if (RamStatic.customerCategories.size == 0 || position >= RamStatic.customerCategories.size) {
                selectedCategoryOption = null
                return@setOnItemClickListener
            }
            val categoryOption = currentCategoryOptions[position]
            if (categoryOption.sdkCategory == null) {
                selectedCategoryOption = null
                return@setOnItemClickListener
            }
            // Category -996 loads its products straight away, with no subcategory popup and no
            // breadcrumb.
            if (categoryOption.sdkCategory.uid == -996L) {
                categoryAdapter!!.setSelectedPosition(position)
                binding.subcategoryLl.visibility = View.GONE
                binding.subcategoryDv.visibility = View.GONE
                selectedCategoryOption = categoryOption
                loadCategoryProducts(categoryOption)
            } else if (currentCategoryOptions[position] != CategoryAdapter2.spacerOption) {
                val subcategoryOptions = RamStatic.customerCategoriesByUid[categoryOption.sdkCategory.uid]
                if (ListUtil.isNotEmpty(subcategoryOptions)) {
                    Logger.info("showSubcategoryPop")
                    val firstVisiblePos = binding.categoryGv.firstVisiblePosition
                    val lastVisiblePos = binding.categoryGv.lastVisiblePosition
                    // getChildAt indexes only the visible children, so the popup is shown only
                    // when the tapped cell is on screen.
                    if (firstVisiblePos <= position && position <= lastVisiblePos) {
                        val child = binding.categoryGv.getChildAt(position - firstVisiblePos)
                        showSubcategoryPopup(child, position, categoryOption, subcategoryOptions!!)
                    }
                }
                // The tapped parent category is selected and its own products are loaded even when
                // a popup is open.
                onCategoryPositionSelected(position)
            }
        }
        // Only edit and remove return a product; add and clear do nothing on this screen. It is
        // built before initData so every later adapter gets a listener.
        productListener = object : UidActionListener {
            override fun onAdd(uid: Long) {
            }

            override fun onEdit(uid: Long) {
                finishWithProduct(uid)
            }

            override fun onRemove(uid: Long) {
                finishWithProduct(uid)
            }

            override fun onClear() {
            }
        }
        setupProductGrid()
        binding.productRv.addItemDecoration(ProductDecoration())
        initData()
        // Posted so the first category is clicked after layout, when the grid has children and the
        // product list has a measured width.
        rootView.post {
            clickFirstCategory()
        }
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Every text change replaces the cursor. Non-empty text hides the category grid and
            // lists keyword matches; empty text clears the selection to -1, clicks the first cell
            // and shows the grid again.
            override fun afterTextChanged(s: Editable) {
                clearProductAdapter()
                val stock = binding.searchEt.text.toString()
                if (StringUtil2.isNotEmpty(stock)) {
                    binding.clearIb.visibility = View.VISIBLE
                    binding.categoryGv.visibility = View.GONE
                    cursor = ProductDao.getInstance().queryCursorByKeyword(stock, false, 0, 35, RamStatic.sdkClientContext.mode)
                    productAdapter = ProductCursorAdapter(
                        activity,
                        cursor,
                        AppSettings.layoutType,
                        productListener,
                        false
                    )
                    if (AppSettings.layoutType == 2) {
                        productAdapter?.computeImageSize(binding.productRv.measuredWidth)
                    }
                    if (binding.productRv != null) {
                        binding.productRv.adapter = productAdapter
                    }
                } else {
                    binding.clearIb.visibility = View.INVISIBLE
                    categoryAdapter!!.setSelectedPosition(-1)
                    if (binding.categoryGv != null) {
                        binding.categoryGv.performItemClick(null, 0, 0)
                    }
                    binding.categoryGv.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Grid adapter for the top-level categories. selectedPosition -1 means no cell is highlighted.
     */
    class CategoryAdapter(
        private val context: Context,
        private val categoryOptions: MutableList<SdkCategoryOption>,
        spanCount: Int,
    ) : BaseAdapter() {

        private var selectedPosition = -1

        /**
         * With span 8: 10 options get 6 spacers to make 16, 8 options get none, and an empty list
         * gets one full row of 8. The list passed in is changed itself.
         */
        init {
            // Pad the last row, or a whole row when empty, with placeholder options
            val emptyCnt = categoryOptions.size % spanCount
            val spaceCnt = spanCount - emptyCnt
            Logger.info("spaceCnt = $spaceCnt")
            if (emptyCnt > 0) {
                for (i in 0 until spaceCnt) {
                    categoryOptions.add(CategoryAdapter2.spacerOption)
                }
            }
            if (!ListUtil.isNotEmpty(categoryOptions)) {
                for (i in 0 until spanCount) {
                    categoryOptions.add(CategoryAdapter2.spacerOption)
                }
            }
        }

        /**
         * Redraws only when the selection actually changes.
         */
        fun setSelectedPosition(position: Int) {
            if (position != selectedPosition) {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }

        override fun getCount(): Int {
            return categoryOptions.size
        }

        override fun getItem(position: Int): Any {
            return categoryOptions[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the row view and its Holder, binds again only when the cell now shows a different
         * option object, and sets the activated state on every call because the selection can
         * change without a rebind.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = if (convertView == null) {
                LayoutInflater.from(context).inflate(R.layout.adapter_main_category, parent, false)
            } else {
                convertView
            }
            val holder = if (view.tag == null) {
                Holder(view)
            } else {
                view.tag as Holder
            }
            val option = categoryOptions[position]
            if (holder.getOption() == null || holder.getOption() !== option) {
                holder.bind(option)
                view.tag = holder
            }
            view.isActivated = position == selectedPosition
            return view
        }

        inner class Holder(private val itemView: View) {
            private var boundOption: SdkCategoryOption? = null
            private val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
            private val hasSubcategoriesTv = itemView.findViewById<TextView>(R.id.has_subcategories_tv)
            private val addCategoryIv = itemView.findViewById<ImageView>(R.id.add_category_iv)

            /**
             * Every bind first resets all three views, because a reused row may have shown a
             * spacer or another category. Spacers show an empty name and no subcategory marker.
             */
            fun bind(categoryOption: SdkCategoryOption) {
                nameTv.visibility = View.VISIBLE
                hasSubcategoriesTv.visibility = View.VISIBLE
                addCategoryIv.visibility = View.GONE
                when {
                    categoryOption === CategoryAdapter2.spacerOption -> {
                        nameTv.text = ""
                        hasSubcategoriesTv.visibility = View.INVISIBLE
                    }
                    else -> {
                        var displayName = categoryOption.eShopDisplayName
                        if (StringUtil2.isEmpty(displayName)) {
                            displayName = categoryOption.sdkCategory.name
                        }
                        nameTv.text = displayName
                        // The subcategory marker is visible only when
                        // RamStatic.customerCategoriesByUid has a non-empty list for this
                        // category.
                        val subcategories = RamStatic.customerCategoriesByUid[categoryOption.sdkCategory.uid]
                        if (subcategories == null || subcategories.size <= 0) {
                            hasSubcategoriesTv.visibility = View.INVISIBLE
                        } else {
                            hasSubcategoriesTv.visibility = View.VISIBLE
                        }
                    }
                }
                boundOption = categoryOption
            }

            fun getOption(): SdkCategoryOption? {
                return boundOption
            }
        }
    }

    /**
     * Adds the same margin on all four sides of each product, so neighbouring products end up
     * twice that margin apart.
     */
    class ProductDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = RoundAngleImageView.getDimen(R.dimen.sell_product_margin)
            outRect.right = RoundAngleImageView.getDimen(R.dimen.sell_product_margin)
            outRect.top = RoundAngleImageView.getDimen(R.dimen.sell_product_margin)
            outRect.bottom = RoundAngleImageView.getDimen(R.dimen.sell_product_margin)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
        }
    }

    companion object {
        /**
         * Padding cell for subcategory popups, recognised by identity (===) rather than by its
         * contents.
         */
        private val EMPTY_OPTION = SdkCategoryOption()
    }
}
