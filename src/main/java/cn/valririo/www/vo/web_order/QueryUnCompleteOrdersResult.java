/*
 * Pairs a list of ProductOrderAndItems with the nextQueryStartTime string returned alongside it;
 * both are read-only here.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class QueryUnCompleteOrdersResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nextQueryStartTime;
    private List<ProductOrderAndItems> orders;

    public String getNextQueryStartTime() {
        return nextQueryStartTime;
    }

    public List<ProductOrderAndItems> getOrders() {
        return orders;
    }
}
