/*
 * Keeps the running totals of one cashier's shift: sales, recharges, refunds, tax, service and
 * surcharge sums, receipt counts, and several lists of per-payment-method rows
 * (CashierTicketPayment) that each hold an amount and a count. Recording methods such as
 * saveReceiptData, chargeCustomerMoney and the buy and prepay methods change fields on this object
 * and then call the static saveCashierData. That call writes RamStatic.cashierData, not this, to
 * the handover row of RamStatic.handover, so only changes made on that shared instance get stored.
 * saveReceiptData is the main path: it picks add or subtract from the void and refund flags and
 * routes each payment line to the matching totals and rows. The static saveCashierData(long, int)
 * stamps the logout time, reloads promotion summaries and writes status and data to a given
 * handover row.
 */
package cn.valririo.www.mo;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import config.AppSettings;
import app.config.RamStatic;



import log.Logger2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.resources.StringIds;

import app.weborder.WebOrderHelper;

import app.db.AppointmentDao;
import app.db.TableHandover;
import app.db.SubsidyRuleTable;
import app.db.PromotionCouponTable;
import dao.TicketDao;

/**
 * 收银员统计数据
 */
public class CashierData implements Serializable {
    private SdkCashier loginCashier; //当前收银员
    /**
     * Count of receipts without an online order number: saveReceiptData adds one for a normal
     * receipt and removes one when backHead marks the receipt as voided.
     */
    private int oddNum;
    private BigDecimal saleAmount; //销售总额
    private BigDecimal chargeAmount; //充值总金额
    private BigDecimal chargeCashAmount; //充值现金总金额
    private BigDecimal chargeUnionAmount; //充值银联卡总金额
    private BigDecimal chargeAlipayAmount; //充值支付宝总金额
    private BigDecimal chargeWxPayAmount; //充值微信总金额

    /**
     * Sum of payment lines whose code is 8, 17 or -20000, kept by saveReceiptData with the same
     * sign as saleAmount.
     */
    private BigDecimal onlinePayAmount;
    /**
     * Main per-payment-method rows: one row for each method in RamStatic.sdkPayMethods at
     * construction, plus an optional subsidy row and extra excluded-code rows. saveReceiptData,
     * saveGratuity and getActualAmount read and change them, and updatePayments keeps them in line
     * with RamStatic.sdkPayMethods.
     */
    private List<CashierTicketPayment> cashierTicketPayments;
    private SdkCashier authCashier; //授权操作收银员
    /**
     * Zero after the constructor; clear() loads it from the clerk revolving setting instead.
     */
    private BigDecimal revolvingAmount;
    private BigDecimal giftAmount; //充值赠送金额
    private BigDecimal backAmount; //退货实收合计
    private BigDecimal buyPassProductCashAmount;//销售优惠券和卡现金收入
    private BigDecimal creditAmount;//赊账
    private BigDecimal thirdPartyPaymentAmount;//第三方支付
    private List<PromotionSummary> promotionSummaries; //营销数据统计
    /**
     * Per-method recharge rows, filled only by the chargeCustomerMoney overload that takes an
     * SdkCustomerPayMethod; their counts go down for negative amounts.
     */
    private List<CashierTicketPayment> rechargePayments;
    private List<CashierTicketPayment> buyPassProductPayments;//优惠券收入
    private int backOddNum; //退货笔数
    /**
     * Raised or lowered by saveReceiptData in place of oddNum whenever onlineOrderNumber is not
     * empty.
     */
    private int netOddNum; //网络单据数
    private BigDecimal taxAmount; //税额合计
    private BigDecimal serviceAmount;//服务费
    private BigDecimal takeOutOrderAmount; //外卖订单金额合计
    private BigDecimal realCash; //盲收金额
    private boolean isBlindHandover; //是否为盲收
    private BigDecimal incomeExpenseAmount; //收支金额

    private PromotionPassProductData promotionPassProductData; //赠送优惠券和卡的数据


    private List<CashierTicketPayment> prepayPayments; //预约定金
    private BigDecimal prepayTotalAmount; //预约定金合计
    private BigDecimal customerReturnAmount; // 退款合计
    private List<CashierTicketPayment> prepaidCardPayments; //售卡
    private List<CashierTicketPayment> buyGiftPackagePayments; //售礼包
    private int delOddNum; //销售单据作废数量
    private BigDecimal delSaleAmount; //销售单据作废总金额
    /**
     * Per-method rows filled by updateCustomer; their amounts grow but their counts are never
     * changed here.
     */
    private List<CashierTicketPayment> customerUpgradePayments;
    private List<CashierTicketPayment> buyCouponPayments;//优惠券收入
    private BigDecimal receivableAmount; //应收总额
    private BigDecimal surchargeAmount;     // 手续费总金额
    /**
     * Set once in the constructor from AmountUtils.createTradeNo() and carried over by deepCopy.
     */
    private String handoverNumber;
    /**
     * From here through customerReturnGiftNum, and the invalid return fields after it, these
     * fields are only read and written through their accessors, except creditNum, chargeDebtMoney
     * and chargeDebtNum. The constructor leaves the BigDecimal ones null and the ints at zero, so
     * readers must allow for null.
     */
    private BigDecimal grossChargeAmount;
    private int grossChargeNum;
    private BigDecimal grossGiftAmount;
    private int incomeExpenseNum;
    private BigDecimal changeSaveAmount;
    private int changeSaveNum;
    private BigDecimal invalidChangeSaveAmount;
    private int invalidChangeSaveNum;
    private BigDecimal invalidChargeAmount;
    private BigDecimal invalidGiftAmount;
    private int giftNum;
    private int invalidChargeNum;
    private int invalidGiftNum;
    /**
     * Net number of receipts that carried a non-zero credit amount: plus one per normal receipt,
     * minus one per voided one.
     */
    private int creditNum;
    /**
     * Null until the first chargeCustomerDebtMoney call, which treats null as zero before adding.
     */
    private BigDecimal chargeDebtMoney;
    private int chargeDebtNum;
    private int customerReturnNum;
    private BigDecimal customerReturnGiftAmount;
    private int customerReturnGiftNum;
    private BigDecimal invalidCustomerReturnAmount;
    private BigDecimal invalidCustomerReturnGiftAmount;
    private int invalidCustomerReturnNum;
    private int invalidCustomerReturnGiftNum;
    /**
     * Created empty in the constructor; apart from that it is reached only through its accessors.
     */
    private List<CashierTicketPayment> customerReturnCardPayments;


    /**
     * Start of the time window used when promotion summaries are queried in saveReceiptData and in
     * saveCashierData(long, int).
     */
    private String loginDatetime = ""; //登录日期
    private String logoutDatetime = ""; //退出日期

    /**
     * Closes the shift on the shared RamStatic.cashierData, not on any instance: it sets the
     * logout time to now, then reloads promotion summaries for this cashier from login to logout,
     * then writes the sync status and the whole data object to the given handover row. A null
     * loginCashier on the shared instance would fail at the uid lookup.
     */
    public static final void saveCashierData(long handoverId, int syncFlag) {
        CashierData cashierData = RamStatic.cashierData;
        // The logout time is set first and then read back, so the query window end and the stored
        // logout time are the same string.
        cashierData.setLogoutDatetime(DateUtil.getNowDateTime());
        String startDatetime = cashierData.getLoginDatetime();
        String endDatetime = cashierData.getLogoutDatetime();

        //获取该收银员活动数据
        List<PromotionSummary> ps = TicketDao.getInstance().getPromotionSummaries(cashierData.loginCashier.getUid(), startDatetime, endDatetime);
        cashierData.setPromotionSummaries(ps);

        // The status is written before the data. Both writes use the same handoverId, so a caller
        // passes the row being closed, which need not be RamStatic.handover.
        TableHandover.getInstance().updateStatus(handoverId, syncFlag);
        TableHandover.getInstance().updateCashierData(handoverId, cashierData);
    }

    /**
     * Folds each item's totalQty and totalAmount into the single running promotionPassProductData,
     * subtracting when negate is true. For example, running 3 and 30 with one item of 1 and 10 and
     * negate true gives 2 and 20. A null or empty list leaves the totals unchanged, but the debug
     * log still runs, so this.promotionPassProductData must not be null.
     */
    private void savePromotionPassProductData(List<PromotionPassProductData> promotionPassProductDatas, boolean negate) {
        if (ListUtil.isNotEmpty(promotionPassProductDatas)) {
            for (PromotionPassProductData promotionPassProductData : promotionPassProductDatas) {
                if (negate) {
                    this.promotionPassProductData.totalQty = this.promotionPassProductData.totalQty.subtract(promotionPassProductData.totalQty);
                    this.promotionPassProductData.totalAmount = this.promotionPassProductData.totalAmount.subtract(promotionPassProductData.totalAmount);
                } else {
                    this.promotionPassProductData.totalQty = this.promotionPassProductData.totalQty.add(promotionPassProductData.totalQty);
                    this.promotionPassProductData.totalAmount = this.promotionPassProductData.totalAmount.add(promotionPassProductData.totalAmount);
                }

            }
        }

        Logger2.debug("chl", "promotionPassProductData.totalQty ========= " + this.promotionPassProductData.totalQty);
        Logger2.debug("chl", "promotionPassProductData.totalAmount ========= " + this.promotionPassProductData.totalAmount);
    }

    /**
     * Adds a coupon sale amount to the row in buyCouponPayments whose method equals the given one.
     * If there is none, it adds a new row, but only when the method is found in
     * RamStatic.sdkPayMethods, and the row then holds that list's instance. A method missing from
     * that list records nothing, yet the data is still saved. Row counts are not touched.
     */
    public void buyCoupon(BigDecimal amount, SdkCustomerPayMethod sdkCustomerPayMethod) {
        boolean flag = false;
        for (CashierTicketPayment couponPayment : buyCouponPayments) {
            if (couponPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                couponPayment.setAmount(couponPayment.getAmount().add(amount));
                flag = true;
                break;
            }
        }

        // The second search runs only when no existing row matched, so each method gets at most
        // one row through this path.
        if (!flag) {
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment couponPayment = new CashierTicketPayment();
                    couponPayment.setSdkCustomerPayMethod(payMethod);
                    couponPayment.setAmount(amount);
                    buyCouponPayments.add(couponPayment);
                    break;
                }
            }

        }

        // Persists the shared RamStatic.cashierData, so this change is stored only when this
        // object is that instance.
        saveCashierData();
    }

    /**
     * Same find-or-create pattern as buyCoupon, applied to buyGiftPackagePayments: an existing
     * row's amount grows, or a new row with this amount is added when the method is listed in
     * RamStatic.sdkPayMethods. Counts stay unchanged.
     */
    public void buyGiftPackage(BigDecimal amount, SdkCustomerPayMethod sdkCustomerPayMethod) {
        boolean flag = false;
        for (CashierTicketPayment buyGiftPackagePayment : buyGiftPackagePayments) {
            if (buyGiftPackagePayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                buyGiftPackagePayment.setAmount(buyGiftPackagePayment.getAmount().add(amount));
                flag = true;
                break;
            }
        }

        if (!flag) {
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment buyGiftPackagePayment = new CashierTicketPayment();
                    buyGiftPackagePayment.setSdkCustomerPayMethod(payMethod);
                    buyGiftPackagePayment.setAmount(amount);
                    buyGiftPackagePayments.add(buyGiftPackagePayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Records a pass product sale. A method with code 1 also feeds buyPassProductCashAmount, and
     * the amount always goes to the method's row in buyPassProductPayments. For example, 20 with a
     * code 1 method raises buyPassProductCashAmount by 20 and that row by 20. getCode() is
     * compared with ==, so a null code would fail on unboxing.
     */
    public void buyPassProduct(BigDecimal amount, SdkCustomerPayMethod sdkCustomerPayMethod) {
        if (sdkCustomerPayMethod.getCode() == 1) {
            buyPassProductCashAmount = buyPassProductCashAmount.add(amount);
        }

        boolean flag = false;
        for (CashierTicketPayment buyPassProduct : buyPassProductPayments) {
            if (buyPassProduct.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                buyPassProduct.setAmount(buyPassProduct.getAmount().add(amount));
                flag = true;
                break;
            }
        }

        if (!flag) {
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment couponPayment = new CashierTicketPayment();
                    couponPayment.setSdkCustomerPayMethod(payMethod);
                    couponPayment.setAmount(amount);
                    buyPassProductPayments.add(couponPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    // The shift's member-recharge debt total and count (handover chargeDebtMoney/chargeDebtNum).
    public void chargeCustomerDebtMoney(BigDecimal amount) {
        // A null total is treated as zero, so the first call starts from the given amount. The
        // count rises by one on every call, whatever the sign of the amount.
        this.chargeDebtMoney = (chargeDebtMoney == null ? BigDecimal.ZERO : chargeDebtMoney).add(amount);
        this.chargeDebtNum++;
        saveCashierData();
    }

    /**
     * Routes a recharge by the payment method's display name. A name that contains the cash text
     * goes to chargeCashAmount, and exact matches go to the union card, Alipay or WeChat totals.
     * Other names change only chargeAmount and giftAmount. A negative amount also adds into
     * customerReturnAmount: for example, -50 by cash lowers chargeAmount, chargeCashAmount and
     * customerReturnAmount by 50 each. payMethodName must not be null.
     */
    public void chargeCustomerMoney(BigDecimal amount, BigDecimal giftAmount, String payMethodName) {
        this.chargeAmount = this.chargeAmount.add(amount);
        this.giftAmount = this.giftAmount.add(giftAmount);

        // contains is used for cash and equals for the others, so any name that includes the cash
        // text is counted as cash.
        if (payMethodName.contains("现金")) {
            chargeCashAmount = chargeCashAmount.add(amount);
        } else if (payMethodName.equals("银联卡")) {
            chargeUnionAmount = chargeUnionAmount.add(amount);
        } else if (payMethodName.equals("支付宝")) {
            chargeAlipayAmount = chargeAlipayAmount.add(amount);
        } else if (payMethodName.equals("微支付")) {
            chargeWxPayAmount = chargeWxPayAmount.add(amount);
        }

        //充值时传递是负数则为退款
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            customerReturnAmount = customerReturnAmount.add(amount);
        }

        saveCashierData();
    }

    /**
     * 清理数据
     */
    public void clear() {
        this.saleAmount = BigDecimal.ZERO;
        thirdPartyPaymentAmount = BigDecimal.ZERO;
        this.chargeAmount = BigDecimal.ZERO;
        this.chargeCashAmount = BigDecimal.ZERO;
        this.chargeUnionAmount = BigDecimal.ZERO;
        this.chargeAlipayAmount = BigDecimal.ZERO;
        this.chargeWxPayAmount = BigDecimal.ZERO;
        // Unlike the constructor, which starts at zero, clear() seeds the revolving amount from
        // the clerk revolving setting.
        this.revolvingAmount = settings.AppSettings.getClerkRevolving();
        this.backAmount = BigDecimal.ZERO;
        this.oddNum = 0;
        this.backOddNum = 0;
        this.giftAmount = BigDecimal.ZERO;
        onlinePayAmount = BigDecimal.ZERO;
        buyPassProductCashAmount = BigDecimal.ZERO;
        creditAmount = BigDecimal.ZERO;
        taxAmount = BigDecimal.ZERO;
        serviceAmount = BigDecimal.ZERO;
        takeOutOrderAmount = BigDecimal.ZERO;
        realCash = BigDecimal.ZERO;
        isBlindHandover = false;
        incomeExpenseAmount = BigDecimal.ZERO;

        // Rows are kept and only their amounts are reset, so per-method counts carry into the next
        // period.
        for (CashierTicketPayment cashierTicketPayment : cashierTicketPayments) {
            cashierTicketPayment.setAmount(BigDecimal.ZERO);
        }
        // A fresh object, so the negate and add steps in savePromotionPassProductData start from
        // its initial totals.
        promotionPassProductData = new PromotionPassProductData();
        delOddNum = 0;
        delSaleAmount = BigDecimal.ZERO;
        receivableAmount = BigDecimal.ZERO;
        surchargeAmount = BigDecimal.ZERO;
    }

    /**
     * Builds a snapshot through the private constructor, field by field. BigDecimal values are
     * immutable, so add(ZERO) and direct assignment both give independent values. Lists wrapped in
     * new ArrayList are separate lists that hold the same row objects. promotionSummaries,
     * promotionPassProductData and the prepaid card, gift package, upgrade and coupon lists are
     * assigned directly, so the copy and the original share them. Fields not named here keep Java
     * defaults in the copy.
     */
    public CashierData deepCopy() {
        CashierData cashierData = new CashierData();
        // loginCashier must be non-null, since its deepCopy is called without a check.
        cashierData.loginCashier = loginCashier.deepCopy();
        cashierData.oddNum = oddNum;
        cashierData.saleAmount = saleAmount.add(BigDecimal.ZERO);
        cashierData.chargeAmount = chargeAmount.add(BigDecimal.ZERO);
        cashierData.chargeCashAmount = chargeCashAmount.add(BigDecimal.ZERO);
        cashierData.chargeUnionAmount = chargeUnionAmount.add(BigDecimal.ZERO);
        cashierData.chargeAlipayAmount = chargeAlipayAmount.add(BigDecimal.ZERO);
        cashierData.chargeWxPayAmount = chargeWxPayAmount.add(BigDecimal.ZERO);
        cashierData.onlinePayAmount = onlinePayAmount.add(BigDecimal.ZERO);
        cashierData.revolvingAmount = revolvingAmount.add(BigDecimal.ZERO);
        cashierData.giftAmount = giftAmount.add(BigDecimal.ZERO);
        cashierData.backAmount = backAmount.add(BigDecimal.ZERO);
        Logger2.debug("cashierTicketPayments = " + cashierTicketPayments);
        // The list is new, but its CashierTicketPayment rows are the same objects, so a later
        // setAmount on a row in the original also shows in the copy.
        cashierData.cashierTicketPayments = new ArrayList<>(cashierTicketPayments);

        // A null login time stays null in the copy; otherwise an equal string is stored.
        if (loginDatetime == null) {
            cashierData.loginDatetime = null;
        } else {
            cashierData.loginDatetime = new String(loginDatetime);
        }

        cashierData.buyPassProductCashAmount = buyPassProductCashAmount.add(BigDecimal.ZERO);
        cashierData.creditAmount = creditAmount;
        cashierData.thirdPartyPaymentAmount = thirdPartyPaymentAmount.add(BigDecimal.ZERO);

        if (logoutDatetime == null) {
            cashierData.logoutDatetime = null;
        } else {
            cashierData.logoutDatetime = new String(logoutDatetime);
        }
        cashierData.promotionSummaries = promotionSummaries;
        cashierData.backOddNum = backOddNum;
        cashierData.netOddNum = netOddNum;
        cashierData.rechargePayments = new ArrayList<>(rechargePayments);
        cashierData.buyPassProductPayments = new ArrayList<>(buyPassProductPayments);
        cashierData.taxAmount = taxAmount.add(BigDecimal.ZERO);
        cashierData.serviceAmount = serviceAmount.add(BigDecimal.ZERO);
        cashierData.takeOutOrderAmount = takeOutOrderAmount.add(BigDecimal.ZERO);
        cashierData.realCash = realCash;
        cashierData.isBlindHandover = isBlindHandover;
        cashierData.incomeExpenseAmount = incomeExpenseAmount;
        cashierData.promotionPassProductData = promotionPassProductData;

        // Same as above: a new list that holds the original prepay rows.
        cashierData.prepayPayments = new ArrayList<>(prepayPayments);
        cashierData.prepayTotalAmount = prepayTotalAmount;
        cashierData.customerReturnAmount = customerReturnAmount;
        cashierData.prepaidCardPayments = prepaidCardPayments;
        cashierData.buyGiftPackagePayments = buyGiftPackagePayments;
        cashierData.delOddNum = delOddNum;
        cashierData.delSaleAmount = delSaleAmount;
        cashierData.customerUpgradePayments = customerUpgradePayments;
        cashierData.buyCouponPayments = buyCouponPayments;
        cashierData.receivableAmount = receivableAmount;
        cashierData.surchargeAmount = surchargeAmount;
        cashierData.handoverNumber = handoverNumber;

        return cashierData;
    }

    /**
     * 获取实收金额合计
     *
     * @return 实收金额合计
     */
    public BigDecimal getActualAmount() {
        BigDecimal amount = BigDecimal.ZERO;

        // The custom id list is fetched on every call, even when the industry check later makes it
        // irrelevant.
        List<Integer> customPayMethodIds = PromotionCouponTable.getInstance().getCustomPaymethodIds();
        if (ListUtil.isNotEmpty(cashierTicketPayments)) {
            for (CashierTicketPayment cashierTicketPayment : cashierTicketPayments) {
                int payMethodCode = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
                if (payMethodCode != -10007
                        && payMethodCode != -10001
                        && payMethodCode != -10002
                        && payMethodCode != -10005
                        && payMethodCode != -10006
                        && payMethodCode != -30001
                        && payMethodCode != 2
                        && payMethodCode != 19
                        && payMethodCode != 48
                        && payMethodCode != 4
                        && payMethodCode != 54
                        && payMethodCode != -119
                        && payMethodCode != 7
                        && payMethodCode != 10
                        && payMethodCode != 9
                        && (!IndustryChecks.isIndustryCodeMatch(0) || !customPayMethodIds.contains(payMethodCode))
                        ) {
                    // Row amounts may be negative after refunds and voids, so the result can be
                    // below zero.
                    amount = amount.add(cashierTicketPayment.getAmount());
                }
            }
        }

        return amount;
    }

    /**
     * 退货，销售优惠券和卡的金额只会有现金
     */
    public void refundPpassProduct(BigDecimal amount, String msg) {
        this.buyPassProductCashAmount = this.buyPassProductCashAmount.subtract(amount);

        boolean flag = false;
        for (CashierTicketPayment buyPassProduct : buyPassProductPayments) {
            if (buyPassProduct.getSdkCustomerPayMethod().getName().equals("现金")) {
                buyPassProduct.setAmount(buyPassProduct.getAmount().subtract(amount));
                flag = true;
                break;
            }
        }

        if (!flag) {
            // The cash method is found by its name text, not by code, so renaming it in
            // RamStatic.sdkPayMethods means no new row is made.
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.getName().equals("现金")) {
                    CashierTicketPayment couponPayment = new CashierTicketPayment();
                    couponPayment.setSdkCustomerPayMethod(payMethod);
                    couponPayment.setAmount(BigDecimal.ZERO.subtract(amount));
                    buyPassProductPayments.add(couponPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }


    /**
     * Adds a gratuity to saleAmount and spreads each payment line over cashierTicketPayments. A
     * line with code 6 adds to rows whose code is 1, a line with code 7 adds to rows whose code is
     * 2, and any other line adds to rows with an equal code. Counts rise only when isNew is true.
     * The method is synchronized, like saveReceiptData, because both change the same rows.
     */
    public synchronized void saveGratuity(BigDecimal orderGratuityValue,
                                          boolean isNew, List<SdkTicketPayment> ticketPayments) {

        this.saleAmount = this.saleAmount.add(orderGratuityValue);

        for (SdkTicketPayment temp : ticketPayments) {
            int code = temp.getPayMethodCode();
            Logger2.debug("XXXXXXX code = " + code);
            // Every row is checked and there is no break, so each row that matches a line receives
            // its amount.
            for (int i = 0; i < cashierTicketPayments.size(); i++) {
                CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(i);
                SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();

                Logger2.debug("XXXXXXX222 sdkCustomerPayMethod.code = " + sdkCustomerPayMethod.getCode());

                if (code == 6
                        && sdkCustomerPayMethod.getCode() == 1) {
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(temp.getAmount()));
                    if (isNew) {
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                } else if (code == 7
                        && sdkCustomerPayMethod.getCode() == 2) {
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(temp.getAmount()));
                    if (isNew) {
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                } else if (code == sdkCustomerPayMethod.getCode()) {
                    Logger2.debug("XXXXXXX222 sdkCustomerPayMethod.name = " + sdkCustomerPayMethod.getName());
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(temp.getAmount()));
                    if (isNew) {
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                }
            }
        }
        saveCashierData();
    }

    /**
     * Adds a signed income or expense amount to the running total and persists it;
     * incomeExpenseNum is not changed here.
     */
    public void saveIncomeExpenseAmount(BigDecimal amount) {
        incomeExpenseAmount = incomeExpenseAmount.add(amount);
        saveCashierData();
    }

    /**
     * Find-or-create over prepaidCardPayments, like buyCoupon, but with counts: an existing row
     * gets one more and the amount added, and a new row starts at count 1. A method absent from
     * RamStatic.sdkPayMethods records nothing.
     */
    public void savePrepaidCardPayments(SdkCustomerPayMethod sdkCustomerPayMethod, BigDecimal amount) {
        boolean flag = false;
        for (CashierTicketPayment cashierTicketPayment : prepaidCardPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));
                flag = true;
                break;
            }
        }

        if (!flag) {
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment couponPayment = new CashierTicketPayment();
                    couponPayment.setSdkCustomerPayMethod(payMethod);
                    couponPayment.setAmount(amount);
                    couponPayment.setCount(1);
                    prepaidCardPayments.add(couponPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    public void savePrepayPayment(SdkTicketPayment ticketPayment, BigDecimal amount, boolean isUntiePrepay,
                                  long ticketUid) {
        // The deposit is expanded only when un-tying a code 54 payment that has a real ticket uid.
        // In that case each payment stored on the ticket's appointments is reversed in place of
        // the single line, each with its own amount. Otherwise the amount argument is passed
        // through but is ignored when a row already exists.
        if (isUntiePrepay && ticketUid != 0 && ticketPayment.getPayMethodCode() == 54) {
            // The appointments linked to the ticket are looked up first; with none, control falls
            // through to record the single line.
            List<Long> appointmentUids = TicketDao.getInstance().getAppointmentUids(ticketUid);
            if (ListUtil.isNotEmpty(appointmentUids)) {
                for (Long appointmentUid : appointmentUids) {
                    List<Appointment> appoints = AppointmentDao.getInstance().queryByUid(appointmentUid);
                    // A uid that returns no rows is skipped without error, and only the first row
                    // for each uid is used.
                    if (appoints.size() > 0) {
                        Appointment appointment = appoints.get(0);

                        for (AppointmentPayment payment : appointment.getPayments()) {
                            SdkTicketPayment newTicketPayment = new SdkTicketPayment();
                            newTicketPayment.setPayMethodCode(payment.getPayMethod());
                            newTicketPayment.setAmount(payment.getAmount());
                            // Each stored appointment payment goes through the three-argument
                            // overload with untie true, so its prepay row loses one count and that
                            // payment's own amount, and each such call persists.
                            savePrepayPayment(newTicketPayment, newTicketPayment.getAmount(), isUntiePrepay);
                        }
                    }
                }
                // After expansion the original line is not recorded, which keeps the deposit from
                // being reversed twice.
                return;
            }
        }

        savePrepayPayment(ticketPayment, amount, isUntiePrepay);
    }

    /**
     * Records each payment line on its own, so N lines lead to N rows updated or created and N
     * persists. The amount parameter is not read; each line supplies its own amount.
     */
    public void savePrepayPayments(List<SdkTicketPayment> ticketPayments, BigDecimal amount, boolean isUntiePrepay) {
        for (SdkTicketPayment sdkTicketPayment : ticketPayments) {
            // A ticket uid of 0 skips the appointment lookup, so every line is recorded as given,
            // each with its own amount.
            savePrepayPayment(sdkTicketPayment, sdkTicketPayment.getAmount(), isUntiePrepay, 0);
        }
    }

    /**
     * Convenience overload that passes a null ticket credit amount, so creditNum is left
     * unchanged.
     */
    public synchronized void saveReceiptData(boolean backHead, boolean storePayBack, BigDecimal realAmount,
                                             List<SdkTicketPayment> ticketPayments, String onlineOrderNumber, BigDecimal tax, BigDecimal service, List<PromotionPassProductData> promotionPassProductDatas, long ticketUid,
                                             String restaurantRole, BigDecimal surchargeAmount) {
        saveReceiptData(backHead, storePayBack, realAmount, ticketPayments, onlineOrderNumber, tax, service,
                promotionPassProductDatas, ticketUid, restaurantRole, surchargeAmount, null);
    }

    /**
     * Records one receipt. backHead means the receipt is being voided, and storePayBack means it
     * is a refund receipt. Counts and void totals are adjusted first. Then subtract = backHead XOR
     * storePayBack decides whether amounts are removed or added: sale gives add, refund gives
     * subtract, voided sale gives subtract, and voided refund gives add. Each payment line is then
     * routed to the third-party, online, takeout, per-method, credit and prepay totals, and the
     * data is persisted once at the end.
     */
    public synchronized void saveReceiptData(boolean backHead, boolean storePayBack, BigDecimal realAmount,
                                             List<SdkTicketPayment> ticketPayments, String onlineOrderNumber, BigDecimal tax, BigDecimal service, List<PromotionPassProductData> promotionPassProductDatas, long ticketUid,
                                             String restaurantRole, BigDecimal surchargeAmount, BigDecimal ticketCreditAmount) {

        Logger2.debug("saveReceiptData webOrderNumber = " + onlineOrderNumber);

        // A receipt paid by a single line with code -119 skips the equal-code row branch below, so
        // its amount reaches saleAmount but not the per-method rows matched by code.
        boolean isStorePay = ticketPayments.size() == 1 && ticketPayments.get(0).getPayMethodCode() == -119;

        if (backHead) {
            // Voiding reverses whichever counter the receipt first raised: netOddNum when it has
            // an online order number, oddNum otherwise.
            if (!StringUtil2.isEmpty(onlineOrderNumber)) { //如果有网络订单号，则是网络单
                netOddNum--;
            } else {
                oddNum--;
            }
            // The refund total and refund count are reversed only when the voided receipt was a
            // refund.
            if (storePayBack) {
                backAmount = backAmount.subtract(realAmount);
                backOddNum--;
            }
            delOddNum++; //销售单据作废数
            // Voiding a refund lowers the voided-sales total and voiding a sale raises it. For
            // example, voiding a 30 refund gives delSaleAmount -30 from zero.
            if (storePayBack) { //退货是减销售单据的作废总金额
                delSaleAmount = delSaleAmount.subtract(realAmount);
            } else {
                delSaleAmount = delSaleAmount.add(realAmount);
            }

        } else {


            if (!StringUtil2.isEmpty(onlineOrderNumber)) { //如果有网络订单号，则是网络单
                netOddNum++;
            } else {
                oddNum++;
            }

            if (storePayBack) {
                backAmount = backAmount.add(realAmount);
                backOddNum++;
            }

        }

        // A receipt with a credit amount counts in creditNum (credit receipts of the shift), like oddNum.
        if (ticketCreditAmount != null && ticketCreditAmount.signum() != 0) {
            // Credit receipts are counted like oddNum: plus one on a normal receipt and minus one
            // when voided, whether or not it is a refund.
            creditNum += backHead ? -1 : 1;
        }

        // Example: a normal refund (false, true) gives true, so a 50 refund lowers saleAmount by
        // 50; voiding it later (true, true) gives false and restores the 50.
        boolean subtract = backHead ^ storePayBack;

        savePromotionPassProductData(promotionPassProductDatas, subtract);

        // Summaries are reloaded on every receipt, from the login time to now, so they reflect the
        // receipt just stored by TicketDao. loginCashier must be non-null.
        setPromotionSummaries(TicketDao.getInstance().getPromotionSummaries(
                loginCashier.getUid(),
                loginDatetime,
                DateUtil.getNowDateTime()));


        if (subtract) {
            this.saleAmount = this.saleAmount.subtract(realAmount);

            taxAmount = taxAmount.subtract(tax);
            serviceAmount = serviceAmount.subtract(service);
            // The surchargeAmount parameter shadows the field, hence the this. prefix on the
            // running total. A null tax, service or surcharge argument would fail in either
            // branch.
            this.surchargeAmount = this.surchargeAmount.subtract(surchargeAmount);

            for (SdkTicketPayment ticketPayment : ticketPayments) {
                int code = ticketPayment.getPayMethodCode();
                String payMethod = ticketPayment.getName();
                Logger2.debug("XXXXXXX code = " + code);
                Logger2.debug("XXXXXXX amount = " + ticketPayment.getAmount());
                // Code 20 lines change only the third-party total; continue skips the online,
                // takeout, row, credit and prepay steps for them.
                if (code == 20) {
                    thirdPartyPaymentAmount = thirdPartyPaymentAmount.subtract(ticketPayment.getAmount());

                    continue;
                }

                if (code == 8 ||
                        code == 17 ||
                        code == -20000) {
                    onlinePayAmount = onlinePayAmount.subtract(ticketPayment.getAmount());
                }

                // While subtracting, a takeout-source role removes every non-code-20 line from the
                // takeout total, as does code -20001.
                if (WebOrderHelper.isTakeoutSource(restaurantRole) || code == -20001) {
                    takeOutOrderAmount = takeOutOrderAmount.subtract(ticketPayment.getAmount());
                }

                for (int i = 0; i < cashierTicketPayments.size(); i++) {
                    CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(i);
                    SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();

                    Logger2.debug("XXXXXXX sdkCustomerPayMethod.code = " + sdkCustomerPayMethod.getCode());

                    if (code == 6
                            && sdkCustomerPayMethod.getCode() == 1) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(ticketPayment.getAmount()));
                        int count = cashierTicketPayment.getCount();
                        // For the code 1 and code 2 rows, the count is lowered only while it is
                        // above zero, so these counts stay at zero or more.
                        if (count > 0) {
                            count--;
                            cashierTicketPayment.setCount(count);
                        }
                    } else if (code == 7
                            && sdkCustomerPayMethod.getCode() == 2) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(ticketPayment.getAmount()));
                        int count = cashierTicketPayment.getCount();
                        if (count > 0) {
                            count--;
                            cashierTicketPayment.setCount(count);
                        }
                    } else if (!TextUtils.isEmpty(payMethod) &&
                            ticketPayment.getPayMethod() != null &&
                            ticketPayment.getPayMethod().equals(sdkCustomerPayMethod.getApiName()) &&
                            payMethod.contains("clientscanpos") &&
                            sdkCustomerPayMethod.getName().contains("posscanclient") &&
                            !sdkCustomerPayMethod.getName().contains("miniapp")) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(ticketPayment.getAmount()));

                    } else if (code == sdkCustomerPayMethod.getCode() && !isStorePay) {
                        Logger2.debug("XXXXXXX sdkCustomerPayMethod.name = " + sdkCustomerPayMethod.getName());
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(ticketPayment.getAmount()));
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() - 1);
                    }
                }

                // A line whose pay method is the credit text also lowers saleAmount, on top of
                // realAmount, and lowers creditAmount by the same amount.
                if ("赊账".equals(ticketPayment.getPayMethod())) {
                    this.saleAmount = this.saleAmount.subtract(ticketPayment.getAmount());
                    creditAmount = creditAmount.subtract(ticketPayment.getAmount());
                }

                // Reversing a deposit line goes through the four-argument savePrepayPayment with
                // untie true, which may expand into the ticket's appointment payments, and then
                // lowers the deposit total by the line amount.
                if (code == 54) { //可用预约定金
                    savePrepayPayment(ticketPayment, ticketPayment.getAmount(), true, ticketUid);
                    prepayTotalAmount = prepayTotalAmount.subtract(ticketPayment.getAmount());
                }

            }
        } else {
            this.saleAmount = this.saleAmount.add(realAmount);

            taxAmount = taxAmount.add(tax);
            serviceAmount = serviceAmount.add(service);
            this.surchargeAmount = this.surchargeAmount.add(surchargeAmount);

            for (SdkTicketPayment ticketPayment : ticketPayments) {
                int code = ticketPayment.getPayMethodCode();
                ticketPayment.getName();
                Logger2.debug("XXXXXXX code = " + code);
                if (code == 20) {
                    thirdPartyPaymentAmount = thirdPartyPaymentAmount.add(ticketPayment.getAmount());
                    continue;
                }

                if (code == 8 ||
                        code == 17 ||
                        code == -20000) {
                    onlinePayAmount = onlinePayAmount.add(ticketPayment.getAmount());
                }

                // When adding, only code -20001 feeds the takeout total; restaurantRole is not
                // checked in this branch.
                if (code == -20001) {
                    takeOutOrderAmount = takeOutOrderAmount.add(ticketPayment.getAmount());
                }

                for (int i = 0; i < cashierTicketPayments.size(); i++) {
                    CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(i);
                    SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();

                    Logger2.debug("XXXXXXX222 sdkCustomerPayMethod.code = " + sdkCustomerPayMethod.getCode());

                    // Unlike the subtract branch, counts here always rise by one, with no
                    // scan-payment name branch.
                    if (code == 6
                            && sdkCustomerPayMethod.getCode() == 1) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    } else if (code == 7
                            && sdkCustomerPayMethod.getCode() == 2) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    } else if (code == sdkCustomerPayMethod.getCode() && !isStorePay) {
                        Logger2.debug("XXXXXXX222 sdkCustomerPayMethod.name = " + sdkCustomerPayMethod.getName());
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                }

                String apiName = ticketPayment.getPayMethod();
                // Example: a 100 sale with a 40 credit line raises saleAmount by 140 in total and
                // creditAmount by 40.
                if (!TextUtils.isEmpty(apiName) && apiName.equals("赊账")) {
                    this.saleAmount = this.saleAmount.add(ticketPayment.getAmount());
                    creditAmount = creditAmount.add(ticketPayment.getAmount());
                }

                // When adding, a deposit line only raises prepayTotalAmount; no prepayPayments row
                // is created or changed here.
                if (code == 54) { //可用预约定金
                    prepayTotalAmount = prepayTotalAmount.add(ticketPayment.getAmount());
                }
            }
        }

        saveCashierData();
    }

    /**
     * A null amount is treated as zero, so a row may still be created with a zero amount. It uses
     * the same find-or-create pattern over customerUpgradePayments, with no count change.
     */
    public void updateCustomer(BigDecimal amount, SdkCustomerPayMethod sdkCustomerPayMethod) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }

        boolean flag = false;
        for (CashierTicketPayment cashierTicketPayment : customerUpgradePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));
                flag = true;
                break;
            }
        }

        if (!flag) {
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment couponPayment = new CashierTicketPayment();
                    couponPayment.setSdkCustomerPayMethod(payMethod);
                    couponPayment.setAmount(amount);
                    customerUpgradePayments.add(couponPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Brings cashierTicketPayments in line with RamStatic.sdkPayMethods, matching by equals. A
     * missing method gets a zero row inserted at index i, so new rows follow the method list
     * order. For example, methods [A, B, C] and rows [A, C] become [A, B, C]. Rows whose method is
     * no longer listed are kept but get enable set to 2, unless enable is 3 or 5. Nothing is
     * persisted here.
     */
    public void updatePayments() {
        for (int i = 0; i < RamStatic.sdkPayMethods.size(); i++) {
            SdkCustomerPayMethod apiPayMethod = RamStatic.sdkPayMethods.get(i);
            boolean flag = false;

            for (int j = 0; j < cashierTicketPayments.size(); j++) {
                CashierTicketPayment payment = cashierTicketPayments.get(j);
                if (payment.getSdkCustomerPayMethod().equals(apiPayMethod)) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                CashierTicketPayment cashierTicketPayment = new CashierTicketPayment();
                cashierTicketPayment.setSdkCustomerPayMethod(apiPayMethod);
                cashierTicketPayment.setAmount(BigDecimal.ZERO);

                // Inserting at i instead of appending keeps the new row next to its neighbours
                // from the method list.
                cashierTicketPayments.add(i, cashierTicketPayment);
            }
        }

        for (int i = 0; i < cashierTicketPayments.size(); i++) {
            CashierTicketPayment payment = cashierTicketPayments.get(i);

            boolean flag = false;

            for (int j = 0; j < RamStatic.sdkPayMethods.size(); j++) {
                SdkCustomerPayMethod apiPayMethod = RamStatic.sdkPayMethods.get(j);
                if (payment.getSdkCustomerPayMethod().equals(apiPayMethod)) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                int enable = payment.getSdkCustomerPayMethod().getEnable();
                // Rows with enable 3 or 5 keep that value; any other value becomes 2.
                if (enable != 3 && enable != 5) {
                    payment.getSdkCustomerPayMethod().setEnable(2);
                }
            }
        }
    }

    /**
     * 更新收银员数据至交接班记录中
     */
    public static final void saveCashierData() {
        TableHandover.getInstance().updateCashierData(RamStatic.handover.getId(), RamStatic.cashierData);
    }


    /**
     * Records a recharge by method object, not by name: the overall charge and gift totals change,
     * and the method's row in rechargePayments gains the amount. The count rises for zero or
     * positive amounts and falls for negative ones. For example, +100 then -30 on the same method
     * leaves the row at 70 with count 0. Unlike the name overload, this one leaves
     * customerReturnAmount and the per-channel totals unchanged.
     */
    public void chargeCustomerMoney(BigDecimal amount, BigDecimal giftAmount, SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.chargeAmount = this.chargeAmount.add(amount);
        this.giftAmount = this.giftAmount.add(giftAmount);

        boolean flag = false;
        for (CashierTicketPayment cashierTicketPayment : rechargePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));
                int count = cashierTicketPayment.getCount();
                //充值时传递是负数则为退款
                if (amount.signum() >= 0) count++;
                else count--;
                cashierTicketPayment.setCount(count);
                flag = true;
                break;
            }
        }

        if (!flag) {
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment rechargePayment = new CashierTicketPayment();
                    rechargePayment.setSdkCustomerPayMethod(payMethod);
                    rechargePayment.setAmount(amount);
                    // A first recharge that is a refund starts the row at count -1, so counts net
                    // out the same way as in an existing row.
                    if (amount.signum() >= 0) rechargePayment.setCount(1);
                    else rechargePayment.setCount(-1);
                    rechargePayments.add(rechargePayment);
                    break;
                }
            }

        }

        saveCashierData();
    }


    /**
     * isUntiePrepay为true时是退预约定金
     */
    public void savePrepayPayment(SdkTicketPayment ticketPayment, BigDecimal amount, boolean isUntiePrepay) {
        boolean flag = false;
        for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
            // getCode() and getPayMethodCode() are compared with equals, so boxed values of equal
            // code match.
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode().equals(ticketPayment.getPayMethodCode())) {
                if (isUntiePrepay) {
                    cashierTicketPayment.setCount(cashierTicketPayment.getCount() - 1);
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(ticketPayment.getAmount()));
                } else {
                    cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                }

                flag = true;
                break;
            }
        }

        if (!flag) {
            CashierTicketPayment payment = new CashierTicketPayment();
            SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
            Integer payMethodCode = ticketPayment.getPayMethodCode();
            // For codes 15, 11, 14 and 13, the row's names come from string resources; the other
            // codes take their names from the line or the configured method.
            if (payMethodCode == 15) {
                String name = ManagerApp.getInstance().getString(StringIds.client_can_pos_alipay);
                sdkCustomerPayMethod.setApiName(name);
                sdkCustomerPayMethod.setName(name);
                sdkCustomerPayMethod.setCode(payMethodCode);
            } else if (payMethodCode == 11) {
                String name = ManagerApp.getInstance().getString(StringIds.pos_can_client_alipay);
                sdkCustomerPayMethod.setApiName(name);
                sdkCustomerPayMethod.setName(name);
                sdkCustomerPayMethod.setCode(payMethodCode);
            } else if (payMethodCode == 14) {
                String name = ManagerApp.getInstance().getString(StringIds.client_can_pos_wxpay);
                sdkCustomerPayMethod.setApiName(name);
                sdkCustomerPayMethod.setName(name);
                sdkCustomerPayMethod.setCode(payMethodCode);
            } else if (payMethodCode == 13) {
                String name = ManagerApp.getInstance().getString(StringIds.pos_can_client_wxpay);
                sdkCustomerPayMethod.setApiName(name);
                sdkCustomerPayMethod.setName(name);
                sdkCustomerPayMethod.setCode(payMethodCode);
            } else {
                // The line's own name is used if present; otherwise the configured display name is
                // used. showName stays empty when no configured method has this code, and then
                // apiName may remain the line's possibly empty name.
                String apiName = ticketPayment.getName();
                String showName = "";

                for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                    if (payMethodCode.equals(payMethod.getCode())) {
                        if (StringUtil2.isEmpty(apiName)) { //名称为空时使用该结算方式的显示名称
                            apiName = payMethod.getDisplayName();
                        }
                        showName = payMethod.getShowName();
                        break;
                    }
                }

                sdkCustomerPayMethod.setApiName(apiName);
                sdkCustomerPayMethod.setName(apiName);
                sdkCustomerPayMethod.setCode(payMethodCode);
                sdkCustomerPayMethod.setShowName(showName);
            }

            payment.setSdkCustomerPayMethod(sdkCustomerPayMethod);

            if (isUntiePrepay) {
                payment.setAmount(amount.negate());
                payment.setCount(-1);
            } else {
                payment.setAmount(amount);
                payment.setCount(1);
            }

            prepayPayments.add(payment);
        }

        saveCashierData();
    }

    // 供 deepCopy 使用
    private CashierData() {}

    public SdkCashier getAuthCashier() {
        return authCashier;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    /**
     * Returns the live list, so a caller that edits it changes the totals used by getActualAmount
     * and saveReceiptData.
     */
    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public String getHandoverNumber() {
        return handoverNumber;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public String getLogoutDatetime() {
        return logoutDatetime;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public int getOddNum() {
        return oddNum;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public PromotionPassProductData getPromotionPassProductData() {
        return promotionPassProductData;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    /**
     * Stored only through setRealCash here; clear() and the constructor reset it to zero.
     */
    public BigDecimal getRealCash() {
        return realCash;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    /**
     * Zero after construction, but the clerk revolving setting after clear().
     */
    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getThirdPartyPaymentAmount() {
        return thirdPartyPaymentAmount;
    }

    /**
     * Set only through setBlindHandover; clear() and the constructor reset it to false.
     */
    public boolean isBlindHandover() {
        return isBlindHandover;
    }

    public void setAuthCashier(SdkCashier authCashier) {
        this.authCashier = authCashier;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public void setBackOddNum(int backOddNum) {
        this.backOddNum = backOddNum;
    }

    public void setBlindHandover(boolean blindHandover) {
        isBlindHandover = blindHandover;
    }

    public void setBuyCouponPayments(List<CashierTicketPayment> buyCouponPayments) {
        this.buyCouponPayments = buyCouponPayments;
    }

    public void setBuyGiftPackagePayments(List<CashierTicketPayment> buyGiftPackagePayments) {
        this.buyGiftPackagePayments = buyGiftPackagePayments;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public void setBuyPassProductPayments(List<CashierTicketPayment> buyPassProductPayments) {
        this.buyPassProductPayments = buyPassProductPayments;
    }

    /**
     * Replaces the row list that saveReceiptData, saveGratuity, getActualAmount and updatePayments
     * work on.
     */
    public void setCashierTicketPayments(List<CashierTicketPayment> cashierTicketPayments) {
        this.cashierTicketPayments = cashierTicketPayments;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCustomerReturnAmount(BigDecimal customerReturnAmount) {
        this.customerReturnAmount = customerReturnAmount;
    }

    public void setCustomerUpgradePayments(List<CashierTicketPayment> customerUpgradePayments) {
        this.customerUpgradePayments = customerUpgradePayments;
    }

    public void setDelOddNum(int delOddNum) {
        this.delOddNum = delOddNum;
    }

    public void setDelSaleAmount(BigDecimal delSaleAmount) {
        this.delSaleAmount = delSaleAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setHandoverNumber(String handoverNumber) {
        this.handoverNumber = handoverNumber;
    }

    public void setIncomeExpenseAmount(BigDecimal incomeExpenseAmount) {
        this.incomeExpenseAmount = incomeExpenseAmount;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    /**
     * Changes the start of the promotion summary window used by the next receipt or shift close.
     */
    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    public void setLogoutDatetime(String logoutDatetime) {
        this.logoutDatetime = logoutDatetime;
    }

    public void setNetOddNum(int netOddNum) {
        this.netOddNum = netOddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public void setPrepaidCardPayments(List<CashierTicketPayment> prepaidCardPayments) {
        this.prepaidCardPayments = prepaidCardPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }

    public void setPrepayTotalAmount(BigDecimal prepayTotalAmount) {
        this.prepayTotalAmount = prepayTotalAmount;
    }

    public void setPromotionPassProductData(PromotionPassProductData promotionPassProductData) {
        this.promotionPassProductData = promotionPassProductData;
    }

    public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
        this.promotionSummaries = promotionSummaries;
    }

    public void setRealCash(BigDecimal realCash) {
        this.realCash = realCash;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setServiceAmount(BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setTakeOutOrderAmount(BigDecimal takeOutOrderAmount) {
        this.takeOutOrderAmount = takeOutOrderAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setThirdPartyPaymentAmount(BigDecimal thirdPartyPaymentAmount) {
        this.thirdPartyPaymentAmount = thirdPartyPaymentAmount;
    }

    /**
     * Starts a shift for the given cashier: every total is zero, the row lists are empty except
     * cashierTicketPayments, and a new handover number is made. RamStatic.sdkPayMethods must
     * already be loaded, since the main rows are built from it here.
     */
    public CashierData(SdkCashier loginCashier) {

        this.loginCashier = loginCashier;
        this.oddNum = 0;
        this.backOddNum = 0;
        this.saleAmount = BigDecimal.ZERO;
        this.chargeAmount = BigDecimal.ZERO;
        this.chargeCashAmount = BigDecimal.ZERO;
        this.chargeUnionAmount = BigDecimal.ZERO;
        this.chargeAlipayAmount = BigDecimal.ZERO;
        this.chargeWxPayAmount = BigDecimal.ZERO;
        onlinePayAmount = BigDecimal.ZERO;
        // One zero row per configured method, each holding the RamStatic instance so that
        // equals-based lookups later find it.
        this.cashierTicketPayments = new ArrayList<>(RamStatic.sdkPayMethods.size());
        for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
            CashierTicketPayment cashierTicketPayment = new CashierTicketPayment();
            cashierTicketPayment.setSdkCustomerPayMethod(sdkCustomerPayMethod);
            cashierTicketPayment.setAmount(BigDecimal.ZERO);
            this.cashierTicketPayments.add(cashierTicketPayment);
        }

        //增加补贴支付类型
        if (SubsidyRuleTable.getInstance().hasEnabled()) {
            CashierTicketPayment cashierTicketPayment = new CashierTicketPayment();
            cashierTicketPayment.setSdkCustomerPayMethod(SdkCustomerPayMethod.getSubsidyPayMethod());
            cashierTicketPayment.setAmount(BigDecimal.ZERO);
            this.cashierTicketPayments.add(cashierTicketPayment);
        }

        // For this app type, each excluded pay code also gets a zero row built by code with enable
        // set to 1. It is skipped when the list already holds a row that equals it.
        if ("guoquanSelfRetail".equals(AppSettings.appType)) {
            List<Integer> codes = RamStatic.excludedPayCodes;
            for (Integer code : codes) {
                CashierTicketPayment payment = new CashierTicketPayment();
                SdkCustomerPayMethod sdkCustomerPayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code);
                sdkCustomerPayMethod.setEnable(1);
                payment.setSdkCustomerPayMethod(sdkCustomerPayMethod);
                payment.setAmount(BigDecimal.ZERO);
                // The duplicate test relies on CashierTicketPayment.equals, so rows added above
                // for the same method are not repeated.
                if (cashierTicketPayments.contains(payment)) {
                    continue;
                } else {
                    cashierTicketPayments.add(payment);
                }
            }
        }

        this.revolvingAmount = BigDecimal.ZERO;
        this.giftAmount = BigDecimal.ZERO;
        this.backAmount = BigDecimal.ZERO;
        buyPassProductCashAmount = BigDecimal.ZERO;
        creditAmount = BigDecimal.ZERO;
        thirdPartyPaymentAmount = BigDecimal.ZERO;
        this.promotionSummaries = new ArrayList<>(14);
        this.rechargePayments = new ArrayList<>(8);
        this.buyPassProductPayments = new ArrayList<>(8);
        taxAmount = BigDecimal.ZERO;
        serviceAmount = BigDecimal.ZERO;
        takeOutOrderAmount = BigDecimal.ZERO;
        realCash = BigDecimal.ZERO;
        isBlindHandover = false;
        incomeExpenseAmount = BigDecimal.ZERO;
        promotionPassProductData = new PromotionPassProductData();

        prepayPayments = new ArrayList<>(8);
        prepayTotalAmount = BigDecimal.ZERO;
        // Both fields start at zero; BigDecimal is immutable, so sharing the ZERO value has no
        // effect on later arithmetic.
        customerReturnAmount = prepayTotalAmount;
        prepaidCardPayments = new ArrayList<>(8);
        customerReturnCardPayments = new ArrayList<>(8);
        buyGiftPackagePayments = new ArrayList<>(8);
        delOddNum = 0;
        delSaleAmount = BigDecimal.ZERO;
        customerUpgradePayments = new ArrayList<>(8);
        buyCouponPayments = new ArrayList<>(8);
        receivableAmount = BigDecimal.ZERO;
        surchargeAmount = BigDecimal.ZERO;
        // Made once per CashierData, so clear() keeps the same handover number.
        handoverNumber = AmountUtils.createTradeNo();
    }

    /**
     * Debug text with the main totals and counters. Among the lists it includes only
     * prepayPayments, and it leaves out the cashier objects.
     */
    @Override
    public String toString() {
        return "CashierData{" +
                ", oddNum=" + oddNum +
                ", saleAmount=" + saleAmount +
                ", chargeAmount=" + chargeAmount +
                ", chargeCashAmount=" + chargeCashAmount +
                ", chargeUnionAmount=" + chargeUnionAmount +
                ", chargeAlipayAmount=" + chargeAlipayAmount +
                ", chargeWxPayAmount=" + chargeWxPayAmount +
                ", onlinePayAmount=" + onlinePayAmount +
                ", revolvingAmount=" + revolvingAmount +
                ", giftAmount=" + giftAmount +
                ", backAmount=" + backAmount +
                ", buyPassProductCashAmount=" + buyPassProductCashAmount +
                ", creditAmount=" + creditAmount +
                ", thirdPartyPaymentAmount=" + thirdPartyPaymentAmount +
                ", loginDatetime='" + loginDatetime + '\'' +
                ", logoutDatetime='" + logoutDatetime + '\'' +
                ", backOddNum=" + backOddNum +
                ", netOddNum=" + netOddNum +
                ", takeOutOrderAmount=" + takeOutOrderAmount +
                ", realCash=" + realCash +
                ", isBlindHandover=" + isBlindHandover +
                ", taxAmount=" + taxAmount +
                ", serviceAmount=" + serviceAmount +
                ", incomeExpenseAmount=" + incomeExpenseAmount +
                ", prepayPayments=" + prepayPayments +
                ", prepayTotalAmount=" + prepayTotalAmount +
                ", customerReturnAmount=" + customerReturnAmount +
                ", delOddNum=" + delOddNum +
                ", delSaleAmount=" + delSaleAmount +
                '}';
    }

    /**
     * Null unless a caller has set it, because neither the constructor nor clear() assigns it.
     */
    public BigDecimal getGrossChargeAmount() {
        return grossChargeAmount;
    }

    public void setGrossChargeAmount(BigDecimal grossChargeAmount) {
        this.grossChargeAmount = grossChargeAmount;
    }

    public int getGrossChargeNum() {
        return grossChargeNum;
    }

    public void setGrossChargeNum(int grossChargeNum) {
        this.grossChargeNum = grossChargeNum;
    }

    public BigDecimal getGrossGiftAmount() {
        return grossGiftAmount;
    }

    public void setGrossGiftAmount(BigDecimal grossGiftAmount) {
        this.grossGiftAmount = grossGiftAmount;
    }

    public int getIncomeExpenseNum() {
        return incomeExpenseNum;
    }

    public void setIncomeExpenseNum(int incomeExpenseNum) {
        this.incomeExpenseNum = incomeExpenseNum;
    }

    public BigDecimal getChangeSaveAmount() {
        return changeSaveAmount;
    }

    public void setChangeSaveAmount(BigDecimal changeSaveAmount) {
        this.changeSaveAmount = changeSaveAmount;
    }

    public int getChangeSaveNum() {
        return changeSaveNum;
    }

    public void setChangeSaveNum(int changeSaveNum) {
        this.changeSaveNum = changeSaveNum;
    }

    public BigDecimal getInvalidChangeSaveAmount() {
        return invalidChangeSaveAmount;
    }

    public void setInvalidChangeSaveAmount(BigDecimal invalidChangeSaveAmount) {
        this.invalidChangeSaveAmount = invalidChangeSaveAmount;
    }

    public int getInvalidChangeSaveNum() {
        return invalidChangeSaveNum;
    }

    public void setInvalidChangeSaveNum(int invalidChangeSaveNum) {
        this.invalidChangeSaveNum = invalidChangeSaveNum;
    }

    public BigDecimal getInvalidChargeAmount() {
        return invalidChargeAmount;
    }

    public void setInvalidChargeAmount(BigDecimal invalidChargeAmount) {
        this.invalidChargeAmount = invalidChargeAmount;
    }

    public BigDecimal getInvalidGiftAmount() {
        return invalidGiftAmount;
    }

    public void setInvalidGiftAmount(BigDecimal invalidGiftAmount) {
        this.invalidGiftAmount = invalidGiftAmount;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getInvalidChargeNum() {
        return invalidChargeNum;
    }

    public void setInvalidChargeNum(int invalidChargeNum) {
        this.invalidChargeNum = invalidChargeNum;
    }

    public int getInvalidGiftNum() {
        return invalidGiftNum;
    }

    public void setInvalidGiftNum(int invalidGiftNum) {
        this.invalidGiftNum = invalidGiftNum;
    }

    /**
     * The net count kept by saveReceiptData, which can drop below zero if more credit receipts are
     * voided than recorded since construction.
     */
    public int getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(int creditNum) {
        this.creditNum = creditNum;
    }

    /**
     * May return null before the first chargeCustomerDebtMoney call.
     */
    public BigDecimal getChargeDebtMoney() {
        return chargeDebtMoney;
    }

    public void setChargeDebtMoney(BigDecimal chargeDebtMoney) {
        this.chargeDebtMoney = chargeDebtMoney;
    }

    public int getChargeDebtNum() {
        return chargeDebtNum;
    }

    public void setChargeDebtNum(int chargeDebtNum) {
        this.chargeDebtNum = chargeDebtNum;
    }

    public int getCustomerReturnNum() {
        return customerReturnNum;
    }

    public void setCustomerReturnNum(int customerReturnNum) {
        this.customerReturnNum = customerReturnNum;
    }

    public BigDecimal getCustomerReturnGiftAmount() {
        return customerReturnGiftAmount;
    }

    public void setCustomerReturnGiftAmount(BigDecimal customerReturnGiftAmount) {
        this.customerReturnGiftAmount = customerReturnGiftAmount;
    }

    public int getCustomerReturnGiftNum() {
        return customerReturnGiftNum;
    }

    public void setCustomerReturnGiftNum(int customerReturnGiftNum) {
        this.customerReturnGiftNum = customerReturnGiftNum;
    }

    public BigDecimal getInvalidCustomerReturnAmount() {
        return invalidCustomerReturnAmount;
    }

    public void setInvalidCustomerReturnAmount(BigDecimal invalidCustomerReturnAmount) {
        this.invalidCustomerReturnAmount = invalidCustomerReturnAmount;
    }

    public BigDecimal getInvalidCustomerReturnGiftAmount() {
        return invalidCustomerReturnGiftAmount;
    }

    public void setInvalidCustomerReturnGiftAmount(BigDecimal invalidCustomerReturnGiftAmount) {
        this.invalidCustomerReturnGiftAmount = invalidCustomerReturnGiftAmount;
    }

    public int getInvalidCustomerReturnNum() {
        return invalidCustomerReturnNum;
    }

    public void setInvalidCustomerReturnNum(int invalidCustomerReturnNum) {
        this.invalidCustomerReturnNum = invalidCustomerReturnNum;
    }

    public int getInvalidCustomerReturnGiftNum() {
        return invalidCustomerReturnGiftNum;
    }

    public void setInvalidCustomerReturnGiftNum(int invalidCustomerReturnGiftNum) {
        this.invalidCustomerReturnGiftNum = invalidCustomerReturnGiftNum;
    }

    /**
     * Returns the live list created in the constructor.
     */
    public List<CashierTicketPayment> getCustomerReturnCardPayments() {
        return customerReturnCardPayments;
    }

    public void setCustomerReturnCardPayments(List<CashierTicketPayment> customerReturnCardPayments) {
        this.customerReturnCardPayments = customerReturnCardPayments;
    }
}
