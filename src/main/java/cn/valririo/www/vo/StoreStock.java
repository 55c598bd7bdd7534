/*
 * Read-only view of one stock figure as BigDecimal with its company and account strings; with no
 * setters, the fields stay null until filled another way.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StoreStock implements Serializable {

    private static final long serialVersionUID = 1L;

    private String company;
    private BigDecimal stock;
    private String account;

    public String getCompany() {
        return company;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public String getAccount() {
        return account;
    }
}
