/*
 * Prints a product request slip from an SdkProductRequest. The header shows the title, the cashier
 * copied at construction and the request's own timestamp. The body lists each item's name and
 * quantity with unit, then a remark, and a summary with item count, total quantity and an amount
 * shown only to a cashier holding a specific authority. A closing title reflects whether the
 * request was sent.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.db.ProductDao;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class ProductRequestReceipt extends BaseTicketPrinter2 {

    private SdkProductRequest request;
    private SdkCashier cashier;

    public ProductRequestReceipt(SdkProductRequest request) {
        this.request = request;
        // A deep copy of the logged-in cashier; RamStatic.cashierData must be loaded before
        // construction.
        this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> detailInfo = new ArrayList<>();
        detailInfo.add(printUtil.separatorLine());

        List<String> strings = new ArrayList<>();
        strings.addAll(printUtil.twoColumnLines(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty))
        );
        detailInfo.addAll(strings);

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<SdkProductRequestItem> sdkProductRequestItems = request.getSdkProductRequestItems();
        for (SdkProductRequestItem item : sdkProductRequestItems) {
            // The unit name is appended to the formatted quantity whenever it is non-null, even
            // when it is empty.
            String qtyStr = AmountUtils.formatDefault(item.getQuantity());
            String unitName = item.getProductUnitName();
            if (unitName != null) {
                qtyStr += ProductUtilKt.wrapBidi(unitName);
            }

            detailInfo.addAll(printUtil.twoColumnLines(ProductUtilKt.wrapBidi(item.getProductName()), qtyStr));

            totalQty = totalQty.add(item.getQuantity());

            BigDecimal price = item.getProductBuyPrice();
            // Each item triggers a database lookup by product uid. When that product has a base
            // unit and the item has a unit price, the unit price replaces the buy price for the
            // total.
            if (ProductDao.getInstance().searchOne("uid=?", new String[]{"" + item.getProductUid()}).getBaseUnit() != null
                    && item.getProductUnitPrice() != null) {
                item.getProductUnitUid();
                price = item.getProductUnitPrice();
            }
            if (price != null) {
                totalAmount = totalAmount.add(price.multiply(item.getQuantity()));
            }
        }
        detailInfo.add(printUtil.separatorLine());

        //备注
        String mark = request.getRemarks();
        if (!StringUtil2.isBlank(mark)) {
            detailInfo.add(getResourceString(R.string.mark_str) + mark + printer.newLine);
            detailInfo.add(printUtil.separatorLine());
        }

        String amountStr;
        // The authority is checked on the copied cashier, so it reflects the cashier's rights at
        // construction time.
        if (cashier.hasAuth(1376879633495704861L)) {
            amountStr = AmountUtils.formatAmount(totalAmount);
        } else {
            amountStr = "**";
        }

        // The summary prints the number of request items, the summed quantity as BigDecimal text,
        // and the amount or its mask.
        String qtyStr = getResourceString(R.string.flow_request_all) + sdkProductRequestItems.size() + getResourceString(R.string.flow_request_1_str)
                + totalQty + getResourceString(R.string.flow_request_2_str) + amountStr + printer.newLine;
        detailInfo.add(qtyStr);

        // A sent flag of 1 prints the done title, and any other value prints the undo title.
        detailInfo.addAll(printUtil.titleLines(getResourceString(request.getIsSent() == 1 ? R.string.flow_request_done : R.string.flow_request_undo)));

        return detailInfo;
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> topInfo = new ArrayList<>();

        topInfo.addAll(printUtil.titleLines(getResourceString(R.string.flow_request)));

        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();

        String cashierStr = getResourceString(R.string.cashier_str) + cashierInfo + printer.newLine;
        topInfo.add(cashierStr);

        // The request's stored datetime string is printed as-is, unlike the flow receipt, which
        // prints the current time.
        String time = request.getDatetime();
        time = getResourceString(R.string.time_str) + ": " + time + printer.newLine;
        topInfo.add(time);

        return topInfo;
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> strings = new ArrayList<>();
        // 打印头
        strings.addAll(buildHeader());

        //打印商品
        strings.addAll(buildItems());

        // 打印脚部
        strings.add(printer.newLine);
        strings.add(printer.newLine);
        strings.add(printer.newLine);

        return strings;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // printer and printUtil are bound first because every builder method writes through them.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        return buildLines();
    }
}
