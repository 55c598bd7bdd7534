/*
 * Builds kitchen-ticket lines from a template: toPrintStrings binds the printer and print utility,
 * builds the custom template text and then calls buildPrintLines. buildPrintLines fills header,
 * device, mark, table and ticket fields, inserts the item block from appendProductLines and splits
 * the result into printer lines. The shared RamStatic.hasPendingRefund flag decides which items
 * are printed and is cleared once the item block is placed. An empty result means nothing is
 * printed, and toPrintStrings then adds no extra lines.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.config.RamStatic;
import app.resources.StringIds;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

//厨房小票模板
public class ProductListPrinter2 extends BaseTicketPrinter {

    //是否打印标记为5的商品
    private boolean showFlagFive;

    public ProductListPrinter2(Ticket ticket, List<Product> products, long uid) {
        super(ticket, products, uid);
        // Both constructors set receipt type 5.
        setReceiptType(5);
        showFlagFive = true;
    }

    public ArrayList<String> buildPrintLines(String text) {
        String tableNoAbstract = getTableNos(ticket.getSdkRestaurantTables(), "");
        String tableNoAbstractNoArea = getTableNosNoArea(ticket.getSdkRestaurantTables(), "");
        String areaAbstract = getTableArea(ticket.getSdkRestaurantTables(), "");

        text = replaceTableNo(replaceMarkNo(replaceDeviceName(prependReceiptHeader(text))), tableNoAbstract, tableNoAbstractNoArea, areaAbstract);

        //初始化理论序号（流水单号）
        String sn = ticket.getSdkTicket().getWebOrderNo();
        // The web order number is used as serial number when present, otherwise the ticket's
        // simple serial number.
        sn = StringUtil2.isEmpty(sn) ? getSimpleSn(ticket) : sn;
        String printStr = ticketReplace(ticket, sn, text);

        StringBuilder sbItems = new StringBuilder(320);
        appendProductLines(sbItems);
        // With no pending refund, flag-5 items hidden and no item lines at all, an empty list is
        // returned so the ticket is not printed.
        if (!RamStatic.hasPendingRefund && !showFlagFive && sbItems.length() == 0) {
            return new ArrayList<>();
        }
        // The global pending-refund flag is cleared here, so later tickets use the normal filter.
        RamStatic.hasPendingRefund = false;
        printStr = replaceItemBlock(sbItems.toString(), printStr);
        Logger2.debug("FFFFFF printStr = " + printStr);
        printStr = customerReplace(ticket.getSdkTicket().getSdkCustomer(), printStr, !isAdvancedMode);
        printStr = replaceDeliveryCode(printStr);
        printStr = replacePendingOrderNo(printStr, ticket.getPendingOrderNo());
        printStr = afterTicketReplace(ticket, printStr);

        // split drops trailing empty strings, so a sentinel line is appended to keep trailing
        // blank lines; the sentinel line is removed again after the newline text is added to each
        // line.
        printStr = printStr + "\nGSKDL";
        ArrayList<String> lineStr = new ArrayList<>();
        String[] ss = printStr.split("\\n");
        for (String line : ss) {
            if (line != null) {
                lineStr.add(line + printer.newlineText);
            }
        }
        lineStr.remove(lineStr.size() - 1);

        return lineStr;
    }

    /**
     * 根据车台分组添加商品列表
     *
     * @param sbItems 商品信息
     */
    public ArrayList<String> appendProductLines(StringBuilder sbItems) {
        ArrayList<String> items = new ArrayList<>();
        // Products take priority; SDK items are used only when there are no products.
        if (this.products != null && products.size() > 0) {
            Logger2.debug("DDDDDDD products != null && products.size() > 0");
            // products不为空时使用products打印
            Map<String, List<Product>> productMap = groupProductsByCartId(products);
            for (String key : productMap.keySet()) {
                List<Product> productList = productMap.get(key);
                // A cart header is written only when there is more than one cart group and the key
                // is non-empty, so a single cart prints no header.
                if (StringUtil2.isNotEmpty(key) && productMap.size() > 1) {
                    sbItems.append(getResourceString(StringIds.car_id, key));
                    sbItems.append(printer.newlineText);
                }
                for (Product product : productList) {
                    boolean showItem = showFlagFive ? true : product.getFlag() != 5;
                    // During a pending refund only net orders print their items, and all of them;
                    // otherwise the flag-5 filter applies.
                    if ((RamStatic.hasPendingRefund && isNetOrder) || (!RamStatic.hasPendingRefund && showItem)) {
                        printProductItem(sbItems, product);
                        // Receipt code 12 adds the quantity from before the order change under
                        // each product that has one.
                        if (receiptCode == 12 && product.getOldQty() != null) {
                            sbItems.append(printer.newlineText);
                            sbItems.append("改单前数量:");
                            sbItems.append(AmountUtils.formatDefault(product.getOldQty()));
                            sbItems.append(printer.newlineText);
                        }
                    }
                }
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            Logger2.debug("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            //否则使用sdkTicketItems数据
            Map<String, List<SdkTicketItem>> productMap = groupSdkTicketItemsByCartId(sdkTicketItems);
            for (String key : productMap.keySet()) {
                List<SdkTicketItem> sdkTicketItemList = productMap.get(key);
                if (StringUtil2.isNotEmpty(key) && productMap.size() > 1) {
                    sbItems.append(getResourceString(StringIds.car_id, key));
                    sbItems.append(printer.newlineText);
                }
                // SDK items are printed without the refund or flag-5 filters.
                for (SdkTicketItem sdkTicketItem : sdkTicketItemList) {
                    printProductItem(sbItems, sdkTicketItem);
                }
            }
        }

        // Item text goes into sbItems; the returned list is not filled by this method.
        return items;
    }

    /**
     * The printer and print utility must be set first because buildPrintLines and
     * appendProductLines use printer.newlineText; the method is synchronized since it replaces
     * these shared fields.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {

        this.printer = printer;
        printUtil = new PrintUtil(printer);

        Logger2.debug("XXXXXXX maxLineLen = " + maxLineLen);

        ArrayList<String> strings = new ArrayList<>();

        if (AppSettings.enableRoundDown) {
            strings.add(printer.blankLinesText);
        }

        if (AppSettings.posType == 6
                && (receiptCode == 0 || receiptCode == 9)) {
            showFlagFive = settings.AppSettings.isKitchenPrintDelayProduction();
        }

        String customText = buildPrintContent();

        printUtil.setAdvancedMode(isAdvancedMode);
        customText = dayNoReplace(ticket, customText);
        customText = replaceDeliveryCode(customText);

        ArrayList<String> printLines = buildPrintLines(customText);
        if (printLines.size() == 0) {
            // An empty item result is returned directly, so no round-down blank lines, contact
            // info or footer is printed.
            return printLines;
        }
        strings.addAll(printLines);
        addOrderContactInfo(strings);
        appendFooterLines(strings);

        // The "JR2" app type adds one extra newline at the very end.
        if (AppSettings.appType.equalsIgnoreCase("JR2")) {
            strings.add(printer.newlineText);
        }
        return strings;
    }

    public ProductListPrinter2(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean useSdkItems) {
        super(ticket, sdkTicketItems, uid, useSdkItems);
        setReceiptType(5);
        showFlagFive = true;
    }
}
