/*
 * Purchase details for a customer pass product: the guider, the per-item times list, a uid, the
 * times bought, the price and the pass product uid. It has only setters, so the shown code writes
 * these values but never reads them back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

public class BuyCustomerPassProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long guiderUid;
    /**
     * The list reference is stored as given, not copied.
     */
    private List<SpecifyCppItemTimesDto> cppItemTimesDtos;
    /**
     * A uid separate from passProductUid; both are primitives and read 0 until set.
     */
    private long uid;
    private int buyAvailableTimes;
    private BigDecimal buyPrice;
    private long passProductUid;

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setCppItemTimesDtos(List<SpecifyCppItemTimesDto> cppItemTimesDtos) {
        this.cppItemTimesDtos = cppItemTimesDtos;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setBuyAvailableTimes(int buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }
}
