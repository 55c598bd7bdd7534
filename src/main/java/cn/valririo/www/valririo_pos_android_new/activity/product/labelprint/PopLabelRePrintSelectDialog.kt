/*
 * Lets the user pick items of an order and set how many labels to reprint for each. newInstance
 * puts the order into the fragment arguments; onCreateDialog reads it back, seeds each item's
 * reprint quantity from its ordered quantity and builds the list adapter. Row taps and the
 * select-all control edit the shared selectedItems list, which the adapter reads when binding each
 * row to show its check state. One number keyboard is reused across rows, and a value above the
 * ordered quantity falls back to the ordered quantity. On confirm, the selected quantities are
 * checked, copied into productQuantity and passed to the SelectionListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterLabelReprintSelectBinding
import cn.valririo.www.valririo_pos_android_new.databinding.DialogLabelReprintSelectBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import app.config.RamStatic as ItemFormatter
import java.math.BigDecimal
import app.selling.SellingManager as ProductNameUtil
import app.db.ProductDao
import app.ui.ResourceUtil

/**
 * 标签补打商品选择弹窗。
 *
 * 展示订单中的商品列表，每行显示：勾选框、商品信息、原始数量、可编辑的补打数量。
 * 支持全选/取消全选，通过 [SelectionListener] 回调返回选中的商品列表。
 */
class PopLabelRePrintSelectDialog : BaseDialogFragment(), View.OnClickListener {

    companion object Factory {
        /**
         * 创建弹窗实例，传入订单中的商品数据。
         *
         * @param productOrderAndItems 订单及商品项数据
         */
        fun newInstance(productOrderAndItems: ProductOrderAndItems): PopLabelRePrintSelectDialog {
            return PopLabelRePrintSelectDialog().apply {
                arguments = Bundle().apply {
                    // The key must match the one onCreateDialog reads back.
                    putSerializable("ProductOrderAndItems", productOrderAndItems)
                }
            }
        }
    }

    /** 商品选择监听器：确定补打后回调 */
    interface SelectionListener {
        /** 用户确认选择后回调，返回选中的商品项列表 */
        fun onItemsSelected(selectedItems: ArrayList<Item>)
    }


    /** 弹窗视图绑定 */
    private lateinit var binding: DialogLabelReprintSelectBinding
    /** 传入的订单及商品数据 */
    private lateinit var productOrderAndItems: ProductOrderAndItems
    /** 商品列表适配器 */
    private lateinit var labelPrintProductAdapter: LabelPrintProductAdapter
    /** 选择监听器 */
    private var listener4: SelectionListener? = null
    /** 补打数量输入键盘 */
    private var inputPopup: PopupNumberKeyboard? = null

    /** 是否全选 */
    private var allSelected = false

    /** 视图缓存 */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /** 已选中的商品列表 */
    private val selectedItems = ArrayList<Item>()

    /**
     * Builds the content view here rather than in onCreateView, so the binding and adapter exist
     * as soon as the dialog is created. It needs arguments from newInstance, because
     * setupRecyclerView reads productOrderAndItems, a lateinit property that is only assigned when
     * the bundle holds the order.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = requireActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = DialogLabelReprintSelectBinding.inflate(inflater)
        dialog.setContentView(binding.root)

        // 配置 RecyclerView
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.productRv.layoutManager = layoutManager
        binding.productRv.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(activity, R.attr.gray08),
                1,
                getDimenPixelSize(R.dimen.dp_16)
            )
        )

        // 绑定点击事件
        binding.closeLayout.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.chooseAllLl.setOnClickListener(this)

        // 从 Bundle 中恢复订单数据
        val bundle = arguments
        if (bundle != null) {
            val data = bundle.getSerializable("ProductOrderAndItems")
            if (data != null) {
                productOrderAndItems = data as ProductOrderAndItems

                // 初始化补打数量为原始数量的副本
                for (item in productOrderAndItems.orderItems) {
                    // Each row starts with a reprint quantity equal to its ordered quantity, e.g.
                    // ordered 3 shows 3 in the editable column.
                    item.reprintQuantity = item.productQuantity.add(BigDecimal.ZERO)
                }
            }
        }

        // 设置适配器
        setupRecyclerView()

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The size is applied on every resume, once the window exists; both the dialog and its
        // window are asserted non-null here.
        val dialogWindow = dialog!!.window!!
        dialogWindow.setLayout(
            getDimenPixelSize(R.dimen.dialog_width_big),
            getDimenPixelSize(R.dimen.dialog_height_reprint_select)
        )
    }

    /**
     * 配置商品列表 RecyclerView 适配器及其点击监听。
     */
    private fun setupRecyclerView() {
        val orderItems = productOrderAndItems.orderItems
        labelPrintProductAdapter = LabelPrintProductAdapter(orderItems, binding.productRv)
        labelPrintProductAdapter.setOnItemClickListener { position -> onItemClick(position) }
        binding.productRv.adapter = labelPrintProductAdapter
    }

    /**
     * 点击事件处理：关闭、取消、确定、全选切换。
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 关闭按钮 或 取消按钮
            R.id.close_ib, R.id.close_layout, R.id.cancel_btn -> {
                dismissAllowingStateLoss()
            }
            // 确定按钮
            R.id.ok_btn -> {
                // Confirm runs three steps in order: refuse an empty selection, refuse any
                // non-positive quantity, then commit.
                if (ListUtil.isNullOrEmpty(selectedItems)) {
                    showToastRes(R.string.please_select_reprint_product)
                    return
                }

                // 校验所有选中商品的补打数量 > 0
                val invalidItems = ArrayList<Item>()
                for (selectedItem in selectedItems) {
                    val qty = selectedItem.reprintQuantity
                    // Null, zero and negative quantities are collected. A 0 typed on the keyboard
                    // passes the keyboard's upper-bound check but is stopped here.
                    if (qty == null || qty.compareTo(BigDecimal.ZERO) <= 0) {
                        invalidItems.add(selectedItem)
                    }
                }
                if (ListUtil.isNotEmpty(invalidItems)) {
                    // Only the first invalid item, in selection order, is named in the toast.
                    val invalidItem = invalidItems[0]
                    showToast(invalidItem.productName + "：" + getString(R.string.qty_error))
                    return
                }

                dismissAllowingStateLoss()

                // 将补打数量写回商品数量，用于后续标签打印
                for (selectedItem in selectedItems) {
                    // Overwrites the Item objects held in the order's list, so the listener
                    // receives items whose productQuantity is the reprint count. For example,
                    // ordered 5 with reprint 2 gives productQuantity 2.
                    selectedItem.productQuantity = selectedItem.reprintQuantity.add(BigDecimal.ZERO)
                }
                // Called after dismissing; with no listener set, the quantities are still written
                // into the items and nothing else happens.
                listener4?.onItemsSelected(selectedItems)
            }
            // 全选/取消全选按钮
            R.id.choose_all_ll -> {
                // Select-all either fills selectedItems with every order item or empties it,
                // discarding any per-row picks.
                allSelected = !allSelected
                selectedItems.clear()
                if (allSelected) {
                    selectedItems.addAll(productOrderAndItems.orderItems)
                }
                binding.chooseAllCb.isActivated = allSelected
                // A new adapter is built instead of notifying changes, so every row rebinds and
                // reads its check state from selectedItems again.
                setupRecyclerView()
            }
        }
    }

    /**
     * 设置选择监听器。
     *
     * @param listener 监听器实例
     */
    fun setSelectionListener(listener: SelectionListener) {
        this.listener4 = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /** 清除视图缓存 */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 商品列表单项点击处理：切换该商品的选中状态。
     *
     * @param position 被点击项的位置
     */
    private fun onItemClick(position: Int) {
        // The position indexes the order's item list directly, which lines up with the adapter
        // because setupRecyclerView passes that same list.
        val item = productOrderAndItems.orderItems[position]
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        val selectedCount = selectedItems.size
        // The select-all box follows the count. With 3 items, selecting the third one gives 3 == 3
        // and turns it on; unselecting any one turns it off.
        allSelected = selectedCount == productOrderAndItems.orderItems.size
        binding.chooseAllCb.isActivated = allSelected
        // Only the tapped row is redrawn, and its bind reads the new membership.
        labelPrintProductAdapter.notifyItemChanged(position)
    }

    /**
     * 商品补打选择列表适配器。
     *
     * 每行包含：勾选框、商品信息（含规格）、原始数量、可编辑的补打数量，
     * 点击补打数量区域弹出 [PopupNumberKeyboard] 进行输入。
     */
    inner class LabelPrintProductAdapter(
        dataList: List<Item>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<Item>(dataList, recyclerView) {

        /**
         * All rows share one layout, so a constant view type is enough.
         */
        override fun getViewType(position: Int): Int = 1

        override fun createHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemBinding = AdapterLabelReprintSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ProductHolder(itemBinding)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                holder.bind(mDataList[position], position)
            }
        }

        /** 列表项 ViewHolder */
        inner class ProductHolder(
            private val itemBinding: AdapterLabelReprintSelectBinding
        ) : RecyclerView.ViewHolder(itemBinding.root) {

            /**
             * 绑定商品数据到列表项。
             *
             * @param item     商品项
             * @param position 列表位置（用于键盘输入回调定位刷新）
             */
            fun bind(item: Item, position: Int) {
                // Check state is not stored on the row; each bind derives it from selectedItems.
                val selected = selectedItems.contains(item)
                itemBinding.checkIv.isActivated = selected

                // 查询商品信息
                val productUid = item.productUid
                // The display name comes from the product looked up by the item's uid. When no
                // product is found, the name stays empty and no attribute line is shown.
                val sdkProduct = ProductDao.getInstance().findByUid(productUid.toLong())
                var text = ""
                // Reset on every bind, because holders are recycled and an earlier row may have
                // made the attribute line visible.
                itemBinding.attributeTv.visibility = View.GONE
                if (sdkProduct != null) {
                    text = ProductNameUtil.productDisplayLabel(sdkProduct, true)
                    if (ListUtil.isNotEmpty(item.attributes)) {
                        // 有规格时显示规格标签
                        val attributes = item.attributes
                        val spannable = ItemFormatter.itemAttributeTextWithFlag(attributes, true)
                        itemBinding.attributeTv.text = spannable.toString()
                        itemBinding.attributeTv.visibility = View.VISIBLE
                    }
                }

                itemBinding.nameTv.text = text
                // The left column always shows the ordered quantity prefixed with x, and the right
                // column shows the editable reprint quantity.
                itemBinding.qtyTv.text = "x" + AmountUtils.formatDefault(item.productQuantity)
                itemBinding.reprintQtyTv.text = AmountUtils.formatDefault(item.reprintQuantity)

                // 点击补打数量区域弹出数字键盘
                itemBinding.reprintQtyTv.setOnClickListener {
                    val itemUid = item.productUid
                    val uidStr = itemUid.toString()
                    itemBinding.reprintQtyTv.tag = uidStr
                    // One keyboard is kept on the dialog and reused: it is created against the
                    // first tapped field, then re-attached to whichever field is tapped later.
                    var pop = inputPopup
                    if (pop == null) {
                        pop = PopupNumberKeyboard(itemBinding.reprintQtyTv)
                        inputPopup = pop
                        pop.setInputType(1)
                    } else {
                        pop.attach(itemBinding.reprintQtyTv)
                    }
                    pop.setTag(uidStr)
                    // The dismiss listener is replaced on each tap, so only the row tapped last
                    // handles the entered value, using the item and position that row captured at
                    // bind time.
                    pop.setDismissListener(PopupNumberKeyboard.DismissListener {
                        val input = itemBinding.reprintQtyTv.text.toString()
                        // Non-numeric text leaves reprintQuantity unchanged, and the rebind below
                        // draws the stored value over it.
                        if (StringUtil2.isNumeric(input)) {
                            val originalQty = item.productQuantity.add(BigDecimal.ZERO)
                            val inputQty = BigDecimal(input)
                            // 输入值不能超过原始数量
                            item.reprintQuantity = if (inputQty.compareTo(item.productQuantity) <= 0) {
                                inputQty
                            } else {
                                originalQty
                            }
                        }
                        // Runs whether or not the input was accepted, so the field always ends up
                        // showing the stored reprint quantity.
                        notifyItemChanged(position)
                    })
                    pop.show()
                }
            }
        }

    }
}
