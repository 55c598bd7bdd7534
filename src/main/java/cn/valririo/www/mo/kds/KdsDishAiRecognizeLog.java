/*
 * Serializable record of one recognition event: its mode, action, view and weight results, time,
 * image URL, total weight and remark, plus a list of per-dish KdsDishAiRecognizeLogItem entries.
 * It only stores values; no field is checked or derived. No serialVersionUID is declared, so Java
 * serialization computes one from the class structure, and any change to the fields changes it.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * KDS菜品识别记录
 */

public class KdsDishAiRecognizeLog implements Serializable {

    /**
     * 识别动作
     */
    private int actionAfterRrecognize;

    /**
     * 识别方式
     */
    private int checkMode;

    /**
     * 视觉AI菜品识别列表
     */
    private List<KdsDishAiRecognizeLogItem> dishItems;

    /**
     * 挂单Uid
     */
    private long hangordertempUid;

    /**
     * 识别时间
     */
    private String recognizeDatetime;

    /**
     * 识别图像URL
     */
    private String recognizeImageUrl;

    /**
     * 称识别总重量
     */
    private BigDecimal recognizeTotalWeight;

    /**
     * 备注
     */
    private String remark;

    /**
     * UIDlong型
     */
    private long uid;

    /**
     * 视觉最终识别结果
     */
    private int viewRrecognizeResult;

    /**
     * 称最终识别结果
     */
    private int weightRrecognizeResult;

    /**
     * Leaves every int and long at 0 and the strings, the weight and the list at null until
     * setters run.
     */
    public KdsDishAiRecognizeLog() {
    }

    public int getActionAfterRrecognize() {
        return actionAfterRrecognize;
    }


    public int getCheckMode() {
        return checkMode;
    }

    /**
     * Returns null until setDishItems is called; the setter keeps the caller's list reference, so
     * later changes to that list show up here.
     */
    public List<KdsDishAiRecognizeLogItem> getDishItems() {
        return dishItems;
    }

    public long getHangordertempUid() {
        return hangordertempUid;
    }

    public String getRecognizeDatetime() {
        return recognizeDatetime;
    }

    public String getRecognizeImageUrl() {
        return recognizeImageUrl;
    }

    /**
     * BigDecimal keeps the weight as an exact decimal; it is null when never set.
     */
    public BigDecimal getRecognizeTotalWeight() {
        return recognizeTotalWeight;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Primitive long, so an unset uid reads as 0 rather than null.
     */
    public long getUid() {
        return uid;
    }

    public int getViewRrecognizeResult() {
        return viewRrecognizeResult;
    }

    public int getWeightRrecognizeResult() {
        return weightRrecognizeResult;
    }

    public void setActionAfterRrecognize(int actionAfterRrecognize) {
        this.actionAfterRrecognize = actionAfterRrecognize;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Serializing the log also serializes this list and each item in it, so every element must be
     * Serializable, as KdsDishAiRecognizeLogItem is.
     */
    public void setDishItems(List<KdsDishAiRecognizeLogItem> dishItems) {
        this.dishItems = dishItems;
    }

    public void setHangordertempUid(long hangordertempUid) {
        this.hangordertempUid = hangordertempUid;
    }

    public void setRecognizeDatetime(String recognizeDatetime) {
        this.recognizeDatetime = recognizeDatetime;
    }

    public void setRecognizeImageUrl(String recognizeImageUrl) {
        this.recognizeImageUrl = recognizeImageUrl;
    }

    public void setRecognizeTotalWeight(BigDecimal recognizeTotalWeight) {
        this.recognizeTotalWeight = recognizeTotalWeight;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setViewRrecognizeResult(int viewRrecognizeResult) {
        this.viewRrecognizeResult = viewRrecognizeResult;
    }

    public void setWeightRrecognizeResult(int weightRrecognizeResult) {
        this.weightRrecognizeResult = weightRrecognizeResult;
    }
}
