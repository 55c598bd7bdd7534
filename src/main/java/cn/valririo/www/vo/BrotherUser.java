/*
 * A user record with an account, a company and a user id, which are all settable, plus a top-level
 * flag with no setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class BrotherUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int flag, not a boolean. With no setter the shown code never assigns it, so it reads 0
     * unless something else fills it.
     */
    private int isTopLevelUser;
    private String account;
    private String company;
    private long userId;

    public int getIsTopLevelUser() {
        return isTopLevelUser;
    }

    public String getAccount() {
        return account;
    }

    public String getCompany() {
        return company;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
