/*
 * Describes a production step with its identifiers, work center, workshop user, audit fields and a
 * per-key counter map. Identity rests on uid alone: equals and hashCode compare and hash only that
 * field. Two processes with the same uid are therefore equal whatever their names or states, and
 * all processes with a null uid are equal to one another. This lets hash-based collections hold at
 * most one process per uid.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述    工序
 */
public class ErpProductionProcess implements Serializable {


    private Long uid;

    private String name;

    private String code;

    private String remarks;
    private Long workCenterUid;
    private Integer workShopUserId;
    private Integer userId;
    private Long createCashierUid;
    private String createTime;
    private Long operateCashierUid;
    private String updateTime;
    /**
     * An Integer id alongside the Long uid; only uid takes part in equality.
     */
    private Integer id;
    /**
     * Integer state code with no default.
     */
    private Integer state;
    private String workCenterName;
    private String workShopUserName;
    /**
     * Primitive int, so it reads 0 until set and can never be null.
     */
    private int isShowWeight;//工序是否显示重量
    /**
     * Starts as an empty mutable HashMap, so a freshly built object can be counted into without a
     * null check. The getter returns this same map, not a copy, while setCountMaps replaces it and
     * may leave it null.
     */
    private Map<String, Integer> countMaps = new HashMap<>();


    public ErpProductionProcess() {
    }


    public String getCode() {
        return code;
    }

    public Map<String, Integer> getCountMaps() {
        return countMaps;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getId() {
        return id;
    }

    public int getIsShowWeight() {
        return isShowWeight;
    }

    public String getName() {
        return name;
    }

    public Long getOperateCashierUid() {
        return operateCashierUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getState() {
        return state;
    }

    public Long getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public Long getWorkCenterUid() {
        return workCenterUid;
    }

    public Integer getWorkShopUserId() {
        return workShopUserId;
    }

    public String getWorkShopUserName() {
        return workShopUserName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountMaps(Map<String, Integer> countMaps) {
        this.countMaps = countMaps;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsShowWeight(int isShowWeight) {
        this.isShowWeight = isShowWeight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperateCashierUid(Long operateCashierUid) {
        this.operateCashierUid = operateCashierUid;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    public void setWorkCenterUid(Long workCenterUid) {
        this.workCenterUid = workCenterUid;
    }

    public void setWorkShopUserId(Integer workShopUserId) {
        this.workShopUserId = workShopUserId;
    }

    public void setWorkShopUserName(String workShopUserName) {
        this.workShopUserName = workShopUserName;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing by reference first gives a fast true for the same object.
        if (this == o) return true;
        // The runtime classes must match exactly, so a subclass instance never equals a plain
        // ErpProductionProcess.
        if (o == null || getClass() != o.getClass()) return false;

        ErpProductionProcess that = (ErpProductionProcess) o;

        return uid != null ? uid.equals(that.uid) : that.uid == null;

    }

    /**
     * Matches equals: it hashes uid, or returns 0 when uid is null. Because uid has a setter,
     * changing it while the object sits in a HashSet or serves as a HashMap key leaves the object
     * in the wrong bucket, so it can no longer be found there.
     */
    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
