/*
 * Renders an outbound stock receipt as text lines for a receipt printer. toPrintStrings adjusts
 * the layout fields, stores the target printer and a PrintUtil built from it, then joins the
 * header, item and total sections in that order. Products are kept as deepCopy results, and the
 * permission check is made at construction. Amounts print as "***" when that check failed and
 * priceMode is 0 or 1.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.vo.SdkSupplier;
import app.config.RamStatic;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class OutboundReceiptPrinter extends BaseTicketJob {
    private List<Product> products;
    private String remark;
    private int nameWidth = 6;
    private int qtyWidth = 6;
    private int totalWidth = 6;
    private int fontSize = 8;
    private int outboundType; // 1：指定供应商
    private SdkSupplier supplier;
    private int priceMode; // 为 0 或 1 且无权限时隐藏金额
    private boolean priceVisible = false;

    public OutboundReceiptPrinter(List<Product> products, String remark, int outboundType,
                                  SdkSupplier supplier, int priceMode) {
        this.remark = remark;
        this.products = new ArrayList<>(products.size());
        this.outboundType = outboundType;
        this.supplier = supplier;
        this.priceMode = priceMode;
        // Read once here, so a later permission change does not affect this receipt; any priceMode
        // other than 0 or 1 shows amounts whatever this holds.
        priceVisible = RamStatic.hasCashierAuth(1376879633495704861L);
        for (Product p : products) {
            this.products.add(p.deepCopy());
        }
    }

    private void adjustLayoutForWidth() {
        // 在 toPrintStrings 开头调用，根据 maxLineLen 设相关字段
        if (maxLineLen <= 32) {
            fontSize = 12;
            qtyWidth = 6;
            nameWidth = 4;
            totalWidth = 6;
        } else if (maxLineLen == 48) {
            fontSize = 18;
            qtyWidth = 6;
            nameWidth = 6;
            totalWidth = 6;
        }
    }

    private ArrayList<String> buildTotalSection() {
        ArrayList<String> lines = new ArrayList<>();
        BigDecimal types = BigDecimal.ZERO;
        BigDecimal nums = BigDecimal.ZERO;
        for (Product p : products) {
            // types sums quantities rather than counting products: lines of qty 2 and 3.5 give
            // 5.5, and at prices 1.50 and 2.00 nums is 2×1.50 + 3.5×2.00 = 10.00.
            types = types.add(p.getQty());
            nums = nums.add(p.getQty().multiply(p.getOutboundPrice()));
        }
        lines.add(getResourceString(R.string.outbound_total_qty_str) + AmountUtils.formatDefault(types));
        lines.add(printer.newlineText);
        if (!priceVisible && (priceMode == 0 || priceMode == 1)) {
            lines.add(getResourceString(R.string.total_amount_str) + "***");
        } else {
            lines.add(getResourceString(R.string.total_amount_str) + AmountUtils.formatDefault(nums));
        }
        lines.add(printer.newlineText);
        // The remark line is added only when non-empty and, unlike the lines above, gets no
        // trailing newline entry.
        if (!TextUtils.isEmpty(remark)) {
            lines.add(getResourceString(R.string.remark) + ":" + remark);
        }
        return lines;
    }

    private ArrayList<String> buildHeaderSection() {
        ArrayList<String> lines = new ArrayList<>();
        // Without a logged-in user the title lines are skipped and the receipt starts with the
        // outbound time, which is read when the lines are built, not at construction.
        if (RamStatic.sdkUser != null) {
            String company = RamStatic.sdkUser.getCompany();
            lines.addAll(printUtil.titleLines(company + getResourceString(R.string.outbound_receipt)));
        }
        lines.add(getResourceString(R.string.outbound_time_str) + DateUtil.getNowDateTime());
        lines.add(printer.newlineText);

        // Type 1 needs a non-null supplier, since its name is read without a check.
        if (outboundType == 1) {
            lines.add(getResourceString(R.string.selected_supplier) + supplier.getName());
            lines.add(printer.newlineText);
        }
        return lines;
    }

    private ArrayList<String> buildItemSection() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.separatorLine());
        // 标题行
        lines.add(printUtil.fourColumns(
                getResourceString(R.string.product_name),
                getResourceString(R.string.outbound_price_str),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount)));
        // 商品明细
        for (Product p : products) {
            String price = AmountUtils.formatDefault(p.getOutboundPrice());
            String qty = AmountUtils.formatDefault(p.getQty());
            String total = AmountUtils.formatDefault(p.getQty().multiply(p.getOutboundPrice()));
            // Same masking rule as the totals, applied per row: price and line total are hidden
            // while quantity still prints.
            if (!priceVisible && (priceMode == 0 || priceMode == 1)) {
                price = "***";
                total = "***";
            }
            String row = printUtil.fourColumns(
                    ProductUtilKt.wrapBidi(p.getSdkProduct().getName()), price, qty, total);
            lines.add(row);
        }
        lines.add(printUtil.separatorLine());
        return lines;
    }

    /**
     * Relies on printer and printUtil already being assigned, which toPrintStrings does before
     * calling it; called earlier, it uses whatever those inherited fields hold.
     */
    public ArrayList<String> buildAllLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeaderSection());
        lines.addAll(buildItemSection());
        lines.addAll(buildTotalSection());
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        adjustLayoutForWidth();
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        return buildAllLines();
    }
}
