/*
 * Produces a weighed-product label from the member label template in AppSettings. The constructor
 * reads the label size and template JSON, strips non-breaking spaces, and switches printType to 1
 * when the template is non-empty. toPrintStrings replaces store, barcode, total, specification and
 * weight placeholders, then hands the text through the job's own and inherited replacement passes.
 * The result is a two-element list: the filled template, then the literal "finish".
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import config.AppSettings;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.selling.SellingManager;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class WeightLabelPrintJob extends BasePrintTemplate {

    private Product product;
    private String template;
    private BigDecimal auxQty;
    private BigDecimal auxSplitQty;
    private String auxUnit;
    private String productCode;
    private BigDecimal packWeight;
    private String expectedArrivalDate;
    private String lineName;
    private String storeName;

    public WeightLabelPrintJob(Product product) {
        this.product = product;

        // The parsed size array holds width at index 0 and height at index 1.
        int[] size = LabelTemplateUtil.parseLabelSize(AppSettings.memberLabelTemplate);
        labelWidth = size[0];
        labelHeight = size[1];

        template = ProductUtilKt.removeNbsp((template = AppSettings.memberLabelTemplate.getTemplateJson()));

        // printType becomes 1 only for a non-empty template; otherwise it keeps the inherited
        // value.
        if (!StringUtil2.isEmpty(template)) {
            printType = 1;
        }
    }

    /**
     * Placeholder presence is checked on the unfilled template field, but replacements go into the
     * passed-in text. Null or empty fields become empty strings. #{辅助分拣数量} and #{分拣辅助数量} both use
     * auxSplitQty, and #{编号} and #{箱号} both use productCode.
     */
    private String fillTemplate(String template) {
        if (this.template.contains("#{辅助单位}")) {
            template = template.replace("#{辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }

        if (this.template.contains("#{辅助单位数量}")) {
            template = template.replace("#{辅助单位数量}", auxQty != null ? AmountUtils.formatDefault(auxQty) : "");
        }

        if (this.template.contains("#{辅助分拣数量}")) {
            template = template.replace("#{辅助分拣数量}", auxSplitQty != null ? AmountUtils.formatDefault(auxSplitQty) : "");
        }

        if (this.template.contains("#{编号}")) {
            template = template.replace("#{编号}", productCode != null ? productCode : "");
        }

        if (this.template.contains("#{箱号}")) {
            template = template.replace("#{箱号}", productCode != null ? productCode : "");
        }

        // Both employee placeholders require RamStatic.cashierData and its logged-in cashier to be
        // non-null.
        if (this.template.contains("#{员工工号}")) {
            template = template.replace("#{员工工号}", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }

        if (this.template.contains("#{员工名称}")) {
            template = template.replace("#{员工名称}", RamStatic.cashierData.getLoginCashier().getName());
        }

        if (this.template.contains("#{包装重量}")) {
            template = template.replace("#{包装重量}", packWeight != null ? AmountUtils.formatDefault(packWeight) : "");
        }

        if (this.template.contains("#{分拣辅助数量}")) {
            template = template.replace("#{分拣辅助数量}", auxSplitQty != null ? AmountUtils.formatDefault(auxSplitQty) : "");
        }

        if (this.template.contains("#{分拣辅助单位}")) {
            template = template.replace("#{分拣辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }

        if (this.template.contains("#{期望到货日期}")) {
            template = template.replace("#{期望到货日期}", TextUtils.isEmpty(expectedArrivalDate) ? "" : expectedArrivalDate);
        }
        if (this.template.contains("#{线路名称}")) {
            template = template.replace("#{线路名称}", !TextUtils.isEmpty(lineName) ? lineName : "");
        }
        return template;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        List<String> toPrintxs = new LinkedList<>();
        // 店名
        String newT = template;
        // storeName wins when non-empty. Otherwise the user's company is used, and it is empty
        // when no user is loaded.
        if (this.template.contains("#{店名}")) {
            SdkUser sdkUser = RamStatic.sdkUser;
            String sdkUserCompanyName = sdkUser == null ? "" : sdkUser.getCompany();
            newT = newT.replace("#{店名}", !TextUtils.isEmpty(storeName) ? storeName : sdkUserCompanyName);
        }

        // 电子秤条码
        if (this.template.contains("#{预包装条形码}") || this.template.contains("#{称重条形码}")
                || this.template.contains("#{电子秤条码}")) {
            // The barcode is built and wrapped once, then reused for all three barcode
            // placeholders.
            String barcode = ScaleBarcodeUtil.buildScaleBarcode(product, AppSettings.serialPrinterPort);
            barcode = ScaleBarcodeUtil.wrapScaleMarker(barcode);
            newT = newT.replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode);
        }

        // The original amount rounded to AppSettings.priceScale fills all three total
        // placeholders.
        String sum = AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.priceScale, product.getOriginalAmount()));
        if (this.template.contains("#{总额}")) {
            newT = newT.replace("#{总额}", sum);
        }

        if (this.template.contains("#{总价}")) {
            newT = newT.replace("#{总价}", sum);
        }

        if (this.template.contains("#{总售价}")) {
            newT = newT.replace("#{总售价}", sum);
        }

        if (this.template.contains("#{规格}")) {
            if (product != null) {
                String attribute6 = product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6();
                newT = newT.replace("#{规格}", attribute6);
            }
        }

        if (this.template.contains("#{重量}")) {
            // The base unit's name is appended only for counting products that have one, e.g. qty
            // text 3 plus the unit name. Other products show the qty text alone.
            String unit = "";
            if (product != null) {
                SdkProduct sdkProduct = product.getSdkProduct();
                if (sdkProduct.isCounting()) {
                    if (sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null) {
                        unit = sdkProduct.getBaseUnit().getSyncProductUnit().getName();
                    }
                }
            }
            String qtyName = ProductUtilKt.getQtyText(product);

            newT = newT.replace("#{重量}", qtyName + unit);
        }

        // Job-specific fields are filled first, then shared replacements, then product and
        // SdkProduct values, with stripBlankPlaceholders last.
        newT = fillTemplate(newT);
        newT = commonReplace(newT);
        String leftJob = replaceLabelMessage(newT);
        leftJob = productReplace(product, leftJob);
        leftJob = sdkProductReplace(product.getSdkProduct(), leftJob);
        leftJob = stripBlankPlaceholders(leftJob);
        toPrintxs.add(leftJob);
        // The literal "finish" always follows the filled template as a second list element.
        toPrintxs.add("finish");

        return toPrintxs;
    }

    @Override
    public int getPrintCnt() {
        return product.getPrintCnt();
    }

    @Override
    protected String getWeightSubTotalStr(Product product) {
        return AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.priceScale, product.getAmount()));
    }
}
