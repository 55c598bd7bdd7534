/*
 * Builds the printable lines of an appointment (pre-order) receipt by filling a template with
 * appointment, customer, product and payment values. The constructors only store their inputs and
 * the logged-in cashier. The setters for prepaid cards, ticket extension and coupons must be
 * called before toPrintStrings for their data to appear. toPrintStrings picks the template by line
 * width and builds a synthetic Ticket from the appointment so the inherited replacement passes can
 * run. It then applies this class's appointment, amount and coupon replacements, puts the title
 * lines first and may append invoice lines at the end.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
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
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.RamStatic;
import config.AppSettings;

public class AppointmentPrinter2
        extends BaseTicketPrinter2
{
    /**
     * Optional and set only through setTicketExt; while it is null, toPrintStrings appends no
     * invoice lines.
     */
    private TicketExt ticketExt;
    private SdkCashier cashier;
    private Appointment appointment;
    private SdkCustomer customer;
    /**
     * Chooses the title in toPrintStrings: 1 and 2 each add their own suffix string, and any other
     * value prints the bare title.
     */
    private int printType;
    /**
     * Handed unchanged to replacePrepaidCardCosts and stays null unless setPrepaidCards is called.
     */
    private List<PrepaidCardCost> prepaidCards;
    /**
     * When null or empty, the coupon placeholder is removed instead of listing coupons.
     */
    private ArrayList<TicketUsedCoupon> coupons;

    public AppointmentPrinter2(List<Product> products, Appointment appointment, SdkCustomer customer)
    {
        // Defaults printType to 0, which prints the title without a suffix.
        this(products, appointment, customer, 0);
    }

    public AppointmentPrinter2(List<Product> products, Appointment appointment, SdkCustomer customer, int printType)
    {
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
        this.printType = printType;

        // Without loaded cashier data the cashier stays null and is set as null on the synthetic
        // ticket.
        if (RamStatic.cashierData != null) {
            cashier = RamStatic.cashierData.getLoginCashier();
        }
    }

    /**
     * Only the first payment's method code is looked up, by scanning RamStatic.payMethodsBackup.
     * For example, a cash payment followed by a second payment still yields the cash label. Known
     * API names map to fixed resource strings, other matching methods fall back to their display
     * name, and no payments or no matching code give an empty string.
     */
    private String getPaymentName(Appointment appointment) {
        if (appointment.getPayments() == null || appointment.getPayments().isEmpty()) {
            return "";
        }

        for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsBackup) {
            if (payMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                String apiName = payMethod.getApiName();
                // The API names are compared ignoring case, so "cash" and "CASH" both take this
                // branch.
                if (apiName.equalsIgnoreCase("Cash")) {
                    return getResourceString(R.string.pay_face);
                } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                    return getResourceString(R.string.balance_pay);
                } else if (apiName.equalsIgnoreCase("AliPay") || apiName.equalsIgnoreCase("FastAliPay") || apiName.equalsIgnoreCase("alipayInStore")) {
                    return getResourceString(R.string.alipay);
                } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                    return getResourceString(R.string.wxpay);
                } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                    return getResourceString(R.string.jdpay);
                }

                return payMethod.getDisplayName();
            }
        }

        return "";
    }

    /**
     * A maxLineLen of exactly 48 selects AppSettings.reserveTemplate80, and every other width,
     * such as 32, selects AppSettings.reserveTemplate.
     */
    private void adjustFontSize() {
        log.Logger2.debug("DDDDDD maxLineLen:" + maxLineLen);
        if (maxLineLen != 48) {
            template = AppSettings.reserveTemplate;
        } else {
            template = AppSettings.reserveTemplate80;
        }

        template = ProductUtilKt.removeNbsp(template);
        // The non-breaking spaces must be removed before initColumnWidths reads the template.
        initColumnWidths();
    }

    /**
     * Adapts the appointment into a Ticket so the inherited ticket-based replacements can run on
     * it. The total and the datetime come from the appointment, and the guider is found by the
     * reserved-by uid. Each appointment payment becomes one ticket payment with its amount, name
     * and code.
     */
    private void buildTicket() {
        // The ticket id is generated on every call rather than taken from the appointment.
        SdkTicket sdkTicket = new SdkTicket(AmountUtils.generateLongId());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);

        SdkGuider beReservedor = null;
        // A uid of 0 skips the lookup, and a uid with no match in RamStatic.guiders also leaves
        // the guider null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider guider : RamStatic.guiders) {
                if (guider.getUid() == appointment.getBeReservedorUid()) {
                    beReservedor = guider;
                    break;
                }
            }
        }

        ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 1, -999);
        ticket.setSdkGuider(beReservedor);

        // With null payments no payment list is set on the ticket; an empty payment list gives an
        // empty ticket payment list.
        if (appointment.getPayments() != null) {
            List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(appointment.getPayments().size());
            for (AppointmentPayment appointmentPayment : appointment.getPayments()) {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setAmount(appointmentPayment.getAmount());
                payment.setPayMethod(appointmentPayment.getPayMethodName());
                payment.setPayMethodCode(appointmentPayment.getPayMethod());
                sdkTicketPayments.add(payment);
            }
            ticket.setSdkTicketpayments(sdkTicketPayments);
        }
    }

    /**
     * With coupons A (count 2) and B (count 1), the loop builds the coupon label, ": ", then
     * "A*2,B*1,". The trailing comma is cut and the text is fitted to maxLineLen before it
     * replaces the placeholder.
     */
    private String replaceCouponPlaceholder(String content) {
        if (content.contains("#{\u4f18\u60e0\u5238}")) {
            if (ListUtil.isNotEmpty(coupons)) {
                StringBuilder couponsSb = new StringBuilder(256);
                couponsSb.append(getResourceString(R.string.coupon)).append(": ");
                for (TicketUsedCoupon coupon : coupons) {
                    couponsSb.append(coupon.getName()).append("*").append(coupon.getCount() + "").append(",");
                }

                // The list is known to be non-empty here, so the builder always ends with a comma
                // and the substring never cuts a coupon character.
                content = content.replace("#{\u4f18\u60e0\u5238}", printUtil.fitLine(couponsSb.substring(0, couponsSb.length() - 1), maxLineLen));
            } else {
                content = content.replace("#{\u4f18\u60e0\u5238}", "");
            }
        }
        return content;
    }

    /**
     * Null text fields become empty strings so that no "null" reaches the printout.
     */
    private String replaceAppointmentPlaceholders(String content) {
        String systemAppointmentNo = appointment.getSysAppointmentNo();
        // The reserver name and phone are replaced with an empty string when not stored.
        content = content.replace("#{\u7cfb\u7edf\u9884\u8ba2\u5355\u53f7}", systemAppointmentNo == null ? "" : appointment.getSysAppointmentNo())
                .replace("#{\u624b\u5de5\u5355\u53f7}", appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo())
                .replace("#{\u9884\u8ba2\u4eba}", appointment.getCustomerName() == null ? "" : appointment.getCustomerName())
                .replace("#{\u9884\u8ba2\u4eba\u7535\u8bdd}", appointment.getCustomerTel() == null ? "" : appointment.getCustomerTel());

        // Pickup type 2 selects the send label; every other value, including unknown codes, gets
        // the self-pickup label.
        String type = getResourceString(R.string.appointment_pickup_self);
        if (appointment.getPickupType() == 2) {
            type = getResourceString(R.string.appointment_pickup_send);
        }

        // The begin time loses its last three characters, so a value ending in hh:mm:ss prints as
        // hh:mm. Remarks get the mark_str prefix only when they are present.
        content = content.replace("#{\u63d0\u8d27\u65b9\u5f0f}", type)
                .replace("#{\u53d6\u8d27\u65f6\u95f4}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3))
                .replace("#{\u5907\u6ce8}", appointment.getRemarks() == null ? "" : getResourceString(R.string.mark_str) + appointment.getRemarks())
                .replace("#{\u4e0b\u5355\u65f6\u95f4}", appointment.getCreatedDatetime());

        // A null system number removes the barcode placeholder. Otherwise the number is wrapped in
        // markers, so number 123 becomes ##BARCODE123BARCODE##.
        if (systemAppointmentNo == null) {
            content = content.replace("#{\u7cfb\u7edf\u9884\u8ba2\u5355\u53f7\uff08\u542b\u6761\u5f62\u7801\uff09}", "");
        } else {
            content = content.replace("#{\u7cfb\u7edf\u9884\u8ba2\u5355\u53f7\uff08\u542b\u6761\u5f62\u7801\uff09}", "##BARCODE" + systemAppointmentNo + "BARCODE##");
        }

        String customerAddress = appointment.getCustomerAddress();
        String pickupStoreName = appointment.getPickupStoreName();

        // For pickup type 2 this placeholder gets the customer address; for any other type it gets
        // the pickup store name.
        if (appointment.getPickupType() == 2) {
            content = content.replace("#{\u914d\u9001\u5730\u5740}", customerAddress == null ? "" : customerAddress);
        } else {
            content = content.replace("#{\u914d\u9001\u5730\u5740}", pickupStoreName == null ? "" : pickupStoreName);
        }

        // Unlike the placeholder above, this one always receives the pickup store name, whatever
        // the pickup type.
        content = content.replace("#{\u53d6\u8d27\u5730\u5740}", pickupStoreName != null ? pickupStoreName : "");
        return content;
    }

    @Override
    public List<String> toPrintStrings(app.printer2.BasePrinter printer) {
        String tmpLine;
        this.printer = printer;
        printUtil = new app.printer2.PrintUtil(this.printer);

        // adjustFontSize must run first because it sets template and the column widths.
        // buildTicket must run before ticketReplace and customerPayInfoReplace, which read ticket.
        adjustFontSize();
        buildTicket();

        tmpLine = template;
        tmpLine = applyPrinterStyleTags(tmpLine);
        // Carriage returns are stripped so the later split on "\n" yields lines without stray
        // "\r".
        tmpLine = tmpLine.replace("\r", "");
        tmpLine = commonReplace(tmpLine);
        tmpLine = userAddressReplace(tmpLine);

        String ticketSimpleSn = getSimpleSn(ticket);
        tmpLine = ticketReplace(ticket, ticketSimpleSn, tmpLine);

        tmpLine = replacePrepaidCardCosts(tmpLine, prepaidCards);

        // checkBody holds the template after the header-level passes; parseTemplates reads it, and
        // the generated item lines are later put into it.
        String checkBody = tmpLine;

        parseTemplates(checkBody);

        // Both calls run before the item lines are built, so any reordering they make to products
        // shows in the printed order.
        sortByCategory(0);

        moveGiftsToEnd(0);

        StringBuilder sb = new StringBuilder(320);

        // Each product appends its own lines to sb, and the joined text replaces the item block of
        // checkBody.
        for (Product product : products) {
            printProductItem(sb, product);
        }

        tmpLine = sb.toString();

        checkBody = replaceItemBlock(tmpLine, checkBody);


        if (checkBody.contains("#{\u54c1\u7c7b}")) {
            checkBody = replaceSpaceWithNL(checkBody, "#{\u54c1\u7c7b}");
        }

        // The third argument is the inverse of isAdvancedMode.
        checkBody = customerReplace(customer, checkBody, !isAdvancedMode);

        checkBody = customerPayInfoReplace(ticket, checkBody, false);

        // 预订单参数
        checkBody = replaceAppointmentPlaceholders(checkBody);

        checkBody = afterTicketReplace(ticket, checkBody);

        // #{预定金}
        checkBody = checkBody.replace("#{\u9884\u5b9a\u91d1}", AmountUtils.formatDefault(appointment.getPrepayAount()));
        BigDecimal leftAmount = appointment.getRestAmount();

        // Status 1 prints a zero remainder; any other status prints getRestAmount, so a rest of 30
        // with status 0 prints 30 formatted.
        checkBody = checkBody.replace("#{\u672c\u5355\u5269\u4f59\u91d1\u989d}", AmountUtils.formatDefault(appointment.getStatus() == 1 ? BigDecimal.ZERO : leftAmount));

        // Two placeholders share the formatted totalAmount and two share totalQty. The receivable
        // placeholders use the appointment amount instead.
        String displayStr = AmountUtils.formatMoney(totalAmount);
        String totalQtyStr = AmountUtils.formatDefault(totalQty);
        // #{总计}等
        checkBody = checkBody.replace("#{\u603b\u8ba1}", displayStr)
                .replace("#{\u539f\u4ef7}", displayStr)
                .replace("#{\u603b\u6570}", totalQtyStr)
                .replace("#{\u603b\u6570\u91cf}", totalQtyStr)
                .replace("#{\u5e94\u6536}", AmountUtils.formatMoney(appointment.getAppointAmount()))
                .replace("#{\u5408\u8ba1\u91d1\u989d=\u603b\u91d1\u989d}", AmountUtils.formatDefault(appointment.getAppointAmount()))
        ;

        checkBody = replaceCouponPlaceholder(checkBody);

        List<String> tmpStrings = new ArrayList<>();

        if (printType == 1) {
            tmpStrings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_return) + printer.lineEnd));
        } else if (printType == 2) {
            tmpStrings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_reprint) + printer.lineEnd));
        } else {
            tmpStrings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.lineEnd));
        }

        // The "GSKDL" line is added so that split keeps trailing empty lines before it, which
        // split("\\n") would otherwise drop. The remove below then discards that last element. For
        // example, "A\n\n" plus the marker gives "A", "", "" after removal.
        tmpLine = checkBody + "\nGSKDL";

        for (String line : tmpLine.split("\\n")) {
            if (line != null) {
                tmpStrings.add(line + printer.lineEnd);
            }
        }
        tmpStrings.remove(tmpStrings.size() - 1);

        // 台湾电子发票
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            // The paid amount is the prepayment. An item without an amount uses quantity times
            // sell price, so 2 at 15 gives 30.
            BigDecimal paidAmount = appointment.getPrepayAount();
            String payName = getPaymentName(appointment);
            List<SdkTicketItem> twItems = new ArrayList<>();
            for (Product p : products) {
                SdkTicketItem item = new SdkTicketItem();
                item.setName(p.getSdkProduct().getName());
                item.setQuantity(p.getQty());
                item.setTotalAmount(p.getAmount() != null ? p.getAmount() : p.getQty().multiply(p.getSdkProduct().getSellPrice()));
                twItems.add(item);
            }
            tmpStrings.addAll(InvoicePrintBuilder.buildInvoiceLines(this, ticketExt, paidAmount, twItems, payName, 0));
        }

        return tmpStrings;
    }

    /**
     * Takes effect only if called before toPrintStrings.
     */
    public void setPrepaidCards(List<PrepaidCardCost> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setCoupons(ArrayList<TicketUsedCoupon> coupons) {
        this.coupons = coupons;
    }

}
