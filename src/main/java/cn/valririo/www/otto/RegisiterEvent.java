/*
 * Carries an account and a password as plain Strings with getters and setters. Nothing here masks,
 * clears or validates them.
 */
package cn.valririo.www.otto;

public class RegisiterEvent {
    public String account;
    public String password;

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
}
