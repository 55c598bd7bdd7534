/*
 * Builds receipt lines for a production run. The header holds a title, the store, an optional
 * producer and the current time. Each produced product gets a row, followed by indented rows for
 * its ingredient costs and its remark, and closing totals end the list. toPrintStrings binds the
 * printer, resets the running totals and sets column widths by maxLineLen before calling
 * buildHeaderLines and then buildItemLines, which both rely on the printer and printUtil set
 * there.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.config.RamStatic;
import app.db.ProductDao;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 小票机生产制作打印参考模板
 */

public class ProduceTicketPrinter extends BaseTicketPrinter2 {

    private List<ProduceProductVo> items;
    private SdkProducer producer;
    @Nullable
    private HashMap<Long, ArrayList<StockCost>> stockCosts;
    @Nullable
    private HashMap<Long, String> remarks;

    private int kindCount;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal totalQty = BigDecimal.ZERO;

    private char padChar = ' ';
    /**
     * These defaults are replaced on every toPrintStrings call by the 32-or-wider layout values.
     */
    private int nameWidth = 20;
    private int qtyWidth = 12;
    private int categoryWidth = 12;
    private int priceWidth = 12;
    private String headerLine = null;
    private String rowTemplate = null;

    public ProduceTicketPrinter(@Nullable SdkProducer producer, List<ProduceProductVo> items,
                                @Nullable HashMap<Long, ArrayList<StockCost>> stockCosts, @Nullable HashMap<Long, String> remarks) {
        this.producer = producer;
        this.items = items;
        this.stockCosts = stockCosts;
        if (remarks != null) {
            this.remarks = new HashMap<>(remarks);
        }
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> result = new ArrayList<>();
        // headerLine and rowTemplate are assigned in toPrintStrings, so this must run after that
        // assignment.
        result.add(headerLine);
        // 商品信息打印
        ProductDao productDao = ProductDao.getInstance();
        for (ProduceProductVo vo : items) {
            // 制作商品
            String name = StringUtil2.flushLeft(padChar, nameWidth, ProductUtilKt.wrapBidi(vo.getProduct().getName())
                    , printer);
            String productUnit = RamStatic.productUnitName(vo.getProductUnitUid());
            if (productUnit == null) {
                productUnit = "";
            }
            BigDecimal quantity = vo.getProduceQty();
            String qStr = StringUtil2.flushRight(padChar, qtyWidth, AmountUtils.formatDefault(quantity) + productUnit, printer);
            String catStr = StringUtil2.flushRight(padChar, categoryWidth, ProductUtilKt.wrapBidi(vo.getProduct().getSdkCategory().getName()), printer);
            String pStr = StringUtil2.flushRight(padChar, priceWidth, vo.getProduct().getSellPrice().toString(), printer);
            String tempStr = rowTemplate.replace("#{商品名称}", name)
                    .replace("#{数量}", qStr)
                    .replace("#{分类}", catStr)
                    .replace("#{单价}", pStr);
            result.add(tempStr);

            // 原料
            if (stockCosts != null) {
                // Ingredient rows show the ingredient's name with a leading " -" and its unit
                // quantity, but repeat the parent product's category and sell price.
                ArrayList<StockCost> costs = stockCosts.get(vo.getProductUid());
                if (costs != null) {
                    for (StockCost sc : costs) {
                        // 材料名称
                        SdkProduct sdkProduct = productDao.findByUidJoined(sc.getProductUid());
                        // Ingredients not found in the local product table are skipped without a
                        // row.
                        if (sdkProduct == null) {
                            continue;
                        }
                        String nameStr = StringUtil2.flushLeft(padChar, nameWidth, " -" + ProductUtilKt.wrapBidi(sdkProduct.getName())
                                , printer);

                        String productUnitName = RamStatic.productUnitName(sc.getProductUnitUid());
                        if (productUnitName == null) {
                            productUnitName = "";
                        }

                        BigDecimal costQuantity = sc.getProductUnitQuantity();
                        qStr = StringUtil2.flushRight(padChar, qtyWidth, AmountUtils.formatDefault(costQuantity) + productUnitName, printer);

                        catStr = StringUtil2.flushRight(padChar, categoryWidth, ProductUtilKt.wrapBidi(vo.getProduct().getSdkCategory().getName()), printer);
                        pStr = StringUtil2.flushRight(padChar, priceWidth, vo.getProduct().getSellPrice().toString(), printer);

                        tempStr = rowTemplate.replace("#{商品名称}", nameStr)
                                .replace("#{数量}", qStr)
                                .replace("#{分类}", catStr)
                                .replace("#{单价}", pStr);
                        result.add(tempStr);
                    }
                }
            }

            // 备注
            if (remarks != null) {
                String tempRemark = remarks.get(vo.getProductUid());
                if (StringUtil2.isNotEmpty(tempRemark)) {
                    result.add(getResourceString(R.string.mark_str) + tempRemark + printer.lineFeed);
                }
            }

            // Totals count every list entry, e.g. price 5 × qty 3 and price 2 × qty 1.5 give total
            // quantity 4.5, 2 kinds and amount 18.0.
            totalQty = totalQty.add(vo.getProduceQty());
            kindCount++;
            totalAmount = totalAmount.add(vo.getProduct().getSellPrice().multiply(vo.getProduceQty()));
        }

        result.add(printUtil.separatorLine());
        // Totals print with BigDecimal toString rather than AmountUtils, so their digits and scale
        // follow the accumulated values.
        result.add("制作数量总计：" + totalQty + printer.lineFeed);
        result.add("种类总数：" + kindCount + printer.lineFeed);
        result.add("金额小计：" + totalAmount + printer.lineFeed);
        result.add(printUtil.separatorLine());

        return result;
    }

    /**
     * 构建头部
     *
     * @return 头部行
     */
    public ArrayList<String> buildHeaderLines() {
        String tempStr;
        ArrayList<String> result = new ArrayList<>();
        List<String> title = printUtil.titleLines("生产制作");
        result.addAll(title);

        // RamStatic.sdkUser is dereferenced directly here, so it must be set before printing.
        tempStr = "制作门店：" + RamStatic.sdkUser.getCompany() + printer.lineFeed;
        result.add(tempStr);

        if (producer != null) {
            tempStr = "制作人员：" + producer.getName() + printer.lineFeed;
            result.add(tempStr);
        }

        String currentTime = DateUtil.getCurrentDateTime();
        tempStr = "制作时间：" + currentTime + printer.lineFeed;
        result.add(tempStr);

        result.add(printUtil.separatorLine());
        result.add("* 本次生产制作的商品" + printer.lineFeed);
        result.add(printUtil.separatorLine());

        return result;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        // Totals are accumulated inside buildItemLines, so resetting them here keeps repeated
        // calls on one instance from adding up.
        kindCount = 0;
        totalAmount = BigDecimal.ZERO;
        totalQty = BigDecimal.ZERO;

        // The widths make a row fill the line with the three single spaces of rowTemplate:
        // 10+1+4+1+10+1+5 = 32 in the narrow layout and 19+1+8+1+12+1+6 = 48 in the wide one.
        if (maxLineLen <= 32) {
            headerLine = "商品名称     数量     分类  单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 10;
            qtyWidth = 4;
            categoryWidth = 10;
            priceWidth = 5;
        } else {
            headerLine = "商品名称                数量        分类    单价\n";
            rowTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 19;
            qtyWidth = 8;
            categoryWidth = 12;
            priceWidth = 6;
        }

        ArrayList<String> result = new ArrayList<>();

        result.addAll(buildHeaderLines());
        result.addAll(buildItemLines());

        return result;
    }
}
