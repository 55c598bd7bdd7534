/*
 * Record of one baby linked to a customer: name, birth data, sex, remark, enable flag, cashier and
 * customer uids, tags and growth records. Every field has a plain getter and setter except tags
 * and growUpRecords, which have getters only. Those two getters return the stored lists
 * themselves, so any change a caller makes to them changes this record. Both lists are null until
 * something fills them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerBaby implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer rather than int, so null marks a value never given. The int and long fields below
     * cannot be null and read 0 when unset.
     */
    private Integer pregnancyType;
    private String name;
    /**
     * The birth date is kept as text, and no format is checked here.
     */
    private String birthDay;
    private int sex;
    private long uid;
    private int birthMode;
    private String remark;
    private int enable;
    private long cashierUid;
    private long customerUid;
    private List<CustomerBabyTagMapping> tags;
    /**
     * Declared as ArrayList, unlike tags, so the getter exposes the concrete list type.
     */
    private ArrayList<CustomerBabyGrowUpRecord> growUpRecords;

    public Integer getPregnancyType() {
        return pregnancyType;
    }

    public void setPregnancyType(Integer pregnancyType) {
        this.pregnancyType = pregnancyType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getBirthMode() {
        return birthMode;
    }

    public void setBirthMode(int birthMode) {
        this.birthMode = birthMode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public List<CustomerBabyTagMapping> getTags() {
        return tags;
    }

    public ArrayList<CustomerBabyGrowUpRecord> getGrowUpRecords() {
        return growUpRecords;
    }
}
