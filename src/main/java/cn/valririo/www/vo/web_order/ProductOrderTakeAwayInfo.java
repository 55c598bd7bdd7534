/*
 * Read-only pair: lowIncomeOrder, a nullable Integer, and maskedPhone, a String. This class sets
 * neither.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderTakeAwayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer lowIncomeOrder;
    private String maskedPhone;

    public Integer getLowIncomeOrder() {
        return lowIncomeOrder;
    }

    public String getMaskedPhone() {
        return maskedPhone;
    }
}
