/*
 * Fills a package-label template for one product at construction time. The constructor walks the
 * label mode's text entries and skips disabled ones. In each remaining entry it replaces every
 * #{…} placeholder in the parameter string with shop, product, price, total, unit, barcode, date
 * or attribute values. After each replacement it writes the result back into that
 * PackageLabelText, so the label mode itself is changed in place. Label size, gap, margin, reverse
 * flag and print count are passed straight through from the mode and the product. toPrintStrings
 * returns null, and the filled texts are reached through getLabelMode.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkUser;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.selling.SellingManager;

import java.math.BigDecimal;
import java.util.List;

public class PackageLabelPrintJob extends BaseTicketJob {

    /**
     * Its texts are rewritten by the constructor. Once filled they hold no placeholders, so only
     * the first job built on a given mode instance fills it.
     */
    private PackageLabelMode labelMode;
    private Product product;
    /**
     * Set lazily on first use and then reused for every later entry, so all texts on one label
     * show the same date and time.
     */
    private String printDate;
    private String printTime;

    public PackageLabelPrintJob(PackageLabelMode labelMode, Product product) {
        this.labelMode = labelMode;
        this.product = product;

        String text;
        List<PackageLabelText> packageLabelTexts = this.labelMode.getPackageLabelTexts();
        SdkProduct sdkProduct = product.getSdkProduct();
        for (PackageLabelText packageLabelText : packageLabelTexts) {
            if (!packageLabelText.getEnable()) {
                continue;
            }

            // pa carries the text through every replacement below. It is stored back after each
            // match, so later placeholders see the earlier substitutions.
            String pa = packageLabelText.getParameter();

            // 店名
            if (pa.contains("#{店名}")) {
                // The shop name comes from the entry's extText if set, else the logged-in user's
                // company, else an empty string.
                String shopName = packageLabelText.getExtText();
                if (StringUtil2.isEmpty(shopName)) {
                    // 未设置则使用用户的公司名称
                    SdkUser sdkUser = RamStatic.sdkUser;
                    String sdkUserCompanyName = sdkUser == null ? "" : sdkUser.getCompany();
                    if (sdkUserCompanyName == null || sdkUserCompanyName.equals("")) {
                        pa = pa.replace("#{店名}", "");
                    } else {
                        pa = pa.replace("#{店名}", sdkUserCompanyName);
                    }
                } else {
                    pa = pa.replace("#{店名}", shopName);
                }
                packageLabelText.setParameter(pa);
            }

            // 品名
            if (pa.contains("#{品名}")) {
                pa = pa.replace("#{品名}", sdkProduct.getName() == null ? "" : sdkProduct.getName());
                packageLabelText.setParameter(pa);
            }

            // 单价
            if (pa.contains("#{单价}")) {
                pa = pa.replace("#{单价}", DeviceUtil.currencySymbol + AmountUtils.formatAmount(sdkProduct.getSellPrice()));
                packageLabelText.setParameter(pa);
            }

            //总额
            String originalAmountStr = AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.priceScale, product.getOriginalAmount()));
            String amountStr = originalAmountStr;
            // 活动价
            BigDecimal activityAmount = product.getSpecialPrice(true);
            if (activityAmount != null) {
                amountStr = AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.priceScale, activityAmount.multiply(product.getQty())));
            }
            if (pa.contains("#{总额}")) {
                pa = pa.replace("#{总额}", originalAmountStr);
                packageLabelText.setParameter(pa);
            }

            if (pa.contains("#{总价}")) {
                pa = pa.replace("#{总价}", originalAmountStr);
                packageLabelText.setParameter(pa);
            }

            if (pa.contains("#{总计}")) {
                pa = pa.replace("#{总计}", amountStr);
                packageLabelText.setParameter(pa);
            }

            // 规格
            if (pa.contains("#{规格}")) {
                text = sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6();
                pa = pa.replace("#{规格}", text);
                packageLabelText.setParameter(pa);
            }

            // 单位
            if (pa.contains("#{单位}")) {
                // The unit is the base unit's synced name when present. Otherwise counting
                // products use the counting-item string, and everything else gets an empty string.
                text = "";
                SdkProductUnit sdkProductUnit = product.getSdkProduct().getBaseUnit();
                if (sdkProductUnit != null && sdkProductUnit.getSyncProductUnit() != null) {
                    text = sdkProductUnit.getSyncProductUnit().getName();
                } else if (sdkProduct.isCounting()) {
                    text = getResourceString(R.string.cnt_item);
                }
                if (StringUtil2.isEmpty(text)) {
                    text = "";
                }
                pa = pa.replace("#{单位}", text);
                packageLabelText.setParameter(pa);
            }

            // 电子秤条码
            if (pa.contains("#{电子秤条码}")) {
                StringBuilder sb = new StringBuilder(32);
                // With a serial printer port configured, the barcode is built by ScaleBarcodeUtil
                // and wrapped by its marker helper. Otherwise the plain product barcode is placed
                // between literal SCALE$$ and $$SCALE markers.
                if (StringUtil2.isNotEmpty(AppSettings.serialPrinterPort)) {
                    String barcode = ScaleBarcodeUtil.buildScaleBarcode(product, AppSettings.serialPrinterPort);
                    sb.append(ScaleBarcodeUtil.wrapScaleMarker(barcode));
                } else {
                    sb.append("SCALE$$").append(sdkProduct.getBarcode()).append("$$SCALE");
                }

                // String.replace takes any CharSequence, so the StringBuilder is passed directly
                // without toString.
                pa = pa.replace("#{电子秤条码}", sb);
                packageLabelText.setParameter(pa);
            }

            // 商品条码
            if (pa.contains("#{商品条码}")) {
                pa = pa.replace("#{商品条码}", sdkProduct.getBarcode() == null ? "" : sdkProduct.getBarcode());
                packageLabelText.setParameter(pa);
            }

            // 生产日期
            if (pa.contains("#{生产日期}")) {
                String productDate = "";
                if (!StringUtil2.isEmpty(sdkProduct.getProductionDate())) {
                    productDate = sdkProduct.getProductionDate() ;
                }
                pa = pa.replace("#{生产日期}", productDate);
                packageLabelText.setParameter(pa);
            }

            // 打印日期
            if (pa.contains("#{打印日期}")) {
                if (printDate == null) {
                    printDate = DateUtil.getTodayDate();
                }
                pa = pa.replace("#{打印日期}", printDate);
                packageLabelText.setParameter(pa);
            }

            //打印时间
            if (pa.contains("#{打印时间}")) {
                if (printTime == null) {
                    printTime = DateUtil.getNowDateTime();
                }
                pa = pa.replace("#{打印时间}", printTime);
                packageLabelText.setParameter(pa);
            }

            // 保质期
            if (pa.contains("#{保质期}")) {
                // A shelf life of zero or less prints "--". Otherwise it prints the day count with
                // the day suffix, e.g. 30 becomes "30天".
                String qiText = sdkProduct.getShelfLife() <= 0 ? "--" : sdkProduct.getShelfLife() + "天";
                pa = pa.replace("#{保质期}", qiText);
                packageLabelText.setParameter(pa);
            }

            // 自定义 1
            if (pa.contains("#{自定义1}")) {
                // Custom placeholders 1 to 4 map to the product's attributes of the same index,
                // blank when unset.
                pa = pa.replace("#{自定义1}", sdkProduct.getRealAttributeOrBlank(1));
                packageLabelText.setParameter(pa);
            }

            // 自定义 2
            if (pa.contains("#{自定义2}")) {
                pa = pa.replace("#{自定义2}", sdkProduct.getRealAttributeOrBlank(2));
                packageLabelText.setParameter(pa);
            }

            // 自定义 3
            if (pa.contains("#{自定义3}")) {
                pa = pa.replace("#{自定义3}", sdkProduct.getRealAttributeOrBlank(3));
                packageLabelText.setParameter(pa);
            }

            // 自定义 4
            if (pa.contains("#{自定义4}")) {
                pa = pa.replace("#{自定义4}", sdkProduct.getRealAttributeOrBlank(4));
                packageLabelText.setParameter(pa);
            }

            if (pa.contains("#{重量}")) {
                // 重量
                String qtyName = ProductUtilKt.getQtyText(product);
                // The weight text comes from ProductUtilKt.getQtyText, with no unit appended here.
                pa = pa.replace("#{重量}", qtyName);
                packageLabelText.setParameter(pa);
            }
        }
    }

    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public int getLabelGap() {
        return labelMode.getGap();
    }

    @Override
    public int getLabelHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getLabelMargin() {
        return labelMode.getMargin();
    }

    @Override
    public int getLabelWidth() {
        return labelMode.getWidth();
    }

    @Override
    public int getPrintCnt() {
        return product.getPrintCnt();
    }

    @Override
    public boolean getReversePrint() {
        return labelMode.getReverse();
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Returns null; this job supplies its content through the filled label texts rather than text
     * lines.
     */
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        return null;
    }
}
