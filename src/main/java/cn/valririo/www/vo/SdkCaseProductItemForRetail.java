/*
 * Case product item that is fixed once constructed. The constructor sets every field and no
 * setters exist. Getters cover the uids, the item quantity and productStock, while id, userId and
 * stock can't be read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItemForRetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUid;
    private long caseProductUid;
    private long uid;
    private BigDecimal productStock;
    private long caseProductUnitUid;
    private long caseItemProductUnitUid;
    private int id;
    private int userId;
    private BigDecimal stock;

    /**
     * The argument order differs from the field order, and five of the arguments are long.
     * Swapping two uids still compiles, so callers must keep the positions straight.
     */
    public SdkCaseProductItemForRetail(int id, int userId, long uid, long caseProductUid, long caseProductUnitUid, long caseItemProductUid, long caseItemProductUnitUid, BigDecimal caseItemProductQuantity, BigDecimal stock) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.caseProductUid = caseProductUid;
        this.caseProductUnitUid = caseProductUnitUid;
        this.caseItemProductUid = caseItemProductUid;
        this.caseItemProductUnitUid = caseItemProductUnitUid;
        this.caseItemProductQuantity = caseItemProductQuantity;
        this.stock = stock;
        // stock is stored twice, so productStock and stock hold the same BigDecimal reference.
        // getProductStock is the only way to read it.
        this.productStock = stock;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getProductStock() {
        return productStock;
    }

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }
}
