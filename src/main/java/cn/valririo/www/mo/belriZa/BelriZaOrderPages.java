package cn.valririo.www.mo.belriZa;

import java.io.Serializable;
import java.util.List;

/**
 * A page of food-cart orders as the server returns them, with the total count.
 */
public class BelriZaOrderPages implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BelriZaOrder> belriZaOrders;
    private int totalCount;

    public List<BelriZaOrder> getBelriZaOrders() {
        return belriZaOrders;
    }

    public void setBelriZaOrders(List<BelriZaOrder> belriZaOrders) {
        this.belriZaOrders = belriZaOrders;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
