/*
 * Prints a picking-task slip that totals the quantities to pick across several orders awaiting
 * allocation. toPrintStrings sets the shared printer and PrintUtil, then appends the header block
 * and the product block. The product block turns every order item into a SortingProductTask and
 * merges items that compare equal, summing their quantities. It then prints one two-column row per
 * merged product. quantityMode and maxWidth control which quantity is shown and how long names are
 * laid out.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.SortingProductTask;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 待调拨订单单据
 */

public class SortingTaskReceipt extends BaseTicketJob {
    private List<NeedAllocationOrder> orders;
    /**
     * Print width beyond which a product name gets its own line, with the quantity on the row
     * below.
     */
    private int maxWidth;
    // 单据时间
    private String orderTime;
    // 数量显示模式，1 为按原始订货数量显示
    private int quantityMode;

    public SortingTaskReceipt(List<NeedAllocationOrder> orders, int maxWidth, String orderTime, int quantityMode) {
        this.orders = orders;
        this.maxWidth = maxWidth;
        this.orderTime = orderTime;
        this.quantityMode = quantityMode;
    }

    /**
     * Merged rows keep first-seen order. Each item is a freshly built task compared with the list
     * through indexOf, so merging follows whatever equals SortingProductTask defines. The first
     * matching task keeps its name and unit names.
     */
    private ArrayList<String> buildProductLines() {
        ArrayList<String> products = new ArrayList<>(2);
        String nameStr = getResourceString(R.string.deposit_print_product_name);
        products.addAll(printUtil.twoColumnLines(nameStr, "订货量"));
        products.add(printUtil.separatorLine());

        List<SortingProductTask> merge = new ArrayList<>();
        for (NeedAllocationOrder order : orders) {
            List<NeedAllocationOrderItem> items = order.getItems();
            for (NeedAllocationOrderItem item : items) {
                // 订货数量
                SortingProductTask task = new SortingProductTask();
                task.setProductUid(item.getProductUid());
                task.setProductName(item.getProductName());
                task.setQty(item.getQuantity());
                task.setUnitName(item.getProductUnitName());
                task.setOriginalRequestQuantity(item.getOriginalRequestQuantity());
                task.setOriginalRequestProductUnitName(item.getOriginalRequestProductUnitName());

                // 相同商品合并数量
                int indexof = merge.indexOf(task);
                if (indexof > -1) {
                    SortingProductTask existing = merge.get(indexof);
                    // Both the current and the original request quantities are summed; an
                    // absent original quantity leaves the other one as the total.
                    existing.setQty(existing.getQty().add(task.getQty()));
                    BigDecimal existingOriginal = existing.getOriginalRequestQuantity();
                    BigDecimal taskOriginal = task.getOriginalRequestQuantity();
                    existing.setOriginalRequestQuantity(existingOriginal == null ? taskOriginal
                            : (taskOriginal == null ? existingOriginal : existingOriginal.add(taskOriginal)));
                    merge.set(indexof, existing);
                } else {
                    merge.add(task);
                }
            }
        }
        for (SortingProductTask item : merge) {
            String productName = item.getProductName();
            // BigDecimal text is joined directly to the unit name, e.g. 2.5 and kg give "2.5kg".
            String qty = item.getQty() + item.getUnitName() ;

            // In mode 1 the original requested quantity and unit are shown only when the quantity
            // is positive and the unit is non-null. Otherwise the merged current quantity stays.
            if (quantityMode == 1) {
                if ((item.getOriginalRequestQuantity() != null) && (item.getOriginalRequestQuantity().compareTo(BigDecimal.ZERO) > 0)
                        && (item.getOriginalRequestProductUnitName() != null)) {
                    qty = item.getOriginalRequestQuantity() + item.getOriginalRequestProductUnitName();
                }
            }

            int productNameWidth = StringUtil2.getPrintWidth(productName, printer);
            // Name width is measured by StringUtil2.getPrintWidth for this printer, not by
            // character count.
            if (productNameWidth > maxWidth) {
                products.add(new StringBuilder().append(productName + printer.lineSeparator).toString());
                products.addAll(printUtil.twoColumnLines("", qty));
            } else {
                products.addAll(printUtil.twoColumnLines(productName, qty));
            }
        }
        return products;
    }

    /**
     * The sorter line appears only when a logged-in cashier is known. The print time is taken when
     * the header is built, not when the job is created.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> head = new ArrayList<>();
        head.addAll(printUtil.titleLines("拣货任务单"));
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            head.add("分拣员:" + RamStatic.cashierData.getLoginCashier().getName() + printer.lineSeparator);
        }
        head.add("单据时间:" + orderTime + printer.lineSeparator);
        head.add("打印时间:" + DateUtil.getNowDateTime() + printer.lineSeparator);
        head.add(printUtil.separatorLine());
        return head;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStr = new ArrayList<>();

        // 小票头
        printStr.addAll(buildHeaderLines());
        // 小票内容
        printStr.addAll(buildProductLines());

        return printStr;
    }
}
