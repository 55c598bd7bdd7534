/*
 * Keeps per-product stock occupation in step with the server. Upload paths build
 * ProductStockOccupationDetail records, save them locally and post them to addStockOccupation.
 * Only on a successful reply do they mark the records state 1 and query queryStockOccupation for
 * the same order and products; query-only paths go straight to that query. A successful query
 * hands the occupation list to ProductStockTable.replaceAll, updates product stocks through
 * ProductDao and, when asked, inserts the returned details. Requests run asynchronously on
 * ManagerApp's request queue, so each function returns before any reply, and only success replies
 * are handled.
 */
@file:JvmName("StockOccupationSyncer")

package app.order2

import config.AppSettings
import app.config.RamStatic
import app.db.ProductDao
import app.db.ProductStockOccupationDetailTable
import app.db.ProductStockTable
import app.db.SelfServiceOrderDao
import app.db.SelfServiceOrderItemTable
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import app.net.ApiConfig
import app.callback.ApiRequest
import java.math.BigDecimal

/**
 * Builds one detail per product: a fresh generated id, the RamStatic account's userId, the product
 * uid, and product.qty as the quantity. The constructor takes operationType before orderType, the
 * reverse of this function's parameter order.
 */
private fun buildOccupationDetail(
    product: Product,
    orderSn: String,
    batchNo: String,
    orderType: Int,
    operationType: Int,
    createDatetime: String
): ProductStockOccupationDetail {
    return ProductStockOccupationDetail(
        AmountUtils.generateLongId(),
        RamStatic.valririoAccount.userId,
        product.sdkProduct.uid,
        batchNo,
        operationType,
        orderType,
        orderSn,
        product.qty,
        createDatetime,
        0
    )
}

private fun postOccupations(
    orderSn: String,
    productUidList: List<Long>,
    stockOccupationDetails: List<ProductStockOccupationDetail>
) {
    val url: String = ApiConfig.buildUrl(
        ApiConfig.baseUrl,
        "pos/v1/productStock/addStockOccupation"
    )

    // Base params are copied into a new map, so adding the detail list does not alter
    // ApiConfig.baseParams.
    val body: MutableMap<String, Any> = HashMap(ApiConfig.baseParams)
    body["productStockOccupationDetailList"] = stockOccupationDetails
    val request = ApiRequest<Any?>(
        url,
        body,
        null,
        "pos/v1/productStock/addStockOccupation"
    )

    // Only a success listener is set; if the post fails, the locally saved details are left as
    // they are.
    request.setSuccessListener { data ->
        onPostOccupationsResponse(stockOccupationDetails, orderSn, productUidList, data)
    }

    ManagerApp.getRequestQueue().add(request)
}

private fun onPostOccupationsResponse(
    stockOccupationDetails: List<ProductStockOccupationDetail>,
    orderSn: String,
    productUidList: List<Long>,
    data: ApiRespondData<*>
) {
    if (data.isSuccess) {
        ProductStockOccupationDetailTable
            .batchUpdateState(stockOccupationDetails, 1)
        // The follow-up query uses the default saveDetails false, so the server's detail list is
        // not inserted again locally.
        queryOccupations(orderSn, productUidList)
    }
}


/**
 * Only syncSelfServiceOrders passes saveDetails true.
 */
private fun queryOccupations(
    orderSn: String,
    productUidList: List<Long>,
    saveDetails: Boolean = false
) {
    val url: String = ApiConfig.buildUrl(
        ApiConfig.baseUrl,
        "pos/v1/productStock/queryStockOccupation"
    )
    val body: MutableMap<String, Any> = HashMap(ApiConfig.baseParams)
    body["orderSn"] = orderSn
    body["productUidList"] = productUidList
    val request: ApiRequest<ProductStockResponse> = ApiRequest(
        url,
        body,
        ProductStockResponse::class.java,
        "pos/v1/productStock/queryStockOccupation"
    )

    request.setSuccessListener { data ->
        onQueryOccupationsResponse(saveDetails, data)
    }
    ManagerApp.getRequestQueue().add(request)
}

private fun onQueryOccupationsResponse(
    saveDetails: Boolean,
    data: ApiRespondData<*>
) {
    if (data.isSuccess) {
        val response = data.result as ProductStockResponse
        val occupations = response.productStockList
        // A null occupation list or a null stock list leaves the matching table untouched.
        if (occupations != null) {
            ProductStockTable.replaceAll(occupations)
        }

        val products = response.productStocks
        if (products != null) {
            ProductDao.getInstance().updateStocks(products)
        }

        if (saveDetails) {
            val details = response.productStockOccupationDetailList
            // Returned details are inserted with state 1, the value batchUpdateState sets after a
            // successful post.
            details?.forEach { detail ->
                detail.state = 1
                ProductStockOccupationDetailTable.insertDetail(detail)
            }
        }
    }
}

/**
 * 上传库存占用明细
 */
fun uploadOccupations(
    orderSn: String, batchNo: String,
    operationType: Int, orderType: Int,
    products: List<Product>
) {
    // Skipped unless v4 is on and enableSaleInfo is off, the same gate the sync and refresh
    // functions use.
    if (!AppSettings.v4) {
        return
    }
    if (AppSettings.enableSaleInfo) {
        return
    }
    // One timestamp is shared by every detail in this batch.
    val createDatetime = DateUtil.getNowMillisText()
    val productUidList: MutableList<Long> = ArrayList(products.size)
    val stockOccupationDetails: MutableList<ProductStockOccupationDetail> =
        ArrayList(products.size)

    products.forEach { product ->
        if (product.sdkProduct.uid != 999912388869479999L) {
            productUidList.add(product.sdkProduct.uid)
            val occupation = buildOccupationDetail(
                product,
                orderSn, batchNo,
                orderType,
                operationType,
                createDatetime
            )
            stockOccupationDetails.add(occupation)
        }
    }
    // Nothing is left to send, so there is no local save and no request.
    if (stockOccupationDetails.isEmpty()) {
        return
    }
    // Saved locally before posting, so the records exist whatever the server replies; the
    // reconcile functions later read them back by orderSn and orderType.
    ProductStockOccupationDetailTable.batchSave(stockOccupationDetails)
    postOccupations(orderSn, productUidList, stockOccupationDetails)
}

/**
 * 查询本地记录的商品库存占用数量
 */
fun queryOccupiedQuantity(productUid: Long): BigDecimal {
    // Only enableSaleInfo is checked here; OccupiedQuantityCalculator applies the v4 check before
    // calling.
    if (AppSettings.enableSaleInfo) {
        return BigDecimal.ZERO
    }
    // Reads at most one row (limit "1") for the product; a missing row or a null quantity yields
    // zero.
    val occupation = ProductStockTable
        .query(
            "productUid=?", arrayOf(productUid.toString() + ""), "1"
        )
    return if (occupation.isNotEmpty()) {
        occupation[0].occupiedQuantity ?: BigDecimal.ZERO
    } else BigDecimal.ZERO
}

/**
 * 同步自助点餐的库存占用
 */
fun syncSelfServiceOrders(selfServiceOrderCnt: Int) {
    if (!AppSettings.v4) {
        return
    }
    if (AppSettings.enableSaleInfo) {
        return
    }
    // Only orders with a table name are taken, at most selfServiceOrderCnt of them.
    val orders = SelfServiceOrderDao.getInstance()
        .queryLimited("restaurantTableName IS NOT NULL", null, selfServiceOrderCnt)
    if (orders.isNotEmpty()) {
        orders.forEach { order ->
            val orderSn = order.orderNo
            // 获取关联的订单详情
            val items: List<SyncSelfServiceOrderItem> = SelfServiceOrderItemTable.getInstance()
                .queryItems("orderNo=?", arrayOf(orderSn))

            // Orders without items are skipped. Each remaining order sends its own query, with
            // saveDetails true so the returned details are stored.
            if (items.isNotEmpty()) {
                val productUidList: MutableList<Long> = ArrayList(items.size)
                items.forEach {
                    productUidList.add(it.productUid)
                }
                queryOccupations(orderSn, productUidList, true)
            }
        }
    }
}

/**
 * 查询库存占用
 *
 * @param productOrders
 */
fun uploadOrderOccupations(productOrders: List<ProductOrderAndItems>) {
    if (!AppSettings.v4) {
        return
    }
    if (AppSettings.enableSaleInfo) {
        return
    }
    // No details are saved or posted here; this only queries occupation, one request per order. An
    // order with no items still sends an empty uid list.
    productOrders.forEach { order ->
        val orderSn = order.orderNo
        val items: List<Item> = order.orderItems
        val goodsUidList: MutableList<Long> = ArrayList(items.size)
        items.forEach {
            goodsUidList.add(it.productUid)
        }
        queryOccupations(orderSn, goodsUidList)
    }
}

fun refreshOccupations(orderSn: String, products: List<Product>) {
    if (!AppSettings.v4) {
        return
    }
    if (AppSettings.enableSaleInfo) {
        return
    }
    // Query only: nothing is saved or posted, and every product uid is included.
    val productUidList = ArrayList<Long>(products.size)
    products.forEach {
        productUidList.add(it.sdkProduct.uid)
    }
    queryOccupations(orderSn, productUidList)
}

/**
 * 上传挂单的库存占用
 *
 * @param hangReceipt
 * @param products
 */
fun uploadHangReceiptOccupations(hangReceipt: HangReceipt, products: List<Product>) {
    // The branch decides which reconcile function can later see these details: orderType 3 is read
    // by reconcileSelfOrderOccupations, and orderType 100 by reconcileOrderOccupations. Both
    // branches pass the receipt uid as batchNo and operationType 1.
    if (!hangReceipt.selfOrderNo.isNullOrEmpty()) {
        // 已发送到自助点餐，则以自助点餐订单号为准
        uploadOccupations(
            hangReceipt.selfOrderNo, hangReceipt.uid.toString() + "",
            1, 3, products
        )
    } else {
        uploadOccupations(
            hangReceipt.sameId.toString() + "", hangReceipt.uid.toString() + "",
            1, 100, products
        )
    }
}

/**
 * 调整订单库存占用
 *
 * @param orderSn
 */
fun reconcileOrderOccupations(orderSn: String) {
    // Reads every saved detail of this order with orderType 100, whatever its state.
    val details = ProductStockOccupationDetailTable.queryDetails(
        "orderSn=? and orderType=?",
        arrayOf(orderSn, 100.toString() + "")
    )
    if (details.isNotEmpty()) {
        val productUidList: MutableList<Long> = java.util.ArrayList()
        val stockOccupationDetails: MutableList<ProductStockOccupationDetail> = java.util.ArrayList()

        //按商品分组
        val detailMap = LinkedHashMap<Long, MutableList<ProductStockOccupationDetail>>()
        // Groups details by productUid, and the LinkedHashMap keeps products in first-seen order.
        details.forEach {
            val uid = it.productUid
            val records = detailMap[uid] ?: run {
                val list = ArrayList<ProductStockOccupationDetail>()
                detailMap[uid] = list
                list
            }
            records.add(it)
        }
        // 统计调整数量
        detailMap.entries.forEach { entry ->
            var orderQuantity: BigDecimal = BigDecimal.ZERO
            var refundQuantity: BigDecimal = BigDecimal.ZERO
            entry.value.forEach {
                // All order records and all refund records per product are summed separately.
                if (it.operationType == 0) {
                    // stockChangeNum must be non-null on type 0 and type 1 records or this throws;
                    // other operationType values are ignored.
                    orderQuantity = orderQuantity.add(it.stockChangeNum!!)
                } else if (it.operationType == 1) {
                    refundQuantity = refundQuantity.add(it.stockChangeNum!!)
                }
            }
            // For example, records of 3 and 2 with operationType 0 and one of 1 with operationType
            // 1 give a diff of 4, so a new type-1 record of 4 is posted. Running again sums 5
            // against 5, giving a diff of 0, and posts nothing.
            val diff = orderQuantity.subtract(refundQuantity)
            // A zero or negative difference posts nothing for that product.
            if (diff > BigDecimal.ZERO) {
                productUidList.add(entry.key)
                // Positional arguments: null batchNo, operationType 1, orderType 100, the quantity
                // diff, and the current time per record.
                stockOccupationDetails.add(
                    ProductStockOccupationDetail(
                        AmountUtils.generateLongId(), RamStatic.valririoAccount.userId, entry.key,
                        null, 1, 100, orderSn, diff,
                        DateUtil.getNowMillisText(), 0
                    )
                )
            }
        }
        // If no product has a positive difference, nothing is saved or sent.
        if (stockOccupationDetails.isNotEmpty()) {
            ProductStockOccupationDetailTable.batchSave(stockOccupationDetails)
            postOccupations(orderSn, productUidList, stockOccupationDetails)
        }
    }
}

/**
 * 调整自助点餐订单库存占用
 *
 * @param selfOrderNos
 */
fun reconcileSelfOrderOccupations(selfOrderNos: List<String>) {
    // Applies the same grouping and balancing as reconcileOrderOccupations to each order number
    // with orderType 3, saving and posting separately per order.
    for (orderSn in selfOrderNos) {
        val details = ProductStockOccupationDetailTable.queryDetails(
            "orderSn=? and orderType=?",
            arrayOf(orderSn, 3.toString() + "")
        )
        if (details.isNotEmpty()) {
            val productUidList: MutableList<Long> = java.util.ArrayList()
            val stockOccupationDetails: MutableList<ProductStockOccupationDetail> =
                java.util.ArrayList()
            //按商品分组
            val detailMap = LinkedHashMap<Long, MutableList<ProductStockOccupationDetail>>()
            details.forEach {
                val uid = it.productUid
                val records = detailMap[uid] ?: run {
                    val list = ArrayList<ProductStockOccupationDetail>()
                    detailMap[uid] = list
                    list
                }
                records.add(it)
            }

            detailMap.entries.forEach { entry ->
                var orderQuantity: BigDecimal = BigDecimal.ZERO
                var refundQuantity: BigDecimal = BigDecimal.ZERO
                entry.value.forEach {
                    if (it.operationType == 0) {
                        orderQuantity = orderQuantity.add(it.stockChangeNum!!)
                    } else if (it.operationType == 1) {
                        refundQuantity = refundQuantity.add(it.stockChangeNum!!)
                    }
                }
                val diff = orderQuantity.subtract(refundQuantity)
                if (diff > BigDecimal.ZERO) {
                    productUidList.add(entry.key)
                    // Same positional layout as reconcileOrderOccupations, with orderType 3.
                    stockOccupationDetails.add(
                        ProductStockOccupationDetail(
                            AmountUtils.generateLongId(), RamStatic.valririoAccount.userId,
                            entry.key, null, 1, 3,
                            orderSn, diff, DateUtil.getNowMillisText(), 0
                        )
                    )
                }
            }

            if (stockOccupationDetails.isNotEmpty()) {
                ProductStockOccupationDetailTable.batchSave(stockOccupationDetails)
                postOccupations(orderSn, productUidList, stockOccupationDetails)
            }
        }
    }
}
