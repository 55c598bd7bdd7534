/*
 * Builds the receipt-printer lines for an appointment order. The constructor stores the product
 * list, the appointment and a type flag, reads the logged-in cashier's name, and sets column
 * widths from maxLineLen. toPrintStrings then binds the target printer and emits, in order, the
 * title and header fields, one row group per product through appendProductRow, the amounts, the
 * payment method from payTypeName and the customer details. It adds invoice lines when a TicketExt
 * set through setTicketExt carries invoice data. Print mode 6 adds an order number, the pickup
 * type and either the pickup store or the delivery address, and type 1 gives its title a （退）
 * suffix.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.selling.SellingManager;
import config.AppSettings;
import app.config.RamStatic;
import app.promotion.ProductAttributeUtils;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 小票机预约单打印类
 */

public class AppointmentPrinter extends BaseTicketPrinter2 {

    /**
     * Column widths in print-width units; these defaults remain only when maxLineLen is neither 32
     * nor 48 at construction.
     */
    private int qtyWidth = 4;
    private int priceWidth = 6;
    private int nameWidth = 13;

    private List<Product> products;
    private Appointment appointment;
    /**
     * Rewritten by every appendProductRow call; with an empty product list it stays empty and no
     * column header row is printed.
     */
    private String headerText = "";
    private String cashierName = "";
    /**
     * 1 selects the title with the （退） suffix in print mode 6; the two-argument constructor passes
     * 0.
     */
    private int type;
    /**
     * Null until setTicketExt is called; while null, toPrintStrings prints no invoice lines.
     */
    private TicketExt ticketExt;
    private String headerTemplate;

    public AppointmentPrinter(List<Product> products, Appointment appointment) {
        this(products, appointment, 0);
    }

    public AppointmentPrinter(List<Product> products, Appointment appointment, int type) {
        this.products = products;
        this.appointment = appointment;
        this.type = type;

        // The cashier name is read once here, so an instance built before a cashier change keeps
        // the earlier name.
        if (RamStatic.cashierData != null) {
            cashierName = RamStatic.cashierData.getLoginCashier().getName();
        }

        adjustQtyWidth();
    }

    /**
     * The widths make a row fill the line exactly: for 32, name 14 plus four template spaces,
     * price 6, two spaces and quantity 6 add up to 32 in the narrow header template.
     */
    private void adjustQtyWidth() {
        if (maxLineLen == 32) {
            nameWidth = 14;
            priceWidth = 6;
            qtyWidth = 6;
        } else if (maxLineLen == 48) {
            nameWidth = 21;
            priceWidth = 6;
            qtyWidth = 6;
        }

    }

    /**
     * Appends one product to buffer: a row of name, price and quantity, then the remark text
     * wrapped to the full line width. It also sets headerTemplate and headerText, which
     * toPrintStrings prints above all rows, so the header follows the width branch of the last
     * call.
     */
    private void appendProductRow(StringBuilder buffer, String priceStr, String qtyStr, String name, String remark) {

        String title;
        if (maxLineLen <= 32) {
            headerTemplate = "#{商品名称}    #{单价}  #{数量}";
            headerText = getResourceString(R.string.pin_print_product_name) + "          " + getResourceString(R.string.price) + "    " + getResourceString(R.string.qty) + "\n";

        } else {
            headerTemplate = "#{商品名称}           #{单价}    #{数量}";
            headerText = getResourceString(R.string.pin_print_product_name) + "                      " + getResourceString(R.string.price) + "      " + getResourceString(R.string.qty) + "\n";
        }

        // Price and quantity are right-aligned first; the name placeholder is filled below, once
        // it is known whether the name fits or must be split.
        String temp = headerTemplate
                .replace("#{单价}", StringUtil2.flushRight(' ', priceWidth, priceStr, printer))
                .replace("#{数量}", StringUtil2.flushRight(' ', qtyWidth, qtyStr, printer));

        int nameStrLen = StringUtil2.getPrintWidth(name, printer);
        // A name wider than nameWidth is split into nameWidth pieces; only the first shares the
        // row with price and quantity, and each later piece gets its own line fitted to maxLineLen
        // - 2.
        if (nameStrLen > nameWidth) {
            // 需要换行
            List<String> gNames = printUtil.splitByWidth(name, nameWidth);
            for (int x = 0; x < gNames.size(); x++) {
                if (x == 0) {
                    String nameStr = gNames.get(0);
                    int strLen = StringUtil2.getPrintWidth(nameStr, printer);
                    // A first piece that falls short of nameWidth gets one extra space before
                    // fitToWidth brings it to the column width.
                    if (strLen < nameWidth) {
                        nameStr = nameStr + " ";
                    }

                    title = temp.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, nameStr, printer));
                    buffer.append(printer.styleStart);
                    buffer.append(title);
                    buffer.append(printer.styleEnd);
                    buffer.append(printer.lineFeed);

                } else {
                    String nameStr = StringUtil2.fitToWidth(maxLineLen - 2, gNames.get(x), printer);
                    buffer.append(printer.styleStart + nameStr + printer.styleEnd);
                    buffer.append(printer.lineFeed);
                }
            }

        } else {
            title = temp.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, name, printer));
            buffer.append(printer.styleStart);
            buffer.append(title);
            buffer.append(printer.styleEnd);
            buffer.append(printer.lineFeed);
        }


        // The remark is wrapped at maxLineLen, not at nameWidth, so it may run across the whole
        // line.
        if (!TextUtils.isEmpty(remark)) {
            List<String> remarks = printUtil.splitByWidth(remark, maxLineLen);
            for (String str : remarks) {
                buffer.append(printer.styleStart);
                buffer.append(str);
                buffer.append(printer.styleEnd);
                buffer.append(printer.lineFeed);
            }
        }
    }

    /**
     * Only the first payment is looked at. Known API names match case-insensitively and map to
     * printer strings; other methods print their display name. Returns "" when payments are null
     * or empty or no method code matches.
     */
    private String payTypeName(Appointment appointment) {
        if (appointment.getPayments() != null && !appointment.getPayments().isEmpty()) {
            // The cached pay methods are scanned in order, and the first whose code equals the
            // first payment's pay method decides the result.
            for (SdkCustomerPayMethod method : RamStatic.payMethodsBackup) {
                if (method.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String payApiName = method.getApiName();
                    if (payApiName.equalsIgnoreCase("Cash")) {
                        return getResourceString(R.string.pay_face);
                    } else if (payApiName.equalsIgnoreCase("CustomerBalance")) {
                        return getResourceString(R.string.balance_pay);
                    } else if (payApiName.equalsIgnoreCase("AliPay")
                            || payApiName.equalsIgnoreCase("FastAliPay")
                            || payApiName.equalsIgnoreCase("alipayInStore")) {
                        return getResourceString(R.string.alipay);
                    } else if (payApiName.equalsIgnoreCase("Wxpay") || payApiName.equalsIgnoreCase("wxpayInStore")) {
                        return getResourceString(R.string.wxpay);
                    } else if (payApiName.equalsIgnoreCase("jdpayInStore") || payApiName.equalsIgnoreCase("posScanJdPay")) {
                        return getResourceString(R.string.jdpay);
                    } else {
                        return method.getDisplayName();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Joins the first 16 characters of the start with characters 11 to 15 of the end. For
     * yyyy-MM-dd HH:mm:ss values this gives the start's date and minute followed by only the end's
     * HH:mm. Strings shorter than 16 characters throw StringIndexOutOfBoundsException.
     */
    private String formatTimeRange(String beginStr, String endStr) {
        String beginStr1 = beginStr.substring(0, 16);
        String endStr1 = endStr.substring(11, 16);
        return beginStr1 + "-" + endStr1;
    }

    /**
     * Synchronized because it stores printer and printUtil in fields that appendProductRow reads.
     * Each call rebuilds the whole list from the current appointment and product data.
     */
    @Override
    public synchronized List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> result = new ArrayList<>();

        // Print mode 6 uses the menu_appointment_bake title, with the （退） suffix when type is 1;
        // every other mode prints the menu_appointment title.
        if (6 == AppSettings.printMode) {
            if (type == 1) {
                List<String> bakeTitle = printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + "（退）" + printer.lineFeed);
                result.addAll(bakeTitle);
            } else {
                List<String> bakeTitle = printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.lineFeed);
                result.addAll(bakeTitle);
            }

        } else {
            List<String> title = printUtil.titleLines(getResourceString(R.string.menu_appointment) + printer.lineFeed);
            result.addAll(title);
        }

        String storeName = appointment.getStoreName();
        // An empty store name on the appointment falls back to the logged-in user's company; with
        // no user it stays as the appointment gave it.
        if (TextUtils.isEmpty(storeName) && RamStatic.sdkUser != null) {
            storeName = RamStatic.sdkUser.getCompany();
        }

        String sorteName = getResourceString(R.string.store_name_str, storeName) + printer.lineFeed;
        result.add(sorteName);

        if (6 == AppSettings.printMode) {
            String handOrderNo = TextUtils.isEmpty(appointment.getAppointmentNo()) ? getResourceString(R.string.null_str) : appointment.getAppointmentNo();
            result.add(getResourceString(R.string.store_hand_order_no, handOrderNo) + printer.lineFeed);
        }

        String cashierNameStr = cashierName + printer.lineFeed;
        result.add(getResourceString(R.string.cashier_str) + cashierNameStr);
        String guiderName = "";
        // A uid of 0 skips the lookup. Otherwise the first guider with that uid supplies the name,
        // and no match leaves the guider line blank after its label.
        long guideUid = appointment.getBeReservedorUid();
        if (guideUid != 0) {
            for (SdkGuider guider : RamStatic.guiders) {
                if (guider.getUid() == guideUid) {
                    guiderName = guider.getName();
                    break;
                }
            }
        }

        result.add(getResourceString(R.string.guider) + "：" + guiderName + printer.lineFeed);

        if (6 == AppSettings.printMode) {
            // Any pickup type other than 2 prints the self-pickup text.
            String takeType = getResourceString(R.string.appointment_pickup_self);
            // 1自提，2配送
            if (appointment.getPickupType() == 2) {
                takeType = getResourceString(R.string.appointment_pickup_send);
            }
            result.add(getResourceString(R.string.appointment_pickup_type) + takeType + printer.lineFeed);
        }

        if (6 == AppSettings.printMode) {
            result.add(getResourceString(R.string.buy_time) + appointment.getCreatedDatetime() + printer.lineFeed);
        } else {
            result.add(getResourceString(R.string.created_datetime) + appointment.getCreatedDatetime() + printer.lineFeed);
        }

        // The range is computed once; only the label differs, depending on
        // IndustryUtils.isBeautyLeisure.
        String timeRangeStr = formatTimeRange(appointment.getBeginDateTime(), appointment.getEndDateTime());
        if (IndustryUtils.isBeautyLeisure()) {
            result.add(getResourceString(R.string.appointment_time) + timeRangeStr + printer.lineFeed);
        } else {
            result.add(getResourceString(R.string.appointment_pickup_time) + timeRangeStr + printer.lineFeed);
        }

        // 门店自提显示取货门店，配送显示收货地址
        if (6 == AppSettings.printMode) {
            // Here only pickup type 1 shows the store, and every other value takes the address
            // branch, whereas the pickup-type line above treats only 2 as delivery.
            if (appointment.getPickupType() == 1) {
                String storeNameText = "";
                String pickupStoreName = appointment.getPickupStoreName();
                if (!TextUtils.isEmpty(pickupStoreName)) {
                    storeNameText = pickupStoreName;
                }
                result.add(getResourceString(R.string.appointment_pickup_store) + storeNameText + printer.lineFeed);
            } else {
                String customerAddress = "";
                String custAddr = appointment.getCustomerAddress();
                if (!TextUtils.isEmpty(custAddr)) {
                    customerAddress = custAddr;
                }
                result.add(getResourceString(R.string.appointment_delivery_address) + customerAddress + printer.lineFeed);
            }
        }

        // All product rows are collected into one string, so the separators, header and rows form
        // a single list entry.
        StringBuilder buffer = new StringBuilder(320);
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            String priceStr = AmountUtils.formatDefault(product.getSdkProduct().getSellPrice());
            String qtyStr = AmountUtils.formatDefault(product.getQty());
            // 名称，属性,备注
            String productName = SellingManager.getProductSimpleName(product.getSdkProduct());

            // 多属性价格与口味
            StringBuffer tendFlavor = RamStatic.attributeText(ProductAttributeUtils.mergeSdkProductAttributes(product.getTags()));

            // Remark and attribute text are merged into productName, which appendProductRow prints
            // as the wrapped second part while the row itself shows the plain product name. For
            // example, simple name A, remark R and attributes T give A,R,T, and an empty simple
            // name with remark R gives R,T.
            String remark = product.getRemarks();
            // 把所有已有备注拼在一起
            if (remark != null) {
                if (!remark.equals("")) {
                    if (productName.equals("")) {
                        productName = remark;
                    } else {
                        productName += "," + remark;
                    }
                }
            }

            if (tendFlavor.length() > 0) {
                if (productName.length() > 0) {
                    productName += "," + tendFlavor;
                } else {
                    productName = tendFlavor.toString();
                }
            }

            appendProductRow(buffer, priceStr, qtyStr, product.getSdkProduct().getName(), productName);
        }

        // headerText here is the value left by the last appendProductRow call.
        result.add(printUtil.separatorLine() + headerText + buffer.toString() + printUtil.separatorLine());

        BigDecimal prepayAmount = appointment.getPrepayAount();
        result.add(getResourceString(R.string.prepay_amount) + "：" + AmountUtils.formatDefault(prepayAmount) + printer.lineFeed);

        BigDecimal restAmount = appointment.getRestAmount();
        // Status 1 forces the rest amount to print as zero whatever getRestAmount returns.
        if (appointment.getStatus() == 1) {
            restAmount = BigDecimal.ZERO;
        }
        result.add(getResourceString(R.string.appointment_rest_amount) + AmountUtils.formatDefault(restAmount) + printer.lineFeed);

        String payTypeName = payTypeName(appointment);
        result.add(getResourceString(R.string.pay_type_str) + payTypeName + printer.lineFeed);

        result.add(getResourceString(R.string.appointment_customer_name) + appointment.getCustomerName() + printer.lineFeed);

        result.add(getResourceString(R.string.appointment_customer_phone) + appointment.getCustomerTel() + printer.lineFeed);

        boolean isRemarkNull = StringUtil2.isEmpty(appointment.getRemarks());
        if (!isRemarkNull) {
            result.add(getResourceString(R.string.mark_str) + appointment.getRemarks() + printer.lineFeed);
        }

        // 若不是载具发票，打印发票
        boolean needPrintInvoice = ticketExt != null && ((!TextUtils.isEmpty(ticketExt.getTwInvoiceNo()) && ticketExt.getIsTwInvoiceUploadSuccess() == 1) || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo()));
        // Invoice lines need either a TW invoice number with upload flag 1 or any MiRle invoice
        // number, and they are skipped when a TW vehicle code is present.
        if (ticketExt != null && needPrintInvoice) {
            String vehicleCode = ticketExt.getTwVehicleCode();
            if (TextUtils.isEmpty(vehicleCode)) {
                // The invoice total is the prepay amount, not the sum of the item totals built
                // below.
                BigDecimal totalAmount = appointment.getPrepayAount();
                List<SdkTicketItem> items = new ArrayList<>();
                for (Product product : products) {
                    SdkTicketItem item = new SdkTicketItem();
                    item.setName(product.getSdkProduct().getName());
                    item.setQuantity(product.getQty());
                    // An item's total is the product's amount when that is set; otherwise it is
                    // quantity times sell price, e.g. 2 × 3.50 gives 7.00.
                    item.setTotalAmount(product.getAmount() != null ? product.getAmount() : product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                    item.setSdkProduct(product.getSdkProduct());
                    items.add(item);
                }
                List<String> invoiceResult = InvoicePrintBuilder.buildInvoiceLines(this, ticketExt, totalAmount, items, payTypeName, 0);
                result.addAll(invoiceResult);
            }
        }

        return result;
    }

    /**
     * Must be called before toPrintStrings for invoice data to be considered.
     */
    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }
}
