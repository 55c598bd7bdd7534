/*
 * Produces pre-settlement ticket lines from a template. toPrintStrings first asks PrintRouter for
 * a receipt context and returns null without one. It then restores items, loads the store's custom
 * template (advanced mode) or a width-based default, fills store, table, address, prepaid-card and
 * QR placeholders, parses the template, orders and groups the products, and hands the text to
 * buildTicketLines. That method fills order, item, total, customer, balance, guider and discount
 * placeholders, splits the result into printer lines and appends order contact details.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import log.Logger2;
import printing.PrintRouter;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 预结单打印，支持自定义模板（高级模式）与默认模板。
* */
public class TicketPrint extends TicketReceiptPrinter {

    /**
     * The product list goes to the parent as its extra argument, with print type 0 and no coupon.
     */
    public TicketPrint(Ticket ticket, List<Product> productsList) {
        super(ticket, productsList, 0, null);
        this.ticket = ticket;
    }

    @Override
    protected void loadTemplate() {
        // Template type 4 is requested; the callback hands any template metadata to
        // loadTemplateMeta.
        String docContent = CustomerTemplateKt.loadPrintTemplate(this, 4, (temp) -> {
            loadTemplateMeta(temp);
            return null;
        });
        if (docContent != null && !docContent.isEmpty()) {
            this.template = docContent;
            this.isAdvancedMode = true;
        } else {
            // Without a custom template, a 32-column line gets the narrow default and any other
            // width gets the wide one; non-breaking spaces are stripped from either choice.
            this.template = maxLineLen == 32 ? AppSettings.narrowTicketTemplate : AppSettings.wideTicketTemplate;
        }
        this.template = ProductUtilKt.removeNbsp(this.template);

    }

    @Override
    public ArrayList<String> toPrintStrings(BasePrinter printer) {
        ReceiptPrintContext receiptPrintContext = PrintRouter.buildReceiptContext(printer,ticket.getSdkRestaurantTables(),4,1,this);
        if (receiptPrintContext == null) {
            return null;
        }
        restoreItems();
        this.printer = printer;
        loadTemplate();
        this.printUtil = new PrintUtil(printer);
        printUtil.setAdvancedMode(isAdvancedMode); //设置是否使用高级模式
        // The totals start at zero on each call; amount and originalTotal are later passed to
        // fillTicketTemplate.
        this.originalTotal = this.amount = this.changeAmount = BigDecimal.ZERO;

        String printStr = applyPrinterStyleTags(this.template);
        Logger2.info("FFFFFF printStr = " + printStr);
        String expanded = CustomerTemplateKt.fillStoreInfo(printStr.replace("\r", ""));
        String withOrderInfo = CustomerTemplateKt.getTableCodes(ticket.getSdkRestaurantTables(), "");
        String withOrderSequence = CustomerTemplateKt.getTableNamesShort(ticket.getSdkRestaurantTables(), "");
        String withDayOrderSequence = CustomerTemplateKt.getTableNames(ticket.getSdkRestaurantTables(), "");
        String replaced = replaceTableNo(expanded, withOrderInfo, withOrderSequence, withDayOrderSequence);
        expanded = CustomerTemplateKt.fillStoreAddressWrapped(this, replaced);
        expanded = replacePrepaidCards(expanded);

        String with2Dbarcode = replaceDeliveryQrCode(expanded);

        parseTemplates(with2Dbarcode);
        // The product list is sorted by category using the receipt context, gifts are moved to the
        // end, and then it is regrouped by package before buildTicketLines iterates it.
        sortByCategory(receiptPrintContext);
        moveGiftsToEnd(0);
        this.products = groupProductsByPackage(this.products);
        ArrayList<String> res = new ArrayList<String>();
        // Only default templates get this fixed title and separator.
        if (!this.isAdvancedMode) {
            res.addAll(printUtil.titleLines(getResourceString(R.string.pre_ticket_printer_template)));
            res.add(printUtil.separatorLine());
        }
        // Ticket placeholders are filled on the text as it was before parseTemplates; after that,
        // any payment QR placeholder is resolved.
        String finalRes = CustomerTemplateKt.fillTicketPlaceholders(ticket, with2Dbarcode);
        res.addAll(buildTicketLines(replaceQrCode(ticket, finalRes)));
        return res;
    }

    /**
     * Replaces the payment QR placeholder with a #QR{...} tag holding a table URL built from the
     * store's full web domain and the uid of the first restaurant table. With no domain or no
     * tables the placeholder is removed, and text without the placeholder is returned unchanged.
     */
    public String replaceQrCode(Ticket ticket, String content) {
        // 看这个单据上有没有要替换二维码
        if (content.contains("#{付款二维码}")) {
            // 替换二维码
            String deliveryNum = settings.AppSettings.getStoreWebSizeFullDomain();
            List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
            if (!TextUtils.isEmpty(deliveryNum) && ListUtil.isNotEmpty(sdkRestaurantTables)) {
                String qr = "https://" + deliveryNum + "/m/table?tableno=" + sdkRestaurantTables.get(0).getUid();
                content = content.replace("#{付款二维码}", "#QR{" + qr + "}");
            } else {
                content = content.replace("#{付款二维码}", "");
            }
        }

        return content;
    }

    /**
     * A reversed ticket gets a reversed-sale title when refund is 0 and a reversed-return title
     * for any other refund value; a non-reversed ticket with refund 1 gets a return title; other
     * tickets get no title or separator.
     */
    protected void addReceiptTitle(SdkTicket sdkTicket, ArrayList<String> out) {
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                out.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)));
            } else {
                out.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)));
            }

            out.add(printUtil.separatorLine());
        } else if (sdkTicket.getRefund() == 1) {
            out.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
            out.add(printUtil.separatorLine());
        }
    }

    public ArrayList<String> buildTicketLines(String printStrIncludeTags) {
        BigDecimal productQty = BigDecimal.ZERO;

        // 把单号替换
        SdkTicket sdkTicket = this.ticket.getSdkTicket();
        // The ticket number placeholder is removed outright.
        printStrIncludeTags = printStrIncludeTags.replace("#{单据号}", "");
        printStrIncludeTags = replaceMarkNo(printStrIncludeTags, CustomerTemplateKt.getTableNoText(this, getTemplateMetaData(), this.ticket.getSdkRestaurantTables(), this.ticket.getMarkNO(), sdkTicket.getSn(), this.ticket.getDaySeq()));
        printStrIncludeTags = replaceTableDetail(printStrIncludeTags, this.ticket.getSdkRestaurantTables());
        printStrIncludeTags = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, sdkTicket.getSn(), printStrIncludeTags);
        printStrIncludeTags = replacePrepaidCards(printStrIncludeTags);


        StringBuilder content = new StringBuilder(320);
        for (Product product : this.products) {
            // Two fixed product uids are left out of the quantity count but still get item lines;
            // a weighed product counts as 1, so two cups plus 0.35 of a weighed item give 3.
            if (product.getSdkProduct().getUid() != 999912388869479999L &&
                    product.getSdkProduct().getUid() != 88881238886947888L) {
                BigDecimal productItemQty = product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty();
                productQty = productQty.add(productItemQty);
            }
            appendProductDefault(content, product);
        }
        String printStrIncludeProduct = replaceItemBlock(content.toString(), printStrIncludeTags);
        printStrIncludeProduct = CustomerTemplateKt.fillTicketTemplate(this, ticket, productQty, this.amount, originalTotal, printStrIncludeProduct);

        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        printStrIncludeProduct = CustomerTemplateKt.fillCustomerPlaceholders(this, sdkCustomer, printStrIncludeProduct, !isAdvancedMode);
        printStrIncludeProduct = replaceMemberDiscountHint(
                CustomerTemplateKt.fillBalancePlaceholders(this, this.ticket, printStrIncludeProduct, false)
                , sdkCustomer != null);
        printStrIncludeProduct = CustomerTemplateKt.fillGuider(this, this.ticket, printStrIncludeProduct);

        // The discount section is built only when the template contains its placeholder.
        if (printStrIncludeProduct.contains("#{订单优惠}")) {
            printStrIncludeProduct = CustomerTemplateKt.buildDiscountSection(this, printStrIncludeProduct, this.ticket);
        }

        Logger2.info("FFFFFF printStr = " + printStrIncludeProduct);

        ArrayList<String> out = new ArrayList<>();

        addReceiptTitle(sdkTicket, out);

        // The trailing token becomes the last split line, so blank lines at the end survive
        // String.split; the remove after the loop drops it.
        printStrIncludeProduct += "\nGSKDL";
        for (String line : printStrIncludeProduct.split("\\n")) {
            if (line == null) {
                continue;
            }

            // A line containing the tip placeholder goes to addTipLine with the ticket's gratuity
            // instead of being copied as it is.
            if (line.contains("#{Tip}")) {
                addTipLine(line, sdkTicket.getGratuity(), out);
            } else {
                out.add(line + printer.lineSeparator);
            }
        }

        out.remove(out.size() - 1);

        // The contact block prints only when name, phone or address is non-empty, and each
        // non-empty field gets its own line. The order comment prints only inside this block, so a
        // comment on its own is dropped.
        if (!((ticket.getOrderName() == null
                || ticket.getOrderName().equals(""))
                && (ticket.getOrderTel() == null
                || ticket.getOrderTel().equals(""))
                && (ticket.getOrderAddress() == null
                || ticket.getOrderAddress().equals("")))) {

            out.add(printUtil.separatorLine());
            if (this.ticket.getOrderName() != null && !ticket.getOrderName()
                    .equals("")) {
                out.add(getResourceString(R.string.name_str) + this.ticket.getOrderName() + printer.lineSeparator);
            }
            if (this.ticket.getOrderTel() != null && !ticket.getOrderTel()
                    .equals("")) {
                out.add(getResourceString(R.string.tel_str) + this.ticket.getOrderTel() + printer.lineSeparator);
            }
            if (this.ticket.getOrderAddress() != null && !ticket.getOrderAddress()
                    .equals("")) {
                out.add(getResourceString(R.string.addr_str) + this.ticket.getOrderAddress() + printer.lineSeparator);
            }

            if (this.ticket.getOrderComment() != null && !ticket.getOrderComment()
                    .equals("")) {
                out.add(getResourceString(R.string.customer_remarks_str) + this.ticket.getOrderComment() + printer.lineSeparator);
            }
        }

        return out;
    }

}
