/*
 * Turns a ticket into label print lines, one block per printed label, from either cart products or
 * web order items, depending on which constructor ran. toPrintStrings stores the printer and
 * builds a PrintUtil, then buildPrintLines makes a shared header (centred company name, then table
 * or serial text) and walks the items. It passes each item's lines to addLabelLines, which adds
 * the label message, a "finish" marker and numbered copies. Every label carries an "n/##" counter,
 * and a final pass swaps "/##" for "/" plus the total once every item has been counted.
 * buildPrintLines reads printer and printUtil, so they must be set first.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.web_order.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.RestaurantAreaDao;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class TicketPrintStrings extends BasePrintTemplate {

    private Ticket ticket;

    private List<Product> products;

    private List<Item> orderItems;

    /**
     * Chooses the source buildPrintLines walks: true reads orderItems, false reads products; each
     * constructor sets it to match the list it stores.
     */
    private boolean fromOrderItems;

    /**
     * Appended as its own line to each order-item label when enableCrossShop is on and the value
     * is non-null.
     */
    private String orderRemark;

    /**
     * Printed after the day-sequence prefix when enableKitchenPrintAll is on; the order-item
     * constructor never leaves it null.
     */
    private String daySeq;

    /**
     * Prints from cart products; each printed label adds to the total used in the "n/total" label
     * counter.
     */
    public TicketPrintStrings(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        fromOrderItems = false;
        // Width passed to buildPrintLines by toPrintStrings, and the width addLabelLines always
        // wraps the label message to.
        maxLineLen = 24;
    }

    public TicketPrintStrings(Ticket ticket, List<Item> orderItems, String orderRemark, String daySeq) {
        this.ticket = ticket;
        this.orderItems = orderItems;
        fromOrderItems = true;
        this.orderRemark = orderRemark;
        maxLineLen = 24;
        // A null day sequence becomes "", so the day-sequence line shows only its prefix.
        this.daySeq = daySeq == null ? "" : daySeq;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // Both fields must be set before buildPrintLines, which measures widths with printer,
        // matches printer.newlineText and splits lines through printUtil.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> result = new ArrayList<>();

        List<String> lines = buildPrintLines(maxLineLen);
        result.addAll(lines);

        return result;
    }

    public List<String> buildPrintLines(int lineLength) {
        // Counts labels built so far: each item's first counter reads totalQty + 1, and the final
        // value becomes the "/total" part of every counter.
        int totalQty = 0;
        List<String> result = new LinkedList<>();

        List<String> titleStrings = new LinkedList<>();

        String sn = ticket.getSdkTicket().getSn();

        // Header lines copied to the top of every label block; a missing user or an empty company
        // name gives no header.
        String company = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
        if (company != null && !company.equals("")) {
            int len = StringUtil2.getPrintWidth(company, printer);
            if (len > lineLength) {
                titleStrings.addAll(printUtil.splitByWidth(company, lineLength));
            } else {
                // Centres by left padding only, e.g. width 24 and a company 10 wide gives (24 -
                // 10) / 2 = 7 spaces; a wider name is split across lines instead.
                int space = (lineLength - len) / 2;
                StringBuffer sb = new StringBuffer(lineLength);
                for (int i = 0; i < space; i++) {
                    sb.append(" ");
                }
                sb.append(company);
                titleStrings.add(sb.toString());
            }
        }

        String tableName = ticket.getMarkNO();

        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            // Sorted by the tables' natural order so the area-change check below compares
            // neighbours in that order.
            Collections.sort(sdkRestaurantTables);
            StringBuilder sb = new StringBuilder(32);
            String lastAreaName = "";
            for (int i = 0; i < sdkRestaurantTables.size(); i++) {
                SdkRestaurantTable table = sdkRestaurantTables.get(i);
                String areaName = table.getRestaurantAreaName();
                if (areaName == null || areaName.equals("")) {
                    long areaUid = table.getRestaurantAreaUid();
                    // Falls back to the area table by uid when the table has no area name; no
                    // match leaves the area name empty.
                    List<SdkRestaurantArea> sdkRestaurantAreas = RestaurantAreaDao.getInstance().queryAreas("uid=?", new String[]{areaUid + ""});
                    if (sdkRestaurantAreas != null && sdkRestaurantAreas.size() > 0) {
                        areaName = sdkRestaurantAreas.get(0).getName();
                    } else {
                        areaName = "";
                    }
                }

                // Writes an area name only when it differs from the previous table's, e.g. tables
                // A1 and A2 in "Hall" then B1 in "Patio" give "HallA1,A2,PatioB1,".
                if (i == 0 || !lastAreaName.equals(areaName)) {
                    sb.append(areaName);
                    lastAreaName = areaName;
                }
                sb.append(table.getName() + ",");

            }
            // Drops the trailing comma left by the loop.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            Logger2.debug("SBSBSBSBSSB:" + sb);
            tableName = sb.toString();
        } else if (tableName == null || tableName.equals("") || tableName.equals("0")) {
            tableName = StringUtil2.lastChars(sn, 4);
        }

        ticket.getSdkTicket().getSdkCustomer();

        String defaultLableMsg = getResourceString(R.string.table_receipt_msg);

        // The user option's label message wins when non-empty; otherwise the resource default is
        // used.
        String lableMsg = defaultLableMsg;
        SyncUserOption userOption = RamStatic.userOption;
        if (userOption != null) {
            String lableStr = userOption.getLabelMessage();
            Logger2.debug("XXXXX lableStr = " + lableStr);
            if (lableStr == null || lableStr.equals("")) {
                lableMsg = defaultLableMsg;
            } else {
                lableMsg = lableStr;
            }
        } else {
            lableMsg = defaultLableMsg;
        }

        Logger2.debug("XXXXX lableMsg = " + lableMsg);

        if (fromOrderItems) {
            if (orderItems != null && orderItems.size() > 0) {
                int count = orderItems.size();
                for (int i = 0; i < count; i++) {
                    Item orderItem = orderItems.get(i);
                    List<String> goodsStrings = new LinkedList<>();


                    String barcode = orderItem.getProductBarcode();
                    // Items are looked up by barcode: a found product prints only when its
                    // attribute1 is "y", and an item with no product prints only when
                    // enableMemberPoints is on, using the order item's own name.
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{barcode});
                    if (sdkProduct != null) {
                        boolean isMenu = false;

                        String attribute1 = sdkProduct.getAttribute1();

                        if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {
                            isMenu = true;
                        }

                        if (isMenu) {
                            BigDecimal amount = orderItem.getProductTotalAmount();
                            BigDecimal quantity = orderItem.getProductQuantity();

                            goodsStrings.addAll(titleStrings);

                            // "n/##" marks the counter line; addLabelLines and the final pass find
                            // it by its "/##" + newline ending.
                            goodsStrings.addAll(printUtil.twoColumnLines(getResourceString(R.string.table_receipt_num) + tableName, (totalQty + 1) + "/##"));

                            if (AppSettings.enableKitchenPrintAll) {
                                goodsStrings.add(getResourceString(R.string.table_receipt_dayseq) + daySeq);
                            }

                            if (AppSettings.enableTicketNote) {
                                // Barcode wrapped in "BR###...###" as a marker line inside the
                                // label.
                                goodsStrings.add("BR###" + sdkProduct.getBarcode() + "###");
                            }

                            String str = getResourceString(R.string.table_receipt_name) + sdkProduct.getName();

                            goodsStrings.addAll(printUtil.splitByWidth(str, lineLength));

                            // Unit price is the line total divided by quantity, e.g. amount 30 and
                            // quantity 3 print 10.
                            goodsStrings.add(getResourceString(R.string.table_receipt_price) + AmountUtils.formatWithRounding(AmountUtils.divideScaled(amount, quantity)));

                            if ((orderItem.getComment() != null && !orderItem.getComment().equals("")) || (orderItem.getAttributes() != null && orderItem.getAttributes().size() > 0)) {
                                StringBuffer attributeSb = RamStatic.itemAttributeText(orderItem.getAttributes());

                                String comment = orderItem.getComment();
                                // Comment and attribute text join with a full-width comma, e.g.
                                // "less ice" and "large" give "less ice，large"; either part alone
                                // prints without the comma.
                                String remark = ((comment == null || comment.equals("")) ? "" : (attributeSb.length() == 0 ? comment : comment + "，")) + attributeSb;

                                if (!remark.equals("")) {
                                    goodsStrings.addAll(printUtil.splitByWidth(getResourceString(R.string.table_receipt_remarks) + remark, lineLength));
                                }
                            }

                            if (AppSettings.enableCrossShop && orderRemark != null) {
                                goodsStrings.add(orderRemark);
                            }

                            if (AppSettings.enableTakeOutPoll) {
                                goodsStrings.add(ManagerApp.getInstance().getString(R.string.shelf_life, sdkProduct.getShelfLife()));
                            }

                            if (AppSettings.enableLocalCache) {
                                SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                                if (sdkTicketDeliveryType != null) {
                                    goodsStrings.add(ManagerApp.getInstance().getString(R.string.table_receipt_delivery_type) + sdkTicketDeliveryType.getName());
                                }
                            }

                            // Passing totalQty before adding to it makes this item's labels
                            // continue from the previous item's last number.
                            addLabelLines(lableMsg, goodsStrings, result, quantity.intValue(), totalQty, tableName, false);
                            // A quantity of zero or less still counts one label, because
                            // addLabelLines always writes the first block.
                            totalQty += Math.max(quantity.intValue(), 1);
                        }


                    } else if (AppSettings.enableMemberPoints) {
                        BigDecimal amount = orderItem.getProductTotalAmount();
                        BigDecimal quantity = orderItem.getProductQuantity();

                        goodsStrings.addAll(titleStrings);

                        goodsStrings.addAll(printUtil.twoColumnLines(getResourceString(R.string.table_receipt_num) + tableName, (totalQty + 1) + "/##"));

                        if (AppSettings.enableKitchenPrintAll) {
                            goodsStrings.add(getResourceString(R.string.table_receipt_dayseq) + daySeq);
                        }

                        // Unlike the product branch, the barcode marker is skipped when the order
                        // item has no barcode.
                        if (AppSettings.enableTicketNote && !TextUtils.isEmpty(barcode)) goodsStrings.add("BR###" + barcode + "###");

                        String str = getResourceString(R.string.table_receipt_name) + orderItem.getProductName();

                        goodsStrings.addAll(printUtil.splitByWidth(str, lineLength));

                        goodsStrings.add(getResourceString(R.string.table_receipt_price) + AmountUtils.formatWithRounding(AmountUtils.divideScaled(amount, quantity)));

                        // This branch always prints a remarks line, even when the comment is
                        // missing and only the prefix appears.
                        goodsStrings.add(getResourceString(R.string.table_receipt_remarks) + (orderItem.getComment() == null ? "" : orderItem.getComment()));

                        if (AppSettings.enableCrossShop && orderRemark != null) {
                            goodsStrings.add(orderRemark);
                        }

                        if (AppSettings.enableLocalCache) {
                            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                            if (sdkTicketDeliveryType != null) {
                                goodsStrings.add(ManagerApp.getInstance().getString(R.string.table_receipt_delivery_type) + sdkTicketDeliveryType.getName());
                            }
                        }

                        addLabelLines(lableMsg, goodsStrings, result, quantity.intValue(), totalQty, tableName, false);
                        // Counted like the branch above, with a minimum of one label per item.
                        totalQty += Math.max(quantity.intValue(), 1);
                    }
                }
            }
        } else {
            Logger2.debug("KKKKKKK");
            if (products != null && products.size() > 0) {
                Logger2.debug("KKKKKKK Products = " + products);
                int count = products.size();
                for (int i = 0; i < count; i++) {
                    Product product = products.get(i);
                    List<String> goodsStrings = new LinkedList<>();

                    SdkProduct sdkProduct = product.getSdkProduct();


                    goodsStrings.addAll(titleStrings);

                    goodsStrings.addAll(printUtil.twoColumnLines(getResourceString(R.string.table_receipt_num) + tableName, (totalQty + 1) + "/##"));

                    if (AppSettings.enableTicketNote) {
                        goodsStrings.add("BR###" + sdkProduct.getBarcode() + "###");
                    }

                    String attribute1 = sdkProduct.getAttribute1();

                    boolean isWeighting = sdkProduct.isWeighting();

                    Logger2.debug("sdkProduct.getAttribute1() = " + attribute1);

                    // Only cart products whose attribute1 is "y" get labels; others add no lines
                    // and nothing to totalQty.
                    if (attribute1 != null && attribute1.equalsIgnoreCase("y")) {

                        String str = getResourceString(R.string.table_receipt_name) + sdkProduct.getName();

                        goodsStrings.addAll(printUtil.splitByWidth(str, lineLength));


                        BigDecimal qty = product.getQty();
                        BigDecimal manualDiscount = product.getManualDiscount();
                        BigDecimal sellPrice;

                        // manualDiscount is a percentage of the sell price, e.g. price 20 with
                        // discount 80 prints 20 × 80 / 100 = 16; null or 100 keeps the sell price.
                        if (manualDiscount != null && manualDiscount.compareTo(AmountUtils.HUNDRED) != 0) {
                            sellPrice = sdkProduct.getSellPrice().multiply(manualDiscount).divide(AmountUtils.HUNDRED);
                        } else {
                            sellPrice = sdkProduct.getSellPrice();
                        }


                        goodsStrings.add(getResourceString(R.string.table_receipt_price) + AmountUtils.formatWithRounding(sellPrice));
                        Logger2.debug("goodsStrings = " + goodsStrings);


                        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || product.getTags() != null && product.getTags().size() > 0) {
                            StringBuffer sb = RamStatic.attributeText(product.getTags());
                            String remarks = product.getRemarks();

                            String remark = ((remarks == null || remarks.equals("")) ? "" : (sb.length() == 0 ? remarks : remarks + "，")) + sb;
                            if (!remark.equals("")) {
                                goodsStrings.addAll(printUtil.splitByWidth(getResourceString(R.string.table_receipt_remarks) + remark, lineLength));
                            }
                        }

                        // Adds the labels this item prints: one when weighed, else its quantity
                        // with a minimum of one.
                        int labelStart = totalQty;
                        totalQty += isWeighting ? 1 : Math.max(qty.intValue(), 1);

                        if (AppSettings.enableCrossShop) {
                            // Stamps the current date and time on each label when enableCrossShop
                            // is on.
                            goodsStrings.add(DateUtil.getNowDateTime());
                        }

                        if (AppSettings.enableTakeOutPoll) {
                            goodsStrings.add(ManagerApp.getInstance().getString(R.string.shelf_life, sdkProduct.getShelfLife()));
                        }

                        if (AppSettings.enableLocalCache) {
                            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                            if (sdkTicketDeliveryType != null) {
                                String deliveryName = getResourceString(R.string.table_receipt_delivery_type) + "  " + sdkTicketDeliveryType.getName();
                                Logger2.debug("deliveryName = " + deliveryName);
                                goodsStrings.add(deliveryName);
                            }
                        }

                        // labelStart is the count before this item, so the first block's counter
                        // (labelStart + 1) and the copies' numbers agree.
                        addLabelLines(lableMsg, goodsStrings, result, product.getQty().intValue(), labelStart, tableName, isWeighting);
                    }
                }
            }
        }

        // Replace the label count placeholder with the total quantity
        int s = result.size();
        if (s > 0) {
            for (int i = 0; i < s; i++) {
                String allStr = result.get(i);
                Logger2.debug("KKKKKK111 allStr = " + allStr);
                // Counter lines are found by their "/##" plus newline ending, e.g. with 3 labels
                // in total "2/##" plus newline becomes "2/3".
                if (allStr != null && allStr.endsWith("/##" + printer.newlineText)) {
                    String replaceTarg = "/##" + printer.newlineText;
                    String replaceValue = "/" + totalQty;
                    String newAllStr = allStr.replace(replaceTarg, replaceValue);
                    result.set(i, newAllStr);
                }
            }
        }

        return result;
    }

    /**
     * Appends the first label block to result, then Qty - 1 copies for non-weighed items.
     * labelIndex sets the first label number minus one; callers pass the labels already built.
     */
    private synchronized void addLabelLines(String lableMsg, List<String> goodsStrings, List<String> result, int Qty, int labelIndex, String tableName, boolean isWeighting) {
        // The label message is added only when enableSearchStore is on; each newline-separated
        // part is wrapped on its own to maxLineLen.
        if (AppSettings.enableSearchStore) {
            if (lableMsg.contains("\n")) {
                String[] lableMsgs = lableMsg.split("\\n");
                for (String s : lableMsgs) {
                    if (s != null) {
                        goodsStrings.addAll(printUtil.splitByWidth(s, maxLineLen));
                    }
                }
            } else {
                goodsStrings.addAll(printUtil.splitByWidth(lableMsg, maxLineLen));
            }
        }
        // "finish" closes each label block in the output, and each copy below carries it too
        // because it copies goodsStrings.
        goodsStrings.add("finish");

        // The first block goes in as built, with the counter number the caller already wrote.
        result.addAll(goodsStrings);

        // Copies are numbered from labelIndex + 1 upward, e.g. labelIndex 2 and Qty 3 give the
        // first block 3, then copies 4 and 5.
        int labelNo = labelIndex + 1;
        // Non-weighed items get one extra label copy per unit, each with the next label number
        if (!isWeighting) {
            // A Qty of 1 or less adds no copies, and weighed items never get copies, so they
            // always print one label.
            for (int i = 0; i < Qty - 1; i++) {
                List<String> goodsLableStrings = new LinkedList<>();
                for (String gS : goodsStrings) {
                    // Each copy rebuilds the counter line with the next number and keeps every
                    // other line, the label message and "finish" included.
                    if (gS.endsWith("/##" + printer.newlineText)) {
                        labelNo++;
                        goodsLableStrings.addAll(printUtil.twoColumnLines(getResourceString(R.string.table_receipt_num) + tableName, labelNo + "/##"));
                    } else {
                        goodsLableStrings.add(gS);
                        if (goodsLableStrings.equals("finish")) {
                            break;
                        }
                    }
                }

                // Copies keep the "/##" placeholder, so the final pass in buildPrintLines fills in
                // their total as well.
                result.addAll(goodsLableStrings);
            }
        }
    }


}
