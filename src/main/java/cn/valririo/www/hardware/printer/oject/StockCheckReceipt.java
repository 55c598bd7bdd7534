/*
 * Builds a stock-taking slip listing counted products against their previous stock. The
 * constructor fixes the product list, the zero-check mode and the login cashier; setCheckStage and
 * setRemarks must be called before toPrintStrings to affect the result. toPrintStrings sets the
 * printer and derives the column widths from the line length. It then adds the shop header, the
 * title and cashier rows, the product body, optional remarks and a closing line. Title, column
 * header and closing line all follow one choice: zero-check mode first, otherwise the check stage,
 * and cashierInfoLines sets stockVisible, which productLines reads, so it must run before
 * bodyLines.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 库存盘点单小票
 */

public class StockCheckReceipt extends BaseTicketPrinter2 {
    /**
     * Defaults only; toPrintStrings replaces both before any row is formatted.
     */
    private int nameWidth = 20;
    private int valueWidth = 12;

    // 盘点商品列表
    private List<Product> products;
    /**
     * Set from the cashier's permission in cashierInfoLines; while false, previous stock on
     * product rows prints as "**".
     */
    private boolean stockVisible = false;
    // 收银员(盘点人)
    private SdkCashier cashier;

    // 盘点阶段（0为普通阶段，1为补差和调旧库存阶段，2为完成阶段）
    private int checkStage = 0;

    // 备注
    private String remarks;
    /**
     * Zero-check mode overrides the stage for the title, column header, count label and closing
     * line.
     */
    private boolean zeroCheck;

    public StockCheckReceipt(List<Product> products, boolean zeroCheck) {
        this.products = products;
        this.zeroCheck = zeroCheck;
        // The cashier is read from the global session at construction, so the slip names whoever
        // was logged in then.
        this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    private String headerLine() {
        final StringBuffer goodsListSb = new StringBuffer(maxLineLen);

        String stockTitle;
        // Zero-check wins over stage 1; stages 0 and 2 both use the plain check title.
        if (zeroCheck) {
            stockTitle = getResourceString(R.string.check_zero);
        } else if (checkStage == 1) {
            stockTitle = getResourceString(R.string.check_adjusted_qty);
        } else {
            stockTitle = getResourceString(R.string.product_check);
        }
        // In stage 1 the second column shows stock before adjustment instead of stock.
        final String oldStockStr = checkStage == 1 ? getResourceString(R.string.check_before_adjust_qty) : getResourceString(R.string.stock);

        return printUtil.formatRow(getResourceString(R.string.product_name), oldStockStr, stockTitle, nameWidth, valueWidth);
    }

    /**
     * Each product gives a name row, a barcode/stock/count row, and one indented row per batch
     * item when it has any.
     */
    private ArrayList<String> productLines(Product p) {
        ArrayList<String> productLines = new ArrayList<>();
        SdkProduct sp = p.getSdkProduct();

        // 特殊属性
        final String specialAttr1 = sp.getAttribute1();
        final String specialAttr2 = sp.getAttribute2();
        StringBuffer standardSb = new StringBuffer(maxLineLen);

        // Empty, "y" and "n" attributes are skipped, and two kept values are joined with a comma.
        if (specialAttr1 != null && !specialAttr1.equals("") && !specialAttr1.equalsIgnoreCase("y") && !specialAttr1.equalsIgnoreCase("n")) {
            standardSb.append(specialAttr1);
        }
        if (specialAttr2 != null && !specialAttr2.equals("") && !specialAttr2.equalsIgnoreCase("y") && !specialAttr2.equalsIgnoreCase("n")) {
            if (standardSb.length() == 0) {
                standardSb.append(specialAttr2);
            } else {
                standardSb.append(",");
                standardSb.append(specialAttr2);
            }
        }

        String name = ProductUtilKt.wrapBidi(sp.getName());

        List<SyncStockTakingPlanProductBatchStockItem> productBatchStockItems = p.getBatchStockItems();
        // Products with batch items get the "(批)" mark right after the name, before any attributes
        // in parentheses.
        if (ListUtil.isNotEmpty(productBatchStockItems)) {
            name += "(批)";
        }

        if (standardSb.length() > 0) {
            productLines.add(name + "(" + standardSb + ")" + printer.lineEnd);
        } else {
            productLines.add(name + printer.lineEnd);
        }

        String barcode = sp.getBarcode();
        String stock = AmountUtils.formatDefault(p.getOldStock());
        String productUnitQty = FormatUtil.formatWeight(p);
        String unitName = ProductUtilKt.wrapBidi(p.getProductUnitName());
        // A null unit name becomes empty so it can be appended to the count.
        if (unitName == null) {
            unitName = "";
        }

        // Masking replaces only the number; the base unit name is still appended below, so hidden
        // stock reads "**" followed by the unit.
        if (!stockVisible) {
            stock = "**";
        }

        SdkProductUnit unit = sp.getBaseUnit();
        if (unit != null) {
            stock += ProductUtilKt.wrapBidi(unit.getSyncProductUnit().getName());
        }

        // Products with that flag value print the recovery text in the count column instead of a
        // quantity and unit.
        Integer flag = p.getFlag();
        if (flag != null && flag == -993684) {
            productUnitQty = getResourceString(R.string.recovery);
        } else {
            // In stage 1 an adjust type of 1 wraps the count text in the patch resource format.
            productUnitQty += unitName;
            // 补差
            if (checkStage == 1 && p.getAdjustType() != null && p.getAdjustType() == 1) {
                productUnitQty = getResourceString(R.string.check_patch_ph, productUnitQty);
            }
        }

        // Barcode, stock and counted quantity with its unit form the second row.
        productLines.add(printUtil.formatThreeColumns(barcode, stock, productUnitQty));

        if (ListUtil.isNotEmpty(productBatchStockItems)) {
            SyncProductUnit syncProductUnit;
            for (SyncStockTakingPlanProductBatchStockItem item : productBatchStockItems) {
                String tempUnitName;
                Long takingStockUnitUid = item.getTakingStockUnitUid();
                // The batch count unit comes from the global unit map; a null or zero id, or an id
                // absent from the map, leaves it empty.
                if (takingStockUnitUid == null || takingStockUnitUid == 0) {
                    tempUnitName = "";
                } else {
                    syncProductUnit = RamStatic.productUnitsById.get(takingStockUnitUid);
                    if (syncProductUnit != null) {
                        tempUnitName = syncProductUnit.getName();
                    } else {
                        tempUnitName = "";
                    }
                }

                String batchNumber = item.getProductBatchNo();
                // Only the last six characters of a batch number are kept, e.g. "ABC1234567"
                // becomes "234567".
                if (batchNumber.length() > 6) {
                    batchNumber = batchNumber.substring(batchNumber.length() - 6);
                }
                // Batch previous stock takes the product's base unit name, while the counted batch
                // quantity takes the unit looked up above.
                String oldBatchStockQty = AmountUtils.formatQuantity(item.getOldStock());
                if (unit != null) {
                    oldBatchStockQty += unit.getSyncProductUnit().getName();
                }

                String takeStockQty = AmountUtils.formatQuantity(item.getTakingStock()) + tempUnitName;

                // Same stage-1 patch wrapping as the product row, driven by the batch item's own
                // adjust type.
                if (checkStage == 1 && item.getAdjustType() != null && item.getAdjustType() == 1) {
                    takeStockQty = getResourceString(R.string.check_patch_ph, takeStockQty);
                }

                // Two leading spaces indent batch rows under their product.
                productLines.add(printUtil.formatThreeColumns("  " + batchNumber, oldBatchStockQty, takeStockQty));
            }
        }

        return productLines;
    }

    /**
     * 构建主体部分打印文本
     */
    public ArrayList<String> bodyLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(headerLine());

        BigDecimal differentCount = BigDecimal.ZERO;

        for (Product p : products) {
            lines.addAll(productLines(p));

            // compareTo ignores scale, so counted 5 against old stock 5.00 is not a difference;
            // each differing product adds one.
            if (p.getQty().compareTo(p.getOldStock()) != 0) {
                differentCount = differentCount.add(BigDecimal.ONE);
            }
        }

        lines.add(printUtil.separatorLine());

        String countName = getResourceString(R.string.check_1_str);
        if (zeroCheck) {
            countName = getResourceString(R.string.check_zero_1_str);
        }
        // Left column: count label, number of products and the suffix; right column: difference
        // label, differing count and the same suffix.
        lines.addAll(printUtil.twoColumnLines(countName + products.size() + getResourceString(R.string.check_3_str), getResourceString(R.string.check_2_str) + differentCount + getResourceString(R.string.check_3_str)));

        return lines;
    }

    /**
     * 构建录入人信息打印文本
     */
    public ArrayList<String> cashierInfoLines() {
        ArrayList<String> lines = new ArrayList<>();
        // This must run before bodyLines because productLines reads stockVisible to decide whether
        // to mask stock.
        stockVisible = cashier.hasAuth(1369619075620456481L);

        // 打印盘点单标题
        if (zeroCheck) {

            lines.addAll(printUtil.centerLines(getResourceString(R.string.check_zero_data)));
        } else {
            // A stage outside 0 to 2 prints no title line.
            switch (checkStage) {
                case 0:
                    lines.addAll(printUtil.centerLines(getResourceString(R.string.check_data)));
                    break;
                case 1:
                    lines.addAll(printUtil.centerLines(getResourceString(R.string.check_patch_and_adjust_receipt)));
                    break;
                case 2:
                    lines.addAll(printUtil.centerLines(getResourceString(R.string.check_finish_receipt)));
                    break;
            }
        }

        // The cashier is printed as name and job number joined by a hyphen.
        String name = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + name + printer.lineEnd);

        String dateTime = DateUtil.getNowDateTime();
        lines.add(getResourceString(R.string.time_str) + ": " + dateTime + printer.lineEnd);
        lines.add(printUtil.separatorLine());

        return lines;
    }

    /**
     * 获取小票打印内容
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer1) {
        // Shared printer fields are set first because every helper formats through them.
        printer = printer1;
        printUtil = new PrintUtil(printer1);

        ArrayList<String> lines = new ArrayList<>();

        // 计算显示库存的宽度
        String stockHeader = getResourceString(R.string.product_name) + getResourceString(R.string.stock) + getResourceString(R.string.product_check);
        // Space left after the three column titles is split: the name column gets its minimum
        // width plus 70% of it by integer division, the rest goes to values; with a 32-wide line,
        // titles 16 wide and a left minimum of 12, diff is 11, nameWidth 23 and valueWidth 9.
        int remindWidth = (maxLineLen - StringUtil2.getPrintWidth(stockHeader, printer));
        int diff = remindWidth * 7 / 10;

        int leftColumnMinWidth = StringUtil2.getPrintWidth(getResourceString(R.string.product_name) + getResourceString(R.string.stock), printer);
        nameWidth = leftColumnMinWidth + diff;
        valueWidth = maxLineLen - nameWidth;

        // Shop header lines come first, then the title and cashier rows.
        lines.addAll(PrintConfig.getTicketHeader(printUtil));

        lines.addAll(cashierInfoLines());

        //商品数量
        lines.addAll(bodyLines());

        //添加盘点备注信息
        if (StringUtil2.hasText(remarks)) {
            // Remarks are printed only when they contain text, framed by separators and split to
            // fit the line.
            lines.add(printUtil.separatorLine());
            lines.addAll(printUtil.splitLines(getResourceString(R.string.table_receipt_remarks) + remarks));
            lines.add(printUtil.separatorLine());
        }

        //完成小票
        if (zeroCheck) {

            // The closing line mirrors the title choice; an unknown stage prints none.
            lines.addAll(printUtil.centerLines(getResourceString(R.string.check_zero_finish)));
        } else {
            switch (checkStage) {
                case 0:
                    lines.addAll(printUtil.centerLines(getResourceString(R.string.check_finish)));
                    break;
                case 1:
                    lines.addAll(printUtil.centerLines(getResourceString(R.string.check_patch_and_adjust_finish)));
                    break;
                case 2:
                    lines.addAll(printUtil.centerLines(getResourceString(R.string.check_finish_receipt_finish)));
                    break;
            }
        }

        return lines;
    }

    /**
     * Must be set before toPrintStrings for the remarks to appear.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The stage drives the titles, column header and patch marks, so it must be set before
     * toPrintStrings.
     */
    public void setCheckStage(int checkStage) {
        this.checkStage = checkStage;
    }
}
