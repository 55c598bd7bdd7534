/*
 * Print template for a delivery: a blank line, the delivery's show name, a newline, a QR code
 * marker built around the delivery number, then the literal "finish" as the last entry.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.mo.sorting.MelveRelCheckDelivery;

import java.util.ArrayList;

/**
 * MelveRelCheckDelivery 的打印模板
 */
public class DeliveryQrCodeTask extends BasePrintTemplate {
    private MelveRelCheckDelivery delivery;

    /**
     * Leaves delivery null; toPrintStrings dereferences it, so only instances built with a
     * delivery can print.
     */
    public DeliveryQrCodeTask() {
    }

    public DeliveryQrCodeTask(MelveRelCheckDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter basePrinter) {
        printer = basePrinter;
        printUtil = new PrintUtil(basePrinter);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(printer.newlineText);
        strings.add(delivery.getShowName());
        strings.add(printer.newlineText);
        //二维码内容
        strings.add("#QRC{" + delivery.getDeliveryNo() + "}");

        strings.add("finish");
        return strings;
    }
}
