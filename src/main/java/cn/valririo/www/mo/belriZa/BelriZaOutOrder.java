/*
 * An order number with its list of items, both read-only. The list is returned as stored, not
 * copied.
 */
package cn.valririo.www.mo.belriZa;

import java.io.Serializable;
import java.util.List;

public class BelriZaOutOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNo;
    private List<BelriZaOutOrderItem> items;

    public String getOrderNo() {
        return orderNo;
    }

    public List<BelriZaOutOrderItem> getItems() {
        return items;
    }
}
