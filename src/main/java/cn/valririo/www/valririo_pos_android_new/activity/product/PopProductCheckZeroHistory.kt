/*
 * Shows a dialog listing sellable products, where the user ticks products and gets back the
 * category records (SyncCate) linked to them through productUid. Data loads once into allProducts;
 * listData is the filtered view and is the same list instance the adapter renders, so it is
 * changed in place and followed by a notify call. Every change to the filter or the selection goes
 * through refreshSummary, which keeps the count text and the select-all flag in step. OK hands
 * selectedCates to the listener and closes the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.selling.SellingManager
import app.db.CateDao
import app.db.ProductDao

import cn.garravan.valririo.sync.entity.SyncCate
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterProductCheckZeroHistoryBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopProductCheckZeroHistoryBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkProduct

import app.ui.ResourceUtil

import java.util.Locale

class PopProductCheckZeroHistory : BaseDialogFragment() {

    /**
     * This cache is emptied in onDestroyView, so its entries do not outlive the dialog's views.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private lateinit var binding: PopProductCheckZeroHistoryBinding
    private val allCates = ArrayList<SyncCate>()
    /**
     * Holds SyncCate records rather than products. A selection survives filtering, so products
     * hidden by the keyword can still be selected.
     */
    private val selectedCates = ArrayList<SyncCate>()
    private val allProducts = ArrayList<SdkProduct>()
    /**
     * This list is passed to ProductAdapter by reference. filterProducts refills it with clear and
     * addAll instead of replacing it, so the adapter keeps seeing the same list.
     */
    private val listData = ArrayList<SdkProduct>()
    /**
     * Cached result of isAllSelected. It decides whether a select-all click selects or deselects,
     * so it must be refreshed after every change to the list or the selection.
     */
    private var allSelected = false

    private var selectListener: SelectListener? = null
    private lateinit var listAdapter: ProductAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = PopProductCheckZeroHistoryBinding.inflate(layoutInflater, null, false)
        dialog.setContentView(binding.root)

        // Data loads before the listeners are set up because setupListeners calls refreshSummary,
        // which reads listData. The listener lambdas only touch the lateinit listAdapter after a
        // user action, and by then setupRecyclerView has already assigned it.
        loadData()
        setupListeners()
        setupRecyclerView()

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The window size is set again from the dimension resources on every resume.
        val window = dialog!!.window!!
        window.setLayout(
            getDimenPixelSize(R.dimen.pop_product_search_dialog_width),
            getDimenPixelSize(R.dimen.pop_product_search_dialog_height)
        )
    }

    private fun loadData() {
        // Only categories with sellState "1" are kept. Products whose category is missing from
        // this list show in the list but cannot be selected.
        allCates.addAll(CateDao.getInstance().queryCates("sellState=?", arrayOf("1")))
        val products = ProductDao.getInstance().queryCateSellable()
        allProducts.addAll(products)
        listData.addAll(products)
    }

    private fun setupListeners() {
        refreshSummary()

        binding.closeIb.setOnClickListener { dismissAllowingStateLoss() }

        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString().trim()
                binding.clearIv.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
                filterProducts(keyword)
            }
        })
        binding.clearIv.setOnClickListener { binding.keywordEt.setText("") }

        binding.selectAllLl.setOnClickListener {
            if (!allSelected) {
                selectAllCates()
            } else {
                deselectVisible()
            }
            refreshSummary()
            // A full refresh is needed because the select-all click can change the check state of
            // every visible row.
            listAdapter.notifyDataSetChanged()
        }

        binding.cancelBtn.setOnClickListener { dismissAllowingStateLoss() }

        binding.okBtn.setOnClickListener {
            // With nothing selected, a toast is shown and the dialog stays open.
            if (ListUtil.isEmpty(selectedCates)) {
                showToastRes(R.string.please_select_the_product_first)
                return@setOnClickListener
            }
            // The listener receives the dialog's own selectedCates instance.
            selectListener?.onSelected(selectedCates)
            dismissAllowingStateLoss()
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.productRv.layoutManager = layoutManager

        val lineColor = ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.gray06)
        binding.productRv.addItemDecoration(RecyclerViewItemDecoration(lineColor, 1, 0))

        listAdapter = ProductAdapter(listData, binding.productRv)
        listAdapter.setOnItemClickListener { index ->
            val cate = findCate(listData[index]) ?: return@setOnItemClickListener
            if (selectedCates.contains(cate))
                selectedCates.remove(cate)
            else
                selectedCates.add(cate)
            refreshSummary()
            listAdapter.notifyItemChanged(index)
        }
        binding.productRv.adapter = listAdapter
    }

    private fun findCate(product: SdkProduct): SyncCate? {
        // Returns the first category whose productUid equals the product's uid, or null if none
        // matches.
        return allCates.firstOrNull { it.productUid == product.uid }
    }

    private fun findSelectedCate(product: SdkProduct): SyncCate? {
        return selectedCates.firstOrNull { it.productUid == product.uid }
    }

    private fun filterProducts(keyword: String) {
        listData.clear()
        if (keyword.isEmpty()) {
            listData.addAll(allProducts)
        } else {
            // Matching is a case-insensitive substring test on name, barcode or pinyin. For
            // example, the keyword "Ab" becomes "ab" and matches a name such as "CAB".
            val kw = keyword.lowercase(Locale.ROOT)
            allProducts.forEach { p ->
                if (containsKeyword(p.name, kw)
                    || containsKeyword(p.barcode, kw)
                    || containsKeyword(p.pinyin, kw)
                ) {
                    listData.add(p)
                }
            }
        }
        refreshSummary()
        listAdapter.notifyDataSetChanged()
    }

    private fun containsKeyword(value: String?, keyword: String): Boolean {
        // A null field never matches.
        return value?.lowercase(Locale.ROOT)?.contains(keyword) == true
    }

    private fun selectAllCates() {
        listData.forEach { product ->
            findCate(product)?.let {
                // The contains check stops the same category from being added twice when it is
                // already selected.
                if (!selectedCates.contains(it)) selectedCates.add(it)
            }
        }
    }

    /**
     * Only categories of the currently visible products are removed. Selections made under an
     * earlier filter are kept.
     */
    private fun deselectVisible() {
        listData.forEach { product ->
            findCate(product)?.let { selectedCates.remove(it) }
        }
    }

    /**
     * Returns true only if at least one visible product has a category and all such categories are
     * selected. For example, with 3 visible products of which 2 have categories, both selected,
     * the result is true. An empty list, or a list where no product has a category, gives false.
     */
    private fun isAllSelected(): Boolean {
        var hasVisible = false
        for (product in listData) {
            if (findCate(product) == null) continue
            hasVisible = true
            if (findSelectedCate(product) == null) return false
        }
        return hasVisible
    }

    private fun refreshSummary() {
        // Shows the number of filtered rows, including rows that cannot be selected.
        binding.productCountTv.text = listData.size.toString()
        allSelected = isAllSelected()
        binding.selectAllIv.isActivated = allSelected
    }

    fun setListener(listener: SelectListener) {
        this.selectListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    inner class ProductAdapter(
        dataList: List<SdkProduct>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<SdkProduct>(dataList, recyclerView) {

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates the row layout with the fragment's layoutInflater.
            val view = this@PopProductCheckZeroHistory.layoutInflater
                .inflate(R.layout.adapter_product_check_zero_history, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as? ViewHolder ?: return
            vh.bind(position)
        }

        /**
         * Each position gets its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        override fun getViewType(position: Int): Int = position

        inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

            fun bind(position: Int) {
                val product = mDataList[position]
                val b = AdapterProductCheckZeroHistoryBinding.bind(rootView)

                // A null entry shows "--" in both columns.
                if (product == null) {
                    b.nameTv.text = "--"
                    b.stockTv.text = "--"
                } else {
                    b.nameTv.text = SellingManager.productDisplayLabel(product, true)
                    b.stockTv.text = DecimalUtil.formatDefault(product.stock)
                }

                // The check state is taken from selectedCates on every bind, so a notify call is
                // enough to redraw it after the selection changes.
                b.checkIv.isActivated = findSelectedCate(product) != null
                //表格内容字体变化
                b.nameTv.typeface = if (b.checkIv.isActivated) {
                    b.nameTv.isSelected = true
                    Typeface.DEFAULT_BOLD
                } else {
                    b.nameTv.isSelected = false
                    Typeface.DEFAULT
                }
                b.stockTv.typeface = if (b.checkIv.isActivated) {
                    b.stockTv.isSelected = true
                    Typeface.DEFAULT_BOLD
                } else {
                    b.stockTv.isSelected = false
                    Typeface.DEFAULT
                }

            }

        }
    }

    companion object {
        /**
         * Creates the dialog with an empty arguments Bundle. The caller then registers the
         * receiver of the result through setListener.
         */
        fun create() = PopProductCheckZeroHistory().apply {
            arguments = Bundle()
        }
    }

    interface SelectListener {
        /**
         * Called once per successful OK click, with a non-empty list.
         */
        fun onSelected(selectedData: ArrayList<SyncCate>)
    }
}
