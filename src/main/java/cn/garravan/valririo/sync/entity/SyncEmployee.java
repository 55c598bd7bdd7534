/*
 * Holds one employee record as mutable data: identity fields, login and contact strings, discount
 * limits, role, cashier and guider uids, and two pairs of timestamps, one as Date and one as Long.
 * Every field starts as null and each setter stores its argument unchanged, so no field is derived
 * from another.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

public class SyncEmployee extends Entity {
    /**
     * Separate from uid, and nothing keeps the two in step.
     */
    private Long id;
    private Integer userId;
    private Long uid;
    private String jobNumber;
    private Integer type;
    private String name;
    /**
     * Stored and returned exactly as set; this class does not transform the value.
     */
    private String password;
    private String tel;
    /**
     * A whole-number Long, while lowestDiscountPrice is a BigDecimal, and neither is converted or
     * checked against the other.
     */
    private Long lowestDiscount;
    /**
     * BigDecimal keeps its scale, so 5.0 and 5.00 differ under equals but compare equal with
     * compareTo.
     */
    private BigDecimal lowestDiscountPrice;
    /**
     * Only the uid value is kept, and this class never resolves it to another record.
     */
    private Long employeeRoleUid;
    private Long cashierUid;
    private Long guiderUid;
    private Integer enable;
    /**
     * Created and updated times exist both as Date here and as Long in sysCreateTime and
     * sysUpdateTime, and the class converts neither into the other.
     */
    private Date createdDatetime;
    private Date updatedDatetime;
    /**
     * A boxed Long, so an unset value is null rather than 0.
     */
    private Long sysCreateTime;
    private Long sysUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Long getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Long lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }

    public Long getEmployeeRoleUid() {
        return employeeRoleUid;
    }

    public void setEmployeeRoleUid(Long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    /**
     * Unboxing a null result to int throws NullPointerException, so check for null first.
     */
    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Long getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(Long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public Long getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
