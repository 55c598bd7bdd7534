/*
 * Manages an in-memory stock-in list kept in RamStatic.session.funProducts: adding scanned
 * products and resolving their supplier, checking serial-number counts, submitting the list as a
 * stock-in request, printing labels and adjusting cached stock afterwards. addPluToFlowIn and
 * setProductAt fill the list, createMelveRelInRequest and printProductLabels read it, and
 * deductStockForSelected clears it. findProductNeedingSn ignores products whose enableSn is still
 * null, so fillEnableSn has to run on a product before its serial numbers can be checked. The
 * shared RamStatic fields (supplier, supplierArray, printEvents, sdkProducts) are read and changed
 * in place by these functions.
 */
@file:JvmName("RetailFlowInKt")

package flowin

import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner
import cn.valririo.www.mo.LabelPrintProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.StockFlowsInItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.PopBatchNoInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.RetailFlowInActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductSupplierRange
import cn.valririo.www.vo.SdkSupplier
import config.AppSettings
import app.config.RamStatic
import app.db.ProductCommonAttributeDao
import app.db.SupplierRangeDao
import message.MessageManager
import app.net.ApiConfig
import app.callback.ApiRequest
import app.log.PrinterManager
import java.math.BigDecimal

/**
 * Print type codes for printProductLabels; PRINT_TYPE_NONE matches neither of its branches, so
 * nothing is printed.
 */
private const val PRINT_TYPE_NONE = 0

private const val PRINT_TYPE_PRODUCT_LIST = 1

private const val PRINT_TYPE_UNIFIED = 2

/**
 * Accessors that let callers outside this file use the same private print type codes.
 */
fun getPrintTypeNone(): Int = PRINT_TYPE_NONE

fun getPrintTypeProductList(): Int = PRINT_TYPE_PRODUCT_LIST

fun getPrintTypeUnified(): Int = PRINT_TYPE_UNIFIED

/**
 * Any negative position appends the product; otherwise it replaces the row at that index, which
 * must already exist in the list.
 */
fun setProductAt(product: Product, position: Int) {
    if (position > -1) {
        RamStatic.session.funProducts[position] = product
    } else {
        RamStatic.session.funProducts.add(product)
    }
}

/**
 * Returns the first serial-enabled product (enableSn == 1) whose captured serial count differs
 * from its inbound quantity, or null when every product matches or the industry is not digital
 * appliance. Example: qty 2 and gift 1 need 3 serials, so 3 serials are skipped and 2 are
 * returned.
 */
fun findProductNeedingSn(): Product? {
    if (IndustryChecks.isDigitalAppliance()) {
        run {
            for (product in RamStatic.session.funProducts) {
                // Gift units count as inbound stock, so they also need serial numbers.
                var numberOfFlowIn: BigDecimal = product.qty
                if (product.getGiftUnitQuantity() != null) {
                    numberOfFlowIn = numberOfFlowIn.add(product.getGiftUnitQuantity())
                }
                if (product.getEnableSn() != null) {
                    val isEnableSn: Int? = product.getEnableSn()
                    if (isEnableSn == 1) {
                        // compareTo is used rather than equals so that a quantity such as 3.00
                        // still matches 3 serials.
                        if (!product.sdkProduct.productSns.isNullOrEmpty()
                            && numberOfFlowIn.compareTo(BigDecimal(product.sdkProduct.productSns.size)) == 0
                        ) {
                            continue
                        }
                        return product
                    }
                }
            }
        }
    }
    return null
}

/**
 * Queues one label job per product. The number of copies is the integer part of qty, so 2.5 prints
 * 2. All printEvents are cleared after the loop, so the uid check only sees events that existed
 * before this call.
 */
private fun printLabels(products: List<Product>) {
    if (products.isNotEmpty()) {
        for (product in products) {
            // If a product already has a pending print event with the same uid, that product is
            // skipped and the remaining products are still printed.
            val isAdded: Boolean = RamStatic.printEvents.any { it.uid == product.uid }
            if (isAdded) {
                continue
            }

            val labelPrintProduct = LabelPrintProduct(product)
            labelPrintProduct.printNum = product.qty.toInt()
            val labelPrintJob = AsyncTaskRunner(labelPrintProduct, true)
            labelPrintJob.isHaveToTrace = true
            PrinterManager.getInstance().addJob(labelPrintJob)
        }
        RamStatic.printEvents.clear()
    }
}

/**
 * Maps every row of the session list to a StockFlowsInItem and builds the request parameters. The
 * request is added to the app request queue before it is returned, so the caller receives a
 * request that has already been submitted. A missing category or supplier becomes uid 0, and a
 * missing supplier also leaves the name null.
 */
fun createMelveRelInRequest(
    confirmationRequired: Boolean,
    toSdkUser: SyncUser?,
    remark: String?,
    advancePaid: BigDecimal,
    uid: Long,
    flowInProductUpdateSupplier: Boolean,
): ApiRequest<Any> {
    val stockFlowsInItems: MutableList<StockFlowsInItem> = ArrayList()
    val plu = RamStatic.session.funProducts
    for (i in plu.indices) {
        val product = plu[i]
        val sdkProduct: SdkProduct = product.sdkProduct
        val sdkSupplier: SdkSupplier? = sdkProduct.sdkSupplier
        val stockFlowsInItem = StockFlowsInItem()
        stockFlowsInItem.productUid = sdkProduct.uid
        stockFlowsInItem.productName = sdkProduct.name
        stockFlowsInItem.categoryUid = if (sdkProduct.sdkCategory == null) 0 else sdkProduct.sdkCategory.uid
        stockFlowsInItem.updateStock = product.qty
        stockFlowsInItem.buyPrice = sdkProduct.buyPrice
        stockFlowsInItem.supplierUid = if (sdkSupplier == null) 0 else sdkSupplier.getUid()
        stockFlowsInItem.supplierName = if (sdkSupplier == null) null else sdkSupplier.getName()
        stockFlowsInItem.barcode = sdkProduct.barcode
        stockFlowsInItem.sellPrice = sdkProduct.sellPrice
        stockFlowsInItem.productUnitUid = product.getProductUnitUid()
        stockFlowsInItem.productUnitName = product.getProductUnitName()
        stockFlowsInItem.giftUnitQuantity = product.getGiftUnitQuantity()
        stockFlowsInItem.sns = product.sdkProduct.productSns
        // Batch data is sent only when the product has batches; each batch carries its batch
        // number and its own quantity.
        if (ListUtil.isNotEmpty(product.productBatches)) {
            val batchs: MutableList<StockFlowsInItem.MelveRelItemBatch> = ArrayList()
            for (productBatch in product.productBatches) {
                val syncProductBatch = productBatch.getProductBatch()
                val melveRelItemBatch = StockFlowsInItem.MelveRelItemBatch(
                    syncProductBatch.batchNo,
                    productBatch.qty
                )
                // Dates are optional and are formatted with the "YMD" style only when present.
                if (syncProductBatch.expiryDate != null) {
                    melveRelItemBatch.expiryDate =
                        DateUtil.formatDateByStyle(syncProductBatch.expiryDate, "YMD")
                }
                if (syncProductBatch.productionDate != null) {
                    melveRelItemBatch.productionDate =
                        DateUtil.formatDateByStyle(syncProductBatch.productionDate, "YMD")
                }
                batchs.add(melveRelItemBatch)
            }
            stockFlowsInItem.melveRelItemBatchs = batchs
        }
        stockFlowsInItems.add(stockFlowsInItem)
    }

    val url = ApiConfig.buildUrl("auth/pad/stockflows/in/")
    // Parameters start from a copy of the default parameters, so the keys added below do not
    // change the shared defaults.
    val params: HashMap<String?, Any?> = HashMap<String?, Any?>(ApiConfig.defaultParams)
    params["confirmationRequired"] = confirmationRequired
    params["stockFlowsInItems"] = stockFlowsInItems
    params["toSdkUser"] = toSdkUser
    params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
    params["uid"] = uid
    params["paid"] = advancePaid
    params["remark"] = remark
    params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
    // The flag is inverted: updating suppliers (true) sends 0, and not updating sends 1.
    params["noUpdateProductSupplier"] = if (!flowInProductUpdateSupplier) 1 else 0
    val r = ApiRequest<Any>(url, params, null, null)
    ManagerApp.requestQueue().add(r)
    return r
}

/**
 * Requests the supplier list, parsed as an SdkSupplier array and tagged with requestTag so the
 * response can be told apart. It is queued immediately.
 */
fun createSupplierListRequest(requestTag: String): ApiRequest<Any> {
    val url = ApiConfig.buildUrl("auth/suppliers/get/")
    val params: HashMap<String?, Any?> = HashMap<String?, Any?>(ApiConfig.defaultParams)
    val r =
        ApiRequest<Any>(url, params, Array<SdkSupplier?>::class.java, requestTag)
    ManagerApp.requestQueue().add(r)
    return r
}

/**
 * Returns true only when the product was written into the list directly (scan mode 1). It returns
 * false when a warning dialog or an input popup is shown instead; any list change then happens
 * later from that popup. Products with attribute9 "1" or "3" are always rejected with a dialog
 * that lists their components.
 */
fun RetailFlowInActivity.addPluToFlowIn(activity: BaseActivity, addPlu: Product): Boolean {
    val sdkProduct = addPlu.sdkProduct
    if ("1" == sdkProduct.attribute9 || "3" == sdkProduct.attribute9) {
        val title: String = if ("1" == sdkProduct.attribute9) {
            activity.getString(R.string.is_comb_product_title, sdkProduct.name)
        } else {
            activity.getString(R.string.product_pack_sale, sdkProduct.name)
        }

        val combSdkProducts = sdkProduct.combSdkProducts
        // Each component name is followed by ", " and the two deleteCharAt calls strip the last
        // separator, so "A, B, " becomes "A, B".
        val sb = StringBuilder(64)
        for (product in combSdkProducts) {
            sb.append(product.name).append(", ")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
            sb.deleteCharAt(sb.length - 1)
        }
        val warningDialogFragment = WarningDialogFragment.withTitleAndMessage(title, sb.toString())
        warningDialogFragment.setHideCancel(true)
        warningDialogFragment.showInActivity(activity)
        return false
    } else {

        // The scanned product starts at quantity 1; a row already in the list keeps its own
        // quantity.
        addPlu.qty = BigDecimal.ONE
        var indexProduct = -1
        var poductInFlowIn: Product = addPlu
        // Rows are matched by SdkProduct equality, and the first match is used.
        for (i in RamStatic.session.funProducts.indices) {
            val product = RamStatic.session.funProducts[i]
            if (sdkProduct == product.sdkProduct) {
                indexProduct = i
                poductInFlowIn = product
                break
            }
        }
        // A supplier is resolved only for products not yet in the list. A session-wide
        // RamStatic.supplier takes precedence; otherwise the product's local supplier ranges with
        // sourceType 1 and a non-zero supplier are consulted.
        if (indexProduct == -1) {
            if (RamStatic.supplier != null) {
                sdkProduct.sdkSupplier = RamStatic.supplier
            } else {
                var supplierRanges: List<SdkProductSupplierRange> =
                    SupplierRangeDao.getInstance().queryProductSupplierRanges(
                        "productUid=? AND sourceType=? AND supplierUid <>0", arrayOf(
                            sdkProduct.uid.toString(), "1"
                        )
                    )

                //首次关联数据，有绑定默认供应商时取默认供应商
                var defaultSupplierRange: SdkProductSupplierRange? = null
                var selectedSupplier: SdkSupplier? = null
                if (ListUtil.isNotEmpty(supplierRanges)) {
                    for (supplierRange in supplierRanges) {
                        if (supplierRange.isDefault == 1) {
                            defaultSupplierRange = supplierRange
                            break
                        }
                    }


                    // The default range is used only if its supplier is also in
                    // RamStatic.supplierArray. Its buy price overwrites the product's only in that
                    // case. If ranges exist but none is default or found, selectedSupplier stays
                    // null.
                    if (defaultSupplierRange != null && RamStatic.supplierArray != null) {
                        for (supplier in RamStatic.supplierArray) {
                            if (supplier.uid == defaultSupplierRange.supplierUid) {
                                if (defaultSupplierRange.buyPrice != null) {
                                    sdkProduct.buyPrice = defaultSupplierRange.buyPrice
                                }
                                selectedSupplier = supplier
                                break
                            }
                        }
                    }
                } else {
                    //没有关联供应商时，沿用商品原有的供应商
                    if (sdkProduct.sdkSupplier != null && RamStatic.supplierArray != null) {
                        for (supplier in RamStatic.supplierArray) {
                            if (supplier.uid == sdkProduct.sdkSupplier.uid) {
                                selectedSupplier = supplier
                                break
                            }
                        }
                    }
                }
                // This replaces the product's supplier even when nothing was found, which leaves
                // it null.
                sdkProduct.sdkSupplier = selectedSupplier
            }
        }
        if (AppSettings.isEnableRefundCheck) {
            val productCommonAttributeDao = ProductCommonAttributeDao.getInstance()
            // Batch-enabled products always go through the batch-number popup instead of the
            // scan-mode path below.
            if (productCommonAttributeDao.isEnableBatch(poductInFlowIn.sdkProduct.uid)) {
                val popBatchNoInputFragment =
                    PopBatchNoInputFragment.newInstance(poductInFlowIn)
                activity.addFragment(popBatchNoInputFragment)
                // The index is captured so the callback replaces the same row, or appends when the
                // product was new (-1). A result without batches is ignored.
                val currentIndex = indexProduct
                popBatchNoInputFragment.setDataBackListener(object :
                    PopBatchNoInputFragment.DataBackListener {
                    override fun onDataBack(product: Product) {
                        if (product.productBatches != null && product.productBatches.isNotEmpty()) {
                            setProductAt(product, currentIndex)
                            // The adapter is refreshed here because the list changes after this
                            // function has already returned.
                            flowInProductAdapter.notifyDataSetChanged()
                        }
                    }
                })
                return false
            }
        }
        // In auto-add scan mode a repeat scan adds 1 to the existing row, for example 3 becomes 4,
        // and a new product is appended with quantity 1.
        if (AppSettings.scanMode == 1) {
            if (indexProduct > -1) {
                poductInFlowIn.qty = poductInFlowIn.qty.add(BigDecimal.ONE)
            }
            setProductAt(poductInFlowIn, indexProduct)
            return true
        } else {
            // In other scan modes a quantity popup receives the product and its index and handles
            // storing it.
            val popFlowInputFragment = PopFlowInputFragment.newInstance(poductInFlowIn, indexProduct)
            activity.addFragment(popFlowInputFragment)
            return false
        }
    }
}

/**
 * PRODUCT_LIST prints each row with its own quantity. UNIFIED prints unifyPrintCnt labels for
 * every row by wrapping each SdkProduct in a new Product; for example, 3 rows and a count of 2
 * give 3 jobs of 2 copies each.
 */
fun printProductLabels(printType: Int, unifyPrintCnt: Int) {
    if (printType == PRINT_TYPE_PRODUCT_LIST) {
        printLabels(RamStatic.session.funProducts)
    } else if (printType == PRINT_TYPE_UNIFIED) {
        val products = ArrayList<Product>(RamStatic.session.funProducts.size)
        for (product in RamStatic.session.funProducts) {
            val product2: Product = Product(product.sdkProduct, BigDecimal(unifyPrintCnt))
            products.add(product2)
        }
        printLabels(products)
    }
}

/**
 * Only fills enableSn when it is unset and the industry is digital appliance. The value comes from
 * the first attribute row for the product uid; with no rows it stays null.
 */
fun fillEnableSn(product: Product) {
    if (IndustryChecks.isDigitalAppliance()) {
        if (product.getEnableSn() == null) {
            val productCommonAttributeDao = ProductCommonAttributeDao.getInstance()
            val productCommonAttributes =
                productCommonAttributeDao.queryAttributes(
                    "productUid=?",
                    arrayOf(product.sdkProduct.uid.toString())
                )
            if (!productCommonAttributes.isEmpty()) {
                product.setEnableSn(productCommonAttributes[0].enableSN)
            }
        }
    }
}

fun deductStockForSelected() {
    val userOption = RamStatic.userOption
    // Runs only when the user option stockBelowZero is 1 and the list is not empty; otherwise the
    // list is left untouched.
    if (userOption != null && userOption.stockBelowZero == 1 && RamStatic.session.funProducts.size > 0) {
        //入库后增加库存，如果库存仍不高于最小库存，则同步内存中商品的库存，否则移除内存中的该商品

        for (product in RamStatic.session.funProducts) {
            val sdkProduct = product.sdkProduct

            // contains, indexOf and remove rely on SdkProduct equality with the cached entries.
            if (RamStatic.sdkProducts.contains(sdkProduct)) {
                // Example: stock 2 plus qty 3 gives 5. With minStock 10 the entry is updated to 5;
                // with minStock 4, or with no minStock, the entry is removed.
                val newStock = sdkProduct.stock.add(product.qty)
                if (sdkProduct.minStock != null && newStock.compareTo(sdkProduct.minStock) <= 0) {
                    val index = RamStatic.sdkProducts.indexOf(sdkProduct)
                    if (index > -1) {
                        RamStatic.sdkProducts[index].stock = newStock
                    }
                } else {
                    RamStatic.sdkProducts.remove(product.sdkProduct)
                }
            }
        }

        // The list is emptied so the next stock-in starts fresh, and the new cached count is then
        // published.
        RamStatic.session.funProducts.clear()
        RamStatic.session.funProducts.clear()
        MessageManager.updateStockCount(RamStatic.sdkProducts.size)
    }
}
