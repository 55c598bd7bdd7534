/*
 * Fills a multi-product label template with the store name, item count, total amount and one QR
 * code whose content is every product's scale barcode joined by CRLF. It returns two entries: the
 * finished text, then a trailing finish marker. template and products must be set before the call.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;

/**
 * 多品一签二维码打印
 */
public class ProductQrPrinter extends BasePrintTemplate {

    private List<Product> products;
    private String template;
    private String shopName;

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<String> strings = new LinkedList<>();

        String realPrintString = template;
        if (realPrintString.contains("#{店名}")) {
            String companyName;
            // The store name falls back from shopName to the logged-in user's company, and to
            // empty when no user is loaded.
            if (RamStatic.sdkUser == null) {
                companyName = "";
            } else {
                companyName = RamStatic.sdkUser.getCompany();
            }
            realPrintString = realPrintString.replace("#{店名}", !TextUtils.isEmpty(shopName) ? shopName : companyName);
        }

        BigDecimal totalAmount = BigDecimal.ZERO;
        StringBuilder scaleBarcodeSb = new StringBuilder();
        for (int i = 0; i < products.size(); ++i) {
            Product product = products.get(i);

            totalAmount = totalAmount.add(product.getAmount());

            // 执行商品条码生成方法
            String scaleBarcode = ScaleBarcodeUtil.buildScaleBarcode(product, AppSettings.serialPrinterPort);
            // 拼装功能数据
            scaleBarcodeSb.append(scaleBarcode);
            // The separator goes only between entries: three products yield b1\r\nb2\r\nb3, with
            // no trailing CRLF.
            if (i != products.size() - 1) {
                scaleBarcodeSb.append("\r\n");
            }
        }

        // The count is the number of product entries, not the sum of their quantities.
        if (template.contains("#{总件数}")) {
            realPrintString = realPrintString.replace("#{总件数}", products.size() + "");
        }
        if (template.contains("#{总金额}")) {
            realPrintString = realPrintString.replace("#{总金额}", AmountUtils.formatMoney(totalAmount));
        }

        if (template.contains("#{多品一签二维码}")) {
            // The joined barcodes go inside #QRC{...} markup in place of the placeholder.
            realPrintString = realPrintString.replace("#{多品一签二维码}", "#QRC{" + scaleBarcodeSb + "}");
        }


        realPrintString = stripBlankPlaceholders(realPrintString);

        strings.add(realPrintString);

        strings.add("finish");

        return strings;
    }
}
