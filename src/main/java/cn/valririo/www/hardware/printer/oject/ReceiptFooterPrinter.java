/*
 * Prints a store notification: the title in large font, the message split into lines that fit the
 * printer, a large sign-off string, the user's company in large font, then four blank lines. A
 * local PrintUtil is created from the given printer; the inherited printer fields are not set
 * here.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.garravan.valririo.sync.entity.SyncNotification;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ReceiptFooterPrinter extends BaseTicketJob {
    private SyncNotification notification;

    public ReceiptFooterPrinter(SyncNotification notice) {
        notification = notice;
        Logger2.debug("StoreNotificationJob new");
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        PrintUtil printUtil = new PrintUtil(printer);
        List<String> messageLines = printUtil.splitLines(notification.getMessage());
        String company = RamStatic.sdkUser.getCompany();

        // The capacity counts three large lines, four blank lines and the message lines; it only
        // presizes the list.
        List<String> list = new ArrayList<>(3 + 4 + messageLines.size());
        list.add(printer.fontLargeText + notification.getTitle() + printer.normalSizeText + printer.newlineText);
        list.addAll(messageLines);
        list.add(printer.fontLargeText + getResourceString(StringIds.store_notification_sign) + printer.normalSizeText + printer.newlineText);
        list.add(printer.fontLargeText + company + printer.normalSizeText + printer.newlineText);
        list.add(printer.newlineText);
        list.add(printer.newlineText);
        list.add(printer.newlineText);
        list.add(printer.newlineText);
        return list;
    }
}
