/*
 * Holds one area rule record: an area name, Integer sale and stock flags, and two java.util.Date
 * timestamps, all as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncProductAreaRule extends Entity {
    private Integer userId;
    private Long uid;
    private String areaName;
    /**
     * isSale, enable and isClientSaleDeductStock are boxed Integers, so an unset flag is null and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer isSale;
    /**
     * These timestamps are java.util.Date objects, unlike the String timestamps in the other
     * entities, and Date is mutable.
     */
    private Date createDatetime;
    private Date sysUpdateDatetime;
    private Integer enable;
    private Integer isClientSaleDeductStock;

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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Integer getIsSale() {
        return isSale;
    }

    public void setIsSale(Integer isSale) {
        this.isSale = isSale;
    }

    /**
     * Returns the stored Date instance itself, so a caller that calls setTime on the result
     * changes this rule's creation time too.
     */
    public Date getCreateDatetime() {
        return createDatetime;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date are
     * visible through this object.
     */
    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getIsClientSaleDeductStock() {
        return isClientSaleDeductStock;
    }

    public void setIsClientSaleDeductStock(Integer isClientSaleDeductStock) {
        this.isClientSaleDeductStock = isClientSaleDeductStock;
    }
}
