/*
 * Builds the text lines of a product list ticket and returns them for the caller to print. The
 * lines are title lines for the logged-in user's company, a line with the product count and total
 * amount, one scale barcode per product, and a closing marker line.
 */
package printing;

import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.AbstractProductPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

public class ProductListPrinter extends AbstractProductPrinter {
    private List<Product> products;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> data = new ArrayList<>();
        String company;
        SdkUser sdkUser = RamStatic.sdkUser;
        // Without a logged-in user, the title is built from an empty company name.
        if (sdkUser == null) {
            company = "";
        } else {
            company = sdkUser.getCompany();
        }
        data.addAll(printUtil.titleLines(company));

        StringBuilder weightSb = new StringBuilder();
        BigDecimal sumResult = BigDecimal.ZERO;

        // Sums amounts as BigDecimal and joins the barcodes with newlines but no trailing one; for
        // example, three products give two separators.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            sumResult = sumResult.add(product.getAmount());
            weightSb.append(ScaleBarcodeWeightUtil.buildScaleBarcode(product, AppSettings.scaleBarcodeRule));
            if (i != (products.size() - 1)) {
                weightSb.append("\n");
            }
        }

        // The count is the list size, and the total is formatted by AmountUtils.formatAmount.
        data.add(getResourceString(R.string.count) + products.size() + "   " + getResourceString(R.string.total_amount_str) + AmountUtils.formatAmount(sumResult));
        // The whole barcode block goes out as one line followed by a brace and spaces, then a
        // literal finish line.
        data.add(weightSb + "}    ");
        data.add("finish");
        return data;

    }
}
