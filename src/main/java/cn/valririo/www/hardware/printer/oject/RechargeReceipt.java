/*
 * Builds the printable lines for a member balance recharge, refund or voided recharge. Callers
 * pass the cashier, customer and amounts to a constructor, then call setters for pay type,
 * operation type, charge rule, guiders, shopping cards and remark. Next, toPrintStrings binds the
 * printer and a new PrintUtil and joins the shop header, header lines, detail lines, footer and an
 * optional invoice QR. The builder methods read the printer and printUtil fields that
 * toPrintStrings sets, so they must run after it. The detail lines work out the balance after the
 * operation from the customer's current money and the charge rule.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.net.ApiConfig;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkShoppingCard;
import app.db.ChargeRuleGiftItemDao;
import app.db.PassProductTable;
import app.db.PromotionCouponTable;
import app.db.ShoppingCardRuleDao;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RechargeReceipt
        extends BaseTicketPrinter2 {
    /**
     * Set only by the CashierData constructors, which copy its login cashier into cashier.
     */
    private CashierData cashierData;
    private SdkCustomer customer;
    /**
     * May be null. When it is, both the before-balance and the after-balance lines are left out.
     */
    private BigDecimal beforeMoney;
    private BigDecimal rechargeMoney;
    /**
     * A null value is replaced with zero in toPrintStrings, because the detail lines call setScale
     * on it.
     */
    private BigDecimal giftMoney;
    private ChargeRule chargeRule;
    private SdkCashier cashier;
    private String timeText;
    private String payType;
    private List<SdkGuider> guiders;
    private String remark;
    /**
     * 0：充值，1：退款，2：作废
     */
    private int operationType = 0;
    private List<SdkShoppingCard> shoppingCards;

    /**
     * When true, toPrintStrings appends an invoice QR whose URL carries rechargeUid.
     */
    private boolean showInvoiceQr = false;
    /**
     * Only the last constructor sets it. Otherwise it stays 0, and that 0 goes into the invoice
     * URL.
     */
    private long rechargeUid;

    /**
     * Keeps the given cashier as it is, and cashierData stays null.
     */
    public RechargeReceipt(SdkCashier cashier, SdkCustomer customer, BigDecimal beforeMoney, BigDecimal rechargeMoney, BigDecimal giftMoney, String timeText) {
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.timeText = timeText;
        this.cashier = cashier;
    }

    /**
     * Stores a deep copy of the login cashier, so the ticket keeps its own cashier object rather
     * than sharing the one held by cashierData.
     */
    public RechargeReceipt(CashierData cashierData, SdkCustomer customer, BigDecimal beforeMoney, BigDecimal rechargeMoney, BigDecimal giftMoney, String timeText) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.timeText = timeText;
        this.cashier = cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Same as the CashierData constructor, plus the invoice QR switch and the recharge uid used in
     * the invoice URL.
     */
    public RechargeReceipt(CashierData cashierData, SdkCustomer customer, BigDecimal beforeMoney, BigDecimal rechargeMoney, BigDecimal giftMoney, String timeText, boolean showInvoiceQr, long rechargeUid) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.beforeMoney = beforeMoney;
        this.rechargeMoney = rechargeMoney;
        this.giftMoney = giftMoney;
        this.timeText = timeText;
        this.cashier = cashierData.getLoginCashier().deepCopy();
        this.showInvoiceQr = showInvoiceQr;
        this.rechargeUid = rechargeUid;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    @Override
    public int getPrintTimes() {
        // Reads the global setting on each call, so a change to AppSettings.printTimes affects
        // tickets already built.
        return AppSettings.printTimes;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> r = new ArrayList<>();
        // A negative rechargeMoney takes precedence over operationType and always prints the
        // balance-return title. Otherwise the title follows operationType 0, 1 or 2, and any other
        // value prints no title.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) < 0) {
            r.addAll(printUtil.titleLines(getResourceString(R.string.customer_balance_return)));
        } else {
            if (operationType == 0) {
                r.addAll(printUtil.titleLines(getResourceString(R.string.customer_recharge)));
            } else if (operationType == 1) {
                r.addAll(printUtil.titleLines(getResourceString(R.string.customer_refund_str)));
            } else if (operationType == 2) {
                String tmp = getResourceString(R.string.customer_recharge) + "(" + getResourceString(R.string.order_cancel) + ")";
                r.addAll(printUtil.titleLines(tmp));
            }

        }

        // The cashier line appears only when a cashier is present. It is printed as
        // name-jobNumber.
        if (cashier != null) {
            String cashierNameAndJobNumber = cashier.getName() + "-" + cashier.getJobNumber();
            String info = getResourceString(R.string.cashier_str) + cashierNameAndJobNumber + printer.lineEnd;
            r.add(info);
        }
        StringBuilder gd = new StringBuilder(32);
        // A null or empty guider list prints the null placeholder twice, separated by a slash.
        if (ListUtil.isNullOrEmpty(guiders)) {
            gd.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                gd.append(guider.getName() + "/" + guider.getJobNumber());
                gd.append(", ");
            }
            // Each guider is followed by ", ", and the last two characters are then removed. For
            // example, guiders A/1 and B/2 become "A/1, B/2".
            gd.delete(gd.length() - 2, gd.length());
        }

        r.add(getResourceString(R.string.guider) + ": " + gd + printer.lineEnd);
        // The number is taken from DateUtil.getCompactMillis while the lines are built, not from a
        // stored field.
        r.add(getResourceString(R.string.num_str) + DateUtil.getCompactMillis() + printer.lineEnd);
        r.add(getResourceString(R.string.time_str) + ": " + timeText + printer.lineEnd);
        r.add(printUtil.separatorLine());
        return r;
    }

    /**
     * Requires customer to be non-null. beforeMoney, rechargeMoney and giftMoney are rounded
     * half-up to two decimals for display.
     */
    private ArrayList<String> buildDetailLines() {
        ArrayList<String> r = new ArrayList<>();
        r.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        r.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        if (beforeMoney != null) {
            if (operationType == 1) {
                r.add(getResourceString(R.string.before_refund_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else if (operationType == 0) {
                r.add(getResourceString(R.string.before_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else {
                r.add(getResourceString(R.string.before_invalid_money_str) + beforeMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            }
        }
        // A negative amount prints only the return amount with its pay type. It skips the gift,
        // rule, balance and shopping card sections, but the remark is still printed.
        if (rechargeMoney.compareTo(BigDecimal.ZERO) < 0) {
            r.add(getResourceString(R.string.customer_balance_return_amount) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + "(" + payType + ")" + printer.lineEnd);
        } else {
            if (operationType == 1) {
                r.add(getResourceString(R.string.refund_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else if (operationType == 0) {
                r.add(getResourceString(R.string.recharge_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            } else {
                r.add(getResourceString(R.string.invalid_money_str) + rechargeMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            }

            // The gift line is left out for voids and for multi-gift rules (type 4), which list
            // their items further down instead.
            if (operationType != 2 && (chargeRule == null || chargeRule.getGiftType() != 4)) {
                r.add(getResourceString(R.string.gift_money_str) + giftMoney.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
            }


            Logger2.info("chargeRule = " + chargeRule);
            Logger2.info("sdkShoppingCards = " + shoppingCards);

            // fm is the balance after the operation, starting from the customer's current money.
            // For a void with money 150, recharge 100 and gift 20, fm is 150 - 100 - 20 = 30.
            BigDecimal fm = customer.getMoney();
            if (operationType == 2) {
                fm = fm.subtract(rechargeMoney).subtract(giftMoney);
            } else {
                if (chargeRule != null) {

                    //充值区域
                    if (chargeRule.getChargeType() == 0) {
                        fm = fm.add(rechargeMoney);
                        r.add(getResourceString(R.string.recharge_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.lineEnd);
                    } else {
                        r.add(getResourceString(R.string.recharge_money_to) + "[" + chargeRule.getChargeShoppingCardRuleName() + "]" + printer.lineEnd);
                    }

                    //赠送区域
                    if (chargeRule.getGiftType() == 0) {
                        fm = fm.add(giftMoney);
                        r.add(getResourceString(R.string.gift_money_to) + "[" + getResourceString(R.string.recharge_gen) + "]" + printer.lineEnd);
                    } else if (chargeRule.getGiftType() == 1) {
                        r.add(getResourceString(R.string.gift_money_to) + "[" + chargeRule.getGiftShoppingCardRuleName() + "]" + printer.lineEnd);
                    } else if (chargeRule.getGiftType() == 2) {// 积分
                        r.add(getResourceString(R.string.customer_rewrad) + AmountUtils.formatDefault(chargeRule.getGiftPoint()) + getResourceString(R.string.customer_point) + printer.lineEnd);
                    } else if (chargeRule.getGiftType() == 3) {
                        String couponName;
                        // The coupon is looked up by the rule's coupon uid. If none is found, the
                        // line shows the generic coupons label without a name or count.
                        List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().queryCouponsWhere("uid=?", new String[]{chargeRule.getGiftCouponUid() + ""});
                        if (coupons != null && coupons.size() > 0) {
                            couponName = getResourceString(R.string.customer_coupons) + "[" + coupons.get(0).getName() + "] X " + chargeRule.getRewardTimes() + getResourceString(R.string.unit_zhang);
                            r.add(getResourceString(R.string.customer_rewrad) + couponName + printer.lineEnd);
                        } else {
                            couponName = getResourceString(R.string.customer_coupons);
                            r.add(getResourceString(R.string.customer_rewrad) + couponName + printer.lineEnd);
                        }
                    } else if (chargeRule.getGiftType() == 4) {// 多个
                        fm = fm.add(giftMoney);
                        r.add(getResourceString(R.string.customer_rewrad) + printer.lineEnd);
                        // Each gift item of the rule prints exactly one line. An item with an
                        // unhandled type, or whose lookup finds nothing, prints an empty line,
                        // because tmpStr stays "".
                        List<SyncChargeRuleGiftItem> syncChargeRuleGiftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{chargeRule.getUid() + ""});
                        for (SyncChargeRuleGiftItem syncChargeRuleGiftItem : syncChargeRuleGiftItems) {
                            String tmpStr = "";
                            switch (syncChargeRuleGiftItem.getGiftType()) {
                                case 0:    // 余额
                                    // When the rule's ruleType is 1, the amount comes from the
                                    // rule itself rather than from the item. The points case below
                                    // uses the same choice.
                                    tmpStr = getResourceString(R.string.genernal_balance) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1 ? chargeRule.getGiftAmount() : syncChargeRuleGiftItem.getGiftAmount());
                                    break;
                                case 2:    // 积分
                                    tmpStr = AmountUtils.formatDefault(chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1 ? chargeRule.getGiftPoint() : syncChargeRuleGiftItem.getGiftPoint()) + getResourceString(R.string.customer_point);
                                    break;
                                case 3:    // 优惠券
                                    List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().queryCouponsWhere("uid=?", new String[]{syncChargeRuleGiftItem.getGiftCouponUid() + ""});
                                    if (coupons != null && coupons.size() > 0) {
                                        tmpStr = getResourceString(R.string.coupon) + "[" + coupons.get(0).getName() + "] X " + syncChargeRuleGiftItem.getRewardTimes() + getResourceString(R.string.unit_zhang);
                                    }
                                    break;
                                case 1:    // 购物卡
                                    List<SyncShoppingCardRule> rules = ShoppingCardRuleDao.getInstance().queryRules("uid=?", new String[]{syncChargeRuleGiftItem.getGiftShoppingCardRuleUid() + ""});
                                    if (rules.size() > 0) {
                                        String unit = "";
                                        // Reward types 1, 2 and 3 map to day, week and month. Any
                                        // other type leaves unit empty, and the usage clause is
                                        // then omitted.
                                        switch (syncChargeRuleGiftItem.getRewardType()) {
                                            case 3:
                                                unit = getResourceString(R.string.customer_gift_month);
                                                break;
                                            case 2:
                                                unit = getResourceString(R.string.customer_gift_week);
                                                break;
                                            case 1:
                                                unit = getResourceString(R.string.customer_gift_day);
                                                break;
                                        }
                                        // The item's gift amount is appended as its raw BigDecimal
                                        // text, without AmountUtils formatting.
                                        tmpStr = rules.get(0).getName() + "(" + DeviceUtil.currencySymbol + syncChargeRuleGiftItem.getGiftAmount() + ")";
                                        if (!TextUtils.isEmpty(unit)) {
                                            tmpStr += "(" + getResourceString(R.string.customer_gift_use) + syncChargeRuleGiftItem.getRewardTimes() + unit + getResourceString(R.string.customer_gift_back_recle) + syncChargeRuleGiftItem.getRewardCycle() + unit + ")";
                                        }
                                    }
                                    break;
                                case 5:
                                    long weightCardUid = syncChargeRuleGiftItem.getGiftPassProductUid();
                                    // A pass product is looked up only for a positive uid, and its
                                    // line needs a stored record to be found.
                                    if (weightCardUid > 0) {
                                        PassProduct weightCard = PassProductTable.getInstance().getByUid(weightCardUid);
                                        if (weightCard != null) {
                                            tmpStr = weightCard.getDescription() + "(" + syncChargeRuleGiftItem.getRewardTimes() + getResourceString(R.string.unit_zhang) + ")";
                                        }
                                    }

                                    break;
                            }
                            r.add(tmpStr + printer.lineEnd);
                        }
                    }
                } else {
                    // With no charge rule, both the recharge and the gift go to the general
                    // balance. For example, money 50, recharge 100 and gift 10 give fm 160.
                    fm = fm.add(rechargeMoney).add(giftMoney);
                }
            }

            // Refund and recharge tickets also print the pay type after the balance. The void
            // ticket prints only the after-void balance.
            if (beforeMoney != null) {
                if (operationType == 1) {
                    r.add(getResourceString(R.string.after_refund_money_str) + fm.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                    r.add(getResourceString(R.string.refund_type_str) + payType + printer.lineEnd);
                } else if (operationType == 0) {
                    r.add(getResourceString(R.string.after_money_str) + fm.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                    r.add(getResourceString(R.string.recharge_type_str) + payType + printer.lineEnd);
                } else {
                    r.add(getResourceString(R.string.after_invalid_money_str) + fm.setScale(2, RoundingMode.HALF_UP) + printer.lineEnd);
                }
            }

            r.add(printUtil.separatorLine());

            // Shopping cards are skipped for voids and when the list is null. An empty list prints
            // nothing, not even the heading or the separator.
            if (operationType != 2 && shoppingCards != null) {
                if (shoppingCards.size() > 0) {
                    r.add(getResourceString(R.string.have_shopping_cards) + printer.lineEnd);
                    for (SdkShoppingCard shoppingCard : shoppingCards) {

                        String expTime = shoppingCard.getExpireDateTime();
                        String nowTime = cn.valririo.www.util.DateUtil.getNowDateTime();

                        // 禁用、余额小于等于0、过期都不显示
                        if (shoppingCard.getEnable() == 1 && shoppingCard.getBalance().compareTo(BigDecimal.ZERO) > 0 && (cn.valririo.www.util.StringUtil2.isEmpty(expTime) || expTime.compareTo(nowTime) >= 0)) {
                            String name;
                            // The card's rule must exist and be enabled, or the card is skipped.
                            List<SyncShoppingCardRule> rules = ShoppingCardRuleDao.getInstance().queryRules("uid=? AND enable=1", new String[]{shoppingCard.getShoppingCardRuleUid() + ""});
                            if (rules.size() > 0) {
                                name = rules.get(0).getName();
                            } else {
                                continue;
                            }

                            // The start falls back to the purchase time, then is cut to its first
                            // 10 characters, as is the expiry. An empty expiry prints the
                            // unlimited label instead.
                            String start = shoppingCard.getStartUseDateTime();
                            if (StringUtil2.isEmpty(start)) {
                                start = shoppingCard.getPurchaseDateTime();
                            }
                            if (!StringUtil2.isEmpty(start) && start.length() > 10) {
                                start = start.substring(0, 10);
                            }

                            String exp = expTime;
                            if (StringUtil2.isEmpty(exp)) {
                                exp = getResourceString(R.string.exp_unlimited);
                            } else if (exp.length() > 10) {
                                exp = exp.substring(0, 10);
                            }

                            r.add(name + "  " + getResourceString(R.string.balance_str) + shoppingCard.getBalance() + printer.lineEnd);
                            r.add(getResourceString(R.string.validity_date) + start + " -- " + exp + printer.lineEnd);

                        }
                    }
                    r.add(printUtil.separatorLine());
                }
            }
        }

        // The remark is added in every branch, including the negative-amount return.
        if (!TextUtils.isEmpty(remark)) {
            r.add(getResourceString(R.string.remark) + "：" + remark + printer.lineEnd);
        }

        return r;
    }

    /**
     * Produces baseUrl + "inv/recharge?account=<account>&uid=<rechargeUid>#/". It needs
     * RamStatic.valririoAccount to be set.
     */
    public String buildInvoiceUrl() {
        StringBuilder r = new StringBuilder();
        r.append(ApiConfig.baseUrl);
        r.append("inv/recharge?");
        r.append("account=").append(RamStatic.valririoAccount.getAccount()).append("&");
        // rechargeUid is 0 unless the invoice constructor was used.
        r.append("uid=").append(rechargeUid);
        r.append("#/");

        return r.toString();
    }

    /**
     * The drawer opens only when the pay type text equals the localized cash label. A null payType
     * throws here.
     */
    public void setPayType(String payType) {
        this.payType = payType;
        needOpenDrawer = payType.equals(getResourceString(R.string.pay_type_cash));
    }

    /**
     * Synchronized because it reassigns the shared printer and printUtil fields that the builder
     * methods read.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        if (giftMoney == null) {
            giftMoney = BigDecimal.ZERO;
        }
        ArrayList<String> r = new ArrayList<String>();
        r.addAll(PrintConfig.getTicketHeader(printUtil));
        // The header comes before the details. Both need the printer and printUtil set just above.
        r.addAll(buildHeaderLines());
        r.addAll(buildDetailLines());

        // The footer flag is the inverse of ClickGuard.isFastClick().
        if (ClickGuard.isFastClick()) {
            r.addAll(PrintConfig.getTicketFooter(printUtil, false));
        } else {
            r.addAll(PrintConfig.getTicketFooter(printUtil, true));
        }

        // The invoice block is a blank line, a centered caption, then a #QR{...} marker line
        // carrying the invoice URL.
        if (showInvoiceQr) {
            r.add(" " + printer.lineEnd);
            r.addAll(printUtil.centerLines(getResourceString(R.string.scan_code_for_invoicing)));
            r.add("#QR{" + buildInvoiceUrl() + "}");
        }

        return r;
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
}
