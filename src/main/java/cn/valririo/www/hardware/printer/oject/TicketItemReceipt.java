/*
 * Builds item slips, one per Product or per SdkTicketItem. Each slip repeats the same header
 * lines, then adds that item's lines and the footer. The cut command goes between consecutive
 * slips but not after the last one. The first constructor takes Products and clears isNetOrder,
 * while the second takes SdkTicketItems and sets isNetOrder from its serviceCharge argument, which
 * decides the list buildItemLines walks.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 可打印菜品信息
 */
public class TicketItemReceipt extends BaseItemPrinter {


    // cut command sent between items
    private final byte[] cutCommand = {0x1D, 0x56, 66, (byte) 0x03};
    /**
     * Converted once to a String so it can sit in the same line list as the text entries.
     */
    private final String cutCommandText = new String(cutCommand);

    public TicketItemReceipt(Ticket ticket, List<Product> productList, long index) {
        this.ticket = ticket;
        this.products = productList;
        this.index = index;
        isNetOrder = false;
    }


    public ArrayList<String> buildItemLines(List<String> headers) {
        ArrayList<String> result = new ArrayList<>();

        // When isNetOrder is set, products are ignored even if present. sdkTicketItems are walked
        // only if that list is non-empty. If isNetOrder is false and products is null or empty, no
        // slips are produced.
        if (isNetOrder || products == null || products.size() <= 0) {
            if (isNetOrder && sdkTicketItems != null && sdkTicketItems.size() > 0) {
                for (int i = 0, len = sdkTicketItems.size(); i < len; i++) {
                    SdkTicketItem ticketItem = sdkTicketItems.get(i);
                    result.addAll(headers);

                    result.addAll(appendTicketItemLines(ticketItem, i));
                    appendFooterLines(result);
                    // With three items, cuts follow the first and second slips only.
                    if (i < len - 1) {
                        result.add(cutCommandText);
                    }
                }
            }
        } else {
            for (int i = 0, len = products.size(); i < len; i++) {
                Product product = products.get(i);
                result.addAll(headers);

                result.addAll(appendProductLines(product, i));
                appendFooterLines(result);
                if (i < len - 1) {
                    result.add(cutCommandText);
                }
            }
        }

        // The extra trailing newline is added only when appType equals "JR2", ignoring case.
        if (AppSettings.appType.equalsIgnoreCase("JR2")) {
            result.add(printer.newlineText);
        }
        return result;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter p) {
        this.printer = p;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> infoList = new ArrayList<>();
        Logger2.debug("XXXXXXX maxLineLen = " + maxLineLen);
        // The header lines are built once and the same list is reused for every slip.
        infoList.addAll(buildItemLines(buildHeaderLines()));
        return infoList;
    }


    public TicketItemReceipt(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean serviceCharge) {
        this.ticket = ticket;
        this.sdkTicketItems = ticketItems;
        this.index = index;
        // The serviceCharge argument is what sets isNetOrder, so this constructor prints
        // sdkTicketItems only when it is true.
        isNetOrder = serviceCharge;
    }

}
