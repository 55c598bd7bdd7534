/*
 * Represents a user account, built either from a bare id or from a SyncUser, with equality and
 * hashing keyed on the id alone so instances match by id in maps and sets. getUserId gives the
 * same id narrowed to int.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUser;
import java.io.Serializable;

public class SdkUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String company;
    private long id;
    private String account;
    private String address;
    private String tel;
    /**
     * Has a getter but no setter, and neither constructor fills it, so it stays null for objects
     * built through this class.
     */
    private String password;
    private String createdDatetime;
    private String industry;
    private String email;
    private String secondIndustry;
    private int userType;

    public SdkUser(long id) {
        this.id = id;
    }

    /**
     * Copies the fields from the SyncUser; a null id or user type becomes 0, while password and
     * createdDatetime are not copied and stay null. A null user throws NullPointerException at the
     * first call.
     */
    public SdkUser(SyncUser user) {
        this.id = user.getId() == null ? 0L : user.getId();
        this.account = user.getAccount();
        this.email = user.getEmail();
        this.address = user.getAddress();
        this.tel = user.getTel();
        this.company = user.getCompany();
        this.industry = user.getIndustry();
        this.secondIndustry = user.getSecondIndustry();
        this.userType = user.getUserType() == null ? 0 : user.getUserType();
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The id as the int userId that store-scoped rows carry.
     */
    public int getUserId() {
        // The narrowing cast keeps only the low 32 bits, so ids above Integer.MAX_VALUE change:
        // 4294967297 becomes 1 and 2147483648 becomes -2147483648.
        return (int) id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getPassword() {
        return password;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Two SdkUser objects are equal when their id is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // SdkUser even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((SdkUser) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the long as id ^ (id >>> 32) into an int, which matches equals since equal ids
        // give equal hashes.
        return Long.hashCode(id);
    }
}
