/*
 * Builds the printable lines of a sales summary report for one period from a CashierSummaryDetail
 * and a list of per-category sales. toPrintStrings must run first: it stores the printer and
 * creates printUtil, and calculateColumnWidths and every formatting helper read them. Sections
 * follow a fixed order: title and period, totals, appointment prepay, customer recharge, sales by
 * payment method, customer money used, in-store and out-store figures, discounts, package sales
 * and categories. Most sections start with a separator line. Store name, payment methods and the
 * logged-in cashier come from the global RamStatic state.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AppointmentPrepayIncomeSummary;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.PromotionRuleDao;
import log.Logger2;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ProductUtilKt;

public class CashierSummaryPrinter extends BaseTicketPrinter2 {
    /**
     * Default widths for the three-column rows; calculateColumnWidths changes them only in the
     * category section, so earlier rows use these defaults or whatever an earlier call on this
     * instance left behind.
     */
    private int columnWidth1 = 20;
    private int columnWidth2 = 12;
    private CashierSummaryDetail summary;
    private List<CategorySaleSummary> categorySummaries;

    public CashierSummaryPrinter(CashierSummaryDetail summary, List<CategorySaleSummary> categorySummaries) {
        this.summary = summary;
        this.categorySummaries = categorySummaries;
    }

    private void calculateColumnWidths() {
        String text1 = getResourceString(R.string.category_name)
                + getResourceString(R.string.qty)
                + getResourceString(R.string.money);
        int len1 = StringUtil2.getPrintWidth(text1, printer);

        // Gives column one 70% of the space the three header labels leave free, truncated by
        // integer division, then adds the width of the qty and money labels. Column two gets the
        // rest of the line. Example: maxLineLen 32 and header width 12 give (32-12)*7/10 = 14;
        // qty+money width 8 makes columnWidth1 22 and columnWidth2 10.
        columnWidth1 = (maxLineLen - len1) * 7 / 10;

        String text2 = getResourceString(R.string.qty)
                + getResourceString(R.string.money);
        columnWidth1 += StringUtil2.getPrintWidth(text2, printer);
        columnWidth2 = maxLineLen - columnWidth1;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Kept on the instance because calculateColumnWidths measures text with this printer;
        // printUtil is rebuilt for the given printer on every call.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> pss = new ArrayList<>();

        pss.addAll(printUtil.titleLines(getResourceString(R.string.summaries_report)));

        pss.add(getResourceString(R.string.store_name_str, RamStatic.sdkUser.getCompany()) + printer.newLine);
        // Keeps the first 16 characters of each date string; a string shorter than 16 throws
        // StringIndexOutOfBoundsException.
        pss.add(getResourceString(R.string.start_time_str, summary.getStartDate().substring(0, 16)) + printer.newLine);
        pss.add(getResourceString(R.string.end_time_str, summary.getEndDate().substring(0, 16)) + printer.newLine);
        pss.add(printUtil.separatorLine());

        pss.add(getResourceString(R.string.summaries_amount) + ":" + AmountUtils.formatDefault(summary.getTotalAmount()) + printer.newLine);
        pss.add(getResourceString(R.string.summaries_receipt_cnt) + ":" + AmountUtils.formatDefault(summary.getTotalQuantity()) + printer.newLine);
        // profit is shown only to a logged-in cashier holding this permission
        if (RamStatic.cashierData.getLoginCashier() != null && RamStatic.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            pss.add(getResourceString(R.string.summaries_profit) + ":" + AmountUtils.formatDefault(summary.getTotalProfit()) + printer.newLine);
        } else {
            pss.add(getResourceString(R.string.summaries_profit) + ":" + "**" + printer.newLine);
        }

        pss.add(getResourceString(R.string.summaries_pass_product) + ":" + AmountUtils.formatDefault(summary.getTotalAmountPassProduct()) + printer.newLine);

        //预约充值
        BigDecimal unpaidAmount = BigDecimal.ZERO;
        // unpaidAmount sums the prepay income list and paidAmount sums the refund list. The first
        // line prints only the income sum; the second prints both sums added together. Example:
        // income 100 and refund 30 print 100 and 130. unpaidAmount is later reset and reused for
        // package sales.
        BigDecimal paidAmount = BigDecimal.ZERO;
        List<AppointmentPrepayIncomeSummary> list1 = summary.getAppointmentPrepayIncomeSummaryList();
        List<AppointmentPrepayIncomeSummary> list2 = summary.getAppointmentPrepayRefundSummaryList();
        if (ListUtil.isNotEmpty(list1)) {
            // The loop variable shadows the summary field, but only inside these two loops.
            for (AppointmentPrepayIncomeSummary summary : list1) {
                unpaidAmount = unpaidAmount.add(summary.getTotalPrepayAount());
            }
        }
        if (ListUtil.isNotEmpty(list2)) {
            for (AppointmentPrepayIncomeSummary summary : list2) {
                paidAmount = paidAmount.add(summary.getTotalPrepayAount());
            }
        }
        BigDecimal totalPrepayAmount = unpaidAmount.add(paidAmount);
        pss.add(getResourceString(R.string.prepay_amount_pay) + ":" + AmountUtils.formatDefault(unpaidAmount) + printer.newLine);
        pss.add(getResourceString(R.string.prepay_amount_income) + ":" + AmountUtils.formatDefault(totalPrepayAmount) + printer.newLine);

        // 客户充值信息
        pss.add(printUtil.separatorLine());
        // Builds one line as "label:total(method:amount,...),gift label amount", then wraps it to
        // the printer width.
        StringBuilder sb = new StringBuilder(256);
        sb.append(getResourceString(R.string.summaries_customer_recharge));
        sb.append(":");
        sb.append(AmountUtils.formatDefault(summary.getTotalRechargeMoney()));
        List<CashierSummaryDetail.RechargeAmount> rechargeAmountList = summary.getRechargeAmountList();
        if (ListUtil.isNotEmpty(rechargeAmountList)) {
            sb.append("(");
            for (CashierSummaryDetail.RechargeAmount ra : rechargeAmountList) {
                Integer payMethodCode = ra.getPayMethodCode();
                // Each recharge entry is matched by code against RamStatic.sdkPayMethods and the
                // first match wins; an entry with no matching method is left out.
                for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                    if (payMethod.getCode().equals(payMethodCode)) {
                        sb.append(payMethod.getDisplayName());
                        sb.append(":");
                        sb.append(AmountUtils.formatMoney(ra.getTotalAmount()));
                        sb.append(",");
                        break;
                    }
                }
            }

            // If no entry matched, only "(" was appended and it is removed; otherwise the last
            // trailing comma becomes the closing ")". Example: cash and card both matched gives
            // "total(Cash:a,Card:b)".
            if (sb.charAt(sb.length() - 1) == '(') {
                sb.deleteCharAt(sb.length() - 1);
            } else {
                sb.setCharAt(sb.length() - 1, ')');
            }
        }

        // Gift money is always appended after a comma, even when there is no per-method breakdown.
        sb.append(",");
        sb.append(getResourceString(R.string.gift_money_str));
        sb.append(AmountUtils.formatMoney(summary.getTotalGiftMoney()));

        Logger2.debug("chl", "chargeStrings == ", sb);
        // The combined text may be longer than one printed line, so it is split to maxLineLen and
        // each piece gets its own newline.
        List<String> lineList = printUtil.wrapText(sb.toString(), maxLineLen);
        for (String t : lineList) {
            pss.add(t + printer.newLine);
        }

        // 销售支付汇总
        pss.add(printUtil.separatorLine());
        sb.setLength(0);
        // The header row repeats totalAmount. Below it comes one row per payment method: name,
        // order count with its unit label, and amount.
        pss.addAll(printUtil.twoColumnLines(getResourceString(R.string.summaries_sales_payments), DeviceUtil.currencySymbol + AmountUtils.formatMoney(summary.getTotalAmount())));
        if (ListUtil.isNotEmpty(summary.getPaymethodSummary())) {
            for (CashierSummaryDetail.DailyPaymethodSummary dps : summary.getPaymethodSummary()) {
                String payMethodName = RamStatic.payMethodShowName(dps.getPayMethodCode());
                String quantity = dps.getSellQuantity() + getResourceString(R.string.unit_orders);
                String amount = DeviceUtil.currencySymbol
                        + AmountUtils.formatMoney(dps.getSellAmount());
                pss.add(printUtil
                        .formatThreeColumns(payMethodName, quantity, amount,
                                columnWidth1, columnWidth2));
            }
        }

        // 销售动用客户款额
        if (summary.getCustomerMoneyUsedStatistic() != null && summary.getCustomerMoneyUsedStatistic().getTotalUsedMoney() != null
                && summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
            // Printed only when the statistic, used money and used gift money are all non-null.
            // The amounts are joined to the currency symbol directly, without AmountUtils
            // formatting.
            pss.add(printUtil.formatThreeColumns(getResourceString(R.string.user_money), "",
                    DeviceUtil.currencySymbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedPrincipalMoney(),
                    columnWidth1, columnWidth2));
            pss.add(printUtil.formatThreeColumns(getResourceString(R.string.user_gift_money), "",
                    DeviceUtil.currencySymbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney(),
                    columnWidth1, columnWidth2));
        }

        // 打包营销
        pss.add(printUtil.separatorLine());
        sb.setLength(0);

        // Each figure is added as "label:value," only when it is non-zero, and the trailing comma
        // is dropped below. Example: 5 in-store tickets and 0 out-store gives just the in-store
        // ticket entry. The counts are unboxed with intValue().
        if (summary.getInStoreTicketCount().intValue() > 0) {
            sb.append(getResourceString(R.string.summaries_receipt_cnt_in_store) + ":" + summary.getInStoreTicketCount());
            sb.append(",");
        }
        if (summary.getOutStoreTicketCount().intValue() > 0) {
            sb.append(getResourceString(R.string.summaries_receipt_cnt_out_store) + ":" + summary.getOutStoreTicketCount());
            sb.append(",");
        }
        if (!AmountUtils.isZero(summary.getInStoreSpendTotalAmount())) {
            sb.append(getResourceString(R.string.summaries_amount_in_store) + ":" + AmountUtils.formatMoney(summary.getInStoreSpendTotalAmount()));
            sb.append(",");
        }
        if (summary.getInStorePeopleCount().intValue() > 0) {
            sb.append(getResourceString(R.string.summaries_people_in_store) + ":" + summary.getInStorePeopleCount());
            sb.append(",");
        }
        if (!AmountUtils.isZero(summary.getInStoreAverageSpend())) {
            sb.append(getResourceString(R.string.summaries_avg_in_store) + ":" + AmountUtils.formatMoney(summary.getInStoreAverageSpend()));
            sb.append(",");
        }
        if (!AmountUtils.isZero(summary.getSpendOutStoreTotalAmount())) {
            sb.append(getResourceString(R.string.summaries_amount_out_store) + ":" + AmountUtils.formatMoney(summary.getSpendOutStoreTotalAmount()));
            sb.append(",");
        }

        // Removes the comma left after the last added figure; an empty builder is left as it is.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Logger2.debug("chl", "promotionStrings == ", sb);
        // The promotions label is always printed, followed by nothing when no figure was non-zero.
        lineList = printUtil.wrapText((getResourceString(R.string.summaries_promotions) + ":") + sb.toString(), maxLineLen);
        for (String t : lineList) {
            pss.add(t + printer.newLine);
        }

        List<CashierSummaryDetail.DiscountSummary> discountSummaryList = summary.getDiscountSummaryList();
        if (ListUtil.isNotEmpty(discountSummaryList)) {
            pss.add(printUtil.separatorLine());
            sb.setLength(0);

            pss.add(getResourceString(R.string.sales_promotion_str) + ":" + printer.newLine);
            for (CashierSummaryDetail.DiscountSummary ds : discountSummaryList) {
                // Finds the DiscountType whose numeric value equals the entry's type. An unmatched
                // type gives an empty name. Any name with no resource id in
                // DeviceUtil.promotionLabels skips the whole entry.
                DiscountType discountType = null;
                for (DiscountType dt : DiscountType.values()) {
                    if (dt.getTypeValue() == ds.getDiscountType().intValue()) {
                        discountType = dt;
                        break;
                    }
                }

                String discountsName = discountType == null ? "" : discountType.name();

                Integer discountNameResId = DeviceUtil.promotionLabels.get(discountsName);
                if (discountNameResId == null) {
                    continue;
                }
                String ruleName = "";
                // A rule uid of 0 means no rule. Otherwise the database is queried for that uid,
                // and the first rule's name is shown in brackets; no result leaves the name empty.
                if (ds.getDiscountRuleUid() != 0L) {
                    List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().query("uid=?", new String[] { "" + ds.getDiscountRuleUid() });
                    if (rules.size() > 0) {
                        ruleName = "[" + rules.get(0).getName() + "]";
                    }
                }

                // Row format: "*" plus type label plus ":" plus optional [rule], then the
                // discount_summary_sum text filled with the ticket count and the formatted total
                // discount.
                pss.add("*" + ManagerApp.getInstance().getString(discountNameResId.intValue()) + ":" + ruleName + getResourceString(R.string.discount_summary_sum, ds.getTicketQuantity(), AmountUtils.formatMoney(ds.getTotalDiscountAmount())) + printer.newLine);
            }
        }

        // 打包销售
        pss.add(printUtil.separatorLine());
        sb.setLength(0);
        // Rows go into sas first because the header row carries their summed amount and must print
        // above them.
        unpaidAmount = BigDecimal.ZERO;
        ArrayList<String> sas = new ArrayList<>();
        if (ListUtil.isNotEmpty(summary.getGiftPackageSummaryPayments())) {
            for (CashierSummaryDetail.PaymentStatistic ps : summary.getGiftPackageSummaryPayments()) {
                String payMethodName = RamStatic.payMethodShowName(ps.getPayMethodCode());
                String quantity = ps.getSellTimesCount() + getResourceString(R.string.unit_orders);
                String amount = DeviceUtil.currencySymbol + AmountUtils.formatMoney(ps.getSellAmount());
                sas.add(printUtil.formatThreeColumns(payMethodName, quantity, amount, columnWidth1, columnWidth2));

                unpaidAmount = unpaidAmount.add(ps.getSellAmount());
            }
        }
        pss.addAll(printUtil.twoColumnLines(getResourceString(R.string.summaries_gift_sales_payments),
                DeviceUtil.currencySymbol + AmountUtils.formatMoney(unpaidAmount)));
        if (ListUtil.isNotEmpty(sas)) {
            for (String s : sas) {
                pss.add(s);
            }
        }

        // 分类统计
        pss.add(printUtil.separatorLine());
        sb.setLength(0);
        // The whole category section, header included, is left out when the list is empty; the
        // header shows the number of categories.
        if (ListUtil.isNotEmpty(categorySummaries)) {
            pss.addAll(printUtil.twoColumnLines(getResourceString(R.string.summaries_category_sale_summary), "" + categorySummaries.size()));

            // Widths are recomputed here for the current printer and kept in the fields, so they
            // also apply to the payment rows on later calls on this instance.
            calculateColumnWidths();
            pss.add(printUtil.formatThreeColumns(getResourceString(R.string.category_name),
                    getResourceString(R.string.qty),
                    getResourceString(R.string.money),
                    columnWidth1, columnWidth2));

            for (CategorySaleSummary summary : categorySummaries) {
                String categoryName = ProductUtilKt.wrapBidi(summary.getSdkCategory().getName());
                // The quantity is formatted with formatMoney and placed in the buy_count_cnt
                // string.
                String quantity = ManagerApp.getInstance().getString(R.string.buy_count_cnt, AmountUtils.formatMoney(summary.getQuantity()));
                String amount = DeviceUtil.currencySymbol + AmountUtils.formatMoney(summary.getTotalAmount());

                pss.add(printUtil.formatThreeColumns(categoryName, quantity, amount, columnWidth1, columnWidth2));
            }
        }

        return pss;
    }
}
