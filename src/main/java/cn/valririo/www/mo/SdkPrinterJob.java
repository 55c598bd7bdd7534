/*
 * Describes one print job: the lines to print, its uid and creation time, the target printer name,
 * a class string, an index and a status. Every field has a getter and setter that store and return
 * values as given.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SdkPrinterJob implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * setJob stores the caller's list itself, so later changes to that list also change this job.
     */
    private List<String> job;
    private long uid;
    private String datetime;
    private String printerName;
    private String clazz;
    /**
     * index and status read 0 when never set.
     */
    private int index;
    private int status;

    public List<String> getJob() {
        return job;
    }

    public void setJob(List<String> job) {
        this.job = job;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
