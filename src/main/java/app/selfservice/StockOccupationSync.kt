/*
 * Keeps local and server stock occupation in step for pending, self-service and product orders.
 * syncStockOccupation and the two release methods turn products or stored rows into occupation
 * details, write them to ProductStockOccupationTable first, and then post them. A successful post
 * marks the rows with state 1 and triggers queryStockOccupation, which writes the server's stock
 * figures back into ProductStockTable and ProductDao. syncSelfServiceOccupations,
 * syncProductOrders and syncOrderOccupation only run that query. calculateOccupiedQuantity reads
 * the stored figures and adjusts them by the in-memory hang receipts, and both success listeners
 * ignore responses whose isSuccess() is false.
 */
package app.selfservice

import app.net.ApiConfig
import app.callback.ApiRequest
import config.AppSettings
import app.config.RamStatic
import app.db.SelfServiceOrderItemTable
import app.db.ProductDao
import app.db.ProductStockOccupationTable
import app.db.ProductStockTable
import app.db.SelfServiceOrderDao
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import java.math.BigDecimal

/**
 * 库存占用同步引擎。
 *
 * 处理与服务器的库存占用数据同步，包括：
 * - 向服务器上报库存占用操作
 * - 查询服务器库存占用状态
 * - 本地库存占用量计算
 */
object StockOccupationSync {

    /**
     * Products with this uid get no occupation detail in syncStockOccupation.
     */
    private const val SPECIAL_PRODUCT_UID = 999912388869479999L

    /**
     * 同步库存占用数据。
     * 流程：构建明细 → 展开明细 → 写入本地 DB → 上传服务器。
     *
     * @param orderSn 订单号
     * @param batchNo 批次号
     * @param operationType 操作类型
     * @param orderType 订单类型
     * @param products 操作的商品 Product 列表
     */
    fun syncStockOccupation(orderSn: String, batchNo: String, operationType: Int, orderType: Int, products: List<Product>) {
        // Occupation must be enabled and the app must not be local-only; otherwise nothing is
        // built, stored or sent. syncSelfServiceOccupations, syncProductOrders and
        // syncOrderOccupation apply the same two checks.
        if (!AppSettings.stockOccupationEnabled) {
            return
        }
        if (AppSettings.isLocalOnly) {
            return
        }
        val nowDatetime = DateUtil2.getNowDateTime()
        // 构建明细（跳过特殊商品）
        val basicDetails = ArrayList<ProductStockOccupationDetail>(products.size)
        for (next in products) {
            if (next.getSdkProduct().uid != SPECIAL_PRODUCT_UID) {
                basicDetails.add(buildOccupationDetail(next, orderSn, batchNo, orderType, operationType, nowDatetime))
            }
        }
        // 展开明细
        val expandedDetails = StockOccupationExpander.expandCaseOccupations(basicDetails)
        if (expandedDetails.isNullOrEmpty()) {
            return
        }
        // 收集所有涉及的 productUid（用于后续查询）
        val uids = ArrayList<Long>(expandedDetails.size)
        for (detail in expandedDetails) {
            uids.add(detail.productUid)
        }
        // distinct keeps the first occurrence of each uid in order, so the follow-up query lists
        // each product once.
        val allUids = uids.distinct().toMutableList()
        // 先写入本地，再异步上传
        ProductStockOccupationTable.insertAll(expandedDetails)
        uploadStockOccupation(orderSn, allUids, expandedDetails)
    }

    /** 上传库存占用到服务器，成功后查询最新状态 */
    private fun uploadStockOccupation(orderSn: String, productUidList: List<Long>, stockOccupationDetails: List<ProductStockOccupationDetail>) {
        val url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/addStockOccupation")
        val params: MutableMap<String, Any?> = java.util.HashMap(ApiConfig.defaultParams)
        params["productStockOccupationDetailList"] = stockOccupationDetails
        val request = ApiRequest<Any>(url, params, null, "pos/v1/productStock/addStockOccupation")
        // On an unsuccessful response nothing happens here: rows keep their stored state and no
        // status query follows. On success the query passes false, so the server's detail list is
        // not written to the local table.
        request.setSuccessListener { data ->
            if (data.isSuccess()) {
                ProductStockOccupationTable.updateStates(stockOccupationDetails, 1)
                queryStockOccupation(orderSn, productUidList, false)
            }
        }
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * 计算本地库存占用量：服务器基准 - 本地挂单商品数。
     *
     * @param productUid 商品UID
     * @return 占用数量
     */
    fun calculateOccupiedQuantity(productUid: Long): BigDecimal {
        // Local-only mode returns 0 without reading the table or the hang receipts.
        if (AppSettings.isLocalOnly) {
            return BigDecimal.ZERO
        }
        var occupiedQuantity = BigDecimal.ZERO
        // The base value is the occupiedQuantity of at most one ProductStockTable row for this
        // uid; it is 0 if there is no row or the value is null.
        val productStocks = ProductStockTable.query("productUid=?", arrayOf(productUid.toString()), "1")
        if (productStocks.isNotEmpty()) {
            occupiedQuantity = productStocks[0].occupiedQuantity ?: BigDecimal.ZERO
        }
        // The qty of every hang receipt product with this uid is then subtracted. Example: a base
        // of 10 with receipts holding 3 and 2 gives 5. The result can go below 0 when local
        // quantities exceed the base.
        val sdkClientContext = RamStatic.sdkClientContext
        if (sdkClientContext != null) {
            val hangReceipts = sdkClientContext.hangReceiptList
            if (hangReceipts != null) {
                val iterator = hangReceipts.iterator()
                while (iterator.hasNext()) {
                    val products = iterator.next().products
                    if (products != null) {
                        for (product in products) {
                            if (product.sdkProduct.uid == productUid) {
                                occupiedQuantity = occupiedQuantity.subtract(product.qty)
                            }
                        }
                    }
                }
            }
        }
        return occupiedQuantity
    }

    /**
     * Creates a detail with a new id from generateLongId and the current account's userId. qty
     * sits in the same positional slot that the release methods fill with the net quantity, and
     * the final argument is 0 here, as it is in those methods.
     */
    private fun buildOccupationDetail(
        product: Product, orderSn: String, batchNO: String, orderType: Int, operationType: Int, createDatetime: String,
    ): ProductStockOccupationDetail {
        return ProductStockOccupationDetail(
            DecimalUtil.generateLongId(), RamStatic.valririoAccount.userId, product.getSdkProduct().uid,
            batchNO, operationType, orderType, orderSn, product.qty,
            createDatetime, 0,
        )
    }

    /** 查询服务器库存占用状态并更新本地数据 */
    private fun queryStockOccupation(orderSn: String, productUids: List<Long>, saveOccupationDetail: Boolean) {
        // A blank order number or an empty uid list sends no request, so an order with no items,
        // as in syncProductOrders, causes no network call.
        if (orderSn.isBlank()) {
            return
        }
        if (productUids.isEmpty()) {
            return
        }

        val url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/queryStockOccupation")
        val params: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        params["orderSn"] = orderSn
        params["productUidList"] = productUids

        val request = ApiRequest(url, params, ProductStockResponse::class.java, "pos/v1/productStock/queryStockOccupation")
        request.setSuccessListener { data: ApiRespondData<*> ->
            if (data.isSuccess()) {
                // A null result ends the listener without touching local data.
                val response = data.getResult() as ProductStockResponse? ?: return@setSuccessListener
                val productStockList = response.productStockList
                // The stock list and the per-product stocks are applied independently, and either
                // may be absent.
                productStockList?.let { ProductStockTable.replaceAll(it) }

                val productStocks = response.productStocks
                productStocks?.let { ProductDao.getInstance().updateStocks(it) }

                // Only syncSelfServiceOccupations asks to keep the server's details. Each detail
                // is marked state 1 before its own insert, the same state as rows confirmed by
                // upload.
                if (saveOccupationDetail) {
                    val detailList = response.productStockOccupationDetailList
                    if (detailList != null) {
                        for (detail in detailList) {
                            detail.state = 1
                            ProductStockOccupationTable.insertDetail(detail)
                        }
                    }
                }
            }
        }
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * 从自助点餐订单列表查询库存占用状态。
     *
     * @param selfServiceOrderCnt 查询订单数量上限
     */
    fun syncSelfServiceOccupations(selfServiceOrderCnt: Int) {
        if (!AppSettings.stockOccupationEnabled) {
            return
        }
        if (AppSettings.isLocalOnly) {
            return
        }
        // Takes at most selfServiceOrderCnt self-service orders that have a restaurantTableName,
        // and sends one query for each order that has items.
        val selfServiceOrders = SelfServiceOrderDao.getInstance().queryLimited("restaurantTableName IS NOT NULL", null, selfServiceOrderCnt)
        if (selfServiceOrders.isNotEmpty()) {
            for (selfServiceOrder in selfServiceOrders) {
                val orderNo = selfServiceOrder.orderNo
                val orderItems = SelfServiceOrderItemTable.getInstance().queryItems("orderNo=?", arrayOf(orderNo))
                if (orderItems.isNotEmpty()) {
                    // Uids are collected per item without removing duplicates.
                    val productUidList = ArrayList<Long>(orderItems.size)
                    val iterator = orderItems.iterator()
                    while (iterator.hasNext()) {
                        productUidList.add(iterator.next().productUid)
                    }
                    queryStockOccupation(orderNo, productUidList, true)
                }
            }
        }
    }

    /**
     * 从产品订单列表查询库存占用状态。
     *
     * @param productOrders 产品订单列表
     */
    @JvmStatic
    fun syncProductOrders(productOrders: List<ProductOrderAndItems>) {
        if (!AppSettings.stockOccupationEnabled) {
            return
        }
        if (AppSettings.isLocalOnly) {
            return
        }
        // Sends one query per order. Its product uid list comes straight from the order items and
        // may repeat uids.
        for (productOrderAndItems in productOrders) {
            val orderNo = productOrderAndItems.orderNo
            val orderItems = productOrderAndItems.orderItems
            val productUidList = ArrayList<Long>(orderItems.size)
            for (orderItem in orderItems) {
                productUidList.add(orderItem.productUid)
            }
            queryStockOccupation(orderNo, productUidList, false)
        }
    }

    /**
     * 通过 orderSn + productUids 查询库存占用状态。
     * 封装对 queryStockOccupation 的调用。
     *
     * @param orderSn 订单号
     * @param products 产品列表
     */
    fun syncOrderOccupation(orderSn: String, products: List<Product>) {
        if (!AppSettings.stockOccupationEnabled) {
            return
        }
        if (AppSettings.isLocalOnly) {
            return
        }
        // Sends one query for the whole order, listing each product's uid in product order.
        val productUidList = ArrayList<Long>(products.size)
        for (product in products) {
            productUidList.add(product.getSdkProduct().uid)
        }
        queryStockOccupation(orderSn, productUidList, false)
    }

    /**
     * 同步挂单收据库存占用。
     * 有 selfOrderNo 时以 selfOrderNo 作订单号（orderType=3），否则以 sameId 作订单号（orderType=100）。
     *
     * @param hangReceipt 挂单收据
     * @param products 商品列表
     */
    fun syncHangReceiptOccupation(hangReceipt: HangReceipt, products: List<Product>) {
        // Both branches use the receipt uid as the batch number and operation type 1. The
        // enablement and local-only checks happen inside syncStockOccupation.
        val selfOrderNo = hangReceipt.selfOrderNo
        if (selfOrderNo != null && selfOrderNo.isNotEmpty()) {
            syncStockOccupation(selfOrderNo, hangReceipt.uid.toString(), 1, 3, products)
        } else {
            syncStockOccupation(hangReceipt.sameId.toString(), hangReceipt.uid.toString(), 1, 100, products)
        }
    }

    /**
     * 释放挂单（orderType=100）的库存占用。
     * 按商品汇总本地 DB 中 op=0 与 op=1 的数量，差额大于 0 时插入对应的 op=1 记录并上传。
     *
     * @param orderSn 订单号
     */
    fun releaseOrderOccupation(orderSn: String) {
        // Reads all stored rows for this order number with orderType 100, including rows added by
        // earlier releases.
        val releaseDetails = ProductStockOccupationTable.queryDetails("orderSn=? and orderType=?", arrayOf(orderSn, "100"))
        if (releaseDetails.isNotEmpty()) {
            val productUidList: MutableList<Long> = java.util.ArrayList()
            val unlockDetails = mutableListOf<ProductStockOccupationDetail>()
            // A LinkedHashMap groups rows by product uid in first-seen order, so the new unlock
            // rows follow that order.
            val productUidToDetails = linkedMapOf<Long, MutableList<ProductStockOccupationDetail>>()
            for (productStockOccupationDetail in releaseDetails) {
                val productUid = productStockOccupationDetail.productUid
                val productUidDetails = productUidToDetails.getOrPut(productUid) { mutableListOf() }
                productUidDetails.add(productStockOccupationDetail)
            }
            for (productUidDetails in productUidToDetails.entries) {
                var lockChangeNum = BigDecimal.ZERO
                var unlockChangeNum = BigDecimal.ZERO
                // Operation type 0 adds to the lock total and 1 adds to the unlock total; other
                // types are ignored.
                for (productUidDetail in productUidDetails.value) {
                    if (productUidDetail.operationType == 0) {
                        lockChangeNum = lockChangeNum.add(productUidDetail.stockChangeNum)
                    } else if (productUidDetail.operationType == 1) {
                        unlockChangeNum = unlockChangeNum.add(productUidDetail.stockChangeNum)
                    }
                }
                val occupiedNum = lockChangeNum.subtract(unlockChangeNum)
                // Only a positive net produces a row. Example: locks of 5 and 3 with an unlock of
                // 2 give one type-1 row for 6, with no batch number. Once that row is stored, a
                // repeat call nets 0 and adds nothing.
                if (occupiedNum.compareTo(BigDecimal.ZERO) > 0) {
                    productUidList.add(productUidDetails.key)
                    val productStockOccupationDetail = ProductStockOccupationDetail(
                        DecimalUtil.generateLongId(), RamStatic.valririoAccount.userId, productUidDetails.key, null,
                        1, 100, orderSn, occupiedNum,
                        DateUtil2.getNowDateTime(), 0,
                    )
                    unlockDetails.add(productStockOccupationDetail)
                }
            }
            // Nothing is stored or sent when every product already nets to 0 or less.
            if (!unlockDetails.isEmpty()) {
                ProductStockOccupationTable.insertAll(unlockDetails)
                uploadStockOccupation(orderSn, productUidList, unlockDetails)
            }
        }
    }

    /**
     * 释放自助订单（orderType=3）的库存占用。
     * 按商品汇总本地 DB 中 op=0 与 op=1 的数量，差额大于 0 时插入对应的 op=1 记录并上传服务器。
     *
     * @param selfOrderNos 自助订单号列表
     */
    fun releaseSelfOrderOccupations(selfOrderNos: List<String>) {
        // Uses the same netting as releaseOrderOccupation, but per self order number with
        // orderType 3. Each order with something left to release gets its own insert and upload.
        for (selfOrderNo in selfOrderNos) {
            val releaseDetails = ProductStockOccupationTable.queryDetails("orderSn=? and orderType=?", arrayOf(selfOrderNo, "3"))
            if (releaseDetails.isNotEmpty()) {
                val productUidList: MutableList<Long> = java.util.ArrayList()
                val unlockDetails = mutableListOf<ProductStockOccupationDetail>()
                val productUidToDetails = linkedMapOf<Long, MutableList<ProductStockOccupationDetail>>()
                for (productStockOccupationDetail in releaseDetails) {
                    val productUid = productStockOccupationDetail.productUid
                    val productUidDetails = productUidToDetails.getOrPut(productUid) { mutableListOf() }
                    productUidDetails.add(productStockOccupationDetail)
                }
                for (productUidDetails in productUidToDetails.entries) {
                    var lockChangeNum = BigDecimal.ZERO
                    var unlockChangeNum = BigDecimal.ZERO
                    for (productUidDetail in productUidDetails.value) {
                        if (productUidDetail.operationType == 0) {
                            lockChangeNum = lockChangeNum.add(productUidDetail.stockChangeNum)
                        } else if (productUidDetail.operationType == 1) {
                            unlockChangeNum = unlockChangeNum.add(productUidDetail.stockChangeNum)
                        }
                    }
                    // Example: locks totalling 4 with no unlocks release 4 for that uid.
                    val occupiedNum = lockChangeNum.subtract(unlockChangeNum)
                    if (occupiedNum.compareTo(BigDecimal.ZERO) > 0) {
                        productUidList.add(productUidDetails.key)
                        val productStockOccupationDetail = ProductStockOccupationDetail(
                            DecimalUtil.generateLongId(), RamStatic.valririoAccount.userId, productUidDetails.key, null,
                            1, 3, selfOrderNo, occupiedNum,
                            DateUtil2.getNowDateTime(), 0,
                        )
                        unlockDetails.add(productStockOccupationDetail)
                    }
                }
                if (!unlockDetails.isEmpty()) {
                    ProductStockOccupationTable.insertAll(unlockDetails)
                    uploadStockOccupation(selfOrderNo, productUidList, unlockDetails)
                }
            }
        }
    }
}
