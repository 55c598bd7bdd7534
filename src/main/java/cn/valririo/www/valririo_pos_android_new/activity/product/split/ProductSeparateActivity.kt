/*
 * Lists the products registered as separable, grouped by category, and opens a split screen for
 * the one the user taps. loadProductData fills three shared fields: the category-to-products map,
 * the option list and the flat product list. The category grid and product RecyclerView adapters
 * read those fields directly, so the fields must be reloaded before new adapters are set. onCreate
 * loads the data, offers to resume or drop unfinished split records, then wires the views.
 * Products first appear in initOnFirstFocus, and onRefreshEvent reloads everything on certain bus
 * events; cell layout and height follow AppSettings.unitPriceMode (0, 1 or 2).
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.split

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import config.AppSettings
import kotlinx.android.synthetic.main.activity_product_separate.*
import log.Logger2
import app.net.ApiConfig
import app.db.CategoryDao
import app.db.DatabaseHelper
import app.db.ProductDao
import app.db.ProductImageDao
import app.db.SeparableProductDao
import app.db.SeparableProductRecordTable
import app.selling.SellingManager
import app.ui.ResourceUtil

class ProductSeparateActivity : BaseActivity() {

    /**
     * Products per category uid. Key 0 holds the combined list whenever an "all" entry exists; the
     * category click listener expects a key for every option.
     */
    private val categorySdkProductMap = HashMap<Long, ArrayList<SdkProduct>>()
    /**
     * Options shown in the category grid, position for position. Index 0 is the "all" entry
     * whenever there is more than one category.
     */
    internal var sdkCategoryOptions = ArrayList<SdkCategoryOption>()
    private val allSdkProducts = ArrayList<SdkProduct>()
    /**
     * Set on a category click and compared in CategoryViewHolder to mark the active cell.
     */
    internal var selectedCategoryOption: SdkCategoryOption? = null
    /**
     * Column count used by updateItemHeight; initViews sets it from SellFragment.productColumns,
     * the same value given to the grid layout manager.
     */
    var spanCount: Int = 3
        private set

    /**
     * Rebuilds all three collections from the separable product table, clearing them first so a
     * reload on refresh leaves no stale entries.
     */
    private fun loadProductData() {
        categorySdkProductMap.clear()
        sdkCategoryOptions.clear()
        allSdkProducts.clear()

        SeparableProductDao.queryAll().forEach { separableProduct ->
            ProductDao.getInstance().findEnabledByUid(separableProduct.productUid)?.let {
                val products = categorySdkProductMap[it.categoryUid] ?: arrayListOf()
                products.add(it)
                categorySdkProductMap[it.categoryUid] = products
            }
        }

        val categoryUids = categorySdkProductMap.keys.toList()
        val categoryOptions = CategoryDao.getInstance().getOptionsByUids(categoryUids)
        sdkCategoryOptions.addAll(categoryOptions)
        // allSdkProducts is filled before key 0 is added below; in the other order the combined
        // list would be added to itself and repeat every product.
        categorySdkProductMap.values.forEach {
            allSdkProducts.addAll(it)
        }
        // The "all" entry (uid 0) is added only for two or more categories. E.g. categories A with
        // 2 products and B with 3 give options [all, A, B], and key 0 maps to all 5 products; with
        // a single category no entry is added.
        if (sdkCategoryOptions.size > 1) {
            val allCategoryOption = SdkCategoryOption().apply {
                sdkCategory = SdkCategory(0L, getString(R.string.all_category_2))
            }
            sdkCategoryOptions.add(0, allCategoryOption)
            categorySdkProductMap[0L] = allSdkProducts
        }
    }

    private fun initViews() {
        val categoryAdapter = CategoryAdapter()
        category_gv.adapter = categoryAdapter
        // Marks the tapped option and repaints the grid so activation follows, then shows that
        // option's products. The !! relies on every option's uid being a map key, which holds for
        // options built from the map keys plus the uid 0 entry.
        category_gv.setOnItemClickListener { parent, view, position, id ->
            selectedCategoryOption = sdkCategoryOptions[position]
            categoryAdapter.notifyDataSetChanged()
            val products = categorySdkProductMap[sdkCategoryOptions[position].sdkCategory.uid]
            showProducts(products!!)
        }

        spanCount = SellFragment.productColumns
        val layoutManager = NpaGridLayoutManager(this, SellFragment.productColumns)
        product_rv.layoutManager = layoutManager
        product_rv.setHasFixedSize(false)
        product_rv.addItemDecoration(ProductDecoration())

        action_1_tv.setOnClickListener { addFragment(ProductSeparateRecordFragment.create()) }
        action_2_tv.setOnClickListener { addFragment(SeparateSettingFragment()) }
        back_tv.setOnClickListener { finish() }
    }

    /**
     * Only prompts when unfinished rows remain in separableProductRecord.
     */
    private fun promptTempRecord() {
        if (DatabaseHelper.countRows("separableProductRecord", null, null) > 0L) {
            val fragment = WarningDialogFragment.withMessage(getString(R.string.edit_temp_separate_product_record))
            fragment.setCancelText(getString(R.string.delete_temp_record))
            fragment.setOkText(getString(R.string.edit_temp_record))
            fragment.showInActivity(this)
            fragment.setListener(object : BaseDialogFragment.DialogListener {
                // onCancelled and onConfirmed both empty the record table; only onResult reopens
                // the stored base record for editing.
                override fun onCancelled() {
                    SeparableProductRecordTable.clearTable()
                }

                override fun onConfirmed() {
                    SeparableProductRecordTable.clearTable()
                }

                override fun onResult(data: Intent?) {
                    // Nothing is opened when there is no base record.
                    SeparableProductRecordTable.findBaseRecord()?.let {
                        val sdkProduct = ProductDao.getInstance().findEnabledByUid(it.productUid)
                        val fragment = SeparateProductFragment.create(sdkProduct, true).apply {
                            // Result code 1 from the split screen closes this activity as well.
                            setResultListener { resultCode, data ->
                                if (resultCode == 1) {
                                    this@ProductSeparateActivity.finish()
                                }
                            }
                        }
                        pushFragment(fragment)
                    }
                }
            })
        }
    }

    /**
     * Products are first shown here. In mode 2, showProducts sizes cells from
     * product_rv.measuredWidth, which stays 0 until the view has been measured.
     */
    override fun initOnFirstFocus(): Boolean {
        // With one category or none, the grid and dv are hidden and the flat list is shown.
        // Otherwise clicking position 0 selects the "all" entry through the listener set in
        // initViews.
        if (sdkCategoryOptions.size <= 1) {
            category_gv.visibility = View.GONE
            dv.visibility = View.GONE
            showProducts(allSdkProducts)
        } else {
            category_gv.performItemClick(null, 0, 0)
        }
        return super.initOnFirstFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_separate)
        initWindow()

        // Data loads before initViews attaches the CategoryAdapter, so the grid's first layout
        // already sees the options.
        loadProductData()
        promptTempRecord()
        initViews()
    }

    /**
     * Only event types 10, 11, 16, 17 and 22 trigger a reload, and none once the activity is
     * finishing.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        Logger2.debug("onRefreshEvent type = $type")

        if (isFinishing) {
            return
        }
        if (type == 10 || type == 11 || type == 16 || type == 17 || type == 22) {
            Logger2.debug("ProductSeparateActivity----->onRefreshEvent")
            // Work is posted to the UI thread because Otto delivers on the thread that posted the
            // event. The reload replaces every option object, so a new adapter is set, and
            // clicking position 0 resets selectedCategoryOption to the new first entry.
            runOnUiThread {
                loadProductData()
                val adapter = CategoryAdapter()
                category_gv.adapter = adapter
                if (sdkCategoryOptions.isEmpty()) {
                    showProducts(allSdkProducts)
                } else {
                    category_gv.performItemClick(null, 0, 0)
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call instead of swapping data. In mode 2 the cell heights are
     * computed from the current RecyclerView width before the adapter is attached.
     */
    fun showProducts(products: ArrayList<SdkProduct>) {
        val adapter = ProductAdapter(products)
        if (AppSettings.unitPriceMode == 2) {
            adapter.updateItemHeight(product_rv.measuredWidth)
        }
        product_rv.adapter = adapter
    }

    inner class ProductDecoration : RecyclerView.ItemDecoration() {

        /**
         * Every item gets 12dp on each side, so neighbouring items sit 24dp apart and 12dp from
         * the outer edges.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            outRect.left = getDimenPx(R.dimen.dp_12)
            outRect.right = getDimenPx(R.dimen.dp_12)
            outRect.top = getDimenPx(R.dimen.dp_12)
            outRect.bottom = getDimenPx(R.dimen.dp_12)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
        }
    }

    inner class ProductAdapter(private val products: ArrayList<SdkProduct>) : RecyclerView.Adapter<ProductViewHolder>() {

        private var fixedHeight = 0
        private var itemHeight = 0

        /**
         * Outside mode 2, the cell height is the productItemImageWidth dimension plus 1 px,
         * independent of the container width.
         */
        init {
            if (AppSettings.unitPriceMode != 2) {
                itemHeight = ResourceUtil.getDimenPx(this@ProductSeparateActivity, R.dimen.productItemImageWidth) + 1
                Logger2.debug("realHeight = $itemHeight")
            }
        }

        /**
         * Splits the width left after spanCount+1 margins evenly across the columns and keeps
         * three quarters of it for the picture. E.g. width 1000, margin 10 and 3 columns: (1000 -
         * 40) / 3 = 320 by integer division, times 0.75 gives fixedHeight 240; itemHeight adds the
         * image-width dimension and 1.
         */
        fun updateItemHeight(containerWidth: Int) {
            fixedHeight = ((containerWidth - ResourceUtil.getDimenPx(baseActivity, R.dimen.sell_product_margin) * (spanCount + 1)) / spanCount * 0.75).toInt()
            itemHeight = fixedHeight + ResourceUtil.getDimenPx(baseActivity, R.dimen.productItemImageWidth) + 1
            Logger2.debug("realHeight = $itemHeight")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val context = parent.context

            // Layout per picture mode: 0 no picture, 1 mini picture, 2 big picture
            val itemView: View? = when (AppSettings.unitPriceMode) {
                0 -> {
                    LayoutInflater.from(context).inflate(R.layout.adapter_separate_product_no_picture, parent, false)
                }

                1 -> {
                    LayoutInflater.from(context).inflate(R.layout.adapter_separate_product_mini_picture, parent, false)
                }

                2 -> {
                    LayoutInflater.from(context).inflate(R.layout.adapter_main_product_big_picture, parent, false)
                }

                else -> {
                    null
                }
            }

            // Any other mode leaves itemView null, and the !! throws NullPointerException.
            return ProductViewHolder(products, itemView!!)
        }

        override fun onBindViewHolder(productHolder: ProductViewHolder, position: Int) {
            // Mode 2 fixes only the picture area's height; the other modes fix the whole cell at
            // itemHeight.
            if (AppSettings.unitPriceMode == 2) {
                val layoutParams = productHolder.getPictureLayout().layoutParams
                layoutParams.height = fixedHeight
                productHolder.getPictureLayout().layoutParams = layoutParams
            } else {
                val layoutParams = productHolder.itemView.layoutParams
                layoutParams.height = itemHeight
                productHolder.itemView.layoutParams = layoutParams
            }

            productHolder.bind()
        }

        override fun getItemCount(): Int {
            return products.size
        }
    }

    /**
     * bind reads the product at adapterPosition from the list it shares with ProductAdapter. Every
     * item layout must contain picture_rl, picture_iv, name_tv, price_tv and unit_tv, since the
     * fields below are non-null and fail on a missing id.
     */
    inner class ProductViewHolder(private val products: ArrayList<SdkProduct>, itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun getPictureLayout(): RelativeLayout {
            return pictureLayout
        }

        private val pictureLayout: RelativeLayout = itemView.findViewById(R.id.picture_rl)
        private val pictureView: NetworkImageView = itemView.findViewById(R.id.picture_iv)
        private val nameView: TextView = itemView.findViewById(R.id.name_tv)
        private val priceView: TextView = itemView.findViewById(R.id.price_tv)
        private val unitView: TextView = itemView.findViewById(R.id.unit_tv)

        fun bind() {
            pictureLayout.isClickable = false
            val product = products[adapterPosition]
            nameView.text = SellingManager.productDisplayLabel(product, true)
            priceView.text = AmountUtils.formatDefault(product.sellPrice)
            // The unit text is cleared when there is no base unit, so a reused view drops the
            // previous product's unit.
            if (product.baseUnit != null) {
                unitView.text = "/" + product.baseUnitName
            } else {
                unitView.text = ""
            }
            // Mode 0 sets no placeholder. Modes 1 and 2 use one image for both loading and error,
            // passing false and true to getProductBackground.
            when(AppSettings.unitPriceMode) {
                1 -> {
                    pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                    pictureView.setErrorImageResId(ResourceUtil.getProductBackground(false))
                }
                2 -> {
                    pictureView.setDefaultImageResId(ResourceUtil.getProductBackground(true))
                    pictureView.setErrorImageResId(ResourceUtil.getProductBackground(true))
                }
            }

            if (AppSettings.unitPriceMode != 0) {
                // Among the cover images for the barcode, the last one with a non-empty path is
                // used; each such path is converted on the way.
                val oldProductImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(product.barcode, "1"))
                var coverImage: SdkProductImage? = null
                if (oldProductImages.size > 0) {
                    for (image in oldProductImages) {
                        if (image.path != null && image.path != "") {
                            image.path = ImagePathUtil.convertPath(image.path)
                            coverImage = image
                        }
                    }
                }

                // With no cover, a null URL is set so a recycled view does not keep the previous
                // product's picture.
                if (coverImage != null && coverImage.path != null) {
                    val imgUrl = ApiConfig.getImageHost() + coverImage.path
                    Logger2.debug("imgUrl = $imgUrl")
                    pictureView.setImageUrl(imgUrl, ManagerApp.getImageLoader())
                } else {
                    pictureView.setImageUrl(null, ManagerApp.getImageLoader())
                }
            }

            itemView.setOnClickListener(View.OnClickListener {
                // A toast refuses the tap when stock is zero or negative and enableCashierLogin is
                // on. With that setting off, any stock level opens the split screen.
                if (product.stock.signum() <= 0 && AppSettings.enableCashierLogin) {
                    showToastRes(R.string.product_stock_not_enough_for_separate)
                    return@OnClickListener
                }

                // The listener is reset on every bind, so a recycled view always opens the product
                // it currently shows.
                val fragment = SeparateProductFragment.create(product).apply {
                    setResultListener { resultCode, data ->
                        if (resultCode == 1) {
                            this@ProductSeparateActivity.finish()
                        }
                    }
                }
                pushFragment(fragment)
            })
        }
    }

    inner class CategoryViewHolder {

        /**
         * The cell is activated when its option == selectedCategoryOption, a check that calls
         * equals.
         */
        fun bind(view: View, position: Int) {
            val categoryOption = sdkCategoryOptions[position]
            val nameView = view.findViewById<TextView>(R.id.name_tv)
            nameView.text = categoryOption.sdkCategory.name
            view.isActivated = (categoryOption == selectedCategoryOption)
        }
    }

    inner class CategoryAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return sdkCategoryOptions.size
        }

        override fun getItem(position: Int): Any {
            return sdkCategoryOptions[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_product_speparate_category, parent, false)
            }

            // The holder keeps no views or state, so a view without one just gets a new instance.
            // That instance is stored in the tag and rebinds the cell on every call.
            var holder = view!!.tag
            if (holder !is CategoryViewHolder) {
                holder = CategoryViewHolder()
            }
            view.tag = holder
            holder.bind(view, position)

            return view
        }
    }
}
