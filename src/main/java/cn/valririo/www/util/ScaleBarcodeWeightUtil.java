/*
 * Converts scale weights between units, formats them for display, and both reads and builds the
 * weighing-scale barcodes used at checkout. Unit work centres on unitToGramFactor, which maps a
 * unit name, or null for the configured scale unit, to a grams-per-unit string; the convert
 * methods multiply and divide by these factors. productFromScaleBarcode turns a decoded barcode
 * result into a Product according to its layout string. buildScaleBarcode goes the other way: it
 * pads a product code and five-digit fields, then appends a check digit. Every method reads shared
 * static settings from AppSettings and RamStatic, so results follow whatever configuration is
 * current.
 */
package cn.valririo.www.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.selling.SellingManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能秤条码重量/金额/单位计算工具集
 */
public class ScaleBarcodeWeightUtil {
    // ================================================================
    //  重量单位换算
    // ================================================================

    public static BigDecimal adjustForPieceUnit(BigDecimal num) {
        // Converts only when unit conversion is on and a non-zero unit index is set. unitIndex is
        // one-based against unitPrimary, hence the "- 1" in both the comparison and the switch.
        if (AppSettings.unitConvertEnabled && AppSettings.unitIndex != 0) {
            if (AppSettings.unitPrimary == AppSettings.unitIndex - 1) {
                return num;
            }

            // The number is multiplied by the primary unit's piece factor and divided by the set
            // unit's factor. Index values 1 to 5 (after the "- 1") pick a factor; anything else
            // falls to FACTOR_ONE.
            BigDecimal factor = getPieceFactor();

            BigDecimal setFactor = null;
            switch (AppSettings.unitIndex - 1) {
                case 1:
                    setFactor = AmountUtils.FACTOR_TEN;
                    break;
                case 2:
                    setFactor = AmountUtils.FACTOR_HUNDRED;
                    break;
                case 3:
                    setFactor = AmountUtils.FACTOR_SMJ;
                    break;
                case 4:
                    setFactor = AmountUtils.FACTOR_LIANG;
                    break;
                case 5:
                    setFactor = AmountUtils.FACTOR_ANSHI;
                    break;
                default:
                    setFactor = AmountUtils.FACTOR_ONE;
                    break;
            }

            // Multiplying before dividing keeps precision, and the quotient is rounded HALF_UP to
            // 9 decimal places.
            return num.multiply(factor)
                    .divide(setFactor, 9, RoundingMode.HALF_UP);
        } else {
            return num;
        }
    }

    /**
     * The product quantity is first brought from its own unit name to the scale unit by
     * convertByUnit. Counted products then go through formatScaleNumber with scaleNum as the
     * proportion, and all others are multiplied by scaleNum. buildScaleBarcode uses the result as
     * the weight field.
     */
    public static BigDecimal calcProductWeightAmount(Product product, BigDecimal scaleNum) {
        BigDecimal qty = convertByUnit(product.getProductUnitName(), product.getQty());

        if (product.getSdkProduct() != null && product.getSdkProduct().isCounting()) {
            scaleNum = formatScaleNumber(qty, scaleNum);
        } else {
            scaleNum = qty.multiply(scaleNum);
        }

        return scaleNum;
    }

    public static void showWeight(BigDecimal weight, TextView textView, @ColorInt int zeroColor, @ColorInt int valueColor) {
        // Rounding to 3 places fixes the shown precision, so 1.5 is displayed as "0" followed by
        // "1.500".
        BigDecimal scaledWeight = weight.setScale(3, RoundingMode.HALF_UP);
        // 整数部分小于 10 时先显示一个前导 0
        if (scaledWeight.intValue() < 10) {
            SpannableString zeroText = new SpannableString("0");
            zeroText.setSpan(new ForegroundColorSpan(zeroColor), 0, zeroText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(zeroText);
        } else {
            // Clearing the text here matters because the value below is appended, not set.
            textView.setText("");
        }

        String plainText = scaledWeight.toPlainString();
        // Display type 26 formats through AmountUtils.formatDefault; any other type shows the
        // plain 3-decimal string.
        String displayText = AppSettings.weightDisplayType == 26 ? AmountUtils.formatDefault(scaledWeight) : plainText;
        SpannableString valueText = new SpannableString(displayText);
        valueText.setSpan(new ForegroundColorSpan(valueColor), 0, valueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(valueText);
    }

    /**
     * The tolerance productFromScaleBarcode allows between a barcode amount and price times weight
     * before it records a manual discount.
     */
    public static final BigDecimal TENTH = new BigDecimal("0.1");

    public static String resolveUnitName(String unitName) {
        // With conversion off, the kg string resource is returned whatever name is passed.
        if (!AppSettings.unitConvertEnabled) {
            return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }

        String currentUnitName = getCurrentUnitName();
        if (TextUtils.isEmpty(unitName)) {
            return currentUnitName;
        }

        // Names are compared by gram factor, so a name whose factor matches the current unit's
        // factor string exactly is shown as the current unit's name, and any other name is
        // returned unchanged.
        String currentGrams = unitToGramFactor(currentUnitName);
        String queryGrams = unitToGramFactor(unitName);
        if (queryGrams.equals(currentGrams)) {
            return currentUnitName;
        }

        return unitName;
    }

    /**
     * Returns the grams per unit for the given unit name.
     * A null name falls back to the configured scale unit.
     */
    private static String unitToGramFactor(String unitName) {
        // Null means the configured scale unit. With unitIndex 0, primary 0, 1 and 2 become
        // indexes 1, 2 and 3; any other primary leaves 0, which yields null. For example,
        // unitIndex 0 with primary 1 gives index 2 and "500".
        if (unitName == null) {
            // 未指定单位时按当前设置的秤单位取值
            int unitIndex = AppSettings.unitIndex;
            if (unitIndex == 0) {
                int tmp = AppSettings.unitPrimary;
                if (tmp == 0) {
                    unitIndex = 1;
                } else if (tmp == 1) {
                    unitIndex = 2;
                } else if (tmp == 2) {
                    unitIndex = 3;
                }
            }
            // Indexes 1 to 6 have factor strings; any other index returns null, and callers skip
            // conversion on an empty or null factor.
            switch (unitIndex) {
                case 0:
                    return null;
                case 1:
                    return "1000";
                case 2:
                    return "500";
                case 3:
                    return "453.59237";
                case 4:
                    return "604.8";
                case 5:
                    return "37.8";
                case 6:
                    return "28.3";
            }
            return null;
        }

        String conversion;
        // Lower-casing lets "KG" or "LBS" match; the Chinese names are unaffected.
        switch (unitName.toLowerCase()) {
            case "kg":
            case "公斤":
            case "千克":
                conversion = "1000";
                break;
            case "g":
            case "克":
                conversion = "1";
                break;
            case "50g":
                conversion = "50";
                break;
            case "500g":
                conversion = "500";
                break;
            case "磅":
            case "pound":
            case "pounds":
            case "lbs":
                conversion = "453.59237";
                break;
            case "斤":
                // 斤 counts as 600 grams under the traditional Chinese setting and 500 grams
                // otherwise.
                if (RamStatic.isTraditionalChinese()) {
                    conversion = "600";
                    break;
                }
                conversion = "500";
                break;
            case "两":
            case "兩":
                // 两 counts as 37.8 grams when the Zhejiang flag is set and 50 grams otherwise.
                if (RamStatic.isAddressInZhejiang) {
                    conversion = "37.8";
                } else {
                    conversion = "50";
                }
                break;
            case "司马斤":
            case "司馬斤":
                conversion = "604.8";
                break;
            case "安士":
                conversion = "28.3";
                break;
            default:
                // An unrecognised name takes the configured scale unit's factor, so it converts as
                // if it were the scale unit.
                conversion = unitToGramFactor(null);
                break;
        }
        return conversion;
    }

    // ================================================================
    //  条码重量换算
    // ================================================================

    public static BigDecimal convertByUnit(@Nullable String fromName, BigDecimal num) {
        // An empty name also falls back to the scale unit. The number is multiplied by
        // AmountUtils.unitFactorOf of the factor, then divided by AppSettings.unitDivisor to 6
        // places, HALF_UP.
        String fromMultiple = !TextUtils.isEmpty(fromName)
                ? unitToGramFactor(fromName)
                : unitToGramFactor(null);

        // With no factor, the number is returned as given.
        if (!TextUtils.isEmpty(fromMultiple)) {
            num = num.multiply(AmountUtils.unitFactorOf(fromMultiple))
                    .divide(AppSettings.unitDivisor, 6, RoundingMode.HALF_UP);
        }

        return num;
    }

    public static BigDecimal convertBetweenUnits(@Nullable String fromName, String toName, BigDecimal num) {
        // An empty target unit leaves the number unconverted.
        if (TextUtils.isEmpty(toName)) {
            return num;
        }
        String toMultiple = unitToGramFactor(toName);

        String fromMultiple = !TextUtils.isEmpty(fromName)
                ? unitToGramFactor(fromName)
                : unitToGramFactor(null);

        if (!TextUtils.isEmpty(fromMultiple)) {
            // The result is num × source grams ÷ target grams, to 3 places. For example, 2 斤 at
            // 500 to kg at 1000 gives 2 × 500 ÷ 1000 = 1.000.
            num = num.multiply(new BigDecimal(fromMultiple)).divide(new BigDecimal(toMultiple), 3, RoundingMode.HALF_UP);
        }

        return num;
    }

    public static BigDecimal convertWithUnitType(BigDecimal num, Integer weightType, String weightUnitName) {
        // The number is converted only when weightType, a unit name and the number are all
        // present; otherwise it is returned unchanged.
        if (weightType != null && !TextUtils.isEmpty(weightUnitName)&&num!=null) {
            // weightType 1 scales by FACTOR_ONE; 2, 3 and any other value scale by FACTOR_TEN,
            // before dividing by the unit's grams.
            switch (weightType) {
                case 1:
                    num = num.multiply(AmountUtils.FACTOR_ONE);
                    break;
                case 2:
                case 3:
                default:
                    num = num.multiply(AmountUtils.FACTOR_TEN);
                    break;
            }

            String multiple = unitToGramFactor(weightUnitName);

            // Shops of type "uepay" truncate with ROUND_DOWN; all other shops round HALF_UP to 3
            // places.
            int roundingMode = !AppSettings.shopType.equals("uepay") ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN;
            num = num.divide(new BigDecimal(multiple), 3, roundingMode);
        }

        return num;
    }

    public static BigDecimal convertQtyByUnitName(String unitName, BigDecimal qty) {
        // Uses the primary unit index rather than the secondary one.
        return convertQtyToUnit(unitName, qty, false);
    }

    public static BigDecimal convertQtyToUnit(String unitName, BigDecimal qty, boolean isDefault) {
        // An empty unit name takes the configured scale unit's factor.
        String multiple = !TextUtils.isEmpty(unitName)
                ? unitToGramFactor(unitName)
                : unitToGramFactor(null);

        if (!TextUtils.isEmpty(multiple)) {
            int roundingMode = !AppSettings.shopType.equals("uepay") ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_DOWN;
            // isDefault selects the one-based secondary unit, and the primary unit otherwise.
            // Display indexes 0, 1 and 2 multiply by FACTOR_ONE, TEN and HUNDRED, then divide by
            // the unit's grams to 3 places; any other index leaves qty as it is.
            int displayIndex = isDefault ? AppSettings.unitSecondary - 1 : AppSettings.unitPrimary;

            // An unset or non-positive secondary unit gives -1, so the switch leaves qty unscaled.
            if (isDefault && AppSettings.unitSecondary <= 0) {
                displayIndex = -1;
            }

            switch (displayIndex) {
                case 0:
                    qty = qty.multiply(AmountUtils.FACTOR_ONE).divide(new BigDecimal(multiple), 3, roundingMode);
                    break;
                case 1:
                    qty = qty.multiply(AmountUtils.FACTOR_TEN).divide(new BigDecimal(multiple), 3, roundingMode);
                    break;
                case 2:
                    qty = qty.multiply(AmountUtils.FACTOR_HUNDRED).divide(new BigDecimal(multiple), 3, roundingMode);
                    break;
                default:
                    break;
            }
        }

        // For "uepay" shops the result is also rounded to the unit's sub-divisions by
        // roundForUnit.
        if (AppSettings.shopType.equals("uepay")) {
            return roundForUnit(unitName, qty);
        } else {
            return qty;
        }
    }

    /**
     * Requires a product with a non-null SdkProduct. With conversion on, or when the client
     * context mode is 10, the quantity is converted using the base unit's name and uid. Without a
     * named base unit, name and uid stay null and 0, and the scale unit is used.
     */
    public static Product applyWeighingQty(Product product, BigDecimal qty) {
        String unitName = null;
        long unitUid = 0L;
        if (AppSettings.unitConvertEnabled || RamStatic.sdkClientContext.mode == 10) {
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null
                    && StringUtil2.hasText(baseUnit.getSyncProductUnit().getName())) {
                unitName = baseUnit.getSyncProductUnit().getName();
                unitUid = baseUnit.getSyncProductUnit().getUid();
            }
            // Conversion runs even when unitName stays null, in which case convertQtyToUnit uses
            // the configured scale unit's factor.
            qty = convertQtyByUnitName(unitName, qty);
        }

        product.setQty(qty);
        // The amount uses the converted quantity, so it matches the unit stored on the product.
        product.setAmount(product.getSdkProduct().getSellPrice().multiply(qty));
        // A weight applied here is flagged as not scale-weighing, unlike a product made from a
        // scale barcode, and merge and split are disabled.
        product.setScaleWeighing(false);
        product.setDisableMergeAndSplit(1);
        product.setProductUnitName(unitName);
        product.setProductUnitUid(unitUid);
        return product;
    }

    public static String formatQtyForUnit(String unitName, BigDecimal qty) {
        // For 司马斤 and 磅 the text is the whole part, a dot, then the fractional part times 16,
        // truncated to 1 or 2 places. 两 is truncated to one place before formatDefault, so 2.37 两
        // shows from 2.3.
        if (StringUtil2.hasText(unitName)) {
            StringBuffer result = new StringBuffer(16);
            if (unitName.equals("司马斤") || unitName.equals("司馬斤")) {
                // intValue truncates toward zero, so n is the whole part and qty minus n is the
                // fraction.
                BigDecimal n = new BigDecimal(qty.intValue());
                result.append(qty.intValue()).append('.').append(qty.subtract(n).multiply(new BigDecimal(16)).setScale(1, RoundingMode.DOWN));
                return result.toString();
            } else if (unitName.equals("磅")) {
                BigDecimal n = new BigDecimal(qty.intValue());
                result.append(qty.intValue()).append('.').append(qty.subtract(n).multiply(new BigDecimal(16)).setScale(2, RoundingMode.DOWN));
                return result.toString();
            } else if (unitName.equals("两") || unitName.equals("兩")) {
                return AmountUtils.formatDefault(qty.setScale(1, RoundingMode.DOWN));
            }
        }

        return AmountUtils.formatDefault(qty);
    }

    public static String formatQtyWithUnit(String unitName, BigDecimal qty) {
        // Same result as formatQtyForUnit.
        return formatQtyForUnit(unitName, qty);
    }

    public static BigDecimal roundForUnit(String unitName, BigDecimal qty) {
        // 两 is truncated to one decimal, so 2.37 becomes 2.3. For 司马斤 and 磅 the fraction is turned
        // into sixteenths by AmountUtils.SIXTEEN, truncated to 1 or 2 places, turned back to a
        // 4-place fraction and added to the whole part. Other names are returned unchanged.
        if (StringUtil2.hasText(unitName)) {
            if (unitName.equals("司马斤") || unitName.equals("司馬斤")) {
                BigDecimal n = new BigDecimal(qty.intValue());
                qty = n.add(qty.subtract(n).multiply(AmountUtils.SIXTEEN).setScale(1, RoundingMode.DOWN).divide(AmountUtils.SIXTEEN, 4, RoundingMode.HALF_UP));
            } else if (unitName.equals("磅")) {
                BigDecimal n = new BigDecimal(qty.intValue());
                qty = n.add(qty.subtract(n).multiply(AmountUtils.SIXTEEN).setScale(2, RoundingMode.DOWN).divide(AmountUtils.SIXTEEN, 4, RoundingMode.HALF_UP));
            } else if (unitName.equals("两") || unitName.equals("兩")) {
                return qty.setScale(1, RoundingMode.DOWN);
            }
        }

        return qty;
    }

    // ================================================================
    //  打秤条码
    // ================================================================

    public static List<String> WEIGHT_UNIT_NAMES = new ArrayList<>(
            Arrays.asList("g", "克", "500g", "斤", "50g", "两", "兩", "kg", "公斤", "千克", "磅", "lbs",
                    "pound", "pounds", "司马斤", "司馬斤", "安士"));

    /**
     * When the barcode carries neither amount nor weight, a product of quantity 1 is returned
     * without scale flags. Otherwise the weight is adjusted, and the barcode type, or the
     * configured default when absent, picks how the product is built. Null is returned for unknown
     * layouts, a non-positive sell price, a missing barcode price, or a counted item whose amount
     * is not a whole number of units.
     */
    public static Product productFromScaleBarcode(ScaleBarcodeSearchResult scaleBarcodeSearchResult, SdkProduct curProduct) {
        BigDecimal barCodeAmount = scaleBarcodeSearchResult.getScaleBarcodeAmount();
        BigDecimal barCodeWeight = scaleBarcodeSearchResult.getScaleBarcodeQty();
        String barCodeType = scaleBarcodeSearchResult.getScaleBarcodeType();
        Product product;

        if (barCodeAmount != null || barCodeWeight != null) {
            BigDecimal sellPriceMoney = curProduct.getSellPrice();

            if (barCodeWeight != null) {
                if (curProduct.isCounting()) {
                    // Counted items with piece format "01000" have weights above FACTOR_ONE
                    // divided by FACTOR_ONE. Under any other format the weight is multiplied by
                    // FACTOR_ONE, and that product is kept only if it is below FACTOR_ONE.
                    if (AppSettings.pieceFormat != null &&
                            StringUtil2.hasText(AppSettings.pieceFormat.getPieceFormat())
                            && "01000".equalsIgnoreCase(AppSettings.pieceFormat.getPieceFormat())) {
                        if (barCodeWeight.compareTo(AmountUtils.FACTOR_ONE) > 0) {
                            barCodeWeight = barCodeWeight.divide(AmountUtils.FACTOR_ONE);
                        }
                    } else {
                        BigDecimal total = barCodeWeight.multiply(AmountUtils.FACTOR_ONE);
                        if (total.compareTo(AmountUtils.FACTOR_ONE) < 0) {
                            barCodeWeight = total;
                        }
                    }
                } else {
                    // Weighed items under unit conversion are converted into the display unit
                    // using the base unit's name, or the scale unit when the base unit has no
                    // name.
                    if (AppSettings.unitConvertEnabled) {
                        SdkProductUnit baseSdkProductUnit = curProduct.getBaseUnit();
                        String unitName = baseSdkProductUnit == null ||
                                baseSdkProductUnit.getSyncProductUnit() == null ||
                                !StringUtil2.hasText(baseSdkProductUnit.getSyncProductUnit().getName()) ?
                                null : baseSdkProductUnit.getSyncProductUnit().getName();
                        barCodeWeight = convertQtyByUnitName(unitName, barCodeWeight);
                    }
                }
            }

            if (barCodeType == null) {
                barCodeType = AppSettings.defaultScaleType;
            }

            switch (barCodeType) {
                case "FFWWWWWNNNNNC":
                    // A weight-only layout uses the barcode weight as the quantity.
                    product = new Product(curProduct, barCodeWeight);
                    break;
                case "FFWWWWWEEEE.EC":
                case "FFWWWWWEEEEEC":
                case "FFWWWWWEEEEEC.TW":
                    // Amount-only layouts derive the quantity as amount ÷ sell price, so a zero or
                    // negative price returns null before the division. For example, an amount of
                    // 12.50 at a price of 5.00 gives 2.50000.
                    if (sellPriceMoney.compareTo(BigDecimal.ZERO) <= 0) {
                        return null;
                    } else {
                        if (curProduct.isCounting()) {
                            BigDecimal pluAmountTemp = barCodeAmount.divide(sellPriceMoney, 5, RoundingMode.HALF_UP);
                            // For counted items the quotient must be whole and non-negative. An
                            // amount of 7.5 at a price of 3 gives 2.5, whose int and double values
                            // differ, so null is returned.
                            if (pluAmountTemp.intValue() != pluAmountTemp.doubleValue()
                                    || pluAmountTemp.compareTo(BigDecimal.ZERO) < 0) {
                                return null;
                            }
                        }

                        product = new Product(curProduct, barCodeAmount.divide(sellPriceMoney, 5, RoundingMode.HALF_UP));
                    }
                    break;
                case "FFWWWWWNNNNNPPPPPC":
                    if (scaleBarcodeSearchResult.getScaleBarcodePrice() != null) {
                        // The barcode's unit price overwrites the sell price on the passed
                        // SdkProduct itself, so later uses of curProduct see that price.
                        curProduct.setSellPrice(scaleBarcodeSearchResult.getScaleBarcodePrice());
                        product = new Product(curProduct, barCodeWeight);
                    } else {
                        return null;
                    }
                    break;
                case "FFWWWWWNNNNNEEEEEC":
                case "FFWWWWWEEEEENNNNNC":
                case "FFWWWWWEEEE.ENNNNNC":
                case "FFWWWWWNNN.NNEEEE.EC":
                    // Weight-and-amount layouts take the barcode weight as the quantity. When the
                    // amount differs from price × weight by more than TENTH, a discount of amount
                    // ÷ (price × weight) × 100 is set. For example, price 10, weight 2 and amount
                    // 18 differ by 2, giving 18 ÷ 20 × 100 = 90.
                    if (sellPriceMoney.compareTo(BigDecimal.ZERO) <= 0) {
                        return null;
                    } else {
                        product = new Product(curProduct, barCodeWeight);
                        if (barCodeAmount.subtract(curProduct.getSellPrice().multiply(barCodeWeight)).abs().compareTo(TENTH) > 0) {
                            product.setManualDiscount(barCodeAmount.divide(curProduct.getSellPrice().multiply(barCodeWeight), 10, RoundingMode.HALF_UP).multiply(new BigDecimal(100)));
                        }
                    }
                    break;
                default:
                    return null;
            }
        } else {
            return new Product(curProduct, BigDecimal.ONE);
        }

        // Only barcode-built products reach here; they are marked as scale-weighed, keep their
        // source code, and cannot be merged or split.
        product.setScaleWeighing(true);
        product.setScaleBarCode(scaleBarcodeSearchResult.getCode());
        product.setDisableMergeAndSplit(1);
        return product;
    }

    public static String getCurrentUnitName() {
        // With conversion on, unitIndex 0 uses unitPrimary directly, and other values are
        // one-based, so unitIndex 2 gives getUnitNameByIndex(1), the 斤 name. With conversion off,
        // the kg resource is returned.
        if (AppSettings.unitConvertEnabled) {
            int unitIndex = AppSettings.unitIndex;
            return unitIndex == 0 ? getUnitNameByIndex(AppSettings.unitPrimary) : getUnitNameByIndex(--unitIndex);
        }

        return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
    }

    private static void appendPaddedValue(BigDecimal value, StringBuilder barcodeBuilder) {
        // The formatted value is left-padded with zeros to five characters, so "42" becomes
        // "00042". Longer strings are appended whole, unlike padLastFive, which keeps only the
        // last five.
        String str = AmountUtils.formatPlain(value, "0", 0);

        if (str.length() < 5) {
            for (int i = 0; i < 5 - str.length(); i++) {
                barcodeBuilder.append('0');
            }
        }
        barcodeBuilder.append(str);
    }

    /**
     * An empty layout, or the null-string resource offered by getUnitOptions, yields the bare
     * product barcode with no check digit. Otherwise a 7-character code is followed by the
     * layout's five-digit fields and a check digit.
     */
    public static String buildScaleBarcode(Product product, String scaleBarcodeType) {
        BigDecimal minPrice;
        BigDecimal weightUnit = AmountUtils.FACTOR_ONE;

        StringBuilder barcodeBuilder = new StringBuilder(18);

        String barcode = product.getSdkProduct().getBarcode();
        barcode = barcode == null ? "" : barcode;
        if (!StringUtil2.hasText(scaleBarcodeType) || ManagerApp.getInstance().getString(R.string.null_str).equals(scaleBarcodeType)) {
            barcodeBuilder.append(barcode);
        } else {
            // The product code becomes exactly seven characters: "123" is padded to "0000123", and
            // "123456789" keeps its last seven, "3456789".
            if (barcode.length() == 7) {
                barcodeBuilder.append(barcode);
            } else if (barcode.length() < 7) {
                for (int i = 0; i < 7 - barcode.length(); i++) {
                    barcodeBuilder.append('0');
                }
                barcodeBuilder.append(barcode);
            } else {
                barcodeBuilder.append(barcode.substring(barcode.length() - 7));
            }

            if (StringUtil2.hasText(AppSettings.barcodePrefix)) {
                // The whole prefix replaces the first two characters, so a prefix of another
                // length changes the barcode's length and, with it, which check digit routine
                // runs.
                barcodeBuilder.replace(0, 2, AppSettings.barcodePrefix);
            }

            // Amount accuracy 1 in the cloud barcode format switches the price multiplier from
            // ACCURACY_LOW to ACCURACY_HIGH.
            minPrice = AmountUtils.ACCURACY_LOW;

            if (AppSettings.cloudBarcodeFormat != null && AppSettings.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getAmountAccuracy() == 1) {
                minPrice = AmountUtils.ACCURACY_HIGH;
            }

            // Weight accuracy 1 selects ACCURACY_HIGH and 2 selects ACCURACY_LOW. When a cloud
            // format is present, counted products are reset to FACTOR_ONE.
            BigDecimal minWeight = AmountUtils.FACTOR_ONE;

            if (AppSettings.cloudBarcodeFormat != null) {
                if (AppSettings.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getWeightAccuracy() == 1) {
                    minWeight = AmountUtils.ACCURACY_HIGH;
                } else if (AppSettings.cloudBarcodeFormat.getCurrentBarcodeDataFormat().getWeightAccuracy() == 2) {
                    minWeight = AmountUtils.ACCURACY_LOW;
                }

                if (product.getSdkProduct().isCounting()) {
                    minWeight = AmountUtils.FACTOR_ONE;
                }
            }

            // The line's original amount, rounded to the configured amount decimals, feeds every
            // amount field.
            BigDecimal priceForBarcode = SellingManager.roundByDecimals(AppSettings.amountDecimals, product.getOriginalAmount());

            if ("FFWWWWWEEEEEC".equals(scaleBarcodeType)) {
                appendPaddedValue(priceForBarcode.multiply(minPrice), barcodeBuilder);
            } else if ("FFWWWWWEEEE.EC".equals(scaleBarcodeType)) {
                appendPaddedValue(priceForBarcode.multiply(AmountUtils.ACCURACY_HIGH), barcodeBuilder);
            } else if ("FFWWWWWEEEEEC.TW".equals(scaleBarcodeType)) {
                appendPaddedValue(priceForBarcode, barcodeBuilder);
            } else if ("FFWWWWWNNNNNC".equals(scaleBarcodeType)) {
                appendPaddedValue(calcProductWeightAmount(product, minWeight), barcodeBuilder);
            } else if ("FFWWWWWNNNNNEEEEEC".equals(scaleBarcodeType)) {
                appendPaddedValue(calcProductWeightAmount(product, minWeight), barcodeBuilder);
                appendPaddedValue(priceForBarcode.multiply(minPrice), barcodeBuilder);
            } else if ("FFWWWWWEEEEENNNNNC".equals(scaleBarcodeType)) {
                appendPaddedValue(priceForBarcode.multiply(minPrice), barcodeBuilder);
                appendPaddedValue(calcProductWeightAmount(product, minWeight), barcodeBuilder);
            } else if ("FFWWWWWEEEE.ENNNNNC".equals(scaleBarcodeType)) {
                appendPaddedValue(priceForBarcode.multiply(AmountUtils.ACCURACY_HIGH), barcodeBuilder);
                // This layout scales weight by FACTOR_ONE whatever the accuracy setting.
                appendPaddedValue(calcProductWeightAmount(product, weightUnit), barcodeBuilder);
            } else if ("FFWWWWWNNNNNPPPPPC".equals(scaleBarcodeType)) {
                appendPaddedValue(calcProductWeightAmount(product, minWeight), barcodeBuilder);
                // This field is the product's unit sell price, not the line amount.
                appendPaddedValue(product.getSdkProduct().getSellPrice().multiply(minPrice), barcodeBuilder);
            } else if ("FFWWWWWNNN.NNEEEE.EC".equals(scaleBarcodeType)) {
                // Counted quantities are padded by formatScaleNumber. Weighed ones are converted,
                // truncated to 2 places, stripped of the dot, and cut to the last five digits, so
                // 1.234 becomes "00123". The amount then follows at one decimal place.
                if (product.getSdkProduct().isCounting()) {
                    appendPaddedValue(formatScaleNumber(product.getQty(), weightUnit), barcodeBuilder);
                } else {
                    appendScaledDigits(convertByUnit(product.getProductUnitName(), product.getQty()), 2, RoundingMode.DOWN, barcodeBuilder);
                }
                appendScaledDigits(priceForBarcode, 1, RoundingMode.DOWN, barcodeBuilder);
            }
            String str = barcodeBuilder.toString();

            // A 12-character body gets an EAN-13 check digit; a body of any other length uses
            // calcCheckDigit.
            if (str.length() == 12) {
                barcodeBuilder.append(calcEan13CheckDigit(str));
            } else {
                barcodeBuilder.append(calcCheckDigit(barcodeBuilder));
            }
        }

        return barcodeBuilder.toString();
    }

    private static void appendScaledDigits(BigDecimal value, int scale, RoundingMode mode, StringBuilder sb) {
        // For example, 12.34 at one place, rounded DOWN, gives "12.3", then "123", then "00123".
        BigDecimal scaled = value.setScale(scale, mode);
        String digits = scaled.toPlainString().replace(".", "");
        sb.append(padLastFive(digits));
    }

    public static int calcCheckDigit(StringBuilder barcodeNum) {
        // Digits at even indexes (0, 2, …) are summed and tripled, then added to the odd-index
        // digits. A total of at most 100 gives (100 − total) % 10, and a larger one gives (10 −
        // total % 10) % 10. For "12" this is 1 × 3 + 2 = 5, so 95 % 10 = 5. Each character is
        // assumed to be a digit.
        int odd = 0;
        int even = 0;
        for (int i = 0; i < barcodeNum.length(); i++) {
            if (i%2 == 0){
                even+=barcodeNum.charAt(i)-'0';
            }else {
                odd+=barcodeNum.charAt(i)-'0';
            }
        }

        even*=3;
        int total = even+odd;
        if (total<=100){
            total = 100-total;
        } else {
            total = 10 - total % 10;
        }

        return total%10;
    }

    public static String checkPluCode(String pluBarCode) {
        if (pluBarCode == null) {
            return null;
        } else {
            if (AppSettings.isScaleEnabled()) {
                // With the scale enabled PLU codes take 5 characters, otherwise 7. Null means no
                // error, for a null code or one of the right length.
                if (pluBarCode.length() != 5) {
                    return ManagerApp.getInstance().getResources().getString(R.string.weight_plu_code_error);
                }
            } else if (pluBarCode.length() != 7) {
                return ManagerApp.getInstance().getResources().getString(R.string.plu_code_error);
            }

            return null;
        }
    }

    public static BigDecimal formatScaleNumber(BigDecimal qty, BigDecimal proportion) {
        String formattedNumber = null;
        // Only piece format "01000" scales qty by the proportion first.
        if (AppSettings.pieceFormat != null
                && StringUtil2.hasText(AppSettings.pieceFormat.getPieceFormat())
                && "01000".equalsIgnoreCase(AppSettings.pieceFormat.getPieceFormat())) {
            qty = qty.multiply(proportion);
        }

        formattedNumber = qty.toString();

        // The string form is cut to its first five characters or left-padded with zeros to five.
        // Parsing drops those zeros again, so only the cut can change the value: 1.2345 becomes
        // 1.234, while 12 stays 12.
        if (formattedNumber.length() > 5) {
            formattedNumber = formattedNumber.substring(0, 5);
        } else {
            while (formattedNumber.length() < 5) {
                formattedNumber = "0" + formattedNumber;
            }
        }
        Logger2.info("jcs---->formattedNumber = " + formattedNumber);
        return new BigDecimal(formattedNumber);
    }

    public static BigDecimal convertAmountByUnit(String weightUnitName, BigDecimal weightAmount) {
        // The converted value of one unit in the secondary unit is the multiplier, so with no
        // secondary unit set, non-"uepay" shops get the amount back unchanged.
        BigDecimal weightedQty = convertQtyToUnit(weightUnitName, BigDecimal.ONE, true);
        return weightAmount.multiply(weightedQty);
    }

    public static String getUnitSymbol(Integer weightType) {
        // Null or 1 gives "kg"; every other type gives "斤".
        return null == weightType || weightType == 1 ? "kg" : "斤";
    }

    public static String[] getUnitOptions() {
        String[] data;
        // The first entry is always the null-string resource, which buildScaleBarcode treats as no
        // layout. Self-help weighing, traditional Chinese and all other setups each offer their
        // own list of layouts.
        if (IndustryUtils.isSelfHelpWeighing()) {
            data = new String[]{ManagerApp.getInstance().getString(R.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWNNNNNPPPPPC", "FFWWWWWNNN.NNEEEE.EC"};
        } else if (RamStatic.isTraditionalChinese()) {
            data = new String[]{ManagerApp.getInstance().getString(R.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.EC", "FFWWWWWEEEEEC.TW"};
        } else {
            data = new String[]{ManagerApp.getInstance().getString(R.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.EC", "FFWWWWWEEEE.ENNNNNC"};
        }

        return data;
    }
    private static String padLastFive(String raw) {
        // Short strings are left-padded to five characters. Longer ones lose their leading
        // characters, so "1234567" becomes "34567".
        if (raw.length() < 5) {
            StringBuffer zeros = new StringBuffer();
            for (int i = 0; i < 5 - raw.length(); i++) {
                zeros.append('0');
            }

            return zeros.append(raw).toString();
        }

        return raw.substring(raw.length() - 5);
    }

    public static int calcEan13CheckDigit(String barcode) {
        int[] key = new int[12];
        // The first twelve characters must be digits.
        for (int i = 0; i < 12; i++) {
            key[i] = barcode.charAt(i) - '0';
        }

        // Odd indexes are weighted by 3, and the check digit is what raises the sum to a multiple
        // of ten. For "400638133393" the sum is 20 + 23 × 3 = 89, so the check digit is 1.
        int sum = key[0] + key[2] + key[4] + key[6] + key[8] + key[10] +
                (key[1] + key[3] + key[5] + key[7] + key[9] + key[11]) * 3;

        int result = sum % 10;
        if (result != 0) {
            result = 10 - result;
        }

        Logger2.info("jcs---->ENA13CheckNum 12位原始 = " + barcode);
        Logger2.info("jcs---->ENA13CheckNum = " + result);

        return result;
    }

    public static String getUnitNameByIndex(int index) {
        // Indexes 1 to 5 have their own unit names, and any other index, including 0, gives kg.
        switch (index) {
            case 1:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_jin_new);
            case 2:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_pound_new);
            case 3:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_smj_new);
            case 4:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_liang_new);
            case 5:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_anshi_new);
            default:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }
    }

    public static BigDecimal getPieceFactor() {
        // Primary unit 1 maps to FACTOR_TEN and 2 to FACTOR_HUNDRED; any other primary maps to
        // FACTOR_ONE. adjustForPieceUnit uses this as the multiplier.
        switch (AppSettings.unitPrimary) {
            case 1:
                return AmountUtils.FACTOR_TEN;
            case 2:
                return AmountUtils.FACTOR_HUNDRED;
            default:
                return AmountUtils.FACTOR_ONE;
        }
    }

    public static String wrapScaleKey(String orscaleBarcodeType) {
        // For example, "FFWWWWWNNNNNC" becomes "SCALE$$FFWWWWWNNNNNC$$SCALE", and a null type is
        // concatenated as "null".
        return "SCALE$$" + orscaleBarcodeType + "$$" +"SCALE";
    }

    // The members above under the other names callers use.
    public static BigDecimal convertUnitPrice(String unitName, BigDecimal price) {
        // Converts a price per unit through the secondary display unit.
        return convertAmountByUnit(unitName, price);
    }

    public static String formatQty(String unitName, BigDecimal qty) {
        return formatQtyForUnit(unitName, qty);
    }

    public static Product applyWeighedQty(Product product, BigDecimal qty) {
        return applyWeighingQty(product, qty);
    }

    public static String getDefaultUnit() {
        return getCurrentUnitName();
    }

    public static String getUnit(String unitName) {
        return resolveUnitName(unitName);
    }

    /** A weight in the primary unit, as the scale reports it, in the unit shown. */
    public static BigDecimal convertWeight(BigDecimal weight) {
        // A null unit name takes the configured scale unit's gram factor, and under "uepay"
        // roundForUnit returns a value with a null name unchanged.
        return convertQtyByUnitName(null, weight);
    }
}
