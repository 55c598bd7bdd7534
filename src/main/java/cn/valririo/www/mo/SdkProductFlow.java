/*
 * Describes one product flow line: product, supplier, buy price, flow item, buy quantity and unit,
 * plus optional input histories. The constructor fills most fields once, and inputHistories is the
 * only field with a setter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.InputHistory;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProductFlow implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    private long supplierUid;
    private BigDecimal buyPrice;
    private BigDecimal qty;
    private long flowItemUid;
    private long productUnitUid;
    private String productUnitName;
    /**
     * Stored and returned by reference; null until setInputHistories is called.
     */
    private List<InputHistory> inputHistories;
    private BigDecimal buyQty;

    /**
     * Arguments come in a different order than the fields; flowItemUid and productUnitUid are both
     * long, so swapping them compiles without error.
     */
    public SdkProductFlow(long productUid, long supplierUid, BigDecimal buyPrice, long flowItemUid, BigDecimal buyQty, String productUnitName, long productUnitUid) {
        this.productUid = productUid;
        this.supplierUid = supplierUid;
        this.buyPrice = buyPrice;
        this.flowItemUid = flowItemUid;
        this.buyQty = buyQty;
        this.productUnitName = productUnitName;
        this.productUnitUid = productUnitUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public long getFlowItemUid() {
        return flowItemUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public List<InputHistory> getInputHistories() {
        return inputHistories;
    }

    public void setInputHistories(List<InputHistory> inputHistories) {
        this.inputHistories = inputHistories;
    }
}
