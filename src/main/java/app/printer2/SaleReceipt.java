/*
 * Turns one SaleResponse into the receipt's printable text lines. toPrintStrings first stores the
 * printer and builds a PrintUtil from it, then adds lines in a fixed order: title, separator,
 * labelled fields ending in the printer's newline text, header/value pairs in two columns,
 * date/time and amount. The two private helpers reshape the raw date string and transaction code
 * before they are printed.
 */
package app.printer2;

import android.text.TextUtils;

import config.AppSettings;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.vo.weebo.SaleResponse;

import java.util.ArrayList;
import java.util.List;
import app.config.RamStatic;

public class SaleReceipt extends BaseTicketJob {
    private SaleResponse response;
    /**
     * Stays null until toPrintStrings creates it, so the helpers that use it only work inside that
     * call.
     */
    private PrintUtil formatter;

    public SaleReceipt(SaleResponse response) {
        this.response = response;
    }

    /*
     * yyyyMMddHHmmss
     */
    private String formatDateTime(String str) {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(str) && str.length() >= 14) {
            String yy = str.substring(0, 4);
            String MM = str.substring(4, 6);
            String dd = str.substring(6, 8);
            String HH = str.substring(8, 10);
            String mm = str.substring(10, 12);
            String ss = str.substring(12, 14);
            buffer.append(yy).append("/");
            buffer.append(MM).append("/").append(dd).append(" ");
            buffer.append(HH).append(":").append(mm).append(":").append(ss);
            str = buffer.toString();
        }
        return str;
    }

    /**
     * Only the three listed codes print as "Sales"; any other code, null included, prints as
     * "Void".
     */
    private String transactionLabel(String value) {
        if ("R200".equals(value) || "R640".equals(value) || "R610".equals(value)) {
            return "Sales";
        }
        return "Void";
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        // Must follow the assignment above, because the formatter is built from the printer this
        // call stores.
        this.formatter = new PrintUtil(this.printer);
        List<String> bodys = new ArrayList<>();
        bodys.addAll(formatter.titleLines("Transaction Receipt"));
        bodys.add(formatter.separatorLine());
        // The company name comes from shared static state, not from the response.
        bodys.add("Merchant Name:    " + RamStatic.sdkUser.getCompany() + printer.newlineText);
        bodys.add("Merchant No.:    " + response.getMerchant_id() + printer.newlineText);
        bodys.add("Terminal No.:    " + response.getTerminal_id() + printer.newlineText);
        bodys.add("Trans Type:    " + transactionLabel(response.getTransaction_type()) + printer.newlineText);
        bodys.add("Batch No.:    " + response.getBatch_number() + printer.newlineText);
        bodys.add("Trace No.:    " + response.getInvoice_number() + printer.newlineText);
        // 卡号 效期
        bodys.addAll(formatter.twoColumnLines("CARD NO.", "EXP.DATE"));
        bodys.addAll(formatter.twoColumnLines(response.getCard_number(), response.getExpiry_date()));
        // 参考号 授权码
        bodys.addAll(formatter.twoColumnLines("REF.NO.", "APP.CODE"));
        bodys.addAll(formatter.twoColumnLines(response.getRetrieval_reference_number(), response.getApproval_code()));
        // 交易时间
        bodys.addAll(formatter.twoColumnLines("Date/Time:", formatDateTime(response.getDate_time())));
        bodys.add("Pay Type:    " + response.getCard_label() + printer.newlineText);
        // 成交金额
        String amount = response.getTransaction_amount();
        String showAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            // The amount is a digit string in cents, so "1234" loses no zeros and prints as
            // "$12.34" below.
            amount = amount.replaceAll("^(0+)", "");
            // Two digits or fewer, such as "5" or "50", print as "$0.05" or "$0.50"; an all-zero
            // amount prints as "$0.00".
            if (amount != null && amount.length() > 2) {
                showAmount = "$"+amount.substring(0, amount.length() - 2) + "." + amount.substring(amount.length() - 2);
            } else {
                showAmount = "$0." + ("00" + amount).substring(amount.length());
            }
        }
        // An empty or null amount leaves the value blank instead of "$0.00".
        bodys.add("Trans Amount:    " + showAmount + printer.newlineText);
        return bodys;
    }
}
