/*
 * Returns a single line holding the text field, or an empty string when it is null; the printer
 * argument is not read.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;

import java.util.ArrayList;
import java.util.List;

public class TextLinePrinter extends BaseTicketJob {
    private String text;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(text == null ? "" : text);
        return strings;
    }
}
