/*
 * Lets the user pick one product from a passed-in list: typed text filters it, and the matches are
 * paged across two list views, with up to seven in the first and the rest of each thirteen-item
 * page in the second. The factory packs its inputs into arguments, and onCreateView reads them
 * back. onViewCreated then seeds the input, fills the results and wires the watcher, list clicks
 * and buttons. Each filter change runs updatePaging and then showPage, which rebuild both adapters
 * from searchSdkProducts. A click checks stock and then posts a ProductSelectedEvent, opens a
 * product detail, or tries a case unpack whose callback adds the product to the session.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import butterknife.ButterKnife

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct

import app.adapter.ProductDetailNavigator
import app.adapter.SearchProductAdapter
import config.AppSettings
import app.config.RamStatic
import app.db.ProductExtBarcodeDao
import app.valririo.ui.CaseUnpackHelper
import app.selling.SellingManager

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import java.io.Serializable
import java.math.BigDecimal
import java.util.Locale

class ProductSelectFragmentNew : BaseFragment(), View.OnClickListener {
    /**
     * Zero-based index of the page on screen. showPage enables the previous button only above 0
     * and the next button only below pageCount - 1, so clicks keep it in range.
     */
    private var currentPage = 0
    /**
     * Computed only when more than 14 products match. With 14 or fewer it keeps its old value
     * while the page bar is hidden.
     */
    private var pageCount = 0
    private var type = 0
    private var barcode: String? = null
    /**
     * Full list from the arguments. The filter reads it on every keystroke and never changes it.
     */
    private var sdkProducts: List<SdkProduct>? = null
    /**
     * Current filter result, kept in the original order. Paging slices it into lv1Products and
     * lv2Products.
     */
    private lateinit var searchSdkProducts: MutableList<SdkProduct>
    /**
     * Copy of the current page's first slice. A click position in product_lv1 indexes into it, so
     * it must match the adapter set on that list.
     */
    private var lv1Products: ArrayList<SdkProduct> = ArrayList()
    /**
     * Copy of the current page's second slice. It is empty when the first slice already reaches
     * the end of the results.
     */
    private var lv2Products: ArrayList<SdkProduct> = ArrayList()
    private var lv1Adapter: SearchProductAdapter? = null
    private var lv2Adapter: SearchProductAdapter? = null
    /**
     * When false, a failed stock check is ignored and the product is selected as if stock were
     * enough.
     */
    private var checkStock = true

    init {
        animType = 1
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_product_selector_new, container, false)
        ButterKnife.bind(this, rootView)
        registerBus()
        // Throws if the fragment was built without arguments, so instances should come from create
        // or createWithCheck, whose keys these reads match.
        val args = arguments!!
        barcode = args.getString("barcode")
        sdkProducts = args.getSerializable("sdkProducts") as? List<SdkProduct>
        type = args.getInt("type")
        checkStock = args.getBoolean("checkStock", true)
        return rootView
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView so the input is still found through the cache. The cache
        // is cleared afterwards so a later view does not reuse the old widgets.
        ClickGuard.hideKeyboard(findViewCached(ViewIds.input_et) as EditText?)
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewCached(ViewIds.input_et) as EditText?)!!.setText(barcode)
        (findViewCached(ViewIds.input_et) as EditText?)!!.setSelection((findViewCached(ViewIds.input_et) as EditText?)!!.length())
        // Copies the passed list so the filter can clear and refill its own list without touching
        // sdkProducts.
        searchSdkProducts = ArrayList(if (sdkProducts == null) 10 else sdkProducts!!.size)
        searchSdkProducts.addAll(sdkProducts!!)
        (findViewCached(ViewIds.product_lv1) as ListView?)!!.onItemClickListener = itemClickListener
        (findViewCached(ViewIds.product_lv2) as ListView?)!!.onItemClickListener = itemClickListener
        // The barcode set above does not pass through the filter, because the watcher is added
        // only afterwards, so the first page shows the whole list.
        updatePaging()
        showPage()
        (findViewCached(ViewIds.input_et) as EditText?)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Barcode, name and pinyin are lowercased before comparing, so matches do not
                // depend on case.
                val input = editable.toString().lowercase(Locale.getDefault())
                // The result is rebuilt from scratch on each change, so deleting characters widens
                // it again.
                searchSdkProducts.clear()
                // An empty input restores the whole list, and the clear button relies on this.
                if (input.isEmpty()) {
                    searchSdkProducts.addAll(sdkProducts!!)
                } else {
                    for (sdkProduct in sdkProducts!!) {
                        //按条码、名字、拼音筛选
                        if (sdkProduct.barcode.lowercase(Locale.getDefault()).contains(input) ||
                            sdkProduct.name.lowercase(Locale.getDefault()).contains(input) ||
                            StringUtil2.isNotEmpty(sdkProduct.pinyin) && sdkProduct.pinyin.lowercase(
                                Locale.getDefault()
                            ).contains(input)
                        ) {
                            searchSdkProducts.add(sdkProduct)

                        } else {
                            // Only in session mode 1 with industry mode zero or seven, a product
                            // also matches when any of its extended barcodes contains the
                            // lowercased input. This is checked with a LIKE pattern, e.g. %abc%
                            // for input abc.
                            if (RamStatic.session.mode == 1 && !TextUtils.isEmpty(input) && (IndustryChecks.isModeZero() || IndustryChecks.isModeSeven())) {
                                //扩展条码模糊搜索
                                val selection = "productUid=? AND extBarcode LIKE ?"
                                val hasRows = ProductExtBarcodeDao.getInstance()
                                    .hasRows(
                                        selection, arrayOf(
                                            sdkProduct.uid.toString() + "", "%$input%"
                                        )
                                    )
                                if (hasRows) {
                                    searchSdkProducts.add(sdkProduct)
                                }
                                // Skips the exact-match lookup below, so in this mode no exact
                                // comparison is made.
                                continue
                            }

                            // In every other mode, an extended barcode must equal the whole input
                            // exactly, as typed.
                            val barcodeList = ProductExtBarcodeDao.getInstance().queryBarcodes(
                                "productUid=? AND extBarcode=?", arrayOf(
                                    sdkProduct.uid.toString() + "", editable.toString()
                                )
                            )
                            if (!barcodeList.isEmpty()) {
                                searchSdkProducts.add(sdkProduct)
                            }
                        }

                    }
                }
                // The result size changed, so paging restarts at page 0 before the slices are
                // rebuilt.
                updatePaging()
                showPage()
                (findViewCached(ViewIds.clear_ib) as ImageButton?)!!.visibility =
                    if (editable.isEmpty()) ImageButton.INVISIBLE else ImageButton.VISIBLE
            }
        })
        (findViewCached(ViewIds.close_ib) as ImageView?)!!.setOnClickListener(this)
        (findViewCached(ViewIds.clear_ib) as ImageButton?)!!.setOnClickListener(this)
        (findViewCached(ViewIds.last_page_iv) as ImageView?)!!.setOnClickListener(this)
        (findViewCached(ViewIds.next_page_iv) as ImageView?)!!.setOnClickListener(this)
        (findViewCached(ViewIds.product_lv1) as ListView?)!!.post { scrollListToTop() }
    }

    private fun scrollListToTop() {
        // The posted runnable can run after the fragment has left the resumed state, so the list
        // is focused and scrolled only while resumed.
        if (resumed) {
            (findViewCached(ViewIds.product_lv1) as ListView?)!!.requestFocusFromTouch()
            (findViewCached(ViewIds.product_lv1) as ListView?)!!.setSelection(0)
        }
    }

    /**
     * Both list views share this listener. The parent's identity tells which page slice the
     * position belongs to.
     */
    private val itemClickListener =
        AdapterView.OnItemClickListener { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
            val sdkProduct: SdkProduct =
                if (parent === (findViewCached(ViewIds.product_lv1) as ListView?)) {
                    lv1Products[position]
                } else {
                    lv2Products[position]
                }
            // While the session is busy, clicks are dropped without any feedback.
            if (RamStatic.session.isBusy()) {
                return@OnItemClickListener
            }
            // In selling mode with the keyboard on, a product whose newly state is 3 is refused.
            // The toast names it and pending lines are cleared.
            if (SellingManager.isSellingMode() && AppSettings.enableKeyboard && sdkProduct.getNewlyState() == 3) {
                showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                SellingManager.clearPendingLines()
                return@OnItemClickListener
            }
            //业务处理
            val stockCheckResult = RamStatic.session.checkProductStock(sdkProduct, sdkProduct.sellMiniQty)
            // With checkStock false this branch is taken even when stock is short.
            if (stockCheckResult.isResult || !checkStock) {
                val product = Product(sdkProduct, sdkProduct.sellMiniQty)
                selectProduct(product)
            } else {
                //有库存需要拆包的处理
                if (sdkProduct.isWeighting) {
                    //称重商品不考虑拆包
                    requireActivity().onBackPressed()
                    // Weighted products skip unpacking. The selector closes and the product detail
                    // opens with quantity one.
                    ProductDetailNavigator((this.activity as BaseActivity?)!!).showProductDetailForTarget(
                        Product(sdkProduct, BigDecimal.ONE), -1, 0
                    )
                } else {
                    //尝试拆包
                    val rst = CaseUnpackHelper(
                        this.activity as BaseActivity?, StockCheckCallback(this@ProductSelectFragmentNew)
                    ).tryUnpack(Product(sdkProduct, BigDecimal.ONE), sdkProduct.sellMiniQty)
                    // tryUnpack returned false, so no unpack follows. The toast names the case
                    // products from the stock check when there are any, and otherwise gives the
                    // general message.
                    if (!rst) {
                        if (stockCheckResult.caseProducts.size > 0) {
                            showToast(
                                getString(
                                    R.string.product_stock_not_enough,
                                    stockCheckResult.caseProductNames
                                )
                            )
                        } else {
                            showToastRes(R.string.stock_not_enough)
                        }
                    }
                }
            }
        }

    //拆包回调
    class StockCheckCallback(private val fragment: ProductSelectFragmentNew) :
        CaseUnpackHelper.UnpackListener() {
        /**
         * CaseUnpackHelper calls this once an unpack is ready. It holds the fragment only to close
         * it through its activity.
         */
        override fun onUnpackReady(product: Product) {
            val userOption = RamStatic.userOption
            // When userOption exists and stockBelowZero is non-zero, stock for one unit is checked
            // again before adding. Otherwise the product is added without a check.
            if (userOption != null && userOption.stockBelowZero != 0) {
                if (RamStatic.session.hasEnoughStock(
                        product.sdkProduct,
                        BigDecimal.ONE
                    )
                ) {
                    //现在库存充足了,可以加入购物车了
                    fragment.requireActivity().onBackPressed()
                    // Added directly to the session, not through a ProductSelectedEvent as in
                    // selectProduct.
                    RamStatic.session.addProduct(product, -1, true, true)
                } else {
                    //还是库存不足
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                }
            } else {
                fragment.requireActivity().onBackPressed()
                RamStatic.session.addProduct(product, -1, true, true)
            }
        }
    }

    private fun selectProduct(product: Product) {
        // Leaves the selector first and then posts the product with type 0. The close button
        // instead posts its null-product event before leaving.
        requireActivity().onBackPressed()
        val event = ProductSelectedEvent()
        event.type = 0
        event.product = product
        BusProvider.getInstance().post(event)
    }

    ////----page相关----

    private fun updatePaging() {
        currentPage = 0
        // Fourteen matches still fit on one page as 7 + 7, so the page bar appears only from 15.
        if (searchSdkProducts.size > 14) {
            // This is the ceiling of size / 13. For 30 matches, 30 / 13 is 2 with remainder 4, so
            // pageCount is 3.
            pageCount =
                searchSdkProducts.size / 13 + if (searchSdkProducts.size % 13 > 0) 1 else 0
            (findViewCached(ViewIds.last_page_iv) as ImageView?)!!.isEnabled = false
            (findViewCached(ViewIds.page_ll) as LinearLayout?)!!.visibility = View.VISIBLE
        } else {
            (findViewCached(ViewIds.page_ll) as LinearLayout?)!!.visibility = View.GONE
        }
    }

    private fun showPage() {
        (findViewCached(ViewIds.current_page_tv) as TextView?)!!.text = (currentPage + 1).toString() + "/" + pageCount
        // Page n starts at n * 13, and the first list takes up to seven items from there. For 30
        // matches, page 2 starts at 26 and the first list gets items 26 to 29.
        val start = currentPage * 13
        val halfEnd = start + 7
        val end = if (halfEnd > searchSdkProducts.size) searchSdkProducts.size else halfEnd
        val mCity = ArrayList(
            searchSdkProducts.subList(
                start, end
            )
        )
        lv1Products = mCity
        lv1Adapter = SearchProductAdapter(lv1Products)
        (findViewCached(ViewIds.product_lv1) as ListView?)!!.adapter = lv1Adapter

        // When the first slice reaches the end, the second list is emptied. For page 2 of 30
        // matches it shows nothing.
        if (end == searchSdkProducts.size) {
            lv2Products = ArrayList()
        } else {
            // Exactly 14 matches is the one single page whose second list takes seven items, 7 to
            // 13. Any other page gives it at most six, from halfEnd to start + 13, e.g. items 7 to
            // 12 on page 0 of 30.
            var sss = if (searchSdkProducts.size == 14) {
                14
            } else {
                start + 13
            }
            // Caps the last page. For 25 matches, page 1 would end at 26 and is capped to 25, so
            // the second list gets items 20 to 24.
            if (sss > searchSdkProducts.size) {
                sss = searchSdkProducts.size
            }
            val mCity2 = ArrayList(searchSdkProducts.subList(halfEnd, sss))
            lv2Products = mCity2

        }
        lv2Adapter = SearchProductAdapter(lv2Products)
        (findViewCached(ViewIds.product_lv2) as ListView?)!!.adapter = lv2Adapter
        (findViewCached(ViewIds.last_page_iv) as ImageView?)!!.isEnabled = currentPage > 0
        (findViewCached(ViewIds.next_page_iv) as ImageView?)!!.isEnabled = pageCount > currentPage + 1
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Emptying the text fires the watcher, which restores the full list and hides this
            // button.
            R.id.clear_ib -> (findViewCached(ViewIds.input_et) as EditText?)!!.setText("")
            R.id.close_ib -> {
                // Posts a type 0 event whose product is null, then leaves the selector.
                val event = ProductSelectedEvent()
                event.type = 0
                event.product = null
                BusProvider.getInstance().post(event)
                requireActivity().onBackPressed()
            }
            R.id.last_page_iv -> {
                // Reachable only while the previous button is enabled, that is, while currentPage
                // > 0.
                --currentPage
                showPage()
            }
            R.id.next_page_iv -> {
                ++currentPage
                showPage()
            }
        }
    }

    /**
     * Maps a view id to the view found in the current view hierarchy. It must be emptied when the
     * view is destroyed, which onDestroyView does.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            // Only non-null lookups are stored, so an id absent from the layout is searched again
            // on each call and yields null.
            v = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
        }
        return v
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Builds the fragment with exactly the argument keys that onCreateView reads.
     */
    companion object factory {
        fun create(type: Int, barcode: String?, sdkProducts: List<SdkProduct>?, checkStock: Boolean): ProductSelectFragmentNew {
            val fragment = ProductSelectFragmentNew()
            val args = Bundle().apply {
                putInt("type", type)
                putString("barcode", barcode)
                // The cast throws ClassCastException for a non-null list that is not Serializable,
                // so pass a list such as an ArrayList.
                putSerializable("sdkProducts", sdkProducts as java.io.Serializable?)
                putBoolean("checkStock", checkStock)
            }
            fragment.arguments = args
            return fragment
        }

        fun createWithCheck(type: Int, barcode: String?, sdkProducts: List<SdkProduct>?): ProductSelectFragmentNew {
            // Same as create, with stock checks on.
            return create(type, barcode, sdkProducts, true)
        }
    }

}
