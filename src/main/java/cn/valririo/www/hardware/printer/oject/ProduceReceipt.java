/*
 * Formats a production ticket listing the products made, each followed by the stock items it
 * consumed and any remark. toPrintStrings must run first. It stores the printer and a new
 * PrintUtil, and it picks header, rowTemplate and the three column widths from maxLineLen;
 * buildHeader and buildProductRows read all of these. The header block goes into the returned list
 * before the product table. Because the method is synchronized, concurrent calls on one instance
 * cannot interleave these shared field writes.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;
import app.db.ProductDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProduceReceipt extends BaseTicketJob {

    private char padChar = ' ';
    /**
     * These defaults are replaced in toPrintStrings before any row is built.
     */
    private int nameWidth = 20;
    private int qtyWidth = 12;
    private int categoryWidth = 12;

    private SdkProducer producer;
    private List<ProduceProductVo> produceProducts;
    /**
     * Keyed by the uid of the produced product; the map is stored as given, and null means no
     * consumed-item sub-rows are printed.
     */
    private @Nullable
    HashMap<Long, ArrayList<StockCost>> stockCosts;
    private @Nullable
    HashMap<Long, String> productRemarks;

    /**
     * Both stay null until toPrintStrings sets them, so buildProductRows needs that call first.
     */
    private String header = null;
    private String rowTemplate = null;

    public ProduceReceipt(@Nullable SdkProducer producer, List<ProduceProductVo> produceProducts,
                          @Nullable HashMap<Long, ArrayList<StockCost>> stockCosts,
                          @Nullable HashMap<Long, String> remarks) {
        this.producer = producer;
        this.produceProducts = produceProducts;
        this.stockCosts = stockCosts;
        // Remarks are copied into a new map, so later changes to the caller's map do not show up
        // here. With null, productRemarks stays null and no remark lines are printed.
        if (remarks != null) {
            productRemarks = new HashMap<>(remarks);
        }
    }

    private ArrayList<String> buildProductRows() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(header);

        ProductDao productDao = ProductDao.getInstance();
        String name;
        for (ProduceProductVo produceProduct : produceProducts) {
            // The product name is fitted to nameWidth columns with padChar, so the quantity and
            // category columns line up under the header.
            name = StringUtil2.flushLeft(padChar, nameWidth, produceProduct.getProduct().getName(), printer);
            String unitName = RamStatic.productUnitName(produceProduct.getProductUnitUid());
            // A missing unit name becomes empty, so the quantity prints bare instead of with the
            // text "null".
            if (unitName == null) {
                unitName = "";
            }
            BigDecimal qty = produceProduct.getProduceQty();
            String qtyStr = AmountUtils.formatDefault(qty);
            // For example, formatted quantity "3" and unit "kg" give "3kg", which is then fitted
            // to qtyWidth columns (4 on narrow paper).
            String qtyStrDesc = qtyStr + unitName;
            qtyStrDesc = StringUtil2.flushRight(padChar, qtyWidth, qtyStrDesc, printer);
            String categoryStr = StringUtil2.flushRight(padChar, categoryWidth,
                    produceProduct.getProduct().getSdkCategory().getName(), printer);
            // Each placeholder is swapped for its padded column, and the template's own spaces
            // separate the fields.
            String s = rowTemplate.replace("#{商品名称}", name)
                    .replace("#{数量}", qtyStrDesc)
                    .replace("#{分类}", categoryStr);
            lines.add(s);

            if (stockCosts != null) {
                ArrayList<StockCost> costs = stockCosts.get(produceProduct.getProductUid());
                if (costs != null) {
                    for (StockCost stockCost : costs) {
                        // A cost item whose product findEnabledByUid does not return is skipped and
                        // gets no row.
                        SdkProduct sdkProduct = productDao.findEnabledByUid(stockCost.getProductUid());
                        if (sdkProduct != null) {
                            // Sub-rows are indented with " -". They use the consumed item's own
                            // quantity and unit, but the category of the parent product.
                            name = StringUtil2.flushLeft(padChar, nameWidth, " -" + sdkProduct.getName(), printer);
                            unitName = RamStatic.productUnitName(stockCost.getProductUnitUid());
                            if (unitName == null) {
                                unitName = "";
                            }
                            qty = stockCost.getProductUnitQuantity();
                            qtyStr = AmountUtils.formatDefault(qty);
                            qtyStrDesc = qtyStr + unitName;
                            qtyStrDesc = StringUtil2.flushRight(padChar, qtyWidth, qtyStrDesc, printer);
                            categoryStr = StringUtil2.flushRight(padChar, categoryWidth,
                                    produceProduct.getProduct().getSdkCategory().getName(), printer);
                            s = rowTemplate.replace("#{商品名称}", name)
                                    .replace("#{数量}", qtyStrDesc)
                                    .replace("#{分类}", categoryStr);
                            lines.add(s);
                        }
                    }
                }
            }

            if (productRemarks != null) {
                String productRemark = productRemarks.get(produceProduct.getProductUid());
                // Null or empty remarks are skipped. A remark line is the mark label plus the
                // text, not padded to the columns.
                if (StringUtil2.isNotEmpty(productRemark)) {
                    // 备注标签
                    String markTitle = getResourceString(R.string.mark_str);
                    lines.add(markTitle + productRemark + printer.lineEnd);
                }
            }
        }

        // The closing separator is added even when produceProducts is empty; the table is then
        // just the header line and this separator.
        lines.add(printUtil.separatorLine());

        return lines;
    }

    public ArrayList<String> buildHeader() {
        ArrayList<String> lines = new ArrayList<>();
        // 生产制作
        String produceTitle = "生产制作";
        lines.addAll(printUtil.titleLines(produceTitle));

        // The store line reads the company from RamStatic.sdkUser; the producer line below appears
        // only when a producer was given.
        String line = "制作门店：" + RamStatic.sdkUser.getCompany() + printer.lineEnd;
        lines.add(line);

        if (producer != null) {
            line = "制作人员：" + producer.getName() + printer.lineEnd;
            lines.add(line);
        }

        // The time printed is taken when the ticket is built.
        String nowDateTime = DateUtil.getNowDateTime();
        line = "制作时间：" + nowDateTime + printer.lineEnd;
        lines.add(line);

        String divideLine = printUtil.separatorLine();
        lines.add(divideLine);

        line = "* 本次生产制作的商品" + printer.lineEnd;
        lines.add(line);

        lines.add(divideLine);
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        // Columns fill the line exactly: 16+1+4+1+10 = 32 for narrow paper, and 22+2+10+2+12 = 48
        // for the wider one; wider paper uses the 48-column layout.
        if (maxLineLen <= 32) {
            header = "商品名称         数量       分类\n";
            rowTemplate = "#{商品名称} #{数量} #{分类}\n";
            nameWidth = 16;
            qtyWidth = 4;
            categoryWidth = 10;
        } else {
            header = "商品名称                      数量          分类\n";
            rowTemplate = "#{商品名称}  #{数量}  #{分类}\n";
            nameWidth = 22;
            qtyWidth = 10;
            categoryWidth = 12;
        }

        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeader());
        lines.addAll(buildProductRows());
        return lines;
    }
}
