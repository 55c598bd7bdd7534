/*
 * Carries the actual quantity, actual gift quantity, product uid and serial-number list for one
 * product; every field has a setter and none has a getter, so this class never reads them back
 * itself.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SdkMelveRelVariance implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal actualQuantity;
    private BigDecimal actualGiftQuantity;
    private long productUid;
    private ArrayList<String> actualSns;

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setActualSns(ArrayList<String> actualSns) {
        this.actualSns = actualSns;
    }
}
