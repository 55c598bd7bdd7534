package cn.valririo.www.valririo_pos_android_new.main.food

import android.text.TextUtils
import android.view.View
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainFoodV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.prefs.KdsRuntimeConfig

// Members used here and declared elsewhere in this class:
// private fun cleanSearchKeyword(searchKeyWord: String?): String
// private fun refreshAllAdapters()
// private fun classifyProducts(products: List<KitchenProductItem>)
// private fun updateStatusTabs(view: View)
// private fun filterByStatusView(view: View): List<KitchenProductItem>
// private fun matchesKeyword(product: KitchenProductItem, keyword: String): Boolean
// private fun getSelectedProcessName(): String
class MainFoodActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainFoodV2Binding
    private val logTag = javaClass.simpleName

    private var emptyView: View? = null
    private var flag = false
    private var defaultTimeoutMin = 0L

    private var allProductItems = ArrayList<KitchenProductItem>()
    private var filteredProductItems = ArrayList<KitchenProductItem>()
    private var finishedProducts = ArrayList<KitchenProductItem>()
    private var firstOrders = ArrayList<KitchenOrderMo>()
    private var kitchenOrders = ArrayList<KitchenOrderMo>()
    private var orderListThree = ArrayList<KitchenOrderMo>()
    private var allOrders = ArrayList<KitchenOrderMo>()

    private var filterText = ""

    // Rebuilds the filtered and grouped kitchen product and order lists for the food screen,
    // based on the selected status tab and the search keyword.
    // "\u83dc\u54c1\u6a21\u5f0f" is the dish mode, "\u6574\u5355\u6a21\u5f0f" the whole-order mode.
    private fun refreshFilteredLists(v: View?, searchKeyWord: String?) {
        // All six derived lists are emptied on every call so repeated refreshes never pile up
        // entries; allOrders is the source and is never cleared here.
        allProductItems.clear()
        filteredProductItems.clear()
        finishedProducts.clear()
        firstOrders.clear()
        kitchenOrders.clear()
        orderListThree.clear()

        // Hidden up front; only the first operate-model branch shows it again, and only when a
        // process name is selected.
        binding.m.visibility = View.GONE

        // A null view reuses the last tab, then falls back to binding.c, and the result is
        // remembered, so a search-only refresh keeps the current tab.
        val target = v ?: emptyView ?: binding.c
        emptyView = target

        updateStatusTabs(target)

        if (KdsRuntimeConfig.operateModel == "\u83dc\u54c1\u6a21\u5f0f") {

            // A null keyword keeps the previous filterText rather than clearing it.
            searchKeyWord?.let { filterText = cleanSearchKeyword(it) }

            var products = filterByStatusView(target)

            val processName = getSelectedProcessName()
            // The view is shown only when a process name is selected, which is also when the extra
            // filter below runs.
            binding.m.visibility = if (processName.isEmpty()) View.GONE else View.VISIBLE

            if (processName.isNotEmpty()) {
                // Status filtering runs first, then the process name narrows the result further.
                products = products.filter { matchesKeyword(it, processName) }
            }

            classifyProducts(products)
        } else {

            // A non-empty keyword here overrides the status tab: it matches against numberName
            // alone.
            val cleanText = cleanSearchKeyword(searchKeyWord)

            if (TextUtils.isEmpty(cleanText)) {

                // binding.c applies no status filter.
                if (target == binding.c) {
                    // Re-checked because this branch runs for any other operate-model value; for
                    // values other than these two, every list stays empty.
                    if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {

                        // Type 1 fills only orderListThree. Type 2 splits orders into store and
                        // takeout lists, so an order that is neither appears in neither list. Any
                        // other value leaves all lists empty.
                        when (KdsRuntimeConfig.orderShowType) {
                            1 -> orderListThree.addAll(allOrders)
                            2 -> {
                                firstOrders.addAll(allOrders.filter { it.isStoreOrderTypeV2 })
                                kitchenOrders.addAll(allOrders.filter { it.isTakeOutOrderTypeV2 })
                            }
                        }
                    }
                } else {
                    // This timeout is read once, so every filter below in this call uses the same
                    // value.
                    val timeoutMin = defaultTimeoutMin

                    // A view id not listed below adds nothing, so the screen shows empty lists.
                    when (target.id) {

                        R.id.status_chao_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        // A whole order is kept when any one of its product items
                                        // matches; the same any-item rule is used for each tab
                                        // below.
                                        orderListThree.addAll(allOrders.filter { it.isTimeOutWarnV2InFood(timeoutMin) })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.isTimeOutWarnV2InFood(timeoutMin) && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.isTimeOutWarnV2InFood(timeoutMin) && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_cui_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { it.isQuickProduct } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { it.isQuickProduct } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { it.isQuickProduct } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_deng_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { product -> product.state == 5 } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 5 } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 5 } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_jia_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { product -> product.isChaseProduct } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { product -> product.isChaseProduct } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { product -> product.isChaseProduct } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }

                        R.id.status_qi_ll -> {
                            if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                                when (KdsRuntimeConfig.orderShowType) {
                                    1 -> {
                                        orderListThree.addAll(allOrders.filter { it.productItems.any { product -> product.state == 6 } })
                                    }
                                    2 -> {
                                        firstOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 6 } && it.isStoreOrderTypeV2 })
                                        kitchenOrders.addAll(allOrders.filter { it.productItems.any { product -> product.state == 6 } && it.isTakeOutOrderTypeV2 })
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (KdsRuntimeConfig.operateModel == "\u6574\u5355\u6a21\u5f0f") {
                    when (KdsRuntimeConfig.orderShowType) {
                        1 -> {
                            // The match ignores case, and cleanText is never empty here.
                            orderListThree.addAll(allOrders.filter { it.numberName.contains(cleanText, ignoreCase = true) })
                        }
                        2 -> {
                            firstOrders.addAll(allOrders.filter { it.numberName.contains(cleanText, ignoreCase = true) && it.isStoreOrderTypeV2 })
                            kitchenOrders.addAll(allOrders.filter { it.numberName.contains(cleanText, ignoreCase = true) && it.isTakeOutOrderTypeV2 })
                        }
                    }
                }
            }
        }

        // Runs on every path, so adapters also redraw when all lists were left empty.
        refreshAllAdapters()
    }

}
