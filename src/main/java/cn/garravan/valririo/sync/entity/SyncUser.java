/*
 * Mutable bean for an account record: a Long id, account name, email, address, phone, company, two
 * industry strings, a userType code, an isReturnOut code and an Integer userId. Every field
 * defaults to null and setters store values unchecked, so no format checks on email or phone
 * happen here.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUser extends Entity {
    /**
     * The class holds both a Long id and an Integer userId. They are separate fields, and nothing
     * keeps them equal.
     */
    private Long id;
    private String account;
    private String email;
    private String address;
    private String tel;
    private String company;
    private String industry;
    private String secondIndustry;
    private Integer userType;
    /**
     * isReturnOut is an Integer flag, so it may be null or any number rather than a strict true or
     * false.
     */
    private Integer isReturnOut;
    private Integer userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getIsReturnOut() {
        return isReturnOut;
    }

    public void setIsReturnOut(Integer isReturnOut) {
        this.isReturnOut = isReturnOut;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
