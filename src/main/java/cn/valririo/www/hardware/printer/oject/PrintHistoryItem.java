/*
 * Carries one stored print-job record as a serializable bean, with every value kept in one of nine
 * private fields. The second block of accessors gives other names that delegate to the first
 * block. The two namings therefore always read and write the same storage and stay in step without
 * any copying.
 */
package cn.valririo.www.hardware.printer.oject;

import java.io.Serializable;

/**
 * One row of the printHistory table: a print job's uid, action, retries, state, time, data,
 * abstract, result message and device.
 */
public class PrintHistoryItem implements Serializable {
    /**
     * uid is 0 when never set, and getTicketUid and setTicketUid read and write this same field.
     */
    private long uid;
    /**
     * The int fields printAction, retryTime and printState hold codes and counts whose meanings
     * are not defined in this class; each is 0 until set.
     */
    private int printAction;
    private int retryTime;
    private int printState;
    /**
     * addTime is kept as text and never parsed here, so its format is whatever the writer stored.
     */
    private String addTime;
    private String printData;
    private String printAbstract;
    private String printResultMsg;
    private String printDeviceInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPrintAction() {
        return printAction;
    }

    public void setPrintAction(int printAction) {
        this.printAction = printAction;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getPrintState() {
        return printState;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    public String getPrintResultMsg() {
        return printResultMsg;
    }

    public void setPrintResultMsg(String printResultMsg) {
        this.printResultMsg = printResultMsg;
    }

    public String getPrintDeviceInfo() {
        return printDeviceInfo;
    }

    public void setPrintDeviceInfo(String printDeviceInfo) {
        this.printDeviceInfo = printDeviceInfo;
    }

    // 打印记录页与记录表沿用的另一套字段名

    public long getTicketUid() {
        // Each alias calls the primary getter or setter instead of touching the field, so logic
        // later added to a primary accessor also applies to its alias. For example, setFontSize(2)
        // calls setPrintState(2), after which getPrintState() and getFontSize() both return 2.
        return getUid();
    }

    public void setTicketUid(long value) {
        setUid(value);
    }

    public int getLineWidth() {
        return getPrintAction();
    }

    public void setLineWidth(int value) {
        setPrintAction(value);
    }

    public int getMarginTop() {
        return getRetryTime();
    }

    public void setMarginTop(int value) {
        setRetryTime(value);
    }

    public int getFontSize() {
        return getPrintState();
    }

    public void setFontSize(int value) {
        setPrintState(value);
    }

    public String getTitle() {
        return getAddTime();
    }

    public void setTitle(String value) {
        setAddTime(value);
    }

    public String getSubtitle() {
        return getPrintData();
    }

    public void setSubtitle(String value) {
        setPrintData(value);
    }

    public String getContent() {
        return getPrintAbstract();
    }

    public void setContent(String value) {
        setPrintAbstract(value);
    }

    public String getRemark() {
        return getPrintResultMsg();
    }

    public void setRemark(String value) {
        setPrintResultMsg(value);
    }

    public String getNote() {
        return getPrintDeviceInfo();
    }

    public void setNote(String value) {
        setPrintDeviceInfo(value);
    }
}
