/*
 * Builds a single prepack label for one product by filling a text template taken from
 * AppSettings.printTemplate. The constructor reads the label size and template once, and sets
 * printType to 1 only when the template is non-empty. toPrintStrings replaces the tokens it
 * handles directly, passes the string through fillTemplate for the remaining field-backed tokens,
 * then through the shared CustomerTemplateKt helpers, tail-note and nutrition filling, and applies
 * stripPlaceholders last.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.selling.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.vo.SdkProductUnit;
import config.AppSettings;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class PrepackLabelPrinter extends AbstractProductPrinter {
    private Product product;
    private BigDecimal packageWeight, divisionCount, auxDivisionQty, auxUnitQty, orderPrice, orderTotal;
    private String code, auxUnit;
    private String template;
    private String routeName, expectedArrivalDate, orderUnit, storeName;

    public PrepackLabelPrinter(Product product) {
        this.product = product;
        // parseLabelSize gives the line length flag at index 0 and line spacing at index 1; the
        // template string is captured here, so later changes to the setting do not affect this
        // printer.
        int[] arr = LabelTemplateUtil.parseLabelSize(AppSettings.printTemplate);
        this.maxLineLenFlag = arr[0];
        this.lineSpacing = arr[1];
        this.template = AppSettings.printTemplate.getTemplateJson();

        this.template = ProductUtilKt.removeNbsp(this.template);

        if (!StringUtil2.isEmpty(this.template)) {
            printType = 1;
        }
    }

    private String fillTemplate(String printString) {
        // Each test is on template, not printString, so a token is replaced only if the raw
        // template had it. In the checks with a fallback, a null or empty field yields an empty
        // string, e.g. a null auxUnitQty leaves "#{辅助单位数量}" blank.
        if (template.contains("#{辅助单位}")) {
            printString = printString.replace("#{辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }
        if (template.contains("#{辅助单位数量}")) {
            printString = printString.replace("#{辅助单位数量}", (auxUnitQty != null ? AmountUtils.formatDefault(auxUnitQty) : ""));
        }
        if (template.contains("#{辅助分拣数量}")) {
            printString = printString.replace("#{辅助分拣数量}", (auxDivisionQty != null ? AmountUtils.formatDefault(auxDivisionQty) : ""));
        }
        // Both "#{编号}" and "#{箱号}" are filled from the same code field.
        if (template.contains("#{编号}")) {
            printString = printString.replace("#{编号}", code == null ? "" : code);
        }
        if (template.contains("#{箱号}")) {
            printString = printString.replace("#{箱号}", code == null ? "" : code);
        }
        if (template.contains("#{员工工号}")) {
            // Staff tokens read the logged-in cashier at fill time, so a login cashier must exist
            // when a template uses them.
            printString = printString.replace("#{员工工号}", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        if (template.contains("#{员工名称}")) {
            printString = printString.replace("#{员工名称}", RamStatic.cashierData.getLoginCashier().getName());
        }

        if (template.contains("#{包装重量}")) {
            printString = printString.replace("#{包装重量}", (packageWeight != null ? AmountUtils.formatDefault(packageWeight) : ""));
        }
        if (template.contains("#{分拣件数}")) {
            printString = printString.replace("#{分拣件数}", (divisionCount != null ? AmountUtils.formatDefault(divisionCount) : ""));
        }
        if (template.contains("#{分拣辅助单位}")) {
            printString = printString.replace("#{分拣辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }
        if (template.contains("#{分拣辅助数量}")) {
            printString = printString.replace("#{分拣辅助数量}", (auxDivisionQty != null ? AmountUtils.formatDefault(auxDivisionQty) : ""));
        }
        if (template.contains("#{期望到货日期}")) {
            printString = printString.replace("#{期望到货日期}", TextUtils.isEmpty(expectedArrivalDate) ? "" : expectedArrivalDate);
        }
        if (template.contains("#{线路名称}")) {
            printString = printString.replace("#{线路名称}", TextUtils.isEmpty(routeName) ? "" : routeName);
        }
        if (template.contains("#{订货单位}")) {
            printString = printString.replace("#{订货单位}", TextUtils.isEmpty(orderUnit) ? "" : orderUnit);
        }
        if (template.contains("#{订货价}")) {
            printString = printString.replace("#{订货价}", AmountUtils.formatDefault(orderPrice));
        }
        if (template.contains("#{订货总价}")) {
            printString = printString.replace("#{订货总价}", AmountUtils.formatDefault(orderTotal));
        }
        return printString;
    }


    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<String> result = new LinkedList<>();

        String printString = template;
        // A non-empty storeName wins; otherwise the logged-in user's company is used, or an empty
        // string when there is no user.
        if (printString.contains("#{店名}")) {
            String company = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
            printString = printString.replace("#{店名}", (!TextUtils.isEmpty(storeName) ? storeName : company));
        }
        if (this.template.contains("#{预包装条形码}") || this.template.contains("#{称重条形码}") || this.template.contains("#{电子秤条码}")) {
            // One scale barcode is built and wrapped, then substituted for all three barcode
            // tokens, so they print identically.
            String barcode = ScaleBarcodeWeightUtil.buildScaleBarcode(product, AppSettings.scaleBarcodeType);
            barcode = ScaleBarcodeWeightUtil.wrapScaleKey(barcode);
            printString = printString.replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode);
        }
        // Computed even when no total token is present; the original amount is rounded to
        // roundingPrecision before formatting, and the three total tokens share it.
        String sum1 = AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.roundingPrecision, product.getOriginalAmount()));
        if (this.template.contains("#{总额}")) {
            printString = printString.replace("#{总额}", sum1);
        }
        if (this.template.contains("#{总价}")) {
            printString = printString.replace("#{总价}", sum1);
        }
        if (this.template.contains("#{总售价}")) {
            printString = printString.replace("#{总售价}", sum1);
        }
        if (this.template.contains("#{规格}")) {
            if (product != null) {
                printString = printString.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
            }
        }
        // Unit name is the synced base unit's name, else the counting-item string for counting
        // products, else empty.
        String unitName = "";
        if (product != null) {
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                unitName = baseUnit.getSyncProductUnit().getName();
            } else if (product.getSdkProduct().isCounting()) {
                unitName = getResourceString(R.string.cnt_item);
            }
        }

        if (this.template.contains("#{重量}")) {
            // The unit is appended directly: a formatted weight of 0.5 with unit kg prints as
            // "0.5kg".
            printString = printString.replace("#{重量}", FormatUtil.formatWeight(product) + unitName);
        }
        if (printString.contains("#{多级会员价(含小计)}") ||
                printString.contains("#{多级会员价}")) {
            String mlfWithSub = ComboItemHolder.buildLevelPriceText(product, product.getQty(), unitName, true);
            String mlfWithoutSub = ComboItemHolder.buildLevelPriceText(product, product.getQty(), unitName, false);
            printString = printString.replace("#{多级会员价(含小计)}", mlfWithSub)
                    .replace("#{多级会员价}", mlfWithoutSub);
        }

        // The tokens above are filled before the shared helpers run, and stripPlaceholders is
        // applied last to the fully filled string.
        printString = CustomerTemplateKt.fillStoreInfo(fillTemplate(printString));
        printString = replaceTailNote(printString);
        printString = CustomerTemplateKt.replaceProductFields(this, product, printString);

        printString = CustomerTemplateKt.fillProductTemplate(this, product.getSdkProduct(), printString);
        printString = stripPlaceholders(fillNutritionForProduct(printString, product));

        // The result always has two entries: the filled label string followed by the literal
        // "finish".
        result.add(printString);
        result.add("finish");
        return result;
    }

    @Override
    public int getPrintCount() {
        return product.getPrintCnt();
    }
}
