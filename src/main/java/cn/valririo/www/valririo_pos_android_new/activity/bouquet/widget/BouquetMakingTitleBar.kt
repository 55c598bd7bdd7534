/*
 * Shows a title bar that switches between a function row (fun_ll) and a product search row
 * (search_ll). The first time search is opened, it creates the product panel and a search
 * controller bound to keyword_et. Each search result arrives as a cursor, and its products are
 * copied into rows grouped by category, with one header per category. Those rows are shown in a
 * three-column grid where each header spans the full width. Tapping a product adds it to the cart
 * through the panel; tapping a combo first checks the combo's products and then opens combo
 * selection. The host supplies the result list through setSearchRv; until it does, every call on
 * searchRecyclerView goes through ?. and does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.widget

import android.content.Context
import android.database.Cursor
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter.BouquetSearchProductAdapter
import bouquet.BouquetSearchProductItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkPromotionCombo
import app.config.RamStatic
import kotlinx.android.synthetic.main.layout_bouquet_making_title_bar.view.*
import log.Logger2
import app.productselect.PluSelectController
import app.ui.ResourceUtil
import app.db.ProductDao
import app.db.PromotionComboDao

class BouquetMakingTitleBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defaultStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyleAttr), View.OnClickListener {
    /** 搜索控制器 */
    private var searchController: ProductSearchController? = null

    /** 商品面板 */
    private var productPanel: PluSelectController? = null

    private var searchRecyclerView: RecyclerView? = null
    /**
     * Flattened rows the adapter shows, rebuilt on every result; the span lookup indexes it by
     * adapter position, so it must stay the same list the adapter holds.
     */
    private val searchItems: ArrayList<BouquetSearchProductItem> = arrayListOf()
    private val productManager = ProductDao.getInstance()
    /**
     * Maps a category uid to its products, so categories come out in HashMap iteration order,
     * which need not match the cursor's row order.
     */
    private val groupedItems: HashMap<Long, MutableList<BouquetSearchProductItem>> = HashMap()

    private var mContext: Context = context
    private var gridLayoutManager: GridLayoutManager? = null

    // 按分类归组搜索结果
    private fun groupItem(item: BouquetSearchProductItem) {
        // getOrPut creates the list on the first item of a category, so later items of that
        // category append to it.
        val list = groupedItems.getOrPut(item.categoryUid) { mutableListOf() }
        list.add(item)
    }

    /**
     * Runs only from showSearch while searchController is null. It prepares the layout manager,
     * then builds a controller whose callback sends every result into onSearchResult.
     */
    private fun initSearch() {
        setupLayoutManager()
        val controller = ProductSearchController(
            mContext as BaseActivity,
            keyword_et,
            ProductSearchController.ResultCallback { keyword, cursor ->
                onSearchResult(keyword, cursor)
            },
            true
        )
        searchController = controller
        controller.setSearchMode(2)

        keyword_et.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // After each edit, the caret is moved to the end, and the clear button shows
                    // only while there is text.
                    if (keyword_et.length() > 0) {
                        keyword_et.setSelection(
                            keyword_et.length()
                        )
                        clear_iv.visibility =
                            View.VISIBLE
                    } else {
                        clear_iv.visibility =
                            View.GONE
                    }
                }
            }
        )

        keyword_et.setOnKeyListener(null)
        keyword_et.setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 延迟 50ms 重新聚焦 editText
                    keyword_et.postDelayed(
                        { focusKeyword() }, 50L
                    )
                    // searchController is assigned earlier in initSearch, before this listener is
                    // attached, so it is non-null here; returning true consumes the search action,
                    // and other actions return false.
                    searchController!!.searchCurrentText(false)
                    true
                } else {
                    false
                }
            }
        )
    }

    private fun onSearchResult(keyword: String?, cursor: android.database.Cursor?) {
        // A null cursor detaches the adapter so the old results disappear.
        if (cursor == null) {
            searchRecyclerView?.adapter = null
            return
        }

        // setProductCursor reads from the current row until isAfterLast, so the cursor must be at
        // the first row before the call; rows are copied out before close.
        cursor.moveToFirst()
        setProductCursor(cursor)
        cursor.close()
        showSearchResults()

        if (cursor.count == 0) {
            // With zero rows, the panel shows its no-result state.
            productPanel?.showNoSearchProduct()
        } else if (cursor.count == 1) {
        }
    }

    /** 焦点切回 keyword_et */
    private fun focusKeyword() {
        keyword_et.requestFocus()
    }

    /** 配置 GridLayoutManager */
    private fun setupLayoutManager() {
        // The span count of 3 matches the header span in showSearchResults, so one header fills a
        // whole row.
        gridLayoutManager = GridLayoutManager(mContext, 3)
        searchRecyclerView?.addItemDecoration(
            RecyclerViewDecoration(
                0,
                ResourceUtil.dipToPixels(12),
                0,
                ResourceUtil.dipToPixels(12)
            )
        )
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bouquet_making_title_bar, this)

        val screenWidth = ClickGuard.getScreenWidth(mContext)
        val layoutParams = search_ll.layoutParams
        // The search row is half the screen width minus 100dp; for example, a 1920 px screen where
        // 100dp is 200 px gives 960 - 200 = 760 px.
        layoutParams.width = (screenWidth / 2 - ResourceUtil.dpToPxFloat(100f)).toInt()
        search_ll.layoutParams = layoutParams

        search_tv.setOnClickListener(this)
        ai_tv.setOnClickListener(this)
        exit_tv.setOnClickListener(this)
        clear_iv.setOnClickListener(this)
    }

    /**
     * For a combo group, its combos are queried, and an empty result shows a toast and stops.
     * Product uids are collected from combos that have a product. If any loaded product lacks
     * enable == 1 or showInRshop == 1, a toast is shown and nothing opens.
     */
    private fun searchProductClickListener(item: BouquetSearchProductItem) {
        // 搜索结果点击时关闭键盘
        ClickGuard.hideKeyboard(keyword_et)
        if (item.promotionComboGroup != null) {
            val combos: List<SdkPromotionCombo> = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf<String>(item.promotionComboGroup.uid.toString()));
            Logger2.debug("combos.size = " + combos.size);
            if (combos.isEmpty()) {
                (mContext as BaseActivity).showToastRes(R.string.combo_product_not_exist)
                return
            }
            val productUids: MutableList<Long> = ArrayList(combos.size);
            for (combo in combos) {
                if (combo.sdkProduct != null) {
                    productUids.add(combo.sdkProduct.uid);
                }
            }

            val products: List<PassProduct> = ProductDao.getInstance().queryPassProducts(productUids);

            // The isNotEmpty guard means an empty product list passes the check.
            val isContainsNotAllowedPassProduct: Boolean = ListUtil.isNotEmpty(products) && products.any { product ->
                !(product.enable == 1 && product.showInRshop == 1)
            };

            if (isContainsNotAllowedPassProduct) {
                (mContext as BaseActivity).showToastRes(R.string.combo_contains_not_allowed_pass_product)
                return;
            }

            // The combos are put into shared selling state before the combo fragment is added.
            RamStatic.appState.sellingData.promotionCombos = combos;
            (mContext as BaseActivity).addFragment(ComboSelectFragmentNew.newInstance(item.promotionComboGroup.comboName, item.promotionComboGroup.comboPrice, item.promotionComboGroup.comboPriceMax, item.promotionComboGroup.defaultImagePath));
        } else {
            // Plain rows are built in setProductCursor with a product, so product is set on this
            // path.
            productPanel?.addProductToCart(item.product!!, false);
        }
    }

    private fun showSearchResults() {
        searchRecyclerView?.visibility = View.VISIBLE
        // Headers take 3 spans and products take 1; for example, rows [A, a1, a2, B, b1] lay out
        // as A alone, a1 and a2 together, B alone, then b1.
        gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (searchItems[position].isHeader) 3 else 1
            }
        }
        searchRecyclerView?.layoutManager = gridLayoutManager
        // A new adapter is built for each result over the same searchItems list.
        val adapter = BouquetSearchProductAdapter(mContext, searchItems, ::searchProductClickListener)
        searchRecyclerView?.adapter = adapter
    }

    private fun setProductCursor(productCursor: android.database.Cursor) {
        searchItems.clear()
        groupedItems.clear()
        // On an empty cursor, both collections stay cleared and no header is added.
        if (productCursor.count == 0) return
        while (!productCursor.isAfterLast) {
            val product = productManager.readProduct(productCursor)
            // Products are grouped by the uid and name of their sdkCategory.
            val uid = product.sdkProduct.sdkCategory.uid
            val categoryName = product.sdkProduct.sdkCategory.name
            groupItem(BouquetSearchProductItem(uid, categoryName, null, product))
            productCursor.moveToNext()
        }
        for (uid in groupedItems.keys) {
            val items = groupedItems[uid]!!
            // Each category gets one header row with isHeader set and no product, then its
            // products; for example two products in A and one in B give 5 rows.
            searchItems.add(
                BouquetSearchProductItem(
                    items[0].categoryUid,
                    items[0].categoryName, null, null,
                    isHeader = true
                )
            )
            searchItems.addAll(items)
        }
    }

    private fun showAiWarning() {
        val willPopup = mContext as BaseActivity
        val dialog = SimpleWarningDialogFragment.withMessageRes(R.string.bouquet_making_ai_warn)
        dialog.setSingleButtonMode(true)
        dialog.showInActivity(willPopup)
    }

    /**
     * The first call creates the panel and controller; resetInput is posted, so it runs after the
     * visibility change has been handled.
     */
    private fun showSearch() {
        search_ll.visibility = View.VISIBLE
        fun_ll.visibility = View.GONE
        // 首次进入创建 PluSelectController
        if (searchController == null) {
            productPanel = PluSelectController(mContext as BaseActivity)
            initSearch()
        }
        search_ll.post {
            searchController?.resetInput()
        }
    }

    fun clearKeyword() {
        searchController?.clearKeyword()
        // Setting empty text fires the watcher, which hides clear_iv.
        keyword_et.setText("")
    }

    /**
     * Hides the results as well, but keeps searchItems and the controller for the next showSearch.
     */
    fun hideSearch() {
        search_ll.visibility = View.GONE
        fun_ll.visibility = View.VISIBLE
        searchRecyclerView?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Clicks that ClickGuard.isFastClick flags are dropped before dispatch.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.search_tv -> showSearch()
            R.id.ai_tv -> showAiWarning()
            R.id.exit_tv -> hideSearch()
            R.id.clear_iv -> clearKeyword()
        }
    }

    fun setSearchRv(search_rv: RecyclerView) {
        this.searchRecyclerView = search_rv
    }

    fun isSearchVisible(): Boolean {
        return search_ll.visibility == View.VISIBLE
    }

}
