/*
 * One pet of a customer: name, sex, type, birthday, sterilized and enable flags, cashier and
 * customer uids, create and update times, remark, allergy, notEmpty and indices. Accessors are
 * uneven: enable and updateDateTime can be set but not read through this class. notEmpty and
 * indices can be read but not set, so they keep false and null unless reflection or
 * deserialization fills them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerPets implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text fields are null until set. The int and long fields read 0 and notEmpty reads false, so
     * a 0 cannot be told apart from a value never given.
     */
    private String petName;
    private int petSex;
    private int petType;
    private long uid;
    /**
     * The birthday is kept as text, and no format check happens here.
     */
    private String petBirthDay;
    private int beSterilized;
    private int enable;
    private long cashierUid;
    /**
     * Both date-times are plain strings with no format check.
     */
    private String createDateTime;
    private String updateDateTime;
    private long customerUid;
    private String remark;
    private String allergy;
    private boolean notEmpty;
    private String indices;

    public String getPetName() {
        return petName;
    }

    public int getPetSex() {
        return petSex;
    }

    public void setPetSex(int petSex) {
        this.petSex = petSex;
    }

    public int getPetType() {
        return petType;
    }

    public long getUid() {
        return uid;
    }

    public String getPetBirthDay() {
        return petBirthDay;
    }

    public void setPetBirthDay(String petBirthDay) {
        this.petBirthDay = petBirthDay;
    }

    public int getBeSterilized() {
        return beSterilized;
    }

    public void setBeSterilized(int beSterilized) {
        this.beSterilized = beSterilized;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getRemark() {
        return remark;
    }

    public String getAllergy() {
        return allergy;
    }

    public boolean isNotEmpty() {
        return notEmpty;
    }

    public String getIndices() {
        return indices;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
