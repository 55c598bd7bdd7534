/*
 * Turns the product list into printer lines, in order: a centered company name, a count-and-total
 * line, one QR code holding every product's scale barcode, then a "finish" marker.
 */
package app.printer2;

import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.BasePrintTemplate;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.vo.SdkUser;
import app.resources.StringIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductQrReceipt extends BasePrintTemplate {

    private List<Product> products;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        // PrintUtil is rebuilt for the printer passed on each call, so centering follows that
        // printer.
        printUtil = new PrintUtil(printer);
        List<String> resultList = new ArrayList<>();

        // 打印公司
        SdkUser sdkUser = RamStatic.sdkUser;
        // With no user loaded, the company line is centered from an empty string.
        String companyName = sdkUser == null ? "" : sdkUser.getCompany();
        resultList.addAll(printUtil.centerLines(companyName));

        BigDecimal totalAmount = BigDecimal.ZERO;
        StringBuilder qrDataBuilder = new StringBuilder();
        // One pass sums the amounts and builds the QR content; an empty list leaves the total at
        // zero and the QR empty.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            totalAmount = totalAmount.add(product.getAmount());
            qrDataBuilder.append(ScaleBarcodeUtil.buildScaleBarcode(product, AppSettings.serialPrinterPort));
            // Newlines go only between entries, so three products give two separators and no
            // trailing break.
            if (i != products.size() - 1) {
                qrDataBuilder.append("\n");
            }
        }


        // 商品数量和总金额栏
        String msg = getResourceString(StringIds.count)
                + products.size()
                + "   "
                + getResourceString(StringIds.total_amount_str)
                + AmountUtils.formatMoney(totalAmount);
        resultList.add(msg);

        // One QR code holding one line per product
        resultList.add("#QRC{" + qrDataBuilder + "}    ");

        // 结束标记
        resultList.add("finish");

        return resultList;
    }
}
