/*
 * Records what a user did to an AI detection result: six click counters, a list of replace and
 * delete details, and totals, timestamps, ids, JSON snapshots and upload bookkeeping set from
 * outside. deleteClick and replaceClick each bump a counter and append a ReplaceDetail through
 * addReplaceDetail, while the other click methods only bump their counter. deepCopy snapshots the
 * record, and resetAllClick zeroes just the counters.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class AiOperateLog {
    // region 模型识别结果
    private List<String> detectResult;
    // endregion
    private long cashierUid;

    /**
     * Created lazily on the first delete or replace, so it stays null until then and
     * getNewReplaceDetail can return null.
     */
    private List<ReplaceDetail> newReplaceDetail;

    private int totalDetectNum;

    private int totalNum;

    private long totalTime;

    private String dateTime;

    private String pictureId;

    private String resultJson;

    private String markJson;

    private long ticketUid;

    private int uploadState;

    private int uploadCount;

    /**
     * The six click counters start at zero, rise by one through their click methods and are all
     * zeroed together by resetAllClick.
     */
    private int redetectClick = 0;

    private int overlayClick = 0;

    private int replaceClick = 0;

    private int deleteClick = 0;

    private int addClick = 0;

    private int noCodeClick = 0;


    public AiOperateLog() {

    }

    /**
     * Whenever ListUtil.isEmpty reports the list empty, a new ArrayList of capacity 1 replaces it
     * before the append, so an empty list passed to setNewReplaceDetail is swapped out rather than
     * reused. Details accumulate in call order.
     */
    private void addReplaceDetail(String oldCode, String newUid, String type) {
        if (ListUtil.isEmpty(newReplaceDetail)) {
            newReplaceDetail = new ArrayList<>(1);
        }

        newReplaceDetail.add(new ReplaceDetail(oldCode, newUid, type));
    }

    /**
     * Copies every field. newReplaceDetail gets its own ArrayList, so later clicks on either
     * object don't add to the other's list, yet the ReplaceDetail elements and the detectResult
     * list are shared by both objects.
     */
    public AiOperateLog deepCopy() {
        AiOperateLog aiOperateLog = new AiOperateLog();
        aiOperateLog.redetectClick = redetectClick;
        aiOperateLog.overlayClick = overlayClick;
        aiOperateLog.replaceClick = replaceClick;
        aiOperateLog.deleteClick = deleteClick;
        aiOperateLog.addClick = addClick;
        aiOperateLog.noCodeClick = noCodeClick;
        aiOperateLog.totalDetectNum = totalDetectNum;
        aiOperateLog.totalNum = totalNum;
        aiOperateLog.totalTime = totalTime;
        aiOperateLog.dateTime = dateTime;
        aiOperateLog.pictureId = pictureId;
        aiOperateLog.uploadState = uploadState;
        aiOperateLog.ticketUid = ticketUid;
        aiOperateLog.uploadCount = uploadCount;
        aiOperateLog.detectResult = detectResult;
        aiOperateLog.newReplaceDetail = newReplaceDetail == null ? null : new ArrayList<>(newReplaceDetail);
        aiOperateLog.resultJson = resultJson;
        aiOperateLog.markJson = markJson;
        aiOperateLog.cashierUid = cashierUid;
        return aiOperateLog;
    }

    /**
     * Counts a delete and records it with an empty new uid, which is what sets a delete detail
     * apart from a replace detail.
     */
    public void deleteClick(String oldCode, String type) {
        deleteClick++;
        addReplaceDetail(oldCode, "", type);
    }

    /**
     * Counts a replace and records the old code, the new uid and the type together in one detail.
     */
    public void replaceClick(String oldCode, String newUid, String type) {
        replaceClick++;
        addReplaceDetail(oldCode, newUid, type);
    }

    /**
     * Zeroes only the six counters; newReplaceDetail, the totals and every other field keep their
     * values.
     */
    public void resetAllClick() {
        redetectClick = 0;
        overlayClick = 0;
        replaceClick = 0;
        deleteClick = 0;
        addClick = 0;
        noCodeClick = 0;
    }

    /**
     * Only counts the click; unlike delete and replace, it records no detail.
     */
    public void addClick() {
        addClick++;
    }

    public int getAddClick() {
        return addClick;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getDeleteClick() {
        return deleteClick;
    }

    public List<String> getDetectResult() {
        return detectResult;
    }

    public String getMarkJson() {
        return markJson;
    }

    public List<ReplaceDetail> getNewReplaceDetail() {
        return newReplaceDetail;
    }

    public int getNoCodeClick() {
        return noCodeClick;
    }

    public int getOverlayClick() {
        return overlayClick;
    }

    public String getPictureId() {
        return pictureId;
    }

    public int getRedetectClick() {
        return redetectClick;
    }

    public int getReplaceClick() {
        return replaceClick;
    }

    public String getResultJson() {
        return resultJson;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public int getTotalDetectNum() {
        return totalDetectNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void noCodeClick() {
        noCodeClick++;
    }

    public void overlayClick() {
        overlayClick++;
    }

    public void redetectClick() {
        redetectClick++;
    }

    public void setAddClick(int addClick) {
        this.addClick = addClick;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleteClick(int deleteClick) {
        this.deleteClick = deleteClick;
    }

    public void setDetectResult(List<String> detectResult) {
        this.detectResult = detectResult;
    }

    public void setMarkJson(String markJson) {
        this.markJson = markJson;
    }

    public void setNewReplaceDetail(List<ReplaceDetail> newReplaceDetail) {
        this.newReplaceDetail = newReplaceDetail;
    }

    public void setNoCodeClick(int noCodeClick) {
        this.noCodeClick = noCodeClick;
    }

    public void setOverlayClick(int overlayClick) {
        this.overlayClick = overlayClick;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setRedetectClick(int redetectClick) {
        this.redetectClick = redetectClick;
    }

    public void setReplaceClick(int replaceClick) {
        this.replaceClick = replaceClick;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setTotalDetectNum(int totalDetectNum) {
        this.totalDetectNum = totalDetectNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
