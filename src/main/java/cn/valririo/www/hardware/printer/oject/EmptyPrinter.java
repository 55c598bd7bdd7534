/*
 * Printer with no content: toPrintStrings returns null rather than a list of lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;

import java.util.List;

/**
 * 空打印类
 */
public class EmptyPrinter extends PrintSettings {

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        return null;
    }

}
