/*
 * Describes a customer from an outer source: mobile, full name, user id, code, the highest
 * discount price and whether customer pricing is turned off.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class OuterCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Boolean rather than a boolean, so it has three states. Null means it was never given, and
     * unboxing null throws NullPointerException.
     */
    private Boolean disableCustomerPrice;
    private String mobile;
    private int userId;
    private BigDecimal maxDiscountPrice;
    private String fullName;
    private int code;

    public Boolean getDisableCustomerPrice() {
        return disableCustomerPrice;
    }

    public void setDisableCustomerPrice(Boolean disableCustomerPrice) {
        this.disableCustomerPrice = disableCustomerPrice;
    }

    public String getMobile() {
        return mobile;
    }

    public int getUserId() {
        return userId;
    }

    public BigDecimal getMaxDiscountPrice() {
        return maxDiscountPrice;
    }

    public String getFullName() {
        return fullName;
    }

    public int getCode() {
        return code;
    }
}
