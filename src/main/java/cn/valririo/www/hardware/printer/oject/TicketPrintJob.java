/*
 * Builds the receipt lines for a ticket. toPrintStrings sets the printer and PrintUtil and builds
 * the header lines once. buildLines then repeats that header, one entry's lines and the footer for
 * each entry, inserting cutCommand between consecutive entries but not after the last. Entries
 * come from the Product list when isNetOrder is false and that list is non-empty; otherwise they
 * come from the SdkTicketItem list. With both lists empty, the result is empty apart from a
 * trailing newline for shop type JR2.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;

/**
 * 小票打印任务
 */
public class TicketPrintJob extends BaseItemPrinter {
    private final byte[] cutCommandBytes = {0x1D, 0x56, 0x42, 0x03};
    /**
     * Built once from the byte table using the platform default charset, and added as its own list
     * entry between tickets.
     */
    private final String cutCommand = new String(cutCommandBytes);

    // written from its callers; the tree shows no rule for the ticket print style
    private int printStyle;

    public void setPrintStyle(int printStyle) {
        this.printStyle = printStyle;
    }

    public TicketPrintJob(Ticket ticket, List<Product> products, long id) {
        this.ticket = ticket;
        this.products = products;
        index = id;
        // False, so buildLines prints from the Product list whenever that list is non-empty.
        isNetOrder = false;
    }

    public TicketPrintJob(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long id, boolean reprint) {
        this.ticket = ticket;
        this.sdkTicketItems = sdkTicketItems;
        index = id;
        // isNetOrder follows reprint; the ticket items are printed whether or not reprint is
        // true.
        isNetOrder = reprint;
    }

    public ArrayList<String> buildLines(List<String> ticketString) {
        int i;
        ArrayList<String> strings = new ArrayList<>();
        if (!isNetOrder && products != null && products.size() > 0) {
            for (i = 0; i < products.size(); i++) {
                Product product = products.get(i);

                strings.addAll(ticketString);

                List<String> productStringList = appendProductLines(product, i);
                strings.addAll(productStringList);

                appendFooterLines(strings);

                // With 3 products the output is header, product lines and footer three times, with
                // cutCommand after the first and second copies only.
                if (i < products.size() - 1) {
                    strings.add(cutCommand);
                }
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            for (i = 0; i < sdkTicketItems.size(); i++) {
                SdkTicketItem sdkTicketItem = sdkTicketItems.get(i);

                strings.addAll(ticketString);

                List<String> itemStringList = appendTicketItemLines(sdkTicketItem, i);
                strings.addAll(itemStringList);

                appendFooterLines(strings);

                if (i < sdkTicketItems.size() - 1) {
                    strings.add(cutCommand);
                }
            }
        }

        // JR2 在末尾多输出一个换行
        if (AppSettings.shopType.equalsIgnoreCase("JR2")){
            strings.add(printer.newLine);
        }

        return strings;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        // Printer and printUtil must be set before buildHeaderLines and buildLines, because both use
        // them.
        printUtil = new PrintUtil(this.printer);

        List<String> strings = new ArrayList<>();
        log.Logger2.info("XXXXXXX maxLineLen = " + maxLineLen);

        List<String> printItems = buildHeaderLines();
        strings.addAll(buildLines(printItems));

        // The collected lines are returned as a new ArrayList copy.
        return new ArrayList<>(strings);
    }
}
