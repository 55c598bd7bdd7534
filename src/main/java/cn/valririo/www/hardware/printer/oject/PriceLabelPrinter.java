/*
 * Produces a price label for one product from the template in AppSettings.weightLabelTemplate, in
 * one of two forms. When the template's spec type is 10001, the template text goes through a chain
 * of placeholder substitutions and toPrintStrings returns that text followed by "finish".
 * Otherwise the template is parsed as a JSON list of PriceLabelPrintItem and each item's text is
 * filled from the product. In that case toPrintStrings returns null and the items are read through
 * getPrintItems. The layout getters pass settings values straight to the base template.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.selling.SellingManager;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.util.ScaleBarcodeUtil;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import app.db.ProductBrandDao;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class PriceLabelPrinter extends BasePrintTemplate {

    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Stays null until toPrintStrings runs with a template whose spec type is not 10001;
     * getPrintItems returns null before that.
     */
    private List<PriceLabelPrintItem> printItems = null;

    /**
     * Takes the product, its SdkProduct, the uid and the print count from the LabelPrintProduct;
     * uid and cnt are fields inherited from BasePrintTemplate.
     */
    public PriceLabelPrinter(LabelPrintProduct p) {
        this.product = p.getProduct();
        this.sdkProduct = this.product.getSdkProduct();
        this.uid = p.getUid();
        this.cnt = p.getPrintNum();
    }

    @Override
    public boolean getLabelBline() {
        return AppSettings.enableLabelReprint;
    }

    @Override
    public int getLabelBlineHeight() {
        return AppSettings.labelDensity;
    }

    @Override
    public int getLabelBlineMargin() {
        return AppSettings.labelCount;
    }

    /**
     * The only layout value here that is fixed instead of read from AppSettings.
     */
    @Override
    public int getLabelMargin() {
        return 1;
    }

    @Override
    public int getLabelGap() {
        return AppSettings.shopLabelType;
    }

    @Override
    public boolean getReversePrint() {
        return AppSettings.enableSpecialOrder;
    }

    /**
     * Maps each item's key to a value taken from the product and stores it with setText. Items
     * with a null or unknown key, and a storeName item with no company, are skipped and keep
     * whatever text the JSON gave them. Any other key sets the text even when the value found is
     * empty or null.
     */
    private void fillItemsFromJson(String raw) {
        Type listType = new TypeToken<List<PriceLabelPrintItem>>() {
        }.getType();
        printItems = JsonUtil.getGson().fromJson(raw, listType);
        for (PriceLabelPrintItem item : printItems) {
            String key = item.getKey();
            if (key == null) continue;
            String val = "";
            switch (key) {
                case "barcode":
                    // The barcode is wrapped in fixed text, so barcode 123 becomes BR###123###.
                    val = "BR###" + sdkProduct.getBarcode() + "###";

                    break;
                case "productName":
                    val = sdkProduct.getName();
                    break;
                case "shelfLife":
                    val = "" + sdkProduct.getShelfLife();
                    break;
                case "customerPrice":
                    val = AmountUtils.formatAmount(sdkProduct.getCustomerPrice());
                    // For weighed products the formatted price is replaced by the price scaled to
                    // the base unit through ScaleBarcodeUtil.scaleByUnit and rounded to two
                    // places; sellPrice below follows the same rule.
                    if (sdkProduct.isWeighting()) {
                        val = AmountUtils.round2(ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
                    }
                    break;
                case "sellPrice":
                    val = AmountUtils.formatAmount(sdkProduct.getSellPrice());
                    if (sdkProduct.isWeighting()) {
                        val = AmountUtils.round2(ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
                    }
                    break;
                case "specialPrice":
                    if (product.getSpecialPrice() == null) {
                        val = "";
                    } else {
                        val = AmountUtils.formatAmount(product.getSpecialPrice()).toString();
                    }
                    break;
                case "unit":
                    // A weighed product shows AppSettings.priceUnitLabel when lastScaleUnit is
                    // positive; every other case shows the base unit name.
                    if (sdkProduct.isWeighting()) {
                        if (AppSettings.lastScaleUnit > 0) {
                            val = AppSettings.priceUnitLabel;
                        } else {
                            val = sdkProduct.getBaseUnitName();
                        }
                    } else {
                        val = sdkProduct.getBaseUnitName();
                    }
                    break;
                case "productionDate":
                    val = sdkProduct.getProductionDate();
                    break;
                case "artNo":
                    val = sdkProduct.getAttribute4();
                    break;
                case "attr1":
                    val = sdkProduct.getAttribute1();
                    break;
                case "attr2":
                    val = sdkProduct.getAttribute2();
                    break;
                case "attr3":
                    val = sdkProduct.getAttribute3();
                    break;
                case "storeName":
                    SdkUser sdkUser = RamStatic.sdkUser;
                    if (sdkUser != null) {
                        val = sdkUser.getCompany();
                    }
                    // an empty store name leaves the item's text unchanged
                    if (TextUtils.isEmpty(val)) {
                        continue;
                    }
                    break;
                case "productBrand":
                    // A positive brand uid looks the brand up by uid and takes the first match; a
                    // null or non-positive uid falls back to the brand linked to the product's
                    // uid. No match leaves the value empty.
                    if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                        List<SdkProductBrand> bs = ProductBrandDao.getInstance().queryBrands("uid=?", new String[]{sdkProduct.getBrandUid() + ""});
                        if (bs.size() > 0) {
                            val = bs.get(0).getName();
                        }
                    } else {
                        SdkProductBrand brand = ProductBrandDao.getInstance().queryByProductUid(sdkProduct.getUid());

                        if (brand != null) {
                            val = brand.getName();
                        }
                    }
                    break;
                case "printeDate":
                    val = DateUtil.getTodayDate();
                    break;
                case "supplier":
                    if (sdkProduct.getSdkSupplier() != null) {
                        val = sdkProduct.getSdkSupplier().getName();
                    }
                    break;
                case "specifications":
                    val = SellingManager.getProductSimpleName(sdkProduct);
                    break;
                case "description":
                    val = sdkProduct.getDescription();
                    break;
                default:
                    continue;
            }
            item.setText(val);
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        SdkLabelPrintingTemplate t = AppSettings.weightLabelTemplate;
        List<String> res = null;
        // With no template configured nothing is prepared: the result is null and printItems is
        // left as it was.
        if (t != null) {
            // labelWidth and labelHeight take the first two values parsed from the template.
            int[] labelSize = LabelTemplateUtil.parseLabelSize(t);
            labelWidth = labelSize[0];
            labelHeight = labelSize[1];
            String template = AppSettings.weightLabelTemplate.getTemplateJson();
            // Spec type 10001 selects the text form and sets printType to 1; any other spec type
            // goes to the JSON item form.
            if (AppSettings.weightLabelTemplate.getSpecType() == 10001) {
                printType = 1;
                String content = template;
                res = new LinkedList<>();
                // #{单价}, #{会员价} and #{会员价（多级）} are filled here first with the weighed-unit prices,
                // before replaceSalePrices, which also targets them, gets its turn in
                // fresh-weighing mode.
                content = replaceProductPlaceholders(content);
                content = commonReplace(content);
                content = webOrderClear(content);
                content = replaceLabelMessage(content);
                String pricedContent = content;
                pricedContent = IndustryChecks.isFreshWeighing() ? replaceSalePrices(pricedContent) : pricedContent;
                // productReplace and then sdkProductReplace fill the remaining product fields on
                // the priced text.
                pricedContent = productReplace(product, pricedContent);

                content = sdkProductReplace(sdkProduct, pricedContent);

                content = stripBlankPlaceholders(content);

                res.add(content);
                // The "finish" entry always follows the label text as the second element of the
                // list.
                res.add("finish");
            } else {
                fillItemsFromJson(template);
            }
        }
        return res;
    }

    public List<PriceLabelPrintItem> getPrintItems() {
        return printItems;
    }

    /**
     * Fills the sale price placeholders with unscaled prices formatted by formatAmount, unlike the
     * weighed-unit prices set in replaceProductPlaceholders; the special price comes from the
     * Product, not the SdkProduct.
     */
    private String replaceSalePrices(String pricedContent) {
        pricedContent = pricedContent.replace("#{单价}", AmountUtils.formatAmount(sdkProduct.getSellPrice()));
        String memberPriceStr = AmountUtils.formatAmount(sdkProduct.getCustomerPrice());
        pricedContent = pricedContent.replace("#{会员价（多级）}", memberPriceStr);
        pricedContent = pricedContent.replace("#{会员价}", memberPriceStr);
        pricedContent = pricedContent.replace("#{批发价}", AmountUtils.formatAmount(sdkProduct.getSellPrice2()));
        pricedContent = pricedContent.replace("#{特价}", AmountUtils.formatAmount(product.getSpecialPrice()));
        return pricedContent;
    }

    /**
     * Fills quantity, unit, sale and member prices, and stock position. Quantity is converted to
     * the product's unit by ScaleBarcodeUtil.convertToUnit before formatting; #{售价} and #{单价} get
     * the same value, as do both member price placeholders.
     */
    private String replaceProductPlaceholders(String str) {
        //#{数量}
        BigDecimal quantity = product.getQty();
        quantity = ScaleBarcodeUtil.convertToUnit(product.getProductUnitName(), quantity, true);
        str = str.replace("#{数量}", AmountUtils.formatDefault(quantity));

        //#{单位}
        String unitName = "";
        if (sdkProduct.isWeighting()) {
            if (AppSettings.lastScaleUnit > 0) {
                unitName = AppSettings.priceUnitLabel;
            } else {
                unitName = sdkProduct.getBaseUnitName();
            }
        } else {
            unitName = sdkProduct.getBaseUnitName();
        }
        // A null unit name becomes the empty string, since String.replace throws on a null
        // replacement.
        if (unitName == null) {
            unitName = "";
        }
        str = str.replace("#{单位}", unitName);

        //#{单价}
        String sellPriceStr = AmountUtils.formatAmount(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            sellPriceStr = AmountUtils.round2(ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        str = str.replace("#{售价}", sellPriceStr);
        str = str.replace("#{单价}", sellPriceStr);

        //#{会员价}
        String vipPriceStr = AmountUtils.formatAmount(sdkProduct.getCustomerPrice());
        if (sdkProduct.isWeighting()) {
            vipPriceStr = AmountUtils.round2(ScaleBarcodeUtil.scaleByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
        }
        str = str.replace("#{会员价}", vipPriceStr);
        str = str.replace("#{会员价（多级）}", vipPriceStr);

        //#{库位}
        String stockPosition = sdkProduct.getStockPosition();
        // A null stock position prints as empty for the same reason.
        str = str.replace("#{库位}", stockPosition == null ? "" : stockPosition);

        return str;
    }
}
