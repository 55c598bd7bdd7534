/*
 * Builds label text for one product or web-order item by filling a goods-format template, and
 * exposes the label paper settings to the print layer. productLine and webOrderItemLine both first
 * expand the attribute-code placeholder pair from the item's attributes, then pass the line to
 * CustomerTemplateKt for product and ticket fields. fillNutritionAmount and
 * fillNutritionForProduct rewrite a JSON array of label items, putting a computed nutrient table
 * into the nutrition items. The paper getters return fields set when the object is built, four of
 * them copied from AppSettings, so a later settings change reaches only objects built after it
 * unless a subclass reassigns them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.web_order.Item;
import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.ProductDao;
import app.promotion.ProductAttributeUtils;
import log.Logger2;
import cn.valririo.www.vo.PriceLabelPrintItem;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import cn.valririo.www.util.JsonUtil;

public abstract class AbstractProductPrinter extends PrintSettings {

    /**
     * Holds the label left margin copied from AppSettings; getMarginLeft returns it.
     */
    protected int maxLineLenFlag = AppSettings.labelMarginLeft;
    /**
     * Holds the label paper height; getPaperHeight returns it.
     */
    protected int lineSpacing = AppSettings.labelPaperHeight;
    /**
     * Holds the label paper width; getPaperWidth returns it.
     */
    protected int fontSize = AppSettings.labelPaperWidth;
    /**
     * Returned by getCopies, so a label prints one copy unless a subclass changes this.
     */
    protected int columnCount = 1;
    /**
     * Holds the label auto-cut setting; isAutoCut returns it.
     */
    protected boolean showNutritionFlag = AppSettings.labelAutoCut;

    /**
     * 把 #{口味编码}X#{口味编码} 替换为按属性包排序后、以 X 分隔的口味编码
     */
    private static String appendAttributeCodes(List<? extends SdkProductAttribute> tags, String str) {
        int start = str.indexOf("#{口味编码}");
        // Without the placeholder the text is returned unchanged.
        if (start > -1) {
            // The placeholder is seven characters long, so start + 7 lands on the single character
            // after it, which becomes the delimiter between codes.
            start += 7;
            String delimiter = str.substring(start, start + 1);
            StringBuilder codes = new StringBuilder(64);
            if (ListUtil.isNotEmpty(tags)) {
                // Sorts the list passed in, in place. Tags in one package order by their own sort
                // value. Tags in different packages order by their packages' sort values from
                // RamStatic, compared as strings, and 9999999 is used for a package that isn't
                // found.
                Collections.sort(tags, new Comparator<SdkProductAttribute>() {
                    @Override
                    public int compare(SdkProductAttribute a1, SdkProductAttribute a2) {
                        long packageId1 = a1.getPackageUid();
                        long packageId2 = a2.getPackageUid();
                        if (packageId1 == packageId2) {
                            return a1.getSortValue() - a2.getSortValue();
                        } else {
                            String sortValue1 = "9999999";
                            String sortValue2 = "9999999";
                            for (SyncProductAttributePackage p : RamStatic.productAttributePackages) {
                                if (p.getUid() == packageId1) {
                                    sortValue1 = p.getSortValue();
                                }
                                if (p.getUid() == packageId2) {
                                    sortValue2 = p.getSortValue();
                                }
                            }

                            return sortValue1.compareTo(sortValue2);
                        }
                    }
                });

                for (SdkProductAttribute tag : tags) {
                    tag.reloadAttributeIfNoCode();
                    String attributeCode = tag.getAttributeCode();
                    if (StringUtil2.isNotEmpty(attributeCode)) {
                        // A tag selected n times contributes its code n times, so codes a (qty 2)
                        // and b (qty 1) with delimiter X give aXaXb; tags without a code add
                        // nothing.
                        for (int i = 0; i < tag.getSelectedQty(); i++) {
                            codes.append(attributeCode).append(delimiter);
                        }
                    }
                }
            }

            if (codes.length() > 0) {
                // Drops the trailing delimiter left by the loop.
                codes.deleteCharAt(codes.length() - 1);
            }
            // Replaces the whole pair, delimiter included; with no codes the pair becomes an empty
            // string.
            str = str.replace("#{口味编码}" + delimiter + "#{口味编码}", codes);
        }

        return str;
    }

    /**
     * An item counts when its key is the nutrition placeholder or its text contains it; a null
     * item never matches.
     */
    private boolean isNutritionItem(PriceLabelPrintItem item) {
        if (item == null) {
            return false;
        }

        if ("#{营养成分}".equals(item.getKey())) {
            return true;
        }

        String value = item.getText();
        return value != null && value.contains("#{营养成分}");
    }

    /**
     * Returns the text unchanged when there is no product or no SdkProduct; otherwise fills it
     * using that product's uid and quantity.
     */
    protected String fillNutritionForProduct(String printStr, Product product) {
        if (product == null || product.getSdkProduct() == null) {
            return printStr;
        }

        return fillNutritionAmount(printStr, product.getSdkProduct().getUid(), product.getQty());
    }

    /**
     * Maps the template's spec type to a base width (0 gives 40, 1 gives 30, 2 gives 80, others
     * keep 40) and scales it by 24/40 with rounding, which yields 24, 18 or 48 characters.
     */
    protected void initMaxLineLen() {
        int lineLen = 40;
        switch (AppSettings.labelPrintingTemplate.getSpecType()) {
            case 0:
                lineLen = 40;
                break;
            case 1:
                lineLen = 30;
                break;
            case 2:
                lineLen = 80;
                break;
            default:
                break;
        }

        maxLineLen = (int) ((float) lineLen / 40 * 24 + 0.5);
        Logger2.debug("dev", " ============= maxLineLen ==== " + maxLineLen);
    }

    /**
     * Returns an empty string when no goods format is set. The attribute-code pair is expanded
     * first, then product fields, then the product template, and last the ticket placeholders.
     */
    public String productLine(Product p, Ticket ticket) {
        String format_goods = AppSettings.goodsFormat;
        if (format_goods != null) {
            List<SdkProductAttribute> itemSelectTagList = p.getTags();
            format_goods = appendAttributeCodes(itemSelectTagList, format_goods);
            String line = CustomerTemplateKt.replaceProductFields(this, p, format_goods);

            return CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, "", CustomerTemplateKt.fillProductTemplate(this, p.getSdkProduct(), line));
        } else {
            return "";
        }
    }

    public String webOrderItemLine(Item item, Ticket ticket) {
        String format_goods = AppSettings.goodsFormat;
        if (format_goods != null) {
            // The web item is matched to a stored product by barcode; with no match the line is
            // empty.
            SdkProduct product = ProductDao.getInstance().searchOne("barcode=?", new String[]{item.getProductBarcode()});
            if (product == null) {
                return "";
            }

            // The item's attributes are merged into SdkProductAttribute objects so that the same
            // code expansion as productLine applies.
            List<SdkProductAttribute> itemSelectTagList = ProductAttributeUtils.mergeSdkProductAttributes(item.getAttributes());
            format_goods = appendAttributeCodes(itemSelectTagList, format_goods);

            String line = CustomerTemplateKt.fillOrderItemPlaceholders(this, item, format_goods);
            return CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, "", CustomerTemplateKt.fillProductTemplate(this, product, line));
        } else {
            return "";
        }
    }

    protected String replaceTailNote(String printStr) {
        // The note is the user option's label message; the resource text is used when there is no
        // user option or the message is null or empty.
        if (printStr.contains("#{尾注}")) {
            String lableStr = getResourceString(R.string.table_receipt_msg);
            SyncUserOption userOption = RamStatic.userOption;
            if (userOption != null) {
                lableStr = userOption.getLabelMessage();
                Logger2.info("XXXXX lableStr = " + lableStr);
                if (lableStr == null || lableStr.equals("")) {
                    lableStr = getResourceString(R.string.table_receipt_msg);
                }
            }

            printStr = printStr.replace("#{尾注}", lableStr);
        }

        return printStr;
    }

    /**
     * Each marker is removed together with its newline first, so a line holding only a marker
     * disappears; the reverse order would leave empty lines.
     */
    protected String stripPlaceholders(String line) {
        return line
                .replace("[%%]\n", "")
                .replace("[%%]", "")
                .replace("[[]]\n", "")
                .replace("[[]]", "");
    }

    /**
     * The text is parsed as a JSON array of label items, and each matching item's text becomes
     * the nutrient table for this product and quantity. A null quantity counts as zero and a null
     * table as "". The result is gson's re-serialization, not the original text. Any parse or
     * build failure is logged and the input is returned unchanged.
     */
    protected String fillNutritionAmount(String printStr, long productUid, BigDecimal qty) {
        // Text without the nutrition placeholder is returned before any JSON parsing.
        if (printStr == null || !printStr.contains("#{营养成分}")) {
            return printStr;
        }

        try {
            PriceLabelPrintItem[] items = JsonUtil.gson.fromJson(printStr, PriceLabelPrintItem[].class);
            if (items == null || items.length == 0) {
                return printStr;
            }

            // The table is built once and shared by every matching item.
            String nutrientTable = NutrientTableKt.buildNutrientTableJson(productUid, qty == null ? BigDecimal.ZERO : qty);

            for (PriceLabelPrintItem item : items) {
                if (isNutritionItem(item)) {
                    item.setText(nutrientTable == null ? "" : nutrientTable);
                }
            }

            printStr = JsonUtil.gson.toJson(items);
        } catch (Exception e) {
            Logger2.error(e);
        }

        return printStr;
    }

    @Override
    public int getPaperWidth() {
        return fontSize;
    }

    @Override
    public int getPaperHeight() {
        return lineSpacing;
    }

    @Override
    public int getCopies() {
        return columnCount;
    }

    @Override
    public int getMarginLeft() {
        return maxLineLenFlag;
    }

    // Whether a label field with a null or empty value is left out; written from its overrides,
    // which keep such fields (the tree shows no label that leaves them out)
    public boolean skipWhenNullOrEmpty() {
        return false;
    }

    @Override
    public boolean isAutoCut() {
        return showNutritionFlag;
    }
}
