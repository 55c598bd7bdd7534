package cn.valririo.www.hardware.printer.oject;

import printing.PrintUtil;
import printing.Printer;
import cn.valririo.www.mo.sorting.MelveRelCheckDelivery;

import java.util.ArrayList;

public class DeliveryQrPrinter extends AbstractProductPrinter {

    private MelveRelCheckDelivery delivery;

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStrings = new ArrayList<>();
        printStrings.add(printer.lineEnd);
        printStrings.add(delivery.getShowName());
        printStrings.add(printer.lineEnd);
        printStrings.add("#QRC{" + delivery.getDeliveryNo() + "}");
        printStrings.add("finish");

        return printStrings;
    }
}
