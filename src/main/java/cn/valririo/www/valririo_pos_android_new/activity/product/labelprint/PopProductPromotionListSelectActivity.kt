/*
 * Shows a selectable list of the promotion discount groups that are currently in effect, and
 * passes the chosen ones to the label-print product selection screen. Loading runs on a background
 * executor the first time the window gains focus. It then appends the groups, on the UI thread, to
 * the list the adapter shares and shows that list. Tapping a row toggles it in selectedPromotions,
 * which the adapter reads to mark rows. Confirm stores the selection in RamStatic and opens
 * LabelPrintProductSelectActivity with request code 1992.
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checkout.discount.PromotionProductMatcher
import app.config.RamStatic
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.EmptyView
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.PromotionDiscountAndProducts
import app.net.ExecutorPools

@Suppress("UNCHECKED_CAST")
class PopProductPromotionListSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Backing list for the adapter; it is filled only on the UI thread after loading, and the
     * adapter holds this same object.
     */
    private val promotions = ArrayList<PromotionDiscountAndProducts>()
    /**
     * Rows currently chosen; membership is tested with contains, so it relies on the element
     * type's equals.
     */
    private val selectedPromotions = ArrayList<PromotionDiscountAndProducts>()
    private lateinit var adapter: PromotionAdapter

    // View缓存Map
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_promotion_list_select)
        initViews()
    }

    /**
     * Loading starts here rather than in onCreate, so views set up in initViews exist before
     * results arrive.
     */
    override fun initOnFirstFocus(): Boolean {
        startLoading()
        return super.initOnFirstFocus()
    }

    private fun startLoading() {
        ExecutorPools.getBoundedExecutor().execute {
            loadPromotions()
        }
    }

    private fun loadPromotions() {
        val matcher = PromotionProductMatcher.getInstance()
        // Each returned group becomes one row, keyed by its rule's uid and labelled with its name.
        val discountGroups = matcher.getEffectiveDiscountGroups(true)
        val loaded = ArrayList<PromotionDiscountAndProducts>()
        for (promotion in discountGroups) {
            loaded.add(PromotionDiscountAndProducts(promotion.promotionRule.uid,promotion.promotionRule.name, promotion))
        }
        // Results are built off the main thread and only touched on the UI thread, so the adapter
        // never sees a list changing mid-layout.
        runOnUiThread {
            promotions.addAll(loaded)
            showPromotions()
        }
    }

    /**
     * On an empty result nothing is changed, so the list stays as set in initViews and OK stays
     * disabled.
     */
    private fun showPromotions() {
        hideLoading()
        if (promotions.isNotEmpty()) {
            findCachedView<EmptyView>(R.id.emptyView)!!.visibility = View.GONE
            findCachedView<RecyclerView>(R.id.promotion_rv)!!.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
            findCachedView<Button>(R.id.ok_btn)!!.isEnabled = true
        }
    }

    private fun initViews() {
        findCachedView<ImageView>(R.id.close_ib)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.cancel_btn)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.ok_btn)!!.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        findCachedView<RecyclerView>(R.id.promotion_rv)!!.layoutManager = layoutManager
        findCachedView<RecyclerView>(R.id.promotion_rv)!!.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveThemeAttr(this@PopProductPromotionListSelectActivity, R.attr.gray08),
                1,
                getDimenPx(R.dimen.dp_16)
            )
        )

        // Passing promotions itself means the later addAll is visible to the adapter once
        // notifyDataSetChanged runs.
        adapter = PromotionAdapter(promotions, findCachedView<RecyclerView>(R.id.promotion_rv)!!)
        adapter.setOnItemClickListener { position ->
            toggleSelection(position)
        }
        findCachedView<RecyclerView>(R.id.promotion_rv)!!.setAdapter(adapter)


        findCachedView<EmptyView>(R.id.emptyView)!!.setEmptyText(getString(R.string.no_product_promotion_discount))
        findCachedView<EmptyView>(R.id.emptyView)!!.setEmptyTextSize(24F)

        findCachedView<Button>(R.id.ok_btn)!!.isEnabled =false
    }

    /**
     * Selecting an already chosen row removes it, so two taps return it to unselected; the full
     * refresh redraws every row's activated state.
     */
    private fun toggleSelection(position: Int) {
        val promotion = promotions[position]
        if (selectedPromotions.contains(promotion)) {
            selectedPromotions.remove(promotion)
        } else {
            selectedPromotions.add(promotion)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever result code comes back for 1992, this screen reports RESULT_OK and closes.
        if (requestCode == 1992) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_ib, R.id.cancel_btn -> onBackPressed()
            R.id.ok_btn -> {
                if (selectedPromotions.isNotEmpty()) {
                    // 将选中的促销活动保存到RamStatic
                    RamStatic.promotionDiscounts = selectedPromotions

                    val intent = Intent(baseActivity, LabelPrintProductSelectActivity::class.java).apply {
                        // An intentType of 5 is read by the next screen.
                        putExtra("intentType", 5)
                    }
                    startActivityForResult(intent, 1992)
                } else {
                    showToastRes(R.string.select_product_promotion_warn)
                }
            }
        }
    }

    /**
     * Inner class, so rows can read the activity's selectedPromotions directly.
     */
    inner class PromotionAdapter(
        dataList: List<PromotionDiscountAndProducts>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<PromotionDiscountAndProducts>(dataList, recyclerView) {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindData(position: Int) {
                val promotion = mDataList[position]
                // Selected rows are shown through the activated state, which the row layout can
                // style.
                itemView.isActivated = selectedPromotions.contains(promotion)
                itemView.findViewById<AppCompatTextView>(R.id.content_tv).text = promotion.name
            }
        }

        /**
         * Every position reports a distinct view type, so holders are only reused for the same
         * position.
         */
        override fun getViewType(position: Int): Int {
            return position
        }

        override fun createHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(baseActivity).inflate(R.layout.adapter_label_print_promotion, parent, false)
            return ViewHolder(inflate)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bindData(position)
            }
        }
    }

    // View缓存相关方法
    fun <T : View> findCachedView(resId: Int): T? {
        // The return inside the lambda leaves the method with null before anything is stored, so a
        // missing id is looked up again on the next call. Found views are cached per id and cast
        // unchecked to the requested type.
        return viewCache.getOrPut(resId) {
            findViewById<T>(resId) ?: return null
        } as T
    }
}
