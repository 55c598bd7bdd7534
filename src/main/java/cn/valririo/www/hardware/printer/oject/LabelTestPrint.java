/*
 * Label-printer test job that emits the same three printer-test entries plus "finish" as
 * LabelConfigTestPrint. The label size is fixed at 60 by 40 instead of coming from resources, and
 * gap and bline are not overridden here.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class LabelTestPrint extends BaseTicketJob {

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        List<String> data = new ArrayList<>();
        String info = getResourceString(R.string.printer_test);
        data.add(info);
        data.add(info);
        data.add(info);
        data.add("finish");

        return data;
    }

    @Override
    public int getLabelWidth() {
        // Unlike the resource-driven test job, changing this size means editing these literals.
        return 60;
    }

    @Override
    public int getLabelHeight() {
        return 40;
    }

}
