/*
 * Renders a dish-refund receipt for pending-order items as printer lines. The constructor converts
 * the items into products. toPrintStrings then picks and normalizes the template, parses it, and
 * fills store, staff, time, customer, table and product placeholders. It also blanks the payment
 * fields that a refund receipt leaves empty. maxLineLen has to be set before toPrintStrings runs,
 * because prepareTemplate uses it to choose the narrow template.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import config.AppSettings;
import app.selfservice.PendingOrderConverter;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import cn.valririo.www.util.ProductUtilKt;

public class DishRefundReceipt2 extends TicketReceiptJob {

    /**
     * Converts items to products and parses the guider of the first item.
     */
    private PendingOrderConverter calculator;
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public DishRefundReceipt2(List<PendingOrderItem> items,
                              SdkRestaurantTable table,
                              PendingOrder order,
                              PendingOrderRefundItem refundItem,
                              SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
        calculator = new PendingOrderConverter();
        // Fills the inherited products list that toPrintStrings sorts and iterates.
        products = calculator.toProducts(items);
    }

    /**
     * A custom template turns on advanced mode. Otherwise the narrow refund template serves
     * 32-character lines and the regular one all others. The template is normalized before
     * initColumnWidths reads it.
     */
    protected void prepareTemplate() {
        Logger2.info("DDDDDD maxLineLen:" + maxLineLen);
        String receiptTemplate = CustomerTemplateKt.loadPrintTemplate(this, 5, e -> null);
        if (StringUtil2.isNotEmpty(receiptTemplate)) {
            template = receiptTemplate;
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32 ? AppSettings.refundTemplateNarrow : AppSettings.refundTemplate;
        }
        template = ProductUtilKt.removeNbsp(template);
        initColumnWidths();
    }

    @Override
    public ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        Logger2.info("FFFFFF template = " + template);
        this.printer = printer;
        // A new PrintUtil is made for the given printer on every call.
        printUtil = new PrintUtil(this.printer);

        prepareTemplate();

        // Style tags are applied before carriage returns are stripped and before parseTemplates,
        // so the parsed templates see the styled text.
        String printStr = applyPrinterStyleTags(template);
        Logger2.info("FFFFFF printStr = " + printStr);
        printStr = printStr.replace("\r", "");
        parseTemplates(printStr);
        sortByCategory(0);
        printStr = CustomerTemplateKt.fillStoreInfo(printStr);
        printStr = CustomerTemplateKt.fillStoreAddressWrapped(this, printStr);

        // Staff placeholders come from the first item's guiders; with no items they stay in the
        // text unreplaced.
        if (!items.isEmpty()) {
            SdkGuider guider = calculator.parseGuider(items.get(0).getGuiders());
            printStr = printStr.replace("#{收银员工号}", guider != null ? guider.getJobNumber() : "");
            printStr = printStr.replace("#{收银员姓名}", guider != null ? guider.getName() : "");
            printStr = printStr.replace("#{下单人员姓名}", guider != null ? guider.getName() : "");
        }

        // A missing refund item or refund time prints blank, and so does a missing creation time.
        printStr = printStr.replace("#{退菜时间}",
                refundItem != null && refundItem.getRefundTime() != null ?
                        refundItem.getRefundTime() : "");
        printStr = printStr.replace("#{时间}",
                order.getUtcCreatedDateTime() == null ? "" : order.getUtcCreatedDateTime());

        // Balance and points print blank when there is no customer or the value is null.
        if (customer != null) {
            printStr = printStr.replace("#{余额}", customer.getMoney() != null ? customer.getMoney().toString() : "");
            printStr = printStr.replace("#{积分}", customer.getPoint() != null ? customer.getPoint().toString() : "");
        } else {
            printStr = printStr.replace("#{余额}", "");
            printStr = printStr.replace("#{积分}", "");
        }

        // Member name and payment fields are always blanked on this receipt.
        printStr = printStr.replace("#{会员姓名}", "");
        printStr = printStr.replace("#{已付}", "");
        printStr = printStr.replace("#{尾款}", "");
        printStr = printStr.replace("#{节省金额}", "");

        // The single table is wrapped in a list for the table helpers; its codes fill the plate
        // placeholder before replaceTableNo handles the other table fields.
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(table);

        printStr = replaceTableNo(
                printStr.replace("#{牌号}", CustomerTemplateKt.getTableCodes(tables, "")),
                CustomerTemplateKt.getTableCodes(tables, ""),
                CustomerTemplateKt.getTableNamesShort(tables, ""),
                CustomerTemplateKt.getTableNames(tables, ""));

        StringBuilder productSb = new StringBuilder(320);
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal quantity = BigDecimal.ZERO;
        // Each product appends its row and adds to the totals; a null quantity counts as zero.
        for (Product product : products) {
            printProductItem(productSb, product);
            quantity = quantity.add(product.getQty() == null ? BigDecimal.ZERO : product.getQty());
            amount = amount.add(product.getOriginalAmount());
        }

        // A total equal to BigDecimal.ZERO prints blank, but equals also compares scale, so a sum
        // such as 0.00 still prints.
        printStr = printStr.replace("#{总计}", Objects.equals(amount, BigDecimal.ZERO) ? "" : amount.toString());
        printStr = printStr.replace("#{总数}", Objects.equals(quantity, BigDecimal.ZERO) ? "" : quantity.toString());

        // Product rows go into the template's item block after the totals are filled.
        printStr = replaceItemBlock(productSb.toString(), printStr);
        // Reads the first item's remark; with no items the remark prints blank.
        printStr = printStr
                .replace("#{备注}", !items.isEmpty() && items.get(0).getRemark() != null ?
                        items.get(0).getRemark() :
                        "")
                .replace("#{应收}", "");

        ArrayList<String> printStrings = new ArrayList<>();
        // The title lines come before the template lines.
        printStrings.addAll(printUtil.titleLines(getResourceString(R.string.dish_refund_receipt)));

        // The sentinel line makes split keep trailing empty lines, which it would otherwise drop;
        // the entry holding the sentinel is removed at the end.
        printStr += "\nGSKDL";
        String[] strings = printStr.split("\\n");
        for (String string : strings) {
            if (string != null) {
                printStrings.add(string + printer.lineEnd);
            }
        }

        printStrings.remove(printStrings.size() - 1);
        return printStrings;
    }

}
