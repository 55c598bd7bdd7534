/*
 * Holds the same link between a detected result and a clicked result as AiFreshMapping, but with
 * one combined count in place of separate click and hit counts, and a primitive float score.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshMappingNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private String detectResult;
    private String clickResultName;
    private String clickResult;
    /**
     * A single counter; the setter accepts any int, negatives included.
     */
    private int count;
    private String updateTime;
    /**
     * A primitive, so an unset score reads as 0.0f and cannot be told apart from a real zero
     * score.
     */
    private float score;

    public String getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(String detectResult) {
        this.detectResult = detectResult;
    }

    public String getClickResultName() {
        return clickResultName;
    }

    public void setClickResultName(String clickResultName) {
        this.clickResultName = clickResultName;
    }

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
