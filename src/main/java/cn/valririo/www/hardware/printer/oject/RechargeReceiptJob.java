/*
 * Builds the receipt lines for a member stored-value operation: a recharge, a refund or a
 * cancellation, plus a negative amount printed as a balance return. Callers construct the job,
 * then use the setters to supply the charge rule, payment type, operation type, remark, guiders
 * and shopping cards, and then call toPrintStrings. toPrintStrings stores the printer and a
 * PrintUtil in inherited fields that both builder methods depend on. It joins the shared ticket
 * header, the header block, the money block, the shared footer and an optional invoice QR entry.
 * The money block computes the balance after the operation from the customer's current balance and
 * the charge rule, and may query local coupon, gift-item, pass-product and shopping-card-rule
 * tables.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.net.ApiConfig;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkShoppingCard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ChargeRuleGiftItemDao;
import app.db.PassProductTable;
import app.db.PromotionCouponTable;
import app.db.ShoppingCardRuleDao;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

/**
 * 会员卡充值打印小票
 */

public class RechargeReceiptJob extends BaseTicketJob {
    /**
     * Only 0, 1 and 2 are checked by the builders. Any other value gets no title line and falls
     * into the cancel branch for the before and after balances.
     */
    private int operationType = 0;//0:充值，1:退款，2，作废
    private SdkCashier cashier;
    private SdkCustomer customer;
    /**
     * When this is null, both the before-balance and after-balance lines are left out.
     */
    private BigDecimal beforeMoney;
    /**
     * A negative value overrides operationType in the title and amount lines, and the amount is
     * printed as a balance return.
     */
    private BigDecimal rechargeMoney;
    /**
     * May be passed as null. toPrintStrings replaces null with zero before any arithmetic.
     */
    private BigDecimal giftMoney;
    /**
     * Null means no rule: the after-balance adds both recharge and gift, and no destination or
     * reward lines are printed.
     */
    private ChargeRule chargeRule;
    private String paymentType;
    private String printTime;
    private String remark;
    private List<SdkGuider> guiders;
    private List<SdkShoppingCard> shoppingCards;
    private boolean invoiceQrEnabled = false;//是否打印二维码
    /**
     * Used only as the uid query parameter of the invoice link.
     */
    private long invoiceUid = 0;
    private CashierData cashierData;

    public RechargeReceiptJob(CashierData cashierData, SdkCustomer customer, BigDecimal beforeMoney, BigDecimal rechargeMoney, BigDecimal giftMoney, String printTime) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.printTime = printTime;
        // The cashier comes from the cashierData's login cashier via deepCopy. getLoginCashier
        // must therefore be non-null.
        cashier = cashierData.getLoginCashier().deepCopy();
    }

    /**
     * This variant takes the cashier directly and leaves cashierData null.
     */
    public RechargeReceiptJob(SdkCashier cashier, SdkCustomer customer, BigDecimal beforeMoney, BigDecimal rechargeMoney, BigDecimal giftMoney, String printTime) {
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.printTime = printTime;
        this.cashier = cashier;
    }

    public RechargeReceiptJob(CashierData cashierData, SdkCustomer customer, BigDecimal beforeMoney, BigDecimal rechargeMoney, BigDecimal giftMoney, String printTime, boolean invoiceQrEnabled, long invoiceUid) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.printTime = printTime;
        cashier = cashierData.getLoginCashier().deepCopy();
        this.invoiceQrEnabled = invoiceQrEnabled;
        this.invoiceUid = invoiceUid;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setShoppingCards(List<SdkShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    /**
     * Built from the global base URL and the logged-in account, so RamStatic.valririoAccount must be
     * set before printing with invoiceQrEnabled.
     */
    public String getInvoiceUrl() {
        // 充值开票二维码链接
        return ApiConfig.baseUrl + "inv/recharge?account=" + RamStatic.valririoAccount.getAccount() + "&uid=" + invoiceUid + "#/";
    }

    /**
     * Reads the inherited printer and printUtil fields, so it works only after toPrintStrings has
     * set them for the current printer.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> list = new ArrayList<>();

        // The title is chosen in this order: a negative amount first, then operation types 0, 1
        // and 2.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) < 0) {
            list.addAll(printUtil.titleLines(getResourceString(StringIds.customer_balance_return)));
        } else if (operationType == 0) {
            list.addAll(printUtil.titleLines(getResourceString(StringIds.customer_recharge)));
        } else if (operationType == 1) {
            list.addAll(printUtil.titleLines(getResourceString(StringIds.customer_refund_str)));
        } else if (operationType == 2) {
            String content = getResourceString(StringIds.customer_recharge) + "(" + getResourceString(StringIds.order_cancel) + ")";
            list.addAll(printUtil.titleLines(content));
        }

        // A null cashier skips the cashier line, and the header continues with the guider line.
        if (cashier != null) {
            String consignee = cashier.getName() + "-" + cashier.getJobNumber();
            list.add(getResourceString(StringIds.cashier_str) + consignee + printer.newlineText);
        }

        StringBuilder guiderBuilder = new StringBuilder(32);
        if (ListUtil.isEmpty(guiders)) {
            // With no guiders, the line shows a null_str/null_str placeholder pair.
            guiderBuilder.append(getResourceString(StringIds.null_str) + "/" + getResourceString(StringIds.null_str));
        } else {
            for (SdkGuider sdkGuider : guiders) {
                guiderBuilder.append(sdkGuider.getName() + "/" + sdkGuider.getJobNumber());
                guiderBuilder.append(", ");
            }
            // Removes the trailing ", " left by the loop. For example, guiders A/01 and B/02 print
            // as "A/01, B/02".
            guiderBuilder.delete(guiderBuilder.length() - 2, guiderBuilder.length());
        }
        list.add(getResourceString(StringIds.guider) + ": " + guiderBuilder + printer.newlineText);

        // The receipt number is a compact timestamp generated at print time, not a stored order
        // number. Reprinting therefore gives a new number.
        String date = DateUtil.getCompactMillis();
        list.add(getResourceString(StringIds.num_str) + date + printer.newlineText);

        list.add(getResourceString(StringIds.time_str) + ": " + printTime + printer.newlineText);
        list.add(printUtil.separatorLine());

        return list;
    }

    /**
     * Like buildHeaderLines, it depends on the printer and printUtil fields set in toPrintStrings.
     * The customer must be non-null.
     */
    private ArrayList<String> buildMoneyLines() {

        ArrayList<String> list = new ArrayList<>();

        list.add(getResourceString(StringIds.car_num_str) + customer.getNumber() + printer.newlineText);

        list.add(getResourceString(StringIds.customer_str) + customer.getName() + printer.newlineText);

        if (beforeMoney != null) {
            if (operationType == 1) {
                list.add(getResourceString(StringIds.before_refund_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            } else if (operationType == 0) {
                list.add(getResourceString(StringIds.before_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            } else {
                list.add(getResourceString(StringIds.before_invalid_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            }
        }

        // A negative amount prints with its payment type, and it skips the gift, rule,
        // after-balance and shopping-card sections entirely. Only the remark can follow it.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) < 0) {
            list.add(getResourceString(StringIds.customer_balance_return_amount) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + "(" + paymentType + ")" + printer.newlineText);
        } else {
            if (operationType == 1) {
                list.add(getResourceString(R.string.refund_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            } else if (operationType == 0) {
                list.add(getResourceString(R.string.recharge_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            } else {
                list.add(getResourceString(StringIds.invalid_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            }

            // The gift amount line is left out for cancellations and for gift type 4. Type 4
            // prints an itemised reward list instead.
            if (operationType != 2 && (chargeRule == null || chargeRule.getGiftType().intValue() != 4)) {
                list.add(getResourceString(StringIds.gift_money_str) + giftMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
            }

            Logger2.info("chargeRule = " + chargeRule);
            Logger2.info("sdkShoppingCards = " + shoppingCards);

            // The after-balance starts from the customer's stored balance and applies this
            // operation on top of it.
            BigDecimal afterMoney = customer.getMoney();
            if (operationType == 2) {
                // A cancellation removes both the recharged and the gifted amounts. For example,
                // 160 - 50 - 10 gives 110.
                afterMoney = afterMoney.subtract(rechargeMoney).subtract(giftMoney);
                /* 充值的情况 判断是储值到会员卡账户上的情况  还是 充到一个储值卡账户上的   */
            } else if (chargeRule != null) {
                // Charge type 0 credits the general account, so the recharge adds to the printed
                // balance. Any other charge type goes to the named shopping card and leaves the
                // balance unchanged.
                if (chargeRule.getChargeType().intValue() == 0) {
                    afterMoney = afterMoney.add(rechargeMoney);

                    list.add(getResourceString(R.string.recharge_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.newlineText);
                } else {
                    list.add(getResourceString(R.string.recharge_money_to) + "[" + chargeRule.getChargeShoppingCardRuleName() + "]" + printer.newlineText);
                }

                // Gift types 0 and 4 add giftMoney to the balance. Type 1 names a gift shopping
                // card, type 2 prints points and type 3 prints a coupon, and none of these change
                // the balance.
                if (chargeRule.getGiftType().intValue() == 0) {
                    afterMoney = afterMoney.add(giftMoney);

                    list.add(getResourceString(StringIds.gift_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.newlineText);
                } else if (chargeRule.getGiftType().intValue() == 1) {
                    list.add(getResourceString(StringIds.gift_money_to) + "[" + chargeRule.getGiftShoppingCardRuleName() + "]" + printer.newlineText);
                } else if (chargeRule.getGiftType().intValue() == 2) {
                    list.add(getResourceString(StringIds.customer_rewrad) + AmountUtils.formatDefault(chargeRule.getGiftPoint()) + getResourceString(StringIds.customer_point) + printer.newlineText);
                } else if (chargeRule.getGiftType().intValue() == 3) {
                    // Only the first coupon matching the rule's gift coupon uid is named. When
                    // there is no match, a generic coupon line without a name or count is printed.
                    List<SdkPromotionCoupon> sdkPromotionCoupons = PromotionCouponTable.getInstance().findCoupons("uid=?", new String[]{"" + chargeRule.getGiftCouponUid()});
                    if (sdkPromotionCoupons != null && sdkPromotionCoupons.size() > 0) {
                        list.add(getResourceString(StringIds.customer_rewrad) + getResourceString(StringIds.customer_coupons) + "[" + sdkPromotionCoupons.get(0).getName() + "]" + " X " + chargeRule.getRewardTimes() + getResourceString(StringIds.unit_zhang) + printer.newlineText);
                    } else {
                        list.add(getResourceString(StringIds.customer_rewrad) + getResourceString(StringIds.customer_coupons) + printer.newlineText);
                    }
                } else if (chargeRule.getGiftType().intValue() == 4) {
                    afterMoney = afterMoney.add(giftMoney);
                    list.add(getResourceString(StringIds.customer_rewrad) + printer.newlineText);

                    // Each gift item of this rule becomes one line. Item types outside 0, 1, 2, 3
                    // and 5 leave giftText empty, so they print as a blank line.
                    List<SyncChargeRuleGiftItem> giftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + chargeRule.getUid()});
                    for (SyncChargeRuleGiftItem item : giftItems) {
                        String giftText = "";
                        BigDecimal ruleGiftMoney = item.getGiftAmount();
                        switch (item.getGiftType()) {
                            case 0: // 余额
                                // Rule type 1 takes the amount from the rule itself instead of
                                // from the item.
                                if (chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1) {
                                    ruleGiftMoney = chargeRule.getGiftAmount();
                                }

                                giftText = getResourceString(StringIds.genernal_balance) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(ruleGiftMoney);
                                break;
                            case 2: // 积分
                                BigDecimal ruleGiftPoint = item.getGiftPoint();
                                if (chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1) {
                                    ruleGiftPoint = chargeRule.getGiftPoint();
                                }

                                giftText = AmountUtils.formatDefault(ruleGiftPoint) + getResourceString(StringIds.customer_point);
                                break;
                            case 3: // 优惠券
                                // Without a matching coupon, giftText stays empty and the item
                                // prints as a blank line.
                                List<SdkPromotionCoupon> sdkPromotionCoupon = PromotionCouponTable.getInstance().findCoupons("uid=?", new String[]{"" + item.getGiftCouponUid()});
                                if (sdkPromotionCoupon != null && sdkPromotionCoupon.size() > 0) {
                                    giftText = getResourceString(StringIds.coupon) + "[" + sdkPromotionCoupon.get(0).getName() + "]" + " X " + item.getRewardTimes() + getResourceString(StringIds.unit_zhang);
                                }

                                break;
                            case 5: // 次卡
                                long passProductUid = item.getGiftPassProductUid();
                                // A uid of 0 or less, or a pass product missing from the table,
                                // leaves the line empty.
                                if (passProductUid > 0) {
                                    PassProduct passProduct = PassProductTable.getInstance().getByUid(passProductUid);
                                    if (passProduct != null) {
                                        giftText = passProduct.getDescription() + "(" + item.getRewardTimes() + getResourceString(StringIds.unit_zhang) + ")";
                                    }
                                }

                                break;
                            case 1: // 购物卡
                                List<SyncShoppingCardRule> shoppingCardRules = ShoppingCardRuleDao.getInstance().queryRules("uid=?", new String[]{"" + item.getGiftShoppingCardRuleUid()});
                                if (shoppingCardRules.size() > 0) {
                                    giftText = shoppingCardRules.get(0).getName() + "(" + DeviceUtil.currencySymbol + item.getGiftAmount() + ")";
                                    String rewardTypeStr = "";
                                    // Reward types 1, 2 and 3 select the day, week and month
                                    // units. Any other reward type omits the usage and cycle
                                    // suffix.
                                    switch (item.getRewardType()) {
                                        case 1:
                                            rewardTypeStr = getResourceString(StringIds.customer_gift_day);
                                            break;
                                        case 2:
                                            rewardTypeStr = getResourceString(StringIds.customer_gift_week);
                                            break;
                                        case 3:
                                            rewardTypeStr = getResourceString(StringIds.customer_gift_month);
                                            break;
                                    }

                                    if (!TextUtils.isEmpty(rewardTypeStr)) {
                                        giftText += "(" + getResourceString(StringIds.customer_gift_use) + "" + item.getRewardTimes() + rewardTypeStr + getResourceString(StringIds.customer_gift_back_recle) + "" + item.getRewardCycle() + rewardTypeStr + ")";
                                    }
                                }

                                break;
                        }

                        list.add(giftText + printer.newlineText);
                    }
                }
            } else {
                // With no rule, both amounts count toward the balance. For example, a stored
                // balance of 100, a recharge of 50 and a gift of 10 print 160.
                afterMoney = afterMoney.add(rechargeMoney).add(giftMoney);
            }

            if (beforeMoney != null) {
                // Operation types 0 and 1 also print the payment type. The cancel branch prints
                // only the balance.
                if (operationType == 1) {
                    list.add(getResourceString(StringIds.after_refund_money_str) + afterMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
                    list.add(getResourceString(R.string.refund_type_str) + paymentType + printer.newlineText);
                } else if (operationType == 0) {
                    list.add(getResourceString(StringIds.after_money_str) + afterMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
                    list.add(getResourceString(R.string.recharge_type_str) + paymentType + printer.newlineText);
                } else {
                    list.add(getResourceString(StringIds.after_invalid_money_str) + afterMoney.setScale(2, RoundingMode.HALF_UP) + printer.newlineText);
                }
            }

            list.add(printUtil.separatorLine());

            // Lists the member's shopping cards that are not cancellations, are enabled, have a
            // positive balance and are unexpired. Expiry is tested by string comparison with the
            // current date-time, so both values are expected in the same sortable format.
            if (operationType != 2 && shoppingCards != null && shoppingCards.size() > 0) {
                list.add(getResourceString(StringIds.have_shopping_cards) + printer.newlineText);
                for (SdkShoppingCard sdkShoppingCard : shoppingCards) {
                    String expireDateTime = sdkShoppingCard.getExpireDateTime();
                    String now = DateUtil.getNowDateTime();
                    if (sdkShoppingCard.getEnable() == 1
                            && sdkShoppingCard.getBalance().compareTo(BigDecimal.ZERO) > 0
                            && (StringUtil2.isBlank(expireDateTime) || expireDateTime.compareTo(now) >= 0)) {
                        // Only cards whose rule is still enabled in the local table are printed.
                        List<SyncShoppingCardRule> sdkShoppingCardRule = ShoppingCardRuleDao.getInstance().queryRules("uid=? AND enable=1", new String[]{"" + sdkShoppingCard.getShoppingCardRuleUid()});
                        if (sdkShoppingCardRule.size() > 0) {
                            String startUseDateTime = sdkShoppingCard.getStartUseDateTime();
                            // When no start date is set, the validity period starts from the
                            // purchase date-time.
                            if (StringUtil2.isBlank(startUseDateTime)) {
                                startUseDateTime = sdkShoppingCard.getPurchaseDateTime();
                            }

                            if (!StringUtil2.isBlank(startUseDateTime) && startUseDateTime.length() > 10) {
                                // Dates longer than 10 characters are cut to their first 10
                                // characters, which leaves the date part of a date-time.
                                startUseDateTime = startUseDateTime.substring(0, 10);
                            }
                            if (StringUtil2.isBlank(expireDateTime)) {
                                // A blank expiry prints the unlimited label instead of a date.
                                expireDateTime = getResourceString(StringIds.exp_unlimited);
                            } else {
                                if (expireDateTime.length() > 10) {
                                    expireDateTime = expireDateTime.substring(0, 10);
                                }
                            }

                            list.add(sdkShoppingCardRule.get(0).getName() + "  " + getResourceString(StringIds.balance_str) + sdkShoppingCard.getBalance() + printer.newlineText);
                            list.add(getResourceString(StringIds.validity_date) + startUseDateTime + " -- " + expireDateTime + printer.newlineText);
                        }
                    }
                }

                list.add(printUtil.separatorLine());
            }

        }

        // The remark is printed whenever it is non-empty, even for the negative-amount branch.
        if (!TextUtils.isEmpty(remark)) {
            list.add(getResourceString(R.string.remark) + "：" + remark + printer.newlineText);
        }

        return list;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // Normalised here because buildMoneyLines calls setScale and subtract on giftMoney without
        // null checks.
        if (giftMoney == null) {
            giftMoney = BigDecimal.ZERO;
        }

        ArrayList<String> texts = new ArrayList<>();

        texts.addAll(PrintConfig.getTicketHeader(printUtil));
        texts.addAll(buildHeaderLines());
        texts.addAll(buildMoneyLines());
        // The second footer argument is false when ClickGuard reports a fast repeat click, and
        // true otherwise.
        if (ClickGuard.isFastClick()) {
            texts.addAll(PrintConfig.getTicketFooter(printUtil, false));
        } else {
            texts.addAll(PrintConfig.getTicketFooter(printUtil, true));
        }

        // The invoice block adds a spacer line, a centred prompt and a "#QR{...}" text entry that
        // holds the link from getInvoiceUrl.
        if (invoiceQrEnabled) {
            texts.add(" " + printer.newlineText);
            texts.addAll(printUtil.centerLines(getResourceString(R.string.scan_code_for_invoicing)));
            texts.add("#QR{" + getInvoiceUrl() + "}");
        }

        return texts;
    }
}
