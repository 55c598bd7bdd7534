/*
 * Running log of one fresh-produce recognition: the detected candidates, the recommendation, the
 * selected result, the picture id, its upload count and a time. Callers fill it through setters,
 * mark a pick with detectResultClick(), and call resetAllData() to return the same instance to its
 * defaults for the next recognition.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;
import com.pospalai.bean.AiFreshTwoResult;

public class AiFreshLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * An int flag: it starts at 0 and detectResultClick() sets it to 1, while the setter can store
     * any other value.
     */
    private int detectResultClick;
    private String selectResult;
    private String pictureId;
    private int uploadCount;
    /**
     * The list is held by reference; setDetectResult does not copy it.
     */
    private List<AiFreshTwoResult> detectResult;
    private String recommendResult;
    /**
     * dateTime has a setter but no getter.
     */
    private String dateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDetectResultClick() {
        return detectResultClick;
    }

    public void setDetectResultClick(int detectResultClick) {
        this.detectResultClick = detectResultClick;
    }

    public String getSelectResult() {
        return selectResult;
    }

    public void setSelectResult(String selectResult) {
        this.selectResult = selectResult;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public List<AiFreshTwoResult> getDetectResult() {
        return detectResult;
    }

    public String getRecommendResult() {
        return recommendResult;
    }

    public void setRecommendResult(String recommendResult) {
        this.recommendResult = recommendResult;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDetectResult(List<AiFreshTwoResult> detectResult) {
        this.detectResult = detectResult;
    }

    /**
     * Marks that the cashier picked a product from the detected results.
     */
    public void detectResultClick() {
        // Idempotent: calling it twice still leaves 1, and only resetAllData or the setter brings
        // it back to 0.
        detectResultClick = 1;
    }

    /**
     * Clears the log for the next recognition.
     */
    public void resetAllData() {
        // Puts every field back to its default, numbers to 0 and references to null. This drops
        // the detected list rather than clearing it, so a list the caller still holds keeps its
        // items.
        uid = 0L;
        detectResultClick = 0;
        selectResult = null;
        pictureId = null;
        uploadCount = 0;
        detectResult = null;
        recommendResult = null;
        dateTime = null;
    }
}
