/*
 * Read-only holder of the total prepay amount as an exact BigDecimal, null until assigned.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentPrepayIncomeSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal totalPrepayAount;

    public BigDecimal getTotalPrepayAount() {
        return totalPrepayAount;
    }
}
