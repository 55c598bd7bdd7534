/*
 * Member lookup result with balance, card number and name as strings; only the card number has a
 * setter, so the others come only through reflection or deserialization.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;

public class WanYouCustomerResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Balance kept as a string, so parse it before any arithmetic.
     */
    private String balance;
    private String custCardNo;
    private String custName;

    public String getBalance() {
        return balance;
    }

    public String getCustCardNo() {
        return custCardNo;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustCardNo(String custCardNo) {
        this.custCardNo = custCardNo;
    }
}
