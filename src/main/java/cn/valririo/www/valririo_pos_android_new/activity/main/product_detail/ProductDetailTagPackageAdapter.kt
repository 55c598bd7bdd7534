/*
 * Shows one row per attribute package, and each row is a flow layout of tag chips for the
 * attributes in that package. The caller's mutable selectTags list holds the selection. Chip
 * clicks, the minus and plus buttons and the single-choice swap all change that list, and
 * updateAmount is called after most changes so the caller can reprice. Every added unit first goes
 * through checkAttributeStock, which counts units already chosen here and in the cart.
 * Single-choice packages clear their other choices before a new one is added. Selected attributes
 * with limitForSell above 1 get minus, quantity and plus controls, and hasSelectionError lets the
 * caller check package minimums afterwards.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupAddProductAttributeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterNameWithStickWrapBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterTagPackagePlBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProductAttribute
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import log.Logger2 as Logger
import settings.AppSettings as AppSettings2
import app.ui.ResourceUtil
import app.combo.adapter.checkFlavorStock
import java.math.BigDecimal
import cn.valririo.www.util.wrapBidi
import app.settings.OptionsStore

/**
 * Adapter for product detail tag package.
 */
class ProductDetailTagPackageAdapter(
    private val activity: Activity,
    private val attributePackages: List<SyncProductAttributePackage>,
    allTags: List<SdkProductAttribute>,
    private val selectTags: MutableList<SdkProductAttribute>,
    private val updateAmount: (() -> Unit)? = null
) : RecyclerView.Adapter<ProductDetailTagPackageAdapter.ViewHolder>() {


    /**
     * Built once in init and read with !! in bindPackage, so every package in attributePackages
     * has an entry, even if its list is empty. Package objects are the keys, so lookups depend on
     * their equals and hashCode.
     */
    private lateinit var attributePackageListMap: MutableMap<SyncProductAttributePackage, List<SdkProductAttribute>>

    /**
     * packageType codes treated as single choice. bindPackage labels types above 2 as mandatory, 1
     * and 3 as multiple choice, and 2 and 4 as single choice, so 4 is a mandatory single choice.
     */
    private val singleChoiceType: Int = 2
    private val singleChoiceAltType: Int = 4


    /**
     * Called when the quantity text of a selected chip is tapped. When it is null, the tap does
     * nothing.
     */
    var callBack: QtyClickListener? = null

    /**
     * When true, and the row qualifies for fixed widths in bindPackage, each chip gets exact width
     * and height layout params instead of wrapping its content.
     */
    var zoomIn: Boolean = false

    /**
     * 库存检查
     */
    private fun checkAttributeStock(attribute: SdkProductAttribute, afterCheck: (Boolean) -> Unit) {
        // Units already committed to this attribute uid: those in the current selection, plus each
        // cart product's tag quantity times the product quantity as an Int. Example: selection has
        // qty 2 and the cart holds a product with qty 3 and this tag at qty 1, so 2 + 3 = 5 and
        // stock is checked for 6.
        val selectNum = selectTags.filter { it.uid == attribute.uid }.sumOf { it.selectedQty } +
                RamStatic.AppState.sellingData.products
                    .filter { !it.tags.isNullOrEmpty() }
                    .sumOf { product ->
                        product.tags.filter { it.uid == attribute.uid }.sumOf { it.selectedQty * product.qty.toInt() }
                    }
        // afterCheck can be reached two ways: from the callback passed to checkFlavorStock, or
        // directly from the returned pair when its first value is 0, using its second value as the
        // result.
        attribute.checkFlavorStock(activity as BaseActivity, BigDecimal(selectNum + 1)) { setOk ->
            afterCheck(setOk)
        }.takeIf { it.first == 0 }?.let { pair -> afterCheck(pair.second) }
    }

    /**
     * Runs after the constructor properties are set, so the map exists before any row is bound.
     */
    init {
        groupAttributesByPackage(allTags)
    }

    /**
     * 将属性按分类分组
     */
    private fun groupAttributesByPackage(allTags: List<SdkProductAttribute>) {
        // Rebuilt from scratch. Attributes whose packageUid matches no package are dropped, and
        // each list keeps allTags order, which sets chip order and the child-index pairing used by
        // resetPlusButtons.
        attributePackageListMap = HashMap(5)

        attributePackages.forEach { spap ->
            val packageUid = spap.uid
            val attributes = ArrayList<SdkProductAttribute>(5)

            allTags.filterTo(attributes) { attr -> packageUid == attr.packageUid }

            attributePackageListMap[spap] = attributes
        }
    }


    /**
     * True (with a message) when a package has some units selected but fewer than its minTastes;
     * a mandatory package with nothing selected is left to the caller's own check.
     */
    fun hasSelectionError(): Boolean {
        for (spap in attributePackages) {
            // Counts units, not entries. Example: minTastes 3 and one tag at qty 2 gives count 2,
            // so a toast is shown. Only the first failing package is reported.
            val count = selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
            if (spap.minTastes > 0 && count > 0 && count < spap.minTastes) {
                (activity as BaseActivity).showToast(activity.getString(R.string.least_item_for_select_hint, spap.packageName, spap.minTastes))
                return true
            }
        }
        return false
    }

    interface QtyClickListener {
        /**
         * Gets the attribute, its package and the quantity TextView, so the handler can change the
         * quantity and update the displayed number.
         */
        fun onQtyClick(attribute: SdkProductAttribute, attributePackage: SyncProductAttributePackage, qtyView: TextView)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // The view type is ignored because every row uses the same layout. The row is inflated
        // without attaching, as RecyclerView requires.
        val binding = AdapterTagPackagePlBinding.inflate(activity.layoutInflater, viewGroup, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindPackage(position)
    }

    /**
     * One row per package, including packages that have no attributes.
     */
    override fun getItemCount(): Int = attributePackages.size


    inner class ViewHolder(private val binding: AdapterTagPackagePlBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindPackage(position: Int) {
            //process package
            val spap = attributePackages[position]
            // The display name wins unless it is empty.
            val packName = if (StringUtil2.isEmpty(spap.packageDisplayName)) {
                spap.packageName
            } else {
                spap.packageDisplayName
            }
            binding.packageNameTv.text = packName

            // Example: type 4 with minTastes 1 and maxTastes 3 gives the mandatory, single choice,
            // at-least-1 and at-most-3 texts, separated by two spaces. A maxTastes of 1 or less
            // adds no maximum text.
            var rule = if (spap.packageType > 2) {
                activity.getString(R.string.necessary_choice) + "  "
            } else {
                ""
            }
            if (spap.packageType == 1 || spap.packageType == 3) {
                rule += activity.getString(R.string.multiple_choice)
            } else if (spap.packageType == 2 || spap.packageType == 4) {
                rule += activity.getString(R.string.single_choice)
            }

            if (spap.minTastes > 0) {
                rule += "  ${activity.getString(R.string.least_item_for_select, spap.minTastes)}"
            }

            if (spap.maxTastes > 1) {
                rule += "  ${activity.getString(R.string.most_item_for_select, spap.maxTastes)}"
            }

            binding.ruleTv.text = rule

            Logger.info("getPackageName = ${spap.packageName}")

            // Rows are recycled, so chips from the previously bound package must be removed before
            // this package's chips are added.
            binding.tagFlowLayout.removeAllViews()

            //process package tags
            val attrList = attributePackageListMap[spap]!!
            // Fixed-width chips are used for single-choice packages and for multi-choice packages
            // where no attribute has limitForSell above 1, since those chips would show quantity
            // controls. return@forEach only skips to the next element, but the result is the same.
            var minWidth = true
            if (spap.packageType == singleChoiceType || spap.packageType == singleChoiceAltType) {
                minWidth = true
            } else {
                attrList.forEach {
                    if (it.limitForSell > 1) {
                        minWidth = false
                        return@forEach
                    }
                }
            }
            attrList.forEach { attribute ->
                val tagBinding = AdapterNameWithStickWrapBinding.inflate(activity.layoutInflater)
                val tagTv = tagBinding.nameTv
                val stickTv = tagBinding.stickIv

                var tagName = attribute.attributeName.wrapBidi()

                // Unparseable values count as zero. A nonzero price is appended with the currency
                // symbol in BigDecimal text form, so "1.50" shows as 1.50.
                val attrPrice = DecimalUtil.parseDecimalOrZero(attribute.attributeValue)
                if (attrPrice.compareTo(BigDecimal.ZERO) != 0) {
                    tagName += "${CurrencyConstants.currencySymbol}$attrPrice"
                }

                // Width is chosen from the print width of the name alone, without the price: up to
                // 8 gives v1, up to 32 gives v2, up to 56 gives v3, and anything wider fills the
                // parent.
                if (zoomIn && minWidth) {
                    binding.tagFlowLayout.setChildMeasureSpecMode(View.MeasureSpec.EXACTLY)
                    val testSize = StringUtil2.getPrintWidth(attribute.attributeName, null)
                    var width = if (testSize <= 8) {
                        ResourceUtil.getDimenPx(activity, R.dimen.product_tag_show_width_v1)
                    } else if (testSize <= 32) {
                        ResourceUtil.getDimenPx(activity, R.dimen.product_tag_show_width_v2)
                    } else if (testSize <= 56) {
                        ResourceUtil.getDimenPx(activity, R.dimen.product_tag_show_width_v3)
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    val height = ResourceUtil.getDimenPx(activity, R.dimen.product_tag_show_height)

                    val layoutParams = ViewGroup.LayoutParams(width, height)
                    tagBinding.root.layoutParams = layoutParams
                } else {
                    binding.tagFlowLayout.setChildMeasureSpecMode(View.MeasureSpec.AT_MOST)
                }

                tagTv.text = tagName
                // A chip counts as selected when any selection entry has the same uid. That
                // entry's limitForSell is refreshed from the catalog attribute, and the controls
                // are bound to the entry, so minus and plus change the selected object's quantity.
                for (selectAttribute in selectTags) {
                    if (selectAttribute.uid == attribute.uid) {
                        tagBinding.root.apply {
                            isActivated = true
                            stickTv.visibility = View.GONE
                            tagTv.typeface = Typeface.DEFAULT_BOLD
                            selectAttribute.limitForSell = attribute.limitForSell
                            bindQtyControls(tagBinding, selectAttribute, spap)
                        }
                        break
                    }
                }
                // Disables only the chip text when one more unit would fail the stock check. The
                // chip root keeps its click listener.
                checkAttributeStock(attribute) { setOk ->
                    tagTv.isEnabled = setOk
                }
                tagBinding.root.setOnClickListener { view ->
                    toggleAttributeSelection(
                        attribute, stickTv, tagTv, this@ProductDetailTagPackageAdapter,
                        this@ViewHolder, tagBinding, spap, attrList, view
                    )
                }
                binding.tagFlowLayout.setViewMargin(
                    0,
                    0,
                    ResourceUtil.getDimenPx(activity, R.dimen.dp_8),
                    ResourceUtil.getDimenPx(activity, R.dimen.dp_8)
                )

                binding.tagFlowLayout.addView(tagBinding.root)
            }

            // 添加标签入口（根据配置）
            if ((OptionsStore.getStringOrDefault("tagAddEnabled", "0") == "1")) {
                val addTagView = activity.layoutInflater.inflate(R.layout.item_add_tag_view, binding.tagFlowLayout, false)
                addTagView.setOnClickListener { onAddTagClick(attrList, spap) }
                binding.tagFlowLayout.addView(addTagView)
            }
        }

        /**
         * 处理标签点击事件
         */
        private fun toggleAttributeSelection(
            attribute: SdkProductAttribute,
            stickIv: ImageView,
            tagTv: AppCompatTextView,
            adapter: ProductDetailTagPackageAdapter,
            holder: ProductDetailTagPackageAdapter.ViewHolder,
            tagBinding: AdapterNameWithStickWrapBinding,
            spap: SyncProductAttributePackage,
            attrList: List<SdkProductAttribute>,
            view: View
        ) {
            // The match uses equals, whereas bindPackage matches by uid. The found entry's
            // selectedQty is reset to 1 before removal, so the same object starts at 1 if it is
            // added again later.
            val st = adapter.selectTags
            var tagIndex = -1
            for (i in st.indices) {
                if (st[i] == attribute) {
                    tagIndex = i
                    st[i].selectedQty = 1
                    break
                }
            }
            // Deselect path: hide this chip's controls, then re-enable plus buttons in the package
            // because its unit total just dropped.
            if (tagIndex > -1) {
                // 取消选中
                st.removeAt(tagIndex)
                view.isActivated = false
                stickIv.visibility = View.GONE
                tagTv.typeface = Typeface.DEFAULT
                holder.hideTagControls(tagBinding)
                holder.resetPlusButtons(spap, attrList)
                adapter.updateAmount?.invoke()
            } else {
                // 选中前检查
                if (spap.maxTastes > 1) {
                    val count = adapter.selectTags.filter { it.packageUid == spap.uid }.sumOf { it.selectedQty }
                    if (count >= spap.maxTastes) {
                        (adapter.activity as BaseActivity).showToast(adapter.activity.getString(R.string.most_item_for_select, spap.maxTastes))
                        return
                    }
                }
                // Every selection in this package is removed and every child view is reset to
                // unselected, before the stock check for the new attribute runs.
                if (spap.packageType == adapter.singleChoiceType || spap.packageType == adapter.singleChoiceAltType) {
                    // 单选处理
                    val packageUid = spap.uid
                    Logger.info("packageUid = $packageUid")
                    val delAttributes = ArrayList<SdkProductAttribute>(5)
                    for (selectTag in st) {
                        if (selectTag.packageUid == packageUid) {
                            delAttributes.add(selectTag)
                        }
                    }
                    Logger.info("delAttributes.size = ${delAttributes.size}")
                    st.removeAll(delAttributes)
                    for (i in 0 until holder.binding.tagFlowLayout.childCount) {
                        val child = holder.binding.tagFlowLayout.getChildAt(i)
                        child.isActivated = false
                        (child.findViewById<TextView>(R.id.name_tv)).typeface = Typeface.DEFAULT
                        (child.findViewById<ImageView>(R.id.stick_iv)).visibility = View.GONE
                    }
                }
                // The catalog attribute object is what gets added, so it keeps its current
                // selectedQty. The second check disables the chip text when a further unit would
                // exceed stock.
                adapter.checkAttributeStock(attribute) { setOk ->
                    if (setOk) {
                        st.add(attribute)
                        view.isActivated = true
                        stickIv.visibility = View.GONE
                        tagTv.typeface = Typeface.DEFAULT_BOLD
                        holder.bindQtyControls(tagBinding, attribute, spap)
                        adapter.updateAmount?.invoke()
                        adapter.checkAttributeStock(attribute) { setOk2 ->
                            if (!setOk2) tagTv.isEnabled = false
                        }
                    } else {
                        (adapter.activity as BaseActivity).showToast(adapter.activity.getString(R.string.product_stock_not_enough, attribute.getAttributeName(true)))
                    }
                }
            }
        }

        /* 隐藏标签相关的控制按钮 */
        private fun hideTagControls(tagBinding: AdapterNameWithStickWrapBinding) {
            tagBinding.apply {
                minusBtn.visibility = View.GONE
                qtyTv.visibility = View.GONE
                plusBtn.visibility = View.GONE
            }
        }

        /* 重置所有加号按钮的可点击状态 */
        private fun resetPlusButtons(spap: SyncProductAttributePackage, attrList: List<SdkProductAttribute>) {
            // Only turns plus buttons on, for catalog attributes still below limitForSell, and
            // leaves all other buttons as they are.
            if (spap.maxTastes > 1) {
                // Tag views were added in attrList order, so child i pairs with attrList[i]. The
                // loop stops at attrList.size because the add-tag entry, when present, is
                // appended after all tags.
                val len = minOf(binding.tagFlowLayout.childCount, attrList.size)
                for (i in 0 until len) {
                    val childView = binding.tagFlowLayout.getChildAt(i)
                    val sdkProductAttr = attrList[i]
                    if (sdkProductAttr.selectedQty < sdkProductAttr.limitForSell) {
                        val childBinding = AdapterNameWithStickWrapBinding.bind(childView)
                        childBinding.plusBtn.isEnabled = true
                    }
                }
            }
        }

        /* 绑定数量控制按钮的事件 */
        private fun bindQtyControls(
            tagBinding: AdapterNameWithStickWrapBinding,
            sdkProductAttribute: SdkProductAttribute,
            spap: SyncProductAttributePackage
        ) {
            // Controls are shown only for a selected attribute that allows more than one unit.
            // Otherwise they are hidden and the quantity tap is cleared.
            if (selectTags.contains(sdkProductAttribute) && sdkProductAttribute.limitForSell > 1) {
                showTagControls(tagBinding)

                tagBinding.qtyTv.apply {
                    text = "${sdkProductAttribute.selectedQty}"
                    setOnClickListener {
                        callBack?.onQtyClick(sdkProductAttribute, spap, tagBinding.qtyTv)
                    }
                }

                tagBinding.minusBtn.setOnClickListener {
                    // Rapid repeat taps are ignored, so one press changes the quantity once.
                    if (ClickGuard.isFastClick()) return@setOnClickListener

                    // At quantity 1, the root click runs toggleAttributeSelection and deselects
                    // the tag. That path also calls updateAmount, so the amount is refreshed twice
                    // in that case.
                    if (sdkProductAttribute.selectedQty > 1) {
                        --sdkProductAttribute.selectedQty
                        tagBinding.qtyTv.text = "${sdkProductAttribute.selectedQty}"
                        tagBinding.plusBtn.isEnabled = true
                    } else {
                        tagBinding.root.performClick()
                    }

                    updateAmount?.invoke()
                }

                tagBinding.plusBtn.setOnClickListener {
                    if (ClickGuard.isFastClick()) return@setOnClickListener

                    // 先获取当前已选中该spap标签的总数量
                    val selectedForPackage = selectTags.filter { it.packageUid == spap.uid }
                    val currentSelectedCount = selectedForPackage.sumOf { it.selectedQty }

                    if (spap.maxTastes > 0 && currentSelectedCount >= spap.maxTastes) {
                        (activity as BaseActivity).showToast(
                            activity.getString(R.string.most_item_for_select, spap.maxTastes)
                        )
                    } else if (sdkProductAttribute.selectedQty < sdkProductAttribute.limitForSell) {
                        // Increments only after stock for one more unit passes. A second check
                        // then disables the name text if yet another unit would fail.
                        checkAttributeStock(sdkProductAttribute) { setOk ->
                            if (setOk) {
                                ++sdkProductAttribute.selectedQty
                                tagBinding.qtyTv.text = "${sdkProductAttribute.selectedQty}"

                                checkAttributeStock(sdkProductAttribute) { setOk2 ->
                                    if (!setOk2) {
                                        tagBinding.nameTv.isEnabled = false
                                    }
                                }
                            } else {
                                (activity as BaseActivity).showToast(
                                    activity.getString(R.string.product_stock_not_enough, sdkProductAttribute.getAttributeName(true))
                                )
                            }
                        }
                    }

                    // Runs once checkAttributeStock returns, so it sees the new quantity only if
                    // the stock result arrived before returning. Example: limitForSell 3 with
                    // quantity 2 becoming 3 disables plus.
                    if (sdkProductAttribute.selectedQty >= sdkProductAttribute.limitForSell) {
                        tagBinding.plusBtn.isEnabled = false
                    }

                    // Called on every non-ignored press, including when a toast was shown and
                    // nothing changed.
                    updateAmount?.invoke()
                }
            } else {
                hideTagControls(tagBinding)
                tagBinding.qtyTv.setOnClickListener(null)
            }
        }

        /* 显示标签控制组件 */
        private fun showTagControls(tagBinding: AdapterNameWithStickWrapBinding) {
            tagBinding.apply {
                minusBtn.visibility = View.VISIBLE
                qtyTv.visibility = View.VISIBLE
                plusBtn.visibility = View.VISIBLE
            }
        }

        /* 添加标签入口点击 */
        private fun onAddTagClick(attributeList: List<SdkProductAttribute>, spap: SyncProductAttributePackage) {
            // 获取分类下最后一个标签的sortValue和productUid
            var maxSortValue = 0
            var productUid = 0L

            // The popup gets the last chip's sortValue and the productUid of its first mapping. An
            // empty package, or an attribute with no mappings, passes 0 and 0L.
            if (attributeList.isNotEmpty()) {
                val lastAttribute = attributeList.last()
                maxSortValue = lastAttribute.sortValue
                productUid = lastAttribute.sdkProductAttributeMappings?.firstOrNull()?.productUid ?: 0L
            }

            // 构建并显示新增标签弹窗
            val popup = PopupAddProductAttributeFragment.newInstance(
                spap,
                maxSortValue,
                productUid
            )

            (activity as BaseActivity).addFragment(popup)
        }
    }
}
