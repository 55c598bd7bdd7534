/*
 * Serializable line item with setters only: barcode, name, quantity, remark, description, price
 * and amount have no getters, so code wanting them back has to read the serialized form.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AliPayProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barcode;
    private String name;
    private BigDecimal quantity;
    private String remark;
    private String itemDesc;
    /**
     * Price, quantity and amount are separate BigDecimals; nothing here checks that amount equals
     * price times quantity.
     */
    private BigDecimal price;
    private BigDecimal amount;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
