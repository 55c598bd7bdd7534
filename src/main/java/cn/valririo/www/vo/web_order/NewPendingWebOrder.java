/*
 * Serializable wrapper exposing a list of SdkSocketOrder through a single read-only getter.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class NewPendingWebOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkSocketOrder> orders;

    public List<SdkSocketOrder> getOrders() {
        return orders;
    }
}
