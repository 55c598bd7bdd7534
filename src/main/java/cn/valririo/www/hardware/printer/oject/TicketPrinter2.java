/*
 * Prints a ticket as header lines, then one block per product or ticket item, each followed by a
 * separator. After these come the ticket remark when it is not blank, then footer and feed lines,
 * and one extra newline when AppSettings.appType is JR2 in any letter case. Products are merged
 * and ticket items combined once, in the constructors. buildItemLines uses the product list
 * whenever that list is non-empty.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketPrinter2 extends BaseItemPrinter {

    public TicketPrinter2(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = mergeProducts(products);
        this.index = index;
    }

    public TicketPrinter2(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkFlag) {
        this.ticket = ticket;
        this.sdkTicketItems = combineItems(sdkTicketItems);
        this.index = index;
        this.isNetOrder = sdkFlag;
    }

    /**
     * Formats through printUtil, so toPrintStrings has to set it before this runs.
     */
    public ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;

        if (products != null && products.size() > 0) {
            Logger2.info("DDDDDDD products != null && products.size() > 0");
            for (Product product : products) {
                totalQty = totalQty.add(product.getQty());
                lines.addAll(appendProductLines(product, null));
                lines.add(printUtil.separatorLine());
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            Logger2.info("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            for (SdkTicketItem item : sdkTicketItems) {
                totalQty = totalQty.add(item.getQuantity());
                lines.addAll(appendTicketItemLines(item, null));
                lines.add(printUtil.separatorLine());
            }
        }

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // printer and printUtil are replaced on every call before any lines are built, and the
        // method is synchronized because of this shared state.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();

        Logger2.info("XXXXXXX maxLineLen = " + maxLineLen);

        strings.addAll(buildHeaderLines());
        strings.addAll(buildItemLines());

        String remark = ticket.getRemark();
        // A blank remark adds no lines; otherwise splitLines wraps it.
        if (!StringUtil2.isBlank(remark)) {
            strings.addAll(printUtil.splitLines(remark));
        }

        appendFooterLines(strings);
        addFeedLines(strings, printer);

        if (AppSettings.appType.equalsIgnoreCase("JR2")) {
            strings.add(printer.newlineText);
        }
        return strings;
    }
}
