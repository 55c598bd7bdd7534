/*
 * Holds one customer's profile, balances and login fields, filled only through setters. The class
 * reads none of its own fields and has no getters, so values leave an instance only through
 * serialization or reflection.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import cn.valririo.www.vo.SdkCustomerCategory;
import java.math.BigDecimal;

public class SelfHangCustomer implements Serializable {

    private static final long serialVersionUID = 1L;
    private String number;
    /**
     * point, discount and money are BigDecimal and stay null until set, so readers must handle
     * null rather than expect zero.
     */
    private BigDecimal point;
    private BigDecimal discount;
    private BigDecimal money;
    private String birthday;
    private String qq;
    private String email;
    private String createdDate;
    private String remarks;
    /**
     * credit is an int defaulting to 0 while creditLimit is a String, and nothing here compares or
     * checks one against the other.
     */
    private int credit;
    private String creditLimit;
    /**
     * A byte that is 0 until set; the class gives no meaning to its values.
     */
    private byte active;
    private String account;
    private String password;
    /**
     * Held alongside sdkCustomerCategory, and setting either leaves the other unchanged, so
     * callers must keep the uid and the object in step.
     */
    private long customerCategoryUId;
    /**
     * Serializing an instance with this field set requires SdkCustomerCategory to be serializable
     * too, or writeObject throws NotSerializableException.
     */
    private SdkCustomerCategory sdkCustomerCategory;
    private String address;
    private long UId;
    private String name;
    private String tel;
    /**
     * Independent of createdDate; both are free-form Strings with no parsing or format check.
     */
    private String createdDatetime;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setActive(byte active) {
        this.active = active;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCustomerCategoryUId(long customerCategoryUId) {
        this.customerCategoryUId = customerCategoryUId;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
