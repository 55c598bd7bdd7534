/*
 * Produces a fixed test ticket: toPrintStrings sets printer and printUtil like the other jobs,
 * then returns only the single line "ABD" followed by a newline.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.util.ArrayList;

public class TestReceipt extends BaseTicketJob {


    public TestReceipt() {
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();
        lines.add("ABD\n");

        return lines;
    }


}
