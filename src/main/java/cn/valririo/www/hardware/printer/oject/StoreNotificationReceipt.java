/*
 * Prints a store notification: a styled title, the message split into printer-width lines, a
 * styled signature label, the company name of the cached user, and four blank line ends. It uses a
 * local PrintUtil and does not set the shared printer fields. RamStatic.sdkUser must be non-null
 * when toPrintStrings runs.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.sync.entity.SyncNotification;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.List;

public class StoreNotificationReceipt
        extends BaseTicketPrinter2 {
    private SyncNotification notification;

    public StoreNotificationReceipt(SyncNotification notification) {
        this.notification = notification;
        Logger2.info("StoreNotificationJob new");
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        PrintUtil printUtil = new PrintUtil(printer);
        String con = notification.getMessage();
        ArrayList<String> lines = printUtil.splitLines(con);
        String com = RamStatic.sdkUser.getCompany();
        // The capacity matches the output exactly: one title line, the message lines, two
        // signature lines and four blank line ends.
        List<String> result = new ArrayList<>(3 + lines.size() + 4);

        //标题
        String title = notification.getTitle();
        result.add(printer.styleStart + title + printer.styleEnd + printer.lineEnd);

        result.addAll(lines);
        //签章
        String signStr = getResourceString(R.string.store_notification_sign);
        result.add(printer.styleStart + signStr + printer.styleEnd + printer.lineEnd);
        result.add(printer.styleStart + com + printer.styleEnd + printer.lineEnd);
        // Four bare line ends follow the company line, leaving blank space after the text.
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        return result;
    }
}
