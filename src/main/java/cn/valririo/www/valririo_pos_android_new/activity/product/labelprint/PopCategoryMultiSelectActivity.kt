/*
 * Shows a drill-down list of product categories in which the user ticks several categories for
 * label printing, then passes the chosen category uids to the product selection screen. Counts are
 * loaded on a background thread. Each top category's total is computed recursively, direct counts
 * of categories that have children are kept apart, and an optional all-category total is stored
 * under key -999. Tapping a category that has children enters it and lists its children below the
 * category itself, and tapping the title goes back up. One shared selection list drives each row's
 * state, the selected-product remark and the all-category checkbox.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic
import app.db.CategoryDao
import app.db.DatabaseHelper
import app.db.ProductDao
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import log.Logger2 as Logger
import app.ui.ResourceUtil

/**
 * 标签多选小票分类选择
 */
class PopCategoryMultiSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Uid of the category currently entered, with 0 meaning the top level. bindCategory compares
     * each row's uid with it to spot the entered category shown at index 0.
     */
    private var parentUid: Long = 0

    /**
     * Rows currently shown. CategoryAdapter binds from this field, not from its own list, so every
     * assignment here is followed by setDataList or a new adapter.
     */
    private lateinit var categoryOptions: MutableList<SdkCategoryOption>
    /**
     * Holds the total including all descendants for each category counted so far, plus the
     * all-category total under -999. For a leaf this is just its own count.
     */
    private lateinit var categoryCntMap: HashMap<Long, Long> // 当前分类的商品数量
    /**
     * Only categories that have children get an entry. It holds the products directly in that
     * category, so selecting a parent row adds its own products without double counting its
     * children.
     */
    private lateinit var parentCategoryCntMap: HashMap<Long, Long> // 父分类的商品数量
    /**
     * Each category's own products are counted separately, so picking a parent and its children
     * sums their direct counts rather than nesting totals.
     */
    private lateinit var categorySelected: MutableList<SdkCategoryOption> // 选中的分类
    private lateinit var subCategoryMap: HashMap<SdkCategoryOption, List<SdkCategoryOption>> // 子分类map

    private lateinit var ctgAdapter: CategoryAdapter

    /**
     * Synthetic all-category option with uid -999, matching the key used for the all total in
     * categoryCntMap.
     */
    private lateinit var allCtg: SdkCategoryOption

    /**
     * Clicks reach this only after updateCategoryUi has created ctgAdapter. Position indexes the
     * shown list, so index 0 in a drilled-in view is the entered category itself.
     */
    private val itemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { position ->
        val ctgOption = categoryOptions[position]
        // This is the entered parent's own row. Toggling it selects only the products directly in
        // that category, because its children are separate rows.
        if (ctgOption.sdkCategory.uid == parentUid) {
            //选择父分类本身
            if (categorySelected.contains(allCtg)) {
                categorySelected.remove(allCtg)
                ctgAdapter.notifyItemChanged(0)
            }
            if (categorySelected.contains(ctgOption)) {
                categorySelected.remove(ctgOption)
            } else {
                categorySelected.add(ctgOption)
            }
            ctgAdapter.notifyItemChanged(position)

            // The remark and the all checkbox are recomputed from the whole selection after every
            // toggle, not adjusted incrementally.
            val selectProductCnt = getSelectedProductCount()
            getFindViewCached<TextView>(R.id.remark_tv).text =
                getString(R.string.category_selected_cnt, selectProductCnt)

            updateAllSelectState(selectProductCnt)

        } else {
            // parentUid is set before the child lookup so that, if children exist, bindCategory
            // recognises the entered category at index 0; a leaf restores the previous value.
            val prevParentUid = parentUid
            parentUid = ctgOption.sdkCategory.uid
            val subCategory = RamStatic.session.listCategoryOptions(parentUid, false)

            if (subCategory.isNullOrEmpty()) {
                parentUid = prevParentUid

                if (categorySelected.contains(allCtg)) {
                    categorySelected.remove(allCtg)
                    ctgAdapter.notifyItemChanged(0)
                }
                if (categorySelected.contains(ctgOption)) {
                    categorySelected.remove(ctgOption)
                } else {
                    categorySelected.add(ctgOption)
                }
                ctgAdapter.notifyItemChanged(position)

                val selectProductCnt = getSelectedProductCount()
                getFindViewCached<TextView>(R.id.remark_tv).text =
                    getString(R.string.category_selected_cnt, selectProductCnt)

                updateAllSelectState(selectProductCnt)
            } else {
                // 重新加载数据
                getFindViewCached<ValririoDialogTitleBar>(R.id.title_rl).setShowBackArrow(true)
                getFindViewCached<ValririoDialogTitleBar>(R.id.title_rl).setTitleName(ctgOption.sdkCategory.name)
                getFindViewCached<AppCompatTextView>(R.id.title_tv).setOnClickListener(this@PopCategoryMultiSelectActivity)

                // The child list is fetched again here, and the entered category is prepended, so
                // the first row lets the user pick the parent's direct products.
                categoryOptions = RamStatic.session.listCategoryOptions(parentUid, false)
                categoryOptions.add(0, ctgOption)
                ctgAdapter.setDataList(categoryOptions)

                // The all-category row is only offered at the top level. Going back to the top
                // re-shows it when an all total exists.
                getFindViewCached<LinearLayout>(R.id.all_ctg_ll).visibility = View.GONE
                getFindViewCached<View>(R.id.all_ctg_dv).visibility = View.GONE
            }
        }
    }

    /**
     * Runs the database work on a plain thread and switches to the UI thread only to hide the
     * loading indicator and build the adapter. The maps are filled before the adapter exists.
     */
    private fun loadCategoryData() {
        showLoadingDefault()
        Thread {
            categoryOptions = CategoryDao.getInstance().topCategoryOptions
            for (opt in categoryOptions) {
                // Each call also fills parentCategoryCntMap and the descendant entries of
                // categoryCntMap as it recurses. Here the returned total is stored for the top
                // category itself.
                categoryCntMap[opt.sdkCategory.uid] = countCategoryProducts(opt)
            }

            // 计算启用分类下的商品总数
            val allProductCnt = DatabaseHelper.countRows(
                "product",
                "enable=1 AND categoryUid IN (SELECT uid FROM category WHERE enable=1)",
                null
            )

            // 商品总数小于999时才显示全部分类
            if (allProductCnt < 999) {
                // The key -999 is shared with allCtg's uid. Its presence is the signal that every
                // later check uses to decide whether the all-category row and checkbox are active.
                categoryCntMap[-999L] = allProductCnt.toLong()
            }

            runOnUiThread {
                hideLoading()
                updateCategoryUi()
            }
        }.start()
    }

    /**
     * Must run on the UI thread after loading. It creates a fresh adapter over the loaded
     * top-level list, so the item click listener can only fire afterwards.
     */
    private fun updateCategoryUi() {
        if (categoryCntMap[-999L] != null) {
            getFindViewCached<TextView>(R.id.all_cnt_tv).text = categoryCntMap[-999L].toString()
            getFindViewCached<LinearLayout>(R.id.all_ctg_ll).visibility = View.VISIBLE
            getFindViewCached<View>(R.id.all_ctg_dv).visibility = View.VISIBLE
        } else {
            getFindViewCached<LinearLayout>(R.id.all_ctg_ll).visibility = View.GONE
            getFindViewCached<View>(R.id.all_ctg_dv).visibility = View.GONE
        }

        // The adapter gets the same list object held in categoryOptions, which bindHolder reads
        // from.
        ctgAdapter = CategoryAdapter(categoryOptions, getFindViewCached<RecyclerView>(R.id.ctg_rv))
        ctgAdapter.setOnItemClickListener(itemClickListener)
        getFindViewCached<RecyclerView>(R.id.ctg_rv).adapter = ctgAdapter
    }

    /**
     * Returns the category's direct count plus the recursive totals of all descendants. Example: A
     * holds 3 products directly, with leaves B (2) and C (4). B and C return 2 and 4 and are
     * stored as such, parentCategoryCntMap[A] becomes 3, and A returns 9.
     */
    private fun countCategoryProducts(ctgOption: SdkCategoryOption): Long {
        var cnt = ProductDao.getInstance().countForCategory(ctgOption.sdkCategory.uid)

        val subCategory = RamStatic.session.listCategoryOptions(ctgOption.sdkCategory.uid, false)

        if (!subCategory.isNullOrEmpty()) {
            // 设置父分类数量
            parentCategoryCntMap[ctgOption.sdkCategory.uid] = cnt

            for (subCtg in subCategory) {
                val subCnt = countCategoryProducts(subCtg)

                categoryCntMap[subCtg.sdkCategory.uid] = subCnt
                cnt += subCnt
            }
        }

        Logger.debug("chl", "${ctgOption.sdkCategory.name}===$cnt")
        return cnt
    }

    /**
     * Adds every descendant of the option to the selection, depth first. A null child list ends
     * the recursion, and an empty one simply loops zero times.
     */
    private fun addSubCategories(ctgOption: SdkCategoryOption) {
        val subCategory = RamStatic.session.listCategoryOptions(ctgOption.sdkCategory.uid, false) ?: return
        for (subCtg in subCategory) {
            categorySelected.add(subCtg)
            addSubCategories(subCtg)
        }
    }

    /**
     * Sums each selected category's own products. A category with children contributes its direct
     * count from parentCategoryCntMap, and a leaf contributes its count from categoryCntMap, with
     * 0 if unknown. With A, B and C from the example all selected the sum is 3+2+4=9. Once the
     * -999 entry is reached, its total is added and the loop stops.
     */
    private fun getSelectedProductCount(): Long {
        var selectProductCnt = 0L
        if (categorySelected.isNotEmpty()) {
            for (ctg in categorySelected) {
                if (parentCategoryCntMap[ctg.sdkCategory.uid] != null) {
                    selectProductCnt += parentCategoryCntMap[ctg.sdkCategory.uid]!!
                    continue
                }
                selectProductCnt += (categoryCntMap[ctg.sdkCategory.uid] ?: 0L)
                if (ctg.sdkCategory.uid == -999L) {
                    break
                }
            }
        }

        return selectProductCnt
    }

    /**
     * Does nothing unless an all total exists. Zero selected clears the checkbox, a count equal to
     * the all total marks it activated (full), and any other count marks it selected (partial).
     * Full therefore needs an exact match with the enabled-product total from loadCategoryData.
     */
    private fun updateAllSelectState(selectProductCnt: Long) {
        if (categoryCntMap[-999L] != null) {
            if ((categoryCntMap[-999L] == null) || (selectProductCnt != categoryCntMap[-999L])) {
                if (selectProductCnt == 0L) {
                    getFindViewCached<ImageView>(R.id.all_select_iv).isSelected = false
                    getFindViewCached<ImageView>(R.id.all_select_iv).isActivated = false
                } else {
                    getFindViewCached<ImageView>(R.id.all_select_iv).isSelected = true
                }
            } else {
                getFindViewCached<ImageView>(R.id.all_select_iv).isSelected = false
                getFindViewCached<ImageView>(R.id.all_select_iv).isActivated = true
            }
        }
    }

    /**
     * Must run before initViews and before loading, because the lateinit maps, the selection list
     * and allCtg are all read from then on.
     */
    private fun initData() {
        categoryCntMap = HashMap()
        parentCategoryCntMap = HashMap()
        subCategoryMap = HashMap(1)
        categorySelected = ArrayList()
        allCtg = createAllCategoryOption()
    }

    /**
     * The option's sdkCategory uid and its categoryUid are both set to -999, so comparisons by
     * either field match the all key.
     */
    private fun createAllCategoryOption(): SdkCategoryOption {
        val all = SdkCategoryOption()
        val allCtg = SdkCategory(-999L)
        allCtg.name = getString(R.string.all_category);
        all.sdkCategory = allCtg
        all.categoryUid = -999L
        return all
    }

    /**
     * The list's layout manager and divider are set here, while its adapter is only attached once
     * loading finishes.
     */
    private fun initViews() {
        getFindViewCached<ImageView>(R.id.close_ib).setOnClickListener(this)
        getFindViewCached<Button>(R.id.cancel_btn).setOnClickListener(this)
        getFindViewCached<Button>(R.id.ok_btn).setOnClickListener(this)

        getFindViewCached<LinearLayout>(R.id.all_ctg_ll).setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        getFindViewCached<RecyclerView>(R.id.ctg_rv).layoutManager = layoutManager

        getFindViewCached<RecyclerView>(R.id.ctg_rv).addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(this, R.attr.gray08),
                1, getDimenPx(R.dimen.dp_16)
            )
        )

        // The selection is still empty at this point, so the remark starts at 0.
        getFindViewCached<TextView>(R.id.remark_tv).text = getString(R.string.category_selected_cnt, getSelectedProductCount())
        getFindViewCached<Button>(R.id.ok_btn).text = getString(R.string.step_next)//下一步
    }

    /**
     * Loading starts here rather than in onCreate, and the default loading indicator is shown
     * while it runs.
     */
    override fun initOnFirstFocus(): Boolean {
        loadCategoryData()

        return super.initOnFirstFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_tv -> {// 返回上级
                // Goes one level up. With a parent, that parent's children are listed under the
                // parent itself. Without one, the screen returns to the top level.
                val parent = CategoryDao.getInstance().getParentOption(parentUid)
                if (null != parent) {
                    parentUid = parent.categoryUid.toLong()
                    val category = RamStatic.session.listCategoryOptions(parent.categoryUid.toLong(), false)
                    if (category != null) {
                        getFindViewCached<AppCompatTextView>(R.id.title_tv).text = parent.sdkCategory.name
                        // The result is copied into a new mutable list so the parent can be
                        // prepended.
                        categoryOptions = ArrayList(category)
                        categoryOptions.add(0, parent)

                        ctgAdapter.setDataList(categoryOptions)
                    }
                } else {
                    // Back at the top level, the back arrow, the title click and the entered uid
                    // are all reset, so no row is treated as an entered parent.
                    parentUid = 0
                    getFindViewCached<ValririoDialogTitleBar>(R.id.title_rl).setShowBackArrow(false)
                    getFindViewCached<ValririoDialogTitleBar>(R.id.title_rl).setTitleName(R.string.choose_print_category)
                    getFindViewCached<AppCompatTextView>(R.id.title_tv).setOnClickListener(null)

                    categoryOptions = CategoryDao.getInstance().topCategoryOptions
                    ctgAdapter.setDataList(categoryOptions)

                    // The checkbox state is refreshed because selections made inside child levels
                    // may have changed the total.
                    if (categoryCntMap[-999L] != null) {
                        getFindViewCached<LinearLayout>(R.id.all_ctg_ll).visibility = View.VISIBLE
                        getFindViewCached<View>(R.id.all_ctg_dv).visibility = View.VISIBLE

                        updateAllSelectState(getSelectedProductCount())
                    }
                }
            }

            R.id.close_ib, R.id.cancel_btn -> onBackPressed()

            R.id.ok_btn -> {
                confirmSelection()
            }

            R.id.all_ctg_ll -> {// 全部分类
                // Acts as a toggle: an empty selection selects the visible categories plus all
                // their descendants, while any existing selection is cleared entirely.
                if (categorySelected.isEmpty()) {
                    // This is reachable only at the top level, where the all row is visible. The
                    // top-level categories and, through addSubCategories, every descendant are
                    // added, each once per tree position.
                    categorySelected.addAll(categoryOptions)

                    // 所有子分类
                    for (ctg in categoryOptions) {
                        addSubCategories(ctg)
                    }

                } else {
                    categorySelected.clear()
                }
                // A full refresh is needed because any number of rows may have changed state.
                ctgAdapter.notifyDataSetChanged()

                getFindViewCached<TextView>(R.id.remark_tv).text =
                    getString(R.string.category_selected_cnt, getSelectedProductCount())
                updateAllSelectState(getSelectedProductCount())
            }
        }
    }

    /**
     * An empty selection only shows a toast. Otherwise every selected uid is copied, in selection
     * order, into a long array extra.
     */
    private fun confirmSelection() {
        if (categorySelected.isEmpty()) {
            showToastRes(R.string.select_category_first)
        } else {
            val selectCtgUids = LongArray(categorySelected.size)
            for (i in 0 until categorySelected.size) {
                selectCtgUids[i] = categorySelected.get(i).sdkCategory.uid
            }

            val intent = Intent(this, LabelPrintProductSelectActivity::class.java)
            intent.putExtra("intentType", 1)
            intent.putExtra("productCategorys", selectCtgUids)

            // Request code 1992 is what onActivityResult checks to close this screen.
            startActivityForResult(intent, 1992)
        }
    }

    /**
     * Any return from the product screen with code 1992, whatever its result code, ends this
     * screen with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1992) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The content view is set before initData and initViews because getFindViewCached looks up
     * views in it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_ctg_select)

        initData()
        initViews()
    }

    /**
     * Every row uses a single view type and layout.
     */
    inner class CategoryAdapter(datas: List<SdkCategoryOption>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<SdkCategoryOption>(datas, recyclerView) {

        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_label_print_ctg_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * The row is bound from the activity's categoryOptions at this position.
         */
        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val viewHolder = holder as ViewHolder
            viewHolder.bindCategory(categoryOptions[position])
        }
    }

    /**
     * Row views are looked up once per holder. Each row's state is derived from the shared
     * selection and count maps at bind time.
     */
    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val selectIv: ImageView = view.findViewById(R.id.select_iv)
        private val nameTv: TextView = view.findViewById(R.id.name_tv)
        private val cntTv: TextView = view.findViewById(R.id.cnt_tv)
        private val arrowIv: ImageView = view.findViewById(R.id.arrow_iv)

        /**
         * 递归计算分类下所有选中商品的总数，包括商品
         */
        private fun countSelectedSubtotal(ctgOption: SdkCategoryOption): Long {
            // Adds the direct count of the option if it is selected, then walks its children. A
            // child with its own children is counted by recursing, and a selected leaf adds its
            // categoryCntMap count. Unselected leaves add nothing. With only B selected under A,
            // the result is 2.
            var subtotal = 0L

            if (categorySelected.contains(ctgOption)) {
                subtotal += parentCategoryCntMap[ctgOption.sdkCategory.uid]!!
            }

            val subCategory = RamStatic.session.listCategoryOptions(ctgOption.sdkCategory.uid, false)

            // Each child's list is fetched again to decide whether it is a leaf, using the same
            // source as countCategoryProducts.
            for (ctg in subCategory) {
                subtotal += if (RamStatic.session
                        .listCategoryOptions(ctg.sdkCategory.uid, false).size > 0
                ) {
                    countSelectedSubtotal(ctg)
                } else {
                    if (!categorySelected.contains(ctg)) {
                        continue
                    }
                    // A leaf's entry exists once countCategoryProducts has run for one of its
                    // ancestors.
                    categoryCntMap[ctg.sdkCategory.uid]!!
                }
            }

            return subtotal
        }

        /**
         * There are three cases. The entered parent's own row shows its direct count. A leaf shows
         * its total with a plain on/off state. A category with children shows its total, a
         * selected subtotal when that subtotal is positive, and a full or partial state.
         */
        fun bindCategory(categoryOption: SdkCategoryOption) {
            nameTv.text = categoryOption.sdkCategory.name

            // Only the row at index 0 of a drilled-in view matches, since parentUid is 0 at the
            // top level.
            if (parentUid == categoryOption.sdkCategory.uid) {
                // 进入了某个父分类，则展现该父分类下商品的信息
                arrowIv.visibility = View.GONE

                // The count is read straight from the database and covers only products directly
                // in this category, matching what selecting this row adds.
                cntTv.text = ProductDao.getInstance().countForCategory(parentUid).toString()
                if (categorySelected.contains(categoryOption)) {
                    selectIv.isSelected = false
                    selectIv.isActivated = true
                } else {
                    selectIv.isSelected = false
                    selectIv.isActivated = false
                }

            } else {
                // 普通分类children的商品数累加
                val subCategory = RamStatic.session
                    .listCategoryOptions(categoryOption.sdkCategory.uid, false)
                // 是否有子分类
                if (subCategory == null || subCategory.size == 0) {
                    arrowIv.visibility = View.GONE
                    cntTv.text = categoryCntMap[categoryOption.sdkCategory.uid].toString()
                    if (categorySelected.contains(categoryOption)) {
                        selectIv.isSelected = false
                        selectIv.isActivated = true
                    } else {
                        selectIv.isSelected = false
                        selectIv.isActivated = false
                    }
                    return
                }

                arrowIv.visibility = View.VISIBLE

                // 递归计算分类下所有选中商品的总数，包括商品
                val subtotal = countSelectedSubtotal(categoryOption)
                // Example: A totals 9 and only B (2) is selected, so the row shows 9 and 2 and is
                // marked partial. With A, B and C all selected the subtotal is 9, which equals the
                // recount, so the row is marked full.
                if (subtotal > 0) {
                    cntTv.text = getString(
                        R.string.label_print_subtotal_info,
                        categoryCntMap[categoryOption.sdkCategory.uid],
                        subtotal
                    )
                    // 该分类下有选中商品，选中状态改为半选
                    if (subtotal == countCategoryProducts(categoryOption)) {
                        // 子分类下所有商品均被选中
                        selectIv.isSelected = false
                        // The comparison calls countCategoryProducts again, which queries the
                        // database on the UI thread and rewrites this branch's map entries as a
                        // side effect.
                        selectIv.isActivated = true
                    } else {
                        selectIv.isSelected = true
                    }
                } else {
                    // 该分类下无选中商品
                    cntTv.text = categoryCntMap[categoryOption.sdkCategory.uid].toString()
                    selectIv.isSelected = false
                    selectIv.isActivated = false
                }
            }
        }
    }

    /**
     * Maps view id to view so repeated lookups skip findViewById. Entries are valid for the life
     * of this content view.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getFindViewCached(id: Int): T {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is used.
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }
}
