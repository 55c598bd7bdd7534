/*
 * Plain-text printer test: three copies of the printer-test string, each ending in the printer's
 * newline, then one extra newline. The printer is stored in the field first because the strings
 * read printer.newlineText from it.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class TextTestPrint extends BaseTicketJob {
    @Override
    public List<String> toPrintStrings(BasePrinter p) {
        this.printer = p;

        List<String> data = new ArrayList<>();
        String info = getResourceString(R.string.printer_test)+printer.newlineText;
        data.add(info);
        data.add(info);
        data.add(info);
        data.add(printer.newlineText);
        return data;
    }
}
