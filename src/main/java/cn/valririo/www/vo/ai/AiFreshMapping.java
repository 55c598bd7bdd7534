/*
 * One learned link between a detected result and a clicked result, with the clicked result's name,
 * a score, separate click and hit counts, and an update time. Every field is a plain get/set pair
 * with no checks.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clickResult;
    private String detectResult;
    private String clickResultName;
    /**
     * A boxed Float, so it may be null where AiFreshMappingNew's float cannot be; unboxing a null
     * throws a NullPointerException.
     */
    private Float score;
    /**
     * clickCount and hitCount are independent ints; nothing here keeps hitCount at or below
     * clickCount, and no ratio is derived from them.
     */
    private int clickCount;
    private int hitCount;
    /**
     * Kept as a string with no format enforced.
     */
    private String updateTime;

    public String getClickResult() {
        return clickResult;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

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

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
