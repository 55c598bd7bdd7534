/*
 * Lets the user build a list of products with label counts and then hands that list to the
 * printing screen. While open it sets the shared RamStatic.data.mode to 8 and restores the earlier
 * mode in onDestroy, but only if the mode is still 8. Tapping a search result (event type 1) or an
 * entry in the selected list (event type 0) opens LabelPrintProductInputFragment with a copy of
 * the product. The resulting ProductSelectedEvent returns through onProductSelectEvent and updates
 * selectedProducts. "Next" copies the list into RamStatic.data.funProducts and starts
 * LabelPrintingActivity with request code 1991, and a return with that code clears both lists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.labelprint

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.config.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintingActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityLabelPrintingProductSelectionBinding
import cn.valririo.www.valririo_pos_android_new.databinding.MainCtgProductLlBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import com.squareup.otto.Subscribe
import v3.EvvoVelSearchProductItem
import java.math.BigDecimal

class LabelPrintingProductSelectActivity : BaseMainActivity(), View.OnClickListener {

    companion object SelectActivityCompanion

    private lateinit var binding: ActivityLabelPrintingProductSelectionBinding

    private lateinit var mainCtgProductContainer: MainCtgProductLlBinding

    private var resultAdapter: EvvoVelSearchProductItem? = null

    /**
     * Entries are matched through Product equality, so selecting the same product again changes
     * its quantity instead of adding a second row.
     */
    private var selectedProducts: ArrayList<Product> = ArrayList()

    // 保存原始的业务模式
    private var savedMode: Int = RamStatic.data.mode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLabelPrintingProductSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initWindow()

        // 从Intent中获取已选择的商品
        intent.getSerializableExtra("data")?.let {
            if (it is ArrayList<*>) {
                selectedProducts = it as ArrayList<Product>
            }
        }

        // 保存原始业务模式
        savedMode = RamStatic.data.mode

        // 设置标签打印模式
        RamStatic.data.mode = 8

        isResSearch = true

        mainCtgProductContainer = binding.mainCtgProductContainer

        setupViews()

        initCategoryView()
        initProductView()

        refreshSelection()
    }

    private fun setupViews() {
        val title = getString(R.string.select_print_product)
        binding.titleBar.setTitle(title)
        // Clears both the shared funProducts and the local list before leaving, so nothing carries
        // over to the next visit.
        binding.titleBar.setBackListener {
            // 返回时清理状态并返回上一页
            RamStatic.data.funProducts.clear()
            selectedProducts.clear()
            goBack()
        }

        // 设置搜索结果点击事件
        binding.titleBar.setResultRecyclerView(binding.searchRv) { product ->
            showProductInput(product, 1)
        }

        // 加载商品数据
        loadCategoryProducts()

        // 初始化已选商品列表适配器
        resultAdapter = EvvoVelSearchProductItem(this, { product ->
            showProductInput(product, 0) // 设置打印数量
        }, { product ->
            removeSelectedProduct(product) // 删除商品
        })

        binding.selectedRv.setAdapter(resultAdapter)

        binding.clearBtn.setOnClickListener(this)
        binding.nextStepBtn.setOnClickListener(this)
    }

    /**
     * Stores a deep copy, so later changes to the event's product do not reach the list entry. A
     * product equal to an existing entry is skipped.
     */
    private fun addSelectedProduct(product: Product) {
        if (!selectedProducts.contains(product)) {
            selectedProducts.add(product.deepCopy())
        }
    }

    private fun removeSelectedProduct(product: Product) {
        // Taps that ClickGuard reports as too fast are dropped, so a double tap cannot remove two
        // rows.
        if (ClickGuard.isFastClick()) {
            return
        }

        selectedProducts.remove(product)
        refreshSelection()
    }

    /**
     * The next button is enabled and fully opaque only when at least one product is selected;
     * otherwise it is disabled and drawn at half opacity.
     */
    private fun refreshSelection() {
        resultAdapter?.setData(selectedProducts)

        val hasSelection = selectedProducts.isNotEmpty()
        binding.nextStepBtn.isEnabled = hasSelection
        binding.nextStepBtn.alpha = if (hasSelection) 1.0f else 0.5f
    }

    private fun loadCategoryProducts() {
        RamStatic.data.loadProducts(true, 0L)
        refreshProducts()
    }

    /**
     * Once delayed initialisation runs, the first category is opened by simulating a click at
     * position 0, but only when the category adapter exists and has items.
     */
    override fun delayInit(): Boolean {
        if (getCategoryAdapter() != null) {
            if (getCategoryAdapter().count > 0) {
                mainCtgProductContainer.categoryLv.performItemClick(null, 0, 0L)
            }
        }
        return super.delayInit()
    }

    /**
     * An already selected product opens at its current count, for example 3, instead of the tapped
     * product's own quantity. The fragment receives a copy, so the list changes only when the
     * event comes back. Through a search tap (type 1), confirming that unchanged 3 adds 3 to the
     * existing 3 and gives 6.
     */
    private fun showProductInput(product: Product, eventType: Int) {
        // 已选中的商品使用已有数量
        val existIndex = selectedProducts.indexOf(product)
        val productToShow = if (existIndex != -1) {
            selectedProducts[existIndex].deepCopy()
        } else {
            product.deepCopy()
        }

        if (productToShow.qty.compareTo(BigDecimal.ZERO) <= 0) {
            productToShow.qty = BigDecimal.ONE
        }

        val fragment =
            LabelPrintProductInputFragment.createWithType(productToShow, eventType)
        addFragment(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 处理从打印页面返回的结果
        if (requestCode == 1991) {
            // 清空状态
            RamStatic.data.funProducts.clear()
            // Clears the lists whenever the printing screen returns with code 1991, whatever its
            // resultCode.
            selectedProducts.clear()
            refreshSelection()
        }
    }

    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.clear_btn -> {
                // 清空所有已选择的商品
                selectedProducts.clear()
                refreshSelection()
            }

            R.id.next_step_btn -> {
                // The button is already disabled on an empty list; this check shows a toast if it
                // is reached anyway.
                if (selectedProducts.size > 0) {
                    RamStatic.data.funProducts.clear()
                    RamStatic.data.funProducts.addAll(selectedProducts)

                    val intent =
                        Intent(this@LabelPrintingProductSelectActivity, LabelPrintingActivity::class.java)
                    startActivityForResult(intent, 1991)
                } else {
                    showToastRes(R.string.no_label_print_product_warn)
                }
            }
        }
    }

    override fun onDestroy() {
        RamStatic.data.funProducts.clear()
        // The saved mode is restored only while the mode is still 8, so a mode set elsewhere in
        // the meantime is kept.
        if (RamStatic.data.mode == 8) {
            RamStatic.data.mode = savedMode
        }

        super.onDestroy()
    }

    @Subscribe
    fun onProductSelectEvent(event: ProductSelectedEvent) {
        // Events that arrive while the activity is not active are ignored.
        if (!isActive()) return

        val eventType = event.type
        val product = event.product

        if (product != null) {
            val existIndex = selectedProducts.indexOf(product)

            when (eventType) {
                // Type 0 replaces the quantity: an entry at 3 and an event carrying 5 leave the
                // entry at 5.
                0 -> {
                    // 覆盖而不是追加（设置数量）
                    if (existIndex != -1) {
                        // 有的话直接覆盖数量
                        selectedProducts[existIndex].qty = product.qty
                    } else {
                        // 没有的话添加到列表
                        addSelectedProduct(product)
                    }

                    refreshSelection()
                }

                // Type 1 adds the quantities: an entry at 3 and an event carrying 2 give 5. Any
                // other event type changes nothing.
                1 -> {
                    // 追加（累加数量）
                    if (existIndex != -1) {
                        // 有的话累加数量
                        selectedProducts[existIndex].qty =
                            selectedProducts[existIndex].qty.add(product.qty)
                    } else {
                        // 没有的话添加到列表
                        addSelectedProduct(product)
                    }

                    refreshSelection()
                }
            }
        }
    }
}
