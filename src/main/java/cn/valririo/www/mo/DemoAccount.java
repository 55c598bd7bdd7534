/*
 * Holds an account name, an industry and a password, readable through getters only. Each is null
 * unless reflection or deserialization fills the fields.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class DemoAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String industry;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getIndustry() {
        return industry;
    }

    public String getPassword() {
        return password;
    }
}
