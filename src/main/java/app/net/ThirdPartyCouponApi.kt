/*
 * Builds and sends the third-party coupon requests for the sale in progress, and assembles the
 * order payloads they carry from the live sale in RamStatic.sellingMrg. Each request function
 * follows one pattern: it merges AppConfig.defaultParams with its own fields, creates an
 * ApiRequest with an optional response class and a tag, sets the default retry policy and adds the
 * request to ManagerApp's queue, so the returned request is already queued.
 * buildConsumeCouponOrderInfo, buildPrepareCouponOrderInfo and collectPromotionComboGroups read
 * the sale at call time, so their output depends on when they run. allocateCouponQuantities builds
 * the consume payload and then sets each coupon's qty from the combo groups and products in it.
 */
@file:JvmName("ThirdPartyCouponApi")

package app.net

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfoProduct
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponOrderInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponProduct
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponProductAttribute
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.PromotionComboGroupInfo
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.jalsaLio.ThirdCouponSuitableDetail
import cn.valririo.www.util.getComboGroupInfo
import cn.valririo.www.util.toPrepareCouponProduct
import app.config.RamStatic
import java.math.BigDecimal
import app.net.ApiConfig as AppConfig
import app.callback.ApiRequest

// 第三方券接口封装

/**
 * 核销前验证
 */
fun beforeConsumeCoupon(
    payMethodCode: String,
    couponInfoList: List<CouponInfo>,
    consumeCouponOrderInfo: ConsumeCouponOrderInfo
): ApiRequest<Any?> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/beforeConsume")
    // Defaults go in first, so a default key that matches a field put afterwards is overwritten by
    // the call's own value.
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("couponInfoList", couponInfoList)
        put("consumeCouponOrderInfo", consumeCouponOrderInfo)
    }
    // A null response class leaves the result untyped, and the tag equals the endpoint path, so
    // every request to this endpoint shares one tag.
    return ApiRequest<Any?>(url, params, null, "thirdPartyCoupon/beforeConsume").apply {
        // The retry policy is set before the request is added to the queue, so the policy is
        // already in place when the queue dispatches it.
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 核销后撤销
 */
fun cancelCoupon(payMethodCode: String, localOrderNo: String): ApiRequest<Any?> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/cancel")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("localOrderNo", localOrderNo)
    }
    // The response here is untyped; cancelCouponV2 posts the same fields to a different path and
    // parses the reply into CancelCouponDetailResponseDTO.
    return ApiRequest<Any?>(url, params, null, "thirdPartyCoupon/cancel").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 删除挂单
 */
fun delVallaDorTemp(vallaDorUid: Long, tableNo: Long, requestTag: String?): ApiRequest<Any?> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "pos/v1/hangOrder/delHangOrderTempByUid")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("vallaDorUid", vallaDorUid)
        put("tableNo", tableNo)
        // The delete mode is always sent as 1, whatever the caller passes.
        put("delMode", 1)
    }
    // The tag comes from the caller and may be null, unlike the endpoint-named tags used elsewhere
    // in this file.
    return ApiRequest<Any?>(url, params, null, requestTag).apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 顾客取消券订单
 */
fun cancelCustomerCouponOrder(payMethodCode: String, localOrderNo: String, requestTag: String?): ApiRequest<Array<CouponCancelOrderResponse>> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/customer/cancelOrder")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("localOrderNo", localOrderNo)
    }
    // The reply is parsed as an array of CouponCancelOrderResponse, one element per entry the
    // server returns.
    return ApiRequest(url, params, Array<CouponCancelOrderResponse>::class.java, requestTag).apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 取消券订单（V2）
 */
fun cancelCouponV2(payMethodCode: String, localOrderNo: String): ApiRequest<CancelCouponDetailResponseDTO> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/cancelV2")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("localOrderNo", localOrderNo)
    }
    return ApiRequest(url, params, CancelCouponDetailResponseDTO::class.java, "thirdPartyCoupon/cancelV2").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 关联码商品券额分配，计算每张券的核销数量
 * @param usePrepareCoupons   预验券附带的可使用券
 * @param useCoupons   当前券的可使用券
 * @param sn 流水号
 */
fun allocateCouponQuantities(usePrepareCoupons: List<UsePrepareCoupon>, useCoupons: List<UsePrepareCoupon>, sn: String):  Pair<ArrayList<UsePrepareCoupon>, ConsumeCouponOrderInfo> {
    /** 1. 构建第三方券访问参数 */
    // 1.1 构建券列表
    val usePrepareCouponsList = ArrayList<UsePrepareCoupon>(usePrepareCoupons).apply {
        // Coupons from usePrepareCoupons come first, so they claim combo groups before those of
        // useCoupons. The list holds the caller's own coupon objects, so the qty set below changes
        // them in place.
        addAll(useCoupons)
    }
    // 1.2 构建核销参数
    val consumeCouponOrderInfo = buildConsumeCouponOrderInfo(sn, useCoupons)
    // 1.3 将可使用数量体现在券上面
    val usedCombineList = ArrayList<PromotionComboGroupInfo>(4)
    // usedCombineList holds groups already claimed, so the first pass never counts one group for
    // two coupons. notFitList collects groups, or leftover parts of groups, that stay open for the
    // second pass.
    val notFitList = ArrayList<PromotionComboGroupInfo>(4)
    for (coupon in usePrepareCouponsList) {
        // 1.3.1 只处理有包裹商品的券
        if (coupon.prepareCoupon.packageProductList.isNullOrEmpty()) {
            continue
        }
        // Only the first package product sets the coupon's combo group uid and batch uid. The
        // group uid is a String, compared with the group's uid as text.
        val couponComboGroupUid = coupon.prepareCoupon.packageProductList!![0].promotionComboGroupUId
        val couponComboGroupOne = coupon.prepareCoupon.packageProductList!![0].promotionComboGroupBatchUid
        // 需要分配的数量
        var allocateCount = BigDecimal.ZERO
        // With a group uid, the quantities of matching, unclaimed groups of the same batch are
        // summed until maxConsume is reached. Without one, the coupon is counted by product
        // barcode instead.
        if (couponComboGroupUid != null) {
            for (comboGroupInfo in consumeCouponOrderInfo.promotionComboGroupInfos.orEmpty()){
                if (usedCombineList.contains(comboGroupInfo)) {
                    continue
                }
                val comboGroupOne = comboGroupInfo.promotionComboGroupBatchUid
                if (comboGroupInfo.promotionComboGroupUId.toString() == couponComboGroupUid) {
                    if (comboGroupOne == couponComboGroupOne) {
                        // Example: maxConsume is 3 and there are two matching groups of quantity
                        // 2. For the first, 0+2<3, so allocateCount becomes 2 and the group is
                        // claimed. For the second, 2+2>=3, so remainCount is 2-(3-2)=1, a copy
                        // with quantity 1 goes to notFitList, allocateCount becomes 3 and the loop
                        // stops.
                        if ((allocateCount + comboGroupInfo.promotionComboGroupQuantity) >= coupon.prepareCoupon.maxConsume.toBigDecimal()) {
                            val remainCount = comboGroupInfo.promotionComboGroupQuantity - (coupon.prepareCoupon.maxConsume.toBigDecimal() - allocateCount)

                            var remainComboGroupInfo:PromotionComboGroupInfo? = null

                            // An exact fit leaves a remainder of zero and adds nothing to
                            // notFitList.
                            if (remainCount.signum() > 0) {
                                remainComboGroupInfo = comboGroupInfo.copy(promotionComboGroupQuantity = remainCount)
                            }
                            allocateCount = coupon.prepareCoupon.maxConsume.toBigDecimal()
                            if (remainComboGroupInfo != null) {
                                notFitList.add(remainComboGroupInfo)
                            }
                            usedCombineList.add(comboGroupInfo)
                            break
                        } else {
                            allocateCount +=  comboGroupInfo.promotionComboGroupQuantity
                            // A group taken whole is removed from notFitList, in case an earlier
                            // coupon listed it there as another batch.
                            notFitList.remove(comboGroupInfo)
                            usedCombineList.add(comboGroupInfo)
                        }
                    } else {
                        // A group with the same uid but another batch is kept once for the second
                        // pass.
                        if (!notFitList.contains(comboGroupInfo)) {
                            notFitList.add(comboGroupInfo)
                        }
                    }
                }
            }
        } else {
            // Products are matched when productNumber equals the first package product's barcode,
            // and their line quantities are summed.
            val allPackageProductList = consumeCouponOrderInfo.productList
            val thisPackageProductList = ArrayList<ConsumeCouponOrderInfoProduct>()
            for (product in allPackageProductList) {
                // 商品编号与第一个包裹商品的条码相同的商品
                if (product.productNumber == coupon.prepareCoupon.packageProductList!![0].barcode) {
                    thisPackageProductList.add(product)
                }
            }
            // 使用单品券
            allocateCount = BigDecimal.valueOf(0)
            // 计算数量
            for (product in thisPackageProductList){
                allocateCount += (product.quantity)
            }
        }
        // 获取整数数量
        var quantity = allocateCount.toInt()
        // toInt truncates, so 2.5 becomes 2. A positive count is then capped at maxConsume, so 5
        // matching items with maxConsume 3 give 3. A count of zero passes through unchanged.
        if (allocateCount.signum() > 0) {
            quantity = quantity.coerceAtMost(coupon.prepareCoupon.maxConsume)
        }

        coupon.qty = quantity
    }
    // 需要移除usedCombineList出现的对象
    notFitList.removeAll(usedCombineList.toSet())

    // 当存在剩余的组时，重新修改匹配的券
    if (notFitList.isNotEmpty()) {
        // Groups equal to a claimed group have just been dropped. In this second pass, each
        // leftover group's quantity is spread over coupons that still have room, in list order.
        for (comboGroupInfo in notFitList){
            val currentGroupCouponList = ArrayList<UsePrepareCoupon>()
            for (coupon in usePrepareCouponsList){
                // 已经核销满
                if (coupon.qty >= coupon.prepareCoupon.maxConsume) {
                    continue
                }
                // 只处理类型为101的券
                if (coupon.prepareCoupon.couponType != 101.toByte()) {
                    continue
                }
                // 是否不存在关联码商品
                if (coupon.prepareCoupon.packageProductList.orEmpty().all { it.promotionComboGroupUId != comboGroupInfo.promotionComboGroupUId.toString() }) {
                    continue
                }
                currentGroupCouponList.add(coupon)
            }
            // 重新分配券
            if (currentGroupCouponList.isNotEmpty()) {
                // The leftover quantity is truncated to a whole number here as well.
                var remainingQty = comboGroupInfo.promotionComboGroupQuantity.toInt()

                for (coupon in currentGroupCouponList){
                    val alreadyConsumedQty = coupon.qty
                    val maxConsumeQty = coupon.prepareCoupon.maxConsume
                    val totalConsumedQty = alreadyConsumedQty + remainingQty

                    // Example: 3 are left over, coupon A has qty 1 of max 2 and coupon B has 0 of
                    // max 5. A rises to 2, leaving 2, then B gets 0+2=2, which is below 5, so the
                    // loop stops. Any quantity that no candidate can absorb stays unassigned.
                    if (totalConsumedQty >= maxConsumeQty) {
                        // 当前券已满或超过最大消耗数量，继续使用下一张券
                        remainingQty -= (maxConsumeQty - alreadyConsumedQty)
                        coupon.qty = maxConsumeQty
                    } else {
                        // 当前券未达到最大消耗数量，不再使用下一张券
                        coupon.qty = totalConsumedQty
                        break
                    }
                }
            }
        }

    }

    // The pair holds the combined list with its updated qty values and the consume payload built
    // from the current sale.
    return Pair(usePrepareCouponsList, consumeCouponOrderInfo)
}

/**
 * 核销第三方券
 */
fun consumeCoupon(
    payMethodCode: String,
    couponInfoList: List<CouponInfo>,
    consumeCouponOrderInfo: ConsumeCouponOrderInfo,
    combineBatchUid: Long = RamStatic.sellingMrg.ticketUid
): ApiRequest<Any?> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/consume")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("couponInfoList", couponInfoList)
        put("consumeCouponOrderInfo", consumeCouponOrderInfo)
        // When the caller omits combineBatchUid, the default is the sale's ticketUid, read again
        // at each such call.
        put("combineBatchUid", combineBatchUid)
    }
    return ApiRequest<Any?>(url, params, null, "thirdPartyCoupon/consume").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 构建核销参数
 * @param sn 消耗券订单号
 * @param useCoupons 消耗券列表
 */
fun buildConsumeCouponOrderInfo(sn: String, useCoupons: List<UsePrepareCoupon>):  ConsumeCouponOrderInfo {
    // 最终要送出去的结算商品
    val productList = ArrayList<ConsumeCouponOrderInfoProduct>()
    var serviceFee = BigDecimal.ZERO
    var siteFee = BigDecimal.ZERO
    var noBarcodeProductFee = BigDecimal.ZERO
    // Products are walked in stored order. Two fixed product uids are summed into serviceFee and
    // siteFee, isNoCode products go into noBarcodeProductFee, and only the remaining products
    // become payload lines.
    val resultPlus = RamStatic.sellingMrg.sellingData.products
    resultPlus.forEach{
        val sdkProduct = it.sdkProduct
        if (sdkProduct.uid == 999912388869479999L) {
            serviceFee += it.amount
        } else if (sdkProduct.uid == 88881238886947888L) {
            siteFee += it.amount
        } else if (it.isNoCode) {
            noBarcodeProductFee += it.amount
        } else {
            val packagePromotion = it.ticketItemPackage
            // promotionComboGroupPrice is the package price times the package qty, so price 10 and
            // qty 2 give 20. Without a package, that price and the other group fields are null.
            val discountQUantity = if (packagePromotion != null) packagePromotion.qty else BigDecimal.ONE
            val tags = it.tags
            // Each attribute's last value is attributeValue times the line qty, so 2 × 3 gives 6.
            // Null tags give a null attributeList.
            val productTags = tags?.map { attr ->
                PrepareCouponProductAttribute(
                    attr.uid,
                    attr.attributeGroup,
                    attr.attributeName,
                    attr.packageUid,
                    attr.originalAttributeValue.toBigDecimal(),
                    attr.attributeValue.toBigDecimal(),
                    attr.attributeValue.toBigDecimal() * it.qty
                )
            }
            val categoryName = sdkProduct.sdkCategory?.name ?: ""
            // A null or empty barcode is sent as "0".
            val barcode = sdkProduct.barcode?.takeIf { it.isNotEmpty() }?:run {
                "0"
            }
            // A groupBatchUId of 0 is sent as a null batch uid; any other value is sent as text.
            productList.add(ConsumeCouponOrderInfoProduct(
                productCategoryName = categoryName,
                productNumber = barcode,
                productUid = sdkProduct.uid,
                productName = sdkProduct.name,
                quantity = it.qty,
                originalPrice = sdkProduct.sellPrice,
                nowPrice = it.discountedSellPrice,
                shouldReceivedMoney = it.amount,
                attributeList = productTags,
                thirdPartySkuCode = packagePromotion?.thirdPartySkuCode ?: null,
                promotionComboGroupUId = packagePromotion?.promotionComboGroupUId ?: null,
                promotionComboGroupBatchUid = if (it.groupBatchUId == 0L) { null } else { it.groupBatchUId.toString() },
                promotionComboGroupQuantity = packagePromotion?.qty ?: null,
                promotionComboGroupName = packagePromotion?.name,
                promotionComboGroupPrice = packagePromotion?.price?.multiply(discountQUantity),
            ))
        }
    }
    // payAmount and totalCouponAmount are both read from the sale's total amount.
    val payAmount = RamStatic.sellingMrg.sellingData.amount
    val totalCouponAmount = RamStatic.sellingMrg.sellingData.amount
    // Combo groups are gathered in stored order from every product, including those already
    // carrying a coupon code.
    val comboGroupInfo = collectPromotionComboGroups(false)

    return ConsumeCouponOrderInfo(
        sn,
        payAmount,
        totalCouponAmount,
        productList,
        comboGroupInfo,
        siteFee,
        serviceFee,
        noBarcodeProductFee
    )

}

/**
 * 扫码核销前的订单信息
 */
fun buildPrepareCouponOrderInfo(targetCouponCode: String):  PrepareCouponOrderInfo {
    // 最终要送出去的结算商品
    val productList = ArrayList<PrepareCouponProduct>()
    var serviceFee = BigDecimal.ZERO
    var noBarcodeProductFee = BigDecimal.ZERO
    val resultPlus = RamStatic.sellingMrg.sellingData.products
    // Products are walked in reverse stored order. Only the first fixed uid feeds serviceFee here,
    // and no site fee is summed.
    resultPlus.reversed().forEach{
        if (it.sdkProduct.uid == 999912388869479999L) {
            serviceFee += it.amount
        } else if (it.isNoCode) {
            noBarcodeProductFee += it.amount
        } else {
            // 跳过带有其他券码的商品
            val curCouponCode = it.thirdPartyCoupon?.couponCode
            // A product is kept if it has no coupon code or carries targetCouponCode, so lines
            // bound to a different coupon are left out.
            if (!curCouponCode.isNullOrEmpty() && targetCouponCode != curCouponCode) {
                return@forEach
            }
            productList.add(it.toPrepareCouponProduct())
        }
    }

    // 扫码核销时，该金额默认为0
    return PrepareCouponOrderInfo(
        productList,
        BigDecimal.ZERO,
        serviceFee,
        noBarcodeProductFee
    )

}

/**
 * Gathers the distinct combo groups of the sale's products, removing duplicates by equality. In
 * prepare mode the products are walked in reverse, and any product carrying a coupon code is
 * skipped. An empty result is returned as null, so the payload holds null rather than an empty
 * list.
 */
fun collectPromotionComboGroups(isPrepare: Boolean): ArrayList<PromotionComboGroupInfo>? {
    val list = ArrayList<PromotionComboGroupInfo>(4)
    var resultPlus = RamStatic.sellingMrg.sellingData.products.toList()
    if (isPrepare) {
        resultPlus = resultPlus.reversed()
    }

    resultPlus.forEach {
        if (isPrepare) {
            val couponCode = it.thirdPartyCoupon?.couponCode
            if (!couponCode.isNullOrEmpty()) {
                return@forEach
            }
        }

        it.getComboGroupInfo()?.let {comboGroup ->
            if (!list.contains(comboGroup)) {
                list.add(comboGroup)
            }
        }
    }

    return if (list.isNotEmpty()) list else null
}

/**
 * 预验券
 */
fun prepareCoupon(couponCode: String, payMethodCode: String): ApiRequest<PrepareCouponResponseDTO> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/prepare")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("couponCode", couponCode)
        put("payMethodCode", payMethodCode)
        // The groups and order info are computed while the params are built, so they reflect the
        // sale at the moment of the call. Products bound to couponCode appear in paymentProducts
        // but not among the combo groups, because prepare mode skips every coded product.
        put("promotionComboGroupInfos", collectPromotionComboGroups(true))

        val orderInfo = buildPrepareCouponOrderInfo(couponCode)
        // Only the four fields read from orderInfo are sent flat in the params, not the object
        // itself.
        put("paymentProducts", orderInfo.paymentProducts)
        put("serviceFee", orderInfo.serviceFee)
        put("siteFee", orderInfo.siteFee)
        put("nullBarcodeProductFee", orderInfo.nullBarcodeProductFee)
    }
    return ApiRequest(url, params, PrepareCouponResponseDTO::class.java, "thirdPartyCoupon/prepare").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 查询第三方券适用详情
 */
fun queryCouponSuitableDetails(payMethodCode: String, couponCode: String): ApiRequest<ThirdCouponSuitableDetail> {
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/queryCouponSuitableDetails")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("couponCode", couponCode)
    }
    // The reply is parsed into ThirdCouponSuitableDetail and tagged with the endpoint path.
    return ApiRequest(url, params, ThirdCouponSuitableDetail::class.java, "thirdPartyCoupon/queryCouponSuitableDetails").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 扫码并直接核销
 */
fun scanAndConsumeCoupon(
    payMethodCode: String,
    couponInfoList: List<CouponInfo>,
    consumeCouponOrderInfo: ConsumeCouponOrderInfo
): ApiRequest<Any?> {
    // The payload matches the one beforeConsumeCoupon sends, with no combineBatchUid, unlike
    // consumeCoupon.
    val url = AppConfig.buildUrl(AppConfig.baseUrl, "thirdPartyCoupon/scanAndConsume")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("payMethodCode", payMethodCode)
        put("couponInfoList", couponInfoList)
        put("consumeCouponOrderInfo", consumeCouponOrderInfo)
    }
    return ApiRequest<Any?>(url, params, null, "thirdPartyCoupon/scanAndConsume").apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}

/**
 * 挂单使用券码
 */
fun useCouponByVallaDor(code: String, vallaDorUid: Long, requestTag: String?): ApiRequest<Any?> {
    // Unlike the other requests here, buildUrl gets only the path, without AppConfig.baseUrl, and
    // the tag comes from the caller.
    val url = AppConfig.buildUrl("auth/promotioncouponcode/useByVallaDor")
    val params = hashMapOf<String, Any?>().apply {
        putAll(AppConfig.defaultParams)
        put("code", code)
        put("vallaDorUid", vallaDorUid)
    }
    return ApiRequest<Any?>(url, params, null, requestTag).apply {
        setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.requestQueue().add(this)
    }
}
