/*
 * Fills a product label template by replacing #{...} placeholders with the shop name, a scale
 * barcode, subtotals, quantity or weight, unit, special and member prices, and the device name.
 * Each check looks at the original template, while the replacements accumulate in templateStr.
 * After these, the inherited commonReplace, replaceLabelMessage, productReplace, sdkProductReplace
 * and stripBlankPlaceholders run in that order on the result. The output list holds the filled
 * template followed by the literal "finish".
 */
package cn.valririo.www.hardware.printer.oject;

import app.selling.SellingManager;

import android.os.Build;
import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import app.printer2.BasePrinter;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import app.config.RamStatic;
import config.AppSettings;
import app.config.DeviceUtil;

public class ProductLabelJob extends BasePrintTemplate {
    private Product product;
    private SdkProduct sdkProduct;
    private String template;
    private String shopName;

    public ProductLabelJob(Product product, SdkProduct sdkProduct, String template, String shopName) {
        this.product = product;
        this.sdkProduct = sdkProduct;
        this.template = template;
        this.shopName = shopName;
    }

    /**
     * Rounds the product amount to AppSettings.priceScale decimals and formats it as money.
     */
    @Override
    protected String getWeightSubTotalStr(Product product) {
        return AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.priceScale, product.getAmount()));
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<String> texts = new LinkedList<>();
        String templateStr = template;

        // The shop name is used when it is not empty; otherwise the logged-in company is used, or
        // an empty string when there is no logged-in user.
        if (template.contains("#{店名}")) {
            SdkUser loginCompany = RamStatic.sdkUser;
            String companyName = loginCompany == null ? "" : loginCompany.getCompany();
            templateStr = templateStr.replace("#{店名}", TextUtils.isEmpty(shopName) ? companyName : shopName);
        }

        // One barcode is built from the product, wrapped once, and written into all three barcode
        // placeholders.
        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}")) {
            String barcode = ScaleBarcodeUtil.buildScaleBarcode(product, AppSettings.serialPrinterPort);
            barcode = ScaleBarcodeUtil.wrapScaleMarker(barcode);
            templateStr = templateStr.replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode);
        }

        // subTotal is the original amount rounded to priceScale decimals; several total
        // placeholders share it.
        BigDecimal subTotalb = product.getOriginalAmount();
        String subTotal = AmountUtils.formatDefault(SellingManager.roundByDecimals(AppSettings.priceScale, subTotalb));

        // getSpecialPrice(true) is treated as a unit price and multiplied by the quantity below;
        // when it is null, the special subtotal falls back to subTotal.
        BigDecimal specialPriceSubtotal = product.getSpecialPrice(true);
        BigDecimal weighQty = product.getQty();
        // For weighed goods with a last scale unit set, the quantity is converted from the
        // product's base unit to AppSettings.priceUnitLabel, and this converted quantity feeds the
        // weight, quantity, special and member subtotals.
        if (sdkProduct.isWeighting() && AppSettings.lastScaleUnit > 0) {
            weighQty = ScaleBarcodeUtil.convertQtyBetweenUnits(sdkProduct.getBaseUnitName(), AppSettings.priceUnitLabel, weighQty);
        }
        String specialPriceSubtotalStr = null;
        if (specialPriceSubtotal != null) {
            specialPriceSubtotalStr = AmountUtils.formatDefault(SellingManager.roundByDecimals(AppSettings.priceScale, specialPriceSubtotal.multiply(weighQty)));
        } else {
            specialPriceSubtotalStr = subTotal;
        }

        if (template.contains("#{总额}")) {
            templateStr = templateStr.replace("#{总额}", subTotal);
        }
        if (template.contains("#{总价}")) {
            templateStr = templateStr.replace("#{总价}", subTotal);
        }
        if (template.contains("#{总计}")) {
            templateStr = templateStr.replace("#{总计}", specialPriceSubtotalStr);
        }
        if (template.contains("#{总售价}")) {
            templateStr = templateStr.replace("#{总售价}", subTotal);
        }
        //{规格}
        if (template.contains("#{规格}")) {
            if (product != null) {
                templateStr = templateStr.replace("#{规格}",
                        product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
            }
        }

        if (template.contains("#{重量}") || template.contains("#{数量}")) {
            templateStr = templateStr.replace("#{重量}", AmountUtils.format3Decimals(weighQty))
                    .replace("#{数量}", AmountUtils.format3Decimals(weighQty));
        }
        // #{售价} and #{单价} are replaced without a contains check; weighed products use the sell
        // price rescaled for the base unit and rounded to 2 decimals, and other products use the
        // formatted sell price.
        String price = AmountUtils.formatDefault(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            price = AmountUtils.round2(ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        templateStr = templateStr.replace("#{售价}", price)
                .replace("#{单价}", price);

        // The unit matches the quantity conversion: priceUnitLabel for weighed goods when a last
        // scale unit is set, otherwise the base unit name; null prints as empty.
        if (template.contains("#{单位}")) {
            String unitName = null;
            if (sdkProduct.isWeighting()) {
                if (AppSettings.lastScaleUnit > 0) {
                    unitName = AppSettings.priceUnitLabel;
                } else {
                    unitName = sdkProduct.getBaseUnitName();
                }
            } else {
                unitName = sdkProduct.getBaseUnitName();
            }

            templateStr = templateStr.replace("#{单位}", unitName == null ? "" : unitName);
        }

        if (template.contains("#{特价小计}")) {
            templateStr = templateStr.replace("#{特价小计}", specialPriceSubtotalStr);
        }
        // Prints the unit special price with the currency symbol; when there is no special price,
        // it uses the price after discount rescaled for the base unit.
        if (template.contains("#{特价}")) {
            BigDecimal specialPrice;
            if (specialPriceSubtotal == null) {
                BigDecimal priceAfterDiscount = product.getPriceAfterDiscount();
                specialPrice = ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), priceAfterDiscount);
            } else {
                specialPrice = specialPriceSubtotal;
            }

            templateStr = templateStr.replace("#{特价}", DeviceUtil.currencySymbol + AmountUtils.formatDefault(specialPrice));
        }

        // The member subtotal is the customer price (rescaled for weighed goods) times the same
        // quantity, rounded to priceScale; with no customer price it stays empty.
        String memberSumPrice = "";
        BigDecimal scaleCustomerAmount = product.getSdkProduct().getCustomerPrice();
        if (sdkProduct.isWeighting()) {
            scaleCustomerAmount = ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
        }
        if (scaleCustomerAmount != null) {
            memberSumPrice = AmountUtils.formatDefault(SellingManager.roundByDecimals(AppSettings.priceScale, scaleCustomerAmount.multiply(weighQty)));
        }
        if (template.contains("#{会员价小计}")) {
            templateStr = templateStr.replace("#{会员价小计}", memberSumPrice);
        }
        if (template.contains("#{会员总价}")) {
            templateStr = templateStr.replace("#{会员总价}", memberSumPrice);
        }

        if (template.contains("#{会员价}")) {
            templateStr = templateStr.replace("#{会员价}", AmountUtils.formatDefault(SellingManager.roundByDecimals(AppSettings.priceScale, scaleCustomerAmount)));
        }

        if (template.contains("#{设备名称}")) {
            // Uses the configured device name, or Build.DEVICE when that name is empty.
            String deviceName = settings.AppSettings.getDeviceNameValue();
            templateStr = templateStr.replace("#{设备名称}", TextUtils.isEmpty(deviceName) ? Build.DEVICE : deviceName);
        }

        // These run only after the placeholders above are filled, so they work on the partly
        // filled text.
        templateStr = commonReplace(templateStr);
        templateStr = replaceLabelMessage(templateStr);
        templateStr = productReplace(product, templateStr);
        templateStr = sdkProductReplace(product.getSdkProduct(), templateStr);

        templateStr = stripBlankPlaceholders(templateStr);

        texts.add(templateStr);
        texts.add("finish");

        return texts;
    }
}
