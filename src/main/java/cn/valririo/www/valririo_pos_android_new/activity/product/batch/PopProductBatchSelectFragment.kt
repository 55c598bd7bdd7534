/*
 * Shows a fragment in which the user picks one or more batches of a single product and a quantity
 * for each, in sale, refund or detail mode. The factory methods pack the product and three mode
 * flags into the arguments. onViewCreated reads them, loads and sorts the batch list, preselects
 * batches from quantities recorded earlier, and then wires the views. The batches list is shared
 * by the adapter, the row handlers and searchBatches, which refills it in place; selectedBatches
 * holds the toggled rows, whose quantities feed updateQtyHint. Pressing OK hands the result back
 * by mode: to OnDataBackListener for refunds, to OnBatchSelectListener from detail, and otherwise
 * to the session's splitByBatch.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.batch

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import java.math.BigDecimal
import java.util.Date

import app.net.ApiConfig
import app.config.RamStatic
import log.Logger2
import app.db.ProductBatchPriceDao
import app.db.ProductBatchTable
import app.db.ProductImageDao
import app.db.SupplierDao
import app.ui.ResourceUtil

/**
 * 商品批号选择弹窗
 */
class PopProductBatchSelectFragment : BaseFragment(), View.OnClickListener {

    /**
     * The keys written by these factories must match the ones read back in onViewCreated.
     */
    companion object {
        /**
         * Entry point for sale and refund. fromDetail is always false here, so OK never reaches
         * OnBatchSelectListener from this path.
         */
        fun create(product: Product, isRefund: Boolean, isAdd: Boolean): PopProductBatchSelectFragment {
            return createWithDetail(product, isRefund, isAdd, false)
        }

        /**
         * If both isRefund and fromDetail are set, refund wins, because onViewCreated,
         * initSelectedBatches and onClick all test isRefund first.
         */
        fun createWithDetail(
            product: Product,
            isRefund: Boolean,
            isAdd: Boolean,
            fromDetail: Boolean
        ): PopProductBatchSelectFragment {
            val fragment = PopProductBatchSelectFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            args.putBoolean("refund", isRefund)
            args.putBoolean("isAdd", isAdd)
            args.putBoolean("fromDetail", fromDetail)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null only until onViewCreated fills it. Every later use dereferences it with !!, so the
     * arguments must carry a product.
     */
    private var product: Product? = null
    /**
     * These are the rows shown in the list. In refund mode this is the product's own
     * productBatches list, so sorting and quantity edits act on the product directly. In the other
     * modes it comes from the batch table and searchBatches refills it in place.
     */
    private lateinit var batches: MutableList<SdkProductBatch>
    /**
     * Holds the batches the user has toggled on. The entries are the same objects held in batches,
     * so a quantity change on a row is seen through both lists. Only these count toward the hint,
     * and in sale and detail modes only these are passed on OK.
     */
    private lateinit var selectedBatches: MutableList<SdkProductBatch>
    private lateinit var batchAdapter: BatchAdapter
    private var isRefund: Boolean = false
    private var isAdd: Boolean = false
    private var fromDetail: Boolean = false

    // 视图缓存
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks a view up once and caches it by id. If the root view is gone or the id is missing, the
     * non-local return yields null without caching, so a later call tries again. The cast is
     * unchecked, so asking for the wrong type fails where the result is used.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null } as T?
    }

    /**
     * Holds the sum of the selected batches' quantities, rebuilt from zero on each updateQtyHint
     * call.
     */
    private var currentSelectQty: BigDecimal = BigDecimal.ZERO

    /**
     * Each mode uses at most one of these: the data-back listener for refunds and the batch-select
     * listener in detail mode. Either may stay null, in which case OK only closes the fragment.
     */
    private var onDataBackListener: OnDataBackListener? = null
    private var onBatchSelectListener: OnBatchSelectListener? = null

    /**
     * Receives the selected batches, none with a zero quantity, when OK is pressed in detail mode.
     */
    interface OnBatchSelectListener {
        fun onBatchSelect(selectedBatches: List<SdkProductBatch>)
    }

    /**
     * Receives the product when OK is pressed in refund mode. Its productBatches has been replaced
     * by the whole list, with unselected batches set to zero.
     */
    interface OnDataBackListener {
        fun onDataBack(product: Product)
    }

    /**
     * Keeps the inflated root in BaseFragment's rootView as well as returning it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_product_batch_select, container, false)
        rootView = view
        return view
    }

    /**
     * The steps run in a fixed order: arguments, then the batch list, then the preselection, which
     * matches against that list. The views come last, because the adapter and the quantity hint
     * read both lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        product = arguments?.getSerializable("product") as Product?
        isRefund = arguments?.getBoolean("refund") ?: false
        isAdd = arguments?.getBoolean("isAdd") ?: false
        fromDetail = arguments?.getBoolean("fromDetail") ?: false

        // 查询批号
        batches = if (isRefund) {
            // A refund offers only the batches already on the product, used as they are rather
            // than re-read from the table.
            product!!.productBatches
        } else {
            // A sale lists only the enabled batches of this product that still have stock.
            ProductBatchTable.getInstance().querySdkBatches(
                "enabled=? and productUid=? and currentStock>0",
                arrayOf("1", product!!.sdkProduct.uid.toString())
            )
        }
        // Several batches are ordered through ExpiryDateOrderComparator; a single batch is left
        // alone.
        if (batches.size > 1) {
            batches.sortWith(ExpiryDateOrderComparator())
        }

        // 初始化选中批号
        selectedBatches = mutableListOf()
        // This must follow the loading above, since it copies quantities onto the objects in
        // batches.
        initSelectedBatches()

        // 初始化 UI
        setupViews()
    }

    /**
     * Clears the cached views so a recreated view hierarchy is not served references from the old
     * one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * updateQtyHint runs before the list exists. It reads only product and selectedBatches, which
     * onViewCreated has already filled.
     */
    private fun setupViews() {
        // 加载商品图片
        loadImage()

        // 商品信息
        bindProductInfo()

        // 初始化数量信息
        updateQtyHint()

        // 搜索
        initSearchInput()

        // 批号列表
        initBatchList()

        // 退货模式特殊处理
        applyRefundLayout()

        // Listeners
        setListeners()
    }

    /**
     * Picks the cover image for the product's barcode. Each cover row with a non-empty path has
     * its path resolved, and the last such row in the query result wins. The image URL is the API
     * image host followed by that path. With no usable row, a null URL is set and the view falls
     * back to its default image.
     */
    private fun loadImage() {
        val iv = findCachedView<NetworkImageView>(R.id.iv)
        iv?.setDefaultImageResId(ResourceUtil.getProductBackground(false))
        iv?.setErrorImageResId(ResourceUtil.getProductBackground(false))

        val list = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?",
            arrayOf(product!!.sdkProduct.barcode, "1"))
        var sdkProductImage: SdkProductImage? = null
        if (list.isNotEmpty()) {
            for (i in list) {
                if (i.path != null && i.path != "") {
                    i.path = ImagePathUtil.resolvePath(i.path)
                    sdkProductImage = i
                }
            }
        }

        if (sdkProductImage != null && sdkProductImage.path != null) {
            val imgUrl = ApiConfig.getImageHost() + sdkProductImage.path
            Logger2.info("imgUrl = $imgUrl")
            findCachedView<NetworkImageView>(R.id.iv)?.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        } else {
            findCachedView<NetworkImageView>(R.id.iv)?.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * Fills the header with the barcode in parentheses, the name, the sixth attribute (or hides
     * the attribute row if that is empty) and the formatted sell price. A "/unit" suffix is added
     * only when the base unit name is non-empty.
     */
    private fun bindProductInfo() {
        findCachedView<TextView>(R.id.barcode_tv)?.text = "(" + product!!.sdkProduct.barcode + ")"
        findCachedView<TextView>(R.id.name_tv)?.text = product!!.sdkProduct.name
        if (!product!!.sdkProduct.getAttribute6().isNullOrEmpty()) {
            findCachedView<TextView>(R.id.attr_tv)?.text = product!!.sdkProduct.getAttribute6()
        } else {
            findCachedView<LinearLayout>(R.id.attr_ll)?.visibility = View.GONE
        }

        findCachedView<TextView>(R.id.sell_price_tv)?.text =
            DecimalFormatUtil.formatAmount(product!!.sdkProduct.getSellPrice())
        val baseUnitName = product!!.sdkProduct.getBaseUnitName()
        findCachedView<TextView>(R.id.sell_price_tv)?.text =
            DecimalFormatUtil.formatAmount(product!!.sdkProduct.getSellPrice())
        if (baseUnitName.isNotEmpty()) {
            findCachedView<AppCompatTextView>(R.id.unit_tv)?.text = "/$baseUnitName"
        }
    }

    /**
     * Clears the keyword, then keeps the cursor at the end of whatever is typed. A search runs
     * when Enter, numpad Enter or D-pad center is pressed down.
     */
    private fun initSearchInput() {
        resetKeyword()
        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if ((findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.length() ?: 0) > 0) {
                    findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.setSelection(
                        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.length() ?: 0
                    )
                }
            }
        })
        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.setOnKeyListener(
            View.OnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        searchBatches()
                    }
                }
                // Returning false lets the edit text's own key handling run as well.
                false
            })
    }

    /**
     * Builds a vertical list over the batches list itself. Tapping a row toggles it in or out of
     * selectedBatches, rebinds that row so its activated state follows, and refreshes the hint. A
     * deselected row keeps its quantity, so selecting it again brings that quantity back.
     */
    private fun initBatchList() {
        val layoutMgr = LinearLayoutManager(activity)
        layoutMgr.orientation = RecyclerView.VERTICAL
        findCachedView<RecyclerView>(R.id.batch_rv)?.layoutManager = layoutMgr
        findCachedView<RecyclerView>(R.id.batch_rv)?.addItemDecoration(
            RecyclerViewItemDecoration(ResourceUtil.getColorCompat(R.color.gray06), 1, 0))
        batchAdapter = BatchAdapter(batches, findCachedView<RecyclerView>(R.id.batch_rv)!!)
        findCachedView<RecyclerView>(R.id.batch_rv)?.adapter = batchAdapter
        batchAdapter.setOnItemClickListener { position ->
            val batch = batches[position]
            if (selectedBatches.contains(batch)) {
                selectedBatches.remove(batch)
            } else {
                selectedBatches.add(batch)
            }
            batchAdapter.notifyItemChanged(position)
            updateQtyHint()
        }
    }

    /**
     * In refund mode, hides the search header, its divider and the zero-stock checkbox, and swaps
     * the stock and quantity column labels for the refund strings.
     */
    private fun applyRefundLayout() {
        if (isRefund) {
            findCachedView<RelativeLayout>(R.id.top_rl)?.visibility = View.GONE
            findCachedView<View>(R.id.title_dv)?.visibility = View.GONE
            findCachedView<ValririoCircleCheckBox>(R.id.no_stock_cb)?.visibility = View.GONE
            findCachedView<AppCompatTextView>(R.id.stock_tv)?.text = getString(R.string.can_back_qty)
            findCachedView<AppCompatTextView>(R.id.sale_qty_tv)?.text = getString(R.string.back_product_back_qty)
        }
    }

    /**
     * All buttons share onClick. Toggling the zero-stock checkbox re-runs the search with the new
     * stock filter.
     */
    private fun setListeners() {
        findCachedView<ImageView>(R.id.close_ib)?.setOnClickListener(this)
        findCachedView<AppCompatImageButton>(R.id.search_ib)?.setOnClickListener(this)
        findCachedView<AppCompatImageButton>(R.id.clear_ib)?.setOnClickListener(this)
        findCachedView<Button>(R.id.cancel_btn)?.setOnClickListener(this)
        findCachedView<Button>(R.id.ok_btn)?.setOnClickListener(this)
        findCachedView<ValririoCircleCheckBox>(R.id.no_stock_cb)?.setOnCheckedChangeListener { _, _ -> searchBatches() }
    }

    /**
     * Preselects batches from quantities recorded earlier. In every mode, nothing is selected when
     * the product carries no batches.
     */
    private fun initSelectedBatches() {
        if (product!!.productBatches.isNullOrEmpty()) return

        selectedBatches.clear()

        // Refund: every batch with a quantity above zero starts selected.
        if (isRefund) {
            val filtered = batches.filter { it.getQty().compareTo(BigDecimal.ZERO) > 0 }
            selectedBatches.addAll(filtered)
        } else if (fromDetail) {
            val temp = product!!.productBatches
            if (!temp.isNullOrEmpty()) {
                // Detail: for each loaded batch, the product batch with the same uid supplies its
                // quantity. Loaded batches without a match are left out, and product batches that
                // are not in the loaded list are dropped.
                val result = batches.mapNotNull { batch ->
                    product!!.productBatches.firstOrNull { it.getProductBatch().uid == batch.productBatch.uid }
                        ?.let { found ->
                            batch.apply { setQty(found.getQty()) }
                        }
                }
                selectedBatches.addAll(result)
            }
        } else {
            // Sale: quantities come from every matching product already in the session's selling
            // data and, when adding, from the product's own batches as well.
            val temp = mutableListOf<SdkProductBatch>()
            for (addedProduct in RamStatic.session.sellingData.products) {
                if (addedProduct.isSameProduct(product) && addedProduct.productBatches != null) {
                    temp.addAll(addedProduct.productBatches)
                }
            }
            if (isAdd) {
                temp.addAll(product?.productBatches!!)
            }
            // Matching is by batch uid and the first match wins, so session entries take priority.
            // Example: uid 7 with quantity 2 in the session and 1 on the product gives the loaded
            // batch 7 a quantity of 2.
            val result = batches.mapNotNull { batch ->
                temp.firstOrNull { it.getProductBatch().uid == batch.productBatch.uid }
                    ?.let { found ->
                        batch.apply { setQty(found.getQty()) }
                    }
            }
            selectedBatches.addAll(result)
        }
    }

    /**
     * In refund mode the hint is never written.
     */
    private fun updateQtyHint() {
        if (isRefund) return

        val qty = product!!.getQty()
        currentSelectQty = BigDecimal.ZERO
        for (batch in selectedBatches) {
            currentSelectQty = currentSelectQty.add(batch.getQty())
        }
        // Example: a product quantity of 5 with selected batches of 2 and 1 fills the hint with a
        // count of 2 and a total of 3, then appends the 2 still needed in the main color. Once the
        // sum reaches or passes 5, only the first part is shown.
        val lackQty = qty.subtract(currentSelectQty)

        val sb = StringBuilder()
        sb.append(wrapGrayFont(getString(R.string.batch_select_hint, selectedBatches.size,
            DecimalFormatUtil.formatDefault(currentSelectQty))))
        if (lackQty.signum() > 0) {
            sb.append(wrapGrayFont(getString(R.string.batch_need_select)))
            sb.append(wrapMainColorFont(" " + DecimalFormatUtil.formatDefault(lackQty) + " "))
            sb.append(wrapGrayFont(getString(R.string.cnt_jian)))
        }
        // The parts are HTML font tags, so Html.fromHtml turns them into colored text.
        findCachedView<AppCompatTextView>(R.id.qty_tv)?.text = Html.fromHtml(sb.toString())
    }

    private fun resetKeyword() {
        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.setText("")
        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.requestFocus()
        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.setSelection(0)
        findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.requestFocus()
    }

    /**
     * Re-queries the enabled batches of this product. Ticking the zero-stock checkbox drops the
     * stock filter, so empty batches appear too. A non-empty keyword adds a LIKE match on the
     * batch number, in which any % or _ the user types acts as a wildcard.
     */
    private fun searchBatches() {
        val checkStock = findCachedView<ValririoCircleCheckBox>(R.id.no_stock_cb)!!.isChecked
        val condition = if (checkStock) "" else " and currentStock>0"
        val keyword = findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)!!.text.toString()
        val result = if (keyword.isNotEmpty()) {
            ProductBatchTable.getInstance().querySdkBatches(
                "productUid=? and enabled=? and batchNo like ?$condition",
                arrayOf(product!!.sdkProduct.uid.toString(), "1", "%$keyword%")
            )
        } else {
            ProductBatchTable.getInstance().querySdkBatches(
                "productUid=? and enabled=?$condition",
                arrayOf(product!!.sdkProduct.uid.toString(), "1")
            )
        }
        // The old selection is copied before batches is cleared, because it is the only record of
        // which uids and quantities to carry over.
        val previousSelected = selectedBatches.toList()
        batches.clear()
        batchAdapter.notifyDataSetChanged()
        batches.addAll(result)
        // Search results are sorted with ExpiryDateComparator, a different comparator from the one
        // used on first load.
        if (batches.size > 1) {
            batches.sortWith(ExpiryDateComparator())
        }
        // Selection is rebuilt after every search. Quantities are copied from the current
        // selection onto the newly loaded batch objects, matched by batch uid, so batches the
        // user picked that are no longer in the results drop out of the selection.
        selectedBatches.clear()
        selectedBatches.addAll(batches.mapNotNull { batch ->
            previousSelected.firstOrNull { it.getProductBatch().uid == batch.productBatch.uid }
                ?.let { found -> batch.apply { setQty(found.getQty()) } }
        })
        // The hint is recalculated because batches that dropped out of the selection no longer
        // count toward the total.
        updateQtyHint()
        batchAdapter.notifyDataSetChanged()
        for (b in selectedBatches) {
            var pos = 0
            for (bb in batches) {
                if (bb.getProductBatch().equals(b)) break
                pos++
            }
        }
        batchAdapter.notifyDataSetChanged()
    }

    /**
     * Taps that ClickGuard judges too fast after the previous one are ignored.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            // Cancel and close leave without reporting anything.
            R.id.cancel_btn, R.id.close_ib -> activity?.onBackPressed()
            R.id.search_ib -> searchBatches()
            // Clearing the keyword lists all batches again under the current stock filter.
            R.id.clear_ib -> {
                findCachedView<DispatchKeyEventEditText>(R.id.keyword_et)?.setText("")
                searchBatches()
            }
            R.id.ok_btn -> {
                // OK needs at least one selected batch in every mode.
                if (selectedBatches.isEmpty()) {
                    showToastRes(R.string.select_batch_first)
                    return
                }
                // Refund reports the whole list with unselected batches zeroed, so the caller sees
                // every batch and its returned quantity.
                if (isRefund) {
                    for (b in batches) {
                        if (!selectedBatches.contains(b)) b.setQty(BigDecimal.ZERO)
                    }
                    product!!.productBatches = batches
                    onDataBackListener?.onDataBack(product!!)
                } else if (fromDetail) {
                    for (b in selectedBatches) {
                        if (b.getQty().signum() == 0) {
                            showToastRes(R.string.qty_error)
                            return
                        }
                    }
                    onBatchSelectListener?.onBatchSelect(selectedBatches)
                } else {
                    RamStatic.session.splitByBatch(product, selectedBatches)
                }
                // Every successful OK ends by closing the fragment through the activity's back
                // handling.
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Set this before OK, or refund results are not reported.
     */
    fun setOnDataBackListener(listener: OnDataBackListener?) {
        onDataBackListener = listener
    }

    /**
     * Set this before OK, or detail-mode selections are not reported.
     */
    fun setOnBatchSelectListener(listener: OnBatchSelectListener?) {
        onBatchSelectListener = listener
    }

    /**
     * Resolves the theme's gray01 attribute against the activity, converts it to hex and wraps the
     * text in a font tag for the HTML built in updateQtyHint.
     */
    fun wrapGrayFont(text: String): String {
        return "<font color='${ResourceUtil.toHexColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray01))}'>$text</font>"
    }

    /**
     * Works like wrapGrayFont but uses the theme's main color; it marks the amount still needed.
     */
    fun wrapMainColorFont(text: String): String {
        return "<font color='${ResourceUtil.toHexColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))}'>$text</font>"
    }

    // ══════════════════════════ Adapter ══════════════════════════

    inner class BatchAdapter(
        dataList: List<SdkProductBatch>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<SdkProductBatch>(dataList, recyclerView) {

        /**
         * Using the position as the view type gives every row a type of its own.
         */
        override fun getViewType(position: Int): Int = position

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.adapter_product_batch, parent, false)
            return BatchHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BatchHolder) {
                holder.bind(position, mDataList[position])
            }
        }
    }

    /**
     * Holds one row. The quantity controls change the shared batch objects and refresh the hint
     * directly, without going through the adapter.
     */
    inner class BatchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created on the first quantity tap and reattached to this row's quantity view on later
         * taps.
         */
        private var qtyInputPopup: PopupNumberKeyboard? = null

        /**
         * Shared by the minus, plus and quantity views; the position and type tags set in bind say
         * which row and which action. The cap is the original quantity for refunds and the batch's
         * current stock otherwise.
         */
        private val clickListener = View.OnClickListener { v: View ->
            val position = v.getTag(R.id.tag_position) as Int
            val type = v.getTag(R.id.tag_type) as Int  // -1: 减, 1: 加, 0: 数量输入
            // The row is looked up in batches by position, so the list must not change between a
            // bind and a tap without a rebind.
            val b = batches[position]
            val maxQty = if (isRefund) b.getOriginalQty() else b.getProductBatch().currentStock

            when (type) {
                -1 -> {
                    // Minus works only above zero and clamps at zero: 0.5 becomes -0.5 and is set
                    // back to 0.
                    if (b.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        b.setQty(b.getQty().subtract(BigDecimal.ONE))
                        if (b.getQty().compareTo(BigDecimal.ZERO) < 0) b.setQty(BigDecimal.ZERO)
                        // Only the row text changes here, not the selection, so the new quantity
                        // counts in the hint only if the row is selected.
                        itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text =
                            DecimalFormatUtil.formatDefault(b.getQty())
                        updateQtyHint()
                    }
                }
                1 -> {
                    // Plus needs a whole unit of room below the cap. With a cap of 3, a quantity
                    // of 2.5 stays 2.5 because only 0.5 is left, while 2 becomes 3.
                    if (b.getQty().compareTo(maxQty) < 0 &&
                        maxQty.subtract(b.getQty()).compareTo(BigDecimal.ONE) >= 0) {
                        b.setQty(b.getQty().add(BigDecimal.ONE))
                        if (b.getQty().compareTo(maxQty) > 0) b.setQty(maxQty)
                        itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text =
                            DecimalFormatUtil.formatDefault(b.getQty())
                        updateQtyHint()
                    }
                }
                0 -> {
                    if (qtyInputPopup == null) {
                        qtyInputPopup = PopupNumberKeyboard(itemView.findViewById<AppCompatTextView>(R.id.qty_tv))
                        qtyInputPopup!!.setInputType(1)
                    } else {
                        qtyInputPopup!!.attach(itemView.findViewById<AppCompatTextView>(R.id.qty_tv))
                    }
                    // The dismiss handler is replaced on every show, so it writes back to the
                    // batch and cap of the latest tap. The typed text is parsed, values above the
                    // cap are cut to it, and both the row text and the batch quantity get the
                    // result.
                    qtyInputPopup!!.setDismissListener {
                        var qty = DecimalFormatUtil.parseDecimalOrZero(
                            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text.toString()
                        )
                        if (qty.compareTo(maxQty) > 0) qty = maxQty
                        itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = DecimalFormatUtil.formatDefault(qty)
                        b.setQty(qty)
                        updateQtyHint()
                    }
                    qtyInputPopup!!.show()
                }
            }
        }

        /**
         * Re-tags the three quantity controls with this position on every bind, since the click
         * listener depends on those tags.
         */
        fun bind(position: Int, b: SdkProductBatch) {
            // Activated marks selected rows; the row click handler rebinds a row after toggling
            // it.
            itemView.isActivated = selectedBatches.contains(b)

            // 批号
            itemView.findViewById<AppCompatTextView>(R.id.batch_tv).text = b.productBatch.batchNo

            // 生产日期
            itemView.findViewById<AppCompatTextView>(R.id.mfg_date_tv).text =
                DateUtil.formatDateByStyle(b.productBatch.productionDate, "YMD")

            // 过期日期
            itemView.findViewById<AppCompatTextView>(R.id.expiry_date_tv).text =
                DateUtil.formatDateByStyle(b.productBatch.expiryDate, "YMD")

            // 保质期
            val shelfLife = shelfLifeDays(b.productBatch.productionDate, b.productBatch.expiryDate)
            // Shelf life is shown only when positive. Missing dates, or an expiry before
            // production, leave it blank.
            if (shelfLife > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.shelf_life_tv).text =
                    shelfLife.toString() + getString(R.string.day_str)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.shelf_life_tv).text = ""
            }

            // 供应商
            itemView.findViewById<AppCompatTextView>(R.id.supplier_tv).text = SupplierDao.getInstance().findByUid(b.productBatch.supplierUid.toLong())?.name ?: ""

            // 库存 / 可退数目
            if (isRefund) {
                // Refunds show the original quantity, which is also the plus and keyboard cap.
                // Sales show the batch's current stock.
                itemView.findViewById<AppCompatTextView>(R.id.stock_tv).text =
                    DecimalFormatUtil.formatDefault(b.getOriginalQty())
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text =
                    DecimalFormatUtil.formatDefault(b.getQty())
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.stock_tv).text =
                    DecimalFormatUtil.formatDefault(b.productBatch.currentStock)
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text =
                    DecimalFormatUtil.formatDefault(b.getQty())
            }

            // 批号售价
            val price = ProductBatchPriceDao.getInstance().findPrice(
                product?.sdkProduct, b.productBatch)
            // Shows the batch price from the price table, or "--" when there is no price row or no
            // batchPrice.
            itemView.findViewById<AppCompatTextView>(R.id.batch_price_tv).text =
                price?.batchPrice?.let { DecimalFormatUtil.formatDefault(it) } ?: "--"

            // 批号剩余天数
            itemView.findViewById<AppCompatTextView>(R.id.batch_remain_day_tv).text =
                remainDays(b.productBatch.expiryDate)

            // 加减数量
            itemView.findViewById<ImageButton>(R.id.subtract_ib).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageButton>(R.id.subtract_ib).setTag(R.id.tag_type, -1)
            itemView.findViewById<ImageButton>(R.id.subtract_ib).setOnClickListener(clickListener)

            itemView.findViewById<ImageButton>(R.id.add_ib).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageButton>(R.id.add_ib).setTag(R.id.tag_type, 1)
            itemView.findViewById<ImageButton>(R.id.add_ib).setOnClickListener(clickListener)

            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setTag(R.id.tag_position, position)
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setTag(R.id.tag_type, 0)
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setOnClickListener(clickListener)
        }

        /**
         * Counts whole days between production and expiry by dividing milliseconds by 86,400,000
         * and truncating toward zero, so a gap of 30.5 days gives 30. If either date is missing it
         * returns 0.
         */
        private fun shelfLifeDays(prodDate: Date?, expDate: Date?): Long {
            if (prodDate == null || expDate == null) return 0
            val diff = expDate.time - prodDate.time
            return diff / (24 * 60 * 60 * 1000)
        }

        /**
         * Counts days from now until expiry, adds one, and floors the result at zero. 36 hours
         * left gives 1 + 1 = 2; three days past gives -3 + 1 = -2, shown as 0. A missing expiry
         * gives 0.
         */
        private fun remainDays(expDate: Date?): String {
            var day: Long = 0
            if (expDate != null) {
                val diff = expDate.time - Date().time
                day = diff / (24 * 60 * 60 * 1000) + 1
                if (day < 0) day = 0
            }
            return day.toString() + getString(R.string.day_str)
        }
    }
}
