/*
 * Pairs one SelfVallaDor with a list of SelfVallaDorItem for serialization. Both arrive through
 * setters and are stored as given, and nothing here ties the items to the order.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SelfVallaDorContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private SelfVallaDor order;
    private List<SelfVallaDorItem> vallaDorItems;

    public void setOrder(SelfVallaDor order) {
        this.order = order;
    }

    public void setVallaDorItems(List<SelfVallaDorItem> vallaDorItems) {
        this.vallaDorItems = vallaDorItems;
    }
}
