/*
 * Provides the title bar for the label printing screen, which switches between a plain page title
 * and a product search mode. Tapping search_tv shows the search box and the host's result list,
 * creates the search controller on first use, and posts a search. Exiting restores the title and
 * hides the keyboard. Typing re-runs the search 500 ms after the last change, and the keyboard's
 * search or Enter action runs it at once. A non-empty result cursor goes to CursorLoadTask, which
 * reads the rows, closes the cursor and hands the products to the grid adapter; results appear
 * only after the host has called setResultRecyclerView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.labelprint

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController as ProductSearchHelper
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterMainProductMiniPictureBinding
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutLabelPrintingTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.vo.SdkProduct
import app.config.DeviceUtil as CurrencyConstants
import app.db.DatabaseHelper
import app.db.ProductDao
import app.ui.ResourceUtil
import app.ui2.loadCoverImage
import java.math.BigDecimal

/**
 * The context must be a BaseActivity, because setupSearch casts it to one when the search
 * controller is built.
 */
class LabelPrintingTitleBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defaultStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defaultStyleAttr),
    View.OnClickListener {

    /**
     * Used only to delay the search while typing; it is created in initView, when the view is
     * constructed.
     */
    private lateinit var mhandler: Handler
    private lateinit var mContext: Context
    /**
     * Stays null until search mode is first entered, and showSearchMode uses that to run
     * setupSearch only once.
     */
    private var searchController: ProductSearchHelper? = null
    /**
     * Set by setResultRecyclerView; until then, results are dropped and the list is not shown or
     * hidden.
     */
    private var searchAdapter: SearchAdapter? = null
    private var listener: ((Product) -> Unit)? = null
    private var recyclerView: RecyclerView? = null

    private lateinit var binding: LayoutLabelPrintingTitleBarBinding

    override fun onClick(v: View?) {
        // Taps that come too quickly are ignored before dispatch, so a double tap on search_tv
        // does not queue two searches.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.search_tv -> showSearchMode()
            R.id.exit_tv -> exitSearchMode()
            R.id.clear_iv -> clearSearch()
        }
    }

    private fun refreshSearchResults() {
        searchController?.searchNow()
    }

    private fun showSearchMode() {
        binding.searchLayout.visibility = VISIBLE
        binding.titleRl.visibility = GONE
        recyclerView?.visibility = VISIBLE
        binding.commonTitleBarLayout.pageNameTv.visibility = GONE
        if (searchController == null) {
            setupSearch()
        }
        // Posting defers the search until the current click handling has returned, after the
        // visibility changes above.
        binding.searchLayout.post {
            refreshSearchResults()
        }
    }

    /**
     * The query text and the last results are kept, so entering search mode again shows them and
     * searches again.
     */
    private fun exitSearchMode() {
        binding.searchLayout.visibility = GONE
        binding.titleRl.visibility = VISIBLE
        recyclerView?.visibility = GONE
        binding.commonTitleBarLayout.pageNameTv.visibility = VISIBLE
        ClickGuard.hideKeyboard(binding.searchEdt)
    }

    init {
        this.initView(context)
    }

    private fun initView(context: Context) {
        mhandler = Handler()
        mContext = context
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout
        // itself.
        binding = LayoutLabelPrintingTitleBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.apply {
            val screenWidth = ClickGuard.getScreenWidth(mContext)
            val layoutParams = searchLayout.layoutParams
            // Integer division runs first: a width of 1081 px gives 1081 / 4 = 270, then 270 * 3 =
            // 810 px.
            layoutParams.width = screenWidth / 4 * 3
            searchLayout.layoutParams = layoutParams

            searchTv.setOnClickListener(this@LabelPrintingTitleBar)
            exitTv.setOnClickListener(this@LabelPrintingTitleBar)
            clearIv.setOnClickListener(this@LabelPrintingTitleBar)
        }
    }

    private fun setupSearch() {
        searchController = ProductSearchHelper(
            mContext as BaseActivity,
            binding.searchEdt,
            { searchKey, cursor ->
                if (cursor != null && cursor.count != 0) {
                    cursor.moveToFirst()
                    ThreadUtil.execute(
                        CursorLoadTask(
                            cursor,
                            this@LabelPrintingTitleBar,
                        )
                    )
                } else {
                    searchAdapter?.setProducts(null)
                    if (cursor != null) {
                        DatabaseHelper.closeCursor(cursor)
                    }
                }
            },
            true,
        )
        searchController?.setIncludeDisabled(false) // the tree shows no rule for setEnabled(false); this keeps the default (disabled products left out)
        // Added only once, because setupSearch runs only on the first entry into search mode.
        binding.searchEdt.addTextChangedListener(object : TextWatcher {
            private val delay = 500L

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each non-empty edit cancels the pending search and schedules a new one. Typing "abc"
            // quickly therefore gives one search, 500 ms after the "c". Empty text only hides the
            // clear icon, so the old results stay until clearSearch runs.
            override fun afterTextChanged(s: Editable?) {
                if (binding.searchEdt.length() > 0) {
                    // Keeps the caret at the end of the text after every change.
                    binding.searchEdt.setSelection(binding.searchEdt.length())
                    binding.clearIv.visibility = VISIBLE
                    mhandler.removeCallbacks(dismissRunnable)
                    mhandler.postDelayed(dismissRunnable, delay)
                } else {
                    binding.clearIv.visibility = GONE
                }
            }
        })

        binding.searchEdt.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                searchController?.searchCurrentText(false)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Declared after the init block, so it is assigned only after initView returns. It is read
     * only by the text watcher, which is attached later.
     */
    private val dismissRunnable = Runnable { hideSearchResults() }

    /**
     * Runs the search on the current text, even though the name says hide.
     */
    private fun hideSearchResults() {
        searchController?.searchCurrentText(false)
    }

    private fun clearSearch() {
        searchController?.resetInput()
        // Setting empty text fires afterTextChanged, which hides the clear icon.
        binding.searchEdt.setText("")
        searchAdapter?.setProducts(null)
    }

    /**
     * Must be called before results can appear. The list belongs to the host's layout, and it is
     * shown as a three-column grid that search mode shows and hides.
     */
    fun setResultRecyclerView(rv: RecyclerView, onClick: (Product) -> Unit) {
        recyclerView = rv
        listener = onClick
        searchAdapter = SearchAdapter(mContext, onClick)
        rv.layoutManager = GridLayoutManager(mContext, 3)
        rv.addItemDecoration(
            RecyclerViewDecoration(
                0,
                ResourceUtil.dipToPixels(12),
                0,
                ResourceUtil.dipToPixels(12),
            )
        )
        rv.adapter = searchAdapter
    }

    fun setBackListener(listener: View.OnClickListener) {
        binding.commonTitleBarLayout.backTv.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        binding.commonTitleBarLayout.setPageName(title)
    }

    private class SearchAdapter(
        private val context: Context,
        val onItemClick: (Product) -> Unit,
    ) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
        private var products: List<Product> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = AdapterMainProductMiniPictureBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            // Forces each cell to wrap its content, whatever height the item layout declares.
            binding.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind()
        }

        fun setProducts(newProducts: List<Product>?) {
            // A null list is treated as empty, and the whole grid is redrawn.
            products = newProducts ?: ArrayList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = products.size

        inner class ViewHolder(private val binding: AdapterMainProductMiniPictureBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind() {
                val product = products[bindingAdapterPosition]
                binding.apply {
                    pictureIv.loadCoverImage(product.sdkProduct.barcode)
                    nameTv.text = product.sdkProduct.name
                    // With the symbol "$", a price of 12.50 and the unit "kg", this gives "$12.50
                    // /kg". A null or empty unit leaves just "$12.50".
                    var priceStr = "${CurrencyConstants.currencySymbol}${product.sdkProduct.sellPrice}"
                    product.productUnitName?.let { name ->
                        if (name.isNotEmpty()) {
                            priceStr += " /$name"
                        }
                    }
                    priceTv.text = priceStr

                    // The listener is set again on every bind, so a recycled cell reports the
                    // product it shows now.
                    root.setOnClickListener {
                        onItemClick(product)
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to the title bar so the converted results can reach its adapter. If no
     * adapter has been set by then, the results are dropped.
     */
    private class CursorLoadTask(
        private val cursor: Cursor,
        private val titleBar: LabelPrintingTitleBar,
    ) : ThreadUtil.TaskCallback<List<SdkProduct>>() {

        override fun doInBackground(): List<SdkProduct> {
            val products = ProductDao.getInstance()
                .readAllProducts(cursor, true)
            // On the non-empty path, this is the only place the cursor is closed.
            DatabaseHelper.closeCursor(cursor)
            return products
        }

        override fun onPostExecute(result: List<SdkProduct>) {
            val resultProducts = mutableListOf<Product>()
            result.forEach {
                // Each SdkProduct is wrapped as a Product, with BigDecimal.ZERO as the second
                // argument.
                resultProducts.add(Product(it, BigDecimal.ZERO))
            }
            titleBar.searchAdapter?.setProducts(resultProducts)
        }
    }
}
