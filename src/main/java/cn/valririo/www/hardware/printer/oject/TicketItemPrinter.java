package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import log.Logger2;
import app.log.AppLogger;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticket printer that prints one block per product or ticket item.
 */
public class TicketItemPrinter extends BaseTicketPrinter {

    /**
     * Whether products with flag 5 are printed. For posType 6 with ticket type 0 or 9
     * it is read from the settings at the start of {@code toPrintStrings()}.
     */
    private boolean showFlagFive = true;
    private Integer currentFlag;

    // written from its callers; the tree shows no rule for the VIP refund setting here
    private boolean vipRefund;

    public void setVipRefund(boolean vipRefund) {
        this.vipRefund = vipRefund;
    }

    public TicketItemPrinter(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
    }

    public TicketItemPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean sdkFlag) {
        super(ticket, sdkTicketItems, index, sdkFlag);
    }

    // ---- retry header ----

    /**
     * When retrying a failed print, adds an "error reprint" header to the output.
     */
    private void addRetryHeader(BasePrinter printer, ArrayList<String> strings) {
        if (isRetryPrint()) {
            List<String> errorStrs = printUtil.splitLines(
                ManagerApp.getInstance().getString(StringIds.error_reprint));
            for (int i = 0; i < errorStrs.size(); i++) {
                errorStrs.set(i, printer.fontLargeText + errorStrs.get(i) + printer.normalSizeText);
            }
            strings.addAll(errorStrs);
        }
    }

    // ---- body building ----

    /**
     * Build ticket body string from template.
     */
    public String buildTicketBody(String body) {
        body = prependReceiptHeader(body);
        body = replaceDeviceName(body);
        body = replaceMarkNo(body);
        body = replaceTableNo(body, getTableNos(ticket.getSdkRestaurantTables(), ""),
                getTableNosNoArea(ticket.getSdkRestaurantTables(), ""),
                getTableArea(ticket.getSdkRestaurantTables(), ""));

        body = ticketReplace(ticket, getSimpleSn(ticket), body);
        body = customerReplace(ticket.getSdkTicket().getSdkCustomer(), body, !isAdvancedMode);

        body = replaceDeliveryCode(body);
        body = replacePendingOrderNo(body, ticket.getPendingOrderNo());
        return body;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        Logger2.info("XXXXXXX maxLineLen = " + maxLineLen);

        ArrayList<String> strings = new ArrayList<>();

        // posType 6 with ticket type 0 or 9: the settings decide whether flag-5 products are printed
        if (AppSettings.posType == 6) {
            if (receiptCode == 0 || receiptCode == 9) {
                showFlagFive = settings.AppSettings.isKitchenPrintDelayProduction();
            }
        }

        String dayNo = buildPrintContent();
        printUtil.setAdvancedMode(isAdvancedMode);
        dayNo = dayNoReplace(ticket, dayNo);

        // The body template is built once and shared by every item block.
        String body = buildTicketBody(dayNo);
        // Delivery code replacement also runs inside buildTicketBody, so here it only acts on text
        // that the first pass left or produced.
        body = replaceDeliveryCode(body);

        // Product path
        if (ListUtil.isNotEmpty(products)) {
            Logger2.info("DDDDDDD products != null && products.size() > 0");
            int cnt = products.size();
            outterBreak:
            for (int i = 0; i < cnt; i++) {
                Product product = products.get(i);
                // skip flag-5 products when they are not to be printed
                if (!showFlagFive && product.getFlag() == 5) {
                    continue;
                }

                // Without quantity splitting, or for weighed products and fractional quantities,
                // the product prints as one block; the separator is appended only between blocks,
                // never after the last product.
                if (getState() == 0 || product.getSdkProduct().isWeighting()
                        || product.getQty().remainder(BigDecimal.ONE).signum() != 0) {
                    printProduct(product, printer, strings, body, kitchenFlag && i < cnt - 1);
                    // When kitchenFlag is false only the first printable product yields a
                    // block, and later products are dropped.
                    if (!kitchenFlag) {
                        break;
                    }

                    continue;
                }

                // Only whole quantities reach here, so 3 prints three unit blocks.
                BigDecimal qty = product.getQty();
                int qtyInt = qty.intValue();
                // The copy is printed qtyInt times with quantity 1 so the caller's product is left
                // unchanged.
                Product newProduct = product.deepCopy();
                // Per-unit amount is the total divided by the full quantity at 9 decimals, e.g.
                // 10.00 over 3 gives 3.333333333; a zero quantity keeps the total and prints no block.
                BigDecimal perPrice = qty.signum() == 0 ? product.getAmount() : product.getAmount().divide(qty, 9, BigDecimal.ROUND_HALF_UP);
                newProduct.setQty(BigDecimal.ONE);
                newProduct.setAmount(perPrice);
                for (int idx = 0; idx < qtyInt; idx++) {
                    // A separator follows every unit block except the last block of the last
                    // product.
                    printProduct(newProduct, printer, strings, body, kitchenFlag && (i < (cnt - 1) || idx < (qtyInt - 1)));
                    if (!kitchenFlag) {
                        // Leaves both loops, so with no separator only the first unit of the first
                        // split product is printed.
                        break outterBreak;
                    }
                }
            }

        } else if (ListUtil.isNotEmpty(sdkTicketItems)) {
            Logger2.info("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            int cnt = sdkTicketItems.size();
            for (int i = 0; i < cnt; i++) {
                SdkTicketItem sdkTicketItem = sdkTicketItems.get(i);
                // The SdkTicketItem path ignores kitchenFlag and the flag-5 filter, and
                // separates every block but the last.
                if (getState() == 0 || sdkTicketItem.getSdkProduct().isWeighting()
                        || sdkTicketItem.getQuantity().remainder(BigDecimal.ONE).signum() != 0) {
                    printSdkItem(sdkTicketItem, strings, body, i < cnt - 1);
                } else {
                    BigDecimal qty = sdkTicketItem.getQuantity();
                    int qtyInt = qty.intValue();

                    try {
                        SdkTicketItem newSdkTicketItem = (SdkTicketItem) sdkTicketItem.clone();
                        newSdkTicketItem.setQuantity(BigDecimal.ONE);
                        // Unit total is the item total over the full quantity at 9 decimals; a
                        // zero quantity keeps the total and prints no block.
                        newSdkTicketItem.setTotalAmount(qty.signum() == 0 ? sdkTicketItem.getTotalAmount() : sdkTicketItem.getTotalAmount().divide(qty, 9, BigDecimal.ROUND_HALF_UP));

                        for (int idx = 0; idx < qtyInt; idx++) {
                            printSdkItem(newSdkTicketItem, strings, body, (i < (cnt - 1) || idx < (qtyInt - 1)));
                        }
                    } catch (CloneNotSupportedException e) {
                        AppLogger.getInstance().logError("sdkTicketItem克隆失败：" + sdkTicketItem.getName());
                    }
                }
            }
        }

        // Returning early keeps an empty print job from getting the leading blank line.
        if (strings.isEmpty()) {
            return strings;
        }

        // The blank lines go at index 0, before any retry header.
        if (AppSettings.enableRoundDown) {
            strings.add(0, printer.blankLinesText);
        }

        return strings;
    }

    // ---- print functions : Product / SdkTicketItem -> List of string ----

    /**
     * Prints a SdkTicketItem. Formats item text, prepends the reprint
     * lines if needed and appends the body lines.
     */
    private void printSdkItem(SdkTicketItem sdkTicketItem, ArrayList<String> strings, String body, boolean withSepData) {
        StringBuilder itemSb = new StringBuilder(320);
        printProductItem(itemSb, sdkTicketItem);
        String itemStr = itemSb.toString();

        if (isRetryPrint()) {
            List<String> errorStrs = printUtil.splitLines(ManagerApp.getInstance().getString(StringIds.error_reprint));
            strings.addAll(errorStrs);
        }

        addTicketLines(strings, body, itemStr, withSepData);

        // Reset lastGroupBatchUid back to 0 after printing each item
        lastGroupBatchUid = 0L;
    }

    /**
     * Prints a Product. Formats product text, prepends the retry header
     * if needed and appends the body lines.
     */
    private void printProduct(Product product, BasePrinter printer, ArrayList<String> strings, String body, boolean withSepData) {
        StringBuilder itemSb = new StringBuilder(320);
        // With kitchenFlag false the item text stays empty and only the body lines are
        // printed.
        if (kitchenFlag) {
            printProductItem(itemSb, product);

            // ticket type 12 shows the quantity before the order was changed
            if (receiptCode == 12 && product.getOldQty() != null) {
                itemSb.append(printer.newlineText).append("改单前数量:").append(AmountUtils.formatDefault(product.getOldQty())).append(printer.newlineText);
            }
        }

        String itemStr = itemSb.toString();

        // Only posType 6 records the product's flag for the body lines.
        if (AppSettings.posType == 6) {
            currentFlag = product.getFlag();
        }

        addRetryHeader(printer, strings);
        addTicketLines(strings, body, itemStr, withSepData);

        // Reset lastGroupBatchUid back to 0 after printing each item
        lastGroupBatchUid = 0L;
    }

}
