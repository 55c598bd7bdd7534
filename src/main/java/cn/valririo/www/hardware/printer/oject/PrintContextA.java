package cn.valririo.www.hardware.printer.oject;

import android.os.Build;
import android.text.TextUtils;

import app.net.ApiConfig;
import app.selling.SellingManager;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.printer2.BasePrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * Renders one product's label from a text template into a single print string followed by
 * "finish". template, product and sdkProduct must all be set first, since each is dereferenced
 * without a check. Placeholders for shop name, scale barcode, amounts, quantity, prices, unit,
 * member and level prices, device name and trace QR code are filled directly here. The shared
 * helpers, the nutrition fill and placeholder stripping then run in that order. For weighed
 * products the quantity is converted to the configured weight unit when weightUnitType is above
 * zero. That converted quantity drives the special and member subtotals, the quantity placeholders
 * and the level price text.
 */
public class PrintContextA extends AbstractProductPrinter {

    private String template;

    private Product product;

    private SdkProduct sdkProduct;

    private String shopName;

    public PrintContextA() {

    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // Unlike line-based labels, the whole filled template is one entry; it is not split on
        // newlines.
        List<String> printStrings = new LinkedList<>();
        String content = template;

        if (template.contains("#{店名}")) {
            String companyName = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
            content = content.replace("#{店名}", TextUtils.isEmpty(shopName) ? companyName : shopName);
        }

        // All four barcode placeholder spellings receive the same barcode, built from the product
        // and scaleBarcodeSetting and then wrapped by wrapScaleKey.
        if (template.contains("#{预包装条形码}")
                || template.contains("#{称重条形码}")
                || template.contains("#{电子秤条码}")
                || template.contains("#{条码}")
        ) {
            String barcode = ScaleBarcodeWeightUtil.buildScaleBarcode(product, AppSettings.scaleBarcodeSetting);
            barcode = ScaleBarcodeWeightUtil.wrapScaleKey(barcode);

            content = content.replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode)
                    .replace("#{条码}", barcode);
        }

        // The original amount rounded to amountDecimals fills the total placeholders and is the
        // fallback for the special subtotal when there is no special price.
        BigDecimal totalAmount = product.getOriginalAmount();
        String totalAmountStr = AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.amountDecimals, totalAmount));

        BigDecimal spPrice = product.getSpecialPrice(true);
        BigDecimal qty = product.getQty();
        // Weighed goods get their quantity converted from the base unit to the configured weight
        // unit.
        if (sdkProduct.isWeighting() && AppSettings.weightUnitType > 0) {
            qty = ScaleBarcodeWeightUtil.convertBetweenUnits(sdkProduct.getBaseUnitName(), AppSettings.weightUnitName, qty);
        }

        String spPriceStr;
        if (spPrice != null) {
            // Special subtotal is special price times converted quantity, rounded: 10 × 1.5 gives
            // 15 before formatting.
            spPriceStr = AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.amountDecimals, spPrice.multiply(qty)));
        }
        else {
            spPriceStr = totalAmountStr;
        }

        if (template.contains("#{总额}")) {
            content = content.replace("#{总额}", AmountUtils.formatDefault(totalAmountStr));
        }

        if (template.contains("#{总价}")) {
            content = content.replace("#{总价}", AmountUtils.formatDefault(totalAmountStr));
        }


        if (template.contains("#{总计}")) {
            content = content.replace("#{总计}", AmountUtils.formatDefault(spPriceStr));
        }

        if (template.contains("#{总售价}")) {
            content = content.replace("#{总售价}", AmountUtils.formatDefault(totalAmountStr));
        }
        // attribute6 is printed as the spec field, with null printed as "".
        if (template.contains("#{规格}") && product != null) {
            content = content.replace("#{规格}", product
                    .getSdkProduct().getAttribute6() == null ? "" :
                    product.getSdkProduct().getAttribute6());
        }

        if (template.contains("#{重量}") || template.contains("#{数量}")) {
            content = content.replace("#{重量}", AmountUtils.formatQuantity(qty))
                    .replace("#{数量}", AmountUtils.formatQuantity(qty));
        }

        String priceStr = AmountUtils.formatAmount(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            // Weighed goods show the sell price converted by base unit with trailing zeros
            // stripped instead of the formatAmount output.
            priceStr = AmountUtils.stripZeros(ScaleBarcodeWeightUtil.convertAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }

        content = content.replace("#{售价}", AmountUtils.formatDefault(priceStr))
                .replace("#{单价}", AmountUtils.formatDefault(priceStr));

        String unit = "";
        if (sdkProduct.isWeighting()) {
            // Weighed goods use the configured weight unit name when weightUnitType is above zero,
            // so the unit matches the converted quantity.
            unit = AppSettings.weightUnitType > 0 ? AppSettings.weightUnitName : sdkProduct.getBaseUnitName();
        } else {
            unit = sdkProduct.getBaseUnitName();
        }

        unit = unit == null ? "" : unit;
        if (template.contains("#{单位}")) {
            content = content.replace("#{单位}", unit);
        }

        if (template.contains("#{特价小计}")) {
            content = content.replace("#{特价小计}", AmountUtils.formatDefault(spPriceStr));
        }

        if (template.contains("#{特价}")) {
            // Without a special price, this placeholder falls back to the discounted price
            // converted by base unit, and is prefixed with the currency symbol.
            spPrice = spPrice == null ? ScaleBarcodeWeightUtil.convertAmountByUnit(sdkProduct.getBaseUnitName(), product.getPriceAfterDiscount()) : spPrice;
            content = content.replace("#{特价}", DeviceUtil.currencySymbol + AmountUtils.formatDefault(AmountUtils.formatAmount(spPrice)));
        }

        BigDecimal customerPrice = product.getSdkProduct().getCustomerPrice();
        // Weighed goods get the customer price converted by base unit, the same way as the sell
        // price.
        if (sdkProduct.isWeighting()) {
            customerPrice = ScaleBarcodeWeightUtil.convertAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
        }
        String memberAmountStr;
        // Member subtotal is customer price times converted quantity, rounded; a null customer
        // price leaves it "".
        if (customerPrice != null) {
            memberAmountStr = AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.amountDecimals, customerPrice.multiply(qty)));
        } else {
            memberAmountStr = "";
        }

        if (template.contains("#{会员价小计}")) {
            content = content.replace("#{会员价小计}", AmountUtils.formatDefault(memberAmountStr));
        }
        if (template.contains("#{会员总价}")) {
            content = content.replace("#{会员总价}", AmountUtils.formatDefault(memberAmountStr));
        }
        if (template.contains("#{会员价}")) {
            content = content.replace("#{会员价}", AmountUtils.formatDefault(AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.amountDecimals, customerPrice))));
        }

        if (template.contains("#{多级会员价(含小计)}") || template.contains("#{多级会员价}")) {
            // Two texts are built from the same converted quantity and unit: one with subtotals
            // for the "含小计" placeholder and one without.
            String alllevelAmount = ComboItemHolder.buildLevelPriceText(product, qty, unit, true);
            String alllevelPrice = ComboItemHolder.buildLevelPriceText(product, qty, unit, false);
            content = content.replace("#{多级会员价(含小计)}", alllevelAmount)
                    .replace("#{多级会员价}", alllevelPrice);
        }

        if (template.contains("#{设备名称}")) {

            // Falls back to Build.DEVICE when no device name is configured in
            // settings.AppSettings.
            String deviceName = settings.AppSettings.getDeviceName();
            deviceName = TextUtils.isEmpty(deviceName) ? Build.DEVICE : deviceName;
            content = content.replace("#{设备名称}", deviceName);
        }

        if (template.contains("#{溯源二维码}") || template.contains("#{溯源码二维码}") ) {
            String userIdStr = "";
            if (RamStatic.valririoAccount != null) {
                long userId = RamStatic.valririoAccount.getUserId();
                userIdStr = "" + userId;
            }

            // Fills the #{userId} and #{barcode} slots of ApiConfig.ttsUrl; with no account the
            // user id is "". User id 7 and barcode "123" fill those slots with 7 and 123.
            String traceUrl = ApiConfig.ttsUrl.replace("#{userId}", userIdStr)
                    .replace("#{barcode}", sdkProduct.getBarcode());
            content = content.replace("#{溯源二维码}", traceUrl)
                    .replace("#{溯源码二维码}", traceUrl);
        }

        // The shared helpers run after the direct replacements, and stripPlaceholders runs last
        // over whatever remains.
        content = CustomerTemplateKt.fillStoreInfo(content);
        content = replaceTailNote(content);
        content = CustomerTemplateKt.replaceProductFields(this, product, content);
        content = CustomerTemplateKt.fillProductTemplate(this, product.getSdkProduct(), content);
        content = fillNutritionForProduct(content, product);
        content = stripPlaceholders(content);

        printStrings.add(content);
        printStrings.add("finish");
        return printStrings;
    }
}
