/*
 * Renders a table receipt from a text template, either for a ticket with products or for a hang
 * ticket whose order items become products. toPrintStrings binds the printer, loads the template,
 * applies style tags and table placeholders, parses the template, reads its flags, calls
 * moveGiftsToEnd, adds a plain title outside advanced mode, then passes the string to
 * buildTicketReceipt or buildHangReceipt. Both builders render each product into the item block,
 * fill ticket and customer placeholders through CustomerTemplateKt, and split the text into
 * newline-terminated lines. Each constructor resolves the cashier once, falling back to the
 * logged-in cashier and then to a placeholder.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.config.RamStatic;
import app.db.CashierDao;
import app.settings.HangReceiptManager;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketVallaDor;
import cn.valririo.www.mo.SocketVallaDorItem;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import cn.valririo.www.util.ProductUtilKt;

public class TableReceiptJob extends BaseTicketPrinter {

    // 1: ticket mode, 0: hang ticket mode
    private int receiptMode;
    /**
     * Set by checkTemplateFlags from the -args<ShowOriginAmount> marker in the template.
     */
    private boolean showOriginAmount;
    private HangTicket hangTicket;
    private SdkCashier cashier;

    /**
     * Cashier order: the ticket's own cashier, then the logged-in one, then uid 0 with name and
     * job number from the null_str resource, so the cashier field is non-null after construction.
     */
    public TableReceiptJob(Ticket ticket, List<Product> products) {
        receiptMode = 1;
        this.ticket = ticket;
        this.products = products;

        SdkCashier sdkCashier = ticket.getSdkTicket().getSdkCashier();
        if (sdkCashier != null) {
            cashier = sdkCashier.deepCopy();
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(getResourceString(R.string.null_str));
            cashier.setJobNumber(getResourceString(R.string.null_str));
        }

        Logger2.info("XXXXXXX TableReceiptJobNew");
    }

    /**
     * These flags are read from template, so this runs after setPrintTemplate in
     * toPrintStrings.
     */
    private void checkTemplateFlags() {
        categoryEnabled = template.contains("#{品类}");
        categoryTrEnabled = template.contains("#{品类-TR}");
        showOriginAmount = template.contains("-args<ShowOriginAmount>");
    }

    /**
     * Loads template type 5 through CustomerTemplateKt, the callback storing its metadata. A
     * non-empty result turns on advanced mode; otherwise width 32 picks the narrow template and
     * any other width the wide one. Column widths are computed after nbsp removal.
     */
    private void prepareTemplate() {
        Logger2.info("DDDDDD maxLineLen:" + maxLineLen);
        template = CustomerTemplateKt.loadPrintTemplate(this, 5, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                initClientPrintTemplateMetaData(s);
                return null;
            }
        });
        if (StringUtil2.isNotEmpty(template)) {
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32 ? AppSettings.narrowTemplate : AppSettings.wideTemplate;
        }

        template = ProductUtilKt.removeNbsp(template);
        computeColumnWidths();
    }

    /**
     * Modes 3 and 2 add their own titles. Reversal is checked before refund, so a reversed refund
     * gets the return-cancellation line rather than the plain return line; each status line is
     * followed by a separator.
     */
    private void addReceiptTitle(SocketVallaDor socketVallaDor, ArrayList<String> lines) {
        if (receiptMode == 3) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.add_print_receipt)));
        }

        if (receiptMode == 2) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.send_receipt)));
        }

        if (socketVallaDor.getReversed() == 1) {
            if (socketVallaDor.getRefund() == 0) {
                lines.addAll(printUtil.splitLines(getResourceString(R.string.del_sale_receipt)));
                lines.add(printUtil.separatorLine());
            } else {
                lines.addAll(printUtil.splitLines(getResourceString(R.string.del_return_receipt)));
                lines.add(printUtil.separatorLine());
            }
        } else if (socketVallaDor.getRefund() == 1) {
            lines.addAll(printUtil.splitLines(getResourceString(R.string.return_receipt)));
            lines.add(printUtil.separatorLine());
        }
    }

    public ArrayList<String> buildHangReceipt(String printStr) {
        SocketVallaDor socketVallaDor = hangTicket.getSdkSocketOrder();
        // Hang ticket fields are filled first, before the item block and ticket placeholders.
        String printStr1 = replaceHangTicketInfo(hangTicket, "", printStr);

        StringBuilder productStrSb = new StringBuilder(320);
        BigDecimal allCount = BigDecimal.ZERO; // 小票显示的商品标识-单数
        for (Product product : products) {
            // Weighted products count as 1 and others add their quantity, skipping the product
            // with that fixed uid; quantities 2 and 3 plus one weighted item give 6.
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                allCount = allCount.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            printCartProductAndCombo(productStrSb, product);
        }

        // The whole item block is replaced at once after the loop; fillTicketTemplate then gets
        // allCount with the totalAmount and totalQty fields that toPrintStrings reset to zero.
        printStr1 = replaceItemBlock(productStrSb.toString(), printStr1);

        String printStr2 = CustomerTemplateKt.fillTicketTemplate(this, ticket, allCount, this.totalAmount, totalQty, printStr1);
        String printStr3 = CustomerTemplateKt.fillCustomerPlaceholders(this, ticket.getSdkTicket().getSdkCustomer(), printStr2, !isAdvancedMode);
        Logger2.info("FFFFFF printStr = " + printStr3);

        ArrayList<String> result = new ArrayList<>();
        addReceiptTitle(socketVallaDor, result);

        // sentinel line keeps trailing empty lines through split, removed afterwards
        printStr3 = printStr3 + "\nGSKDL";
        String[] lines = printStr3.split("\\n");
        for (String line : lines) {
            if (line != null) {
                result.add(line + printer.newLine);
            }
        }
        // Drops the sentinel: "A\n\n" becomes "A\n\n\nGSKDL", which splits into A, empty, empty,
        // GSKDL, so both blank lines survive where Java's split would drop trailing empties.
        result.remove(result.size() - 1);

        return result;
    }

    /**
     * Synchronized because it rebinds printer, printUtil, the template and the running totals held
     * on this object.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        Logger2.info("FFFFFF template = " + template);

        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        prepareTemplate();
        printUtil.setAdvancedMode(isAdvancedMode);

        // Totals reset on each call so printing the same job again does not add to the previous
        // sums.
        totalQty = totalAmount = totalAttributeAmount = BigDecimal.ZERO;
        String printStr = applyPrinterStyleTags(template);
        printStr = printStr.replace("#{退菜时间}", "");
        Logger2.info("FFFFFF printStr = " + printStr);
        // Carriage returns are removed before the later split on \n, so CRLF templates leave no
        // stray \r at line ends.
        printStr = printStr.replace("\r", "");

        // Table code, short name and full name placeholders are filled before parseTemplates reads
        // the template sections.
        printStr = replaceTableNo(
            printStr,
            CustomerTemplateKt.getTableCodes(ticket.getSdkRestaurantTables(), ""),
            CustomerTemplateKt.getTableNamesShort(ticket.getSdkRestaurantTables(), ""),
            CustomerTemplateKt.getTableNames(ticket.getSdkRestaurantTables(), ""));

        parseTemplates(printStr);
        checkTemplateFlags();
        moveGiftsToEnd(0);

        ArrayList<String> result = new ArrayList<>();
        // Advanced templates get no generated title. receiptStyle 5 uses the beauty title, and a
        // ticket with refund 1 gets " -- " plus the delete text appended.
        if (!isAdvancedMode) {
            String receiptTitle = getResourceString(R.string.table_receipt);
            if (AppSettings.receiptStyle == 5) {
                receiptTitle = getResourceString(R.string.beauty_receipt);
            }
            if (receiptMode == 0) {// 挂单模式
                result.addAll(printUtil.splitLines(receiptTitle));
            } else {
                if (ticket.getSdkTicket().getRefund() == 1) {// 退单
                    result.addAll(printUtil.splitLines(receiptTitle + " -- " + getResourceString(R.string.delete)));
                } else {
                    result.addAll(printUtil.splitLines(receiptTitle));
                }
            }
            result.add(printUtil.separatorLine());
        }

        printStr = CustomerTemplateKt.fillOrderNumber(ticket, printStr);

        if (receiptMode == 1) {
            result.addAll(buildTicketReceipt(printStr));
        } else {
            result.addAll(buildHangReceipt(printStr));
        }

        return result;
    }

    /**
     * Each socket item becomes a Product through HangReceiptManager. The cashier is the first
     * CashierDao match for the order's cashier uid, else the logged-in cashier, else the uid 0
     * placeholder.
     */
    public TableReceiptJob(HangTicket hangTicket) {
        receiptMode = 0;
        this.hangTicket = hangTicket;
        List<Product> locals = new LinkedList<>();
        for (SocketVallaDorItem socketVallaDorItem : hangTicket.getSdkSocketOrder().getItems()) {
            Product p = HangReceiptManager.itemToProduct(socketVallaDorItem);
            locals.add(p);
        }
        this.products = locals;

        long cashierUid = hangTicket.getSdkSocketOrder().getCashierUid();
        List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + cashierUid});
        if (cashiers != null && cashiers.size() > 0) {
            cashier = cashiers.get(0);
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(getResourceString(R.string.null_str));
            cashier.setJobNumber(getResourceString(R.string.null_str));
        }
    }

    /**
     * Fills placeholders in a fixed order: store info and address, table or mark number, payment
     * text, ticket fields, item block and totals, customer, balances, customer ad, receipt status,
     * guider; then splits into lines and appends footer lines.
     */
    public ArrayList<String> buildTicketReceipt(String printString) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // 门店信息
        String printStr = CustomerTemplateKt.fillStoreInfo(printString);

        // 门店地址
        printStr = CustomerTemplateKt.fillStoreAddressWrapped(this, printStr);

        // 餐桌信息
        printStr = replaceMarkNo(printStr, CustomerTemplateKt.getTableNoText(
            this,
            clientPrintTemplateMetaData,
            ticket.getSdkRestaurantTables(),
            ticket.getMarkNO(),
            sdkTicket.getSn(),
            ticket.getDaySeq()));

        // 支付方式
        if (ListUtil.isEmpty(ticket.getSdkTicketpayments())) {
            // With no payments recorded, the payment method placeholder becomes a
            // waiting-for-payment text before the general ticket placeholders run.
            printStr = printStr.replace("#{支付方式}", "等待支付");
        }

        printStr = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, sdkTicket.getSn(), printStr);

        StringBuilder productStrSb = new StringBuilder(320);
        BigDecimal allCount = BigDecimal.ZERO; // 小票显示的商品标识-单数
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                allCount = allCount.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            printCartProductAndCombo(productStrSb, product);
        }

        printStr = replaceItemBlock(productStrSb.toString(), printStr);

        printStr = CustomerTemplateKt.fillTicketTemplate(this, ticket, allCount, this.totalAmount, totalQty, printStr);

        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        printStr = CustomerTemplateKt.fillCustomerPlaceholders(this, sdkCustomer, printStr, !isAdvancedMode);

        // 订单附加信息
        printStr = CustomerTemplateKt.fillBalancePlaceholders(this, ticket, printStr, false);

        printStr = replaceCustomerAd(printStr, sdkCustomer != null);
        Logger2.info("FFFFFF printStr = " + printStr);

        ArrayList<String> result = new ArrayList<>();
        // The result list is still empty here, so any lines replaceReceiptStatus adds come before
        // the template body.
        printStr = replaceReceiptStatus(printStr, sdkTicket, receiptMode, result);

        // 引导人
        printStr = CustomerTemplateKt.fillGuider(this, ticket, printStr);

        // sentinel line keeps trailing empty lines through split, removed afterwards
        printStr = printStr + "\nGSKDL";

        String[] lines = printStr.split("\\n");
        for (String line : lines) {
            if (line != null) {
                result.add(line + printer.newLine);
            }
        }
        // Removes the sentinel line before the footer is appended, so the footer directly follows
        // the last template line.
        result.remove(result.size() - 1);

        appendFooterLines(result);

        return result;
    }
}
