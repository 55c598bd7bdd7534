/*
 * Records one item product of a combination product together with its cost stock. The constructor
 * sets every field, and only the item product uid and the cost stock can be read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCombProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long combItemProductUid;
    private BigDecimal combItemCostStock;
    private int userId;
    private long uid;
    private long combProductUid;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * combProductUid and combItemProductUid are adjacent long arguments, so passing them in the
     * wrong order compiles without error.
     */
    public SdkCombProductItem(int userId, long uid, long combProductUid, long combItemProductUid, BigDecimal combItemCostStock, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.combProductUid = combProductUid;
        this.combItemProductUid = combItemProductUid;
        // The BigDecimal is stored as passed, with no null check, so getCombItemCostStock can
        // return null.
        this.combItemCostStock = combItemCostStock;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getCombItemProductUid() {
        return combItemProductUid;
    }

    public BigDecimal getCombItemCostStock() {
        return combItemCostStock;
    }
}
