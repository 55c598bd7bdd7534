/*
 * Holds one cashier's summary for a start and end date: recharge and gift totals, sales and
 * returns, current stock, profit, per-channel and per-payment-method breakdowns, and in-store and
 * out-of-store ticket counts. The outer class is a plain Serializable holder whose fields start
 * out null and are filled through setters by the code that runs the statistics; it computes
 * nothing itself. The nested types hold the rows of its lists. Two of them, DailyPaymethodSummary
 * and PaymentStatistic, derive net figures by subtracting returns or refunds from sales, and they
 * treat a null part as absent.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements Serializable, so at run time every field value must also be serializable. That
 * includes the nested row types, CustomerMoneyUsedStatistic and the appointment summary types.
 * Otherwise writing an instance fails with NotSerializableException.
 */
public class CashierSummaryDetail implements Serializable {
    /**
     * Fixing the value lets serialized instances stay readable after recompiling, as long as the
     * fields stay compatible. Changing it makes previously written streams fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -7047578891237986750L;
    /**
     * Name and uid identify the cashier the summary belongs to; nothing here checks that the two
     * agree.
     */
    private String cashierName;
    private Long cashierUid;
    /**
     * The range bounds are kept as strings exactly as set; nothing here parses them or checks that
     * the start comes before the end.
     */
    private String startDate;
    private String endDate;
    /**
     * 所有开始日期和结束日期内，充值和赠送金额，比如1月10日充值100 + 20元赠送，2月10日充值50元+10元赠送，统计则应为总充值150，总赠送30。
     */
    private BigDecimal totalRechargeMoney;
    /**
     * Like every BigDecimal and Integer field of the outer class, this has no initializer. It
     * stays null until its setter is called, so readers must handle null rather than expect zero.
     */
    private BigDecimal totalGiftMoney;
    /**
     * 所有开始日期和结束日期内，充值和赠送的购物卡-次总金额
     */
    private BigDecimal totalGiftShoppingCardMoney;
    private BigDecimal totalRechargeShoppingCardMoney;
    /**
     * 总的退货流水和退货数量，相对于所有销售流水-退货流水的总额
     */
    private BigDecimal refundTotalAmount;
    /**
     * Held as BigDecimal rather than Integer, so the quantity can carry a fractional part.
     */
    private BigDecimal totalRefundQutity;
    /**
     * 开始日期到结束日期内，总销售数量和总的销售金额
     */
    private BigDecimal totalAmount;
    private BigDecimal totalSellQuantity;
    /**
     * 当前时间商品总的剩余库存和总的进货价
     */
    private BigDecimal productCurrentTotalStock;
    private BigDecimal productCurrentTotalBuyPrice;
    /**
     * 开始时间到结束时间内
     */
    private BigDecimal melveRelInTotalUpdateStock;
    private BigDecimal melveRelInTotalBuyPrice;
    /**
     * In and out figures are stored separately; no net value is derived in this class.
     */
    private BigDecimal melveRelOutTotalUpdateStock;
    private BigDecimal melveRelOutTotalBuyPrice;
    /**
     * Stored as given; nothing here computes it from the sales, stock or buy-price fields.
     */
    private BigDecimal totalProfit;   //利润
    private BigDecimal totalQuantity; //开始日期到结束日期，所有销售数量
    /**
     * These per-channel totals are independent setters; nothing in this class checks that they add
     * up to totalAmount or to any other total.
     */
    private BigDecimal totalAmountCard;
    private BigDecimal totalAmountPassProduct;
    private BigDecimal totalAmountSavingCard;
    private BigDecimal totalAmountWebOrder;
    private BigDecimal totalAmountCash;
    private Integer webOrderTicketQuqntity; //网络单小票数量
    private BigDecimal webOrderTicketTotalAmount;
    private Integer buyPassProductTimes; //购买次卡的次数
    private Integer delPassProductTimes; //核销次卡的次数
    private BigDecimal buyPassProductTotalAmount;
    private Integer inStoreTicketCount; //顾客堂食小票数
    private Integer outStoreTicketCount; //顾客外带小票数
    private BigDecimal inStoreSpendTotalAmount; //顾客堂食总销售金额
    /**
     * Supplied by the caller; nothing here derives it from the in-store ticket count.
     */
    private Integer inStorePeopleCount; //堂食总人数，假如顾客A在一个时间段内消费三次，才计算为1.
    /**
     * No division happens here, so whoever sets this value decides the rounding and what to store
     * when there are no in-store tickets.
     */
    private BigDecimal inStoreAverageSpend;    //堂食桌均消费额，就是所有堂食消费金额除以消费总次数


    private BigDecimal spendOutStoreTotalAmount; //顾客外带总销售金额
    private BigDecimal sellTicketTotalAmount;//所有销售流水总额，包括挂单结账的，预约结账的
    private Integer sellTicketQuantity;//所有销售流水总数量，包括挂单结账的，预约结账的
    private BigDecimal sellReturnTicketTotalAmount;//所有销售退货流水总额(正数哦)，比如1月1日售出100元，退货80元，1月10日售出50元，退货20元，则该值为100，
    private Integer sellReturnTicketQuantity;//所有销售退货流水数量(正数哦)，比如1月1日售出1个，退货1个，1月10日售出1个，退货1个，则该值为2
    /**
     * Each element is one payment method's row. The list is null until set, and its order is
     * whatever the setter received.
     */
    private List<DailyPaymethodSummary> paymethodSummary;//分支付方式的所有销售，退货
    /**
     * 客户已用额统计，就是开始日期到结束日期内，收银员经手的充值，赠送金额，积分兑换等相关，通称客户消费了，余额就少了，存款算负收入
     */
    private CustomerMoneyUsedStatistic customerMoneyUsedStatistic;
    /**
     * 统计时间范围内，礼包 次卡的的收款统计，退款也算负收款（如果卡里没币了再拿出来退）
     */
    private List<PaymentStatistic> giftPackageSummaryPayments;
    private List<AppointmentTicketPaymentSummary> appointmentTicketPaymentSummary;//汇总所有预约结算销售的支付方式，金额，次数
    /**
     * Income and refund lists share the AppointmentPrepayIncomeSummary element type. Which list a
     * row sits in is the only thing that tells the two apart here.
     */
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList;//预约挂单记录新增方式
    private List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList;
    private List<DiscountSummary> discountSummaryList;//所有涨价，折扣等收银员经手的汇总记录。


    List<RechargeAmount> rechargeAmountList;
    private Integer rechargeGiftCustomerBalanceTimes;
    private Integer rechargeShoppongCardTimes;
    private BigDecimal reverseTotalAmount;
    /**
     * The amount and the count for the same figure are set independently; nothing ties
     * reverseTimes to reverseTotalAmount.
     */
    private Integer reverseTimes;
    /**
     * 自定义支付方式数据
     */
    private List<CustomPaymethodTotalAmount> customPaymethodTotalAmounts;

    /**
     * Like every getter here, this returns the stored reference itself, not a copy, so changing
     * the returned list changes this summary.
     */
    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayIncomeSummaryList() {
        return appointmentPrepayIncomeSummaryList;
    }

    public List<AppointmentPrepayIncomeSummary> getAppointmentPrepayRefundSummaryList() {
        return appointmentPrepayRefundSummaryList;
    }

    public List<AppointmentTicketPaymentSummary> getAppointmentTicketPaymentSummary() {
        return appointmentTicketPaymentSummary;
    }

    public Integer getBuyPassProductTimes() {
        return buyPassProductTimes;
    }

    public BigDecimal getBuyPassProductTotalAmount() {
        return buyPassProductTotalAmount;
    }

    public String getCashierName() {
        return cashierName;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public List<CustomPaymethodTotalAmount> getCustomPaymethodTotalAmounts() {
        return customPaymethodTotalAmounts;
    }

    public CustomerMoneyUsedStatistic getCustomerMoneyUsedStatistic() {
        return customerMoneyUsedStatistic;
    }

    public Integer getDelPassProductTimes() {
        return delPassProductTimes;
    }

    public List<DiscountSummary> getDiscountSummaryList() {
        return discountSummaryList;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<PaymentStatistic> getGiftPackageSummaryPayments() {
        return giftPackageSummaryPayments;
    }

    public BigDecimal getInStoreAverageSpend() {
        return inStoreAverageSpend;
    }

    public Integer getInStorePeopleCount() {
        return inStorePeopleCount;
    }

    public BigDecimal getInStoreSpendTotalAmount() {
        return inStoreSpendTotalAmount;
    }

    public Integer getInStoreTicketCount() {
        return inStoreTicketCount;
    }

    public Integer getOutStoreTicketCount() {
        return outStoreTicketCount;
    }

    public List<DailyPaymethodSummary> getPaymethodSummary() {
        return paymethodSummary;
    }

    public BigDecimal getProductCurrentTotalBuyPrice() {
        return productCurrentTotalBuyPrice;
    }

    public BigDecimal getProductCurrentTotalStock() {
        return productCurrentTotalStock;
    }

    public List<RechargeAmount> getRechargeAmountList() {
        return rechargeAmountList;
    }

    public Integer getRechargeGiftCustomerBalanceTimes() {
        return rechargeGiftCustomerBalanceTimes;
    }

    public Integer getRechargeShoppongCardTimes() {
        return rechargeShoppongCardTimes;
    }

    public BigDecimal getRefundTotalAmount() {
        return refundTotalAmount;
    }

    public Integer getReverseTimes() {
        return reverseTimes;
    }

    public BigDecimal getReverseTotalAmount() {
        return reverseTotalAmount;
    }

    public Integer getSellReturnTicketQuantity() {
        return sellReturnTicketQuantity;
    }

    public BigDecimal getSellReturnTicketTotalAmount() {
        return sellReturnTicketTotalAmount;
    }

    public Integer getSellTicketQuantity() {
        return sellTicketQuantity;
    }

    public BigDecimal getSellTicketTotalAmount() {
        return sellTicketTotalAmount;
    }

    public BigDecimal getSpendOutStoreTotalAmount() {
        return spendOutStoreTotalAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public BigDecimal getMelveRelInTotalBuyPrice() {
        return melveRelInTotalBuyPrice;
    }

    public BigDecimal getMelveRelInTotalUpdateStock() {
        return melveRelInTotalUpdateStock;
    }

    public BigDecimal getMelveRelOutTotalBuyPrice() {
        return melveRelOutTotalBuyPrice;
    }

    public BigDecimal getMelveRelOutTotalUpdateStock() {
        return melveRelOutTotalUpdateStock;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalAmountCard() {
        return totalAmountCard;
    }

    public BigDecimal getTotalAmountCash() {
        return totalAmountCash;
    }

    public BigDecimal getTotalAmountPassProduct() {
        return totalAmountPassProduct;
    }

    public BigDecimal getTotalAmountSavingCard() {
        return totalAmountSavingCard;
    }

    public BigDecimal getTotalAmountWebOrder() {
        return totalAmountWebOrder;
    }

    public BigDecimal getTotalGiftMoney() {
        return totalGiftMoney;
    }

    public BigDecimal getTotalGiftShoppingCardMoney() {
        return totalGiftShoppingCardMoney;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public BigDecimal getTotalRechargeShoppingCardMoney() {
        return totalRechargeShoppingCardMoney;
    }

    public BigDecimal getTotalRefundQutity() {
        return totalRefundQutity;
    }

    public BigDecimal getTotalSellQuantity() {
        return totalSellQuantity;
    }

    public Integer getWebOrderTicketQuqntity() {
        return webOrderTicketQuqntity;
    }

    public BigDecimal getWebOrderTicketTotalAmount() {
        return webOrderTicketTotalAmount;
    }

    /**
     * Like every setter here, this stores the given reference without copying or null checks, so
     * later changes to the caller's list show up in this object.
     */
    public void setAppointmentPrepayIncomeSummaryList(List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList) {
        this.appointmentPrepayIncomeSummaryList = appointmentPrepayIncomeSummaryList;
    }

    public void setAppointmentPrepayRefundSummaryList(List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList) {
        this.appointmentPrepayRefundSummaryList = appointmentPrepayRefundSummaryList;
    }

    public void setAppointmentTicketPaymentSummary(List<AppointmentTicketPaymentSummary> appointmentTicketPaymentSummary) {
        this.appointmentTicketPaymentSummary = appointmentTicketPaymentSummary;
    }

    public void setBuyPassProductTimes(Integer buyPassProductTimes) {
        this.buyPassProductTimes = buyPassProductTimes;
    }

    public void setBuyPassProductTotalAmount(BigDecimal buyPassProductTotalAmount) {
        this.buyPassProductTotalAmount = buyPassProductTotalAmount;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCustomPaymethodTotalAmounts(List<CustomPaymethodTotalAmount> customPaymethodTotalAmounts) {
        this.customPaymethodTotalAmounts = customPaymethodTotalAmounts;
    }

    public void setCustomerMoneyUsedStatistic(CustomerMoneyUsedStatistic customerMoneyUsedStatistic) {
        this.customerMoneyUsedStatistic = customerMoneyUsedStatistic;
    }

    public void setDelPassProductTimes(Integer delPassProductTimes) {
        this.delPassProductTimes = delPassProductTimes;
    }

    public void setDiscountSummaryList(List<DiscountSummary> discountSummaryList) {
        this.discountSummaryList = discountSummaryList;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGiftPackageSummaryPayments(List<PaymentStatistic> giftPackageSummaryPayments) {
        this.giftPackageSummaryPayments = giftPackageSummaryPayments;
    }

    public void setInStoreAverageSpend(BigDecimal inStoreAverageSpend) {
        this.inStoreAverageSpend = inStoreAverageSpend;
    }

    public void setInStorePeopleCount(Integer inStorePeopleCount) {
        this.inStorePeopleCount = inStorePeopleCount;
    }

    public void setInStoreSpendTotalAmount(BigDecimal inStoreSpendTotalAmount) {
        this.inStoreSpendTotalAmount = inStoreSpendTotalAmount;
    }

    public void setInStoreTicketCount(Integer inStoreTicketCount) {
        this.inStoreTicketCount = inStoreTicketCount;
    }

    public void setOutStoreTicketCount(Integer outStoreTicketCount) {
        this.outStoreTicketCount = outStoreTicketCount;
    }

    public void setPaymethodSummary(List<DailyPaymethodSummary> paymethodSummary) {
        this.paymethodSummary = paymethodSummary;
    }

    public void setProductCurrentTotalBuyPrice(BigDecimal productCurrentTotalBuyPrice) {
        this.productCurrentTotalBuyPrice = productCurrentTotalBuyPrice;
    }

    public void setProductCurrentTotalStock(BigDecimal productCurrentTotalStock) {
        this.productCurrentTotalStock = productCurrentTotalStock;
    }

    public void setRechargeAmountList(List<RechargeAmount> rechargeAmountList) {
        this.rechargeAmountList = rechargeAmountList;
    }

    public void setRechargeGiftCustomerBalanceTimes(Integer rechargeGiftCustomerBalanceTimes) {
        this.rechargeGiftCustomerBalanceTimes = rechargeGiftCustomerBalanceTimes;
    }

    public void setRechargeShoppongCardTimes(Integer rechargeShoppongCardTimes) {
        this.rechargeShoppongCardTimes = rechargeShoppongCardTimes;
    }

    public void setRefundTotalAmount(BigDecimal refundTotalAmount) {
        this.refundTotalAmount = refundTotalAmount;
    }

    public void setReverseTimes(Integer reverseTimes) {
        this.reverseTimes = reverseTimes;
    }

    public void setReverseTotalAmount(BigDecimal reverseTotalAmount) {
        this.reverseTotalAmount = reverseTotalAmount;
    }

    public void setSellReturnTicketQuantity(Integer sellReturnTicketQuantity) {
        this.sellReturnTicketQuantity = sellReturnTicketQuantity;
    }

    public void setSellReturnTicketTotalAmount(BigDecimal sellReturnTicketTotalAmount) {
        this.sellReturnTicketTotalAmount = sellReturnTicketTotalAmount;
    }

    public void setSellTicketQuantity(Integer sellTicketQuantity) {
        this.sellTicketQuantity = sellTicketQuantity;
    }

    public void setSellTicketTotalAmount(BigDecimal sellTicketTotalAmount) {
        this.sellTicketTotalAmount = sellTicketTotalAmount;
    }

    public void setSpendOutStoreTotalAmount(BigDecimal spendOutStoreTotalAmount) {
        this.spendOutStoreTotalAmount = spendOutStoreTotalAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setMelveRelInTotalBuyPrice(BigDecimal melveRelInTotalBuyPrice) {
        this.melveRelInTotalBuyPrice = melveRelInTotalBuyPrice;
    }

    public void setMelveRelInTotalUpdateStock(BigDecimal melveRelInTotalUpdateStock) {
        this.melveRelInTotalUpdateStock = melveRelInTotalUpdateStock;
    }

    public void setMelveRelOutTotalBuyPrice(BigDecimal melveRelOutTotalBuyPrice) {
        this.melveRelOutTotalBuyPrice = melveRelOutTotalBuyPrice;
    }

    public void setMelveRelOutTotalUpdateStock(BigDecimal melveRelOutTotalUpdateStock) {
        this.melveRelOutTotalUpdateStock = melveRelOutTotalUpdateStock;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalAmountCard(BigDecimal totalAmountCard) {
        this.totalAmountCard = totalAmountCard;
    }

    public void setTotalAmountCash(BigDecimal totalAmountCash) {
        this.totalAmountCash = totalAmountCash;
    }

    public void setTotalAmountPassProduct(BigDecimal totalAmountPassProduct) {
        this.totalAmountPassProduct = totalAmountPassProduct;
    }

    public void setTotalAmountSavingCard(BigDecimal totalAmountSavingCard) {
        this.totalAmountSavingCard = totalAmountSavingCard;
    }

    public void setTotalAmountWebOrder(BigDecimal totalAmountWebOrder) {
        this.totalAmountWebOrder = totalAmountWebOrder;
    }

    public void setTotalGiftMoney(BigDecimal totalGiftMoney) {
        this.totalGiftMoney = totalGiftMoney;
    }

    public void setTotalGiftShoppingCardMoney(BigDecimal totalGiftShoppingCardMoney) {
        this.totalGiftShoppingCardMoney = totalGiftShoppingCardMoney;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTotalRechargeMoney(BigDecimal totalRechargeMoney) {
        this.totalRechargeMoney = totalRechargeMoney;
    }

    public void setTotalRechargeShoppingCardMoney(BigDecimal totalRechargeShoppingCardMoney) {
        this.totalRechargeShoppingCardMoney = totalRechargeShoppingCardMoney;
    }

    public void setTotalRefundQutity(BigDecimal totalRefundQutity) {
        this.totalRefundQutity = totalRefundQutity;
    }

    public void setTotalSellQuantity(BigDecimal totalSellQuantity) {
        this.totalSellQuantity = totalSellQuantity;
    }

    public void setWebOrderTicketQuqntity(Integer webOrderTicketQuqntity) {
        this.webOrderTicketQuqntity = webOrderTicketQuqntity;
    }

    public void setWebOrderTicketTotalAmount(BigDecimal webOrderTicketTotalAmount) {
        this.webOrderTicketTotalAmount = webOrderTicketTotalAmount;
    }


    /**
     * There is no no-argument constructor, so each instance is built with code, name and amount
     * given at once. Any of the three may be null, and the setters can still change them later.
     */
    public static class CustomPaymethodTotalAmount implements Serializable {
        public CustomPaymethodTotalAmount(Integer payMethodCode, String payMethodName, BigDecimal totalAmount) {
            this.payMethodCode = payMethodCode;
            this.payMethodName = payMethodName;
            this.totalAmount = totalAmount;
        }

        //支付类型
        private Integer payMethodCode;
        //支付方式名称
        private String payMethodName;
        //总金额
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public String getPayMethodName() {
            return payMethodName;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public void setPayMethodName(String payMethodName) {
            this.payMethodName = payMethodName;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    //每一个元素为一条支付方式销售情况信息
    public static class DailyPaymethodSummary implements Serializable {
        /**
         * The amount and count fields start at zero rather than null, so a fresh row reports zero
         * sales and zero returns. They become null only if a setter is passed null, which the two
         * derived getters below handle.
         */
        private Integer payMethodCode;
        private String payMethodCodeStr;    //支付方式名称
        private BigDecimal sellTotalAmount = BigDecimal.ZERO; //销售总额
        private Integer sellTicketQuantity = 0;  //总销售数量
        private BigDecimal sellReturnTotalAmount = BigDecimal.ZERO;
        private Integer sellReturnTicketQuantity = 0;

        //获取表示销售的金额，也就是销售总额-退货总额
        public BigDecimal getSellAmount() {
            // Nets sales against returns: sellTotalAmount 100 and sellReturnTotalAmount 80 give
            // 20. Because the return amount is subtracted, a stored -80 would instead yield 180.
            if (this.sellTotalAmount != null && this.sellReturnTotalAmount != null) {
                return sellTotalAmount.subtract(sellReturnTotalAmount);
            } else if (this.sellTotalAmount != null) {
                return sellTotalAmount;
            } else if (this.sellReturnTotalAmount != null) {
                // With no sales amount the result is the negated returns; returns of 30 give -30.
                return BigDecimal.ZERO.subtract(sellReturnTotalAmount);
            } else {
                // Both null gives zero, never null, so callers can add results together without
                // checks.
                return BigDecimal.ZERO;
            }

        }

        //获取销售的商品次数，也就是销售商品数量-退货商品数量
        public Integer getSellQuantity() {
            // Same netting for counts, using int arithmetic after unboxing: 5 tickets sold and 2
            // returned give 3. A null side counts as zero, and both null give 0, as in
            // getSellAmount.
            if (this.sellTicketQuantity != null && this.sellReturnTicketQuantity != null) {
                return this.sellTicketQuantity - this.sellReturnTicketQuantity;
            } else if (this.sellTicketQuantity != null) {
                return this.sellTicketQuantity;
            } else if (this.sellReturnTicketQuantity != null) {
                return -this.sellReturnTicketQuantity;
            } else {
                return 0;
            }

        }

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public String getPayMethodCodeStr() {
            return payMethodCodeStr;
        }

        public Integer getSellReturnTicketQuantity() {
            return sellReturnTicketQuantity;
        }

        public BigDecimal getSellReturnTotalAmount() {
            return sellReturnTotalAmount;
        }

        public Integer getSellTicketQuantity() {
            return sellTicketQuantity;
        }

        public BigDecimal getSellTotalAmount() {
            return sellTotalAmount;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public void setPayMethodCodeStr(String payMethodCodeStr) {
            this.payMethodCodeStr = payMethodCodeStr;
        }

        public void setSellReturnTicketQuantity(Integer sellReturnTicketQuantity) {
            this.sellReturnTicketQuantity = sellReturnTicketQuantity;
        }

        /**
         * Accepts null; getSellAmount then treats the returns as absent.
         */
        public void setSellReturnTotalAmount(BigDecimal sellReturnTotalAmount) {
            this.sellReturnTotalAmount = sellReturnTotalAmount;
        }

        public void setSellTicketQuantity(Integer sellTicketQuantity) {
            this.sellTicketQuantity = sellTicketQuantity;
        }

        public void setSellTotalAmount(BigDecimal sellTotalAmount) {
            this.sellTotalAmount = sellTotalAmount;
        }
    }

    public static class DiscountSummary implements Serializable {
        /**
         * A primitive long, so an unset rule uid reads as 0 rather than null, unlike the boxed
         * fields beside it.
         */
        private long discountRuleUid;
        private Integer discountType;
        private Integer sellType;
        /**
         * The ticket count is held as a BigDecimal. This and the other boxed fields stay null
         * until assigned.
         */
        private BigDecimal ticketQuantity;
        private BigDecimal totalDiscountAmount;

        public long getDiscountRuleUid() {
            return discountRuleUid;
        }

        public Integer getDiscountType() {
            return discountType;
        }

        public Integer getSellType() {
            return sellType;
        }

        public BigDecimal getTicketQuantity() {
            return ticketQuantity;
        }

        public BigDecimal getTotalDiscountAmount() {
            return totalDiscountAmount;
        }

        public void setDiscountRuleUid(long discountRuleUid) {
            this.discountRuleUid = discountRuleUid;
        }

        public void setDiscountType(Integer discountType) {
            this.discountType = discountType;
        }

        public void setSellType(Integer sellType) {
            this.sellType = sellType;
        }

        public void setTicketQuantity(BigDecimal ticketQuantity) {
            this.ticketQuantity = ticketQuantity;
        }

        public void setTotalDiscountAmount(BigDecimal totalDiscountAmount) {
            this.totalDiscountAmount = totalDiscountAmount;
        }
    }

    /**
     * Non-static inner class: each instance keeps a reference to an enclosing CashierSummaryDetail
     * and must be created through one, as in summary.new PaymentStatistic(). Serializing an
     * instance also writes that enclosing summary.
     */
    public class PaymentStatistic implements Serializable {


        private Integer payMethodCode;

        private Integer timesCount;

        private Integer refundTimesCount;

        private BigDecimal totalAmount;

        /**
         * Defaults to 1, so a row counts as income unless set otherwise. getSellAmount only acts
         * on the value 1 and on values below 1.
         */
        private Integer isIncome = 1;

        /**
         * 销售金额，isIncome为1时取totalAmount，小于1时取其负数，得出的结果如果是负数，那就是往外掏钱，也就是正数要加进来，负数就是减掉。
         */
        public BigDecimal getSellAmount() {
            // With isIncome 1, totalAmount is returned as is, so 50 gives 50. The comparison
            // unboxes isIncome, which is why the null check must come before it.
            if (totalAmount != null && isIncome != null && isIncome == 1) {
                return totalAmount;
            } else if (totalAmount != null && isIncome != null && isIncome < 1) {
                // Any value below 1, such as 0 or -1, negates the amount: 50 with isIncome 0 gives
                // -50.
                return BigDecimal.ZERO.subtract(totalAmount);
            } else {
                // Reached when totalAmount or isIncome is null, or when isIncome is above 1. For
                // example, isIncome 2 gives zero, not the amount.
                return BigDecimal.ZERO;
            }
        }

        /**
         * 销售次数，和getSellAmount 同理，如果为负数，就是减数。
         */
        public Integer getSellTimesCount() {
            // Refunds are subtracted whatever isIncome holds: 7 sales and 2 refunds give 5. A null
            // count is treated as zero, and both null give 0.
            if (timesCount != null && refundTimesCount != null) {
                return timesCount - refundTimesCount;
            } else if (timesCount != null) {
                return timesCount;
            } else if (refundTimesCount != null) {
                return -refundTimesCount;
            } else {
                return 0;
            }
        }

        /**
         * Returns the raw flag; only getSellAmount applies its sign.
         */
        public Integer getIsIncome() {
            return isIncome;
        }

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public Integer getRefundTimesCount() {
            return refundTimesCount;
        }

        public Integer getTimesCount() {
            return timesCount;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        /**
         * Setting null or any value above 1 makes getSellAmount return zero for this row.
         */
        public void setIsIncome(Integer isIncome) {
            this.isIncome = isIncome;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public void setRefundTimesCount(Integer refundTimesCount) {
            this.refundTimesCount = refundTimesCount;
        }

        public void setTimesCount(Integer timesCount) {
            this.timesCount = timesCount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }


    /**
     * One recharge total per payment method. Both fields are null until set, and nothing here
     * prevents two rows with the same payMethodCode.
     */
    public static class RechargeAmount implements Serializable {
        private Integer payMethodCode;
        private BigDecimal totalAmount;

        public Integer getPayMethodCode() {
            return payMethodCode;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setPayMethodCode(Integer payMethodCode) {
            this.payMethodCode = payMethodCode;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
}
