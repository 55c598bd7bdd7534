/*
 * A singleton print job whose toPrintStrings returns null instead of any lines; the private
 * constructor keeps INSTANCE the only object.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;

import app.printer2.BasePrinter;

/**
 * @Description 空打印小票类
 */

public class NullPrinter extends BaseTicketJob {
    private final static NullPrinter INSTANCE = new NullPrinter();

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        return null;
    }

    private NullPrinter() {
    }

    public final static NullPrinter getInstance() {
        return INSTANCE;
    }
}
