/*
 * Builds label print lines for one ticket, from either its local products or a web order's items,
 * with one template copy per label. prepare picks the text or JSON label template from settings.
 * toPrintStrings then binds the printer, fills the day number into that template and calls
 * buildLabelLines. For each product or item that passes the label checks, the template goes
 * through a chain of placeholder replacements. appendLabelLines then splits it into lines ending
 * in a "finish" marker and repeats it for whole quantities. A final pass numbers the page slots in
 * output order.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.log.AppLogger;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.jalsazo.OrderApi;

/**
 * 按单出标签
 */

public class ReceiptLabelJobTemplate extends BasePrintTemplate {
    private Ticket ticket;
    private List<Product> products;
    private List<Item> items;
    /**
     * Chooses the source list: true means web order items, false means ticket products.
     * buildLabelLines and toString branch on it.
     */
    private boolean fromOrder;
    /**
     * A value of 1 adds a return header and 8 adds a reprint header to each text label; other
     * values add none.
     */
    private int printMode = 0;
    /**
     * Read only by toString.
     */
    private long index;

    /**
     * Never null after either constructor; it is empty when the ticket or order has no send word.
     */
    private String sendWord;
    /**
     * Only the order constructor sets these order fields; the products constructor leaves them
     * null. The date-time values are formatted strings and are empty when the order value is null.
     */
    private String datetime;
    private String daySeq;
    private String subOrderSource;
    private String allOrderSource;
    private String deliveryTime;
    private String comment;
    private String reservationTime;

    /**
     * Holds the raw template from prepare; toPrintStrings rewrites it in place with the day
     * number, and each label starts from this string.
     */
    private String template;


    /**
     * Products path: labels come from the ticket's own products, with one label per unit unless
     * the product is weighted.
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.fromOrder = false;
        this.index = index;
        this.sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();
        updateMaxLineLen();
    }

    /**
     * Order path: labels come from the given web order items, and the order supplies the header
     * fields. Null date, sequence, comment and send word values become empty strings, so later
     * replace calls get non-null text.
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Item> items, ProductOrderAndItems order, long index) {
        this.ticket = ticket;
        this.items = items;
        this.fromOrder = true;
        String customerTime = order.getDeliveryTime() != null ? DateUtil.formatDateTime(order.getDeliveryTime()) : "";
        String _datetime = order.getDatetime() != null ? DateUtil.formatDateTime(order.getDatetime()) : "";
        String _reservationTime = order.getReservationTime() != null ? DateUtil.formatDateTime(order.getReservationTime()) : "";

        this.datetime =  _datetime;
        this.daySeq = order.getDaySeq() == null ? "" : order.getDaySeq();
        this.subOrderSource = OrderApi.getSubOrderSourceName(order.getSubOrderSource());
        this.allOrderSource = order.getAllOrderSource();

        this.deliveryTime = customerTime;
        this.comment = order.getComment() == null ? "" : order.getComment();
        this.reservationTime = _reservationTime;
        this.sendWord = order.getSendWord() != null ? order.getSendWord() : "";

        this.index = index;
        updateMaxLineLen();

        // Logs the label items only when the second-screen setting is on. The log also shows
        // whether their count differs from the order's full item list.
        if(AppSettings.enableSecondScreen) {
            logProductChanges(items, order);
        }
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }


    @Override
    public void prepare() {
        // Spec type 10000 selects the JSON template. A non-empty JSON template sets printType to
        // 0x1, which keeps appendLabelLines from splitting it and skips the return or reprint
        // headers.
        if (AppSettings.ticketLabelTemplate.getSpecType() == 10000) {
            this.template = AppSettings.ticketLabelTemplate.getTemplateJson();
            if (!StringUtil2.isEmpty(this.template)) {
                printType = 0x1;
            }
        } else {
            this.template = AppSettings.ticketLabelTemplate.getTemplate();
        }

        // Applied to either template kind before any placeholder is replaced.
        this.template = ProductUtilKt.removeNbsp(this.template);
    }

    /**
     * Adds one label to always and repeats it count - 1 more times. paddingLines may already hold
     * header lines; the template's non-empty lines follow, then a "finish" marker that ends the
     * label. Copies are made only for non-weighted items while the discount-limit setting is off.
     * For example, count 3 gives the label three times, while count 0 or 1 gives it once.
     */
    private synchronized void appendLabelLines(String m, List<String> paddingLines, ArrayList<String> always, int count, boolean weighting) {
        m = stripBlankPlaceholders(m);

        boolean hasOneTimeBegin = false;
        boolean hasOneTimeEnd = false;
        // JSON templates (printType 0x1) and single-line text stay as one entry; multi-line text
        // is split and its empty lines are dropped.
        if (printType != 0x1 && m.contains("\n")) {
            String[] printStrings = m.split("\\n");
            for (String tmp : printStrings) {
                if (!TextUtils.isEmpty(tmp)) {
                    if (!hasOneTimeBegin && tmp.startsWith(printer.oneTimeBeginTag)) {
                        hasOneTimeBegin = true;
                    }

                    if (!hasOneTimeEnd && tmp.startsWith(printer.oneTimeEndTag)) {
                        hasOneTimeEnd = true;
                    }

                    tmp.endsWith(printer.alignTag);

                    paddingLines.add(tmp);
                }
            }
        } else {
            paddingLines.add(m);
        }

        // Marks the end of one label; the copy loop below stops at the first marker.
        paddingLines.add("finish");

        always.addAll(paddingLines);

        // 按数量追加打印份数
        if (!weighting && !AppSettings.enableDiscountLimit2) {
            for (int copy = 0; copy < count - 1; copy++) {
                List<String> copyLabels = new LinkedList<>();
                // Copies entries up to and including the first "finish", which is the last entry
                // of paddingLines, so each copy keeps any header lines.
                for (String string : paddingLines) {
                    copyLabels.add(string);
                    if (string.equals("finish")) {
                        break;
                    }
                }
                always.addAll(copyLabels);
            }
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // printer and printUtil are set first because appendLabelLines reads the printer's tag
        // strings during buildLabelLines.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        // Rewrites the template field itself, so prepare must have set it before this call.
        template = dayNoReplace(ticket, template);
        List<String> printStrings = buildLabelLines();
        if (AppSettings.enableSecondScreen) {
            logLabelContent(printStrings);
        }

        return new ArrayList<>(printStrings);
    }

    /**
     * 标签预览输出
     */
    private static void logLabelContent(List<String> printStrings) {
        StringBuilder builder = new StringBuilder(512);
        for (String p : printStrings) {
            builder.append(p);
            builder.append("\n");
        }
        AppLogger.getInstance().logMessage("标签模板打印内容:" + builder);
    }

    /**
     * 标签模板
     */
    private List<String> buildLabelLines() {
        ArrayList<String> labelLines = new ArrayList<>();

        // howMany sums the total page count; seq is the next page number to print.
        int howMany = 0;
        int seq = 1;
        // Set per product in the products path.
        boolean weighting = false;
        if (fromOrder) {
                if (ListUtil.isNotEmpty(items)) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        String m = template;
                        List<String> paddingLines = new LinkedList<String>();
                        Item item = items.get(i);
                        BigDecimal qty = item.getProductQuantity();
                        String productBarcode = item.getProductBarcode();
                        String productName = item.getProductName();

                        // Each item starts from the raw template and runs through the shared,
                        // order, ticket, message, customer and address replacements before its own
                        // fields are filled.
                        m = commonReplace(m);
                        m = webOrderReplace(datetime, daySeq, subOrderSource, reservationTime, comment, sendWord, m);
                        m = ticketReplace(ticket, getLabelTicketNo(ticket), m);
                        m = replaceLabelMessage(m);
                        m = customerReplace(ticket.getSdkTicket().getSdkCustomer(), m);
                        m = userAddressReplaceLabel(m);

                        // The taste slot becomes "comment，attributes", or just the comment or the
                        // attributes when the other is empty.
                        String attributeText = RamStatic.itemAttributeTextWithFlag(item.getAttributes(), false).toString();
                        if (!TextUtils.isEmpty(item.getComment())
                                || !TextUtils.isEmpty(attributeText)) {
                            String comment = item.getComment();
                            m = m.replace("#{口味}",
                                    (TextUtils.isEmpty(comment) ? "" : (TextUtils.isEmpty(attributeText) ? comment : comment + "，"))
                                            + attributeText);
                        } else {
                            m = replaceSpaceWithNL(m, "#{口味}");
                        }

                        // Whole quantities show as 1 on each label unless the discount-limit
                        // setting is on.
                        if (!AppSettings.enableDiscountLimit2 && AmountUtils.isIntegerValue(qty)) {
                            m = m.replace("#{数量}", "1");
                        }

                        m = webOrderItemReplace(item, m);

                        // The slot becomes a QR code of the item's text, or is removed when that
                        // text is empty.
                        if (m.contains("#{制茶机二维码}")) {
                            String itemPrintText = buildWebOrderItemText(item, ticket);
                            if (!itemPrintText.isEmpty()) {
                                m = m.replace("#{制茶机二维码}", "#QRC{" + itemPrintText + "}");
                            } else {
                                m = m.replace("#{制茶机二维码}", "");
                            }
                        }

                        // 订单的二维码
                        m = replaceKdsQrCode(m, OrderApi.appendOrderNoPrefix(allOrderSource, daySeq));

                        // Looks up the local product by the item's barcode to decide whether the
                        // item gets a label and how it is filled.
                        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{productBarcode});
                        // Sets this item's page count: its whole quantity, with 0 counted as 1, or
                        // 1 under the discount-limit setting. For example, quantity 2.5 gives 2.
                        int rePrint = qty.intValue() == 0 ? 1 : qty.intValue();
                        if (AppSettings.enableDiscountLimit2) {
                            rePrint = 1;
                        }
                        if (sdkProduct != null) {
                            String print = sdkProduct.getAttribute1();
                            // Only products whose attribute1 is "y", in any letter case, get
                            // labels; skipped items add no pages.
                            if (print == null || !print.equalsIgnoreCase("y")) {
                                continue;
                            }

                            m = m.replace("#{制作暗码}", BaseTicketJob.generateHiddenCode(m, sdkProduct, item.getAttributes()));
                            m = sdkProductReplace(sdkProduct, m);
                            m = sdkCustomerProductPriceReplace(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, m);

                            appendLabelLines(m, paddingLines, labelLines, qty.intValue(), false);
                        } else {
                            // Items with no local product print only when the member-points
                            // setting is on. They use the item's own name and barcode and an empty
                            // spec.
                            if (!AppSettings.enableMemberPoints) {
                                continue;
                            }
                            m = m.replace("#{商品名称}", productName == null ? "" : productName);
                            m = m.replace("#{条码}", productBarcode == null ? "" : productBarcode);
                            m = m.replace("#{商品条码}", productBarcode == null ? "" : productBarcode);
                            m = m.replace("#{商品规格}", "");

                            appendLabelLines(m, paddingLines, labelLines, qty.intValue(), false);
                        }
                        howMany += rePrint;
                    }
                }
        } else {
            if (ListUtil.isNotEmpty(products)) {
                for (Product product : products) {
                    String m = template;
                    List<String> paddingLines = new LinkedList<String>();
                    BigDecimal qty = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    String print = sdkProduct.getAttribute1();
                    // Weighted products get one label and one page whatever their quantity.
                    weighting = sdkProduct.isWeighting();

                    if (print == null || !print.equalsIgnoreCase("y")) {
                        continue;
                    }

                    m = commonReplace(m);
                    m = replaceOrderRemark(m);
                    m = ticketReplace(ticket, getLabelTicketNo(ticket), m);
                    m = replaceLabelMessage(m);
                    m = customerReplace(ticket.getSdkTicket().getSdkCustomer(), m);
                    if (!weighting && !AppSettings.enableDiscountLimit2 && AmountUtils.isIntegerValue(product.getQty())) {
                        m = m.replace("#{数量}", "1");
                    }
                    m = productReplace(product, m);
                    m = sdkProductReplace(sdkProduct, m);
                    m = sdkCustomerProductPriceReplace(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, m);
                    m = userAddressReplaceLabel(m);
                    m = m.replace("#{寄语}", sendWord);

                    if (m.contains("#{制茶机二维码}")) {
                        String itemPrintText = buildProductPrintText(product, ticket);
                        if (!itemPrintText.isEmpty()) {
                            m = m.replace("#{制茶机二维码}", "#QRC{" + itemPrintText + "}");
                        } else {
                            m = m.replace("#{制茶机二维码}", "");
                        }
                    }

                    // This path uses the ticket's mark number for the KDS QR code, while the order
                    // path uses the order number with its source prefix.
                    m = replaceKdsQrCode(m, ticket.getMarkNO());
                    // Header lines go into paddingLines before the template lines, so every copy
                    // of the label repeats them; JSON templates get no header.
                    if (printType != 0x1) {
                        // 退菜
                        if (printMode == 1) {
                            paddingLines.add(getResourceString(StringIds.kitchen_receipt_return));
                        }
                        else if (printMode == 8) {  // 重打
                            paddingLines.add(getResourceString(StringIds.kitchen_receipt_reprint));
                        }
                    }

                    appendLabelLines(m, paddingLines, labelLines, product.getQty().intValue(), weighting);
                    int rePrint = qty.intValue() == 0 ? 1 : qty.intValue();
                    if (AppSettings.enableDiscountLimit2 || weighting) {
                        rePrint = 1;
                    }
                    howMany += rePrint;
                }
            }
        }
        // Pages are numbered in output order across all labels, for example 1/5 through 5/5.
        if (template.contains("#{页码}")) {
            // howMany counts one page per label added in either path.
            int totalPage = howMany;
            if (labelLines.size() > 0) {
                int size = labelLines.size();
                for (int i = 0; i < size; i++) {
                    String s = labelLines.get(i);
                    if (s != null && s.contains("#{页码}")) {
                        // All slots in one line share the same number, because replace changes
                        // every occurrence at once.
                        String newS = s.replace("#{页码}", "" + seq + "/" + totalPage);
                        seq++;
                        labelLines.set(i, newS);
                    }
                }
            }
        }
        return labelLines;
    }

    /**
     * Checks the template field, not m, for the slot. A non-empty mark number becomes a QR code of
     * the kds URL; an empty one removes the slot.
     */
    private String replaceKdsQrCode(String m, String markNo) {
        if (template != null) {
            if (template.contains("#{扫码划菜二维码}")) {
                if (!TextUtils.isEmpty(markNo)) {
                    String kdsUrl = "kds://huacai?p=" + markNo;
                    m = m.replace("#{扫码划菜二维码}", "#QRC{" + kdsUrl + "}");
                } else {
                    m = m.replace("#{扫码划菜二维码}", "");
                }
            }
        }

        return m;
    }

    /**
     * Fills the order remark slot only when the ticket has a remark; otherwise the slot text stays
     * in m.
     */
    private String replaceOrderRemark(String m) {
        String orderRemark = ticket.getRemark();
        if (!TextUtils.isEmpty(orderRemark)) {
            m = m.replace("#{订单备注}", orderRemark).replace("#{订单备注}\n", orderRemark + "\n");
        }

        return m;
    }

    /**
     * Writes each item as name + "x" + plain quantity, comma-joined, for example "Teax2,Cakex1".
     * When the counts differ, the order's full list comes first, then "->", then the label items.
     */
    private static void logProductChanges(List<Item> items, ProductOrderAndItems order) {
        StringBuilder builder = new StringBuilder(256);
        if (order.getOrderItems().size() != items.size()) {
            for (Item oi : order.getOrderItems()) {
                builder.append(oi.getProductName());
                builder.append('x');
                builder.append(oi.getProductQuantity().toPlainString());
                builder.append(",");
            }
            // Drops the trailing comma.
            builder.deleteCharAt(builder.length() - 1);
            builder.append("->");

            for (Item item : items) {
                builder.append(item.getProductName());
                builder.append('x');
                builder.append(item.getProductQuantity().toPlainString());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            AppLogger.getInstance().logMessage("标签模板商品数量改变:" + builder);
        } else {
            for (Item item : items) {
                builder.append(item.getProductName());
                builder.append('x');
                builder.append(item.getProductQuantity().toPlainString());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            AppLogger.getInstance().logMessage("标签模板商品:" + builder);
        }
    }

    @Override
    public String toString() {
        // Counts whichever list the constructor filled.
        return "ReceiptLabelJobTemplate{" +
                "products=" + (fromOrder ? items.size() : products.size()) +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }
}
