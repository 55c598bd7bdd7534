/*
 * Fills label print templates by substituting flavor codes, product, web-order item and ticket
 * fields into the template held in AppSettings.qrCodeFormat, and supplies label geometry to the
 * printing job. Both build methods first expand the flavor-code block with applyAttributeCodes and
 * then hand the text to replacement helpers inherited from BaseTicketJob. Label size, gap and
 * reverse-print flag are read from AppSettings when an instance is created, so later setting
 * changes reach only new instances. updateMaxLineLen sets the inherited maxLineLen from the spec
 * type of the current label template.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.web_order.Item;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.db.ProductDao;
import app.resources.StringIds;
import log.Logger2;

public abstract class BasePrintTemplate extends BaseTicketJob{

    protected int labelWidth = AppSettings.ticketRefund;
    protected int labelHeight = AppSettings.longText;
    protected int labelGap = AppSettings.pageCount;
    protected int labelMargin = 1;
    protected  boolean reversePrint = AppSettings.isPosLogin;


    /**
     * 生成口味编码
     *
     * @param attributes 商品属性
     * @param keyword    标签打印模板
     * @return 口味编码
     */
    private static String applyAttributeCodes(List<? extends SdkProductAttribute> attributes, String keyword) {
        String text;
        // The template marks the flavor list as placeholder, one separator character, placeholder;
        // the character right after the first placeholder is taken as the separator between codes.
        int index = keyword.indexOf("#{口味编码}");
        if(index > -1) {
            index += "#{口味编码}".length();
            String segment = keyword.substring(index,index + 1);

            //根据分组排序口味编码
            StringBuilder sbCode = new StringBuilder(64);
            if (ListUtil.isNotEmpty(attributes)) {
                // Sorting happens in place on the caller's attribute list, so the product or item
                // keeps this order afterwards.
                Collections.sort(attributes, new Comparator<SdkProductAttribute>() {
                    @Override
                    public int compare(SdkProductAttribute lhs, SdkProductAttribute rhs) {

                        long lhsGroup = lhs.getPackageUid();
                        long rhsGroup = rhs.getPackageUid();
                        // Attributes in the same group compare by their own sort value; otherwise
                        // the groups' sort values from RamStatic.productAttributePackages are
                        // compared as strings.
                        if (lhsGroup == rhsGroup) {
                            return lhs.getSortValue() - rhs.getSortValue();
                        }

                        // A group missing from the package list keeps "9999999", so it sorts after
                        // groups with shorter or smaller sort strings.
                        String lhsSortValue = "9999999";
                        String rhsSortValue = "9999999";
                        for (SyncProductAttributePackage group : RamStatic.productAttributePackages) {
                            if (group.getUid() == lhsGroup) {
                                lhsSortValue = group.getSortValue();
                            }
                            if (group.getUid() == rhsGroup) {
                                rhsSortValue = group.getSortValue();
                            }
                        }

                        return lhsSortValue.compareTo(rhsSortValue);
                    }
                });

                for (SdkProductAttribute productAttribute : attributes) {
                    //如果为空则使用属性名称显示
                    productAttribute.reloadAttributeIfNoCode();
                    //添加属性编码显示，如果没有属性编码显示属性名称
                    String attributeCode = productAttribute.getAttributeCode();
                    if (StringUtil2.isNotEmpty(attributeCode)) {
                        // A code is repeated once per selected quantity, so an attribute with code
                        // "A", quantity 2 and separator "," adds "A,A,".
                        for (int i = 0; i < productAttribute.getSelectedQty(); i++) {
                            sbCode.append(attributeCode);
                            sbCode.append(segment);
                        }
                    }
                }
            }

            // Drops the trailing separator left by the loop, for example "A,A,B," becomes "A,A,B".
            if (sbCode.length() > 0) {
                sbCode.deleteCharAt(sbCode.length() - 1);
            }

            // Replaces the whole placeholder-separator-placeholder block, so the separator does
            // not stay in the output.
            text = keyword.replace("#{口味编码}" + segment + "#{口味编码}", sbCode);
        } else {
            text = keyword;
        }
        return text;
    }

    /**
     * 对口味标签打印格式模板进行口味编码的替换
     *
     * @param product 商品信息
     * @return 替换口味编码完毕的标签打印模板
     */
    public String buildProductPrintText(Product product, Ticket ticket) {
        String printText;
        String productTypeFormat = AppSettings.qrCodeFormat;
        if (productTypeFormat != null) {
            //进行口味编码替换
            printText = applyAttributeCodes(product.getTags(), productTypeFormat);
            printText = productReplace(product, printText);
            printText = ticketReplace(ticket, "", sdkProductReplace(product.getSdkProduct(), printText));
        } else {
            printText = "";
        }

        return printText;
    }

    public String buildWebOrderItemText(Item item, Ticket ticket) {
        String printText;
        String productTypeFormat = AppSettings.qrCodeFormat;
        if (productTypeFormat != null) {
            // The local SDK product is looked up by the item's barcode; without a match no label
            // text is produced.
            SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{item.getProductBarcode()});
            if (sdkProduct == null) {
                return "";
            }
            //进行口味编码替换
            printText = applyAttributeCodes(item.getAttributes(), productTypeFormat);
            printText = webOrderItemReplace(item, printText);
            printText = ticketReplace(ticket, "", sdkProductReplace(sdkProduct, printText));
        } else {
            printText = "";
        }

        return printText;
    }

    /**
     * Replaces the footnote placeholder with the user's label message when one is set and not
     * empty, otherwise with the default receipt message resource.
     */
    protected String replaceLabelMessage(String labelTemplate) {
        if (labelTemplate.contains("#{尾注}")) {
            String labelMessage = getResourceString(StringIds.table_receipt_msg);
            if (RamStatic.userOption != null) {
                String lableStr = RamStatic.userOption.getLabelMessage();
                Logger2.debug("XXXXX lableStr = " + lableStr);
                if (lableStr != null && !lableStr.equals("")) {
                    labelMessage = lableStr;
                }
            }
            labelTemplate = labelTemplate.replace("#{尾注}", labelMessage);
        }
        return labelTemplate;
    }


    /**
     * Removes the two empty-marker tokens, first together with their trailing newline so no blank
     * line is left, then any leftover occurrences.
     */
    protected String stripBlankPlaceholders(String labelTemplate){
        labelTemplate = labelTemplate.replace("[%%]\n", "");
        labelTemplate = labelTemplate.replace("[%%]", "");
        labelTemplate = labelTemplate.replace("[[]]\n", "");
        labelTemplate = labelTemplate.replace("[[]]", "");
        return labelTemplate;
    }

    /**
     * Spec type 1 means 30, type 2 means 80 and anything else 40, scaled by 24/40 and rounded: 30
     * gives 18, 40 gives 24, 80 gives 48.
     */
    protected void updateMaxLineLen(){
        int widthNum;
        switch (AppSettings.ticketLabelTemplate.getSpecType()) {
            //30 40 80
            case 1:
                widthNum = 30;
                break;
            case 2:
                widthNum = 80;
                break;
            default:
                widthNum = 40;
                break;
        }
        maxLineLen = (int) (widthNum *24 / 40f + 0.5);
        Logger2.debug("chl", " ============= maxLineLen ==== " + maxLineLen);
    }

    @Override
    public int getLabelGap() {
        return labelGap;
    }

    @Override
    public int getLabelHeight() {
        return labelHeight;
    }

    @Override
    public int getLabelMargin() {
        return labelMargin;
    }

    @Override
    public int getLabelWidth() {
        return labelWidth;
    }

    @Override
    public boolean getReversePrint() {
        return  reversePrint;
    }
}
