/*
 * Lets a cashier build a list of products for label printing and hand the chosen ones to
 * LabelPrintingActivity. Products arrive from a keyword search through ProductSearchController,
 * from scanned codes posted as InputEvent, and from Otto selection events; rows added in this file
 * go into both products and selectedProducts, so new rows start selected. Quantities follow one of
 * two modes, held in the activation state of stock_num_tv and total_num_tv: each product's stock,
 * or the single number typed into tv_num. One shared popup keyboard edits either that number or a
 * single row. Printing copies selectedProducts into RamStatic.session.funProducts, and that
 * session list is cleared again when the print activity returns or this screen finishes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import config.AppSettings
import app.config.RamStatic
import app.db.DatabaseHelper
import app.db.ProductDao
import app.selling.SellingManager

import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.ProductMultiSelectedEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CountCallback
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter

import java.math.BigDecimal

import flags.AppFlags
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * Acts as the click listener for every view wired in initViews, dispatching on the view id in
 * onClick.
 */
class LabelPrintItemSearchActivity : BaseActivity(), View.OnClickListener {

    private lateinit var productSearchUtil: ProductSearchController
    /**
     * Cursor from the most recent search, kept open because the multi-result branch hands it to a
     * background CursorProductTask; it is closed only when the next search delivers a cursor or in
     * onDestroy.
     */
    private var lastCursor: Cursor? = null

    internal lateinit var productSearchAdapter: ProductSearchAdapter
    /**
     * Read once in initSearch from a cashier permission check; when false, shouldZeroQty always
     * returns true and stock mode fills every row with zero.
     */
    private var stockCheckEnabled = false
    /**
     * Created lazily on the first showNumberKeyboard call and reused afterwards by reattaching it
     * to whichever TextView is being edited.
     */
    private var numberKeyboard: PopupNumberKeyboard? = null

    // products shown in the list
    internal val products = ArrayList<Product>()

    // what the user has chosen to print
    internal val selectedProducts = ArrayList<Product>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = R.layout.activity_label_print_item_search
        setContentView(layoutId)
        initWindow()
        // initSearch must run before initViews: initViews calls productSearchUtil.resetInput(),
        // which would throw on the uninitialized lateinit property if the order were swapped.
        initSearch()
        initViews()
    }

    private fun initSearch() {
        // The long literal is passed to the permission check as it stands; the result decides
        // whether stock quantities are used at all.
        stockCheckEnabled = RamStatic.hasCashierAuth(1369619075620456481L)

        val controller =
            ProductSearchController(
                this,
                findViewById(ViewIds.keyword_et),
                { keyword, cursor ->

                    DatabaseHelper.closeCursor(lastCursor)
                    // The old cursor has just been closed, so at most one search cursor is held; a
                    // null result also clears the reference.
                    lastCursor = cursor

                    // A null cursor skips straight to clearing and refocusing the keyword field,
                    // with no toast.
                    if (cursor != null) {
                        cursor.moveToFirst()
                        val count = cursor.count
                        if (count != 0) {
                            // Zero rows give a not-found toast, exactly one row is added here
                            // directly, and two or more are handed to CursorProductTask together
                            // with the keyword after the keyboard is hidden.
                            if (count != 1) {
                                // multiple results
                                ClickGuard.hideKeyboard(
                                    findViewById(ViewIds.keyword_et))
                                AsyncTaskHelper.execute(
                                    CursorProductTask(cursor, this, keyword))
                            } else {
                                // single result
                                val sdkProduct =
                                    ProductDao.getInstance()
                                        .readSdkProduct(cursor, true)

                                // Duplicate check: a probe Product with quantity one is built and
                                // compared against the current rows by Product equality; a match
                                // means this search adds nothing.
                                if (!products.contains(Product(sdkProduct, BigDecimal.ONE))) {
                                    val size = products.size
                                    val stock = sdkProduct.stock

                                    // The initial quantity follows the active mode: in total mode
                                    // the typed tv_num value, otherwise the product's stock, or
                                    // zero when shouldZeroQty applies. Example: stock 4 with stock
                                    // checking on gives qty 4, while stock 0.5 gives 0.
                                    if (findViewById<TextView>(ViewIds.total_num_tv).isActivated) {
                                        val qty =
                                            AmountUtils.parseDecimalOrZero(
                                                findViewById<TextView>(ViewIds.tv_num).text.toString())
                                        val newProduct = Product(sdkProduct, qty)
                                        products.add(newProduct)
                                        selectedProducts.add(newProduct)
                                    } else {
                                        if (shouldZeroQty(stock)) {
                                            val newProduct = Product(sdkProduct, BigDecimal.ZERO)
                                            products.add(newProduct)
                                            selectedProducts.add(newProduct)
                                        } else {
                                            val newProduct = Product(sdkProduct, stock)
                                            products.add(newProduct)
                                            selectedProducts.add(newProduct)
                                        }
                                    }
                                    // size was captured before the add, so it is the new row's
                                    // index; the range-change call then rebinds that same row.
                                    productSearchAdapter.notifyItemInserted(size)
                                    productSearchAdapter
                                        .notifyItemRangeChanged(size, 1)
                                }
                            }
                        } else {
                            findViewById<EditText>(ViewIds.keyword_et).setText("")
                            showToastRes(R.string.product_not_exist)
                        }
                    }

                    // Every outcome ends here: the field is emptied for the next keyword, the
                    // keyboard is hidden, and focus is requested again after 120 ms rather than
                    // immediately.
                    findViewById<EditText>(ViewIds.keyword_et).setText("")
                    ClickGuard.hideKeyboard(findViewById(ViewIds.keyword_et))
                    findViewById<EditText>(ViewIds.keyword_et).postDelayed({
                        findViewById<EditText>(ViewIds.keyword_et).requestFocus()
                    }, 120)
                },
                true)

        // setFuzzy(false) is applied before the controller is stored, so every later search from
        // this screen runs with that setting.
        controller.setFuzzy(false)
        productSearchUtil = controller
    }

    private fun initViews() {
        findViewById<AppCompatTextView>(ViewIds.back_tv).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.action_1_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.stock_num_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.total_num_tv).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.num_fl).setOnClickListener(this)
        findViewById<Button>(ViewIds.print_btn).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.camera_fl).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.search_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.select_all_iv).setOnClickListener(this)

        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(ViewIds.product_rv).layoutManager = manager

        findViewById<RecyclerView>(ViewIds.product_rv)
            .addItemDecoration(
                RecyclerViewItemDecoration(
                    this,
                    1,
                    getDimenPx(
                        R.dimen.dp_16)))

        productSearchAdapter =
            ProductSearchAdapter(products, findViewById(ViewIds.product_rv))
        findViewById<RecyclerView>(ViewIds.product_rv).adapter = productSearchAdapter

        productSearchUtil.resetInput()
        // default to stock quantities
        findViewById<TextView>(ViewIds.stock_num_tv).isActivated = true

        // With coupon printing enabled, the back button's text becomes the price-label title.
        if (AppSettings.enableCouponPrint) {
            findViewById<AppCompatTextView>(ViewIds.back_tv)
                .setText(R.string.price_label_print)
        }

        // Tapping a row toggles its membership in selectedProducts and rebinds only that row,
        // since bindHolder derives the highlight from that list; the select-all icon is then
        // recomputed.
        productSearchAdapter.setOnItemClickListener(
        fun(position: Int) {
            val product = products[position]
            if (selectedProducts.contains(product)) {
                selectedProducts.remove(product)
            } else {
                selectedProducts.add(product)
            }
            productSearchAdapter.notifyItemChanged(position)
            updateSelectAllIcon()
        })
    }

    /**
     * Stock mode: every row gets its stock, or zero when shouldZeroQty applies. Both lists are
     * walked, and this method does not notify the adapter, so callers must rebind afterwards.
     */
    private fun resetQtyToStock() {
        for (product in products) {
            product.qty =
                if (shouldZeroQty(product.sdkProduct.stock))
                    BigDecimal.ZERO
                else product.sdkProduct.stock
        }
        for (product in selectedProducts) {
            product.qty =
                if (shouldZeroQty(product.sdkProduct.stock))
                    BigDecimal.ZERO
                else product.sdkProduct.stock
        }
    }

    /**
     * Total mode: the tv_num text is parsed once and the same quantity is written to every row,
     * then the whole list is rebound. Example: tv_num showing 3 makes every row 3.
     */
    private fun setAllQtyFromInput() {
        val qty =
            AmountUtils.parseDecimalOrZero(
                findViewById<TextView>(ViewIds.tv_num).text.toString())
        for (product in products) product.qty = qty
        for (product in selectedProducts) product.qty = qty
        productSearchAdapter.notifyDataSetChanged()
    }

    /**
     * tag is non-null only for row edits, where it holds the product uid, and it enables the
     * remove-on-zero path; a null destProduct means the global tv_num total is being edited.
     */
    internal fun showNumberKeyboard(tag: String?, destProduct: Product?, numTv: TextView) {

        val existing = numberKeyboard
        val keyboard =
            if (existing == null) {
                PopupNumberKeyboard(numTv).also {
                    numberKeyboard = it
                    it.setInputType(1)
                }
            } else {
                existing.attach(numTv)
                existing
            }

        keyboard.setTag(tag)
        // remember for revert
        val lastQtyStr = numTv.text.toString()

        // The listener is replaced on every show, so it always captures this call's tag, product
        // and previous text.
        keyboard.setDismissListener(
            fun() {
                val qtyStr = numTv.text.toString()
                var decimal = BigDecimal.ZERO

                if (!StringUtil2.isBlank(qtyStr)) {
                    decimal = AmountUtils.parseDecimalOrZero(qtyStr)
                }

                // toInt truncates toward zero: 2.9 becomes 2 and 0.5 becomes 0, so a row edited to
                // 0.5 is removed. Negative values fall through to the restore branch.
                val intValue = decimal.toInt()
                if (intValue > 0) {
                    // For a row, the truncated whole number is stored. For the total,
                    // setAllQtyFromInput re-reads tv_num, so rows receive the parsed text (2.9
                    // rather than 2), and nothing happens when the list is empty.
                    if (destProduct != null) {
                        // row-level edit
                        destProduct.qty = BigDecimal(intValue)
                    } else {
                        // global total edit
                        if (products.size > 0) setAllQtyFromInput()
                    }
                } else if (tag != null && intValue == 0) {
                    // 0 = remove row
                    destProduct?.let {
                        products.remove(it)
                        selectedProducts.remove(it)
                    }
                    // Rebinds everything because a removal shifts the positions of all later rows.
                    productSearchAdapter.notifyDataSetChanged()
                } else {
                    // restore the previous value
                    numTv.text = lastQtyStr
                    // Reached for negative values, and for a zero in the global total where tag is
                    // null; the text shown before the keyboard opened is put back.
                    showToastRes(R.string.input_qty_error)
                }
            })
        keyboard.show()
    }

    /**
     * select_all_iv has three states: activated when every row is selected, selected when only
     * some are, and neither when none are. Example: 2 of 5 selected sets isSelected, while 5 of 5
     * sets isActivated.
     */
    private fun updateSelectAllIcon() {
        findViewById<ImageView>(ViewIds.select_all_iv).isActivated = false
        findViewById<ImageView>(ViewIds.select_all_iv).isSelected = false

        if (ListUtils.isNotEmpty(selectedProducts)) {
            if (selectedProducts.size == products.size) {
                findViewById<ImageView>(ViewIds.select_all_iv).isActivated = true
            } else {
                findViewById<ImageView>(ViewIds.select_all_iv).isSelected = true
            }
        }
    }

    /**
     * True when stock checking is off, the stock is unknown, or it is below one. Example: stock
     * 0.5 yields true, while stock 1 with checking on yields false.
     */
    internal fun shouldZeroQty(stock: BigDecimal?): Boolean {
        return !stockCheckEnabled || stock == null || stock < BigDecimal.ONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1991 is the request code passed in the print_btn branch. On return the session product
        // list is cleared and this screen finishes with RESULT_OK, whatever resultCode the print
        // activity set.
        if (requestCode == 1991) {
            RamStatic.session.funProducts.clear()
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> onBackPressed()
            R.id.action_1_tv -> {
                // open template list dialog
                val dialog = PopLabelTemplateSelectDialog.newInstance()
                dialog.showInActivity(this)
            }
            R.id.stock_num_tv -> {
                // show stock quantities
                if (!findViewById<TextView>(ViewIds.stock_num_tv).isActivated) {
                    // The switch only happens when the stock tab isn't already active, so repeated
                    // taps don't recompute quantities; resetQtyToStock does not notify, which is
                    // why the rebind follows it.
                    findViewById<TextView>(ViewIds.stock_num_tv).isActivated = true
                    findViewById<TextView>(ViewIds.total_num_tv).isActivated = false
                    resetQtyToStock()
                    productSearchAdapter.notifyDataSetChanged()
                }
            }
            R.id.total_num_tv -> {
                // show custom input/total quantities
                if (!findViewById<TextView>(ViewIds.total_num_tv).isActivated) {
                    findViewById<TextView>(ViewIds.total_num_tv).isActivated = true
                    findViewById<TextView>(ViewIds.stock_num_tv).isActivated = false
                    // setAllQtyFromInput rebinds the list itself, so no notify call is needed
                    // here.
                    setAllQtyFromInput()
                }
            }
            R.id.num_fl -> {
                // show numpad for
                // custom input/total quantities
                showNumberKeyboard(null, null, findViewById(ViewIds.tv_num))
            }
            R.id.print_btn -> {
                // call print label activity
                if (selectedProducts.size > 0) {
                    // The session list is cleared before copying, so only the current selection
                    // reaches LabelPrintingActivity.
                    RamStatic.session.funProducts.clear()
                    RamStatic.session.funProducts.addAll(selectedProducts)
                    startActivityForResult(
                        Intent(this, LabelPrintingActivity::class.java),
                        1991)
                } else {
                    showToastRes(R.string.no_label_print_product_warn)
                }
            }
            R.id.camera_fl -> {
                // show camera overlay
                ClickGuard.hideKeyboard(findViewById(ViewIds.keyword_et))
                stopCardRead()
                ClickGuard.queryCameraCount(object : CountCallback {
                    override fun onCount(count: Int) {
                        // The count arrives in a callback, so isActive is checked before touching
                        // views; hideLoading runs before the camera check.
                        if (isActive()) {
                            hideLoading()
                            // The scanner fragment is added only when the flag allows it and at
                            // least one camera is counted.
                            if (AppFlags.DISABLE_CAMERA || count <= 0) {
                                showToastRes(R.string.camera_not_working)
                                return
                            }
                            addFragment(QrCodeFragment.newInstance(0x6))
                        }
                    }
                })
            }
            R.id.search_iv -> productSearchUtil.searchNow()
            R.id.select_all_iv -> {
                // select/clear all products
                val allSelected: Boolean =
                    if (ListUtils.isNotEmpty(selectedProducts))
                        // Acts as a toggle: if every row is already selected the selection is
                        // cleared, otherwise all rows are selected; an empty selection counts as
                        // not all selected.
                        selectedProducts.size == products.size
                    else false
                selectedProducts.clear()
                if (!allSelected) selectedProducts.addAll(products)
                productSearchAdapter.notifyDataSetChanged()
                updateSelectAllIcon()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted, so the focus request and the input reset run on a later pass of the main
        // thread's message queue rather than inside onResume.
        findViewById<RecyclerView>(ViewIds.product_rv).post {
            findViewById<RecyclerView>(ViewIds.product_rv).requestFocusFromTouch()
            productSearchUtil.resetInput()
        }
    }

    override fun onDestroy() {
        ClickGuard.hideKeyboard(findViewById(ViewIds.keyword_et))
        // Releases whichever search cursor is still held.
        DatabaseHelper.closeCursor(lastCursor)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Runs only when the activity is finishing: the session mode is set to 1 and the shared
        // product list is emptied, while a plain pause leaves both untouched.
        if (isFinishing) {
            RamStatic.session.mode = 1
            RamStatic.session.funProducts.clear()
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only events with type 7 and resultType 6 are handled. Focus first moves to the list and
        // the input is reset, then the data string is searched like a typed keyword.
        if (event.type == 7)
            if (event.resultType == 6) {
                // search for the scanned code
                val data = event.data
                findViewById<RecyclerView>(ViewIds.product_rv).requestFocusFromTouch()
                productSearchUtil.resetInput()
                productSearchUtil.searchKeywords(data, true)
            }
    }

    @Subscribe
    fun onProductMultiSelectEvent(event: ProductMultiSelectedEvent) {
        // Non-empty picks of type 0 are added in the background by AddSelectedProductsTask; the
        // select-all icon is recomputed immediately, for any event type.
        if (event.type == 0) {
            val pickedProducts = event.products
            if (ListUtils.isNotEmpty(pickedProducts))
                AsyncTaskHelper.execute(AddSelectedProductsTask(pickedProducts, this))
        }
        updateSelectAllIcon()
    }

    @Subscribe
    fun onProductSelectEvent(event: ProductSelectedEvent) {
        // The incoming product object itself gets its quantity from the current mode and is
        // appended to both lists, so it starts selected; a null product or one already listed is
        // ignored.
        if (event.type == 0) {
            val product = event.product
            // single explicit product selection
            if (product != null && !products.contains(product)) {
                val stock = product.sdkProduct.stock
                if (findViewById<TextView>(ViewIds.total_num_tv).isActivated) {
                    product.qty =
                        AmountUtils.parseDecimalOrZero(
                            findViewById<TextView>(ViewIds.tv_num).text.toString())
                } else {
                    if (shouldZeroQty(stock)) {
                        product.qty = BigDecimal.ZERO
                    } else {
                        product.qty = stock
                    }
                }
                val size = products.size
                products.add(product)
                selectedProducts.add(product)
                productSearchAdapter.notifyItemInserted(size)
                productSearchAdapter.notifyItemRangeChanged(size, 1)
            }
        }
        updateSelectAllIcon()
    }

    inner class ProductSearchAdapter(
        dataList: List<Product>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {

        /**
         * Text is bound only for a ProductHolder, but isActivated is set on every holder from
         * selectedProducts membership.
         */
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                val product = mDataList[position]
                holder.bind(product)
            }
            // set selected if needed
            holder.itemView.isActivated =
                selectedProducts.contains(mDataList[position])
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ProductHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.adapter_label_print_product_item_search,
                        parent,
                        false))
        }

        /**
         * Only one view type exists, so every row is inflated from the same layout in
         * createHolder.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        inner class ProductHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            private val nameTv: TextView =
                itemView.findViewById(R.id.name_tv)
            private val numTv: TextView =
                itemView.findViewById(R.id.num_tv)
            private val numFl: FrameLayout =
                itemView.findViewById(R.id.num_fl)

            fun bind(product: Product) {
                nameTv.text = SellingManager.productDisplayLabel(product.sdkProduct, true)
                numTv.text = AmountUtils.formatDefault(product.qty)
                // The uid is set as the TextView tag and passed as the keyboard tag, which marks
                // this as a row edit so that a zero entered here removes the row.
                numFl.setOnClickListener {
                    val uidTag = product.sdkProduct.uid.toString()
                    numTv.tag = uidTag
                    showNumberKeyboard(uidTag, product, numTv)
                }
            }
        }
    }
}
