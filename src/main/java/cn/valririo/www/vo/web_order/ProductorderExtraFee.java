/*
 * A fee amount and its text description, both read-only; this class never sets them.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductorderExtraFee implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal fee;
    private String desc;

    public BigDecimal getFee() {
        return fee;
    }

    public String getDesc() {
        return desc;
    }
}
