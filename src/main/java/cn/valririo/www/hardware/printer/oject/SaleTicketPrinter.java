/*
 * Builds the text lines of a sale, return or reversed receipt laid out as a fixed-width table. The
 * constructor stores a deep copy of each product. toPrintStrings binds the printer and a PrintUtil
 * for it, then calls buildLines. buildLines reads the ticket, the shared RamStatic user and pay
 * methods, and the AppSettings flags, and appends in order a header, one row per product, totals,
 * payment text, customer balances, signature labels and footer lines. Column widths charLen and sp
 * are chosen once per call from the barcode and unit flags, so the table header and the rows line
 * up only because both use those same values.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import app.config.DeviceUtil;
import app.config.RamStatic;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import settings.AppSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Produces the lines for one ticket; the printer and printUtil fields it writes to come from
 * BaseTicketJob.
 */
public class SaleTicketPrinter extends BaseTicketJob {
    private List<Product> products;
    private Ticket ticket;
    /**
     * Running product quantity total for the receipt's total row; buildLines recomputes it on
     * every call.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;
    /**
     * Turned into a String and added as the last line of every receipt; static, so shared by all
     * instances.
     */
    private static final byte[] lineBreak = {0x0a, 0x0c};

    /**
     * Returns exactly length spaces; a zero or negative length gives an empty string because the
     * loop never runs, so a value wider than its column simply gets no padding.
     */
    private String spaces(int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Appends every receipt line to the given list and returns that same list; adds nothing when
     * ticket is null. printer and printUtil must already be set, which toPrintStrings does before
     * calling this.
     */
    private ArrayList<String> buildLines(ArrayList<String> lines) {
        if (ticket != null) {
            SdkTicket sdkTicket = ticket.getSdkTicket();

            // The company prefix is left empty when no user is held in RamStatic.
            String company = RamStatic.sdkUser != null ? RamStatic.sdkUser.getCompany() + "-" : "";
            String receiptTitle = getResourceString(StringIds.pin_print_sale_order);
            // Reversed wins over refund: reversed with refund 0 gives the deleted-sale title,
            // reversed with any other refund value gives the deleted-return title, a non-reversed
            // refund of 1 gives the return title, anything else keeps the sale-order title.
            if (sdkTicket.getReversed() == 1) {
                receiptTitle = sdkTicket.getRefund() == 0 ? getResourceString(StringIds.del_sale_receipt) : getResourceString(StringIds.del_return_receipt);
            } else if (sdkTicket.getRefund() == 1) {
                receiptTitle = getResourceString(R.string.return_receipt);
            }

            lines.addAll(printUtil.splitLines(company + receiptTitle));
            lines.add(printer.newlineText);
            lines.add(getResourceString(StringIds.pin_print_water_number) + ":" + sdkTicket.getSn() + spaces(7) + getResourceString(StringIds.pin_print_sale_date) + ":" + sdkTicket.getDatetime() + printer.newlineText);

            SdkGuider sdkGuider = ticket.getSdkGuider();
            String sb = getResourceString(StringIds.pin_print_guider) + ":";
            // A guider with uid 0 is treated the same as no guider.
            if (sdkGuider != null && sdkGuider.getUid() != 0) {
                sb += sdkGuider.getName() + "/" + sdkGuider.getJobNumber();
            } else {
                sb += getResourceString(StringIds.guider_null);
            }

            String cashier = "";
            // The cashier text is appended after ten spaces on the guider line only when this
            // setting is on.
            if (AppSettings.isPinPrintCashier()) {
                cashier = getResourceString(StringIds.pin_print_customer_cashier) + ":" + sdkTicket.getSdkCashier().getName();
            }
            lines.add(sb + spaces(10) + cashier + printer.newlineText);

            SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
            String memberStr = "";
            // Name and phone share one line, with the phone indented only if a name is already
            // there; the address always goes on its own line. Nothing here prints for a customer
            // with uid 0.
            if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
                if (AppSettings.isPinPrintCustomerName()) {
                    memberStr = getResourceString(StringIds.pin_print_customer_name) + ":" + sdkCustomer.getName();
                }

                if (AppSettings.isPinPrintCustomerPhone()) {
                    memberStr += indentIfNotEmpty(memberStr) + getResourceString(StringIds.pin_print_customer_phone) + ":" + sdkCustomer.getTel();
                }

                if (!StringUtil2.isEmpty(memberStr)) {
                    lines.add(memberStr + printer.newlineText);
                }

                if (AppSettings.isPinPrintCustomerAddress()) {
                    lines.add(getResourceString(StringIds.pin_print_customer_address) + ":" + sdkCustomer.getAddress() + printer.newlineText);
                }
            }

            String melveRelTypeText = "";
            // Only relation types 1 and 2 have a label; any other value prints an empty stock-flow
            // type.
            if (1 == ticket.getMelveRelType()) {
                melveRelTypeText = ManagerApp.getInstance().getString(StringIds.normal_billing);
            } else if (2 == ticket.getMelveRelType()) {
                melveRelTypeText = ManagerApp.getInstance().getString(StringIds.picking_billing);
            }
            lines.add(getResourceString(StringIds.warehouse) + ":" + ticket.getWarehouseUserName() + spaces(10)
                    + getResourceString(StringIds.stock_flow_type) + ":" + melveRelTypeText + printer.newlineText);

            lines.add(printUtil.separatorLine());
            int charLen;

            boolean isPinPrintBarcode = AppSettings.isPinPrintBarcode();
            boolean isPinPrintUnit = AppSettings.isPinPrintUnit();

            int sp;

            // More optional columns make the name and value columns narrower: both barcode and
            // unit give 20/13, neither gives 26/18, exactly one gives 25/15.
            if (isPinPrintBarcode && isPinPrintUnit) {
                charLen = 20;
                sp = 13;
            } else if (!isPinPrintBarcode && !isPinPrintUnit) {
                charLen = 26;
                sp = 18;
            } else {
                charLen = 25;
                sp = 15;
            }

            StringBuffer b0 = new StringBuffer();
            // The header pads by fixed amounts instead of measuring each label, so it aligns with
            // the rows only while the labels print at those widths; with both flags on, the name
            // label gets 20 - 8 = 12 trailing spaces.
            b0.append(getResourceString(StringIds.pin_print_num) + spaces(2));
            b0.append(getResourceString(StringIds.pin_print_product_name) + spaces(charLen - 8));
            b0.append(getResourceString(StringIds.pin_print_product_num) + spaces(sp - 4));
            b0.append(getResourceString(StringIds.pin_print_orignal_price) + spaces(sp - 4));
            b0.append(getResourceString(StringIds.pin_print_dst_price) + spaces(sp - 4));

            if (isPinPrintBarcode) {
                b0.append(getResourceString(StringIds.barcode) + spaces(11));
            }

            if (isPinPrintUnit) {
                b0.append(getResourceString(StringIds.unit) + spaces(sp - 4));
            }

            b0.append(getResourceString(StringIds.pin_print_total_amount) + spaces(sp - 4) + printer.newlineText);
            Logger2.info("zhoumingyu......" + b0.toString());
            lines.add(b0.toString());
            // Reset here so that calling toPrintStrings again does not add the quantities a second
            // time.
            totalQty = BigDecimal.ZERO;

            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                totalQty = totalQty.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();

                String sellPrice = AmountUtils.formatWithRounding(sdkProduct.getSellPrice());

                String actualSellPrice;
                // The shown unit price is amount divided by quantity; products with discounts
                // disabled show "--" in that column.
                if (!sdkProduct.isDisableDiscountProduct()) {
                    actualSellPrice = AmountUtils.formatWithRounding(AmountUtils.divideHighPrecision(product.getAmount(), product.getQty()));
                } else {
                    actualSellPrice = "--";
                }

                StringBuffer sb0 = new StringBuffer();
                sb0.append(i + 1);

                int count = i + 1;

                // The index column is six characters wide: row 7 becomes "7" plus 5 spaces, row 42
                // becomes "42" plus 4; from row 1000 on no padding is added.
                if (count < 10) {
                    sb0.append(spaces(5));
                } else if (10 <= count && count < 100) {
                    sb0.append(spaces(4));
                } else if (100 <= count && count < 1000) {
                    sb0.append(spaces(3));
                }

                String name = sdkProduct.getName();
                int nameWidth = StringUtil2.getPrintWidth(name, printer);

                String blank2 = "";
                // A name that fits is padded to charLen. A longer one ends the line, and the next
                // line starts with 6 + charLen spaces (26 when charLen is 20) so the quantity
                // still falls under its column.
                if (nameWidth <= charLen) {
                    sb0.append(name + spaces(charLen - nameWidth));
                } else {
                    sb0.append(name + printer.newlineText);
                    blank2 = spaces(6 + charLen);
                }

                String qty = AmountUtils.formatDefault(product.getQty());
                // Quantity, list price and unit price are each padded to sp columns using their
                // printed width.
                sb0.append(blank2 + qty + spaces(sp - StringUtil2.getPrintWidth(qty, printer)));
                sb0.append(sellPrice + spaces(sp - StringUtil2.getPrintWidth(sellPrice, printer)));
                sb0.append(actualSellPrice + spaces(sp - StringUtil2.getPrintWidth(actualSellPrice, printer)));

                String blank3 = "";
                // The barcode column is 15 wide. A longer barcode ends the line and blank3 indents
                // the next column by 6 + charLen + 3*sp + 15; with both flags on that is 6 + 20 +
                // 39 + 15 = 80 spaces.
                if (isPinPrintBarcode) {
                    String barcode = sdkProduct.getBarcode();
                    int barcodeWidth = StringUtil2.getPrintWidth(barcode, printer);
                    int barcodeMax = 15;
                    if (barcodeWidth > barcodeMax) {
                        sb0.append(barcode + printer.newlineText);
                        blank3 = spaces(6 + charLen + sp * 3 + barcodeMax);
                    } else {
                        sb0.append(sdkProduct.getBarcode() + spaces(barcodeMax - barcodeWidth));
                    }
                }

                // When the unit column prints, it consumes the barcode indent and clears blank3,
                // so the total is not indented a second time.
                if (isPinPrintUnit) {
                    String unitName = getProductUnit(sdkProduct);
                    sb0.append(blank3 + unitName + spaces(sp - StringUtil2.getPrintWidth(unitName, printer)));
                    blank3 = "";
                }

                String allAmount = AmountUtils.formatWithRounding(product.getAmount());
                sb0.append(blank3 + allAmount + spaces(sp - StringUtil2.getPrintWidth(allAmount, printer)));
                sb0.append(printer.newlineText);
                Logger2.info("printpinjob......" + sb0.toString());
                lines.add(sb0.toString());
            }
            lines.add(printUtil.separatorLine());
            StringBuffer sb1 = new StringBuffer();
            // The total row pads charLen spaces (6 + charLen - 6) before the quantity and 100 -
            // charLen - sp before the amount; with neither flag set that is 26 and then 56 spaces.
            // totalQty prints through BigDecimal.toString rather than AmountUtils.
            sb1.append(getResourceString(StringIds.pin_print_all_amount) + ":" + spaces(6 + charLen - 6) + totalQty + spaces(100 - charLen - sp));
            sb1.append("￥" + AmountUtils.formatWithRounding(sdkTicket.getTotalAmount()) + printer.newlineText);
            lines.add(sb1.toString());
            lines.add(printUtil.separatorLine());

            // The amount taken and the full payment-method text share one line.
            lines.add(getResourceString(StringIds.pin_print_take_money) + ":￥" + AmountUtils.formatWithRounding(ticket.getTakeMoney()) + spaces(7)
                    + getResourceString(StringIds.pin_print_pay_type) + ":" + getPayMethodsText()
                    + printer.newlineText);
            lines.add(printUtil.separatorLine());

            // Unlike the member block above, this runs for any non-null customer, including one
            // with uid 0.
            if (sdkCustomer != null) {
                String detailStr = "";
                if (AppSettings.isPinPrintRemain()) {
                    detailStr = (getResourceString(StringIds.pin_print_customer_money) + ":" + "￥" + AmountUtils.formatWithRounding(sdkCustomer.getMoney()));
                }

                if (AppSettings.isPinPrintCustomerPoint()) {
                    // Points show for any ticket with refund 0, or for a refund whose sell-ticket
                    // uid is 0 while the customer's point value is present.
                    if (sdkTicket.getRefund() == 0 || (ticket.getSellTicketUid() == 0 && sdkCustomer.getPoint() != null)) {
                        String credit = AmountUtils.formatDefault(sdkCustomer.getPoint());
                        detailStr += indentIfNotEmpty(detailStr) + (getResourceString(StringIds.pin_print_customer_point) + ":" + credit);
                    }
                }

                if (AppSettings.isPinPrintCustomerArrearage()) {
                    BigDecimal arrearAmount = BigDecimal.ZERO;

                    // Only the first payment's code is checked; when it is -600, the amount taken
                    // is added to the customer's stored arrears, and null stored arrears count as
                    // zero.
                    if (ticket.getSdkTicketpayments() != null && ticket.getSdkTicketpayments().get(0).getPayMethodCode() == -600) {
                        arrearAmount = arrearAmount.add(ticket.getTakeMoney());
                    }

                    if (sdkCustomer.getAmountInArrear() == null) {
                        arrearAmount = arrearAmount.add(BigDecimal.ZERO);
                    } else {
                        arrearAmount = arrearAmount.add(sdkCustomer.getAmountInArrear());
                    }
                    detailStr += indentIfNotEmpty(detailStr) + (getResourceString(StringIds.amount_arrear) + "￥" + AmountUtils.formatDefault(arrearAmount));
                }

                if (!StringUtil2.isEmpty(detailStr)) {
                    lines.add(detailStr + printer.newlineText);
                }
            }

            // Fixed signature labels with trailing blanks, all printed together on one line.
            String cashierStr = "开单人：                ";
            String distributionStr = "配货员：              ";
            String deliveryStr = "送货员：               ";
            String receiveStr = "收件人签名:                 ";

            lines.add(cashierStr + distributionStr + deliveryStr + receiveStr + printer.newlineText);

            // Store phone and address need both a user in RamStatic and the setting turned on.
            if (RamStatic.sdkUser != null) {
                if (AppSettings.isPinPrintStoreAddress()) {
                    String sdkUserStr = getResourceString(StringIds.pin_print_store_phone) + ":" + RamStatic.sdkUser.getTel() + "    "
                            + getResourceString(StringIds.pin_print_store_address) + ":" + RamStatic.sdkUser.getAddress();
                    lines.add(sdkUserStr + printer.newlineText);
                }
            }
            if (AppSettings.isReturnExchangeInstructions()) {
                lines.add(getResourceString(StringIds.pin_print_return_exchange_instructions) + ":" + AppSettings.getPinInstructions() + printer.newlineText);
            }

            String remark = ticket.getRemark();
            // A null or empty remark adds no line.
            if (remark != null && !remark.equals("")) {
                lines.add(getResourceString(R.string.remark) + ":" + ticket.getRemark() + printer.newlineText);
            }

            lines.add(new String(lineBreak));
        }

        return lines;
    }

    /**
     * Returns ten spaces when text already holds something, so a later field is separated from
     * earlier ones while a first field gets no leading gap.
     */
    private String indentIfNotEmpty(String text) {
        if (!StringUtil2.isEmpty(text)) {
            return spaces(10);
        } else {
            return "";
        }
    }

    /**
     * Builds "name:symbol amount" for each ticket payment, joined by commas. Four in-store codes
     * map to resource names; any other payment is looked up in RamStatic.sdkPayMethods by code,
     * where the last match wins and an unmatched payment keeps its raw name. A positive
     * point-exchange amount is appended as a further entry.
     */
    public final String getPayMethodsText() {

        StringBuilder stringBuilder = new StringBuilder(32);
        List<SdkTicketPayment> sdkTicketpayments = this.ticket.getSdkTicketpayments();
        int s = sdkTicketpayments.size();
        BigDecimal allPayment = BigDecimal.ZERO;

        for (int i = 0; i < s; i++) {
            SdkTicketPayment sdkTicketPayment = sdkTicketpayments.get(i);
            String payMethodName = sdkTicketPayment.getPayMethod();
            if (payMethodName.equalsIgnoreCase("alipayInStore")) {
                payMethodName = ManagerApp.getInstance().getString(StringIds.alipay);
            } else if (payMethodName.equalsIgnoreCase("wxpayInStore")) {
                payMethodName = ManagerApp.getInstance().getString(StringIds.wxpay);
            } else if (payMethodName.equalsIgnoreCase("jdpayInStore")) {
                payMethodName = ManagerApp.getInstance().getString(StringIds.jdpay);
            } else if (payMethodName.equalsIgnoreCase("posScanJdPay")) {
                payMethodName = ManagerApp.getInstance().getString(StringIds.jdpay);
            } else {
                Integer code = sdkTicketPayment.getPayMethodCode();
                for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                    if (sdkCustomerPayMethod.getCode().equals(code)) {
                        payMethodName = sdkCustomerPayMethod.getDisplayName();
                    }
                }
            }
            allPayment = allPayment.add(sdkTicketPayment.getAmount());
            stringBuilder.append(payMethodName + ":" + DeviceUtil.currencySymbol + AmountUtils.formatWithRounding(sdkTicketPayment.getAmount()));

            // A comma goes between entries, with none after the last.
            if (i != s - 1) {
                stringBuilder.append(",");
            }
        }

        BigDecimal change = ticket.getAppliedMoneyFromCustomerPoint();
        if (change != null && change.compareTo(BigDecimal.ZERO) > 0) {
            stringBuilder.append(",");
            // The point-exchange amount is appended through BigDecimal.toString, without
            // AmountUtils formatting.
            stringBuilder.append(getResourceString(StringIds.point_ex_money_str) + DeviceUtil.currencySymbol + change);
        }

        return stringBuilder.toString();
    }

    /**
     * oProducts is cast without a check to List<Product>; the deepCopy() result of each element,
     * not the element itself, is stored in a new LinkedList.
     */
    public SaleTicketPrinter(Ticket ticket, Object oProducts) {
        this.ticket = ticket;
        List<Product> products = new LinkedList<>();
        for (Product product : (List<Product>) oProducts) {
            products.add(product.deepCopy());
        }
        this.products = products;
    }

    @Override
    public synchronized List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> lines = new ArrayList<>();

        buildLines(lines);

        return lines;
    }

}
