/*
 * Turns one product into label print data using the label template held in AppSettings.
 * toPrintStrings picks one of two paths by the template's spec type. For 10001 it rewrites the
 * template JSON through a fixed chain of placeholder replacements and returns that JSON followed
 * by a "finish" entry. For any other type it deserializes the JSON into PriceLabelPrintItem
 * entries, fills each one by key from the product, and returns null, leaving the items for
 * getPrintItems. Layout values such as offsets, gap, reversal and continuity are read from
 * AppSettings on each call.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ScaleBarcodeWeightUtil;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import app.net.ApiConfig;
import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductBrandDao;
import app.printer2.BasePrinter;
import app.selling.SellingManager;
import label.LabelPrintable;

/**
 * 商品标签打印任务
 */
public class LabelPrintJob extends AbstractProductPrinter implements LabelPrintable {

    /**
     * The order line being labelled; it supplies the special price, quantity and product unit,
     * while sdkProduct (taken from it in the constructor) supplies the catalogue fields.
     */
    private Product product;
    private SdkProduct sdkProduct;

    /**
     * Filled only by fillPrintItems, that is, when toPrintStrings sees a template whose spec type
     * is not 10001. It stays null otherwise, and getPrintItems turns null into an empty list.
     */
    private List<PriceLabelPrintItem> printItems = null;

    public LabelPrintJob(LabelPrintProduct labelPrintProduct) {
        product = labelPrintProduct.getProduct();
        sdkProduct = product.getSdkProduct();
        // uid and cnt are inherited fields; cnt takes the requested number of labels.
        uid = labelPrintProduct.getUid();
        cnt = labelPrintProduct.getPrintNum();
    }

    /**
     * 把模板 JSON 反序列化为 List<PriceLabelPrintItem>，再按每项的 key 填入商品信息。
     */
    private void fillPrintItems(String printContent) {
        // The TypeToken carries the generic element type, so Gson builds PriceLabelPrintItem
        // objects rather than untyped maps.
        Type listType = new TypeToken<List<PriceLabelPrintItem>>() {}.getType();
        printItems = JsonUtil.getGson().fromJson(printContent, listType);
        for (PriceLabelPrintItem item : printItems) {
            // Items without a key keep their deserialized template content, and so do items whose
            // key matches none of the cases below.
            if (item.getKey() == null) {
                continue;
            }
            switch (item.getKey()) {
                case "artNo":
                    item.setText(sdkProduct.getAttribute4());
                    break;
                case "barcode":
                    // 条码内容用 "BR###" 和 "###" 包裹
                    item.setText("BR###" + sdkProduct.getBarcode() + "###");
                    break;
                case "printeDate":
                    item.setText(DateUtil.getTodayDate());
                    break;
                case "storeName":
                    // The template's own text is kept when no user is loaded or the company name
                    // is empty, because setText is skipped in both cases.
                    SdkUser sdkUser = RamStatic.sdkUser;
                    String company = sdkUser != null ? sdkUser.getCompany() : "";
                    if (!TextUtils.isEmpty(company)) {
                        item.setText(company);
                    }
                    break;
                case "productionDate":
                    item.setText(sdkProduct.getProductionDate());
                    break;
                case "shelfLife":
                    item.setText(sdkProduct.getShelfLife() + "");
                    break;
                case "description":
                    item.setText(sdkProduct.getDescription());
                    break;
                case "productName":
                    item.setText(sdkProduct.getName());
                    break;
                case "supplier":
                    item.setText(sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getName() : "");
                    break;
                case "unit":
                    // Weighing products use the configured weighing unit name when
                    // weighingUnitType is above 0; every other case prints the product's base unit
                    // name.
                    if (sdkProduct.isWeighting()) {
                        if (AppSettings.weighingUnitType > 0) {
                            item.setText(AppSettings.weighingUnitName);
                        } else {
                            item.setText(sdkProduct.getBaseUnitName());
                        }
                    } else {
                        item.setText(sdkProduct.getBaseUnitName());
                    }
                    break;
                case "specifications":
                    item.setText(SellingManager.getProductSimpleName(sdkProduct));
                    break;
                case "sellPrice":
                    String sellPrice = AmountUtils.formatMoney(sdkProduct.getSellPrice());
                    // 称重商品
                    if (sdkProduct.isWeighting()) {
                        // For weighing products the stored price is passed through
                        // ScaleBarcodeWeightUtil.convertUnitPrice with the base unit name before
                        // formatting, so the label shows the converted unit price.
                        sellPrice = AmountUtils.formatMoney(ScaleBarcodeWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
                    }
                    item.setText(sellPrice);
                    break;
                case "customerPrice":
                    String memberPrice = AmountUtils.formatMoney(sdkProduct.getCustomerPrice());
                    // 称重商品
                    if (sdkProduct.isWeighting()) {
                        memberPrice = AmountUtils.formatMoney(ScaleBarcodeWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
                    }
                    item.setText(memberPrice);
                    break;
                case "specialPrice":
                    // The special price comes from the Product, not the SdkProduct; a null value
                    // prints as empty text.
                    BigDecimal specialPrice = product.getSpecialPrice();
                    if (specialPrice == null) {
                        item.setText("");
                    } else {
                        String specialPriceStr = AmountUtils.formatMoney(specialPrice).toString();
                        item.setText(specialPriceStr);
                    }
                    break;
                case "attr1":
                    item.setText(sdkProduct.getAttribute1());
                    break;
                case "attr2":
                    item.setText(sdkProduct.getAttribute2());
                    break;
                case "attr3":
                    item.setText(sdkProduct.getAttribute3());
                    break;
                case "productBrand":
                    // A positive brandUid is looked up directly and the first match is used. A
                    // null or non-positive brandUid falls back to a lookup by the product's uid.
                    // If either lookup finds nothing, the item prints empty text.
                    if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                        List<SdkProductBrand> sdkProductBrands = ProductBrandDao.getInstance().queryBrands("uid=?", new String[]{sdkProduct.getBrandUid() + ""});
                        if (sdkProductBrands.size() > 0) {
                            item.setText(sdkProductBrands.get(0).getName());
                        } else {
                            item.setText("");
                        }
                    } else {
                        SdkProductBrand brand = ProductBrandDao.getInstance().queryByProductUid(sdkProduct.getUid());
                        if (brand != null) {
                            item.setText(brand.getName());
                        } else {
                            item.setText("");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 替换模板中的单价、会员价、批发价、特价占位符。
     */
    private String applyPriceTokens(String rawJson) {
        // Each price goes through formatMoney twice, the outer call taking the inner result. In
        // toPrintStrings this runs only for fresh weighing and after applyTemplateTokens has
        // already replaced #{单价} and both member-price tokens with weight-converted prices. So
        // here those tokens get unconverted prices only where they still remain. #{批发价} uses the
        // second sell price.
        rawJson = rawJson.replace("#{单价}", AmountUtils.formatMoney(AmountUtils.formatMoney(sdkProduct.getSellPrice())));
        String customerPrice = AmountUtils.formatMoney(AmountUtils.formatMoney(sdkProduct.getCustomerPrice()));
        rawJson = rawJson.replace("#{会员价（多级）}", customerPrice).replace("#{会员价}", customerPrice);
        rawJson = rawJson.replace("#{批发价}", AmountUtils.formatMoney(AmountUtils.formatMoney(sdkProduct.getSellPrice2())));
        rawJson = rawJson.replace("#{特价}", AmountUtils.formatMoney(AmountUtils.formatMoney(product.getSpecialPrice())));
        return rawJson;
    }

    /**
     * 替换模板中的数量、单位、售价、单价、会员价、多级会员价、库位和溯源二维码占位符。
     */
    private String applyTemplateTokens(String rawJson) {
        // The quantity is converted to the product's unit name; the result feeds #{数量} and both
        // multi-level price texts below.
        BigDecimal qtyDouble = ScaleBarcodeWeightUtil.convertQtyToUnit(product.getProductUnitName(), product.getQty(), true);
        rawJson = rawJson.replace("#{数量}", AmountUtils.formatQuantity(qtyDouble));

        // Same unit choice as the "unit" key in fillPrintItems, with null turned into empty text
        // because String.replace rejects a null replacement.
        String unitText;
        if (sdkProduct.isWeighting()) {
            if (AppSettings.weighingUnitType > 0) {
                unitText = AppSettings.weighingUnitName;
            } else {
                unitText = sdkProduct.getBaseUnitName();
            }
        } else {
            unitText = sdkProduct.getBaseUnitName();
        }
        if (unitText == null) {
            unitText = "";
        }
        rawJson = rawJson.replace("#{单位}", unitText);

        // #{售价} and #{单价} both receive this price, which is unit-converted for weighing products.
        String sellPrice = AmountUtils.formatMoney(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            sellPrice = AmountUtils.formatMoney(ScaleBarcodeWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        rawJson = rawJson.replace("#{售价}", AmountUtils.formatMoney(sellPrice)).replace("#{单价}", AmountUtils.formatMoney(sellPrice));

        String customerPrice = AmountUtils.formatMoney(sdkProduct.getCustomerPrice());
        if (sdkProduct.isWeighting()) {
            customerPrice = AmountUtils.formatMoney(ScaleBarcodeWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
        }
        rawJson = rawJson.replace("#{会员价}", AmountUtils.formatMoney(customerPrice))
                .replace("#{会员价（多级）}", AmountUtils.formatMoney(customerPrice));
        
        // 多级会员价支持
        if (rawJson.contains("#{多级会员价(含小计)}") || rawJson.contains("#{多级会员价}")) {
            String multiLevelPriceInclude = ComboItemHolder.buildLevelPriceText(product, qtyDouble, unitText, true);
            String multiLevelPriceExclude = ComboItemHolder.buildLevelPriceText(product, qtyDouble, unitText, false);
            
            rawJson = rawJson.replace("#{多级会员价(含小计)}", multiLevelPriceInclude)
                            .replace("#{多级会员价}", multiLevelPriceExclude);
        }

        // A missing stock position prints as empty.
        rawJson = rawJson.replace("#{库位}", sdkProduct.getStockPosition() != null ? sdkProduct.getStockPosition() : "");

        // 溯源二维码：取不到 userId 时用空串
        if (rawJson.contains("#{溯源二维码}") || rawJson.contains("#{溯源码二维码}")) {
            // ApiConfig.ttsUrl serves as a URL template whose #{userId} and #{barcode} are filled
            // here; both spellings of the QR token receive the same URL.
            String userId = RamStatic.valririoAccount != null ? RamStatic.valririoAccount.getUserId() + "" : "";
            String traceUrl = ApiConfig.ttsUrl
                    .replace("#{userId}", userId)
                    .replace("#{barcode}", sdkProduct.getBarcode());
            rawJson = rawJson.replace("#{溯源二维码}", traceUrl).replace("#{溯源码二维码}", traceUrl);
        }

        return rawJson;
    }

    /**
     * 替换模板中的 #{新单价} / #{新特价} 占位符。
     */
    private String applyNewPriceTokens(String rawJson) {
        // Unlike applyTemplateTokens, the new sell price here is not unit-converted for weighing
        // products.
        rawJson = rawJson.replace("#{新单价}", AmountUtils.formatMoney(sdkProduct.getSellPrice()));
        rawJson = rawJson.replace("#{新特价}", AmountUtils.formatMoney(product.getSpecialPrice()));
        return rawJson;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // With no template configured, nothing is prepared and null is returned.
        SdkLabelPrintingTemplate template = AppSettings.labelPrintingTemplate;
        if (template != null) {
            // parseLabelSize returns two values: the first becomes maxLineLenFlag and the second
            // becomes lineSpacing, both inherited fields.
            int[] dimsArr = LabelTemplateUtil.parseLabelSize(template);
            maxLineLenFlag = dimsArr[0];
            lineSpacing = dimsArr[1];
            String rawJson = AppSettings.labelPrintingTemplate.getTemplateJson();

            // Spec type 10001 takes the JSON-string path and sets printType to 1; every other spec
            // type takes the item-list path.
            if (AppSettings.labelPrintingTemplate.getSpecType() == 10001) {
                printType = 1;
                List<String> strings = new LinkedList<>();
                // Order matters: product-specific tokens such as #{单价} and #{数量} are replaced here
                // before the shared replacement helpers run, so the helpers see only the tokens
                // still left.
                rawJson = applyTemplateTokens(rawJson);
                rawJson = LabelTemplateUtil.replaceTemplateTokens(rawJson);
                rawJson = CustomerTemplateKt.fillStoreInfo(rawJson);
                rawJson = replaceTailNote(rawJson);

                if (IndustryUtils.isFreshWeighing()) {
                    rawJson = applyPriceTokens(rawJson);
                }
                
                rawJson = CustomerTemplateKt.replaceProductFields(this, product, rawJson);
                rawJson = CustomerTemplateKt.fillProductTemplate(this, sdkProduct, rawJson);
                rawJson = fillNutritionForProduct(rawJson, product);
                rawJson = stripPlaceholders(rawJson);
                // New-price tokens are replaced last, after stripPlaceholders.
                rawJson = applyNewPriceTokens(rawJson);
                strings.add(rawJson);

                // A separate "finish" entry follows the single JSON entry, so on this path the
                // list always holds exactly two elements.
                strings.add("finish");

                return strings;
            } else {
                // On this path toPrintStrings returns null; callers read the filled items
                // afterwards through getPrintItems.
                fillPrintItems(rawJson);
            }
        }

        return null;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }

    @NonNull
    @Override
    public List<PriceLabelPrintItem> getPrintItems() {
        // Returns a fresh empty list while fillPrintItems has not run, so callers never receive
        // null, as the @NonNull annotation requires.
        return printItems != null ? printItems : new LinkedList<>();
    }

    @Override
    public boolean isLabelReversed() {
        // These layout getters read AppSettings on every call, so a changed setting applies to the
        // next read without rebuilding the job.
        return AppSettings.labelReversed;
    }

    @Override
    public int getLabelOffsetX() {
        return AppSettings.labelOffsetX;
    }

    @Override
    public int getLabelOffsetY() {
        return AppSettings.labelOffsetY;
    }

    @Override
    public int getLabelGap() {
        return AppSettings.labelGap;
    }

    @Override
    public int getColumnCount() {
        // Labels from this job are always laid out in a single column.
        return 1;
    }

    @Override
    public boolean isLabelContinuous() {
        return AppSettings.labelContinuous;
    }
}
