/*
 * Serializable wrapper around a list of delivery items; getItems returns the stored reference,
 * which stays null until filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkSortDelivery implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkSortDeliveryItem> items;

    public List<SdkSortDeliveryItem> getItems() {
        return items;
    }
}
