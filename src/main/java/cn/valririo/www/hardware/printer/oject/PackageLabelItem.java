/*
 * Fills the "#{...}" tokens of a package label mode with one product's data and exposes the mode's
 * layout settings through the PackageLabelSource getters. All filling happens in the constructor:
 * each enabled text's parameter is rewritten in place with setParameter, so the passed
 * PackageLabelMode holds the filled strings afterwards, while disabled texts keep their tokens.
 * Each token is checked against the running param string in a fixed sequence, and a text may hold
 * any mix of tokens. The product reference is kept for the counting flag and the print count.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.NonNull;

import app.selling.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import label.PackageLabelSource;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.List;

public class PackageLabelItem extends AbstractProductPrinter implements PackageLabelSource {
    private final PackageLabelMode labelMode;
    private Product p;
    private String printDate;
    private String printTime;

    public PackageLabelItem(PackageLabelMode la, Product p) {
        this.labelMode = la;
        this.p = p;

        SdkProduct sp = p.getSdkProduct();

        List<PackageLabelText> texts = la.getPackageLabelTexts();

        for (PackageLabelText text : texts) {
            if (!text.getEnable()) {
                continue;
            }

            String param = text.getParameter();

            // A non-empty extText on the text overrides the company name; with neither, the token
            // is removed.
            if (param.contains("#{店名}")) {

                if (StringUtil2.isEmpty(text.getExtText())) {
                    String company = RamStatic.sdkUser != null ? RamStatic.sdkUser.getCompany() : "";
                    if (company != null && !company.equals("")) {
                        param = param.replace("#{店名}", company);
                    } else {
                        param = param.replace("#{店名}", "");
                    }
                } else {
                    param = param.replace("#{店名}", text.getExtText());
                }

                text.setParameter(param);
            }

            if (param.contains("#{品名}")) {
                param = param.replace("#{品名}", sp.getName() == null ? "" : sp.getName());
                text.setParameter(param);
            }

            if (param.contains("#{单价}")) {
                // The price token uses the selling price, not a line total, prefixed with the
                // device currency symbol and formatted with formatMoney.
                param = param.replace("#{单价}", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sp.getSellPrice()));
                text.setParameter(param);
            }

            // Both totals are recomputed for every text. sum1 is the original amount rounded to
            // roundingPrecision; sum2 equals sum1 unless a special price exists, then it is
            // special price × qty rounded the same way, e.g. 2.50 × 3 = 7.50, and formatted with
            // formatDefault instead of formatMoney.
            String sum1 = AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.roundingPrecision, p.getOriginalAmount()));

            String sum2 = sum1;
            BigDecimal specialPrice = p.getSpecialPrice(true);
            if (specialPrice != null) {
                sum2 = AmountUtils.formatDefault(SellingManager.roundByDecimals(AppSettings.roundingPrecision,
                        specialPrice.multiply(p.getQty())));
            }

            // "#{总额}" and "#{总价}" both take sum1; only "#{总计}" takes the special-price total.
            if (param.contains("#{总额}")) {
                param = param.replace("#{总额}", sum1);
                text.setParameter(param);
            }
            if (param.contains("#{总价}")) {
                param = param.replace("#{总价}", sum1);
                text.setParameter(param);
            }
            if (param.contains("#{总计}")) {
                param = param.replace("#{总计}", sum2);
                text.setParameter(param);
            }
            if (param.contains("#{规格}")) {
                param = param.replace("#{规格}", sp.getAttribute6() == null ? "" : sp.getAttribute6());
                text.setParameter(param);
            }
            // The unit falls back to the counting-item string for counting products with no synced
            // base unit, and is empty otherwise.
            SdkProductUnit baseUnit = sp.getBaseUnit();
            String unitName = "";
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                unitName = baseUnit.getSyncProductUnit().getName();
            } else if (sp.isCounting()) {
                unitName = getResourceString(R.string.cnt_item);
            }
            if (param.contains("#{单位}")) {
                param = param.replace("#{单位}", unitName);
                text.setParameter(param);
            }
            // Both variants are built whenever either token appears, each from the product's
            // current quantity and the unit name found above.
            if (param.contains("#{多级会员价(含小计)}") ||
                    param.contains("#{多级会员价}")) {
                String mlfWithSub = ComboItemHolder.buildLevelPriceText(p, p.getQty(), unitName, true);
                String mlfWithoutSub = ComboItemHolder.buildLevelPriceText(p, p.getQty(), unitName, false);
                param = param.replace("#{多级会员价(含小计)}", mlfWithSub)
                        .replace("#{多级会员价}", mlfWithoutSub);
                text.setParameter(param);
            }
            if (param.contains("#{电子秤条码}")) {
                StringBuilder scaleBarcode = new StringBuilder(32);
                // When scale barcodes are off, the plain product barcode is placed between
                // "SCALE$$" and "$$SCALE" markers instead of a generated barcode.
                if (StringUtil2.isScaleBarcodeEnabled(AppSettings.scaleBarcodeType)) {
                    String barcode = ScaleBarcodeWeightUtil.buildScaleBarcode(p, AppSettings.scaleBarcodeType);
                    scaleBarcode.append(ScaleBarcodeWeightUtil.wrapScaleKey(barcode));
                } else {
                    scaleBarcode.append("SCALE$$")
                            .append(sp.getBarcode()).append("$$SCALE");
                }
                param = param.replace("#{电子秤条码}", scaleBarcode);
                text.setParameter(param);
            }
            if (param.contains("#{商品条码}")) {
                param = param.replace("#{商品条码}", sp.getBarcode() == null ? "" : sp.getBarcode());
                text.setParameter(param);
            }
            if (param.contains("#{生产日期}")) {
                param = param.replace("#{生产日期}", StringUtil2.isEmpty(sp.getProductionDate()) ? "" : sp.getProductionDate());
                text.setParameter(param);
            }
            if (param.contains("#{打印日期}")) {
                // Date and time are fetched once and cached in fields, so every text on this label
                // shows the same value even if the loop crosses a second or day boundary.
                if (printDate == null) {
                    printDate = DateUtil.getTodayDate();
                }
                param = param.replace("#{打印日期}", printDate);
                text.setParameter(param);
            }
            if (param.contains("#{打印时间}")) {
                if (printTime == null) {
                    printTime = DateUtil.getNowDateTime();
                }
                param = param.replace("#{打印时间}", printTime);
                text.setParameter(param);
            }
            if (param.contains("#{保质期}")) {
                // A shelf life of 0 or below prints "--"; otherwise the day count is followed by
                // "天", e.g. 30 gives "30天".
                param = param.replace("#{保质期}", sp.getShelfLife() <= 0 ? "--" : (sp.getShelfLife() + "天"));
                text.setParameter(param);
            }
            if (param.contains("#{自定义1}")) {
                param = param.replace("#{自定义1}", sp.getRealAttributeOrBlank(1));
                text.setParameter(param);
            }
            if (param.contains("#{自定义2}")) {
                param = param.replace("#{自定义2}", sp.getRealAttributeOrBlank(2));
                text.setParameter(param);
            }
            if (param.contains("#{自定义3}")) {
                param = param.replace("#{自定义3}", sp.getRealAttributeOrBlank(3));
                text.setParameter(param);
            }
            if (param.contains("#{自定义4}")) {
                param = param.replace("#{自定义4}", sp.getRealAttributeOrBlank(4));
                text.setParameter(param);
            }
            if (param.contains("#{重量}")) {
                // Last step, so the replaced string goes straight to the text without updating
                // param.
                text.setParameter(param.replace("#{重量}", FormatUtil.formatWeight(p)));
            }
        }
    }

    @Override
    public boolean isCounting() {
        // False when no product is set; otherwise taken from the product's SdkProduct.
        return p != null && p.getSdkProduct().isCounting();
    }

    @NonNull
    @Override
    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public int getPaperWidth() {
        return labelMode.getGap();
    }

    @Override
    public int getPaperHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getCopies() {
        return labelMode.getMargin();
    }

    @Override
    public int getMarginLeft() {
        return labelMode.getWidth();
    }

    @Override
    public int getPrintCount() {
        // The print count comes from the product, not from the label mode.
        return p.getPrintCnt();
    }

    @Override
    public boolean isAutoCut() {
        return labelMode.getReverse();
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        return null;
    }
}
