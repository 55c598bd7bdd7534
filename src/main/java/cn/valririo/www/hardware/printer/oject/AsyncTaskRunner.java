/*
 * Builds the print lines for one label product from the configured label template. prepare() loads
 * the template from AppSettings.labelTemplate and sets printType, the line-length flag and the
 * line spacing. toPrintStrings() then builds output only if a template was loaded, so prepare()
 * must run first or the call returns null. buildPrintStrings() passes the template through a fixed
 * chain of placeholder fillers: shop name, RFID barcode, store info, label fields, tail note,
 * product fields, member price, nutrition table, clothing attributes and store address. It then
 * strips leftovers and turns the result into lines closed by a "finish" marker, optionally
 * repeated once per requested copy.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.ProductAttributeForClothingTable;
import app.db.ProductTagMappingDao;
import app.printer2.BasePrinter;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttributeForClothing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ProductUtilKt;

public class AsyncTaskRunner extends AbstractProductPrinter {

    /**
     * Supplies the product, uid, print count and the label-only fields; the constructor
     * dereferences it immediately.
     */
    private LabelPrintProduct labelProduct;

    /**
     * Null until prepare() finds a label template; toPrintStrings checks it before building
     * anything.
     */
    private String template;

    /**
     * When empty, the shop-name placeholder falls back to the logged-in user's company name, or to
     * "" if there is no user.
     */
    private String shopName;

    /**
     * 为true时按打印份数重复输出标签内容，为false时只输出一份
     */
    private boolean repeatCopies;

    /**
     * labelProduct must not be null, since its uid and print count are read here.
     */
    // The barcode an RFID tag is bound to (#{RFID绑定条码}); written from its callers, nothing in the
    // tree sets it
    private String extraData;

    /**
     * buildPrintStrings only replaces the RFID placeholder when this value is non-empty; otherwise
     * the placeholder is left for stripPlaceholders.
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * Copies the uid and print count into the inherited uid and cnt fields, so a null labelProduct
     * throws here rather than at print time.
     */
    public AsyncTaskRunner(LabelPrintProduct labelProduct, boolean repeatCopies) {
        this.labelProduct = labelProduct;
        uid = labelProduct.getUid();
        cnt = labelProduct.getPrintNum();
        this.repeatCopies = repeatCopies;
    }

    /**
     * 判断模板是否包含营养成分占位符
     */
    private boolean hasNutritionPlaceholder(String json) {
        // Null or empty content has no placeholder, so no nutrient table is built for it.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // 无论是 #{营养成分} 还是 #{营养成份}，都需要重新生成营养表
        return json.contains("#{营养成分}") || json.contains("#{营养成份}");
    }

    /**
     * 批量填充服装商品属性字段
     */
    private String fillClothingAttributes(String content, SdkProduct sdkProduct) {
        // Six tag lookups run on every call, keyed by product uid and the ClothingAttribute value,
        // whether or not the template holds those placeholders.
        ProductTagMappingDao productTagMappingDao = ProductTagMappingDao.getInstance();
        // 年份、性别、季节、款式、系列、材质
        content = content.replace("#{年份}", productTagMappingDao.queryTagName(sdkProduct.getUid(), ClothingAttribute.year.getValue()))
                .replace("#{性别}", productTagMappingDao.queryTagName(sdkProduct.getUid(), ClothingAttribute.sex.getValue()))
                .replace("#{季节}", productTagMappingDao.queryTagName(sdkProduct.getUid(), ClothingAttribute.season.getValue()))
                .replace("#{款式}", productTagMappingDao.queryTagName(sdkProduct.getUid(), ClothingAttribute.style.getValue()))
                .replace("#{系列}", productTagMappingDao.queryTagName(sdkProduct.getUid(), ClothingAttribute.series.getValue()))
                .replace("#{材质}", productTagMappingDao.queryTagName(sdkProduct.getUid(), ClothingAttribute.texture.getValue()));

        // 面料成分、产地、安全技术类别、执行标准、吊牌价
        ArrayList<SdkProductAttributeForClothing> productAttributes = ProductAttributeForClothingTable.getInstance().queryAttributes("productUid=?", new String[]{sdkProduct.getUid() + ""});
        // Only the first attribute row for the product is used; any further rows are ignored.
        if (ListUtil.isNotEmpty(productAttributes)) {
            SdkProductAttributeForClothing clothing = productAttributes.get(0);
            String material = clothing.getMaterial();
            // String.replace throws on a null replacement, so each missing attribute becomes ""
            // before it is substituted.
            material = TextUtils.isEmpty(material) ? "" : material;
            content = content.replace("#{面料成分}", material);

            String originalPlace = clothing.getOriginalPlace();
            originalPlace = TextUtils.isEmpty(originalPlace) ? "" : originalPlace;
            content = content.replace("#{产地}", originalPlace);

            String STC = clothing.getSTC();
            STC = TextUtils.isEmpty(STC) ? "" : STC;
            content = content.replace("#{安全技术类别}", STC);

            String performStandard = clothing.getPerformStandard();
            performStandard = TextUtils.isEmpty(performStandard) ? "" : performStandard;
            content = content.replace("#{执行标准}", performStandard);

            BigDecimal tagPrice = clothing.getTagPrice();
            String tagPriceStr = "";
            // A null tag price prints as an empty field instead of a formatted zero.
            if (tagPrice != null) {
                tagPriceStr = AmountUtils.formatAmount(clothing.getTagPrice());
            }
            content = content.replace("#{吊牌价}", tagPriceStr);
        } else {
            // With no attribute row, all five placeholders are blanked so none of them reach the
            // printer.
            content = content.replace("#{面料成分}", "")
                    .replace("#{产地}", "")
                    .replace("#{安全技术类别}", "")
                    .replace("#{执行标准}", "")
                    .replace("#{吊牌价}", "");
        }

        return content;
    }

    /**
     * Null label fields are turned into "" first, because String.replace rejects a null
     * replacement.
     */
    private String fillLabelFields(String content) {
        // 制作时间
        String createdDatetime = labelProduct.getCreatedDatetime();
        // 半成品保质期
        String shelfLife = labelProduct.getShelfLife();
        // 有效时间
        String effectiveTime = labelProduct.getEffectiveTime();
        // 制作人
        String producerName = labelProduct.getProducerName();

        createdDatetime = null == createdDatetime ? "" : createdDatetime;
        shelfLife = null == shelfLife ? "" : shelfLife;
        effectiveTime = null == effectiveTime ? "" : effectiveTime;
        producerName = null == producerName ? "" : producerName;

        content = content.replace("#{制作时间}", createdDatetime);
        content = content.replace("#{半成品保质期}", shelfLife);
        content = content.replace("#{有效时间}", effectiveTime);
        content = content.replace("#{制作人}", producerName);

        return content;
    }

    /**
     * Returns an empty list when labelProduct or its product is null. sdkProduct is assumed
     * non-null, since its sell price is read unconditionally.
     */
    private List<String> buildPrintStrings() {
        List<String> printStrings = new ArrayList<>();

        if (labelProduct != null) {
            Product product = labelProduct.getProduct();
            if (product != null) {
                // template is non-null here because toPrintStrings only calls this method after
                // checking it.
                String content = this.template;

                if (content.contains("#{店名}")) {
                    String companyName = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
                    content = content.replace("#{店名}", TextUtils.isEmpty(shopName) ? companyName : shopName);
                }

                // Tests the original template, not the partly filled content, for the RFID
                // placeholder.
                if (template.contains("#{RFID绑定条码}")
                        && !TextUtils.isEmpty(getExtraData())) {
                    content = content.replace("#{RFID绑定条码}", getExtraData());
                }

                List<String> singleList = new LinkedList<>();

                SdkProduct sdkProduct = product.getSdkProduct();
                // The product's amount is overwritten with the selling price before any field
                // filler runs.
                product.setAmount(sdkProduct.getSellPrice());

                // stripPlaceholders runs last, after every filler, so it only sees placeholders
                // that no earlier step replaced.
                content = CustomerTemplateKt.fillStoreInfo(content);
                content = fillLabelFields(content);
                content = replaceTailNote(content);
                content = CustomerTemplateKt.replaceProductFields(this, product, content);
                content = CustomerTemplateKt.fillProductTemplate(this, sdkProduct, content);
                content = CustomerTemplateKt.fillMemberPrice(null, sdkProduct, content);
                if (hasNutritionPlaceholder(content)) {
                    // A null quantity is passed as zero when the nutrient table is built for the
                    // product uid.
                    String json = NutrientTableKt.buildNutrientTableJson(sdkProduct.getUid(), product.getQty() == null ? BigDecimal.ZERO : product.getQty());
                    content = replaceNutritionJson(content, json);
                }
                content = fillClothingAttributes(content, sdkProduct);
                content = CustomerTemplateKt.fillStoreAddressSimple(this, content);
                content = stripPlaceholders(content);

                // A JSON template (printType 1) stays one string, because splitting a JSON
                // document on newlines would leave fragments that are not JSON. Text templates are
                // split per line with blank lines dropped: "A\n\nB" becomes "A", "B".
                if (printType == 1) {
                    singleList.add(content);
                } else if (content.contains("\n")) {
                    String[] arrays = content.split("\\n");
                    for (String s : arrays) {
                        if (!TextUtils.isEmpty(s)) {
                            singleList.add(s);
                        }
                    }
                } else {
                    singleList.add(content);
                }

                // Each label's lines end with this marker, and repeated copies carry their own.
                singleList.add("finish");

                printStrings.addAll(singleList);

                // Print count 3 runs the loop for i = 1 and 2, appending two more copies for three
                // labels in total. A count of 0 or 1 appends nothing.
                if (repeatCopies) {
                    // 按打印份数重复追加同一标签内容
                    for (int i = 1; i < labelProduct.getPrintNum(); i++) {
                        List<String> list = new LinkedList<>();
                        for (String s : singleList) {
                            list.add(s);
                            if (list.equals("finish")) {
                                break;
                            }
                        }
                        printStrings.addAll(list);
                    }
                }
            }
        }

        return printStrings;
    }

    /**
     * Parses the content as an array of PriceLabelPrintItem. Empty arrays and unparseable content,
     * such as a plain text template, return the input unchanged through the early return or the
     * catch.
     */
    private String replaceNutritionJson(String json, String replacement) {
        try {
            PriceLabelPrintItem[] elements = JsonUtil.gson.fromJson(json, PriceLabelPrintItem[].class);
            if (elements == null || elements.length == 0) {
                return json;
            }
            for (PriceLabelPrintItem element : elements) {
                if (element == null) {
                    continue;
                }
                String key = element.getKey();
                String content = element.getText();
                if (("#{营养成分}".equals(key)) || ("#{营养成份}".equals(key))
                        || (!TextUtils.isEmpty(content) && (content.contains("#{营养成分}") || content.contains("#{营养成份}")))) {
                    // The element's entire text is swapped for the nutrient JSON, not just the
                    // placeholder inside it. A null or empty table leaves the text empty.
                    element.setText(TextUtils.isEmpty(replacement) ? "" : replacement);
                }
            }
            // The array is re-serialised by Gson, so the formatting of the returned JSON can
            // differ from the template's.
            return JsonUtil.gson.toJson(elements);
        } catch (Exception e) {
            return json;
        }
    }

    @Override
    public void prepare() {
        // Without a label template, template stays null and toPrintStrings returns null.
        if (AppSettings.labelTemplate != null) {
            // Spec type 10000 selects the JSON template; printType becomes 1 only when that JSON
            // is non-empty, and otherwise keeps its previous value.
            if (AppSettings.labelTemplate.getSpecType() == 10000) {
                template = AppSettings.labelTemplate.getTemplateJson();
                if (!StringUtil2.isEmpty(template)) {
                    printType = 1;
                }
            } else {
                template = AppSettings.labelTemplate.getTemplate();
            }
            template = ProductUtilKt.removeNbsp(template);

            // Index 0 of the parsed size feeds the max line length flag and index 1 the line
            // spacing.
            int[] result = LabelTemplateUtil.parseLabelSize(AppSettings.labelTemplate);
            maxLineLenFlag = result[0];
            lineSpacing = result[1];
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // The printer is stored before building, because the helpers that receive this object run
        // during the build.
        this.printer = printer;

        if (template != null) {
            // Wraps the result in a fresh ArrayList for the caller.
            return new ArrayList<>(buildPrintStrings());
        }

        return null;
    }

    /**
     * 服装类商品属性枚举值
     */
    public enum ClothingAttribute {
        /**
         * Each value is the tag type id passed to ProductTagMappingDao.queryTagName in
         * fillClothingAttributes.
         */
        year(10008),
        sex(10009),
        season(10005),
        style(10004),
        series(10010),
        texture(10003);

        private int value;

        ClothingAttribute(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
