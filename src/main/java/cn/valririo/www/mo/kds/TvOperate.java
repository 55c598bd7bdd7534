/*
 * Serializable message describing one change to a number-calling TV display. It carries the number
 * to show and its call text, the lists of numbers still waiting and those ready, switches for the
 * waiting panel, video, font size and number scrolling, an operate type code, a serial number and
 * which TV is notified. It can be filled at once through the nine-argument constructor or field by
 * field through setters. Both routes store list references as given, without copying, and validate
 * nothing.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;
import java.util.List;

public class TvOperate implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = -799874682813038070L;
    /**
     * 需要展示的叫号信息 -- 如：1001号
     */
    private String numberName;
    /**
     * 叫号信息
     */
    private String callMsg;

    /**
     * 已打印等待取号
     */
    private List<String> waitGetNumber;

    /**
     * 准备就绪
     */
    private List<String> prepareNumber;

    /**
     * 是否显示准备取号电视
     */
    private boolean isShowWaitGetNumber;

    /**
     * 是否播放视频
     **/
    private boolean isShowVideo;

    /**
     * 操作类型
     **/
    private int operateType;

    /**
     * 流水号
     **/
    private String serialNumber;

    /**
     * 字体大小
     **/

    private Integer numberTextSize;

    /**
     * 是否数字滚动
     **/
    private boolean isNumberScroll;

    /**
     * 通知第几个电视叫号
     **/
    private int notificationForTvIndex;

    /**
     * Leaves isNumberScroll false and notificationForTvIndex 0, their Java defaults, so callers
     * that need scrolling or a specific TV must call those setters afterwards; numberTextSize is a
     * boxed Integer and may be null.
     */
    public TvOperate(String numberName, String callMsg, List<String> waitGetNumber, List<String> prepareNumber, boolean isShowWaitGetNumber, boolean isShowVideo, int operateType, String serialNumber, Integer numberTextSize) {
        this.numberName = numberName;
        this.callMsg = callMsg;
        this.waitGetNumber = waitGetNumber;
        this.prepareNumber = prepareNumber;
        this.isShowWaitGetNumber = isShowWaitGetNumber;
        this.isShowVideo = isShowVideo;
        this.operateType = operateType;
        this.serialNumber = serialNumber;
        this.numberTextSize = numberTextSize;

    }

    public TvOperate() {
    }

    /**
     * Static, so it reads the class constant rather than any per-instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCallMsg() {
        return callMsg;
    }

    public int getNotificationForTvIndex() {
        return notificationForTvIndex;
    }

    public String getNumberName() {
        return numberName;
    }

    public Integer getNumberTextSize() {
        return numberTextSize;
    }

    public int getOperateType() {
        return operateType;
    }

    public List<String> getPrepareNumber() {
        return prepareNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<String> getWaitGetNumber() {
        return waitGetNumber;
    }

    /**
     * Accessors for the is-prefixed booleans drop the prefix, e.g. setShowVideo writes isShowVideo
     * and isShowVideo() reads it, which is JavaBean naming for a boolean property called
     * showVideo.
     */
    public boolean isNumberScroll() {
        return isNumberScroll;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public boolean isShowWaitGetNumber() {
        return isShowWaitGetNumber;
    }

    public void setCallMsg(String callMsg) {
        this.callMsg = callMsg;
    }

    public void setNotificationForTvIndex(int notificationForTvIndex) {
        this.notificationForTvIndex = notificationForTvIndex;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setNumberScroll(boolean numberScroll) {
        isNumberScroll = numberScroll;
    }

    public void setNumberTextSize(Integer numberTextSize) {
        this.numberTextSize = numberTextSize;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setPrepareNumber(List<String> prepareNumber) {
        this.prepareNumber = prepareNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public void setShowWaitGetNumber(boolean showWaitGetNumber) {
        isShowWaitGetNumber = showWaitGetNumber;
    }

    public void setWaitGetNumber(List<String> waitGetNumber) {
        this.waitGetNumber = waitGetNumber;
    }

    /**
     * Prints nine fields in constructor order; isNumberScroll and notificationForTvIndex are left
     * out, so text built from it never shows them.
     */
    @Override
    public String toString() {
        return "TvOperate{" +
                "numberName='" + numberName + '\'' +
                ", callMsg='" + callMsg + '\'' +
                ", waitGetNumber=" + waitGetNumber +
                ", prepareNumber=" + prepareNumber +
                ", isShowWaitGetNumber=" + isShowWaitGetNumber +
                ", isShowVideo=" + isShowVideo +
                ", operateType=" + operateType +
                ", serialNumber='" + serialNumber + '\'' +
                ", numberTextSize=" + numberTextSize +
                '}';
    }
}
