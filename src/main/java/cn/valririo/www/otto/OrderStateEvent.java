/*
 * Reports a change whose kind is one of four type constants given at construction, together with a
 * list position, a state and a refund status.
 */
package cn.valririo.www.otto;

public class OrderStateEvent {
    /**
     * The constructor does not check type against these constants, so any int is accepted. A value
     * of 0 matches TYPE_STATE.
     */
    public static final int TYPE_STATE = 0;
    public static final int TYPE_HANG = 1;
    public static final int TYPE_REFUND = 2;
    public static final int TYPE_REFUND_REQUEST = 3;

    /**
     * postion defaults to 0 until setPostion runs.
     */
    public int postion;
    public int type;
    public int state;
    public int refundStatus;

    public OrderStateEvent(int type) {
        this.type = type;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }
}
