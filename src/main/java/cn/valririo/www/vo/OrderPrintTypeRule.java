/*
 * Rule pairing an order type with a print type and a visibility flag; visible is a boxed Boolean,
 * so it can be null, and unboxing it directly would then throw NullPointerException.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderPrintTypeRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orderType;
    private int printType;
    private Boolean visible;

    public int getOrderType() {
        return orderType;
    }

    public int getPrintType() {
        return printType;
    }

    public Boolean getVisible() {
        return visible;
    }
}
