/*
 * Serializable log entry built from its text and level. time, id and uploadCount start out as
 * null, 0 and 0 and can be filled through setters. logData and level have no setters, so they stay
 * fixed from construction on.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String time;
    private String logData;
    private int level;
    private long id;
    private int uploadCount;

    public SdkLog(String logData, int level) {
        this.logData = logData;
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLogData() {
        return logData;
    }

    public int getLevel() {
        return level;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
