/*
 * Serializable per-dish entry of a recognition log, holding the product and attribute uids, the
 * extracted image URL, a result code, a user action, a time and a remark. A long field refers to a
 * KdsDishAiRecognizeLog. As in that class, no serialVersionUID is declared.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;

/**
 * KDS菜品识别记录详情
 */

public class KdsDishAiRecognizeLogItem implements Serializable {
    /**
     * The public no-argument constructor leaves the longs and ints at 0 and the strings at null.
     */
    public KdsDishAiRecognizeLogItem() {
    }

    /**
     * 识别后用户动作
     */
    private int actionAfterRrecognize;

    /**
     * 提取图片URL
     */
    private String extractedImageUrl;

    /**
     * KdsDishAiRecognizeLog
     */
    private long kdsDishAiRecognizeLogUid;

    /**
     * 菜品属性Uid
     */
    private long productAttributeUid;

    /**
     * 菜品SPU Uid
     */
    private long productUid;

    /**
     * 识别时间
     */
    private String recognizeDatetime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 识别结果
     */
    private int viewRrecognizeResult;

    public int getActionAfterRrecognize() {
        return actionAfterRrecognize;
    }

    public String getExtractedImageUrl() {
        return extractedImageUrl;
    }

    /**
     * Reads 0 until set, since the field is a primitive long; nothing here checks that it names an
     * existing log.
     */
    public long getKdsDishAiRecognizeLogUid() {
        return kdsDishAiRecognizeLogUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    /**
     * Product and attribute uids are primitive longs and read as 0 when never set.
     */
    public long getProductUid() {
        return productUid;
    }

    /**
     * The time is a plain string with no parsing or format check.
     */
    public String getRecognizeDatetime() {
        return recognizeDatetime;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * An int code that reads 0 when never set.
     */
    public int getViewRrecognizeResult() {
        return viewRrecognizeResult;
    }

    public void setActionAfterRrecognize(int actionAfterRrecognize) {
        this.actionAfterRrecognize = actionAfterRrecognize;
    }

    public void setExtractedImageUrl(String extractedImageUrl) {
        this.extractedImageUrl = extractedImageUrl;
    }

    public void setKdsDishAiRecognizeLogUid(long kdsDishAiRecognizeLogUid) {
        this.kdsDishAiRecognizeLogUid = kdsDishAiRecognizeLogUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setRecognizeDatetime(String recognizeDatetime) {
        this.recognizeDatetime = recognizeDatetime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setViewRrecognizeResult(int viewRrecognizeResult) {
        this.viewRrecognizeResult = viewRrecognizeResult;
    }
}
