/*
 * Builds the pre-ticket preview receipt as printer lines. It returns null if the printer is not
 * enabled for print type 4 at the ticket's tables. Otherwise it picks an advanced or width-based
 * template, resets the totals and fills the table and address slots, then parses and orders the
 * products. buildTicketLines fills the item block, totals, customer and discount slots, and splits
 * the text into lines. Status titles go before those lines, and an optional contact block goes
 * after them.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintDispatcher;
import app.printer2.PrintUtil;
import app.resources.StringIds;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 预览单打印
 */

public class TicketReceiptJob extends TicketReceiptBuilder {

    /**
     * Passes 0 and null to the base constructor, then sets ticket and products on this object as
     * well.
     */
    public TicketReceiptJob(Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
        this.ticket = ticket;
        this.products = products;
    }

    /**
     * No-argument constructor for subclasses; it leaves ticket and products unset.
     */
    protected TicketReceiptJob() {
    }

    @Override
    protected void chooseTemplate() {
        // An advanced template for print type 4 wins and turns on advanced mode. Otherwise the
        // printer width picks the plain template: maxLineLen 32 gives preTicketTemplate, and any
        // other width gives the 80 template.
        String tmpTemplate = getAdvancedTemplate(4);
        if (tmpTemplate != null && !tmpTemplate.isEmpty()) {
            template = tmpTemplate;
            isAdvancedMode = true;
        } else {
            if (maxLineLen == 32) {
                template = AppSettings.preTicketTemplate;
            } else {
                template = AppSettings.preTicketTemplate80;
            }
        }

        template = ProductUtilKt.removeNbsp(template);
    }

    @Override
    public ArrayList<String> toPrintStrings(BasePrinter printer) {
        if (!PrintDispatcher.isClientPrintTypeEnabled(printer, ticket.getSdkRestaurantTables(), 4)) {
            return null;
        }

        this.printer = printer;
        // chooseTemplate runs before PrintUtil is built because setAdvancedMode needs the
        // isAdvancedMode value it sets.
        chooseTemplate();
        printUtil = new PrintUtil(printer);
        printUtil.setAdvancedMode(isAdvancedMode);
        // Totals reset so each call starts from zero.
        totalQty = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        totalAttributeAmount = BigDecimal.ZERO;

        String printStr = applyPrinterStyleTags(template);

        Logger2.debug("FFFFFF printStr = " + printStr);

        String tableNos = getTableNos(ticket.getSdkRestaurantTables(), "");
        String tableNosNoArea = getTableNosNoArea(ticket.getSdkRestaurantTables(), "");
        String tableArea = getTableArea(ticket.getSdkRestaurantTables(), "");

        // Carriage returns are stripped so the later split on newline leaves no stray \r in the
        // lines.
        printStr = commonReplace(printStr.replace("\r", ""));
        printStr = replaceTableNo(printStr, tableNos, tableNosNoArea, tableArea);
        printStr = userAddressReplace(printStr);

        // Parsing and product ordering happen before buildTicketLines walks the products.
        parseTemplates(printStr);
        sortByCategory(0);
        moveGiftsToEnd(0);

        ArrayList<String> tmp = new ArrayList<>();

        // Only plain templates get the built-in title line and separator.
        if (!isAdvancedMode) {
            tmp.addAll(printUtil.titleLines(getResourceString(StringIds.pre_ticket_printer_template)));
            tmp.add(printUtil.separatorLine());
        }

        tmp.addAll(buildTicketLines(dayNoReplace(ticket, printStr)));

        return tmp;
    }


    /**
     * Adds a title for reversed tickets, chosen between sale and return by the refund flag, or a
     * return title for refunds that are not reversed; each title gets a separator. Other tickets
     * add nothing.
     */
    protected void appendTicketStatusLines(SdkTicket sdkTicket, ArrayList<String> tmp) {
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                tmp.addAll(printUtil.titleLines(getResourceString(StringIds.del_sale_receipt)));
            } else {
                tmp.addAll(printUtil.titleLines(getResourceString(StringIds.del_return_receipt)));
            }
            tmp.add(printUtil.separatorLine());
        } else if (sdkTicket.getRefund() == 1) {
            tmp.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
            tmp.add(printUtil.separatorLine());
        }
    }

    public ArrayList<String> buildTicketLines(String tmpStr) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // The document-number slot is blanked on this receipt.
        String tmp = tmpStr.replace("#{单据号}", "");

        tmp = replaceMarkNo(tmp, getExtMarkNo(ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq()));

        tmp = replaceCombinedTables(tmp, ticket.getSdkRestaurantTables());
        tmp = ticketReplace(ticket, sdkTicket.getSn(), tmp);
        tmp = replacePrepaidCardInfo(tmp);

        BigDecimal totalQty = BigDecimal.ZERO;

        StringBuilder chineseNoBg = new StringBuilder(320);
        // Every product is printed into the item block, but the quantity total skips two fixed
        // product uids and counts each weighted product as 1. For example, 2 units plus a 0.5
        // weighted item give 3.
        for (Product p : products) {
            if (p.getSdkProduct().getUid() != 999912388869479999L && p.getSdkProduct().getUid() != 88881238886947888L) {
                BigDecimal theQty;
                if (p.getSdkProduct().isWeighting()) {
                    theQty = BigDecimal.ONE;
                } else {
                    theQty = p.getQty();
                }
                totalQty = totalQty.add(theQty);
            }
            printProductItem(chineseNoBg, p);
        }

        tmp = replaceItemBlock(chineseNoBg.toString(), tmp);

        // Passes both the local count and the field total.
        tmp = ticketPayInfoReplace(ticket, totalQty, totalAmount, this.totalQty, tmp);
        SdkCustomer customer = sdkTicket.getSdkCustomer();
        tmp = customerReplace(customer, tmp, !isAdvancedMode);
        tmp = customerPayInfoReplace(ticket, tmp, false);

        tmp = replaceCustomerAd(tmp, customer != null);
        tmp = afterTicketReplace(ticket, tmp);

        if (tmp.contains("#{订单优惠}")) {
            tmp = discountDetailsReplace(tmp, ticket);
        }

        Logger2.debug("FFFFFF printStr = " + tmp);

        ArrayList<String> printStrings = new ArrayList<>();
        appendTicketStatusLines(sdkTicket, printStrings);

        // The extra last line keeps trailing empty lines, which String.split would drop. For
        // example, "a\n\n" + "\nGSKDL" splits into a, two empty strings and GSKDL; the remove
        // below then drops the GSKDL entry.
        String newPrintStr = tmp + "\nGSKDL";
        String[] printStrArr = newPrintStr.split("\\n");
        for (String str : printStrArr) {
            if (str != null) {
                // Tip lines go through addTipLine with the ticket's gratuity instead of getting
                // lineEnd here.
                if (str.contains("#{Tip}")) {
                    addTipLine(str, sdkTicket.getGratuity(), printStrings);
                } else {
                    printStrings.add(str + printer.lineEnd);
                }
            }
        }

        printStrings.remove(printStrings.size() - 1);

        // The contact block prints only when a name, phone or address is set, and the order
        // comment appears only inside it.
        if ((ticket.getOrderName() != null && !ticket.getOrderName().equals("")) || (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) || (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals(""))) {
            printStrings.add(printUtil.separatorLine());
            if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) {
                printStrings.add(getResourceString(StringIds.name_str) + ticket.getOrderName() + printer.lineEnd);
            }

            if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) {
                printStrings.add(getResourceString(StringIds.tel_str) + ticket.getOrderTel() + printer.lineEnd);
            }

            if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
                printStrings.add(getResourceString(StringIds.addr_str) + ticket.getOrderAddress() + printer.lineEnd);
            }

            if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) {
                printStrings.add(getResourceString(StringIds.customer_remarks_str) + ticket.getOrderComment() + printer.lineEnd);
            }
        }

        return printStrings;
    }
}
