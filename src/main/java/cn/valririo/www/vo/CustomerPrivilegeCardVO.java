/*
 * Extends SdkCustomerPrivilegeCard with one extra string, ruleName, behind a plain getter and
 * setter.
 */
package cn.valririo.www.vo;

public class CustomerPrivilegeCardVO extends SdkCustomerPrivilegeCard {

    private static final long serialVersionUID = 1L;

    private String ruleName;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
