/*
 * Shows a product search dialog: the cashier types a keyword, the local product database is
 * queried, and the matches appear in a list backed by a database cursor. Each edit updates the
 * clear button and the empty placeholder. Once more than two characters are entered, a timer
 * schedules performSearch on the UI thread; the keyboard search action runs it at once.
 * performSearch closes the previous cursor before opening a new one, and onDismiss closes the last
 * cursor and cancels the timer. Tapping a row passes the chosen Product to the dialog's result
 * listener and dismisses, but rows short of stock go through the case-unpack helper first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.search

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cursoradapter.widget.CursorAdapter
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.ProductDao
import app.db.ProductImageDao
import app.net.ApiConfig
import app.valririo.ui.CaseUnpackHelper
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopProductSearchFragment : BaseDialogFragment() {
    /**
     * Thread name for the search Timer; every edit cancels the previous Timer and creates a new
     * one with this name.
     */
    private val timerTag = "timer-search"
    /**
     * Debounce delay in milliseconds: typing "abc" and then "abcd" within 200 ms cancels the first
     * pending search, so only the query for "abcd" runs.
     */
    private val searchDelay: Long = 200

    private lateinit var adapter: ProductCursorAdapter
    private lateinit var rootView: View
    /**
     * Cursor behind the current list; it is closed in clearSearchResults before each new query and
     * on dismiss.
     */
    private var cursor: Cursor? = null
    private var timer: Timer? = null
    /**
     * Set from the logged-in cashier's permission in onCreateDialog; when false, rows show "***"
     * instead of a stock figure.
     */
    private var showStock = false
    /**
     * When true, tapping a row whose stock is insufficient routes through unpackProduct instead of
     * selecting it directly.
     */
    private var checkStock = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The inflater comes from the host activity, so the dialog must be created while the
        // fragment is attached; a null activity makes this cast throw.
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent because the view becomes the dialog's content below.
        rootView = inflater.inflate(R.layout.pop_fragment_product_search, null)
        // 查看库存权限
        showStock = RamStatic.cashierData.getLoginCashier().hasAuth(
            1369619075620456481L
        )
        // setupListeners looks views up in rootView, so it must run after the inflate above.
        setupListeners()

        dialog.setContentView(rootView)
        // With both cancel paths off, the dialog closes only through the close button or a product
        // selection.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Returning true for BACK consumes the key, so back neither cancels the dialog nor reaches
        // the activity; other keys pass through unchanged.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        clearSearchResults()

        // Cancelling the timer drops any pending debounced search, so performSearch cannot run
        // after the dialog is gone.
        timer?.cancel()
        timer = null

        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()

        // The window is resized every time the fragment resumes: fixed width from the dimension
        // resource, full height.
        val win = dialog!!.window!!
        val width = getDimenPixelSize(R.dimen.pop_product_search_dialog_width)
        win.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 将 onCreateDialog 中的监听器抽到单独方法，保持 onCreateDialog 精简 */
    private fun setupListeners() {
        // Setting empty text fires afterTextChanged, which hides the list and shows the empty
        // placeholder.
        rootView.findViewById<AppCompatImageButton>(ViewIds.clear_ib).setOnClickListener {
            rootView.findViewById<AppCompatEditText>(ViewIds.input_et).setText("")
        }

        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // On the search key, empty input only detaches the list adapter; other input is searched
        // at once without the debounce. Returning false leaves the default editor-action handling
        // in place.
        rootView.findViewById<AppCompatEditText>(ViewIds.input_et).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                rootView.findViewById<AppCompatEditText>(ViewIds.input_et).requestFocus()
                if (rootView.findViewById<AppCompatEditText>(ViewIds.input_et).text.toString().isEmpty()) {
                    rootView.findViewById<ListView>(ViewIds.product_lv).adapter = null
                } else {
                    performSearch()
                }
            }
            false
        }

        rootView.findViewById<AppCompatEditText>(ViewIds.input_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Any pending search is cancelled on every edit, even when the new text is too
                // short to trigger another one.
                timer?.cancel()
                timer = Timer(timerTag)
                if (rootView.findViewById<AppCompatEditText>(ViewIds.input_et).length() > 0) {
                    rootView.findViewById<AppCompatImageButton>(ViewIds.clear_ib).visibility = View.VISIBLE
                    rootView.findViewById<ListView>(ViewIds.product_lv).visibility = View.VISIBLE
                    rootView.findViewById<LinearLayout>(ViewIds.empty_iv).visibility = View.GONE

                    // Keeps the caret at the end of the text after each edit.
                    rootView.findViewById<AppCompatEditText>(ViewIds.input_et).setSelection(
                        rootView.findViewById<AppCompatEditText>(ViewIds.input_et).length()
                    )

                    // Only three or more characters schedule a search. With one or two characters
                    // the list stays visible and keeps whatever adapter it already had.
                    if (rootView.findViewById<AppCompatEditText>(ViewIds.input_et).length() > 2) {
                        val task = object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's thread, but the search touches
                                // views, so it is posted to the UI thread; once the fragment is
                                // detached, activity is null and nothing runs.
                                activity?.runOnUiThread { performSearch() }
                            }
                        }
                        // timer was assigned just above on the same thread, so the non-null
                        // assertion holds.
                        timer!!.schedule(task, searchDelay)
                    }
                } else {
                    rootView.findViewById<AppCompatImageButton>(ViewIds.clear_ib).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(ViewIds.empty_iv).visibility = View.VISIBLE
                    rootView.findViewById<ListView>(ViewIds.product_lv).visibility = View.GONE
                    // The cursor itself stays open until the next search or dismissal.
                    rootView.findViewById<ListView>(ViewIds.product_lv).adapter = null
                }
            }
        })
    }

    /** 清空搜索结果 */
    private fun clearSearchResults() {
        // The adapter is detached before the cursor is closed, so the list never reads from a
        // closed cursor.
        rootView.findViewById<ListView>(ViewIds.product_lv).adapter = null

        if (cursor != null && !cursor!!.isClosed) {
            cursor!!.close()
            cursor = null
        }
    }

    /** 执行搜索 */
    internal fun performSearch() {
        // If normalizing leaves the keyword empty, nothing changes and the previous results remain
        // on screen.
        val keyword = StringUtil2.normalize(rootView.findViewById<AppCompatEditText>(ViewIds.input_et).text.toString())

        if (keyword.isNotEmpty()) {
            clearSearchResults()
            // The old cursor is closed first, so at most one query cursor is held; the query mode
            // comes from the current session.
            cursor = ProductDao.getInstance().queryCursorByKeyword(
                keyword, false, 0, 0, RamStatic.session.mode
            )
            if (cursor != null) {
                // Replaces the lateinit adapter field; bindView reads each row from this cursor.
                adapter = ProductCursorAdapter(requireContext(), cursor!!)
                rootView.findViewById<ListView>(ViewIds.product_lv).adapter = adapter
            }
        }
    }

    /**
     * Inner adapter that composes [Product], image loading, and click handling.
     */
    inner class ProductCursorAdapter(
        private val appContext: Context,
        cursor: Cursor
    ) : CursorAdapter(appContext, cursor, false) {

        private val productDao = ProductDao.getInstance()

        /**
         * Puts the product into the result intent under the key "product", hides the keyboard and
         * dismisses; if listener is null, nothing is delivered but the dialog still closes.
         */
        private fun selectProduct(product: Product) {
            val resultIntent = Intent()
            resultIntent.putExtra("product", product)
            listener?.onResult(resultIntent)
            ClickGuard.hideKeyboard(rootView.findViewById<AppCompatEditText>(ViewIds.input_et))
            dismissAllowingStateLoss()
        }

        private fun unpackProduct(product: Product) {
            // The helper receives the host activity and calls onUnpackReady with the unpacked
            // product once a case can be opened.
            val unpackHelper = CaseUnpackHelper(
                activity as BaseActivity?,
                object : CaseUnpackHelper.UnpackListener() {
                    override fun onUnpackReady(product: Product) {
                        val option = RamStatic.userOption
                        // When the user option stockBelowZero equals 1 and the session still lacks
                        // stock for the unpacked quantity, selection is refused with a toast.
                        if (option != null && option.stockBelowZero == 1
                            && !RamStatic.session.hasEnoughStock(product.sdkProduct, product.qty)
                        ) {
                            showToastRes(R.string.stock_not_enough)
                            return
                        }
                        selectProduct(product)
                    }
                }
            )

            // A false result means no unpack is possible; the toast is shown and nothing is
            // selected.
            if (!unpackHelper.tryUnpack(product, product.qty)) {
                showToastRes(R.string.stock_not_enough)
            }
        }

        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            // 读取 Product 数据
            var product = productDao.readProductWithPrice(cursor, BigDecimal.ONE)

            // =========== 替换为 Attribute7="1" 的那条数据 ===========
            if (product.isHasMore) {
                // For rows flagged isHasMore, siblings sharing attribute5 are queried, and the one
                // whose attribute7 is "1" replaces the row's product while keeping the price range
                // and barcode read from the row. The loop does not break, so if several match, the
                // last one wins.
                val uid = product.sdkProduct.attribute5
                if (!TextUtils.isEmpty(uid)) {
                    val moreProducts = productDao.queryProducts("attribute5=?", arrayOf(uid))
                    if (moreProducts.isNotEmpty()) {
                        for (productM in moreProducts) {
                            val showPrice = productM.attribute7
                            if ("1" == showPrice) {
                                product = Product(productM, BigDecimal.ONE).apply {
                                    showMinPrice = product.showMinPrice
                                    showMaxPrice = product.showMaxPrice
                                    showBarcode = product.showBarcode
                                }
                            }
                        }
                    }
                }
            }

            // ---- 复用 ViewHolder ----
            val viewHolder = view!!.tag as ViewHolder
            // Rebinding is skipped when the holder already shows an equal SdkProduct, which avoids
            // reloading text and the image on repeated bindView calls.
            if (viewHolder.boundProduct != null) {
                if (viewHolder.boundProduct != product.sdkProduct) {
                    viewHolder.bind(product)
                }
            } else {
                viewHolder.bind(product)
            }

            // 点击事件
            view.setOnClickListener {
                // Products without enough stock go through the case unpack path before
                // selection. All others are selected directly.
                if (checkStock && !RamStatic.session.hasEnoughStock(product)) {
                    // The lambda captures product at bind time, so each click acts on the product
                    // shown in that row.
                    unpackProduct(product)
                } else {
                    selectProduct(product)
                }
            }
        }

        /**
         * bindView casts the tag straight to ViewHolder, so every row view must come from this
         * method.
         */
        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.adapter_pop_product_search, parent, false
            )
            val viewHolder = ViewHolder(itemView)
            itemView.tag = viewHolder
            return itemView
        }

        /** ViewHolder for product list items */
        inner class ViewHolder(private val itemView: View) {
            /**
             * Holds the last SdkProduct bound to this row; bindView compares against it to skip
             * redundant rebinding.
             */
            var boundProduct: SdkProduct? = null
                private set

            /** Loads the cover image for a product via its barcode. */
            private fun loadCoverImage(img: NetworkImageView, sdkProduct: SdkProduct) {
                // Queries cover images by barcode with isCover "1". Of those with a non-empty
                // path, the last in query order is kept, with its path resolved through
                // ImagePathUtil.
                val productImageDao = ProductImageDao.getInstance()
                val productImages = productImageDao.queryImages(
                    "barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1")
                )
                var productImage: SdkProductImage? = null
                for (pi in productImages) {
                    val path = pi.path
                    if (path != null && path.isNotEmpty()) {
                        pi.path = ImagePathUtil.resolvePath(pi.path)
                        productImage = pi
                    }
                }

                // The image view's tag holds the path last requested for it; if the tag is "a.jpg"
                // and the resolved path is also "a.jpg", no new request is made.
                val imagePath = if (img.tag != null) img.tag as String else null
                // The product background is shown while the image loads and when loading fails.
                img.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                img.setErrorImageResId(ResourceUtil.getProductBackground(false))

                when {
                    productImage != null && !productImage.path.isNullOrEmpty() -> {
                        if (StringUtil2.isEmpty(imagePath) || imagePath != productImage.path) {
                            val imageBaseUrl = ApiConfig.getImageHost()
                            // Full URL is the image host followed by the resolved path.
                            img.setImageUrl(imageBaseUrl + productImage.path, ManagerApp.getImageLoader())
                            img.tag = productImage.path
                        }
                    }
                    else -> {
                        // With no cover, the URL is cleared so a reused row does not keep an
                        // earlier product's picture, and the tag is reset to match.
                        img.setImageUrl(null, ManagerApp.getImageLoader())
                        img.tag = null
                    }
                }
            }

            /**
             * 绑定商品数据到视图
             */
            fun bind(product: Product) {
                itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = product.sdkProduct.name
                itemView.findViewById<AppCompatTextView>(ViewIds.barcode_tv).text = product.sdkProduct.barcode

                val imgView = itemView.findViewById<NetworkImageView>(ViewIds.img)
                loadCoverImage(imgView, product.sdkProduct)

                // 价格：范围 or 固定
                val minPrice = product.showMinPrice
                val maxPrice = product.showMaxPrice
                // Different bounds show a range: min 5 and max 8 give the currency symbol,
                // formatted 5, " ~ ", formatted 8. compareTo ignores scale, so 5.0 and 5.00 count
                // as one price and take the single-price branch.
                if (minPrice != null && maxPrice != null && minPrice.compareTo(maxPrice) != 0) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.price_tv).text =
                        DeviceUtil.currencySymbol + AmountUtils.formatDefault(minPrice) +
                        " ~ " + AmountUtils.formatDefault(maxPrice)
                } else {
                    // For a current product, the price is read from the enabled record with the
                    // same uid; otherwise minPrice is shown.
                    val price = if (product.sdkProduct.isCurrentProduct) {
                        productDao.findEnabledByUid(product.sdkProduct.uid).sellPrice
                    } else {
                        minPrice
                    }
                    itemView.findViewById<AppCompatTextView>(ViewIds.price_tv).text =
                        DeviceUtil.currencySymbol + AmountUtils.formatDefault(price)
                }

                // The stock figure appears only with the permission checked in onCreateDialog.
                itemView.findViewById<AppCompatTextView>(ViewIds.stock_tv).text =
                    if (showStock) {
                        getString(R.string.stock) + AmountUtils.formatDefault(product.sdkProduct.stock)
                    } else {
                        "***"
                    }
                // Recorded last, after every field is filled, so bindView treats the row as bound
                // only after a complete bind.
                boundProduct = product.sdkProduct // cache
            }
        }
    }
}
