/*
 * Builds a shift report for the logged-in cashier as a list of printer lines, in three sections.
 * First comes a header with the company of RamStatic.sdkUser and the cashier's name. Next come the
 * sales and refund totals, with per-payment-method amounts and order counts. Last comes one block
 * per category from CategorySaleStats. toPrintStrings creates printUtil and then calls the three
 * builders in that order, and the two public builders format through printUtil, so it must be set
 * before they are called.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import app.settings.CategorySaleStats;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CashierReportPrinter extends BaseTicketJob {

    /**
     * Holds the result of cashierData.deepCopy() taken in the constructor, so the report reads
     * that object and not the caller's instance.
     */
    private CashierData cashierData;

    public CashierReportPrinter(CashierData cashierData) {
        this.cashierData = cashierData.deepCopy();
    }

    public ArrayList<String> buildCashierLines() {

        ArrayList<String> strings = new ArrayList<>();
        String company = "";
        SdkUser sdkUser = RamStatic.sdkUser;
        // With no user in RamStatic the company column prints the empty string instead of failing.
        if (sdkUser != null) {
            company = sdkUser.getCompany();
        }

        // 列车名称
        strings.addAll(printUtil.twoColumnLines("列车名称", company));

        // 操作员
        strings.addAll(printUtil.twoColumnLines("操作员", cashierData.getLoginCashier().getName()));

        return strings;
    }

    public ArrayList<String> buildPaymentLines() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(printUtil.separatorLine());

        // 销售（不含）
        String saleAmount = AmountUtils.formatDefault(cashierData.getSaleAmount());
        BigDecimal backAmountD = cashierData.getBackAmount();
        // The not-contain-return suffix is added only when the refund total is nonzero; compareTo
        // is used so that 0 and 0.00 both count as zero.
        if (backAmountD.compareTo(BigDecimal.ZERO) != 0) {
            saleAmount += getResourceString(StringIds.not_contain_return_amount);
        }
        strings.addAll(printUtil.twoColumnLines(getResourceString(StringIds.all_amount), saleAmount));

        // 退款
        String backAmount = AmountUtils.formatDefault(backAmountD);
        strings.addAll(printUtil.twoColumnLines(getResourceString(R.string.return_money), backAmount));

        // 各支付方式的总金额
        HashMap<String, BigDecimal> mapData = new HashMap<>();
        // Amount and order count are kept in two maps keyed by the payment method's display name,
        // so both listings below share the same keys.
        HashMap<String, Integer> countData = new HashMap<>();
        for (CashierTicketPayment cashierTicketPayment : cashierData.getCashierTicketPayments()) {
            // 过滤掉其他支付的金额
            int code = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
            String key = cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName();
            int count = cashierTicketPayment.getCount();
            BigDecimal value = cashierTicketPayment.getAmount();

            // Codes 1, 55, 56, 57 and 59 are always listed, even with a zero amount; any other
            // code is dropped when its amount is zero or the code is -10001. For example a code 3
            // entry of 0.00 is skipped, while a code 56 entry of 0.00 prints.
            if (code != 1
                    && code != 56
                    && code != 55
                    && code != 57
                    && code != 59
                    && (value.compareTo(BigDecimal.ZERO) == 0 || code == -10001)) {
                continue;
            }

            // put overwrites, so two payments with the same display name leave only the later
            // amount and count, not their sum.
            mapData.put(key, value);
            countData.put(key, count);
        }
        // Lines come out in HashMap iteration order, not in the order of the payment list.
        for (Map.Entry<String, BigDecimal> entry : mapData.entrySet()) {
            strings.addAll(printUtil.twoColumnLines(entry.getKey(), AmountUtils.formatDefault(entry.getValue())));
        }
        strings.add(printUtil.separatorLine());

        // 所有单数
        int allOddNum = cashierData.getOddNum() + cashierData.getNetOddNum();
        // The total order count is getOddNum() plus getNetOddNum(), so 12 and 3 print as 15.
        strings.addAll(printUtil.twoColumnLines(getResourceString(StringIds.all_odd), allOddNum + ""));

        // 退款单数
        strings.addAll(printUtil.twoColumnLines("退款单数", cashierData.getBackOddNum() + ""));

        // 支付方式单数
        for (Map.Entry<String, Integer> entry : countData.entrySet()) {
            strings.addAll(printUtil.twoColumnLines(entry.getKey(), entry.getValue() + ""));
        }

        return strings;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // A fresh PrintUtil bound to the given printer is made on every call before any builder
        // runs, since all three builders format through printUtil.
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(buildCashierLines());
        strings.addAll(buildPaymentLines());
        strings.addAll(buildCategoryLines());

        Logger2.info("chl", "printStrings size " + strings.size());
        return strings;
    }

    /**
     * Queries category statistics for sales since the cashier's login time, passing a deepCopy of
     * the cashier. Each category gets a separator, its name, trade count, product quantity, sale
     * amount and one line per payment method; an empty or missing result yields no lines.
     */
    private ArrayList<String> buildCategoryLines() {
        ArrayList<String> strings = new ArrayList<>();

        List<CategorySaleStatistics> categorySaleStatisticsList =
                CategorySaleStats.collectCategoryStats(cashierData.getLoginDatetime(), cashierData.getLoginCashier().deepCopy());
        if (ListUtil.isNotEmpty(categorySaleStatisticsList)) {
            for (CategorySaleStatistics e : categorySaleStatisticsList) {
                strings.add(printUtil.separatorLine());
                String categoryName = e.getSdkCategory().getName();
                strings.addAll(printUtil.twoColumnLines("大类", categoryName));

                String saleCount = "" + e.getSaleCount();
                strings.addAll(printUtil.twoColumnLines("交易笔数", saleCount));

                String saleProductQty = AmountUtils.formatDefault(e.getSaleProductQty());
                strings.addAll(printUtil.twoColumnLines("商品数量", saleProductQty));

                String saleAmount = AmountUtils.formatDefault(e.getSaleAmount());
                strings.addAll(printUtil.twoColumnLines("销售金额", saleAmount));

                List<SdkTicketPayment> sdkTicketPaymentList = e.getSdkTicketPayments();
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPaymentList) {
                    strings.addAll(printUtil.twoColumnLines(sdkTicketPayment.getPayMethod(), AmountUtils.formatDefault(sdkTicketPayment.getAmount())));
                }
            }
        }

        return strings;
    }
}
