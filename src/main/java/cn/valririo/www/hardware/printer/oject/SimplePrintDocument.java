package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;

import printing.PrintUtil;
import printing.Printer;

public class SimplePrintDocument extends BaseTicketPrinter2{

    /**
     * Ignores any ticket data and always returns the single line "ABD\n", after binding the
     * printer and a fresh PrintUtil.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.add("ABD\n");
        return strings;
    }

}
