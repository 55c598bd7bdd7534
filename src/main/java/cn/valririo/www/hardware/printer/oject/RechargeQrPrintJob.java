/*
 * Prints a short ticket made of a centered title, two plain text lines, a blank line, a centered
 * scan prompt and a QR marker whose content is a recharge URL built from the API base URL, the
 * current account and the uid.
 */
package cn.valririo.www.hardware.printer.oject;

import app.net.ApiConfig;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeQrPrintJob extends BaseTicketJob {
    private String title;
    private String line1;
    private String line2;
    private long uid;

    public RechargeQrPrintJob(String title, String line1, String line2, long uid) {
        this.title = title;
        this.line1 = line1;
        this.line2 = line2;
        this.uid = uid;
    }

    /**
     * Builds, for example, baseUrl + "inv/recharge?account=<account>&uid=42#/". The account is
     * read from RamStatic at call time, not when the job is built.
     */
    public String getRechargeUrl() {
        return ApiConfig.baseUrl + "inv/recharge" +
                "?account=" + RamStatic.valririoAccount.getAccount() +
                "&uid=" + uid +
                "#/";
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        List<String> list = new ArrayList<>();
        list.addAll(printUtil.centerLines(title));
        list.add(line1 + printer.lineEnd);
        list.add(line2 + printer.lineEnd);
        list.add(" " + printer.lineEnd);
        list.addAll(printUtil.centerLines(getResourceString(R.string.scan_code_for_invoicing)));
        // The URL goes out inside a "#QR{...}" marker line with no line end, unlike the text lines
        // above it.
        list.add("#QR{" + getRechargeUrl() + "}");

        return list;
    }
}
