package cn.valririo.www.hardware.printer.oject;

import app.config.PrintConfig;
import cn.garravan.valririo.checkout.domain.PassProduct;
import res.PrinterStringIds;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import log.Logger;
import printing.Printer;
import printing.PrintUtil;

import java.util.ArrayList;

public class PassProductPrinter extends BaseTicketPrinter2 {

    private SdkCashier cashier;
    private SdkCustomer customer;
    private PassProduct passProduct;
    private int useTimes;
    private int remainingTimes;

    public PassProductPrinter(SdkCashier loginCashier, SdkCustomer customer, PassProduct product, int useTimes, int remainingTimes) {
        this.cashier = loginCashier;
        this.customer = customer;
        this.passProduct = product;
        this.useTimes = useTimes;
        this.remainingTimes = remainingTimes;
    }

    private ArrayList<String> buildPassProductLines() {
        ArrayList<String> list = new ArrayList<>();

        // The usage sentence is built from three resource fragments placed around the use count
        // and the pass description.
        list.add(getResourceString(PrinterStringIds.print_use_pass_product_1) + useTimes + getResourceString(PrinterStringIds.print_use_pass_product_2) + passProduct.getDescription() + getResourceString(PrinterStringIds.print_use_pass_product_3) + printer.lineSeparator);

        // A time limit flag of null or 1 prints the remaining count. Any other value prints the
        // unlimited line instead.
        if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable().intValue() != 1) {
            list.add(getResourceString(PrinterStringIds.not_limit_times) + printer.lineSeparator);
        } else {
            list.add(getResourceString(PrinterStringIds.print_use_pass_product_last) + remainingTimes + printer.lineSeparator);
        }

        list.add(printUtil.separatorLine());

        list.addAll(printUtil.twoColumns(getResourceString(PrinterStringIds.print_use_pass_product_customer_name) + customer.getName(), getResourceString(PrinterStringIds.print_use_pass_product_customer_card) + customer.getNumber()));
        list.add(getResourceString(PrinterStringIds.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineSeparator);

        list.add(printUtil.separatorLine());

        return list;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> list = new ArrayList<>();

        list.addAll(printUtil.titleLines(getResourceString(PrinterStringIds.use_pass_product)));

        // The cashier is shown as name-jobNumber.
        String cashierUid = cashier.getName() + "-" + cashier.getJobNumber();
        list.add(getResourceString(PrinterStringIds.cashier_str) + cashierUid + printer.lineSeparator);

        // The serial number and time are taken at print time, not from the pass usage itself.
        String nums = DateUtil2.currentSerialNumber();
        list.add(getResourceString(PrinterStringIds.num_str) + nums + printer.lineSeparator);
        String buyTime = DateUtil2.currentDateTime();
        list.add(getResourceString(PrinterStringIds.time_str) + ": " + buyTime + printer.lineSeparator);

        list.add(printUtil.separatorLine());

        return list;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> list = new ArrayList<>();
        list.addAll(PrintConfig.current.storeHeaderLines(printUtil));
        list.addAll(buildHeaderLines());
        list.addAll(buildPassProductLines());

        Logger.info("chl", "============== SystemUtil.isEnLocalVersion() = " + ClickGuard.isEnLocalVersion());

        // The local English version passes false to the footer, and every other version passes
        // true.
        if (ClickGuard.isEnLocalVersion()) {
            list.addAll(PrintConfig.current.footerLines(printUtil, false));
        } else {
            list.addAll(PrintConfig.current.footerLines(printUtil, true));
        }

        return list;
    }
}
