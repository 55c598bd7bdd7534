/*
 * Carries a buyer's summary: a number, a buyer id, total amount and quantity, and a travel flag
 * with its creation time. The class assigns no field itself, so every getter returns the Java
 * default (false, 0 or null) until the fields are filled from outside the class.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class MutiCodeToCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean travel;
    private String number;
    private long uid;
    private long buyerId;
    private BigDecimal totalAmount;
    private BigDecimal totalQuantity;
    private String travelCreateDatetime;

    public boolean isTravel() {
        return travel;
    }

    public String getNumber() {
        return number;
    }

    public long getUid() {
        return uid;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public String getTravelCreateDatetime() {
        return travelCreateDatetime;
    }
}
