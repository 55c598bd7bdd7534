/*
 * Turns a finished checkout into a sync record, stores it locally and queues it for sending.
 * syncWanYouTicket fills a WanYouTicketSyncData with order, amount, pay type, coupon, member card
 * and per-product lines, then serializes it to JSON. That JSON is wrapped in a WanYouSyncData row,
 * which is inserted into WanYouSyncDataTable and then enqueued on WanYouOrderExecutor.
 * hasWanYouBalancePayment drives both the pay type and the contains-payment flag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings
import app.db.WanYouSyncDataTable
import app.checkout.CheckoutTicket
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData
import cn.valririo.www.mo.wanyou.WanYouTicketSyncData
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.WanYouSyncData
import log.Logger2
import sync.WanYouOrderExecutor
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 类 {@link WanYouSyncHelper} 提供万友小票同步相关的逻辑
 *
 * @see PayFragment
 */
object WanYouSyncHelper {

    /**
     * 是否包含金额大于0的会员余额支付
     */
    fun hasWanYouBalancePayment(ticketPayments: List<SdkTicketPayment>): Boolean {
        // Applies only when appType is "Wanyouhaima". For every other app type the answer is
        // false.
        if (AppSettings.appType == "Wanyouhaima") {
            // 只看第一条会员余额支付
            val balancePayment = ticketPayments.firstOrNull { it.getName() == "会员余额" } ?: return false
            // A zero or negative amount on that first balance payment counts as no balance
            // payment.
            return balancePayment.getAmount().signum() > 0
        }
        return false
    }

    /**
     * 将小票详细信息保存到数据中
     */
    fun PayFragment.syncWanYouTicket(
        ticketUtil: CheckoutTicket,
        copyResultProducts: List<Product>,
        originalAmount: BigDecimal,
        ticketPayments: List<SdkTicketPayment>,
        wanYouCustomer: WanYouCustomerResponseData?,
        wanYouCoupon: WanYouCouponResponseData?
    ) {
        val wanYouTicketSyncData = WanYouTicketSyncData()

        wanYouTicketSyncData.setType("1")
        // Trade amount uses the originalAmount argument, while the paid amount further down comes
        // from checkoutData.amount.
        wanYouTicketSyncData.setOrderId(ticketUtil.ticketUid.toString() + "") // 订单id
        wanYouTicketSyncData.setShopNo(AppSettings.wanYouConfig.getShopNo()) // 门店编号
        wanYouTicketSyncData.setTradeAmount(AmountUtils.formatDefault(originalAmount)) // 交易原始金额
        // 会员账户余额并且不为0的情况下，类型设置为会员账户余额
        val isContainWanYouPay = hasWanYouBalancePayment(ticketPayments)
        // A balance payment forces "1". Otherwise the default is "5", replaced by the first
        // payment whose code matches one of the listed cases, after which the loop stops. For
        // example, codes 99 and then 13 give "3".
        var wanYouPayType = "1"
        if (!isContainWanYouPay) {
            wanYouPayType = "5"
            for (ticketPayment in ticketPayments) {
                when (ticketPayment.getPayMethodCode()) {
                    1 -> {
                        wanYouPayType = "2"
                        break
                    }
                    13 -> {
                        wanYouPayType = "3"
                        break
                    }
                    11 -> {
                        wanYouPayType = "4"
                        break
                    }
                    39 -> {
                        wanYouPayType = "10"
                        break
                    }
                    40 -> {
                        wanYouPayType = "11"
                        break
                    }
                    -1071 -> {
                        wanYouPayType = "20"
                        break
                    }
                    else -> {
                    }
                }
            }
        }
        wanYouTicketSyncData.setPayType(wanYouPayType)
        // Fails with a NullPointerException if checkoutData is null.
        wanYouTicketSyncData.setPayAmount(AmountUtils.formatDefault(checkoutData!!.amount)) // 实付金额
        wanYouTicketSyncData.setTradeTime(DateUtil.getNowDateTime()) // 交易时间
        if (wanYouCoupon != null) {
            wanYouTicketSyncData.setCouponNo(wanYouCoupon.getCouponNo())
        }
        // 会员支付或会员消费
        if (wanYouCustomer != null) {
            val custInfo = WanYouTicketSyncData.CustInfo()
            custInfo.setCustCardNo(wanYouCustomer.getCustCardNo())
            wanYouTicketSyncData.setCustInfo(custInfo)
        }
        val details = ArrayList<WanYouTicketSyncData.TradeDetail>()
        wanYouTicketSyncData.setDetails(details)
        // 设置商品信息
        val len = copyResultProducts.size
        // Adds one detail line per product, in list order.
        for (i in 0 until len) {
            val resultProduct = copyResultProducts[i]
            val tradeDetail = WanYouTicketSyncData.TradeDetail()

            tradeDetail.setSkuId(resultProduct.getSdkProduct().getUid().toString()) // 商品id
            tradeDetail.setSkuName(resultProduct.getSdkProduct().getName()) // 商品name
            val category = resultProduct.getSdkProduct().getSdkCategory()
            if (category != null) {
                tradeDetail.setCategory(category.getName()) // 所属分类
            }
            tradeDetail.setNum(AmountUtils.formatDefault(resultProduct.getQty())) // 商品数量
            tradeDetail.setUnit(resultProduct.getProductUnitName()) // 商品单位
            // 计算单件购买价格
            val price = resultProduct.getAmount().divide(resultProduct.getQty(), 9, BigDecimal.ROUND_HALF_EVEN)
            tradeDetail.setPrice(AmountUtils.formatDefault(price)) // 销售单价
            tradeDetail.setTotal(AmountUtils.formatDefault(resultProduct.getAmount())) // 商品总金额
            details.add(tradeDetail)
        }

        val json = JsonUtil.getGson().toJson(wanYouTicketSyncData)
        Logger2.debug("json---->$json")

        val wanYouSyncData = WanYouSyncData()
        // A fresh id is generated on each call, so syncing the same ticket twice creates two rows.
        val uid = AmountUtils.generateLongId()
        wanYouSyncData.setUid(uid) // id
        wanYouSyncData.setTicketUid(ticketUtil.ticketUid) // 小票编号
        wanYouSyncData.setJson(json) // 同步数据信息
        wanYouSyncData.setCreatedDatetime(DateUtil.getNowDateTime()) // 创建时间
        wanYouSyncData.setSentState(1)

        if (wanYouCustomer != null) {
            wanYouSyncData.setWanYouCustCardNo(wanYouCustomer.getCustCardNo()) // 会员卡号
        }
        // The chosen pay type is stored on the row as well as inside the JSON.
        wanYouSyncData.setWanYouPayType(wanYouPayType) // 同步支付信息

        // 是否包含优惠券或会员余额支付
        if (wanYouCoupon != null || isContainWanYouPay) {
            wanYouSyncData.setContainWanYouPay(1) // 是否包含万友支付(0:否 1:是)
        } else {
            wanYouSyncData.setContainWanYouPay(0) // 是否包含万友支付(0:否 1:是)
        }

        // The row is written locally before it is handed to the executor.
        WanYouSyncDataTable.getInstance().insertData(wanYouSyncData)
        WanYouOrderExecutor.getInstance().enqueue(wanYouSyncData)
    }
}
