/*
 * Renders a dish-refund receipt from a chit template. It fills waiter, totals, refund time,
 * customer, member and table placeholders, expands the product block, and returns
 * newline-terminated lines under a title. The constructor maps the pending-order items to
 * products, which the item loop later reads. initTemplate must run before any replacement, because
 * style tags, parsing and column widths all work on the template it resolves.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import config.AppSettings;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import log.Logger2;
import app.order2.PendingOrderMapperImpl;

/**
 * 退菜小票打印
 */
public class DishRefundPrinter extends BaseTicketPrinter {

    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public DishRefundPrinter(List<PendingOrderItem> items, SdkRestaurantTable table, PendingOrder order, PendingOrderRefundItem refundItem, SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;

        // The conversion to products happens once, here; toPrintStrings iterates these products,
        // not the raw items, when it builds the item block.
        this.products = new PendingOrderMapperImpl().toProducts(items);
    }

    /**
     * A non-empty advanced template of type 5 takes precedence; otherwise a maxLineLen of 32
     * selects the narrow chit template and any other width selects the 80 template. Column widths
     * are computed last, after non-breaking spaces are removed.
     */
    private void initTemplate() {
        Logger2.debug("DDDDDD maxLineLen:" + maxLineLen);
        String advancedTemplate = getAdvancedTemplate(5);
        if (StringUtil2.isNotEmpty(advancedTemplate)) {
            template = advancedTemplate;
            isAdvancedMode = true;
        } else {
            template = maxLineLen == 32 ? AppSettings.chitPrinterTemplate : AppSettings.chitPrinterTemplate80;
        }
        template = ProductUtilKt.removeNbsp(template);
        computeColumnWidths();
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        Logger2.debug("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        initTemplate();

        String printStr = applyPrinterStyleTags(template);
        Logger2.debug("FFFFFF printStr = " + printStr);
        printStr = printStr.replace("\r", "");
        parseTemplates(printStr);
        sortByCategory(0);
        printStr = userAddressReplace(commonReplace(printStr));

        // With no items, the waiter and total placeholders are left in the text untouched.
        if (!items.isEmpty()) {
            PendingOrderMapperImpl mapper = new PendingOrderMapperImpl();
            // The waiter comes only from the first item's guider data; when none is parsed, the
            // cashier and orderer placeholders become empty.
            SdkGuider waiter = mapper.parseGuider(items.get(0).getGuiders());
            printStr = printStr
                    .replace("#{收银员工号}", waiter != null ? waiter.getJobNumber() : "")
                    .replace("#{收银员姓名}", waiter != null ? waiter.getName() : "")
                    .replace("#{下单人员姓名}", waiter != null ? waiter.getName() : "");

            // Null quantities and prices count as zero. Prices are summed without multiplying by
            // quantity: an item at 10 with quantity 2 and one at 5 with quantity 1 give a total of
            // 15 and a count of 3.
            BigDecimal quantityTotal = BigDecimal.ZERO;
            BigDecimal amountTotal = BigDecimal.ZERO;
            for (PendingOrderItem item : items) {
                quantityTotal = quantityTotal.add(item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity());
                amountTotal = amountTotal.add(item.getSellPrice() == null ? BigDecimal.ZERO : item.getSellPrice());
            }
            // BigDecimal equals also compares scale, so only a zero of scale 0 prints blank; a
            // total of 0.00 prints as 0.00.
            printStr = printStr
                    .replace("#{总计}", Objects.equals(amountTotal, BigDecimal.ZERO) ? "" : amountTotal.toString())
                    .replace("#{总数}", Objects.equals(quantityTotal, BigDecimal.ZERO) ? "" : quantityTotal.toString());
        }

        // A null refund item or refund time leaves the refund-time placeholder blank, while order
        // itself must be non-null here.
        printStr = printStr
                .replace("#{退菜时间}", refundItem == null || refundItem.getRefundTime() == null ? "" : refundItem.getRefundTime())
                .replace("#{时间}", order.getCreatedDateTime() == null ? "" : order.getCreatedDateTime());

        if (customer != null) {
            printStr = printStr
                    .replace("#{余额}", customer.getMoney() != null ? customer.getMoney().toString() : "")
                    .replace("#{积分}", customer.getPoint() != null ? customer.getPoint().toString() : "");
        } else {
            printStr = printStr
                    .replace("#{余额}", "")
                    .replace("#{积分}", "");
        }

        // These member and payment fields are always blanked on this receipt.
        printStr = printStr
                .replace("#{会员姓名}", "")
                .replace("#{已付}", "")
                .replace("#{尾款}", "")
                .replace("#{节省金额}", "");

        // The single table is wrapped in a list so the list-based table helpers can be reused;
        // #{牌号} gets the getTableNos text, then replaceTableNo fills the other table placeholders.
        List<SdkRestaurantTable> poTables = new ArrayList<>();
        poTables.add(table);

        printStr = printStr.replace("#{牌号}", getTableNos(poTables, ""));
        printStr = replaceTableNo(printStr,
                getTableNos(poTables, ""),
                getTableNosNoArea(poTables, ""),
                getTableArea(poTables, ""));

        StringBuilder builder = new StringBuilder(320);
        BigDecimal itemQty = BigDecimal.ZERO;
        for (Product product : products) {
            //非服务费计算菜品数量
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                itemQty = itemQty.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            printProductItem(builder, product);
        }
        // printProductItem appends each product to the builder, and the whole text then replaces
        // the template's item block.
        printStr = replaceItemBlock(builder.toString(), printStr);

        printStr = printStr
                .replace("#{备注}", !items.isEmpty() && items.get(0).getRemark() != null ? items.get(0).getRemark() : "")
                .replace("#{应收}", "");

        ArrayList<String> strings = new ArrayList<>();

        //标题
        strings.addAll(printUtil.titleLines(getResourceString(StringIds.dish_refund_receipt)));

        // The sentinel gives split a non-empty final piece so trailing blank lines survive; the
        // last remove then drops it.
        printStr += "\nGSKDL";//结束标签

        String[] array = printStr.split("\\n");

        for (String item : array) {
            if (item != null) {
                strings.add(item + printer.newlineText);
            }
        }

        strings.remove(strings.size() - 1);

        return strings;
    }
}
