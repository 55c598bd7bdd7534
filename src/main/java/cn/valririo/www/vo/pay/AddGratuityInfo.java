/*
 * Carries a gratuity amount with its pay method code, ticket uid and uid, all set once in the
 * constructor; the class declares no getters.
 */
package cn.valririo.www.vo.pay;

import java.math.BigDecimal;
import java.io.Serializable;

public class AddGratuityInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private BigDecimal gratuity;
    private int payMethodCode;
    private long ticketUid;
    private long uid;

    public AddGratuityInfo(BigDecimal gratuity, int payMethodCode, long ticketUid, long uid) {
        this.gratuity = gratuity;
        this.payMethodCode = payMethodCode;
        this.ticketUid = ticketUid;
        this.uid = uid;
    }
}
