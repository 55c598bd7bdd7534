/*
 * Lets the user choose which products of the current order are marked for delayed production,
 * which is stored as flag 5 on each Product. showProductList is the shared
 * RamStatic.sellingMrg.sellingData.products list itself, and selectProductList starts with the
 * products already flagged 5. Row taps and the select-all icon edit the selection and keep the
 * select-all indicators and the selected-count subtotal in step. Only the OK button writes flags
 * back; close and cancel leave them untouched and return RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * @Desc 商品延迟制作
 */
class EvvoVelProductDelayProductionActivity : BaseActivity(), View.OnClickListener {
    /**
     * Same list object as the order's products, so flag changes made on confirm apply to the order
     * directly.
     */
    private lateinit var showProductList: MutableList<Product>
    /**
     * Holds the current choice. Entries come only from showProductList, and the contains checks
     * keep each product in it at most once, which the size comparisons for select-all rely on.
     */
    private lateinit var selectProductList: MutableList<Product>
    private lateinit var adapter: CommonRecyclerViewAdapter<Product>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evvovel_product_delay_production)
        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<ImageView>(R.id.select_all_iv).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.ok_btn).setOnClickListener(this)
        showProductList = RamStatic.sellingMrg.sellingData.products
        selectProductList = ArrayList()
        // flag 5 marks a product already set to delayed production
        selectProductList.addAll(showProductList.filter { it.flag == 5 })
        // The subtotal shows the selection count, e.g. 2 when two products were already flagged 5.
        findViewById<AppCompatTextView>(R.id.subtotal_tv).text =
            getString(R.string.dish_selected_subtotal, selectProductList.size)

        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.product_rv).apply {
            layoutManager = manager
            addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.getColorCompat(R.color.gray06), 1, 0))
            // Qualified so it sets the activity's adapter field rather than the RecyclerView's own
            // adapter property inside apply. The plain assignment below then hands this adapter to
            // the RecyclerView.
            this@EvvoVelProductDelayProductionActivity.adapter = object : CommonRecyclerViewAdapter<Product>(
                this@EvvoVelProductDelayProductionActivity,
                showProductList,
                R.layout.adapter_evvovel_product_delay_production
            ) {
                override fun convert(holder: ViewHolder?, item: Product, position: Int) {
                    holder?.setText(R.id.product_tv, item.sdkProduct.name)
                    holder?.getView<LinearLayout>(R.id.product_ll)?.isActivated = selectProductList.contains(item)
                    holder?.itemView?.setOnClickListener {
                        if (selectProductList.contains(item)) {
                            // Any removal means not everything is selected, so both select-all
                            // indicators are cleared.
                            selectProductList.remove(item)
                            this@EvvoVelProductDelayProductionActivity
                                .findViewById<LinearLayout>(R.id.select_all_ll).isActivated = false
                            this@EvvoVelProductDelayProductionActivity
                                .findViewById<ImageView>(R.id.select_all_iv).isActivated = false
                        } else {
                            // The indicators turn on only when the count reaches the list size,
                            // e.g. when picking the 4th of 4 products.
                            selectProductList.add(item)
                            this@EvvoVelProductDelayProductionActivity
                                .findViewById<LinearLayout>(R.id.select_all_ll).isActivated =
                                selectProductList.size == showProductList.size
                            this@EvvoVelProductDelayProductionActivity
                                .findViewById<ImageView>(R.id.select_all_iv).isActivated =
                                selectProductList.size == showProductList.size
                        }
                        // Redraws all rows and refreshes the subtotal after every toggle.
                        notifyDataSetChanged()
                        this@EvvoVelProductDelayProductionActivity
                            .findViewById<AppCompatTextView>(R.id.subtotal_tv).text =
                            getString(R.string.dish_selected_subtotal, selectProductList.size)
                    }
                }
            }
            adapter = this@EvvoVelProductDelayProductionActivity.adapter
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib,
            R.id.cancel_btn
                -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.select_all_iv -> {
                // Flips the icon's state and rebuilds the selection from it: when active, every
                // product is selected; when inactive, the list is empty.
                findViewById<ImageView>(R.id.select_all_iv).isActivated =
                    !findViewById<ImageView>(R.id.select_all_iv).isActivated
                selectProductList.clear()
                if (findViewById<ImageView>(R.id.select_all_iv).isActivated) {
                    selectProductList.addAll(showProductList)
                }
                adapter.notifyDataSetChanged()
                findViewById<AppCompatTextView>(R.id.subtotal_tv).text =
                    getString(R.string.dish_selected_subtotal, selectProductList.size)
                findViewById<LinearLayout>(R.id.select_all_ll).isActivated =
                    selectProductList.size == showProductList.size
            }

            R.id.ok_btn -> {
                // Confirming with nothing selected is refused only when no product is currently
                // flagged 5. Otherwise an empty selection is allowed and clears every existing
                // delay. For example, unticking the one delayed item of three and confirming sets
                // all three flags to 0.
                if (selectProductList.isEmpty() && showProductList.none { it.flag == 5 }) {
                    showToastRes(R.string.select_product_first)
                    return
                }
                // Every shown product is reset to flag 0 first, then the selected ones get 5, so
                // the final flags match the selection exactly, whatever their earlier values.
                showProductList.forEach { product ->
                    product.flag = 0
                }
                selectProductList.forEach { product ->
                    product.flag = 5
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
