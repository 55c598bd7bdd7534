/*
 * Holds a time-bounded plan setting as a serializable bean. Begin and end times are strings,
 * status and time unit are Integer codes, and several id and name fields record the creator and
 * updater. equals and hashCode use only id, so two instances with the same id are equal whatever
 * their other fields hold. getTimeFrameStr is the one derived value and is built from the two time
 * strings.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.Objects;

/**
 * No serialVersionUID is declared, so any field change alters the derived stream id and breaks
 * reading older serialised instances.
 */
public class StoreProductionSettingDTO implements Serializable {

    /**
     * 主键
     */
    private Long id;
    /**
     * Not part of equals or hashCode. Two beans with different uid but the same id count as equal.
     */
    private Long uid;
    private String planName;
    /**
     * 开始时间
     */
    private String beginDateTime;
    /**
     * 结束时间
     */
    private String endDateTime;
    /**
     * 产品生产时间单位
     */
    private Integer timeUnit;
    /**
     * 生产计划启用人ID
     */
    private Integer productionUserId;
    /**
     * 生产计划启用人姓名
     */
    private String productionUserName;
    /**
     * 计划状态
     */
    private Integer status;
    /**
     * 用户ID
     */
    private Integer userId;
    /**
     * The creator is recorded both by user id and name and by cashier uid and name. These are
     * independent slots that the caller fills.
     */
    private Integer createUserId;
    private String createUserName;
    private Long createCashierUid;
    private String createCashierName;
    private Long updateCashierUid;
    private String updateCashierName;
    /**
     * An Integer code held beside timeUnit. Nothing here ties the two together or checks their
     * range.
     */
    private Integer timeUnitType;
    private String createDatetime;


    /**
     * Comparing getClass rather than using instanceof means a subclass instance is never equal to
     * a plain one, even with the same id. Because only id is compared and Objects.equals treats
     * two nulls as equal, every bean whose id is still null equals every other such bean. For
     * example, adding three beans with null id to a HashSet keeps just one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StoreProductionSettingDTO that = (StoreProductionSettingDTO) o;
        return Objects.equals(id, that.id);
    }

    /**
     * Cuts characters 11 to 15 from each end and joins them with " ~ ", giving "" when either end
     * is null. The cut lands on an HH:mm part only if the strings have the fixed
     * "yyyy-MM-dd HH:mm:ss" layout, as in "2024-05-01 08:30:00" giving "08:30". A string under
     * 16 characters throws StringIndexOutOfBoundsException.
     */
    public String getTimeFrameStr(){
       if(beginDateTime != null && endDateTime!= null){
           return beginDateTime.substring(11,16) +" ~ "+endDateTime.substring(11,16);
       }
       return "";
    }

    /**
     * Must stay aligned with equals, since both use only id. Changing id after the bean is placed
     * in a HashSet or used as a HashMap key leaves it in the wrong bucket, where lookups no longer
     * find it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }



    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getCreateCashierName() {
        return createCashierName;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public Long getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    public Integer getProductionUserId() {
        return productionUserId;
    }

    public String getProductionUserName() {
        return productionUserName;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTimeUnit() {
        return timeUnit;
    }

    public Integer getTimeUnitType() {
        return timeUnitType;
    }

    public Long getUid() {
        return uid;
    }

    public String getUpdateCashierName() {
        return updateCashierName;
    }

    public Long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public void setCreateCashierName(String createCashierName) {
        this.createCashierName = createCashierName;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setProductionUserId(Integer productionUserId) {
        this.productionUserId = productionUserId;
    }

    public void setProductionUserName(String productionUserName) {
        this.productionUserName = productionUserName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTimeUnit(Integer timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setTimeUnitType(Integer timeUnitType) {
        this.timeUnitType = timeUnitType;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateCashierName(String updateCashierName) {
        this.updateCashierName = updateCashierName;
    }

    public void setUpdateCashierUid(Long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
