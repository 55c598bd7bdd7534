/*
 * Matches a list of dishes to kitchen orders waiting in v2 state 4, then finishes the matched
 * items. On open it loads those orders, shows the dishes, and queues a click on select-all. Each
 * change to the selection calls refreshView, which lists the orders that can serve every selected
 * dish; picking one assigns a trimmed deep copy of that order to the selected dishes. Confirm
 * needs every dish to have an order. It then marks the items and orders done, stores them, sends
 * actions, queues print jobs and closes. All steps share products, selectedProducts and the loaded
 * kitchenOrders.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.PrintConfig
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.kds.widget.BaseDialog
import app.kds.widget.GestureLogRepository
import app.kitchen.KdsSocketServer as GestureLogStore
import app.kds.widget.TypeCode
import app.log.SdkLogger
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.databinding.DialogDishTransferMulBinding
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.SerializeUtil as ProductCopyUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kitchen.display.KdsApiRequests
import log.Logger2 as Logger
import java.util.ArrayList
import java.util.HashMap

class DialogDishTransferMul(context: Context) : BaseDialog(context, R.style.fullscreenDialogTransparent) {
    /**
     * Dishes to transfer, shown by reference in the dish list. A product's kitchenOrderMo is the
     * order picked for it, and null means it still needs one.
     */
    var products = ArrayList<Product>()
    /**
     * Dishes chosen for the next order search, matched by sellingUid. Cleared after each pick.
     */
    val selectedProducts = ArrayList<Product>()
    var adapter: CommonRecyclerViewAdapter<Product>? = null
        private set
    private lateinit var binding: DialogDishTransferMulBinding
    /**
     * Orders loaded once in onCreate. refreshView sets and clears isTempMark on their items but
     * shows only deep copies.
     */
    private var kitchenOrders = ArrayList<KitchenOrderMo>()
    companion object Factory {
        // Returns null when there is no context, so callers must handle a missing dialog.
        fun create(context: Context?): DialogDishTransferMul? {
            if (context == null) {
                return null
            }
            return DialogDishTransferMul(context)
        }
    }
    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * True when an order already assigned to any product holds an item with the same uniqueUid.
     * refreshView uses it so an item taken by an earlier pick is not offered again. A null item
     * always gives false.
     */
    private fun containsProductItem(productItem: KitchenProductItem?): Boolean {
        for (product in products) {
            if (product.kitchenOrderMo != null) {
                val items = product.kitchenOrderMo.productItems
                for (item in items) {
                    if (productItem != null && item.uniqueUid == productItem.uniqueUid) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun refreshView() {
        adapter?.notifyDataSetChanged()
        // Active when every product is selected. onSelectAllClick reads this flag to decide
        // between clearing and selecting all.
        binding.selectAllBtn.isActivated = (selectedProducts.size == products.size)
        binding.tipTv.setVisibility(View.VISIBLE)
        binding.orderRecyclerView.setVisibility(View.GONE)

        if (selectedProducts.isEmpty()) {
            binding.tipTv.text = FormatUtil.getString(R.string.select_first_dish)
        } else {
            // Marks left from the previous call would stay on the loaded orders, so they are
            // cleared before matching again.
            for (kitchenOrder in this.kitchenOrders) {
                for (productItem in kitchenOrder.productItems) {
                    productItem.isTempMark = false
                }
            }
            val kitchenOrders = ArrayList<KitchenOrderMo>()
            var isModify = false
            // Within one order, each selected dish claims at most one unmarked, unfinished item
            // with its product uid. Example: an order has two items of dish X and three X dishes
            // are selected. Two claim items and the third finds none.
            for (kitchenOrder in this.kitchenOrders) {
                isModify = false
                for (selectedProduct in selectedProducts) {
                    val productItems = ArrayList<KitchenProductItem>()
                    for (productItem in kitchenOrder.productItems) {
                        if (productItem.productUid == selectedProduct.sdkProduct.uid
                            && !productItem.isTempMark
                            && productItem.isUnCompleteProcess && !containsProductItem(productItem)
                        ) {
                            productItems.add(productItem)
                        }
                    }

                    // A chase item is claimed before any other match. Otherwise the first match is
                    // used.
                    val productItem = productItems.find {
                        it.isChaseProduct
                    } ?: productItems.getOrNull(0)
                    if (productItem != null) {
                        productItem.isTempMark = true
                        productItem.setUnStandard(selectedProduct.isUnStandard)
                        Logger.info("setKitchenOrder_dish:" + productItem.name + productItem.uniqueUid + "isUnStandard:" + productItem.isUnStandard)
                        isModify = true
                    }
                }
                if (isModify) {
                    // The copy is made after marking, so it keeps the isTempMark flags that the
                    // filter below reads. Trimming the copy leaves the loaded order untouched.
                    val newKitchenOrder = ProductCopyUtil.deepCopy(kitchenOrder)
                    kitchenOrders.add(newKitchenOrder)
                }
            }
            // Keep only orders that hold a matching item for every selected dish
            val orderIterator = kitchenOrders.iterator()
            while (orderIterator.hasNext()) {
                val kitchenOrder = orderIterator.next()
                val productItems = ArrayList<KitchenProductItem>()
                for (productItem in kitchenOrder.productItems) {
                    if (productItem.isTempMark) {
                        productItems.add(productItem)
                    }
                }
                // Example: three dishes are selected but only two items were marked, so this order
                // cannot serve them all and is dropped.
                if (productItems.size != selectedProducts.size) {
                    orderIterator.remove()
                } else {
                    // The copy keeps only the claimed items, so the order later assigned to the
                    // dishes holds exactly what confirm will finish.
                    kitchenOrder.productItems = productItems
                }
            }
            if (kitchenOrders.isEmpty()) {
                binding.tipTv.text = FormatUtil.getString(R.string.query_null)
            } else {
                if (kitchenOrders.size > 1) {
                    kitchenOrders.sortWith(UidTieBreakComparator(compareBy { it.datetime }))
                }

                val orderAdapter = object :
                    CommonRecyclerViewAdapter<KitchenOrderMo>(this@DialogDishTransferMul.context, kitchenOrders, R.layout.adapter_order_v2_for_order_type) {
                    override fun convert(holder: ViewHolder, kitchenOrder: KitchenOrderMo, position: Int) {
                        // Card content is drawn by the shared listener when one is set. Only the
                        // pick button is set here.
                        MainActivity.ListenerHolder.listener?.bind(holder, kitchenOrder)

                        holder.setText(R.id.order_pick_tv, FormatUtil.getString(R.string.ok_choose_str))
                        holder.setOnClickListener(R.id.order_pick_tv) { onPick(kitchenOrder, it) }
                    }

                    private fun onPick(kitchenOrder: KitchenOrderMo, view: View) {
                        // Every product with a selected sellingUid gets this same order instance.
                        // onConfirmClick relies on that shared instance to finish each order once.
                        for (product in selectedProducts) {
                            for (product1 in products) {
                                if (product.sellingUid == product1.sellingUid) {
                                    product1.kitchenOrderMo = kitchenOrder
                                }
                            }
                        }
                        // With the selection empty, refreshView goes back to the select-first tip
                        // and hides the order list.
                        selectedProducts.clear()
                        refreshView()
                        // OK stays hidden until at least one product has an order.
                        binding.okBtn.visibility = View.INVISIBLE
                        for (product in products) {
                            if (product.kitchenOrderMo != null) {
                                binding.okBtn.visibility = View.VISIBLE
                            }
                        }
                        // With the setting on and a single dish, confirm runs straight away
                        // through onConfirmClick.
                        if (KdsRuntimeConfig.autoTransferDishEnabled && products.size == 1) {
                            binding.okBtn.performClick()
                        }
                    }
                }
                binding.orderRecyclerView.setAdapter(orderAdapter)
                binding.orderRecyclerView.setLayoutManager(LinearLayoutManager(this@DialogDishTransferMul.context, LinearLayoutManager.HORIZONTAL, false))

                binding.tipTv.visibility = View.GONE
                binding.orderRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Works as a toggle: if everything was selected, the selection ends empty; otherwise every
     * product is added.
     */
    private fun onSelectAllClick(v: View) {
        selectedProducts.clear()
        if (!binding.selectAllBtn.isActivated) {
            for (product in products) {
                selectedProducts.add(product)
            }
        }
        refreshView()
    }

    private fun onProductItemClick(v: View?, holder: ViewHolder?, position: Int) {
        if (position > -1) {
            val product = products[position]
            // Dishes that already have an order cannot be selected until it is deleted.
            if (product.kitchenOrderMo != null) return
            val item = selectedProducts.find {
                it.sellingUid == product.sellingUid
            }
            if (item != null) {
                // Deselects by sellingUid, so every entry sharing that uid is removed.
                selectedProducts.removeAll {
                    it.sellingUid == product.sellingUid
                }
            } else {
                selectedProducts.add(product)
            }
            refreshView()
        }
    }

    /**
     * Stops with a toast if any dish still lacks an order, so nothing is finished partly.
     */
    private fun onConfirmClick(v: View) {
        for (product in products) {
            if (product.kitchenOrderMo == null) {
                showToastRes(R.string.dish_choose_transfer_mark_no_null)
                return
            }
        }
        val kitchenOrders = ArrayList<KitchenOrderMo>()
        val printItems = HashMap<String, ArrayList<KitchenProductItem>>()
        for (product in products) {
            // Products from one pick share an order instance, so its items are set to state 5,
            // stored, and reported with action 21 only once.
            val isNewOrder = !kitchenOrders.contains(product.kitchenOrderMo)
            if (isNewOrder) {
                for (productItem in product.kitchenOrderMo.productItems) {
                    productItem.setCompleteV2State(5)
                    KitchenProductDao.getInstance().finishItem(productItem)
                }
                GestureLogStore.sendItemAction(
                    product.kitchenOrderMo.productItems, 21)
            }
            if (isNewOrder)
                kitchenOrders.add(product.kitchenOrderMo)
            // Print items are grouped by the order's numberName. Each product adds the first item
            // in its order that has the product's uid.
            var printProductItems = printItems[product.kitchenOrderMo.numberName]
            if (printProductItems == null) {
                printProductItems = ArrayList()
            }
            var printProductItem: KitchenProductItem? = null
            for (productItem in product.kitchenOrderMo.productItems) {
                if (productItem.productUid == product.sdkProduct.uid) {
                    printProductItem = productItem
                    break
                }
            }
            if (printProductItem != null) {
                printProductItems.add(printProductItem)
            }
            printItems[product.kitchenOrderMo.numberName] = printProductItems
        }
        val kdsApiRequests = KdsApiRequests
        kdsApiRequests.modifyDishesStatus(kitchenOrders, true)

        kdsApiRequests.createRecognizeLogsRequest(kitchenOrders,
            2,
            GestureLogRepository.recognizeTotalWeight, GestureLogRepository.recognizeItemCount,
            GestureLogRepository.recognizeImageUrl, GestureLogRepository.recognizeItemImageUrlMap)
        for (kitchenOrder in kitchenOrders) {
            // The stored order holds all its items, not just the trimmed copy. That lets the check
            // below see any dish still unfinished.
            val kitchenOrderDB = KitchenOrderDao.getInstance().queryByUniqueUid(kitchenOrder.uniqueUid)
            val productItem = kitchenOrderDB.productItems.find {
                it.isUnCompleteProcess
            }
            // No unfinished dish left: the whole order is finished
            if (productItem == null) {
                // The whole order moves to state 5 and action 23 is sent. The stored row is
                // updated whether or not this happens.
                kitchenOrderDB.setV2_state(5)
                GestureLogStore.sendOrderAction(
                    listOf(kitchenOrder), 23)
            }
            KitchenOrderDao.getInstance().update(kitchenOrderDB)
        }

        showToast(FormatUtil.getString(R.string.ai_recognize_transfer_dish_success))
        // One print job is queued for each order number that has items to print.
        for ((key, value) in printItems) {
            if (ListUtil.isNotEmpty(value)) {
                val kitchenItemPrinter = KitchenItemPrinter(value)
                PrintConfig.printManager.addPrintJob(kitchenItemPrinter)
            }
        }
        BusProvider.getInstance().post(TypeCode(8883))
        dismiss()
    }

    private fun autoSelectAll() {
        // Goes through onSelectAllClick. Nothing is selected when the dialog opens, so this
        // selects every dish.
        binding.selectAllBtn.performClick()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogDishTransferMulBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        // Bound to the products list itself, so assignments made elsewhere appear after
        // notifyDataSetChanged.
        adapter = object : CommonRecyclerViewAdapter<Product>(this@DialogDishTransferMul.context, products, R.layout.adapter_dish_transfer) {
            override fun convert(holder: ViewHolder, item: Product, position: Int) {
                holder.setText(R.id.name_tv, item.sdkProduct.name)
                holder.setText(R.id.qty_tv, FormatUtil.getFormattedString(R.string.dish_qty_fen,
                    DecimalUtil.formatDefault(item.qty)))
                holder.setVisible(R.id.check_iv, View.INVISIBLE)
                holder.setVisible(R.id.mark_no_ll, View.GONE)
                holder.setVisible(R.id.mark_no_null_tv, View.GONE)

                // Rows without an order show the check icon and the missing-mark hint. Rows with
                // an order show its numberName and a delete button.
                if (item.kitchenOrderMo == null) {
                    holder.setVisible(R.id.check_iv, View.VISIBLE)
                    holder.setVisible(R.id.mark_no_null_tv, View.VISIBLE)
                    holder.getConvertView().setBackgroundResource(R.drawable.v2_selector_bg_best_blue_blue_line_radius8)
                } else {
                    holder.setVisible(R.id.mark_no_ll, View.VISIBLE)
                    holder.setText(R.id.mark_no_tv, item.kitchenOrderMo?.numberName)
                    holder.setOnClickListener(R.id.del_iv) {
                        onDeleteDish(this@DialogDishTransferMul, item, it)
                    }
                    holder.getConvertView().setBackgroundResource(R.drawable.v2_bg_select_blue_radius8)
                }
                // A row is shown as active while its sellingUid is in the selection.
                holder.getConvertView().isActivated = (selectedProducts.find {
                    it.sellingUid == item.sellingUid
                } != null)
            }
        }
        adapter?.setOnItemClickListener(::onProductItemClick)
        binding.productRecyclerView.setAdapter(adapter)
        binding.productRecyclerView.setLayoutManager(LinearLayoutManager(this@DialogDishTransferMul.context, LinearLayoutManager.VERTICAL, false))

        binding.selectAllBtn.setOnClickListener(::onSelectAllClick)
        binding.closeBtn.setOnClickListener(::onCloseClick)
        binding.okBtn.setOnClickListener(::onConfirmClick)
        // Only orders in v2 state 4 are candidates. More than 20 are logged as a warning with the
        // count.
        kitchenOrders = KitchenOrderDao.getInstance().queryByV2State(4)
        if (kitchenOrders.size > 20) {
            SdkLogger.getInstance().warn("AI\u8bc6\u522b\u540e\u67e5\u5355\u603b\u6570\uff1a" + kitchenOrders.size)
        }
        // Queued on the button's message queue, so select-all runs after onCreate has set up the
        // adapter and listeners.
        binding.okBtn.post {
            autoSelectAll()
        }
    }

    /**
     * Asks for confirmation. ProductDeleteListener then clears the dish's order.
     */
    private fun onDeleteDish(dialog: DialogDishTransferMul, product: Product, it: View?) {
        val operateTip = DialogOperateTip.create(dialog.context)
        operateTip.show()
        operateTip.setInfo(FormatUtil.getString(R.string.ai_transfer_del_dish))
        operateTip.setActionCallback(ProductDeleteListener(product, dialog))
    }
}
