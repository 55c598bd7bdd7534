/*
 * Fixed sample print job: under the object's lock it binds the given printer and a fresh PrintUtil
 * to inherited fields, then returns the single line "ABD\n".
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;

import app.printer2.PrintUtil;
import app.printer2.BasePrinter;

public class SimplePrintDocument extends BaseTicketPrinter2{

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.add("ABD\n");
        return strings;
    }

}
