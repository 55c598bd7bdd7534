/*
 * Builds a product write-off receipt: shop header, title, cashier and time, a three-column table
 * of name, quantity and reason, a summary of item count, total quantity and total amount, an
 * optional remark and a closing title. Products and the cashier are stored as deepCopy() results
 * at construction. Each toPrintStrings call recomputes the column widths from the line length
 * before building the table, and the builders rely on the printer and PrintUtil it sets.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.PrintConfig;
import app.config.RamStatic;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import log.Logger2;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.selling.SellingManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品报损小票
 */
public class ProductDiscardReceipt extends BaseTicketPrinter2 {
    private List<Product> products;
    private String mark;
    private SdkCashier cashier;
    private int nameWidth = 20;
    private int qtyWidth = 12;
    // 是否允许按进货价计算报损金额
    private boolean showCost = RamStatic.hasCashierAuth(1376879633495704861L);
    private int reasonWidth = 20;

    public ProductDiscardReceipt(List<Product> products, String mark) {
        this.mark = mark;
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Synchronized because each call rewrites the shared printer, printUtil and width fields that
     * the builders read.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStrings = new ArrayList<>();

        // Gives the name column two thirds of the space left after doubling the three heading
        // lengths, plus the doubled name and quantity heading lengths, in integer arithmetic; with
        // maxLineLen 32 and heading lengths 4, 2 and 4, (32-20)*2/3 = 8, plus 12, gives 20,
        // leaving 12 for quantity.
        nameWidth = ((maxLineLen - (getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length() + getResourceString(R.string.discard_reason).length()) * 2) * 2 / 3) + (getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length()) * 2;
        qtyWidth = maxLineLen - nameWidth;
        printStrings.addAll(PrintConfig.getTicketHeader(printUtil));

//        标题
        printStrings.addAll(buildHeaderLines());

//        打印中部的主体数据
        printStrings.addAll(buildBodyLines());

        if (!StringUtil2.isEmpty(mark)) {
            printStrings.add(getResourceString(R.string.mark_str) + mark + printer.lineSeparator);
        }
        printStrings.addAll(printUtil.titleLines(getResourceString(R.string.discard_finish)));
        
        return printStrings;
    }


    /**
     * Reads printUtil, printer and cashier, so call it only after toPrintStrings has set the
     * printer.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> rt = new ArrayList<>();
        rt.addAll(printUtil.titleLines(getResourceString(R.string.discard_receipt)));

//        收银员
        String operatorContent = cashier.getName() + "-" + cashier.getJobNumber();
        rt.add(getResourceString(R.string.cashier_str) + operatorContent + printer.lineSeparator);
//        时间
        rt.add(getResourceString(R.string.time_str) + ": " + DateUtil.getCurrentDateTime() + printer.lineSeparator);
        rt.add(printUtil.separatorLine());

        return rt;
    }


    public ArrayList<String> buildBodyLines() {
        ArrayList<String> rt = new ArrayList<>();

//        名称和数量
        rt.add(buildColumnTitles());

//       商品信息
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;

        for (Product product : products) {
            Logger2.info("ProductDiscardJob product = " + product.getSdkProduct().getName());
            ArrayList<String> itemLines = buildProductRow(product);
            rt.addAll(itemLines);

            totalQty = totalQty.add(product.getQty());
            // Once any product lacks a usable price, the total stays null for the rest of the loop
            // and prints as ***, while the quantity total keeps summing.
            if (totalAmount != null) {
                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal unitPrice = null;
                // Price type 1 uses the sell price; any other type uses the purchase price only
                // when showCost allows it, otherwise there is no price.
                if (sdkProduct.getDiscardPriceType() == 1) {
                    unitPrice = sdkProduct.getSellPrice();
                } else {
                    // showCost comes from the logged-in cashier's permissions, read once by its
                    // field initializer when the receipt is constructed.
                    if (showCost) {
                        unitPrice = sdkProduct.getBuyPrice();
                    }
                }

                if (unitPrice != null) {
                    // A non-null, non-zero unit uid sends the price through getConvertUnitBuyPrice
                    // from the base unit uid to that uid, for sell and purchase prices alike; qty
                    // 3 at a resulting 2.50 adds 7.50.
                    if (product.getProductUnitUid() != null && product.getProductUnitUid() != 0) {
                        long baseUnitUid = product.getSdkProduct().getBaseUnit().getSyncProductUnit().getUid();
                        long productUnitUid = product.getProductUnitUid();
                        unitPrice = product.getSdkProduct().getConvertUnitBuyPrice(baseUnitUid, productUnitUid, unitPrice);
                    }
                    totalAmount = totalAmount.add(product.getQty().multiply(unitPrice));
                } else {
                    totalAmount = null;
                }
            }
        }

        rt.add(printUtil.separatorLine());
//        数量/金额
        String amount = totalAmount == null ? "***" : AmountUtils.formatDefault(totalAmount);
        // The count is the number of product entries, not the summed quantity.
        String summary = products.size() + getResourceString(R.string.discard_chang_str) + AmountUtils.formatQuantity(totalQty) + getResourceString(R.string.discard_chang_2_str) + amount + printer.lineSeparator;
        rt.add(summary);

        return rt;
    }

    /**
     * 商品表头
     */
    private String buildColumnTitles() {
        return printUtil.formatThreeColumns(getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.discard_reason),
                nameWidth,
                qtyWidth);
    }

    private ArrayList<String> buildProductRow(Product product) {
        ArrayList<String> rt = new ArrayList<>();

        String productName = SellingManager.productDisplayLabel(product.getSdkProduct(), true);
        // The quantity column shows FormatUtil.formatWeight output followed by the unit name when
        // there is one.
        String productPriceStr = FormatUtil.formatWeight(product);
        if (StringUtil2.isNotEmpty(product.getProductUnitName())) {
            productPriceStr += FormatUtil.nullToEmpty(product.getProductUnitName());
        }

        // Products without a reason show the null_str resource text in the reason column.
        String discardReason = getResourceString(R.string.null_str);
        SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
        if (syncDiscardReason != null) {
            discardReason = syncDiscardReason.getDetail();
        }

        String formatInfo = printUtil.formatThreeColumns(productName,productPriceStr,discardReason,nameWidth, qtyWidth);
        rt.add(formatInfo);

        return rt;
    }
}
