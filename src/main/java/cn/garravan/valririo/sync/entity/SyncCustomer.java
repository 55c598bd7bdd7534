/*
 * Holds one customer record as a mutable bean extending Entity, with twenty fields exposed through
 * getters and setters that return or store the value directly. The amount fields point, discount
 * and money are Strings, so any numeric use must parse them at the call site. The date fields are
 * Strings as well.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomer extends Entity {
    /**
     * uid is the only Long identifier of the record itself, and unlike most sibling classes there
     * is no userId field here.
     */
    private Long uid;
    /**
     * customerCategoryUid is a Long, the same type as the customerCategoryUid in
     * SyncCustomerCategoryDiscount.
     */
    private Long customerCategoryUid;
    private String number;
    private String name;
    /**
     * point, discount and money hold text, not numbers. new BigDecimal(money) throws
     * NumberFormatException for an empty or non-numeric String and NullPointerException for null,
     * so callers that compute with these fields must handle both cases.
     */
    private String point;
    private String discount;
    private String money;
    private String tel;
    /**
     * birthday, createdDate and expiryDate are unparsed Strings, and no format is enforced here.
     */
    private String birthday;
    private String qq;
    private String email;
    private String address;
    private String remarks;
    private String createdDate;
    /**
     * credit, enable and active are Integers with no range check, and unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer credit;
    private Integer enable;
    private String account;
    private String password;
    private Integer active;
    private String expiryDate;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
