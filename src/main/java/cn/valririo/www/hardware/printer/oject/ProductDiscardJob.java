/*
 * Builds the text lines of a discard receipt: a title, the cashier and current time, one row per
 * discarded product with its quantity and reason, a summary of row count, total quantity and
 * amount, an optional remark and a closing title. toPrintStrings sets the printer, the PrintUtil
 * and the column widths first, then calls buildReceiptHeader and buildProductSection, which read
 * those fields. buildProductSection calls buildColumnTitle before any buildProductLines, because
 * the title step sets the nameColumnWidth that each product row checks. Products and cashier are
 * captured when the job is constructed, not when it prints.
 */
package cn.valririo.www.hardware.printer.oject;

import app.selling.SellingManager;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.config.RamStatic;

public class ProductDiscardJob extends BaseTicketJob {
    private List<Product> products;
    private String remark;
    private SdkCashier cashier;
    private int nameColumnWidth = 20;
    private int reasonColumnWidth = 12;
    private int lineWidth = 20;
    /**
     * Read once when the job is created; when true, products whose discard price type is not 1 are
     * valued at their buy price.
     */
    private boolean useBuyPrice = RamStatic.hasCashierAuth(1376879633495704861L);

    public ProductDiscardJob(List<Product> products, String remark) {
        this.remark = remark;
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }

        // The cashier logged in at construction time is the one printed, even if another cashier
        // is logged in when the job runs.
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Must run before the public build methods, since they use the printer and printUtil set here;
     * synchronized so concurrent calls do not overwrite these fields and the widths partway
     * through.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> jobs = new ArrayList<>();

        // Worked example: with maxLineLen 32 and title lengths 2, 2 and 4, priceWidth is (32 -
        // 8*2)*2/3 = 10, lineWidth becomes (2+2)*2 + 10 = 18 and reasonColumnWidth 32 - 18 = 14;
        // title lengths are doubled in these sums.
        int priceWidth = ((maxLineLen - (getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length() + getResourceString(R.string.discard_reason).length()) * 2) * 2) / 3;
        lineWidth = (getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length()) * 2 + priceWidth;
        reasonColumnWidth = maxLineLen - lineWidth;

        jobs.addAll(printUtil.initLines());
        jobs.addAll(buildReceiptHeader());
        jobs.addAll(buildProductSection());

        // An empty remark prints no remark line.
        if (!StringUtil2.isEmpty(remark)) {
            jobs.add(getResourceString(R.string.mark_str) + remark + printer.newlineText);
        }

        jobs.addAll(printUtil.titleLines(getResourceString(R.string.discard_finish)));

        return jobs;
    }

    /**
     * Prints the title, the cashier as name-jobNumber and the current time rather than the time of
     * the discard, then a separator.
     */
    public ArrayList<String> buildReceiptHeader() {
        ArrayList<String> jobs = new ArrayList<>();

        jobs.addAll(printUtil.titleLines(getResourceString(R.string.discard_receipt)));

        String name = cashier.getName() + "-" + cashier.getJobNumber();
        jobs.add(getResourceString(R.string.cashier_str) + name + printer.newlineText);
        jobs.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.newlineText);
        jobs.add(printUtil.separatorLine());

        return jobs;
    }

    /**
     * Every product's quantity is summed, but the amount stays known only while each product has a
     * price; null in totalAmount marks it as unknown.
     */
    public ArrayList<String> buildProductSection() {
        ArrayList<String> jobs = new ArrayList<>();
        jobs.add(buildColumnTitle());
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalCount = BigDecimal.ZERO;

        for (Product product : products) {
            Logger2.debug("ProductDiscardJob product = " + product.getSdkProduct().getName());
            jobs.addAll(buildProductLines(product));
            totalCount = totalCount.add(product.getQty());
            // Once totalAmount is null the remaining products skip pricing, so a single unpriced
            // product makes the total print as "***".
            if (totalAmount != null) {
                BigDecimal oneAmount = null;
                SdkProduct sdkProduct = product.getSdkProduct();

                // Type 1 is valued at the sell price; other types use the buy price only with the
                // cashier authority, and otherwise have no price.
                if (sdkProduct.getDiscardPriceType() == 1) {
                    oneAmount = sdkProduct.getSellPrice();
                } else if (useBuyPrice) {
                    oneAmount = sdkProduct.getBuyPrice();
                }

                if (oneAmount != null) {
                    // A product in a non-base unit has its unit price converted from the base unit
                    // to that unit before it is multiplied by the quantity.
                    if (product.getProductUnitUid() != null) {
                        long baseUnitUid = product.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid();
                        long productUnitUid = product.getProductUnitUid();
                        oneAmount = product.getSdkProduct().getConvertUnitBuyPrice(baseUnitUid, productUnitUid, oneAmount);
                    }
                    totalAmount = totalAmount.add(product.getQty().multiply(oneAmount));
                } else {
                    totalAmount = null;
                }
            }
        }

        jobs.add(printUtil.separatorLine());

        String amountStr = totalAmount != null ? AmountUtils.formatDefault(totalAmount) : "***";
        // Summary line: number of product rows, total quantity, and the amount or "***".
        jobs.add(products.size() +
                getResourceString(R.string.discard_chang_str) + AmountUtils.formatQuantity(totalCount) +
                getResourceString(R.string.discard_chang_2_str) + amountStr + printer.newlineText);

        return jobs;
    }

    private String buildColumnTitle() {
        StringBuffer sb = new StringBuffer(maxLineLen);
        sb.append(getResourceString(R.string.product_name))
                .append(getResourceString(R.string.qty))
                .append(getResourceString(R.string.discard_reason));
        // The free space is split 2:1 between the gap after the name title and the gap after the
        // quantity title; for example, 16 free columns give nameLen 10 and qtyLen 6.
        int spaceLen = maxLineLen - StringUtil2.getPrintWidth(sb.toString(), printer);
        int nameLen = spaceLen * 2 / 3;
        int qtyLen = spaceLen - nameLen;
        // Sets the width beyond which buildProductLines moves a long name onto its own line; with
        // nameLen 10 and a 2-character title this is 12.
        nameColumnWidth = nameLen + getResourceString(R.string.product_name).length();

        sb.setLength(0);
        sb.append(getResourceString(R.string.product_name));
        for (int i = 0; i < nameLen; i++) {
            sb.append(" ");
        }
        sb.append(getResourceString(R.string.qty));
        for (int i = 0; i < qtyLen; i++) {
            sb.append(" ");
        }
        sb.append(getResourceString(R.string.discard_reason));
        sb.append(printer.newlineText);

        return sb.toString();
    }

    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> lines = new ArrayList<>();

        String name = SellingManager.productDisplayLabel(product.getSdkProduct(), true);
        String qty = cn.valririo.www.util.ProductUtilKt.getQtyText(product);
        if (StringUtil2.isNotEmpty(product.getProductUnitName())) {
            qty += product.getProductUnitName();
        }
        // Falls back to the null_str resource when no discard reason is attached.
        String reason = getResourceString(R.string.null_str);
        SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
        if (syncDiscardReason != null) {
            reason = syncDiscardReason.getDetail();
        }

        // A name wider than the name column goes on a line of its own, and the row continues with
        // an empty name.
        if (StringUtil2.getPrintWidth(name, printer) > nameColumnWidth) {
            lines.add(name + printer.newlineText);
            name = "";
        }

        StringBuffer sb = new StringBuffer(maxLineLen);
        sb.append(name);
        // The padding right-aligns the quantity to end at lineWidth; if the name and quantity are
        // already wider, spaceLen is negative, no padding is added and the columns shift right.
        int spaceLen = lineWidth - StringUtil2.getPrintWidth(name, printer) - StringUtil2.getPrintWidth(qty, printer);
        for (int i = 0; i < spaceLen; i++) {
            sb.append(" ");
        }
        sb.append(qty);
        // The reason is right-aligned within reasonColumnWidth in the same way.
        spaceLen = reasonColumnWidth - StringUtil2.getPrintWidth(reason, printer);
        for (int i = 0; i < spaceLen; i++) {
            sb.append(" ");
        }
        sb.append(reason);
        Logger2.debug("DDDDD printProducInfo = " + sb);
        sb.append(printer.newlineText);
        lines.add(sb.toString());

        return lines;
    }
}
