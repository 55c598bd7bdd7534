/*
 * Builds the text lines of a summary slip for the logged-in cashier's current session, working on
 * the copy taken in the constructor. toPrintStrings first creates the PrintUtil that every line
 * builder formats through. It then joins the header rows (company and operator), the payment
 * section (totals, refunds, per-method amounts and order counts) and the per-category section, in
 * that order. The constructor also sets needOpenDrawer from one permission of the logged-in
 * cashier.
 */
package cn.valririo.www.hardware.printer.oject;

import app.prefs.CategorySalesReport;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 当前收银列表汇总
 */
public class CashierSummaryReceipt extends BaseTicketPrinter2 {

    /**
     * Copy returned by deepCopy in the constructor; every line builder reads this rather than the
     * object passed in.
     */
    private CashierData c = null;

    public CashierSummaryReceipt(CashierData cashierData) {
        this.c = cashierData.deepCopy();

        // 是否需要开钱箱
        if (cashierData.getLoginCashier().hasAuth(1382324675028873891L)) {
            // The drawer flag is cleared when the login cashier holds that permission and set
            // otherwise.
            needOpenDrawer = false;
        } else {
            needOpenDrawer = true;
        }
    }

    /**
     * 大类消费统计
     */
    private ArrayList<String> categoryLines() {
        // Each category gets a separator, four label/value rows, then one row per payment method
        // recorded for it; with no statistics the list stays empty and no separator is printed.
        ArrayList<String> lines = new ArrayList<>();
        List<CategorySaleStatistics> list = CategorySalesReport.buildCategoryStatistics(c.getLoginDatetime(), c.getLoginCashier().deepCopy());
        if (ListUtil.isNotEmpty(list)) {
            for (CategorySaleStatistics categorySaleStatistics : list) {
                lines.add(printUtil.separatorLine());

                String categoryName = ProductUtilKt.wrapBidi(categorySaleStatistics.getSdkCategory().getName());
                lines.addAll(printUtil.twoColumnLines("大类", categoryName));
                lines.addAll(printUtil.twoColumnLines("交易笔数", categorySaleStatistics.getSaleCount() + ""));
                lines.addAll(printUtil.twoColumnLines("商品数量", AmountUtils.formatDefault(categorySaleStatistics.getSaleProductQty())));
                lines.addAll(printUtil.twoColumnLines("销售金额", AmountUtils.formatDefault(categorySaleStatistics.getSaleAmount())));

                for (SdkTicketPayment sdkTicketPayment : categorySaleStatistics.getSdkTicketPayments()) {
                    lines.addAll(printUtil.twoColumnLines(sdkTicketPayment.getPayMethod(), AmountUtils.formatDefault(sdkTicketPayment.getAmount())));
                }
            }
        }

        return lines;
    }

    /**
     * 获取收银信息
     */
    public ArrayList<String> cashierLines() {
        ArrayList<String> lines = new ArrayList<>();

        // A missing global user prints an empty company value instead of failing.
        SdkUser sdkUser = RamStatic.sdkUser;
        String company = sdkUser == null ? "" : sdkUser.getCompany();
        lines.addAll(printUtil.twoColumnLines("列车名称", company));
        lines.addAll(printUtil.twoColumnLines("操作员", c.getLoginCashier().getName()));

        return lines;
    }

    /**
     * 获取现金信息
     */
    public ArrayList<String> paymentLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.separatorLine());

        String saleAmount = AmountUtils.formatDefault(c.getSaleAmount());
        BigDecimal backAmount = c.getBackAmount();
        // When refunds are nonzero, a resource-string note is appended to the formatted sale
        // total; with zero refunds the plain total is shown.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            saleAmount += getResourceString(R.string.not_contain_return_amount);
        }
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.all_amount), saleAmount));
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.return_money), AmountUtils.formatDefault(backAmount)));

        // 消费方式统计
        HashMap<String, BigDecimal> paywayStatistics = new HashMap<>();
        // Both maps are keyed by display name, so two payments with the same display name leave
        // only the later amount and count, and HashMap iteration leaves the printed method order
        // unfixed.
        HashMap<String, Integer> paywayCountStatistics = new HashMap<>();

        List<CashierTicketPayment> cashierTicketPayments = c.getCashierTicketPayments();
        for (CashierTicketPayment cashierTicketPayment : cashierTicketPayments) {
            int code = cashierTicketPayment.getSdkCustomerPayMethod().getCode();

            String name = cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName();

            int count = cashierTicketPayment.getCount();
            BigDecimal amount = cashierTicketPayment.getAmount();

            // A payment is kept when its code is one of the five listed codes, or when its amount
            // is nonzero and its code is not -10001; for example code 2 with amount 0 is dropped,
            // code 1 with amount 0 is kept, and code -10001 with amount 30 is dropped.
            if (code == 1 || code == 56 || code == 55 || code == 57 || code == 59
                    || !(amount.compareTo(BigDecimal.ZERO) == 0 || code == -10001)) {
                paywayStatistics.put(name, amount);
                paywayCountStatistics.put(name, count);
            }

        }

        for (Map.Entry<String, BigDecimal> entry : paywayStatistics.entrySet()) {
            lines.addAll(printUtil.twoColumnLines(entry.getKey(), AmountUtils.formatDefault(entry.getValue())));
        }

        // After this separator come the order counts, then one count row per kept payment method,
        // using the same names as the amount rows above.
        lines.add(printUtil.separatorLine());
        // The order count adds the two session counters, e.g. 12 and 3 print as 15.
        lines.addAll(printUtil.twoColumnLines(getResourceString(R.string.all_odd), (c.getOddNum() + c.getNetOddNum()) + ""));
        lines.addAll(printUtil.twoColumnLines("退款单数", c.getBackOddNum() + ""));

        // 消费方式笔数
        for (Map.Entry<String, Integer> entry : paywayCountStatistics.entrySet()) {
            lines.addAll(printUtil.twoColumnLines(entry.getKey(), entry.getValue() + ""));
        }

        return lines;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer1) {
        // The PrintUtil must exist before the builders run, since each of them formats through it.
        printUtil = new PrintUtil(printer1);
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(cashierLines());
        lines.addAll(paymentLines());
        lines.addAll(categoryLines());
        Logger2.debug("chl", "printStrings size " + lines.size());

        return lines;
    }
}
