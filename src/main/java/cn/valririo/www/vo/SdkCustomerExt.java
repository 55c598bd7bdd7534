package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pregnancyType;
    private String childbirthExceptedDate;
    private int sex;

    public void setPregnancyType(Integer pregnancyType) {
        this.pregnancyType = pregnancyType;
    }

    public void setChildbirthExceptedDate(String childbirthExceptedDate) {
        this.childbirthExceptedDate = childbirthExceptedDate;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
