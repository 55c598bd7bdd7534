/*
 * Represents a service project record for a customer: title, time, next consumption time, remark,
 * a list of items and a list of images, with its own uid and the customer uid. Getters and setters
 * pass the lists by reference, so a caller that changes a returned list changes this object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceProject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String datetime;
    private String nextconsumptiontime;
    private String remark;
    /**
     * Typed as List while images is an ArrayList, so setImages only accepts an ArrayList; both
     * start null rather than empty.
     */
    private List<ServiceProjectItem> items;
    private long uid;
    /**
     * Both uids start at 0 until set.
     */
    private long customerUid;
    private ArrayList<ServiceProjectImage> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ServiceProjectItem> getItems() {
        return items;
    }

    public void setItems(List<ServiceProjectItem> items) {
        this.items = items;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public ArrayList<ServiceProjectImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<ServiceProjectImage> images) {
        this.images = images;
    }
}
