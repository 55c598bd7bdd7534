/*
 * Shows a searchable category tree in a fragment and reports one chosen category through
 * OnCategorySelectListener. newInstance stores any preselected option in the arguments.
 * onCreateView moves it into selectedOptions, and onViewCreated wires the buttons and calls
 * rebuildList, which the search box calls again on every edit. Each rebuild loads the top-level
 * options and uses buildTree to add up to four levels into a new ListTree, caching child lists in
 * childrenMap, then installs a fresh adapter. Row clicks toggle node state and keep
 * selectedOptions in step, adding or removing descendants found in childrenMap, and the OK button
 * hands the first entry of that list to the callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.PinyinUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.config.DeviceUtil
import app.config.RamStatic
import app.ui.ResourceUtil
import app.db.CategoryDao
import com.niuedu.ListTree
import com.niuedu.ListTree.TreeNode

import com.niuedu.ListTreeAdapter

import kotlinx.android.synthetic.main.dialog_product_ctg_tree_selector.*

import java.util.ArrayList
import java.util.HashMap

/**
 * 产品分类树形选择弹框，返回一个分类对象
 */
@SuppressLint("NonConstantResourceId")
class PopProductCtgTreeSelector : BaseFragment(), View.OnClickListener {

    /**
     * Read when picking row layouts, when resetting on click and when choosing how to refresh
     * rows; it is only assigned at its declaration, so the single-select paths are the ones taken.
     */
    private var singleSelect: Boolean = true
    private lateinit var listTree: ListTree<SdkCategoryOption>
    private lateinit var ctgTreeAdapter: CtgTreeAdapter
    private var selectedCategoryOption: SdkCategoryOption? = null
    private var callback: OnCategorySelectListener? = null

    /**
     * Depth of the buildTree call now running; it is 0 between rebuilds, since each call
     * increments it on entry and decrements it before returning.
     */
    private var recursionDepth = 0

    private var dismissed = false

    private val tableCategory: CategoryDao = CategoryDao.getInstance()

    /**
     * Starts as the DAO's top-level options with the root option inserted by init, but
     * loadCategoryTree replaces it with the list from RamStatic.sellingMrg on every rebuild.
     */
    private var categoryOptions: MutableList<SdkCategoryOption> = tableCategory.getTopCategoryOptions()

    /**
     * Maps a category uid to the child options fetched during buildTree. Entries are overwritten
     * on each rebuild and never removed, and children are cached even when a keyword hides them,
     * so selecting a parent also picks up filtered-out descendants.
     */
    private val childrenMap = HashMap<Long, List<SdkCategoryOption>>(8)

    // 所有被选中的分类option
    private val selectedOptions = mutableListOf<SdkCategoryOption>()

    init {
        animType = 1
        // Index 0 puts the root option ahead of the DAO's top categories.
        categoryOptions.add(0, createRootOption())
    }

    companion object FACTORY {

        /**
         * The preselected option travels as a Serializable argument so onCreateView can read it
         * back; a null option is read back as null.
         */
        fun newInstance(selectedCategoryOption: SdkCategoryOption?) = PopProductCtgTreeSelector().apply {
            arguments = Bundle().apply {
                putSerializable("selectedCategoryOption", selectedCategoryOption)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_product_ctg_tree_selector, container, false)

        ButterKnife.bind(this, rootView)

        // A missing argument or anything that is not an SdkCategoryOption leaves nothing
        // preselected; a found option seeds selectedOptions, so buildTree marks its row.
        val getedSelectectObj = requireArguments().getSerializable("selectedCategoryOption")
        selectedCategoryOption = if (getedSelectectObj is SdkCategoryOption) getedSelectectObj else null
        selectedCategoryOption?.let { selectedOptions.add(it) }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ok_btn.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        clear_ib.setOnClickListener(this)
        close_ib.setOnClickListener(this)

        // initRecyclerView builds the first, unfiltered tree, so the list is filled before any
        // typing.
        initRecyclerView()

        input_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Every edit rebuilds the whole tree and adapter with the full text as keyword;
                // clearing the text brings back the unfiltered tree.
                rebuildList(s.toString())
            }
        })
    }


    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        ctg_rv.layoutManager = linearLayoutManager

        val recyclerViewItemDecoration = RecyclerViewItemDecoration(
            ResourceUtil.resolveThemeAttr(requireActivity(), R.attr.gray06),
            ResourceUtil.dipToPixels(1), 0
        )

        ctg_rv.addItemDecoration(recyclerViewItemDecoration)

        rebuildList("");
    }

    private fun loadCategoryTree(keyword: String) {
        categoryOptions = RamStatic.sellingMrg.getProductCategoryOptions(false, false)
        listTree = ListTree<SdkCategoryOption>()
        // The new tree starts with no parent node and an empty path prefix.
        buildTree(categoryOptions, listTree, null, keyword)
    }

    /**
     * 加载category层级数据
     */
    private fun buildTree(
        categoryOptions: List<SdkCategoryOption>,
        listTree: ListTree<SdkCategoryOption>,
        fatherNode: TreeNode<SdkCategoryOption>?,
        keyword: String = "",
        categoryName: String = ""
    ): Boolean {
        // The counter is shared across all recursive calls and restored when each level returns,
        // so the cap of 4 limits the true depth of the tree.
        recursionDepth++

        var result = false

        var ctgName = categoryName
        for (categoryOption in categoryOptions) {
            val categoryNode: TreeNode<SdkCategoryOption>?
            val curCtgName = categoryOption.eShopDisplayName

            // 根据keyword 过滤数据
            if (matchesKeyword(categoryOption, keyword)) {
                result = true

                // 仅当父节点是空的时候合并分类名，不裁剪名字
                if (fatherNode == null && categoryName != "") {
                    // This only runs for nodes shown at top level, while a path prefix is passed
                    // in from a non-matching parent. For example, with a passed "A/", the
                    // top-level option "B" is renamed "A/B". The option object itself is changed,
                    // so the new name persists on it.
                    categoryOption.eShopDisplayName = categoryName + curCtgName
                }

                // onCreateNodeView inflates the view type directly as a layout, so these layout
                // ids are what it receives.
                categoryNode = if (singleSelect) {
                    listTree.addNode(fatherNode, categoryOption, R.layout.adapter_ctg_select_single)
                } else {
                    listTree.addNode(fatherNode, categoryOption, R.layout.adapter_ctg_select)
                }

                // 选中当前选中项
                if (selectedOptions.contains(categoryOption)){
                    // State 1 marks a row as selected, and the adapter shows it as an activated
                    // icon.
                    categoryNode.setState(1)
                }
            } else {
                // A non-matching option gets no node. Passing null as fatherNode below puts its
                // matching descendants at top level with a path prefix; for example, unmatched
                // "Food" with a matching child "Bread" shows a top-level row "Food/Bread".
                categoryNode = null
            }
            // The prefix for children is this option's path, whether or not it matched the keyword.
            ctgName = categoryName + curCtgName + "/"
            // 这部分代码是用来递归的
            if (recursionDepth < 4) {
                val subCategoryOptionList = tableCategory.getSubCategoryOptions(categoryOption.categoryUid, false, false)
                if (subCategoryOptionList.size > 0) {
                    // 缓存当前节点的子节点
                    childrenMap[categoryOption.categoryUid] = subCategoryOptionList
                    val childExpand = buildTree(subCategoryOptionList, listTree, categoryNode, keyword, ctgName)
                    // childExpand is true only when some direct child matched, since result
                    // ignores deeper matches; a node whose only match is a grandchild stays
                    // collapsed.
                    categoryNode?.setExpanded(childExpand)
                    // Skipping the reset below is harmless, as the next sibling recomputes its
                    // own prefix.
                    continue
                }
                categoryNode?.setExpanded(false)
            } else {
                categoryNode?.setExpanded(false)
            }

            // 没有继续递归时重置累积的分类名
            ctgName = ""
        }

        recursionDepth--
        return result
    }

    private fun matchesKeyword(sdkCategoryOption: SdkCategoryOption, keyword: String): Boolean {
        // An empty keyword keeps every option. Otherwise the keyword is lowercased and checked
        // against the raw name and against the lowercased result of PinyinUtil.toUpperPinyin; for
        // example, "MI" becomes "mi", so a name containing only "MI" fails the first test and can
        // match only through the second.
        if (keyword == "") return true;
        return sdkCategoryOption.sdkCategory.name
            .contains(keyword.toLowerCase()) ||
                PinyinUtil.toUpperPinyin(sdkCategoryOption.sdkCategory.name)
                    .toLowerCase()
                    .contains(keyword.toLowerCase())
    }

    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>) :
        ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {

        override fun onBindNodeViewHolder(
            viewHoler: BaseViewHolder,
            position: Int
        ) {
            val treeNode = tree.getNode(position)
            val categoryOption = treeNode.data

            val treeViewHolder: TreeViewHolder = viewHoler as TreeViewHolder

            // The text may carry the path prefix that buildTree writes during a filtered rebuild.
            treeViewHolder.titleView.text = categoryOption.eShopDisplayName
            treeViewHolder.selectIcon.isActivated = treeNode.getState() == 1
        }

        override fun onCreateNodeView(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            // viewType is used as the layout resource to inflate.
            val itemView =  LayoutInflater.from(requireActivity()).inflate(viewType, parent, false)
            return TreeViewHolder(itemView)
        }

        open inner class BaseViewHolder(itemView: View) :
            ListTreeAdapter<BaseViewHolder, SdkCategoryOption>.ListTreeViewHolder(itemView)

        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {

            val titleView: TextView = itemView.findViewById(R.id.ctg_tv)
            val selectIcon: ImageView = itemView.findViewById(R.id.select_iv)

            init {
                // item的点击事件
                itemView.setOnClickListener {
                    // In single-select mode the selection list is emptied before the toggle, so
                    // afterwards it holds only the clicked option and its descendants.
                    if (singleSelect) {
                        // 如果是单选，要先清空所有
                        this@CtgTreeAdapter.tree.clearAll();
                        // 清空已选项
                        selectedOptions.clear()
                    }

                    // 得到点击的adapterPosition
                    val position = this.adapterPosition
                    // 得到节点
                    val treeNode = this@CtgTreeAdapter.tree.getNode(position)
                    // 修改状态
                    treeNode.setState(if (treeNode.getState() == 0) 1 else 0)
                    // 更新周边复杂
                    if (!singleSelect) {
                        // In multi-select mode only the clicked row and the following rows counted
                        // by countChildren are redrawn. Single-select mode redraws everything,
                        // because the reset may have changed any row.
                        notifyItemRangeChanged(
                            position,
                            this@CtgTreeAdapter.tree.countChildren(position, treeNode.getState() == 1) + 1
                        );
                    } else {
                        notifyDataSetChanged()
                    }

                    treeNode.let {
                        val ctgOption = it.data as SdkCategoryOption
                        // 更新选中分类
                        if (it.getState() == 1) {// 选择
                            // 将自己加入选中列表
                            addSelectedOption(ctgOption)
                            // 将子集的都加入选中列表
                            val tmpChildrenList = childrenMap.get(ctgOption.categoryUid)
                            // Descendants are added to three levels below the clicked option
                            // (children, grandchildren and great-grandchildren), which matches the
                            // four levels buildTree loads. The clicked option is added first, so
                            // in single-select mode it sits at index 0.
                            if (! tmpChildrenList.isNullOrEmpty()) {
                                for (tmpSdkCtgOption in tmpChildrenList) {
                                    addSelectedOption(tmpSdkCtgOption)
                                    val tmpChildrenCList = childrenMap.get(tmpSdkCtgOption.categoryUid)
                                    if (! tmpChildrenCList.isNullOrEmpty()) {
                                        for (tmpSdkCtgOptionC in tmpChildrenCList) {
                                            addSelectedOption(tmpSdkCtgOptionC)
                                            val tmpChildrenCCList = childrenMap.get(tmpSdkCtgOptionC.categoryUid)
                                            if (! tmpChildrenCCList.isNullOrEmpty()) {
                                                for (tmpSdkCtgOptionCC in tmpChildrenCCList) {
                                                    addSelectedOption(tmpSdkCtgOptionCC)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {// 取消选择
                            // 将自己和子集的都移除选中列表
                            removeSelectedOption(ctgOption)
                        }
                    }
                }
            }

        }
    }

    /**
     * A new adapter is made on every rebuild because loadCategoryTree replaces listTree.
     */
    private fun rebuildList(keyword: String) {
        loadCategoryTree(keyword)
        ctgTreeAdapter = CtgTreeAdapter(listTree)
        ctg_rv.adapter = ctgTreeAdapter
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.clear_ib -> // 清空关键字
                input_et.setText("")
            R.id.close_ib ->{
                dismissed = true
                requireActivity().onBackPressed()
            }
            R.id.cancel_btn ->{
                dismissed = true
                requireActivity().onBackPressed()
            }
            R.id.ok_btn ->{
                dismissed = true
                // Only the first entry is reported. In single-select mode that is the last clicked
                // option, or the preselected one if no row was clicked, since descendants are
                // appended after it.
                if (selectedOptions.isNotEmpty()) {
                    selectedCategoryOption = selectedOptions[0]
                } else {
                    selectedCategoryOption = null
                }

                // An empty selection shows a toast and keeps the selector open. Otherwise the
                // callback, if one is set, gets the option and the fragment backs out; with no
                // listener the choice is not delivered.
                if (selectedCategoryOption == null) {
                    showToastRes(R.string.select_category_first)
                } else {
                    callback?.onCategorySelected(selectedCategoryOption!!)
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    // 增加不填分类选项
    private fun createRootOption(): SdkCategoryOption {
        // Uid 0 and the null_str text mark the no-category choice. The text is set both as the
        // display name and on the category from DeviceUtil.getNoCategory, so the row title and
        // matchesKeyword see the same words.
        val root = SdkCategoryOption()
        root.categoryUid = 0L;
        root.eShopDisplayName = ManagerApp.getInstance().getString(R.string.null_str);

        val noCategory = DeviceUtil.getNoCategory();
        noCategory.name = ManagerApp.getInstance().getString(R.string.null_str);
        root.sdkCategory = noCategory;
        return root;
    }

    interface OnCategorySelectListener {
        fun onCategorySelected(selected: SdkCategoryOption)
    }

    fun setSelectListener(listener: OnCategorySelectListener?) {
        callback = listener
    }

    fun isSingleSelect(): Boolean {
        return singleSelect
    }

    private fun addSelectedOption(option: SdkCategoryOption){
        // 将自己加入选中列表
        if (! selectedOptions.contains(option)) {
            selectedOptions.add(option)
        }
    }

    private fun removeSelectedOption(option: SdkCategoryOption){
        // Removes the option and every cached descendant at any depth; for example, deselecting a
        // parent with child C and grandchild G removes all three.
        selectedOptions.removeAll(collectDescendants(option))
        // 将自己移出选中列表
        selectedOptions.remove(option)
    }

    /**
     * Walks childrenMap recursively, listing each child before its own descendants. Its depth is
     * bounded by what buildTree cached, at most three levels below a top-level option.
     */
    private fun collectDescendants(ctg: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        val descendants = ArrayList<SdkCategoryOption>()
        val children = childrenMap[ctg.categoryUid]
        if (!children.isNullOrEmpty()) {
            // 如果有1级子集，加入1级子集，并递归其子集
            descendants.addAll(children)
            for (childCtg in children) {
                descendants.addAll(collectDescendants(childCtg))
            }
        }
        return descendants
    }
}
