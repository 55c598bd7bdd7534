/*
 * Built with only a tag. type stays 0 and both amounts stay null until their public fields are
 * set.
 */
package cn.valririo.www.otto;

import java.math.BigDecimal;

public class AuthCodeToCustomerResultEvent {
    public int type;
    public BigDecimal customerPayMoney;
    public BigDecimal onlinePayMoney;
    public String tag;

    public AuthCodeToCustomerResultEvent(String tag) {
        this.tag = tag;
    }
}
