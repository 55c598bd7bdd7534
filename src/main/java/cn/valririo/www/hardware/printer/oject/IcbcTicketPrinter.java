/*
 * Prints a ticket whose whole text is read from a file at the storage root path plus ticketSuffix,
 * returned as one string.
 */
package cn.valririo.www.hardware.printer.oject;

import log.Logger2;
import app.settings.StoragePaths;
import app.printer2.BasePrinter;

import java.util.ArrayList;
import java.util.List;

public class IcbcTicketPrinter extends BaseTicketPrinter2 {

    private String ticketSuffix;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<String> printStrings = new ArrayList<>(1);

        // A null root path, or a file that reads as null, gives an empty list instead of an error.
        String ticket = StoragePaths.rootPath;
        if (ticket != null) {
            ticket += ticketSuffix;
            ticket = StoragePaths.readText(ticket);
            Logger2.debug("dev", "icbc ticket==" + ticket);
            if (ticket != null) {
                printStrings.add(ticket);
            }
        }

        return printStrings;
    }

}
