/*
 * Builds a printer test page: the printer_test resource text three times, each followed by the
 * printer's line separator, then one extra blank line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试小票
 */
public class TestPagePrinter extends BaseTicketPrinter2 {

    public TestPagePrinter() {
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        List<String> strings = new ArrayList<>();
        String str = getResourceString(R.string.printer_test) + printer.lineSeparator;
        strings.add(str);

        strings.add(str);
        strings.add(str);
        strings.add(printer.lineSeparator);

        return strings;
    }
}
