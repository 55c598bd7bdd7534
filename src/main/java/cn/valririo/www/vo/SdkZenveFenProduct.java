/*
 * Pairs a barcode with an int order value, which starts at 0 until set; the barcode starts null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkZenveFenProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String barcode;
    private int order;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
