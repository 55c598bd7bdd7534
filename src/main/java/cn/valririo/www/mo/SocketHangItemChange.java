/*
 * Carries two uids for one order item plus its quantity, discount and price.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SocketHangItemChange implements Serializable {

    private static final long serialVersionUID = 1L;

    private long vallaDorUid;
    private long vallaDorItemUid;
    /**
     * quantity, discount and price are BigDecimal and null until set, so a reader cannot assume a
     * zero default.
     */
    private BigDecimal quantity;
    /**
     * Has a setter but no getter, so the discount leaves an instance only through serialization or
     * reflection.
     */
    private BigDecimal discount;
    private BigDecimal price;

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public long getVallaDorItemUid() {
        return vallaDorItemUid;
    }

    public void setVallaDorItemUid(long vallaDorItemUid) {
        this.vallaDorItemUid = vallaDorItemUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
