/*
 * Renders a table receipt, either for a ticket or for a hang ticket built from a socket order.
 * Each constructor sets the products and a cashier; the ticket constructor keeps receiptType2 at 1
 * and the hang constructor sets 0. toPrintStrings resolves the template, fills table numbers,
 * parses it, sorts products and, outside advanced mode, adds a title. It then hands the text to
 * buildTicketPrintStrings for type 1 or to buildHangPrintStrings otherwise. Both builders expand
 * the item block, fill payment and customer placeholders and split the text into
 * newline-terminated lines.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketVallaDor;
import cn.valririo.www.mo.SocketVallaDorItem;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import app.settings.HangReceiptManager;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import log.Logger2;
import app.db.CashierDao;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class TableReceiptPrinter extends BaseTicketPrinter {

    /**
     * The value is 1 for a ticket receipt and 0 for a hang ticket; addReceiptTypeLines also has
     * titles for 2 and 3.
     */
    private int receiptType2 = 1;
    private SdkCashier cashier;
    private HangTicket hangTicket;

    public TableReceiptPrinter(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        // The cashier falls back from the ticket's cashier to the logged-in one, both deep-copied,
        // and then to uid 0 with null_str as name and job number.
        SdkCashier utilTicketSdkCashier = ticket.getSdkTicket().getSdkCashier();
        if (utilTicketSdkCashier != null) {
            cashier = utilTicketSdkCashier.deepCopy();
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0);
            cashier.setName(getResourceString(StringIds.null_str));
            cashier.setJobNumber(getResourceString(StringIds.null_str));
        }
        Logger2.debug("XXXXXXX TableReceiptJobNew");
    }

    /**
     * Uses the advanced template for type 5 when non-empty; otherwise picks the template by line
     * width, where 32 characters selects the narrow template.
     */
    private void initTemplate() {
        Logger2.debug("DDDDDD maxLineLen:" + maxLineLen);
        String advancedTemplate = getAdvancedTemplate(5);
        if (StringUtil2.isNotEmpty(advancedTemplate)) {
            template = advancedTemplate;
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32 ? AppSettings.chitPrinterTemplate : AppSettings.chitPrinterTemplate80;
        }
        template = ProductUtilKt.removeNbsp(template);
        computeColumnWidths();
    }


    /**
     * Titles are added in order: the type 3 or type 2 title, then one chosen by the reversed and
     * refund flags. Reversed with refund 0 gives the deleted-sale title, reversed with any other
     * refund value gives the deleted-return title, and not reversed with refund 1 gives the return
     * title. Each of these three is followed by a blank line.
     */
    private void addReceiptTypeLines(SocketVallaDor vallaDor, ArrayList<String> list) {
        if (receiptType2 == 3) {
            list.addAll(printUtil.titleLines(getResourceString(StringIds.add_print_receipt)));
        }

        if (receiptType2 == 2) {
            list.addAll(printUtil.titleLines(getResourceString(R.string.send_receipt)));
        }

        if (vallaDor.getReversed() == 1) {
            if (vallaDor.getRefund() == 0) {
                list.addAll(printUtil.titleLines(getResourceString(StringIds.del_sale_receipt)));
                list.add(printUtil.blankLine());
            } else {
                list.addAll(printUtil.titleLines(getResourceString(StringIds.del_return_receipt)));
                list.add(printUtil.blankLine());
            }
        } else {
            if (vallaDor.getRefund() == 1) {
                list.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
                list.add(printUtil.blankLine());
            }
        }
    }

    /**
     * Fills the hang ticket's fields, then the item block and payment fields. The type title lines
     * come before the text, and the final remove drops the sentinel line so trailing blank lines
     * survive the split.
     */
    public ArrayList<String> buildHangPrintStrings(String template) {
        SocketVallaDor vallaDor = hangTicket.getSdkSocketOrder();

        String printStr = replaceHangTicketInfo(hangTicket, "", template);

        StringBuilder builder = new StringBuilder(320);
        BigDecimal itemQty = BigDecimal.ZERO;
        // Products with the excluded uid still print but are not counted; a weighed product counts
        // as one piece whatever its weight, so a weighed 1.5 adds 1.
        for (Product product : products) {
            //非服务费计算菜品数量
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                itemQty = itemQty.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            printProductItem(builder, product);
        }


        printStr = replaceItemBlock(builder.toString(), printStr);

        // totalAmount and totalQty are the fields reset at the start of toPrintStrings; itemQty is
        // the piece count from the loop above.
        printStr = ticketPayInfoReplace(ticket, itemQty, totalAmount, totalQty, printStr);

        printStr = customerReplace(ticket.getSdkTicket().getSdkCustomer(), printStr, !isAdvancedMode);
        Logger2.debug("FFFFFF printStr = " + printStr);
        ArrayList<String> list = new ArrayList<>();
        addReceiptTypeLines(vallaDor, list);

        printStr += "\nGSKDL";//结束标签

        for (String item : printStr.split("\\n")) {
            if (item != null) {
                list.add(item + printer.newlineText);
            }
        }
        list.remove(list.size() - 1);
        return list;
    }

    /**
     * Synchronized, so concurrent calls on one instance do not interleave their resets and their
     * use of the shared total fields.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        Logger2.debug("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        initTemplate();

        printUtil.setAdvancedMode(isAdvancedMode);

        // The totals restart from zero on each call, before any item is printed.
        totalQty = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        totalAttributeAmount = BigDecimal.ZERO;
        String printStr = applyPrinterStyleTags(template);
        printStr = printStr.replace("#{退菜时间}", "");
        Logger2.debug("FFFFFF printStr = " + printStr);
        printStr = printStr.replace("\r", "");

        String tableNos = getTableNos(ticket.getSdkRestaurantTables(), "");
        String tableNosNoArea = getTableNosNoArea(ticket.getSdkRestaurantTables(), "");
        String tableArea = getTableArea(ticket.getSdkRestaurantTables(), "");

        // Unlike in DishRefundPrinter, table numbers are replaced before parseTemplates runs.
        printStr = replaceTableNo(printStr, tableNos, tableNosNoArea, tableArea);

        parseTemplates(printStr);
        sortByCategory(0);
        // Products are sorted by category first, then gifts are moved to the end, so gifts follow
        // the sorted items.
        moveGiftsToEnd(0);

        ArrayList<String> list = new ArrayList<>();
        // The title and its blank line are added only outside advanced mode. A posMode of 5
        // switches to the beauty title, and a non-hang ticket with refund 1 gets the delete suffix
        // after " -- ".
        if (!isAdvancedMode) {
            String title = getResourceString(StringIds.table_receipt);
            if (AppSettings.posMode == 5) {
                title = getResourceString(StringIds.beauty_receipt);
            }

            if (receiptType2 == 0) {
                list.addAll(printUtil.titleLines(title));
            } else {
                if (ticket.getSdkTicket().getRefund() == 1) {
                    list.addAll(printUtil.titleLines(title + " -- " + getResourceString(StringIds.delete)));
                } else {
                    list.addAll(printUtil.titleLines(title));
                }
            }
            list.add(printUtil.blankLine());
        }

        printStr = dayNoReplace(ticket, printStr);

        // The header lines built above always come first, and the builder's lines are appended
        // after them.
        if (receiptType2 == 1) {
            list.addAll(buildTicketPrintStrings(printStr));
        } else {
            list.addAll(buildHangPrintStrings(printStr));
        }

        return list;
    }

    /**
     * Placeholders are filled in a fixed order: common and address fields; the mark number from
     * tables, markNO, serial and day sequence; ticket fields; the item block; payment, customer,
     * customer payment and customer ad; then after-ticket fields. The type title goes before the
     * body lines and the order contact lines after them.
     */
    public ArrayList<String> buildTicketPrintStrings(String template) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        String printStr = userAddressReplace(commonReplace(template));
        printStr = replaceMarkNo(printStr, getExtMarkNo(ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq()));
        // With no payments recorded, the payment-method placeholder shows the fixed
        // waiting-payment text instead of a method.
        if (ListUtil.isEmpty(ticket.getSdkTicketpayments())) {
            printStr = printStr.replace("#{支付方式}", "等待支付");
        }

        printStr = ticketReplace(ticket, sdkTicket.getSn(), printStr);

        StringBuilder builder = new StringBuilder(320);
        BigDecimal itemQty = BigDecimal.ZERO;
        for (Product product : products) {
            //非服务费计算菜品数量
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                itemQty = itemQty.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            printProductItem(builder, product);
        }

        printStr = replaceItemBlock(builder.toString(), printStr);

        printStr = ticketPayInfoReplace(ticket, itemQty, totalAmount, totalQty, printStr);

        SdkCustomer customer = sdkTicket.getSdkCustomer();
        printStr = customerReplace(customer, printStr, !isAdvancedMode);
        printStr = customerPayInfoReplace(ticket, printStr, false);
        printStr = replaceCustomerAd(printStr, customer != null);
        Logger2.debug("FFFFFF printStr = " + printStr);
        ArrayList<String> list = new ArrayList<>();
        addReceiptTypeTitle(sdkTicket, receiptType2, list);

        printStr = afterTicketReplace(ticket, printStr);

        printStr += "\nGSKDL";//结束标签

        for (String item : printStr.split("\\n")) {
            if (item != null) {
                list.add(item + printer.newlineText);
            }
        }
        list.remove(list.size() - 1);

        addOrderContactInfo(list);
        return list;
    }

    /**
     * Each socket order item becomes a product through HangReceiptManager. The cashier is the
     * first stored match for the order's cashier uid, used without a deep copy; the same login and
     * placeholder fallbacks apply when there is no match.
     */
    public TableReceiptPrinter(HangTicket hangTicket) {
        this.receiptType2 = 0;
        this.hangTicket = hangTicket;
        List<SocketVallaDorItem> items = hangTicket.getSdkSocketOrder().getItems();
        List<Product> products = new LinkedList();
        for (SocketVallaDorItem item : items) {
            products.add(HangReceiptManager.itemToProduct(item));
        }
        this.products = products;
        long cashierUid = hangTicket.getSdkSocketOrder().getCashierUid();
        String[] args = {"" + cashierUid};
        List<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?", args);
        if (sdkCashiers != null && sdkCashiers.size() > 0) {
            cashier = sdkCashiers.get(0);
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0);
            cashier.setName(getResourceString(StringIds.null_str));
            cashier.setJobNumber(getResourceString(StringIds.null_str));
        }
    }


}
