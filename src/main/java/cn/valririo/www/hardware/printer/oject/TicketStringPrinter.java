/*
 * Turns a ticket into the list of strings sent to a printer, with one rendered template block per
 * printed item entry. toPrintStrings fills the ticket-level placeholders once through
 * buildTicketText. It then walks the Product list, or the SdkTicketItem list when there are no
 * products, and can split whole-number quantities into single-unit entries. Each entry goes to
 * appendProductLines or appendSdkItemLines, which fill the per-item cipher placeholder and append
 * lines through addTicketLines. The printer, PrintUtil, hideZeroFlags and productFlag are instance
 * state written during a call and kept afterwards.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import app.db.ProductAttributePackageTable;
import config.AppSettings;

import app.promotion.ProductAttributeUtils;
import app.log.SdkLogger;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.settings.OptionsStore;

public class TicketStringPrinter extends BaseTicketPrinter {

    /**
     * When true, products with flag 5 are printed. It starts true and is only reassigned in
     * toPrintStrings under business mode 6 with receipt codes 0, 9, 10 or 14, so a value read
     * there carries over to later calls.
     */
    private boolean hideZeroFlags = true;
    /**
     * Recomputed on every toPrintStrings call; true for receipt codes 11 and 14, which lets flag-5
     * products print whatever hideZeroFlags holds.
     */
    private boolean isSpecialType = false;
    /**
     * Takes the flag of the latest product passed to appendProductLines, but only while business
     * mode is 6; otherwise it keeps its previous value.
     */
    private Integer productFlag;


    /**
     * Builds a printer that renders from a Product list; the products list takes precedence over
     * SDK items in toPrintStrings.
     */
    public TicketStringPrinter(Ticket ticket, List<Product> products, long number) {
        super(ticket, products, number);
    }

    /**
     * Adds the reprint notice ahead of an entry, wrapping each of its lines in the printer's
     * emphasis on/off codes so every line prints emphasised.
     */
    private void appendRetryHeader(BasePrinter printer, ArrayList<String> stringsToPrint) {
        if (isRetryPrint()) {
            // The resource text may hold several lines, so it is split before wrapping, because
            // emphasis codes are applied per line.
            List<String> thisStrings = printUtil.splitLines(ManagerApp.getInstance().getString(R.string.error_reprint));
            for (int k = 0; k < thisStrings.size(); k++) {
                thisStrings.set(k, printer.emphasisOn + thisStrings.get(k) + printer.emphasisOff);
            }
            stringsToPrint.addAll(thisStrings);
        }
    }

    /**
     * Renders one SDK item entry: item text first, then an optional reprint notice, then the
     * template with the cipher placeholder filled, passed to addTicketLines.
     */
    private void appendSdkItemLines(SdkTicketItem item, ArrayList<String> stringsToPrint, String ticketString, boolean appendEmptyLine) {
        StringBuilder itemString = new StringBuilder(320);
        printProductItem(itemString, item);
        String ticketItemString = itemString.toString();

        // Unlike appendRetryHeader, this reprint notice is added without emphasis codes.
        if (isRetryPrint()) {
            stringsToPrint.addAll(printUtil.splitLines(ManagerApp.getInstance().getString(R.string.error_reprint)));
        }
        List<SdkProductAttribute> mergedAttributes = ProductAttributeUtils.mergeSdkProductAttributes(item.getSdkProductAttributes());
        // The cipher text depends on the template, the product and the merged attributes, so it is
        // rebuilt for every entry.
        String cipherText = CustomerTemplateKt.buildCipherText(ticketString, item.getSdkProduct(), mergedAttributes);
        // String.replace returns a new string, so the shared template passed by the caller keeps
        // its placeholder for the next entry.
        addTicketLines(stringsToPrint, ticketString.replace("#{制作暗码}", cipherText), ticketItemString, appendEmptyLine);
        // Reset after every entry, so each call to addTicketLines starts with this value at zero.
        lastGroupBatchUid = 0;
    }

    /**
     * Renders one Product entry. The item text is only built when kitchenFlag is set; otherwise an
     * empty item string goes to addTicketLines with the filled template.
     */
    private void appendProductLines(Product product, BasePrinter printer, ArrayList<String> stringsToPrint, String ticketString, boolean appendEmptyLine) {
        StringBuilder itemString = new StringBuilder(320);
        if (kitchenFlag) {
            printProductItem(itemString, product);

            // For receipt code 12 a line with the quantity before the change is added, but only
            // when the product carries an old quantity.
            if (receiptCode == 12 && product.getOldQty() != null) {
                itemString.append(printer.newLine);
                itemString.append("改单前数量:");
                itemString.append(AmountUtils.formatDefault(product.getOldQty()));
                itemString.append(printer.newLine);
            }
        }

        String ticketItemString = itemString.toString();

        // Only business mode 6 records the product flag into the shared field.
        if (AppSettings.businessMode == 6) {
            productFlag = product.getFlag();
        }

        // The reprint notice, if any, precedes every entry, so an expanded product repeats it once
        // per unit.
        appendRetryHeader(printer, stringsToPrint);
        List<SdkProductAttribute> mergedAttributes = ProductAttributeUtils.mergeSdkProductAttributes(product.getTags());
        String cipherText = CustomerTemplateKt.buildCipherText(ticketString, product.getSdkProduct(), mergedAttributes);
        addTicketLines(stringsToPrint, ticketString.replace("#{制作暗码}", cipherText), ticketItemString, appendEmptyLine);
        lastGroupBatchUid = 0;
    }

    /**
     * Fills ticket-level placeholders in a template through a fixed chain of replacements and
     * returns the final text.
     */
    public String buildTicketText(String ticketString) {
        // The header is prepended before any replacement, so every replacement below also runs
        // over the header text.
        ticketString = prependReceiptHeader(ticketString);
        ticketString = replaceDeviceName(ticketString);
        ticketString = replaceMarkNo(ticketString);

        // Table codes, short names and full names are each built from the ticket's restaurant
        // tables and substituted in one call.
        ticketString = replaceTableNo(ticketString,
                CustomerTemplateKt.getTableCodes(ticket.getSdkRestaurantTables(), ""),
                CustomerTemplateKt.getTableNamesShort(ticket.getSdkRestaurantTables(), ""),
                CustomerTemplateKt.getTableNames(ticket.getSdkRestaurantTables(), ""));

        ticketString = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, CustomerTemplateKt.getSnSuffix(this, ticket), ticketString);
        // Customer placeholders are filled with a flag that is the inverse of isAdvancedMode.
        ticketString = CustomerTemplateKt.fillCustomerPlaceholders(this, ticket.getSdkTicket().getSdkCustomer(), ticketString, !isAdvancedMode);
        ticketString = replaceDeliveryCode(ticketString);
        ticketString = replacePendingOrderNo(ticketString, ticket.getPendingOrderNo());

        return ticketString;
    }

    /**
     * Builds the full output for one print. It is synchronized because it overwrites printer,
     * printUtil, isSpecialType and hideZeroFlags, which the helper methods read during the call.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        Logger2.info("XXXXXXX maxLineLen = " + maxLineLen);
        ArrayList<String> stringsToPrint = new ArrayList<>();

        // Must be computed before the product loop, since the flag-5 filter reads it.
        isSpecialType = receiptCode == 11 || receiptCode == 14;

        // The setting is only consulted in business mode 6 with these receipt codes; a value of
        // "1" keeps flag-5 products, and anything else hides them unless isSpecialType is set.
        if (AppSettings.businessMode == 6 && (receiptCode == 0 || receiptCode == 9
                || receiptCode == 10 || receiptCode == 14)) {
            hideZeroFlags = OptionsStore.getStringOrDefault("flaggedItemPrintEnabled", "0").equals("1");
        }

        // The template and order number come from the base class; the same filled template
        // (newTopCode) is reused for every entry.
        String sn = buildPrintContent();

        printUtil.setAdvancedMode(isAdvancedMode);
        // The order number is filled first, then the rest of the ticket placeholders.
        String newTopCode = buildTicketText(CustomerTemplateKt.fillOrderNumber(ticket, sn));
        // Delivery code replacement runs again on the text buildTicketText already returned.
        newTopCode = replaceDeliveryCode(newTopCode);

        // The product list wins when non-empty; SDK items are only printed when it is empty.
        if (ListUtil.isNotEmpty(products)) {
            Logger2.info("DDDDDDD products != null && products.size() > 0");
            int length = products.size();
            kk:
            for (int i = 0; i < length; i++) {//遍历小票商品对象
                Product product = products.get(i);

                // A product is skipped only when it has flag 5, the receipt is not special and
                // hideZeroFlags is false.
                if (isSpecialType || hideZeroFlags || product.getFlag() != 5) {
                    List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
                    List<SdkProductAttribute> packageAttributes = new ArrayList<>();
                    List<SdkProductAttribute> tags = product.getTags();

                    if (ListUtil.isNotEmpty(tags)) {
                        for (SdkProductAttribute sdkProductAttribute : tags) {
                            ProductAttributePackageTable.getInstance().queryList("uid=?", new String[]{"" + sdkProductAttribute.getPackageUid()});

                            packageAttributes.add(sdkProductAttribute);
                        }
                    }

                    // Expansion into single units needs a nonzero state, a non-weighed product and
                    // a whole quantity; for example qty 2.5 fails the remainder test and prints as
                    // one entry.
                    if (getState() != 0
                            && !product.getSdkProduct().isWeighting()
                            && product.getQty().remainder(BigDecimal.ONE).signum() == 0) {
                        // 逐项目打印（数量展开） && 不是称重产品
                        BigDecimal originQty = product.getQty();
                        BigDecimal amplifyNum = originQty;
                        // Only whole quantities reach here, so intValue gives the exact entry
                        // count, each carrying amount divided by qty.
                        int quantity = amplifyNum.intValue();

                        // 创建一份新product，打印时使用数量为1，金额为原product除以数量
                        Product printProduct = product.deepCopy();
                        // At scale 9, amount 10 with qty 3
                        // prints three entries of qty 1 and amount 3.333333333. A qty of zero
                        // keeps the amount and prints no entry.
                        BigDecimal printAmount = amplifyNum.signum() == 0 ? product.getAmount() : product.getAmount().divide(amplifyNum, 9, BigDecimal.ROUND_HALF_UP);
                        printProduct.setQty(BigDecimal.ONE);
                        printProduct.setAmount(printAmount);

                        // The same copy is passed for every unit. The last argument adds a
                        // trailing empty line to every entry except the final unit of the final
                        // list index; for products of qty 2 and 1 the entries get true, true,
                        // false.
                        for (int k = 0; k < quantity; k++) {
                            if (sdkProductAttributes.size() == 0) {
                                // 没有单独规格
                                appendProductLines(printProduct, printer, stringsToPrint, newTopCode, kitchenFlag && (i < length - 1 || k < quantity - 1));
                            } else {
                                // 有单独规格
                                for (int j = 0; j < sdkProductAttributes.size(); j++) {
                                    Product sp2 = printProduct.deepCopy();
                                    SdkProductAttribute sp = sdkProductAttributes.get(j);

                                    sp2.getTags().clear();
                                    sp2.getTags().add(sp);
                                    sp2.getTags().addAll(packageAttributes);
                                    appendProductLines(sp2, printer, stringsToPrint, newTopCode,
                                            kitchenFlag && (i < length - 1 || k < quantity - 1 || j < sdkProductAttributes.size() - 1));
                                }
                            }

                            // Without kitchenFlag the item text is empty, so the loop stops after
                            // the first printed entry and the template is emitted once for the
                            // whole ticket.
                            if (!kitchenFlag) {
                                break kk;
                            }
                        }
                    } else {
                        // 非逐项目打印模式
                        if (sdkProductAttributes.size() == 0) {
                            // 没有单独规格
                            appendProductLines(product, printer, stringsToPrint, newTopCode, kitchenFlag && i < length - 1);
                        } else {
                            // 有单独规格

                            Product printProduct = product.deepCopy();

                            for (int j = 0; j < sdkProductAttributes.size(); j++) {
                                SdkProductAttribute sp = sdkProductAttributes.get(j);

                                printProduct.getTags().clear();
                                printProduct.getTags().add(sp);
                                printProduct.getTags().addAll(packageAttributes);
                                appendProductLines(printProduct, printer, stringsToPrint, newTopCode,
                                        kitchenFlag && (i < length - 1 || j < sdkProductAttributes.size() - 1));
                            }
                        }

                        // Same single-emission stop for the non-expanded path; a flag-filtered
                        // product does not trigger it, since it never reaches this branch.
                        if (!kitchenFlag) {
                            break kk;
                        }
                    }
                }
            }
        } else if (ListUtil.isNotEmpty(sdkTicketItems)) {
            // SDK items go through the same expansion rules, but the trailing empty-line flag here
            // does not depend on kitchenFlag.
            Logger2.info("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");

            int length = sdkTicketItems.size();

            for (int i = 0; i < length; i++) {
                SdkTicketItem sdkTicketItem = sdkTicketItems.get(i);

                List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
                List<SdkProductAttribute> packageAttributes = new ArrayList<>();
                List<SdkProductAttribute> tags = sdkTicketItem.getSdkProductAttributes();

                if (ListUtil.isNotEmpty(tags)) {
                    for (SdkProductAttribute sdkProductAttribute : tags) {
                        ProductAttributePackageTable.getInstance().queryList("uid=?", new String[]{"" + sdkProductAttribute.getPackageUid()});

                        packageAttributes.add(sdkProductAttribute);
                    }
                }

                // Unlike the product path, SDK items are never filtered by flag and never stop
                // early when kitchenFlag is false.
                if (getState() != 0
                        && !sdkTicketItem.getSdkProduct().isWeighting()
                        && sdkTicketItem.getQuantity().remainder(BigDecimal.ONE).signum() == 0) {
                    // 逐项目打印（数量展开） && 不是称重产品
                    BigDecimal originQuantity = sdkTicketItem.getQuantity();
                    BigDecimal amplifyNum = originQuantity;
                    int quantity = amplifyNum.intValue();

                    // Expansion works on a clone so the original item's quantity and total stay
                    // unchanged.
                    try {
                        // 对原始item进行拷贝，然后修改克隆出来的数量如金额等相关信息属性
                        SdkTicketItem cloneItem = (SdkTicketItem) sdkTicketItem.clone();
                        cloneItem.setQuantity(BigDecimal.ONE);
                        // Same scale-9 half-up split as products; total 5 with quantity 2 gives
                        // entries of 2.500000000.
                        cloneItem.setTotalAmount(amplifyNum.signum() == 0 ? sdkTicketItem.getTotalAmount() : sdkTicketItem.getTotalAmount().divide(amplifyNum, 9, BigDecimal.ROUND_HALF_UP));

                        // 拆分成数量为1的item逐项目打印
                        for (int j = 0; j < quantity; j++) {
                            // Quantity zero skips this loop, so such an item prints nothing.
                            if (sdkProductAttributes.size() == 0) {
                                // 没有单独规格
                                appendSdkItemLines(cloneItem, stringsToPrint, newTopCode,
                                        i < length - 1 || j < quantity - 1);
                            } else {
                                // 有单独规格
                                for (int k = 0; k < sdkProductAttributes.size(); k++) {
                                    SdkTicketItem sp2 = (SdkTicketItem) cloneItem.clone();
                                    SdkProductAttribute sp = sdkProductAttributes.get(k);

                                    sp2.getSdkProductAttributes().clear();
                                    sp2.getSdkProductAttributes().add(sp);
                                    sp2.getSdkProductAttributes().addAll(packageAttributes);
                                    appendSdkItemLines(sp2, stringsToPrint, newTopCode,
                                            i < length - 1 || j < quantity - 1 || k < sdkProductAttributes.size() - 1);
                                }
                            }
                        }
                    } catch (CloneNotSupportedException e) {
                        // A failed clone is logged and the whole item is skipped, with no fallback
                        // to printing the original.
                        SdkLogger.getInstance().debug("sdkTicketItem克隆失败：" + sdkTicketItem.getName());
                    }
                } else {
                    // 非逐项目打印模式
                    if (sdkProductAttributes.size() == 0) {
                        // 没有单独规格
                        appendSdkItemLines(sdkTicketItem, stringsToPrint, newTopCode,
                                i < length - 1);
                    } else {
                        // 有单独规格

                        try {
                            // The one clone is reused for every attribute; its attribute list is
                            // cleared and refilled before each call.
                            SdkTicketItem cloneItem = (SdkTicketItem) sdkTicketItem.clone();

                            for (int j = 0; j < sdkProductAttributes.size(); j++) {
                                SdkProductAttribute sp = sdkProductAttributes.get(j);

                                cloneItem.getSdkProductAttributes().clear();
                                cloneItem.getSdkProductAttributes().add(sp);
                                cloneItem.getSdkProductAttributes().addAll(packageAttributes);
                                appendSdkItemLines(cloneItem, stringsToPrint, newTopCode,
                                        i < length - 1 || j < sdkProductAttributes.size() - 1);
                            }

                        } catch (CloneNotSupportedException e) {
                            SdkLogger.getInstance().debug("sdkTicketItem克隆失败：" + sdkTicketItem.getName());
                        }

                    }
                }
            }
        }

        // With no entries the list is returned as is, so no init command is sent for an empty
        // print.
        if (stringsToPrint.isEmpty()) {
            return stringsToPrint;
        }

        // The init command bytes are prepended as the first string, ahead of all entries.
        if (AppSettings.printInitCommand) {
            stringsToPrint.add(0, new String(printer.initBytes));
        }

        return stringsToPrint;
    }

    /**
     * Builds a printer that renders from SDK ticket items; withServicePayRow goes to the base
     * class.
     */
    public TicketStringPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long number,
                               boolean withServicePayRow) {
        super(ticket, sdkTicketItems, number, withServicePayRow);
    }
}
