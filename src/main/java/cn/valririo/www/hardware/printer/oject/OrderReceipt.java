/*
 * Builds the printed receipt for a delivery or web order: it picks a template, fills its
 * placeholders from the ticket, the matched web order and the logged-in store, and returns it as a
 * list of printer lines. The constructor looks up the web order once, and getPaymentInfo and the
 * delivery-fee step read it later. toPrintStrings drives the work: it calls prepareTemplate, which
 * picks the template and column widths, then parseTemplates, then a long run of placeholder
 * replacements, some done here and some by inherited helpers. Flags found while reading the
 * template, such as the remark font size and advanced mode, decide how later sections are laid
 * out.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;
import app.db.TakeoutOrderDao;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.printer2.PrintDispatcher;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A receipt builder for delivery and web orders, whose layout switches on ticketType: 2 selects
 * the receive-order layout and advanced template 3, 1 and 3 add extra header lines, and any other
 * value uses the default layout.
 */
public class OrderReceipt extends TicketReceiptBuilder {
    /**
     * Line items to print; the constructor fills this with a cast of the untyped data argument, so
     * callers must pass a List of SdkTicketItem.
     */
    private List<SdkTicketItem> ticketItems;
    private int ticketType;
    /**
     * Web order that matches the ticket's web order number, or null when none is found; payment
     * info and the delivery fee read it only when it is non-null.
     */
    private ProductOrderAndItems webProductOrder;
    /**
     * Working template text; prepareTemplate sets it, and toPrintStrings then rewrites the remark
     * markers in it before expanding the font markers.
     */
    private String template2;

    public OrderReceipt(Ticket ticket, Object data, int ticketType) {
        super(ticket, data, 1, null);
        this.ticketType = ticketType;
        // The uid is taken from the wrapped SdkTicket, not from the data argument.
        this.uid = ticket.getSdkTicket().getUid();
        this.ticketItems = (List<SdkTicketItem>) data;

        // Looked up once per builder, so a web order saved after construction is not seen by later
        // prints from this instance.
        webProductOrder = TakeoutOrderDao.getInstance().getOrderByOrderNo(ticket.getSdkTicket().getWebOrderNo());
    }

    /**
     * Set only when the built-in item block is used and the template holds the barcode
     * placeholder; the placeholder itself is then blanked.
     */
    private boolean hasBarcode = false;
    /**
     * Column header for the default item block, built in parseTemplates to line up with the chosen
     * item template; it stays empty in advanced mode.
     */
    String productHeader = "";
    /**
     * True when the remark placeholder was wrapped in the large-font markers, so each remark line
     * is printed in large font.
     */
    private boolean bracketRemark = false;
    /**
     * True when the remark placeholder was wrapped in the medium-font markers; it is only checked
     * when bracketRemark is false.
     */
    private boolean doubleBracketRemark = false;
    /**
     * Passed to invoiceReplace; it starts true until setPageBreakEnabled changes it.
     */
    private boolean compact = true;

    /**
     * Card costs with the same uid are merged into one entry by summing amounts. The first entry
     * of each uid is kept, and its summed amount, including the later duplicates, is held apart.
     */
    private String buildShoppingCardInfo() {
        // The result stays empty when there are no card costs, and then no section header is
        // added.
        String shoppingCardInfo = "";
        List<ShoppingCardCost> shoppingCardCosts = ticket.getShoppingCardCostList();
        if (shoppingCardCosts != null && shoppingCardCosts.size() > 0) {
            List<ShoppingCardCost> acturalShoppingcards = new ArrayList<>(shoppingCardCosts.size());
            List<BigDecimal> acturalAmounts = new ArrayList<>(shoppingCardCosts.size());
            boolean b;
            for (ShoppingCardCost shoppingCardCost : shoppingCardCosts) {
                b = false;
                for (int i = 0; i < acturalShoppingcards.size(); i++) {
                    // Matches run against entries already kept, so a uid seen for the first time
                    // appends a new entry and a repeat only adds to the running sum.
                    if (acturalShoppingcards.get(i).getUid() == shoppingCardCost.getUid()) {
                        acturalAmounts.set(i, acturalAmounts.get(i).add(shoppingCardCost.getAmount()));
                        b = true;
                        break;
                    }
                }

                if (!b) {
                    acturalShoppingcards.add(shoppingCardCost);
                    acturalAmounts.add(shoppingCardCost.getAmount());
                }
            }

            // Example: costs of 10 and 15 on uid 5 give one line with a use of 25, and a balance
            // of 100 on the kept entry then prints a remaining balance of 75.
            for (int i = 0; i < acturalShoppingcards.size(); i++) {
                ShoppingCardCost shoppingCardCost = acturalShoppingcards.get(i);
                String startUseDateTime = shoppingCardCost.getStartUseDateTime();
                String expireDateTime = shoppingCardCost.getExpireDateTime();

                String validStr;
                if (!StringUtil2.isEmpty(startUseDateTime)) {
                    if (!StringUtil2.isEmpty(expireDateTime)) {
                        // Each date string must be at least ten characters long, because only its
                        // first ten characters are printed.
                        validStr = "此卡有效期:[" + startUseDateTime.substring(0, 10) + "至" + expireDateTime.substring(0, 10) + "]";
                    } else
                        validStr = "此卡有效期:" + startUseDateTime.substring(0, 10) + "起";
                } else {
                    if (!StringUtil2.isEmpty(expireDateTime)) {
                        validStr = "此卡有效期:至" + expireDateTime.substring(0, 10);
                    } else
                        validStr = "此卡有效期:永久有效";
                }

                // This is the summed amount for the uid, not the amount of the kept entry alone.
                BigDecimal cost = acturalAmounts.get(i);
                boolean isReverse = ticket.getSdkTicket().getReversed() == 1;
                boolean isRefurn = ticket.getSdkTicket().getRefund() == 1;

                // On a reversed or refunded ticket the amount is shown with its sign flipped, so a
                // use of 25 prints as -25.
                if (isReverse || isRefurn) {
                    cost = cost.negate();
                }

                String act = "本次使用：" + AmountUtils.formatDefault(cost) + ",";

                String sn = shoppingCardCost.getName() == null ? "" : shoppingCardCost.getName();
                BigDecimal balance = shoppingCardCost.getBalance();

                // the remaining balance is only shown for normal sales
                if (isReverse || isRefurn || balance == null) {
                    shoppingCardInfo += ("[" + sn + "]" + act + validStr + "\n");
                } else {
                    // The balance shown is the stored balance minus this use, which assumes the
                    // stored balance was read before the use was deducted.
                    shoppingCardInfo += ("[" + sn + "]可用余额：" + AmountUtils.formatDefault(balance.subtract(cost)) + "," + act + validStr + "\n");
                }
            }

        }

        if (!StringUtil2.isEmpty(shoppingCardInfo)) {
            shoppingCardInfo = "* 购物卡信息:\n" + shoppingCardInfo;
        }

        Logger2.info("shoppingCardCost......str=" + shoppingCardInfo);

        return shoppingCardInfo;
    }

    /**
     * Lists the web order's own payment lines as name:amount pairs joined by commas; the mode
     * argument is only used by the inherited version, which runs when there is no web order or it
     * has no payment lines.
     */
    @Override
    @NonNull
    public String getPaymentInfo(int mode) {
        if (webProductOrder != null) {
            List<OrderPayInfo> orderPayInfos = webProductOrder.getOrderPayinfos();

            if (ListUtil.isNotEmpty(orderPayInfos)) {
                StringBuilder sBuffer = new StringBuilder(32);
                for (OrderPayInfo orderPayInfo : orderPayInfos) {
                    int payMethodCode = orderPayInfo.getPayMethodCode();

                    String name = null;
                    // A display name set for the store's pay method code takes priority; the name
                    // stored on the order line is used only when no code matches.
                    for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                        if (sdkCustomerPayMethod.getCode() == payMethodCode) {
                            name = sdkCustomerPayMethod.getDisplayName();
                            break;
                        }
                    }

                    if (name == null) {
                        name = orderPayInfo.getPayMethodName();
                    }

                    // Entries are separated by a comma between payment methods.
                    if (sBuffer.length() > 0) {
                        sBuffer.append(",");
                    }
                    sBuffer.append(name).append(":").append(AmountUtils.formatMoney(orderPayInfo.getPayAmount()));
                }

                // Point-exchange text is added after all payment pairs, on the same builder.
                appendPointExchange(sBuffer);

                return sBuffer.toString();
            }
        }

        return super.getPaymentInfo(mode);
    }

    @Override
    protected void prepareTemplate() {
        // Template choice depends on maxLineLen, so it must be set before this runs.
        Logger2.info("DDDDDD maxLineLen:" + maxLineLen);

        String advancedStr = null;
        // A ticketType of 2 reads advanced template 3; every other type reads advanced template 1.
        if (ticketType == 2) {
            advancedStr = getAdvancedTemplate(3);
        } else {
            advancedStr = getAdvancedTemplate(1);
        }

        // With no advanced template, a 48-character line gets the wide default delivery template,
        // and a 32-character line or any other width gets the narrow one.
        if (advancedStr == null || advancedStr.isEmpty()) {
            switch (maxLineLen) {
                case 32:
                    template2 = AppSettings.deliveryTemplate;
                    break;
                case 48:
                    template2 = AppSettings.deliveryTemplate80;
                    break;
                default:
                    template2 = AppSettings.deliveryTemplate;
                    break;
            }
        } else {
            template2 = advancedStr;
            // Only this branch sets advanced mode to true; nothing here sets it back to false.
            isAdvancedMode = true;
        }

        // Non-breaking spaces are removed before the template is searched, so placeholders and
        // markers that contain them still match.
        this.template2 = ProductUtilKt.removeNbsp(template2);
        initColumnWidths();
    }

    /**
     * Sets name, money and quantity column widths for the two supported paper widths; any other
     * maxLineLen leaves the inherited widths unchanged.
     */
    @Override
    protected void initColumnWidths() {
        if (maxLineLen == 32) {
            nameColWidth = 12;
            moneyColWidth = 4;
            qtyColWidth = 4;
        } else if (maxLineLen == 48) {
            nameColWidth = 14;
            moneyColWidth = 4;
            qtyColWidth = 4;
        }
    }

    @Override
    protected void parseTemplates(String printStr) {
        // 商品项的模板识别
        if (!isAdvancedMode && printStr.contains("#{商品信息}")) {
            // The item template is built only once per builder, so later prints reuse the first
            // template and header.
            if (itemTemplateStr == null) {
                // Widths of 32 or less get the narrow spacing; wider paper gets the wide spacing,
                // and the header spacing is set to match each item row.
                if (maxLineLen <= 32) {
                    itemTemplateStr = "#{商品名称}    #{单价}  #{数量}  #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "        " + getResourceString(R.string.price) + "  " + getResourceString(R.string.qty) + "  " + getResourceString(R.string.pin_print_total_amount) + "\n";
                } else {
                    itemTemplateStr = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "            " + getResourceString(R.string.price) + "       " + getResourceString(R.string.qty) + "      " + getResourceString(R.string.pin_print_total_amount) + "\n";
                }

                // Combo items use the same row layout as plain items.
                itemTemplateWithComboStr = itemTemplateStr;
            }
        } else {
            super.parseTemplates(printStr);
        }
    }

    @Override
    public void setPageBreakEnabled(boolean compact) {
        this.compact = compact;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        Logger2.info("FFFFFF template = " + template2);

        // Mode 3 is used for ticketType 2 and mode 1 for all other types, matching the advanced
        // template number chosen in prepareTemplate.
        int mode = 1;
        if (ticketType == 2) {
            mode = 3;
        }

        if (!PrintDispatcher.isClientPrintTypeEnabled(printer, ticket.getSdkRestaurantTables(), mode)) {
            return null;
        }

        // The printer and PrintUtil must be set before prepareTemplate and before any line
        // wrapping, because both read printer font and newline codes.
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        prepareTemplate();

        printUtil.setAdvancedMode(isAdvancedMode);

        // Running totals are reset so a builder reused for another print does not carry over sums
        // from the last run.
        totalAmount = totalQty = totalAttributeAmount = BigDecimal.ZERO;

        String printStr;

        // The remark's bracket markers are removed here, before the generic font markers are
        // expanded, so the remark's size can be applied line by line later instead of once around
        // the whole block.
        if (template2.contains("[[#{备注}]]")) {
            doubleBracketRemark = true;
            template2 = template2.replace("[[#{备注}]]", "#{备注}");
        } else if (template2.contains("[%#{备注}%]")) {
            bracketRemark = true;
            template2 = template2.replace("[%#{备注}%]", "#{备注}");
        }

        // Template markers become printer font codes: double square brackets switch to medium and
        // back to default size, and bracket-percent pairs switch to large and back to normal size.
        String source = template2.replace("[[", printer.fontMediumText).replace("]]", printer.defaultSizeText);
        source = source.replace("[%", printer.fontLargeText).replace("%]", printer.normalSizeText);


        Logger2.info("FFFFFF printStr = " + source);

        // Carriage returns are stripped so the later newline splits and placeholder-plus-newline
        // matches also work on CRLF templates.
        printStr = source.replace("\r", "");

        //最核心的点预处理
        parseTemplates(printStr);

        String name = "";

        SdkUser sdkUser = RamStatic.sdkUser;
        if (sdkUser != null) {
            name = sdkUser.getCompany();
        }

        if (!TextUtils.isEmpty(name)) {
            printStr = printStr.replace("#{店名}", name);
        } else {
            printStr = printStr.replace("#{店名}", "");
        }

        // The address is formatted only when a store user with an address exists; otherwise the
        // placeholder is blanked.
        printStr = printStr.replace("#{店址}",
                sdkUser != null && sdkUser.getAddress() != null ? AddressUtil.format(RamStatic.sdkUser.getAddress()) : "");

        printStr = printStr.replace("#{联系电话}", sdkUser != null && !TextUtils.isEmpty(sdkUser.getTel()) ? sdkUser.getTel() : "");

        boolean isMeiTuanDelivery = false;

        // Any order source containing this text counts as that platform, and the money
        // placeholders below are then blanked instead of filled.
        if (ticket.getOrderSource() != null && ticket.getOrderSource().contains("美团")) {
            isMeiTuanDelivery = true;
        }

        String daySeq = "";//每日流水号
        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            daySeq = ticket.getDaySeq();
        }

        printStr = printStr.replace("#{派单序号}", daySeq);

        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier cashier = sdkTicket.getSdkCashier();

        printStr = printStr.replace("#{收银员}", cashier == null ? "" : cashier.getName());

        printStr = printStr.replace("#{流水号}", sdkTicket.getWebOrderNo());
        printStr = printStr.replace("#{收货人}", ticket.getOrderName());
        printStr = printStr.replace("#{外卖平台}", ticket.getOrderSource() == null ? "" : ticket.getOrderSource());

        String orderSourceSn = ticket.getOrderSourceSn();
        // With no platform order number, the placeholder is handled by replaceSpaceWithNL rather
        // than replaced with an empty string.
        if (TextUtils.isEmpty(orderSourceSn)) {
            printStr = replaceSpaceWithNL(printStr, "#{外卖单号}");
        } else {
            printStr = printStr.replace("#{外卖单号}", orderSourceSn);
        }

        String reservationTime = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            reservationTime = ticket.getReservationTime();
        }

        String deliveryTime = "";
        // A set delivery time is printed formatted; without one, the reservation text is used, or
        // the immediate-delivery wording when that is empty too.
        if (sdkTicket.getDeliveryTime() != null) {
            deliveryTime = DateUtil.formatDateTime(sdkTicket.getDeliveryTime());
            Logger2.info("deliveryTime---->" + deliveryTime);
            printStr = printStr.replace("#{送达时间}", deliveryTime);
        } else {
            printStr = printStr.replace("#{送达时间}", StringUtil2.isEmpty(reservationTime) ? "立即配送" : reservationTime);
        }

        // A delivery time fills the delivery placeholder and blanks the pickup one; without it,
        // the reservation time fills the pickup placeholder and the delivery one is blanked.
        if (StringUtil2.isNotEmpty(deliveryTime)) {
            printStr = printStr.replace("#{预约送达时间}", deliveryTime);
            printStr = printStr.replace("#{预约自取时间}", "");
        } else {
            printStr = printStr.replace("#{预约自取时间}", reservationTime).replace("#{预约送达时间}", "");
        }

        // The plain reservation placeholder always gets the raw reservation text, whichever branch
        // ran above.
        printStr = printStr.replace("#{预约时间}", reservationTime);
        printStr = printStr.replace("#{预约送达时间}", deliveryTime);
        printStr = printStr.replace("#{预约自取时间}", reservationTime);


        printStr = printStr.replace("#{打印时间}", DateUtil.getCurrentTimeOfDay());
        // Mode 0 only matters when the inherited payment text is used.
        printStr = printStr.replace("#{付款方式}", getPaymentInfo(0));
        printStr = printStr.replace("#{客户电话}", ticket.getOrderTel());

        String addressStr = ticket.getOrderAddress();

        // Long addresses are wrapped by hand only for printers that do not wrap lines themselves
        // and only in normal mode; advanced templates get the address unchanged.
        if (!printer.isAutoLineWrap() && !isAdvancedMode) {
            //每行模板最多打印字节数
            boolean itemTitleIsLarge = printStr.contains(printer.fontLargeText + "#{客户地址}");

            ArrayList<String> strings = printUtil.wrapLines(addressStr, maxLineLen, itemTitleIsLarge);
            StringBuilder sb = new StringBuilder();

            // Wrapped lines are joined with the printer's newline code, with none after the last
            // line, so the template's own line ending ends the address.
            for (int i = 0; i < strings.size(); i++) {
                if ((i == strings.size() - 1)) {
                    sb.append(strings.get(i));
                } else {
                    sb.append(strings.get(i));
                    sb.append(printer.newlineText);
                }
            }

            addressStr = sb.toString();
        }

        printStr = printStr.replace("#{客户地址}", addressStr);
        // The separator placeholder is matched together with its newline, so a separator
        // placeholder without a newline after it is left as is.
        printStr = printStr.replace("#{分割线}\n", printUtil.separatorLine());

        // The item block is built here only when the template uses the item-list placeholder;
        // otherwise buildItemsText fills the item rows.
        if (printStr.contains("#{商品信息}")) {
            hasBarcode = printStr.contains("#{条码}");
            if (hasBarcode) {
                printStr = printStr.replace("#{条码}", "");
            }

            StringBuilder sb = new StringBuilder(320);
            for (SdkTicketItem ticketItem : ticketItems) {
                printProductAndCombo(sb, ticketItem, true);
            }
            // The item block is framed by two separator lines with the column header under the
            // first one.
            printStr = printStr.replace("#{商品信息}", printUtil.separatorLine() + productHeader + sb.toString() + printUtil.separatorLine());
        } else {
            printStr = buildItemsText(printStr);
        }

        String allMoneyStr = AmountUtils.formatMoney(totalAmount);
        String allMoneyStr2 = AmountUtils.formatMoney(sdkTicket.getTotalAmount());

        String totalQtyStr = AmountUtils.formatDefault(totalQty);
        String takeMoneyStr = AmountUtils.formatAmount(ticket.getTakeMoney());

        BigDecimal productRealPay = BigDecimal.ZERO;
        if (sdkTicket.getPoiReceive() != null) {
            productRealPay = sdkTicket.getPoiReceive();
        }

        // Both total-quantity placeholders get the same value, and the three paid-amount
        // placeholders all show the ticket's take money.
        printStr = printStr.replace("#{总数量}", totalQtyStr).replace("#{总数}", totalQtyStr)
                .replace("#{商品实收}", isMeiTuanDelivery ? "" : AmountUtils.formatAmount(productRealPay))
                .replace("#{顾客实付}", isMeiTuanDelivery ? "" : takeMoneyStr)
                .replace("#{实付金额}", isMeiTuanDelivery ? "" : takeMoneyStr)
                .replace("#{合计金额=总金额}", isMeiTuanDelivery ? "" : takeMoneyStr);

        if (printStr.contains("#{配送费}")) {
            BigDecimal freight = null;
            if (webProductOrder != null) {
                freight = webProductOrder.getShippingFee();
            }

            // A missing or zero delivery fee is dropped with replaceSpaceWithNL; otherwise it is
            // printed with a label in normal mode and as a bare amount in advanced mode.
            if (freight == null || freight.compareTo(BigDecimal.ZERO) == 0) {
                printStr = replaceSpaceWithNL(printStr, "#{配送费}");
            } else {
                printStr = printStr.replace("#{配送费}", isMeiTuanDelivery ? "" : (isAdvancedMode ? "" : "配送费：") + AmountUtils.formatAmount(freight));
            }
        }

        // 打印餐盒费
        BigDecimal packingFee = sdkTicket.getPackageFee();
        // The packing fee follows the same rule, so a fee of 2 prints as the label plus the
        // formatted 2 in normal mode and as the formatted amount alone in advanced mode.
        if (packingFee == null || packingFee.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{打包费}");
        } else {
            printStr = printStr.replace("#{打包费}", isMeiTuanDelivery ? "" : (isAdvancedMode ? "" : "打包费：") + AmountUtils.formatAmount(packingFee));
        }

        BigDecimal otherFee = sdkTicket.getServiceFee();
        BigDecimal activityFeePlatform = sdkTicket.getActivityFeePlatF();
        BigDecimal activityFeeShop = sdkTicket.getActivityFeeShopPart();

        if (otherFee == null || otherFee.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{其他费用}");
        } else {
            printStr = printStr.replace("#{其他费用}", isMeiTuanDelivery ? "" : (isAdvancedMode ? "" : "其他费用：") + AmountUtils.formatAmount(otherFee));
        }

        printStr = printStr.replace("#{税费}", isMeiTuanDelivery ? "" : AmountUtils.formatMoney(sdkTicket.getTaxFee()));
        // The service-fee placeholder takes the same service fee value as other fees, but is
        // formatted with formatMoney and is not dropped when zero.
        printStr = printStr.replace("#{服务费}", isMeiTuanDelivery ? "" : AmountUtils.formatMoney(otherFee));

        // A zero or missing platform discount removes both platform-discount placeholders.
        if (activityFeePlatform == null || activityFeePlatform.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{平台优惠}");
            printStr = replaceSpaceWithNL(printStr, "#{外卖平台优惠}");
        } else {
            if (!isMeiTuanDelivery) {
                printStr = printStr.replace("#{平台优惠}", (isAdvancedMode ? "" : "平台优惠：") + AmountUtils.formatAmount(activityFeePlatform));
            } else {
                printStr = printStr.replace("#{平台优惠}", "");
            }

            printStr = printStr.replace("#{外卖平台优惠}", isMeiTuanDelivery ? "" : AmountUtils.formatAmount(activityFeePlatform));
        }

        if (activityFeeShop == null || activityFeeShop.compareTo(BigDecimal.ZERO) == 0) {
            printStr = replaceSpaceWithNL(printStr, "#{商家优惠}");
        } else {
            printStr = printStr.replace("#{商家优惠}", isMeiTuanDelivery ? "" : (isAdvancedMode ? "" : "商家优惠：") + AmountUtils.formatAmount(activityFeeShop));
        }

        if (printStr.contains("#{订单优惠}")) {
            if (isMeiTuanDelivery) {
                printStr = printStr.replace("#{订单优惠}", "");
            } else {
                printStr = discountDetailsReplace(printStr, ticket);
            }
        }

        BigDecimal usedPoint = sdkTicket.getUsedPoint();
        BigDecimal point2money = sdkTicket.getPointToMoney();
        String usedPointStr = "";
        String point2moneyStr = "";
        if (usedPoint != null && usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            usedPointStr = AmountUtils.formatDefault(usedPoint);
        }

        if (point2money != null && point2money.compareTo(BigDecimal.ZERO) > 0) {
            point2moneyStr = AmountUtils.formatAmount(point2money);
        }

        if (!TextUtils.isEmpty(usedPointStr) && !TextUtils.isEmpty(point2moneyStr)) {
            printStr = printStr.replace("#{积分抵扣}", isMeiTuanDelivery ? "" : getResourceString(R.string.use_point_to_money, usedPointStr, point2moneyStr));
        } else {
            // With no point deduction, a placeholder that follows text on its line is blanked so
            // the text stays; a placeholder alone on its line is removed with its newline, so no
            // blank line is left.
            boolean replace = Pattern.compile("[\\S]+#\\{积分抵扣\\}").matcher(printStr).find();
            if (replace) {
                printStr = printStr.replace("#{积分抵扣}", "");
            } else {
                printStr = printStr.replace("#{积分抵扣}\n", "");
            }
        }

        Logger2.info("FFFFFF printStr = " + printStr);

        ArrayList<String> printStrings = new ArrayList<>();

        // ReprintTicketType 1 and reprints both get the added-print title at the top.
        if (ticketType == 1 || isReprint) {
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.add_print_receipt)));
        }

        if (ticketType == 3) {
            printStrings.addAll(printUtil.centerLines(getResourceString(R.string.downgrade_order_self_delivery)));
        }

        // In advanced mode only the reservation notice is added above the template, because the
        // template carries its own title.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                printStrings.addAll(printUtil.centerLines(getResourceString(R.string.kitchen_receipt_reservations)));
            }
        } else {
            String reservation = "";
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                reservation = getResourceString(R.string.kitchen_receipt_reservations);
            }
            // Type 2 prints the reservation notice and receive-order title; other types get the
            // store name with the delivery title when the store name is known.
            if (ticketType == 2) {
                if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                    printStrings.addAll(printUtil.centerLines(getResourceString(R.string.kitchen_receipt_reservations)));
                }
                printStrings.addAll(printUtil.centerLines(getResourceString(R.string.receive_order)));
            } else if (!TextUtils.isEmpty(name)) {
                printStrings.addAll(printUtil.titleLines(name + getResourceString(R.string.delivery_receipt) + reservation));
            }
        }

        // A reversed ticket gets a reversal title chosen by its refund flag; a refund that is not
        // reversed gets the return title.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)));
                printStrings.add(printUtil.blankLine());
            } else {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)));
                printStrings.add(printUtil.blankLine());
            }
        } else if (sdkTicket.getRefund() == 1) {
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
            printStrings.add(printUtil.blankLine());
        }

        String remarkStr = ticket.getRemark();
        String shoppingCardStr = buildShoppingCardInfo();

        if (!TextUtils.isEmpty(remarkStr)) {
            // The remark label is left out in advanced mode; card usage text always follows the
            // remark on a new line.
            remarkStr = (isAdvancedMode ? "" : getResourceString(R.string.mark_str)) + remarkStr + "\n" + shoppingCardStr;
        } else {
            remarkStr = shoppingCardStr;
        }

        String[] remarks = remarkStr.split("\n");
        List<String> remarkStrings = new ArrayList<>();
        // Each remark line is wrapped on its own in the font size chosen when the template was
        // read.
        for (int i = 0; i < remarks.length; i++) {
            if (bracketRemark) {
                remarkStrings.addAll(printUtil.largeLines(remarks[i]));
            } else if (doubleBracketRemark) {
                remarkStrings.addAll(printUtil.mediumLines(remarks[i]));
            } else {
                remarkStrings.addAll(printUtil.splitLines(remarks[i]));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String s : remarkStrings) {
            // In advanced mode the printer newline codes are removed, so the wrapped remark stays
            // inside the template's own line.
            if (isAdvancedMode) {
                s = s.replace(printer.newlineText, "");
            }

            sb.append(s);
        }
        printStr = printStr.replace("#{备注}", sb.toString());

        // These inherited steps run after the class's own placeholders are filled, and each takes
        // the text returned by the one before it.
        printStr = ticketReplace(ticket, orderSourceSn, printStr);
        printStr = ticketPayInfoReplace(ticket, totalQuantity, totalAmount, totalQty, printStr);
        printStr = afterTicketReplace(ticket, printStr);
        printStr = invoiceReplace(printStr, compact);
        printStr = replaceInvoiceInfo(printStr);

        if (printStr.contains("#{优惠券使用明细}")) {
            if (isMeiTuanDelivery) {
                printStr = printStr.replace("#{优惠券使用明细}", "");
            } else {
                printStr = printWebOrderUsedCoupon(printStr, ticket);
            }
        }

        printStr = replaceMeituanCode(printStr);
        printStr = replaceDeliveryCode(printStr);

        printStr = dayNoReplace(ticket, printStr);

        // A marker line is appended because split drops trailing empty strings; with it, blank
        // lines at the end of the receipt are kept as separate entries.
        String[] printLines = (printStr + "\nGSKDL").split("\\n");

        for (String line : printLines) {
            if (line == null) {
                continue;
            }

            // Each line gets the printer's own newline code in place of the split newline.
            printStrings.add(line + printer.newlineText);
        }

        // This removes the marker line added before the split, so only real receipt lines are
        // returned.
        printStrings.remove(printStrings.size() - 1);

        return printStrings;
    }

    @Override
    public int getTicketMode() {
        return ticketType;
    }
}
