/*
 * Holds login data: account name, password, a correct flag, a token object, a numeric user id and
 * a master flag. isCorrect derives validity from either the flag or the stored credentials. The
 * other members are plain accessors.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ValririoAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String password;
    /**
     * No setter in this class assigns it, so isCorrect usually depends on the account and password
     * check.
     */
    private boolean correct;
    private ValririoTocken valririoTocken;
    private int userId;
    /**
     * Boxed Boolean, so an account whose master status is unknown reads null rather than false.
     */
    private Boolean isMaster;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns true if the correct flag is set, or if both strings are non-null and non-empty. For
     * example, account "a" with an empty password gives false while the flag is unset.
     */
    public boolean isCorrect() {
        // An account read back from the settings carries its account name and password.
        return correct || (account != null && !account.isEmpty() && password != null && !password.isEmpty());
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(Boolean isMaster) {
        this.isMaster = isMaster;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
