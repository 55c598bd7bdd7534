/*
 * Holds a login token together with the account it was issued for; the constructor needs both
 * values.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class Token implements Serializable {
    private String token;

    /**
     * erpUserId, account and userId have no accessors, and no constructor or method here sets
     * them, so within this class they keep their default values.
     */
    private long erpUserId;

    private String account;

    private String erpAccount;

    private Integer userId;

    /**
     * The only constructor, so an instance can't be created without both values; Java
     * serialization does not need a no-arg constructor for a Serializable class.
     */
    public Token(String erpAccount, String token) {
        this.erpAccount = erpAccount;
        this.token = token;
    }

    public String getErpAccount() {
        return erpAccount;
    }

    public String getToken() {
        return token;
    }

    public void setErpAccount(String erpAccount) {
        this.erpAccount = erpAccount;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
