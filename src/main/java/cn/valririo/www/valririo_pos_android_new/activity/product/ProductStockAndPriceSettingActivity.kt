/*
 * Lets the user set the stock, sell price, buy price and barcode of every color and size pair of
 * one product style, then hands the edited lists back to the caller. It starts from the colors,
 * sizes and per-pair rows in the launching intent, reads three cashier permissions, and loads the
 * saved products of the same style to compare against. colorSizeProducts holds every row, and
 * selectColorSizeProducts holds the rows shown under the two spinner filters.
 * rebuildColorSizeProducts and filterColorSizeProducts keep these two lists in step.
 * refreshSelectionViews must run after either selection list changes, so that the grids, spinners
 * and row list are rebuilt. Saving checks all rows and returns the three lists with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.ColorSizeProduct
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductColorSize

import com.andreabaccega.widget.FormEditText
import com.android.volley.toolbox.NetworkImageView

import app.config.RamStatic
import app.ui.ResourceUtil
import app.db.ProductDao

import java.util.regex.Pattern

/**
 * Every click on the screen goes through onClick. The inner adapters and holders read and write
 * the activity's lists directly, so they share its state.
 */
class ProductStockAndPriceSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * The chosen colors and sizes. A ColorSizeSettingActivity result replaces each list as a
     * whole, and their order sets the color-major order of the rows.
     */
    internal lateinit var selectColors: ArrayList<SdkProductColorSize>
    internal lateinit var selectSizes: ArrayList<SdkProductColorSize>
    /**
     * Every color-size row, including the ones the filters hide. Save checks this list and returns
     * it.
     */
    private lateinit var colorSizeProducts: ArrayList<ColorSizeProduct>
    /**
     * Spinner entries: index 0 is a made-up all entry with id 10001 for colors or 10002 for sizes,
     * followed by the selected items.
     */
    internal var colorFilterItems: ArrayList<SdkProductColorSize> = arrayListOf()
    internal var sizeFilterItems: ArrayList<SdkProductColorSize> = arrayListOf()
    /**
     * The current spinner choices. filterColorSizeProducts and the row grouping in
     * ColorSizeViewHolder read them.
     */
    internal var selectedColorFilter: SdkProductColorSize? = null
    internal var selectedSizeFilter: SdkProductColorSize? = null
    /**
     * The rows now shown in color_size_rv. It holds the same objects as colorSizeProducts, so an
     * edit made through it changes the rows that are saved.
     */
    internal val selectColorSizeProducts = ArrayList<ColorSizeProduct>()
    private var selectedProduct: SdkProduct? = null
    /**
     * Saved products that share attribute4 with the product being edited. applyPriceColor compares
     * against them; this stays null when no sdkProduct extra was passed.
     */
    internal var sameAttributeProducts: List<SdkProduct>? = null
    private var styleCode: String? = null
    /**
     * Permission flags, read once in onCreate. They decide masking and which fields batch fill may
     * overwrite on rows that have no default barcode.
     */
    internal var canViewBuyPrice = false
    internal var canViewStock = false
    internal var stockEditable = false
    /**
     * The backing map of findCachedView, keyed by view id.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_stock_and_price_setting)
        // The sdkProduct extra is optional. The three lists are cast without a null check, so the
        // launching intent must carry all of them.
        selectedProduct = intent.getSerializableExtra("sdkProduct") as? SdkProduct
        selectColors = intent.getSerializableExtra("colorSelected") as ArrayList<SdkProductColorSize>
        selectSizes = intent.getSerializableExtra("sizeSelected") as ArrayList<SdkProductColorSize>
        colorSizeProducts = intent.getSerializableExtra("colorSizeProduct") as ArrayList<ColorSizeProduct>
        // The style code for new rows comes from the first incoming row, so colorSizeProducts must
        // not be empty here or the index throws.
        styleCode = colorSizeProducts[0].sdkProduct.attribute4

        selectedProduct?.let {
            // Loads only products with the same attribute4 and with attribute8 equal to 1, sorted
            // by attribute1.
            sameAttributeProducts = ProductDao.getInstance().queryProductsOrdered(
                "attribute4=? AND attribute8=1",
                arrayOf(it.attribute4),
                "attribute1 ASC"
            )
        }

        // Each flag uses its own permission id, passed to RamStatic.hasCashierAuth.
        canViewBuyPrice = RamStatic.hasCashierAuth(1376879633495704861L)
        stockEditable = RamStatic.hasCashierAuth(1369619075620503731L)
        canViewStock = RamStatic.hasCashierAuth(1369619075620456481L)

        // Listeners are bound before the first refresh. The spinner listeners are set inside
        // refreshSelectionViews itself.
        bindClickListeners()
        bindPriceWatchers()
        refreshSelectionViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Color editing and size editing share request code 9002, so TYPE in the result tells
        // which list came back. A missing TYPE counts as colors.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            when (data?.getIntExtra("TYPE", 1)) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    selectColors = data.getSerializableExtra("INTENT") as ArrayList<SdkProductColorSize>
                }
                2 -> {
                    @Suppress("UNCHECKED_CAST")
                    selectSizes = data.getSerializableExtra("INTENT") as ArrayList<SdkProductColorSize>
                }
            }
            // This runs even when data was null and neither branch matched; the rows are then
            // rebuilt from the unchanged lists, and the filters are reset.
            rebuildColorSizeProducts()
            refreshSelectionViews()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back and cancel both finish without data, so the caller keeps its own lists.
            R.id.back_tv, R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            // Sends the current list to ColorSizeSettingActivity. The edited list comes back in
            // onActivityResult.
            R.id.edit_color_iv -> {
                val colorIntent = Intent(this, ColorSizeSettingActivity::class.java)
                colorIntent.putExtra("TYPE", 1)
                colorIntent.putExtra("INTENT", selectColors)
                startActivityForResult(colorIntent, 9002)
            }

            R.id.edit_size_iv -> {
                val sizeIntent = Intent(this, ColorSizeSettingActivity::class.java)
                sizeIntent.putExtra("TYPE", 2)
                sizeIntent.putExtra("INTENT", selectSizes)
                startActivityForResult(sizeIntent, 9002)
            }

            R.id.rule_tv -> {
                ColorSizeRuleDialogFragment.newInstance().showInActivity(this)
            }

            // The surrounding layout passes the tap on to the spinner so that its dropdown opens.
            R.id.color_ll -> {
                (findCachedView(R.id.color_sp) as Spinner).performClick()
            }

            R.id.size_ll -> {
                (findCachedView(R.id.size_sp) as Spinner).performClick()
            }

            // Batch fill copies the four top fields onto the rows. An empty field leaves that
            // value alone, and a filled one is parsed with parseDecimalOrZero.
            R.id.batch_fill_btn -> {
                val stockText = (findCachedView(R.id.stock_et) as FormEditText).text.toString()
                val sellPriceText = (findCachedView(R.id.sell_price_et) as FormEditText).text.toString()
                val buyPriceText = (findCachedView(R.id.buy_price_et) as FormEditText).text.toString()

                // Only the rows visible under the current filters change, so choosing one color
                // limits the batch to that color's rows.
                for (item in selectColorSizeProducts) {
                    if (sellPriceText.isNotEmpty()) {
                        item.sdkProduct.sellPrice = AmountUtils.parseDecimalOrZero(sellPriceText)
                    }

                    // Rows without a default barcode follow the permission flags. Stock is written
                    // only when it may be both seen and edited, buy price only when it may be
                    // seen, and the barcode is never changed.
                    if (item.defaultBarcode.isNullOrEmpty()) {
                        if (canViewStock && stockEditable && stockText.isNotEmpty()) {
                            item.sdkProduct.stock = AmountUtils.parseDecimalOrZero(stockText)
                        }
                        if (canViewBuyPrice && buyPriceText.isNotEmpty()) {
                            item.sdkProduct.buyPrice = AmountUtils.parseDecimalOrZero(buyPriceText)
                        }
                    } else {
                        // Rows with a default barcode take stock and buy price without a
                        // permission check, and may get a generated barcode.
                        if (stockText.isNotEmpty()) {
                            item.sdkProduct.stock = AmountUtils.parseDecimalOrZero(stockText)
                        }
                        if (buyPriceText.isNotEmpty()) {
                            item.sdkProduct.buyPrice = AmountUtils.parseDecimalOrZero(buyPriceText)
                        }
                        val barcodePrefixText = (findCachedView(R.id.barcode_prefix_et) as FormEditText).text.toString()
                        if (barcodePrefixText.isNotEmpty() && (findCachedView(R.id.barcode_prefix_et) as FormEditText).testValidity()) {
                            // The prefix must be non-empty and pass FormEditText validation.
                            // Example: prefix AB, colorNumber 01 and sizeNumber 02 give AB0102.
                            item.sdkProduct.barcode = barcodePrefixText + item.colorNumber + item.sizeNumber
                        }
                    }
                }
                (findCachedView(R.id.color_size_rv) as RecyclerView).adapter?.notifyDataSetChanged()
            }

            // The checks run over all rows, including hidden ones, and stop at the first failure
            // in this order: empty selection, missing sell price, missing buy price, empty
            // barcode, duplicate barcode.
            R.id.save_ll -> {
                if (selectColors.isEmpty() || selectSizes.isEmpty()) {
                    showToastRes(R.string.select_color_size_error)
                    return
                }

                if (colorSizeProducts.any { it.sdkProduct.sellPrice == null }) {
                    showToastRes(R.string.product_add_sell_price_hint)
                    return
                }

                if (colorSizeProducts.any { it.sdkProduct.buyPrice == null }) {
                    showToastRes(R.string.product_add_buy_price_hint)
                    return
                }

                if (colorSizeProducts.any { it.sdkProduct.barcode.isNullOrEmpty() }) {
                    showToastRes(R.string.product_add_barcode_hint)
                    return
                }

                // Duplicates show up as a size difference. For example, four rows whose barcodes
                // reduce to three distinct values give a set of 3 against 4 rows, so saving is
                // refused.
                val uniqueBarcodes = colorSizeProducts.map { it.sdkProduct.barcode }.toHashSet()
                if (uniqueBarcodes.size != colorSizeProducts.size) {
                    showToastRes(R.string.product_barcode_repeat)
                    return
                }

                // The result uses the same keys the activity was started with, so the caller can
                // read it the same way.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("colorSelected", selectColors)
                    putExtra("sizeSelected", selectSizes)
                    putExtra("colorSizeProduct", colorSizeProducts)
                })
                finish()
            }
        }
    }

    /**
     * Each cast must match the widget type in the layout, or a ClassCastException is thrown.
     * Toggling the checkbox rebinds the color grid, so ColorViewHolder shows or hides images.
     */
    private fun bindClickListeners() {
        (findCachedView(R.id.back_tv) as TextView).setOnClickListener(this)
        (findCachedView(R.id.edit_color_iv) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.edit_size_iv) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.rule_tv) as TextView).setOnClickListener(this)
        (findCachedView(R.id.color_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.size_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.batch_fill_btn) as TextView).setOnClickListener(this)
        (findCachedView(R.id.cancel_btn) as Button).setOnClickListener(this)
        (findCachedView(R.id.save_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.checkbox) as CheckBox).setOnCheckedChangeListener { _, _ ->
            (findCachedView(R.id.color_rv) as RecyclerView).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * One watcher serves all four top fields. It enables batch fill while at least one field is
     * non-empty, so clearing the only filled field disables the button again.
     */
    private fun bindPriceWatchers() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val batchButton = findCachedView(R.id.batch_fill_btn) as TextView
                val fieldIds = listOf(R.id.stock_et, R.id.sell_price_et, R.id.buy_price_et, R.id.barcode_prefix_et)
                batchButton.isEnabled = fieldIds.any { (findCachedView(it) as FormEditText).text.isNotEmpty() }
            }
        }

        (findCachedView(R.id.stock_et) as FormEditText).addTextChangedListener(watcher)
        (findCachedView(R.id.sell_price_et) as FormEditText).addTextChangedListener(watcher)
        (findCachedView(R.id.buy_price_et) as FormEditText).addTextChangedListener(watcher)
        (findCachedView(R.id.barcode_prefix_et) as FormEditText).addTextChangedListener(watcher)
    }

    /**
     * Rebuilds the rows as every color paired with every size, colors outer and sizes inner. Two
     * colors and three sizes give six rows: c1s1, c1s2, c1s3, c2s1, c2s2, c2s3.
     */
    private fun rebuildColorSizeProducts() {
        // A copy is taken before clearing. A row whose color number and size number pair still
        // matches is reused, so it keeps its edited values and uid.
        val originItems = ArrayList(colorSizeProducts)
        colorSizeProducts.clear()
        selectColorSizeProducts.clear()
        // If either list is empty, no rows remain.
        if (selectColors.isNotEmpty() && selectSizes.isNotEmpty()) {
            for (color in selectColors) {
                for (size in selectSizes) {
                    val existing = originItems.firstOrNull { it.colorNumber == color.number && it.sizeNumber == size.number }
                    if (existing != null) {
                        colorSizeProducts.add(existing)
                    } else {
                        colorSizeProducts.add(createColorSizeProduct(color, size))
                    }
                }
            }
        }
        // The visible list is reset to all rows. refreshSelectionViews then resets both spinners
        // to their all entry to match.
        selectColorSizeProducts.addAll(colorSizeProducts)
    }

    private fun createColorSizeProduct(
        color: SdkProductColorSize,
        size: SdkProductColorSize,
    ): ColorSizeProduct {
        // Each new row gets a fresh id from AmountUtils.generateLongId.
        val uid = AmountUtils.generateLongId()
        return ColorSizeProduct().apply {
            sdkProduct = SdkProduct(uid).apply {
                attribute1 = color.name
                attribute2 = size.name
                attribute4 = styleCode
                // attribute4 here is the new product's own field, just set to styleCode, so
                // attribute5 copies the style code.
                attribute5 = attribute4
                attribute8 = "1"
                // The default barcode is the style code plus the color number plus the size
                // number. For example, S100 with 01 and 02 gives S1000102.
                barcode = attribute4 + color.number + size.number
                // Sell price starts as null, so save is refused until a value is entered.
                sellPrice = null
            }
            colorNumber = color.number
            sizeNumber = size.number
            // defaultBarcode is set when either the color or the size is not marked isUnRemove.
            // Batch fill, bindData and applyPriceColor treat rows with it differently from rows
            // without it.
            if (!color.isUnRemove || !size.isUnRemove) {
                defaultBarcode = sdkProduct.barcode
            }
        }
    }

    /**
     * Matches rows by name, not by number: attribute1 holds the color name and attribute2 the size
     * name. Ids 10001 and 10002 mark the all entries. With all colors and size M, only rows whose
     * attribute2 is M remain; with both set to all, every row is shown.
     */
    fun filterColorSizeProducts() {
        selectColorSizeProducts.clear()

        if (selectedColorFilter?.id == 10001 || selectedSizeFilter?.id == 10002) {
            if (selectedColorFilter?.id == 10001 && selectedSizeFilter?.id == 10002) {
                selectColorSizeProducts.addAll(colorSizeProducts)
                return
            }

            if (selectedColorFilter?.id == 10001) {
                selectColorSizeProducts.addAll(colorSizeProducts.filter { it.sdkProduct.attribute2 == selectedSizeFilter?.name })
                return
            }

            if (selectedSizeFilter?.id == 10002) {
                selectColorSizeProducts.addAll(colorSizeProducts.filter { it.sdkProduct.attribute1 == selectedColorFilter?.name })
                return
            }
        }

        // Neither filter is an all entry, so a row must match both the color name and the size
        // name.
        selectColorSizeProducts.addAll(colorSizeProducts.filter {
            it.sdkProduct.attribute1 == selectedColorFilter?.name && it.sdkProduct.attribute2 == selectedSizeFilter?.name
        })
    }

    /**
     * Recreates every adapter from the current lists and rebuilds both filter lists, so any
     * earlier filter choice is lost.
     */
    fun refreshSelectionViews() {
        (findCachedView(R.id.select_color_tv) as TextView).text = getString(R.string.total_color_length, selectColors.size)
        (findCachedView(R.id.total_color_tv) as TextView).text = getString(R.string.total_color_length, selectColors.size)
        (findCachedView(R.id.select_size_tv) as TextView).text = getString(R.string.total_size_length, selectSizes.size)
        (findCachedView(R.id.total_size_tv) as TextView).text = getString(R.string.total_size_length, selectSizes.size)

        (findCachedView(R.id.color_rv) as RecyclerView).run {
            // Shows two cells per grid row. Type 0 marks colors, and only colors can show images
            // in ColorViewHolder.
            layoutManager = GridLayoutManager(this@ProductStockAndPriceSettingActivity, 2)
            adapter = ColorOrSizeAdapter(0, selectColors)
        }
        (findCachedView(R.id.size_rv) as RecyclerView).run {
            layoutManager = GridLayoutManager(this@ProductStockAndPriceSettingActivity, 2)
            adapter = ColorOrSizeAdapter(1, selectSizes)
        }
        (findCachedView(R.id.color_size_rv) as RecyclerView).run {
            layoutManager = LinearLayoutManager(this@ProductStockAndPriceSettingActivity)
            adapter = ColorSizeAdapter()
        }

        // The capacity is one more than the selection, leaving room for the all entry at index 0.
        colorFilterItems = ArrayList(selectColors.size + 1)
        SdkProductColorSize().apply {
            id = 10001
            name = getString(R.string.all_color)
        }.also {
            colorFilterItems.add(0, it)
        }
        colorFilterItems.addAll(selectColors)
        (findCachedView(R.id.color_sp) as Spinner).run {
            adapter = ColorSizeSpinnerAdapter(colorFilterItems)
            // The filter is set directly so that it is defined before any selection callback,
            // since the listener is attached only after setSelection.
            selectedColorFilter = colorFilterItems[0]
            setSelection(0)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                // The position indexes colorFilterItems, which is in the same order as the spinner
                // adapter.
                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    selectedColorFilter = colorFilterItems[position]
                    filterColorSizeProducts()
                    (findCachedView(R.id.color_size_rv) as RecyclerView).adapter?.notifyDataSetChanged()
                }
            }
        }

        sizeFilterItems = ArrayList(selectSizes.size + 1)
        SdkProductColorSize().apply {
            id = 10002
            name = getString(R.string.all_size)
        }.also {
            sizeFilterItems.add(0, it)
        }
        sizeFilterItems.addAll(selectSizes)
        (findCachedView(R.id.size_sp) as Spinner).run {
            adapter = ColorSizeSpinnerAdapter(sizeFilterItems)
            selectedSizeFilter = sizeFilterItems[0]
            setSelection(0)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    selectedSizeFilter = sizeFilterItems[position]
                    filterColorSizeProducts()
                    (findCachedView(R.id.color_size_rv) as RecyclerView).adapter?.notifyDataSetChanged()
                }
            }
        }
        (findCachedView(R.id.stock_et) as FormEditText).run {
            // The top stock field follows the edit permission only; it stays visible even when
            // stock may not be viewed.
            isEnabled = stockEditable
            if (!stockEditable) {
                setBackgroundResource(R.color.disable_bg)
            }
        }
    }

    // Shows the cover image of a color: a saved cover image by URL, otherwise the local cover file
    fun loadColorImage(ivProductImage: NetworkImageView, color: SdkProductColorSize) {
        // Shows the default clothing image while loading and on error.
        ivProductImage.setErrorImageResId(R.drawable.ic_clothing_default)
        ivProductImage.setDefaultImageResId(R.drawable.ic_clothing_default)
        // A color with no saved images and no added images keeps whatever the view already shows.
        if (color.existImages.size + color.addImagePaths.size > 0) {
            // A saved image marked isCover == 1 takes priority and is loaded through Volley's
            // image loader.
            val coverImage = color.existImages.firstOrNull { it.isCover == 1 }
            if (coverImage != null) {
                ivProductImage.setImageUrl(ImagePathUtil.getImageUrl(coverImage.path), ManagerApp.getImageLoader())
                return
            }
            if (!TextUtils.isEmpty(color.coverImagePath)) {
                // Clearing the URL stops the view from loading a network image over the local
                // bitmap.
                ivProductImage.setImageUrl(null, null)
                val options = BitmapFactory.Options()
                // A sample size of 4 decodes the file at a quarter of its width and height, so a
                // 4000x3000 photo becomes 1000x750.
                options.inSampleSize = 4
                val bitmap = BitmapFactory.decodeFile(color.coverImagePath, options)
                ivProductImage.setDefaultImageBitmap(bitmap)
                ivProductImage.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Looks an id up once, then serves it from cachedViews. A null result is not stored, so it is
     * looked up again next time. Only views of the activity layout belong here, not views inside
     * list rows.
     */
    fun findCachedView(id: Int): View? {
        return cachedViews[id] ?: findViewById<View>(id)?.also { cachedViews[id] = it }
    }

    companion object {}

    //颜色、尺码项适配器
    inner class ColorOrSizeAdapter(
        private val type: Int,
        private val colorOrSizes: List<SdkProductColorSize>
    ) : RecyclerView.Adapter<ColorViewHolder>() {
        /**
         * Each holder takes the adapter's type: 0 for colors, 1 for sizes.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            val view = layoutInflater.inflate(R.layout.item_color_size, parent, false)
            return ColorViewHolder(type, view)
        }

        override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
            // The holder reads its own adapterPosition, so it is given the whole list rather than
            // one item.
            holder.bindColorOrSize(colorOrSizes)
        }

        override fun getItemCount(): Int {
            return colorOrSizes.size
        }
    }

    /**
     * Binds one color or size cell. Only color cells can show an image and open the image editor.
     */
    inner class ColorViewHolder(private val type: Int, itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindColorOrSize(colorOrSizes: List<SdkProductColorSize>) {
            val sdkProductColorSize = colorOrSizes[adapterPosition]
            itemView.findViewById<TextView>(R.id.color_tv).text = sdkProductColorSize.name

            // Images appear only for colors, and only while the activity checkbox is checked.
            if (type == 0 && (findCachedView(R.id.checkbox) as CheckBox).isChecked) {
                itemView.findViewById<NetworkImageView>(R.id.product_iv).visibility = View.VISIBLE
                loadColorImage(itemView.findViewById<NetworkImageView>(R.id.product_iv), sdkProductColorSize)
                // A tap hides the keyboard and opens PopColorSizeProductImageEditFragment with
                // this color. The fragment's result replaces the color in selectColors at this
                // cell's position, and the grid gets a new adapter so the image reloads.
                itemView.setOnClickListener {
                    ClickGuard.hideKeyboard(itemView)
                    val fragment = PopColorSizeProductImageEditFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("SelectedColor", sdkProductColorSize)
                    fragment.arguments = bundle
                    this@ProductStockAndPriceSettingActivity.addFragment(fragment)
                    fragment.setResultListener { _, data ->
                        val updatedColor = data.getSerializableExtra("SelectedColor") as SdkProductColorSize
                        selectColors[adapterPosition] = updatedColor
                        (findCachedView(R.id.color_rv) as RecyclerView).adapter = ColorOrSizeAdapter(0, selectColors)
                    }
                }
            } else {
                itemView.findViewById<NetworkImageView>(R.id.product_iv).visibility = View.GONE
                // Clearing the listener stops a recycled cell from keeping the click action of a
                // color cell.
                itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * A row list over selectColorSizeProducts, so it must be notified each time that list is
     * refilled.
     */
    inner class ColorSizeAdapter : RecyclerView.Adapter<ColorSizeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorSizeViewHolder {
            val view = layoutInflater.inflate(R.layout.item_group_color_size, parent, false)
            return ColorSizeViewHolder(view)
        }

        override fun onBindViewHolder(holder: ColorSizeViewHolder, position: Int) {
            holder.bindData()
        }

        override fun getItemCount(): Int {
            return selectColorSizeProducts.size
        }
    }

    /**
     * Binds one color-size row and attaches a watcher to its four fields.
     */
    inner class ColorSizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal lateinit var colorSizeProduct: ColorSizeProduct
        /**
         * The three type values, 0, 1 and 2, choose which value applyPriceColor compares.
         */
        var stockType = 0
            private set
        val sellPriceType = 1
        val buyPriceType = 2
        /**
         * One watcher per row. bindFocusListeners attaches it only to the field that has focus.
         */
        private val textWatcher = ColorSizeTextWatcher(itemView, this)

        fun bindData() {
            // The row object is stored so that the watcher and applyPriceColor work on the same
            // item.
            val item = selectColorSizeProducts[adapterPosition]
            colorSizeProduct = item
            val product = item.sdkProduct
            itemView.findViewById<TextView>(R.id.color_tv).text = product.attribute1
            itemView.findViewById<TextView>(R.id.size_tv).text = product.attribute2
            itemView.findViewById<FormEditText>(R.id.sell_price_et).setText(AmountUtils.formatDecimal(product.sellPrice, ""))
            itemView.findViewById<FormEditText>(R.id.barcode_et).apply {
                setText(product.barcode ?: "")
                setSelection(length())
            }
            val stockEt = itemView.findViewById<FormEditText>(R.id.stock_et)
            stockEt.isEnabled = stockEditable
            val buyPriceEt = itemView.findViewById<FormEditText>(R.id.buy_price_et)
            // Buy price and barcode are enabled first and disabled further down where needed, so a
            // recycled row does not keep the state of an earlier row.
            buyPriceEt.isEnabled = true
            itemView.findViewById<FormEditText>(R.id.barcode_et).isEnabled = true
            if (!stockEditable) {
                stockEt.setBackgroundResource(R.color.disable_bg)
            } else {
                stockEt.setBackgroundResource(R.drawable.color_size_edit_bg)
            }
            // Rows without a default barcode show stock and buy price as *** when these may not be
            // viewed, and their barcode is read-only. Rows with one always show the real values.
            if (item.defaultBarcode.isNullOrEmpty()) {
                itemView.findViewById<FormEditText>(R.id.barcode_et).isEnabled = false
                if (canViewStock) {
                    stockEt.setText(AmountUtils.formatDecimal(product.stock, ""))
                } else {
                    stockEt.setText("***")
                }
                if (canViewBuyPrice) {
                    buyPriceEt.setText(AmountUtils.formatDecimal(product.buyPrice, ""))
                    buyPriceEt.isEnabled = true
                } else {
                    buyPriceEt.setText("***")
                    buyPriceEt.isEnabled = false
                }
            } else {
                stockEt.setText(AmountUtils.formatDecimal(product.stock, ""))
                buyPriceEt.setText(AmountUtils.formatDecimal(product.buyPrice, ""))
            }

            // stockType is 0 here, which selects the stock field.
            applyPriceColor(stockType, itemView.findViewById<FormEditText>(R.id.stock_et))
            applyPriceColor(sellPriceType, itemView.findViewById<FormEditText>(R.id.sell_price_et))
            applyPriceColor(buyPriceType, itemView.findViewById<FormEditText>(R.id.buy_price_et))

            // When all sizes are shown, the rows form groups of selectSizes.size per color, in the
            // order rebuildColorSizeProducts gives them. Otherwise each row is its own group.
            val step = if (selectedSizeFilter?.id == 10002) selectSizes.size else 1
            val colorTextView = itemView.findViewById<TextView>(R.id.color_tv)
            // With 3 sizes, positions 0 to 2 form one group. Position 0 shows the color name and
            // positions 1 and 2 hide it; position 2 shows the divider, because (2+1)%3 is 0. With
            // step 1, every row shows both.
            if ((adapterPosition + 1) % step == 0) {
                if (step == 1) colorTextView.visibility = View.VISIBLE else colorTextView.visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.group_divider).visibility = View.VISIBLE
            } else {
                if (adapterPosition % step == 0) colorTextView.visibility = View.VISIBLE else colorTextView.visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.group_divider).visibility = View.INVISIBLE
            }

            // The focus listeners are set again on every bind, replacing the ones left from the
            // previous row.
            bindFocusListeners()
        }

        // The row watcher only listens to the field that currently has focus
        fun bindFocusListeners() {
            // A field without focus has no watcher, so the setText calls in bindData, made while a
            // field is unfocused, do not reach the watcher.
            itemView.findViewById<FormEditText>(R.id.stock_et).setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    itemView.findViewById<FormEditText>(R.id.stock_et).addTextChangedListener(textWatcher)
                } else {
                    itemView.findViewById<FormEditText>(R.id.stock_et).removeTextChangedListener(textWatcher)
                }
            }
            itemView.findViewById<FormEditText>(R.id.sell_price_et).setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    itemView.findViewById<FormEditText>(R.id.sell_price_et).addTextChangedListener(textWatcher)
                } else {
                    itemView.findViewById<FormEditText>(R.id.sell_price_et).removeTextChangedListener(textWatcher)
                }
            }
            itemView.findViewById<FormEditText>(R.id.buy_price_et).setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    itemView.findViewById<FormEditText>(R.id.buy_price_et).addTextChangedListener(textWatcher)
                } else {
                    itemView.findViewById<FormEditText>(R.id.buy_price_et).removeTextChangedListener(textWatcher)
                }
            }
            itemView.findViewById<FormEditText>(R.id.barcode_et).setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    itemView.findViewById<FormEditText>(R.id.barcode_et).addTextChangedListener(textWatcher)
                } else {
                    itemView.findViewById<FormEditText>(R.id.barcode_et).removeTextChangedListener(textWatcher)
                }
            }
        }

        // Highlights a value that differs from the saved product
        internal fun applyPriceColor(type: Int, editText: FormEditText) {
            // Moves the cursor to the end of the text.
            editText.setSelection(editText.length())
            // Only rows without a default barcode are compared, against the saved product with the
            // same uid. Rows with a default barcode are always gray.
            if (colorSizeProduct.defaultBarcode.isNullOrEmpty()) {
                val originProduct = sameAttributeProducts?.firstOrNull { it.uid == colorSizeProduct.sdkProduct.uid }
                // If no saved product has a matching uid, the text color is left as it was.
                if (originProduct != null) {
                    // The type values are fields, not constants, so this when compares by
                    // equality. Type 0 compares stock, 1 sell price and 2 buy price; any other
                    // value counts as unchanged.
                    val different = when (type) {
                        stockType -> originProduct.stock.compareTo(colorSizeProduct.sdkProduct.stock) != 0
                        sellPriceType -> originProduct.sellPrice.compareTo(colorSizeProduct.sdkProduct.sellPrice) != 0
                        buyPriceType -> originProduct.buyPrice.compareTo(colorSizeProduct.sdkProduct.buyPrice) != 0
                        else -> false
                    }
                    if (different) {
                        // A changed value, such as a saved sell price of 99 against 89 entered, is
                        // drawn in the theme's mainColor.
                        editText.setTextColor(ResourceUtil.resolveThemeAttr(baseActivity, R.attr.mainColor))
                    } else {
                        editText.setTextColor(ResourceUtil.resolveThemeAttr(baseActivity, R.attr.gray01))
                    }
                }
            } else {
                editText.setTextColor(ResourceUtil.resolveThemeAttr(baseActivity, R.attr.gray01))
            }
        }

        /**
         * Removes every character except hyphens, ASCII letters and digits, then trims. For
         * example, 'AB 12_c' gives 'AB12c'. If anything throws, the input is returned unchanged.
         */
        fun sanitizeBarcode(str: String): String {
            var sanitizedBarcode = str
            try {
                val regEx = "[^-a-zA-Z0-9]"
                val p = Pattern.compile(regEx)
                val m = p.matcher(str)
                sanitizedBarcode = m.replaceAll("").trim()
            } catch (ignored: Exception) {
            }
            return sanitizedBarcode
        }
    }

    /**
     * A spinner adapter that shows each item's name; the item id is just the position.
     */
    inner class ColorSizeSpinnerAdapter(private val colorSizes: List<SdkProductColorSize>) : BaseAdapter() {
        override fun getCount(): Int {
            return colorSizes.size
        }

        override fun getItem(position: Int): Any {
            return colorSizes[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView when one is given. BaseAdapter builds its default dropdown view
            // with getView too, so the spinner and its dropdown look the same.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_color_size_spinner, parent, false)
            view.findViewById<TextView>(R.id.name_tv).text = colorSizes[position].name
            return view
        }
    }
}
