/*
 * A ticket job with nothing to print; its print-line method returns null instead of a list.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;

import java.util.List;

/**
 * 空打印，一般不需要做打印操作
 */
public class EmptyReceiptJob extends BaseTicketJob {
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        return null;
    }
}
