/*
 * Fills a text template for a multi-product label. It substitutes the store name, the product
 * count, the summed amount and a QR payload built from each product's scale barcode, then returns
 * the filled text followed by a "finish" entry. template and products must be non-null before
 * toPrintStrings runs.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.vo.SdkUser;
import app.printer2.BasePrinter;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductListReceipt2 extends AbstractProductPrinter {

    private List<Product> products;
    private String template;
    private String shopName;


    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<String> result = new LinkedList<>();

        String t = template;
        if (t.contains("#{店名}")) {
            SdkUser sdkUser = RamStatic.sdkUser;
            // The store name comes from shopName when it is set, else from the cached user's
            // company, else it is empty when no user is cached.
            String storeName = sdkUser == null ? "" : sdkUser.getCompany();

            t = t.replace("#{店名}", TextUtils.isEmpty(shopName) ? storeName : shopName);
        }


        BigDecimal t1 = BigDecimal.ZERO;
        StringBuilder xc = new StringBuilder();
        // One pass sums the amounts and joins the barcodes with CRLF, leaving no separator after
        // the last one, so three products give b1\r\nb2\r\nb3. An empty list gives a count of 0, a
        // zero total and an empty QR payload.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            t1 = t1.add(product.getAmount());
            xc.append(ScaleBarcodeWeightUtil.buildScaleBarcode(product, AppSettings.scaleBarcodeFormat));
            if (i != products.size() - 1) {
                xc.append("\r\n");
            }
        }

        if (template.contains("#{总件数}")) {
            t = t.replace("#{总件数}", products.size() + "");
        }
        if (template.contains("#{总金额}")) {
            t = t.replace("#{总金额}", AmountUtils.formatAmount(t1));
        }
        if (template.contains("#{多品一签二维码}")) {
            // The joined barcodes are wrapped in a #QRC{...} marker, so the whole product list
            // becomes the content of one code.
            t = t.replace("#{多品一签二维码}", "#QRC{" + xc + "}");
        }

        result.add(stripPlaceholders(t));
        result.add("finish");
        return result;
    }
}
