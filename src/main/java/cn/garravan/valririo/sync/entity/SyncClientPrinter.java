/*
 * Holds one printer record as a mutable bean extending Entity, with twelve private fields. Each
 * field is exposed through a plain getter and setter that return or store the value directly.
 * Every field is a wrapper, String or Date, so all start as null.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncClientPrinter extends Entity {
    /**
     * userId is an Integer here but a Long in SyncClientPrintTemplate, and this class carries both
     * a Long uid and an Integer id, which equals never treats as equal even when the numbers
     * match.
     */
    private Integer userId;
    private Long uid;
    private String name;
    private String restaurantArea;
    /**
     * The three rule fields are unparsed Strings; nothing in this class reads or checks their
     * contents.
     */
    private String clientPrintTypeRule;
    private String portTypeRule;
    /**
     * The timestamps are java.util.Date objects. The getters hand back the stored reference and
     * the setters keep the caller's reference, so calling setTime on either side changes this
     * record too.
     */
    private Date createDatetime;
    private Date sysUpdateDatetime;
    private Integer id;
    private Integer printSort;
    private Integer printSize;
    private String printOrderTypeRule;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public String getClientPrintTypeRule() {
        return clientPrintTypeRule;
    }

    public void setClientPrintTypeRule(String clientPrintTypeRule) {
        this.clientPrintTypeRule = clientPrintTypeRule;
    }

    public String getPortTypeRule() {
        return portTypeRule;
    }

    public void setPortTypeRule(String portTypeRule) {
        this.portTypeRule = portTypeRule;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public void setPrintSort(Integer printSort) {
        this.printSort = printSort;
    }

    public Integer getPrintSize() {
        return printSize;
    }

    public void setPrintSize(Integer printSize) {
        this.printSize = printSize;
    }

    public String getPrintOrderTypeRule() {
        return printOrderTypeRule;
    }

    public void setPrintOrderTypeRule(String printOrderTypeRule) {
        this.printOrderTypeRule = printOrderTypeRule;
    }
}
