/*
 * Read-only pair of a display name and a delivery number; with no setters, values arrive only
 * through reflection or deserialization.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;

public class MelveRelCheckDelivery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String showName;
    private String deliveryNo;

    public String getShowName() {
        return showName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }
}
