/*
 * Wraps an SdkSocketOrder with a saved string and an int order state, all fixed by the
 * constructor.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.web_order.SdkSocketOrder;
import java.io.Serializable;

public class SocketOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkSocketOrder sdkSocketOrder;
    /**
     * The constructor does not set this, so getState returns null unless the object came from
     * deserialization with a value.
     */
    private Integer state;
    private String savedSn;
    private int orderState;

    public SocketOrder(SdkSocketOrder sdkSocketOrder, String savedSn, int orderState) {
        this.sdkSocketOrder = sdkSocketOrder;
        this.savedSn = savedSn;
        this.orderState = orderState;
    }

    public SdkSocketOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public Integer getState() {
        return state;
    }
}
