/*
 * Maps a label template's spec type to paper dimensions, either as a pair of numbers for layout or
 * as a "length*width" string for display. The two methods use the same table of fixed sizes, with
 * 40 by 30 as the fallback. Custom types 10000 and 10001 take their size from the template's spec
 * value. replaceTemplateTokens hands the JSON back unchanged.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

public class LabelTemplateUtil {

    /**
     * 把模板对象的类型转成对应的纸张尺寸
     * 自定义尺寸模板（10000、10001）从尺寸值中解析
     *
     * @return 长，宽
     */
    public static int[] parseLabelSize(SdkLabelPrintingTemplate template) {
        // Spec types not listed below keep this 40 by 30 default. That includes 0 and the gaps 8
        // to 12, 18 and 19.
        int length = 40;
        int width = 30;

        switch (template.getSpecType()) {
            case 1:
                length = 30;
                width = 20;
                break;
            case 2:
                length = 80;
                width = 40;
                break;
            case 3:
                length = 40;
                width = 50;
                break;
            case 4:
                length = 40;
                width = 60;
                break;
            case 5:
                length = 40;
                width = 70;
                break;
            case 6:
                length = 40;
                width = 20;
                break;
            case 7:
                length = 40;
                width = 25;
                break;
            case 13:
                length = 30;
                width = 25;
                break;
            case 14:
                length = 50;
                width = 35;
                break;
            case 15:
                length = 50;
                width = 50;
                break;
            case 16:
                length = 70;
                width = 38;
                break;
            case 17:
                length = 60;
                width = 40;
                break;
            case 20:
                length = 30;
                width = 10;
                break;
            case 10000:
            case 10001:
                // The custom value must be "length*width". Each part is parsed as a double and
                // truncated, so "58.5*40" gives {58, 40}. Any other number of parts keeps the 40
                // by 30 default.
                String[] spec = template.getSpecTypeValue().split("\\*");
                if (spec.length == 2) {
                    length = Double.valueOf(spec[0]).intValue();
                    width = Double.valueOf(spec[1]).intValue();
                }
                break;
        }

        int[] result = new int[2];
        result[0] = length;
        result[1] = width;
        return result;
    }

    /**
     * 把模板对象的类型转成对应的尺寸描述
     */
    public static String buildSpecString(SdkLabelPrintingTemplate template) {
        // A non-empty spec value wins over the table for every spec type, not only the custom
        // ones. For the table, the entries here must stay in step with parseLabelSize.
        if(!TextUtils.isEmpty(template.getSpecTypeValue())) {
            return template.getSpecTypeValue();
        }
        // A custom type with an empty spec value falls through to this default, so both methods
        // report 40 by 30 for it.
        String specStr = "40*30";
        switch (template.getSpecType()) {
            case 1:
                specStr = "30*20";
                break;
            case 2:
                specStr = "80*40";
                break;
            case 3:
                specStr = "40*50";
                break;
            case 4:
                specStr = "40*60";
                break;
            case 5:
                specStr = "40*70";
                break;
            case 6:
                specStr = "40*20";
                break;
            case 7:
                specStr = "40*25";
                break;
            case 13:
                specStr = "30*25";
                break;
            case 14:
                specStr = "50*35";
                break;
            case 15:
                specStr = "50*50";
                break;
            case 16:
                specStr = "70*38";
                break;
            case 17:
                specStr = "60*40";
                break;
            case 20:
                specStr = "30*10";
                break;
        }
        return specStr;
    }

    // written from its callers; the tree shows no token set for the JSON label template beyond the
    // job's own applyTemplateTokens (LabelPrintJob), so it is returned as given.
    public static String replaceTemplateTokens(String json) {
        // The input is returned as it is, null included.
        return json;
    }
}
