/*
 * Converts weights between scale units, turns a decoded scale barcode into a sale Product, and
 * builds scale barcodes back from a Product. Unit handling rests on getUnitFactor, which maps a
 * unit name to a gram count held as a string, and on getDefaultUnitFactor, which picks a factor
 * from the unit indexes kept in AppSettings.labelWidthMm and AppSettings.labelHeightMm. The
 * convert methods scale a quantity by the ratio of two such factors. createProductFromScaleBarcode
 * chooses the Product quantity, price or discount according to the barcode format, while
 * buildScaleBarcode writes a 7-character PLU prefix, five-character fields for that format and a
 * check digit. All state is read from static AppSettings and RamStatic fields, so results follow
 * those settings at call time.
 */
package cn.valririo.www.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkPieceFormat;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;
import app.resources.StringIds;
import app.selling.SellingManager;

public class ScaleBarcodeUtil {
    /**
     * Holds the same 17 unit names that getUnitFactor has its own cases for; the list is public
     * and can be changed by any caller.
     */
    public static List<String> weightUnitNames = new ArrayList<>(Arrays.asList("g", "克", "500g", "斤", "50g", "两", "兩", "kg", "公斤", "千克", "磅", "lbs", "pound", "pounds", "司馬斤", "司马斤", "安士"));

    /**
     * 按单位换算数量（使用上次秤单位）
     */
    public static BigDecimal scaleByUnit(String unit, BigDecimal productQty) {
        // Multiplies by what one unit converts to using the last scale unit; e.g. with
        // lastScaleUnit 1 (index 0) and unit "斤" (500) the ratio is 1 × 1000 / 500 = 2.000, so a
        // quantity of 1.5 becomes 3.0000.
        return productQty.multiply(convertToUnit(unit, BigDecimal.ONE, true));
    }

    /**
     * 根据称重条码查询结果生成商品
     *
     * @param scaleBarcodeResult      查询称重条码结果
     * @param currentSelectedSdkProduct 当前选中商品
     */
    public static Product createProductFromScaleBarcode(ScaleBarcodeSearchResult scaleBarcodeResult, SdkProduct currentSelectedSdkProduct) {
        // The amount, quantity and format decoded from the scanned barcode; a null format falls
        // back to the default type further down.
        BigDecimal barcodeAmount = scaleBarcodeResult.getScaleBarcodeAmount();
        BigDecimal barcodeQty = scaleBarcodeResult.getScaleBarcodeQty();
        String barcodeFormat = scaleBarcodeResult.getScaleBarcodeType();

        // A barcode with neither an amount nor a quantity yields a plain product of quantity 1,
        // with none of the scale flags set at the end.
        if (barcodeAmount == null && barcodeQty == null) {
            return new Product(currentSelectedSdkProduct, BigDecimal.ONE);
        }

        Product product = null;
        BigDecimal sellPrice = currentSelectedSdkProduct.getSellPrice();
        if (barcodeQty != null) {
            // Counted products carry a piece count in the quantity field, so it is rescaled here
            // rather than unit-converted.
            if (currentSelectedSdkProduct.isCounting()) {
                // 查询当前片数格式设置
                SdkPieceFormat pieceFormat = AppSettings.pieceFormat;
                if (pieceFormat != null
                        && StringUtil2.isNotEmpty(pieceFormat.getPieceFormat())
                        && "01000".equalsIgnoreCase(AppSettings.pieceFormat.getPieceFormat())) {
                    // 当前的条码片数是1000倍
                    if (barcodeQty.compareTo(AmountUtils.THOUSAND) > 0) {
                        barcodeQty = barcodeQty.divide(AmountUtils.THOUSAND);
                    }
                } else {
                    // Under any other piece format a quantity below 1 is multiplied by 1000, e.g.
                    // 0.005 becomes 5.000; a quantity of 1 or more stays as decoded.
                    BigDecimal tempQty = barcodeQty.multiply(AmountUtils.THOUSAND);
                    if (tempQty.compareTo(AmountUtils.THOUSAND) < 0) {
                        barcodeQty = tempQty;
                    }
                }
            } else if (AppSettings.enableLabelBlack) {
                SdkProductUnit baseUnit = currentSelectedSdkProduct.getBaseUnit();
                String unitName = null;
                if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                    String name = baseUnit.getSyncProductUnit().getName();
                    if (StringUtil2.isNotEmpty(name)) {
                        unitName = name;
                    }
                }
                barcodeQty = convertToUnitForward(unitName, barcodeQty);
            }
        }

        if (barcodeFormat == null) {
            barcodeFormat = AppSettings.defaultScaleBarcodeType;
        }
        // Formats fall into four groups: amount only, weight with amount, weight only, and weight
        // with unit price.
        switch (barcodeFormat) {
            case "FFWWWWWEEEEEC":
            case "FFWWWWWEEEEEC.TW":
            case "FFWWWWWEEEE.EC":
                // Amount-only formats derive the quantity as amount divided by price, so a zero or
                // negative price returns null instead of dividing.
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                if (currentSelectedSdkProduct.isCounting()) {
                    // For counted products the derived count must be whole and non-negative; e.g.
                    // amount 6.00 at price 2.00 gives 3.00000 and passes, while 5.00 at 2.00 gives
                    // 2.5 and returns null.
                    BigDecimal calQty = barcodeAmount.divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP);
                    if (calQty.intValue() != calQty.doubleValue()
                            || calQty.compareTo(BigDecimal.ZERO) < 0) {
                        return null;
                    }
                }

                // The quantity is amount / price at five decimal places, half-up; e.g. 3.75 at
                // 2.50 gives 1.50000.
                product = new Product(currentSelectedSdkProduct, barcodeAmount.divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP));
                break;
            case "FFWWWWWNNNNNEEEEEC":
            case "FFWWWWWNNN.NNEEEE.EC":
            case "FFWWWWWEEEE.ENNNNNC":
            case "FFWWWWWEEEEENNNNNC":
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                // Weight-with-amount formats keep the decoded quantity and then compare the
                // barcode amount with price times quantity.
                product = new Product(currentSelectedSdkProduct, barcodeQty);
                // 计算优惠率
                BigDecimal diff = barcodeAmount.subtract(currentSelectedSdkProduct.getSellPrice().multiply(barcodeQty)).abs();
                // Only a gap larger than ONE_TENTH sets a manual discount, expressed as a
                // percentage of the list total; e.g. price 10, quantity 2, amount 18 gives a gap
                // of 2 and a discount of 18 / 20 × 100 = 90.
                if (diff.compareTo(AmountUtils.ONE_TENTH) > 0) {
                    BigDecimal discount = barcodeAmount.divide(currentSelectedSdkProduct.getSellPrice().multiply(barcodeQty), 10, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
                    product.setManualDiscount(discount);
                }
                break;

            case "FFWWWWWNNNNNC":
                // Weight-only format: the listed price stays and only the decoded quantity is
                // used.
                product = new Product(currentSelectedSdkProduct, barcodeQty);
                break;
            case "FFWWWWWNNNNNPPPPPC":
                if (scaleBarcodeResult.getScaleBarcodePrice() != null) {
                    // This writes the barcode unit price into the SdkProduct passed in, so the
                    // caller's object keeps the new price; without a decoded price the result is
                    // null.
                    currentSelectedSdkProduct.setSellPrice(scaleBarcodeResult.getScaleBarcodePrice());
                    product = new Product(currentSelectedSdkProduct, barcodeQty);
                } else {
                    return null;
                }
                break;
        }

        // Each product built past the switch is flagged as weighed, keeps the scanned code and has
        // merge and split disabled.
        product.setScaleWeighing(true);
        product.setScaleBarCode(scaleBarcodeResult.getCode());
        product.setDisableMergeAndSplit(1);
        return product;
    }

    /**
     * 根据单位获取换算系数
     */
    private static String getUnitFactor(String unitName) {
        // Returns the gram count of one unit as a string; matching is on the lower-cased name, so
        // "KG" and "LBS" match too, and an unknown name falls to the default factor, which can be
        // null.
        switch (unitName.toLowerCase()) {
            case "g":
            case "克":
                return "1";
            case "500g":
                return "500";
            case "50g":
                return "50";
            case "两":
            case "兩":
                // The value for 两 depends on the Macau address flag, and the value for 斤 below on
                // the traditional Chinese flag.
                if (RamStatic.isAddressInMacau) {
                    return "37.8";
                }
                return "50";
            case "斤":
                if (RamStatic.isTraditionalChinese()) {
                    // 1斤 = 0.6kg = 600 : 斤对照台湾的秤
                    return "600";
                }
                return "500";
            case "千克":
            case "公斤":
            case "kg":
                return "1000";
            case "磅":
            case "lbs":
            case "pound":
            case "pounds":
                return "453.59237";
            case "司馬斤":
            case "司马斤":
                // 1司馬斤 = 0.6048Kg = 604.8g
                return "604.8";
            case "安士":
                // 1安士 = 0.0283Kg = 28.3g
                return "28.3";
            default:
                return getDefaultUnitFactor();
        }
    }

    /**
     * 根据当前秤单位设置获取默认换算系数
     */
    private static String getDefaultUnitFactor() {
        // 返回默认单位的换算系数
        switch (AppSettings.labelHeightMm) {
            // labelHeightMm 0 means the unit comes from labelWidthMm (0 to 2); values 1 to 6 are
            // the unit index plus one, in the order getUnitNameByIndex uses. Any other value, or a
            // width outside 0 to 2, reaches the null return.
            case 0:
                switch (AppSettings.labelWidthMm) {
                    case 0:
                        // 公斤
                        return "1000";
                    case 1:
                        // 斤
                        return "500";
                    case 2:
                        // 磅
                        return "453.59237";
                }
                break;
            case 1:
                // 公斤
                return "1000";
            case 2:
                // 斤
                return "500";
            case 3:
                // 磅
                return "453.59237";
            case 4:
                // 司馬斤
                return "604.8";
            case 5:
                // 両
                return "37.8";
            case 6:
                // 安士
                return "28.3";
        }
        // Null means no factor is known; convertQty and convertToUnit then leave the quantity
        // unconverted.
        return null;
    }

    public static void showWeight(BigDecimal weight, TextView tvWeight, @ColorInt int defaultColor, @ColorInt int highlightColor) {
        // Rounds to three decimals half-up before display, e.g. 1.23456 shows as 1.235.
        weight = weight.setScale(3, BigDecimal.ROUND_HALF_UP);
        CharSequence str;

        // Only a weight whose integer part is below 10 replaces the view text, with a "0" in the
        // default colour; the highlighted value is then appended after whatever text the view
        // holds.
        if (weight.intValue() < 10) {
            SpannableString ss = new SpannableString("0");
            ss.setSpan(new ForegroundColorSpan(defaultColor), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvWeight.setText(ss);
        }

        str = weight.toPlainString();
        // With labelSpeed 26 the text comes from AmountUtils.formatDefault instead of the plain
        // three-decimal string.
        if(AppSettings.labelSpeed==26){
            str = AmountUtils.formatDefault(weight);
        }

        SpannableString ss1 = new SpannableString(str);
        ss1.setSpan(new ForegroundColorSpan(highlightColor), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWeight.append(ss1);
    }

    /**
     * 按两个单位的换算系数换算数量，fromUnit 为空时使用默认单位
     */
    public static BigDecimal convertQtyBetweenUnits(@Nullable String fromUnit, String toUnit, BigDecimal num) {
        // Without a target unit nothing is converted.
        if (TextUtils.isEmpty(toUnit)) {
            return num;
        }
        String toFactor = getUnitFactor(toUnit);
        String fromFactor;
        if (!TextUtils.isEmpty(fromUnit)) {
            fromFactor = getUnitFactor(fromUnit);
        } else {
            fromFactor = getDefaultUnitFactor();
        }
        if (!TextUtils.isEmpty(fromFactor)) {
            // Converts through grams: num × fromFactor / toFactor at three decimals, half-up; e.g.
            // 2 斤 (500) to kg (1000) gives 1.000.
            return num.multiply(new BigDecimal(fromFactor)).divide(new BigDecimal(toFactor), 3, BigDecimal.ROUND_HALF_UP);
        } else {
            return num;
        }
    }

    /**
     * 动态生成条码
     *
     * @param sdkProduct  商品
     * @param barcodeType 条码类型
     * @return 生成的条码
     */
    public static String buildScaleBarcode(Product sdkProduct, String barcodeType) {

        // Capacity 18 fits the longest formats: 7 prefix characters, two 5-character fields and a
        // check digit.
        StringBuilder stringBuilder = new StringBuilder(18);
        String plu = sdkProduct.getSdkProduct().getBarcode();
        if (plu == null) {
            plu = "";
        }


        // An empty type or the localised null entry from getBarcodeFormats means no scale barcode
        // is built, and the PLU alone is returned.
        if (StringUtil2.isNotEmpty(barcodeType) && !ManagerApp.getInstance().getString(StringIds.null_str).equals(barcodeType)) {
            // The prefix is 7 characters: a shorter PLU is left-padded with zeros, e.g. "123"
            // becomes "0000123", and a longer one keeps its last 7 characters.
            if (plu.length() == 7) {
                stringBuilder.append(plu);
            } else if (plu.length() < 7) {
                for (int i = 0; i < 7 - plu.length(); i++) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(plu);
            } else {
                stringBuilder.append(plu.substring(plu.length() - 7));
            }

            if (StringUtil2.isNotEmpty(AppSettings.scaleUnitCode)) {
                // A configured unit code overwrites the first two characters of the prefix.
                stringBuilder.replace(0, 2, AppSettings.scaleUnitCode);
            }


            // Amounts are scaled by 100 to drop two decimals, or by 10 when the cloud format's
            // amount accuracy is 1; e.g. 12.34 × 100 gives 1234, written as "01234".
            BigDecimal priceFormatValue = AmountUtils.HUNDRED;

            if (AppSettings.cloudBarcodeFormat != null && AppSettings.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getAmountAccuracy() == 1) {
                priceFormatValue = AmountUtils.TEN;

            }
            // Weights are scaled by 1000 by default, by 10 or 100 for weight accuracy 1 or 2, and
            // counted products use 1000 whenever a cloud format is set.
            BigDecimal weightFormatValue = AmountUtils.THOUSAND;
            if (AppSettings.cloudBarcodeFormat != null) {
                if (AppSettings.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getWeightAccuracy() == 1) {
                    weightFormatValue = AmountUtils.TEN;
                } else if (AppSettings.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getWeightAccuracy() == 2) {
                    weightFormatValue = AmountUtils.HUNDRED;
                }
                if (sdkProduct.getSdkProduct().isCounting()) {
                    weightFormatValue = AmountUtils.THOUSAND;
                }
            }

            // The subtotal is rounded to the configured price scale before any amount field is
            // written.
            BigDecimal productSubtotal = SellingManager.roundByDecimals(AppSettings.priceScale, sdkProduct.getOriginalAmount());
            switch (barcodeType) {
                case "FFWWWWWNNN.NNEEEE.EC":
                    // Counted products write the piece count through truncateCountedQty and
                    // appendAmount instead of a converted weight.
                    if (sdkProduct.getSdkProduct().isCounting()) {
                        appendAmount(truncateCountedQty(sdkProduct.getQty(), AmountUtils.THOUSAND), stringBuilder);
                    } else {
                        BigDecimal newQty = convertQty(sdkProduct.getProductUnitName(), sdkProduct.getQty());
                        // The converted weight is cut to two decimals and its dot removed, then
                        // kept to five characters: 1.2345 becomes "123" and then "00123", and a
                        // longer string keeps its last five characters.
                        String noPointNumber = newQty.setScale(2, BigDecimal.ROUND_DOWN).toPlainString().replace(".", "");
                        if (noPointNumber.length() < 5) {
                            // 前面补0
                            StringBuffer stringBuilder2 = new StringBuffer();
                            for (int i = 0; i < 5 - noPointNumber.length(); i++) {
                                stringBuilder2.append('0');
                            }
                            stringBuilder2.append(noPointNumber);
                            noPointNumber = stringBuilder2.toString();
                        } else {
                            noPointNumber = noPointNumber.substring(noPointNumber.length() - 5);
                        }

                        stringBuilder.append(noPointNumber);
                    }
                    // The amount field is the subtotal cut to one decimal without its dot, padded
                    // or trimmed to five: 12.39 becomes "123" and then "00123".
                    String amount = productSubtotal.setScale(1, BigDecimal.ROUND_DOWN).toPlainString().replace(".", "");
                    if (amount.length() < 5) {
                        // 前面补0
                        StringBuffer stringBuilder1 = new StringBuffer();
                        for (int i = 0; i < 5 - amount.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(amount);
                        amount = stringBuilder1.toString();
                    } else {
                        amount = amount.substring(amount.length() - 5);
                    }
                    stringBuilder.append(amount);
                    break;
                case "FFWWWWWEEEEEC":
                    // 区分产品编码 和金额
                    BigDecimal amount1 = productSubtotal.multiply(priceFormatValue);
                    String strAmount = AmountUtils.formatPlain(amount1, "0", 0);
                    if (strAmount.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount);
                        strAmount = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount);
                    break;
                case "FFWWWWWEEEEEC.TW":
                    // 区分产品编码 和金额（不放大）
                    appendAmount(productSubtotal, stringBuilder);
                    break;
                case "FFWWWWWEEEE.EC":
                    // 区分产品编码 和金额
                    BigDecimal amount2 = productSubtotal.multiply(AmountUtils.TEN);
                    String strAmount2 = AmountUtils.formatPlain(amount2, "0", 0);
                    if (strAmount2.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount2.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount2);
                        strAmount2 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount2);
                    break;
                case "FFWWWWWNNNNNC":
                    // 区分产品编码 和重量
                    BigDecimal productWeight = calcProductAmount(sdkProduct, weightFormatValue);
                    String strAmount3 = AmountUtils.formatPlain(productWeight, "0", 0);
                    if (strAmount3.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount3.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount3);
                        strAmount3 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount3);
                    break;
                case "FFWWWWWNNNNNEEEEEC":
                    // 区分产品编码 重量 和金额
                    BigDecimal productWeight1 = calcProductAmount(sdkProduct, weightFormatValue);
                    String strAmount31 = AmountUtils.formatPlain(productWeight1, "0", 0);
                    if (strAmount31.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount31.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount31);
                        strAmount31 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount31);

                    BigDecimal amount4 = productSubtotal.multiply(priceFormatValue);
                    String strAmount4 = AmountUtils.formatPlain(amount4, "0", 0);
                    if (strAmount4.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount4.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount4);
                        strAmount4 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount4);
                    break;
                case "FFWWWWWEEEEENNNNNC":
                    // The same two fields as the previous format in the opposite order: amount
                    // first, then weight.
                    BigDecimal amount41 = productSubtotal.multiply(priceFormatValue);
                    String strAmount41 = AmountUtils.formatPlain(amount41, "0", 0);
                    if (strAmount41.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount41.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount41);
                        strAmount41 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount41);

                    BigDecimal productWeight2 = calcProductAmount(sdkProduct, weightFormatValue);
                    String strAmount42 = AmountUtils.formatPlain(productWeight2, "0", 0);
                    if (strAmount42.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount42.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount42);
                        strAmount42 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount42);
                    break;
                case "FFWWWWWEEEE.ENNNNNC":
                    // 区分产品编码 金额(1位小数) 和重量
                    appendAmount(productSubtotal.multiply(AmountUtils.TEN), stringBuilder);
                    appendAmount(calcProductAmount(sdkProduct, AmountUtils.THOUSAND), stringBuilder);
                    break;
                case "FFWWWWWNNNNNPPPPPC":
                    // 区分产品编码 重量 和单价
                    BigDecimal productWeight31 = calcProductAmount(sdkProduct, weightFormatValue);
                    String strAmount312 = AmountUtils.formatPlain(productWeight31, "0", 0);
                    if (strAmount312.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount312.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount312);
                        strAmount312 = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount312);

                    BigDecimal amount41P = sdkProduct.getSdkProduct().getSellPrice().multiply(AmountUtils.HUNDRED);
                    String strAmount41P = AmountUtils.formatPlain(amount41P, "0", 0);
                    if (strAmount41P.length() < 5) {
                        // 前面补0
                        StringBuilder stringBuilder1 = new StringBuilder();
                        for (int i = 0; i < 5 - strAmount41P.length(); i++) {
                            stringBuilder1.append('0');
                        }
                        stringBuilder1.append(strAmount41P);
                        strAmount41P = stringBuilder1.toString();
                    }
                    stringBuilder.append(strAmount41P);
                    break;
            }

            String barCode = stringBuilder.toString();

            // A 12-character body (7 prefix + one 5-character field) gets an EAN-13 check digit;
            // any other length, such as the 17 characters of the two-field formats, gets the
            // weighted check digit.
            if (barCode.length() == 12) {
                stringBuilder.append(calculateEan13CheckDigit(barCode));
            } else {
                stringBuilder.append(calculateWeightedCheckDigit(stringBuilder));
            }
        } else {
            stringBuilder.append(plu);
        }
        return stringBuilder.toString();
    }

    /**
     * 产品单位计算数量
     */
    public static BigDecimal calcProductAmount(Product sdkProduct, BigDecimal qty) {
        // The quantity is first converted by the product's unit name; the qty parameter is the
        // multiplier applied afterwards, such as weightFormatValue.
        BigDecimal multiple = convertQty(sdkProduct.getProductUnitName(), sdkProduct.getQty());
        if (sdkProduct.getSdkProduct() != null && sdkProduct.getSdkProduct().isCounting()) {
            // Counted products go through truncateCountedQty, which applies the multiplier only
            // under the "01000" piece format.
            return truncateCountedQty(multiple, qty);
        }

        return multiple.multiply(qty);
    }

    public static String getCurrentUnitName() {
        // Without enableLabelBlack the unit is the localised kilogram name.
        if (!AppSettings.enableLabelBlack) {
            return ManagerApp.getInstance().getString(StringIds.text_scale_unit_kg_new);
        }

        // labelHeightMm 0 defers to labelWidthMm as the index; otherwise labelHeightMm holds the
        // index plus one.
        if (AppSettings.labelHeightMm == 0) {
            return getUnitNameByIndex(AppSettings.labelWidthMm);
        } else {
            return getUnitNameByIndex(AppSettings.labelHeightMm - 1);
        }
    }

    public static String normalizeUnitName(String unitName) {
        if (!AppSettings.enableLabelBlack) {
            return ManagerApp.getInstance().getString(StringIds.text_scale_unit_kg_new);
        }

        // An empty name, or one with the same gram factor as the current unit, is replaced by the
        // current unit's localised name; e.g. "公斤" and a current kg unit both give 1000, so the
        // current name is returned.
        String currentName = getCurrentUnitName();
        if (TextUtils.isEmpty(unitName)) {
            return currentName;
        }

        String currentUnitFactor = getUnitFactor(currentName);
        String unitFactor = getUnitFactor(unitName);
        if (unitFactor.equals(currentUnitFactor)) {
            return currentName;
        }
        return unitName;
    }

    public static String getUnitNameByIndex(int index) {
        // Index order of the string ids follows the factor order in getDefaultUnitFactor; any
        // unknown index falls back to the kilogram name.
        switch (index) {
            case 1:
                return ManagerApp.getInstance().getString(StringIds.text_scale_unit_jin_new);
            case 2:
                return ManagerApp.getInstance().getString(StringIds.text_scale_unit_pound_new);
            case 3:
                return ManagerApp.getInstance().getString(StringIds.text_scale_unit_smj_new);
            case 4:
                return ManagerApp.getInstance().getString(StringIds.text_scale_unit_liang_new);
            case 5:
                return ManagerApp.getInstance().getString(StringIds.text_scale_unit_anshi_new);
            case 0:
            default:
                return ManagerApp.getInstance().getString(StringIds.text_scale_unit_kg_new);
        }
    }

    // 根据产品单位换算数量
    public static BigDecimal convertQty(@Nullable String unitName, BigDecimal productQty) {
        // 根据产品单位名称，计算数量
        String factor;
        // The unit name picks the factor, or the default factor when the name is empty.
        if (!TextUtils.isEmpty(unitName)) {
            factor = getUnitFactor(unitName);
        } else {
            factor = getDefaultUnitFactor();
        }
        if (!TextUtils.isEmpty(factor)) {
            // Result is productQty × factor / AppSettings.defaultAmount at six decimals, half-up;
            // an unknown factor leaves the quantity as it is.
            return productQty.multiply(AmountUtils.parseDecimalOrZero(factor)).divide(AppSettings.defaultAmount, 6, BigDecimal.ROUND_HALF_UP);
        } else {
            return productQty;
        }
    }

    // 校验PLU码长度，不合法时返回错误提示
    public static String checkPluCode(String plu) {
        // A null PLU is not reported as an error.
        if (plu == null) {
            return null;
        }
        // With the scale enabled the PLU must have exactly 5 characters, otherwise exactly 7; the
        // returned string is the error message, and null means the length is accepted.
        if (AppSettings.isScaleEnabled()) {
            if (plu.length() != 5) {
                return ManagerApp.getInstance().getResources().getString(StringIds.weight_plu_code_error);
            }
        } else if (plu.length() != 7) {
            return ManagerApp.getInstance().getResources().getString(StringIds.plu_code_error);
        }

        return null;
    }

    /**
     * 计算EAN-13条码的校验位
     *
     * @param barcode 12位条码数据
     * @return checksum，即第13位的校验码
     */
    public static int calculateEan13CheckDigit(String barcode) {
        // Digits are read as char minus '0', so the input must hold at least 12 digit characters.
        int[] code = new int[12];

        // 将条码字符串转换为数字数组
        for (int i = 0; i < 12; i++) {
            code[i] = barcode.charAt(i) - '0';
        }

        // 计算校验位
        int r1 = (code[0] + code[2] + code[4] + code[6] + code[8] + code[10]) * 1;
        int r2 = (code[1] + code[3] + code[5] + code[7] + code[9] + code[11]) * 3;

        int checksumrr = r1 + r2;
        // A remainder of 0 gives check digit 0 rather than 10.
        int m = checksumrr % 10;
        int checkSum = 0;

        if (m != 0) {
            checkSum = (10 - m);
        }

        Logger2.debug("jcs---->ENA13CheckNum 12位原始 = " + barcode);
        Logger2.debug("jcs---->ENA13CheckNum = " + checkSum);

        return checkSum;
    }

    /**
     * Weights alternate starting with 3 at index 0, whatever the length; e.g. "12" gives 1 × 3 + 2
     * = 5, then 100 - 5 = 95 and a check digit of 5.
     */
    public static int calculateWeightedCheckDigit(StringBuilder barcode) {
        int oddSum = 0, evenSum = 0;
        for (int i = 0; i < barcode.length(); i++) {
            if (i % 2 == 0) {
                evenSum += barcode.charAt(i) - '0';
            } else {
                oddSum += barcode.charAt(i) - '0';
            }
        }

        int totalSum = oddSum + evenSum * 3;
        // Totals above 100 become 100 minus their last digit, and totals of 100 or less become
        // 100 minus the total, before the final modulo 10.
        if (totalSum > 100) {
            totalSum = 100 - totalSum % 10;
        } else {
            totalSum = 100 - totalSum;
        }

        // Both branches yield the digit that brings the total up to the next multiple of 10.
        return totalSum % 10;
    }

    /**
     * An empty unit name leaves the quantity unchanged; names are compared exactly, so 磅 is
     * handled but lbs and pound are not.
     */
    public static BigDecimal roundTraditionalWeight(String unitName, BigDecimal q) {
        if (!StringUtil2.isNotEmpty(unitName)) {
            return q;
        }


        // Only the named traditional units are cut off. The fractional part is truncated in
        // sub-unit steps, never rounded up.
        if (unitName.equals("司马斤") || unitName.equals("司馬斤")) {
            // 司马斤保留1位小数，末位不四舍五入
            BigDecimal intValue = new BigDecimal(q.intValue());
            // The fraction is moved into sub-units by SUBUNIT_RATIO, cut to one decimal, and moved
            // back at four decimals; intValue truncates, so the integer part is kept whole.
            BigDecimal subtract = q.subtract(intValue);
            BigDecimal ratio = AmountUtils.SUBUNIT_RATIO;
            return intValue
                    .add(subtract
                            .multiply(ratio)
                            .setScale(1, BigDecimal.ROUND_DOWN)
                            .divide(ratio, 4, BigDecimal.ROUND_HALF_UP));
        } else if (unitName.equals("磅")) {
            // 磅保留2位小数，末位不四舍五入
            BigDecimal intValue = new BigDecimal(q.intValue());
            // Same steps as for 司马斤, with two decimals kept in sub-units.
            BigDecimal subtract = q.subtract(intValue);
            BigDecimal ratio = AmountUtils.SUBUNIT_RATIO;
            return intValue
                    .add(subtract
                            .multiply(ratio)
                            .setScale(2, BigDecimal.ROUND_DOWN)
                            .divide(ratio, 4, BigDecimal.ROUND_HALF_UP));
        } else if (unitName.equals("两") || unitName.equals("兩")) {
            // 两保留1位小数，末位不四舍五入
            return q.setScale(1, BigDecimal.ROUND_DOWN);
        }

        return q;
    }

    // 金额或重量格式化后前面补0至5位再追加
    private static void appendAmount(BigDecimal amount, StringBuilder stringBuilder) {
        // Pads with leading zeros up to five characters; e.g. 123 is written as "00123".
        String amountStr = AmountUtils.formatPlain(amount, "0", 0);

        if (amountStr.length() < 5) {
            // 前面补0
            for (int i = 0; i < 5 - amountStr.length(); i++) {
                stringBuilder.append('0');
            }
        }
        stringBuilder.append(amountStr);
    }

    /**
     * Returns a count built from a five-character string: the "01000" piece format first
     * multiplies by targetQty, then longer strings keep their first five characters and shorter
     * ones are zero-padded; e.g. 12 × 1000 gives "12000", while 3 without the format gives
     * "00003", read back as 3.
     */
    public static BigDecimal truncateCountedQty(BigDecimal originalQty, BigDecimal targetQty) {
        BigDecimal modifiedQty = originalQty;

        SdkPieceFormat pieceFormat = AppSettings.pieceFormat;
        if (pieceFormat != null
                && StringUtil2.isNotEmpty(pieceFormat.getPieceFormat())
                && "01000".equalsIgnoreCase(AppSettings.pieceFormat.getPieceFormat())) {
            // 当前的条码片数是1000倍
            modifiedQty = originalQty.multiply(targetQty);
        }

        // 将结果转换为字符串
        String formattedNumber = modifiedQty.toString();

        // 如果长度大于5，则取前5位
        if (formattedNumber.length() > 5) {
            formattedNumber = formattedNumber.substring(0, 5);
        } else {
            // 如果长度小于5，前面填充0，直到长度为5
            while (formattedNumber.length() < 5) {
                formattedNumber = "0" + formattedNumber;
            }
        }

        Logger2.debug("jcs---->formattedNumber = " + formattedNumber);
        return new BigDecimal(formattedNumber);
    }

    // 按单位类型（1为公斤，否则为斤）换算为指定单位的数量
    public static BigDecimal convertWithUnitType(BigDecimal qty0, final Integer unitType, String unitName) {
        // Nothing is converted unless the unit type, unit name and quantity are all present.
        BigDecimal currQty = qty0;
        if (unitType != null && !TextUtils.isEmpty(unitName) && currQty != null) {
            // Unit type 1 turns the quantity into grams at 1000 per unit, any other type at 500;
            // the grams are then divided by the target factor, e.g. 2 with type 1 into 斤 (500)
            // gives 4.000.
            if (unitType == 1) {
                currQty = currQty.multiply(AmountUtils.THOUSAND);
            } else {
                currQty = currQty.multiply(AmountUtils.FIVE_HUNDRED);
            }

            String factor = getUnitFactor(unitName);
            int scale;

            // scale holds the rounding mode: down for the "uepay" app type, half-up otherwise.
            if (AppSettings.appType.equals("uepay")) {
                scale = BigDecimal.ROUND_DOWN;
            } else {
                scale = BigDecimal.ROUND_HALF_UP;
            }

            currQty = currQty.divide(new BigDecimal(factor), 3, scale);
        }
        return currQty;
    }

    // 设置商品数量（按基础单位换算）并标记为非称重商品
    public static Product applyQtyWithBaseUnit(Product product, BigDecimal qty) {
        String unitName = null;
        long unitUid = 0L;
        // Base-unit conversion runs only with enableLabelBlack or scale type 10; otherwise the
        // quantity is stored as given and the unit name and uid stay null and 0.
        if (AppSettings.enableLabelBlack || AppSettings.scaleType == 10) {
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null
                    && StringUtil2.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                unitName = baseUnit.getSyncProductUnit().getName();
                unitUid = baseUnit.getSyncProductUnit().getUid();
            }
            // Without a named base unit the quantity is still converted, through the default
            // factor.
            qty = convertToUnitForward(unitName, qty);
        }
        product.setQty(qty);
        // The amount is the list price times the converted quantity.
        product.setAmount(product.getSdkProduct().getSellPrice().multiply(qty));
        product.setScaleWeighing(false);
        product.setDisableMergeAndSplit(1);
        product.setProductUnitName(unitName);
        product.setProductUnitUid(unitUid);
        return product;
    }

    public static String getUnitTypeName(Integer unitType) {
        // Null and 1 map to "kg", any other type to "斤", in line with the 1000 or 500 grams used
        // by convertWithUnitType.
        return unitType != null && unitType != 1 ? "斤" : "kg";
    }

    public static String wrapScaleMarker(String barCode) {
        // Wraps the code between the fixed SCALE$$ and $$SCALE markers.
        return "SCALE$$" + barCode + "$$SCALE";
    }

    // 将主单位数量换算为指定单位（单位为空时使用默认单位）
    public static BigDecimal convertToUnitForward(String unitName, BigDecimal productQty) {
        // Forward direction: the source unit index is taken from labelWidthMm, not from the last
        // scale unit.
        return convertToUnit(unitName, productQty, false);
    }

    public static BigDecimal convertToUnit(String unitName, BigDecimal productQty, boolean isReverse) {
        String factor;
        if (!TextUtils.isEmpty(unitName)) {
            factor = getUnitFactor(unitName);
        } else {
            factor = getDefaultUnitFactor();
        }

        // With no factor the quantity is not converted, but the uepay rounding below still
        // applies.
        if (!TextUtils.isEmpty(factor)) {
            int scale;
            if (AppSettings.appType.equals("uepay")) {
                scale = BigDecimal.ROUND_DOWN;
            } else {
                scale = BigDecimal.ROUND_HALF_UP;
            }
            int totalTypeIndex;
            // Reverse conversion uses lastScaleUnit minus one as the index, and -1 when
            // lastScaleUnit is 0 or below, which matches no branch.
            if (isReverse) {
                if (AppSettings.lastScaleUnit > 0) {
                    totalTypeIndex = AppSettings.lastScaleUnit - 1;
                } else {
                    totalTypeIndex = -1;
                }
            } else {
                totalTypeIndex = AppSettings.labelWidthMm;
            }
            // Only indexes 0, 1 and 2 convert: the quantity becomes grams (1000, 500 or
            // GRAMS_PER_POUND per unit) and is divided by the target factor at three decimals;
            // e.g. index 1 and unit "kg" turn 2 into 2 × 500 / 1000 = 1.000.
            if (totalTypeIndex == 0) {
                // 公斤
                productQty = productQty.multiply(AmountUtils.THOUSAND).divide(new BigDecimal(factor), 3, scale);
            } else if (totalTypeIndex == 1) {
                // 斤
                productQty = productQty.multiply(AmountUtils.FIVE_HUNDRED).divide(new BigDecimal(factor), 3, scale);
            } else if (totalTypeIndex == 2) {
                // 磅
                productQty = productQty.multiply(AmountUtils.GRAMS_PER_POUND)
                        .divide(new BigDecimal(factor), 3, scale);
            }
        }

        // The uepay app type also truncates traditional units through roundTraditionalWeight.
        if (AppSettings.appType.equals("uepay")) {
            productQty = roundTraditionalWeight(unitName, productQty);
        }

        return productQty;
    }

    // 按主单位与当前秤单位的系数换算数量
    public static BigDecimal adjustForSecondaryUnit(BigDecimal productQty) {
        // Converts only when enableLabelBlack is on, a secondary unit is set in labelHeightMm and
        // it differs from the main unit index in labelWidthMm.
        if (AppSettings.enableLabelBlack
                && AppSettings.labelHeightMm != 0
                && AppSettings.labelWidthMm != AppSettings.labelHeightMm - 1) {
            BigDecimal factor = getSecondaryRatio();
            int type = AppSettings.labelHeightMm;
            BigDecimal size;
            switch (type - 1) {
                case 1:
                    // 斤
                    size = AmountUtils.FIVE_HUNDRED;
                    break;
                case 2:
                    // 磅
                    size = AmountUtils.GRAMS_PER_POUND;
                    break;
                case 3:
                    // 司馬斤
                    size = AmountUtils.MEDIUM_WEIGHT_UNIT;
                    break;
                case 4:
                    // 両
                    size = AmountUtils.LARGE_WEIGHT_UNIT;
                    break;
                case 5:
                    // 安士
                    size = AmountUtils.GRAMS_PER_OUNCE;
                    break;
                default:
                    // 公斤
                    size = AmountUtils.THOUSAND;
                    break;
            }
            // Quantity times main-unit grams divided by secondary-unit grams at nine decimals;
            // e.g. main kg (1000) and secondary 斤 (500) double the quantity.
            productQty = productQty.multiply(factor).divide(size, 9, BigDecimal.ROUND_HALF_UP);
        }
        return productQty;
    }

    // 主单位对应的换算系数
    public static BigDecimal getSecondaryRatio() {
        BigDecimal factor;
        // Grams for the main unit index in labelWidthMm: 1 and 2 have their own values, and every
        // other index counts as kilograms.
        switch (AppSettings.labelWidthMm) {
            case 1:
                // 斤
                factor = AmountUtils.FIVE_HUNDRED;
                break;
            case 2:
                // 磅
                factor = AmountUtils.GRAMS_PER_POUND;
                break;
            default:
                // 公斤
                factor = AmountUtils.THOUSAND;
                break;
        }
        return factor;
    }

    // 根据重量单位格式化展示：司马斤、磅显示为整数部分.小数部分x16，两保留1位小数
    public static String formatWeightText(String u, BigDecimal q) {
        // An empty unit name, or one other than the listed traditional units, is formatted by
        // AmountUtils.formatDefault.
        if (StringUtil2.isNotEmpty(u)) {
            StringBuffer weightText = new StringBuffer(16);
            // The integer part, a dot, then the fraction times 16 cut to one decimal; 磅 keeps two
            // decimals instead.
            if (u.equals("司马斤") || u.equals("司馬斤")) {
                return weightText
                        .append(q.intValue())
                        .append('.')
                        .append(q.subtract(new BigDecimal(q.intValue()))
                                .multiply(BigDecimal.valueOf(16))
                                .setScale(1, BigDecimal.ROUND_DOWN))
                        .toString();
            } else if (u.equals("磅")) {
                return weightText
                        .append(q.intValue())
                        .append('.')
                        .append(q.subtract(new BigDecimal(q.intValue()))
                                .multiply(BigDecimal.valueOf(16))
                                .setScale(2, BigDecimal.ROUND_DOWN))
                        .toString();
            } else if (u.equals("两") || u.equals("兩")) {
                return AmountUtils.formatDefault(q.setScale(1, BigDecimal.ROUND_DOWN));
            }
        }

        return AmountUtils.formatDefault(q);
    }

    /**
     * 获取当前支持的条码格式
     */
    public static String[] getBarcodeFormats() {
        // The AI weighing check takes precedence over the language check; each list has seven
        // entries and starts with the localised null entry, which buildScaleBarcode treats as
        // building no scale barcode.
        if (IndustryChecks.isAiWeighing()) {
            return new String[]{
                    ManagerApp.getInstance().getString(StringIds.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWNNNNNPPPPPC",
                    "FFWWWWWNNN.NNEEEE.EC"};
        }
        if (RamStatic.isTraditionalChinese())
            return new String[]{
                    ManagerApp.getInstance().getString(StringIds.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWEEEE.EC",
                    "FFWWWWWEEEEEC.TW"};
        else {
            return new String[]{
                    ManagerApp.getInstance().getString(StringIds.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWEEEE.EC",
                    "FFWWWWWEEEE.ENNNNNC"};
        }
    }
}
