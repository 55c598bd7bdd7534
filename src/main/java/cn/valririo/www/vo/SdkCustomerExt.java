/*
 * Serializable holder for extra customer attributes: pregnancy type, childbirthExceptedDate, sex
 * and three lunar birthday strings. The lunar fields can be read and written, while pregnancyType,
 * childbirthExceptedDate and sex have setters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerExt implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null when never set, unlike sex, which reads 0.
     */
    private Integer pregnancyType;
    private String childbirthExceptedDate;
    private int sex;
    private String lunarBirthday;
    private String lunarYear;
    private String lunarMonthDay;

    public void setPregnancyType(Integer pregnancyType) {
        this.pregnancyType = pregnancyType;
    }

    public void setChildbirthExceptedDate(String childbirthExceptedDate) {
        this.childbirthExceptedDate = childbirthExceptedDate;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public void setLunarBirthday(String lunarBirthday) {
        this.lunarBirthday = lunarBirthday;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public void setLunarYear(String lunarYear) {
        this.lunarYear = lunarYear;
    }

    public String getLunarMonthDay() {
        return lunarMonthDay;
    }

    public void setLunarMonthDay(String lunarMonthDay) {
        this.lunarMonthDay = lunarMonthDay;
    }
}
