/*
 * Drives a category list in a RecyclerView where one row at a time is marked selected through its
 * activated state. The secondary constructor copies the categories into dataList and keeps
 * subcategoryOptionMap, keyed by category uid, to decide which rows show an up arrow. A tap stores
 * the row's position in selectedPosition, reports the position and category to the listener from
 * setOnCategorySelectedListener, then rebinds every row so only the new selection stays activated.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvoVelCustomerOrderingCtgBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkRestaurantTable
import app.ui.ResourceUtil
import java.util.ArrayList
import java.util.HashMap

class EvvoVelCustomerOrderingCtgAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var activity: BaseActivity
    private lateinit var subcategoryOptionMap: Map<Long, List<SdkCategoryOption>>
    private lateinit var dataList: MutableList<SdkCategoryOption>
    /**
     * Index into dataList of the highlighted row; 0 activates the first category on first bind.
     */
    internal var selectedPosition = 0
    private var onCategorySelected: ((Int, SdkCategoryOption) -> Unit)? = null

    private var visibleCategories: MutableList<SdkCategoryOption>? = null
    private var table: SdkRestaurantTable? = null

    constructor(
        activity: BaseActivity,
        categoryOptions: List<SdkCategoryOption>,
        subcategoryOptionMap: Map<Long, List<SdkCategoryOption>>
    ) : this() {
        this.activity = activity
        this.subcategoryOptionMap = subcategoryOptionMap
        loadCategories(categoryOptions)
    }

    private fun loadCategories(cates: List<SdkCategoryOption>) {
        // Copies the elements into a fresh list, so later changes to the caller's list do not
        // alter the rows shown.
        dataList = ArrayList()
        for (i in cates.indices) {
            val category = cates[i]
            dataList.add(category)
        }
        visibleCategories = ArrayList()
    }

    fun setTable(table: SdkRestaurantTable) {
        this.table = table
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CtgViewHolder) {
            val category = dataList[position]
            holder.bind(category)
            // Recomputed on every bind: after a tap on row 3, the full rebind activates row 3 and
            // clears all others.
            holder.itemView.isActivated = position == selectedPosition
            holder.itemView.setOnClickListener { view ->
                selectedPosition = position
                onCategorySelected?.invoke(position, category)
                // A full refresh is needed because both the old and the new selected rows must
                // rebind to change their activated state.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterEvvoVelCustomerOrderingCtgBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CtgViewHolder(binding)
    }

    fun setOnCategorySelectedListener(listener: (Int, SdkCategoryOption) -> Unit) {
        onCategorySelected = listener
    }

    /**
     * Only stores the index; with no refresh here, the highlight moves at the next bind.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class CtgViewHolder(private val binding: AdapterEvvoVelCustomerOrderingCtgBinding) :
        RecyclerView.ViewHolder(
            binding.getRoot()
        ) {
        fun bind(categoryOption: SdkCategoryOption) {
            // The e-shop display name wins when present; an empty one falls back to the category's
            // own name.
            binding.nameTv.setText(
                if (StringUtil2.isEmpty(categoryOption.geteShopDisplayName())) categoryOption.sdkCategory.name else categoryOption.geteShopDisplayName()
            )

            //如果有子类 显示向上标签
            val subCategoryOptions: List<SdkCategoryOption>? =
                subcategoryOptionMap[categoryOption.sdkCategory.uid]
            // The background is reset first so a recycled row does not keep a previous row's
            // shade; rows with a non-zero parentUid then get gray08.
            binding.getRoot().setBackgroundColor(ResourceUtil.resolveThemeAttr(activity, R.attr.grayNull));
            if (categoryOption.sdkCategory.parentUid != 0L) {
                binding.getRoot().setBackgroundColor(ResourceUtil.resolveThemeAttr(activity, R.attr.gray08));
            }

            // A missing map entry and an empty list both count as no subcategories, so the arrow
            // is hidden.
            if (subCategoryOptions == null || subCategoryOptions.isEmpty()) {
                binding.arrowIv.setVisibility(View.GONE)
            } else {
                binding.arrowLayout.setVisibility(View.VISIBLE)
                binding.arrowIv.setVisibility(View.VISIBLE)
                binding.arrowIv.setImageResource(R.drawable.ic_arrow_up_line_f16);
            }
        }
    }
}
