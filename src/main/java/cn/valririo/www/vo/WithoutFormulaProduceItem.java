/*
 * Write-only record of one production step done without a formula: the finished product with its
 * unit and quantity, the time, the stock costs drawn, an optional semi-finished product, and the
 * staff who ran it. Only setters exist, so callers fill it field by field and nothing in the class
 * reads the values back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

public class WithoutFormulaProduceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private long finishedProductUid;
    private BigDecimal finishedProductUnitQuantity;
    private Timestamp produceTime;
    /**
     * The list is stored by reference, not copied, so changes the caller makes to it later show
     * here.
     */
    private ArrayList<StockCost> stockCosts;
    private int produceType;
    /**
     * Boxed Long, unlike the primitive long uids, so null can mark that no semi-finished product
     * or unit was given.
     */
    private Long semiFinishedProductUid;
    private Long finishedProductUnitUid;
    /**
     * May be null; nothing ties this quantity to semiFinishedProductUid being set.
     */
    private BigDecimal semiFinishedProductQuantity;
    /**
     * guiderUid and cashierUid are separate primitive ids that default to 0 when never set.
     */
    private long guiderUid;
    private long cashierUid;
    /**
     * Typed by a nested type of SdkProduceItem; the setter stores null as readily as any value.
     */
    private SdkProduceItem.OperationStaffType operationStaffType;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setFinishedProductUid(long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public void setFinishedProductUnitQuantity(BigDecimal finishedProductUnitQuantity) {
        this.finishedProductUnitQuantity = finishedProductUnitQuantity;
    }

    public void setProduceTime(Timestamp produceTime) {
        this.produceTime = produceTime;
    }

    public void setStockCosts(ArrayList<StockCost> stockCosts) {
        this.stockCosts = stockCosts;
    }

    public void setProduceType(int produceType) {
        this.produceType = produceType;
    }

    public void setSemiFinishedProductUid(Long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public void setFinishedProductUnitUid(Long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public void setSemiFinishedProductQuantity(BigDecimal semiFinishedProductQuantity) {
        this.semiFinishedProductQuantity = semiFinishedProductQuantity;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setOperationStaffType(SdkProduceItem.OperationStaffType operationStaffType) {
        this.operationStaffType = operationStaffType;
    }
}
