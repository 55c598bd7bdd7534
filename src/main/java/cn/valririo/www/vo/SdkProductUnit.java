/*
 * Wraps a synchronised product unit record with the values the client needs: whether it is the
 * base unit, its exchange quantity, the product quantity in a case, whether it can be requested,
 * and a visibility string.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private SyncProductUnit syncProductUnit;
    private boolean base;
    private BigDecimal exchangeQuantity;
    private BigDecimal caseItemProductQuantity;
    private boolean request;
    private String visibility;

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }

    public boolean isBase() {
        return base;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public boolean isRequest() {
        return request;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * The setters are named setIsRequest and setIsBase while the getters are isRequest and isBase.
     * JavaBeans introspection therefore reports request and base as read-only, and isRequest and
     * isBase as separate write-only properties.
     */
    public void setIsRequest(boolean isRequest) {
        this.request = isRequest;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setIsBase(boolean isBase) {
        this.base = isBase;
    }
}
