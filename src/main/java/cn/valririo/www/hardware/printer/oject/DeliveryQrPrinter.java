/*
 * Prints a delivery slip: a blank line, the delivery's display name, another blank line, a
 * "#QRC{...}" line holding the delivery number, then the "finish" marker. The delivery field must
 * be set before toPrintStrings, since it is read without a null check.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.mo.sorting.MelveRelCheckDelivery;

import java.util.ArrayList;

public class DeliveryQrPrinter extends AbstractProductPrinter {

    private MelveRelCheckDelivery delivery;

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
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
