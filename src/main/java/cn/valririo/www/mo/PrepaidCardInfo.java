/*
 * Bundles a uid, a prepaid card uid and an amount. All three are set once by the constructor and
 * none is exposed by a getter.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class PrepaidCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private long uid;
    private long prepaidCardUid;
    private BigDecimal amount;

    public PrepaidCardInfo(long uid, long prepaidCardUid, BigDecimal amount) {
        this.uid = uid;
        this.prepaidCardUid = prepaidCardUid;
        this.amount = amount;
    }
}
