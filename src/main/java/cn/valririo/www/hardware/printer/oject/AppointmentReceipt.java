/*
 * Builds the printable lines for an appointment (advance order) receipt from a text template and
 * the appointment's products. toPrintStrings drives everything. It picks a narrow or wide
 * template, builds a Ticket from the appointment so the shared CustomerTemplateKt helpers can fill
 * store, customer, balance and guider placeholders, and renders each product into the item block.
 * It then fills appointment, amount and coupon placeholders, adds a title chosen by printMode, and
 * appends invoice lines when ticketExt qualifies. Setters for prepaid costs, ticket extension and
 * coupons must be called before toPrintStrings to take effect.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import log.Logger2;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class AppointmentReceipt extends ItemPrintTemplate {
    private List<PrepaidCardCost> prepaidCosts;
    /**
     * Selects the title: 1 appends the kitchen_receipt_return text, 2 appends the
     * kitchen_receipt_reprint text, and any other value prints the plain title.
     */
    private int printMode;
    private Appointment appointment;
    private TicketExt ticketExt;
    /**
     * Set through setCoupons and read only by replaceCoupons; null or empty clears the coupon
     * placeholder.
     */
    private ArrayList<TicketUsedCoupon> coupons;
    private SdkCustomer customer;
    /**
     * Captured once at construction from RamStatic.cashierData; stays null when no cashier data is
     * loaded, and is then passed as null into the built SdkTicket.
     */
    private SdkCashier cashier;

    public AppointmentReceipt(List<Product> products, Appointment appointment, SdkCustomer customer) {
        // Delegates with printMode 0, which prints the plain title.
        this(products, appointment, customer, 0);
    }

    public AppointmentReceipt(List<Product> products, Appointment appointment, SdkCustomer customer, int printMode) {
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
        this.printMode = printMode;
        if (RamStatic.cashierData != null) {
            this.cashier = RamStatic.cashierData.getLoginCashier();
        }
    }

    public void setPrepaidCosts(List<PrepaidCardCost> prepaidCosts) {
        this.prepaidCosts = prepaidCosts;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    /**
     * Only the first payment is used: its pay method code is matched against
     * RamStatic.payMethodsBackup. Known API names, compared case-insensitively, map to localized
     * labels, and anything else falls back to the method's display name. Returns an empty string
     * when there are no payments or no code matches.
     */
    private String payMethodName(Appointment appointment) {
        if (appointment.getPayments() != null && !appointment.getPayments().isEmpty()) {
            for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsBackup) {
                if (payMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String payName = payMethod.getApiName();
                    return payName.equalsIgnoreCase("Cash") ? getResourceString(R.string.pay_face) :
                            payName.equalsIgnoreCase("CustomerBalance") ? getResourceString(R.string.balance_pay) :
                                    (payName.equalsIgnoreCase("AliPay") || payName.equalsIgnoreCase("FastAliPay") || payName.equalsIgnoreCase("alipayInStore"))
                                            ? getResourceString(R.string.alipay) :
                                            (payName.equalsIgnoreCase("Wxpay") || payName.equalsIgnoreCase("wxpayInStore"))
                                                    ? getResourceString(R.string.wxpay) :
                                                    (payName.equalsIgnoreCase("jdpayInStore") || payName.equalsIgnoreCase("posScanJdPay")) ?
                                                            getResourceString(R.string.jdpay) :
                                                            payMethod.getDisplayName();
                }
            }
        }

        return "";
    }

    /**
     * Must run after printer and printUtil are set, because replaceCoupons later fits text to
     * maxLineLen and initColumnWidths runs here on the chosen template.
     */
    private void initLineWidth() {
        Logger2.info("DDDDDD maxLineLen:" + maxLineLen);

        // Any line length other than 48 uses the narrow template, so 32 and every other width
        // share the narrow layout.
        if (maxLineLen != 48) {
            headerText = AppSettings.narrowTemplate;
        } else {
            headerText = AppSettings.wideTemplate;
        }

        headerText = ProductUtilKt.removeNbsp(headerText);

        initColumnWidths();
    }

    /**
     * Builds a fresh Ticket with a newly generated id from the appointment's amount, creation
     * time, cashier and customer. The CustomerTemplateKt helpers and InvoicePrintBuilder work on a
     * Ticket rather than an Appointment.
     */
    private void buildTicket() {
        SdkTicket sdkTicket = new SdkTicket(AmountUtils.generateLongId());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);

        SdkGuider sdkGuider = null;
        // A reserver uid of 0 skips the lookup. A uid with no match in RamStatic.guiders also
        // leaves the guider null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider g : RamStatic.guiders) {
                if (g.getUid() == appointment.getBeReservedorUid()) {
                    sdkGuider = g;
                    break;
                }
            }
        }

        ticket = new Ticket(
                sdkTicket,
                sdkTicket.getTotalAmount(),
                new BigDecimal(0),
                new BigDecimal(0),
                new BigDecimal(0),
                1, -999);
        ticket.setSdkGuider(sdkGuider);

        // Each AppointmentPayment becomes an SdkTicketPayment with the same amount, name and code,
        // in the same order. A null payment list leaves the ticket's payments unset.
        if (appointment.getPayments() != null) {
            List<SdkTicketPayment> payments = new ArrayList<>(appointment.getPayments().size());
            for (AppointmentPayment appointmentPayment : appointment.getPayments()) {
                SdkTicketPayment ticketPayment = new SdkTicketPayment();
                ticketPayment.setAmount(appointmentPayment.getAmount());
                ticketPayment.setPayMethod(appointmentPayment.getPayMethodName());
                ticketPayment.setPayMethodCode(appointmentPayment.getPayMethod());
                payments.add(ticketPayment);
            }
            ticket.setSdkTicketpayments(payments);
        }
    }

    /**
     * Runs on the already-expanded item text. It joins each coupon as name*count followed by a
     * comma, prefixed with the coupon label.
     */
    private String replaceCoupons(String headerText) {
        if (headerText.contains("#{\u4f18\u60e0\u5238}")) {
            if (ListUtil.isNotEmpty(coupons)) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(getResourceString(R.string.coupon)).append(": ");
                for (TicketUsedCoupon coupon : coupons) {
                    sb.append(coupon.getName()).append("*").append(coupon.getCount() + "").append(",");
                }
                // Drops the trailing comma, e.g. "label: A*1,B*2," becomes "label: A*1,B*2"; the
                // list is known non-empty here, so there is always a comma to drop.
                String couponsStr = sb.substring(0, sb.length() - 1);
                // The joined coupon text is fitted to the printer width before it replaces the
                // placeholder.
                headerText = headerText.replace("#{\u4f18\u60e0\u5238}", printUtil.fitLine(couponsStr, maxLineLen));
            } else {
                headerText = headerText.replace("#{\u4f18\u60e0\u5238}", "");
            }
        }
        return headerText;
    }

    private String replaceAppointmentFields(String headerText) {
        String sysAppointmentNo = appointment.getSysAppointmentNo();
        // Null order numbers, reserver name and phone, and a null remark become empty strings.
        // Pickup type 2 selects the delivery text. The pickup time drops the last three characters
        // of the begin time, e.g. 10:30:00 becomes 10:30.
        headerText = headerText.replace("#{\u7cfb\u7edf\u9884\u8ba2\u5355\u53f7}", sysAppointmentNo == null ? "" : appointment.getSysAppointmentNo())
                .replace("#{\u624b\u5de5\u5355\u53f7}", appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo())
                .replace("#{\u9884\u8ba2\u4eba}", appointment.getCustomerName() == null ? "" : appointment.getCustomerName())
                .replace("#{\u9884\u8ba2\u4eba\u7535\u8bdd}", appointment.getCustomerTel() == null ? "" : appointment.getCustomerTel())

                .replace("#{\u63d0\u8d27\u65b9\u5f0f}", appointment.getPickupType() == 2 ? getResourceString(R.string.appointment_pickup_send) : getResourceString(R.string.appointment_pickup_self))
                .replace("#{\u53d6\u8d27\u65f6\u95f4}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3))
                .replace("#{\u5907\u6ce8}", appointment.getRemarks() == null ? "" : getResourceString(R.string.mark_str) + appointment.getRemarks())
                .replace("#{\u4e0b\u5355\u65f6\u95f4}", appointment.getCreatedDatetime());

        // The barcode variant of the order-number placeholder becomes a ##BARCODE...BARCODE##
        // marker wrapping the number, or is removed when the number is null.
        if (sysAppointmentNo == null) {
            headerText = headerText.replace("#{\u7cfb\u7edf\u9884\u8ba2\u5355\u53f7\uff08\u542b\u6761\u5f62\u7801\uff09}", "");
        } else {
            headerText = headerText.replace("#{\u7cfb\u7edf\u9884\u8ba2\u5355\u53f7\uff08\u542b\u6761\u5f62\u7801\uff09}", "##BARCODE" + sysAppointmentNo + "BARCODE##");
        }

        String deliveryAddress = appointment.getCustomerAddress();
        String storeAddress = appointment.getPickupStoreName();
        // For pickup type 2 this placeholder takes the customer's address; for any other type it
        // takes the pickup store name. Null becomes empty in both cases.
        headerText = appointment.getPickupType() == 2 ? headerText.replace("#{\u914d\u9001\u5730\u5740}", deliveryAddress == null ? "" : deliveryAddress) :
                headerText.replace("#{\u914d\u9001\u5730\u5740}", storeAddress == null ? "" : storeAddress);

        return headerText.replace("#{\u53d6\u8d27\u5730\u5740}", storeAddress == null ? "" : storeAddress);
    }

    /**
     * The order matters: the template is chosen, the ticket is built, and then store, serial and
     * prepaid placeholders are filled before parseTemplates splits the header. Product lines come
     * next, and only then are customer, balance, appointment, amount and coupon placeholders
     * filled in the expanded text.
     */
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        //初始化打印宽带和字体大小
        initLineWidth();

        //1.构造票据
        buildTicket();


        // Carriage returns are removed so the later split on newline yields lines without a
        // trailing carriage return.
        String header = applyPrinterStyleTags(headerText).replace("\r", "");

        header = CustomerTemplateKt.fillStoreInfo(header);
        header = CustomerTemplateKt.fillStoreAddressWrapped(this, header);

        //处理 序列号
        String snSuffix = CustomerTemplateKt.getSnSuffix(this, ticket);
        // Ticket placeholders use the serial suffix computed from the same ticket just above.
        header = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, snSuffix, header);
        header = replacePrepaidCardItems(header, prepaidCosts);


        //2.模板预处理
        parseTemplates(header);


        //3.排序和筛选商品，以及模板各个标志的打开和关闭
        sortByCategory(0);

        moveGiftsToEnd(0);

        //3.填入商品信息
        StringBuilder productStringBuilder = new StringBuilder(320);
        // Each product is rendered through the shared default item format into one buffer.
        // replaceItemBlock then places that buffer into the template's item block.
        for (Product pp : products) {
            appendProductDefault(productStringBuilder, pp);
        }

        //商品替换
        String itemsStr = replaceItemBlock(productStringBuilder.toString(), header);
        /**
         * 品类
         */
        if (itemsStr.contains("#{\u54c1\u7c7b}")) {
            // The category placeholder is cleared rather than filled on this receipt.
            itemsStr = CustomerTemplateKt.clearPlaceholder(this, itemsStr, "#{\u54c1\u7c7b}");
        }
        itemsStr = CustomerTemplateKt.fillCustomerPlaceholders(this, customer, itemsStr, !isAdvancedMode);
        // Balance placeholders are filled first, then the appointment fields, on the same string.
        itemsStr = replaceAppointmentFields(CustomerTemplateKt.fillBalancePlaceholders(this, ticket, itemsStr, false));

        itemsStr = CustomerTemplateKt.fillGuider(this, ticket, itemsStr);

        //定金
        itemsStr = itemsStr.replace("#{\u9884\u5b9a\u91d1}", AmountUtils.formatDefault(appointment.getPrepayAount()));

        //本单剩余金额
        BigDecimal nowRestAmount = appointment.getRestAmount();
        // Status 1 forces the remaining amount to zero; any other status prints the appointment's
        // stored rest amount.
        if (appointment.getStatus() == 1) {
            nowRestAmount = BigDecimal.ZERO;
        }
        itemsStr = itemsStr.replace("#{\u672c\u5355\u5269\u4f59\u91d1\u989d}", AmountUtils.formatDefault(nowRestAmount));

        // amount and originalTotal come from the parent template's state after the products have
        // been processed. Two total placeholders get the formatted amount, and two quantity
        // placeholders get the formatted originalTotal.
        String amountStr = AmountUtils.formatAmount(amount);
        String quantity = AmountUtils.formatDefault(originalTotal);

        itemsStr = itemsStr.replace("#{\u603b\u8ba1}", amountStr)
                .replace("#{\u539f\u4ef7}", amountStr)
                .replace("#{\u603b\u6570}", quantity)
                .replace("#{\u603b\u6570\u91cf}", quantity)
                .replace("#{\u5e94\u6536}", AmountUtils.formatAmount(appointment.getAppointAmount()))
                .replace("#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}", AmountUtils.formatDefault(appointment.getAppointAmount()));

        itemsStr = replaceCoupons(itemsStr);

        ArrayList<String> strings = new ArrayList<>();

        if (printMode == 1) {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_return) + printer.newLine));
        } else if (printMode == 2) {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_reprint) + printer.newLine));
        } else {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.newLine));
        }

        // String.split drops trailing empty strings, so a sentinel line is appended to keep any
        // trailing blank lines. That sentinel becomes the last entry of strings and is removed
        // just below.
        String[] itemArr = (itemsStr + "\nGSKDL").split("\\n");
        for (String ss : itemArr) {
            if (ss != null) {
                strings.add(ss + printer.newLine);
            }
        }

        // 去掉结尾标记行
        int lastIndex = strings.size() - 1;
        strings.remove(lastIndex);

        // Invoice lines are added only when ticketExt exists, the vehicle code is empty, and
        // either an invoice number whose upload flag equals 1 or the other invoice number is
        // present.
        boolean needHandlerInovice = ticketExt != null
                && ((!TextUtils.isEmpty(ticketExt.getTwInvoiceNo()) && ticketExt.getIsTwInvoiceUploadSuccess() == 1) || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo()))
                && TextUtils.isEmpty(ticketExt.getTwVehicleCode());

        if (needHandlerInovice) {
            // The invoice amount is the prepaid deposit, not the appointment total.
            BigDecimal invoiceAmount = appointment.getPrepayAount();
            List<SdkTicketItem> sdkTicketItems = new ArrayList<>();
            for (Product product : products) {
                SdkTicketItem sdkTicketItem = new SdkTicketItem();
                sdkTicketItem.setName(product.getSdkProduct().getName());
                sdkTicketItem.setQuantity(product.getQty());
                // A product without a stored amount is invoiced at quantity times sell price, e.g.
                // 3 at 2.50 gives 7.50.
                sdkTicketItem.setTotalAmount(product.getAmount() != null ? product.getAmount() : product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                sdkTicketItem.setSdkProduct(product.getSdkProduct());
                sdkTicketItems.add(sdkTicketItem);
            }
            strings.addAll(InvoicePrintBuilder.buildInvoiceLines(this, ticketExt, invoiceAmount, sdkTicketItems, payMethodName(appointment), 0));
        }

        return strings;
    }

    public void setCoupons(ArrayList<TicketUsedCoupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getPrintTimes() {
        // The copy count comes from the global AppSettings value rather than from the appointment.
        return AppSettings.printTimes;
    }
}
