package app.order2

import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.ServiceFeeContent
import cn.valririo.www.hostclient.objects.ServiceFeeItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.UserServiceFeeFreeCondition
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SelfVallaDorTemp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.NumUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.HangPaymentInfo
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage
import com.android.volley.VolleyError

import app.config.AppSettings
import app.config.RamStatic
import app.dao.PendingOrderPaymentDao
import app.dao.TableStatusDao
import app.dao.UserServiceFeeConfigDao
import app.resources.StringIds
import app.selling.SellingData

import java.math.BigDecimal

/**
 * 挂单结账辅助工具类
 */
class PendingOrderCheckoutHelper {

    private fun addPromotionComboProducts(promotionComboGroup: SdkPromotionComboGroup, combos: MutableList<SdkPromotionCombo>, comboQty: BigDecimal): Pair<SdkProduct, Int>? {
        val packageProducts = ArrayList<Product>()
        // Checks every combo item before touching the session, so a rejected item leaves
        // sellingData unchanged.
        for (combo in combos) {
            val currentSdkProduct = combo.sdkProduct
            val currentQty = comboQty.multiply(combo.productQuantity)
            val currentProduct = Product(currentSdkProduct, currentQty)
            val flag = RamStatic.session.canAddProduct(currentSdkProduct, currentQty)
            if (flag) {
                if (currentProduct.tagHas2Select()) {
                    // Returns 1 when the item still needs a tag choice, and 0 below when the
                    // session refuses it. A null result means the whole combo was added.
                    return Pair(currentSdkProduct, 1)
                }

                packageProducts.add(Product(currentSdkProduct, currentQty))
            } else {
                return Pair(currentSdkProduct, 0)
            }
        }

        val comboGroupUid = promotionComboGroup.uid
        // One batch id and one package are shared by every item of this combo so they stay grouped
        // as a single combo line.
        val groupBatchUId = NumUtil.generateLongId()
        val ticketItemPackage: TicketItemPackage = TicketItemPackage.createTicketItemPackage(promotionComboGroup, comboQty, NumUtil.generateLongId().toString(), promotionComboGroup.getComboPrice())

        for (product in packageProducts) {
            product.groupUid = comboGroupUid
            product.groupBatchUId = groupBatchUId
            product.ticketItemPackage = ticketItemPackage
            RamStatic.session.sellingData.products.add(product)
            addOpenTableProduct(product)
        }
        return null
    }

    companion object {
        private fun onSelfVallaDorChecked(listener: (canTable: Boolean, error: String?) -> Unit, data: ApiRespondData<*>) {
            if (data.isSuccess) {
                val selfVallaDorTemps = data.result as Array<SelfVallaDorTemp>
                // Any temp order holding a mini-app lock time blocks the table, because an online
                // payment may be in progress on it.
                for (selfVallaDorTemp in selfVallaDorTemps.toMutableList()) {
                    if (!selfVallaDorTemp.miniAppLockTime.isNullOrEmpty()) {
                        listener(false, ManagerApp.getInstance().getString(StringIds.pending_order_online_pay_lock_warn))
                        return
                    }
                }
                listener(true, null)
            } else {
                listener(false, data.allErrorMessage)
            }
        }

        private fun onSelfVallaDorCheckError(listener: (canTable: Boolean, error: String?) -> Unit, error: VolleyError) {
            listener(false, ApiRespondData.getVolleyErrorString(error))
        }
    }

    /**
     * 查找场服费商品
     */
    private fun findSiteFeeProduct(resultPlus: MutableList<Product>): Product? {
        val siteFeeProducts = ArrayList<Product>()
        for (resultPlu in resultPlus) {
            // 场服费商品的UID常量
            val siteFeeProductUid = 999912388869479999L
            if (resultPlu.sdkProduct.uid == siteFeeProductUid) {
                siteFeeProducts.add(resultPlu)
            }
        }
        // Only the first match is returned, even when several lines carry the fee product.
        return if (siteFeeProducts.isEmpty()) null else siteFeeProducts[0]
    }

    /**
     * 计算服务费
     */
    private fun calculateServiceFees(serviceFeeContent: ServiceFeeContent): List<ServiceFeeItem> {
        val serviceFeeItems = ArrayList<ServiceFeeItem>()
        val serviceFeeConfigs = UserServiceFeeConfigDao.queryByTableUid(serviceFeeContent.tableUid)
        if (serviceFeeConfigs.isEmpty()) {
            return serviceFeeItems
        }
        // Once checkout is requested for the group, per-order and per-person fees are skipped so
        // they are not charged twice.
        val isCleared = TableStatusDao.getInstance().hasToBeClearedByGroup(serviceFeeContent.ticketGroupUid)
        var totalServiceFee: BigDecimal = BigDecimal.ZERO
        for (config in serviceFeeConfigs) {
            val serviceFeeConfig = config
            // A null status counts as enabled; only 0 disables the config.
            if (serviceFeeConfig.status != null && serviceFeeConfig.status == 0) {
                continue
            }
            val feeType = serviceFeeConfig.feeType
            if (feeType == 0) {
                // 不选择
                continue
            }
            if (isCleared && (feeType == 1 || feeType == 3)) {
                // 已请求买单，并且是按订单、按人次收费的服务费不加收
                continue
            }
            val startDate = serviceFeeContent.checkDateTime
            var weekDays = serviceFeeConfig.effectiveWeekDays
            if (!weekDays.isNullOrEmpty()) {
                val weekDayOfDate = DateUtil.getWeekdayOfDate(startDate)
                // Weekdays are matched as substrings of the stored string.
                if (!weekDays.contains(weekDayOfDate.toString())) {
                    continue
                }
            }
            val onlyTime = DateUtil.formatDateByStyle(startDate, "onlyTime")
            val startTimeStr = serviceFeeConfig.effectiveBeginTime
            if (!startTimeStr.isNullOrEmpty()) {
                // The window compares time strings as text, which only orders correctly if both
                // use the same zero-padded format. A window that crosses midnight never matches,
                // because the begin time is greater than the end time.
                if (onlyTime.compareTo(startTimeStr) < 0) {
                    continue
                }
            }
            val endTimeStr = serviceFeeConfig.effectiveEndTIme
            if (!endTimeStr.isNullOrEmpty()) {
                if (onlyTime.compareTo(endTimeStr) > 0) {
                    continue
                }
            }
            val conditionStr = serviceFeeConfig.freeCondition
            if (!conditionStr.isNullOrEmpty()) {
                val conditions: MutableList<UserServiceFeeFreeCondition>? = JsonUtil.getGson().fromJson<MutableList<UserServiceFeeFreeCondition>>(conditionStr, ConditionTypeToken().type)
                if (!conditions.isNullOrEmpty()) {
                    var isFree = false
                    for (condition in conditions) {
                        val conditionType = condition.condition
                        if (conditionType == "totalAmount") {
                            val totalAmountStr = condition.value
                            val totalAmount = BigDecimal(totalAmountStr)
                            // The fee is waived once the order total reaches any "totalAmount"
                            // threshold, with >= inclusive. Other condition types are ignored.
                            if (serviceFeeContent.totalAmount.compareTo(totalAmount) >= 0) {
                                isFree = true
                                break
                            }
                        }
                    }
                    if (isFree) {
                        // 免除服务费
                        continue
                    }
                }
            }

            var fee: BigDecimal
            when (feeType) {
                1 -> {
                    // 按订单
                    fee = serviceFeeConfig.feeValue
                }

                2 -> {
                    // 按金额
                    val finalFeeAmount = serviceFeeContent.totalAmount
                    // feeValue is a percentage. Example: 10 gives a rate of 0.1, so a total of 250
                    // gives a fee of 25. divide has no scale given, so a value like 33.333 still
                    // divides exactly by 100.
                    val rate = serviceFeeConfig.feeValue.divide(NumUtil.BigDecimal_100)
                    fee = finalFeeAmount * rate
                }

                3 -> {
                    // 按人次
                    val unitPrice = serviceFeeConfig.feeValue
                    val n = serviceFeeContent.peopleCount
                    fee = unitPrice * BigDecimal(n)
                }

                4 -> {
                    // 按时长
                    val timeSpan = serviceFeeConfig.feeTimeValue
                    if (timeSpan == null || timeSpan <= BigDecimal.ZERO) {
                        fee = BigDecimal.ZERO
                    } else {
                        val timeType = serviceFeeConfig.feeTimeType
                        if (timeType == 1) {
                            // 分钟
                            val minutes = DateUtil.getMinutesCeil(DateUtil.getNowDate(), startDate)
                            // Charges each started period, which is a ceiling division. Example:
                            // 50 minutes with a 20-minute span gives 2 + 1 = 3 periods. toInt
                            // drops any fraction of the span, so a span below 1 becomes 0 and the
                            // division throws.
                            val n = minutes / timeSpan.toInt() + if (minutes % timeSpan.toInt() == 0) 0 else 1
                            fee = serviceFeeConfig.feeValue * BigDecimal(n)
                        } else if (timeType == 2) {
                            // 小时
                            val hours = DateUtil.getHoursCeil(DateUtil.getNowDate(), startDate)
                            val n = hours / timeSpan.toInt() + if (hours % timeSpan.toInt() == 0) 0 else 1
                            fee = serviceFeeConfig.feeValue * BigDecimal(n)
                        } else {
                            fee = BigDecimal.ZERO
                        }
                    }
                }

                else -> {
                    fee = BigDecimal.ZERO
                }
            }
            // 封顶限制
            val topValue = serviceFeeConfig.maxFeeValue
            // The cap applies only when it is positive; a null or zero maxFeeValue means no cap.
            if (topValue != null && topValue > BigDecimal.ZERO && fee > topValue) {
                fee = topValue
            }
            // Zero fees are left out of the items list. totalServiceFee is summed but never
            // returned.
            if (fee > BigDecimal.ZERO) {
                totalServiceFee = totalServiceFee.add(fee)
                val tableServiceFeeUid = serviceFeeConfig.uid
                val tableServiceFeeName = serviceFeeConfig.name
                val tableServiceFeeType = serviceFeeConfig.feeType
                serviceFeeItems.add(ServiceFeeItem(tableServiceFeeUid, tableServiceFeeName, fee, tableServiceFeeType))
            }
        }

        return serviceFeeItems
    }

    private fun createPendingOrderPayment(hangPaymentInfo: HangPaymentInfo): PendingOrderPayment {
        val pendingOrderPayment = PendingOrderPayment()
        pendingOrderPayment.userId = RamStatic.valririoAccount.userId
        pendingOrderPayment.setUid(NumUtil.generateLongId())
        pendingOrderPayment.pendingOrderUid = hangPaymentInfo.vallaDorUid
        pendingOrderPayment.payMethod = hangPaymentInfo.payMethod
        // The caption is filled from payMethod as well.
        pendingOrderPayment.payMethodCaption = hangPaymentInfo.payMethod
        pendingOrderPayment.payMethodCode = hangPaymentInfo.getPayMethodCode()
        pendingOrderPayment.localOrderNo = (hangPaymentInfo.localOrderNo)
        pendingOrderPayment.amount = hangPaymentInfo.payAmount
        pendingOrderPayment.extenalOrderNo = hangPaymentInfo.externalOrderNo
        pendingOrderPayment.createdDateTime = hangPaymentInfo.payTime
        // The payment is persisted before it is returned, so the caller receives a stored record.
        PendingOrderPaymentDao.getInstance().insert(pendingOrderPayment)
        return pendingOrderPayment
    }

    private fun applyTableServiceFee(sellingData: SellingData, tableStatus: TableStatus) {
        var siteServiceFee = BigDecimal.ZERO
        val siteServiceFeeProduct = sellingData.resultPlus.firstOrNull { it.sdkProduct.uid == 999912388869479999L }
        if (siteServiceFeeProduct != null) {
            siteServiceFee = siteServiceFeeProduct.amount
        }
        // Excludes the site fee line so service fees are not charged on service fees.
        val finalFeeAmount = sellingData.amount.subtract(siteServiceFee)
        val peopleCount = tableStatus.peopleCount
        // Fails with a NullPointerException if the table's created time cannot be parsed. The
        // check-in time drives both the weekday/time window and the duration fees.
        val checkDateTime = DateUtil.parseDateTime(tableStatus.createdDateTime)!!
        val tableUid = tableStatus.tableUid
        val ticketGroupUid = tableStatus.groupUid
        sellingData.serviceFeeItems = calculateServiceFees(ServiceFeeContent(finalFeeAmount, peopleCount, checkDateTime, tableUid, ticketGroupUid))
    }

    private fun splitProductAcrossTables(tables: MutableList<SdkRestaurantTable>, product: Product) {
        val infos = mutableListOf<PendingOrderItemCombinedTableInfo>()

        val ticketItemPackage = product.ticketItemPackage
        val ticketItemStandardPackage = product.ticketItemStandardPackage
        var nowComboQty: BigDecimal? = null
        if (ticketItemPackage != null) {
            nowComboQty = ticketItemPackage.qty
        } else if (ticketItemStandardPackage != null) {
            nowComboQty = ticketItemStandardPackage.qty
        }
        // Combo lines are split by combo count rather than by item count, so the units of one
        // combo stay together on one table.
        val totalQty = if (ticketItemPackage != null) {
            ticketItemPackage.qty
        } else if (ticketItemStandardPackage != null) {
            ticketItemStandardPackage.qty
        } else {
            product.qty
        }
        val multi = tables.size.toBigDecimal()
        // Splits the total evenly, with the remainder going to the first tables. Example: qty 7
        // over 3 tables gives 7 = 3*2 + 1, so the tables get 3, 2 and 2. A fractional remainder
        // such as 0.5 adds 0.5 to the first table only.
        val pair = totalQty.divideAndRemainder(multi)
        val baseAmount = pair[0]
        val left = pair[1]
        for (i in tables.indices) {
            val table = tables[i]
            var qty = baseAmount
            if (left > BigDecimal(i)) {
                qty += if (left < BigDecimal(i + 1)) {
                    left - BigDecimal(i)
                } else {
                    BigDecimal.ONE
                }
            }
            // For a combo line, the split is counted in whole combos and then scaled by this
            // item's quantity per combo. Example: 2 combos with 3 of this item each over 2 tables
            // gives each table 1 * (6/2) = 3. A ratio that does not terminate in decimal makes
            // divide throw ArithmeticException.
            if (nowComboQty != null) {
                qty = qty.multiply(product.qty.divide(nowComboQty))
            }
            // Tables whose share is zero, because there are more tables than units, get no entry
            // at all.
            if (qty <= BigDecimal.ZERO) {
                continue
            }

            val tableStatus = table.tableStatus
            infos.add(PendingOrderItemCombinedTableInfo(tableStatus.uid, tableStatus.pendingOrderUid, 0L, 0L, qty))
        }

        product.pendingOrderItemCombinedTableInfo = PropertyMergeData<PendingOrderItemCombinedTableInfo>().apply {
            data.addAll(infos)
        }
    }

    /**
     * 检查库存是否可用
     */
    private fun checkStockAvailable(tag: String, products: MutableList<Product>): Boolean {
        if (!AppSettings.stockCheckEnabled) {
            // 不需要检测库存
            return true
        }
        val userOption = RamStatic.userOption
        if (userOption != null && userOption.stockBelowZero != 0) {
            // 需要检测库存出现负库存时阻止结帐
            val sdkProductMap = HashMap<Long, Product>()
            for (productIndex in products.indices) {
                val product = products[productIndex]
                val findProduct = sdkProductMap[product.sdkProduct.uid]
                if (findProduct == null) {
                    sdkProductMap[product.sdkProduct.uid] = product.deepCopy()
                } else {
                    findProduct.qty = findProduct.qty.add(product.qty)
                    sdkProductMap[product.sdkProduct.uid] = findProduct
                }
            }
            for (i in sdkProductMap.values.indices) {
                val mapProduct = sdkProductMap.values.elementAt(i)
                if (mapProduct.sdkProduct.noStock != 1) {
                    val caseProducts = mapProduct.sdkProduct.caseProducts
                    val stockValue = mapProduct.sdkProduct.stock
                    // Combo (case) products and products with null stock are not checked here.
                    // noStock == 1 also skips the check.
                    if (caseProducts.isNullOrEmpty() && stockValue != null) {
                        // 没有组合套餐的情况下才需要检测这种情况
                        if (mapProduct.qty > stockValue - getTableHelper().getOccupiedQuantity(mapProduct.sdkProduct.uid, RamStatic.session.getCurrentProducts())) {
                            // 负库存了
                            val notifyInformation = NotifyInformation()
                            notifyInformation.notifyType = NotifyType.NOTIFY_ACTION
                            notifyInformation.code = -1000
                            notifyInformation.msg = mapProduct.sdkProduct.name + ManagerApp.getInstance().getString(StringIds.stock_not_enough)
                            notifyInformation.callbackData = ActionRequestCallbackData(2001, tag)
                            val notifyEvent = PendingOrderNotifyEvent()
                            notifyEvent.notifyInformation = notifyInformation
                            // The failure is reported through the event bus using tag, then the
                            // check stops at the first short product.
                            BusProvider.getInstance().post(notifyEvent)
                            return false
                        }
                    }
                }
            }
        }
        return true
    }
}
