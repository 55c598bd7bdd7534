/*
 * Builds a label-printer test job: three copies of the localized printer-test string followed by a
 * literal "finish" entry. The label width, height and gap and the bline flag are read from app
 * resources rather than fixed in code. toPrintStrings stores the given printer in the inherited
 * field before building the list, and none of the entries gets a newline appended.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import app.resources.BoolResIds;
import app.resources.IntegerRes;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.app.ManagerApp;

import java.util.ArrayList;
import java.util.List;

public class LabelConfigTestPrint extends BaseTicketJob {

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
        // Each getter reads its resource through the application singleton on every call, so the
        // label geometry follows the resource values built into the app.
        return ManagerApp.getInstance().getResources().getInteger(IntegerRes.default_label_width);
    }

    @Override
    public int getLabelHeight() {
        return ManagerApp.getInstance().getResources().getInteger(IntegerRes.default_label_height);
    }

    @Override
    public boolean getLabelBline() {
        return ManagerApp.getInstance().getResources().getBoolean(BoolResIds.default_label_bline);
    }

    @Override
    public int getLabelGap() {
        return ManagerApp.getInstance().getResources().getInteger(IntegerRes.default_label_gap);
    }
}
