/*
 * Builds the lines of a shift-handover receipt as a list of strings for one printer: a header and
 * cashier block, a cashbox and revenue block, a promotion summary and a coupon summary.
 * toPrintStrings appends these in that order. It first stores the printer and a PrintUtil bound to
 * it in fields that every builder method reads, so it must run before any of them. Amounts come
 * from the CashierData snapshot, while hang-receipt totals, custom pay-method ids and coupon
 * summaries are read from shared managers and tables at print time. Inherited flags (reprint,
 * confirm, blind handover) choose the title and extra lines, and the shop type setting turns some
 * rows on or off.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.UsedCouponDao;
import app.db.PromotionCouponTable;
import app.settings.HangReceiptManager;
import printing.CashierPrintTask;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 交班小票打印。
 */
public class HandoverReceiptPrinter extends CashierPrintTask {
    public HandoverReceiptPrinter(CashierData cashierData) {
        super(cashierData);

        // The cash drawer opens only when hasAuth returns false for this constant on the login
        // cashier; a later setNeedsConfirm call overwrites this choice.
        needOpenDrawer = !cashierData.getLoginCashier().hasAuth(1382324675028873891L);
    }

    /**
     * Replaces the drawer decision made in the constructor: a handover that needs confirmation
     * never opens the drawer, and one that doesn't always does, whatever the cashier's
     * permissions.
     */
    @Override
    public void setNeedsConfirm(boolean needsConfirm) {
        this.needsConfirm = needsConfirm;
        needOpenDrawer = !needsConfirm;
    }

    /**
     * Synchronized because the printer, printUtil and column-width fields are instance state
     * rewritten on each call and read by every builder below.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // These two fields must be set first, since every builder formats through printUtil and
        // ends lines with printer.newLine.
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // 调整列宽
        if (maxLineLen == 32) {
            // A 32-column line gets the narrower widths 12 and 6; any other line width uses 14 and
            // 8.
            mainColumnWidth = 12;
            sideColumnWidth = 6;
        } else {
            mainColumnWidth = 14;
            sideColumnWidth = 8;
        }

        ArrayList<String> result = new ArrayList<String>();

        // Sections are concatenated in a fixed order: header, cashier and cashbox, then
        // promotions, then coupons. The promotion and coupon builders return empty lists when they
        // have nothing, so no empty section frames appear.
        result.addAll(buildHandoverLines(cashierData));
        result.addAll(buildPromotionLines(cashierData.getPromotionSummaries()));
        result.addAll(buildCouponLines());

        return result;
    }

    private int mainColumnWidth = 14;
    private int sideColumnWidth = 6;
    /**
     * Read by buildThreeColumnRow; adjustColumnWidths overwrites both from the printer width and
     * the header text before any coupon row is formatted.
     */
    private int qtyColumnWidth = 20;
    private int amountColumnWidth = 12;

    /**
     * Uses the printer and printUtil fields, so it expects toPrintStrings to have set them for the
     * current printer; returns the header, then cashier identity and times, then the cashbox and
     * revenue block.
     */
    public ArrayList<String> buildHandoverLines(CashierData cashierData) {
        ArrayList<String> result = new ArrayList<String>();

        // 头部
        result.addAll(PrintConfig.getTicketHeader(printUtil));

        // 收银员信息
        SdkCashier loginCashier = cashierData.getLoginCashier();
        result.addAll(buildCashierLines(loginCashier));

        // 钱箱信息
        result.addAll(buildCashboxLines(cashierData));

        return result;
    }

    /**
     * Prints a separator, a four-column header (type, item quantity, receipt count, benefit
     * amount), rows and a closing separator; an empty list yields no lines at all.
     */
    private ArrayList<String> buildPromotionLines(List<PromotionSummary> promotionSummaryList) {
        ArrayList<String> result = new ArrayList<String>();
        if (!promotionSummaryList.isEmpty()) {
            result.add(printUtil.separatorLine());
            result.add(printUtil.fourColumns(getResourceString(R.string.promotion_type), getResourceString(R.string.qty), getResourceString(R.string.all_odd), getResourceString(R.string.benefit_str)));
            for (PromotionSummary promotionSummary : promotionSummaryList) {
                // 只打印有对应资源的促销类型
                Integer typeResId = DeviceUtil.promotionLabels.get(promotionSummary.getPromotionName());
                if (typeResId != null) {
                    result.add(printUtil.fourColumns(getResourceString(typeResId),
                            AmountUtils.formatDefault(promotionSummary.getItemQty()),
                            promotionSummary.getReceiptCnt() + "",
                            AmountUtils.formatDefault(promotionSummary.getAmount())));
                }

            }
            result.add(printUtil.separatorLine());
        }
        return result;
    }

    /**
     * Looks up coupon usage summaries for the shift window from login to logout time and prints a
     * three-column table of name, use count and total discount, closed by a separator; with no
     * coupons it returns no lines and skips the width recalculation.
     */
    private ArrayList<String> buildCouponLines() {
        ArrayList<String> result = new ArrayList<String>(64);

        List<TicketUsedCoupon> coupons = UsedCouponDao.getInstance().queryCouponSummaries(cashierData.getLoginDatetime(), cashierData.getLogoutDatetime());

        if (!coupons.isEmpty()) {
            // Must run before the header row, because buildThreeColumnRow reads the two widths
            // this recomputes.
            adjustColumnWidths();

            result.add(buildThreeColumnRow(getResourceString(R.string.coupon_name), getResourceString(R.string.qty), getResourceString(R.string.discount_money)));

            for (TicketUsedCoupon coupon : coupons) {
                result.add(buildThreeColumnRow(coupon.getName(), coupon.getCount() + "", AmountUtils.formatMoney(coupon.getTotalDiscountPrice())));
            }
            result.add(printUtil.separatorLine());
        }


        return result;
    }

    private ArrayList<String> buildCashierLines(SdkCashier loginCashier) {
        ArrayList<String> result = new ArrayList<String>();
        // Title priority is reprint, then confirm, then normal: a reprint that also needs
        // confirmation still gets the history title.
        if (needsReprint) {
            result.addAll(printUtil.titleLines(getResourceString(R.string.history_handover)));
        } else if (needsConfirm) {
            result.addAll(printUtil.titleLines(getResourceString(R.string.handover_after_crash)));
        } else {
            result.addAll(printUtil.titleLines(getResourceString(R.string.handover_data)));
        }

        // Printed as name and job number joined by a dash, e.g. name A and job number 12 give
        // A-12.
        String key = loginCashier.getName() + "-" + loginCashier.getJobNumber();
        result.add(getResourceString(R.string.cashier_str) + key + printer.newLine);

        // 收收时间
        result.add(getResourceString(R.string.start) + cashierData.getLoginDatetime() + printer.newLine);
        result.add(getResourceString(R.string.end) + cashierData.getLogoutDatetime() + printer.newLine);

        // 如果是盲交，需要补充实缴现金
        if (blindHandover) {
            // Only a blind handover prints the entered real cash; the computed cashbox figure
            // further down prints either way.
            result.add(getResourceString(R.string.cashier_real_cash) + AmountUtils.formatDefault(cashierData.getRealCash()) + printer.newLine);
        }

        return result;
    }

    /**
     * Builds the money section in stages: counts and sales totals, hang receipts, cashbox cash,
     * actual revenue by category, per-method details, tax and fee, then subtotals for prepay,
     * prepaid card, gift package and upgrade payments. Several categories are read twice: once for
     * their code-1 entry, which feeds the cashbox figure, and once summed over every method, which
     * feeds revenue.
     */
    private ArrayList<String> buildCashboxLines(CashierData cashierData) {
        ArrayList<String> result = new ArrayList<String>();
        // 计算【现金销售】（支付方式 1：现金）
        List<CashierTicketPayment> payments = cashierData.getCashierTicketPayments();
        BigDecimal cashSale = BigDecimal.ZERO;
        // The actual amount becomes the product line of actual revenue, while the sales-total line
        // uses getSaleAmount, so the two figures can differ.
        BigDecimal saleAmount = cashierData.getActualAmount();
        if (ListUtil.isNotEmpty(payments)) {
            // Takes the amount of the first code-1 entry and stops, so cashSale is that one
            // entry's amount; it stays zero when no entry matches.
            for (CashierTicketPayment p : payments) {
                if (p.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                    cashSale = p.getAmount();
                    break;
                }
            }
        }

        String oddNum = getResourceString(R.string.all_odd);
        result.add(printUtil.separatorLine());
        // The parentheses make the two counts add before string concatenation; without them,
        // counts 3 and 2 would print as "32" instead of 5.
        result.addAll(printUtil.twoColumnLines(oddNum, "" + (cashierData.getOddNum() + cashierData.getNetOddNum())));
        String allAmount = AmountUtils.formatDefault(cashierData.getSaleAmount());
        BigDecimal backAmount = cashierData.getBackAmount();
        // Any non-zero return amount, positive or negative, appends the note that returns are not
        // included to the sales-total text.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            allAmount += getResourceString(R.string.not_contain_return_amount);
        }
        // getPassProductText returns null without pass-product data, and TextUtils.isEmpty treats
        // null as empty, so the plain label is used then.
        String buyPassProductString = getPassProductText();
        if (!TextUtils.isEmpty(buyPassProductString)) {
            result.addAll(printUtil.twoColumnLines(getResourceString(R.string.all_amount) + buyPassProductString, allAmount));
        } else {
            result.addAll(printUtil.twoColumnLines(getResourceString(R.string.all_amount), allAmount));
        }
        String returnMoney = getResourceString(R.string.return_money);
        result.addAll(printUtil.twoColumnLines(returnMoney, AmountUtils.formatDefault(backAmount)));
        String delOddNum = getResourceString(R.string.del_receipt_cnt);
        result.addAll(printUtil.twoColumnLines(delOddNum, "" + cashierData.getDelOddNum()));
        String delSale = getResourceString(R.string.del_receipt_amount);
        result.addAll(printUtil.twoColumnLines(delSale, AmountUtils.formatDefault(cashierData.getDelSaleAmount())));

        // Index 0 prints as the unpaid hang-receipt count and index 1 as their amount; both come
        // from HangReceiptManager at print time, not from the CashierData snapshot.
        BigDecimal[] hangInfo = HangReceiptManager.getHangCounts();
        String hangReceiptCntWord = getResourceString(R.string.hang_receipt_not_paid_count);
        result.addAll(printUtil.twoColumnLines(hangReceiptCntWord, AmountUtils.formatDefault(hangInfo[0])));
        String hangReceiptAmountWord = getResourceString(R.string.hang_receipt_not_paid_amount);
        result.addAll(printUtil.twoColumnLines(hangReceiptAmountWord, AmountUtils.formatDefault(hangInfo[1])));

        // Adding zero gives a value equal to cashSale; only the sale's code-1 entry, not its other
        // methods, enters the cashbox figure.
        BigDecimal cashFlow = cashSale.add(BigDecimal.ZERO);//只取销售收入中的现金

        //充值中的现金
        BigDecimal cashRecharge = BigDecimal.ZERO;
        List<CashierTicketPayment> rechargePayments = cashierData.getRechargePayments();
        // The recharge, prepay, gift-package and upgrade lists are iterated without an emptiness
        // guard, so each must be non-null; recharge, prepaid card and gift package take the first
        // code-1 entry only.
        for (CashierTicketPayment p : rechargePayments) {
            if (p.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                cashRecharge = p.getAmount();
                break;
            }
        }

        // 售前寄存中的现金
        List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
        BigDecimal cashPrepay = BigDecimal.ZERO;
        // Prepay sums every code-1 entry instead of taking the first, e.g. two code-1 prepay
        // entries of 10 and 15 give 25.
        for (CashierTicketPayment p : prepayPayments) {
            if (p.getSdkCustomerPayMethod().getCode().intValue() == 1)
                cashPrepay = cashPrepay.add(p.getAmount());
        }

        // 预充值中的现金
        List<CashierTicketPayment> preCardPayments = cashierData.getPrepaidCardPayments();
        BigDecimal cashPrepaidCard = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(preCardPayments)) {
            for (CashierTicketPayment p : preCardPayments) {
                if (p.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                    cashPrepaidCard = p.getAmount();
                    break;
                }
            }

        }

        // 买礼包
        List<CashierTicketPayment> buyGiftPayments = cashierData.getBuyGiftPackagePayments();
        BigDecimal cashBuyGiftPackage = BigDecimal.ZERO;
        for (CashierTicketPayment p : buyGiftPayments) {
            if (p.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                cashBuyGiftPackage = p.getAmount();
                break;
            }
        }

        //方案升级（补差额）
        List<CashierTicketPayment> cashierTicketPaymentList = cashierData.getCustomerUpgradePayments();
        BigDecimal cashCustomerUpgrade = BigDecimal.ZERO;
        BigDecimal allUpgradePayments = BigDecimal.ZERO;
        // With no break, cashCustomerUpgrade ends as the amount of the last code-1 entry, while
        // allUpgradePayments sums every entry whatever the method, e.g. code-1 20 and another
        // method 30 give 20 and 50.
        for (CashierTicketPayment cp : cashierTicketPaymentList) {
            if (cp.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                cashCustomerUpgrade = cp.getAmount();
            }
            allUpgradePayments = allUpgradePayments.add(cp.getAmount());
        }

        // 组合计算钱箱总收入
        BigDecimal moneyLeftBox = cashFlow.add(cashRecharge).add(cashierData.getBuyPassProductCashAmount())
                .add(cashierData.getRevolvingAmount()).add(cashierData.getCustomerReturnAmount())
                .add(cashPrepay)
                .add(cashPrepaidCard)
                .add(cashBuyGiftPackage)
                .add(cashCustomerUpgrade)
                .add(cashierData.getIncomeExpenseAmount());
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.cashbox_money), AmountUtils.formatDefault(moneyLeftBox)));
        result.add(printUtil.separatorLine());

        // 购买次卡实收金额
        List<CashierTicketPayment> passProductCashierTicketPayments = cashierData.getBuyPassProductPayments();
        // Sums every pass-product payment regardless of method; the cashbox total used
        // getBuyPassProductCashAmount instead.
        BigDecimal passProductActualIncomeAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(passProductCashierTicketPayments)) {
            for (CashierTicketPayment ctp : passProductCashierTicketPayments) {
                passProductActualIncomeAmount = passProductActualIncomeAmount.add(ctp.getAmount());
            }
        }

        // 实收充值金额
        BigDecimal actualCashChargeAmount = cashierData.getChargeAmount();

        //其他金额（买礼品包、预充值卡、售前寄存的总金额）
        BigDecimal otherAmount = BigDecimal.ZERO;
        // Other revenue sums every entry of the gift-package, prepaid card and prepay lists
        // whatever the method, e.g. 30, 20 and 10 give 60.
        if (ListUtil.isNotEmpty(buyGiftPayments)) {
            for (CashierTicketPayment cp : buyGiftPayments) {
                otherAmount = otherAmount.add(cp.getAmount());
            }
        }

        if (ListUtil.isNotEmpty(preCardPayments)) {
            for (CashierTicketPayment cp : preCardPayments) {
                otherAmount = otherAmount.add(cp.getAmount());
            }
        }

        if (ListUtil.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment cp : prepayPayments) {
                otherAmount = otherAmount.add(cp.getAmount());
            }
        }


        // Adds product sales, pass-product payments, recharge, all upgrade payments and other
        // revenue; the lines below then list each part in the same order.
        BigDecimal totalActualAmount = BigDecimal.ZERO.add(saleAmount).add(passProductActualIncomeAmount)
                .add(actualCashChargeAmount).add(allUpgradePayments).add(otherAmount);
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.business_actual_total), AmountUtils.formatMoney(totalActualAmount)));
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.business_actual_product), AmountUtils.formatMoney(saleAmount)));
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.business_actual_pass_product), AmountUtils.formatMoney(passProductActualIncomeAmount)));
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.business_actual_customer_recharge), AmountUtils.formatMoney(actualCashChargeAmount)));
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.customer_pay_upgrade), AmountUtils.formatMoney(allUpgradePayments)));
        result.addAll(printUtil.twoColumnLines(getResourceString(R.string.business_actual_other), AmountUtils.formatMoney(otherAmount)));

        // 按规则计算【当前班次现金】
        result.add(printUtil.separatorLine());
        // The cash sale line prints for every shop type except this one; cashSale still fed the
        // cashbox total above either way.
        if (!AppSettings.shopType.equals("ibox")) {
            String currentCash = getResourceString(R.string.cash_sale);
            result.addAll(printUtil.twoColumnLines(currentCash, AmountUtils.formatDefault(cashSale)));
        }

        // koolpos打印第三方支付合计
        if (AppSettings.shopType.equals("koolpos")) {
            String thirdpaymentWord = getResourceString(R.string.pay_type_koolpos);
            result.addAll(printUtil.twoColumnLines(thirdpaymentWord, AmountUtils.formatDefault(cashierData.getThirdPartyPaymentAmount())));
        }

        // 充值明细
        result.add(getResourceString(R.string.customer_recharge) + printer.newLine);
        // Each recharge entry is listed under the heading with a four-space indent, zero amounts
        // included.
        for (CashierTicketPayment cp : cashierData.getRechargePayments()) {
            String key = "    " + cp.getSdkCustomerPayMethod().getDisplayName();
            result.addAll(printUtil.twoColumnLines(key, AmountUtils.formatDefault(cp.getAmount())));
        }

        //充值退款
        if (cashierData.getCustomerReturnAmount().compareTo(BigDecimal.ZERO) < 0) {
            String reverseRecharge = getResourceString(R.string.customer_reverse_recharge);
            result.addAll(printUtil.twoColumnLines(reverseRecharge, AmountUtils.formatDefault(cashierData.getCustomerReturnAmount())));
        }

        // 赠送金额/兑换金额/购买会员套餐
        String giveMoneyWord = getResourceString(R.string.gift_money);
        result.addAll(printUtil.twoColumnLines(giveMoneyWord, AmountUtils.formatDefault(cashierData.getGiftAmount())));
        String exchangeMoneyWord = getResourceString(R.string.resolve_money);
        result.addAll(printUtil.twoColumnLines(exchangeMoneyWord, AmountUtils.formatDefault(cashierData.getRevolvingAmount())));

        // Joins pass-product payments as name:amount pairs with commas, e.g. "A:10,B:5," trimmed
        // below to "A:10,B:5"; with no entries the label prints with an empty value.
        StringBuilder buyPassProductCashierTicketPaymentBuilder = new StringBuilder(256);
        for (CashierTicketPayment ctp : passProductCashierTicketPayments) {
            buyPassProductCashierTicketPaymentBuilder.append(ctp.getSdkCustomerPayMethod().getDisplayName());
            buyPassProductCashierTicketPaymentBuilder.append(':');
            buyPassProductCashierTicketPaymentBuilder.append(AmountUtils.formatDefault(ctp.getAmount()));
            buyPassProductCashierTicketPaymentBuilder.append(',');
        }
        if (buyPassProductCashierTicketPaymentBuilder.length() > 0) {
            buyPassProductCashierTicketPaymentBuilder.deleteCharAt(buyPassProductCashierTicketPaymentBuilder.length() - 1);
        }
        String buyPassProduct = getResourceString(R.string.buy_pass_product);
        result.addAll(printUtil.twoColumnLines(buyPassProduct, buyPassProductCashierTicketPaymentBuilder.toString()));

        // 现金收支相抵
        String legacyCash = getResourceString(R.string.cash_income_expense);
        result.addAll(printUtil.twoColumnLines(legacyCash, AmountUtils.formatDefault(cashierData.getIncomeExpenseAmount())));

        // 若当班存在收银机支付的网单，则打印
        if (cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            String net = getResourceString(R.string.web_order_earning);
            result.addAll(printUtil.twoColumnLines(net, AmountUtils.formatDefault(cashierData.getOnlinePayAmount())));
        }
        //外卖网单
        if (cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) > 0) {
            String net = getResourceString(R.string.takeout_order_earning);
            result.addAll(printUtil.twoColumnLines(net, AmountUtils.formatDefault(cashierData.getTakeOutOrderAmount())));
        }

        // Per-method lines are collected first so that a separator is added only when at least one
        // line exists.
        ArrayList<String> detail = new ArrayList<String>();
        boolean isLandiERP = "landiERP".equals(AppSettings.shopType);

        // landiERP下对支付记录去重
        if (isLandiERP) {
            List<CashierTicketPayment> tempCashierTicketPayments = new ArrayList<>();
            for (CashierTicketPayment cp : payments) {
                // Duplicates are found through List.contains, i.e. CashierTicketPayment.equals,
                // and first occurrences keep their order; cashSale above was already computed from
                // the original list.
                if (!tempCashierTicketPayments.contains(cp)) {
                    tempCashierTicketPayments.add(cp);
                }
            }

            payments = tempCashierTicketPayments;
        }

        List<Integer> customPaymethodIds = PromotionCouponTable.getInstance().getCustomPaymethodIds();

        for (CashierTicketPayment payment : payments) {
            // Zero-amount payments are skipped before any branch, so a zero-amount aggregate
            // payment also does not trigger the nested scan listing below.
            if (payment.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            SdkCustomerPayMethod sdkCustomerPayMethod = payment.getSdkCustomerPayMethod();
            int code = sdkCustomerPayMethod.getCode();
            int paymentType = sdkCustomerPayMethod.getEnable();

            // && binds tighter than ||, so a payment prints here when its enable value is not 0, 3
            // or 5, or its code is a custom pay-method id, or it has a positive amount in the
            // isLandiERP mode. Positive counts add a prefix, e.g. count 3 gives "(3) " before the
            // amount.
            if (paymentType != 0
                    && paymentType != 3
                    && paymentType != 5
                    || customPaymethodIds.contains(code)
                    || (isLandiERP && payment.getAmount().compareTo(BigDecimal.ZERO) > 0)) {
                String key = payment.getSdkCustomerPayMethod().getDisplayName();
                int count = payment.getCount();
                detail.addAll(printUtil.twoColumnLines(key, (count > 0 ? "(" + count + ") " : "") + AmountUtils.formatDefault(payment.getAmount())));
            } else if (code == 39
                    || code == 40
                    || code == 41
                    || code == -193
                    || code == -1014
                    || code == -30000
                    || code == -1666
                    || code == -1700
                    || code == 68
            ) {

                // Payments reached only through this code list print name and amount without a
                // count prefix.
                if (payment.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                    detail.addAll(printUtil.twoColumnLines(sdkCustomerPayMethod.getDisplayName(), AmountUtils.formatDefault(payment.getAmount())));
                }
            }

            // 聚合支付下列出各扫码支付明细
            if (code == -10007
                    || code == -10001
                    || code == -10002
                    || code == -10003
                    || code == -10005
                    || code == -10006
                    || code == -30002
            ) {
                // For each payment with one of the listed codes, the whole payments list
                // (deduplicated in isLandiERP mode) is rescanned and every scan-type entry is
                // appended with an indent; the two flags paired with a code match only under
                // -10005 and -10006 respectively.
                for (CashierTicketPayment ap : payments) {
                    SdkCustomerPayMethod allPay = ap.getSdkCustomerPayMethod();
                    String key = "    " + ap.getSdkCustomerPayMethod().getDisplayName();
                    if (allPay.isAllinPayScan()
                            || allPay.isUmpPayScan()
                            || allPay.isSxfPayScan()
                            || allPay.isLklPayScan()
                            || (allPay.isOCBCSale() && code == -10005)
                            || (allPay.isOCBCScan() && code == -10006)
                            || allPay.isHuiFuPayScan()
                            || allPay.isFuiouScan()
                    ) {
                        int count = ap.getCount();
                        detail.addAll(printUtil.twoColumnLines(key, (count > 0 ? "(" + count + ") " : "") + AmountUtils.formatDefault(ap.getAmount())));
                    }
                }
            }
        }
        if (!detail.isEmpty()) {
            result.add(printUtil.separatorLine());
            result.addAll(detail);
        }

        BigDecimal taxMyr = cashierData.getTaxAmount();
        BigDecimal platformFee = cashierData.getServiceAmount();
        // The block prints when tax or service fee is non-null and non-zero; net is the sales
        // amount minus whichever of the two are non-null, e.g. sales 100, tax 6 and fee 4 give 90.
        if ((taxMyr != null && taxMyr.compareTo(BigDecimal.ZERO) != 0) || (platformFee != null && platformFee.compareTo(BigDecimal.ZERO) != 0)) {
            result.add(printUtil.separatorLine());
            BigDecimal net = cashierData.getSaleAmount();
            if (taxMyr != null) {
                net = net.subtract(taxMyr);
            }

            if (platformFee != null) {
                net = net.subtract(platformFee);
            }
            result.addAll(printUtil.twoColumnLines(getResourceString(R.string.handover_net_amount), AmountUtils.formatDefault(net)));
            result.addAll(printUtil.twoColumnLines(getResourceString(R.string.service_amount), AmountUtils.formatDefault(platformFee)));
            SdkUser sdkUser = RamStatic.sdkUser;
            // Only the label depends on the store address: a Malaysian address picks the total-tax
            // label, and any other address or a null user picks the generic tax label.
            if (sdkUser != null && isMalaysia(sdkUser.getAddress())) {
                result.addAll(printUtil.twoColumnLines(getResourceString(R.string.total_tax), AmountUtils.formatDefault(taxMyr)));
            } else {
                result.addAll(printUtil.twoColumnLines(getResourceString(R.string.tax_amount), AmountUtils.formatDefault(taxMyr)));
            }
        }

        // 打印售前寄存类型小结
        if (!prepayPayments.isEmpty()) {
            result.add(printUtil.separatorLine());
            // detail was already copied into result by addAll, so clearing it reuses the list
            // without removing printed lines.
            detail.clear();
            BigDecimal totalPrepay = BigDecimal.ZERO;
            for (CashierTicketPayment cp : prepayPayments) {
                totalPrepay = totalPrepay.add(cp.getAmount());

                String key = cp.getSdkCustomerPayMethod().getDisplayName();
                int count = cp.getCount();
                detail.addAll(printUtil.twoColumnLines(key, (count > 0 ? "(" + count + ") " : "") + AmountUtils.formatDefault(cp.getAmount())));
            }
            // The heading shows the summed prepay total before one line per entry, e.g. entries of
            // 10 and 15 give a heading total of 25.
            String prepayWord = getResourceString(R.string.prepay_amount) + AmountUtils.formatDefault(totalPrepay) + "\n";
            result.add(prepayWord);
            result.addAll(detail);
        }

        // 打印预充值卡类型小结
        if (!preCardPayments.isEmpty()) {
            result.add(printUtil.separatorLine());
            detail.clear();
            BigDecimal totalPreCard = BigDecimal.ZERO;
            for (CashierTicketPayment cp : preCardPayments) {
                totalPreCard = totalPreCard.add(cp.getAmount());

                String key = cp.getSdkCustomerPayMethod().getDisplayName();
                int count = cp.getCount();
                detail.addAll(printUtil.twoColumnLines(key, (count > 0 ? "(" + count + ") " : "") + AmountUtils.formatDefault(cp.getAmount())));
            }
            // Same layout as the prepay subtotal, with a colon between the label and the total.
            String prepayCardWord = getResourceString(R.string.pay_type_prepaidcard)
                    + ":" + AmountUtils.formatDefault(totalPreCard) + "\n";
            result.add(prepayCardWord);
            result.addAll(detail);
        }

        // 买礼品包
        if (!buyGiftPayments.isEmpty()) {
            result.add(printUtil.separatorLine());
            detail.clear();
            BigDecimal totalBuyGiftPackage = BigDecimal.ZERO;
            for (CashierTicketPayment cp : buyGiftPayments) {
                totalBuyGiftPackage = totalBuyGiftPackage.add(cp.getAmount());
                String key = cp.getSdkCustomerPayMethod().getDisplayName();
                int count = cp.getCount();
                detail.addAll(printUtil.twoColumnLines(key, (count > 0 ? "(" + count + ") " : "") + AmountUtils.formatDefault(cp.getAmount())));
            }
            // Total of every gift-package entry; this matches the gift-package part of other
            // revenue, while the cashbox used only the first code-1 entry.
            String buyGiftPackageWord = getResourceString(R.string.buy_gift_package)
                    + ":" + AmountUtils.formatDefault(totalBuyGiftPackage) + "\n";
            result.add(buyGiftPackageWord);
            result.addAll(detail);
        }

        //方案升级（补差额）
        if (!cashierTicketPaymentList.isEmpty()) {
            result.add(printUtil.separatorLine());
            detail.clear();
            BigDecimal totalUpdateAmount = BigDecimal.ZERO;
            for (CashierTicketPayment cp : cashierTicketPaymentList) {
                totalUpdateAmount = totalUpdateAmount.add(cp.getAmount());
                String key = cp.getSdkCustomerPayMethod().getDisplayName();
                int count = cp.getCount();
                detail.addAll(printUtil.twoColumnLines(key, (count > 0 ? "(" + count + ") " : "") + AmountUtils.formatDefault(cp.getAmount())));
            }
            // Sums every upgrade entry, matching allUpgradePayments, while only the last code-1
            // entry went into the cashbox.
            String customerUpgrade = getResourceString(R.string.customer_pay_upgrade)
                    + ":" + AmountUtils.formatDefault(totalUpdateAmount) + "\n";
            result.add(customerUpgrade);
            result.addAll(detail);
        }

        //网销附加费金额
        if (cashierData.getSurchargeAmount() != null && cashierData.getSurchargeAmount().compareTo(BigDecimal.ZERO) > 0) {
            // A null, zero or negative surcharge prints nothing.
            result.add(printUtil.separatorLine());

            String key = getResourceString(R.string.surcharge_amount);
            result.addAll(printUtil.twoColumnLines(key, AmountUtils.formatDefault(cashierData.getSurchargeAmount())));
        }

        return result;
    }

    /**
     * Returns the pass-product suffix for the sales-total label, filling the resource with
     * quantity then amount, or null when the snapshot has no pass-product data.
     */
    private String getPassProductText() {
        PromotionPassProductData passProductData = cashierData.getPromotionPassProductData();
        if (passProductData != null) {
            String totalAmount = AmountUtils.formatDefault(passProductData.totalAmount);
            String totalQty = AmountUtils.formatDefault(passProductData.totalQty);
            return ManagerApp.getInstance().getString(R.string.handover_pass_product, totalQty, totalAmount);
        }
        return null;
    }

    /**
     * Sizes the coupon table from the header words: the space left after the three header labels
     * is cut to 70 percent and added to the width of the last two labels to give qtyColumnWidth,
     * and the rest of the line goes to amountColumnWidth. E.g. a 48-wide line, 20 for all headers
     * and 12 for the last two give (48-20)*7/10 = 19 by integer division, then 31 and 17.
     */
    private void adjustColumnWidths() {
        String allLine = getResourceString(R.string.coupon_name) + getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money);

        int length = StringUtil2.getPrintWidth(allLine, printer);
        int mainWidth = maxLineLen - length;
        mainWidth = mainWidth * 7 / 10;

        String qtyLine = getResourceString(R.string.qty) + getResourceString(R.string.discount_money);
        qtyColumnWidth = mainWidth + StringUtil2.getPrintWidth(qtyLine, printer);

        amountColumnWidth = maxLineLen - qtyColumnWidth;
    }

    /**
     * Formats a coupon row with the widths last set by adjustColumnWidths.
     */
    private String buildThreeColumnRow(String left, String middle, String right) {
        return printUtil.formatThreeColumns(left, middle, right, qtyColumnWidth, amountColumnWidth);
    }

    /**
     * A null-safe substring test for the country name in Chinese or English; a null address
     * returns false.
     */
    public static boolean isMalaysia(String address) {
        return address != null && (address.contains("马来西亚") || address.contains("Malaysia"));
    }
}
