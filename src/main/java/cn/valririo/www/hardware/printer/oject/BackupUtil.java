/*
 * Prints a short ticket. It has the header wrapped to printer width, two fixed lines, a blank line
 * and a prompt from string resources. It ends with a QR code for a recharge URL built from the API
 * base URL, the current account and the customer uid.
 */
package cn.valririo.www.hardware.printer.oject;

import app.net.ApiConfig;
import app.config.RamStatic;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class BackupUtil extends BaseTicketPrinter2 {

    private String header;

    private String line1;

    private String line2;

    private long customerUid;

    public BackupUtil(String header, String line1, String line2, long customerUid) {
        this.header = header;
        this.line1 = line1;
        this.line2 = line2;
        this.customerUid = customerUid;
    }

    /**
     * RamStatic.valririoAccount must be non-null. For uid 42 the URL ends
     * "inv/recharge?account=<account>&uid=42#/".
     */
    public String buildRechargeUrl(){
        return ApiConfig.baseUrl + "inv/recharge?account=" + RamStatic.valririoAccount.getAccount() + "&uid=" + customerUid + "#/";
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        // The PrintUtil bound to this printer does the line wrapping for the header and the
        // prompt.
        printUtil = new PrintUtil(printer);
        List<String> printStrings = new ArrayList<>();
        printStrings.addAll(printUtil.splitLines(this.header));
        printStrings.add(line1 + printer.lineEnd);
        printStrings.add(line2 + printer.lineEnd);
        printStrings.add(" " + printer.lineEnd);
        printStrings.addAll(printUtil.splitLines(getResourceString(R.string.scan_code_for_invoicing)));
        // Emitted as a "#QR{...}" command line rather than plain text, so the printer side can
        // render it as a QR code.
        printStrings.add("#QR{" + buildRechargeUrl() + "}");
        return printStrings;
    }
}
