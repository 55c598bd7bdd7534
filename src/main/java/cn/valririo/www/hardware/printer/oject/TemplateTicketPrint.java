/*
 * Produces label print lines by filling a label template once per item. The item source is either
 * web-order Items (the second constructor) or ticket Products (the first). prepare loads the
 * template from AppSettings.labelTemplate and must run before toPrintStrings, which fills the
 * order number and store info into the shared template before buildLabelLines substitutes per-item
 * placeholders. addLines appends each label ending in a "finish" marker and repeats it by
 * quantity; page placeholders are then numbered "n/total". Items whose product attribute1 is not
 * "y" are skipped, and web-order items with unknown barcodes print only when
 * AppSettings.printUnknownProductLabel is set.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.log.SdkLogger;
import app.promotion.ProductAttributeUtils;
import app.weborder.WebOrderHelper;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class TemplateTicketPrint extends AbstractProductPrinter {
    private long index;
    private String daySeq;
    private String dateTime;
    private String orderSourceText;
    private String allOrderSource;
    private String deliveryTime;
    private String reservationTime;
    private String sendWord;

    /**
     * Set by the constructor; it chooses whether buildLabelLines walks orderItems or products.
     */
    private boolean fromOrderItems;
    private List<Item> orderItems;
    /**
     * Only the products branch reads this: 1 adds a return line and 8 adds a reprint line at the
     * top of each label, and only when printType is not 1.
     */
    private int receiptType = 0;
    private List<Product> products;
    private Ticket ticket;
    /**
     * Loaded by prepare, then changed in place by toPrintStrings through fillOrderNumber and
     * replaceStoreInfo, so a second toPrintStrings call works on the already-filled text.
     */
    private String template;

    private String comment;

    /**
     * Joins all lines with newlines and writes them as one debug entry.
     */
    private static void logLabelLines(List<String> strings) {
        StringBuilder sb = new StringBuilder(512);
        for (String line : strings) {
            sb.append(line).append("\n");
        }
        SdkLogger.getInstance().debug("标签模板打印内容:" + sb);
    }

    /**
     * Logs each item as "name x quantity". When the two lists differ in size it logs the source
     * list, then "->", then the copied list; otherwise it logs only the copied list.
     */
    private static void logOrderItems(List<Item> copiedOrderItems, ProductOrderAndItems productOrderAndItems) {
        StringBuilder sb = new StringBuilder(256);

        if (productOrderAndItems.getOrderItems().size() != copiedOrderItems.size()) {
            for (Item orderItem : productOrderAndItems.getOrderItems()) {
                sb.append(orderItem.getProductName()).append('x').append(orderItem.getProductQuantity().toPlainString()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("->");
            for (Item orderItem : copiedOrderItems) {
                sb.append(orderItem.getProductName()).append('x').append(orderItem.getProductQuantity().toPlainString()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            SdkLogger.getInstance().debug("标签模板商品数量改变:" + sb);
        } else {
            for (Item orderItem : copiedOrderItems) {
                sb.append(orderItem.getProductName()).append('x').append(orderItem.getProductQuantity().toPlainString()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            SdkLogger.getInstance().debug("标签模板商品:" + sb);
        }
    }

    /**
     * Walks the chosen item list and fills a fresh copy of the template for each item. Skipped
     * items add nothing to the output or to total; every printed item adds its label count to
     * total, which the page numbering at the end uses.
     */
    private List<String> buildLabelLines() {
        ArrayList<String> strings = new ArrayList<>();

        int total = 0;
        boolean hasWeighingProduct = false;

        if (fromOrderItems) {
            if (ListUtil.isNotEmpty(orderItems)) {
                int len = orderItems.size();
                for (int i = 0; i < len; i++) {
                    List<String> str = new LinkedList<>();
                    Item item = orderItems.get(i);
                    BigDecimal itemQuantity = item.getProductQuantity();
                    String itemBarcode = item.getProductBarcode();
                    String itemName = item.getProductName();


                    // Each item starts again from the shared template, so values filled for one
                    // item never carry into the next.
                    String temp = this.template;
                    temp = CustomerTemplateKt.fillStoreInfo(temp);
                    temp = CustomerTemplateKt.fillWebOrderPlaceholders(dateTime, daySeq, orderSourceText, reservationTime, comment, sendWord, temp);
                    temp = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, CustomerTemplateKt.getTableNames(ticket.getSdkRestaurantTables(), ""), temp);
                    temp = replaceTailNote(temp);
                    temp = CustomerTemplateKt.fillCustomerTemplate(this, ticket.getSdkTicket().getSdkCustomer(), temp);
                    temp = CustomerTemplateKt.fillStoreAddressSimple(this, temp);
                    // #{口味} gets the item comment, then a full-width comma if attributes exist,
                    // then the attribute text. For example, comment "less ice" with attribute
                    // "large" gives "less ice，large"; the placeholder is cleared when both are
                    // empty.
                    String attributeText = RamStatic.itemAttributeTextWithFlag(ProductAttributeUtils.mergeSdkProductAttributes(item.getAttributes()), false).toString();
                    if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(attributeText)) {
                        temp = CustomerTemplateKt.clearPlaceholder(this, temp, "#{口味}");
                    } else {
                        String comment = item.getComment();
                        StringBuilder sendBuilder = new StringBuilder();
                        sendBuilder.append(TextUtils.isEmpty(comment) ? "" : (TextUtils.isEmpty(attributeText) ? comment : comment + "，"));
                        sendBuilder.append(attributeText);
                        temp = temp.replace("#{口味}", sendBuilder.toString());
                    }
                    // When labels are split per unit, #{数量} is forced to "1", because addLines
                    // will print the label once per unit of quantity.
                    if (!AppSettings.oneLabelPerItem && AmountUtils.shouldSplitQuantity(itemQuantity)) {
                        temp = temp.replace("#{数量}", "1");
                    }
                    temp = CustomerTemplateKt.fillOrderItemPlaceholders(this, item, temp);

                    // The content from webOrderItemLine is wrapped as a #QRC{...} code; when the
                    // content is empty the placeholder is simply removed.
                    if (temp.contains("#{制茶机二维码}")) {
                        String content = webOrderItemLine(item, ticket);
                        if(!content.isEmpty()){
                            temp = temp.replace("#{制茶机二维码}","#QRC{"+content+"}");
                        } else {
                            temp = temp.replace("#{制茶机二维码}","");
                        }
                    }

                    // The scan code content carries the order day sequence with its source prefix.
                    temp = replaceKdsCodes(temp,WebOrderHelper.appendOrderNoPrefix(allOrderSource,daySeq));
                    // Runs one barcode lookup per item; a null result means the product is unknown
                    // locally.
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{itemBarcode});

                    if (sdkProduct != null) {
                        String attribute1 = sdkProduct.getAttribute1();
                        // attribute1 must equal "y", ignoring case; any other value skips the item
                        // before it is counted in total.
                        if (attribute1 == null || !attribute1.equalsIgnoreCase("y")) {
                            continue;
                        }

                        // The cipher text is built from temp before fillProductTemplate replaces
                        // the product fields.
                        String cipherText = CustomerTemplateKt.buildCipherText(temp, sdkProduct, item.getAttributes());
                        temp = temp.replace("#{制作暗码}", cipherText);
                        temp = CustomerTemplateKt.fillProductTemplate(this, sdkProduct, temp);
                        temp = CustomerTemplateKt.fillMemberPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, temp);
                        temp = fillNutritionAmount(temp, sdkProduct.getUid(), itemQuantity);

                        // intValue truncates a fractional quantity, so 2.5 prints 2 copies unless
                        // oneLabelPerItem is set.
                        addLines(temp, str, strings, itemQuantity.intValue(), false);
                    } else {
                        if (!AppSettings.printUnknownProductLabel) {
                            continue;
                        }
                        temp = temp.replace("#{商品名称}", itemName == null ? "" : itemName);
                        temp = temp.replace("#{条码}", itemBarcode == null ? "" : itemBarcode);
                        temp = temp.replace("#{商品条码}", itemBarcode == null ? "" : itemBarcode);
                        temp = temp.replace("#{商品规格}", "");

                        addLines(temp, str, strings, itemQuantity.intValue(), false);
                    }

                    // 只统计实际打印的标签
                    if (itemQuantity.intValue() == 0) {
                        // A zero quantity still prints one label in addLines, so it counts as 1
                        // here.
                        total += 1;
                    } else {
                        total += AppSettings.oneLabelPerItem ? 1 : itemQuantity.intValue();
                    }
                }
            }
        } else {
            if (ListUtil.isNotEmpty(products)) {
                for (Product p : products) {
                    List<String> str = new LinkedList<>();
                    BigDecimal qty = p.getQty();
                    SdkProduct sdkProduct = p.getSdkProduct();
                    String attribute1 = sdkProduct.getAttribute1();

                    // This is reassigned for every product, so it reflects only the current
                    // product when its label is filled and counted.
                    hasWeighingProduct = sdkProduct.isWeighting();

                    if (attribute1 == null || !attribute1.equalsIgnoreCase("y")) {
                        continue;
                    }

                    String temp = this.template;
                    temp = CustomerTemplateKt.fillStoreInfo(temp);
                    temp = replaceOrderRemark(temp);
                    temp = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, CustomerTemplateKt.getTableNames(ticket.getSdkRestaurantTables(), ""), temp);
                    temp = replaceTailNote(temp);
                    // Weighed products keep their real quantity in #{数量}, because they print as a
                    // single label.
                    if (!hasWeighingProduct && !AppSettings.oneLabelPerItem && AmountUtils.shouldSplitQuantity(p.getQty())) {
                        temp = temp.replace("#{数量}", "1");
                    }

                    temp = CustomerTemplateKt.fillCustomerTemplate(this, ticket.getSdkTicket().getSdkCustomer(), temp);
                    temp = CustomerTemplateKt.replaceProductFields(this, p, temp);
                    temp = CustomerTemplateKt.fillProductTemplate(this, sdkProduct, temp);
                    temp = CustomerTemplateKt.fillMemberPrice(ticket.getSdkTicket().getSdkCustomer(), sdkProduct, temp);
                    temp = fillNutritionForProduct(temp, p);
                    temp = CustomerTemplateKt.fillStoreAddressSimple(this, temp);
                    temp = temp.replace("#{寄语}", sendWord);

                    if (temp.contains("#{制茶机二维码}")) {
                        String content = productLine(p, ticket);
                        if(!content.isEmpty()){
                            temp = temp.replace("#{制茶机二维码}","#QRC{"+content+"}");
                        } else {
                            temp = temp.replace("#{制茶机二维码}","");
                        }
                    }
                    temp = replaceKdsCodes(temp,ticket.getMarkNO());


                    // printType 1 means a JSON template; the return and reprint lines are added
                    // only to text templates.
                    if (printType != 1) {
                        if (receiptType == 1) {
                            str.add(getResourceString(R.string.kitchen_receipt_return));
                        } else if (receiptType == 8) {
                            str.add(getResourceString(R.string.kitchen_receipt_reprint));
                        }
                    }

                    // A weighed product passes true, so addLines prints exactly one copy.
                    addLines(temp, str, strings, p.getQty().intValue(), hasWeighingProduct);
                    // Counts a zero quantity or a weighed product as one label, matching the
                    // single copy addLines prints.
                    if (qty.intValue() == 0) {
                        qty = BigDecimal.ONE;
                    }
                    total += (hasWeighingProduct || AppSettings.oneLabelPerItem) ? 1 : qty.intValue();
                }
            }
        }

        // Only scanned when the raw template has the page placeholder; for example, with total 3
        // and three labels the lines read 1/3, 2/3 and 3/3 in output order.
        if (this.template.contains("#{页码}")) {/*商品页码*/
            int index = 1;
            if (strings.size() > 0) {
                //打印页码
                for (int i = 0; i < strings.size(); i++) {
                    String string = strings.get(i);
                    // Each line containing the placeholder takes the next index, so a template
                    // with the placeholder on two lines would use two numbers per label.
                    if (string != null && string.contains("#{页码}")) {
                        string = string.replace("#{页码}", index + "/" + total);
                        strings.set(i, string);
                        index++;
                    }
                }
            }
        }

        return strings;
    }

    /**
     * Appends one label to finalPrintStrs and adds quantity - 1 repeats. str is a fresh list per
     * item, so copying it up to its first "finish" copies exactly that label.
     */
    private synchronized void addLines(String template, List<String> str, ArrayList<String> finalPrintStrs, int quantity, boolean hasWeighingProduct) {
        template = stripPlaceholders(template);

        int listShowType = getPrintType();
        // A JSON template (printType 1) or a single-line template is kept as one entry; otherwise
        // it is split on newlines and empty lines are dropped.
        if (listShowType == 1 || !template.contains("\n")) {
            str.add(template);
        } else {
            String[] lines = template.split("\\n");
            boolean haveTitle = false;
            boolean haveSplitLine = false;
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (haveTitle == false && line.startsWith(printer.oneTimeBeginTag)) {
                    haveTitle = true;
                }
                if (haveSplitLine == false && line.startsWith(printer.oneTimeEndTag)) {
                    haveSplitLine = true;
                }
                line.endsWith(printer.alignTag);
                str.add(line);
            }
        }

        // "finish" marks the end of one label in the output list.
        str.add("finish");

        finalPrintStrs.addAll(str);

        // Weighed products and one-label-per-item mode print a single copy whatever the quantity.
        if (hasWeighingProduct || AppSettings.oneLabelPerItem) {
            return;
        }

        // For example, a quantity of 3 adds two more copies after the first; a quantity of 0 or
        // less adds none.
        for (int i = 0; i < quantity - 1; i++) {
            List<String> tmpQueue = new LinkedList<>();
            for (String s : str) {
                tmpQueue.add(s);
                if (s.equals("finish")) {
                    break;
                }
            }
            finalPrintStrs.addAll(tmpQueue);
        }
    }

    /**
     * 替换店址和商家联系电话
     *
     * @param template
     * @return
     */
    protected String replaceStoreInfo(String template) {
        // Each placeholder becomes an empty string when the user record, the address or the phone
        // number is missing.
        if (template.contains("#{店址}")) {
            template = template.replace("#{店址}", RamStatic.sdkUser != null && RamStatic.sdkUser.getAddress() != null ? AddressUtil.format(RamStatic.sdkUser.getAddress()) : "");
        }
        if (template.contains("#{商家联系电话}")) {
            template = template.replace("#{商家联系电话}", RamStatic.sdkUser != null && !TextUtils.isEmpty(RamStatic.sdkUser.getTel()) ? RamStatic.sdkUser.getTel() : "");
        }
        return template;
    }


    /**
     * Product-label constructor. A null send word becomes "" because String.replace rejects a null
     * replacement when #{寄语} is filled later.
     */
    public TemplateTicketPrint(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.fromOrderItems = false;
        this.index = index;
        this.sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();

        initMaxLineLen();
    }

    /**
     * Web-order constructor: null times, comment, day sequence and send word become "", and the
     * item list is logged when AppSettings.debugLog is set.
     */
    public TemplateTicketPrint(Ticket ticket, List<Item> orderItems, ProductOrderAndItems productOrderAndItems, long index) {
        this.ticket = ticket;
        this.orderItems = orderItems;
        this.fromOrderItems = true;
        String deliTime = productOrderAndItems.getDeliveryTime() != null ? DateUtil.formatDateTime(productOrderAndItems.getDeliveryTime()) : "";
        String comm = productOrderAndItems.getComment() == null ? "" : productOrderAndItems.getComment();
        String date = productOrderAndItems.getDatetime() != null ? DateUtil.formatDateTime(productOrderAndItems.getDatetime()): "";
        String reservation = productOrderAndItems.getReservationTime() != null ? DateUtil.formatDateTime(productOrderAndItems.getReservationTime()): "";
        this.dateTime = date;
        this.comment = comm;
        this.deliveryTime = deliTime;
        this.daySeq = productOrderAndItems.getDaySeq() == null ? "" : productOrderAndItems.getDaySeq();
        this.reservationTime = reservation;
        this.orderSourceText = WebOrderHelper.getOrderSourceNameBySubType(productOrderAndItems.getSubOrderSource(),productOrderAndItems.getPlatType(),productOrderAndItems.getBusinessType());
        this.allOrderSource = productOrderAndItems.getAllOrderSource();
        this.sendWord = productOrderAndItems.getSendWord() != null ? productOrderAndItems.getSendWord() : "";
        this.index = index;

        initMaxLineLen();

        if (AppSettings.debugLog) {
            logOrderItems(orderItems, productOrderAndItems);
        }
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    //扫码划菜的二维码
    private String replaceKdsCodes(String template,String kdsFlag) {
        //扫码划菜
        if (this.template != null && this.template.contains("#{扫码划菜二维码}")) {
            // The presence check reads the field template rather than the parameter. Both
            // placeholders get the same QR content carrying kdsFlag, and they are removed when the
            // flag is empty.
            if(!(TextUtils.isEmpty(kdsFlag))){
                String content = "kds://huacai?p="+ kdsFlag;
                template = template.replace("#{扫码划菜二维码}","#QRC{"+content+"}");
            }else {
                template = template.replace("#{扫码划菜二维码}","");
            }
        }
        //KDS识别码
        if (this.template != null && this.template.contains("#{KDS识别码}")) {
            if(!(TextUtils.isEmpty(kdsFlag))){
                String content = "kds://huacai?p="+ kdsFlag;
                template = template.replace("#{KDS识别码}","#QRC{"+content+"}");
            }else {
                template = template.replace("#{KDS识别码}","");
            }
        }
        return template;
    }

    /**
     * An empty remark leaves #{订单备注} untouched here; otherwise every occurrence is replaced.
     */
    private String replaceOrderRemark(String template) {
        String remark = ticket.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            template = template.replace("#{订单备注}", remark);
            template = template.replace("#{订单备注}\n", remark + "\n");
        }
        return template;
    }

    @Override
    public void prepare() {
        // specType 10000 selects the JSON template and, when it is non-empty, sets printType to 1,
        // which makes addLines keep it as one entry; any other type uses the text template.
        if (AppSettings.labelTemplate.getSpecType() == 10000) {
            template = AppSettings.labelTemplate.getTemplateJson();

            if (!StringUtil2.isEmpty(template)) {
                printType = 1;
            }
        } else {
            template = AppSettings.labelTemplate.getTemplate();
        }

        template = ProductUtilKt.removeNbsp(template);
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Fills order-level placeholders once on the shared template before the per-item pass,
        // then returns a new list copy of the built lines.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        template = CustomerTemplateKt.fillOrderNumber(ticket,template);
        template = replaceStoreInfo(template);

        List<String> str = buildLabelLines();
        if(AppSettings.debugLog) {
            logLabelLines(str);
        }
        return new ArrayList<>(str);
    }

    @NonNull
    @Override
    public String toString() {
        // ticket must not be null, since its serial number is read for the description.
        return "ReceiptLabelJobTemplate{" +
                "products=" + (products == null ? 0 : products.size()) +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }
}
