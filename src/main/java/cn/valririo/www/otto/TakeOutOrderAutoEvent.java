/*
 * Reports an order number and a state, optionally with a logistics order uid and a platform
 * string. A message can be added later through setMsg. Only msg has a setter, so the other values
 * are fixed by the constructor or written through their public fields.
 */
package cn.valririo.www.otto;

public class TakeOutOrderAutoEvent {
    public String msg;
    public int state;
    public String orderNo;
    public long logisticsOrderUid;
    public String platform;

    /**
     * This shorter form leaves logisticsOrderUid at 0 and platform null. In both forms, msg stays
     * null until setMsg runs.
     */
    public TakeOutOrderAutoEvent(String orderNo, int state) {
        this.orderNo = orderNo;
        this.state = state;
    }

    public TakeOutOrderAutoEvent(String orderNo, int state, long logisticsOrderUid, String platform) {
        this.orderNo = orderNo;
        this.state = state;
        this.logisticsOrderUid = logisticsOrderUid;
        this.platform = platform;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public String getPlatform() {
        return platform;
    }
}
